/*
 * A non-Realm holder of HRV extended settings whose bypass, heating and cooling are typed enums
 * rather than the raw strings that the persisted class keeps.
 */
package cz.talsazo.myjablotron.model.heatingUnits;

public class HeatingUnitSettingsExtendedPropertiesHRV extends HeatingUnitSettingsExtendedPropertiesBase
{
    public HeatingUnitStatusWithNotAvailable bypass;
    public HeatingUnitStatusWithNotAvailable heating;
    public HeatingUnitStatusWithNotAvailable cooling;
    public HeatingUnitSettingsExtendedPropertiesHRVAuto auto;
    public HeatingUnitSettingsExtendedPropertiesHRVBoost boost;
}
