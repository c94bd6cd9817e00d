/*
 * Describes the window a statistics response covers: from and to as long values, a count, and a
 * granularity stored as text.
 */
package cz.talsazo.myjablotron.model.heatingUnits.stats;

import io.realm.HeatingUnitStatsFilterRealmProxyInterface;
import io.realm.RealmObject;

public class HeatingUnitStatsFilter extends RealmObject implements HeatingUnitStatsFilterRealmProxyInterface {
    /**
     * Private, so it is read only through getGranularity.
     */
    private String granularity;

    public long from;

    public long to;

    public int count;

    /**
     * Reads through the Realm accessor rather than the field, then maps any value the lookup
     * cannot match to MINUTES.
     */
    public HeatingUnitStatsFilterGranularity getGranularity() {
        return HeatingUnitStatsFilterGranularity.fromString(realmGet$granularity());
    }

    @Override public long realmGet$from() { return from; }
    @Override public void realmSet$from(long value) { from = value; }
    @Override public long realmGet$to() { return to; }
    @Override public void realmSet$to(long value) { to = value; }
    @Override public String realmGet$granularity() { return granularity; }
    @Override public void realmSet$granularity(String value) { granularity = value; }
    @Override public int realmGet$count() { return count; }
    @Override public void realmSet$count(int value) { count = value; }
}
