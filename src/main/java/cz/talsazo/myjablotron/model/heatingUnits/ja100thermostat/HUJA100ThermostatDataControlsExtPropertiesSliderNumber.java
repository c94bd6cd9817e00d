/*
 * Stores the settings of a numeric slider control as a Realm object. These are the min and max
 * limits, the step, the unit, the selected and current values, and one preset value each for the
 * economy, comfort and extracomfort programs. Its realmGet$ and realmSet$ methods implement the
 * Realm proxy interface by reading or writing the matching public field.
 */
package cz.talsazo.myjablotron.model.heatingUnits.ja100thermostat;

import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitDataControlsExtendedProperties;

import io.realm.HUJA100ThermostatDataControlsExtPropertiesSliderNumberRealmProxyInterface;
import io.realm.RealmObject;

/**
 * Implementing HeatingUnitDataControlsExtendedProperties lets an instance be passed to a control's
 * setProperties. That method keeps it only for the CONTROL_SLIDER_NUMBER type, and for other types
 * getProperties returns null.
 */
public class HUJA100ThermostatDataControlsExtPropertiesSliderNumber extends RealmObject implements HeatingUnitDataControlsExtendedProperties,
		HUJA100ThermostatDataControlsExtPropertiesSliderNumberRealmProxyInterface {
	/**
	 * Heating/cooling water setpoint value.
	 */
	public float current_value;

	/**
	 * Maximal user-defined heating water temperature.
	 */
	public float max;

	/**
	 * Minimal user-defined heating water temperature.
	 */
	public float min;

	/**
	 * Set water temperature in comfort program.
	 */
	public float program_comfort_value;

	/**
	 * Set water temperature in economy program.
	 */
	public float program_economy_value;

	/**
	 * Set water temperature in extracomfort program.
	 */
	public float program_extracomfort_value;

	/**
	 * Value adjustment precision.
	 */
	public float step;

	/**
	 * Current water temperature unit.
	 */
	public String units;

	/**
	 * Selected water temperature value.
	 */
	public float value;

	/**
	 * Getters return the raw field, so an instance that was never filled reads 0 for each float
	 * and null for units.
	 */
	@Override
	public float realmGet$current_value() {
		return current_value;
	}

	@Override
	public float realmGet$max() {
		return max;
	}

	@Override
	public float realmGet$min() {
		return min;
	}

	@Override
	public float realmGet$program_comfort_value() {
		return program_comfort_value;
	}

	@Override
	public float realmGet$program_economy_value() {
		return program_economy_value;
	}

	@Override
	public float realmGet$program_extracomfort_value() {
		return program_extracomfort_value;
	}

	@Override
	public float realmGet$step() {
		return step;
	}

	@Override
	public String realmGet$units() {
		return units;
	}

	@Override
	public float realmGet$value() {
		return value;
	}

	/**
	 * Setters store the number as given. Nothing here clamps value or current_value to the
	 * min..max range or rounds it to step, so a caller that needs those limits must apply them.
	 */
	@Override
	public void realmSet$current_value(float current_value) {
		this.current_value = current_value;
	}

	@Override
	public void realmSet$max(float max) {
		this.max = max;
	}

	@Override
	public void realmSet$min(float min) {
		this.min = min;
	}

	@Override
	public void realmSet$program_comfort_value(float program_comfort_value) {
		this.program_comfort_value = program_comfort_value;
	}

	@Override
	public void realmSet$program_economy_value(float program_economy_value) {
		this.program_economy_value = program_economy_value;
	}

	@Override
	public void realmSet$program_extracomfort_value(float program_extracomfort_value) {
		this.program_extracomfort_value = program_extracomfort_value;
	}

	@Override
	public void realmSet$step(float step) {
		this.step = step;
	}

	@Override
	public void realmSet$units(String units) {
		this.units = units;
	}

	@Override
	public void realmSet$value(float value) {
		this.value = value;
	}
}
