/*
 * Shows one room of a JA-100 thermostat inside a pager and serves as the data source for
 * ThermostatView through ThermostatViewInterface callbacks. The callbacks read the room's
 * temperature slider control properties and its summary, and updateInterface draws the three mode
 * buttons from the mode controls' statuses. A mode click or a temperature change builds a JSON
 * control request, writes the change into the room and its Realm copy, marks the room busy, shows
 * the wait overlay and hands the JSON to the pager fragment. setPager must be called before
 * anything is sent or graphed, and update supplies the room, redrawing only while a view exists
 * and no control is in progress.
 */
package cz.talsazo.myjablotron.fragments.ja100;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import cz.talsazo.myjablotron.activity.GraphActivity;
import cz.talsazo.myjablotron.common.DeviceInterface;
import cz.talsazo.myjablotron.common.TextHelper;
import cz.talsazo.myjablotron.fragments.graph.GraphFragment;
import cz.talsazo.myjablotron.fragments.thermostat.ThermostatViewInterface;
import cz.talsazo.myjablotron.model.Device;
import cz.talsazo.myjablotron.model.Indicator;
import cz.talsazo.myjablotron.model.Segment;
import cz.talsazo.myjablotron.model.ThermostatMode;
import cz.talsazo.myjablotron.model.ThermostatModeDetail;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitDataControls;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitDataControlsExtendedProperties;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitDataControlsExtendedPropertiesSliderNumber;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitDataControlsStatus;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitDevice;
import cz.talsazo.myjablotron.model.heatingUnits.hrv.HeatingUnitHRVDataControlsType;
import cz.talsazo.myjablotron.model.heatingUnits.ja100thermostat.HUJA100ThermostatDataControls;
import cz.talsazo.myjablotron.model.heatingUnits.ja100thermostat.HUJA100ThermostatDataControlsID;
import cz.talsazo.myjablotron.model.heatingUnits.ja100thermostat.HUJA100ThermostatDataSummaryMode;
import cz.talsazo.myjablotron.model.heatingUnits.ja100thermostat.HUJA100ThermostatRooms;
import cz.talsazo.myjablotron.view.thermostat.ThermostatView;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.jablonet.mobile.R;

public class Ja100ThermostatFragment extends Fragment implements ThermostatViewInterface {
	
	public static final String TAG = "Ja100ThermometerFragment";
	/**
	 * Room currently shown, stored by update even when null; most callbacks dereference it without
	 * a check, so they need update to have run with a non-null room first.
	 */
	private HUJA100ThermostatRooms room;
	/**
	 * Hosting activity, cast in onAttach; getDevice delegates to it, so the activity must
	 * implement DeviceInterface or the cast throws ClassCastException.
	 */
	private DeviceInterface deviceInterface;
	private ThermostatView thermostatView;
	/**
	 * Overlay shown while the room is busy; it stays null until onCreateView runs, which is why
	 * the show and dismiss helpers test for null.
	 */
	private FrameLayout waitDialogContainer;

	private ImageButton btnModeManual;
	private ImageButton btnModeSchedule;
	private ImageButton btnModePowerOff;
	private ImageView imgModeManualSelected;
	private ImageView imgModeScheduleSelected;
	private ImageView imgModePowerOffSelected;
	/**
	 * Supplies the thermostat id, the graph segments and the send call; it is null until setPager,
	 * so sending or graphing before then cannot work.
	 */
	private Ja100ThermostatPagerFragment pager;
	/**
	 * Mode statuses cached by updateInterface and read by the click listeners when a click
	 * happens; when a control is missing from the room, the value from the previous redraw stays
	 * in place.
	 */
	private HeatingUnitDataControlsStatus statusModeManual;
	private HeatingUnitDataControlsStatus statusModeSchedule;
	private HeatingUnitDataControlsStatus statusModePowerOff;

