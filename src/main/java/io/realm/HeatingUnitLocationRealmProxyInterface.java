/*
 * Declares accessors for an address string and boxed Double lat and lon values, which unlike
 * primitives can hold null.
 */
package io.realm;

public interface HeatingUnitLocationRealmProxyInterface {
    public String realmGet$address();
    public void realmSet$address(String value);
    public Double realmGet$lat();
    public void realmSet$lat(Double value);
    public Double realmGet$lon();
    public void realmSet$lon(Double value);
}
