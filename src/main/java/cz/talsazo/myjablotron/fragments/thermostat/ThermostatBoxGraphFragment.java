/*
 * Draws a 21-column hourly graph of a room's heating program, from ten hours before to ten hours
 * after now, and keeps it fresh. onCreateView opens Realm, draws from the stats cached at this
 * room's position if any, and starts the update loop, fetching at once only when nothing was
 * cached. Each run posts a getDeviceStats.json request; its response or error schedules the next
 * run at the following quarter hour, and a parsed response is stored in Realm at the room's
 * position and redrawn. onPause stops the loop and onResume restarts it, while a time-tick
 * receiver keeps the clock label current.
 */
package cz.talsazo.myjablotron.fragments.thermostat;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import cz.talsazo.myjablotron.common.Utils;
import cz.talsazo.myjablotron.model.heatingUnits.adapter.HeatingUnitTP207StatsFactory;
import cz.talsazo.myjablotron.model.heatingUnits.stats.HeatingUnitStats;
import cz.talsazo.myjablotron.model.heatingUnits.stats.HeatingUnitStatsDataString;
import cz.talsazo.myjablotron.model.heatingUnits.stats.tp207.HeatingUnitTP207Stats;
import cz.dalmenia.core.comm.api.Request;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.Calendar;
import java.util.Date;

import net.jablonet.mobile.R;

import org.json.JSONObject;

public class ThermostatBoxGraphFragment extends Fragment {
    /**
     * Keys for the arguments bundle written by newInstance and read back in onAttach.
     */
    private static String ID = "cz.talsazo.myjablotron.fragments.thermostat.ThermostatBoxGraphFragment.Id";
    private static String ROOM_POSITON = "cz.talsazo.myjablotron.fragments.thermostat.ThermostatBoxGraphFragment.RoomPosition";

    /**
     * Display density, set in onCreate and used by setupBoxGraph to turn the 15.5 dp box size into
     * pixels; being static, the most recently created instance sets it for all.
     */
    private static float scale;
    private RelativeLayout graphLayout;
    /**
     * Handler and runnable are both null while the loop is stopped; onResume uses a null handler
     * as the signal to restart.
     */
    private Handler handlerUpdateStats;
    private Runnable runnableUpdateStats;
    private Realm realm;
    private BroadcastReceiver timeBroadcastReceiver;
    private TextView textTime;
    private ThermostatInterface thermostatInterface;
    private String roomId;
    /**
     * Index into the Realm HeatingUnitStats results, used both to read this room's cached stats
     * and to store new ones.
     */
    private int roomPosition;


