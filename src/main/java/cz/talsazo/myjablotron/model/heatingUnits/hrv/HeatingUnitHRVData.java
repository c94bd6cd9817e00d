/*
 * Converts a stored HeatingUnitData into an HRV view: an optional summary wrapper and a map of
 * controls keyed by id. Each stored control's strings become enums through fromString, so
 * unrecognised values take each enum's default.
 */
package cz.talsazo.myjablotron.model.heatingUnits.hrv;

import android.util.Log;

import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitData;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitDataControlsStatus;

import java.util.HashMap;
import java.util.Map;

/**
 * Model for json response
 */
public class HeatingUnitHRVData
{
	public Map<HeatingUnitHRVDataControlsID,HeatingUnitHRVDataControls> controls;
	public HeatingUnitHRVDataSummary                                    summary;

	public HeatingUnitHRVData(HeatingUnitData heatingUnitData)
	{
		Log.e("data", "toString:" + heatingUnitData);

		// With null input both fields stay null; otherwise controls is always a non-null map.
		if(heatingUnitData == null)
		{
			return;
		}

		if(heatingUnitData.realmGet$summary() != null)
		{
			this.summary = new HeatingUnitHRVDataSummary(heatingUnitData.realmGet$summary());
		}

		this.controls = new HashMap<>();

		if(heatingUnitData.realmGet$controls() != null)
		{
			for(int i = 0; i < heatingUnitData.realmGet$controls().size(); i++)
			{
				// type is assigned before setProperties below because setProperties chooses its
				// target field from type.
				HeatingUnitHRVDataControls dataControls = new HeatingUnitHRVDataControls();
				dataControls.id = HeatingUnitHRVDataControlsID.fromString(heatingUnitData.realmGet$controls().get(i).realmGet$id());
				dataControls.message = heatingUnitData.realmGet$controls().get(i).realmGet$message();
				dataControls.circuits = heatingUnitData.realmGet$controls().get(i).realmGet$circuits();
				dataControls.status = HeatingUnitDataControlsStatus.fromString(heatingUnitData.realmGet$controls().get(i).realmGet$status());
				dataControls.title = heatingUnitData.realmGet$controls().get(i).realmGet$title();
				dataControls.type = HeatingUnitHRVDataControlsType.fromString(heatingUnitData.realmGet$controls().get(i).getType().toString());
				dataControls.setProperties(heatingUnitData.realmGet$controls().get(i).getProperties());

				// A later control with the same id replaces an earlier one, and every id that
				// fromString maps to its fallback MODE_SCHEDULED shares that key.
				this.controls.put(dataControls.id, dataControls);
			}
		}
	}
}
