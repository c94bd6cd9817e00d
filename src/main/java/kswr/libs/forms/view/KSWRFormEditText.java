/*
 * A titled text field with an error line that can track whether its text differs from a saved
 * baseline. Construction inflates the layout, binds the child views, then applies XML attributes,
 * which may set text, hint, error hint, input type and enabled state; text from the attribute
 * becomes the baseline. Focus changes raise and outline the field through setActive. commitChanges
 * makes the current text the new baseline that isSomethingChanged compares against.
 */
package kswr.libs.forms.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import kswr.libs.views.R;

public class KSWRFormEditText extends LinearLayout implements KSWRFormInputView {

    private AppCompatEditText editText;
    private TextView textviewTitle;

    /**
     * Baseline for change detection; null until the editText attribute or commitChanges sets it,
     * and while null no change is reported.
     */
    private String initText;

    private LinearLayout errorLayout;
    private TextView errorText;

    /**
     * Values of the editInputType attribute, matched in applyAttributes.
     */
    private final int TYPE_TEXT = 0;
    private final int TYPE_NUMBER = 1;
    private final int TYPE_PASSWORD = 2;
    private final int TYPE_IP = 3;

    public KSWRFormEditText(Context context) {
        super(context);
        init(context, null);
    }

    public KSWRFormEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public KSWRFormEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, @Nullable AttributeSet attributeSet) {
        final LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.kswr_edit_text_layout, this, true);
        // Views are bound first because applyAttributes writes to them.
        initViews();
        applyAttributes(context, attributeSet);
    }

    private void initViews() {
        textviewTitle = findViewById(R.id.title);
        editText = findViewById(R.id.edit_text);
        errorLayout = findViewById(R.id.errorLayout);
        errorText = findViewById(R.id.errorText);

        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                setActive(b);
            }
        });
    }

    private void applyAttributes(Context context, @Nullable AttributeSet attributeSet) {
        if (attributeSet != null) {
            TypedArray a = context.obtainStyledAttributes(
                    attributeSet, R.styleable.KSWRFormEditText);

            // setEnabled also chooses the text colour and background.
            if (a.hasValue(R.styleable.KSWRFormEditText_enabled)) {
                final boolean b = a.getBoolean(R.styleable.KSWRFormEditText_enabled, true);
                setEnabled(b);
            }

            if (a.hasValue(R.styleable.KSWRFormEditText_editTitle)) {
                final String s = a.getString(R.styleable.KSWRFormEditText_editTitle);
                textviewTitle.setText(s);
            }

            if (a.hasValue(R.styleable.KSWRFormEditText_editText)) {
                final String text = a.getString(R.styleable.KSWRFormEditText_editText);
                editText.setText(text);
                // Text from the attribute becomes the baseline, so only later edits count as
                // changes.
                initText = text;
            }

            if (a.hasValue(R.styleable.KSWRFormEditText_editHint)) {
                final String s = a.getString(R.styleable.KSWRFormEditText_editHint);
                editText.setHint(s);
            }

            if (a.hasValue(R.styleable.KSWRFormEditText_editErrorText)) {
                final String s = a.getString(R.styleable.KSWRFormEditText_editErrorText);
                // Stored as the error view's hint, so it shows only while no text is set through
                // setErrorText.
                errorText.setHint(s);
            }

            if (a.hasValue(R.styleable.KSWRFormEditText_editInputType)) {
                // Values outside the four types leave the layout's input type as it was.
                switch (a.getInt(R.styleable.KSWRFormEditText_editInputType, TYPE_TEXT)) {
                    case TYPE_TEXT:
                        editText.setInputType(InputType.TYPE_CLASS_TEXT);
                        break;
                    case TYPE_NUMBER:
                        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                        break;
                    case TYPE_IP:
                        // A key listener instead of an input type: TextView takes the keyboard
                        // type from the listener's getInputType, and its filter checks each edit.
                        editText.setKeyListener(IPAddressKeyListener.getInstance());
                        break;
                    case TYPE_PASSWORD:
                        editText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                        break;
                }
            }
            a.recycle();
        }
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void setText(String text) {
        // Leaves the baseline alone, so when a baseline exists, text set here counts as a change
        // until commitChanges.
        editText.setText(text);
    }

    public String getHint() {
        return editText.getHint().toString();
    }

    public void setHint(String text) {
        editText.setHint(text);
    }

    public String getErrorText() {
        return errorText.getText().toString();
    }

    public void setErrorText(String text) {
        errorText.setText(text);
    }

    /**
     * GONE also removes the line from layout, not just from view.
     */
    public void setErrorVisibility(boolean b) {
        if (b) errorLayout.setVisibility(VISIBLE);
        else errorLayout.setVisibility(GONE);

    }

    public void addTextChangedListener(TextWatcher watcher) {
        editText.addTextChangedListener(watcher);
    }

    public void setActive(boolean active) {
        if (active) {
            // Elevation rises from 0 to 12 over 120 ms on focus and falls back over 40 ms on blur;
            // ObjectAnimator finds setElevation from the property name.
            ObjectAnimator animation = ObjectAnimator.ofFloat(editText, "Elevation", 0f, 12f);
            animation.setDuration(120);
            animation.start();
            editText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.kswr_edit_text_rounded_box_active));
        } else {
            ObjectAnimator animation = ObjectAnimator.ofFloat(editText, "Elevation", 12f, 0f);
            animation.setDuration(40);
            animation.start();
            editText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.kswr_edit_text_rounded_box));
        }
    }

    /**
     * Only the inner editor is changed, not this container; enabling always restores the inactive
     * background, whatever the focus.
     */
    @Override
    public void setEnabled(boolean enabled) {
        editText.setEnabled(enabled);
        if (!enabled) {
            editText.setTextColor(ContextCompat.getColor(getContext(), R.color.App_Element_Fe_Disabled));
            editText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.lighter_gray_rounded_box));
        } else {
            editText.setTextColor(ContextCompat.getColor(getContext(), R.color.App_Element_Fe));
            editText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.kswr_edit_text_rounded_box));
        }
    }

    @Override
    public boolean isSomethingChanged() {
        // Saved "abc" and current "abd" give true; equal text or no baseline gives false.
        return initText != null && !initText.equals(editText.getText().toString());
    }

    @Override
    public String getChangedValue() {
        // Returns the current text whether or not it changed.
        return editText.getText().toString();
    }

    @Override
    public void commitChanges() {
        // Makes the current text the baseline, so isSomethingChanged is false until the next edit.
        initText = editText.getText().toString();
    }
}
