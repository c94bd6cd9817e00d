package cz.talsazo.myjablotron.fragments.settings.notifications;

import android.os.Bundle;

import cz.talsazo.myjablotron.fragments.heatingUnits.hrv.notifications.HeatingUnitDeviceNotificationThermoDetailFragment;

/**
 * Edits or creates a thermometer rule of the selected notification item; the screen is the same
 * as the heating unit's one.
 */
public class DeviceNotificationThermoDetailFragment extends HeatingUnitDeviceNotificationThermoDetailFragment {

    public static DeviceNotificationThermoDetailFragment newInstance(String id) {
        DeviceNotificationThermoDetailFragment fragment = new DeviceNotificationThermoDetailFragment();
        Bundle args = new Bundle();
        args.putString("id", id);
        fragment.setArguments(args);
        return fragment;
    }
}
