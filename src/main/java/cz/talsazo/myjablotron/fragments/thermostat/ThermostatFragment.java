/*
 * Shows and controls one room of a heating unit. The unit model arrives through newInstance or is
 * loaded from the local Realm store. setupRoomSettings copies the room's temperature limits, set
 * point and mode into fields, which ThermostatView reads back through the ThermostatViewInterface
 * getters. Touches on the mode buttons and the dial are forwarded to the host, which must
 * implement ThermostatInterface. Between onResume and onPause a Handler polls the server, rewrites
 * the Realm copy and refreshes the screen. Two AsyncTasks fetch the outside temperature and, on
 * tap, open a forecast web page for the unit's coordinates.
 */
package cz.talsazo.myjablotron.fragments.thermostat;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import cz.talsazo.myjablotron.activity.GraphActivity;
import cz.talsazo.myjablotron.activity.ThermostatActivity;
import cz.talsazo.myjablotron.common.StoreHelper;
import cz.talsazo.myjablotron.common.TextHelper;
import cz.talsazo.myjablotron.common.Utils;
import cz.talsazo.myjablotron.fragments.graph.GraphFragment;
import cz.talsazo.myjablotron.model.Device;
import cz.talsazo.myjablotron.model.Indicator;
import cz.talsazo.myjablotron.model.Segment;
import cz.talsazo.myjablotron.model.ThermostatMode;
import cz.talsazo.myjablotron.model.ThermostatModeDetail;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnit;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitDataControlsExtendedPropertiesSliderNumber;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitDataControlsStatus;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitDevice;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitStatusWithNotAvailable;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitTP207DataControlsID;
import cz.talsazo.myjablotron.model.heatingUnits.adapter.HeatingUnitTP207Factory;
import cz.talsazo.myjablotron.model.heatingUnits.tp207.HeatingUnitTP207;
import cz.talsazo.myjablotron.model.heatingUnits.tp207.HeatingUnitTP207Data;
import cz.talsazo.myjablotron.model.heatingUnits.tp207.HeatingUnitTP207DataControls;
import cz.talsazo.myjablotron.model.heatingUnits.tp207.HeatingUnitTP207DataSummaryMode;
import cz.talsazo.myjablotron.model.heatingUnits.tp207.HeatingUnitTP207Periphery;
import cz.talsazo.myjablotron.model.heatingUnits.tp207.HeatingUnitTP207PeripheryType;
import cz.talsazo.myjablotron.view.LockableScrollView;
import cz.talsazo.myjablotron.view.thermostat.ThermostatView;
import cz.dalmenia.core.comm.api.TalsazoRequest;
import cz.dalmenia.core.comm.api.Request;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import net.jablonet.mobile.R;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * ThermostatView calls back into this fragment for the values it draws and for touch events.
 * Changes go on to the hosting activity through thermostatInterface, together with roomId.
 */
public class ThermostatFragment extends Fragment implements ThermostatViewInterface {
    public static final String TAG = "ThermostatFragment";
    /**
     * Bundle key for the id passed to newInstance. onAttach reads it back into roomId, which is
     * then matched against room ids and sent with every change.
     */
    private static String ID = "cz.talsazo.myjablotron.fragments.thermostat.ThermostatFragment.Id";
    public ThermostatView thermostatView;
    /**
     * newInstance assigns this directly and does not put it in the arguments bundle. When it is
     * null at onCreateView, it is reloaded from the first HeatingUnitDevice row in Realm.
     */
    public HeatingUnitTP207 tp207;
    /**
     * h and r form the polling loop. h is null while polling is stopped, and nextRun only posts
     * when h is set, so clearing h ends the loop.
     */
    public Handler h;
    public Runnable r;
    private LinearLayout leftTopLayout, headLayout, humidityLayout;
    private ImageView imgOutside, imgComfortSelected, imgProgramSelected, imgEconomySelected;
    private ImageButton imgBtnComfort, imgBtnProgram, imgBtnEconomy;
    private FrameLayout boxGraphLayout;
    private TextView textTemperatureOutside, textHumidity;
    private String unit;
    private String roomId;
    /**
     * Copied from the room's CONTROL_TEMPERATURE slider properties in setupRoomSettings and
     * returned unchanged by the getters below. They stay 0 until a room with such properties has
     * been read.
     */
    private float currentTemperature, currentSetTemperature, minTemperature, maxTemperature, step;
    private Heating heating;
    /**
     * How long, in milliseconds, the comfort button must be held before longPressRunnable switches
     * to extra-comfort.
     */
    final int duration = 1000; // in ms
    final Handler longPressHandler = new Handler();

    /**
     * The badge returned by getCurrentMode. It stays null until the first changeSettings call,
     * because every case that call can receive assigns it.
     */
    private ThermostatMode currentMode;
    /**
     * Delay in milliseconds between one poll's answer and the next request. It is read from stored
     * preferences in onCreateView, with 5000 when nothing is stored.
     */
    private int updateTime;

    private ThermostatInterface thermostatInterface;
    private LockableScrollView scrollbar;

    /**
     * Constant gate checked by the poll runnable. While true, each tick calls loadThermostatData.
     */
    private final boolean BACKGROUND_UPDATER = true;

    /**
     * The Outside pair fades the outside-weather block and the Settings pair fades the selection
     * marks under the mode buttons. Their durations are set in setupAnimations.
     */
    private final Animation animationFadeOutOutside = new AlphaAnimation(1.0f, 0.0f);
    private final Animation animationFadeInOutside = new AlphaAnimation(0.0f, 1.0f);
    private final Animation animationFadeOutSettings = new AlphaAnimation(1.0f, 0.0f);
    private final Animation animationFadeInSettings = new AlphaAnimation(0.0f, 1.0f);
    /**
     * True from ACTION_DOWN on the comfort button until ACTION_UP clears it. ACTION_UP uses it to
     * tell a short press from a hold.
     */
    boolean isLongPress = false;

    /**
     * Which mode button is currently marked. switchOffOldSettings fades that mark before
     * changeSettings shows the new one. onActivityCreated resets it to Unknown.
     */
    private ThermoSettingsEnum actualThermoSettings = ThermoSettingsEnum.Unknown;
    /**
     * Sent with every getDevice request and replaced by the checksum in each answer. When empty or
     * null, loadThermostatData first loads the stored copy.
     */
    private String checksum = "";

