/*
 * Takes the TP207 extended settings out of a stored HeatingUnitSettingsExtendedProperties and
 * holds them in public fields. Three values come through typed getters: hardware lock,
 * extracomfort mode and humidity display. The rest are assigned straight from realmGet$ accessors.
 * HeatingUnitTP207Settings creates this object only when the source exists, and the constructor
 * also tolerates null itself.
 */
package cz.talsazo.myjablotron.model.heatingUnits.tp207;

import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitSettingsExtendedProperties;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitSettingsExtendedPropertiesPrograms;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitSettingsExtendedPropertiesTP207HardwareLock;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitSettingsExtendedPropertiesTP207Temp;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitSettingsExtendedPropertiesTP207Warnings;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitStatusWithNotAvailable;

public class HeatingUnitTP207SettingsExtendedProperties {
    public HeatingUnitSettingsExtendedPropertiesTP207HardwareLock hardware_lock;
    public HeatingUnitSettingsExtendedPropertiesTP207Warnings warnings;
    /**
     * Minimum temperature setting; it shares its type with temp_max and hysteresis.
     */
    public HeatingUnitSettingsExtendedPropertiesTP207Temp temp_min;
    public HeatingUnitSettingsExtendedPropertiesTP207Temp temp_max;
    public HeatingUnitSettingsExtendedPropertiesTP207Temp hysteresis;
    /**
     * Read as a primitive, so it is false both when unset and when the constructor returns early.
     */
    public boolean adaptive_mode;
    public boolean stabilization_mode;
    /**
     * Uses a status type that can also express a not-available state, unlike the plain booleans
     * above.
     */
    public HeatingUnitStatusWithNotAvailable extracomfort_mode;
    public HeatingUnitStatusWithNotAvailable ui_humidity_displayed;
    public HeatingUnitSettingsExtendedPropertiesPrograms programs;

    public HeatingUnitTP207SettingsExtendedProperties(HeatingUnitSettingsExtendedProperties extendedPropertiesObj) {
        // A null source leaves all references null and both booleans false.
        if (extendedPropertiesObj == null) { return; }

        // Hardware lock is read through getHardwareLock rather than the raw accessor used for most
        // fields below.
        this.hardware_lock = extendedPropertiesObj.getHardwareLock();
        this.warnings = extendedPropertiesObj.realmGet$warnings();
        this.temp_min = extendedPropertiesObj.realmGet$temp_min();
        this.temp_max = extendedPropertiesObj.realmGet$temp_max();
        this.hysteresis = extendedPropertiesObj.realmGet$hysteresis();
        this.adaptive_mode = extendedPropertiesObj.realmGet$adaptive_mode();
        this.stabilization_mode = extendedPropertiesObj.realmGet$stabilization_mode();
        // Extracomfort mode and humidity display both go through getters that yield
        // HeatingUnitStatusWithNotAvailable values.
        this.extracomfort_mode = extendedPropertiesObj.getExtracomfortMode();
        this.ui_humidity_displayed = extendedPropertiesObj.getUIHumidityDisplayed();
        this.programs = extendedPropertiesObj.realmGet$programs();
    }
}
