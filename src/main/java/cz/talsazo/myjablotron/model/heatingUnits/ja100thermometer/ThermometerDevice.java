/*
 * Realm-stored thermometer unit keyed by id. Checksum, defaults and the thermometer list are
 * public fields, while status and type stay private raw strings. getType and getStatus decode
 * those strings into HeatingUnitType and HeatingUnitStatus on every call, and setType and
 * setStatus take raw strings, so the stored form is always the string. All access goes through
 * realmGet$ and realmSet$ so that a Realm-managed proxy can supply and persist the values.
 */
package cz.talsazo.myjablotron.model.heatingUnits.ja100thermometer;

import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitStatus;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitType;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.ThermometerDeviceRealmProxyInterface;
import io.realm.annotations.PrimaryKey;

public class ThermometerDevice extends RealmObject implements ThermometerDeviceRealmProxyInterface
{
    public String                               checksum;
    public ThermometerDefaults                  defaults;
    /**
     * This is the primary key, so each id identifies at most one stored device.
     */
    @PrimaryKey
    public String                               id;
    private String                              status;
    public RealmList<ThermometerThermometers>   thermometers;
    private String                              type;


    public String getId()
    {
        return realmGet$id();
    }

    public HeatingUnitType getType()
    {
        return HeatingUnitType.fromString(realmGet$type());
    }

    /**
     * Stores the string as given; whether it is valid is judged only when getType decodes it.
     */
    public void setType(String type)
    {
        realmSet$type(type);
    }

    public HeatingUnitStatus getStatus()
    {
        return HeatingUnitStatus.fromString(realmGet$status());
    }

    public void setStatus(String status)
    {
        realmSet$status(status);
    }

    @Override
    public String realmGet$checksum()
    {
        return checksum;
    }

    @Override
    public ThermometerDefaults realmGet$defaults()
    {
        return defaults;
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
    public RealmList<ThermometerThermometers> realmGet$thermometers()
    {
        return thermometers;
    }

    @Override
    public String realmGet$type()
    {
        return type;
    }

    @Override
    public void realmSet$checksum(String checksum)
    {
        this.checksum = checksum;
    }

    @Override
    public void realmSet$defaults(ThermometerDefaults defaults)
    {
        this.defaults = defaults;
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

    /**
     * The parameter is a raw RealmList, so callers must supply ThermometerThermometers elements.
     */
    @Override
    public void realmSet$thermometers(RealmList thermometers)
    {
        this.thermometers = thermometers;
    }

    @Override
    public void realmSet$type(String type)
    {
        this.type = type;
    }
}
