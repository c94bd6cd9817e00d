package cz.talsazo.myjablotron.model.heatingUnits;

import io.realm.RealmList;
import io.realm.RealmObject;

public class HeatingUnitSummary extends RealmObject {

    public RealmList<RealmInt> airflow;

    public String airflow_units;

    public Boolean current_servo_bypass;

    public Boolean current_servo_drying;

    public int device_consumption;

    public String device_consumption_units;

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
     * Integer.MIN_VALUE marks an int that was never set, because int fields cannot be null. Gson
     * keeps it when the JSON omits the field.
     */
    public HeatingUnitSummary() {
        this.filter_health = Integer.MIN_VALUE;
        this.device_consumption = Integer.MIN_VALUE;
        this.temperature_adjustments_consumption = Integer.MIN_VALUE;
        this.heating_recovered_current = Integer.MIN_VALUE;
    }
}
