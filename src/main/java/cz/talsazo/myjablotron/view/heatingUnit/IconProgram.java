/*
 * Program button for the HRV main screen. Through its getLayoutResource override it gives
 * IconProgramBase the layout to build the button from, and its constructors only pass their
 * arguments on.
 */
package cz.talsazo.myjablotron.view.heatingUnit;

import android.content.Context;
import android.util.AttributeSet;

import net.jablonet.mobile.R;

/**
 * Program button of the HRV unit's main screen (boost, circulation, overpressure, standby).
 */
public class IconProgram extends IconProgramBase {

    public IconProgram(Context context) {
        super(context);
    }

    public IconProgram(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IconProgram(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The layout the base class builds this button from.
     */
    @Override
    protected int getLayoutResource() {
        return R.layout.icon_program_settings;
    }
}
