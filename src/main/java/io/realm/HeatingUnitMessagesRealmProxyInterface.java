/*
 * Declares accessor pairs for a device's message block, which bundles three single linked objects:
 * a modal device message, an alert carrying its item list, and a message summary. Each setter
 * replaces one of these links, leaving the other two unchanged.
 */
package io.realm;

import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitDeviceMessage;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitMessagesAlert;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitMessagesSummary;

public interface HeatingUnitMessagesRealmProxyInterface {
    public HeatingUnitDeviceMessage realmGet$modal();
    public void realmSet$modal(HeatingUnitDeviceMessage value);
    public HeatingUnitMessagesAlert realmGet$alert();
    public void realmSet$alert(HeatingUnitMessagesAlert value);
    public HeatingUnitMessagesSummary realmGet$summary();
    public void realmSet$summary(HeatingUnitMessagesSummary value);
}
