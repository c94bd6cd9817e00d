/*
 * List preference whose summary is always the label of the selected entry, drawn with the shared
 * ja_preference_screen layout. A caller listener can be chained to it. That listener is called
 * from the internal change listener, and again whenever the dialog closes with a value different
 * from the first value ever set. originalValue is fixed by the first setValue call and is never
 * updated afterwards.
 */
package cz.talsazo.myjablotron.view.preferences;

import android.content.Context;
import android.preference.ListPreference;
import android.preference.Preference;
import android.util.AttributeSet;

import net.jablonet.mobile.R;

public class SummaryListPreference extends ListPreference {

    private Preference.OnPreferenceChangeListener mOnChangeListener;

    private String originalValue;

    public SummaryListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SummaryListPreference(Context context) {
        super(context);
        init();
    }

    public SummaryListPreference(Context context, Preference.OnPreferenceChangeListener listener) {
        super(context);
        init();
        mOnChangeListener = listener;
    }

    private void init() {
        setLayoutResource(R.layout.ja_preference_screen);

        setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                preference.setSummary(getEntry());

                if (mOnChangeListener != null) {
                    mOnChangeListener.onPreferenceChange(preference, newValue);
                }

                return true;
            }
        });
    }

    @Override
    public void setValue(String value) {
        super.setValue(value);

        // Only the first value is kept, so later selections are compared against the initial
        // value, not against the previous one.
        if (originalValue == null) {
            originalValue = value;
        }
    }

    public void setSubOnPreferenceChangeListener(Preference.OnPreferenceChangeListener listener) {
        mOnChangeListener = listener;
    }

    @Override
    public CharSequence getSummary() {
        return super.getEntry();
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);

        // Runs after every dialog close, confirmed or not, and passes the value when it differs
        // from originalValue, which may still be null. A change can therefore reach the
        // sub-listener twice: once with the value and once here.
        String value = getValue();
        // Null-safe comparison. Example: original null with value "2" counts as changed, while
        // original "2" with value "2" does not.
        boolean changed = originalValue == null ? value != null : !originalValue.equals(value);
        if ( changed && mOnChangeListener != null ) {
            mOnChangeListener.onPreferenceChange(this, value);
        }
    }
}
