/*
 * Declares Realm accessor pairs for two links, support and technical, that both point to the same
 * contact-detail type.
 */
package io.realm;

import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitContactsDetail;

public interface HeatingUnitContactsRealmProxyInterface {
    public HeatingUnitContactsDetail realmGet$support();
    public void realmSet$support(HeatingUnitContactsDetail value);
    public HeatingUnitContactsDetail realmGet$technical();
    public void realmSet$technical(HeatingUnitContactsDetail value);

}