	/**
	 * Set by onControlStart and cleared by onControlEnd or by setDevice; while set, update
	 * refreshes only the busy overlay, so incoming data does not redraw the view under a control
	 * that is in use.
	 */
	private boolean uiLocked;
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// getActivity rather than the context argument is used; both refer to the host in a normal
		// attach.
		deviceInterface = (DeviceInterface)getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.fragment_thermostat_ja100, container, false);
		
		// The circular thermostat view that later calls back into this fragment for all of its
		// values.
		thermostatView = (ThermostatView)view.findViewById(R.id.circleLayout);
		
		// mode
		btnModeManual = (ImageButton)view.findViewById(R.id.btnModeManual);
		imgModeManualSelected = (ImageView)view.findViewById(R.id.imgModeManualSelected);
		btnModeSchedule = (ImageButton)view.findViewById(R.id.btnModeSchedule);
		imgModeScheduleSelected = (ImageView)view.findViewById(R.id.imgModeScheduledSelected);
		btnModePowerOff = (ImageButton)view.findViewById(R.id.btnModePoweroff);
		imgModePowerOffSelected = (ImageView)view.findViewById(R.id.imgModePoweroffSelected);

		// wait overlay shown while a change is being sent
		waitDialogContainer = (FrameLayout) view.findViewById(R.id.waitDialogContainer);
		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Reapplies a room that update stored before the view existed; such an earlier call
		// skipped the redraw because getView() was null then.
		update(room);
	}

	/**
	 * Sets the room and refreshes the busy state and, unless the UI is locked, the interface.
	 * @param room
	 */
	public void update(HUJA100ThermostatRooms room){
		// Stored before the null check, so a null room also replaces the previous one.
		this.room = room;
		if (room == null) { return; }

		// only status
		if (isBusy()) {
			showWaitFragment();
		}else {
			dismissWaitFragment();
		}

		// redraw thermostatView
		if (!uiLocked && getView() != null) {
			// The callback is registered again before every redraw so the view always queries this
			// fragment.
			thermostatView.setThermostatViewInterface(this);
			updateInterface();
		}
	}

	/**
	 * Redraws the mode buttons and sets their click listeners.
	 */
	private void updateInterface(){

		// Each mode status is cached only when its control exists in the room.
		if (room.getControl(HUJA100ThermostatDataControlsID.MODE_MANUAL) != null) {
			HUJA100ThermostatDataControls control = room.getControl(HUJA100ThermostatDataControlsID.MODE_MANUAL);
			statusModeManual = control.status;
		}
		if (room.getControl(HUJA100ThermostatDataControlsID.MODE_SCHEDULED) != null) {
			HUJA100ThermostatDataControls control = room.getControl(HUJA100ThermostatDataControlsID.MODE_SCHEDULED);
			statusModeSchedule = control.status;
		}
		if (room.getControl(HUJA100ThermostatDataControlsID.MODE_STANDBY) != null) {
			HUJA100ThermostatDataControls control = room.getControl(HUJA100ThermostatDataControlsID.MODE_STANDBY);
			statusModePowerOff = control.status;
		}

		// Status to look: ENABLED shows the button at full opacity without the marker, ACTIVE also
		// shows the selected marker, NOT_AVAILABLE hides both, and any other status dims the
		// button to 0.4. A null status dims it to 0.5 and hides the marker with alpha 0 so a later
		// fade-in starts from transparent.
		if (statusModeManual != null) {
			switch (statusModeManual) {
				case ENABLED:
					btnModeManual.setVisibility(View.VISIBLE);
					btnModeManual.setAlpha(1f);
					imgModeManualSelected.setVisibility(View.INVISIBLE);
					break;
				case ACTIVE:
					btnModeManual.setVisibility(View.VISIBLE);
					btnModeManual.setAlpha(1f);
					imgModeManualSelected.setVisibility(View.VISIBLE);
					imgModeManualSelected.setAlpha(1f);
					break;
				case NOT_AVAILABLE:
					btnModeManual.setVisibility(View.INVISIBLE);
					imgModeManualSelected.setVisibility(View.INVISIBLE);
					break;
				default:
					btnModeManual.setAlpha(0.4f);
					imgModeManualSelected.setVisibility(View.INVISIBLE);
					break;
			}
		}else {
			btnModeManual.setAlpha(0.5f);
			imgModeManualSelected.setVisibility(View.INVISIBLE);
			imgModeManualSelected.setAlpha(0.0f);
		}

		if (statusModeSchedule != null) {
			switch (statusModeSchedule) {
				case ENABLED:
					btnModeSchedule.setVisibility(View.VISIBLE);
					btnModeSchedule.setAlpha(1f);
					imgModeScheduleSelected.setVisibility(View.INVISIBLE);
					break;
				case ACTIVE:
					btnModeSchedule.setVisibility(View.VISIBLE);
					btnModeSchedule.setAlpha(1f);
					imgModeScheduleSelected.setVisibility(View.VISIBLE);
					imgModeScheduleSelected.setAlpha(1f);
					break;
				case NOT_AVAILABLE:
					btnModeSchedule.setVisibility(View.INVISIBLE);
					imgModeScheduleSelected.setVisibility(View.INVISIBLE);
					break;
				default:
					btnModeSchedule.setAlpha(0.4f);
					imgModeScheduleSelected.setVisibility(View.INVISIBLE);
					break;
			}
		}else {
			btnModeSchedule.setAlpha(0.5f);
			imgModeScheduleSelected.setVisibility(View.INVISIBLE);
			imgModeScheduleSelected.setAlpha(0.0f);
		}

		if (statusModePowerOff != null) {
			switch (statusModePowerOff) {
				case ENABLED:
					btnModePowerOff.setVisibility(View.VISIBLE);
					btnModePowerOff.setAlpha(1f);
					imgModePowerOffSelected.setVisibility(View.INVISIBLE);
					break;
				case ACTIVE:
					btnModePowerOff.setVisibility(View.VISIBLE);
					btnModePowerOff.setAlpha(1f);
					imgModePowerOffSelected.setVisibility(View.VISIBLE);
					imgModePowerOffSelected.setAlpha(1f);
					break;
				case NOT_AVAILABLE:
					btnModePowerOff.setVisibility(View.INVISIBLE);
					imgModePowerOffSelected.setVisibility(View.INVISIBLE);
					break;
				default:
					btnModePowerOff.setAlpha(0.4f);
					imgModePowerOffSelected.setVisibility(View.INVISIBLE);
					break;
			}
		}else {
			// Unlike the other two buttons, a null power-off status dims to 0.4 and leaves the
			// marker's alpha as it was.
			btnModePowerOff.setAlpha(0.4f);
			imgModePowerOffSelected.setVisibility(View.INVISIBLE);
		}

		// Listeners are replaced on every redraw; because they read the cached status fields at
		// click time, a click uses the statuses of the latest redraw.
		btnModeManual.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The control's message is toasted before the status check, so a button that
				// cannot switch still shows its explanation.
				if (room.getControl(HUJA100ThermostatDataControlsID.MODE_MANUAL) != null) {
					String message = room.getControl(HUJA100ThermostatDataControlsID.MODE_MANUAL).message;
					if (message != null && !message.trim().isEmpty()) {
						Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
					}
				}
				// The local summary mode is set only after the status check, so it does not change
				// when the click sends nothing.
				// Only ENABLED or ACTIVE allow the switch; any other status leaves the UI
				// unchanged apart from the toast.
				if (statusModeManual != null && (statusModeManual.equals(HeatingUnitDataControlsStatus.ENABLED) || statusModeManual.equals(HeatingUnitDataControlsStatus.ACTIVE))) {
					room.setSummaryMode(HUJA100ThermostatDataSummaryMode.TEMPORARY_MANUAL);
					// The chosen marker fades in over 200 ms while the other two are hidden with
					// alpha reset to 0, so each later selection fades in from transparent.
					imgModeManualSelected.setVisibility(View.VISIBLE);
					imgModeManualSelected.animate().alpha(1f).setDuration(200).start();
					// Optimistic update: the view shows the new mode before the server answers;
					// the third argument is false for manual and true for scheduled.
					thermostatView.setCurrentMode(new ThermostatMode(R.drawable.icon_mode_manual, getString(R.string.devices_detail_heating_mode_manual), false));
					thermostatView.activateButton();
					imgModePowerOffSelected.setVisibility(View.INVISIBLE);
					imgModePowerOffSelected.animate().alpha(0.0f).setDuration(200).start();
					imgModeScheduleSelected.setVisibility(View.INVISIBLE);
					imgModeScheduleSelected.animate().alpha(0.0f).setDuration(200).start();
					// saveRoomMode overwrites summary.mode with
					// HUJA100ThermostatDataSummaryMode.fromString("manual"), so the
					// TEMPORARY_MANUAL value set above lasts only until that call.
					saveRoomMode("manual");
				}
			}
		});

		btnModeSchedule.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (room.getControl(HUJA100ThermostatDataControlsID.MODE_SCHEDULED) != null) {
					String message = room.getControl(HUJA100ThermostatDataControlsID.MODE_SCHEDULED).message;
					if (message != null && !message.trim().isEmpty()) {
						Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
					}
				}
				if (statusModeSchedule != null && (statusModeSchedule.equals(HeatingUnitDataControlsStatus.ENABLED) || statusModeSchedule.equals(HeatingUnitDataControlsStatus.ACTIVE))) {
					room.setSummaryMode(HUJA100ThermostatDataSummaryMode.SCHEDULED);
					imgModeScheduleSelected.setVisibility(View.VISIBLE);
					imgModeScheduleSelected.animate().alpha(1f).setDuration(200).start();
					thermostatView.setCurrentMode(new ThermostatMode(R.drawable.icon_mode_scheduled, getString(R.string.devices_detail_heating_mode_scheduled), true));
					thermostatView.activateButton();
					imgModeManualSelected.setVisibility(View.INVISIBLE);
					imgModeManualSelected.animate().alpha(0.0f).setDuration(200).start();
					imgModePowerOffSelected.setVisibility(View.INVISIBLE);
					imgModePowerOffSelected.animate().alpha(0.0f).setDuration(200).start();
					// Sends "scheduled"; the same fromString conversion replaces the SCHEDULED
					// value set above with its result.
					saveRoomMode("scheduled");
				}
			}
		});

		// Unlike the other two buttons, power-off does not set the summary mode after the
		// status check.
		btnModePowerOff.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (room.getControl(HUJA100ThermostatDataControlsID.MODE_STANDBY) != null) {
					String message = room.getControl(HUJA100ThermostatDataControlsID.MODE_STANDBY).message;
					if (message != null && !message.trim().isEmpty()) {
						Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
					}
				}
				if (statusModePowerOff != null && (statusModePowerOff.equals(HeatingUnitDataControlsStatus.ENABLED) || statusModePowerOff.equals(HeatingUnitDataControlsStatus.ACTIVE))) {
					imgModePowerOffSelected.setVisibility(View.VISIBLE);
					imgModePowerOffSelected.animate().alpha(1f).setDuration(200).start();
					thermostatView.setCurrentMode(new ThermostatMode(R.drawable.icon_mode_standby, getString(R.string.devices_detail_heating_mode_poweroff), false));
					// Standby deactivates the view's button, while the manual and scheduled clicks
					// activate it.
					thermostatView.deactivateButton();
					imgModeManualSelected.setVisibility(View.INVISIBLE);
					imgModeManualSelected.animate().alpha(0.0f).setDuration(200).start();
					imgModeScheduleSelected.setVisibility(View.INVISIBLE);
					imgModeScheduleSelected.animate().alpha(0.0f).setDuration(200).start();
					saveRoomMode("standby");
				}
			}
		});
	}

	/**
	 * Returns the program temperature indicators that lie within the slider range, or null if there are none.
	 * @return
	 */
	@Override
	public List<Indicator> getIndicators() {

		// Each program temperature is added only when non-null and within the slider range. With
		// min 5 and max 30, an economy value of 18 is added and an extra-comfort value of 35 is
		// dropped. An empty list becomes null, so callers must accept null.
		List<Indicator> indicators = new ArrayList<>();
		if (getProgramEconomyTemperature() != null && getProgramEconomyTemperature() >= getMinTemperature() && getProgramEconomyTemperature() <= getMaxTemperature()) {
			Indicator indicatorEconomy = new Indicator();
				indicatorEconomy.setName(Indicator.IndicatorEnum.Economy);
				indicatorEconomy.setIcon(R.drawable.icon_control_mode_thermostat_economy);
				indicatorEconomy.setTemperature(getProgramEconomyTemperature());
			indicators.add(indicatorEconomy);
		}

		if (getProgramComfortTemperature() != null && getProgramComfortTemperature() >= getMinTemperature() && getProgramComfortTemperature() <= getMaxTemperature()) {
			Indicator indicatorComfort = new Indicator();
				indicatorComfort.setName(Indicator.IndicatorEnum.Comfort);
				indicatorComfort.setIcon(R.drawable.icon_control_mode_thermostat_comfort);
				indicatorComfort.setTemperature(getProgramComfortTemperature());
			indicators.add(indicatorComfort);
		}

		if (getProgramExtraComfortTemperature() != null && getProgramExtraComfortTemperature() >= getMinTemperature() && getProgramExtraComfortTemperature() <= getMaxTemperature()) {
			Indicator indicatorExtraComfort = new Indicator();
				indicatorExtraComfort.setName(Indicator.IndicatorEnum.Extracomfort);
				indicatorExtraComfort.setIcon(R.drawable.icon_control_mode_thermostat_extracomfort);
				indicatorExtraComfort.setTemperature(getProgramExtraComfortTemperature());
			indicators.add(indicatorExtraComfort);
		}

		if (indicators.size() != 0){
			return indicators;
		}

		return null;
	}

	@Override
	public float getMinTemperature() {
		// Reads the slider minimum from the temperature control's properties, which must be
		// slider-number properties or the cast throws; a missing control or an
		// IllegalStateException from the read yields 0.
		if (room.getControl(HUJA100ThermostatDataControlsID.CONTROL_TEMPERATURE) != null) {

			try {
				return ((HeatingUnitDataControlsExtendedPropertiesSliderNumber) room.getControl(HUJA100ThermostatDataControlsID.CONTROL_TEMPERATURE).getProperties()).realmGet$min();
			} catch (IllegalStateException e) {
				return 0;
			}

		}
		return 0;
	}

	@Override
	public float getMaxTemperature() {
		// Same lookup for the maximum; with the control missing, min and max are both 0, so
		// getIndicators only keeps program temperatures of exactly 0.
		if (room.getControl(HUJA100ThermostatDataControlsID.CONTROL_TEMPERATURE) != null) {

			try {
				return ((HeatingUnitDataControlsExtendedPropertiesSliderNumber) room.getControl(HUJA100ThermostatDataControlsID.CONTROL_TEMPERATURE).getProperties()).realmGet$max();
			} catch (IllegalStateException e) {
				return 0;
			}

		}
		return 0;
	}

	@Override
	public float getStep() {
		// Slider step from the same properties, 0 when the control is missing or the read throws
		// IllegalStateException.
		if (room.getControl(HUJA100ThermostatDataControlsID.CONTROL_TEMPERATURE) != null) {
			try {
				return ((HeatingUnitDataControlsExtendedPropertiesSliderNumber) room.getControl(HUJA100ThermostatDataControlsID.CONTROL_TEMPERATURE).getProperties()).realmGet$step();
			} catch (IllegalStateException e) {
				return 0;
			}

		}
		return 0;
	}

	/**
	 * Returns the unit sign shown next to temperatures.
	 * @return
	 */
	@Override
	public String getUnit() {
		// Always a bare degree sign; the units string from the controls is used only for the graph
		// screen.
		return "°";
	}

	@Override
	public String getThermostatName() {
		return room.title;
	}

	/**
	 * Returns the economy program temperature of the slider, or null if unavailable.
	 * @return
	 */
	@Override
	public Float getProgramEconomyTemperature() {
		// Returns null rather than 0 on failure so getIndicators can omit the indicator instead of
		// placing it at 0.
		if (room.getControl(HUJA100ThermostatDataControlsID.CONTROL_TEMPERATURE) != null) {
			try {
				return ((HeatingUnitDataControlsExtendedPropertiesSliderNumber) room.getControl(HUJA100ThermostatDataControlsID.CONTROL_TEMPERATURE).getProperties()).realmGet$program_economy_value();
			} catch (IllegalStateException e) {
				return null;
			}
		}
		return null;
	}

	@Override
	public Float getProgramComfortTemperature() {
		if (room.getControl(HUJA100ThermostatDataControlsID.CONTROL_TEMPERATURE) != null) {
			try {
				return ((HeatingUnitDataControlsExtendedPropertiesSliderNumber) room.getControl(HUJA100ThermostatDataControlsID.CONTROL_TEMPERATURE).getProperties()).realmGet$program_comfort_value();
			} catch (IllegalStateException e) {
				return null;
			}
		}
		return null;
	}

	@Override
	public Float getProgramExtraComfortTemperature() {
		if (room.getControl(HUJA100ThermostatDataControlsID.CONTROL_TEMPERATURE) != null) {
			try {
				return ((HeatingUnitDataControlsExtendedPropertiesSliderNumber) room.getControl(HUJA100ThermostatDataControlsID.CONTROL_TEMPERATURE).getProperties()).realmGet$program_extracomfort_value();
			} catch (IllegalStateException e) {
				return null;
			}
		}
		return null;
	}

	/**
	 * Called when the user changes the set temperature.
	 * @param temperature
	 */
	@Override
	public void temperatureChanged(float temperature){
		// Sends the new temperature together with the room's current summary mode through
		// saveRoomTemperature.
		saveRoomTemperature(temperature);
	}

	@Override
	public float getCurrentTemperature() {
		if (room.getControl(HUJA100ThermostatDataControlsID.CONTROL_TEMPERATURE) != null) {
			try {
				// Reads the current_value property; getCurrentSetTemperature reads value from the
				// same properties instead.
				return ((HeatingUnitDataControlsExtendedPropertiesSliderNumber) room.getControl(HUJA100ThermostatDataControlsID.CONTROL_TEMPERATURE).getProperties()).realmGet$current_value();
			} catch (IllegalStateException e) {
				return 0;
			}
		}
		return 0;
	}

	/**
	 * Units of the first slider-number control in the map's iteration order, or null when the room
	 * has none; only showGraph uses it.
	 */
	private String getUnits() {
		Object[] controls = room.data.controls.values().toArray();
		for (Object o : controls) {
			HUJA100ThermostatDataControls control = (HUJA100ThermostatDataControls)o;
			HeatingUnitDataControlsExtendedProperties prop = control.getProperties();
			if (prop instanceof HeatingUnitDataControlsExtendedPropertiesSliderNumber) {
				return ((HeatingUnitDataControlsExtendedPropertiesSliderNumber) prop).realmGet$units();
			}
		}
		return null;
	}

	@Override
	public void showGraph() {
		// Fills the pager's current segment with this room's id, title, thermometer type and the
		// device's server id before the graph screen is opened.
		Segment currSegment = pager.getCurrSegment("ja100-thermostat");
		currSegment.serverId = room.id;
		currSegment.name = room.title;
		currSegment.type = Segment.SegmentType.thermometer;
		currSegment.deviceId = getDevice().serverId;
		String units = getUnits();
		List<Segment> segments = pager.getSegmentsForRooms("ja100-thermostat");
		// The segment list is passed as a Serializable extra, so the list object returned by the
		// pager must implement Serializable or the cast throws ClassCastException.
		Intent intent = new Intent(getContext(), GraphActivity.class)
				.putExtra("units", units)
				.putExtra("segment", currSegment)
				.putExtra("device", getDevice())
				.putExtra("segments", (Serializable)segments)
				.putExtra("graphType", GraphFragment.GraphType.thermometer);
		startActivity(intent);
	}

	@Override
	public Device getDevice() {
		return deviceInterface.getDevice();
	}

	@Override
	public float getCurrentSetTemperature() {
		if (room.getControl(HUJA100ThermostatDataControlsID.CONTROL_TEMPERATURE) != null) {
			try {
				return ((HeatingUnitDataControlsExtendedPropertiesSliderNumber) room.getControl(HUJA100ThermostatDataControlsID.CONTROL_TEMPERATURE).getProperties()).realmGet$value();
			} catch (IllegalStateException e) {
				return 0;
			}
		}
		return 0;
	}

	@Override
	public Heating getCurrentHeating() {

		// PG_NOT_ASSIGNED and BLOCKED both map to BLOCKED; any other temperature mode, or a
		// missing summary, maps to DEFAULT.
		if (room.getSummary() != null) {
			switch (room.getSummary().temperature_mode) {
				case DEFAULT:
					return Heating.DEFAULT;
				case HEATING:
					return Heating.HEATING;
				case PG_NOT_ASSIGNED:
					return Heating.BLOCKED;
				case BLOCKED:
					return Heating.BLOCKED;
				default:
					return Heating.DEFAULT;
			}
		}else {
			return Heating.DEFAULT;
		}
	}

	@Override
	public void lockPagerIfExists() {
		// The parent fragment, when there is one, must be the pager fragment or the cast throws;
		// with no parent nothing happens.
		Ja100ThermostatPagerFragment pagerFragment = (Ja100ThermostatPagerFragment) getParentFragment();
		if (pagerFragment != null){
			pagerFragment.lockPager();
		}
	}

	@Override
	public void unlockPagerIfExists() {
		// Counterpart of lockPagerIfExists, releasing the pager after a control ends.
		Ja100ThermostatPagerFragment pagerFragment = (Ja100ThermostatPagerFragment)getParentFragment();
		if (pagerFragment != null){
			pagerFragment.unlockPager();
		}
	}

	@Override
	public ThermostatMode getCurrentMode() {
		// Builds icon, name and a flag from mode and program. MANUAL with ECONOMY gives the
		// economy name and icon with flag false; SCHEDULED with COMFORT gives the scheduled name,
		// the comfort icon and flag true; STANDBY gives the power-off name. An unmatched mode
		// gives icon 0 and an empty name; a missing summary returns null.
		if (room.getSummary() != null) {
			int iconId = R.drawable.icon_mode_manual;
			String name = "";
			boolean currentMode = false;
			switch (room.getSummary().mode) {
				case MANUAL:
					switch (room.getSummary().program) {
						case DEFAULT:
							name = getString(R.string.devices_detail_heating_mode_manual);
							break;
						case ECONOMY:
							name = getString(R.string.devices_detail_heating_program_economy);
							iconId = R.drawable.icon_program_economy;
							break;
						case COMFORT:
							name = getString(R.string.devices_detail_heating_program_comfort);
							iconId = R.drawable.icon_program_comfort;
							break;
						case EXTRACOMFORT:
							name = getString(R.string.devices_detail_heating_program_extracomfort);
							iconId = R.drawable.icon_program_extracomfort;
							break;
						default:
							break;
					}
					break;
				case TEMPORARY_MANUAL:
					currentMode = true;
					name = getString(R.string.devices_detail_heating_mode_temporarymanual);
					iconId = R.drawable.icon_mode_temporary_manual;
					break;
				case SCHEDULED:
					currentMode = true;
					name = getString(R.string.devices_detail_heating_mode_scheduled);
					switch (room.getSummary().program) {
						case ECONOMY:
							iconId = R.drawable.icon_program_economy;
							break;
						case COMFORT:
							iconId = R.drawable.icon_program_comfort;
							break;
						case EXTRACOMFORT:
							iconId = R.drawable.icon_program_extracomfort;
							break;
						default:
							iconId = R.drawable.icon_mode_scheduled;
							break;
					}
					break;
				case STANDBY:
					iconId = R.drawable.icon_mode_standby;
					name = getString(R.string.devices_detail_heating_mode_poweroff);
					break;
				default:
					iconId = 0;
					break;
			}
			return new ThermostatMode(iconId, name, currentMode);
		}
		return null;
	}

	@Override
	public String getCurrentProgram() {
		// The only callback here that tolerates a null room; it returns the program's enum text or
		// an empty string.
		if (room != null && room.getSummary() != null && room.getSummary().program != null) {
			return room.getSummary().program.toString();
		}else {
			return "";
		}
	}

	@Override
	public ThermostatModeDetail getCurrentDetails() {
		// getString needs the fragment attached to an activity, so a detached fragment returns
		// null instead of building the details.
		if (isAddedToActivity()) {
			int iconId = 0;
			String name = "";
			String time = "";
			boolean isAlarmManaged = false;

			// program_time_ends is in seconds and is multiplied by 1000 for milliseconds, so 3600
			// becomes 3,600,000. When the program is connected to the alarm system, the
			// managed-by-security text replaces the time.
			if (room.getSummary() != null && room.getSummary().program_time_ends > 0) {
				iconId = R.drawable.icon_status_schedule_next;

				long endTime = room.getSummary().program_time_ends;
				isAlarmManaged = room.getSummary().program_connected_to_alarm_system;
				time = isAlarmManaged ? getString(R.string.devices_detail_heating_status_managedbysecuritysystem) : TextHelper.formatTimeFromNow(endTime * 1000L, getDevice().zoneOffset);

				switch (room.getSummary().program_scheduled_next) {
					case ECONOMY:
						name = getString(R.string.devices_detail_heating_program_economy);
						break;
					case COMFORT:
						name = getString(R.string.devices_detail_heating_program_comfort);
						break;
					case EXTRACOMFORT:
						name = getString(R.string.devices_detail_heating_program_extracomfort);
						break;
					// A DEFAULT next program clears name, time and icon, but isAlarmManaged keeps
					// the value read above.
					case DEFAULT:
						name = "";
						time = "";
						iconId = 0;
						break;
				}

			}

			return new ThermostatModeDetail(iconId, name, time, isAlarmManaged);
		} else {
			return null;
		}
	}

	@Override
	public void showMessageEconomy() {
		// The economy message is shown only when non-null and not equal to the empty string.
		if (room.getControl(HUJA100ThermostatDataControlsID.PROGRAM_ECONOMY) != null) {
			String message = room.getControl(HUJA100ThermostatDataControlsID.PROGRAM_ECONOMY).message;
			if (message != null && !message.equals("")) {
				Toast.makeText(getActivity(), room.getControl(HUJA100ThermostatDataControlsID.PROGRAM_ECONOMY).message, Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public void showMessageComfort() {
		if (room.getControl(HUJA100ThermostatDataControlsID.PROGRAM_COMFORT) != null) {
			String message = room.getControl(HUJA100ThermostatDataControlsID.PROGRAM_COMFORT).message;
			if (message != null && !message.trim().isEmpty()) {
				Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public void showMessageExtracomfort() {
		if (room.getControl(HUJA100ThermostatDataControlsID.PROGRAM_EXTRACOMFORT) != null) {
			String message = room.getControl(HUJA100ThermostatDataControlsID.PROGRAM_EXTRACOMFORT).message;
			if (message != null && !message.trim().isEmpty()) {
				Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public HeatingUnitDataControlsStatus getSliderStatus() {
		// Returns the temperature control's status directly, without the null check the other
		// slider getters make.
		return room.getControl(HUJA100ThermostatDataControlsID.CONTROL_TEMPERATURE).status;
	}

	@Override
	public String getTimeUpdatedString() {
		// time_updated is in seconds and is converted to milliseconds, then formatted with the
		// device's zone offset.
		return TextHelper.formatTime(room.time_updated * 1000L, getDevice().zoneOffset);
	}

	@Override
	public void onControlStart() {
		// Called when a control on the view starts; blocks redraws from update until onControlEnd
		// or a send.
		uiLocked = true;
	}

	@Override
	public void onControlEnd() {
		uiLocked = false;
	}

	@Override
	public boolean isAddedToActivity() {
		// Fragment.isAdded, which getCurrentDetails uses to decide whether string resources can be
		// read.
		return isAdded();
	}

	/**
	 * Stores the selected mode of this room locally and sends it to the server.
	 */
	private void saveRoomMode(String value){
		// Builds {"device":{"id":tstats id,"type":"ja100-thermostat","control":[{"room_id":room
		// id,"mode":value}]}}. Any exception while building, such as a null pager, shows a general
		// error toast and returns before anything is stored or sent.
		JsonObject jsonData = new JsonObject();
		try {
			JsonObject jsonObject = new JsonObject();
			jsonObject.addProperty("id", pager.getTstatsId());
			jsonObject.addProperty("type", "ja100-thermostat");


			JsonArray jsonArray = new JsonArray();
			JsonObject jsonObjectControl = new JsonObject();
			jsonObjectControl.addProperty("room_id", room.id);
			jsonObjectControl.addProperty("mode", value);

			jsonArray.add(jsonObjectControl);
			jsonObject.add("control", jsonArray);
			jsonData.add("device", jsonObject);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getActivity(), getString(R.string.app_message_error_general), Toast.LENGTH_LONG).show();
			return;
		}

		// The in-memory summary is updated first, then the Realm copy, and only then is the
		// request sent.
		room.data.summary.mode = HUJA100ThermostatDataSummaryMode.fromString(value);
		saveToDb(null, value);
		setDevice(jsonData.toString());
	}

	/**
	 * Saves the manual temperature to the db and sends it to the server.
	 * @param value
	 */
	private void saveRoomTemperature(float value){
		JsonObject jsonData = new JsonObject();
		try {
			JsonObject jsonObject = new JsonObject();
			jsonObject.addProperty("id", pager.getTstatsId());
			jsonObject.addProperty("type", "ja100-thermostat");

			JsonArray jsonArray = new JsonArray();
			JsonObject jsonObjectControl = new JsonObject();
			jsonObjectControl.addProperty("room_id", room.id);
			// The mode is taken from the room's current summary and sent along with the
			// temperature; if the summary is missing the exception is caught and the error toast
			// shown.
			jsonObjectControl.addProperty("mode", room.getSummary().mode.toString());

			JsonObject jsonObjectManual = new JsonObject();
			// The temperature goes in a nested "manual" object of the same control entry.
			jsonObjectManual.addProperty("temperature", value);

			jsonObjectControl.add("manual", jsonObjectManual);
			jsonArray.add(jsonObjectControl);
			jsonObject.add("control", jsonArray);
			jsonData.add("device", jsonObject);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getActivity(), getString(R.string.app_message_error_general), Toast.LENGTH_LONG).show();
			return;
		}

		// Only the temperature is written locally; a null mode makes saveToDb skip the summary
		// write.
		saveToDb(value, null);
		setDevice(jsonData.toString());
	}

	/**
	 * Stores the temperature into the first slider control and the mode into the summary of this room in realm.
	 *
	 * @param temperature
	 * @param mode
	 */
	private void saveToDb(Float temperature, String mode) {
		// Opens its own Realm instance and closes it at the end; only the first HeatingUnitDevice
		// found is used, and the room is looked up there by id.
		Realm realm = Realm.getDefaultInstance();
		RealmResults<HeatingUnitDevice> results = realm.where(HeatingUnitDevice.class).findAll();

		if (temperature != null) {
			if ( results.size() > 0) {
				// The first control whose type parses to CONTROL_SLIDER_NUMBER gets the new value;
				// the break stops after one match, so any further slider controls keep their
				// values.
				for (HeatingUnitDataControls control : results.get(0).getRoomByID(room.id).realmGet$data().realmGet$controls()) {
					if (HeatingUnitHRVDataControlsType.fromString(control.realmGet$type()) == HeatingUnitHRVDataControlsType.CONTROL_SLIDER_NUMBER) {

						realm.beginTransaction();
						control.realmGet$extended_properties_type_slider_number().realmSet$value(temperature);
						realm.commitTransaction();
						break;
					}
				}
			}
		}

		if(mode != null) {
			// The mode string is stored as given, in its own transaction, separate from the
			// temperature write.
			realm.beginTransaction();
			results.get(0).getRoomByID(room.id).realmGet$data().realmGet$summary().realmSet$mode(mode);
			realm.commitTransaction();
		}
		realm.close();
	}

	/**
	 * Marks this thermostat as busy and sends the update.
	 * @param json
	 */
	private void setDevice(String json) {

		// The overlay and busy status are set before sending so the room appears busy at once;
		// uiLocked is cleared so the next update after the send can redraw.
		showWaitFragment();
		setStatusBusy();

		uiLocked = false;
		// The pager sends the JSON for this room id.
		pager.setThermostatDevice(json, room.id);
	}

	/**
	 * Marks this room as busy, also in the realm db.
	 */
	private void setStatusBusy(){
		// Both the in-memory room and its Realm copy are set to busy, so isBusy and later update
		// calls keep the overlay until data with another status arrives.
		room.status = "busy";
		Realm realm = Realm.getDefaultInstance();
		final RealmResults<HeatingUnitDevice> results = realm.where(HeatingUnitDevice.class).findAll();
		realm.beginTransaction();
		results.get(0).getRoomByID(room.id).realmSet$status("busy");
		realm.commitTransaction();
		realm.close();
	}

	/**
	 * Shows the wait overlay.
	 */
	private void showWaitFragment(){
		if(waitDialogContainer != null) {
			// VISIBLE puts the overlay above the content; dismissWaitFragment uses GONE so it no
			// longer takes space.
			waitDialogContainer.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Hides the wait overlay.
	 */
	private void dismissWaitFragment() {
		if(waitDialogContainer != null) {
			waitDialogContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * Sets the pager.
	 * @param pager
	 */
	public void setPager(Ja100ThermostatPagerFragment pager) {
		// Must be set before any mode or temperature is sent and before showGraph is called.
		this.pager = pager;
	}

	/**
	 * Whether the current room is busy.
	 * @return
	 */
	public boolean isBusy() { return room != null && room.status != null && room.status.equalsIgnoreCase("busy"); }

}
