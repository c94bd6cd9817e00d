package cz.talsazo.myjablotron.view.preferences;

import android.content.Context;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.util.AttributeSet;

import net.jablonet.mobile.R;

/**
 * A subclass of {@link android.preference.EditTextPreference} that shows the set
 * value as the Preference summary.
 */
public class SummaryEditTextPreference extends EditTextPreference {

    private Preference.OnPreferenceChangeListener mOnChangeListener;

    public SummaryEditTextPreference(Context context) {
        super(context);
        init();
    }

    /**
     * The listener is assigned after init(); onDialogClosed calls it.
     */
    public SummaryEditTextPreference(Context context, OnPreferenceChangeListener listener) {
        super(context);
        init();
        this.mOnChangeListener = listener;
    }

    public SummaryEditTextPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Holds the first non-null text passed to setText, then the last confirmed text. Closing the
     * dialog compares against it to detect an edit.
     */
    private String originalValue;

    @Override
    public void setText(String text) {
        super.setText(text);
        if(originalValue == null) originalValue = text;
    }

    private void init() {
        setLayoutResource(R.layout.ja_preference_screen);
        // This wrapper always returns true, so the outer listener cannot veto a change.
        setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
                setSummary(getText());
				return true;
			}
		});
        // On click, puts the cursor after the existing text.
        setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                int length = getEditText().getText().length();
                getEditText().setSelection(length);
                getEditText().requestFocus();
                return true;
            }
        });
    }

    @Override
    public CharSequence getSummary() {
        // The summary is always the current text, so any summary that was set is ignored.
        return super.getText();
    }

    public void setSubOnPreferenceChangeListener(OnPreferenceChangeListener listener) {
        this.mOnChangeListener = listener;
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
       super.onDialogClosed(positiveResult);
        // The outer listener is called only after OK, and only when the text differs from
        // the last confirmed value.
        if(positiveResult && !originalValue.equals(getText())) {
            if(mOnChangeListener!=null) {
                mOnChangeListener.onPreferenceChange(this,getText());
            }
            originalValue = getText();
        }
    }
}
