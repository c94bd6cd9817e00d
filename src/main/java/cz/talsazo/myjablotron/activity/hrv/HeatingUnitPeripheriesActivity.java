/*
 * Shows a unit's sensors as pages, one per HeatingUnitHRVPeripheryType value, each built from the
 * unit id and that type. Every page is made in onCreate, and no intent creates a fragment.
 */
package cz.talsazo.myjablotron.activity.hrv;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import cz.talsazo.myjablotron.fragments.heatingUnits.hrv.peripheries.HeatingUnitPeripheriesFragment;
import cz.talsazo.myjablotron.model.heatingUnits.hrv.HeatingUnitHRVPeripheryType;

import net.jablonet.mobile.R;

/**
 * Sensors of the ventilation unit, one page per sensor type; a sensor opens its graph.
 */
public class HeatingUnitPeripheriesActivity extends HeatingUnitBaseActivity {

    /**
     * Passes a null type and a zero offset, because the pages here are built from the id alone.
     */
    public static void start(Context context, String deviceId) {
        context.startActivity(intent(context, HeatingUnitPeripheriesActivity.class, deviceId, null, 0));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HeatingUnitHRVPeripheryType[] types = HeatingUnitHRVPeripheryType.values();
        Fragment[] pages = new Fragment[types.length];
        for (int i = 0; i < types.length; i++) {
            pages[i] = HeatingUnitPeripheriesFragment.newInstance(deviceId, types[i]);
        }
        // Titles pair with pages by index, so this array needs one title per periphery type, in
        // the enum's declaration order.
        showPages(pages, new int[]{R.string.devices_hrv_settings_sensor_co2_title,
                R.string.devices_hrv_peripheries_group_senzors_humidity,
                R.string.devices_hrv_peripheries_group_senzors_temperature,
                R.string.devices_hrv_peripheries_group_senzors_analog}, 0);
    }

    @Override
    protected Fragment createFragment(Intent intent) {
        // Returns null for every intent, since all pages come from onCreate.
        return null;
    }
}