    /**
     * Runs duration ms after the comfort button goes down. It acts only if the button is still
     * held and the unit enables extra-comfort. If it does nothing, isLongPress stays true, and the
     * later ACTION_UP falls back to plain comfort.
     */
    final Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            if (isLongPress && isExtracomfortBtnAllowed()) {
                changeSettings(ThermoSettingsEnum.ExtraComfort,
                        new ThermostatMode(R.drawable.icon_program_extracomfort,
                                getString(R.string.devices_detail_heating_program_extracomfort), false));
                // The lower-case program keyword is what the host receives. The same keywords
                // appear in the touch listener below.
                thermostatInterface.programChanged("extracomfort", roomId);

            }
        }
    };

    /**
     * Uses a touch listener rather than a click listener so the comfort button can time a hold.
     * Program and economy act on ACTION_DOWN. Returning false lets the button's own touch handling
     * run, so ACTION_UP still reaches this listener. A disabled button does not deliver events to
     * this listener at all.
     */
    private View.OnTouchListener changeModeClickListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // You click it down
                    switch (v.getId()) {
                        case R.id.imgBtnComfort:
                            // When extra-comfort is already active, a press returns to comfort at
                            // once without starting the hold timer.
                            if (actualThermoSettings != ThermoSettingsEnum.ExtraComfort) {
                                isLongPress = true;
                                // Arms the hold timer. If ACTION_UP arrives first, the timer is
                                // cancelled and comfort is chosen instead.
                                longPressHandler.postDelayed(longPressRunnable, duration);
                            } else {
                                isLongPress = false;
                                changeSettings(ThermoSettingsEnum.Comfort,
                                        new ThermostatMode(R.drawable.icon_program_comfort,
                                                getString(R.string.devices_detail_heating_program_comfort), false));
                                thermostatInterface.programChanged("comfort", roomId);
                            }
                            break;
                        case R.id.imgBtnProgram:
                            changeSettings(ThermoSettingsEnum.Program, null);
                            thermostatInterface.programChanged("scheduled", roomId);
                            break;
                        case R.id.imgBtnEconomy:
                            changeSettings(ThermoSettingsEnum.Economy,
                                    new ThermostatMode(R.drawable.icon_program_economy,
                                            getString(R.string.devices_detail_heating_program_economy), false));
                            thermostatInterface.programChanged("economy", roomId);
                            break;
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    // You click it up
                    if (v.getId() == R.id.imgBtnComfort) {
                        // If longPressRunnable has already switched to extra-comfort,
                        // actualThermoSettings is ExtraComfort and the release changes nothing.
                        if (isLongPress && actualThermoSettings != ThermoSettingsEnum.ExtraComfort) {
                            isLongPress = false;
                            longPressHandler.removeCallbacks(longPressRunnable);
                            changeSettings(ThermoSettingsEnum.Comfort,
                                    new ThermostatMode(R.drawable.icon_program_comfort,
                                            getString(R.string.devices_detail_heating_program_comfort), false));
                            thermostatInterface.programChanged("comfort", roomId);
                        }
                    }
                    break;
            }

            return false;
        }
    };


    /**
     * Unknown is only the state before any mode has been applied. Default is used when the room's
     * program is none of comfort, economy or extra-comfort, and it shows no button mark.
     */
    private enum ThermoSettingsEnum {
        Unknown,
        Comfort,
        Program,
        Economy,
        ExtraComfort,
        Default
    }

    /**
     * The unit object goes straight into the field, while the id goes into the arguments bundle
     * under ID. That id becomes roomId in onAttach.
     */
    public static ThermostatFragment newInstance(HeatingUnitTP207 tp207, String serverID) {

        ThermostatFragment fragment = new ThermostatFragment();
        Bundle args = new Bundle();
        fragment.tp207 = tp207;
        args.putString(ID, serverID);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Scales by 10^places, rounds to a long and scales back. For example, round(21.456, 1) gives
     * 214.56, then 215, then 21.5. A negative places throws IllegalArgumentException.
     */
    public static float round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();

        long factor = (long) Math.pow(10, places);
        value = value * factor;
        long tmp = Math.round(value);
        return (float) tmp / factor;
    }

    /**
     * Parses an XML string into a DOM Document, or returns null when configuring or parsing fails.
     * Callers must check for null.
     */
    public static Document GetDomElement(String xml) {
        Document doc = null;
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        DocumentBuilder db;

        try {
            // do not resolve external entities
            try {
                // If the parser rejects either feature, the exception is swallowed and the builder
                // is still created and used.
                dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException ignored) {
                // feature not supported by this parser
            }
            db = dbf.newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(xml));
            doc = db.parse(is);
        } catch (ParserConfigurationException | SAXException | IOException e) {
            // Any configuration, parse or read error is logged and reported to the caller as a
            // null document.
            Log.e("Error: ", e.getMessage());
            return null;
        }
        return doc;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        //we get all necessary objects to make action
        roomId = getArguments().getString(ID);
        try {
            // If the host does not implement ThermostatInterface, the cast failure is only logged
            // and the field stays null. loadThermostatData then returns without sending a request.
            thermostatInterface = (ThermostatInterface) context;
        } catch (ClassCastException e) {
            Log.e("onAttach", "The activity does not implement the ThermostatInterface!!!!!");
        }
    }

    @Override
    public void onDetach() {
        // Clearing the reference makes a poll tick after detach return early in
        // loadThermostatData.
        thermostatInterface = null;
        super.onDetach();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_thermostat, container, false);
        // The scroll view's id comes from a different R class than the layout. It is locked and
        // unlocked while the dial is being dragged.
        scrollbar = ((LockableScrollView) view.findViewById(cz.dalmenia.dynforms.R.id.scroll));
        //get the update interval from the stored preferences
        updateTime = StoreHelper.INSTANCE.getInt("CONTROL_UPDATE_INTERVAL", 5000);
        // Covers the case where the fragment was created without newInstance supplying tp207, for
        // example when it is recreated by the system.
        if (tp207 == null) {
            refreshTP207Varibale();
        }

        // The graph box child fragment receives roomId and this room's index in tp207.rooms.
        // changeBoxGraphVisibility later shows or hides its container depending on the mode.
        getChildFragmentManager().beginTransaction()
                .add(R.id.containerGraphBox, ThermostatBoxGraphFragment.newInstance(roomId, getRoomPosition()))
                .commit();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The order matters. setupView must bind the views before setupRoomSettings marks buttons
        // and before updateTemperatureOutside may hide leftTopLayout.
        super.onActivityCreated(savedInstanceState);
        // Reset so that no mark from a previous view is faded. It also means the first
        // changeSettings after a recreated view is never skipped as a repeat.
        actualThermoSettings = ThermoSettingsEnum.Unknown;
        setupAnimations();
        setupView(getView());
        setupRoomSettings();
        updateTemperatureOutside();
        thermostatView.setThermostatViewInterface(this);

        // When both top blocks are hidden, the header row is collapsed and the dial is pushed down
        // by a 75 dp top margin instead.
        if (humidityLayout.getVisibility() == View.GONE && leftTopLayout.getVisibility() == View.GONE) {
            headLayout.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) thermostatView.getLayoutParams();
            params.setMargins(0, (int) Utils.convertDpToPx(getContext(), 75), 0, 0);
            thermostatView.setLayoutParams(params);
        }
    }

    private void setupAnimations() {
        animationFadeOutOutside.setDuration(750L);
        animationFadeInOutside.setDuration(750L);
        animationFadeOutSettings.setDuration(150L);
        animationFadeInSettings.setDuration(150L);
    }

    /**
     * Linear search of tp207.rooms for roomId. It returns -1 when no room matches, and it requires
     * tp207 and its rooms list to be set.
     */
    public int getRoomPosition() {
        for (int i = 0, size = tp207.rooms.size(); i < size; i++) {
            if (tp207.rooms.get(i).id.equals(roomId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Binds every view used elsewhere. It must run before any method that touches them.
     */
    private void setupView(View view) {
        boxGraphLayout = (FrameLayout) view.findViewById(R.id.containerGraphBox);
        leftTopLayout = (LinearLayout) view.findViewById(R.id.leftTopLayout);
        leftTopLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the forecast page needs both coordinates, so a tap does nothing while
                // the unit or its location is incomplete.
                if (tp207 == null || tp207.location == null || tp207.location.realmGet$lat() == null || tp207.location.realmGet$lon() == null) {
                    return;
                }
                new OpenWeatherForecast().execute(tp207.location.realmGet$lat(), tp207.location.realmGet$lon());
            }
        });
        imgOutside = (ImageView) view.findViewById(R.id.imgOutside);
        imgComfortSelected = (ImageView) view.findViewById(R.id.imgComfortSelected);
        imgProgramSelected = (ImageView) view.findViewById(R.id.imgProgramSelected);
        imgEconomySelected = (ImageView) view.findViewById(R.id.imgEconomySelected);
        textTemperatureOutside = (TextView) view.findViewById(R.id.textTemperatureOutside);
        imgBtnComfort = (ImageButton) view.findViewById(R.id.imgBtnComfort);
        imgBtnProgram = (ImageButton) view.findViewById(R.id.imgBtnProgram);
        imgBtnEconomy = (ImageButton) view.findViewById(R.id.imgBtnEconomy);
        // All three buttons share one listener, which tells them apart by view id.
        imgBtnComfort.setOnTouchListener(changeModeClickListener);
        imgBtnProgram.setOnTouchListener(changeModeClickListener);
        imgBtnEconomy.setOnTouchListener(changeModeClickListener);
        headLayout = (LinearLayout) view.findViewById(R.id.linearHeadLayout);
        humidityLayout = (LinearLayout) view.findViewById(R.id.rightTopLayout);
        humidityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGraphHumidity();
            }
        });
        thermostatView = (ThermostatView) view.findViewById(R.id.circleLayout);
        textHumidity = (TextView) view.findViewById(R.id.textHumidity);
    }

    /**
     * Extra-comfort is allowed only when the unit's extended settings mark it ENABLED. Any missing
     * level in the chain gives false.
     */
    private boolean isExtracomfortBtnAllowed() {
        return tp207.settings != null
                && tp207.settings.extended_properties != null
                && tp207.settings.extended_properties.extracomfort_mode == HeatingUnitStatusWithNotAvailable.ENABLED;
    }

    private void changeBoxGraphVisibility(boolean isVisibleForm) {

        // For TCU devices the box collapses with GONE and frees its space. For other devices
        // INVISIBLE keeps the layout height and only hides the graph.
        if (getDevice().type == Device.DeviceType.TCU) {
            boxGraphLayout.setVisibility(!isVisibleForm ? View.GONE : View.VISIBLE);
        } else {
            boxGraphLayout.setVisibility(!isVisibleForm ? View.INVISIBLE : View.VISIBLE);
        }

    }

    /**
     * Moves the marked button from actualThermoSettings to settings, sets the default badge for
     * that setting, and lets a non-null thermoModeNew replace the badge. For example, a room in
     * temporary-manual mode arrives as Program with a temporary-manual badge. The program mark and
     * graph box become visible, but getCurrentMode returns the temporary-manual badge rather than
     * the scheduled one.
     */
    private void changeSettings(ThermoSettingsEnum settings, ThermostatMode thermoModeNew) {
        // The && short-circuits, so currentMode is dereferenced only when the same setting was
        // applied before. Every setting a caller passes assigns currentMode.
        if (actualThermoSettings == settings && currentMode.equals(thermoModeNew)) {
            return;
        }

        // The old mark must be faded before the new one is shown, because comfort and
        // extra-comfort share the same mark view.
        switchOffOldSettings();

        switch (settings) {
            case Comfort:
                changeBoxGraphVisibility(false);
                imgComfortSelected.setVisibility(View.VISIBLE);
                imgComfortSelected.startAnimation(animationFadeInSettings);
                currentMode = new ThermostatMode(R.drawable.icon_program_comfort,
                        getString(R.string.devices_detail_heating_program_comfort), false);
                break;
            case Program:
                changeBoxGraphVisibility(true);
                imgProgramSelected.setVisibility(View.VISIBLE);
                imgProgramSelected.startAnimation(animationFadeInSettings);
                currentMode = new ThermostatMode(R.drawable.icon_mode_scheduled,
                        getString(R.string.devices_detail_heating_mode_scheduled), true);
                break;
            case Economy:
                changeBoxGraphVisibility(false);
                imgEconomySelected.setVisibility(View.VISIBLE);
                imgEconomySelected.startAnimation(animationFadeInSettings);
                currentMode = new ThermostatMode(R.drawable.icon_program_economy,
                        getString(R.string.devices_detail_heating_program_economy), false);
                break;
            case ExtraComfort:
                changeBoxGraphVisibility(false);
                imgComfortSelected.setVisibility(View.VISIBLE);
                imgComfortSelected.startAnimation(animationFadeInSettings);
                // Extra-comfort reuses the comfort mark but swaps the comfort button's image.
                // switchOffOldSettings restores that image when leaving either comfort state.
                imgBtnComfort.setImageResource(R.drawable.btn_tp207_mode_extracomfort);
                currentMode = new ThermostatMode(R.drawable.icon_program_extracomfort,
                        getString(R.string.devices_detail_heating_program_extracomfort), false);
                break;
            // Default marks no button, so switchOffOldSettings has nothing to fade when leaving
            // it.
            case Default:
                changeBoxGraphVisibility(false);
                currentMode = new ThermostatMode(R.drawable.icon_mode_temporary_manual,
                        getString(R.string.devices_detail_heating_mode_temporarymanual), false);
                break;
        }

        // The caller's badge overrides the one set in the switch. Passing null keeps the setting's
        // default.
        if (thermoModeNew != null) {
            currentMode = thermoModeNew;
        }

        actualThermoSettings = settings;
    }

    private void switchOffOldSettings() {

        // Unknown and Default have no mark, so leaving them does nothing.
        switch (actualThermoSettings) {
            case Comfort:
            case ExtraComfort:
                imgComfortSelected.startAnimation(animationFadeOutSettings);
                imgComfortSelected.setVisibility(View.INVISIBLE);
                imgBtnComfort.setImageResource(R.drawable.btn_tp207_mode_comfort);
                break;
            case Program:
                imgProgramSelected.startAnimation(animationFadeOutSettings);
                imgProgramSelected.setVisibility(View.INVISIBLE);
                break;
            case Economy:
                imgEconomySelected.startAnimation(animationFadeOutSettings);
                imgEconomySelected.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * The humidity block is shown only when the unit's extended settings enable humidity display.
     * Otherwise it is hidden, and it is also hidden when any link in that chain is missing. Each
     * humidity sensor found writes its value into the same text view, so with several sensors the
     * last one in the list is shown. With none, visibility is left as it was.
     */
    public void setupHumidity() {
        if (tp207 == null
                || tp207.settings == null
                || tp207.settings.extended_properties == null
                || tp207.settings.extended_properties.ui_humidity_displayed != HeatingUnitStatusWithNotAvailable.ENABLED) {
            humidityLayout.setVisibility(View.GONE);
            return;
        }
        if (tp207.peripheries != null) {
            for (int i = 0, size = tp207.peripheries.size(); i < size; i++) {
                HeatingUnitTP207Periphery currentPeriphery = tp207.peripheries.get(i);
                if (currentPeriphery.type == HeatingUnitTP207PeripheryType.SENSOR_HUMIDITY && textHumidity != null) {
                    humidityLayout.setVisibility(View.VISIBLE);
                    // A dash is shown when the sensor has no properties object.
                    String humidity = "-";
                    if (currentPeriphery.getProperties() != null)
                        humidity = Utils.formatValue(currentPeriphery.getProperties().value, 1);
                    textHumidity.setText(humidity);
                }
            }
        }
    }

    /**
     * Pulls this room's slider values, heating state and mode from tp207 and applies them to the
     * fields and buttons. updateButtonStatus runs at the end even when tp207 is missing, because
     * it does its own null check.
     */
    public void setupRoomSettings() {
        //get current temp
        if (tp207 != null && tp207.rooms != null) {
            Map controls = tp207.rooms.get(getRoomPosition()).data.controls;

            if (controls != null) {
                // Looks up the room's temperature control by id in the room's controls map. Only
                // the properties object is null-checked before its values are copied.
                HeatingUnitTP207DataControls control = (HeatingUnitTP207DataControls) controls.get(HeatingUnitTP207DataControlsID.CONTROL_TEMPERATURE);
                HeatingUnitDataControlsExtendedPropertiesSliderNumber properties = (HeatingUnitDataControlsExtendedPropertiesSliderNumber) control.getProperties();
                if (properties != null) {
                    currentTemperature = properties.realmGet$current_value();
                    currentSetTemperature = properties.realmGet$value();
                    minTemperature = properties.realmGet$min();
                    maxTemperature = properties.realmGet$max();
                    step = properties.realmGet$step();
                    unit = properties.realmGet$units();
                }
            }
            HeatingUnitTP207Data data = tp207.rooms.get(getRoomPosition()).data;

            if (data.summary != null) {
                // Temperature modes other than DEFAULT and HEATING leave heating as it was.
                switch (data.summary.temperature_mode) {
                    case DEFAULT:
                        heating = Heating.DEFAULT;
                        break;
                    case HEATING:
                        heating = Heating.HEATING;
                        break;
                }

                // Scheduled rooms mark the program button and keep its default scheduled badge.
                if (data.summary.mode == HeatingUnitTP207DataSummaryMode.SCHEDULED) {
                    changeSettings(ThermoSettingsEnum.Program, null);
                } else if (data.summary.mode == HeatingUnitTP207DataSummaryMode.TEMPORARY_MANUAL) {
                    changeSettings(ThermoSettingsEnum.Program,
                            new ThermostatMode(R.drawable.icon_mode_temporary_manual,
                                    getString(R.string.devices_detail_heating_mode_temporarymanual), true));
                } else {
                    // This branch is reached only for modes other than SCHEDULED and
                    // TEMPORARY_MANUAL. So only the MANUAL case can give modeManual a value, and
                    // other modes leave it null.
                    ThermostatMode modeManual = null;
                    switch (data.summary.mode) {
                        case MANUAL:
                            modeManual = new ThermostatMode(R.drawable.icon_mode_manual,
                                    getString(R.string.devices_detail_heating_mode_manual), false);
                            break;
                        case TEMPORARY_MANUAL:
                            modeManual = new ThermostatMode(R.drawable.icon_mode_temporary_manual,
                                    getString(R.string.devices_detail_heating_mode_temporarymanual), true);
                            break;
                        case SCHEDULED:
                            break;
                    }

                    // The program decides which button is marked. For any other program the
                    // Default setting is used. If modeManual is null there, Default keeps its own
                    // temporary-manual badge because the override is skipped.
                    switch (data.summary.program) {
                        case COMFORT:
                            changeSettings(ThermoSettingsEnum.Comfort,
                                    new ThermostatMode(R.drawable.icon_program_comfort,
                                            getString(R.string.devices_detail_heating_program_comfort), false));
                            break;
                        case ECONOMY:
                            changeSettings(ThermoSettingsEnum.Economy,
                                    new ThermostatMode(R.drawable.icon_program_economy,
                                            getString(R.string.devices_detail_heating_program_economy), false));
                            break;
                        case EXTRACOMFORT:
                            changeSettings(ThermoSettingsEnum.ExtraComfort,
                                    new ThermostatMode(R.drawable.icon_program_extracomfort,
                                            getString(R.string.devices_detail_heating_program_extracomfort), false));
                            break;
                        default:
                            changeSettings(ThermoSettingsEnum.Default, modeManual);
                            break;
                    }
                }
            }
        }
        updateButtonStatus();
    }

    /**
     * Styles the three mode buttons from the status of the program controls in the first room of
     * tp207, not the room at roomId. ENABLED shows the button at full opacity. ACTIVE does the
     * same and brings the button to the front. NOT_AVAILABLE hides it. Any other status dims and
     * disables it and removes its mark.
     */
    private void updateButtonStatus() {
        if (tp207 == null || tp207.rooms == null) {
            return;
        }
        HeatingUnitDataControlsStatus comfortStatus = null;
        HeatingUnitDataControlsStatus economyStatus = null;
        HeatingUnitDataControlsStatus scheduledStatus = null;

        // A missing control leaves its status null, and the else branches below then dim and
        // disable that button.
        HeatingUnitTP207DataControls control = tp207.rooms.get(0).getControl(HeatingUnitTP207DataControlsID.PROGRAM_ECONOMY);
        if (control != null) {
            economyStatus = tp207.rooms.get(0).getControl(HeatingUnitTP207DataControlsID.PROGRAM_ECONOMY).status;
        }
        control = tp207.rooms.get(0).getControl(HeatingUnitTP207DataControlsID.PROGRAM_COMFORT);
        if (control != null) {
            comfortStatus = tp207.rooms.get(0).getControl(HeatingUnitTP207DataControlsID.PROGRAM_COMFORT).status;
        }
        control = tp207.rooms.get(0).getControl(HeatingUnitTP207DataControlsID.MODE_SCHEDULED);
        if (control != null) {
            scheduledStatus = tp207.rooms.get(0).getControl(HeatingUnitTP207DataControlsID.MODE_SCHEDULED).status;
        }

        if (economyStatus != null) {
            switch (economyStatus) {
                case ENABLED:
                    imgBtnEconomy.setVisibility(View.VISIBLE);
                    imgBtnEconomy.setAlpha(1.0f);
                    break;
                case ACTIVE:
                    imgBtnEconomy.setVisibility(View.VISIBLE);
                    imgBtnEconomy.bringToFront();
                    imgBtnEconomy.setAlpha(1.0f);
                    break;
                case NOT_AVAILABLE:
                    imgBtnEconomy.setVisibility(View.INVISIBLE);
                    break;
                default:
                    imgBtnEconomy.setAlpha(0.5f);
                    imgBtnEconomy.setEnabled(false);
                    imgEconomySelected.setVisibility(View.GONE);
                    break;
            }
        } else {
            imgBtnEconomy.setAlpha(0.5f);
            imgBtnEconomy.setEnabled(false);
        }

        if (comfortStatus != null) {
            switch (comfortStatus) {
                case ENABLED:
                    imgBtnComfort.setVisibility(View.VISIBLE);
                    imgBtnComfort.setAlpha(1.0f);
                    break;
                case ACTIVE:
                    imgBtnComfort.setVisibility(View.VISIBLE);
                    imgBtnComfort.bringToFront();
                    imgBtnComfort.setAlpha(1.0f);
                    break;
                case NOT_AVAILABLE:
                    imgBtnComfort.setVisibility(View.INVISIBLE);
                    break;
                default:
                    imgBtnComfort.setAlpha(0.5f);
                    imgBtnComfort.setEnabled(false);
                    imgComfortSelected.setVisibility(View.GONE);
                    break;
            }
        } else {
            imgBtnComfort.setAlpha(0.5f);
            imgBtnComfort.setEnabled(false);
        }

        if (scheduledStatus != null) {
            switch (scheduledStatus) {
                case ENABLED:
                    imgBtnProgram.setVisibility(View.VISIBLE);
                    imgBtnProgram.setAlpha(1.0f);
                    break;
                case ACTIVE:
                    imgBtnProgram.setVisibility(View.VISIBLE);
                    imgBtnProgram.bringToFront();
                    imgBtnProgram.setAlpha(1.0f);
                    break;
                case NOT_AVAILABLE:
                    imgBtnProgram.setVisibility(View.INVISIBLE);
                    break;
                default:
                    imgBtnProgram.setAlpha(0.5f);
                    imgBtnProgram.setEnabled(false);
                    imgProgramSelected.setVisibility(View.GONE);
                    break;
            }
        } else {
            imgBtnProgram.setAlpha(0.5f);
            imgBtnProgram.setEnabled(false);
        }
    }

    public void updateTemperatureOutside() {
        // Coordinates come from the host's copy of the unit, not from the tp207 field. Without a
        // complete location, the weather block is hidden and no request is made.
        HeatingUnitTP207 data = thermostatInterface.getHeatingUnitTP207();
        if (data == null || data.location == null || data.location.realmGet$lat() == null || data.location.realmGet$lon() == null) {
            leftTopLayout.setVisibility(View.GONE);
            return;
        }
        new DownloadTemperatureOutside().execute(data.location.realmGet$lat().floatValue(), data.location.realmGet$lon().floatValue());
    }

    /**
     * Result of a weather download. forecastIcon stays 0 and temperature stays null for anything
     * that was not parsed.
     */
    class ForecastInformation {
        int forecastIcon;
        String temperature;
    }

    /**
     * Fetches an XML forecast for the given latitude and longitude in the background, then shows
     * the temperature and a matching icon on the UI thread.
     */
    private class DownloadTemperatureOutside extends AsyncTask<Float, Integer, ThermostatFragment.ForecastInformation> {
        @Override
        protected ThermostatFragment.ForecastInformation doInBackground(Float... params) {
            ThermostatFragment.ForecastInformation info = new ThermostatFragment.ForecastInformation();
            HttpClient client = new DefaultHttpClient();
            BasicHttpContext context = new BasicHttpContext();
            // The two float parameters are inserted in order as latitude and longitude.
            HttpGet get = new HttpGet("http://api.met.no/weatherapi/locationforecast/1.9/?lat=" + params[0] + ";lon=" + params[1]);
            try {
                HttpResponse response = client.execute(get, context);
                String responseBody = EntityUtils.toString(response.getEntity());
                Document doc = GetDomElement(responseBody);
                if (doc != null) {
                    NodeList nl = doc.getElementsByTagName("temperature");
                    // Takes the attribute at index 2 of the first temperature element as the
                    // temperature text, and the attribute at index 1 of the first symbol element
                    // as the icon number.
                    Node n = nl.item(0).getAttributes().item(2);
                    if (n != null) {
                        info.temperature = n.getNodeValue();
                    }

                    NodeList nl2 = doc.getElementsByTagName("symbol");
                    n = nl2.item(0).getAttributes().item(1);
                    if (n != null) {
                        info.forecastIcon = Integer.valueOf(n.getNodeValue());
                    }
                }
            } catch (IOException e) {
                // Only IOException is caught here. info is still returned with whatever fields
                // were filled before the failure.
                e.printStackTrace();
            } finally {
                // Shutting down the connection manager in finally releases this task's client
                // whether the request succeeded or not.
                client.getConnectionManager().shutdown();
            }
            return info;
        }

        @Override
        protected void onPostExecute(ThermostatFragment.ForecastInformation result) {
            leftTopLayout.startAnimation(animationFadeOutOutside);
            if (result.temperature != null) {
                // The temperature text is parsed as a float before formatting, so it must be a
                // plain number when it is present.
                float temperature = Float.parseFloat(result.temperature);
                textTemperatureOutside.setText(Utils.formatValue(temperature, 1));
            }
            // Called even when no icon was parsed, in which case it searches for icon number 0.
            setForecastImage(result.forecastIcon);
            leftTopLayout.startAnimation(animationFadeInOutside);
        }
    }

    /**
     * Finds a drawable by name through reflection over R.drawable and shows it. A quote sign is
     * appended to each name so the number test is anchored at the end. For icon 1 the test looks
     * for _1' inside the name, so a name ending in _12 does not match. Every matching field sets
     * the image, so the last match wins.
     */
    private void setForecastImage(int icon) {
        Field[] fields = R.drawable.class.getFields();
        for (Field field : fields) {
            try {
                String name = field.getName() + sign;

                // search for apropriate weather image
                if (name.contains(PREFIX + "_") && name.contains(String.format("_%s", String.valueOf(icon) + sign))) {

                    // find id
                    int id = field.getInt(null);

                    // field.getInt(null) works because R.drawable ids are static fields. Any
                    // reflection or resource failure is caught per field and the loop continues.
                    Drawable d = getResources().getDrawable(id);
                    imgOutside.setImageDrawable(d);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static final String PREFIX = "icon_weather";
    private static final String sign = "'";


    /**
     * Reverse-geocodes the unit's coordinates, builds a country/region/locality path for a
     * forecast web page and opens it with ACTION_VIEW.
     */
    private class OpenWeatherForecast extends AsyncTask<Double, Void, JsonElement> {
        @Override
        protected JsonElement doInBackground(Double... params) {
            HttpClient client = new DefaultHttpClient();
            BasicHttpContext context = new BasicHttpContext();
            HttpGet get = new HttpGet("https://maps.googleapis.com/maps/api/geocode/json?latlng=" + params[0] + "," + params[1] + "&key=YOUR_GOOGLE_MAPS_API_KEY");
            JsonElement root = null;
            try {
                HttpResponse response = client.execute(get, context);
                JsonParser responseBody = new JsonParser();
                // Only IOException is caught. A failed request leaves root null, which
                // onPostExecute reports with a toast.
                root = responseBody.parse(EntityUtils.toString(response.getEntity()));
            } catch (IOException e) {
                e.printStackTrace();
            }

            return root;
        }

        @Override
        protected void onPostExecute(JsonElement element) {
            // The fragment must be attached, because getContext and startActivity below need the
            // host.
            if (!isAdded()) {
                // we return if it is for some reason not attached anymore
                return;
            }

            super.onPostExecute(element);
            if (element != null) {
                String country = null, administrativeArea = null, locality = null, sublocality = null;
                try {
                    // For every result and every address component, the first value found for each
                    // wanted type is kept. The else-if chain lets one type entry fill at most one
                    // field.
                    JsonArray results = element.getAsJsonObject().getAsJsonArray("results");
                    for (int i = 0, size = results.size(); i < size; i++) {
                        JsonArray addressComponent = results.get(i).getAsJsonObject().getAsJsonArray("address_components");

                        for (int j = 0, size2 = addressComponent.size(); j < size2; j++) {
                            JsonObject typeObject = addressComponent.get(j).getAsJsonObject();
                            JsonArray addressType = typeObject.getAsJsonArray("types");
                            for (int k = 0, size3 = addressType.size(); k < size3; k++) {
                                if (locality == null && addressType.get(k).getAsJsonPrimitive().getAsString().equals("locality")) {
                                    locality = typeObject.get("long_name").getAsString();
                                } else if (country == null && addressType.get(k).getAsJsonPrimitive().getAsString().equals("country")) {
                                    country = typeObject.get("long_name").getAsString();
                                } else if (administrativeArea == null && addressType.get(k).getAsJsonPrimitive().getAsString().equals("administrative_area_level_1")) {
                                    administrativeArea = typeObject.get("long_name").getAsString();
                                } else if (sublocality == null && addressType.get(k).getAsJsonPrimitive().getAsString().equals("sublocality")) {
                                    sublocality = typeObject.get("long_name").getAsString();
                                    // Removes digits and spaces from the last three characters
                                    // only. For example, "Old Town 12" has the tail " 12", which
                                    // becomes empty, giving "Old Town". A name shorter than three
                                    // characters throws here and is handled by the catch below.
                                    String pom = sublocality.substring(sublocality.length() - 3);
                                    sublocality = sublocality.substring(0, sublocality.length() - 3);
                                    pom = pom.replaceAll("[0-9]", "").replace(" ", "");
                                    sublocality = sublocality + pom;
                                }

                            }
                        }
                    }
                } catch (Exception e) {
                    Toast.makeText(getContext(), R.string.app_message_caption_error, Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }

                // All three of country, region and locality are needed to build the page path.
                if (country != null && administrativeArea != null && locality != null) {
                    String yr = "http://www.yr.no/place/";

                    // The country name is rewritten before spaces become underscores in the path.
                    if (country.equalsIgnoreCase("Czechia")) {
                        country = "Czech_Republic";
                    }
                    yr += country.replace(" ", "_") + "/";
                    // if there are more specific values. Like Brandys nad Labem -Stara Boleslav. There are more precise values. We want precise information
                    if (sublocality != null) {
                        // For example, locality "Springfield" with sublocality "North End" gives
                        // the path segments Springfield/North_End, and the region level is
                        // dropped.
                        administrativeArea = locality;
                        locality = sublocality;
                    }
                    // Suffixes are stripped from the region, so "Central Region" becomes "Central"
                    // before spaces turn into underscores.
                    if (administrativeArea.contains(" District")) {
                        administrativeArea = administrativeArea.replace(" District", "");
                    }
                    if (administrativeArea.contains(" Region")) {
                        administrativeArea = administrativeArea.replace(" Region", "");
                    }
                    yr += administrativeArea.replace(" ", "_") + "/";
                    yr += locality.replace(" ", "_") + "/";
                    // The assembled path is opened with ACTION_VIEW, so whichever app handles web
                    // links shows the page.
                    Intent yrIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(yr));
                    ThermostatFragment.this.startActivity(yrIntent);
                } else {
                    Toast.makeText(getContext(), R.string.app_message_caption_error, Toast.LENGTH_SHORT).show();
                    Log.e("ThermostatFragment", "missing values to open www.yr.no");
                }
            } else {
                Toast.makeText(getContext(), R.string.app_message_caption_error, Toast.LENGTH_SHORT).show();
                Log.e("ThermostatFragment", "JsonElement is NULL");
            }

        }
    }

    @Override
    public void lockPagerIfExists() {

        // If the fragment is nested, its parent must be a ThermostatPagerFragment or the cast
        // throws. Without a parent, only the scroll view is locked.
        ThermostatPagerFragment parentThermoFragment = (ThermostatPagerFragment) getParentFragment();
        if (parentThermoFragment != null) {
            parentThermoFragment.lockPager();
        }
        /**
         * disable scrolling of the parent scroll view, otherwise the whole view
         * scrolls instead of the thermostat circle receiving the touch
         */
        scrollbar.setScrollingEnabled(false);
    }

    @Override
    public void unlockPagerIfExists() {

        // Mirrors lockPagerIfExists: the pager swipe and outer scrolling are enabled again after
        // the dial is released.
        ThermostatPagerFragment parentThermoFragment = (ThermostatPagerFragment) getParentFragment();
        if (parentThermoFragment != null) {
            parentThermoFragment.unlockPager();
        }
        scrollbar.setScrollingEnabled(true);
    }

    @Override
    public List<Indicator> getIndicators() {
        return null;
    }

    @Override
    public void temperatureChanged(float temp) {

        // The room id is attached so the host knows which room the new set point belongs to.
        thermostatInterface.temperatureChanged(temp, roomId);
    }

    @Override
    public Float getProgramComfortTemperature() {
        return null;
    }

    @Override
    public Float getProgramEconomyTemperature() {
        return null;
    }

    @Override
    public Float getProgramExtraComfortTemperature() {
        return null;
    }

    @Override
    public String getThermostatName() {
        return null;
    }

    @Override
    public float getMinTemperature() {
        return minTemperature;
    }

    @Override
    public float getMaxTemperature() {
        return maxTemperature;
    }

    @Override
    public float getStep() {
        return step;
    }

    @Override
    public float getCurrentTemperature() {
        return currentTemperature;
    }

    @Override
    public float getCurrentSetTemperature() {
        return currentSetTemperature;
    }

    @Override
    public String getUnit() {
        // Always returns the degree sign. The unit string read from the control is not used here.
        return "°";
    }

    @Override
    public String getTimeUpdatedString() {
        return null;
    }

    @Override
    public void onControlStart() {

    }

    @Override
    public void onControlEnd() {

    }

    @Override
    public void showGraph() {
        // Opens the graph screen only when the unit's permissions allow chart access. Otherwise a
        // tap does nothing.
        if (tp207.permissions != null && tp207.permissions.accessChartPeripheries()) {
            List<Segment> segments = ThermostatActivity.getSegmentsForGraphs(tp207, thermostatInterface.getDevice().serverId);
            Segment selectedSegment = ThermostatActivity.getThermoSegment(segments);
            // GraphActivity receives the chosen segment, the device, every segment of the unit and
            // the thermometer graph type.
            Intent intent = new Intent(getContext(), GraphActivity.class).putExtra("segment", selectedSegment)
                    .putExtra("device", thermostatInterface.getDevice())
                    .putExtra("segments", (Serializable) segments)
                    .putExtra("graphType", GraphFragment.GraphType.thermometer);
            startActivity(intent);
        }
    }

    @Override
    public void showMessageComfort() {

    }

    @Override
    public void showMessageEconomy() {

    }

    @Override
    public void showMessageExtracomfort() {

    }

    @Override
    public Device getDevice() {
        return thermostatInterface.getDevice();
    }

    private void showGraphHumidity() {
        // Follows the same path as showGraph but preselects the humidity segment. The graph type
        // is still thermometer.
        if (tp207.permissions != null && tp207.permissions.accessChartPeripheries()) {
            List<Segment> segments = ThermostatActivity.getSegmentsForGraphs(tp207, thermostatInterface.getDevice().serverId);
            Segment selectedSegment = ThermostatActivity.getHumiditySegment(segments);
            Intent intent = new Intent(getContext(), GraphActivity.class).putExtra("segment", selectedSegment)
                    .putExtra("device", thermostatInterface.getDevice())
                    .putExtra("segments", (Serializable) segments)
                    .putExtra("graphType", GraphFragment.GraphType.thermometer);
            startActivity(intent);
        }
    }

    @SuppressWarnings("unused")
    private Segment getTempSegment() {
        Segment selectedSegment = new Segment();
        selectedSegment.type = Segment.SegmentType.thermometer;
        selectedSegment.deviceId = thermostatInterface.getDevice().serverId;
        if (tp207 != null && tp207.rooms != null && tp207.rooms.size() > 0) {
            selectedSegment.name = tp207.rooms.get(0).title;
        }
        selectedSegment.serverId = roomId;
        return selectedSegment;
    }

    /**
     * Returns null when the unit has no humidity sensor. Otherwise the segment carries that
     * sensor's id and title.
     */
    private Segment getHumiditySegment() {
        HeatingUnitTP207Periphery periphery = getHumidityPeriphery();
        if (periphery != null) {
            Segment selectedSegment = new Segment();
            selectedSegment.type = Segment.SegmentType.thermometer;
            selectedSegment.deviceId = thermostatInterface.getDevice().serverId;
            selectedSegment.serverId = periphery.id;
            selectedSegment.name = periphery.title;
            return selectedSegment;
        }
        return null;
    }

    /**
     * Returns the first SENSOR_HUMIDITY periphery in list order, or null when there is none.
     */
    private HeatingUnitTP207Periphery getHumidityPeriphery() {
        if (tp207 != null && tp207.peripheries != null) {
            for (int i = 0, size = tp207.peripheries.size(); i < size; i++) {
                HeatingUnitTP207Periphery currentPeriphery = tp207.peripheries.get(i);
                if (currentPeriphery.type == HeatingUnitTP207PeripheryType.SENSOR_HUMIDITY) {
                    return currentPeriphery;
                }
            }
        }
        return null;
    }

    @Override
    public Heating getCurrentHeating() {
        return heating;
    }

    @Override
    public ThermostatMode getCurrentMode() {
        return currentMode;
    }

    @Override
    public String getCurrentProgram() {
        // Reads the unit-level summary, not the room's, and returns an empty string when any part
        // of it is missing.
        if (tp207 == null || tp207.data == null || tp207.data.summary == null || tp207.data.summary.program == null) {
            return "";
        } else {
            return tp207.data.summary.program.toString();
        }
    }

    @Override
    public ThermostatModeDetail getCurrentDetails() {
        // Builds the "next program" detail from the unit-level summary. Returns null when the
        // summary is missing.
        if (tp207 == null || tp207.data == null || tp207.data.summary == null) {
            return null;
        } else {
            long timeOfEnd = 0;
            if (tp207.data.summary.program_time_ends != 0) {
                // The end time is given in seconds and is turned into milliseconds, so 60 becomes
                // 60000. It stays 0 when no end time is set.
                timeOfEnd = 1000L * tp207.data.summary.program_time_ends;
            }
            boolean showManagedBySecuritySystem = tp207.data.summary.program_connected_to_alarm_system;
            String text = "";
            // For a next program other than these three, the text stays empty.
            switch (tp207.data.summary.program_scheduled_next) {
                case COMFORT:
                    text = getString(R.string.devices_detail_heating_program_comfort);
                    break;
                case ECONOMY:
                    text = getString(R.string.devices_detail_heating_program_economy);
                    break;
                case EXTRACOMFORT:
                    text = getString(R.string.devices_detail_heating_program_extracomfort);
                    break;
            }
            // When the program is tied to the alarm system, that message replaces the end time.
            String subtext = showManagedBySecuritySystem ? getString(R.string.devices_detail_heating_status_managedbysecuritysystem)
                    : TextHelper.formatDayAndTime(timeOfEnd, getDevice().zoneOffset);
            return new ThermostatModeDetail(R.drawable.icon_status_schedule_next, text, subtext, showManagedBySecuritySystem);
        }
    }

    @Override
    public boolean isAddedToActivity() {
        return isAdded();
    }


    @Override
    public HeatingUnitDataControlsStatus getSliderStatus() {
        // DISABLED when there are no rooms. Otherwise it is the first room's temperature control
        // status, whichever room this fragment shows.
        if (tp207 == null || tp207.rooms == null || tp207.rooms.size() <= 0) {
            return HeatingUnitDataControlsStatus.DISABLED;
        }
        return tp207.rooms.get(0).getControl(HeatingUnitTP207DataControlsID.CONTROL_TEMPERATURE).status;
    }

    //region updating interface
    @Override
    public void onPause() {
        super.onPause();
        // Stopping here means no poll runs while the fragment is paused.
        onHandlerStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the unit from Realm before the humidity block is set up and polling starts, so
        // both use the latest stored copy.
        refreshTP207Varibale();
        setupHumidity();
        onHandlerStart();
    }

    /**
     * Creates a fresh Handler and runnable and makes the first poll 3000 ms later. Each later poll
     * is posted by nextRun from the response listeners. If the fragment is not user-visible when a
     * tick fires, no request is sent and nothing reposts r, so polling stays idle until the next
     * onResume.
     */
    public void onHandlerStart() {
        Log.d(TAG, "onHandlerStart()");
        h = new Handler();
        r = new Runnable() {
            @Override
            public void run() {
                if (getUserVisibleHint()) {
                    if (BACKGROUND_UPDATER) {
                        loadThermostatData();
                    }
                }
            }
        };
        h.postDelayed(r, 3000);
    }

    public void onHandlerStop() {
        Log.d(TAG, "onHandlerStop()");
        // Removes the pending tick. Clearing h makes any nextRun from a request still in flight do
        // nothing.
        if (h != null && r != null) {
            h.removeCallbacks(r);
        }
        h = null;
    }

    private void nextRun(boolean immediately) {
        Log.d(TAG, "nextRun, immediately: " + immediately);
        if (h != null) {
            // Posts only while polling is active. immediately means a delay of 0, and otherwise
            // the delay is updateTime ms.
            h.postDelayed(r, immediately ? 0 : updateTime);
        }
    }

    /**
     * Requests the device from the server with the last checksum and may replace the stored unit
     * and refresh the screen. Each answer or error schedules the next tick. The host activity must
     * be a ThermostatActivity, because the request body is built there.
     */
    public void loadThermostatData() {
        if (thermostatInterface == null) {
            return;
        }
        Device device = thermostatInterface.getDevice();
        if (checksum == null || checksum.isEmpty()) {
            checksum = StoreHelper.INSTANCE.getString("HU_GET_DEVICE_CHECKSUM");
        }

        // The request body is built by the host activity from the device's server id, type and the
        // checksum.
        String deviceData = ((ThermostatActivity) getActivity()).prepareJsonRequestGetTP207Device(device.serverId, device.type, checksum);
        Request.INSTANCE.makeRequest("getDevice.json", deviceData, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("onResponse", response.toString());
                if (response.has("checksum")) {
                    try {
                        // The checksum is stored both in memory and in preferences, so the next
                        // request and a later session send it back.
                        checksum = response.getString("checksum");
                        StoreHelper.INSTANCE.saveString("HU_GET_DEVICE_CHECKSUM", checksum);
                    } catch (JSONException e) {
                        Log.e(TAG, "onResponse: ", e);
                    }
                }

                // The local copy is only replaced by data that is not current, and only while
                // ThermostatActivity.savingToApiQueue is below 1; otherwise only the next poll is
                // scheduled.
                if (!TalsazoRequest.isDataStatusCurrent(response) && ThermostatActivity.savingToApiQueue < 1) {
                    // This Realm instance is opened for the update and closed after it.
                    Realm realm = Realm.getDefaultInstance();
                    realm.beginTransaction();
                    // The delete is committed before parsing. If parsing returns null, no
                    // HeatingUnitDevice rows remain and tp207 keeps its previous value.
                    realm.delete(HeatingUnitDevice.class);
                    realm.commitTransaction();
                    HeatingUnit heatingUnit = HeatingUnitTP207Factory.parseJSON(response);
                    if (heatingUnit != null) {
                        realm.beginTransaction();
                        realm.copyToRealm(heatingUnit);
                        realm.commitTransaction();

                        RealmResults<HeatingUnitDevice> realmResults = realm.where(HeatingUnitDevice.class).findAll();
                        if (realmResults.size() > 0) {
                            // tp207 is rebuilt from the first stored row, the same way
                            // refreshTP207Varibale does it.
                            tp207 = HeatingUnitTP207Factory.getHeatingUnitTP207(realmResults.get(0));
                        } else {
                            Log.e(TAG, "updateDatabase - realmResults.size() <= 0");
                        }

                        // Views are touched only while the fragment's view exists. The data is
                        // still stored when it does not.
                        if (getView() != null) {
                            setupRoomSettings();
                            setupHumidity();
                        }

                        if (thermostatView != null) {
                            thermostatView.update();
                        }
                    }
                    realm.close();
                }

                // Reached for both current and updated answers, so polling continues every
                // updateTime ms.
                nextRun(false);
            }
        }, new Response.ErrorListener() {


            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("onErrorResponse", error.toString());
                // Errors also schedule the next tick, so a failing request is retried after
                // updateTime ms.
                nextRun(false);
            }
        });
    }

    /**
     * Rebuilds tp207 from the first HeatingUnitDevice row in Realm. When the table is empty, the
     * failure is only logged and tp207 keeps its previous value.
     */
    private void refreshTP207Varibale() {
        Realm realm = Realm.getDefaultInstance();
        RealmResults<HeatingUnitDevice> realmResults = realm.where(HeatingUnitDevice.class).findAll();
        if (realmResults.size() > 0) {
            tp207 = HeatingUnitTP207Factory.getHeatingUnitTP207(realmResults.get(0));
        } else {
            Log.e(TAG, "updateDatabase - realmResults.size() <= 0");
        }
    }


    /**
     * Rounds a non-negative value to the nearest half using its fractional part. For example, 2.1
     * has remainder 0.1 and gives 2, 2.3 has remainder 0.3 and gives 2.5, and 2.8 has remainder
     * 0.8 and gives 3.
     */
    public static float roundToHalf(float f) {
        float r = f % 1;
        if (r < 0.25) {
            return (int) f;
        } else if (r >= 0.25 && r < 0.75) {
            return (int) f + 0.5f;
        } else {
            return (int) f + 1;
        }
    }
    //endregion
}
