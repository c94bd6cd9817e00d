package cz.talsazo.myjablotron.model.heatingUnits;

import io.realm.RealmObject;

public class HeatingUnitDataControlsExtendedPropertiesSliderNumber extends RealmObject implements HeatingUnitDataControlsExtendedProperties {
    public float current_value;
    public float max;
    public float min;
    /**
     * Boxed Float, so a program value that was never set stays null. The primitive fields read as
     * 0 instead.
     */
    public Float program_comfort_value;
    public Float program_economy_value;
    public Float program_extracomfort_value;
    public float step;
    public String units;
    public float value;
}
