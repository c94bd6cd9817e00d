/*
 * Realm-stored slider settings for a default control: float max, min, step and value plus a units
 * string. Each is exposed through the realmGet$ and realmSet$ pair of the generated proxy
 * interface.
 */
package cz.talsazo.myjablotron.model.heatingUnits.ja100thermometer;

import io.realm.RealmObject;
import io.realm.ThermometerDefaultsControlsExtendedPropertiesSliderNumberRealmProxyInterface;

public class ThermometerDefaultsControlsExtendedPropertiesSliderNumber extends RealmObject implements ThermometerDefaultsControlsExtendedPropertiesSliderNumberRealmProxyInterface
{
    /**
     * These are floats, unlike the int min and max in ThermometerExtendedProperties, so fractional
     * limits and steps such as 0.5 are kept.
     */
    public float max;
    public float min;
    public float step;
    public String units;
    public float value;

    /**
     * A managed proxy overrides these accessors so that they read from the database.
     */
    @Override
    public float realmGet$max()
    {
        return max;
    }

    @Override
    public float realmGet$min()
    {
        return min;
    }

    @Override
    public float realmGet$step()
    {
        return step;
    }

    @Override
    public String realmGet$units()
    {
        return units;
    }

    @Override
    public float realmGet$value()
    {
        return value;
    }

    @Override
    public void realmSet$max(float max)
    {
        this.max = max;
    }

    @Override
    public void realmSet$min(float min)
    {
        this.min = min;
    }

    @Override
    public void realmSet$step(float step)
    {
        this.step = step;
    }

    @Override
    public void realmSet$units(String units)
    {
        this.units = units;
    }

    @Override
    public void realmSet$value(float value)
    {
        this.value = value;
    }
}
