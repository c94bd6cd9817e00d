/*
 * Realm-persisted container that links an alert, a modal HeatingUnitDeviceMessage and a
 * failure/warning summary for a heating unit. getAlert reads through realmGet$alert, so a managed
 * proxy returns the stored alert, while modal and summary are reached only through their realmGet$
 * accessors.
 */
package cz.talsazo.myjablotron.model.heatingUnits;

import io.realm.HeatingUnitMessagesRealmProxyInterface;
import io.realm.RealmObject;

public class HeatingUnitMessages extends RealmObject implements HeatingUnitMessagesRealmProxyInterface {

    /**
     * Each link may be null, because nothing here creates a default object; callers of getAlert
     * must handle null.
     */
    public HeatingUnitMessagesAlert alert;          //change realmGet$alert and realmSet$alert on change
    public HeatingUnitDeviceMessage modal;          //change realmGet$modal and realmSet$modal on change
    public HeatingUnitMessagesSummary summary;      //change realmGet$summary and realmSet$summary on change

    /*** GETTERS ***/
    public HeatingUnitMessagesAlert getAlert() { return realmGet$alert(); }

    /*** realmGets ***/
    @Override
    public HeatingUnitMessagesAlert realmGet$alert() {
        return alert;
    }

    @Override
    public HeatingUnitDeviceMessage realmGet$modal() {
        return modal;
    }

    @Override
    public HeatingUnitMessagesSummary realmGet$summary() {
        return summary;
    }

    /*** realmSets ***/
    @Override
    public void realmSet$alert(HeatingUnitMessagesAlert alert) { this.alert = alert; }

    @Override
    public void realmSet$modal(HeatingUnitDeviceMessage modal) {
        this.modal = modal;
    }

    @Override
    public void realmSet$summary(HeatingUnitMessagesSummary summary) {
        this.summary = summary;
    }
}
