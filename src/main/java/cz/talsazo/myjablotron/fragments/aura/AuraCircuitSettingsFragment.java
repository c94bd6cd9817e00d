/*
 * Shows one heating circuit's live sensor readings and editable settings, and gathers the user's
 * edits into one CircuitSetParams for a caller to send. The circuit arrives serialized in the
 * fragment arguments; onViewCreated binds the views and, when a circuit is present, updateValues
 * fills both the read-only readings and the selectors. Later readings come through update, which
 * posts to the main thread and refreshes only the operating values, so edits in progress are not
 * overwritten. Each edit, whether a typed name or a selector pick, lazily creates the params
 * object keyed by the circuit id, sets a field and notifies the listener registered with add. The
 * caller then reads the collected changes through getCircuitSetParams.
 */
package cz.talsazo.myjablotron.fragments.aura;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cz.talsazo.myjablotron.common.Application;
import cz.talsazo.myjablotron.common.Utils;
import cz.talsazo.myjablotron.fragments.JAFragment;

import io.swagger.clientAura.model.Circuit;
import io.swagger.clientAura.model.CircuitSetParams;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import kswr.libs.forms.view.KSWRDrumSelectorView;
import kswr.libs.forms.view.KSWRFormEditText;
import kswr.libs.forms.view.KSWRFormTextBox;
import kswr.libs.forms.view.KSWRLinkBox;
import kswr.libs.forms.view.KSWRSelectorView;

import net.jablonet.mobile.R;

/**
 * Implements both selector callbacks so it receives list picks as strings and drum picks as
 * floats, each identified by the view id of the control that changed.
 */
