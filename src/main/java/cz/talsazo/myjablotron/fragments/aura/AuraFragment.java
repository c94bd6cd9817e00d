/*
 * Shows one heating circuit of a device. It has a thermostat dial, outside temperature and
 * humidity cells, three mode buttons (manual, scheduled, standby) and a schedule graph child
 * fragment. newInstance stores the device and circuit id in the arguments, and onAttach restores
 * them. onCreateView inflates the layout, watches the scroll content size and adds the graph.
 * onActivityCreated binds views and copies circuit values into fields that the dial reads through
 * the interface getters. User actions (mode taps, temperature changes, control start and end,
 * pager locking) go to the parent fragment, which is cast to AuraPagerFragment. The circuit is
 * looked up by id on each access.
 */
package cz.talsazo.myjablotron.fragments.aura;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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

import cz.talsazo.myjablotron.common.Utils;
import cz.talsazo.myjablotron.fragments.thermostat.ThermostatViewInterface;
import cz.talsazo.myjablotron.model.Indicator;
import cz.talsazo.myjablotron.model.ThermostatMode;
import cz.talsazo.myjablotron.model.ThermostatModeDetail;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitDataControlsStatus;
import cz.talsazo.myjablotron.model.heatingUnits.tp207.HeatingUnitTP207Periphery;
import cz.talsazo.myjablotron.view.LockableScrollView;
import cz.talsazo.myjablotron.view.thermostat.ThermostatView;

import io.swagger.clientAura.model.Circuit;
import io.swagger.clientAura.model.Connection;
import io.swagger.clientAura.model.Device;
import io.swagger.clientAura.model.ScheduleSummary;
import io.swagger.clientAura.model.Sensors;

import java.math.BigDecimal;
import java.util.List;

import net.jablonet.mobile.R;

public class AuraFragment extends Fragment implements ThermostatViewInterface {

    /**
     * Bundle keys: newInstance writes both, and onAttach reads them back.
     */
    private static String ID = "cz.talsazo.myjablotron.fragments.aura.AuraFragment.Id";
    private static String DEVICE = "cz.talsazo.myjablotron.fragments.aura.AuraFragment.Device";
    public static final String TAG = "AuraFragment";

    /**
     * Set directly by newInstance; after the system recreates the fragment it is null until
     * onAttach restores it from the serialized argument.
     */
    public Device auraDevice;

    /**
     * Id of the circuit this page shows; getCircuitPosition matches it against the device's
     * circuit ids on every lookup.
     */
    private String circuitId;
    /**
     * Updated by the layout listener on the scroll content: true while the content is taller than
     * the scroll view.
     */
    private boolean scrollable;

    /**
     * Filled by setupCircuitSettings and returned by the interface getters; when a circuit value
     * is null the field keeps its earlier value, or 0 before any load.
     */
    private float minTemperature;
    private float maxTemperature;
    private float currentTemperature;
    private float currentSetTemperature;
    private float step;
    private String unit;
    /**
     * Mode shown on the dial; changeSettings compares against it and replaces it, and it is null
     * until the first changeSettings call.
     */
    private ThermostatMode currentMode;
    private Heating heating;

    public ThermostatView thermostatView;

    private FrameLayout boxGraphLayout;
    private LockableScrollView scrollbar;
    private OnScrollLayoutChangeListener onScrollLayoutChangeListener;

    private LinearLayout headLayout;
    private LinearLayout tempOutsideLayout;
    private LinearLayout humidityLayout;
    private ImageView imgStandbySelected;
    private ImageView imgProgramSelected;
    private ImageView imgManualSelected;

    private ImageButton imgBtnStandby;
    private ImageButton imgBtnProgram;
    private ImageButton imgBtnManual;

    private TextView textTemperatureOutside;
    private TextView textHumidity;

    /**
     * Durations are set in setupAnimations: 750 ms for the outside pair, 150 ms for the settings
     * pair that fades the selection marks.
     */
    private final Animation animationFadeOutOutside = new AlphaAnimation(1.0f, 0);
    private final Animation animationFadeInOutside = new AlphaAnimation(0, 1.0f);
    private final Animation animationFadeOutSettings = new AlphaAnimation(1.0f, 0);
    private final Animation animationFadeInSettings = new AlphaAnimation(0, 1.0f);

