/*
 * Declares a callback that receives a URL string to open in a browser.
 */
package cz.dalmenia.dynforms;

public interface OnOpenBrowserRequestListener {
    void onOpenBrowserRequest(String url);
}
