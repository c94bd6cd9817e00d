/*
 * Turns a stored HeatingUnitData record into the thermostat view model: a typed summary plus a map
 * of controls keyed by their parsed id. A null record leaves both fields null. Any other record
 * always yields a map, which is empty when it has no controls.
 */
package cz.talsazo.myjablotron.model.heatingUnits.ja100thermostat;

import android.util.Log;

import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitData;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitDataControlsStatus;

import java.util.HashMap;
import java.util.Map;

public class HUJA100ThermostatData {
	public HUJA100ThermostatDataSummary summary;
	public Map<HUJA100ThermostatDataControlsID, HUJA100ThermostatDataControls> controls;

	public HUJA100ThermostatData(HeatingUnitData data) {
		Log.e("data", "toString:" + data);
		if (data == null) {
			return;
		}
		if (data.realmGet$summary() != null) {
			summary = new HUJA100ThermostatDataSummary(data.realmGet$summary());
		}

		controls = new HashMap<>();
		if (data.realmGet$controls() != null) {
			for (int i = 0; i < data.realmGet$controls().size(); i++) {
				HUJA100ThermostatDataControls control = new HUJA100ThermostatDataControls();
				// Ids that fromString cannot resolve become MODE_SCHEDULED, and put replaces any
				// earlier entry with the same key, so only the last such control is kept.
				control.id = HUJA100ThermostatDataControlsID.fromString(data.realmGet$controls().get(i).realmGet$id());
				control.message = data.realmGet$controls().get(i).realmGet$message();
				control.circuits = data.realmGet$controls().get(i).realmGet$circuits();
				control.status = HeatingUnitDataControlsStatus.fromString(data.realmGet$controls().get(i).realmGet$status());
				control.title = data.realmGet$controls().get(i).realmGet$title();
				// The type must be set before setProperties, which keeps the bundle only when the
				// type is CONTROL_SLIDER_NUMBER.
				control.type = HUJA100ThermostatDataControlsType.fromString(data.realmGet$controls().get(i).getType().toString());
				control.setProperties(data.realmGet$controls().get(i).getProperties());
				controls.put(control.id, control);
			}
		}
	}
}
