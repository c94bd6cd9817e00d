/*
 * Builds the right-drawer panel for choosing a comparison for the current graph: either a fixed
 * options list (turn comparing off, or compare with another date) or a list of other segments of
 * the same device. The host activity must be a GraphActivity that also implements
 * OnDrawerChangeState, because every lookup casts to the first and every action goes to the
 * second. The device list is built once in onCreateView, and the `segments` array is kept in the
 * same order as its rows so that a clicked position can be turned back into a Segment. Each pick
 * opens a date picker seeded from the chart's visible centre, and the chosen date (at noon) is
 * passed back to the activity together with the picked segment, if any.
 */
package cz.talsazo.myjablotron.fragments.graph;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cz.talsazo.myjablotron.activity.GraphActivity;
import cz.talsazo.myjablotron.common.Application;
import cz.talsazo.myjablotron.common.OnDrawerChangeState;
import cz.talsazo.myjablotron.model.Segment;
import cz.talsazo.myjablotron.provider.SegmentMeta;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import lecho.lib.hellocharts.view.ComboLineColumnChartView;

import net.jablonet.mobile.R;

public class GraphCompareFragment extends Fragment implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    private Activity activity;
    /**
     * Set in onAttach by casting the activity, so attaching to a host that does not implement
     * OnDrawerChangeState throws ClassCastException there.
     */
    private OnDrawerChangeState mOnDrawerChangeState;

    private TextView textOtherDevices;
    private ListView listDevices;
    /**
     * Holds the segments of the device list, index for index with its rows, so that
     * mDatesetDeviceListener can resolve the position stored in the picker's tag.
     */
    private Segment[] segments;
    /**
     * Starts as the current time in epoch milliseconds and is replaced in onAttach when a chart is
     * found; both date pickers read it back as milliseconds to choose the day they open on.
     */
    private float dateForPicker = new Date().getTime();

    public static GraphCompareFragment newInstance() {
        return new GraphCompareFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;

        // The chart is looked up in the activity's layout; when it is present, the picker starts
        // on the day at the centre of the visible viewport instead of today.
        ComboLineColumnChartView chart = (ComboLineColumnChartView) activity.findViewById(R.id.chart);
        if (chart != null)
            dateForPicker = chart.getCurrentViewport().centerX();

        mOnDrawerChangeState = (OnDrawerChangeState) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_graph_compare, container, false);

        textOtherDevices = (TextView) rootView.findViewById(R.id.textOtherDevices);
        listDevices = (ListView) rootView.findViewById(R.id.listDevices);

        setupListeners(rootView);

        return rootView;
    }

    /**
     * Positions 0 and 1 of this list are the ones that itemClickListener switches on, so the order
     * of these two strings must stay in step with that switch.
     */
    private void setupOptionsListView(ListView listView) {
        List<String> strings = new ArrayList<String>();
        strings.add(activity.getString(R.string.devices_detail_chart_comparing_off));
        strings.add(activity.getString(R.string.devices_detail_chart_compare_with_another_term));

        listView.setAdapter(new OptionsAdapter(strings, getContext()));
        // Casting to RelativeLayout.LayoutParams requires the list's parent in the layout to be a
        // RelativeLayout; WRAP_CONTENT sizes the list to its rows.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) listView.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        listView.setLayoutParams(layoutParams);
    }

    /**
     * Fills the device list with segments of the same type on the same device, taken from the
     * content provider plus the activity's additional segments, minus the graphed segment itself
     * and any with a different hrvPeripheryType.
     */
    private void setupDevicesListView(ListView listView) {
        String segmentTypeString = ((GraphActivity) activity).GetSegmentTypeString(((GraphActivity) activity).getSegment().type);
        List<Segment> segmentsAdditional = ((GraphActivity) activity).getSegmentsAdditional();

        List<Segment> segmentList = new ArrayList<Segment>();

        ContentResolver resolver = Application.getResolver();
        // The selection matches rows on the segment type string and on the device's server id,
        // both passed as bound arguments.
        Cursor cursor = resolver.query(
                SegmentMeta.CONTENT_URI,
                null,
                "segmentType=? AND deviceId=?",
                new String[]{segmentTypeString, String.valueOf(((GraphActivity) activity).getDevice().serverId)},
                null);

        // Sized from the cursor's row count only as a first container; it is replaced by the
        // toArray call after filtering.
        segments = new Segment[cursor.getCount()];

        int i = 0;

        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            Segment obj = SegmentMeta.make(cursor);
            // Rows whose serverId equals the graphed segment's id are dropped here, before the
            // exact-match pass below.
            if (obj.serverId.equals(String.valueOf(((GraphActivity) activity).getSegment().serverId)))
                continue;
            segments[i] = obj;
            // The list receives a second object built from the same row, not the one placed in
            // `segments`.
            segmentList.add(SegmentMeta.make(cursor));
            i++;
        }

        // The additional segments bypass the first check, so they are filtered only by the loop
        // below.
        segmentList.addAll(segmentsAdditional);

        // Odebrani vlastniho grafu
        for (int j = segmentList.size() - 1; j >= 0; j--) {
            Segment s = segmentList.get(j);

            if (s.serverId.equals(((GraphActivity) activity).getSegment().serverId))
                segmentList.remove(s);
            else if (s.hrvPeripheryType != ((GraphActivity) activity).getSegment().hrvPeripheryType)
                segmentList.remove(s);
        }

        // If the filtered list fits in the existing array, toArray copies into it and sets the
        // slot after the last element to null; otherwise it returns a new array. Either way,
        // indexes 0..size-1 follow the list's order, which is the adapter's row order.
        segments = segmentList.toArray(segments);

        // With nothing left to compare against, both the heading and the list are hidden;
        // INVISIBLE keeps the space they take in the layout.
        if (segmentList.size() == 0) {
            textOtherDevices.setVisibility(View.INVISIBLE);
            listDevices.setVisibility(View.INVISIBLE);
        } else {
            listDevices.setVisibility(View.VISIBLE);
            textOtherDevices.setVisibility(View.VISIBLE);

            listView.setAdapter(new GraphOptionsAdapter(segmentList, activity, 1));
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) listView.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            listView.setLayoutParams(layoutParams);
        }

        cursor.close();
    }

    /**
     * Runs from onCreateView after listDevices and textOtherDevices are assigned, which
     * setupDevicesListView needs for its visibility changes.
     */
    private void setupListeners(View rootView) {
        ListView listOptions = (ListView) rootView.findViewById(R.id.listOptions);
        listOptions.setOnItemClickListener(itemClickListener);
        setupOptionsListView(listOptions);

        listDevices.setOnItemClickListener(itemClickListener);
        setupDevicesListView(listDevices);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if (!b) return;
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * One listener serves both lists and tells them apart by the id of the AdapterView that was
     * clicked.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            switch (parent.getId()) {
                default:
                    break;
                case R.id.listOptions:
                    switch (position) {
                        case 0:
                            // Zpet
                            mOnDrawerChangeState.DisableCompareMode();
                            break;
                        case 1:
                            // "Compare with another term": the picker opens on the day of
                            // dateForPicker, and mDatesetListener reports the picked date.
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTimeInMillis((long) dateForPicker);

                            DatePickerDialog dateDialog = new DatePickerDialog(activity, mDatesetListener,
                                    calendar.get(Calendar.YEAR),
                                    calendar.get(Calendar.MONTH),
                                    calendar.get(Calendar.DAY_OF_MONTH));
                            // Limits the picker to today or earlier.
                            dateDialog.getDatePicker().setMaxDate(new Date().getTime());
                            dateDialog.show();
                            break;
                    }
                    break;
                case R.id.listDevices:

                    // Device row: the same picker, but the result goes to mDatesetDeviceListener,
                    // which also needs the clicked row.
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis((long) dateForPicker);

                    DatePickerDialog dateDialog = new DatePickerDialog(activity, mDatesetDeviceListener,
                            calendar.get(Calendar.YEAR),
                            calendar.get(Calendar.MONTH),
                            calendar.get(Calendar.DAY_OF_MONTH));

                    DatePicker datePicker = dateDialog.getDatePicker();
                    datePicker.setMaxDate(new Date().getTime());
                    // The row position rides on the DatePicker as its tag, because onDateSet only
                    // receives the picker.
                    datePicker.setTag(position);
                    dateDialog.show();

                    break;
            }
            // Reached after every click, whichever list or row it came from, so the drawer closes
            // even while the date dialog is showing.
            mOnDrawerChangeState.disableRightDrawer();
        }
    };

    /**
     * Swaps the round button background while it is pressed and restores it on ACTION_UP;
     * returning false lets the click still be handled.
     */
    private View.OnTouchListener btnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    v.setBackgroundResource(R.drawable.icon_bg_circle_active_1080);
                    v.invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    v.setBackgroundResource(R.drawable.icon_bg_circle_1080);
                    v.invalidate();
                    break;
            }

            return false;
        }
    };

    /**
     * Maps each zoom button id to a GraphZoomMode; an unmatched id changes nothing but still
     * closes the drawer.
     */
    private View.OnClickListener btnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnDay:
                    mOnDrawerChangeState.changeGraphZoomMode(GraphFragment.GraphZoomMode.DAY);
                    break;
                case R.id.btnWeek:
                    mOnDrawerChangeState.changeGraphZoomMode(GraphFragment.GraphZoomMode.WEEK);
                    break;
                case R.id.btnMonth:
                    mOnDrawerChangeState.changeGraphZoomMode(GraphFragment.GraphZoomMode.MONTH);
                    break;
                case R.id.btnYear:
                    mOnDrawerChangeState.changeGraphZoomMode(GraphFragment.GraphZoomMode.YEAR);
                    break;
            }
            mOnDrawerChangeState.disableRightDrawer();
        }
    };

    /**
     * The picked date is set to 12:00:00 in the default time zone and passed as epoch milliseconds
     * as the comparison time.
     */
    private DatePickerDialog.OnDateSetListener mDatesetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {

            Calendar cal = Calendar.getInstance();
            cal.set(view.getYear(), view.getMonth(), view.getDayOfMonth(), 12, 0, 0);

            mOnDrawerChangeState.ChangeTimeCompare(cal.getTimeInMillis());
        }
    };

    /**
     * Looks up the segment by the position stored in the tag and passes it with the noon time of
     * the picked date; the tag must be an Integer, since it is unboxed by the cast.
     */
    private DatePickerDialog.OnDateSetListener mDatesetDeviceListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            Calendar cal = Calendar.getInstance();
            cal.set(view.getYear(), view.getMonth(), view.getDayOfMonth(), 12, 0, 0);

            mOnDrawerChangeState.ChangeDeviceCompare(segments[(int) view.getTag()], cal.getTimeInMillis());
        }
    };

    /**
     * Shows the two option rows with a check on the one that matches the activity's current
     * compare state.
     */
    private class OptionsAdapter extends BaseAdapter {
        private List<String> listStrings;
        private Context context;

        public OptionsAdapter(List<String> listStrings, Context context) {
            this.listStrings = listStrings;
            this.context = context;
        }

        @Override
        public int getCount() {
            return listStrings.size();
        }

        @Override
        public String getItem(int position) {
            return listStrings.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A layout is inflated only when no recycled view is passed in; a recycled view is
            // returned as it is.
            if (convertView == null) {
                LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                switch (position) {
                    default:
                        break;
                    case 0:
                        // "Comparing off" is checked when the activity has no compare segment.
                        if (((GraphActivity) context).getSegmentCompare() == null)
                            convertView = vi.inflate(R.layout.simple_list_view_checked, null);
                        else
                            convertView = vi.inflate(R.layout.simple_list_view, null);
                        break;
                    case 1:
                        // "Another term" is checked only when a compare segment exists and equals
                        // the graphed segment, that is, when the comparison is the same segment at
                        // another date.
                        if (((GraphActivity) context).getSegmentCompare() == null ||
                                !((GraphActivity) context).getSegment().equals(((GraphActivity) context).getSegmentCompare()))
                            convertView = vi.inflate(R.layout.simple_list_view, null);
                        else
                            convertView = vi.inflate(R.layout.simple_list_view_checked, null);
                        break;
                }

                TextView textView = (TextView) convertView.findViewById(R.id.text1);
                textView.setText(listStrings.get(position));
            }

            return convertView;
        }
    }
}
