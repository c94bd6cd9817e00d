package cz.talsazo.myjablotron.view.preferences;

import android.content.Context;
import android.util.AttributeSet;

/**
 * InlineEditTextPreference under the name its subclasses and listeners use.
 */
public class InlineEditTextPref extends InlineEditTextPreference {

    public InlineEditTextPref(Context context) {
        super(context);
    }

    public InlineEditTextPref(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
