/*
 * Shows one sound picker for each non-section item of the notification page that the hosting
 * activity has selected. The page comes from the activity's NotificationInterface in onCreate, and
 * the screen is built in onActivityCreated. The chosen sounds are written back into the items in
 * getChanges, and the page is then handed back to the interface.
 */
package cz.talsazo.myjablotron.fragments.heatingUnits.hrv.notifications;

import android.app.Activity;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.support.v7.app.AppCompatActivity;

import cz.talsazo.myjablotron.common.DeviceInterface;
import cz.talsazo.myjablotron.fragments.settings.library.ConfirmationFragment;
import cz.talsazo.myjablotron.model.notifications.NotificationItem;
import cz.talsazo.myjablotron.model.notifications.NotificationPage;
import cz.talsazo.myjablotron.view.preferences.PreviewSoundListPreference;

import java.util.Map;

import net.jablonet.mobile.R;

public class HeatingUnitDeviceNotificationDetailSoundFragment extends ConfirmationFragment {

    /**
     * Page object from the interface; getChanges edits its items directly.
     */
    private NotificationPage mNotificationPage;
    private DeviceInterface.NotificationInterface mNotificationInterface;


    /**
     * Takes no arguments; all data comes from the hosting activity.
     */
    public static HeatingUnitDeviceNotificationDetailSoundFragment newInstance() {

        Bundle bundle = new Bundle();

        HeatingUnitDeviceNotificationDetailSoundFragment f = new HeatingUnitDeviceNotificationDetailSoundFragment();
        f.setArguments(bundle);

        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Set here, before onCreate reads the page through it, so the activity must implement
        // NotificationInterface.
        mNotificationInterface = (DeviceInterface.NotificationInterface) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mNotificationPage = mNotificationInterface.getSelectedPage();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.sets_notif_push_notif_sound);

        makeNotificationScreen();
    }

    private void makeNotificationScreen() {

        PreferenceScreen mPreferenceScreen = getPreferenceManager().createPreferenceScreen(getActivity());
        setPreferenceScreen(mPreferenceScreen);

        // The empty screen is already in place, so a missing page or item map shows an empty list
        // instead of failing.
        if(mNotificationPage == null || mNotificationPage.items == null)
            return;

        for (NotificationItem item : mNotificationPage.items.values()) {

            // Sections carry no sound of their own
            if(item.type != NotificationItem.ItemType.section) {

                PreviewSoundListPreference soundPreference = new PreviewSoundListPreference(getActivity());

                soundPreference.setTitle(item.title);
                soundPreference.setDialogTitle(item.title);

                // Names and values are matched by index, so both arrays must list the sounds in
                // the same order.
                soundPreference.setEntries(R.array.notification_sounds_names);
                soundPreference.setEntryValues(R.array.notification_sounds_values);

                // A null sound, or one that is not among the listed values, is shown as the
                // "system" entry.
                soundPreference.setValue(isDefaultValue(item.sound) ? "system" : item.sound);

                // The hashmapId key lets getChanges find this picker again for the same item.
                soundPreference.setKey(item.hashmapId);

                // Not persistent, so a selection is never written to shared preferences and lives
                // only in this screen.
                soundPreference.setPersistent(false);

                getPreferenceScreen().addPreference(soundPreference);
            }
        }
    }

    @Override
    public boolean hasChanges() {
        // Reports changes every time, without comparing any values.
        return true;
    }

    /**
     * Returns true for null or for any value not found in the sound values array, and false only
     * on an exact match.
     */
    public boolean isDefaultValue(String value) {

        if(value == null) {
            return true;
        } else {

            String[] defaultSounds = getResources().getStringArray(R.array.notification_sounds_values);

            for (String s : defaultSounds) {

                if(s.equals(value))
                    return false;
            }

            return true;
        }
    }

    @Override
    public Map.Entry<Object, String> getChanges() {

        if(mNotificationPage != null && mNotificationPage.items != null) {

            for (NotificationItem item : mNotificationPage.items.values()) {


                Preference p = findPreference(item.hashmapId);

                if(p != null) {

                    PreviewSoundListPreference sound = (PreviewSoundListPreference) p;
                    // Sections have no picker and keep their sound; any other item takes the
                    // picker's value, so an item whose sound was null is saved as "system" even if
                    // the user changed nothing.
                    item.sound = sound.getValue();
                }
            }

            // Hands the edited page back to the interface; the method returns null on every path.
            mNotificationInterface.setSelectedNotificationPage(mNotificationPage);
            return null;
        }

        return null;
    }

    @Override
    public boolean shouldStopBack() {
        return false;
    }

    @Override
    public boolean shouldPresentConfirmationDialog() {
        return false;
    }
}
