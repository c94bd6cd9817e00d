package cz.talsazo.myjablotron.model.heatingUnits;

import cz.talsazo.myjablotron.model.heatingUnits.hrv.HeatingUnitHRVDataControlsType;

import io.realm.RealmObject;

public class HeatingUnitDataControls extends RealmObject {

    public String id;
    public String title;
    public String type;
    public String status;
    public String message;
    public HeatingUnitDataControlsCircuits circuits;
    public HeatingUnitDataControlsExtendedPropertiesProgram extended_properties_type_program;
    public HeatingUnitDataControlsExtendedPropertiesSliderNumber extended_properties_type_slider_number;
    public HeatingUnitDataControlsExtendedPropertiesSliderEnum extended_properties_type_slider_enum;

    /**
     * Returns the properties object matching type; any other type gives null, so callers must
     * check before use.
     */
    public HeatingUnitDataControlsExtendedProperties getProperties() {
        switch (getType()) {
            case PROGRAM:
                return extended_properties_type_program;
            case CONTROL_SLIDER_NUMBER:
                return extended_properties_type_slider_number;
            case CONTROL_SLIDER_ENUM:
                return extended_properties_type_slider_enum;
            default:
                return null;
        }
    }

    /**
     * Parsed on every call; type stays a plain string because Realm cannot store enum fields.
     */
    public HeatingUnitHRVDataControlsType getType() {
        return HeatingUnitHRVDataControlsType.fromString(type);
    }
}
