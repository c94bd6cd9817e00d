/*
 * Shows a CheckBox with a title and optional subtitle as one row, where a tap on the box or
 * anywhere else on the row toggles it and then tells an optional listener. The form-input methods
 * track nothing: no change is ever reported and no value is handed over.
 */
package kswr.libs.forms.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import kswr.libs.views.R;

public class KSWRFormCheckBox extends LinearLayout implements KSWRFormInputView {

    /**
     * Receives the CheckBox when the box itself is tapped, or this whole row for any other tap.
     */
    public interface KSWRFormCheckBoxListener {
        void onCheckBoxClick(View v);
    }

    private KSWRFormCheckBoxListener listener;

    public KSWRFormCheckBox(Context context) {
        super(context);
        init(context, null);
    }

    public KSWRFormCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public KSWRFormCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, @Nullable AttributeSet attributeSet) {
        final LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, inflate returns this layout, so v is the whole component.
        final View v = inflater.inflate(R.layout.kswr_checkbox_layout, this, true);

        if (attributeSet != null) {
            TypedArray a = context.obtainStyledAttributes(
                    attributeSet, R.styleable.KSWRFormCheckBox);

            if (a.hasValue(R.styleable.KSWRFormCheckBox_checkboxTitle)) {
                final String title = a.getString(R.styleable.KSWRFormCheckBox_checkboxTitle);
                ((TextView) findViewById(R.id.title)).setText(title);
            }

            if (a.hasValue(R.styleable.KSWRFormCheckBox_checkboxSubtitle)) {
                final String subtitle = a.getString(R.styleable.KSWRFormCheckBox_checkboxSubtitle);
                TextView textView = findViewById(R.id.subtitle);
                textView.setText(subtitle);
                // Shown only when the attribute is present.
                textView.setVisibility(View.VISIBLE);
            }
            a.recycle();
        }

        final CheckBox checkBox = findViewById(R.id.checkbox);
        // The box has already toggled itself, so only the listener is called here.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null)
                    listener.onCheckBoxClick(view);
            }
        });

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Row taps flip the box by hand, so each tap toggles exactly once whichever part
                // is hit.
                checkBox.setChecked(!checkBox.isChecked());
                if (KSWRFormCheckBox.this.listener != null)
                    KSWRFormCheckBox.this.listener.onCheckBoxClick(view);
            }
        });
    }

    @Override
    public void commitChanges() {

    }

    @Override
    public boolean isSomethingChanged() {
        // No starting state is recorded, so there is never a change to report.
        return false;
    }

    @Override
    public String getChangedValue() {
        return null;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only this container's state changes; the inner CheckBox keeps its own enabled state.
        super.setEnabled(enabled);
    }

    public boolean isChecked() {
        // The box is looked up on each call instead of being kept in a field.
        return ((CheckBox) findViewById(R.id.checkbox)).isChecked();
    }

    public void setChecked(boolean value) {
        ((CheckBox) findViewById(R.id.checkbox)).setChecked(value);
    }

    public void setListener(@Nullable KSWRFormCheckBoxListener listener) {
        // Null removes the listener; both click paths check for it before calling.
        this.listener = listener;
    }
}
