package cz.talsazo.myjablotron.view.preferences;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

import net.jablonet.mobile.R;

/**
 * Row that opens its intent, drawn with the app's padded preference screen layout.
 */
public class CustomPreferenceScreenWithPadding extends Preference {

    public CustomPreferenceScreenWithPadding(Context context) {
        super(context);
        setLayoutResource(R.layout.ja_preference_screen);
    }

    public CustomPreferenceScreenWithPadding(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutResource(R.layout.ja_preference_screen);
    }
}
