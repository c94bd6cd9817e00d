/*
 * Realm-stored record with status, title and type strings for a thermometer's pg, reached through
 * the realmGet$ and realmSet$ pairs of the generated proxy interface.
 */
package cz.talsazo.myjablotron.model.heatingUnits.ja100thermometer;

import io.realm.RealmObject;
import io.realm.ThermometerPGRealmProxyInterface;

public class ThermometerPG extends RealmObject implements ThermometerPGRealmProxyInterface
{
    /**
     * These are kept as raw strings; nothing in this class decodes them into enums.
     */
    public String status;
    public String title;
    public String type;

    @Override
    public String realmGet$status()
    {
        return status;
    }

    @Override
    public String realmGet$title()
    {
        return title;
    }

    @Override
    public String realmGet$type()
    {
        return type;
    }

    @Override
    public void realmSet$status(String status)
    {
        this.status = status;
    }

    @Override
    public void realmSet$title(String title)
    {
        this.title = title;
    }

    @Override
    public void realmSet$type(String type)
    {
        this.type = type;
    }
}
