/*
 * Builds an editable settings screen for one vehicle logbook service and sends the edits to the
 * server. onCreate reads the logbook id and clears staged values, onStart starts a cursor loader,
 * and onLoadFinished turns the first row into mLogbook and builds the preferences. When building
 * the preferences, it prefers values staged in the PREFERENCES file over the stored logbook.
 * Values are staged just before the drivers screen opens, so edits survive the screen being
 * rebuilt. The done menu item posts the values to updateLogbookService.json and, on a true status,
 * clears the staging, updates the local record and finishes the activity.
 */
package cz.talsazo.myjablotron.fragments.logbook;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import cz.talsazo.myjablotron.common.Application;
import cz.talsazo.myjablotron.common.GoogleAnalyticsHelper;
import cz.talsazo.myjablotron.common.Utils;
import cz.talsazo.myjablotron.fragments.settings.library.ConfirmationFragment;
import cz.talsazo.myjablotron.model.GAScreen;
import cz.talsazo.myjablotron.model.Logbook;
import cz.talsazo.myjablotron.model.People;
import cz.talsazo.myjablotron.provider.LogbookMeta;
import cz.talsazo.myjablotron.provider.PeopleMeta;
import cz.talsazo.myjablotron.view.preferences.ColorPickerPreference;
import cz.talsazo.myjablotron.view.preferences.JACheckBoxPreference;
import cz.talsazo.myjablotron.view.preferences.SummaryEditTextPreference;
import cz.talsazo.myjablotron.view.preferences.SummaryListPreference;
import cz.dalmenia.core.comm.api.Request;

import java.util.Map;

import net.jablonet.mobile.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Users that are neither owner nor allowed to modify settings only get the title field and only
 * save the title; the other fields and the drivers entry exist only with modify rights.
 */
public class DeviceLogbookVehicleSettingsFragment extends ConfirmationFragment implements LoaderManager.LoaderCallbacks<Cursor> {

	/**
	 * Name of the shared preferences file used to stage unsaved field values while the drivers
	 * screen is open; removeSharedPreferences empties it.
	 */
	public static final String PREFERENCES = "devicelogbookvehiclesettingsfragment.preferences";

	/**
	 * Id taken from the arguments, used for the loader query and for the local update after
	 * saving; mLogbook stays null until the loader has delivered a row.
	 */
	private int logbookId;
	private Logbook mLogbook;

	/**
	 * These keys serve both as preference keys on the screen and as keys of the staged values in
	 * PREFERENCES.
	 */
	private static final String VEHICLE_TITLE = "VehicleTitle";
	private static final String VEHICLE_TIMEZONE = "VehicleTimezone";
	private static final String VEHICLE_LICENSE_PLATE = "VehicleLicensePlate";
	private static final String VEHICLE_FUEL = "VehicleFuel";
	private static final String VEHICLE_COLORS = "VehicleColors";
	private static final String VEHICLE_DEFAULT_DRIVER = "VehicleDefaultDriver";
	private static final String VEHICLE_ACTIVE = "VehicleActive";

	/**
	 * Key of the nested entry that opens the drivers detail; nothing is staged under it.
	 */
	private static final String VEHICLE_DRIVERS = "VehicleDrivers";

