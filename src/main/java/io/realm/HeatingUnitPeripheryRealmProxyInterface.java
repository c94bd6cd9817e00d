/*
 * Declares the paired realmGet$/realmSet$ accessors for a periphery record: string id, type and
 * title, a removable flag, a long update time, and a link to a
 * HeatingUnitPeripheryExtendedProperties object.
 */
package io.realm;

import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitPeripheryExtendedProperties;

public interface HeatingUnitPeripheryRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public boolean realmGet$removable();
    public void realmSet$removable(boolean value);
    public String realmGet$type();
    public void realmSet$type(String value);
    public String realmGet$title();
    public void realmSet$title(String value);
    public long realmGet$time_updated();
    public void realmSet$time_updated(long value);
    /**
     * The only accessor pair typed with another model class; the others hold strings or
     * primitives.
     */
    public HeatingUnitPeripheryExtendedProperties realmGet$extended_properties();
    public void realmSet$extended_properties(HeatingUnitPeripheryExtendedProperties value);
}
