/*
 * Opens the event history screen of one unit. start builds the launch intent from the unit's id,
 * type and zone offset, and createFragment turns that launch intent into the events fragment.
 */
package cz.talsazo.myjablotron.activity.hrv;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import cz.talsazo.myjablotron.fragments.heatingUnits.hrv.history.HeatingUnitEventsFragment;

/**
 * Event history of the ventilation unit.
 */
public class HeatingUnitHistoryActivity extends HeatingUnitBaseActivity {

    public static void start(Activity activity, int deviceId, String deviceType, int deviceZoneOffset) {
        activity.startActivity(intent(activity, HeatingUnitHistoryActivity.class, String.valueOf(deviceId), deviceType, deviceZoneOffset));
    }

    @Override
    protected Fragment createFragment(Intent intent) {
        // Only the launch intent gets a fragment, and any other intent delivered later yields
        // null. The id is kept as text and parsed back to an int for the fragment.
        return intent == getIntent()
                ? HeatingUnitEventsFragment.newInstance(Integer.parseInt(deviceId), deviceType, deviceZoneOffset) : null;
    }
}
