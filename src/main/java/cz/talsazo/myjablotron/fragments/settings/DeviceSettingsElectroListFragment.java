/*
 * Lists the electrometer segments of the current device, one entry per loaded row, each opening
 * the electrometer detail screen for its segment. The loader query is keyed by the serverId of the
 * device from DeviceInterface, which the host activity must implement, and onLoadFinished builds
 * the whole screen from the cursor.
 */
package cz.talsazo.myjablotron.fragments.settings;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceScreen;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import cz.talsazo.myjablotron.common.DeviceInterface;
import cz.talsazo.myjablotron.fragments.settings.library.PreferenceFragment;
import cz.talsazo.myjablotron.model.Segment;
import cz.talsazo.myjablotron.provider.SegmentMeta;

import net.jablonet.mobile.R;

public class DeviceSettingsElectroListFragment extends PreferenceFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    private DeviceInterface mDeviceInterface;

    @Override public void onAttach(Activity activity) {
        super.onAttach(activity);
        mDeviceInterface = (DeviceInterface) activity;
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getLoaderManager().initLoader(0, null, this);
    }

    @Override public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return SegmentMeta.getLoader(getActivity(), Segment.SegmentType.electrometer, mDeviceInterface.getDevice().serverId, false);
    }

    @Override public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // An empty result leaves the screen unset.
        if (!data.moveToFirst()) return;
        PreferenceScreen prefScreen = getPrefScreen();

        do {
            Segment segment = SegmentMeta.make(data);
            PreferenceScreen preference = getPrefScreen();
            // The action name is built from the app's package name, and the segment's serverId
            // travels as the "segmentId" extra.
            Intent intent = new Intent(getActivity().getPackageName() + ".action.ELECTROMETERS_DETAIL");
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    .putExtra("segmentId", segment.serverId);
            preference.setIntent(intent);
            preference.setTitle(segment.name);
            preference.setPersistent(false);
            prefScreen.addPreference(preference);
        } while (data.moveToNext());

        setPreferenceScreen(prefScreen);
    }

    @Override public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * Used both for the outer screen and for each row, so all of them share the same layout.
     */
    public PreferenceScreen getPrefScreen() {
        PreferenceScreen preference = getPreferenceManager().createPreferenceScreen(getActivity());
        preference.setLayoutResource(R.layout.ja_preference_screen);
        return preference;
    }


}
