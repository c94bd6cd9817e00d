/*
 * Persists a heating unit's summary readings in Realm: airflow and fan-performance series, filter
 * health, consumption and recovered heat, each paired with a units string. The class extends
 * RealmObject and implements HeatingUnitSummaryRealmProxyInterface, whose realmGet$/realmSet$
 * methods read and write the public fields directly. The constructor seeds the four single int
 * readings with Integer.MIN_VALUE, so code reading them can tell a value never filled in from a
 * real zero.
 */
package cz.talsazo.myjablotron.model.heatingUnits;

import io.realm.RealmList;
import io.realm.HeatingUnitSummaryRealmProxyInterface;
import io.realm.RealmObject;

public class HeatingUnitSummary extends RealmObject implements HeatingUnitSummaryRealmProxyInterface {

    /**
     * Series values sit in RealmInt wrappers, one per element; read each one through
     * RealmInt.value().
     */
    public RealmList<RealmInt> airflow;

    /**
     * Unit label for airflow; each *_units string describes the quantity declared just before it.
     */
    public String airflow_units;

    /**
     * Boolean wrapper rather than boolean, so null can stand for a state that was not reported.
     */
    public Boolean current_servo_bypass;

    public Boolean current_servo_drying;

    /**
     * Single readings are plain int and start at Integer.MIN_VALUE (see the constructor) instead
     * of 0.
     */
    public int device_consumption;

    public String device_consumption_units;

    /**
     * Overpressure ratio series, kept separate from fan_performance_ratio and given its own units.
     */
    public RealmList<RealmInt> fan_performance_overpressure_ratio;

    public String fan_performance_overpressure_ratio_units;

    public RealmList<RealmInt> fan_performance_ratio;

    public String fan_performance_ratio_units;

    public int filter_health;

    public String filter_health_units;

    public int heating_recovered_current;

    public String heating_recovered_current_units;

    public int temperature_adjustments_consumption;

    public String temperature_adjustments_consumption_units;

    /**
     * Integer.MIN_VALUE is -2147483648, so a check such as filter_health == Integer.MIN_VALUE
     * tells that no reading was stored, while 0 remains a valid reading. The list fields, unit
     * strings and Boolean flags are left null.
     */
    public HeatingUnitSummary() {
        this.filter_health = Integer.MIN_VALUE;
        this.device_consumption = Integer.MIN_VALUE;
        this.temperature_adjustments_consumption = Integer.MIN_VALUE;
        this.heating_recovered_current = Integer.MIN_VALUE;
    }

    /**
     * Accessor pairs for the proxy interface: each getter returns its field and each setter
     * assigns it with no checks, so MIN_VALUE sentinels and null lists pass through unchanged.
     */
    @Override public Boolean realmGet$current_servo_bypass() { return current_servo_bypass; }
    @Override public void realmSet$current_servo_bypass(Boolean value) { current_servo_bypass = value; }
    @Override public Boolean realmGet$current_servo_drying() { return current_servo_drying; }
    @Override public void realmSet$current_servo_drying(Boolean value) { current_servo_drying = value; }
    @Override public int realmGet$heating_recovered_current() { return heating_recovered_current; }
    @Override public void realmSet$heating_recovered_current(int value) { heating_recovered_current = value; }
    @Override public int realmGet$temperature_adjustments_consumption() { return temperature_adjustments_consumption; }
    @Override public void realmSet$temperature_adjustments_consumption(int value) { temperature_adjustments_consumption = value; }
    @Override public int realmGet$device_consumption() { return device_consumption; }
    @Override public void realmSet$device_consumption(int value) { device_consumption = value; }
    @Override public int realmGet$filter_health() { return filter_health; }
    @Override public void realmSet$filter_health(int value) { filter_health = value; }
    /**
     * List setters store the given RealmList reference itself rather than copying its elements.
     */
    @Override public RealmList<RealmInt> realmGet$airflow() { return airflow; }
    @Override public void realmSet$airflow(RealmList<RealmInt> value) { airflow = value; }
    @Override public RealmList<RealmInt> realmGet$fan_performance_ratio() { return fan_performance_ratio; }
    @Override public void realmSet$fan_performance_ratio(RealmList<RealmInt> value) { fan_performance_ratio = value; }
    @Override public RealmList<RealmInt> realmGet$fan_performance_overpressure_ratio() { return fan_performance_overpressure_ratio; }
    @Override public void realmSet$fan_performance_overpressure_ratio(RealmList<RealmInt> value) { fan_performance_overpressure_ratio = value; }
    @Override public String realmGet$airflow_units() { return airflow_units; }
    @Override public void realmSet$airflow_units(String value) { airflow_units = value; }
    @Override public String realmGet$fan_performance_ratio_units() { return fan_performance_ratio_units; }
    @Override public void realmSet$fan_performance_ratio_units(String value) { fan_performance_ratio_units = value; }
    @Override public String realmGet$fan_performance_overpressure_ratio_units() { return fan_performance_overpressure_ratio_units; }
    @Override public void realmSet$fan_performance_overpressure_ratio_units(String value) { fan_performance_overpressure_ratio_units = value; }
    @Override public String realmGet$heating_recovered_current_units() { return heating_recovered_current_units; }
    @Override public void realmSet$heating_recovered_current_units(String value) { heating_recovered_current_units = value; }
    @Override public String realmGet$temperature_adjustments_consumption_units() { return temperature_adjustments_consumption_units; }
    @Override public void realmSet$temperature_adjustments_consumption_units(String value) { temperature_adjustments_consumption_units = value; }
    @Override public String realmGet$device_consumption_units() { return device_consumption_units; }
    @Override public void realmSet$device_consumption_units(String value) { device_consumption_units = value; }
    @Override public String realmGet$filter_health_units() { return filter_health_units; }
    @Override public void realmSet$filter_health_units(String value) { filter_health_units = value; }
}
