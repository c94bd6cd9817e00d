/*
 * Realm-stored extended properties of a thermometer control: integer max and min bounds and a
 * float value. Each is reached through the realmGet$ and realmSet$ pair of the generated proxy
 * interface.
 */
package cz.talsazo.myjablotron.model.heatingUnits.ja100thermometer;

import io.realm.RealmObject;
import io.realm.ThermometerExtendedPropertiesRealmProxyInterface;

public class ThermometerExtendedProperties extends RealmObject implements ThermometerExtendedPropertiesRealmProxyInterface
{
    /**
     * max and min are ints, so the bounds are whole numbers, while value keeps fractions such as
     * 21.5.
     */
    public int max;
    public int min;
    public float value;

    @Override
    public int realmGet$max()
    {
        return max;
    }

    @Override
    public int realmGet$min()
    {
        return min;
    }

    @Override
    public float realmGet$value()
    {
        return value;
    }

    @Override
    public void realmSet$max(int max)
    {
        this.max = max;
    }

    @Override
    public void realmSet$min(int min)
    {
        this.min = min;
    }

    @Override
    public void realmSet$value(float value)
    {
        this.value = value;
    }
}
