/*
 * Realm-persisted alert with a title, a text and an ordered list of alert items. Style and type
 * are enum fields that Realm does not store.
 */
package cz.talsazo.myjablotron.model.heatingUnits;

import io.realm.HeatingUnitMessagesAlertRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.Ignore;

public class HeatingUnitMessagesAlert extends RealmObject implements HeatingUnitMessagesAlertRealmProxyInterface {

    public String title;                                //change realmGet$title and realmSet$title on change
    public String text;                                 //change realmGet$text and realmSet$text on change

    @Ignore
    public HeatingUnitMessagesAlertStyle style;

    @Ignore
    public HeatingUnitMessagesAlertType type;

    /**
     * A RealmList of linked item records. getItems goes through realmGet$items, so a managed
     * object yields its stored list.
     */
    public RealmList<HeatingUnitMessagesAlertItem> items;           //change realmGet$items and realmSet$items on change

    /*** GETTERS ***/
    public RealmList<HeatingUnitMessagesAlertItem> getItems() {
        return realmGet$items();
    }

    /*** realmGets ***/
    @Override
    public RealmList<HeatingUnitMessagesAlertItem> realmGet$items() {
        return items;
    }

    @Override
    public String realmGet$text() {
        return text;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    /*** realmSets ***/
    @Override
    public void realmSet$items(RealmList items) {
        this.items = items;
    }

    @Override
    public void realmSet$text(String text) {
        this.text = text;
    }

    @Override
    public void realmSet$title(String title) {
        this.title = title;
    }
}