	/**
	 * Stores the id under "logbookId", which onCreate reads back, so the fragment must be created
	 * here for getArguments() to be set.
	 */
	public static DeviceLogbookVehicleSettingsFragment newInstance(int logbookId) {
		DeviceLogbookVehicleSettingsFragment f = new DeviceLogbookVehicleSettingsFragment();
		Bundle args = new Bundle();
		args.putInt("logbookId", logbookId);
		f.setArguments(args);
		return f;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Staged values from an earlier visit are discarded so the screen starts from the stored
		// logbook.
		removeSharedPreferences();
		GoogleAnalyticsHelper.sendScreenName(GAScreen.LogbookDashboardVehiclesSettings);
		logbookId = getArguments().getInt("logbookId");
		setHasOptionsMenu(true);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.logbook_service_settings);
	}

	@Override
	public void onStart() {
		super.onStart();
		// On later starts initLoader reuses the existing loader with id 0 rather than creating a
		// new one.
		getLoaderManager().initLoader(0, null, this);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.done, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.item_done:
			// Read before the rights check because every user may rename the service.
			String title = ((SummaryEditTextPreference) getPreferenceScreen().findPreference(VEHICLE_TITLE)).getText();
			try {
				JSONObject objectAll = new JSONObject();
				JSONObject objectData = new JSONObject();
				final ContentValues cvFin = new ContentValues();
				// With modify rights the full set is sent; otherwise the else branch sends only
				// Title, and Data stays an empty object.
				if (mLogbook.isOwner || mLogbook.canModifySettings) {
					String vehicleTimezone = ((SummaryListPreference) getPreferenceScreen().findPreference(VEHICLE_TIMEZONE)).getValue();
					// A checked box means the record is hidden, so checked gives status 0 and
					// unchecked 1, matching onLoadFinished, which checks the box when status == 0.
					int status = ((CheckBoxPreference) getPreferenceScreen().findPreference(VEHICLE_ACTIVE)).isChecked() ? 0 : 1;
					String vehicleLicensePlate = ((SummaryEditTextPreference) getPreferenceScreen().findPreference(VEHICLE_LICENSE_PLATE)).getText();
					String vehicleColor = ((ColorPickerPreference) getPreferenceScreen().findPreference(VEHICLE_COLORS)).getValue();
					// Entry values are numeric id strings, "0" for the unauthorized-driver entry,
					// so parseInt yields the driver id or 0.
					int defaultDriverId = Integer.parseInt(((SummaryListPreference) getPreferenceScreen().findPreference(VEHICLE_DEFAULT_DRIVER)).getValue());
					// The selected driver's name is taken from the preference's summary, and stays
					// empty when the summary is null.
					CharSequence defaultDriverNameChar = getPreferenceScreen().findPreference(VEHICLE_DEFAULT_DRIVER).getSummary();
					
					String defaultDriverName = "";
					if(defaultDriverNameChar != null)
						defaultDriverName = defaultDriverNameChar.toString();
					
					String vehicleFuel = ((SummaryEditTextPreference) getPreferenceScreen().findPreference(VEHICLE_FUEL)).getText();

					objectAll.put("ServiceType", "Car");
					objectAll.put("Title", title);
					objectAll.put("Timezone", vehicleTimezone);
					objectAll.put("Status", status);
					objectData.put("LicensePlate", vehicleLicensePlate);
					objectData.put("ColorCode", vehicleColor);

					// cvFin mirrors the JSON under local column names and is written to the local
					// store only after the server answers with a true status.
					cvFin.put("title", title);
					cvFin.put("timezone", vehicleTimezone);
					cvFin.put("status", status);
					cvFin.put("dataLicensePlate", vehicleLicensePlate);
					cvFin.put("dataColorCode", vehicleColor);
					// The default driver is sent and stored only when it differs from the stored
					// one; e.g. stored 5 and selected 5 leaves out DriverDefault and both local
					// driver columns.
					if(mLogbook.defaultDriver.driverId != defaultDriverId) {
						objectData.put("DriverDefault", defaultDriverId);
						cvFin.put("dataDriverDefaultId", defaultDriverId);
						cvFin.put("dataDriverDefaultName", defaultDriverName);
					}

					// The drivers array is rebuilt from mLogbook.drivers as tag and driver id
					// pairs, not from any widget on this screen.
					JSONArray arrayDrivers = new JSONArray();
					for (int i = 0; i < mLogbook.drivers.size(); i++) {
						JSONObject objectDriver = new JSONObject();
						objectDriver.put("Tag", mLogbook.drivers.get(i).tag);
						objectDriver.put("Driver", mLogbook.drivers.get(i).driverId);
						arrayDrivers.put(objectDriver);
					}

					objectData.put("Drivers", arrayDrivers);
					objectData.put("FuelType", vehicleFuel);
					cvFin.put("dataFuelType", vehicleFuel);
				} else {
					objectAll.put("Title", title);
					cvFin.put("title", title);
				}

				objectAll.put("Data", objectData);

				// The whole JSON document travels as one form parameter, passed through
				// Utils.encode, next to the service id.
				String params = "serviceId=" + mLogbook.id + "&data=" + Utils.encode(objectAll.toString());

				Request.INSTANCE.makeRequest("updateLogbookService.json", params, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject json) {
						try {
							// On a false status nothing happens: the staging is kept and the
							// screen stays open.
							if (json.getBoolean("status")) {
								removeSharedPreferences();
								LogbookMeta.updateVehicleAfterSave(cvFin, logbookId);
								// The fragment may have been detached while the request ran, so
								// the activity is finished only if one is still attached.
								if (getActivity() != null) {
									getActivity().finish();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Failures only show the error message; staged values and the local record
						// are left as they were.
						Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_LONG).show();
					}
				});
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public Map.Entry<Object, String> getChanges() {
		// Always null; change detection goes through hasChanges and isChange instead.
		return null;
	}

	/**
	 * Fetches the service detail and writes the first element of the Services array into the local
	 * store for mLogbook.id; does nothing while mLogbook is still null.
	 */
	public void downloadLogbookDetail() {
		if (mLogbook != null) {
			// GET DETAIL OF SERVICE
			Request.INSTANCE.makeRequest("getLogbookService.json", "serviceId=" + mLogbook.id, new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject jObject) {
					try {
						if (jObject != null) {
							if (jObject.getBoolean("status")) {
								JSONArray jsonArray = jObject.getJSONArray("Services");
								LogbookMeta.update(mLogbook.id, jsonArray.getJSONObject(0));
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Log.e(null, error.toString());
				}
			});
		}
	}

	@Override
	public boolean shouldStopBack() {
		return true;
	}

	@Override
	public boolean hasChanges() {
		return isChange();
	}

	@Override
	public void onStop() {
		super.onStop();

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	/**********************************************************
	 * Cursor loader
	 ***********************************************************/

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Queries the single logbook row for logbookId; the result arrives in onLoadFinished.
		return LogbookMeta.getLoaderWithId(logbookId, getActivity());
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		// An empty cursor leaves mLogbook and the current screen as they were.
		if (cursor.moveToFirst()) {
			mLogbook = LogbookMeta.make(cursor);
			// Each field below first looks up a staged value here; null, or -1 for the driver,
			// means nothing is staged and the logbook value is used.
			final SharedPreferences sharedPref = getActivity().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
			// A fresh root replaces any earlier screen, so a repeated delivery from the loader
			// rebuilds all preferences instead of adding duplicates.
			PreferenceScreen root = createPrefScreen();
			setPreferenceScreen(root);

			final SummaryEditTextPreference vehicleTitle = new SummaryEditTextPreference(getActivity());
			vehicleTitle.setTitle(R.string.logbook_sets_people_person_name);
			// Not persistent, so the widget never writes its value on its own; staging happens
			// only in the drivers click listener below.
			vehicleTitle.setPersistent(false);
			vehicleTitle.setDialogTitle(R.string.logbook_sets_people_person_name);
			vehicleTitle.setKey(VEHICLE_TITLE);
			vehicleTitle.getEditText().setBackgroundResource(0);
			String vehicleTitleString = sharedPref.getString(VEHICLE_TITLE, null);
			if (vehicleTitleString == null) {
				if (mLogbook.title == null) {
					vehicleTitle.setText("");
				} else {
					vehicleTitle.setText(mLogbook.title);
				}
			} else {
				vehicleTitle.setText(vehicleTitleString);
			}
			
			root.addPreference(vehicleTitle);

			if (!mLogbook.isOwner && !mLogbook.canModifySettings) {
				// without modify rights only the title is editable
				return;
				
			}

			final SummaryListPreference deviceTimezone = new SummaryListPreference(getActivity());
			deviceTimezone.setTitle(R.string.sets_device_timezone);
			deviceTimezone.setPersistent(false);
			deviceTimezone.setDialogTitle(R.string.sets_device_timezone);
			deviceTimezone.setKey(VEHICLE_TIMEZONE);
			deviceTimezone.setEntries(R.array.device_settings_timezones);
			// Entries and values come from the same array, so the value saved and compared is the
			// same string the list shows.
			deviceTimezone.setEntryValues(R.array.device_settings_timezones);
			String deviceTimezoneString = sharedPref.getString(VEHICLE_TIMEZONE, null);
			if (deviceTimezoneString == null) {
				if (mLogbook.timezone == null) {
					deviceTimezone.setValue("");
				} else {
					deviceTimezone.setValue(mLogbook.timezone);
				}
			} else {
				deviceTimezone.setValue(deviceTimezoneString);
			}
			root.addPreference(deviceTimezone);

			final SummaryEditTextPreference vehicleLicensePlate = new SummaryEditTextPreference(getActivity());

			vehicleLicensePlate.setTitle(R.string.logbook_sets_service_license_plate);
			vehicleLicensePlate.setPersistent(false);
			vehicleLicensePlate.setDialogTitle(R.string.logbook_sets_service_license_plate);
			vehicleLicensePlate.setKey(VEHICLE_LICENSE_PLATE);
			vehicleLicensePlate.getEditText().setBackgroundResource(0);

			String vehicleLicensePlateString = sharedPref.getString(VEHICLE_LICENSE_PLATE, null);

			if (vehicleLicensePlateString == null) {
				if (mLogbook.licensePlate == null) {
					vehicleLicensePlate.setText("");
				} else {
					vehicleLicensePlate.setText(mLogbook.licensePlate);
				}
			} else {
				vehicleLicensePlate.setText(vehicleLicensePlateString);
			}
			root.addPreference(vehicleLicensePlate);

			final SummaryEditTextPreference vehicleFuel = new SummaryEditTextPreference(getActivity());
			vehicleFuel.setKey(VEHICLE_FUEL);
			vehicleFuel.setDialogTitle(R.string.logbook_sets_service_fuel_type);
			vehicleFuel.setPersistent(false);
			vehicleFuel.setTitle(R.string.logbook_sets_service_fuel_type);
			vehicleFuel.getEditText().setBackgroundResource(0);
			String fuelString = sharedPref.getString(VEHICLE_FUEL, null);
			if (fuelString == null) {
				if (mLogbook.fuelType != null) {
					vehicleFuel.setText(mLogbook.fuelType.toString());
				} else {
					vehicleFuel.setText("");
				}
			} else {
				vehicleFuel.setText(fuelString);
			}

			root.addPreference(vehicleFuel);

			final ColorPickerPreference vehicleColor = new ColorPickerPreference(getActivity());

			vehicleColor.setKey(VEHICLE_COLORS);
			vehicleColor.setTitle(R.string.logbook_sets_service_colour_on_map);
			vehicleColor.setDialogTitle(R.string.logbook_sets_service_colour_on_map);
			vehicleColor.setPersistent(false);
			vehicleColor.setEntries(R.array.colorValuesList);
			vehicleColor.setEntryValues(R.array.colorNameList);
			String vehicleColorString = sharedPref.getString(VEHICLE_COLORS, null);
			if (vehicleColorString == null) {
				// Without a staged value the stored colour code is used; isColorCodeChanged strips
				// "#" from the picker value before comparing with that code.
				vehicleColor.setColor(mLogbook.colorCode);
			} else {
				vehicleColor.setColor(vehicleColorString);
			}
			root.addPreference(vehicleColor);

			// checked means the service record is hidden (status 0)
			final JACheckBoxPreference mStatus = new JACheckBoxPreference(getActivity());
			mStatus.setTitle(R.string.logbook_sets_service_record_hidden);
			mStatus.setPersistent(false);
			mStatus.setKey(VEHICLE_ACTIVE);
			mStatus.setChecked(mLogbook.status == 0);

			root.addPreference(mStatus);

			// defaul driver SummaryListPreference
			final SummaryListPreference defaultDriver = new SummaryListPreference(getActivity());
			defaultDriver.setKey(VEHICLE_DEFAULT_DRIVER);
			defaultDriver.setDialogTitle(R.string.logbook_sets_service_driver_default);
			defaultDriver.setPersistent(false);
			defaultDriver.setTitle(R.string.logbook_sets_service_driver_default);
			// i is the index of the last fixed slot; each person is written at i + 1 and i then
			// advances.
			int i = 0;
			// Only people with status 1 are offered, sorted by name.
			Cursor people = Application.getResolver().query(PeopleMeta.CONTENT_URI,
						null, "status=1", null, "name");
			int peopleCount = 0;
			if(people!=null){
				peopleCount = people.getCount();
			}
			CharSequence[] entries;
			CharSequence[] entryValues;
			// A default driver that belongs to another user gets its own slot at index 1. Example:
			// with 3 people the arrays hold 5 as [unauthorized, that driver, p1, p2, p3];
			// otherwise they hold 4 with people at 1 to 3.
			if(mLogbook.defaultDriver.belongsToAnotherUser){		
				 entries = new CharSequence[peopleCount + 2];
				 entryValues = new CharSequence[peopleCount + 2];
				 entries[1] = mLogbook.defaultDriver.name;
				 entryValues[1] = mLogbook.defaultDriver.driverId + "";
				 i = 1;
			}else{
				 entries = new CharSequence[peopleCount + 1];
				 entryValues = new CharSequence[peopleCount + 1];
			}
			
			// Slot 0 is always the unauthorized-driver choice with value "0".
			entries[0] =  getResources().getString(R.string.logbook_unauthorized_driver);
			entryValues[0] = "0";
			
			if (people != null && people.moveToFirst()) {
				do {
					People person = PeopleMeta.make(people);
					entries[i + 1] = person.name;
					entryValues[i + 1] = person.id + "";
					i++;
				} while (people.moveToNext());
			}
			defaultDriver.setEntries(entries);
			defaultDriver.setEntryValues(entryValues);
			// -1 marks that no driver is staged, since the staging writes the id with putInt.
			int stagedDefaultDriverId = sharedPref.getInt(VEHICLE_DEFAULT_DRIVER, -1);
			if (stagedDefaultDriverId == -1) {
				defaultDriver.setValue(mLogbook.defaultDriver.driverId+"");
			} else {
				defaultDriver.setValue(stagedDefaultDriverId+"");
			}
			root.addPreference(defaultDriver);

			final PreferenceScreen driversScreen = createPrefScreen();
			driversScreen.setKey(VEHICLE_DRIVERS);
			driversScreen.setTitle(R.string.logbook_sets_service_drivers_manage_tags);
			

			// Before opening the drivers screen the current widget values are staged, so
			// onLoadFinished can restore them when this screen is built again.
			driversScreen.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {
					SharedPreferences.Editor editor = getActivity().getSharedPreferences(
							PREFERENCES, Context.MODE_PRIVATE).edit();
					
					String title = ((SummaryEditTextPreference) getPreferenceScreen().findPreference(VEHICLE_TITLE)).getText();
					String vehicleTimezone = ((SummaryListPreference) getPreferenceScreen().findPreference(VEHICLE_TIMEZONE)).getValue();
					int status = ((CheckBoxPreference) getPreferenceScreen().findPreference(VEHICLE_ACTIVE)).isChecked() ? 1 : 0;
					String vehicleLicensePlate = ((SummaryEditTextPreference) getPreferenceScreen().findPreference(VEHICLE_LICENSE_PLATE)).getText();
					String vehicleColor = ((ColorPickerPreference) getPreferenceScreen().findPreference(VEHICLE_COLORS)).getValue();
					int defaultDriverId = Integer.parseInt(((SummaryListPreference) getPreferenceScreen().findPreference(VEHICLE_DEFAULT_DRIVER)).getValue());
					String vehicleFuel = ((SummaryEditTextPreference) getPreferenceScreen().findPreference(VEHICLE_FUEL)).getText();
					
					editor.putString(VEHICLE_TITLE, title);
					editor.putString(VEHICLE_TIMEZONE, vehicleTimezone);
					editor.putString(VEHICLE_LICENSE_PLATE, vehicleLicensePlate);
					editor.putString(VEHICLE_COLORS, vehicleColor);
					editor.putString(VEHICLE_FUEL, vehicleFuel);
					editor.putInt(VEHICLE_ACTIVE, status);
					editor.putInt(VEHICLE_DEFAULT_DRIVER, defaultDriverId);
					// commit writes synchronously, so the values are stored before the drivers
					// activity starts.
					editor.commit();

					// The logbook goes along as an extra; SINGLE_TOP reuses the drivers activity
					// if it is already on top.
					Intent intent = new Intent(getActivity().getPackageName() + ".action.DRIVERS_DETAIL")
							.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
							.putExtra("logbook", mLogbook);
					startActivity(intent);
					// Returning true consumes the click, so the framework does not also launch the
					// intent set on this entry.
					return true;
				}
			});
			driversScreen.setIntent(new Intent(getActivity().getPackageName() + ".action.DRIVERS_DETAIL")
					.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
					.putExtra("logbook", mLogbook));
			root.addPreference(driversScreen);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Compare preferences with logbook
	 * 
	 * @return true if have change
	 */
	public boolean isChange() {
		// With modify rights any of the eight checks can report a change, and evaluation stops at
		// the first true one; every check reads the widgets built in onLoadFinished.
		if (mLogbook != null && (mLogbook.isOwner || mLogbook.canModifySettings)) {
			return isColorCodeChanged() || isDriverDefaultChanged() || isDriversChanged() || isFuelChanged() || isLicenseChanged()
					|| isStatusActiveChaned() || isTitleChanged() || isTimezoneChanged();
		} else {
			// only the title can be changed
			return isTitleChanged();
		}
	}

	@Override
	public boolean shouldPresentConfirmationDialog() {
		return true;
	}

	/**
	 * Check vehicles color . if has another different is indicated needing synchronization
	 * 
	 * @return true if color has changed
	 */
	private boolean isColorCodeChanged() {
		boolean edited = false;
		String vehicleColor = ((ColorPickerPreference) getPreferenceScreen().findPreference(VEHICLE_COLORS)).getValue();
		// Example: a picker value "#A1B2C3" becomes "A1B2C3" before it is compared with the stored
		// code.
		vehicleColor = vehicleColor.replaceAll("#", "");
		if (!vehicleColor.equals(mLogbook.colorCode)) {
			edited = true;
		}
		return edited;
	}

	/**
	 * Check vehicles default driver. if has another different is indicated needing synchronization
	 * 
	 * @return true if default driver has changed
	 */
	private boolean isDriverDefaultChanged() {
		boolean edited = false;
		// Example: choosing the unauthorized-driver entry gives 0, which counts as a change
		// whenever the stored default driver id is not 0.
		int d = Integer.parseInt(((SummaryListPreference) getPreferenceScreen().findPreference(VEHICLE_DEFAULT_DRIVER)).getValue());
		if (d != mLogbook.defaultDriver.driverId) {
			edited = true;
		}
		return edited;
	}

	private boolean isDriversChanged() {
		// Edits to the drivers list are not on this screen, so they are read from the
		// "VehicleDriversEdited" flag in the staging file, false when absent.
		return getActivity().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getBoolean("VehicleDriversEdited", false);
	}

	/**
	 * Check vehicles fuel text. if has another different is indicated needing synchronization
	 * 
	 * @return true if fuel has been changed
	 */
	private boolean isFuelChanged() {
		boolean edited = false;
		String fuel = ((SummaryEditTextPreference) getPreferenceScreen().findPreference(VEHICLE_FUEL)).getText();
		if (!fuel.equals(mLogbook.fuelType)) {
			edited = true;
		}
		return edited;
	}

	/**
	 * Check vehicles license text. if has another different is indicated needing synchronization
	 * 
	 * @return true if license plate has changed
	 */
	private boolean isLicenseChanged() {
		boolean edited = false;
		String vehicleLicensePlate = ((SummaryEditTextPreference) getPreferenceScreen().findPreference(VEHICLE_LICENSE_PLATE)).getText();
		if (!vehicleLicensePlate.equals(mLogbook.licensePlate)) {
			edited = true;
		}
		return edited;
	}

	/**
	 * Check vehicles status. if has another different is indicated needing synchronization
	 * 
	 * @return hasChanged
	 */
	private boolean isStatusActiveChaned() {
		boolean edited = false;
		// Same mapping as the save path; e.g. stored status 1 with a checked box gives 0, which
		// counts as a change.
		int status = ((CheckBoxPreference) getPreferenceScreen().findPreference(VEHICLE_ACTIVE)).isChecked() ? 0 : 1;
		if (status != mLogbook.status) {
			edited = true;
		}
		return edited;
	}

	/**
	 * Check vehicles title text. if has another different is indicated needing synchronization
	 * 
	 * @return hasChanged
	 */
	private boolean isTitleChanged() {
		boolean edited = false;
		String title = ((SummaryEditTextPreference) getPreferenceScreen().findPreference(VEHICLE_TITLE)).getText();
		if (!title.equals(mLogbook.title)) {
			edited = true;
		}
		return edited;
	}

	private boolean isTimezoneChanged() {
		boolean edited = false;
		String timezone = ((SummaryListPreference) getPreferenceScreen().findPreference(VEHICLE_TIMEZONE)).getValue();
		// Compared as the exact list value string from the timezones array.
		if (!timezone.equals(mLogbook.timezone)) {
			edited = true;
		}
		return edited;
	}
	
	/**
	 * remove shared preferences
	 */
	private void removeSharedPreferences() {
		// Without an attached activity there is no context for the shared preferences, so nothing
		// is removed.
		if(getActivity() == null)
			return;
		SharedPreferences.Editor editor = getActivity().getSharedPreferences(DeviceLogbookVehicleSettingsFragment.PREFERENCES,
				Context.MODE_PRIVATE).edit();
		editor.remove(VEHICLE_DEFAULT_DRIVER);
		editor.remove(VEHICLE_ACTIVE);
		editor.remove(VEHICLE_TITLE);
		editor.remove(VEHICLE_FUEL);
		editor.remove(VEHICLE_LICENSE_PLATE);
		editor.remove(VEHICLE_COLORS);
		editor.remove(VEHICLE_TIMEZONE);
		// The drivers-edited flag is cleared too, so a later visit does not report a leftover
		// change.
		editor.remove("VehicleDriversEdited");
		editor.commit();
	}
}
