/*
 * Realm object of duration settings for a program control: a default value as an int plus the
 * follow_program and run_indefinite flags, each with a plain proxy accessor pair.
 */
package cz.talsazo.myjablotron.model.heatingUnits;

import com.google.gson.annotations.SerializedName;

import io.realm.HeatingUnitDataControlsExtendedPropertiesProgramDurationsRealmProxyInterface;
import io.realm.RealmObject;

public class HeatingUnitDataControlsExtendedPropertiesProgramDurations extends RealmObject implements HeatingUnitDataControlsExtendedPropertiesProgramDurationsRealmProxyInterface {
    /**
     * Maps the JSON key default onto defaultDuration, because default is a reserved Java keyword
     * and cannot name a field.
     */
    @SerializedName("default")
    public int defaultDuration;
    public boolean follow_program;
    public boolean run_indefinite;

    @Override public int realmGet$defaultDuration() { return defaultDuration; }
    @Override public void realmSet$defaultDuration(int value) { defaultDuration = value; }
    @Override public boolean realmGet$follow_program() { return follow_program; }
    @Override public void realmSet$follow_program(boolean value) { follow_program = value; }
    @Override public boolean realmGet$run_indefinite() { return run_indefinite; }
    @Override public void realmSet$run_indefinite(boolean value) { run_indefinite = value; }
}
