/*
 * Shows one ventilation program as a button made of an icon and a title, with image and opacity
 * driven by the program's status. Construction inflates the layout chosen by the subclass, dims
 * the view to 0.4 and shows any icon and title given as XML attributes. setAttributes then copies
 * id, status, title, message and properties from a data-control object and rebinds, picking the
 * program's bind method for the stored status. setActiveIcon forces the ACTIVE look for a given
 * program without touching stored state. Each bind method maps ENABLED, ACTIVE and WAITING to
 * their own drawables at full opacity, and DISABLED, NOT_AVAILABLE and LOCKED to the base drawable
 * dimmed to 0.4.
 */
package cz.talsazo.myjablotron.view.heatingUnit;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.R;

import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitDataControlsExtendedPropertiesProgram;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitDataControlsStatus;
import cz.talsazo.myjablotron.model.heatingUnits.hrv.HeatingUnitHRVDataControls;
import cz.talsazo.myjablotron.model.heatingUnits.hrv.HeatingUnitHRVDataControlsID;

public abstract class IconProgramBase extends RelativeLayout {

    /**
     * Read from the programIcon XML attribute and used only as the image shown at construction;
     * stays null when there are no attributes or the attribute is absent.
     */
    private Drawable icon;
    private ImageView iconView;

    /**
     * Starts from the programTitle XML attribute and is replaced by setAttributes; a null value
     * leaves whatever text the title view already shows.
     */
    private String title;
    private TextView titleView;
    /**
     * Stored only so getMessage can return it; this view never displays it.
     */
    private String message;

    private HeatingUnitHRVDataControlsID program;
    private HeatingUnitDataControlsExtendedPropertiesProgram programProperties;
    /**
     * The field initializer runs before the constructor body calls init, so subclasses reading
     * getStatus during init see DISABLED, and isDisabled is true until data is bound.
     */
    private HeatingUnitDataControlsStatus status = HeatingUnitDataControlsStatus.DISABLED;

    /**
     * Programmatic construction passes no attributes, so no XML icon or title is read.
     */
    public IconProgramBase(Context context) {
        super(context);
        init(null);
    }

    public IconProgramBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public IconProgramBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    /**
     * Null input keeps every stored field from the last call and only dims the view to 0.4. The
     * data's properties must be a program-properties instance, or the cast throws
     * ClassCastException.
     */
    public void setAttributes(HeatingUnitHRVDataControls dataControls) {
        if (dataControls != null) {
            this.program = dataControls.id;
            this.status = dataControls.status;
            this.title = dataControls.title;
            this.message = dataControls.message;
            this.programProperties = (HeatingUnitDataControlsExtendedPropertiesProgram) dataControls.getProperties();
            // Program ids other than the seven handled in setIcon leave the icon and alpha as they
            // were.
            bindIconAndTitle();
        } else {
            setAlpha(0.4f);
        }
    }

    public HeatingUnitDataControlsExtendedPropertiesProgram getProperties() {
        return programProperties;
    }

    public boolean isNotAvailable() {
        return this.status == HeatingUnitDataControlsStatus.NOT_AVAILABLE;
    }

    public boolean isDisabled() {
        return this.status == HeatingUnitDataControlsStatus.DISABLED;
    }

    public boolean isLocked() {
        return this.status == HeatingUnitDataControlsStatus.LOCKED;
    }

