/*
 * Shows the thermometers of a JA100 unit. Each thermometer with a `pg` gets a display row plus a
 * seek bar for its set temperature, and every other thermometer gets a plain row that opens a
 * temperature graph. `update` either rebuilds all views or refreshes them in place, depending on
 * whether the number of thermometers still matches the number of rendered rows. Releasing a seek
 * bar starts a two-second countdown. When it finishes, `setDevice` sends the new value through the
 * pager as JSON, marks the thermometer busy, shows its loader and writes the value to Realm.
 * `uiLocked` and the shared `thermometer`, `pendingThermometer` and `bar` fields tie these steps
 * together.
 */
package cz.talsazo.myjablotron.fragments.ja100;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import cz.talsazo.myjablotron.activity.GraphActivity;
import cz.talsazo.myjablotron.common.DeviceInterface;
import cz.talsazo.myjablotron.common.TextHelper;
import cz.talsazo.myjablotron.common.Utils;
import cz.talsazo.myjablotron.fragments.graph.GraphFragment;
import cz.talsazo.myjablotron.model.Segment;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitDataControlsStatus;
import cz.talsazo.myjablotron.model.heatingUnits.ja100thermometer.HUJA100ThermometerThermometers;
import cz.talsazo.myjablotron.model.heatingUnits.ja100thermometer.ThermometerControls;
import cz.talsazo.myjablotron.model.heatingUnits.ja100thermometer.ThermometerDevice;
import cz.talsazo.myjablotron.model.heatingUnits.ja100thermometer.ThermometerThermometers;
import cz.talsazo.myjablotron.view.PgThermometerSeekBar;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.jablonet.mobile.R;

public class Ja100ThermometerFragment extends Fragment {

    public static final String TAG = "Ja100ThermometerFrag";

    /**
     * Set through `setPager`; must be set before any click or seek bar release, because both the
     * graph and the send path call into it.
     */
    private Ja100ThermostatPagerFragment pager;


    float tolerance;
    /**
     * Fallback range start and step used by `temperatureProgress` when a thermometer has no
     * control extended properties.
     */
    float minValue = -10, step=0.5F;
    private RelativeLayout pgsLayoutRelative;

    private TextView textThermometers, textPgThermometers, textTemperature;
    private LinearLayout thermometersLayout,pgsLayout;
    private String unitsDefault = "°C";
    private RelativeLayout hintLayout;
    private PgThermometerSeekBar bar;
    /**
     * Shared by the click listener, `getUnits` and `setDevice`; it holds whichever thermometer was
     * last clicked or last sent.
     */
    private  HUJA100ThermometerThermometers thermometer;
    /**
     * Set on each bar release and copied into `thermometer` only when the countdown finishes, so a
     * click in between does not change which thermometer is sent.
     */
    private  HUJA100ThermometerThermometers pendingThermometer;
    private DeviceInterface deviceInterface;

    // seznam thermometrů
    private List<HUJA100ThermometerThermometers> thermometers;
    /**
     * Filled in `createThermometers` with one entry per thermometer in list order, so index i
     * matches `thermometers.get(i)` in `update`.
     */
    private List<TextView> listItemThermoTime, listItemThermoValue;
    private List<ImageView> listImgBurning;
    private long timeOffset = 0;


    private List<PgThermometerSeekBar> seekbars;  // list s pg seekbary
    /**
     * Loader containers of seek bar rows only, each tagged with its thermometer id; plain rows
     * have none.
     */
    private List<FrameLayout> loaders; // progress bar

    private  long lastTimeSetting = 0;

    /**
     * True between `onStartUnlocking` and `onCancel` of a seek bar; while set, `update` only
     * stores the new list and leaves the views alone.
     */
    private boolean uiLocked;

