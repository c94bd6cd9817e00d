/*
 * Lets the user set the economy, comfort and optional extra-comfort temperatures of a heating unit
 * with three vertical seek bars, and hosts a slide-down panel. newInstance packs the starting
 * values into arguments, onActivityCreated reads them, and setupView loads limits from the first
 * stored HeatingUnitDevice, clamps the values and maps them onto bar positions in tenths of a
 * degree. Dragging a bar rewrites the matching field and label; lifting the finger queues a save
 * that sends all values as JSON through the shared Request instance. The Realm opened in setupView
 * is closed in onDestroyView.
 */
package cz.talsazo.myjablotron.fragments.thermostat;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import cz.talsazo.myjablotron.common.Utils;
import cz.talsazo.myjablotron.common.VerticalSeekBar;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitDevice;
import cz.talsazo.myjablotron.model.heatingUnits.adapter.HeatingUnitTP207Factory;
import cz.talsazo.myjablotron.model.heatingUnits.tp207.HeatingUnitTP207;
import cz.dalmenia.core.comm.api.Request;

import io.realm.Realm;

import net.jablonet.mobile.R;

import org.json.JSONObject;

public class PlanFragmentTemps extends Fragment {
    private static String TAG = "PlanFragmentTemps";
    private String deviceId;
    /**
     * Built in setupView by HeatingUnitTP207Factory and may be null, in which case the default
     * limits stay.
     */
    public HeatingUnitTP207 tp207;

    // Seek bar
    private float temp_economy;
    /**
     * Like temp_economy, holds a value in degrees; the bar listener overwrites it with the rounded
     * value, and saveToAPI sends the current fields.
     */
    private float temp_comfort;
    private float temp_extracomfort;
    /**
     * When false, the extra-comfort row is hidden and temp_extracomfort is left out of the request
     * body.
     */
    private boolean extracomfortEnabled;
    /**
     * Gates opening of the hidden panel; without it a header click only shows a toast.
     */
    private boolean manageSettings;
    /**
     * Opened in setupView and closed and nulled in onDestroyView; stays null if setupView never
     * ran.
     */
    private Realm realm;

    // Default limits, replaced by the device's limits when available
    private float minValue = 5;
    private float maxValue = 30;
    /**
     * Appended to the min and max labels of every bar.
     */
    private String unit = "°";

    private TextView textValueEconomy;
    private TextView textValueComfort;
    private TextView textValueExtraComfort;

    private VerticalSeekBar seekBarEconomy;
    private VerticalSeekBar seekBarComfort;
    private VerticalSeekBar seekBarExtra;

