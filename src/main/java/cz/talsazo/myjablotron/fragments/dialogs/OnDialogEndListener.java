package cz.talsazo.myjablotron.fragments.dialogs;

/**
 * Callback notified when a dialog ends with a result or is cancelled.
 */
public interface OnDialogEndListener {

    /**
     * The param holds the dialog's result, and its type depends on the dialog.
     */
    void onDialogEnd(Object param);
    void onDialogCancel();
}
