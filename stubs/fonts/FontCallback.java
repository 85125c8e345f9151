// Stand-in for androidx.core's ResourcesCompat.FontCallback under the name DispatchTask uses: the same callback
// as widget.ResourceFetcher, which holds its members.
package fonts;

public abstract class FontCallback extends widget.ResourceFetcher {
}
