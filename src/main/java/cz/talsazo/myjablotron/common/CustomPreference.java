/*
 * A preference row using the ja_preference_screen layout, with a title, a summary and an optional
 * hint. The help text given at construction is applied each time the row view is bound. setHint
 * changes only the last bound view.
 */
package cz.talsazo.myjablotron.common;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import net.jablonet.mobile.R;

public class CustomPreference extends Preference {


    private final String TAG = "CustomPreference";
    private String mText;
    private String mHelpText;
    private View view;

    public CustomPreference(Context context, AttributeSet attrs, String title, String text, String summary) {
        super(context, attrs);
        mText = title;
        mHelpText = text;
        // The layout must contain a view with id hint, which setHint looks up.
        setLayoutResource(R.layout.ja_preference_screen);
        setTitle(title);
        setSummary(summary);
    }


    /**
     * A null or blank hint hides the view. A hint set before the first bind is dropped, and any
     * hint set here is replaced on the next bind by the constructor text.
     */
    public void setHint(String hint) {

        if (view == null) {
            Log.e(TAG, "View is null!");
            return;
        }

        TextView hintTextView = (TextView) view.findViewById(R.id.hint);
        if (hint != null && !hint.trim().isEmpty()) {
            hintTextView.setText(hint);
            hintTextView.setVisibility(View.VISIBLE);
        } else {
            hintTextView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        this.view = view;
        setHint(mHelpText);
    }


}
