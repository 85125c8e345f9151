// Stand-in for androidx.core's FontsContractCompat CallbackWithHandler under the name ChainedRunnable uses:
// holds the font callback (a FontsContractCompat.FontRequestCallback).
package app.helpers;

public class FontRequest {
    public Object callback;
}
