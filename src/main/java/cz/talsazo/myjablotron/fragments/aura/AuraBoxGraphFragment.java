/*
 * Draws a 21-hour strip of heating-schedule cells around the current hour, with hour labels and a
 * live HH:mm clock. newInstance puts the ScheduleSummary into the arguments, and onAttach reads it
 * back. onCreateView then draws it with setupBoxGraph, which finds each hour's mode through
 * getProgramForTime. The display density is kept in a static field in onCreate and sets the size
 * of each cell. A time-tick receiver updates the clock between onStart and onStop, and a Handler
 * timer starts with the view and is stopped in onPause and onStop.
 */
package cz.talsazo.myjablotron.fragments.aura;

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
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cz.talsazo.myjablotron.fragments.JAFragment;

import io.swagger.clientAura.model.ScheduleInterval;
import io.swagger.clientAura.model.ScheduleMode;
import io.swagger.clientAura.model.ScheduleSummary;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import net.jablonet.mobile.R;

public class AuraBoxGraphFragment  extends JAFragment {

    /**
     * Created in onCreateView and registered and unregistered by onStart and onStop, so it is null
     * until the first view is made.
     */
    private BroadcastReceiver timeBroadcastReceiver;

    private TextView textTime;

    // ***  dynamic colored heating graph box
    private Handler handlerUpdateStats;
    private Runnable runnableUpdateStats = null;

    private RelativeLayout graphLayout;

    private static String ID = "cz.talsazo.myjablotron.fragments.aura.AuraBoxGraphFragment.Id";
    private static String CIRCUIT_POSITION = "cz.talsazo.myjablotron.fragments.thermostat.ThermostatBoxGraphFragment.RoomPosition";

    /**
     * Read from the arguments in onAttach, which runs before onCreateView draws the graph.
     */
    private ScheduleSummary scheduleSummary;
    /**
     * Display density in pixels per dp, set in onCreate before any cell is sized.
     */
    private static float scale;

    /**
     *
     * @return A new instance of fragment AuraBoxGraphFragment.
     */
    public static AuraBoxGraphFragment newInstance(ScheduleSummary schedule) {
        AuraBoxGraphFragment fragment = new AuraBoxGraphFragment();
        Bundle args = new Bundle();

        // The summary must be Serializable to go into the Bundle; onAttach reads it back under the
        // same key.
        args.putSerializable("scheduleSummary", schedule);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        scale = getResources().getDisplayMetrics().density;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_thermostat_box_graph, container, false);

        graphLayout = (RelativeLayout) fragmentView.findViewById(R.id.planGraphLayout);
        setupBoxGraphTimeLabels(fragmentView);
        setupBoxGraph(scheduleSummary);
        // setup and start updating elements
        backgroundUpdateStart(true);

        timeBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // ACTION_TIME_TICK is broadcast once a minute, so the clock changes on each minute
                // boundary.
                if (intent.getAction().compareTo(Intent.ACTION_TIME_TICK) == 0) {
                    Calendar calendar = Calendar.getInstance();
                    textTime.setText(String.format("%s:%s", String.format("%02d", calendar.get(Calendar.HOUR_OF_DAY)), String.format("%02d", calendar.get(Calendar.MINUTE))));
                }
            }
        };
        // A new receiver is created on every onCreateView, registered in onStart and unregistered
        // in onStop. textTime must be assigned before the first tick.

        return fragmentView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        scheduleSummary = (ScheduleSummary) getArguments().getSerializable("scheduleSummary");
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @SuppressLint({"DefaultLocale", "SetTextI18n"})
    private void setupBoxGraphTimeLabels(View fragmentView) {
        // The six labels sit at -10, -6, -2, +2, +6 and +10 hours from now, with the values
        // wrapped into 0 to 23 by checkHour. For example, at 03:xx the first label reads 17:00 and
        // the last 13:00.
        Calendar calendar = Calendar.getInstance();
        int actualHour = calendar.get(Calendar.HOUR_OF_DAY);
        ((TextView) fragmentView.findViewById(R.id.textHour1)).setText(String.format("%02d", checkHour(actualHour - 10)) + ":00");
        ((TextView) fragmentView.findViewById(R.id.textHour2)).setText(String.format("%02d", checkHour(actualHour - 6)) + ":00");
        ((TextView) fragmentView.findViewById(R.id.textHour3)).setText(String.format("%02d", checkHour(actualHour - 2)) + ":00");
        ((TextView) fragmentView.findViewById(R.id.textHour4)).setText(String.format("%02d", checkHour(actualHour + 2)) + ":00");
        ((TextView) fragmentView.findViewById(R.id.textHour5)).setText(String.format("%02d", checkHour(actualHour + 6)) + ":00");
        ((TextView) fragmentView.findViewById(R.id.textHour6)).setText(String.format("%02d", checkHour(actualHour + 10)) + ":00");

        textTime = (TextView) fragmentView.findViewById(R.id.textActualTime);
        textTime.setText(String.format("%s:%s", String.format("%02d", actualHour), String.format("%02d", calendar.get(Calendar.MINUTE))));
    }

    private List<ScheduleInterval> getFakeIntervals() {
        List<ScheduleInterval> scheduleIntervals = new ArrayList<>();
        ScheduleInterval s1 = new ScheduleInterval();
        s1.setMode(ScheduleMode.COMFORT);
        s1.setStart(6 * 3600);
        s1.setEnd(9 * 3600);
        scheduleIntervals.add(s1);
        ScheduleInterval s2 = new ScheduleInterval();
        s2.setMode(ScheduleMode.COMFORT);
        s2.setStart(12 * 3600);
        s2.setEnd(15 * 3600);
        scheduleIntervals.add(s2);
        ScheduleInterval s3 = new ScheduleInterval();
        s3.setMode(ScheduleMode.COMFORT);
        s3.setStart(18 * 3600);
        s3.setEnd(20 * 3600);
        scheduleIntervals.add(s3);
        ScheduleInterval s4 = new ScheduleInterval();
        s4.setMode(ScheduleMode.COMFORT);
        s4.setStart(21 * 3600);
        s4.setEnd(23 * 3600);
        scheduleIntervals.add(s4);

        return scheduleIntervals;
    }

    /**
     * Returns the mode of the first interval, in the first day set whose day list contains the
     * calendar's weekday, that covers the calendar's hour. If none does, it returns the summary's
     * default mode.
     */
    private ScheduleMode getProgramForTime(ScheduleSummary scheduleSummary, Calendar calendar) {
        for (int ss = 0; ss < scheduleSummary.getWeekScheduleSet().size(); ss++) {
            // The weekday is taken as a lowercase US short name such as "mon", and matched as a
            // substring of the day set's toString text.
            String daysNowAsString = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT ,Locale.US).toLowerCase();
            String daysInScheduleSet = scheduleSummary.getWeekScheduleSet().get(ss).getDays().toString();
            boolean isTotalContained = daysInScheduleSet.contains(daysNowAsString);
            if (isTotalContained) {
               List<ScheduleInterval> intervals = scheduleSummary.getWeekScheduleSet().get(ss).getIntervals();
               for (int i=0; i<intervals.size(); i++) {
                  // Start and end are seconds of the day cut down to whole hours, so the check is
                  // hour-level only. An interval from 6*3600 to 9*3600 covers hours 6, 7 and 8,
                  // and not 9.
                  boolean isStartBefore =  intervals.get(i).getStart() / (60 * 60) <= calendar.get(Calendar.HOUR_OF_DAY);
                  boolean isEndAfter =  intervals.get(i).getEnd() / (60 * 60) > calendar.get(Calendar.HOUR_OF_DAY);
                  if (isStartBefore == true && isEndAfter == true) {
                     return intervals.get(i).getMode();
                  }
               }
            }
        }
        return scheduleSummary.getDefaultMode();
    }

    /**
     * setup heating box graph for the hours around the current time
     */
    public void setupBoxGraph(ScheduleSummary scheduleSummary) {

        // Old cells are cleared first, so calling this again redraws the graph instead of stacking
        // new cells on old ones; a null summary leaves the graph empty.
        graphLayout.removeAllViews();
        if (scheduleSummary == null) {
            return;
        }

        // With hoursBack 10, column 10 is the current hour, and columns 0 and 20 are ten hours
        // before and after it.
        int size = 21;
        int countRowHalfHours = 3; // rows
        int countColumnHalfHours = size; // columns, one per hour
        int hoursBack = 10; // first column shows this many hours before now
        Calendar calendar;

        // full hours each 3 rows
        for (int i = 0; i < countColumnHalfHours; i++) {
            calendar = Calendar.getInstance();
            // The offset can cross midnight, so getProgramForTime sees that column's own weekday.
            calendar.add(Calendar.HOUR, i - hoursBack);
            ScheduleMode program = getProgramForTime(scheduleSummary, calendar);
            int color = Color.parseColor("#FF999999");
            // Cell height shows the mode: COMFORT 3 cells, ECO 2, any other mode 1. A null mode
            // keeps all 3 cells in a nearly transparent grey.
            int heightRow = 3;
            if (program != null) {
                switch(program) {
                    case COMFORT:
                        color = Color.parseColor("#FFbe4f31");
                        break;
                    case ECO:
                        color = Color.parseColor("#FFdfa046");
                        heightRow = heightRow - 1;
                        break;
                    default:
                        color = Color.parseColor("#FF999999");
                        heightRow = heightRow - 2;
                        break;
                }
            } else {
                color = Color.parseColor("#10999999");
            }

            for (int y = 0; y <  heightRow; y++) {
                View view = new View(getActivity());
                // Each cell gets its own drawable from getDrawable before its color is set.
                LayerDrawable progressBg = (LayerDrawable) ContextCompat.getDrawable(getActivity(), R.drawable.graph_box);
                GradientDrawable progressItem = (GradientDrawable) progressBg.findDrawableByLayerId(R.id.boxshape);
                progressItem.setColor(color);
                view.setBackground(progressBg);
                // Each cell is 15.5 dp square. Left margin is column times cell size, and top
                // margin is (3 - y) cells, so row 0 sits lowest and rows stack upward. At scale
                // 2.0 a cell is 31 px, and column 4, row 0 is placed at left 124, top 93.
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams((int) (15.5 * scale), (int) (15.5 * scale));
                param.setMargins((int) (i * (15.5 * scale)), (int) ((countRowHalfHours - y) * (15.5 * scale)), 0, 0);
                view.setLayoutParams(param);
                graphLayout.addView(view);
            }
        }
    }

    /**
     * Setup automatic status updated, start update status handler in particular time interval
     * @param immediately
     */
    public void backgroundUpdateStart(boolean immediately) {

        // A new Handler and Runnable replace any earlier pair; backgroundUpdateStop removes
        // whatever this posts.
        handlerUpdateStats = new Handler();

        runnableUpdateStats = new Runnable() {
            @Override
            public void run() {
            }
        };
        nextRunStats(immediately);
    }

    /**
     * Trigger handler to stop
     */
    public void backgroundUpdateStop() {

        if (handlerUpdateStats != null && runnableUpdateStats != null) {
            handlerUpdateStats.removeCallbacks(runnableUpdateStats);
        }
        // Clearing both fields makes a second call, from onPause then onStop, do nothing, and
        // stops nextRunStats from posting.
        handlerUpdateStats = null;
        runnableUpdateStats = null;
    }

    /**
     * Next schedule trigger
     * @param immediately
     */
    private void nextRunStats(boolean immediately) {
        // Finds the next quarter hour: seconds and milliseconds are cleared, then 15 minus minute
        // mod 15 minutes are added. At 10:07 that adds 8, giving 10:15. At exactly 10:15 it adds
        // 15, giving 10:30.
        Calendar timeOfNextSchedule = Calendar.getInstance();
        timeOfNextSchedule.set(Calendar.SECOND, 0);
        timeOfNextSchedule.set(Calendar.MILLISECOND, 0);
        timeOfNextSchedule.add(Calendar.MINUTE, (15 - timeOfNextSchedule.get(Calendar.MINUTE) % 15));

        // The delay is the time from now to that quarter hour, so it is never negative; with
        // immediately true the delay is 0 instead.
        long differenceBetweenScheduleAndNow = timeOfNextSchedule.getTimeInMillis() - System.currentTimeMillis();

        if (handlerUpdateStats != null) {
            handlerUpdateStats.postDelayed(runnableUpdateStats, immediately ? 0 : differenceBetweenScheduleAndNow);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // stop background updating
        backgroundUpdateStop();
    }
    @Override
    public void onStart() {
        super.onStart();

        // The null check covers an onStart that comes before onCreateView has made the receiver.
        if (timeBroadcastReceiver != null) {
            getActivity().registerReceiver(timeBroadcastReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // stop background updating
        backgroundUpdateStop();

        if (timeBroadcastReceiver != null) {
            // unregisterReceiver throws if the receiver is not registered, so the call is
            // guarded; onStart registers it again.
            try {
                getActivity().unregisterReceiver(timeBroadcastReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Wraps one day either way: -3 becomes 21 and 26 becomes 2. The label offsets of at most 10
     * hours from an hour in 0 to 23 keep inputs between -10 and 33, which one wrap covers.
     */
    private int checkHour(int hour) {
        if (hour < 0) {
            return 24 + hour;
        } else if (hour >= 24) {
            return hour - 24;
        } else {
            return hour;
        }
    }

}
