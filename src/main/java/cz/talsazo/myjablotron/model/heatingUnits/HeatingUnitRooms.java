/*
 * Persists a heating unit room record in Realm: its identifier, position index, status text,
 * title, update time and a link to a nested HeatingUnitData object. Each field is read and written
 * through a matching realmGet$ and realmSet$ pair.
 */
package cz.talsazo.myjablotron.model.heatingUnits;

import io.realm.HeatingUnitRoomsRealmProxyInterface;
import io.realm.RealmObject;

public class HeatingUnitRooms extends RealmObject implements HeatingUnitRoomsRealmProxyInterface
{
    /**
     * This linked Realm object stays null until set, so readers must check it before use.
     */
    public HeatingUnitData data;
    public String id;
    public int index;
    public String status;
    public long time_updated;
    public String title;

    /**
     * These are plain pass-throughs with no validation, and status stays a raw string here.
     */
    public HeatingUnitData realmGet$data() {
        return data;
    }

    public String realmGet$id() {
        return id;
    }

    public int realmGet$index() {
        return index;
    }

    public String realmGet$status() {
        return status;
    }

    public long realmGet$time_updated() {
        return time_updated;
    }

    public String realmGet$title() {
        return title;
    }

    public void realmSet$data(HeatingUnitData data) {
        this.data = data;
    }

    public void realmSet$id(String id) {
        this.id = id;
    }

    public void realmSet$index(int index) {
        this.index = index;
    }

    public void realmSet$status(String status) {
        this.status = status;
    }

    public void realmSet$time_updated(long time_updated) {
        this.time_updated = time_updated;
    }

    public void realmSet$title(String title) {
        this.title = title;
    }
}
