/*
 * Converts a ThermometerDefaults into a map of controls keyed by control ID. Each source control
 * is copied into a new, unmanaged ThermometerDefaultsControls.
 */
package cz.talsazo.myjablotron.model.heatingUnits.ja100thermometer;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class HUJA100ThermometerDefaults
{
    public Map<ThermometerDefaultsControlsID, ThermometerDefaultsControls> controls;

    public HUJA100ThermometerDefaults(ThermometerDefaults defaults)
    {
        Log.e("data", "toString:" + defaults);

        if (defaults == null)
        {
            // A null input leaves controls null, while an input without a control list yields an
            // empty map.
            return;
        }

        controls = new HashMap<>();
        if (defaults.realmGet$controls() != null)
        {
            for (int i = 0; i < defaults.realmGet$controls().size(); i++)
            {
                ThermometerDefaultsControls control = new ThermometerDefaultsControls();
                control.realmSet$id(ThermometerDefaultsControlsID.fromString(defaults.realmGet$controls().get(i).realmGet$id()).toString());
                // Type must be set before setProperties is called, because setProperties discards
                // the properties while type is null.
                control.realmSet$type(defaults.realmGet$controls().get(i).realmGet$type());
                control.setProperties(defaults.realmGet$controls().get(i).getProperties());
                // ThermometerDefaultsControlsID has one constant and fromString falls back to it,
                // so every control is stored under CONTROL_TEMPERATURE and a later control
                // replaces an earlier one. The stored id is the enum name from toString,
                // CONTROL_TEMPERATURE, not the wire string.
                controls.put(ThermometerDefaultsControlsID.fromString(control.realmGet$id()), control);
            }
        }
    }
}