    /**
     * changeSettings and switchOffOldSettings act only on Manual, Program, Standby and Default;
     * the other values fall through to their default branches.
     */
    private enum ThermoSettingsEnum {
        Unknown,
        Manual,
        Comfort,
        Program,
        Economy,
        ExtraComfort,
        Default,
        Standby
    }

    /**
     * Starts at Unknown so the first changeSettings call always differs and applies;
     * onActivityCreated resets it for the same reason when the view is rebuilt.
     */
    private ThermoSettingsEnum actualThermoSettings = ThermoSettingsEnum.Unknown;

    /**
     * Acts only on ACTION_UP, so one tap gives one mode change. It returns false so the event is
     * not consumed and the button keeps its own touch handling.
     */
    private View.OnTouchListener changeModeClickListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getActionMasked();

            if (action == MotionEvent.ACTION_UP) {

                switch (v.getId()) {
                    case R.id.imgBtnManual:
                        // Passing currentMode makes the mode part of the change test equal, so the
                        // selection changes only when the button differs from the current setting;
                        // the new mode is then sent to the parent.
                        changeSettings(ThermoSettingsEnum.Manual, currentMode);
                        modeChanged(Circuit.ModeEnum.MANUAL);
                        break;
                    case R.id.imgBtnProgram:
                        changeSettings(ThermoSettingsEnum.Program, currentMode);
                        modeChanged(Circuit.ModeEnum.SCHEDULED);
                        break;
                    case R.id.imgBtnStandby:
                        changeSettings(ThermoSettingsEnum.Standby, currentMode);
                        modeChanged(Circuit.ModeEnum.STANDBY);
                        // Standby also turns off the dial's active button state.
                        thermostatView.deactivateButton();
                        break;

                    default:
                        break;
                }

            }