    /**
     * Id and position go into the arguments so they survive fragment recreation; onAttach reads
     * them back.
     */
    public static ThermostatBoxGraphFragment newInstance(String id, int position){
        ThermostatBoxGraphFragment fragment = new ThermostatBoxGraphFragment();
        Bundle args = new Bundle();
        args.putString(ID, id);
        args.putInt(ROOM_POSITON, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before setupBoxGraph runs; onCreate precedes onCreateView, where the first
        // drawing from cache happens.
        scale = getResources().getDisplayMetrics().density;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_thermostat_box_graph, container, false);
        graphLayout = (RelativeLayout) view.findViewById(R.id.planGraphLayout);

        setupBoxGraphTimeLabels(view);
        // Realm must be open before graphFromCache queries it; it is closed again in
        // onDestroyView.
        realm = Realm.getDefaultInstance();
        // When a cached graph was drawn, now is false, so the first fetch waits for the next
        // quarter hour; with no cache the fetch runs at once.
        backgroundUpdateStart(!graphFromCache());

        timeBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // ACTION_TIME_TICK arrives once a minute; the label is rewritten as zero-padded
                // HH:mm, e.g. 9:05 gives "09:05".
                if(intent.getAction().compareTo(Intent.ACTION_TIME_TICK) == 0){
                    Calendar calendar = Calendar.getInstance();
                    textTime.setText(String.format("%s:%s", String.format("%02d", calendar.get(Calendar.HOUR_OF_DAY)), String.format("%02d", calendar.get(Calendar.MINUTE))));
                }
            }
        };
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered on every onStart. onStop unregisters it, and its try/catch absorbs the
        // exception if it is not registered.
        getActivity().registerReceiver(timeBroadcastReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        roomId = getArguments().getString(ID);
        roomPosition = getArguments().getInt(ROOM_POSITON);
        // If the cast fails, thermostatInterface stays null; the dismiss calls further down check
        // for that.
        try {
            thermostatInterface = (ThermostatInterface) context;
        } catch (ClassCastException e) {
            Log.e("onAttach", "The activity does not implement the ThermostatInterface!!!!!");
        }
    }

    @Override
    public void onDetach() {
        thermostatInterface = null;
        super.onDetach();
    }

    /**
     * Six axis labels sit four hours apart, at the hour minus 10, 6 and 2 and plus 2, 6 and 10,
     * wrapped by checkHour; at 14:xx they read 04, 08, 12, 16, 20 and 00. They are set once per
     * view creation, so they do not move as hours pass.
     */
    @SuppressLint({"DefaultLocale", "SetTextI18n"})
    private void setupBoxGraphTimeLabels(View view){
        Calendar calendarNow = Calendar.getInstance();

        int hour = calendarNow.get(Calendar.HOUR_OF_DAY);
        ((TextView) view.findViewById(R.id.textHour1)).setText(String.format("%02d", checkHour(hour - 10)) + ":00");
        ((TextView) view.findViewById(R.id.textHour2)).setText(String.format("%02d", checkHour(hour - 6)) + ":00");
        ((TextView) view.findViewById(R.id.textHour3)).setText(String.format("%02d", checkHour(hour - 2)) + ":00");
        ((TextView) view.findViewById(R.id.textHour4)).setText(String.format("%02d", checkHour(hour + 2)) + ":00");
        ((TextView) view.findViewById(R.id.textHour5)).setText(String.format("%02d", checkHour(hour + 6)) + ":00");
        ((TextView) view.findViewById(R.id.textHour6)).setText(String.format("%02d", checkHour(hour + 10)) + ":00");

        textTime = (TextView) view.findViewById(R.id.textActualTime);
        textTime.setText(String.format("%s:%s", String.format("%02d", calendarNow.get(Calendar.HOUR_OF_DAY)), String.format("%02d", calendarNow.get(Calendar.MINUTE))));
    }

    /**
     * The first series' timestamps are seconds, turned into milliseconds and compared with time by
     * year, month, day and hour in the default time zone; the value at the first matching index is
     * returned. Returns null with no series, no data or no matching hour.
     */
    private String getProgramForTime(HeatingUnitTP207Stats stats, Calendar time){

        if(stats.data.size() == 0 || stats.data.get(0).data == null){
            return null;
        }

        HeatingUnitStatsDataString data = (HeatingUnitStatsDataString) stats.data.get(0).data;
        for(int i = 0, length = data.realmGet$timestamps().size(); i < length; i++){
            long h = data.realmGet$timestamps().get(i).value() * 1000;
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(h);
            if(time.get(Calendar.YEAR) == cal.get(Calendar.YEAR)
                    && time.get(Calendar.MONTH) == cal.get(Calendar.MONTH)
                    && time.get(Calendar.DAY_OF_MONTH) == cal.get(Calendar.DAY_OF_MONTH)
                    && time.get(Calendar.HOUR_OF_DAY) == cal.get(Calendar.HOUR_OF_DAY)){
                return data.realmGet$values().get(i).get();
            }
        }

        return null;
    }

    /**
     * Column i stands for now minus 10 plus i hours, so column 10 is the current hour. Clearing
     * first means a null stats leaves the graph empty.
     */
    public void setupBoxGraph(HeatingUnitTP207Stats stats){
        graphLayout.removeAllViews();

        if(stats == null){
            return;
        }

        for(int i = 0; i < 21; i++){
            Calendar cal  = Calendar.getInstance();
            cal.setTime(new Date(Utils.getCurrentTime()));
            cal.add(Calendar.HOUR, -10 + i);
            String program = getProgramForTime(stats, cal);
            // Hours without a program keep three boxes in the first, almost transparent colour;
            // otherwise COMFORT draws 2 boxes, EXTRACOMFORT 3 and any other name 1, matched
            // case-insensitively.
            int boxesCount = 3;
            int colorBox = Color.parseColor("#10999999");
            if(program != null){
                int colorBoxType = Color.parseColor("#FF999999");
                switch (program.toUpperCase()){
                    case "COMFORT":
                        boxesCount = 2;
                        colorBoxType = Color.parseColor("#FFdfa046");
                        break;
                    case "EXTRACOMFORT":
                        boxesCount = 3;
                        colorBoxType = Color.parseColor("#FFbe4f31");
                        break;
                    default:
                        boxesCount = 1;
                        colorBoxType = Color.parseColor("#FF999999");
                        break;
                }
                colorBox = colorBoxType;
            }

            for(int j = 0; j < boxesCount; j++){
                View view = new View(getActivity());

                // The cast requires graph_box to be a layer list holding a boxshape layer, whose
                // fill is recoloured for each box.
                LayerDrawable layerDrawable = (LayerDrawable) ContextCompat.getDrawable(getActivity(), R.drawable.graph_box);
                GradientDrawable gradientDrawable = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.boxshape);
                gradientDrawable.setColor(colorBox);
                view.setBackground(layerDrawable);

                // Boxes are 15.5 dp squares placed by margins: left is i boxes, top is 3 - j
                // boxes, so they stack upward from the bottom row. At density 2 a box is 31 px,
                // and box j = 0 of column 4 sits at left 124 px, top 93 px.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)(15.5*scale), (int)(15.5*scale));
                params.setMargins((int)(i*(15.5*scale)), (int)((3-j)*(15.5*scale)), 0 , 0);
                view.setLayoutParams(params);

                graphLayout.addView(view);
            }
        }
    }

    /**
     * The body asks for 21 hourly buckets in a window from 11 hours before to 10 hours after now,
     * in epoch seconds, for this device and room from the schedule source. At now = 1,000,000,000
     * ms, from is 960,400 and to is 1,036,000; all values are sent as strings.
     */
    private String prepareJsonRequestGetDeviceStats(){
        Gson gson = new Gson();
        JsonObject jsonObject = new JsonObject();

        try{

            JsonObject filter = new JsonObject();
            filter.addProperty("granularity", "hours");
            filter.addProperty("count", "21");
            filter.addProperty("from", String.valueOf((Utils.getCurrentTime() - (60 * 60 * 1000 * 11)) / 1000));
            filter.addProperty("to", String.valueOf((Utils.getCurrentTime() + (60 * 60 * 1000 * 10)) / 1000));

            jsonObject.add("filter", filter);

            JsonObject data = new JsonObject();
            data.addProperty("device_id", thermostatInterface.getDevice().serverId);
            data.addProperty("device_type", thermostatInterface.getDevice().type.toString());
            data.addProperty("room_id", roomId);
            data.addProperty("source", "schedule");
            data.addProperty("reference_id", "42");

            JsonArray jsonArray = new JsonArray();
            jsonArray.add(data);

            jsonObject.add("data", jsonArray);

        }catch (Exception e){
            e.printStackTrace();
        }

        return gson.toJson(jsonObject);
    }

    private void initializeDataStats(){
        String jsonData = prepareJsonRequestGetDeviceStats();

        Request.INSTANCE.makeRequest("getDeviceStats.json", jsonData, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Responses arriving after the fragment has left the resumed state are dropped
                // without scheduling; onResume starts a fresh loop.
                if(!isResumed()){
                    return;
                }

                Log.i("onResponse", response.toString());
                // The next refresh is scheduled whether or not the response parses.
                nextRunStats(false);

                HeatingUnitStats heatingUnitStats = HeatingUnitTP207StatsFactory.parseStatsJSON(response);
                // A response that fails to parse leaves cache and graph unchanged and does not
                // call dismissWaitFragment.
                if(heatingUnitStats != null){
                    realm.beginTransaction();
                    // The stored list is indexed by room position in graphFromCache, so an entry
                    // already at this room's position takes the new stats in place of a new copy.
                    // The graph here is drawn from the entry just stored.
                    RealmResults r = realm.where(HeatingUnitStats.class).findAll();
                    HeatingUnitStats hus;
                    if(r.size() > roomPosition){
                        hus = (HeatingUnitStats) r.get(roomPosition);
                        hus.realmSet$filter(heatingUnitStats.realmGet$filter());
                        hus.realmSet$data(heatingUnitStats.realmGet$data());
                        hus.realmSet$server_id(heatingUnitStats.realmGet$server_id());
                        hus.realmSet$client_id(heatingUnitStats.realmGet$client_id());
                        hus.realmSet$status(heatingUnitStats.realmGet$status());
                        hus.realmSet$checksum(heatingUnitStats.realmGet$checksum());
                    }else{
                        hus = realm.copyToRealm(heatingUnitStats);
                    }
                    realm.commitTransaction();

                    HeatingUnitTP207Stats stats = HeatingUnitTP207StatsFactory.getHeatingUnitTP207Stats(hus);
                    setupBoxGraph(stats);

                    // Dismissal is posted 100 ms later; the fragment may be detached by then,
                    // hence the null check.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (thermostatInterface != null) {
                                thermostatInterface.dismissWaitFragment();
                            }
                        }
                    }, 100);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("onErrorResponse", error.toString());
                // An error schedules the next run as well.
                if(!isResumed()){
                    return;
                }
                nextRunStats(false);
                if(thermostatInterface == null){
                    return;
                }
                thermostatInterface.dismissWaitFragment();
            }
        }, new DefaultRetryPolicy(Request.INSTANCE.getTimeoutInt(), 0, 1.0f));

    }

    /**
     * Creates a fresh handler and runnable and posts the first run, at once or at the next quarter
     * hour. The runnable checks the handler field when it fires, so a run that slips past
     * backgroundUpdateStop does nothing.
     */
    public void backgroundUpdateStart(boolean now){
        handlerUpdateStats = new Handler();
        runnableUpdateStats = new Runnable() {
            @Override
            public void run() {
                if(handlerUpdateStats != null) {
                    initializeDataStats();
                }
            }
        };

        nextRunStats(now);
    }

    /**
     * Removes any pending run and nulls both fields, which also turns nextRunStats into a no-op
     * until the next start.
     */
    public void backgroundUpdateStop(){
        if(handlerUpdateStats != null && runnableUpdateStats != null){
            handlerUpdateStats.removeCallbacks(runnableUpdateStats);
        }

        handlerUpdateStats = null;
        runnableUpdateStats = null;
    }

    /**
     * Delay to the next quarter hour: seconds are zeroed and the minute rounded up to a multiple
     * of 15. At 10:07:42 the target is 10:15:00, about 7 min 18 s away; at 10:15:30 the minute is
     * already a multiple, so the target is 10:30:00.
     */
    private void nextRunStats(boolean now){
        Calendar date = Calendar.getInstance();
        date.set(Calendar.SECOND, 0);
        date.set(Calendar.MILLISECOND, 0);
        date.add(Calendar.MINUTE, 15 - (date.get(Calendar.MINUTE) % 15));
        long moveForward = date.getTimeInMillis() - System.currentTimeMillis();

        if(handlerUpdateStats != null) {
            handlerUpdateStats.postDelayed(runnableUpdateStats, now ? 0 : moveForward);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // onResume restarts updates when they were stopped here.
        backgroundUpdateStop();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops updates here too, then unregisters the receiver registered in onStart.
        backgroundUpdateStop();
        if(timeBroadcastReceiver != null){
            try{
                getActivity().unregisterReceiver(timeBroadcastReceiver);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns false without drawing when the cache has no entry at roomPosition.
     */
    private boolean graphFromCache(){
        RealmResults r = realm.where(HeatingUnitStats.class).findAll();
        if(r.size() > 0 && r.size() > roomPosition){
            setupBoxGraph(HeatingUnitTP207StatsFactory.getHeatingUnitTP207Stats((HeatingUnitStats) r.get(roomPosition)));
            return true;
        }

        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // After onCreateView the loop is already running, so only a resume following onPause
        // restarts it, with an immediate fetch.
        if(handlerUpdateStats == null){
            backgroundUpdateStart(true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(realm != null){
            // Realm is opened per view in onCreateView, so it is closed with the view.
            realm.close();
        }
    }

    /**
     * Wraps one day in either direction: -3 gives 21 and 27 gives 3. The label inputs span -10 to
     * 33, inside that range.
     */
    private int checkHour(int hour){
        return hour < 0 ? 24 + hour : hour >= 24? hour - 24 : hour;
    }

}
