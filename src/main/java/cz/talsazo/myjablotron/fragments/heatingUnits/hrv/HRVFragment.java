package cz.talsazo.myjablotron.fragments.heatingUnits.hrv;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import cz.talsazo.myjablotron.activity.KSWRFormsActivity;
import cz.talsazo.myjablotron.activity.hrv.HRVInfoAboutDeviceActivity;
import cz.talsazo.myjablotron.activity.hrv.HeatingUnitActivity;
import cz.talsazo.myjablotron.common.ProgramTimeUtils;
import cz.talsazo.myjablotron.common.TextHelper;
import cz.talsazo.myjablotron.common.Utils;
import cz.talsazo.myjablotron.model.DefaultSwtichEnum;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnit;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitDataControlsExtendedPropertiesSliderEnum;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitDataControlsExtendedPropertiesSliderNumber;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitDataControlsStatus;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitDevice;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitPeripheryExtendedPropertiesBase;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitPeripheryExtendedPropertiesSensorTemperature;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitPeripheryExtendedPropertiesSensorTemperaturePlaced;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitPermissionsHRV;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitStatus;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitStatusWithNotAvailable;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitType;
import cz.talsazo.myjablotron.model.heatingUnits.RealmString;
import cz.talsazo.myjablotron.model.heatingUnits.adapter.HeatingUnitHRVFactory;
import cz.talsazo.myjablotron.model.heatingUnits.adapter.HeatingUnitHRVStatsFactory;
import cz.talsazo.myjablotron.model.heatingUnits.hrv.HeatingUnitHRV;
import cz.talsazo.myjablotron.model.heatingUnits.hrv.HeatingUnitHRVDataControls;
import cz.talsazo.myjablotron.model.heatingUnits.hrv.HeatingUnitHRVDataControlsID;
import cz.talsazo.myjablotron.model.heatingUnits.hrv.HeatingUnitHRVDataSummary;
import cz.talsazo.myjablotron.model.heatingUnits.hrv.HeatingUnitHRVDataSummaryHumidityMode;
import cz.talsazo.myjablotron.model.heatingUnits.hrv.HeatingUnitHRVDataSummaryMode;
import cz.talsazo.myjablotron.model.heatingUnits.hrv.HeatingUnitHRVDataSummaryProgram;
import cz.talsazo.myjablotron.model.heatingUnits.hrv.HeatingUnitHRVPeriphery;
import cz.talsazo.myjablotron.model.heatingUnits.hrv.HeatingUnitHRVPeripheryType;
import cz.talsazo.myjablotron.model.heatingUnits.hrv.HeatingUnitHRVRooms;
import cz.talsazo.myjablotron.model.heatingUnits.hrv.HeatingUnitHRVSettings;
import cz.talsazo.myjablotron.model.heatingUnits.stats.HeatingUnitStats;
import cz.talsazo.myjablotron.model.heatingUnits.stats.HeatingUnitStatsDataExtendedPropertiesBase;
import cz.talsazo.myjablotron.model.heatingUnits.stats.HeatingUnitStatsDataExtendedPropertiesPeripheries;
import cz.talsazo.myjablotron.model.heatingUnits.stats.HeatingUnitStatsDataString;
import cz.talsazo.myjablotron.model.heatingUnits.stats.hrv.HeatingUnitHRVStats;
import cz.talsazo.myjablotron.network.HeatingUnitRequestProcess;
import cz.talsazo.myjablotron.view.heatingUnit.CustomPopupWindow;
import cz.talsazo.myjablotron.view.heatingUnit.IconProgram;
import cz.talsazo.myjablotron.view.heatingUnit.IconProgramBase;
import cz.talsazo.myjablotron.view.heatingUnit.PeripherySummaryLayout;
import cz.talsazo.myjablotron.view.heatingUnit.ProgressBarMenu;
import cz.talsazo.myjablotron.view.heatingUnit.SummaryProperty;
import cz.dalmenia.core.comm.api.Request;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

import net.jablonet.mobile.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A fragment which allows users to view and control the HRV heating unit.
 */
