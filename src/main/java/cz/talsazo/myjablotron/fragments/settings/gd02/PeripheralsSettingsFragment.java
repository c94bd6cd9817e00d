/*
 * Lists the connected peripheral types that have stored settings: thermometer, thermostat and
 * counter. Each appears only when its count is above zero, titled with the first segment name of
 * that type. Tapping an entry launches the intent action formed from the app's package name plus a
 * fixed suffix, so only activities declaring that exact action can handle it. The screen is built
 * once in onCreate and the title is set in onActivityCreated. This fragment never reports changes,
 * so it neither blocks back navigation nor asks for confirmation.
 */
package cz.talsazo.myjablotron.fragments.settings.gd02;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceScreen;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import cz.talsazo.myjablotron.fragments.settings.library.ConfirmationFragment;
import cz.talsazo.myjablotron.model.Segment;
import cz.talsazo.myjablotron.provider.SegmentMeta;
import cz.talsazo.myjablotron.provider.SettingsCounterMeta;
import cz.talsazo.myjablotron.provider.SettingsThermometerMeta;
import cz.talsazo.myjablotron.provider.SettingsThermostatMeta;

import java.util.Map;

import net.jablonet.mobile.R;

public class PeripheralsSettingsFragment extends ConfirmationFragment {

    private PreferenceScreen preferenceScreen;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setTitle(R.string.sets_device_gd02_connected_peripheries);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The entries are read once here, so counts that change later are not reflected until the
        // fragment is recreated.
        setupPreferenceScreen();
    }

    // one entry per peripheral type that has stored settings
    private void setupPreferenceScreen() {
        preferenceScreen = getPreferenceManager().createPreferenceScreen(getActivity());
        setPreferenceScreen(preferenceScreen);
        // Stops if no screen is attached, before any entries are added.
        if (getPreferenceScreen() == null) {
            return;
        }

        int count = SettingsThermometerMeta.getCount();
        if (count > 0) {
            String title = SegmentMeta.getFirstSegmentName(Segment.SegmentType.thermometer);

            PreferenceScreen prePref = getPreferenceManager().createPreferenceScreen(getActivity());
            // FLAG_ACTIVITY_SINGLE_TOP reuses the target activity when it is already on top,
            // instead of stacking a second copy.
            prePref.setIntent(new Intent(getActivity().getPackageName() + ".action.THERMOMETER_SETTINGS").addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
            prePref.setTitle(title);

            preferenceScreen.addPreference(prePref);
        }

        count = SettingsThermostatMeta.getCount();
        if (count > 0) {
            String title = SegmentMeta.getFirstSegmentName(Segment.SegmentType.thermostat);

            PreferenceScreen prePref = getPreferenceManager().createPreferenceScreen(getActivity());
            prePref.setIntent(new Intent(getActivity().getPackageName() + ".action.THERMOSTAT_SETTINGS").addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
            prePref.setTitle(title);

            preferenceScreen.addPreference(prePref);
        }

        count = SettingsCounterMeta.getCount();
        if (count > 0) {
            String title = SegmentMeta.getFirstSegmentName(Segment.SegmentType.counter);

            PreferenceScreen prePref = getPreferenceManager().createPreferenceScreen(getActivity());
            prePref.setTitle(title);
            prePref.setIntent(new Intent(getActivity().getPackageName() + ".action.COUNTER_SETTINGS").addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));

            preferenceScreen.addPreference(prePref);
        }
    }

    @Override
    public boolean shouldStopBack() {
        return false;
    }

    @Override
    public boolean shouldPresentConfirmationDialog() {
        return false;
    }

    /**
     * Consistent with getChanges returning null: this screen has nothing to save.
     */
    @Override
    public boolean hasChanges() {
        return false;
    }

    @Override
    public Map.Entry<Object, String> getChanges() {
        return null;
    }
}
