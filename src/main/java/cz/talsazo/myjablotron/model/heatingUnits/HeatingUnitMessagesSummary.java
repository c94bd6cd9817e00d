/*
 * Realm-persisted pair of counters, one for failures and one for warnings, read and written only
 * through the proxy accessors.
 */
package cz.talsazo.myjablotron.model.heatingUnits;

import io.realm.HeatingUnitMessagesSummaryRealmProxyInterface;
import io.realm.RealmObject;

public class HeatingUnitMessagesSummary extends RealmObject implements HeatingUnitMessagesSummaryRealmProxyInterface {

    /**
     * Primitive ints, so unset counts read as 0 rather than null.
     */
    public int failures;            //change realmGet$failures and realmSet$failures on change
    public int warnings;            //change realmGet$warnings and realmSet$warnings on change

    @Override
    public int realmGet$failures() {
        return failures;
    }

    @Override
    public int realmGet$warnings() {
        return warnings;
    }

    @Override
    public void realmSet$failures(int failures) {
        this.failures = failures;
    }

    @Override
    public void realmSet$warnings(int warnings) {
        this.warnings = warnings;
    }
}
