/*
 * Accessor pairs for one thermometer entry stored in Realm: string id, status and title, an int
 * index, a long last_updated, a float temperature, single nested permission and pg objects, and a
 * list of controls.
 */
package io.realm;

import cz.talsazo.myjablotron.model.heatingUnits.ja100thermometer.ThermometerControls;
import cz.talsazo.myjablotron.model.heatingUnits.ja100thermometer.ThermometerPG;
import cz.talsazo.myjablotron.model.heatingUnits.ja100thermometer.ThermometerPermission;

public interface ThermometerThermometersRealmProxyInterface {
    /**
     * controls is a RealmList, so it holds Realm-managed ThermometerControls entries rather than a
     * plain Java list.
     */
    public RealmList<ThermometerControls> realmGet$controls();
    public void realmSet$controls(RealmList<ThermometerControls> value);
    public String realmGet$id();
    public void realmSet$id(String value);
    public int realmGet$index();
    public void realmSet$index(int value);
    public long realmGet$last_updated();
    public void realmSet$last_updated(long value);
    public ThermometerPermission realmGet$permission();
    public void realmSet$permission(ThermometerPermission value);
    public ThermometerPG realmGet$pg();
    public void realmSet$pg(ThermometerPG value);
    public String realmGet$status();
    public void realmSet$status(String value);
    public float realmGet$temperature();
    public void realmSet$temperature(float value);
    public String realmGet$title();
    public void realmSet$title(String value);
}
