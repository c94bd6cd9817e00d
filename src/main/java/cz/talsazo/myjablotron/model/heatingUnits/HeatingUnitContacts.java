package cz.talsazo.myjablotron.model.heatingUnits;

import io.realm.RealmObject;

/**
 * Realm-linked contact entries; either support or technical may be null.
 */
public class HeatingUnitContacts extends RealmObject {

    public HeatingUnitContactsDetail support;
    public HeatingUnitContactsDetail technical;
}
