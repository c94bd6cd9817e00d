/*
 * Realm-persisted single alert entry with an id, a text and a time value, plus an enum type that
 * Realm does not store.
 */
package cz.talsazo.myjablotron.model.heatingUnits;

import io.realm.HeatingUnitMessagesAlertItemRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.Ignore;

public class HeatingUnitMessagesAlertItem extends RealmObject implements HeatingUnitMessagesAlertItemRealmProxyInterface {

    public String id;               //change realmGet$id and realmSet$id on change
    public String text;             //change realmGet$text and realmSet$text on change
    /**
     * A primitive long, so an unset time reads as 0 rather than null.
     */
    public long time;          //change realmGet$time and realmSet$time on change

    @Ignore
    public HeatingUnitMessagesAlertItemType type;


    /*** realmGets ***/
    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$text() {
        return text;
    }

    @Override
    public long realmGet$time() {
        return time;
    }
    /*** realmSets ***/

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$text(String text) {
        this.text = text;
    }

    @Override
    public void realmSet$time(long time) {
        this.time = time;
    }
}
