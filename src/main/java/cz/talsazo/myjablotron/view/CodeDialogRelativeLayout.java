/*
 * A RelativeLayout that logs each pre-IME key event and dismisses its DialogFragment on the back
 * key. It reacts to any back key action, both press and release, and setDialog must be called
 * before any back key arrives.
 */
package cz.talsazo.myjablotron.view;

import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

public class CodeDialogRelativeLayout extends RelativeLayout {

    private DialogFragment mDialog;

    public CodeDialogRelativeLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setDialog(DialogFragment dialog)
    {
        mDialog = dialog;
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        Log.e(null, "dispatchKeyEventPreIme("+event+")");
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK)
        {
            mDialog.dismissAllowingStateLoss();
        }
        return super.dispatchKeyEventPreIme(event);
    }
}
