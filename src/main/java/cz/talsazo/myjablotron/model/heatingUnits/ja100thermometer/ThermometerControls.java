/*
 * Realm-stored record of one thermometer control with public fields id, status, type and extended
 * properties. Each field is reached through the realmGet$ and realmSet$ pair that the generated
 * proxy interface requires.
 */
package cz.talsazo.myjablotron.model.heatingUnits.ja100thermometer;

import io.realm.RealmObject;
import io.realm.ThermometerControlsRealmProxyInterface;

public class ThermometerControls extends RealmObject implements ThermometerControlsRealmProxyInterface
{
    public ThermometerExtendedProperties extended_properties;
    public String id;
    public String status;
    public String type;

    /**
     * When the object is Realm-managed, the generated proxy subclass overrides these accessors, so
     * code should read and write through them rather than through the public fields.
     */
    @Override
    public ThermometerExtendedProperties realmGet$extended_properties()
    {
        return extended_properties;
    }

    @Override
    public String realmGet$id()
    {
        return id;
    }

    @Override
    public String realmGet$status()
    {
        return status;
    }

    @Override
    public String realmGet$type()
    {
        return type;
    }

    @Override
    public void realmSet$extended_properties(ThermometerExtendedProperties extended_properties)
    {
        this.extended_properties = extended_properties;
    }

    @Override
    public void realmSet$id(String id)
    {
        this.id = id;
    }

    @Override
    public void realmSet$status(String status)
    {
        this.status = status;
    }

    @Override
    public void realmSet$type(String type)
    {
        this.type = type;
    }
}
