/*
 * Copies the sync time, technical access, timezone and HRV extended properties out of a
 * HeatingUnitSettings into plain fields.
 */
package cz.talsazo.myjablotron.model.heatingUnits.hrv;

import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitSettings;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitSettingsTechnicalAccess;

public class HeatingUnitHRVSettings
{
    public long                                                         last_synced;
    public HeatingUnitSettingsTechnicalAccess                           technical_access;
    public String                                                       timezone;
    public HeatingUnitHRVSettingsExtendedProperties extended_properties;

    public HeatingUnitHRVSettings(HeatingUnitSettings settings)
    {
        if (settings == null)
        {
            // A null settings argument leaves every field at its default: last_synced is 0 and the
            // three references are null.
            return;
        }

        this.last_synced = settings.realmGet$last_synced();
        this.technical_access = settings.getTechnicalAccess();
        this.timezone = settings.realmGet$timezone();
        this.extended_properties = settings.realmGet$hrvExtendedProperties();
    }
}
