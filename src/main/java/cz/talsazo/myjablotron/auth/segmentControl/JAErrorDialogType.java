/*
 * How an error-dialog status is shown: the handler toasts TOAST, stops on REDIRECT_MYCOMPANY, and
 * otherwise shows a dialog.
 */
package cz.talsazo.myjablotron.auth.segmentControl;

public enum JAErrorDialogType
{
    DIALOG,
    TOAST,
    REDIRECT_MYCOMPANY,
    UNKNOWN
}
