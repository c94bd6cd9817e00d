package cz.talsazo.myjablotron.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * EditText that reports the back key pressed while the soft keyboard is up, and the enter key, to
 * a BackPressedListener.
 */
public class BackAwareEditText extends EditText {

    private BackPressedListener mListener;

    public interface BackPressedListener {
        void onImeBack(BackAwareEditText editText);

        void onImeEnter(BackAwareEditText editText);
    }

    public BackAwareEditText(Context context) {
        super(context);
    }

    public BackAwareEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BackAwareEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setBackPressedListener(BackPressedListener listener) {
        mListener = listener;
    }

    /**
     * Runs before the keyboard handles the key, so the back press that closes the keyboard is seen
     * here. The key is still passed on.
     */
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (mListener != null && event.getAction() == KeyEvent.ACTION_UP) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                mListener.onImeBack(this);
            } else if (keyCode == KeyEvent.KEYCODE_ENTER) {
                mListener.onImeEnter(this);
            }
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
