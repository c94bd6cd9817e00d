package cz.talsazo.myjablotron.model.heatingUnits;

/**
 * This is not a RealmObject, so Realm cannot store its subclasses directly.
 */
public class HeatingUnitSettingsExtendedPropertiesBase
{
    // common base class for device-specific extended settings properties
}
