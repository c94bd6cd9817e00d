/*
 * Wraps a link to the savings object so it can be nested under the unit details; the accessor pair
 * only reads or assigns it, and the link can be null.
 */
package cz.talsazo.myjablotron.model.heatingUnits;

import io.realm.HeatingUnitDetailsStatsRealmProxyInterface;
import io.realm.RealmObject;

public class HeatingUnitDetailsStats extends RealmObject implements HeatingUnitDetailsStatsRealmProxyInterface {
    public HeatingUnitDetailsStatsSavings savings;

    @Override
    public HeatingUnitDetailsStatsSavings realmGet$savings() {
        return savings;
    }

    @Override
    public void realmSet$savings(HeatingUnitDetailsStatsSavings value) {
        savings = value;
    }
}
