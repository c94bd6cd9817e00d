package cz.talsazo.myjablotron.common;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import net.jablonet.mobile.R;

/**
 * List preference in the app's row layout, showing the chosen entry as its summary and a help
 * text as a hint below the title (see CustomPreference).
 */
public class CustomListPreference extends ListPreference {

    private String mHint;

    public CustomListPreference(Context context, AttributeSet attrs, String[] values, String[] names,
                                String value, int defaultValue, String hint) {
        super(context, attrs);
        mHint = hint;
        setLayoutResource(R.layout.ja_preference_screen);
        setEntryValues(values);
        setEntries(names);
        setValue(value);
        setSummary(getEntry());
    }

    /**
     * A null or blank hint hides the hint view.
     */
    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        TextView hintTextView = (TextView) view.findViewById(R.id.hint);
        if (mHint != null && !mHint.trim().isEmpty()) {
            hintTextView.setText(mHint);
            hintTextView.setVisibility(View.VISIBLE);
        } else {
            hintTextView.setVisibility(View.GONE);
        }
    }
}
