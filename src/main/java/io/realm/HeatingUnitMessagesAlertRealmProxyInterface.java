/*
 * Declares accessor pairs for an alert: text and title strings plus a RealmList of alert entries,
 * so one alert groups many timed items under a shared title.
 */
package io.realm;

import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitMessagesAlertItem;

public interface HeatingUnitMessagesAlertRealmProxyInterface {
    public String realmGet$text();
    public void realmSet$text(String value);
    public String realmGet$title();
    public void realmSet$title(String value);
    public RealmList<HeatingUnitMessagesAlertItem> realmGet$items();
    public void realmSet$items(RealmList<HeatingUnitMessagesAlertItem> value);
}