    /**
     * Turns a bar position back into degrees as progress / 10 + minValue, passed through
     * ThermostatFragment.roundToHalf. For example, with minValue 5 and progress 123 the raw value
     * is 17.3. The fromUser flag is ignored, so programmatic setProgress calls in setupView also
     * land here.
     */
    private SeekBar.OnSeekBarChangeListener barListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            switch (seekBar.getId()) {
                case R.id.seekBar1:
                    temp_economy = ThermostatFragment.roundToHalf((float) progress / 10 + minValue);
                    textValueEconomy.setText(String.valueOf(temp_economy));
                    break;
                case R.id.seekBar2:
                    temp_comfort = ThermostatFragment.roundToHalf((float) progress / 10 + minValue);
                    textValueComfort.setText(String.valueOf(temp_comfort));
                    break;
                case R.id.seekBar3:
                    temp_extracomfort = ThermostatFragment.roundToHalf((float) progress / 10 + minValue);
                    textValueExtraComfort.setText(String.valueOf(temp_extracomfort));
                    break;
            }
        }

        // Both tracking callbacks stay empty because saving is driven by barTouchListener.
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    /**
     * Bound to the main looper so the queued save runs on the UI thread.
     */
    private Handler handlerMainLooper = new Handler(Looper.getMainLooper());
    /**
     * A single Runnable instance is kept so removeCallbacks can cancel a save that is still
     * queued.
     */
    private Runnable runnableSaveToApi = new Runnable() {
        @Override
        public void run() {
            saveToAPI();
        }
    };
    /**
     * Shared by all three bars: a new press cancels a save not yet run, and each release queues
     * one save of all current values.
     */
    private View.OnTouchListener barTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            switch (event.getAction()) {

                case MotionEvent.ACTION_DOWN: {
                    handlerMainLooper.removeCallbacks(runnableSaveToApi);
                    break;
                }

                case MotionEvent.ACTION_UP: {
                    handlerMainLooper.post(runnableSaveToApi);
                    break;
                }
            }
            // Returning false leaves the touch to the seek bar itself, so dragging still works.
            return false;
        }
    };


    // TouchListener
    private LinearLayout headLayout;
    /**
     * Starts shifted above its normal place by its own height plus 50 dp and is brought down by
     * headClickListener.
     */
    private LinearLayout hiddenLayout;

    /**
     * Y positions of the last press and release on the hidden panel, compared against
     * MIN_DISTANCE.
     */
    private float y1, y2;
    static final int MIN_DISTANCE = 150;
    private boolean isOpened = false;

    /**
     * Toggles the panel: when closed it opens only with manageSettings, sliding to translationY 0
     * over 500 ms; when open it calls swipeOut.
     */
    private View.OnClickListener headClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!isOpened) {
                if(manageSettings) {
                    isOpened = true;
                    hiddenLayout.setVisibility(View.VISIBLE);
                    hiddenLayout.animate().translationY(0).setDuration(500).start();
                    hiddenLayout.setClickable(true);
                } else {
                    Toast.makeText(getContext(), getString(R.string.devices_tcu_settings_error_no_access), Toast.LENGTH_LONG).show();
                }
            } else {
                swipeOut();
            }
        }
    };

    /**
     * The argument keys written here must match the ones read in onActivityCreated.
     */
    public static PlanFragmentTemps newInstance(String deviceId, float temp_economy, float temp_comfort, float temp_extracomfort, boolean extracomfort_enable, boolean manageSettings) {
        PlanFragmentTemps fragment = new PlanFragmentTemps();
        Bundle args = new Bundle();

        args.putString("deviceid", deviceId);
        args.putFloat("temp_economy", temp_economy);
        args.putFloat("temp_comfort", temp_comfort);
        args.putFloat("temp_extracomfort", temp_extracomfort);
        args.putBoolean("extracomfort_enabled", extracomfort_enable);
        args.putBoolean("manageSettings", manageSettings);


        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_plan_fragment_temps, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (realm != null) {
            realm.close();
            realm = null;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle bundle = getArguments();

        // Missing arguments fall back to a device id of "0", temperatures of 0 and both flags
        // false.
        deviceId = bundle.getString("deviceid", "0");
        temp_comfort = bundle.getFloat("temp_comfort", 0);
        temp_economy = bundle.getFloat("temp_economy", 0);
        temp_extracomfort = bundle.getFloat("temp_extracomfort", 0);
        extracomfortEnabled = bundle.getBoolean("extracomfort_enabled", false);
        manageSettings = bundle.getBoolean("manageSettings", false);


        View view = getView();
        // Without a view, setupView is skipped, so no Realm is opened and no bar is set up.
        if (view == null)
            return;

        setupView(view);
    }

    private void setupView(View view) {

        realm = Realm.getDefaultInstance();
        // Uses the first stored HeatingUnitDevice; with none stored, get(0) throws.
        HeatingUnitDevice deviceRealm = realm.where(HeatingUnitDevice.class).findAll().get(0);
        tp207 = HeatingUnitTP207Factory.getHeatingUnitTP207(deviceRealm);

        if (tp207 != null) {
            if (tp207.settings != null) {
                if (tp207.settings.extended_properties != null) {
                    // The device limits replace the defaults only when tp207, its settings and
                    // extended_properties are all non-null.
                    minValue = tp207.settings.extended_properties.temp_min.realmGet$value();
                    maxValue = tp207.settings.extended_properties.temp_max.realmGet$value();
                }
            }
        }

        // pokud aktualni nastavena teplota je mimo rozsah -> vypise pouze min/max
        temp_economy = checkLimits(temp_economy, minValue, maxValue);
        // With limits 5..30, for example, 35 becomes 30 and 2 becomes 5.
        temp_comfort = checkLimits(temp_comfort, minValue, maxValue);
        temp_extracomfort = checkLimits(temp_extracomfort, minValue, maxValue);


        headLayout = (LinearLayout) view.findViewById(R.id.HeadLayout);
        hiddenLayout = (LinearLayout) view.findViewById(R.id.LayoutHidden);

        // The panel height is known only after layout, so the offset is applied in a posted
        // Runnable; duration 0 moves it without animation.
        hiddenLayout.post(new Runnable() {
            public void run() {
                hiddenLayout.animate().translationY(-hiddenLayout.getHeight() - (Utils.convertDpToPx(getContext(), 50))).setDuration(0).start();
            }
        });

        // Touch on the hidden layout closes it
        hiddenLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        y1 = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        y2 = event.getY();
                        float deltaY = y2 - y1;

                        // A tap or upward drag closes the panel; only a downward drag of at least
                        // 150 px keeps it open, for example a press at 100 and release at 300
                        // gives 200.
                        if (deltaY < MIN_DISTANCE) {
                            swipeOut();

                        }
                        break;
                }

                // Returning false lets the panel's own click handling still see the event.
                return false;
            }
        });
        headLayout.setOnClickListener(headClickListener);

        // Btn Close
        ImageView btnClose = (ImageView) view.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swipeOut();
            }
        });

        // Seek bar
        seekBarEconomy = (VerticalSeekBar) view.findViewById(R.id.seekBar1);
        // The range is multiplied before rounding, so a fractional range is kept.
        // For example, 5..30.5 gives a max of 255.
        seekBarEconomy.setMax(Math.round((maxValue - minValue) * 10));

        seekBarComfort = (VerticalSeekBar) view.findViewById(R.id.seekBar2);
        seekBarComfort.setMax(Math.round((maxValue - minValue) * 10));

        seekBarExtra = (VerticalSeekBar) view.findViewById(R.id.seekBar3);
        seekBarExtra.setMax(Math.round((maxValue - minValue) * 10));


        // Listeners are attached before setProgress so the initial positions also update the
        // labels.
        seekBarEconomy.setOnSeekBarChangeListener(barListener);
        seekBarComfort.setOnSeekBarChangeListener(barListener);
        seekBarExtra.setOnSeekBarChangeListener(barListener);

        seekBarEconomy.setOnTouchListener(barTouchListener);
        seekBarComfort.setOnTouchListener(barTouchListener);
        seekBarExtra.setOnTouchListener(barTouchListener);

        // Nastaveni hodnot
        textValueEconomy = (TextView) view.findViewById(R.id.textValueEconomy);

        textValueComfort = (TextView) view.findViewById(R.id.textValueComfort);

        textValueExtraComfort = (TextView) view.findViewById(R.id.textValueExtraComfort);


        // The text views must be looked up before this call, since the listener writes to them.
        // The cast truncates: 21.5 with minValue 5 gives 165. Position 0 is the bar's starting
        // value, so it raises no change callback and the label is set here instead.
        seekBarEconomy.setProgress((int) ((temp_economy - minValue) * 10));
        if (seekBarEconomy.getProgress() == 0) {
            textValueEconomy.setText(String.valueOf(minValue));
        }

        int progress = (int) ((temp_comfort - minValue) * 10);
        seekBarComfort.setProgress(progress);

        // The comfort label is set directly in both cases rather than left to the listener.
        if (progress != 0) {
            textValueComfort.setText(String.valueOf(temp_comfort));
        } else {
            textValueComfort.setText(String.valueOf(minValue));
        }

        seekBarExtra.setProgress((int) ((temp_extracomfort - minValue) * 10));
        if (seekBarExtra.getProgress() == 0) {
            textValueExtraComfort.setText(String.valueOf(minValue));
        }


        TextView textMin1 = (TextView) view.findViewById(R.id.textMin1);
        // String.valueOf on a float keeps one decimal, so a limit of 5 shows as 5.0 followed by
        // the unit.
        textMin1.setText(String.format("%s%s", String.valueOf(minValue), unit));
        TextView textMin2 = (TextView) view.findViewById(R.id.textMin2);
        textMin2.setText(String.format("%s%s", String.valueOf(minValue), unit));
        TextView textMin3 = (TextView) view.findViewById(R.id.textMin3);
        textMin3.setText(String.format("%s%s", String.valueOf(minValue), unit));


        TextView textMax1 = (TextView) view.findViewById(R.id.textMax1);
        textMax1.setText(String.format("%s%s", String.valueOf(maxValue), unit));
        TextView textMax2 = (TextView) view.findViewById(R.id.textMax2);
        textMax2.setText(String.format("%s%s", String.valueOf(maxValue), unit));
        TextView textMax3 = (TextView) view.findViewById(R.id.textMax3);
        textMax3.setText(String.format("%s%s", String.valueOf(maxValue), unit));

        // Hides the row only after its bar was configured, so the bar is set up either way.
        if (!extracomfortEnabled) {
            hideExtracomfortItems(view);
        }
    }

    /**
     * Slides the panel up over 500 ms and hides it afterwards. isOpened is cleared at once, so a
     * reopen within those 500 ms sets it back to true and the delayed check leaves the panel
     * visible.
     */
    private void swipeOut() {
        hiddenLayout.animate().translationY(-hiddenLayout.getHeight() - (Utils.convertDpToPx(getContext(), 50))).setDuration(500).start();
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (!isOpened) {
                    hiddenLayout.setVisibility(View.INVISIBLE);
                    hiddenLayout.setClickable(false);
                }
            }
        }, 500);
        isOpened = false;
    }

    /**
     * Builds {"device": {"id", "type": "tcu", "settings": {"extended_properties": {"programs":
     * {...}}}}}. If deviceId is not a number, Integer.valueOf throws before the device object is
     * attached, so the result is an empty object.
     */
    private String prepareJsonForChangeTemperature() {
        JsonObject objHead = new JsonObject();
        JsonObject objDevice = new JsonObject();

        try {
            objDevice.addProperty("id", Integer.valueOf(deviceId));
            objDevice.addProperty("type", "tcu");

            JsonObject settings = new JsonObject();
            JsonObject extended_properties = new JsonObject();
            JsonObject programs = new JsonObject();

            programs.addProperty("temp_economy", temp_economy);
            programs.addProperty("temp_comfort", temp_comfort);

            if (extracomfortEnabled) {
                programs.addProperty("temp_extracomfort", temp_extracomfort);
            }

            extended_properties.add("programs", programs);
            settings.add("extended_properties", extended_properties);
            objDevice.add("settings", settings);
            objHead.add("device", objDevice);

        } catch (Exception e) {
            e.printStackTrace();
        }

        Gson gson = new Gson();
        return gson.toJson(objHead);
    }

    /**
     * Sends the body to setDevice.json with the timeout from Request, no retries and a backoff
     * multiplier of 1; the response and any error are only logged.
     */
    private void saveToAPI() {

        String json = prepareJsonForChangeTemperature();
        Request.INSTANCE.makeRequest("setDevice.json", json, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("onResponse", response.toString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("onErrorResponse", error.toString());
            }
        }, new DefaultRetryPolicy(Request.INSTANCE.getTimeoutInt(), 0, 1));
        Log.e("","");
    }

    /**
     * Hides the three extra-comfort views; each id must exist in the layout or findViewById
     * returns null.
     */
    private void hideExtracomfortItems(View view) {
        view.findViewById(R.id.extracomfortLayout).setVisibility(View.GONE);
        view.findViewById(R.id.extracomfortSeparator).setVisibility(View.GONE);
        view.findViewById(R.id.extracomfortSeekBar).setVisibility(View.GONE);
    }

    // Kontrola jestli hodnota neni mimo rozsah limitu (pokud je posouva na nastaveny limit)
    private float checkLimits(float value, float minVal, float maxVal) {
        if (value >= maxVal) {
            value = maxVal;
        }

        return value <= minVal ? minVal : value;
    }
}
