/*
 * Shows one sound chooser for each non-section item of the notification page selected in the host
 * activity, and writes the chosen sounds back into those items. The activity is cast to
 * NotificationInterface in onAttach, the page is fetched in onCreate, and onActivityCreated sets
 * the title and builds the screen. getChanges copies each chooser's value into item.sound and
 * returns the page with setSelectedNotificationPage.
 */
package cz.talsazo.myjablotron.fragments.settings.notifications;

import android.app.Activity;
import android.os.Bundle;
import android.preference.Preference;
import android.support.v7.app.AppCompatActivity;

import cz.talsazo.myjablotron.common.DeviceInterface;
import cz.talsazo.myjablotron.fragments.settings.library.ConfirmationFragment;
import cz.talsazo.myjablotron.model.notifications.NotificationItem;
import cz.talsazo.myjablotron.model.notifications.NotificationPage;
import cz.talsazo.myjablotron.view.preferences.PreviewSoundListPreference;

import java.util.Map;

import net.jablonet.mobile.R;

public class DeviceNotificationDetailSoundFragment extends ConfirmationFragment
{

    private NotificationPage mNotificationPage;
    private DeviceInterface.NotificationInterface mNotificationInterface;

    public static DeviceNotificationDetailSoundFragment newInstance()
    {
        DeviceNotificationDetailSoundFragment fragment = new DeviceNotificationDetailSoundFragment();

        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // The activity must implement NotificationInterface, or this cast throws
        // ClassCastException.
        mNotificationInterface = (DeviceInterface.NotificationInterface) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mNotificationPage = mNotificationInterface.getSelectedPage();
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.sets_notif_push_notif_sound);
        makeNotificationScreen();
    }

    private void makeNotificationScreen()
    {
        setPreferenceScreen(getPreferenceManager().createPreferenceScreen(getActivity()));

        // A null page or a null items map leaves the screen empty.
        if ((mNotificationPage != null) && (mNotificationPage.items != null))
        {
            for (NotificationItem item : mNotificationPage.items.values())
            {
                // Section items get no chooser, so getChanges finds no preference for them and
                // leaves their sound unchanged.
                if (item.type != NotificationItem.ItemType.section)
                {
                    PreviewSoundListPreference preference = new PreviewSoundListPreference(getActivity());
                    preference.setTitle(item.title);
                    preference.setDialogTitle(item.title);
                    // Names and values come from two parallel resource arrays. The value at a
                    // given position is stored when the name at the same position is chosen.
                    preference.setEntries(R.array.notification_sounds_names);
                    preference.setEntryValues(R.array.notification_sounds_values);
                    // A null sound, or a sound that matches no entry of
                    // notification_sounds_values, is shown as "system".
                    preference.setValue(isDefaultValue(item.sound) ? "system" : item.sound);
                    // The hashmapId key lets getChanges find each item's chooser. Because the
                    // preference is not persistent, nothing is written to shared preferences.
                    preference.setKey(item.hashmapId);
                    preference.setPersistent(false);
                    getPreferenceScreen().addPreference(preference);
                }

            }
        }
    }

    public boolean isDefaultValue(String sound)
    {
        // Returns false only for an exact, case-sensitive match with an entry of
        // notification_sounds_values; null and unknown sounds count as default.
        if (sound == null) return true;
        String[] soundArray = getResources().getStringArray(R.array.notification_sounds_values);

        for (String soundValue: soundArray)
            if (soundValue.equals(sound)) return false;

        return true;
    }

    @Override
	public boolean shouldPresentConfirmationDialog() { return false; }

    @Override
    public Map.Entry<Object, String> getChanges()
    {
        if ((mNotificationPage != null) && (mNotificationPage.items != null))
        {
            for (NotificationItem item : mNotificationPage.items.values())
            {
                Preference pref = findPreference(item.hashmapId);
                // Every item that has a chooser takes the chooser's current value, even if the
                // user changed nothing. This includes "system" when the default was shown.
                if (pref != null) item.sound = ((PreviewSoundListPreference)pref).getValue();
            }
            mNotificationInterface.setSelectedNotificationPage(mNotificationPage);
        }
        return null;
    }

    @Override
	public boolean hasChanges() { return true; }

    @Override
	public boolean shouldStopBack() { return false; }
}
