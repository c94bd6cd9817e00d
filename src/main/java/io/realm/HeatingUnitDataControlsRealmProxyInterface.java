/*
 * Declares Realm accessor pairs for one control: String id, type, title, message and status, a
 * link to a circuits object, and three links to extended properties objects, one for each kind of
 * control.
 */
package io.realm;

import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitDataControlsCircuits;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitDataControlsExtendedPropertiesProgram;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitDataControlsExtendedPropertiesSliderEnum;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitDataControlsExtendedPropertiesSliderNumber;

public interface HeatingUnitDataControlsRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$type();
    public void realmSet$type(String value);
    public String realmGet$title();
    public void realmSet$title(String value);
    public String realmGet$message();
    public void realmSet$message(String value);
    /**
     * Extended properties are split into three typed links, for enum slider, number slider and
     * program, because a single Realm link field can hold only one object type.
     */
    public HeatingUnitDataControlsExtendedPropertiesSliderEnum realmGet$extended_properties_type_slider_enum();
    public void realmSet$extended_properties_type_slider_enum(HeatingUnitDataControlsExtendedPropertiesSliderEnum value);
    public HeatingUnitDataControlsExtendedPropertiesSliderNumber realmGet$extended_properties_type_slider_number();
    public void realmSet$extended_properties_type_slider_number(HeatingUnitDataControlsExtendedPropertiesSliderNumber value);
    public HeatingUnitDataControlsExtendedPropertiesProgram realmGet$extended_properties_type_program();
    public void realmSet$extended_properties_type_program(HeatingUnitDataControlsExtendedPropertiesProgram value);
    public String realmGet$status();
    public void realmSet$status(String value);
    /**
     * Circuits links to an object that holds an all_available flag and a list of circuit entries.
     */
    public HeatingUnitDataControlsCircuits realmGet$circuits();
    public void realmSet$circuits(HeatingUnitDataControlsCircuits value);
}
