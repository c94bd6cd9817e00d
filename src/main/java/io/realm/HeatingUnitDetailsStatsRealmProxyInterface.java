/*
 * Declares the accessor pair for a single link to the savings object holding co2 and value.
 */
package io.realm;

import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitDetailsStatsSavings;

public interface HeatingUnitDetailsStatsRealmProxyInterface {
    public HeatingUnitDetailsStatsSavings realmGet$savings();
    public void realmSet$savings(HeatingUnitDetailsStatsSavings value);
}
