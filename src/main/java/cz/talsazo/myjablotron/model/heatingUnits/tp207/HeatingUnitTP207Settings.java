/*
 * Copies the settings of a TP207 unit out of a stored HeatingUnitSettings into plain public
 * fields. The extended properties are handed on to HeatingUnitTP207SettingsExtendedProperties for
 * their own copy.
 */
package cz.talsazo.myjablotron.model.heatingUnits.tp207;

import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitSettings;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitSettingsTechnicalAccess;

public class HeatingUnitTP207Settings {
    public long last_synced;
    public HeatingUnitSettingsTechnicalAccess technical_access;
    public String timezone;
    public HeatingUnitTP207SettingsExtendedProperties extended_properties;

    public HeatingUnitTP207Settings(HeatingUnitSettings settingsObj) {
        // A null source leaves every field at its default: last_synced stays 0 and the references
        // stay null.
        if (settingsObj == null) { return; }

        this.last_synced = settingsObj.realmGet$last_synced();
        // Technical access is read through a getter rather than a realmGet$ accessor like the
        // other fields.
        this.technical_access = settingsObj.getTechnicalAccess();
        this.timezone = settingsObj.realmGet$timezone();
        // extended_properties stays null when the source has none, so readers must check it before
        // use.
        if (settingsObj.realmGet$extended_properties() != null) {
            this.extended_properties = new HeatingUnitTP207SettingsExtendedProperties(settingsObj.realmGet$extended_properties());
        }
    }
}
