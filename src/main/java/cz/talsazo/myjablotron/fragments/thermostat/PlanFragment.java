/*
 * Shows a device's weekly schedule as seven day columns of time segments and lets the user edit,
 * copy, zoom and save it. onAttach captures the host's action-bar and progress interfaces.
 * onActivityCreated resolves the device id, builds the grid in setupView and calls
 * initializeDataSchedule to request the schedule. The response goes through saveDataBindPlan into
 * Realm, then into a per-type schedule object, and bindPlanData turns its entries into
 * ViewPlanSegment children, filling gaps with default-program segments. Saving collects only
 * user-defined segments through fillScheduleData and rebinds from the server reply. Grid sizes,
 * pixel maps, usedDaysMap and visibleDefaults are static and shared with ViewPlanSegment, so
 * setupView must run before any binding.
 */
package cz.talsazo.myjablotron.fragments.thermostat;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import cz.talsazo.myjablotron.activity.ThermostatActivity;
import cz.talsazo.myjablotron.common.ActivityBaseActionsInterface;
import cz.talsazo.myjablotron.common.Application;
import cz.talsazo.myjablotron.common.Utils;
import cz.talsazo.myjablotron.model.SettingsJa100Thermostat;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitDevice;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitType;
import cz.talsazo.myjablotron.model.heatingUnits.adapter.HeatingUnitHRVScheduleFactory;
import cz.talsazo.myjablotron.model.heatingUnits.adapter.HeatingUnitJA100ThermostatScheduleFactory;
import cz.talsazo.myjablotron.model.heatingUnits.adapter.HeatingUnitTP207Factory;
import cz.talsazo.myjablotron.model.heatingUnits.adapter.HeatingUnitTP207ScheduleFactory;
import cz.talsazo.myjablotron.model.heatingUnits.schedule.HeatingUnitSchedule;
import cz.talsazo.myjablotron.model.heatingUnits.schedule.HeatingUnitScheduleList;
import cz.talsazo.myjablotron.model.heatingUnits.schedule.HeatingUnitScheduleListData;
import cz.talsazo.myjablotron.model.heatingUnits.schedule.HeatingUnitScheduleListDataDay;
import cz.talsazo.myjablotron.model.heatingUnits.schedule.HeatingUnitScheduleProgram;
import cz.talsazo.myjablotron.model.heatingUnits.schedule.hrv.HeatingUnitHRVSchedule;
import cz.talsazo.myjablotron.model.heatingUnits.schedule.hrv.HeatingUnitHRVScheduleList;
import cz.talsazo.myjablotron.model.heatingUnits.schedule.ja100.HUJA100ThermostatSchedule;
import cz.talsazo.myjablotron.model.heatingUnits.schedule.tp207.HeatingUnitTP207Schedule;
import cz.talsazo.myjablotron.model.heatingUnits.schedule.tp207.HeatingUnitTP207ScheduleList;
import cz.talsazo.myjablotron.model.heatingUnits.tp207.HeatingUnitTP207;
import cz.talsazo.myjablotron.provider.SettingsJa100ThermostatMeta;
import cz.talsazo.myjablotron.view.LockableScrollViewWithScaling;
import cz.talsazo.myjablotron.view.thermostat.ViewPlanSegment;
import cz.talsazo.myjablotron.view.thermostat.ViewPlanSegmentSelected;
import cz.dalmenia.core.comm.api.Request;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.jablonet.mobile.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the scroll view's scale listener so pinch gestures on the schedule arrive in
 * onScaleBegin, onScale and onScaleEnd.
 */
public class PlanFragment extends Fragment implements LockableScrollViewWithScaling.OnScaleListener  {
    private final String TAG = "PlanFragment";

    public static final int HOUR_IN_SEC = 3600;
    /**
     * Maps a duration in seconds, always a multiple of 900 from 0 to 86400, to its pixel offset in
     * a day column. initVariables rebuilds it on every rescale, so stored values are valid only
     * for the current zoom.
     */
    public static Map<Integer, Integer> durationToPxMap;
    /**
     * Reverse lookup from pixel offset to seconds, holding only the 96 block starts (0 to 95
     * blocks). A pixel value that is not an exact block boundary, or the end-of-day offset, has no
     * key.
     */
    public static Map<Integer, Integer> coordinatesToDurationMap;
    /**
     * One grid block. A day holds exactly 96 of them, because 96 × 900 = 86400.
     */
    public static final int MIN_TIME_SEGMENT = 900; // 15 minutes in seconds
    /**
     * Upper bound for every segment start and end. bindPlanData drops starts above it and clamps
     * ends to it.
     */
    public static final int DAY_IN_SEC = 86400;
    /**
     * Screen density, stored in setupView.
     */
    private static float scale;

    public static final int BACKGROUND_COLOR = Color.TRANSPARENT;
    public static final int LIGHT_BACKGROUND_COLOR = 0x07000000; // rgba(0,0,0,0.03)
    /**
     * Converted from 1600 dp to pixels once, at class load. It is the column height in extended
     * (non-compact) mode.
     */
    public static final int FULL_HEIGHT_DEFAULT = Utils.getPixelsFromDips(1600);

    /**
     * Static, so the show-defaults toggle applies to whatever instance is on screen. When false,
     * non-user-defined segments are made transparent. setupView resets it to true.
     */
    public static boolean visibleDefaults = true;

    /**
     * roundUserAction rounds a position up only while it is below this height.
     */
    public static int fullHeight = FULL_HEIGHT_DEFAULT;
    /**
     * Pixel height of one 15-minute block, computed as height / 96 with integer division. For
     * example, a 3200 px column gives 33 px, so the drawn day is 3168 px and the 32 px remainder
     * is unused.
     */
    public static int timeBlockInPx;

    public LinearLayout hoursLabels;
    public LinearLayout bottomButtonPanel;
    public LinearLayout linearLayoutOver;
    public List<LinearLayout> daysLayouts;
    /**
     * Count of user-defined segments per day index (0 for Monday to 6 for Sunday). It is kept in
     * step by bindPlanData, editSegments, copyViews and the delete button.
     */
    public static Map<Integer, Integer> usedDaysMap;
    /**
     * Seven copy-target checkboxes in Monday-to-Sunday order. They are visible only while a copy
     * is being set up.
     */
    private CheckBox[] checksDays;
    /**
     * Day header labels in the same order as checksDays. A long press on one starts a copy from
     * that day.
     */
    private TextView textDays[];
    private ToggleButton btnShowDefault;
    private LinearLayout daysLayout;
    public ImageButton btnDelete;
    public ImageButton btnCompact;
    private Button btnChangeType;
    /**
     * Maximum segments per day as reported by the server in restrict_count. It is also formatted
     * into mRestrictCountMessage.
     */
    public int mRestrictCountInterval;
    private String mRestrictCountMessage;
    /**
     * True when the whole day is squeezed into the visible height of the scroll view instead of
     * FULL_HEIGHT_DEFAULT.
     */
    public boolean compactMode = false;
    /**
     * When set, scaleLayout disables touch on every segment in compact mode and re-enables it in
     * extended mode. When unset, touch state is left alone.
     */
    public static boolean TOUCH_DISABLING;

    private RelativeLayout layoutPlanOverlay;
    private RelativeLayout layoutTest;
    private RelativeLayout allRelativeLayout;

    private ViewPlanSegment selectedDay;

    /**
     * Reused by fadeOutSelected each time the selection overlay is hidden.
     */
    public final Animation animationFadeOut = new AlphaAnimation(1, 0);

    /**
     * Height of one hour row, which is four blocks. Hour labels and background stripes are sized
     * from it.
     */
    public static int hourSegmentInPixel;

    /**
     * Chooses which menu onCreateOptionsMenu inflates. Callers change it and then call
     * invalidateOptionsMenu so the menu is rebuilt.
     */
    public ActionBarTypeEnum actionBarType = ActionBarTypeEnum.None;

    /**
     * Overlay drawn over the segment being edited. Its parentView is that segment, and the delete
     * and change-type buttons act on it.
     */
    public ViewPlanSegmentSelected viewSelected;

    /**
     * The delete button removes the deleted segment from this list. An empty list switches the
     * menu back to None.
     */
    public List<ViewPlanSegment> addedSegments;

    private int initScaleHeight = fullHeight;

    /**
     * Sent as room_id when saving. initializeDataSchedule overwrites it with the room_id from the
     * server's first schedule entry.
     */
    private String roomId;
    /**
     * The id that identifies the unit in schedule requests. onActivityCreated chooses its source
     * by device type.
     */
    private String deviceId;

    /**
     * Its toString value, lowercased, becomes the "type" field of every request built here.
     */
    public enum UnitDeviceTypeEnum {
        TP207,
        HRV,
        JA100;

        @Override
        public String toString() {
            switch (this) {
                case TP207:
                    return "tcu";
                case HRV:
                    return HeatingUnitType.futura.toString();
                case JA100:
                    return "ja100-thermostat";
                default:
                    return super.toString();
            }
        }
    }

    /**
     * Read from the arguments in onActivityCreated. It decides which schedule field below is
     * filled and used.
     */
    public UnitDeviceTypeEnum unitDeviceType;

