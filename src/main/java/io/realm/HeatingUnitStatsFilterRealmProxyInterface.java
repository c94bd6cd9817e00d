/*
 * Declares accessors for a stats query window: long from and to bounds, a granularity string and
 * an int count.
 */
package io.realm;

public interface HeatingUnitStatsFilterRealmProxyInterface {
    public long realmGet$from();
    public void realmSet$from(long value);
    public long realmGet$to();
    public void realmSet$to(long value);
    public String realmGet$granularity();
    public void realmSet$granularity(String value);
    public int realmGet$count();
    public void realmSet$count(int value);
}
