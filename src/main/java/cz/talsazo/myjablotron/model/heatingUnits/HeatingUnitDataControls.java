/*
 * Realm object for one control of a heating unit, keeping its type and status as raw strings. The
 * type string selects which of the three extended-property fields applies. getType parses it into
 * HeatingUnitHRVDataControlsType, and getProperties uses that result to return the matching object
 * through the shared HeatingUnitDataControlsExtendedProperties interface. The proxy accessors
 * store every field as it is, with no parsing.
 */
package cz.talsazo.myjablotron.model.heatingUnits;

import cz.talsazo.myjablotron.model.heatingUnits.hrv.HeatingUnitHRVDataControlsType;

import io.realm.HeatingUnitDataControlsRealmProxyInterface;
import io.realm.RealmObject;

public class HeatingUnitDataControls extends RealmObject implements HeatingUnitDataControlsRealmProxyInterface {

    public String id;
    public String title;
    /**
     * Stored as raw text; each getType call parses it again and nothing is cached.
     */
    public String type;
    /**
     * A plain String here; no code in this class converts it to HeatingUnitDataControlsStatus.
     */
    public String status;
    public String message;
    public HeatingUnitDataControlsCircuits circuits;
    public HeatingUnitDataControlsExtendedPropertiesProgram extended_properties_type_program;
    public HeatingUnitDataControlsExtendedPropertiesSliderNumber extended_properties_type_slider_number;
    public HeatingUnitDataControlsExtendedPropertiesSliderEnum extended_properties_type_slider_enum;

    /**
     * Returns the extended-property object for the parsed type. PROGRAM gives the program field,
     * CONTROL_SLIDER_NUMBER the number slider and CONTROL_SLIDER_ENUM the enum slider, while every
     * other type yields null. The chosen field can itself be null if it was never filled. A null
     * from getType would make the switch throw NullPointerException.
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

    public HeatingUnitHRVDataControlsType getType() {
        return HeatingUnitHRVDataControlsType.fromString(type);
    }

    @Override public String realmGet$id() { return id; }
    @Override public void realmSet$id(String value) { id = value; }
    @Override public String realmGet$type() { return type; }
    @Override public void realmSet$type(String value) { type = value; }
    @Override public String realmGet$title() { return title; }
    @Override public void realmSet$title(String value) { title = value; }
    @Override public String realmGet$message() { return message; }
    @Override public void realmSet$message(String value) { message = value; }
    @Override public HeatingUnitDataControlsExtendedPropertiesSliderEnum realmGet$extended_properties_type_slider_enum() { return extended_properties_type_slider_enum; }
    @Override public void realmSet$extended_properties_type_slider_enum(HeatingUnitDataControlsExtendedPropertiesSliderEnum value) { extended_properties_type_slider_enum = value; }
    @Override public HeatingUnitDataControlsExtendedPropertiesSliderNumber realmGet$extended_properties_type_slider_number() { return extended_properties_type_slider_number; }
    @Override public void realmSet$extended_properties_type_slider_number(HeatingUnitDataControlsExtendedPropertiesSliderNumber value) { extended_properties_type_slider_number = value; }
    @Override public HeatingUnitDataControlsExtendedPropertiesProgram realmGet$extended_properties_type_program() { return extended_properties_type_program; }
    @Override public void realmSet$extended_properties_type_program(HeatingUnitDataControlsExtendedPropertiesProgram value) { extended_properties_type_program = value; }
    @Override public String realmGet$status() { return status; }
    @Override public void realmSet$status(String value) { status = value; }
    @Override public HeatingUnitDataControlsCircuits realmGet$circuits() { return circuits; }
    @Override public void realmSet$circuits(HeatingUnitDataControlsCircuits value) { circuits = value; }
}
