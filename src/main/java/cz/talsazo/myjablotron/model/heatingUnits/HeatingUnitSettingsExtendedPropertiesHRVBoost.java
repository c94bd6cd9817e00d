/*
 * Holds the long and short boost durations as plain ints in a Realm object, reached from the
 * extended properties' boost link. The accessors pass values through unchanged, with no range or
 * ordering check.
 */
package cz.talsazo.myjablotron.model.heatingUnits;

import io.realm.HeatingUnitSettingsExtendedPropertiesHRVBoostRealmProxyInterface;
import io.realm.RealmObject;

public class HeatingUnitSettingsExtendedPropertiesHRVBoost extends RealmObject implements HeatingUnitSettingsExtendedPropertiesHRVBoostRealmProxyInterface
{
    public int duration_long;
    public int duration_short;

    public int realmGet$duration_long() {
        return duration_long;
    }

    public int realmGet$duration_short() {
        return duration_short;
    }

    public void realmSet$duration_long(int duration_long) {
        this.duration_long = duration_long;
    }

    public void realmSet$duration_short(int duration_short) {
        this.duration_short = duration_short;
    }
}
