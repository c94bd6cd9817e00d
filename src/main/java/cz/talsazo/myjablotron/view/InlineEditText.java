/*
 * Wraps one inflated single-line edit field in a layout so it can act as an inline form value. The
 * constructor that takes attributes reads hint and value from XML before init() inflates the
 * field, applies them and wires its listeners. Every text edit updates mText and reports the new
 * string together with the tag given to setTag(). In the attribute constructor, the container's
 * loss of focus reports through the OnFocusLost listener, and both keyboard callbacks of the field
 * report through it in every case. hasFocus() reflects the inner field's focus, recorded by the
 * field's own focus listener.
 */
package cz.talsazo.myjablotron.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import kswr.libs.views.R;

public class InlineEditText extends LinearLayout {
    private BackAwareEditText mEditText;
    private OnTextChangedListener mListener;
    private boolean mHasFocus;
    private String mHint;
    /**
     * Field initializers run after the LinearLayout constructor has stored the context, so
     * getContext() already works here; init() then applies these colors to the field.
     */
    private int mTextColor = ContextCompat.getColor(getContext(), R.color.App_Forms_Input_Fe);
    private int mHintColor = ContextCompat.getColor(getContext(), R.color.App_Forms_Input_Fe_Placeholder);
    /**
     * Kept only here, not in the View's own tag, and handed back with each text change so one
     * listener can tell several fields apart.
     */
    private Object mTag;
    protected int mHeight;
    private boolean mSecured;
    private String mText;
    private OnFocusLost mFocusListener;

    public InlineEditText(Context context) {
        super(context);
        init();
    }

    public InlineEditText(final Context context, AttributeSet attrs) {
        super(context, attrs);

        // Hint and value must be read before init() runs, because init() applies each of them to
        // the field only when it is non-null.
        TypedArray a = context.obtainStyledAttributes(attrs, net.jablonet.mobile.R.styleable.CustomDetailPreference);
        mHint = a.getString(net.jablonet.mobile.R.styleable.CustomDetailPreference_detailHint);
        mText = a.getString(net.jablonet.mobile.R.styleable.CustomDetailPreference_detailValue);
        a.recycle();
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Runs only on later focus changes, after init() has assigned mEditText. Gaining
                // focus moves the caret to the end of the current text and hands focus on to the
                // inner field.
                if (hasFocus) {
                    int position = getEditText().getText().length();
                    mEditText.setSelection(position);
                    mEditText.requestFocus();
                } else if (mFocusListener != null) {
                    mFocusListener.onLostFocus();
                }
            }
        });
        init();
    }

    private void init() {
        // Inflates into this layout, so the field becomes a child of this view.
        View view = LayoutInflater.from(getContext()).inflate(net.jablonet.mobile.R.layout.preference_inline_text_field, this);
        mEditText = (BackAwareEditText) view.findViewById(net.jablonet.mobile.R.id.inline_text_field);
        if (mHint != null) {
            mEditText.setHint(mHint);
        }
        if (mText != null) {
            // Set before the TextWatcher is added, so the initial value never reaches the text
            // listener.
            mEditText.setText(mText);
        }
        mEditText.setTextColor(mTextColor);
        mEditText.setHintTextColor(mHintColor);
        mEditText.setSingleLine(true);
        if (mSecured) {
            mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            mEditText.setTransformationMethod(new PasswordTransformationMethod());
        }
        // Resource id 0 removes the field's own background drawable.
        mEditText.setBackgroundResource(0);
        mEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Tracked here because hasFocus() below reports this value instead of the
                // container's focus.
                mHasFocus = hasFocus;
            }
        });
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Also runs for programmatic setText() calls, so setText() notifies the listener
                // too.
                mText = editable.toString();
                if (mListener != null) {
                    mListener.onTextChanged(mTag, editable.toString());
                }
            }
        });
        // Both callbacks of this listener report focus loss, so leaving the field with either key
        // looks the same to the caller.
        mEditText.setBackPressedListener(new BackAwareEditText.BackPressedListener() {
            @Override
            public void onImeBack(BackAwareEditText editText) {
                if (mFocusListener != null) {
                    mFocusListener.onLostFocus();
                }
            }

            @Override
            public void onImeEnter(BackAwareEditText editText) {
                if (mFocusListener != null) {
                    mFocusListener.onLostFocus();
                }
            }
        });
    }

    public void setOnTextChangedListener(OnTextChangedListener listener) {
        this.mListener = listener;
    }

    public void setHeight(int height) {
        this.mHeight = height;
    }

    @Override
    public void setTag(Object tag) {
        this.mTag = tag;
    }

    public void setHint(String hint) {
        mHint = hint;
        mEditText.setHint(mHint);
    }

    public EditText getEditText() {
        return mEditText;
    }

    @Override
    public boolean hasFocus() {
        return mHasFocus;
    }

    public void setTextColor(int color) {
        mTextColor = color;
        mEditText.setTextColor(mTextColor);
    }

    public String getText() {
        return mEditText.getText().toString();
    }

    /**
     * The watcher fires on this call, so mText is assigned again and the text listener hears the
     * new value.
     */
    public void setText(String text) {
        mText = text;
        mEditText.setText(mText);
    }

    public void setOnFocusLostListener(OnFocusLost focusLost) {
        mFocusListener = focusLost;
    }

    public interface OnTextChangedListener {
        void onTextChanged(Object tag, String newText);
    }

    public interface OnFocusLost {
        void onLostFocus();
    }
}
