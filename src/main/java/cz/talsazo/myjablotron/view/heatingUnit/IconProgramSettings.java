/*
 * Side-menu program button whose only own code is the layout resource it gives IconProgramBase
 * through getLayoutResource. Its three constructors forward to the matching base constructors.
 */
package cz.talsazo.myjablotron.view.heatingUnit;

import android.content.Context;
import android.util.AttributeSet;

import net.jablonet.mobile.R;

/**
 * Program button of the HRV side menu (night, party, vacation).
 */
public class IconProgramSettings extends IconProgramBase {

    public IconProgramSettings(Context context) {
        super(context);
    }

    public IconProgramSettings(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IconProgramSettings(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The resource the base class builds this button from.
     */
    @Override
    protected int getLayoutResource() {
        return R.layout.icon_program_settings;
    }
}
