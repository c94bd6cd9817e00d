/*
 * Displays a graph for one segment of a device. It also brokers between the GraphFragment in the
 * main container and the filter or compare fragment in the right-hand drawer. Device, segment,
 * graph type and additional segments come from the saved state when present, otherwise from the
 * launching intent. Drawer fragments drive the graph through the callbacks here, which forward to
 * the GraphFragment in R.id.container. The activity also tracks the compare segment and the
 * current conversion. Opening electrometer settings downloads and stores the service settings and
 * launches DeviceSettingsActivity; on its result, the stored tariffs are copied into the segment
 * and the graph is redrawn.
 */
package cz.talsazo.myjablotron.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import cz.talsazo.myjablotron.common.DeviceInterface;
import cz.talsazo.myjablotron.common.JAProgressDialog;
import cz.talsazo.myjablotron.common.OnDrawerChangeState;
import cz.talsazo.myjablotron.common.Utils;
import cz.talsazo.myjablotron.fragments.graph.GraphCompareFragment;
import cz.talsazo.myjablotron.fragments.graph.GraphFilterFragment;
import cz.talsazo.myjablotron.fragments.graph.GraphFragment;
import cz.talsazo.myjablotron.fragments.graph.GraphFragment.GrafConversion;
import cz.talsazo.myjablotron.fragments.graph.GraphFragment.GraphType;
import cz.talsazo.myjablotron.fragments.settings.DeviceSettingsFragment;
import cz.talsazo.myjablotron.model.Device;
import cz.talsazo.myjablotron.model.OnSuccessListener;
import cz.talsazo.myjablotron.model.Segment;
import cz.talsazo.myjablotron.model.Segment.SegmentInformation;
import cz.talsazo.myjablotron.model.Segment.SegmentType;
import cz.talsazo.myjablotron.model.SettingsElectrometer;
import cz.talsazo.myjablotron.provider.SettingsElectrometerMeta;
import cz.talsazo.myjablotron.provider.SettingsNameMeta;
import cz.dalmenia.core.comm.api.Request;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.jablonet.mobile.R;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphActivity extends JAActivity implements OnDrawerChangeState, DeviceInterface.SegmentInterface, DeviceSettingsFragment.SettingsInterface {

	public static final String TAG = "GraphActivity";
	private JAProgressDialog talsazoProgressDialog;

	private Device mDevice;
	private Segment mSegment;
	/**
	 * Segment the graph is compared against: another segment for device comparison, the current
	 * segment for time comparison, and null when comparison is off.
	 */
	private Segment mSegmentCompare;
	private List<Segment> mSegmentsAdditional;

	private GraphFragment.GraphZoomMode mGraphZoomMode;
	private GraphFragment.GraphType mGraphType;

	private DrawerLayout mDrawerLayout;

	/**
	 * Request code for DeviceSettingsActivity, matched in onActivityResult.
	 */
	private final int ACTIVITY_ELECTRO_SETTINGS_RESULT = 1;
	private String units;
	/**
	 * Set by ElektroDeviceSettings; when true, cancelling the settings screen also closes this
	 * activity.
	 */
	private boolean baseSettings;
	/**
	 * Pulse count from the stored electrometer settings, refreshed after each settings download.
	 */
	private int pulseCount;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {

		// Bundle or Intent
		if (savedInstanceState == null || !savedInstanceState.containsKey("units")) {
			// If the saved state has a "units" key, this method leaves the field as it is rather
			// than reading the intent.
			this.units = (String) getIntent().getSerializableExtra("units");
		}


		// These run before super.onCreate, so the fields are already set if fragments restored
		// during super.onCreate read them through this activity's getters.
		initDeviceDetail(savedInstanceState);
		initSegmentDetail(savedInstanceState);
		initSegmentsAdditional(savedInstanceState);

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_graph);

		initGraphType(savedInstanceState);

		initActionBar();
		setupDrawerLayout();

		// Create GraphFragment and pass GraphType and GraphZoomMode to it
		if (savedInstanceState == null) {
			// Added only on a fresh start: after recreation the fragment manager restores the
			// existing GraphFragment, and adding another would stack a second one in the
			// container.
			getSupportFragmentManager().beginTransaction().add(R.id.container,
					GraphFragment.newInstance(mGraphType, mGraphZoomMode, units)).commit();
		}

		// Add Filter fragment
		getSupportFragmentManager().beginTransaction().replace(R.id.containerFilter, GraphFilterFragment.newInstance()).commit();

	}

	@Override
	public void onPause() {
		super.onPause();

		// Dismisses a settings-download dialog that is still showing, so it is not left attached
		// when the activity leaves the foreground.
		if(talsazoProgressDialog != null){
			talsazoProgressDialog.dismiss();
		}
	}

	private void initActionBar() {
		ActionBar topBar = getSupportActionBar();
		topBar.setDisplayShowTitleEnabled(true);

		// Without a segment, the bar keeps its default title.
		if(mSegment != null) {
			topBar.setTitle(mSegment.name);
		}
		topBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.navigation_bar_bcg));
	}

	private void initDeviceDetail(Bundle savedInstanceState) {
		if(savedInstanceState != null && savedInstanceState.containsKey("device")){
			mDevice = (Device) savedInstanceState.getSerializable("device");
		}else{
			mDevice = (Device) getIntent().getSerializableExtra("device");
		}
	}

	private void initSegmentDetail(Bundle savedInstanceState) {
		if(savedInstanceState != null && savedInstanceState.containsKey("segment")){
			mSegment = (Segment) savedInstanceState.getSerializable("segment");
		}else{
			mSegment = (Segment) getIntent().getSerializableExtra("segment");
		}
	}

	private void initGraphType(Bundle savedInstanceState) {
		if(savedInstanceState != null && savedInstanceState.containsKey("graphType")){
			mGraphType = (GraphType) savedInstanceState.getSerializable("graphType");
		}else{
			mGraphType = (GraphType) getIntent().getSerializableExtra("graphType");
		}
	}

	private void initSegmentsAdditional(Bundle savedInstanceState) {
		if(savedInstanceState != null && savedInstanceState.containsKey("segments")){
			mSegmentsAdditional = (List<Segment>) savedInstanceState.getSerializable("segments");
		}else{
			mSegmentsAdditional = (List<Segment>) getIntent().getSerializableExtra("segments");
		}

		// Missing additional segments become an empty list, so after onCreate
		// getSegmentsAdditional never returns null.
		if(mSegmentsAdditional == null){
			mSegmentsAdditional = new ArrayList<Segment>();
		}
	}

	private void setupDrawerLayout() {
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

		mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {

			}

			@Override
			public void onDrawerOpened(View drawerView) {
				// The drawer starts locked closed; once it has been opened, it is unlocked so the
				// user can drag it shut.
				enableRightDrawer();
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				// Each close swaps in a fresh GraphFilterFragment, so a compare fragment shown by
				// ChangeFragment reverts to the filter the next time the drawer opens.
				GraphFilterFragment fragment = GraphFilterFragment.newInstance();
				getSupportFragmentManager().beginTransaction().replace(R.id.containerFilter, fragment).commit();
			}

			@Override
			public void onDrawerStateChanged(int newState) {
			}
		});

		// Right drawer lock
		disableRightDrawer();
	}

	@Override
	public boolean isRightDrawerOpen() {
		return mDrawerLayout.isDrawerOpen(findViewById(R.id.containerFilter));
	}

	@Override
	public void enableRightDrawer() {
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, findViewById(R.id.containerFilter));
	}

	@Override
	public void disableRightDrawer() {
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, findViewById(R.id.containerFilter));
	}

	@Override
	public void changeRightDrawerState(boolean open) {
		// Opening always starts from a fresh filter fragment; closing leaves the drawer content as
		// it is.
		if (open) {
			GraphFilterFragment fragment = GraphFilterFragment.newInstance();
			getSupportFragmentManager().beginTransaction().replace(R.id.containerFilter, fragment).commit();

			mDrawerLayout.openDrawer(Gravity.RIGHT);
		} else {
			mDrawerLayout.closeDrawer(Gravity.RIGHT);
		}
	}

	@Override
	public void changeGraphZoomMode(GraphFragment.GraphZoomMode mode) {
		// Like the other graph callbacks below, this forwards to the GraphFragment in
		// R.id.container and does nothing when none is attached.
		GraphFragment fragment = (GraphFragment) getSupportFragmentManager().findFragmentById(R.id.container);
		if (fragment != null) {
			fragment.changeGraphZoomMode(mode);
		}

	}

	@Override
	public void changeGraphCenter(Date date) {
		GraphFragment fragment = (GraphFragment) getSupportFragmentManager().findFragmentById(R.id.container);
		if (fragment != null) {
			fragment.changeGraphCenter(date);
		}
	}

	@Override
	public void ChangeFragment(){
		// Slides the compare fragment into the drawer in place of the filter.
		getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.left_right_slide, com.facebook.R.anim.abc_fade_out)
				.replace(R.id.containerFilter, GraphCompareFragment.newInstance()).commit();
	}

	private void downloadDeviceSettings(final int serviceId) {
		talsazoProgressDialog = new JAProgressDialog(this);

		// The query carries the URL-encoded device type as service and the device's server id as
		// serviceId.
		String queryString = "service=" + Utils.encode(mDevice.type.toString())
				+ "&serviceId=" + mDevice.serverId;

		Request.INSTANCE.makeRequest("getServiceSettings.json", queryString,

				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(final JSONObject jsonObject) {

						// Parsing writes to the settings tables, so it runs off the main thread;
						// onPostExecute then runs on the main thread to open the settings screen.
						AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {
							@Override
							protected Void doInBackground(Void... p1) {
								try {
									parseDeviceSettingsResponse(jsonObject, serviceId);
								} catch (JSONException e) {
									// A JSON failure is only logged; the settings screen is still
									// launched afterwards.
									Log.e(TAG, "doInBackground: ", e);
								}

								return null;
							}

							@Override
							public void onPostExecute(Void result) {
								// Opens the electrometer detail for the current segment; the
								// result returns with request code
								// ACTIVITY_ELECTRO_SETTINGS_RESULT.
								Intent i = new Intent(GraphActivity.this, DeviceSettingsActivity.class);
								i.setAction(getPackageName() + ".action.ELECTROMETERS_DETAIL");
								i.putExtra("device", mDevice);
								i.putExtra("segmentId", mSegment.serverId);

								startActivityForResult(i, ACTIVITY_ELECTRO_SETTINGS_RESULT);

								if (talsazoProgressDialog != null) {
									talsazoProgressDialog.dismiss();
								}
							}
						};

						asyncTask.execute();

					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						if (volleyError != null) {
							Log.e(null, volleyError.toString());
						}

						// On a network error, the settings screen is not opened and only the
						// dialog is dismissed.
						if (talsazoProgressDialog != null) {
							talsazoProgressDialog.dismiss();
						}
					}
				}
		);
	}

	@Override
	protected void onActivityResult(int requestCode, int pResultCode, Intent data) {

		if(requestCode == ACTIVITY_ELECTRO_SETTINGS_RESULT){
			// Cancelling resets the conversion to kwh. If the screen was
			// opened as base settings, the graph is closed as well.
			if(pResultCode == RESULT_CANCELED){
				this.mConversion = GrafConversion.kwh;

				if(baseSettings){
					finish();
				}
			}else {
				// Reads the electrometer settings stored for this device and segment, then copies
				// the currency, the default high and low tariffs and their unit onto the segment's
				// information entries; entries the segment lacks are skipped.
				SettingsElectrometer electrometer = SettingsElectrometerMeta.getElectrometer(mDevice.serverId, mSegment.serverId);

				SegmentInformation currency = mSegment.findInformationByType(SegmentInformation.SegInformationType.currencyUnit);
				SegmentInformation highTarif = mSegment.findInformationByType(SegmentInformation.SegInformationType.highTariff);
				SegmentInformation downTarif = mSegment.findInformationByType(SegmentInformation.SegInformationType.lowTariff);

				if(currency != null){
					currency.unit = electrometer.currency;
				}

				if(highTarif != null) {
					highTarif.value = electrometer.highDefault;
					highTarif.unit = electrometer.unit;

				}

				if(downTarif != null) {
					downTarif.value = electrometer.lowDefault;
					downTarif.unit = electrometer.unit;

				}



				GraphFragment fragment = (GraphFragment) getSupportFragmentManager().findFragmentById(R.id.container);
				if (fragment != null) {

					// The graph is redrawn with the stored high and low prices, pulse count and
					// unit.
					fragment.redrawGraphAfterSettingsChanged(electrometer.highPrice.floatValue(), electrometer.lowPrice.floatValue(), electrometer.pulseCount, electrometer.pulseCount, electrometer.unit);
				}
			}
		}
	}

	private void parseDeviceSettingsResponse(JSONObject response, int serviceId) throws JSONException {

		// A false status leaves the stored settings and pulseCount untouched.
		boolean status = response.getBoolean("status");

		if (!status) {
			return;
		}

		// Each table is wiped and refilled only when its data is present, so a response lacking
		// one keeps the old rows; a "settings_electrometer" key that is not an array makes
		// getJSONArray throw.
		if(response.optJSONArray("settings_names") != null) {
			SettingsNameMeta.deleteAll();
			SettingsNameMeta.insert(response.getJSONArray("settings_names"), serviceId);
		}

		if(response.has("settings_electrometer")){
			SettingsElectrometerMeta.deleteAll();
			SettingsElectrometerMeta.insert(response.getJSONArray("settings_electrometer"), serviceId);
		}

		// pulseCount keeps its previous value when no electrometer row matches this device and
		// segment.
		SettingsElectrometer electrometer = SettingsElectrometerMeta.getElectrometer(mDevice.serverId, mSegment.serverId);

		if(electrometer != null) {
			pulseCount = electrometer.pulseCount;
		}
	}


	@Override
	public boolean ElektroDeviceSettings(boolean baseSettings) {
		// baseSettings is remembered for onActivityResult. The download, keyed by the segment's
		// device id, runs only with settings permission; otherwise a toast is shown, and the
		// returned flag tells the caller which path was taken.
		this.baseSettings = baseSettings;

		if (!mDevice.permissionsSettings) {
			Toast.makeText(GraphActivity.this, R.string.devices_detail_more_no_permissions, Toast.LENGTH_SHORT).show();
		} else {
			downloadDeviceSettings(mSegment.deviceId);
		}

		return mDevice.permissionsSettings;
	}

	@Override
	public void DisableCompareMode() {
		GraphFragment fragment = (GraphFragment) getSupportFragmentManager().findFragmentById(R.id.container);
		if (fragment != null) {
			fragment.disableCompareMode();
		}

		// Clearing the compare segment keeps getSegmentCompare in step with the graph.
		mSegmentCompare = null;
	}

	@Override
	public void ChangeDeviceCompare(Segment device, float time) {
		mSegmentCompare = device;

		GraphFragment fragment = (GraphFragment) getSupportFragmentManager().findFragmentById(R.id.container);
		if (fragment != null) {
			fragment.changeDeviceCompare(device, time);
		}
	}

	@Override
	public void ChangeTimeCompare(float time) {
		// For time comparison, the current segment itself becomes the compare segment.
		mSegmentCompare = mSegment;

		GraphFragment fragment = (GraphFragment) getSupportFragmentManager().findFragmentById(R.id.container);
		if (fragment != null) {
			fragment.changeTimeCompare(time);
		}
	}

	@Override
	public void changeGraphConversion(GraphFragment.GrafConversion type) {
		GraphFragment fragment = (GraphFragment) getSupportFragmentManager().findFragmentById(R.id.container);
		if (fragment != null) {
			fragment.changeGraphConversion(type);
		}
	}

	@Override
	public void changeDevice(Segment mSegment) {

		// The parameter shadows the field, so this. is needed to store the new segment before the
		// fragment is told about it.
		this.mSegment = mSegment;

		GraphFragment fragment = (GraphFragment) getSupportFragmentManager().findFragmentById(R.id.container);
		if (fragment != null) {
			fragment.changeDevice(mSegment, false);
		}

		// Resetuj porovnavac
		mSegmentCompare = null;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.graph_menu, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == android.R.id.home) {
			finish();
			return true;
		}else if(id == R.id.filter){
			changeRightDrawerState(true);
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public Segment getSegment() {
		return mSegment;
	}

	public List<Segment> getSegmentsAdditional() {
		return mSegmentsAdditional;
	}

	public Segment getSegmentCompare() {
		return mSegmentCompare;
	}


	public GrafConversion getGraphConversion() {
		return mConversion;
	}

	@Override
	public void setDevice(Device device) {
		mDevice = device;
	}

	@Override
	public Device getDevice() {
		return mDevice;
	}


	/**
	 * Conversion reported by getGraphConversion; onActivityResult resets it to kwh when settings
	 * are cancelled.
	 */
	public GrafConversion mConversion = GrafConversion.kwh;

	public GraphType GetGraphType() {
		return mGraphType;
	}

	/**
	 * Maps the two graphable segment types to lowercase names; any other type yields an empty
	 * string.
	 */
	public String GetSegmentTypeString(SegmentType segmentType) {
		String result = "";

		switch (segmentType) {
			case thermometer:
				result = "thermometer";
				break;

			case electrometer:
				result = "electrometer";
				break;

			default:
				break;
		}

		return result;
	}

	/**
	 * Sets the currency entry's unit to unit and both tariff entries' units to subUnit, leaving
	 * their values unchanged; absent entries are skipped.
	 */
	public void updateSegmentUnits(String unit, String subUnit){

		SegmentInformation currency = mSegment.findInformationByType(SegmentInformation.SegInformationType.currencyUnit);
		SegmentInformation highTarif = mSegment.findInformationByType(SegmentInformation.SegInformationType.highTariff);
		SegmentInformation downTarif = mSegment.findInformationByType(SegmentInformation.SegInformationType.lowTariff);

		if(currency != null){
			currency.unit = unit;
		}

		if(highTarif != null) {
			highTarif.unit = subUnit;
		}

		if(downTarif != null) {
			downTarif.unit = subUnit;
		}
	}

	@Override
	public HashMap<Object, String> getAllChanges() {
		return null;
	}

	@Override
	public void sendData() {

	}

	@Override
	public void setOnSuccessListener(OnSuccessListener onSuccessListener) {

	}
}
