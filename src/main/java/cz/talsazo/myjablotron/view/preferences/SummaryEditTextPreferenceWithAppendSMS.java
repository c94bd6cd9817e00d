/*
 * Edit-text preference whose summary shows the current text, sometimes followed by a suffix. It
 * shows a fixed "unlimited" string instead when the text is missing, empty or starts with '0'.
 * Callers can chain their own change listener, which the internal listener calls after refreshing
 * the summary. The suffix is set with setAppendedText and applies the next time the summary is
 * drawn. Opening the editor moves the cursor to the end of the existing text and focuses the
 * field.
 */
package cz.talsazo.myjablotron.view.preferences;

import android.content.Context;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.util.AttributeSet;

import net.jablonet.mobile.R;

public class SummaryEditTextPreferenceWithAppendSMS extends EditTextPreference {

    /**
     * Optional caller listener. The internal listener installed in init() takes the preference's
     * own listener slot, so any outside listener has to be stored here.
     */
    private Preference.OnPreferenceChangeListener mOnChangeListener;
    private String appendedText = "";

    public SummaryEditTextPreferenceWithAppendSMS(Context context) {
        super(context);
        init();
    }

    public SummaryEditTextPreferenceWithAppendSMS(Context context, OnPreferenceChangeListener onPreferenceChangeListener) {
        super(context);
        init();
        mOnChangeListener = onPreferenceChangeListener;
    }

    public SummaryEditTextPreferenceWithAppendSMS(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Returns true every time, so the new value is accepted whatever the chained listener
        // returns.
        setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                setSummary(getText());
                if (mOnChangeListener != null) {
                    mOnChangeListener.onPreferenceChange(preference, newValue);
                }
                return true;
            }
        });

        setOnPreferenceClickListener(new OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                int length = getEditText().getText().length();
                getEditText().setSelection(length);  // set cursor to the text end
                getEditText().requestFocus();
                return true;
            }
        });
    }

    @Override
    public CharSequence getSummary() {
        // The suffix is added only when the text does not already contain it. Example: text "50"
        // with suffix "SMS" gives "50 SMS", text "50 SMS" is shown as it is, and text "0" or "05"
        // gives the unlimited string.
        if(getText() == null || getText().contains(appendedText)) {
            if(getText() == null || getText().isEmpty() || getText().charAt(0) == '0') {
                return getContext().getResources().getString(R.string.sets_device_eye02_limits_value_unlimited);
            } else {
                return super.getText();
            }
        } else {
            if(getText().isEmpty() || getText().charAt(0) == '0') {
                return getContext().getResources().getString(R.string.sets_device_eye02_limits_value_unlimited);
            } else {
                return super.getText() + " " + appendedText;
            }
        }
    }

    public void setSubOnPreferenceChangeListener(OnPreferenceChangeListener listener) {
        mOnChangeListener = listener;
    }

    public void setAppendedText(String text) {
        this.appendedText = text;
    }
}
