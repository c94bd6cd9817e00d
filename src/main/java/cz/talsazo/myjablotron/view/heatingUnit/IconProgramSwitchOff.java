package cz.talsazo.myjablotron.view.heatingUnit;

import android.content.Context;
import android.util.AttributeSet;

import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitDataControlsStatus;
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
     * Runs inside the base constructor, where the status is still the DISABLED default, so the view
     * starts dimmed and disabled; setStatus applies a bound status the same way. WAITING leaves
     * alpha and enabled state untouched.
     */
    @Override
    protected void init(AttributeSet attrs) {
        super.init(attrs);
        bindStatus();
    }

    @Override
    public void setStatus(HeatingUnitDataControlsStatus status) {
        super.setStatus(status);
        bindStatus();
    }

    private void bindStatus() {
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
