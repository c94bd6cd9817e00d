/*
 * Builds the TP207 view of a unit's data, in the constructor, from the stored HeatingUnitData.
 * Summary strings are mapped to enums. Each stored control is copied into a
 * HeatingUnitTP207DataControls keyed by its id. A control's type is assigned before its
 * properties, because setProperties chooses where to store them by type.
 */
package cz.talsazo.myjablotron.model.heatingUnits.tp207;

import android.util.Log;

import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitData;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitDataControls;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitDataControlsStatus;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitTP207DataControlsID;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitTP207DataControlsType;

import java.util.HashMap;
import java.util.Map;

public class HeatingUnitTP207Data {
    public Map<HeatingUnitTP207DataControlsID, HeatingUnitTP207DataControls> controls;
    public HeatingUnitTP207DataSummary summary;

    public HeatingUnitTP207Data(HeatingUnitData data) {
        Log.e("data", "toString:" + data);

        // With null input, both controls and summary stay null.
        if (data == null) {
            return;
        }

        // Without a stored summary, summary stays null but controls is still built.
        if (data.realmGet$summary() != null) {
            this.summary = new HeatingUnitTP207DataSummary();
            this.summary.program_time_ends = data.realmGet$summary().realmGet$program_time_ends();
            this.summary.mode = HeatingUnitTP207DataSummaryMode.fromString(data.realmGet$summary().realmGet$mode());
            this.summary.program = HeatingUnitTP207DataSummaryProgram.fromString(data.realmGet$summary().realmGet$program());
            this.summary.program_scheduled_next = HeatingUnitTP207DataSummaryProgram.fromString(data.realmGet$summary().realmGet$program_scheduled_next());
            this.summary.temperature_mode = HeatingUnitTP207DataSummaryTemperatureMode.fromString(data.realmGet$summary().realmGet$temperature_mode());
            this.summary.program_connected_to_alarm_system = data.realmGet$summary().realmGet$program_connected_to_alarm_system();
        }

        // Created before the loop, so non-null input always yields a map, which is empty when
        // there are no stored controls.
        this.controls = new HashMap<>();

        if (data.realmGet$controls() != null) for (int i = 0; i < data.realmGet$controls().size(); i++) {
            HeatingUnitTP207DataControls control = new HeatingUnitTP207DataControls();

            control.id = HeatingUnitTP207DataControlsID.fromString(data.realmGet$controls().get(i).realmGet$id());

            control.message = data.realmGet$controls().get(i).realmGet$message();
            control.circuits = data.realmGet$controls().get(i).realmGet$circuits();

            control.status = HeatingUnitDataControlsStatus.fromString(data.realmGet$controls().get(i).realmGet$status());

            control.title = data.realmGet$controls().get(i).realmGet$title();

            // The type comes from the text of the stored control's type. It must be set before the
            // next line, because setProperties stores nothing while type is null.
            control.type = HeatingUnitTP207DataControlsType.fromString(data.realmGet$controls().get(i).getType().toString());
            control.setProperties(data.realmGet$controls().get(i).getProperties());

            // Controls with equal ids overwrite each other. For example, two stored entries that
            // map to the same id leave only the later one in the map.
            this.controls.put(control.id, control);
        }
    }
}
