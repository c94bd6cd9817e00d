package cz.talsazo.myjablotron.model.heatingUnits;

import io.realm.RealmObject;

/**
 * Realm-stored circuit holding only an id and a title.
 */
public class HeatingUnitCircuits extends RealmObject {

    public String id;
    public String title;

}
