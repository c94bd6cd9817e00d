/*
 * Declares accessors for descriptive properties of a stats series: the strings using, title,
 * section, units, placed, type and id, plus one float value.
 */
package io.realm;

public interface HeatingUnitStatsDataExtendedPropertiesRealmProxyInterface {
    public String realmGet$using();
    public void realmSet$using(String value);
    public String realmGet$title();
    public void realmSet$title(String value);
    public String realmGet$section();
    public void realmSet$section(String value);
    public String realmGet$units();
    public void realmSet$units(String value);
    public String realmGet$placed();
    public void realmSet$placed(String value);
    public String realmGet$type();
    public void realmSet$type(String value);
    public String realmGet$id();
    public void realmSet$id(String value);
    /**
     * The only non-string field in this interface.
     */
    public float realmGet$value();
    public void realmSet$value(float value);
}
