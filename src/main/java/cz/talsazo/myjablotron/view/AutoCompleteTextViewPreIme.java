/*
 * Wraps AutoCompleteTextView to report releases of the back key and the numeric-keypad enter key
 * to a registered listener before the input method sees them. onKeyPreIme fires the callback on
 * ACTION_UP only and then passes the event to the superclass, so the listener observes the key
 * without consuming it.
 */
package cz.talsazo.myjablotron.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.AutoCompleteTextView;

public class AutoCompleteTextViewPreIme extends AutoCompleteTextView {

    public interface PressedListener {

        void onImeBack(AutoCompleteTextViewPreIme view);
        void onImeEnter(AutoCompleteTextViewPreIme view);
    }

    /**
     * Receives both callbacks despite its name; while it is null, key releases pass through with
     * no notification.
     */
    private PressedListener mOnImeBack;

    public AutoCompleteTextViewPreIme(Context context) {
        super(context);
    }

    public AutoCompleteTextViewPreIme(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public AutoCompleteTextViewPreIme(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event)
    {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (mOnImeBack != null) {
                mOnImeBack.onImeBack(this);
            }
        } else if(event.getKeyCode() == KeyEvent.KEYCODE_NUMPAD_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
            // Only KEYCODE_NUMPAD_ENTER is matched here, so the ordinary enter key never reaches
            // onImeEnter.
            if (mOnImeBack != null) {
                mOnImeBack.onImeEnter(this);
            }
        }
        // The superclass result is returned unchanged, so the listener cannot mark the key as
        // handled.
        return super.onKeyPreIme(keyCode, event);
    }

    public void setPressedListener(PressedListener listener)
    {
        mOnImeBack = listener;
    }
}