    public boolean isActive() {
        return this.status == HeatingUnitDataControlsStatus.ACTIVE;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public HeatingUnitHRVDataControlsID getProgram() {
        return program;
    }

    public void setProgram(HeatingUnitHRVDataControlsID program) {
        this.program = program;
    }

    /**
     * Runs from every constructor, before any subclass fields are assigned. The inflated layout
     * must contain R.id.icon and R.id.title, because findViewById returns null otherwise and the
     * later binds would throw.
     */
    protected void init(AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(getLayoutResource(), this);
        // Dimmed until a status with full opacity is bound.
        setAlpha(0.4f);

        iconView = (ImageView) findViewById(R.id.icon);
        titleView = (TextView) findViewById(R.id.title);

        if (attrs != null) {
            TypedArray attributes = getContext().obtainStyledAttributes(attrs, net.jablonet.mobile.R.styleable.IconProgramBase);

            icon = attributes.getDrawable(net.jablonet.mobile.R.styleable.IconProgramBase_programIcon);
            title = attributes.getString(net.jablonet.mobile.R.styleable.IconProgramBase_programTitle);

            // Recycling returns the TypedArray to its pool, so it must follow the last read.
            attributes.recycle();
        }

        bindDefaultIconAndTitle();
    }

    private void bindDefaultIconAndTitle() {
        setIconTitle();
        setDefaultIcon();
    }

    private void setIconTitle() {
        if (title != null) {
            titleView.setText(title);
        }
    }

    private void setDefaultIcon() {
        if (icon != null) {
            iconView.setImageDrawable(icon);
        }
    }

    private void bindIconAndTitle() {
        setIconTitle();
        setIcon();
    }

    /**
     * Switching on a null enum throws NullPointerException, hence the early return. Example:
     * PROGRAM_PARTY with stored status WAITING selects the party waiting drawable at alpha 1.
     */
    private void setIcon() {
        if (program == null) return;
        switch (program) {
            case PROGRAM_BOOST:
                bindBoostIcon(status);
                break;
            case PROGRAM_OVERPRESSURE:
                bindOverpressureIcon(status);
                break;
            case PROGRAM_AIR_CIRCULATION:
                bindCirculationIcon(status);
                break;
            case PROGRAM_STANDBY:
                bindStandbyIcon(status);
                break;
            case PROGRAM_NIGHTMODE:
                bindNightModeIcon(status);
                break;
            case PROGRAM_PARTY:
                bindPartyIcon(status);
                break;
            case PROGRAM_VACATION:
                bindVacationIcon(status);
                break;
        }
    }

    /**
     * Uses the given program, not the stored one, and always ACTIVE, while the stored program and
     * status stay unchanged, so isActive and getStatus still report the old values afterwards.
     */
    public void setActiveIcon(HeatingUnitHRVDataControlsID program) {
        if (program == null) return;
        switch (program) {
            case PROGRAM_BOOST:
                bindBoostIcon(HeatingUnitDataControlsStatus.ACTIVE);
                break;
            case PROGRAM_OVERPRESSURE:
                bindOverpressureIcon(HeatingUnitDataControlsStatus.ACTIVE);
                break;
            case PROGRAM_AIR_CIRCULATION:
                bindCirculationIcon(HeatingUnitDataControlsStatus.ACTIVE);
                break;
            case PROGRAM_STANDBY:
                bindStandbyIcon(HeatingUnitDataControlsStatus.ACTIVE);
                break;
            case PROGRAM_NIGHTMODE:
                bindNightModeIcon(HeatingUnitDataControlsStatus.ACTIVE);
                break;
            case PROGRAM_PARTY:
                bindPartyIcon(HeatingUnitDataControlsStatus.ACTIVE);
                break;
            case PROGRAM_VACATION:
                bindVacationIcon(HeatingUnitDataControlsStatus.ACTIVE);
                break;
        }
    }

    /**
     * The status must be non-null, because the switch dereferences it; a status not listed here
     * leaves the icon and alpha untouched. Example: LOCKED shows the plain night circle at 0.4.
     */
    public void bindNightModeIcon(HeatingUnitDataControlsStatus dcs) {
        switch (dcs) {
            case ENABLED:
                iconView.setImageResource(net.jablonet.mobile.R.drawable.icon_sidebar_hrv_mode_night_circle);
                setAlpha(1f);
                break;
            case ACTIVE:
                iconView.setImageResource(net.jablonet.mobile.R.drawable.icon_sidebar_hrv_mode_night_circle_active);
                setAlpha(1f);
                break;
            case WAITING:
                iconView.setImageResource(net.jablonet.mobile.R.drawable.icon_sidebar_hrv_mode_night_circle_waiting);
                setAlpha(1f);
                break;
            case DISABLED:
            case NOT_AVAILABLE:
            case LOCKED:
                iconView.setImageResource(net.jablonet.mobile.R.drawable.icon_sidebar_hrv_mode_night_circle);
                setAlpha(0.4f);
                break;
        }
    }

    /**
     * Same mapping as the night mode icon, using the party drawables.
     */
    public void bindPartyIcon(HeatingUnitDataControlsStatus status) {
        switch (status) {
            case ENABLED:
                iconView.setImageResource(net.jablonet.mobile.R.drawable.icon_sidebar_hrv_mode_party_circle);
                setAlpha(1f);
                break;
            case ACTIVE:
                iconView.setImageResource(net.jablonet.mobile.R.drawable.icon_sidebar_hrv_mode_party_circle_active);
                setAlpha(1f);
                break;
            case WAITING:
                iconView.setImageResource(net.jablonet.mobile.R.drawable.icon_sidebar_hrv_mode_party_circle_waiting);
                setAlpha(1f);
                break;
            case DISABLED:
            case NOT_AVAILABLE:
            case LOCKED:
                iconView.setImageResource(net.jablonet.mobile.R.drawable.icon_sidebar_hrv_mode_party_circle);
                setAlpha(0.4f);
                break;
        }
    }

    /**
     * Same mapping as the night mode icon, using the vacation drawables.
     */
    public void bindVacationIcon(HeatingUnitDataControlsStatus status) {
        switch (status) {
            case ENABLED:
                iconView.setImageResource(net.jablonet.mobile.R.drawable.icon_sidebar_hrv_mode_vacation_circle);
                setAlpha(1f);
                break;
            case ACTIVE:
                iconView.setImageResource(net.jablonet.mobile.R.drawable.icon_sidebar_hrv_mode_vacation_circle_active);
                setAlpha(1f);
                break;
            case WAITING:
                iconView.setImageResource(net.jablonet.mobile.R.drawable.icon_sidebar_hrv_mode_vacation_circle_waiting);
                setAlpha(1f);
                break;
            case DISABLED:
            case NOT_AVAILABLE:
            case LOCKED:
                iconView.setImageResource(net.jablonet.mobile.R.drawable.icon_sidebar_hrv_mode_vacation_circle);
                setAlpha(0.4f);
                break;
        }
    }

    /**
     * The three unavailable statuses reuse the enabled drawable, so ENABLED and DISABLED differ
     * only by alpha, 1 against 0.4.
     */
    public void bindBoostIcon(HeatingUnitDataControlsStatus status) {
        switch (status) {
            case ENABLED:
                iconView.setImageResource(net.jablonet.mobile.R.drawable.icon_hrv_boost_enabled_button);
                setAlpha(1f);
                break;
            case ACTIVE:
                iconView.setImageResource(net.jablonet.mobile.R.drawable.icon_hrv_boost_active_button);
                setAlpha(1f);
                break;
            case WAITING:
                iconView.setImageResource(net.jablonet.mobile.R.drawable.icon_hrv_boost_waiting_button);
                setAlpha(1f);
                break;
            case DISABLED:
            case NOT_AVAILABLE:
            case LOCKED:
                iconView.setImageResource(net.jablonet.mobile.R.drawable.icon_hrv_boost_enabled_button);
                setAlpha(0.4f);
                break;
        }
    }

    /**
     * Same mapping as the boost icon, using the overpressure drawables.
     */
    public void bindOverpressureIcon(HeatingUnitDataControlsStatus status) {
        switch (status) {
            case ENABLED:
                iconView.setImageResource(net.jablonet.mobile.R.drawable.icon_hrv_overpressure_enabled_button);
                setAlpha(1f);
                break;
            case ACTIVE:
                iconView.setImageResource(net.jablonet.mobile.R.drawable.icon_hrv_overpressure_active_button);
                setAlpha(1f);
                break;
            case WAITING:
                iconView.setImageResource(net.jablonet.mobile.R.drawable.icon_hrv_overpressure_waiting_button);
                setAlpha(1f);
                break;
            case DISABLED:
            case NOT_AVAILABLE:
            case LOCKED:
                iconView.setImageResource(net.jablonet.mobile.R.drawable.icon_hrv_overpressure_enabled_button);
                setAlpha(0.4f);
                break;
        }
    }

    /**
     * Same mapping as the boost icon, using the circulation drawables.
     */
    public void bindCirculationIcon(HeatingUnitDataControlsStatus status) {
        switch (status) {
            case ENABLED:
                iconView.setImageResource(net.jablonet.mobile.R.drawable.icon_hrv_circulation_enabled_button);
                setAlpha(1f);
                break;
            case ACTIVE:
                iconView.setImageResource(net.jablonet.mobile.R.drawable.icon_hrv_circulation_active_button);
                setAlpha(1f);
                break;
            case WAITING:
                iconView.setImageResource(net.jablonet.mobile.R.drawable.icon_hrv_circulation_waiting_button);
                setAlpha(1f);
                break;
            case DISABLED:
            case NOT_AVAILABLE:
            case LOCKED:
                iconView.setImageResource(net.jablonet.mobile.R.drawable.icon_hrv_circulation_enabled_button);
                setAlpha(0.4f);
                break;
        }
    }

    /**
     * Same mapping as the boost icon, using the standby drawables.
     */
    public void bindStandbyIcon(HeatingUnitDataControlsStatus status) {
        switch (status) {
            case ENABLED:
                iconView.setImageResource(net.jablonet.mobile.R.drawable.icon_hrv_standby_enabled_button);
                setAlpha(1f);
                break;
            case ACTIVE:
                iconView.setImageResource(net.jablonet.mobile.R.drawable.icon_hrv_standby_active_button);
                setAlpha(1f);
                break;
            case WAITING:
                iconView.setImageResource(net.jablonet.mobile.R.drawable.icon_hrv_standby_waiting_button);
                setAlpha(1f);
                break;
            case DISABLED:
            case NOT_AVAILABLE:
            case LOCKED:
                iconView.setImageResource(net.jablonet.mobile.R.drawable.icon_hrv_standby_enabled_button);
                setAlpha(0.4f);
                break;
        }
    }

    public HeatingUnitDataControlsStatus getStatus() {
        return status;
    }

    /**
     * Stores the status without rebinding the icon; a subclass may override this to react, as the
     * switch-off icon does.
     */
    public void setStatus(HeatingUnitDataControlsStatus status) {
        this.status = status;
    }

    /**
     * Reads the stored program, which setActiveIcon never changes.
     */
    public boolean isVacation() {
        return getProgram() == HeatingUnitHRVDataControlsID.PROGRAM_VACATION;
    }

    /**
     * Called from init during construction, so implementations must not rely on their own instance
     * fields, which are not yet assigned.
     */
    protected abstract int getLayoutResource();
}
