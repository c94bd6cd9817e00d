/*
 * Declares accessors for summary figures: two Boolean servo flags, four int totals, three
 * RealmList<RealmInt> series, and seven unit strings, one for each figure.
 */
package io.realm;

import cz.talsazo.myjablotron.model.heatingUnits.RealmInt;

public interface HeatingUnitSummaryRealmProxyInterface {
    /**
     * Uses the boxed Boolean, unlike every other flag in these interfaces, so null is a possible
     * value besides true and false.
     */
    public Boolean realmGet$current_servo_bypass();
    public void realmSet$current_servo_bypass(Boolean value);
    public Boolean realmGet$current_servo_drying();
    public void realmSet$current_servo_drying(Boolean value);
    /**
     * Each of these four ints has a matching _units string further down that names its unit.
     */
    public int realmGet$heating_recovered_current();
    public void realmSet$heating_recovered_current(int value);
    public int realmGet$temperature_adjustments_consumption();
    public void realmSet$temperature_adjustments_consumption(int value);
    public int realmGet$device_consumption();
    public void realmSet$device_consumption(int value);
    public int realmGet$filter_health();
    public void realmSet$filter_health(int value);
    /**
     * These three lists hold RealmInt elements, and each list has its own _units string as well.
     */
    public RealmList<RealmInt> realmGet$airflow();
    public void realmSet$airflow(RealmList<RealmInt> value);
    public RealmList<RealmInt> realmGet$fan_performance_ratio();
    public void realmSet$fan_performance_ratio(RealmList<RealmInt> value);
    public RealmList<RealmInt> realmGet$fan_performance_overpressure_ratio();
    public void realmSet$fan_performance_overpressure_ratio(RealmList<RealmInt> value);
    /**
     * Units are stored apart from the numbers, so reading a figure needs both the value and its
     * _units field.
     */
    public String realmGet$airflow_units();
    public void realmSet$airflow_units(String value);
    public String realmGet$fan_performance_ratio_units();
    public void realmSet$fan_performance_ratio_units(String value);
    public String realmGet$fan_performance_overpressure_ratio_units();
    public void realmSet$fan_performance_overpressure_ratio_units(String value);
    public String realmGet$heating_recovered_current_units();
    public void realmSet$heating_recovered_current_units(String value);
    public String realmGet$temperature_adjustments_consumption_units();
    public void realmSet$temperature_adjustments_consumption_units(String value);
    public String realmGet$device_consumption_units();
    public void realmSet$device_consumption_units(String value);
    public String realmGet$filter_health_units();
    public void realmSet$filter_health_units(String value);
}
