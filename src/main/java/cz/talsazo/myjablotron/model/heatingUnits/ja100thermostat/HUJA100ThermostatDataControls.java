package cz.talsazo.myjablotron.model.heatingUnits.ja100thermostat;

import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitDataControlsCircuits;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitDataControlsExtendedProperties;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitDataControlsStatus;

/**
 * Single control.
 */
public class HUJA100ThermostatDataControls {
	public HUJA100ThermostatDataControlsID id;
	public String message;
	public HeatingUnitDataControlsCircuits circuits;
	public HeatingUnitDataControlsStatus status;
	public String title;
	public HUJA100ThermostatDataControlsType type;
	/**
	 * The only place extended properties are kept; other control types have none.
	 */
	private HeatingUnitDataControlsExtendedProperties extended_properties_type_slider_number;

	/**
	 * Get optional extended properties by type of this control.
	 * @return extended properties bundle.
     */
	public HeatingUnitDataControlsExtendedProperties getProperties() {
		// A null or non-slider type gives null, even if properties were offered earlier.
		if (type == null)
			return (null);
		switch (type) {
			case CONTROL_SLIDER_NUMBER:
				return (extended_properties_type_slider_number);
			default:
				return (null);
		}
	}

	/**
	 * Set optional extended properties by type of this control.
	 * @param properties extended properties bundle, kept only for slider controls.
     */
	public void setProperties(HeatingUnitDataControlsExtendedProperties properties) {
		// Properties for any non-slider type are dropped, so set type first. A later call replaces
		// the stored bundle.
		if (type == null)
			return;
		switch (type) {
			case CONTROL_SLIDER_NUMBER:
				extended_properties_type_slider_number = properties;
				return;
		}
	}
}
