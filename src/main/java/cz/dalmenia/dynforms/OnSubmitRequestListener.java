/*
 * Declares a single no-argument callback that requests form submission.
 */
package cz.dalmenia.dynforms;

public interface OnSubmitRequestListener {
    void onSubmitRequest();
}