public class AuraCircuitSettingsFragment extends JAFragment implements
        KSWRSelectorView.SelectorCallback, KSWRDrumSelectorView.SelectorCallback {


    /**
     * Tag for the debug log written in update.
     */
    private static String TAG = AuraCircuitSettingsFragment.class.getSimpleName();

    /**
     * Set only from the arguments in onViewCreated; its id keys every params object created on the
     * first edit.
     */
    private Circuit circuit;

    private LinearLayout pumpPowerLayout;

    private KSWRFormEditText circuitsName;
    private TextView pumpStateView;
    private TextView pumpPowerView;
    private TextView waterTemperatureView;
    private TextView returnTemperatureView;
    private TextView heatingPowerView;
    private TextView humidityView;
    private TextView co2View;

    private KSWRDrumSelectorView comfortTempView;
    private KSWRDrumSelectorView economicTempView;
    private KSWRDrumSelectorView manualTempView;

    private KSWRDrumSelectorView hysteresisTempView;
    private KSWRSelectorView regulationTypeView;
    private KSWRDrumSelectorView equithermSlopeView;

    private KSWRFormTextBox settingsLabel;
    private KSWRFormTextBox temperature_settings_control_label;

    private KSWRLinkBox settingsScheduleBtn;

    /**
     * Stays null until the first edit, so a caller reading it with nothing changed gets null;
     * afterwards it holds the id plus each field the user touched.
     */
    private CircuitSetParams circuitSetParams;

    /**
     * Single listener, replaced rather than added to by add, and checked for null before each
     * notification.
     */
    private DataChanged dataChanged;

    public interface DataChanged {
        void dataChanged();
    }

    /**
     * The "circuit" key must match the key read back in onViewCreated, or the fragment starts
     * without a circuit.
     */
    public static AuraCircuitSettingsFragment newInstance(Circuit circuit) {
        AuraCircuitSettingsFragment detailFragment = new AuraCircuitSettingsFragment();

        Bundle args = new Bundle();
        args.putSerializable("circuit", circuit);
        detailFragment.setArguments(args);

        return detailFragment;
    }

    /**
     * Replaces any earlier listener; only the most recent one is notified.
     */
    public void add(DataChanged dataChanged) {
        this.dataChanged = dataChanged;
    }

    @Override
    public @Nullable View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_aura_circuit_settings, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        pumpPowerLayout = view.findViewById(R.id.pumpPowerLayout);
        circuitsName = view.findViewById(R.id.circuits_settings_circuits_name);
        pumpStateView = view.findViewById(R.id.pump_state);
        pumpPowerView = view.findViewById(R.id.pump_power);
        waterTemperatureView = view.findViewById(R.id.circuits_settings_water_temperature);
        returnTemperatureView = view.findViewById(R.id.circuits_settings_return_temperature);
        heatingPowerView = view.findViewById(R.id.detail_aura_circuit_detail_heating_power_value);
        humidityView = view.findViewById(R.id.humidity_value);
        co2View = view.findViewById(R.id.co2_concentration_value);

        comfortTempView = view.findViewById(R.id.circuits_settings_temperature_settings_comfort);
        economicTempView = view.findViewById(R.id.circuits_settings_temperature_settings_economic);
        manualTempView = view.findViewById(R.id.circuits_settings_temperature_settings_manual);

        hysteresisTempView = view.findViewById(R.id.circuits_settings_hysteresis);
        regulationTypeView = view.findViewById(R.id.circuits_settings_regulation_type);
        equithermSlopeView = view.findViewById(R.id.circuits_settings_temperature_correction);

        settingsLabel = view.findViewById(R.id.settings_label);
        temperature_settings_control_label = view.findViewById(R.id.temperature_settings_control_label);

        settingsScheduleBtn = view.findViewById(R.id.circuits_settings_schedule);
        // The schedule entry only shows a toast and changes no state.
        settingsScheduleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(getContext(), "Not implemented yet :-)", Toast.LENGTH_SHORT).show();
            }
        });

        Bundle args = getArguments();
        if (args != null) {
            circuit = (Circuit) args.getSerializable("circuit");
        }

        // Without a circuit the views keep their layout defaults and no listeners or selector
        // callbacks are wired.
        if (circuit != null) {
            updateValues(circuit);
        }
    }

    /**
     * Safe to call from a worker thread because all view work is posted to the main looper; the
     * name is logged on the calling thread, so the circuit must be non-null there.
     */
    public void update(final Circuit circuit) {
        Log.d(TAG, String.format(" >>>>>> updating UI values for: %s", circuit.getName()));

        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The fragment may have been detached between posting and running, so a missing
                // context skips the refresh.
                if (getContext() != null) {
                    updateOperatingVariables(circuit);
                }
            }
        });
    }

    /**
     * Writes each reading only when it is non-null, so a sensor missing from one update keeps the
     * text from the previous one. Temperatures use the app locale with one decimal: 21.46 shows as
     * 21.5, or 21,5 in a locale with a decimal comma.
     */
    private void updateOperatingVariables(Circuit circuit) {
        Locale locale = Application.getContext().getResources().getConfiguration().locale;

        if (circuit.getSensors().getTempCurrent() != null) {
            waterTemperatureView.setText(String.format(locale, "%.1f", circuit.getSensors().getTempCurrent()));
        }

        if (circuit.getSensors().getTempReturn() != null) {
            returnTemperatureView.setText(String.format(locale, "%.1f", circuit.getSensors().getTempReturn()));
        }

        if (circuit.getSensors().getHeatingPower() != null) {
            heatingPowerView.setText(Utils.formatValue(circuit.getSensors().getHeatingPower().floatValue(), Integer.valueOf(0)));
        }

        if (circuit.getSensors().getHumidity() != null) {
            humidityView.setText(Utils.formatValue(circuit.getSensors().getHumidity().floatValue(), Integer.valueOf(0)));
        }

        if (circuit.getSensors().getCo2() != null) {
            co2View.setText(Utils.formatValue(circuit.getSensors().getCo2().floatValue(), Integer.valueOf(0)));
        }

        // Only HEATING counts as a working pump; any other mode, including a missing one, shows
        // idle in the neutral colour and hides the pump power row.
        if (circuit.getTempMode() == Circuit.TempModeEnum.HEATING) {
            pumpStateView.setText(R.string.devices_detail_aura_circuit_detail_pump_status_work);
            // Needs an attached fragment; the posted runnable in update skips detached fragments.
            pumpStateView.setTextColor(ContextCompat.getColor(Objects.requireNonNull(getContext()), kswr.libs.views.R.color.App_Status_Success));

            // Show the pump power again in case an earlier idle update hid it
            pumpPowerLayout.setVisibility(View.VISIBLE);

            if (circuit.getSensors().getPumpPower() != null) {
                // Pump power is shown as its plain string form, without locale formatting.
                pumpPowerView.setText(String.valueOf(circuit.getSensors().getPumpPower()));
            }
        } else {
            pumpStateView.setText(R.string.devices_detail_aura_circuit_detail_pump_status_idle);
            pumpStateView.setTextColor(ContextCompat.getColor(Objects.requireNonNull(getContext()), kswr.libs.views.R.color.App_Fe));

            pumpPowerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Runs once per view creation: refreshes the readings first, then sets up the editable
     * controls and their callbacks.
     */
    private void updateValues(final Circuit circuit) {

        updateOperatingVariables(circuit);

        Locale locale = Application.getContext().getResources().getConfiguration().locale;

        // Circuit types other than HEATING and DHW leave the settings title as the layout defines
        // it.
        switch (circuit.getType()) {
            case HEATING:
                settingsLabel.setTitle(getResources().getString(R.string.devices_detail_aura_circuit_detail_settings_heating_title));
                break;
            case DHW:
                settingsLabel.setTitle(getResources().getString(R.string.devices_detail_aura_circuit_detail_settings_hot_water_title));
                break;
            default:
                break;
        }

        if (circuit.getName() != null) {
            circuitsName.setText(circuit.getName());
        }

        // Attached after the initial setText, so filling in the stored name does not create params
        // or fire the listener; only user typing does.
        circuitsName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void afterTextChanged(Editable editable) {
                if (circuitSetParams == null) {
                    circuitSetParams = new CircuitSetParams();
                    circuitSetParams.setId(circuit.getId());
                }
                circuitSetParams.setName(editable.toString());

                if (dataChanged != null) {
                    dataChanged.dataChanged();
                }
            }
        });

        // Comfort, economic and manual setpoints share the circuit's own min and max range, passed
        // max first, so all three need tempMax and tempMin set.
        if (circuit.getTempComfort() != null) {
            float value = circuit.getTempComfort().floatValue();
            comfortTempView.initializeItemSelectorDialog(circuit.getTempMax().floatValue(), circuit.getTempMin().floatValue(), value, locale, this, false);
        }

        if (circuit.getTempEco() != null) {
            float value = circuit.getTempEco().floatValue();
            economicTempView.initializeItemSelectorDialog(circuit.getTempMax().floatValue(), circuit.getTempMin().floatValue(), value, locale, this, false);
        }

        if (circuit.getTempManual() != null) {
            float value = circuit.getTempManual().floatValue();
            manualTempView.initializeItemSelectorDialog(circuit.getTempMax().floatValue(), circuit.getTempMin().floatValue(), value, locale, this, false);
        }

        if (circuit.getTempHysteresis() != null) {
            float value = circuit.getTempHysteresis().floatValue();
            // Hysteresis uses a fixed 0 to 2 range instead of the circuit limits.
            hysteresisTempView.initializeItemSelectorDialog(2F, 0F, value, locale, this, true);
        }

        // The regulation selector is shown only for HEATING circuits that report a regulation
        // type; otherwise it keeps its layout visibility.
        if (circuit.getRegulationType() != null && circuit.getType() == Circuit.TypeEnum.HEATING) {
            regulationTypeView.setVisibility(View.VISIBLE);

            Circuit.RegulationTypeEnum value = circuit.getRegulationType();

            // A HashMap, so the selector lists options in hash order rather than enum order.
            Map<String, String> items = new HashMap<>();
            Circuit.RegulationTypeEnum[] types = Circuit.RegulationTypeEnum.values();

            // CONSTANT is offered only when it is already the current type, so a circuit cannot be
            // switched to it here. Example: a circuit on EQUITHERM gets EQUITHERM and SPATIAL; one
            // on CONSTANT gets all three but the selector is then disabled.
            for (Circuit.RegulationTypeEnum type : types) {
                if (type == Circuit.RegulationTypeEnum.CONSTANT && value != Circuit.RegulationTypeEnum.CONSTANT) {
                    continue;
                }
                items.put(type.toString(), getRegulationTypeString(type));
            }

            fillSelector(regulationTypeView, items, value.toString());

            if (value == Circuit.RegulationTypeEnum.CONSTANT) {
                regulationTypeView.setEnabled(false);
            }
        }

        if (circuit.getEquithermSlope() != null) {
            float value = circuit.getEquithermSlope().floatValue();
            // The slope selector uses a fixed range from -10 to 10.
            equithermSlopeView.initializeItemSelectorDialog(10F, -10F, value, locale, this, true);
        }

        // Must run after the selectors above are set up, since it reads their visibility.
        setControlLabelVisibility();
    }

    /**
     * Shows the control heading whenever at least one of its two selectors is visible, and hides
     * it when neither is.
     */
    private void setControlLabelVisibility() {
        if (regulationTypeView.getVisibility() == View.VISIBLE || equithermSlopeView.getVisibility() == View.VISIBLE) {
            temperature_settings_control_label.setVisibility(View.VISIBLE);
        } else {
            temperature_settings_control_label.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the options from the map, passes the selected key to the selector, then sets the
     * displayed text to that key's label. If the selected key is not in the map, setValue is
     * skipped and the selector shows whatever its initialisation chose.
     */
    private void fillSelector(KSWRSelectorView selectorView, Map<String, String> items, String selected) {
        List<KSWRSelectorView.PropertiesInputSelectItem> itemList = new ArrayList<>();

        String selectedValue = null;

        for (String key : items.keySet()) {
            String keyValue = String.valueOf(key);
            String value = items.get(keyValue);
            itemList.add(new KSWRSelectorView.PropertiesInputSelectItem(keyValue, value));

            if (keyValue != null && keyValue.equals(selected)) {
                selectedValue = items.get(keyValue);
            }
        }

        selectorView.initializeItemSelectorDialog(itemList, selected, this);

        if (selectedValue != null) {
            selectorView.setValue(selectedValue);
        }
    }

    /**
     * Returns an empty label for null or any type without a string resource.
     */
    private String getRegulationTypeString(Circuit.RegulationTypeEnum regulationType) {
        if (regulationType == null) {
            return "";
        }

        switch (regulationType) {
            case CONSTANT:
                return getString(R.string.devices_detail_aura_circuit_detail_regulation_type_constant_value);
            case EQUITHERM:
                return getString(R.string.devices_detail_aura_circuit_detail_regulation_type_equithermal_value);
            case SPATIAL:
                return getString(R.string.devices_detail_aura_circuit_detail_regulation_type_spatial_value);
            default:
                return "";
        }
    }

    /**
     * Read by the caller after the listener fires; contains only the id and the fields set by
     * edits so far.
     */
    public CircuitSetParams getCircuitSetParams() {
        return circuitSetParams;
    }

    /**
     * Handles string picks. Any control id, matched or not, still creates the params and notifies
     * the listener.
     */
    @Override
    public void selectorOnValueChange(int controlId, String newValue) {
        if (circuitSetParams == null) {
            circuitSetParams = new CircuitSetParams();
            circuitSetParams.setId(circuit.getId());
        }

        switch (controlId) {

            case R.id.circuits_settings_regulation_type:
                circuitSetParams.setRegulationType(CircuitSetParams.RegulationTypeEnum.fromValue(newValue));
                // Compares by string value, so the slope selector appears only when EQUITHERM is
                // picked and hides for any other type, then the heading visibility is recomputed.
                if (newValue.equals(Circuit.RegulationTypeEnum.EQUITHERM.getValue())) {
                    equithermSlopeView.setVisibility(View.VISIBLE);
                } else {
                    equithermSlopeView.setVisibility(View.GONE);
                }
                setControlLabelVisibility();
                break;

            case R.id.circuits_settings_temperature_correction:
                // The string constructor parses the decimal text exactly, so "1.5" is stored as
                // 1.5.
                circuitSetParams.setEquithermSlope(new BigDecimal(newValue));
                break;
        }

        if (dataChanged != null) {
            dataChanged.dataChanged();
        }
    }

    /**
     * Handles drum picks. The float is widened to double before conversion, so values like 21.5
     * stay exact while 0.1 is stored as 0.100000001490116119384765625.
     */
    @Override
    public void selectorOnValueChange(int controlId, float newValue) {

        if (circuitSetParams == null) {
            circuitSetParams = new CircuitSetParams();
            circuitSetParams.setId(circuit.getId());
        }

        switch (controlId) {
            case R.id.circuits_settings_temperature_settings_comfort:
                circuitSetParams.setTempComfort(new BigDecimal(newValue));
                break;

            case R.id.circuits_settings_temperature_settings_economic:
                circuitSetParams.setTempEco(new BigDecimal(newValue));
                break;

            case R.id.circuits_settings_temperature_settings_manual:
                circuitSetParams.setTempManual(new BigDecimal(newValue));
                break;

            case R.id.circuits_settings_hysteresis:
                circuitSetParams.setTempHysteresis(new BigDecimal(newValue));
                break;

            case R.id.circuits_settings_temperature_correction:
                circuitSetParams.setEquithermSlope(new BigDecimal(newValue));
                break;

        }

        if (dataChanged != null) {
            dataChanged.dataChanged();
        }
    }

    /**
     * Always reports scrollable content.
     */
    public boolean isScrollable() {
        return true;
    }
}