    /**
     * Only the field that matches unitDeviceType is filled, by saveDataBindPlan.
     * cancelButtonClicked and updateScheduleData read that field.
     */
    public HUJA100ThermostatSchedule ja100Schedule;
    public HeatingUnitHRVSchedule hrvSchedule;
    public HeatingUnitTP207Schedule tp207Schedule;

    public LockableScrollViewWithScaling scrollView;

    public ActionBarInterface mActionBarListener;
    private String mTitle;

    /**
     * Program name returned by the server for empty time. bindPlanData parses it into mDefProgram,
     * which colours every gap-filling segment.
     */
    public static String defaultProgram;

    private ActivityBaseActionsInterface mActivityBaseActionsInterface;
    /**
     * When true on a ThermostatActivity, the plan gets 55 dp of top padding. It is also passed on
     * to the temperatures fragment.
     */
    private boolean manageSettings;
    /**
     * Set when the loaded schedule lists "extracomfort" among its programs. Only then does the
     * change-type dialog offer that program.
     */
    public boolean allowAddExtracomfort;

    /**
     * None shows an empty menu; Save and SaveDelete inflate the save menus, and SaveDelete also
     * carries the copy action.
     */
    public enum ActionBarTypeEnum {
        None,
        Save,
        SaveDelete;
    }

    /**
     * For example, getDuration(79200, 86400) returns 7200, the seconds from 22:00 to midnight.
     */
    private int getDuration(int start, int end) {
        return end - start;
    }

    /**
     * Parsed from defaultProgram at the start of every bindPlanData. It is used for all filler
     * segments and as the program a deleted segment falls back to.
     */
    private HeatingUnitScheduleProgram mDefProgram;

    /**
     * Arguments are supplied through newInstance. The framework needs a public no-argument
     * constructor to re-create the fragment.
     */
    public PlanFragment() {
    }

    /**
     * Turns on the options menu and picks the title by device type. TP207 and JA100 share one
     * string. With no type argument the title stays empty.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        mTitle = "";
        final Bundle args = getArguments();
        if (args != null && args.containsKey("unitdevicetype")) {
            UnitDeviceTypeEnum unitDeviceType = (UnitDeviceTypeEnum) args.getSerializable("unitdevicetype");

            if (unitDeviceType != null) {
                switch (unitDeviceType) {
                    case TP207:
                        mTitle = getString(R.string.peripheries_thermostat_settings_schedule);
                        break;
                    case HRV:
                        mTitle = getString(R.string.devices_detail_hrv_menu_manage_schedule);
                        break;
                    case JA100:
                        mTitle = getString(R.string.peripheries_thermostat_settings_schedule);
                        break;
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Clears the static back-reference only if it still points at this instance, so a newer
        // PlanFragment that already took it over stays linked.
        if (ViewPlanSegment.planFragment == this) {
            ViewPlanSegment.planFragment = null;
        }
        super.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        switch (actionBarType) {
            case None:
                inflater.inflate(R.menu.empty_menu, menu);
                break;
            case Save:
                inflater.inflate(R.menu.thermostat_plan_fragment_option_menu, menu);
                break;
            case SaveDelete:
                inflater.inflate(R.menu.thermostat_save_menu_copy, menu);
                break;
        }
    }

    private boolean copyInProgress = false;

    /**
     * The yes item saves. Cancel discards edits by rebinding from the last loaded schedule. The
     * copy item either saves or, while a copy is being set up, applies it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.yes:
                scrollView.setScalable(true);
                saveToAPI();
                actionBarType = ActionBarTypeEnum.None;
                deselect();
                break;
            case R.id.cancel:
                scrollView.setScalable(true);
                copyInProgress = false;
                cancelButtonClicked();
                actionBarType = ActionBarTypeEnum.None;
                break;
            // copyInProgress is set by a long press on a day label. After runCopy the menu
            // switches to SaveDelete so the copied days can then be saved.
            case R.id.copy:
                if (!copyInProgress) {
                    saveToAPI();
                    actionBarType = ActionBarTypeEnum.None;
                    deselect();
                } else {
                    runCopy();
                    copyInProgress = false;
                    actionBarType = ActionBarTypeEnum.SaveDelete;
                }
                break;
        }
        // The menu is rebuilt after each item because every branch may have changed actionBarType.
        getActivity().invalidateOptionsMenu();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_plan, container, false);
    }

    /**
     * Expects the arguments that newInstance puts in place, because args is used without a null
     * check.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle args = getArguments();

        roomId = args.getString("roomid");

        manageSettings = args.getBoolean("manageSettings", false);

        unitDeviceType = (UnitDeviceTypeEnum) args.getSerializable("unitdevicetype");

        final Activity activity = getActivity();

        final View view = getView();

        // ak je teplomer, device id je pole zo Settings
        if (unitDeviceType == UnitDeviceTypeEnum.JA100) {
            ActivityBaseActionsInterface track = mActivityBaseActionsInterface;
            // For the JA100 thermostat the id is the settings object's id, looked up by the
            // device's server id and the room. If no settings object is found, deviceId stays
            // null.
            SettingsJa100Thermostat thermostat = SettingsJa100ThermostatMeta.getThermostat(track.getDevice().serverId, roomId);
            if (thermostat != null) {
                deviceId = thermostat.realmGet$objectId();
            }
        } else if (unitDeviceType == UnitDeviceTypeEnum.TP207) {
            deviceId = String.valueOf(mActivityBaseActionsInterface.getDevice().serverId);
        } else {
            deviceId = roomId;
        }

        // TP207 also shows a header with the device's temperatures, read from the locally stored
        // device.
        if (unitDeviceType.equals(UnitDeviceTypeEnum.TP207)) {
            initializeDataDevice();
        }

        final boolean manageSchedule = args.getBoolean("manageSchedule", false);

        // Without schedule permission no grid is built and no request is sent. Only the no-access
        // text is shown.
        if (manageSchedule) {
            setupView(view);
            initializeDataSchedule(unitDeviceType);

            mActionBarListener.setActionBarTitle(mTitle);
            mActionBarListener.setDisplayHomeAsUpEnabled(true);

            // Runs 200 ms later on the main looper and adds top padding only in ThermostatActivity
            // with manageSettings.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (manageSettings && activity instanceof ThermostatActivity) {
                        // 55dp top padding
                        int TopDimen = (int) (55 * getResources().getDisplayMetrics().density + 0.5f);
                        allRelativeLayout.setPadding(0, TopDimen, 0, 0);
                    }
                }
            }, 200);
        } else {
            // no access
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mActivityBaseActionsInterface.hideProgress();
                }
            }, 200);

            view.findViewById(R.id.allRelativeLayout).setVisibility(View.GONE);
            ((TextView)view.findViewById(R.id.textNoSchedulePerm)).setText(getString(R.string.devices_tcu_settings_error_no_access));
            view.findViewById(R.id.textNoSchedulePerm).setClickable(true);
        }
    }

    /**
     * Splits the given column height into 96 blocks and rebuilds both lookup maps. With height
     * 3200 it gives timeBlockInPx 33 and hourSegmentInPixel 132. durationToPxMap then maps 900 to
     * 33 and 86400 to 3168.
     */
    private void initVariables(int height) {

        timeBlockInPx = height / 96;
        durationToPxMap = new HashMap<>();
        hourSegmentInPixel = 4 * timeBlockInPx;

        // The bound is inclusive so that the end of day, 86400, has a pixel value.
        for (int i = 0; i <= 96; i++) {
            durationToPxMap.put(i * MIN_TIME_SEGMENT, i * timeBlockInPx);
        }
        coordinatesToDurationMap = new HashMap<>();

        // The bound is exclusive, so only block starts are mapped. A segment can never start at
        // the end of the day.
        for (int i = 0; i < 96; i++) {
            coordinatesToDurationMap.put(i * timeBlockInPx, i * MIN_TIME_SEGMENT);
        }
    }

    /**
     * Builds a request such as {"id":"<roomId>","type":"tcu"}, using the room id, not deviceId.
     */
    private String prepareJsonRequestGetDevice(UnitDeviceTypeEnum type) {
        Gson gson = new Gson();
        JsonObject jsonRequest = new JsonObject();

        try {
            jsonRequest.addProperty("id", String.valueOf(roomId));
            jsonRequest.addProperty("type", type.toString().toLowerCase());
        } catch (Exception e) {
            Log.e(TAG, "prepareJsonRequestGetDevice: ", e);
        }
        return gson.toJson(jsonRequest);
    }

    /**
     * Takes the first stored HeatingUnitDevice whatever its id, so at least one device must be in
     * Realm before this runs.
     */
    private void initializeDataDevice() {
        Realm realm = ((Application) getActivity().getApplication()).getRealm();

        RealmResults<HeatingUnitDevice> realmResults = realm.where(HeatingUnitDevice.class).findAll();
        HeatingUnitTP207 tp = HeatingUnitTP207Factory.getHeatingUnitTP207(realmResults.get(0));
        setupHeadTemps(getView(), tp);
    }