public class HRVFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Callbacks the host activity must implement, since onAttach casts the context to this type.
     * bindNavigationDrawerData, bindIconsToButtons and reload push control availability, selected
     * modes, toggle states and permission flags through it, so the activity's drawer follows each
     * reload of the room.
     */
    public interface ProgramSetDataInteface{
        void setProgramData(HeatingUnitHRVDataControls control);
        void setScheduledModeAvailability(HeatingUnitDataControlsStatus status);
        void setAutoModeAvailability(HeatingUnitDataControlsStatus status);
        void setPowerButtonStatus(HeatingUnitDataControlsStatus status);
        void selectMode(HeatingUnitHRVDataSummaryMode mode);
        void selectCoolbreeze(HeatingUnitStatusWithNotAvailable status);
        void selectHeating(HeatingUnitStatusWithNotAvailable status);
        void selectBypass(HeatingUnitStatusWithNotAvailable status);
        void hideTerribleDivider();
        void permissionSchedule(boolean permission);
        void permissionSettings(boolean permission);
        void permissionSharing(boolean permission);
        void permissionHistory(boolean permission);
        void permissionNotifications(boolean permission);
        void permissionChartPeripheries(boolean permission);
        void permissionDeviceInfo(boolean permission);
        void permissionChartSavings(boolean permission);
        void setProgramMode(HeatingUnitHRVDataSummaryMode mode);

    }

    private static final String TAG = "HRVFragment";
    /**
     * Receives the program choice made in the popup built by CustomPopupWindow; openProgramPopup
     * turns each call into a controlProgram request.
     */
    public interface ProgramSetManuallyInterface {
        void onChangeProgramData(String programId, String duration, long interval);
    }

    private IconProgram iconProgramBoost;
    private IconProgram iconProgramCirculation;
    private IconProgram iconProgramOverpressure;
    private IconProgram iconProgramStandby;
    private ImageView iconProgram;
    private HashMap<Integer, SummaryProperty> mapSummaryProperty = new HashMap<>();
    private TextView textProgramTimeEnds;
    private TextView fanPowerIndicator;
    private ProgramTimeUtils utils;
    private RelativeLayout layoutFirstColumnSummary;
    private RelativeLayout layoutSecondColumnSummary;
    private PeripherySummaryLayout peripheryTemperatureInside;
    private PeripherySummaryLayout peripheryTemperatureOutside;
    private PeripherySummaryLayout peripheryHumidity;
    private PeripherySummaryLayout peripheryCO2;

    // Instance of current realm. This variable is assigned in onCreate
    private Realm realm;

    /**
     * Key under which newInstance stores the room id in the fragment arguments and onCreate reads
     * it back; both sides must use this same field.
     */
    private static String ID = "cz.talsazo.myjablotron.fragments.heatingUnits.hrv.HRVFragment.ID";
    private String roomID;
    private ProgramSetDataInteface dataListener;
    private ProgressBarMenu progressBarMenu;
    private HeatingUnitRequestProcess heatingUnitRequests;
    private String defaultSensorTempInside;
    private String defaultSensorTempOutside;
    private NavigationFragment.HeatingUnitDeviceListener deviceInfoListener;
    /**
     * Last fan level seen by isAnimationRequired; -1 means no level has been recorded yet, so the
     * first animateFan call always starts an animation.
     */
    private int currentFanPower = -1;

    /**
     * Mode of the room summary cached by reload and returned by getMode; it stays null until a
     * summary has been seen.
     */
    private HeatingUnitHRVDataSummaryMode summaryMode;

    // popup window displayed by clicking on the program button
    private PopupWindow popupWindow = new PopupWindow();

    private List<HeatingUnitHRVPeriphery> hrvPeripheries;
    private HeatingUnitPermissionsHRV hrvPermissions;
    private HeatingUnitHRVSettings hrvSettings;
    private HeatingUnitHRVRooms hrvRoom;
    private String deviceID;

    private Animation animation;

    /**
     * Preference value meaning "show the sensor with the greatest reading". Humidity and CO2
     * default to it here and in setUIPreferences, while the two temperature slots default to null.
     */
    private String DEFAULT_SENSOR_MAX_VALUE = "max_value";
    private String defaultSensorHumidity = DEFAULT_SENSOR_MAX_VALUE;
    private String defaultSensorCO2 = DEFAULT_SENSOR_MAX_VALUE;
    /**
     * Set by clearAnimation and onPause; isAnimationRequired treats it as a reason to restart the
     * rotation even when the fan level has not changed.
     */
    private boolean animationEnded;
    private ObjectAnimator iconProgramAnimator;

    // map for mapping values of fan power to duration of the indicator rotation
    private static HashMap<Integer, Integer> mapFanIndicatorToSpeedRotation = new HashMap<>();

    static {
        // Each fan level maps to the rotation duration passed to Utils.attachRotateAnimation.
        // Levels 1 to 5 get shorter durations as the level rises, so the icon spins faster. Level
        // 6, shown as "A", uses 5000. animateFan starts no rotation for any level missing from
        // this map.
        mapFanIndicatorToSpeedRotation.put(1, 6000);
        mapFanIndicatorToSpeedRotation.put(2, 5000);
        mapFanIndicatorToSpeedRotation.put(3, 4000);
        mapFanIndicatorToSpeedRotation.put(4, 3000);
        mapFanIndicatorToSpeedRotation.put(5, 2000);
        mapFanIndicatorToSpeedRotation.put(6, 5000);
    }

    //Graph
    private LineChartView chart;
    private LineChartData data;
    /**
     * Width of the statistics window in hours. It sets the request filter, the cutoff for chart
     * points (48 × 3600 = 172800 seconds), the spacing of the axis labels and the viewport width.
     */
    private static int HOURS_BACK_FOR_GRAPH = 48;

    /**
     * Builds the fragment with the room id in its arguments, so the id survives re-creation of the
     * fragment by the framework; onCreate reads it under the same ID key.
     */
    public static HRVFragment newInstance(String roomID) {

        Bundle args = new Bundle();

        HRVFragment fragment = new HRVFragment();
        args.putString(ID, roomID);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * It returns map indicator:unit.
     * @param hrvPeripheries
     * @return map indicator:unit
     */
    public static HashMap makeUnitsMapForGraph(List<HeatingUnitHRVPeriphery> hrvPeripheries) {
        // Keys the map by the periphery type string. Several peripheries of one type therefore
        // share a key, and the last one in the list sets its units. A null list yields an empty
        // map.
        HashMap<String, String> units = new HashMap<>();
        if (hrvPeripheries != null) {
            for (HeatingUnitHRVPeriphery hrvPeriphery : hrvPeripheries) {
                HeatingUnitPeripheryExtendedPropertiesBase properties = hrvPeriphery.getProperties();
                units.put(hrvPeriphery.type.toString(), properties.units);
            }
        }
        return units;
    }

    /**
     * Creates the request helper only on the first call. Later reloads keep the first device id,
     * type and title even if a different device is passed. Its data-changed callback re-reads
     * Realm, which runs reload and the whole bind chain again.
     */
    private void setRequestObject(String deviceID, String deviceType, String title) {
        if (heatingUnitRequests == null) {
            heatingUnitRequests = new HeatingUnitRequestProcess(getActivity(), deviceID,
                    deviceType, title, new HeatingUnitRequestProcess.OnDataChangedListener() {
                @Override
                public void onDataChanged() {
                    reloadFromDb();
                }
            });
        }
    }

    /**
     * Central refresh called from reloadFromDb and from the broadcast receiver. A device whose
     * status is not OK is handed to the activity's check first, yet the data is still rebound
     * afterwards.
     */
    private void reload(HeatingUnitDevice device) {
        if (device.getStatus() != HeatingUnitStatus.OK) {
            ((HeatingUnitActivity) getActivity()).checkStatusDevice(device);
        }

        Log.d(TAG, "reload" );
        HeatingUnitHRV heatingUnitHRV = HeatingUnitHRVFactory.getHeatingUnitHRV(device);

        deviceID = device.realmGet$id();
        setRequestObject(device.realmGet$id(), device.getType().toString(), device.realmGet$title());

        // A missing room or summary leaves summaryMode and the activity's program mode at their
        // previous values; reloadData then skips binding if the room has no data.
        hrvRoom = heatingUnitHRV.getRoomByID(roomID);
        if (hrvRoom != null && hrvRoom.getSummary() != null) {
            summaryMode = hrvRoom.getSummary().mode;
            dataListener.setProgramMode(hrvRoom.getSummary().mode);
        }
        hrvPeripheries = heatingUnitHRV.peripheries;
        hrvSettings = heatingUnitHRV.settings;
        hrvPermissions = heatingUnitHRV.permissions;
        reloadData();
    }

    /**
     * Both casts throw ClassCastException unless the host activity implements
     * ProgramSetDataInteface and NavigationFragment.HeatingUnitDeviceListener; every later
     * dataListener and deviceInfoListener call relies on this.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        dataListener = (ProgramSetDataInteface) context;
        deviceInfoListener = (NavigationFragment.HeatingUnitDeviceListener) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments is assumed non-null, which holds when the fragment is built through
        // newInstance.
        roomID = getArguments().getString(ID);
        // Get an instance from default realm for this thread
        realm = Realm.getDefaultInstance();
        if(roomID != null) {
            Log.d(TAG, "onCreate - roomID: " + roomID);
        } else {
            Log.d(TAG, "onCreate - roomID: null");
        }
        // Keeps the "program ends" label counting down; the countdown is started in
        // bindProgramTimeEnds and stopped in onStop.
        utils = new ProgramTimeUtils(this);
    }

    /**
     * Looks the device up by the id the activity reports, not by the deviceID field, and reloads
     * the first match. No match leaves the view as it is.
     */
    private void reloadFromDb() {
        if (realm.isClosed()) return;
        RealmResults<HeatingUnitDevice> realmResult = realm.where(HeatingUnitDevice.class).equalTo("id",deviceInfoListener.getDeviceID()).findAll();
        if (realmResult.size() > 0){
            reload(realmResult.get(0));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The view is filled from stored data before the receiver is registered, so a broadcast
        // that arrives later overwrites it with fresher data.
        reloadFromDb();

        // Must stay paired with unregisterReceiver in onStop; registering twice or unregistering
        // without registering throws.
        getActivity().registerReceiver(receiver,
                new IntentFilter("cz.talsazo.myjablotron.receiver_realm_update"));

        bindGraph();
    }

    /**
     * Binding needs both the room and its data; with either missing, the views keep whatever they
     * showed before.
     */
    private void reloadData() {
        if (hrvRoom != null && hrvRoom.data != null) {
            Log.d(TAG, "data: not null");

            bindData();
            // The sensor preferences are read after bindData has run, so the values read here take
            // effect on the next bindPeripheries call rather than on this one.
            setUIPreferences(deviceInfoListener.getDeviceID());
        } else {
            Log.d(TAG, "data: null");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // stop time updating
        utils.cancelAutoTimeUpdate();
        // Unregistering here matches the registration in onStart, so no broadcast reaches reload
        // while the fragment is stopped.
        getActivity().unregisterReceiver(receiver);
    }

    /**
     * Returns early when onCreateView has not run yet, because each bind step writes into views
     * found there. After the steps run, the activity's drawer button is enabled.
     */
    private void bindData() {
        if(getView() == null) return;

        bindProgramTimeEnds();
        bindIconProgram();
        bindNavigationDrawerData();
        bindSummaryProperties();
        bindIconsToButtons();
        bindProgressMenu();
        bindPeripheries();

        ((HeatingUnitActivity)getActivity()).enableDrawerHamburger();
    }

    /**
     * The power button counts as available when either the power-on or the power-off control
     * exists. The auto and scheduled mode entries take their control's status, or NOT_AVAILABLE
     * when that control is missing.
     */
    private void bindNavigationDrawerData() {

        if(hrvRoom != null)
        {
            if(hrvRoom.getControl(HeatingUnitHRVDataControlsID.COMMAND_POWER_OFF) == null &&
                    hrvRoom.getControl(HeatingUnitHRVDataControlsID.COMMAND_POWER_ON) == null)
                dataListener.setPowerButtonStatus(HeatingUnitDataControlsStatus.NOT_AVAILABLE);
            else
                dataListener.setPowerButtonStatus(HeatingUnitDataControlsStatus.ENABLED);
            if(hrvRoom.getControl(HeatingUnitHRVDataControlsID.MODE_AUTO)!=null)
                dataListener.setAutoModeAvailability(hrvRoom.getControl(HeatingUnitHRVDataControlsID.MODE_AUTO).status);
            else
                dataListener.setAutoModeAvailability(HeatingUnitDataControlsStatus.NOT_AVAILABLE);
            if(hrvRoom.getControl(HeatingUnitHRVDataControlsID.MODE_SCHEDULED)!=null)
                dataListener.setScheduledModeAvailability(hrvRoom.getControl(HeatingUnitHRVDataControlsID.MODE_SCHEDULED).status);
            else
                dataListener.setScheduledModeAvailability(HeatingUnitDataControlsStatus.NOT_AVAILABLE);


            // Mode and the bypass, heating and cooling toggles are pushed only when a summary
            // exists; the toggles also need settings with extended properties.
            if(hrvRoom.getSummary() != null)
            {
                dataListener.selectMode(hrvRoom.getSummary().mode);

                if(hrvSettings != null && hrvSettings.extended_properties != null)
                {
                    dataListener.selectBypass(hrvSettings.extended_properties.getBypass());
                    dataListener.selectHeating(hrvSettings.extended_properties.getHeating());
                    dataListener.selectCoolbreeze(hrvSettings.extended_properties.getCooling());
                }
            }
        }

        // Permission flags are sent only when the permissions object exists; hideTerribleDivider
        // is called after all eight flags are set.
        if(hrvPermissions != null)
        {
            dataListener.permissionChartPeripheries(hrvPermissions.accessChartPeripheries());

            dataListener.permissionChartSavings(hrvPermissions.realmGet$access_chart_savings());
            dataListener.permissionHistory(hrvPermissions.accessEvents());
            dataListener.permissionDeviceInfo(hrvPermissions.realmGet$access_device_info());
            dataListener.permissionSchedule(hrvPermissions.manageSchedule());
            dataListener.permissionSettings(hrvPermissions.manageSettings());
            dataListener.permissionNotifications(hrvPermissions.manageNotifications());
            dataListener.permissionSharing(hrvPermissions.manageSharing());
            dataListener.hideTerribleDivider();
        }
    }

    private void bindSummaryProperties() {
        bindMode();
    }

    /**
     * Fills summary_1_1 with the room mode and its icon, then asks bindTemperatureMode to use the
     * second row. A summary whose mode is null makes the temperature mode take the first row
     * instead.
     */
    private void bindMode() {
        HeatingUnitHRVDataSummary summary = hrvRoom.getSummary();

        // Returning here keeps the mode row from being written, so the temperature mode moves up
        // into summary_1_1.
        if (summary != null && summary.mode == null) {
            bindTemperatureMode(false);
            return;
        }

        int mode = 0;
        int icon = 0;
        if(summary != null && summary.mode != null)
            switch (summary.mode){
                case AUTO:
                    mode = R.string.devices_detail_hrv_control_mode_auto;
                    icon = R.drawable.icon_hrv_mode_indicator_auto;
                    break;
                case MANUAL:
                    mode = R.string.devices_detail_hrv_control_mode_manual;
                    icon = R.drawable.icon_hrv_mode_indicator_manual;
                    break;
                case SCHEDULED:
                    mode = R.string.devices_detail_hrv_control_mode_scheduled;
                    icon = R.drawable.icon_hrv_mode_indicator_scheduled;
                    break;
            }
        // If there is no summary, or the mode is not AUTO, MANUAL or SCHEDULED, mode and icon stay
        // 0, and the row keeps its previous text and drawable; only the padding is set.
        TextView modeText = (TextView) layoutFirstColumnSummary.findViewById(R.id.summary_1_1);
        if (mode != 0) modeText.setText(mode);
        if (icon != 0) modeText.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        modeText.setCompoundDrawablePadding((int)Utils.convertDpToPx(getContext(), 5));

        bindTemperatureMode(true);
    }

    /**
     * Writes the temperature mode into summary_1_2 when secondRow is true, otherwise into
     * summary_1_1. It then hands the same row choice to bindAirCirculation, together with a flag
     * saying whether a temperature mode was written.
     */
    private void bindTemperatureMode(boolean secondRow) {

        int mode = 0;
        int icon = 0;
        boolean changingMode = false;
        if(hrvRoom != null && hrvRoom.getSummary() != null)
            switch (hrvRoom.getSummary().temperature_mode){

                case COOLING:
                    mode = R.string.devices_detail_hrv_temperaturemode_coolbreeze;
                    icon = R.drawable.icon_temp_using_coolbreeze;
                    break;
                case HEATING:
                    mode = R.string.devices_detail_hrv_temperaturemode_heating;
                    icon = R.drawable.icon_temp_using_warming;
                    break;
                case BYPASS:
                    mode = R.string.devices_detail_hrv_temperaturemode_bypass;
                    icon = R.drawable.icon_temp_using_bypass;
                    break;
                // DISABLED writes nothing here and lets bindAirCirculation use the row the
                // temperature mode would have taken.
                case DISABLED:
                    changingMode = true;
                    break;
                // Every other temperature mode shows the generic HRV label and icon.
                default:
                     mode = R.string.devices_detail_hrv_temperaturemode_hrv;
                     icon = R.drawable.icon_temp_using_hrv;
                     break;
            }

        if(changingMode)
        {
            bindAirCirculation(secondRow, false);

            return;
        }

        TextView modeText;

        if(secondRow)
            modeText = (TextView) layoutFirstColumnSummary.findViewById(R.id.summary_1_2);
        else
            modeText = (TextView) layoutFirstColumnSummary.findViewById(R.id.summary_1_1);

        if (mode != 0) modeText.setText(mode);
        if (icon != 0) modeText.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        modeText.setCompoundDrawablePadding((int)Utils.convertDpToPx(getContext(), 5));

        // The true flag tells bindAirCirculation that this row now holds the temperature mode.
        bindAirCirculation(secondRow, true);
    }

    /**
     * When air circulation is ENABLED, its label and icon go into the row chosen by secondRow.
     * This can replace a temperature mode written there just before. Otherwise the rows are
     * cleared as described below.
     */
    private void bindAirCirculation(boolean secondRow, boolean temperatureShown) {

        if(hrvRoom != null && hrvRoom.getSummary() != null)
            switch (hrvRoom.getSummary().air_circulation){
                case ENABLED:
                    TextView modeText;
                    if(secondRow)
                        modeText = (TextView) layoutFirstColumnSummary.findViewById(R.id.summary_1_2);
                    else
                        modeText = (TextView) layoutFirstColumnSummary.findViewById(R.id.summary_1_1);
                    modeText.setText(R.string.devices_detail_hrv_current_aircirculation);
                    modeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_hrv_mode_indicator_aircirculation, 0, 0, 0);
                    modeText.setCompoundDrawablePadding((int)Utils.convertDpToPx(getContext(), 5));
                    break;
                default:
                    // With no temperature mode shown, summary_1_2 is emptied whatever secondRow
                    // is, so stale text from an earlier bind does not stay in it.
                    if(!temperatureShown)
                    {
                        TextView modeText2;
                        modeText2 = (TextView) layoutFirstColumnSummary.findViewById(R.id.summary_1_2);
                        modeText2.setText("");
                        modeText2.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    }
                    else if(!secondRow)
                    {
                        TextView modeText2;
                        modeText2 = (TextView) layoutFirstColumnSummary.findViewById(R.id.summary_1_1);
                        modeText2.setText("");
                        modeText2.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    }
                    break;
            }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("HRVFragmentTitle", "onCreateView");
        // Inflates the layout and keeps references to every view the bind methods write to.
        // Nothing is bound with data here; that happens in onStart through reloadFromDb.
        View view = inflater.inflate(R.layout.hrv_fragment, container, false);

        layoutFirstColumnSummary = (RelativeLayout) view.findViewById(R.id.layout_first_column);
        layoutSecondColumnSummary = (RelativeLayout) view.findViewById(R.id.layout_second_column);
        textProgramTimeEnds = (TextView) view.findViewById(R.id.text_program_time_ends);
        iconProgramBoost = (IconProgram) view.findViewById(R.id.icon_program_boost);
        iconProgramCirculation = (IconProgram) view.findViewById(R.id.icon_program_circulation);
        iconProgramOverpressure = (IconProgram) view.findViewById(R.id.icon_program_overpressure);
        iconProgramStandby = (IconProgram) view.findViewById(R.id.icon_program_standby);
        iconProgram = (ImageView) view.findViewById(R.id.icon_program);
        fanPowerIndicator = (TextView) view.findViewById(R.id.fan_power_indicator);
        progressBarMenu = (ProgressBarMenu) view.findViewById(R.id.progress_bar_menu);

        // peripheries
        peripheryTemperatureInside = (PeripherySummaryLayout) view.findViewById(R.id.periphery_1);
        // The tiles are fixed by position: periphery_1 inside temperature, periphery_2 humidity,
        // periphery_3 CO2, periphery_4 outside temperature. onLongClick maps the same ids back to
        // each tile's periphery.
        peripheryTemperatureInside.setIcon(HeatingUnitHRVPeripheryType.SENSOR_TEMPERATURE, HeatingUnitPeripheryExtendedPropertiesSensorTemperaturePlaced.INSIDE);

        peripheryHumidity = (PeripherySummaryLayout) view.findViewById(R.id.periphery_2);
        peripheryHumidity.setIcon(HeatingUnitHRVPeripheryType.SENSOR_HUMIDITY);

        peripheryCO2 = (PeripherySummaryLayout) view.findViewById(R.id.periphery_3);
        peripheryCO2.setIcon(HeatingUnitHRVPeripheryType.SENSOR_CO2);

        peripheryTemperatureOutside = (PeripherySummaryLayout) view.findViewById(R.id.periphery_4);
        peripheryTemperatureOutside.setIcon(HeatingUnitHRVPeripheryType.SENSOR_TEMPERATURE, HeatingUnitPeripheryExtendedPropertiesSensorTemperaturePlaced.OUTSIDE);

        //chart of peripheries
        chart = (LineChartView) view.findViewById(R.id.chart);
        // Sets up the chart's listeners and gestures only; its lines arrive later from bindGraph's
        // response.
        setupGraph();

        return view;
    }

    /**
     * The end time is compared in seconds, after dividing the current time by 1000. An end at or
     * before now hides the label and resets its text. A later end shows the label and starts the
     * self-updating countdown.
     */
    private void bindProgramTimeEnds() {
        long programEnds = hrvRoom.getProgramTimeEnds();
        if (programEnds <= Utils.getCurrentTime()/1000) {
            textProgramTimeEnds.setVisibility(View.GONE);
            textProgramTimeEnds.setText("...");
        } else {
            textProgramTimeEnds.setVisibility(View.VISIBLE);
            utils.autoTimeUpdate(textProgramTimeEnds, programEnds);
        }
    }

    /**
     * Each call re-attaches this fragment as click listener and refreshes the four on-screen
     * program icons from their controls. The night, party and vacation controls go to the activity
     * instead, and may be null when the room lacks them.
     */
    private void bindIconsToButtons(){
        iconProgramBoost.setOnClickListener(this);
        iconProgramBoost.setAttributes(hrvRoom.getControl(HeatingUnitHRVDataControlsID.PROGRAM_BOOST));
        iconProgramCirculation.setOnClickListener(this);
        iconProgramCirculation.setAttributes(hrvRoom.getControl(HeatingUnitHRVDataControlsID.PROGRAM_AIR_CIRCULATION));
        iconProgramOverpressure.setOnClickListener(this);
        iconProgramOverpressure.setAttributes(hrvRoom.getControl(HeatingUnitHRVDataControlsID.PROGRAM_OVERPRESSURE));
        iconProgramStandby.setOnClickListener(this);
        iconProgramStandby.setAttributes(hrvRoom.getControl(HeatingUnitHRVDataControlsID.PROGRAM_STANDBY));

        dataListener.setProgramData(hrvRoom.getControl(HeatingUnitHRVDataControlsID.PROGRAM_NIGHTMODE));
        dataListener.setProgramData(hrvRoom.getControl(HeatingUnitHRVDataControlsID.PROGRAM_PARTY));
        dataListener.setProgramData(hrvRoom.getControl(HeatingUnitHRVDataControlsID.PROGRAM_VACATION));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The views behind these summary properties go away with the view, so the map is emptied
        // here.
        mapSummaryProperty.clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the instance opened in onCreate; any query issued afterwards has to check
        // realm.isClosed first.
        realm.close();
    }

    /**
     * Programs with their own icon stop the fan rotation and hide the fan level indicator. Every
     * other program, and a missing summary, shows the default icon with the indicator visible.
     * That default branch does not start the rotation; animateFan does, from the slider bind.
     */
    private void bindIconProgram() {
        if (hrvRoom != null && hrvRoom.getSummary() != null) {
            switch (hrvRoom.getSummary().program) {
                case BOOST:
                    clearAnimation();
                    fanPowerIndicator.setVisibility(View.GONE);
                    iconProgram.setImageResource(R.drawable.icon_hrv_mode_current_boost);
                    break;
                case MAINTENANCE:
                    clearAnimation();
                    fanPowerIndicator.setVisibility(View.GONE);
                    iconProgram.setImageResource(R.drawable.icon_hrv_mode_current_maintenance);
                    break;
                case NIGHTMODE:
                    clearAnimation();
                    fanPowerIndicator.setVisibility(View.GONE);
                    iconProgram.setImageResource(R.drawable.icon_hrv_mode_current_night);
                    break;
                case OVERPRESSURE:
                    clearAnimation();
                    fanPowerIndicator.setVisibility(View.GONE);
                    iconProgram.setImageResource(R.drawable.icon_hrv_mode_current_overpressure);
                    break;
                case PARTY:
                    clearAnimation();
                    fanPowerIndicator.setVisibility(View.GONE);
                    iconProgram.setImageResource(R.drawable.icon_hrv_mode_current_party);
                    break;
                case STANDBY:
                    clearAnimation();
                    fanPowerIndicator.setVisibility(View.GONE);
                    iconProgram.setImageResource(R.drawable.icon_hrv_mode_current_standby);
                    break;
                case VACATION:
                    clearAnimation();
                    fanPowerIndicator.setVisibility(View.GONE);
                    iconProgram.setImageResource(R.drawable.icon_hrv_mode_current_vacation);
                    break;
                default:
                    iconProgram.setImageResource(R.drawable.icon_hrv_mode_current_default);
                    fanPowerIndicator.setVisibility(View.VISIBLE);
                    break;
            }
        } else {
            iconProgram.setImageResource(R.drawable.icon_hrv_mode_current_default);
            fanPowerIndicator.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Replaces the slider menu's listener on every bind. The listener updates the slider's stored
     * value inside a Realm transaction so the menu keeps the new value at once, collects the
     * control's circuit ids, and sends a manual request.
     */
    private void bindProgressMenu() {
        progressBarMenu.setOnChangeListener(new ProgressBarMenu.OnChangeListener() {
            // Auto update is stopped while the user drags, so a refresh arriving mid-change does
            // not overwrite the slider; this listener does not restart it.
            @Override
            public void onChangeStarted() {
                // stop auto update
                heatingUnitRequests.stopAutoUpdate();
            }

            // The circuit list stays empty unless every link from the room data down to the
            // temperature control's circuit list is present.
            @Override
            public void onChangeTemperature(HeatingUnitDataControlsExtendedPropertiesSliderNumber slider, float temp) {
                // create a change
                realm.beginTransaction();
                slider.realmSet$value(temp);
                realm.commitTransaction();

                List<String> circuits = new ArrayList<>();
                if (hrvRoom.data != null && hrvRoom.data.controls != null
                        && hrvRoom.data.controls.get(HeatingUnitHRVDataControlsID.CONTROL_TEMPERATURE) != null
                        && hrvRoom.data.controls.get(HeatingUnitHRVDataControlsID.CONTROL_TEMPERATURE).circuits != null
                        && hrvRoom.data.controls.get(HeatingUnitHRVDataControlsID.CONTROL_TEMPERATURE).circuits.realmGet$list() != null) {
                    for (RealmString string : hrvRoom.data.controls.get(HeatingUnitHRVDataControlsID.CONTROL_TEMPERATURE).circuits.realmGet$list()) {
                        circuits.add(string.get());
                    }
                }
                heatingUnitRequests.controlManualTemperature(hrvRoom.id, circuits, "manual", temp);
            }

            // The humidity mode is stored and sent as its enum string, e.g. a mode constant's
            // toString, both in Realm and in the request.
            @Override
            public void onChangeHumidity(HeatingUnitDataControlsExtendedPropertiesSliderEnum slider, HeatingUnitHRVDataSummaryHumidityMode temp) {
                // create a change
                realm.beginTransaction();
                slider.realmSet$value(temp.toString());
                realm.commitTransaction();

                List<String> circuits = new ArrayList<>();
                if (hrvRoom.data != null && hrvRoom.data.controls != null
                        && hrvRoom.data.controls.get(HeatingUnitHRVDataControlsID.CONTROL_HUMIDITY) != null
                        && hrvRoom.data.controls.get(HeatingUnitHRVDataControlsID.CONTROL_HUMIDITY).circuits != null
                        && hrvRoom.data.controls.get(HeatingUnitHRVDataControlsID.CONTROL_HUMIDITY).circuits.realmGet$list() != null) {
                    for (RealmString string : hrvRoom.data.controls.get(HeatingUnitHRVDataControlsID.CONTROL_HUMIDITY).circuits.realmGet$list()) {
                        circuits.add(string.get());
                    }
                }
                heatingUnitRequests.controlManualHumidity(hrvRoom.id, circuits, "manual", temp.toString());
            }

            // Level 6 is shown as "A" and any other level as its number, e.g. 3 shows "3". The fan
            // only spins when no program overrides it: no summary, or the CONSTANT program.
            @Override
            public void onChangeFanPower(HeatingUnitDataControlsExtendedPropertiesSliderNumber slider, int fanPower) {
                // create a change
                realm.beginTransaction();
                slider.realmSet$value(fanPower);
                realm.commitTransaction();

                String title = (fanPower == 6) ? "A" : String.valueOf(fanPower);
                fanPowerIndicator.setText(title);
                if(hrvRoom == null || hrvRoom.getSummary() == null || hrvRoom.getSummary().program == HeatingUnitHRVDataSummaryProgram.CONSTANT)
                    animateFan(fanPower);
                else
                    clearAnimation();

                List<String> circuits = new ArrayList<>();
                if (hrvRoom.data != null && hrvRoom.data.controls != null
                        && hrvRoom.data.controls.get(HeatingUnitHRVDataControlsID.CONTROL_FAN_POWER) != null
                        && hrvRoom.data.controls.get(HeatingUnitHRVDataControlsID.CONTROL_FAN_POWER).circuits != null
                        && hrvRoom.data.controls.get(HeatingUnitHRVDataControlsID.CONTROL_FAN_POWER).circuits.realmGet$list() != null) {
                    for (RealmString string : hrvRoom.data.controls.get(HeatingUnitHRVDataControlsID.CONTROL_FAN_POWER).circuits.realmGet$list()) {
                        circuits.add(string.get());
                    }
                }
                heatingUnitRequests.controlManualFanPower(hrvRoom.id, circuits, "manual", fanPower);
            }
        });
        // The slider data is bound after the listener is set, and the menu then switches to its
        // last tab on each bind.
        bindPropertiesToProgressMenu();
        progressBarMenu.changeToLastTab();
    }

    private void bindPropertiesToProgressMenu() {
        bindProgressMenuFanPower();
        bindProgressMenuHumidity();
        bindProgressMenuTemperature();
    }

    /**
     * ACTIVE, ENABLED, NOT_AVAILABLE, LOCKED and DISABLED all hand the properties and status to
     * the menu, which decides how to show them. A missing control or missing properties clears the
     * fan slider.
     */
    private void bindProgressMenuFanPower() {
        HeatingUnitHRVDataControls control = hrvRoom.getControl(HeatingUnitHRVDataControlsID.CONTROL_FAN_POWER);
        if (control != null && control.getProperties() != null) {
            switch (control.status) {
                case ACTIVE:
                case ENABLED:
                    progressBarMenu.setFanPowerData((HeatingUnitDataControlsExtendedPropertiesSliderNumber) control.getProperties(), control.status);
                    break;
                case NOT_AVAILABLE:
                case LOCKED:
                case DISABLED:
                    progressBarMenu.setFanPowerData((HeatingUnitDataControlsExtendedPropertiesSliderNumber) control.getProperties(), control.status);
                    break;
            }

            // The indicator text and rotation follow the stored slider value, so after a reload
            // they match the device state. animateFan itself skips rotation unless the program is
            // CONSTANT or there is no summary.
            HeatingUnitDataControlsExtendedPropertiesSliderNumber sliderNumber = (HeatingUnitDataControlsExtendedPropertiesSliderNumber) control.getProperties();
            if(sliderNumber!= null) {
                String title = ((int) sliderNumber.realmGet$value() == 6) ? "A" : String.valueOf((int) sliderNumber.realmGet$value());
                fanPowerIndicator.setText(title);
                animateFan((int) sliderNumber.realmGet$value());
            }
        } else {
            progressBarMenu.setFanPowerData(null, null);
        }
    }

    /**
     * Humidity uses the enum slider type; whatever its status, the properties and status are
     * passed to the menu, and a missing control clears it.
     */
    private void bindProgressMenuHumidity() {
        HeatingUnitHRVDataControls control = hrvRoom.getControl(HeatingUnitHRVDataControlsID.CONTROL_HUMIDITY);
        if (control != null && control.getProperties() != null) {
            switch (control.status) {
                case ACTIVE:
                case ENABLED:
                    progressBarMenu.setHumidityData((HeatingUnitDataControlsExtendedPropertiesSliderEnum) control.getProperties(), control.status);
                    break;
                default:
                    progressBarMenu.setHumidityData((HeatingUnitDataControlsExtendedPropertiesSliderEnum) control.getProperties(), control.status);
                    break;
            }
        } else {
            progressBarMenu.setHumidityData(null, null);
        }
    }

    /**
     * Temperature follows the same rule as fan power: the five listed statuses pass their
     * properties through, and a missing control or missing properties clears the slider.
     */
    private void bindProgressMenuTemperature(){
        HeatingUnitHRVDataControls control = hrvRoom.getControl(HeatingUnitHRVDataControlsID.CONTROL_TEMPERATURE);
        if (control != null && control.getProperties() != null) {
            switch (control.status) {
                case ACTIVE:
                case ENABLED:
                    progressBarMenu.setTemperatureData((HeatingUnitDataControlsExtendedPropertiesSliderNumber) control.getProperties(), control.status);
                    break;
                case NOT_AVAILABLE:
                case LOCKED:
                case DISABLED:
                    progressBarMenu.setTemperatureData((HeatingUnitDataControlsExtendedPropertiesSliderNumber) control.getProperties(), control.status);
                    break;
            }
        } else {
            progressBarMenu.setTemperatureData(null, null);
        }
    }

    /**
     * Picks which periphery fills each of the four tiles. For each slot the stored preference is
     * either a periphery id (show that one), the max sentinel (show the greatest reading of that
     * kind), or null or empty (show every match in turn). Because the loop runs from the end of
     * the list, the last one set, and so the one left showing, is the earliest in the list.
     */
    private void bindPeripheries() {
        int iIndoorTempPeripheryIndex = 0;//current maximum of indoor temperatures
        int iOutdoorTempPeripheryIndex = 0;//current maximum of outdoor temperatures
        int iCo2PeripheryIndex = 0;//current maximum of CO2 concentrations
        int iHumidityPeripheryIndex = 0;//current maximum of humidity values

        boolean bFoundIndoor = false;
        boolean bFoundOutdoor = false;
        boolean bFoundCO2 = false;
        boolean bFoundHumidity = false;

        // Without peripheries every tile keeps what it showed before.
        if (hrvPeripheries == null) return;

        for (int i = hrvPeripheries.size() - 1; i >= 0; i--) {
            switch (hrvPeripheries.get(i).type) {

                case SENSOR_TEMPERATURE:
                    HeatingUnitHRVPeriphery periphery = hrvPeripheries.get(i);
                    // Temperature properties are cast to the sensor subtype, so a
                    // SENSOR_TEMPERATURE periphery must carry temperature properties or this
                    // throws.
                    HeatingUnitPeripheryExtendedPropertiesSensorTemperature properties = (HeatingUnitPeripheryExtendedPropertiesSensorTemperature) periphery.getProperties();

                    if (HeatingUnitPeripheryExtendedPropertiesSensorTemperaturePlaced.INSIDE == properties.placed) {

                        if (defaultSensorTempInside != null && !defaultSensorTempInside.isEmpty()) {
                            if (periphery.id.equals(defaultSensorTempInside)) {
                                peripheryTemperatureInside.setAttributes(periphery);
                            }else if(defaultSensorTempInside.equals(DEFAULT_SENSOR_MAX_VALUE)){
                                // The first sensor met in max mode seeds the index. Each later one
                                // replaces it only with a strictly greater value, e.g. inside
                                // readings 21.5 at index 1 and 23.0 at index 3 leave index 3
                                // showing. On a tie the later index, met first, is kept.
                                if(!bFoundIndoor)
                                {
                                    bFoundIndoor = true;
                                    iIndoorTempPeripheryIndex = i;
                                }
                                if (HeatingUnitPeripheryExtendedPropertiesSensorTemperaturePlaced.INSIDE == properties.placed) {
                                    if(properties.value > hrvPeripheries.get(iIndoorTempPeripheryIndex).getProperties().value)//store greatest indoor temperature
                                        iIndoorTempPeripheryIndex = i;
                                }
                                peripheryTemperatureInside.setAttributes(hrvPeripheries.get(iIndoorTempPeripheryIndex));
                            }
                        } else {
                            // With no stored preference, which is the default for both temperature
                            // slots, each inside sensor overwrites the tile, ending with the one
                            // earliest in the list.
                            peripheryTemperatureInside.setAttributes(periphery);
                        }
                    } else if (HeatingUnitPeripheryExtendedPropertiesSensorTemperaturePlaced.OUTSIDE == properties.placed) {
                        // Outside sensors follow the same id, max and fallback rules as inside
                        // ones. A stored id that matches no sensor leaves the tile unchanged.
                        if (defaultSensorTempOutside != null && !defaultSensorTempOutside.isEmpty()) {
                            if (periphery.id.equals(defaultSensorTempOutside)) {
                                peripheryTemperatureOutside.setAttributes(periphery);
                            }else if(defaultSensorTempOutside.equals(DEFAULT_SENSOR_MAX_VALUE)){
                                if(!bFoundOutdoor)
                                {
                                    bFoundOutdoor = true;
                                    iOutdoorTempPeripheryIndex = i;
                                }
                                if (HeatingUnitPeripheryExtendedPropertiesSensorTemperaturePlaced.OUTSIDE == properties.placed) {
                                    if(properties.value > hrvPeripheries.get(iOutdoorTempPeripheryIndex).getProperties().value)//store greatest outdoor temperature
                                        iOutdoorTempPeripheryIndex = i;
                                }
                                peripheryTemperatureOutside.setAttributes(hrvPeripheries.get(iOutdoorTempPeripheryIndex));
                            }
                        } else {
                            peripheryTemperatureOutside.setAttributes(periphery);
                        }
                    }
                    break;

                // Humidity defaults to the max sentinel, so with several humidity sensors the one
                // with the highest value is shown unless a specific id was saved.
                case SENSOR_HUMIDITY:
                    if (defaultSensorHumidity != null && !defaultSensorHumidity.isEmpty()) {
                        if (hrvPeripheries.get(i).id.equals(defaultSensorHumidity)) {
                            peripheryHumidity.setAttributes(hrvPeripheries.get(i));
                        }else if(defaultSensorHumidity.equals(DEFAULT_SENSOR_MAX_VALUE)){
                            if(!bFoundHumidity)
                            {
                                bFoundHumidity = true;
                                iHumidityPeripheryIndex = i;
                            }
                            if(hrvPeripheries.get(i).getProperties().value > hrvPeripheries.get(iHumidityPeripheryIndex).getProperties().value)//store greatest humidity value
                                iHumidityPeripheryIndex = i;
                            peripheryHumidity.setAttributes(hrvPeripheries.get(iHumidityPeripheryIndex));
                        }
                    } else {
                        peripheryHumidity.setAttributes(hrvPeripheries.get(i));
                    }
                    break;

                // Analog sensors share the CO2 tile and compete with CO2 sensors for the highest
                // value in max mode.
                case SENSOR_CO2:
                case SENSOR_ANALOG:
                    if (defaultSensorCO2 != null && !defaultSensorCO2.isEmpty()) {
                        if (hrvPeripheries.get(i).id.equals(defaultSensorCO2)) {
                            peripheryCO2.setAttributes(hrvPeripheries.get(i));
                        }else if(defaultSensorCO2.equals(DEFAULT_SENSOR_MAX_VALUE)){
                            if(!bFoundCO2)
                            {
                                bFoundCO2 = true;
                                iCo2PeripheryIndex = i;
                            }
                            if(hrvPeripheries.get(i).getProperties().value > hrvPeripheries.get(iCo2PeripheryIndex).getProperties().value)//store greatest CO2 concentration
                                iCo2PeripheryIndex = i;
                            peripheryCO2.setAttributes(hrvPeripheries.get(iCo2PeripheryIndex));
                        }
                    } else {
                        peripheryCO2.setAttributes(hrvPeripheries.get(i));
                    }
                    break;
            }
        }
    }

    /**
     * Method for opening and displaying the program popup window
     *
     * @param view The view being clicked
     */
    public void openProgramPopup(final IconProgramBase view) {
        // An open popup is closed before a new one replaces the field, so at most one program
        // popup is showing.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        this.popupWindow = CustomPopupWindow.displayPopup(getContext(), view, getView(),
                true, new ProgramSetManuallyInterface() {
            // The request goes out first; the icon is then marked active with its program, without
            // waiting for the device to confirm.
            @Override
            public void onChangeProgramData(String value, String mode, long time) {
                // request to change
                HRVFragment.this.heatingUnitRequests.controlProgram(hrvRoom.id, null, null, value, mode, time);

                // create a change
                view.setStatus(HeatingUnitDataControlsStatus.ACTIVE);
                view.setActiveIcon(view.getProgram());
            }
        });
    }

    /**
     * The three mode switches send only the room id and the mode string; the new mode shows up
     * once a reload brings the updated summary.
     */
    public void changeToScheduledMode() {
        heatingUnitRequests.controlMode(hrvRoom.id, null, HeatingUnitHRVDataSummaryMode.SCHEDULED.toString());
    }

    public void changeToManualMode() {
        heatingUnitRequests.controlMode(hrvRoom.id, null, HeatingUnitHRVDataSummaryMode.MANUAL.toString());
    }

    public void changeToAutoMode( ) {
        heatingUnitRequests.controlMode(hrvRoom.id, null, HeatingUnitHRVDataSummaryMode.AUTO.toString());
    }

    /**
     * The three toggles change device-wide extended settings by name and send the on or off switch
     * value built from the boolean.
     */
    public void coolBreezeToggle( boolean value) {
        heatingUnitRequests.processExtendedSettings("cooling", DefaultSwtichEnum.fromBoolean(value));
    }

    public void bypassToggle( boolean value) {
        heatingUnitRequests.processExtendedSettings("bypass", DefaultSwtichEnum.fromBoolean(value));
    }

    public void heatingToggle( boolean value) {
        heatingUnitRequests.processExtendedSettings("heating", DefaultSwtichEnum.fromBoolean(value));
    }


    /**
     * Asks for confirmation first. The title comes from the power-off control, or is empty when
     * there is none. Confirming sends one command list holding "power_off" for the room;
     * cancelling sends nothing.
     */
    @SuppressLint("StringFormatInvalid")
    public void onProgramSwitchOff() {
        new AlertDialog.Builder(getContext())
                .setTitle(hrvRoom.getControl(HeatingUnitHRVDataControlsID.COMMAND_POWER_OFF)!=null
                        && hrvRoom.getControl(HeatingUnitHRVDataControlsID.COMMAND_POWER_OFF).title != null ?
                        hrvRoom.getControl(HeatingUnitHRVDataControlsID.COMMAND_POWER_OFF).title : "")
                .setMessage(String.format(getString(R.string.devices_detail_hrv_message_poweroff_text),
                        "MyTALSAZO"))
                .setPositiveButton(R.string.devices_detail_hrv_message_poweroff_btn_proceed, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        List<String> commandPowerOFF = new ArrayList<>();
                        commandPowerOFF.add("power_off");
                        heatingUnitRequests.controlCommands(hrvRoom.id, null, null, commandPowerOFF);
                    }
                })
                .setNegativeButton(R.string.devices_detail_hrv_message_poweroff_btn_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // nothing
                    }
                })
                .show();
    }

    @Override
    public void onClick(View v) {
        // A program icon first shows its message, if any, as a toast. It acts only when it is not
        // locked, disabled or not available. An icon without duration options is set indefinitely
        // at once; one with options opens the popup so the user can pick a duration. Clicking the
        // chart opens the device info screen for deviceID, passing 0.
        switch (v.getId()) {
            case R.id.icon_program_boost:
            case R.id.icon_program_circulation:
            case R.id.icon_program_overpressure:
            case R.id.icon_program_standby:
                IconProgram iconProgram = (IconProgram) v;
                showProgramMessage(iconProgram);
                if (!iconProgram.isLocked() && !iconProgram.isDisabled() && !iconProgram.isNotAvailable()) {
                    // check if program without a timer
                    if (iconProgram.getProperties() == null || iconProgram.getProperties().realmGet$durations() == null) {
                        setProgramNow(iconProgram);
                    } else {
                        openProgramPopup(iconProgram);
                    }
                }
                break;
            case R.id.chart:
                HRVInfoAboutDeviceActivity.start(getActivity(), deviceID,0);
                break;
        }
    }

    public void showProgramMessage(IconProgram iconProgram) {
        // Only a non-empty message is shown, so icons without a message click silently.
        if (!TextHelper.isEmpty(iconProgram.getMessage()))
            Toast.makeText(getActivity(), iconProgram.getMessage(), Toast.LENGTH_SHORT).show();
    }

    // periphery to turn to KSWR Form
    @Override
    public boolean onLongClick(View v) {
        // Long presses do anything only when the permissions allow managing settings. The pressed
        // tile's periphery id, or null for an unknown view, is passed to the form screen together
        // with the device and room ids. True is returned in both cases, so the press is consumed.
        if (hrvPermissions.manageSettings()) {
            String peripheryId = null;
            switch (v.getId()) {
                case R.id.periphery_1:
                    peripheryId = peripheryTemperatureInside.getPeripheryID();
                    break;

                case R.id.periphery_2:
                    peripheryId = peripheryHumidity.getPeripheryID();
                    break;

                case R.id.periphery_3:
                    peripheryId = peripheryCO2.getPeripheryID();
                    break;

                case R.id.periphery_4:
                    peripheryId = peripheryTemperatureOutside.getPeripheryID();
                    break;
            }
            KSWRFormsActivity.start(getActivity(), deviceInfoListener.getDeviceID(), roomID, 0, peripheryId);
        }
        return true;
    }

    /**
     * Preferences are kept per device by appending the device id to each key. CO2 and humidity
     * fall back to the max sentinel, the temperatures to null, which bindPeripheries treats as
     * "show each match".
     */
    private void setUIPreferences(String deviceId){
        if(getActivity() != null)
        {
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("PREFERENCES_HRV_UI_", Context.MODE_PRIVATE);

            defaultSensorCO2 = sharedPreferences.getString("PREFERENCES_HRV_DEFAULT_SENSOR_CO2_" + deviceId, DEFAULT_SENSOR_MAX_VALUE);
            defaultSensorHumidity = sharedPreferences.getString("PREFERENCES_HRV_DEFAULT_SENSOR_HUMIDITY_" + deviceId, DEFAULT_SENSOR_MAX_VALUE);
            defaultSensorTempInside = sharedPreferences.getString("PREFERENCES_HRV_DEFAULT_SENSOR_TEMPERATURE_IN_" + deviceId, null);
            defaultSensorTempOutside = sharedPreferences.getString("PREFERENCES_HRV_DEFAULT_SENSOR_TEMPERATURE_OUT_" + deviceId, null);
        }
    }

    public String getRoomID() {
        return roomID;
    }

    /**
     * The chart is clickable (handled in onClick), cannot be zoomed or long-pressed, and can be
     * scrolled within the maximum viewport set by resetViewport.
     */
    private void setupGraph(){
        chart.setOnClickListener(this);
        chart.setLongClickable(false);
        chart.setZoomEnabled(false);
        chart.setScrollEnabled(true);
    }

    /**
     * Prepare move on vertical axis.
     * @param input
     * @param minValue
     * @return moved input vertically
     */
    private List<PointValue> optimizeValuesVerticallyMove(List<PointValue> input, float minValue) {
        // Shifts every point down by minValue so the lowest point lands on 0. Both branches do
        // this: a minimum of -3 turns 5 into 8, a minimum of 2 turns 5 into 3. The points are
        // changed in place and the same list is returned.
        for (int i = 0, l = input.size(); i < l; i++) {
            PointValue value = input.get(i);
            float y = value.getY();
            value.set(value.getX(), minValue < 0 ? y + Math.abs(minValue) : y - minValue);
        }
        return input;
    }
    /**
     * Prepare zoom on vertical axis.
     * @param input
     * @param minValue
     * @return zoomed input vertically
     */
    private List<PointValue> optimizeValuesVerticallyZoom(List<PointValue> input, float minValue) {
        // Rescales each point so that a value equal to the given span becomes 100. A span of 0
        // becomes 1. For spans up to 100, 10 with span 40 becomes 25; above 100, the same ratio is
        // computed as y/span*100, so 100 with span 400 becomes 25. A negative span leaves the
        // values unchanged.
        for (int i = 0, l = input.size(); i < l; i++) {
            PointValue value = input.get(i);
            float y = value.getY();
            float x = value.getX();
            minValue = minValue == 0 ? 1 : minValue;
            if(minValue > 100) {
                y = y / minValue * 100;
            } else if(minValue > 0) {
                y = y * 100 / minValue;
            }
            value.set(x, y);
        }
        return input;
    }

    /**
     * Returns the first series whose periphery id contains the given text, so "rh_" matches any id
     * holding that fragment. Series without periphery properties compare against "" and never
     * match a non-empty key. With no match, a new empty instance is returned and generateLines
     * skips it for lacking two values and timestamps.
     */
    private HeatingUnitStatsDataString getDataByPeripheryId(HeatingUnitHRVStats stats, String peripheryID) {
        HeatingUnitStatsDataExtendedPropertiesBase propertiesBase;
        for (int i = 0; i < stats.data.size(); i++) {
            propertiesBase = stats.data.get(i).getProperties();
            String peripheryId = "";
            if (propertiesBase instanceof HeatingUnitStatsDataExtendedPropertiesPeripheries) {
                peripheryId = ((HeatingUnitStatsDataExtendedPropertiesPeripheries) propertiesBase).id;
            }
            if (peripheryId.contains(peripheryID)) {
                return (HeatingUnitStatsDataString) stats.data.get(i).data;
            }
        }
        return new HeatingUnitStatsDataString();
    }

    /**
     * The order sets the series keys used in generateLines and selLineColor: 0 indoor temperature,
     * 1 humidity, 2 CO2, 3 outside temperature.
     */
    private List<HeatingUnitStatsDataString> prepareDataForMinigraph(HeatingUnitHRVStats stats) {
        List<HeatingUnitStatsDataString> dataForGraph = new ArrayList<>();
        dataForGraph.add(getDataByPeripheryId(stats, "temp_indoor"));
        dataForGraph.add(getDataByPeripheryId(stats, "rh_"));
        dataForGraph.add(getDataByPeripheryId(stats, "co2"));
        dataForGraph.add(getDataByPeripheryId(stats, "temp_outside"));
        return dataForGraph;
    }

    /**
     * Builds up to four chart lines from the stats. A first pass collects the points of both
     * temperature series so they can share one scale. A second pass trims each series to the time
     * window and scales it to the 0–100 band, before the lines replace the chart data.
     */
    private void generateLines(HeatingUnitHRVStats stats) {
        if (stats == null || stats.filter == null || stats.data == null) {
            return;
        }

        List<HeatingUnitStatsDataString> statsDataList = prepareDataForMinigraph(stats);

        // Holds indoor and outdoor temperature points together, so their common min and max place
        // both temperature lines on one vertical scale.
        List<PointValue> mainGraph = new ArrayList<>();
        // The window ends at the current time in seconds; no timestamp from the stats is
        // consulted.
        final long timeTo = getMaxTimestampFromStats();

        List<Line> lines = new ArrayList<>();
        HeatingUnitStatsDataString data;
        for (int key = 0; key < statsDataList.size(); key++) {
            data = statsDataList.get(key);
            // A series needs at least two values and two timestamps to be drawn; shorter or
            // missing ones are left out of both passes.
            if (data != null && data.realmGet$values() != null && data.realmGet$timestamps() != null && data.realmGet$values().size() >= 2 && data.realmGet$timestamps().size() >= 2) {
                final int dataSize = data.realmGet$timestamps().size();
                float time;
                float value;
                for (int i = 0; i < dataSize; i++) {
                    time = data.realmGet$timestamps().get(i).value();
                    // Only samples newer than 48 hours before now are kept, i.e. timestamps
                    // greater than now minus 172800 seconds.
                    if(time > (timeTo - HOURS_BACK_FOR_GRAPH * 60 * 60)) {
                        // Values are stored as strings, so each is parsed as a float here; a
                        // non-numeric value throws NumberFormatException.
                        value = Float.valueOf(data.realmGet$values().get(i).get());
                        if(key == 0 || key == 3) {
                            mainGraph.add(new PointValue(time, value));
                        }
                    }
                }
            }
        }

        for (int key = 0; key < statsDataList.size(); key++) {
            data = statsDataList.get(key);
            if (data != null && data.realmGet$values() != null && data.realmGet$timestamps() != null && data.realmGet$values().size() >= 2 && data.realmGet$timestamps().size() >= 2) {
                final int dataSize = data.realmGet$timestamps().size();
                float time;
                float value;
                List<PointValue> values = new ArrayList<>();
                for (int i = 0; i < dataSize; i++) {
                    time = data.realmGet$timestamps().get(i).value();
                    if(time > (timeTo - HOURS_BACK_FOR_GRAPH * 60 * 60)) {
                        value = Float.valueOf(data.realmGet$values().get(i).get());
                        values.add(new PointValue(time, value));
                    }
                }

                List<PointValue> optimizedValues;
                // Humidity and CO2 are each scaled on their own range: readings 40, 50 and 60
                // shift to 0, 10 and 20, then scale by span 20 to 0, 50 and 100.
                if (key == 1 || key == 2) {//humidity or CO2 value graph is optimized on own zoom and move
                    optimizedValues = optimizeValuesVerticallyMove(values, getMinValue(values));
                    optimizedValues = optimizeValuesVerticallyZoom(optimizedValues, getMaxValue(optimizedValues));
                } else {//temperature graph is optimized according to vertical placement on the main temperature graph
                    // Temperatures use the shared range from mainGraph. With indoor 20–22 and
                    // outdoor 5–10 the range is 5 to 22 with a span of 17, so indoor 22 maps to
                    // 100 and outdoor 5 maps to 0.
                    float minValue = getMinValue(mainGraph);
                    float maxValue = getMaxValue(mainGraph);
                    optimizedValues = optimizeValuesVerticallyMove(values, minValue);
                    optimizedValues = optimizeValuesVerticallyZoom(optimizedValues, maxValue - minValue);
                }

                Line line = new Line(optimizedValues);
                // A colour of 0 means no colour is defined for the key and the line is dropped.
                // Keys 0 to 3, the only ones prepareDataForMinigraph produces, all have colours.
                int selectedColor = selLineColor(key);
                if(selectedColor == 0)
                {
                    continue;
                }
                line.setColor(selectedColor);
                line.setShape(ValueShape.SQUARE);
                line.setCubic(false);
                line.setFilled(false);
                line.setHasLabels(false);
                line.setHasLabelsOnlyForSelected(false);
                line.setHasLines(true);
                line.setHasPoints(false);
                line.setStrokeWidth(1);
                lines.add(line);

            }
        }
        // When no series qualified, the chart keeps its previous data instead of being cleared.
        if (lines.size() < 1) {
            return;
        }
        this.data = new LineChartData(lines);
        // The time axis labels are placed against the same end time used for the cutoff.
        this.data.setAxisXBottom(getAxisX(timeTo));
        this.data.setBaseValue(Float.NEGATIVE_INFINITY);
        chart.setLineChartData(this.data);
    }

    /**
     * One fixed colour per series key; the comments give the series each key stands for.
     */
    private int selLineColor(int key){
        switch (key) {
            case 0://temperature indoor
                return Color.parseColor("#d0931d");
            case 1://humidity value
                return Color.parseColor("#0094d3");
            case 2://CO2 value
                return Color.parseColor("#73a434");
            case 3://temperature outdoor
                return Color.parseColor("#999999");
        }
        return 0;
    }

    /**
     * Method for correcting of negative values of hour.
     * @param hour used for correcting
     * @return corrected hour in integrity interval 0-23
     */
    private int correctHour(int hour){
        // Wraps negative hours into 0–23 by adding 24, e.g. 6 - 16 = -10 becomes 14; non-negative
        // hours are returned unchanged.
        while(hour < 0)
            hour += 24;
        return hour;
    }

    @SuppressLint("DefaultLocale")
    private Axis getAxisX(long timeTo) {
        Axis axisX = new Axis();
        axisX.setHasSeparationLine(false);
        axisX.setTextColor(Color.BLACK);
        axisX.setAutoGenerated(true);
        final Typeface robotoMedium = Typeface
                .create("sans-serif-condensed", Typeface.NORMAL);
        axisX.setTypeface(robotoMedium);
        final Calendar cal = Calendar.getInstance();
        // timeTo is in seconds and Calendar needs milliseconds; only the hour of day is read from
        // it afterwards.
        cal.setTimeInMillis(timeTo * 1000);
        cal.set(Calendar.MINUTE, 0);

        int hoursFromMidnight = cal.get(Calendar.HOUR_OF_DAY);
        List<AxisValue> autoGenXlabels = new ArrayList<>();
        int hourPeriod = 8;
        // With 48 hours and an 8-hour step, i takes 0, 8, 16, 24, 32 and 40, giving six labels
        // placed 8 hours apart back from timeTo. At 14:37 they read 14:00, 06:00, 22:00, 14:00,
        // 06:00 and 22:00, the first sitting at timeTo itself rather than on the full hour.
        for (int i = 0; i < HOURS_BACK_FOR_GRAPH - 7; i = i + hourPeriod) {
            autoGenXlabels.add(new AxisValue(timeTo - i * 60 * 60,
                    (String.format("%02d", correctHour(hoursFromMidnight - i)) + ":00").toCharArray()));
        }
        axisX.setValues(autoGenXlabels);
        return axisX;
    }

    /**
     * Method for getting current time in seconds.
     * @return current time in seconds
     */
    private long getMaxTimestampFromStats(){
        // Returns the current wall-clock time in seconds, used as the right edge of the data
        // window and the axis.
        return System.currentTimeMillis() / 1000L;
    }

    /**
     * Method for getting maximum value from a list.
     * @param input list
     * @return maximum value
     */
    private float getMaxValue(List<PointValue> input) {
        // Starts from Long.MIN_VALUE as a float, so an empty list returns that very large negative
        // number.
        float maxValue = Long.MIN_VALUE;

        for (int i = 0, l = input.size(); i < l; i++) {
            PointValue value = input.get(i);
            if (value.getY() > maxValue)
                maxValue = value.getY();
        }

        return maxValue;
    }

    /**
     * Method for getting maximum value from a RealmList.
     * @param input RealmList
     * @return maximum value
     */
    private float getMaxValue(RealmList<RealmString> input) {
        // Parses each string as a float; an empty list returns Long.MIN_VALUE as a float, and a
        // non-numeric entry throws.
        float maxValue = Long.MIN_VALUE;

        for (int i = 0, l = input.size(); i < l; i++) {
            float value = Float.valueOf(input.get(i).get());
            if (value > maxValue)
                maxValue = value;
        }

        return maxValue;
    }

    /**
     * Method for getting value from the middle of the list.
     * @param input list
     * @return middle value
     */
    private float getMidValue(List<PointValue> input) {
        // Adds all Y values to a starting 50 and divides by the count, e.g. Y 10 and 30 give (50 +
        // 10 + 30) / 2 = 45.
        float midValue = 50;

        for (int i = 0, l = input.size(); i < l; i++) {
            PointValue value = input.get(i);
            midValue += value.getY();
        }

        return midValue / input.size();
    }

    /**
     * Method for getting minimum value from a list.
     * @param input list
     * @return minimum value
     */
    private float getMinValue(List<PointValue> input) {
        // Starts from Long.MAX_VALUE as a float, so an empty list returns that very large positive
        // number.
        float minValue = Long.MAX_VALUE;

        for (int i = 0, l = input.size(); i < l; i++) {
            PointValue value = input.get(i);
            if (value.getY() < minValue)
                minValue = value.getY();
        }

        return minValue;
    }

    /**
     * Method for getting minimum value from a RealmList.
     * @param input RealmList
     * @return minimum value
     */
    private float getMinValue(RealmList<RealmString> input) {
        // Parses each string as a float; an empty list returns Long.MAX_VALUE as a float.
        float minValue = Long.MAX_VALUE;

        for (int i = 0, l = input.size(); i < l; i++) {
            float value = Float.valueOf(input.get(i).get());
            if (value < minValue)
                minValue = value;
        }

        return minValue;
    }

    /**
     * Method for getting maximum value from the statistics.
     * @param stats
     * @return maximum value
     */
    private long getMaxValueFromStats(HeatingUnitHRVStats stats) {

        // Scans every value of every series, never going below 0, then truncates the result: a
        // largest reading of 23.7 returns 23, and all-negative readings return 0.
        float maxValue = 0;

        for(int i = 0; i < stats.data.size(); i++) {
            HeatingUnitStatsDataString data = (HeatingUnitStatsDataString) stats.data.get(i).data;
            for(int j = 0; j < data.realmGet$values().size(); j++) {
                float value = Float.valueOf(data.realmGet$values().get(j).get());
                if(value > maxValue)
                    maxValue = value;
            }
        }

        return (long) maxValue;

    }

    /**
     * Fixes the visible and maximum viewport to the same rectangle, so scrolling cannot leave it.
     */
    private void resetViewport(HeatingUnitHRVStats stats) {
        final Calendar cal = Calendar.getInstance();
        cal.set(Calendar.MINUTE, 0);

        // Axis Y maximum and minimum
        final Viewport v = new Viewport(chart.getMaximumViewport());
        // The vertical range of -7 to 107 leaves a margin around the 0–100 band that generateLines
        // scales every line into.
        v.top = (52 + 55);
        v.bottom = -7;

        // Axis X minimum and maximum - 4 hours forward
        long timeFrom = getMaxTimestampFromStats();
        // The right edge is 4 hours after now and the left edge 48 hours before that, so the
        // window covers from 44 hours ago to 4 hours ahead.
        long timeTo = timeFrom + (4 * 60 * 60);
        v.right = timeTo;
        v.left = v.right - (HOURS_BACK_FOR_GRAPH * 60 * 60);

        chart.setMaximumViewport(v);
        chart.setCurrentViewport(v);
    }

    /**
     * Requests statistics for the cached peripheries and draws them when the response arrives. It
     * runs from onStart, after reloadFromDb has filled hrvPeripheries and deviceID. A failed
     * request is only logged and the chart keeps its previous lines.
     */
    private void bindGraph() {
        final String requestJson = prepareJsonRequestGetDeviceStats();
        Log.d(TAG, "bindGraph: " + requestJson);
        Response.Listener<JSONObject> onSuccess = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("onResponse", response.toString());
                // The response can arrive after onDestroy has closed the realm; it is then
                // ignored.
                if (realm.isClosed()) return;
                // All stored stats objects are deleted before the new one is stored, so the first
                // object read back below comes from this response.
                realm.beginTransaction();
                realm.delete(HeatingUnitStats.class);
                realm.commitTransaction();

                HeatingUnitStats heatingUnitStats = HeatingUnitHRVStatsFactory.parseJSON(response);

                if (heatingUnitStats != null) {
                    realm.beginTransaction();
                    realm.copyToRealm(heatingUnitStats);
                    realm.commitTransaction();

                    RealmResults<HeatingUnitStats> statsRealmResults = realm.where(HeatingUnitStats.class).findAll();
                    HeatingUnitStats hrvStats = statsRealmResults.get(0);

                    HeatingUnitHRVStats heatingUnitHRVStats = HeatingUnitHRVStatsFactory.getHeatingUnitHRVStats(hrvStats);

                    generateLines(heatingUnitHRVStats);
                    resetViewport(heatingUnitHRVStats);
                }
            }
        };

        Response.ErrorListener onError = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("onErrorResponse", error.toString());
            }
        };

        // The request uses the shared timeout and makes no retries; the backoff multiplier of 1.0
        // therefore has no effect.
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(
                Request.INSTANCE.getTimeoutInt(),
                0,
                1.0f);


        Request.INSTANCE.makeRequest("getDeviceStats.json", requestJson, onSuccess, onError, retryPolicy);
    }

    /**
     * Builds the statistics request body. It holds one "peripheries" entry per known periphery and
     * two "peripheries_aggregated" entries taking the maximum over CO2 and over humidity sensors,
     * all tagged with deviceID and the futura type, plus an hourly filter covering the last 48
     * hours.
     */
    private String prepareJsonRequestGetDeviceStats() {
        Gson gson = new Gson();
        JsonObject json = new JsonObject();

        try {
            JsonArray array = new JsonArray();
            // If the loop or anything after it throws, the exception is printed and whatever was
            // added so far is serialized; "data" and "filter" are only present when their add
            // calls were reached.
            for (HeatingUnitHRVPeriphery hrvPeriphery : hrvPeripheries) {
                JsonObject root = new JsonObject();
                JsonObject extended_properties = new JsonObject();

                root.addProperty("source", "peripheries");
                root.addProperty("device_id", deviceID);
                root.addProperty("device_type", HeatingUnitType.futura.toString());

                extended_properties.addProperty("id", hrvPeriphery.id);
                root.add("extended_properties", extended_properties);

                array.add(root);
            }

            // CO2
            JsonObject root = new JsonObject();
            // Aggregated entries carry no periphery id; the server is asked for the max across all
            // sensors of the named type.
            root.addProperty("source", "peripheries_aggregated");
            root.addProperty("device_id", deviceID);
            root.addProperty("device_type", HeatingUnitType.futura.toString());

            JsonObject extended_properties = new JsonObject();
            extended_properties.addProperty("using", "max");
            extended_properties.addProperty("type", "sensor_co2");
            root.add("extended_properties", extended_properties);

            array.add(root);

            // humidity
            root = new JsonObject();
            root.addProperty("source", "peripheries_aggregated");
            root.addProperty("device_id", deviceID);
            root.addProperty("device_type", HeatingUnitType.futura.toString());

            extended_properties = new JsonObject();
            extended_properties.addProperty("using", "max");
            extended_properties.addProperty("type", "sensor_humidity");
            root.add("extended_properties", extended_properties);

            array.add(root);


            json.add("data", array);

            // filter
            JsonObject filter = new JsonObject();
            filter.addProperty("granularity", "hours");
            filter.addProperty("count", String.valueOf(HOURS_BACK_FOR_GRAPH));
            // "from" and "to" are separate clock reads 172800 seconds apart give or take the time
            // between the two calls, both in seconds.
            filter.addProperty("from", System.currentTimeMillis() / 1000L - (HOURS_BACK_FOR_GRAPH * 60 * 60));
            filter.addProperty("to", System.currentTimeMillis() / 1000L);

            json.add("filter", filter);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return gson.toJson(json);
    }

    /**
     * Broadcast receiver. It catches signal of data change, parses the model, stores it and reloads the view.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        // Receives the device JSON in an intent extra. Parsing and storing run on Realm's
        // background transaction thread with that thread's own Realm, and the view reload is then
        // posted back to the UI thread.
        @Override
        public void onReceive(Context context, final Intent intent) {
            Log.d(TAG, "onReceive: json, " + intent.getStringExtra("cz.talsazo.myjablotron.realm_update"));
            // A null realm means onCreate has not run yet, and the broadcast is dropped.
            if(realm == null) return;
            realm.executeTransactionAsync(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    try {
                        JSONObject jsonObject = new JSONObject(intent.getStringExtra("cz.talsazo.myjablotron.realm_update"));

                        final HeatingUnit heatingUnit = HeatingUnitHRVFactory.parseJSON(jsonObject);

                        if (heatingUnit != null && heatingUnit.realmGet$device() != null) {
                            // The device is inserted or overwritten by primary key. The reload
                            // below is handed the parsed object, not the copy returned by this
                            // call.
                            realm.copyToRealmOrUpdate(heatingUnit.realmGet$device());
                            // Without an activity the data is still stored, but no reload is
                            // scheduled.
                            if(getActivity() != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        reload(heatingUnit.realmGet$device());

                                    }
                                });
                            }
                        }
                    } catch (JSONException e) {
                        // Malformed JSON is logged and the transaction ends without writing
                        // anything.
                        Log.e("HRVFragment", "onReceive: error", e);
                    }

                }
            });
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Marks the rotation as ended, so the next animateFan call after resuming starts it again
        // even at the same fan level.
        animationEnded = true;
    }

    /**
     * Returns true and records the level when it is new or differs from the last one. At an
     * unchanged level it returns true only when no animation exists yet or the last one was marked
     * ended.
     */
    private boolean isAnimationRequired(int fan) {
        if (currentFanPower == -1 || currentFanPower != fan) {
            currentFanPower = fan;
            return true;
        }

        if (animation == null) {
            return true;
        } else if (animationEnded) {
            return true;
        }
        return false;
    }

    /**
     * Always clears the old rotation before deciding on a new one. A level outside the speed map,
     * or a running program other than CONSTANT, therefore leaves the icon still.
     */
    private void animateFan(int fan) {
        if (!isAnimationRequired(fan)) {
            Log.d(TAG, "animateFan, animation is not required");
            return;
        }
        Log.d(TAG, "animateFan, animation is required");
        clearAnimation();

        Integer speed = mapFanIndicatorToSpeedRotation.get(fan);
        if (speed != null && (hrvRoom == null || hrvRoom.getSummary() == null
                || hrvRoom.getSummary().program == HeatingUnitHRVDataSummaryProgram.CONSTANT)) {
            // The returned animation is kept so clearAnimation can cancel it later.
            animation = Utils.attachRotateAnimation(iconProgram, true, speed);
        }
    }

    /**
     * Does nothing before the first animation has been created; otherwise it cancels the animation
     * and marks it ended.
     */
    private void clearAnimation() {
        if (animation != null) {
            animation.cancel();
            animationEnded = true;
        }
    }

    /**
     * Starts the icon's program in manual mode for an indefinite time with a duration of 0. The
     * icon is switched to its active look right after the request is sent.
     */
    public void setProgramNow(IconProgramBase iconProgram) {
        heatingUnitRequests.controlProgram(hrvRoom.id, null, "manual",
                iconProgram.getProgram().getValueID(), "indefinite", 0);

        iconProgram.setActiveIcon(iconProgram.getProgram());
    }

    /**
     * Pauses auto update and restarts it after delay milliseconds, through a Handler on the
     * calling thread's looper; the fragment may be stopped by the time the restart runs.
     */
    public void refreshDeviceNow(int delay) {
        heatingUnitRequests.stopAutoUpdate();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                heatingUnitRequests.startAutoUpdate();
            }
        }, delay);
    }

    /**
     * Returns the mode cached by the last reload that found a summary, or null before then.
     */
    public HeatingUnitHRVDataSummaryMode getMode() {
        return summaryMode;
    }

}
