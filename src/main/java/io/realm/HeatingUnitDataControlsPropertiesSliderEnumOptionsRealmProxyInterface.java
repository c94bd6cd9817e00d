/*
 * Declares Realm accessor pairs for one enum slider option, an id and a title.
 */
package io.realm;

public interface HeatingUnitDataControlsPropertiesSliderEnumOptionsRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$title();
    public void realmSet$title(String value);
}