    /**
     * The id is deviceId. room_id is added for every type except TP207. For HRV the result has the
     * form {"id":..., "type":..., "room_id":...}.
     */
    private String prepareJsonRequestGetSchedule(UnitDeviceTypeEnum type) {
        Gson gson = new Gson();
        JsonObject jsonRequest = new JsonObject();

        try {
            jsonRequest.addProperty("id", deviceId);
            jsonRequest.addProperty("type", type.toString().toLowerCase());

            if (!type.equals(UnitDeviceTypeEnum.TP207)) {
                jsonRequest.addProperty("room_id", roomId);
            }

        } catch (Exception e) {
            Log.e(TAG, "prepareJsonRequestGetSchedule: ", e);
        }
        return gson.toJson(jsonRequest);
    }

    /**
     * Replaces the shared static program list. Each server program string becomes an enum value
     * with a localized title. Order is kept, and it becomes the order of the change-type dialog.
     */
    private void fillProgramList(List<String> programs) {
        HeatingUnitControlProgram.heatingUnitControlPrograms.clear();

        for (int i = 0, programsSize = programs.size(); i < programsSize; i++) {
            String p = programs.get(i);
            String localTitle = Utils.getLocalProgramTitle(getContext(), p);
            HeatingUnitControlProgram.heatingUnitControlPrograms.add(new HeatingUnitControlProgram(HeatingUnitScheduleProgram.fromString(p), localTitle));
        }
    }

    /**
     * Returns true on the first element equal to "extracomfort", and false for a null or empty
     * array. A bad element is logged and the scan goes on.
     */
    private boolean checkExtracomfort(JSONArray programs) {
        if (programs != null) {
            for (int i = 0, programsLength = programs.length(); i < programsLength; i++) {
                try {
                    if (programs.get(i).equals("extracomfort")) {
                        return true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Shows progress and posts getDeviceSchedule.json with a timeout from Request, zero retries
     * and a backoff multiplier of 1. The response is first mined for room_id and programs, then
     * handed whole to saveDataBindPlan.
     */
    private void initializeDataSchedule(final UnitDeviceTypeEnum type) {
        mActivityBaseActionsInterface.showProgress();

        String request = prepareJsonRequestGetSchedule(type);

        Request.INSTANCE.makeRequest("getDeviceSchedule.json", request, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // A response that arrives after the fragment is detached is not bound, because
                // binding needs the activity and the views. Progress is still hidden below.
                if (isAdded()) {
                    try {
                        JSONArray scheduleArray = response.getJSONArray("schedule");
                        JSONObject schedule = scheduleArray.getJSONObject(0);
                        // Replaces the room id passed in the arguments with the server's value,
                        // which prepareJsonForAPI later sends as room_id.
                        roomId = schedule.get("room_id").toString();

                        JSONArray programsArray = schedule.getJSONArray("programs");
                        allowAddExtracomfort = checkExtracomfort(programsArray);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Log.d("onResponse", response.toString());
                    saveDataBindPlan(type, response);
                }

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mActivityBaseActionsInterface.hideProgress();
                    }
                }, 200);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("onErrorResponse", error.toString());
                mActivityBaseActionsInterface.hideProgress();
            }
        }, new DefaultRetryPolicy(Request.INSTANCE.getTimeoutInt(), 0, 1));

    }

    /**
     * Replaces whatever schedule Realm holds with the one parsed from the response, then reads it
     * back and converts it with the factory for the current type. It ends with editSegments so
     * that adjacent segments with the same program are merged.
     */
    private void saveDataBindPlan(UnitDeviceTypeEnum type, JSONObject response) {
        Realm realm = ((Application) getActivity().getApplication()).getRealm();

        // Every HeatingUnitSchedule is deleted first, so realmResults.get(0) below is the copy
        // just stored.
        realm.beginTransaction();
        realm.delete(HeatingUnitSchedule.class);
        realm.commitTransaction();

        HeatingUnitSchedule scheduleRealm = HeatingUnitTP207ScheduleFactory
                .parseScheduleJSON(response);
        RealmList schedule = scheduleRealm.realmGet$schedule();

        // An empty or missing schedule list shows a general error and binds nothing, but
        // editSegments still runs over the current columns.
        if (schedule != null && schedule.size() > 0) {
            HeatingUnitScheduleList list = (HeatingUnitScheduleList) schedule.get(0);
            mRestrictCountInterval = list.realmGet$restrict_count();
            mRestrictCountMessage = getString(R.string.scheduler_validator_limit_segments_day_reached, mRestrictCountInterval);

            realm.beginTransaction();
            realm.copyToRealm(scheduleRealm);
            realm.commitTransaction();

            RealmResults<HeatingUnitSchedule> realmResults = realm.where(HeatingUnitSchedule.class).findAll();

            switch (type) {
                case TP207:
                    tp207Schedule = HeatingUnitTP207ScheduleFactory.getHeatingUnitTP207Schedule(realmResults.get(0));

                    if (tp207Schedule.schedule.size() > 0) {
                        List<String> programs =
                                tp207Schedule.schedule.get(0).programs;
                        fillProgramList(programs);

                        // With fewer than two programs there is nothing to switch a segment to, so
                        // the change-type button is hidden. A null list leaves the button as it
                        // is.
                        if (programs != null && programs.size() < 2) {
                            btnChangeType.setVisibility(View.INVISIBLE);
                        }

                        defaultProgram = tp207Schedule.schedule.get(0).defaultProgram;
                        HeatingUnitControlProgram.setDefaultProgram(defaultProgram);
                        bindPlanData(tp207Schedule.schedule.get(0).data);
                    }
                    break;
                case HRV:
                    hrvSchedule = HeatingUnitHRVScheduleFactory.getHeatingUnitHRVSchedule(realmResults.get(0));

                    if (hrvSchedule.schedule.size() > 0) {
                        List<String> programs =
                                hrvSchedule.schedule.get(0).programs;
                        fillProgramList(programs);

                        if (programs != null && programs.size() < 2) {
                            btnChangeType.setVisibility(View.INVISIBLE);
                        }

                        defaultProgram = hrvSchedule.schedule.get(0).defaultProgram;
                        HeatingUnitControlProgram.setDefaultProgram(defaultProgram);
                        bindPlanData(hrvSchedule.schedule.get(0).data);
                    }
                    break;
                case JA100:
                    ja100Schedule = HeatingUnitJA100ThermostatScheduleFactory.getHUJA100ThermostatSchedule(realmResults.get(0));

                    if (ja100Schedule.schedule.size() > 0) {
                        List<String> programs =
                                ja100Schedule.schedule.get(0).programs;
                        fillProgramList(programs);
                        if (programs != null && programs.size() < 2) {
                            btnChangeType.setVisibility(View.INVISIBLE);
                        }

                        defaultProgram = ja100Schedule.schedule.get(0).defaultProgram;
                        HeatingUnitControlProgram.setDefaultProgram(defaultProgram);

                        // JA100 binding checks again that the fragment is still attached before
                        // touching views.
                        if (isAdded()) {
                            bindPlanData(ja100Schedule.schedule.get(0).data);
                        }
                    }
                    break;
            }
        } else {
            Utils.showGeneralErrorToast(getContext());
        }

        // Merging needs the columns filled, so it runs after the switch.
        editSegments();
    }

    /**
     * Expects the entries sorted by day and then by start, because it tracks only the last day and
     * the last end. Example: Mon 06:00–08:00 and 17:00–22:00, then Wed 07:00–09:00. Monday gets
     * default 0–21600, user 21600–28800, default 28800–61200 and user 61200–79200. At Wednesday,
     * Tuesday gets a full-day default, Monday is closed with 79200–86400, and Wednesday gets
     * 0–25200 and then its segment. The trailing Wednesday default and fillFreeDays complete the
     * week.
     */
    private void bindPlanData(List<HeatingUnitScheduleListData> scheduleList) {
        Log.d(TAG, "creating segment, scaletimeblock: " + PlanFragment.timeBlockInPx);

        int listSize = scheduleList.size();
        // Counts restart from nothing. A day gets a key here even if all its entries are later
        // skipped.
        usedDaysMap = new HashMap<>();
        mDefProgram = HeatingUnitScheduleProgram.fromString(defaultProgram);
        // The overlay learns the default program now, because setupView created it before the
        // default was known.
        viewSelected.setDefault(mDefProgram);

        // end is the last accepted end second on lastDayIndex, and each new day starts it at 0.
        int end = 0;
        int dayIndex = 0;
        int lastDayIndex = 0;

        if (listSize != 0) {

            for (int i = 0; i < listSize; i++) {
                HeatingUnitScheduleListData listData = scheduleList.get(i);
                final HeatingUnitScheduleProgram value = listData.getValue();

                HeatingUnitScheduleListDataDay day = listData.getDay();
                dayIndex = getDayIndex(day);
                Log.d(TAG, "creating segment, dayindex: " + dayIndex);
                if (!usedDaysMap.containsKey(dayIndex)) {
                    usedDaysMap.put(dayIndex, 0);
                }

                // Only logged. The skip condition below drops such entries.
                if (listData.realmGet$end() < listData.realmGet$start()) {
                    Log.d(TAG, "bindPlanData: nonsense" + dayIndex + ", i:" + i);
                }

                // skip invalid, overlapping or too short segments
                if (listData.realmGet$start() > DAY_IN_SEC || listData.realmGet$start() < 0 || listData.realmGet$end() < listData.realmGet$start() ||
                        (listData.realmGet$start() < end && lastDayIndex == dayIndex)
                        || (listData.realmGet$end() - listData.realmGet$start()) < MIN_TIME_SEGMENT
                        ) {
                    // Drops entries that cannot be drawn. A 600 s entry is shorter than one block.
                    // An entry starting at 25000 while the previous Monday segment ended at 28800
                    // overlaps it. The overlap test applies only within the same day.
                    continue;
                }

                // Clamps in place, so the schedule object now holds 86400 and a later rebind from
                // it sees the clamped value.
                if (listData.realmGet$end() > DAY_IN_SEC) {
                    listData.realmSet$end(DAY_IN_SEC);
                }

                // first defaults if one day is free
                if (dayIndex > lastDayIndex + 1) {
                    // druhy default den
                    ViewPlanSegment segment = createDefaultSegment();
                    // Only the single day just before dayIndex is filled here. Other empty days
                    // are left to fillFreeDays.
                    daysLayouts.get(dayIndex - 1).addView(segment);
                }

                // On a day change, the previous day is first closed with a default segment up to
                // midnight.
                if (lastDayIndex != dayIndex) {
                    if (end < DAY_IN_SEC) {
                        int duration = getDuration(end, DAY_IN_SEC);
                        int pxCount = duration / 30;
                        // default od posledneho stop do konca dna
                        ViewPlanSegment segment = createViewPlanSegment(
                                end, DAY_IN_SEC, mDefProgram, false, listData.realmGet$id());
                        daysLayouts.get(lastDayIndex).addView(segment);
                    }
                    // The new day starts at second 0, so its first gap is measured from midnight.
                    end = 0;
                }

                // ak je medzi danymi segmentmi volno
                if (listData.realmGet$start() - end > 0) {
                    // default od posledneho stop do noveho start
                    ViewPlanSegment segment = createViewPlanSegment(
                            end, listData.realmGet$start(), mDefProgram, false, listData.realmGet$id());
                    daysLayouts.get(dayIndex).addView(segment);
                }

                // Updated before the segment is built, so the next entry's gap and overlap tests
                // use this end.
                end = listData.realmGet$end();

                // novy viewPlanSegment
                ViewPlanSegment segment = createViewPlanSegment(
                        listData.realmGet$start(), listData.realmGet$end(), value, true, listData.realmGet$id());
                // The key was created above for this day, so the unboxing cannot meet null.
                Integer segments = usedDaysMap.get(dayIndex);
                usedDaysMap.put(dayIndex, segments + 1);
                daysLayouts.get(dayIndex).addView(segment);
                lastDayIndex = dayIndex;

            }

            // Closes the last bound day with a default up to midnight, using the same fixed id as
            // the other filler segments.
            if (end < DAY_IN_SEC) {
                // default od posledneho stop do konca dna
                ViewPlanSegment segment = createViewPlanSegment(
                        end, DAY_IN_SEC, mDefProgram, false, "4242");
                daysLayouts.get(lastDayIndex).addView(segment);
            }

            // Runs after the loop so that any day still without children gets a full-day default.
            fillFreeDays(usedDaysMap, mDefProgram);
            changeDefaultsVisibility();
        } else {
            // With no entries, every day becomes one full-day default segment.
            generateDefaultSegments();
        }
    }

    /**
     * Any column with no children gets one segment from 0 to 86400 in the default program. Columns
     * that already hold segments are left as they are.
     */
    private void fillFreeDays(Map<Integer, Integer> usedDays, HeatingUnitScheduleProgram mDefProgram) {
        Log.d(TAG, "creating segment, free days");
        for (int j = 0; j < 7; j++) {
            if (daysLayouts.get(j).getChildCount() < 1) {
                Log.d(TAG, "creating segment, day indx: " + j);
                ViewPlanSegment segment = createDefaultSegment();
                daysLayouts.get(j).addView(segment);
                Log.d(TAG, "creating segment, height: " + segment.getHeight());
            }
        }
    }

    /**
     * A full-day, non-user-defined segment in mDefProgram.
     */
    private ViewPlanSegment createDefaultSegment() {
        return createViewPlanSegment(
                0, DAY_IN_SEC, mDefProgram, false, "4242");
    }

    /**
     * The assignment sets the static ViewPlanSegment.planFragment, so each new segment points the
     * shared reference back at this fragment.
     */
    private ViewPlanSegment createViewPlanSegment(int start, int end, HeatingUnitScheduleProgram program, boolean userDefined, String id) {
        ViewPlanSegment viewPlanSegment = new ViewPlanSegment(
                getActivity(), start, end, program, userDefined, id);
        viewPlanSegment.planFragment = this;
        return viewPlanSegment;
    }

    /**
     * Monday maps to 0 and Sunday to 6, matching the order of daysLayouts and the checkbox arrays.
     */
    private int getDayIndex(HeatingUnitScheduleListDataDay day) {
        int dayIndex = 0;
        switch (day) {
            case Mon:
                dayIndex = 0;
                break;
            case Tue:
                dayIndex = 1;
                break;
            case Wed:
                dayIndex = 2;
                break;
            case Thu:
                dayIndex = 3;
                break;
            case Fri:
                dayIndex = 4;
                break;
            case Sat:
                dayIndex = 5;
                break;
            case Sun:
                dayIndex = 6;
                break;
        }
        return dayIndex;
    }

    /**
     * With no view there is nothing to fill. When extended_properties is null, the placeholder
     * temperatures 1, 2 and 3 are passed on. Extracomfort counts as on only when its mode's string
     * is "enabled".
     */
    private void setupHeadTemps(View view, HeatingUnitTP207 tp) {
        if (view == null) {
            return; // ak to spadlo nema zmysel to riesit
        }

        View container = view.findViewById(R.id.container);
        container.setVisibility(View.VISIBLE);

        float tempEco = tp.settings.extended_properties == null ? 1f : tp.settings.extended_properties
                .programs.realmGet$temp_economy();
        float tempCom = tp.settings.extended_properties == null ? 2f : tp.settings.extended_properties
                .programs.realmGet$temp_comfort();
        float tempExtraComf = tp.settings.extended_properties == null ? 3f : tp.settings.extended_properties
                .programs.realmGet$temp_extracomfort();
        boolean extracomfortMode = tp.settings.extended_properties != null &&
                tp.settings.extended_properties.extracomfort_mode != null &&
                tp.settings.extended_properties.extracomfort_mode.toString().equals("enabled");

        // A TP207 with no room id falls back to the device id.
        String roomIdOrDeviceId = unitDeviceType == UnitDeviceTypeEnum.TP207 && roomId == null ?
                deviceId : roomId;

        // The temperatures fragment is added into R.id.container through the activity's fragment
        // manager, not this fragment's child manager.
        final PlanFragmentTemps planFragmentTemps = PlanFragmentTemps.newInstance(roomIdOrDeviceId,
                tempEco, tempCom, tempExtraComf, extracomfortMode, manageSettings);
        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.container, planFragmentTemps)
                .commit();

    }

