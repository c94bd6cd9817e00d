/*
 * Realm-stored wrapper around the list of default controls, which HUJA100ThermometerDefaults reads
 * through realmGet$controls.
 */
package cz.talsazo.myjablotron.model.heatingUnits.ja100thermometer;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.ThermometerDefaultsRealmProxyInterface;

public class ThermometerDefaults extends RealmObject implements ThermometerDefaultsRealmProxyInterface
{
    public RealmList<ThermometerDefaultsControls> controls;

    @Override
    public RealmList<ThermometerDefaultsControls> realmGet$controls()
    {
        return controls;
    }

    /**
     * Takes a raw RealmList, so the element type is not checked at compile time; callers must pass
     * ThermometerDefaultsControls elements.
     */
    @Override
    public void realmSet$controls(RealmList controls)
    {
        this.controls = controls;
    }
}
