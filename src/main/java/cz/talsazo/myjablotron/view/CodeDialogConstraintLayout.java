/*
 * A ConstraintLayout that dismisses an attached DialogFragment when the back key is released. It
 * checks the key before the input method handles it, so the dialog closes while a keyboard is
 * showing. setDialog must be called before any back key arrives, because dialog is used without a
 * null check.
 */
package cz.talsazo.myjablotron.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.DialogFragment;
import android.util.AttributeSet;
import android.view.KeyEvent;

public class CodeDialogConstraintLayout extends ConstraintLayout {

    private DialogFragment dialog;

    public CodeDialogConstraintLayout(Context context) {
        super(context);
    }

    public CodeDialogConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CodeDialogConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDialog(DialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            dialog.dismissAllowingStateLoss();
        }
        return super.dispatchKeyEventPreIme(event);
    }
}
