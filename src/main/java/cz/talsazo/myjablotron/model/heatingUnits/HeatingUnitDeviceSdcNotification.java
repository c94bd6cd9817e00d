/*
 * Realm-persisted title and message pair linked from HeatingUnitDeviceSDC, whose getNotification
 * copies both strings into a DeviceSdcNotification. Each accessor below only reads or writes its
 * own field.
 */
package cz.talsazo.myjablotron.model.heatingUnits;

import io.realm.HeatingUnitDeviceSdcNotificationRealmProxyInterface;
import io.realm.RealmObject;

public class HeatingUnitDeviceSdcNotification extends RealmObject
        implements HeatingUnitDeviceSdcNotificationRealmProxyInterface {

    public String title;            //change realmGet$title and realmSet$title on change
    public String message;          //change realmGet$message and realmSet$message on change

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public String realmGet$message() {
        return message;
    }

    @Override
    public void realmSet$title(String title) {
        this.title = title;
    }

    @Override
    public void realmSet$message(String message) {
        this.message = message;
    }
}
