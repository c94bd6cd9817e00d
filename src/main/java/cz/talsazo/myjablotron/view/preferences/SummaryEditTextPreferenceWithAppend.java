/*
 * An edit-text preference whose summary shows the raw text followed by a unit, without any numeric
 * parsing. Text that is missing, empty or starts with '0' shows the unlimited resource string
 * instead. The change listener forwards each change to an optional external listener. The click
 * listener moves the cursor to the end of the field.
 */
package cz.talsazo.myjablotron.view.preferences;

import android.content.Context;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.util.AttributeSet;

import net.jablonet.mobile.R;

/**
 * A subclass of {@link android.preference.EditTextPreference} that shows the set
 * value with an appended text as the Preference summary.
 */
public class SummaryEditTextPreferenceWithAppend extends EditTextPreference {

    private String appendedText = "";
    /**
     * Optional listener, set through the constructor or setSubOnPreferenceChangeListener.
     */
    private Preference.OnPreferenceChangeListener mOnChangeListener;

    public SummaryEditTextPreferenceWithAppend(Context context) {
        super(context);
        init();
    }

    public SummaryEditTextPreferenceWithAppend(Context context, OnPreferenceChangeListener listener) {
        super(context);
        init();
        this.mOnChangeListener = listener;
    }

    public SummaryEditTextPreferenceWithAppend(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
       this.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The change listener runs before the new text is stored, so getText still returns
                // the previous text here.
                setSummary(getText());
				if(mOnChangeListener != null) {
					// The external listener receives the raw newValue.
					mOnChangeListener.onPreferenceChange(preference, newValue);
				}
				return true;
			}
       });
        this.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
          @Override
          public boolean onPreferenceClick(Preference preference) {
              // Places the cursor after the last character so typing continues the current text.
              int length = getEditText().getText().length();
              getEditText().setSelection(length);
              getEditText().requestFocus();
              return true;
          }
        });
    }



    @Override
    public CharSequence getSummary() {
        // Text that already contains the unit is shown unchanged unless it starts with 0. With the
        // default empty unit, this branch always runs; no text yet shows the unlimited string.
        if (this.getText() == null || this.getText().contains(appendedText)) {
            if(this.getText() == null || this.getText().isEmpty() || this.getText().charAt(0) == '0') {
                return (getContext().getResources().getString(R.string.sets_device_eye02_limits_value_unlimited));
            } else {
                return super.getText();
            }
        } else {
            // With unit "km", "10" shows "10 km". "0", "05" and "0.5" all start with '0' and show
            // the unlimited string.
            if(this.getText().isEmpty() || this.getText().charAt(0)=='0') {
                return getContext().getResources().getString(R.string.sets_device_eye02_limits_value_unlimited);
            } else {
                String text = super.getText();
                text += (" "+appendedText);
                return text;
            }
        }
    }

    public void setSubOnPreferenceChangeListener(OnPreferenceChangeListener listener) {
        this.mOnChangeListener = listener;
    }

    public void setAppendedText(String text) {
        appendedText = text;
    }
}