    /**
     * One-shot two-second delay: with interval equal to duration, only `onFinish` does work, and
     * `onTouchDownAction` cancels it to restart the wait.
     */
    private CountDownTimer timer = new CountDownTimer(2000, 2000) {

            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                // bar and pendingThermometer are the fields onStopTouch set from the last released
                // bar, not the loop variables of createThermometers.
                thermometer = pendingThermometer;
                // Converts the released bar's progress into a temperature for the pending
                // thermometer and sends it; for example, progress 7 with min 5 and step 0.5 sends
                // 8.5.
                setDevice(thermometer.id,temperatureProgress(bar.getProgress(),thermometer)); //  ODESILUJE NOVU HODNOTU NA SEVER

                this.cancel();
                // Returns the bar to its idle state after the value has been handed to
                // `setDevice`.
                bar.reset();
            }
        };



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_thermometer_ja100, container, false);


        tolerance = Utils.convertDpToPx(getContext(), 10);
        textThermometers = (TextView) rootView.findViewById(R.id.textThermometers);
        pgsLayoutRelative = (RelativeLayout) rootView.findViewById(R.id.pgsLayoutRelative);
        textPgThermometers = (TextView) rootView.findViewById(R.id.textPgThermometers);
        textThermometers.setVisibility(View.GONE);
        textPgThermometers.setVisibility(View.GONE);

        thermometersLayout = (LinearLayout) rootView.findViewById(R.id.thermometersLayout);
        pgsLayout = (LinearLayout) rootView.findViewById(R.id.pgsLayout);

        hintLayout = (RelativeLayout) rootView.findViewById(R.id.hintLayout);

        textTemperature = (TextView) rootView.findViewById(R.id.textTemperature);

        // Created here so that `update` can clear them before any rebuild and so that lookups
        // never see null once the view exists.
        seekbars = new ArrayList<>();
        loaders = new ArrayList<>();

        return rootView;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Renders a list that `update` may have stored before the view existed, since `update`
        // keeps the list even when it returns early.
        update(thermometers);
    }

    /**
     * Opens the graph for the tapped row: the row tag is the thermometer id, matched against the
     * list to pick the thermometer whose units go into the intent.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // found out which button has been clicked
            for ( HUJA100ThermometerThermometers thermometersIterator : thermometers) {
                if (thermometersIterator.id.equals(v.getTag())) {
                    thermometer = thermometersIterator;
                    break;
                }
            }

            // no permission to view the chart
            if((thermometer!=null && thermometer.permission!=null && thermometer.permission.isValid() && !thermometer.permission.realmGet$view_chart())) {
                return;
            }

            // create segment...
            Segment s = new Segment();
            // The segment id is the tag in upper case, while the name lookup below uses the tag as
            // it is.
            s.serverId = v.getTag().toString().toUpperCase();
            s.deviceId = deviceInterface.getDevice().serverId;
            s.type = Segment.SegmentType.thermometer;
            s.name = getThermometerName(v.getTag().toString());

            String units = getUnits();

            // Passes all thermostat segments so the graph screen can offer the other rooms as
            // well.
            List<Segment> segments = pager.getSegmentsForRooms("ja100-thermostat");

            // create intent...
            Intent intent = new Intent(getContext(), GraphActivity.class)
                    .putExtra("units", units)
                    .putExtra("segment", s)
                    .putExtra("device", deviceInterface.getDevice())
                    .putExtra("segments", (Serializable) segments)
                    .putExtra("graphType", GraphFragment.GraphType.thermometer);

            // start graph activity...
            startActivity(intent);
        }
    };

    /**
     * Builds every row from `thermometers`, filling the parallel time, value and flame lists, the
     * seek bars and the loaders. Expects the layouts and the seekbar/loader lists to be empty, as
     * `update` leaves them before calling it.
     */
    private void createThermometers() {

        listItemThermoTime = new ArrayList<>();
        listItemThermoValue = new ArrayList<>();
        listImgBurning = new ArrayList<>();

        LayoutInflater inflater = LayoutInflater.from(getContext());

        boolean isPgThermometer = false;
        boolean isDefaultThermometer = false;

        for (final HUJA100ThermometerThermometers thermometerIterator : thermometers) {

            View item = inflater.inflate(R.layout.item_device_thermo, null);

            // Only plain rows get the 6 dp top and bottom margins; seek bar rows keep the layout's
            // own sizing.
            if(thermometerIterator.pg==null)
            {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0,(int)Utils.convertDpToPx(getContext(),6),0,(int)Utils.convertDpToPx(getContext(),6));
                item.setLayoutParams(params);
            }

            // find info text views...
            TextView name = item.findViewById(R.id.itemThermoName);
            TextView unit = item.findViewById(R.id.itemThermoUnit);
            TextView time = (TextView) item.findViewById(R.id.itemThermoTime);
            TextView temperature = (TextView) item.findViewById(R.id.itemThermoValue);
            ImageView burning = (ImageView) item.findViewById(R.id.imgBurning);


            // Added for every thermometer, in both branches, so these list indices stay aligned
            // with the thermometer list.
            listItemThermoTime.add(time);
            listItemThermoValue.add(temperature);
            listImgBurning.add(burning);



            // superThermometer ( with control pg )
            if ((thermometerIterator != null && thermometerIterator.pg != null))
            {
                isPgThermometer = true;
                textPgThermometers.setVisibility(View.VISIBLE);


                // set name...
                name.setText(String.valueOf(thermometerIterator.title));

                // set click listener...
                item.setOnClickListener(clickListener);
                // set tag to open correct thermometer...
                // segment with correct name will be created...
                item.setTag(thermometerIterator.id);
                // set time and temperature...
                // set value...
                time.setText(TextHelper.formatTime(thermometerIterator.last_updated * 1000L, timeOffset));




                // Only the first control is read; if its extended properties are missing, the unit
                // text keeps its layout default here.
                if (thermometerIterator.controls != null && thermometerIterator.controls.get(0) != null && thermometerIterator.controls.get(0).extended_properties != null) {
                    unit.setText(String.valueOf(thermometerIterator.controls.get(0).extended_properties.units));
                }

                // show flame if status is on
                if(thermometerIterator.pg.isValid() && "on".equals(thermometerIterator.pg.realmGet$status()))
                {
                    burning.setVisibility(View.VISIBLE);
                }
                else
                {
                    burning.setVisibility(View.INVISIBLE);
                }

                // set name...
                temperature.setText(String.valueOf(thermometerIterator.temperature));

                pgsLayout.addView(item);

                View pgItemLayout = inflater.inflate(R.layout.pg_thermometer, null);


                if (thermometerIterator.controls != null && thermometerIterator.controls.get(0) != null && thermometerIterator.controls.get(0).extended_properties != null) {
                    ((TextView) pgItemLayout.findViewById(R.id.textMinValue)).setText(String.format("%s%s", String.valueOf(thermometerIterator.controls.get(0).extended_properties.min), thermometerIterator.controls.get(0).extended_properties.units));
                    ((TextView) pgItemLayout.findViewById(R.id.textMaxValue)).setText(String.format("%s%s", String.valueOf(thermometerIterator.controls.get(0).extended_properties.max), thermometerIterator.controls.get(0).extended_properties.units));
                }






                // The bar is tagged with the thermometer id so `update` can find it again through
                // `getSeekBarById`.
                final PgThermometerSeekBar bar = (PgThermometerSeekBar) pgItemLayout.findViewById(R.id.bar);
                bar.setSeekBarId(thermometerIterator.id);



                if (thermometerIterator.controls != null && thermometerIterator.controls.get(0) != null) {


                    // A control status other than the enabled value greys the bar to 40% and
                    // blocks input; a null status leaves the bar as inflated.
                    if (thermometerIterator.controls.get(0).status != null) {
                        if (thermometerIterator.controls.get(0).status.equalsIgnoreCase(HeatingUnitDataControlsStatus.ENABLED.toString())) {
                            bar.setEnabled(true);
                            bar.setAlpha(1.0f);
                        } else {
                            bar.setEnabled(false);
                            bar.setAlpha(0.4f);
                        }
                    }

                    if (thermometerIterator.controls.get(0).extended_properties != null) {
                        bar.setStep(thermometerIterator.controls.get(0).extended_properties.step);
                    }

                }

                // Registered in the same order as the rows, but looked up by id, not by index.
                seekbars.add(bar); // pridam do listu

                // The loader carries the same id tag, which `setProgressVisibility` uses to find
                // it.
                FrameLayout progressView =pgItemLayout.findViewById(R.id.waitDialogContainer);
                progressView.setTag(thermometerIterator.id);
                loaders.add(progressView);

                // Without extended properties the bar shows the default units, as the plain rows do.
                final String units = thermometerIterator.controls != null && thermometerIterator.controls.get(0) != null && thermometerIterator.controls.get(0).extended_properties != null ? thermometerIterator.controls.get(0).extended_properties.units : unitsDefault;
                // Each listener captures its own `thermometerIterator`, `bar` and `units`, so
                // every bar converts and labels its own values.
                bar.setThermometerSeekBarListener(new PgThermometerSeekBar.ThermometerSeekBarListener() {

                    @Override
                    public void onProgressChangedByStep(final PgThermometerSeekBar seekBar, final int progress) {

                        float value = temperatureProgress(progress,thermometerIterator);

                        bar.setText(String.valueOf(value)+ units);
                        textTemperature.setText(String.format("%s%s", String.valueOf(value), units));
                    }

                    @Override
                    public void onTouchDownAction(PgThermometerSeekBar seekBar, MotionEvent e) {

                        // A new touch cancels the pending send and the thumb countdown, so only
                        // the value from the last release is sent.
                        timer.cancel();
                        bar.stopThumbCounter();

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                        // Places the hint 60 dp above the bar's layout and horizontally at the
                        // thumb, offset by half the bar height, before fading it in.
                        hintLayout.animate().y(pgItemLayout.getY() - convertDpToPx(60)).x(bar.thumbX + (bar.getHeight() / 2)).setDuration(0).start();
                        hintLayout.setVisibility(View.VISIBLE);
                        hintLayout.bringToFront();
                        hintLayout.animate().alpha(1).setDuration(200).start();

                    }

                    @Override
                    public void onStopTrackingTouch(PgThermometerSeekBar seekBar) {
                        onStopTouch(seekBar, thermometerIterator);
                    }

                    @Override
                    public void onCancel() {

                        // Ends the lock so that later `update` calls refresh the views again.
                        uiLocked = false;
                    }

                    @Override
                    public void onStartUnlocking() {

                        // Blocks `update` from rebuilding or resetting bars while the user is
                        // working a bar.
                        uiLocked = true;
                    }
                });

                // The standard change listener mirrors the custom one: it updates the labels on
                // every progress change and routes release to `onStopTouch`.
                bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                        float value = temperatureProgress(progress,thermometerIterator);

                        bar.setText(String.valueOf(value)+ units);

                        hintLayout.animate().y(pgItemLayout.getY() - convertDpToPx(60)).x(bar.thumbX + (bar.getHeight() / 2)).setDuration(0).start();

                        textTemperature.setText(String.format("%s%s", String.valueOf(value), units));

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                        hintLayout.setVisibility(View.VISIBLE);
                        hintLayout.bringToFront();
                        hintLayout.animate().alpha(1).setDuration(200).start();
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        onStopTouch(bar, thermometerIterator);
                    }
                });


                if (thermometerIterator.controls != null && thermometerIterator.controls.get(0) != null && thermometerIterator.controls.get(0).extended_properties != null) {
                    // The range is divided by step and the result truncated to int. With min 5, max 30 and
                    // step 0.5 the max is 25 / 0.5 = 50 steps.
                    bar.setMax((int)((thermometerIterator.controls.get(0).extended_properties.max - thermometerIterator.controls.get(0).extended_properties.min)/ thermometerIterator.controls.get(0).extended_properties.step));

                    // Current value as a step count, truncated: value 21.5 with min 5 and step 0.5
                    // gives (21.5 - 5) / 0.5 = 33.
                    bar.setProgress((int)((thermometerIterator.controls.get(0).extended_properties.value  -  thermometerIterator.controls.get(0).extended_properties.min)/ thermometerIterator.controls.get(0).extended_properties.step));
                }

                pgsLayout.addView(pgItemLayout);
            } else {
                burning.setVisibility(View.INVISIBLE);
                // set name...
                name.setText(String.valueOf(thermometerIterator.title));
                // set value...
                time.setText(TextHelper.formatTime(thermometerIterator.last_updated * 1000L, timeOffset));


                // Falls back to the default units when the first control or its extended
                // properties are missing.
                if (thermometerIterator.controls != null && thermometerIterator.controls.get(0) != null)
                {
                    if (thermometerIterator.controls.get(0).extended_properties != null)
                        unit.setText(String.valueOf(thermometerIterator.controls.get(0).extended_properties.units));
                    else
                        unit.setText(unitsDefault);
                }else
                    unit.setText(unitsDefault);
                // set value...
                temperature.setText(String.valueOf(thermometerIterator.temperature));


                // set click listener...
                item.setOnClickListener(clickListener);

                // set tag to open correct thermometer...
                // segment with correct name will be created...
                item.setTag(thermometerIterator.id);
                thermometersLayout.addView(item);
                // set visibility of thermometers...

                isDefaultThermometer = true;
            }
            // Has no effect for plain thermometers because no loader is registered under their id.
            setProgressVisibility(thermometerIterator.id, thermometerIterator.status);
        }
        // The plain-thermometer heading appears only when both kinds are present; with no `pg`
        // thermometer the whole seek bar block is hidden.
        if(isPgThermometer && isDefaultThermometer)
        {
             textThermometers.setVisibility(View.VISIBLE);
        }
        else
        {
            if(!isPgThermometer)
            {
                 pgsLayoutRelative.setVisibility(View.GONE);
            }
        }
    }

    /*
    * return unit string
    * */
    private String getUnits() {

        // Reads the units of the last clicked or sent thermometer and returns null when any link
        // in the chain is null.
        try
        {
            return thermometer.controls.get(0).extended_properties.units;
        }
        catch (NullPointerException e)
        {
        }
        return null;
    }

    /**
     * Vrátí název termometru.
     */
    private String getThermometerName(String id) {
        // Falls back to "..." when the list is null or has no thermometer with this id.
        String name = "...";
        if (thermometers != null) {
            for (int i = 0, thermometersSize = thermometers.size(); i < thermometersSize; i++) {
                HUJA100ThermometerThermometers item = thermometers.get(i);
                if (item.id.equals(id)) {
                    name = item.title;
                    break;
                }
            }
        }

        return name;
    }

    /**
     * Always stores the list, then renders only when the view exists and no bar is being worked. A
     * changed thermometer count triggers a full rebuild; otherwise values are refreshed in place.
     */
    public void update(List<HUJA100ThermometerThermometers> thermometers) {

        this.thermometers = thermometers;

        if (thermometers == null || uiLocked || getView()==null) return;

        // With 2 plain rows and 3 seek bar thermometers the layouts hold 2 + 6 / 2 = 5 rows,
        // matching a list of 5.
        int thermometersCount = thermometersLayout.getChildCount() + pgsLayout.getChildCount()/2; // /2 --- protoze PG se sklada z dvou objektu
        if (thermometers.size() != thermometersCount) { // je potřeba vytvořit GUI...
            thermometersLayout.removeAllViews();
            pgsLayout.removeAllViews();
            seekbars.clear();
            loaders.clear();
            // A rebuild already shows the new values, so the in-place refresh is skipped.
            createThermometers();
            return;
        }

        // go through each thermometerDevice...
        for (int i = 0; i < thermometers.size(); i += 1) {

            if(thermometers.get(i)!=null) {

                if (listItemThermoValue != null && listItemThermoValue.size() > i && listItemThermoValue.get(i) != null) {
                    // set new temperature...
                    listItemThermoValue.get(i).setText(String.valueOf(thermometers.get(i).temperature));
                }


                // hledam pro ID
                PgThermometerSeekBar bar = getSeekBarById(thermometers.get(i).id);
                if (bar != null) {
                    if ((thermometers.get(i).controls != null && thermometers.get(i).controls.get(0) != null && thermometers.get(i).controls.get(0).extended_properties != null)) {
                        bar.setProgress((int) ((thermometers.get(i).controls.get(0).extended_properties.value - thermometers.get(i).controls.get(0).extended_properties.min) / thermometers.get(i).controls.get(0).extended_properties.step));
                    }
                }

                //flame
                // show flame if status is on
                if (listImgBurning != null && listImgBurning.size()>0) {
                    // Same rule as at creation: the flame is visible only for a valid `pg` whose
                    // status is "on".
                    if ((thermometers.get(i).pg != null && thermometers.get(i).pg.isValid() && thermometers.get(i).pg.realmGet$status() != null && thermometers.get(i).pg.realmGet$status().equals("on"))) {
                        listImgBurning.get(i).setVisibility(View.VISIBLE);
                    } else {
                        listImgBurning.get(i).setVisibility(View.INVISIBLE);
                    }
                } else {
                    listImgBurning.get(i).setVisibility(View.INVISIBLE);
                }
            }

            // set correct time...
            if (listItemThermoTime != null && listItemThermoTime.size() > 0)
                listItemThermoTime.get(i).setText(TextHelper.formatTime(thermometers.get(i).last_updated * 1000L, timeOffset));

            // show progressbar...
            setProgressVisibility(thermometers.get(i).id, thermometers.get(i).status);

        }
    }

    /**
     * Linear search by id; returns null when the id has no bar or the list is null.
     */
    private PgThermometerSeekBar getSeekBarById(String seekBarId) {

        if( seekbars!=null) {

            for ( int a=0;a<seekbars.size();a++) {

                PgThermometerSeekBar bar =seekbars.get(a);

                if (bar.getSeekBarId().equals(seekBarId)) {

                    return bar;
                }
            }
        }
        return null;
    }


    /**
     * Hides the hint and records the released bar and its thermometer for the timer, then starts
     * both the two-second countdown and the bar's matching thumb animation.
     */
    private void onStopTouch( PgThermometerSeekBar bar, HUJA100ThermometerThermometers thermometer)
    {
        hintLayout.animate().alpha(0).setDuration(200).start();

        // A later release on another bar overwrites these, so only the most recent bar is sent.
        this.bar = bar;
        this.pendingThermometer = thermometer;

        // ZAPISU DO DB
        timer.start();

        bar.startThumbCounter(2000, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Maps a seek bar position to a temperature as (min*10 + progress*step*10) / 10. With the
     * fallback of -10 and 0.5, progress 20 gives (-100 + 100) / 10 = 0.
     */
    private float temperatureProgress( int progress, HUJA100ThermometerThermometers thermometer)
    {
        float value;

        if(thermometer.controls != null && thermometer.controls.get(0)!=null && thermometer.controls.get(0).extended_properties!=null) {
            value = (thermometer.controls.get(0).extended_properties.min*10+ ( progress * (thermometer.controls.get(0).extended_properties.step*10)) ) / 10;
        }
        else
        {
            value = (minValue*10+ ( progress * (step * 10)))/10;
        }
        return value;
    }

    /**
     * Builds the request body, marks the thermometer busy, stores the value locally and hands the
     * JSON to the pager with the thermometer id. On an error while building, it shows a general
     * error toast and sends nothing.
     */
    public void setDevice(String id, float temp)
    {
        JsonObject data = new JsonObject();
        try
        {

            JsonObject device = new JsonObject();
            // The top-level id is the pager's thermometer device id; the argument `id` identifies
            // the single thermometer inside it.
            device.addProperty("id", pager.getTmetersId());

            JsonArray thermometers = new JsonArray();
            JsonObject thermometer = new JsonObject();
            thermometer.addProperty("id", id);

            JsonArray controls = new JsonArray();
            JsonObject control = new JsonObject();
            control.addProperty("id", "control_temperature");
            control.addProperty("value", temp);
            controls.add(control);


            thermometers.add(thermometer);


            thermometer.add("controls", controls);

            device.add("thermometers", thermometers);
            data.add("device", device);

            // The result nests device id, a thermometers array with one entry holding its id and a
            // controls array with "control_temperature" and the value, and the type.
            device.addProperty("type", "ja100-thermometer");
        }
        catch( Exception e)
        {
            e.printStackTrace();
            Toast.makeText(getActivity(), getString(R.string.app_message_error_general), Toast.LENGTH_LONG).show();
            return;
        }


        //ulozim lokalne ( pro UI update)
        thermometer.status="busy";

        // Past the try block, `thermometer` is again the field that the timer set from
        // `pendingThermometer`, so the busy status and loader belong to the sent thermometer.
        setProgressVisibility(thermometer.id, thermometer.status);

        // ZAPISU DO DB
        saveToDb(id, temp, true);


        // The pager receives the serialized JSON together with the id of the thermometer being
        // changed.
        pager.setThermometerDevice(data.toString(), thermometer.id);
    }

    /*
    * zapise nove hodnoty do DB ( pgm slave) a nastavik je jako busy
    * */
    private void saveToDb(String controlId, float newValue, boolean busy)
    {

        // Opens its own Realm instance and closes it at the end of the method.
        Realm realm = Realm.getDefaultInstance();


        RealmResults<ThermometerDevice> tds = realm.where(ThermometerDevice.class).findAll();

        // go through each thermostat...
        for (int i = 0; i < tds.size(); i++) {

            ThermometerDevice device = tds.get(i);

            // Only the device whose id matches the pager's thermometer device id is changed.
            if (device.getId().equals(pager.getTmetersId())) {

                // go through each control...
                boolean zabit = false;
                // Matches the thermometer by id and writes into its first control only.
                for (ThermometerThermometers control : device.realmGet$thermometers()) {

                    if (control.realmGet$id().equals(controlId)) {

                        ThermometerControls tc = control.realmGet$controls().get(0);

                        // The value is written only when extended properties exist, but the busy
                        // flag is set either way when requested, in the same transaction.
                        realm.beginTransaction();
                        if (tc.realmGet$extended_properties() != null) {
                            tc.realmGet$extended_properties().realmSet$value(newValue);
                        }
                        if(busy) {
                            control.realmSet$status("busy");
                        }
                        realm.commitTransaction();

                        zabit = true;
                        break;
                    }
                }
                // Stops the outer device loop once the thermometer has been updated, since the
                // flag marks that the work is done.
                if(zabit)
                {
                    break;
                }
            }
        }
        realm.close();

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The hosting activity must implement `DeviceInterface`; it supplies the device used for
        // the graph segment and intent.
        deviceInterface = (DeviceInterface) getActivity();
    }

    private int convertDpToPx(int dp) {
        // Converts density-independent pixels to whole pixels, truncating the result; used for the
        // 60 dp hint offset.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }



    /**
     * Shows the progress indicator of the thermometer while its status is busy.
     */
    private void setProgressVisibility(String id, String status) {
        FrameLayout progressView = getProgressViewByID(id);
        if (progressView == null)
            return;
        if ((status != null && status.equals("busy"))) {
            progressView.setVisibility(View.VISIBLE);
        } else {
            progressView.setVisibility(View.GONE);
        }
    }

    /**
     * Vrátí view kolečka dle id.
     */
    private FrameLayout getProgressViewByID(String id) {
        // Matches loaders by the thermometer id stored as their tag and returns null when none
        // matches.
        for (FrameLayout item : loaders) {
            if (item.getTag().equals(id)) {
                return item;
            }
        }
        return null;
    }

    public void setPager(Ja100ThermostatPagerFragment pagerMainDetailFragment) {

        // Gives access to the segments list, the thermometer device id and the sending of new
        // settings.
        pager = pagerMainDetailFragment;
    }
}
