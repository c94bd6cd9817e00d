package cz.talsazo.myjablotron.fragments.settings.ja100;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceScreen;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;

import cz.talsazo.myjablotron.common.DeviceInterface;
import cz.talsazo.myjablotron.fragments.settings.library.PreferenceFragment;
import cz.talsazo.myjablotron.model.SettingsJa100Thermostat;
import cz.talsazo.myjablotron.provider.SettingsJa100ThermostatMeta;

import io.realm.Realm;

import net.jablonet.mobile.R;

/**
 * Shows one sub-screen per thermostat row that the loader returns. Tapping a row opens the ja100
 * thermostat settings action for that thermostat.
 */
public class Ja100ThermostatSettingsListFragment extends PreferenceFragment
	implements LoaderManager.LoaderCallbacks<Cursor>
{
	// Instance data members
	private DeviceInterface mDeviceInterface;

	private Realm realm;



	public Ja100ThermostatSettingsListFragment() {}



	/**
	 * Called when a fragment is first attached to its activity.
	 * {@link #onCreate(android.os.Bundle)} will be called after this.
	 *
	 * @param activity
	 */
	@Override
	public void onAttach(
		Activity activity)
	{
		super.onAttach(activity);

		// The host activity must implement DeviceInterface, or this cast throws ClassCastException
		// when the fragment attaches.
		this.mDeviceInterface = (DeviceInterface)activity;
	}

	/**
	 * Called when the fragment's activity has been created
	 * and this fragment's view hierarchy instantiated. It can be used to do
	 * final initialization once these pieces are in place, such as retrieving
	 * views or restoring state. It is also useful for fragments that use
	 * {@link #setRetainInstance(boolean)} to retain their instance, as this
	 * callback tells the fragment when it is fully associated with the new
	 * activity instance. This is called after {@link #onCreateView} and before
	 * {@link #onViewStateRestored(android.os.Bundle)}.
	 *
	 * @param savedInstanceState If the fragment is being re-created from
	 *                           a previous saved state, this is the state.
	 */
	@Override
	public void onActivityCreated(
		Bundle savedInstanceState)
	{
		super.onActivityCreated(
			savedInstanceState);

		// Loader 0 is the only loader here. initLoader reuses an existing loader across
		// configuration changes, so its cursor is delivered to onLoadFinished again and not
		// reloaded.
		getLoaderManager().initLoader(
			0,
			null,
			this);
	}

	/**
	 * The title is set on every resume, not once, so it comes back whenever this fragment is shown
	 * again. The host must be an AppCompatActivity with a support action bar.
	 */
	@Override
	public void onResume()
	{
		super.onResume();

		((AppCompatActivity)getActivity())
			.getSupportActionBar()
			.setTitle(
				R.string.devices_detail_menu_item_settings);
	}

	/**
	 * Instantiate and return a new Loader for the given ID.
	 *
	 * @param id   The ID whose loader is to be created.
	 * @param args Any arguments supplied by the caller.
	 *
	 * @return Return a new Loader instance that is ready to start loading.
	 */
	@Override
	public Loader<Cursor> onCreateLoader(
			int id,
			Bundle args)
	{
		// The id and args are ignored, so every call returns the same unfiltered loader.
		return SettingsJa100ThermostatMeta.getLoader(
				getActivity(),
				null);
	}

	/**
	 * Called when a previously created loader has finished its load.
	 * 
	 * <p>Note that normally an application is <em>not</em> allowed to commit fragment
	 * transactions while in this call, since it can happen after an
	 * activity's state is saved.  See {@link android.support.v4.app.FragmentManager#beginTransaction()
	 * FragmentManager.openTransaction()} for further discussion on this.
	 * 
	 * <p>This function is guaranteed to be called prior to the release of
	 * the last data that was supplied for this Loader.  At this point
	 * you should remove all use of the old data (since it will be released
	 * soon), but should not do your own release of the data since its Loader
	 * owns it and will take care of that.  The Loader will take care of
	 * management of its data so you don't have to.  In particular:
	 * 
	 * <ul>
	 * <li> <p>The Loader will monitor for changes to the data, and report
	 * them to you through new calls here.  You should not monitor the
	 * data yourself.  For example, if the data is a {@link android.database.Cursor}
	 * and you place it in a {@link android.widget.CursorAdapter}, use
	 * the {@link android.widget.CursorAdapter#CursorAdapter(android.content.Context,
	 * android.database.Cursor, int)} constructor <em>without</em> passing
	 * in either {@link android.widget.CursorAdapter#FLAG_AUTO_REQUERY}
	 * or {@link android.widget.CursorAdapter#FLAG_REGISTER_CONTENT_OBSERVER}
	 * (that is, use 0 for the flags argument).  This prevents the CursorAdapter
	 * from doing its own observing of the Cursor, which is not needed since
	 * when a change happens you will get a new Cursor throw another call
	 * here.
	 * <li> The Loader will release the data once it knows the application
	 * is no longer using it.  For example, if the data is
	 * a {@link android.database.Cursor} from a {@link android.content.CursorLoader},
	 * you should not call close() on it yourself.  If the Cursor is being placed in a
	 * {@link android.widget.CursorAdapter}, you should use the
	 * {@link android.widget.CursorAdapter#swapCursor(android.database.Cursor)}
	 * method so that the old Cursor is not closed.
	 * </ul>
	 *
	 * @param loader The Loader that has finished.
	 * @param cursor The data generated by the Loader.
	 */
	@Override
	public void onLoadFinished(
			Loader<Cursor> loader,
			Cursor cursor)
	{
		// An empty result installs an empty screen, so the screen set earlier, if any, is cleared,
		// and returns early.
		if (!cursor.moveToFirst())
		{
			setPreferenceScreen(
					getPreferenceManager().createPreferenceScreen(getActivity()));
			return;
		}

		// A new screen is built on each delivery and swapped in at the end, so a reload replaces
		// the list and does not add to it.
		PreferenceScreen panelScreen =
				getPreferenceManager().createPreferenceScreen(getActivity());

		do
		{
			SettingsJa100Thermostat item =
					SettingsJa100ThermostatMeta.make(cursor);

            final PreferenceScreen itemPrefScreen =
					getPreferenceManager().createPreferenceScreen(getActivity());

			// The action is "<package>.action.ja100.THERMOSTAT_SETTINGS". The receiving activity
			// must declare that exact action for the running package name.
			Intent intent = new Intent(
                    getActivity().getPackageName() +
                            ".action.ja100.THERMOSTAT_SETTINGS");

			// Do not launch the activity again if it is already on top
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

			// The extra keys "thermostatIndex" and "name" are what the receiving screen reads.
			// Rename them on both sides together.
			intent.putExtra(
					"thermostatIndex",
					item.realmGet$thermostatIndex());

			intent.putExtra(
					"name",
					item.realmGet$thermostatName());

			itemPrefScreen.setIntent(intent);
			itemPrefScreen.setTitle(item.realmGet$thermostatName());
			// These rows only navigate, so they are kept out of shared preferences.
			itemPrefScreen.setPersistent(false);

			// Add sub-screen for this thermostat
			panelScreen.addPreference(itemPrefScreen);
		}
		while (cursor.moveToNext());

		// The screen is installed only after every row is added, so the list changes in one step.
		setPreferenceScreen(panelScreen);
	}

	/**
	 * Called when a previously created loader is being reset, and thus
	 * making its data unavailable.  The application should at this point
	 * remove any references it has to the Loader's data.
	 *
	 * @param loader The Loader that is being reset.
	 */
	@Override
	public void onLoaderReset(
			Loader<Cursor> loader)
	{
		// Do nothing
	}
}
