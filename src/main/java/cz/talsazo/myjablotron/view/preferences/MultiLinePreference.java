/*
 * Preference drawn with the padded screen layout that, after each bind, lets its title and summary
 * wrap with no line limit.
 */
package cz.talsazo.myjablotron.view.preferences;

import android.content.Context;
import android.preference.Preference;
import android.view.View;
import android.widget.TextView;

import net.jablonet.mobile.R;

/**
 * Preference whose title and summary show in full, over as many lines as they need.
 */
public class MultiLinePreference extends Preference {

    public MultiLinePreference(Context context) {
        super(context);
        setLayoutResource(R.layout.ja_preference_screen);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        // Both text views leave single-line mode; the null check skips one that the layout lacks.
        for (int id : new int[]{android.R.id.title, android.R.id.summary}) {
            TextView textView = (TextView) view.findViewById(id);
            if (textView != null) {
                textView.setSingleLine(false);
                textView.setMaxLines(Integer.MAX_VALUE);
            }
        }
    }
}
