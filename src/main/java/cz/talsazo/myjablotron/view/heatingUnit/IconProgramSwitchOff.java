package cz.talsazo.myjablotron.view.heatingUnit;

import android.content.Context;
import android.util.AttributeSet;

import net.jablonet.mobile.R;

public class IconProgramSwitchOff extends IconProgramBase {


    public IconProgramSwitchOff(Context context) {
        super(context);
    }

    public IconProgramSwitchOff(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IconProgramSwitchOff(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Runs inside the base constructor, where the status is still the DISABLED default. This
     * therefore always dims and disables the view; WAITING would leave alpha and enabled state
     * untouched.
     */
    @Override
    protected void init(AttributeSet attrs) {
        super.init(attrs);
        switch (getStatus()) {
            case ENABLED:
            case ACTIVE:
                setAlpha(1f);
                setEnabled(true);
                break;
            case WAITING:
                break;
            case DISABLED:
            case NOT_AVAILABLE:
            case LOCKED:
                setAlpha(0.4f);
                setEnabled(false);
                break;
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.icon_program_settings;
    }
}
