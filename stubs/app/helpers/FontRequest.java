// Stand-in for androidx.core's FontsContractCompat CallbackWithHandler under the name ChainedRunnable uses:
// holds the font callback (an app.fonts.FontCallback).
package app.helpers;

public class FontRequest {
    public Object callback;
}
