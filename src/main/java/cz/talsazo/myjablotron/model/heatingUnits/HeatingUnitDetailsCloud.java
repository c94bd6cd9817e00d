/*
 * Stores a heating unit's cloud connection state as raw text plus an int update value, and turns
 * the text into a typed status when it is read.
 */
package cz.talsazo.myjablotron.model.heatingUnits;

import io.realm.HeatingUnitDetailsCloudRealmProxyInterface;
import io.realm.RealmObject;

/**
 * Klasse Cloudverbindungsinformationen.
 */
public class HeatingUnitDetailsCloud extends RealmObject implements HeatingUnitDetailsCloudRealmProxyInterface {
    private String status;
    public int updated;

    /**
     * Cloudverbindung status.
     *
     * @return Einer der Status.
     */
    public HeatingUnitDetailsCloudStatus getStatus() {
        // Reads through realmGet$ so a managed instance returns its stored text; any text for
        // which the enum lookup finds nothing becomes UNKNOWN.
        return HeatingUnitDetailsCloudStatus.fromString(realmGet$status());
    }

    @Override
    public String realmGet$status() {
        return status;
    }

    @Override
    public int realmGet$updated() {
        return updated;
    }

    @Override
    public void realmSet$status(String value) {
        status = value;
    }

    @Override
    public void realmSet$updated(int value) {
        updated = value;
    }
}
