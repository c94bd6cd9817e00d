/*
 * Preference category that sets the app's category layout in each constructor, before the category
 * is first shown.
 */
package cz.talsazo.myjablotron.view.preferences;

import android.content.Context;
import android.preference.PreferenceCategory;
import android.util.AttributeSet;

import net.jablonet.mobile.R;

/**
 * Preference category drawn with the app's category layout.
 */
public class JAPreferenceCategory extends PreferenceCategory {

    public JAPreferenceCategory(Context context) {
        super(context);
        // Set in the constructor so the layout is in place before the first bind.
        setLayoutResource(R.layout.ja_preference_category);
    }

    public JAPreferenceCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutResource(R.layout.ja_preference_category);
    }
}
