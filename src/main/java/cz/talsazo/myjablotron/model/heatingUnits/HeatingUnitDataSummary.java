/*
 * Holds a flat summary of a heating unit's current state as a Realm object: nine text or flag
 * fields and one integer, each with a matching realmGet$/realmSet$ pair from the Realm proxy
 * interface. These accessors only read or write the public field. On an instance managed by Realm,
 * the generated proxy subclass overrides them so values come from the database instead. Other code
 * should therefore go through these methods rather than the fields.
 */
package cz.talsazo.myjablotron.model.heatingUnits;

import io.realm.HeatingUnitDataSummaryRealmProxyInterface;
import io.realm.RealmObject;

/**
 * Zusammenfassung der Daten des Heizgeräts.
 */
public class HeatingUnitDataSummary extends RealmObject implements HeatingUnitDataSummaryRealmProxyInterface {
    public String air_circulation;
    public String humidity_mode;
    public String message_text;
    public String message_title;
    public String mode;
    public String program;
    /**
     * A primitive boolean, so a value that was never set reads as false and cannot be told apart
     * from an explicit false.
     */
    public boolean program_connected_to_alarm_system;
    public String program_scheduled_next;
    /**
     * Stored as an int, so only 32-bit values fit, and an unset field reads as zero.
     */
    public int program_time_ends;
    public String temperature_mode;

    @Override
    public String realmGet$air_circulation() {
        return air_circulation;
    }

    @Override
    public String realmGet$humidity_mode() {
        return humidity_mode;
    }

    @Override
    public String realmGet$message_text() {
        return message_text;
    }

    @Override
    public String realmGet$message_title() {
        return message_title;
    }

    @Override
    public String realmGet$mode() {
        return mode;
    }

    @Override
    public String realmGet$program() {
        return program;
    }

    @Override
    public boolean realmGet$program_connected_to_alarm_system() {
        return program_connected_to_alarm_system;
    }

    @Override
    public String realmGet$program_scheduled_next() {
        return program_scheduled_next;
    }

    @Override
    public int realmGet$program_time_ends() {
        return program_time_ends;
    }

    @Override
    public String realmGet$temperature_mode() {
        return temperature_mode;
    }

    @Override
    public void realmSet$air_circulation(String value) {
        air_circulation = value;
    }

    @Override
    public void realmSet$humidity_mode(String value) {
        humidity_mode = value;
    }

    @Override
    public void realmSet$message_text(String value) {
        message_text = value;
    }

    @Override
    public void realmSet$message_title(String value) {
        message_title = value;
    }

    @Override
    public void realmSet$mode(String value) {
        mode = value;
    }

    @Override
    public void realmSet$program(String value) {
        program = value;
    }

    @Override
    public void realmSet$program_connected_to_alarm_system(boolean value) {
        program_connected_to_alarm_system = value;
    }

    @Override
    public void realmSet$program_scheduled_next(String value) {
        program_scheduled_next = value;
    }

    @Override
    public void realmSet$program_time_ends(int value) {
        program_time_ends = value;
    }

    @Override
    public void realmSet$temperature_mode(String value) {
        temperature_mode = value;
    }
}