            return false;
        }
    };

    /**
     * The circuit id and the device go into the arguments Bundle, so a fragment the system
     * recreates gets its device back in onAttach; callers must create this fragment through this
     * method.
     */
    public static AuraFragment newInstance(Device auraDevice, String id) {
        AuraFragment fragment = new AuraFragment();
        Bundle args = new Bundle();
        fragment.auraDevice = auraDevice;
        args.putString(ID, id);
        args.putSerializable(DEVICE, auraDevice);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Scales by 10^decimalPlace, rounds to the nearest long and divides back. For example,
     * round(21.456, 1) uses factor 10: 214.56 rounds to 215, and 215 / 10 gives 21.5. Negative
     * places are rejected.
     */
    public static float round(double d, int decimalPlace) {
        if (decimalPlace < 0) {
            throw new IllegalArgumentException();
        }

        long factor = (long) Math.pow(10, decimalPlace);
        return (float) Math.round(d * factor) / factor;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Requires the arguments Bundle set by newInstance.
        circuitId = this.getArguments().getString(ID);
        // Keeps the instance handed to newInstance when present; only a recreated fragment falls
        // back to the deserialized copy.
        if (auraDevice == null) {
            auraDevice = (Device) this.getArguments().getSerializable(DEVICE);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_aura, parent, false);
        scrollbar = view.findViewById(cz.dalmenia.dynforms.R.id.scroll);
        // The first child of the scroll view is its content. When its bounds change, its height is
        // compared with the scroll view's. For example, 1200 px of content in a 900 px scroll view
        // gives scrollable true. The listener, if any, is told together with this circuit's
        // position.
        scrollbar.getChildAt(0).addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (left != oldLeft || right != oldRight || top != oldTop || bottom != oldBottom) {
                    View scroll = (View) v.getParent();
                    scrollable = v.getHeight() > scroll.getHeight();

                    if (onScrollLayoutChangeListener != null) {
                        onScrollLayoutChangeListener.onScrollLayoutChange(getCircuitPosition(), scrollable);
                    }

                }
            }
        });

        // circuitId must match a circuit in the device here, because the position is used directly
        // as a list index.
        ScheduleSummary scheduleSummary = auraDevice.getCircuits().get(getCircuitPosition()).getScheduleSummary();

        // Added through the child fragment manager into containerGraphBox; changeSettings later
        // shows that box only for Program.
        getChildFragmentManager().beginTransaction()
                .add(R.id.containerGraphBox, AuraBoxGraphFragment.newInstance(scheduleSummary))
                .commit();

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        actualThermoSettings = ThermoSettingsEnum.Unknown;
        setupAnimations();
        // setupView must run first, since the setup calls after it use the bound view fields.
        setupView(getView());
        setupCircuitSettings();
        setupHumidity();
        setupTemperatureOutside();

        // Registered after the fields have been filled from the circuit.
        thermostatView.setThermostatViewInterface(this);

        // When both header cells were hidden by the setup calls, the header is removed and the
        // dial gets a 75 dp top margin instead.
        if (humidityLayout.getVisibility() == View.GONE && tempOutsideLayout.getVisibility() == View.GONE) {
            headLayout.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) thermostatView.getLayoutParams();
            params.setMargins(0, (int) Utils.convertDpToPx(getContext(), 75), 0, 0);
            thermostatView.setLayoutParams(params);
        }
    }

    private void setupAnimations() {
        animationFadeOutOutside.setDuration(750);
        animationFadeInOutside.setDuration(750);
        animationFadeOutSettings.setDuration(150);
        animationFadeInSettings.setDuration(150);
    }

    /**
     * Linear search by id. Returns -1 when the device or its circuit list is null or no id
     * matches; each circuit id must be non-null for equals to be called.
     */
    public int getCircuitPosition() {
        if (auraDevice != null && auraDevice.getCircuits() != null) {
            int size = auraDevice.getCircuits().size();
            for (int i = 0; i < size; i++) {
                if (auraDevice.getCircuits().get(i).getId().equals(circuitId)) {
                    return i;
                }
            }
        }
        return -1;
    }



    /**
     * Binds the views and wires the three mode buttons to the shared touch listener; tapping the
     * humidity cell shows the not-implemented toast.
     */
    private void setupView(View view) {
        boxGraphLayout = view.findViewById(R.id.containerGraphBox);
        tempOutsideLayout = view.findViewById(R.id.leftTopLayout);
        imgStandbySelected = view.findViewById(R.id.imgStandbySelected);
        imgProgramSelected = view.findViewById(R.id.imgProgramSelected);
        imgManualSelected = view.findViewById(R.id.imgManualSelected);
        textTemperatureOutside = view.findViewById(R.id.textTemperatureOutside);

        imgBtnStandby = view.findViewById(R.id.imgBtnStandby);
        imgBtnProgram = view.findViewById(R.id.imgBtnProgram);
        imgBtnManual = view.findViewById(R.id.imgBtnManual);

        imgBtnStandby.setOnTouchListener(changeModeClickListener);
        imgBtnProgram.setOnTouchListener(changeModeClickListener);
        imgBtnManual.setOnTouchListener(changeModeClickListener);

        headLayout = view.findViewById(R.id.linearHeadLayout);

        humidityLayout = view.findViewById(R.id.rightTopLayout);
        humidityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGraphHumidity();
            }
        });

        thermostatView = view.findViewById(R.id.circleLayout);

        textHumidity = view.findViewById(R.id.textHumidity);
    }

    private void changeBoxGraphVisibility(int visibility) {
        boxGraphLayout.setVisibility(visibility);
    }

    /**
     * Applies only when the settings value or the mode differs. If the settings value differs, the
     * || short-circuits, so a null currentMode is not dereferenced on the first call. The old mark
     * fades out, then the new one fades in; the graph box is visible only for Program. Default
     * clears currentMode to an empty mode, replacing the one just assigned.
     */
    private void changeSettings(ThermoSettingsEnum newSettings, ThermostatMode thermostatMode) {
        if (actualThermoSettings != newSettings || !currentMode.equals(thermostatMode)) {
            switchOffOldSettings();
            actualThermoSettings = newSettings;
            currentMode = thermostatMode;
            switch (actualThermoSettings) {
                case Manual:
                    changeBoxGraphVisibility(View.GONE);
                    imgManualSelected.setVisibility(View.VISIBLE);
                    imgManualSelected.startAnimation(animationFadeInSettings);
                    break;
                case Program:
                    changeBoxGraphVisibility(View.VISIBLE);
                    imgProgramSelected.setVisibility(View.VISIBLE);
                    imgProgramSelected.startAnimation(animationFadeInSettings);
                    break;
                case Standby:
                    changeBoxGraphVisibility(View.GONE);
                    imgStandbySelected.setVisibility(View.VISIBLE);
                    imgStandbySelected.startAnimation(animationFadeInSettings);
                    break;
                case Default:
                    changeBoxGraphVisibility(View.GONE);
                    currentMode = new ThermostatMode(0, "", false);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Reads actualThermoSettings before changeSettings overwrites it, so it must be called before
     * that assignment. The mark becomes INVISIBLE rather than GONE, so the layout keeps its space.
     */
    private void switchOffOldSettings() {
        switch (actualThermoSettings) {
            case Manual:
                imgManualSelected.startAnimation(animationFadeOutSettings);
                imgManualSelected.setVisibility(View.INVISIBLE);
                break;
            case Program:
                imgProgramSelected.startAnimation(animationFadeOutSettings);
                imgProgramSelected.setVisibility(View.INVISIBLE);
                break;
            case Standby:
                imgStandbySelected.startAnimation(animationFadeOutSettings);
                imgStandbySelected.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * A missing circuit leaves the cell as it is. Missing sensors or a missing humidity value hide
     * it; otherwise the value is shown with 0 decimals.
     */
    public void setupHumidity() {
        Circuit circuit = getCircuit();
        if (circuit == null) {
            return;
        }

        Sensors sensors = circuit.getSensors();
        if (sensors == null) {
            humidityLayout.setVisibility(View.GONE);
            return;
        }

        if (textHumidity == null) {
            return;
        }

        Float currentPerc = sensors.getHumidity();
        if (currentPerc != null) {
            humidityLayout.setVisibility(View.VISIBLE);
            String humidity = Utils.formatValue(currentPerc, 0);
            textHumidity.setText(humidity);
        } else {
            humidityLayout.setVisibility(View.GONE);
        }
    }

    /**
     * step is fixed at 0.5 and the unit at the degree sign. A null temperature mode counts as
     * IDLE, and any mode other than IDLE or HEATING leaves heating unchanged. A null circuit mode
     * selects Default. Only SCHEDULED passes true as the mode's flag. The button state is
     * refreshed even when no circuit is found.
     */
    public void setupCircuitSettings() {
        Circuit circuit = getCircuit();

        if (circuit != null) {
            if (circuit.getTempMin() != null) {
                minTemperature = circuit.getTempMin().floatValue();
            }
            if (circuit.getTempMax() != null) {
                maxTemperature = circuit.getTempMax().floatValue();
            }
            if (circuit.getTempDesired() != null) {
                currentSetTemperature = circuit.getTempDesired().floatValue();
            }
            step = 0.5f;
            unit = "°";

            Sensors sensors = circuit.getSensors();
            if (sensors != null) {
                if (sensors.getTempCurrent() != null) {
                    currentTemperature = sensors.getTempCurrent();
                }
            }

            Circuit.TempModeEnum tempMode = circuit.getTempMode();
            if (tempMode == null) {
                tempMode = Circuit.TempModeEnum.IDLE;
            }
            switch (tempMode) {
                case IDLE:
                    heating = Heating.DEFAULT;
                    break;
                case HEATING:
                    heating = Heating.HEATING;
                    break;
            }

            Circuit.ModeEnum modeEnum = circuit.getMode();

            if (modeEnum == null) {
                changeSettings(ThermoSettingsEnum.Default, new ThermostatMode(0, "", false));
            } else {
                switch (modeEnum) {
                    case MANUAL:
                        changeSettings(ThermoSettingsEnum.Manual, new ThermostatMode(R.drawable.icon_mode_manual, getString(R.string.devices_detail_heating_mode_manual), false));
                        break;
                    case SCHEDULED:
                        changeSettings(ThermoSettingsEnum.Program, new ThermostatMode(R.drawable.icon_mode_scheduled, getString(R.string.devices_detail_heating_mode_scheduled), true));
                        break;
                    case STANDBY:
                        changeSettings(ThermoSettingsEnum.Standby, new ThermostatMode(R.drawable.icon_mode_standby, getString(R.string.devices_detail_heating_mode_standby), false));
                        break;
                }
            }

            circuit.getScheduleSummary();
        }

        updateButtonStatus();
    }

    /**
     * Uses the MODE entry of the disabled-fields check. When enabled, the buttons are shown at
     * full alpha and exactly one selection mark stays visible, chosen by the current setting. In
     * every other case the buttons are dimmed to half alpha and disabled, and all marks are
     * removed; button visibility is left unchanged.
     */
    private void updateButtonStatus() {
        HeatingUnitDataControlsStatus control = getControlStatus(Circuit.ControlDisabledFieldsEnum.MODE);
        switch (control) {
            case ENABLED:
                imgBtnManual.setVisibility(View.VISIBLE);
                imgBtnManual.setAlpha(1f);
                imgBtnManual.setEnabled(true);
                imgBtnProgram.setVisibility(View.VISIBLE);
                imgBtnProgram.setAlpha(1f);
                imgBtnProgram.setEnabled(true);
                imgBtnStandby.setVisibility(View.VISIBLE);
                imgBtnStandby.setAlpha(1f);
                imgBtnStandby.setEnabled(true);

                switch (actualThermoSettings) {
                    case Manual:
                        imgManualSelected.setVisibility(View.VISIBLE);
                        imgProgramSelected.setVisibility(View.GONE);
                        imgStandbySelected.setVisibility(View.GONE);
                        break;
                    case Program:
                        imgManualSelected.setVisibility(View.GONE);
                        imgProgramSelected.setVisibility(View.VISIBLE);
                        imgStandbySelected.setVisibility(View.GONE);
                        break;
                    case Standby:
                        imgManualSelected.setVisibility(View.GONE);
                        imgProgramSelected.setVisibility(View.GONE);
                        imgStandbySelected.setVisibility(View.VISIBLE);
                        break;
                }
                break;
            default:
                imgBtnManual.setAlpha(0.5f);
                imgBtnManual.setEnabled(false);
                imgManualSelected.setVisibility(View.GONE);
                imgBtnProgram.setAlpha(0.5f);
                imgBtnProgram.setEnabled(false);
                imgProgramSelected.setVisibility(View.GONE);
                imgBtnStandby.setAlpha(0.5f);
                imgBtnStandby.setEnabled(false);
                imgStandbySelected.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Same rules as setupHumidity, but the outside temperature is shown with one decimal.
     */
    public void setupTemperatureOutside() {
        Circuit circuit = getCircuit();
        if (circuit == null) {
            return;
        }

        Sensors sensors = circuit.getSensors();
        if (sensors == null) {
            tempOutsideLayout.setVisibility(View.GONE);
            return;
        }

        if (textTemperatureOutside == null) {
            return;
        }

        Float tempOutside = sensors.getTempOutside();
        if (tempOutside != null) {
            tempOutsideLayout.setVisibility(View.VISIBLE);
            String tempOutsideText = Utils.formatValue(tempOutside, 1);
            textTemperatureOutside.setText(tempOutsideText);
        } else {
            tempOutsideLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Locks the parent pager, if any, and disables scrolling, so neither moves while the dial is
     * being controlled; unlockPagerIfExists reverses both.
     */
    @Override
    public void lockPagerIfExists() {
        AuraPagerFragment deviceAuraFragment = (AuraPagerFragment) getParentFragment();
        if (deviceAuraFragment != null) {
            deviceAuraFragment.lockPager();
        }
        scrollbar.setScrollingEnabled(false);
    }

    @Override
    public void unlockPagerIfExists() {
        AuraPagerFragment deviceAuraFragment = (AuraPagerFragment) getParentFragment();
        if (deviceAuraFragment != null) {
            deviceAuraFragment.unlockPager();
        }
        scrollbar.setScrollingEnabled(true);
    }

    /**
     * Float.toString gives the shortest decimal form, so 21.3f becomes exactly 21.3 rather than
     * the binary expansion new BigDecimal(float) would produce. The circuit object held in the
     * device is modified in place and then passed to the parent.
     */
    @Override
    public void temperatureChanged(float temperature) {
        AuraPagerFragment deviceAuraFragment = (AuraPagerFragment) getParentFragment();
        if (deviceAuraFragment != null) {
            Circuit circuit = getCircuit();
            if (circuit != null) {
                BigDecimal temperatureBig = new BigDecimal(Float.toString(temperature));
                circuit.setTempDesired(temperatureBig);

                deviceAuraFragment.onDesiredTempChange(circuit, this);
            }
        }
    }

    /**
     * Called from the mode buttons. The circuit in the device is modified in place before the
     * parent is told; nothing happens without a parent or a circuit.
     */
    public void modeChanged(Circuit.ModeEnum mode) {
        AuraPagerFragment deviceAuraFragment = (AuraPagerFragment) getParentFragment();
        if (deviceAuraFragment != null) {
            Circuit circuit = getCircuit();
            if (circuit != null) {
                circuit.setMode(mode);

                deviceAuraFragment.onCircuitModeChange(circuit, this);
            }
        }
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
    public String getUnit() {
        return unit;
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
    public void showGraph() {
        Utils.showNoImplementedToast();
    }

    private void showGraphHumidity() {
        Utils.showNoImplementedToast();
    }

    @Override
    public Heating getCurrentHeating() {
        return heating;
    }

    @Override
    public ThermostatMode getCurrentMode() {
        return currentMode;
    }

    /**
     * The dial slider is enabled or disabled through the TEMPDESIRED entry of the disabled-fields
     * check.
     */
    @Override
    public HeatingUnitDataControlsStatus getSliderStatus() {
        return getControlStatus(Circuit.ControlDisabledFieldsEnum.TEMPDESIRED);
    }

    /**
     * Control start and end are forwarded to the parent only, without changing scrolling.
     */
    @Override
    public void onControlStart() {
        AuraPagerFragment deviceAuraFragment = (AuraPagerFragment) getParentFragment();
        if (deviceAuraFragment != null) {
            deviceAuraFragment.onControlStart();
        }
    }

    @Override
    public void onControlEnd() {
        AuraPagerFragment deviceAuraFragment = (AuraPagerFragment) getParentFragment();
        if (deviceAuraFragment != null) {
            deviceAuraFragment.onControlEnd();
        }
    }

    /**
     * Lets the dial check that this fragment is still attached before calling back.
     */
    @Override
    public boolean isAddedToActivity() {
        return isAdded();
    }

    @Override
    public void onResume() {
        super.onResume();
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

    /**
     * Program temperatures, thermostat name, update time, indicators, details and device are not
     * supplied for this circuit type and return null.
     */
    @Override
    public Float getProgramEconomyTemperature() {
        return null;
    }

    @Override
    public Float getProgramComfortTemperature() {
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
    public String getTimeUpdatedString() {
        return null;
    }

    @Override
    public List<Indicator> getIndicators() {
        return null;
    }

    @Override
    public String getCurrentProgram() {
        return "*TODO*";
    }

    @Override
    public ThermostatModeDetail getCurrentDetails() {
        return null;
    }

    @Override
    public cz.talsazo.myjablotron.model.Device getDevice() {
        return null;
    }

    private HeatingUnitTP207Periphery getHumidityPeriphery() {
        return null;
    }

    public boolean isScrollable() {
        return scrollable;
    }

    /**
     * The listener receives circuit position and scrollable flag from the layout listener set in
     * onCreateView.
     */
    public void setOnScrollLayoutChangeListener(OnScrollLayoutChangeListener onScrollLayoutChangeListener) {
        this.onScrollLayoutChangeListener = onScrollLayoutChangeListener;
    }

    public interface OnScrollLayoutChangeListener {
        void onScrollLayoutChange(int circuitPosition, boolean scrollable);
    }

    /**
     * Returns DISABLED when there is no device, the device is offline, or the given field appears
     * in the circuit's disabled-fields list; otherwise ENABLED. The device's connection and the
     * circuit must be non-null when a device is present.
     */
    private HeatingUnitDataControlsStatus getControlStatus(Circuit.ControlDisabledFieldsEnum temperature) {
        if (auraDevice == null) {
            return HeatingUnitDataControlsStatus.DISABLED;
        }

        if (auraDevice.getConnection().getStatus() == Connection.StatusEnum.OFFLINE) {
            return HeatingUnitDataControlsStatus.DISABLED;
        }

        if (getCircuit().getControlDisabledFields() != null) {
            for (Circuit.ControlDisabledFieldsEnum item : getCircuit().getControlDisabledFields()) {
                if (item == temperature) {
                    return HeatingUnitDataControlsStatus.DISABLED;
                }
            }
        }

        return HeatingUnitDataControlsStatus.ENABLED;
    }

    /**
     * Returns null for a missing device or a null or empty circuit list; otherwise it indexes by
     * position, so circuitId must be found in the list.
     */
    private Circuit getCircuit() {
        if (auraDevice == null) {
            return null;
        }

        if (auraDevice.getCircuits() == null) {
            return null;
        }

        if (auraDevice.getCircuits().size() == 0) {
            return null;
        }

        return auraDevice.getCircuits().get(getCircuitPosition());
    }
}
