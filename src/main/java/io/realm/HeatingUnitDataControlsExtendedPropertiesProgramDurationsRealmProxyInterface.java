/*
 * Declares Realm accessor pairs for program duration settings: an int default duration and two
 * boolean flags, follow_program and run_indefinite.
 */
package io.realm;

public interface HeatingUnitDataControlsExtendedPropertiesProgramDurationsRealmProxyInterface {
    /**
     * Because this is a primitive int, the duration can never be stored as null.
     */
    public int realmGet$defaultDuration();
    public void realmSet$defaultDuration(int value);
    public boolean realmGet$follow_program();
    public void realmSet$follow_program(boolean value);
    public boolean realmGet$run_indefinite();
    public void realmSet$run_indefinite(boolean value);
}
