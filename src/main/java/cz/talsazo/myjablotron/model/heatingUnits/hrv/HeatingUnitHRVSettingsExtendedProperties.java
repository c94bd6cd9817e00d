/*
 * Stores HRV-specific settings as a Realm object: cooling, heating and bypass states kept as raw
 * strings, plus auto and boost sub-objects. The realmGet$ and realmSet$ methods implement the
 * generated Realm proxy interface. The three public getters read through realmGet$, so a
 * Realm-managed proxy that overrides these accessors can supply the stored value before fromString
 * turns it into a status enum.
 */
package cz.talsazo.myjablotron.model.heatingUnits.hrv;

import com.google.gson.annotations.SerializedName;

import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitSettingsExtendedPropertiesHRVAuto;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitSettingsExtendedPropertiesHRVBoost;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitStatusWithNotAvailable;

import io.realm.HeatingUnitHRVSettingsExtendedPropertiesRealmProxyInterface;
import io.realm.RealmObject;

public class HeatingUnitHRVSettingsExtendedProperties
        extends RealmObject
        implements HeatingUnitHRVSettingsExtendedPropertiesRealmProxyInterface
{
    /**
     * Gson maps the JSON keys cooling, heating and bypass onto these private fields, so the JSON
     * names differ from the Java field names.
     */
    @SerializedName("cooling")
    private String                                             cool;
    @SerializedName("heating")
    private String                                             heat;
    @SerializedName("bypass")
    private String                                             bypasss;
    @SerializedName("dont")
    public HeatingUnitSettingsExtendedPropertiesHRVAuto        auto;
    public HeatingUnitSettingsExtendedPropertiesHRVBoost       boost;

    /**
     * How a missing or unknown cooling string is converted is left entirely to
     * HeatingUnitStatusWithNotAvailable.fromString.
     */
    public HeatingUnitStatusWithNotAvailable getCooling()
    {
        return HeatingUnitStatusWithNotAvailable.fromString(realmGet$cool());
    }

    public HeatingUnitStatusWithNotAvailable getHeating()
    {
        return HeatingUnitStatusWithNotAvailable.fromString(realmGet$heat());
    }

    public HeatingUnitStatusWithNotAvailable getBypass()
    {
        return HeatingUnitStatusWithNotAvailable.fromString(realmGet$bypasss());
    }

    /**
     * Plain field accessors here; a Realm-generated proxy subclass overrides them to read from and
     * write to the database.
     */
    @Override
    public HeatingUnitSettingsExtendedPropertiesHRVAuto realmGet$auto()
    {
        return auto;
    }

    @Override
    public HeatingUnitSettingsExtendedPropertiesHRVBoost realmGet$boost()
    {
        return boost;
    }

    @Override
    public String realmGet$bypasss()
    {
        return bypasss;
    }

    @Override
    public String realmGet$cool()
    {
        return cool;
    }

    @Override
    public String realmGet$heat()
    {
        return heat;
    }

    @Override
    public void realmSet$auto(HeatingUnitSettingsExtendedPropertiesHRVAuto auto)
    {
        this.auto = auto;
    }

    @Override
    public void realmSet$boost(HeatingUnitSettingsExtendedPropertiesHRVBoost boost)
    {
        this.boost = boost;
    }

    @Override
    public void realmSet$bypasss(String bypasss)
    {
        this.bypasss = bypasss;
    }

    @Override
    public void realmSet$cool(String cool)
    {
        this.cool = cool;
    }

    @Override
    public void realmSet$heat(String heat)
    {
        this.heat = heat;
    }
}