    /**
     * Builds everything that binding depends on: the button listeners, localized day labels, the
     * seven day columns, 24 hour labels, the selection overlay and the hour stripes. It sizes all
     * of them from the full-height grid.
     */
    private void setupView(final View view) {
        scale = getActivity().getApplicationContext().getResources().getDisplayMetrics().density;
        // Set before any segment exists, so segments created later can call back into this
        // fragment.
        ViewPlanSegment.planFragment = this;
        // The first layout always uses full height. Compact mode is applied later through
        // scaleLayout.
        initVariables(FULL_HEIGHT_DEFAULT);

        visibleDefaults = true;
        bottomButtonPanel = (LinearLayout) view.findViewById(R.id.bottomButtonPanel);
        // Shows the container that holds the edit buttons. bottomButtonPanel itself stays hidden
        // until a segment is selected.
        view.findViewById(com.facebook.R.id.buttonPanel).setVisibility(View.VISIBLE);
        btnDelete = (ImageButton) view.findViewById(R.id.btnDelete);
        btnDelete.setOnClickListener(buttonClickListener);

        btnCompact = (ImageButton) view.findViewById(R.id.btnCompact);
        PlanFragment.this.styleCompactBtn(R.drawable.plan_fragment_minimize);
        btnCompact.setOnClickListener(buttonClickListener);
        btnChangeType = (Button) view.findViewById(R.id.btnChangeType);
        btnChangeType.setOnClickListener(buttonClickListener);
        btnShowDefault = (ToggleButton) view.findViewById(R.id.btnShowDefault);
        btnShowDefault.setOnClickListener(buttonClickListener);
        allRelativeLayout = (RelativeLayout) view.findViewById(R.id.allRelativeLayout);

        daysLayout = ((LinearLayout) view.findViewById(R.id.DaysLayout));
        checksDays = new CheckBox[7];
        // getShortWeekdays is indexed by Calendar day constants: 1 is Sunday, 2 is Monday and 7 is
        // Saturday. That is why Monday to Saturday use indexes 2 to 7 and Sunday uses 1.
        String[] daysOfTheWeek = DateFormatSymbols.getInstance().getShortWeekdays();
        addedSegments = new ArrayList<>(0);

        checksDays[0] = (CheckBox) view.findViewById(R.id.chbMon);
        checksDays[0].setText(daysOfTheWeek[2]);
        checksDays[1] = (CheckBox) view.findViewById(R.id.chbTue);
        checksDays[1].setText(daysOfTheWeek[3]);
        checksDays[2] = (CheckBox) view.findViewById(R.id.chbWed);
        checksDays[2].setText(daysOfTheWeek[4]);
        checksDays[3] = (CheckBox) view.findViewById(R.id.chbThu);
        checksDays[3].setText(daysOfTheWeek[5]);
        checksDays[4] = (CheckBox) view.findViewById(R.id.chbFri);
        checksDays[4].setText(daysOfTheWeek[6]);
        checksDays[5] = (CheckBox) view.findViewById(R.id.chbSat);
        checksDays[5].setText(daysOfTheWeek[7]);
        checksDays[6] = (CheckBox) view.findViewById(R.id.chbSun);
        checksDays[6].setText(daysOfTheWeek[1]);

        textDays = new TextView[7];

        textDays[0] = (TextView) view.findViewById(R.id.textDayMon);
        textDays[0].setText(daysOfTheWeek[2]);
        textDays[1] = (TextView) view.findViewById(R.id.textDayTue);
        textDays[1].setText(daysOfTheWeek[3]);
        textDays[2] = (TextView) view.findViewById(R.id.textDayWed);
        textDays[2].setText(daysOfTheWeek[4]);
        textDays[3] = (TextView) view.findViewById(R.id.textDayThu);
        textDays[3].setText(daysOfTheWeek[5]);
        textDays[4] = (TextView) view.findViewById(R.id.textDayFri);
        textDays[4].setText(daysOfTheWeek[6]);
        textDays[5] = (TextView) view.findViewById(R.id.textDaySat);
        textDays[5].setText(daysOfTheWeek[7]);
        textDays[6] = (TextView) view.findViewById(R.id.textdaySun);
        textDays[6].setText(daysOfTheWeek[1]);

        // A long press on a day label starts a copy from that day.
        for (int i = 0; i < 7; i++) {
            TextView textDay = textDays[i];
            textDay.setOnLongClickListener(copyListener);
        }

        scrollView = (LockableScrollViewWithScaling) view.findViewById(R.id.lockableScrollView);
        scrollView.setOnScaleListener((LockableScrollViewWithScaling.OnScaleListener) this);

        // pole layoutov dni
        daysLayouts = new ArrayList<>();

        daysLayouts.add((LinearLayout) view.findViewById(R.id.LayoutMonday));
        daysLayouts.add((LinearLayout) view.findViewById(R.id.LayoutTuesday));
        daysLayouts.add((LinearLayout) view.findViewById(R.id.LayoutWednesday));
        daysLayouts.add((LinearLayout) view.findViewById(R.id.LayoutThursday));
        daysLayouts.add((LinearLayout) view.findViewById(R.id.LayoutFriday));
        daysLayouts.add((LinearLayout) view.findViewById(R.id.LayoutSaturday));
        daysLayouts.add((LinearLayout) view.findViewById(R.id.LayoutSunday));

        hoursLabels = (LinearLayout) view.findViewById(R.id.LL);

        // vytvorenie 24 casovych segmentov
        for (int i = 0; i < 24; i++) {
            TextView hourLabel = new TextView(getActivity());

            hourLabel.setText(String.valueOf(i));
            hourLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            hourLabel.setTextColor(Color.BLACK);
            // Each label is one hour row tall so it lines up with the segments, for example 132 px
            // at a 33 px block.
            hourLabel.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, hourSegmentInPixel));
            hourLabel.setGravity(Gravity.CENTER_VERTICAL);
            hoursLabels.addView(hourLabel);
        }

        layoutPlanOverlay = (RelativeLayout) view.findViewById(R.id.RelativeLayoutPlan);
        // mDefProgram is still null on the first setup. bindPlanData later calls setDefault with
        // the parsed default.
        viewSelected = new ViewPlanSegmentSelected(getActivity(), mDefProgram);
        // The overlay stays hidden until a segment is selected.
        fadeOutSelected();
        layoutPlanOverlay.setClickable(true);
        layoutPlanOverlay.addView(viewSelected);

        linearLayoutOver = (LinearLayout) view.findViewById(R.id.linearLayoutOverlays);
        // The same LayoutParams object is given to every stripe, so a height change through any
        // stripe's params affects all of them.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, hourSegmentInPixel);

        for (int i = 0; i < 24; i++) {
            View hourOverlay = new View(getActivity());
            hourOverlay.setLayoutParams(params);

            // Even hours (0–1, 2–3 and so on) get the faint shade, which gives alternating stripes
            // behind the columns.
            if (i % 2 == 0) {
                hourOverlay.setBackgroundColor(LIGHT_BACKGROUND_COLOR);
            } else {
                hourOverlay.setBackgroundColor(BACKGROUND_COLOR);
            }

            linearLayoutOver.addView(hourOverlay);
        }
    }

    /**
     * Returns seven abbreviations starting from today's weekday, because setFirstDayOfWeek does
     * not move the current date.
     */
    private String[] getNamesOfDays() {
        DateFormat formatter = new SimpleDateFormat("EEE");
        Calendar cal = Calendar.getInstance();
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        String[] days = new String[7];
        for (int i = 0; i < 7; i++) {
            days[i] = formatter.format(cal.getTime());
            cal.add(Calendar.DATE, 1);
        }
        return days;
    }

    /**
     * Retitles the action bar whenever this page becomes visible to the user.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            mActionBarListener.setActionBarTitle(mTitle);
        }
    }

    /**
     * Leaves copy mode. Checkboxes are hidden and unchecked, the labels come back, and the title,
     * up button and menu are restored.
     */
    public void cancelCopy() {
        mActionBarListener.setDisplayHomeAsUpEnabled(true);

        bottomButtonPanel.setVisibility(View.INVISIBLE);
        for (int i = 0; i < 7; i++) {
            checksDays[i].setVisibility(View.INVISIBLE);
            checksDays[i].setChecked(false);
            textDays[i].setVisibility(View.VISIBLE);
        }
        mActionBarListener.setActionBarTitle(mTitle);

        actionBarType = ActionBarTypeEnum.None;
        getActivity().invalidateOptionsMenu();
    }

    /**
     * The button's text colour shows the state. Hidden defaults get alpha 0 instead of GONE, so
     * they keep their height and later segments keep their times. Showing them again sets alpha 1
     * on every segment.
     */
    private void changeDefaultsVisibility() {
        if (visibleDefaults) {
            btnShowDefault.setTextColor(Color.WHITE);
        } else {
            btnShowDefault.setTextColor(ContextCompat.getColor(getActivity(), R.color.plan_fragment_button_background));
        }

        for (int day = 0; day < 7; day++) {
            int childCount = daysLayouts.get(day).getChildCount();
            for (int i = 0; i < childCount; i++) {
                ViewPlanSegment segment = ((ViewPlanSegment) daysLayouts.get(day).getChildAt(i));
                if (visibleDefaults) {
                    segment.setAlpha(1);
                    segment.image.setVisibility(View.VISIBLE);
                } else {
                    if (!segment.mUserDefined) {
                        segment.setAlpha(0);
                        segment.image.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Removal must come first so that merging compares neighbours that are actually drawn.
     */
    public void optimalizePlan() {
        removeZeroSized();
        editSegments();
    }

    /**
     * Walks each column from the last pair upward and merges a segment into the one above it when
     * both have the same program. For example, [default 0–21600, default 21600–28800, comfort]
     * becomes [default 0–28800, comfort]. Going bottom-up keeps the remaining indexes valid after
     * each removal.
     */
    private void editSegments() {
        for (int day = 0; day < 7; day++) {
            int currentSegments = daysLayouts.get(day).getChildCount();

            if (currentSegments < 2) {
                continue;  // only one segment
            }

            int j = currentSegments - 1;

            while (j > 0) {
                int iBefore;
                int iAfter;

                iBefore = j - 1;
                iAfter = j;


                ViewPlanSegment segmentBefore = (ViewPlanSegment) daysLayouts.get(day).getChildAt(iBefore);
                ViewPlanSegment segmentAfter = (ViewPlanSegment) daysLayouts.get(day).getChildAt(iAfter);

                // Programs are enum values, so comparing references is enough.
                if (segmentBefore.heatingUnitScheduleProgram == segmentAfter.heatingUnitScheduleProgram) {
                    daysLayouts.get(day).removeView(segmentAfter);

                    LinearLayout.LayoutParams paramsBefore = (LinearLayout.LayoutParams) segmentBefore.getLayoutParams();
                    LinearLayout.LayoutParams paramsAfter = (LinearLayout.LayoutParams) segmentAfter.getLayoutParams();

                    // The upper segment takes over the lower one's height and end, so the merged
                    // view covers both ranges.
                    paramsBefore.height += paramsAfter.height;
                    segmentBefore.setEndDuration(segmentAfter.getEndDuration());

                    // layout params
                    segmentBefore.setLayoutParams(paramsBefore);

                    // Two counted segments became one, so the day's count drops by one.
                    if (segmentAfter.mUserDefined && segmentBefore.mUserDefined) {
                        // oba su user defined
                        Integer segments = usedDaysMap.get(day);
                        usedDaysMap.put(day, segments - 1);
                    }

                    // The merged segment stays selected if either part was selected.
                    if (segmentBefore.isSelected || segmentAfter.isSelected) {
                        segmentBefore.select();
                    }

                    // The icon's visibility is recomputed for the new height. In the else branch
                    // both neighbours are rechecked.
                    hideImage(segmentBefore);
                } else {
                    hideImage(segmentAfter);
                    hideImage(segmentBefore);
                }

                j--;
            }
        }
    }

    public void showSegmentMaxCountToast() {
        if (isAdded()) {
            Toast.makeText(getActivity(), mRestrictCountMessage, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Scans each column from the bottom so removals do not shift indexes still to be visited. A
     * segment counts as empty if either its measured height or its layout height is 0. A segment
     * that has not been laid out yet also reports getHeight 0.
     */
    public void removeZeroSized() {
        for (int day = 0; day < 7; day++) {
            int currentSegments = daysLayouts.get(day).getChildCount();
            for (int i = currentSegments - 1; i >= 0; i--) {
                //removing empty segments
                ViewPlanSegment segment = (ViewPlanSegment) daysLayouts.get(day).getChildAt(i);
                if (segment.getHeight() == 0 || segment.getLayoutParams().height == 0) {
                    daysLayouts.get(day).removeView(segment);
                }
            }
        }
    }

    /**
     * Empties all seven columns but leaves usedDaysMap alone. bindPlanData resets the map when the
     * columns are refilled.
     */
    private void clearPlan() {
        //removing all segments
        for (int day = 0; day < 7; day++) {
            int currentSegments = daysLayouts.get(day).getChildCount();
            for (int i = currentSegments - 1; i >= 0; i--) {
                ViewPlanSegment segment = (ViewPlanSegment) daysLayouts.get(day).getChildAt(i);
                daysLayouts.get(day).removeView(segment);
            }
        }
    }

    /**
     * Collects the current user-defined segments. It then replaces the stored schedule list for
     * the current type with a single new list that holds only that data. cancelButtonClicked later
     * rebinds from this object.
     */
    public List<HeatingUnitScheduleListData> updateScheduleData() {
        List<HeatingUnitScheduleListData> list = fillScheduleData();

        switch (unitDeviceType) {
            case TP207:
                if (tp207Schedule != null) {
                    tp207Schedule.schedule.clear();

                    HeatingUnitTP207ScheduleList sl = new HeatingUnitTP207ScheduleList();
                    sl.data = list;

                    tp207Schedule.schedule.add(sl);
                }
                break;
            case HRV:
                if (hrvSchedule != null) {
                    hrvSchedule.schedule.clear();

                    HeatingUnitHRVScheduleList sl = new HeatingUnitHRVScheduleList();
                    sl.data = list;

                    hrvSchedule.schedule.add(sl);
                }
                break;
            case JA100:
                if (ja100Schedule != null) {
                    ja100Schedule.schedule.clear();

                    // JA100 data is wrapped in the HRV list type, as written here.
                    HeatingUnitHRVScheduleList sl = new HeatingUnitHRVScheduleList();
                    sl.data = list;

                    ja100Schedule.schedule.add(sl);
                }
                break;
        }

        return list;
    }


    /**
     * Reads segments in day order and then top to bottom, and keeps only user-defined ones.
     * Default fillers are not sent; bindPlanData recreates them from the default program on
     * reload.
     */
    private List<HeatingUnitScheduleListData> fillScheduleData() {

        List<HeatingUnitScheduleListData> list = new ArrayList<HeatingUnitScheduleListData>();

        for (int day = 0; day < 7; day++) {

            int currentSegments = daysLayouts.get(day).getChildCount();

            for (int i = 0; i < currentSegments; i++) {

                ViewPlanSegment segment = (ViewPlanSegment) daysLayouts.get(day).getChildAt(i);

                if (segment.mUserDefined) {
                    HeatingUnitScheduleListData data = new HeatingUnitScheduleListData();
                    data.realmSet$id(segment.id);
                    data.realmSet$start(segment.getStart());
                    data.realmSet$end(segment.getEnd());
                    // The day index goes through its short name to reach the enum, for example 2
                    // becomes "Wed".
                    data.setDay(HeatingUnitScheduleListDataDay.fromString(getDayFromIndex(day)));
                    data.setValue(segment.heatingUnitScheduleProgram);

                    if (data.realmGet$end() < data.realmGet$start()) {
                        Log.d(TAG, "get from view nonsense, day: " + day + "segment: " + i);
                    }

                    list.add(data);
                }
            }
        }

        return list;
    }

    /**
     * Posts the current plan to setDeviceSchedule.json with no retries. When the status is true,
     * the reply is treated as a fresh schedule and rebound. Otherwise a general error is shown.
     */
    public void saveToAPI() {
        if (mActivityBaseActionsInterface != null) {
            mActivityBaseActionsInterface.showProgress();
        }

        String request = prepareJsonForAPI(updateScheduleData());

        Request.INSTANCE.makeRequest("setDeviceSchedule.json", request, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (isAdded()) {
                    Log.d("onResponse", response.toString());

                    if (mActivityBaseActionsInterface != null) {
                        mActivityBaseActionsInterface.hideProgress();
                    }

                    try {
                        // Only a JSON boolean true counts as success. A string "true", or a
                        // missing status, leads to the error toast.
                        if (response.has("status") && response.get("status") instanceof Boolean &&
                                response.getBoolean("status")) {
                            // The columns are emptied first so that saveDataBindPlan draws the
                            // server's version without leftovers. optimalizePlan has nothing to
                            // act on at that point.
                            clearPlan();
                            optimalizePlan();
                            saveDataBindPlan(unitDeviceType, response);
                        } else {
                            Utils.showGeneralErrorToast(getContext());
                        }
                    } catch (JSONException e) {
                        Log.e(TAG, "saveToAPI onResponse: ", e);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // After detach the error is ignored, including hiding progress.
                if (isAdded()) {
                    Log.e("onErrorResponse", error.toString());
                    mActivityBaseActionsInterface.hideProgress();
                }
            }
        }, new DefaultRetryPolicy(Request.INSTANCE.getTimeoutInt(), 0, 1));
    }

    /**
     * Produces
     * {"schedule":[{"data":[{"id","value","day","start","end"},...],"room_id":...}],"id":deviceId,"type":...,"system":"Android"}.
     * On any exception it logs and returns an empty string.
     */
    private String prepareJsonForAPI(List<HeatingUnitScheduleListData> scheduleList) {
        // json
        Gson gson = new Gson();
        String json = "";

        try {
            JsonArray data = new JsonArray();

            for (int i = 0; i < scheduleList.size(); i++) {
                HeatingUnitScheduleListData listData = scheduleList.get(i);
                JsonObject d = new JsonObject();
                d.addProperty("id", listData.realmGet$id());
                d.addProperty("value", listData.getValue().toString());
                // name() gives the enum constant name, for example "Mon".
                d.addProperty("day", listData.getDay().name());
                d.addProperty("start", listData.realmGet$start());
                d.addProperty("end", listData.realmGet$end());
                data.add(d);
            }

            JsonObject params = new JsonObject();
            params.add("data", data);
            params.addProperty("room_id", roomId);

            JsonArray schedule = new JsonArray();
            schedule.add(params);

            JsonObject scheduleAll = new JsonObject();
            scheduleAll.add("schedule", schedule);
            scheduleAll.addProperty("id", deviceId);
            scheduleAll.addProperty("type", unitDeviceType.toString().toLowerCase());
            scheduleAll.addProperty("system", "Android");

            json = gson.toJson(scheduleAll);
        } catch (Exception e) {
            Log.e(TAG, "prepareJsonForAPI: ", e);
        }

        return json;
    }

    /**
     * Hides the overlay only if its segment was selected, then clears the flag. It always merges
     * the plan and hides the bottom buttons, even when nothing was selected.
     */
    public void deselect() {
        if (viewSelected.parentView != null) {

            ViewPlanSegment parent = viewSelected.parentView;

            if (parent.isSelected) {
                fadeOutSelected();
            }

            parent.isSelected = false;
        }

        optimalizePlan();

        bottomButtonPanel.setVisibility(View.INVISIBLE);
    }

    /**
     * Starts copy mode. The long-pressed day keeps its label and its checkbox is hidden, which is
     * how runCopy later finds the source. Every other day shows a checkbox in place of its label.
     */
    private View.OnLongClickListener copyListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            copyInProgress = true;
            deselect();
            actionBarType = ActionBarTypeEnum.SaveDelete;
            getActivity().invalidateOptionsMenu();

            mActionBarListener.setDisplayHomeAsUpEnabled(false);

            for (int i = 0; i < 7; i++) {
                if (v.equals(textDays[i])) {
                    checksDays[i].setVisibility(View.INVISIBLE);
                    // Days 0 to 4 are weekdays. A weekday source pre-checks the other four
                    // weekdays, and a weekend source pre-checks the other weekend day.
                    if (i < 5) {
                        for (int j = 0; j < 5; j++) {
                            if (j != i) {
                                checksDays[j].setChecked(true);
                            }
                        }
                    } else {
                        for (int j = 5; j < 7; j++) {
                            if (j != i) {
                                checksDays[j].setChecked(true);
                            }
                        }
                    }

                } else {
                    checksDays[i].setVisibility(View.VISIBLE);
                    textDays[i].setVisibility(View.INVISIBLE);
                }
            }
            return true;
        }
    };

    /**
     * The fade starts, but the view is set to GONE at once.
     */
    public void fadeOutSelected() {
        animationFadeOut.setDuration(300);
        viewSelected.startAnimation(animationFadeOut);
        viewSelected.setVisibility(View.GONE);
    }


    /**
     * The source is the first day whose checkbox is INVISIBLE, which copyListener guarantees for
     * the long-pressed day. If no checkbox is invisible, picked stays -1. Each checked day is
     * emptied and refilled from the source.
     */
    public void runCopy() {
        int picked = -1;

        for (int i = 0; i < 7; i++) {
            if (checksDays[i].getVisibility() == View.INVISIBLE) {
                picked = i;
                break;
            }
        }

        for (int i = 0; i < 7; i++) {
            if (checksDays[i].isChecked()) {
                daysLayouts.get(i).removeAllViews();
                copyViews(picked, i);
            }
        }
        // Copy mode ends, and the menu goes to None. onOptionsItemSelected then sets it to
        // SaveDelete after this returns.
        cancelCopy();
    }

    /**
     * Copies every segment of the source day, with its times, program and user flag, into the
     * destination. All copies get the same fixed id. The destination's count in usedDaysMap
     * becomes the number of user-defined segments copied.
     */
    private void copyViews(int source, int destination) {
        final int sourceSegments = daysLayouts.get(source).getChildCount();
        int userDefinedSegments = 0;

        for (int i = 0; i < sourceSegments; i++) {
            ViewPlanSegment shouldBeCopied = (ViewPlanSegment) daysLayouts.get(source).getChildAt(i);
            if (shouldBeCopied.mUserDefined) {
                userDefinedSegments++;
            }

            ViewPlanSegment copy = new ViewPlanSegment(shouldBeCopied.getContext(), shouldBeCopied.getStartDuration(),
                    shouldBeCopied.getEndDuration(), shouldBeCopied.heatingUnitScheduleProgram,
                    shouldBeCopied.mUserDefined, "4242");

            // A copied default stays hidden if defaults are hidden, matching
            // changeDefaultsVisibility.
            if (!visibleDefaults && !copy.mUserDefined) {
                copy.setAlpha(0);
                copy.image.setVisibility(View.GONE);
            }

            daysLayouts.get(destination).addView(copy);
        }

        usedDaysMap.put(destination, userDefinedSegments);
    }

    /**
     * The host must implement both interfaces. Otherwise attaching fails at once with a
     * RuntimeException instead of failing later on a null listener.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ActionBarInterface) {
            mActionBarListener = (ActionBarInterface) context;
        } else {
            throw new RuntimeException("activity must implement ActionBarInterface");
        }

        if (context instanceof ActivityBaseActionsInterface) {
            mActivityBaseActionsInterface = (ActivityBaseActionsInterface) context;
        } else {
            throw new RuntimeException("activity must implement ActivityBaseActionsInterface");
        }
    }

    private int getAvailableHeight() {
        if (compactMode) {
            return getCompactModeHeight();
        } else {
            return FULL_HEIGHT_DEFAULT;
        }
    }

    /**
     * Returns the height of the scroll view that is visible on screen, so in compact mode the
     * whole day fits without scrolling.
     */
    private int getCompactModeHeight() {
        Rect bounds = new Rect();
        scrollView.getGlobalVisibleRect(bounds);

        return bounds.height();
    }

    public interface ActionBarInterface {
        void setActionBarTitle(String title);

        void setActionBarTitle(HeatingUnitTP207 tp207);

        void setDisplayHomeAsUpEnabled(boolean enabled);

        void deleteSaveButtonsShow();

        void deleteSaveButtonsHide();
    }

    /**
     * Reads the day index from the column's tag, which must hold the index as a number. The day's
     * count is decremented only if it has one.
     */
    private void segmentCounterSubstract(LinearLayout LLayout) {
        int day = Integer.parseInt(LLayout.getTag().toString());
        Integer segments = usedDaysMap.get(day);
        if (segments != null) {
            usedDaysMap.put(day, segments - 1);
        }
    }

    /**
     * Resets the compact button's padding (10 dp) and size, and swaps its icon between the
     * minimize and maximize images.
     */
    private void styleCompactBtn(int resourse) {
        btnCompact.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        int padding = Utils.getPixelsFromDips(10);
        btnCompact.setPadding(padding, padding, padding, padding);
        LinearLayout.LayoutParams btnCompactParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        btnCompact.setLayoutParams(btnCompactParams);
        btnCompact.setImageResource(resourse);
    }

    /**
     * A null value means the button toggled the mode, so the mode's own height is used. For a
     * pinch with compact height C = 1000: 1200 switches to extended and resizes to 1200, 990
     * switches to compact and returns without resizing, and 1020 switches to compact and resizes
     * to 1020.
     */
    public void scaleLayout(@Nullable Integer scaleHeight) {
        int height;

        if (scaleHeight == null) {
            height = getAvailableHeight();
        } else {
            if (scaleHeight > getCompactModeHeight() + 30) {
                // expanding
                switchToExtendedMode();
            } else if (scaleHeight < getCompactModeHeight() || scaleHeight > getCompactModeHeight() + 30) {
                // shrinking
                switchToCompactMode();
                return;
            } else if (scaleHeight >= getCompactModeHeight() &&
                    scaleHeight <= getCompactModeHeight() + 30) {
                switchToCompactMode();
            }
            height = scaleHeight;
        }

        // The maps and block sizes must be rebuilt before any view is resized, because segments
        // size themselves from them.
        initVariables(height);
        LinearLayout.LayoutParams paramsDayBlock;

        int layouts = hoursLabels.getChildCount();
        for (int i = 0; i < layouts; i++) {
            View layout = hoursLabels.getChildAt(i);
            paramsDayBlock = (LinearLayout.LayoutParams) layout.getLayoutParams();
            int height1 = hourSegmentInPixel;
            paramsDayBlock.height = height1;
            layout.setLayoutParams(paramsDayBlock);
        }

        for (int day = 0; day < 7; day++) {

            ViewGroup LLayout = (ViewGroup) daysLayouts.get(day);
            int childCount = LLayout.getChildCount();

            for (int i = 0; i < childCount; i++) {
                ViewPlanSegment layout = (ViewPlanSegment) LLayout.getChildAt(i);

                // Each segment rebuilds itself against the new block sizes before its icon
                // visibility is rechecked.
                layout.buildUp();

                if (TOUCH_DISABLING) {
                    if (compactMode) {
                        layout.setDisableTouch(true);
                    } else {
                        layout.setDisableTouch(false);
                    }
                }

                hideImage(layout);
            }
        }

        // The stripes are resized to the new hour height so they stay level with the labels.
        int linesOver = linearLayoutOver.getChildCount();
        for (int i = 0; i < linesOver; i++) {
            View line = linearLayoutOver.getChildAt(i);
            paramsDayBlock = (LinearLayout.LayoutParams) line.getLayoutParams();
            paramsDayBlock.height = hourSegmentInPixel;
            line.setLayoutParams(paramsDayBlock);
        }
    }

    /**
     * Snaps a pixel position to a block boundary. It rounds up only when the remainder is more
     * than half a block and the position is below fullHeight. With 33 px blocks, half is 16
     * (integer division): 50 has remainder 17 and becomes 66, 40 becomes 33, and 66 stays 66.
     */
    public int roundUserAction(float setPosition) {
        int correct;
        float shouldBe = setPosition;

        if (shouldBe % timeBlockInPx != 0) {
            if (shouldBe % timeBlockInPx > (timeBlockInPx / 2) && shouldBe < fullHeight) {
                correct = (int) (shouldBe + (timeBlockInPx - (shouldBe % timeBlockInPx)));
            } else {
                correct = (int) (shouldBe - (shouldBe % timeBlockInPx));
            }
        } else {
            correct = (int) shouldBe;
        }

        return correct;
    }

    /**
     * Recurses into nested groups, but never changes the state of the root group itself.
     */
    public static void enableDisableViewGroup(ViewGroup viewGroup, boolean enabled) {
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = viewGroup.getChildAt(i);
            view.setEnabled(enabled);
            if (view instanceof ViewGroup) {
                enableDisableViewGroup((ViewGroup) view, enabled);
            }
        }
    }

    /**
     * Makes the icon INVISIBLE when the segment is shorter than the icon plus 2 dp, and VISIBLE
     * again once it is tall enough. With a 48 px icon at density 2 the threshold is 52 px. An icon
     * that is GONE, as for hidden defaults, is not touched.
     */
    public static void hideImage(ViewPlanSegment layout) {
        if (layout != null) {
            int border = Utils.getPixelsFromDips(2);
            ImageView image = layout.image;

            if ((layout.getLayoutParams().height) < (image.getLayoutParams().height + border)) {
                if (image.getVisibility() == View.VISIBLE) {
                    image.setVisibility(View.INVISIBLE);
                }
            } else {
                if (image.getVisibility() == View.INVISIBLE) {
                    image.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Handles the compact toggle, delete, show-defaults and change-type buttons, telling them
     * apart by view id.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnCompact:
                    // Flips the mode and rescales with null, so the height comes from
                    // getAvailableHeight.
                    PlanFragment.this.compactMode = !PlanFragment.this.compactMode;
                    if (PlanFragment.this.compactMode) {
                        styleCompactBtn(R.drawable.plan_fragment_maximize);
                    } else {
                        styleCompactBtn(R.drawable.plan_fragment_minimize);

                    }
                    PlanFragment.this.scaleLayout(null);
                    break;

                // Turns the selected segment back into a default-program filler instead of
                // removing its view, so the column keeps its full height. The merge then joins it
                // with neighbouring defaults.
                case R.id.btnDelete:
                    PlanFragment.this.scrollView.setScalable(true);
                    viewSelected.setVisibility(View.GONE);
                    ViewPlanSegment child = viewSelected.parentView;
                    LinearLayout parent = (LinearLayout) child.getParent();
                    child.setHeatingUnitScheduleProgram(mDefProgram);
                    child.mUserDefined = false;
                    child.init();
                    child.setOnClickListener(null);
                    PlanFragment.this.deselect();
                    segmentCounterSubstract(parent);
                    PlanFragment.this.bottomButtonPanel.setVisibility(View.INVISIBLE);

                    // Posted with zero delay, so the merge runs on a later main-loop pass, after
                    // this click handling finishes.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            PlanFragment.this.optimalizePlan();
                        }
                    }, 0);
                    PlanFragment.this.addedSegments.remove(child);

                    if (PlanFragment.this.addedSegments.size() == 0) {
                        PlanFragment.this.actionBarType = ActionBarTypeEnum.None;
                    } else {
                        PlanFragment.this.actionBarType = ActionBarTypeEnum.SaveDelete;
                    }

                    PlanFragment.this.getActivity().invalidateOptionsMenu();
                    break;
                case R.id.btnShowDefault:
                    PlanFragment.visibleDefaults = !PlanFragment.visibleDefaults;
                    changeDefaultsVisibility();
                    break;

                // Builds the dialog from the shared program list. Extracomfort is left out unless
                // allowed, and the segment's current program is marked with " *". ids runs
                // parallel to the titles so the chosen row maps back to its program.
                case R.id.btnChangeType:
                    final List<String> s = new ArrayList<>();
                    final List<String> ids = new ArrayList<>();

                    for (int i = 0, programListSize = HeatingUnitControlProgram.heatingUnitControlPrograms.size(); i < programListSize; i++) {
                        HeatingUnitControlProgram program =
                                HeatingUnitControlProgram.heatingUnitControlPrograms.get(i);
                        // Program ids are enum values, so reference comparison picks out
                        // extracomfort.
                        if ((program.id != HeatingUnitScheduleProgram.EXTRACOMFORT) ||
                                (program.id == HeatingUnitScheduleProgram.EXTRACOMFORT && allowAddExtracomfort)) {
                            String title = program.title;
                            if (program.id.equals(viewSelected.parentView.heatingUnitScheduleProgram)) {
                                title += " *";
                            }
                            s.add(title);
                            ids.add(program.id.toString());
                        }
                    }

                    final CharSequence[] items = new CharSequence[s.size()];
                    s.toArray(items);

                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(R.string.scheduler_change_type);
                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int i) {
                            String selected = ids.get(i);
                            // switchSegment reports whether the program changed, and only a change
                            // turns on the SaveDelete menu.
                            boolean changed = viewSelected.parentView.switchSegment(HeatingUnitScheduleProgram.fromString(selected));
                            if (changed) {
                                actionBarType = ActionBarTypeEnum.SaveDelete;
                                getActivity().invalidateOptionsMenu();
                            }
                        }
                    });

                    AlertDialog alert = builder.create();
                    alert.show();

                    break;
            }
        }
    };

    /**
     * Packs the options into the arguments under the keys that onCreate and onActivityCreated read
     * back.
     */
    public static PlanFragment newInstance(boolean manageSettings, final boolean manageSchedule, String roomId, UnitDeviceTypeEnum tcu) {
        final PlanFragment planFragment = new PlanFragment();
        final Bundle pl = new Bundle();
        pl.putBoolean("manageSettings", manageSettings);
        pl.putBoolean("manageSchedule", manageSchedule);
        pl.putString("roomid", roomId);
        pl.putSerializable("unitdevicetype", tcu);
        planFragment.setArguments(pl);

        return planFragment;
    }

    /**
     * One full-day default segment per day, used when the schedule has no entries.
     */
    private void generateDefaultSegments() {
        for (int j = 0; j < 7; j++) {
            ViewPlanSegment segment = createDefaultSegment();
            ViewPlanSegment.planFragment = this;
            daysLayouts.get(j).addView(segment);
        }
    }

    /**
     * Discards unsaved edits. It leaves copy mode, hides the overlay, empties the columns and
     * rebinds from the stored schedule for the current type. That schedule must already hold at
     * least one list.
     */
    public void cancelButtonClicked() {
        cancelCopy();

        if (viewSelected.getVisibility() == View.VISIBLE) {
            fadeOutSelected();
            viewSelected.parentView.isSelected = false;
        }

        clearPlan();
        optimalizePlan();

        // copy to viewplansegments
        switch (unitDeviceType) {
            case TP207:
                bindPlanData(tp207Schedule.schedule.get(0).data);
                break;
            case HRV:
                bindPlanData(hrvSchedule.schedule.get(0).data);
                break;
            case JA100:
                bindPlanData(ja100Schedule.schedule.get(0).data);
                break;
        }
    }

    /**
     * Clears the selection, ends copy mode and merges before saving, so the data that is sent
     * matches the merged layout.
     */
    public void saveButtonClicked() {
        if (viewSelected.parentView != null && viewSelected.parentView.isSelected) {
            fadeOutSelected();
            viewSelected.parentView.isSelected = false;
        }

        cancelCopy();
        optimalizePlan();
        saveToAPI();
    }

    /**
     * Returns the pixel offset to add so that a position lands on a block boundary, rounding up
     * when the remainder is at least half a block. With 33 px blocks, 50 gives +16 and 40 gives
     * -7.
     */
    public static int correctMoveToScaledSegment(float setPosition) {
        int correct;
        float shouldBe = (setPosition);
        if ((setPosition % timeBlockInPx) >= (timeBlockInPx / 2)) {
            correct = (int) (timeBlockInPx - (shouldBe % timeBlockInPx));
        } else {
            correct = (int) (-(setPosition % timeBlockInPx));
        }

        return correct;
    }

    /**
     * Only the flag and the icon change. The caller does any resizing.
     */
    private void switchToCompactMode() {
        compactMode = true;
        styleCompactBtn(R.drawable.plan_fragment_maximize);
    }

    private void switchToExtendedMode() {
        compactMode = false;
        styleCompactBtn(R.drawable.plan_fragment_minimize);
    }

    /**
     * Scrolling is turned off during a pinch so the gesture only zooms. onScaleEnd turns it back
     * on.
     */
    @Override
    public void onScaleBegin(ScaleGestureDetector detector) {
        scrollView.setScrollingEnabled(false);
    }

    /**
     * The target height is the content's current height times the gesture factor, for example 3168
     * × 0.9 = 2851.2, which rounds to 2851.
     */
    @Override
    public void onScale(ScaleGestureDetector detector) {
        int childHeight = scrollView.getChildAt(0).getHeight();
        float scaleFactor = detector.getScaleFactor();
        int scaleHeight = Math.round(childHeight * scaleFactor);
        scaleLayout(scaleHeight);
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        scrollView.setScrollingEnabled(true);
    }

    /**
     * Inverse of getDayIndex, giving 0 for "Mon" up to 6 for "Sun" and "" for any other index.
     * fillScheduleData passes the result to HeatingUnitScheduleListDataDay.fromString.
     */
    private String getDayFromIndex(int day) {
        switch (day) {
            case 0:
                return "Mon";
            case 1:
                return "Tue";
            case 2:
                return "Wed";
            case 3:
                return "Thu";
            case 4:
                return "Fri";
            case 5:
                return "Sat";
            case 6:
                return "Sun";
        }

        return "";
    }
}
