/*
 * Declares Realm accessor pairs for a summary: String fields for mode, program, next scheduled
 * program, message title and text, air circulation, temperature mode and humidity mode, plus one
 * boolean and one int.
 */
package io.realm;

public interface HeatingUnitDataSummaryRealmProxyInterface {
    public String realmGet$mode();
    public void realmSet$mode(String value);
    public String realmGet$program();
    public void realmSet$program(String value);
    public boolean realmGet$program_connected_to_alarm_system();
    public void realmSet$program_connected_to_alarm_system(boolean value);
    public String realmGet$program_scheduled_next();
    public void realmSet$program_scheduled_next(String value);
    /**
     * Because program_time_ends is a primitive int, it is never null.
     */
    public int realmGet$program_time_ends();
    public void realmSet$program_time_ends(int value);
    public String realmGet$message_title();
    public void realmSet$message_title(String value);
    public String realmGet$message_text();
    public void realmSet$message_text(String value);
    public String realmGet$air_circulation();
    public void realmSet$air_circulation(String value);
    public String realmGet$temperature_mode();
    public void realmSet$temperature_mode(String value);
    public String realmGet$humidity_mode();
    public void realmSet$humidity_mode(String value);
}
