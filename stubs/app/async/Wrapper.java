// Stand-in for an R8 merged holder class (kinds 23/24: androidx.core's InputContentInfoCompat wrappers; kind 25:
// the file manager's activity reference, which the decompiled FileManagerActivity also named app.async.ActivityBinder;
// the (ClipData, int) constructor: androidx.core's ContentInfoCompat builder from API 31, value = the platform
// ContentInfo.Builder). Only the members this app calls.
package app.async;

public class Wrapper implements h1.d_2 {
    public final Object value;

    public Wrapper(int kind, Object value) {
        this.value = value;
    }

    public Wrapper(android.content.ClipData clip, int source) {
        this.value = new android.view.ContentInfo.Builder(clip, source);
    }

    @Override
    public void setLinkUri(android.net.Uri linkUri) {
        ((android.view.ContentInfo.Builder) value).setLinkUri(linkUri);
    }

    @Override
    public void setExtras(android.os.Bundle extras) {
        ((android.view.ContentInfo.Builder) value).setExtras(extras);
    }

    @Override
    public androidx.core.view.ContentInfoCompat build() {
        return androidx.core.view.ContentInfoCompat.toContentInfoCompat(
                ((android.view.ContentInfo.Builder) value).build());
    }
}
