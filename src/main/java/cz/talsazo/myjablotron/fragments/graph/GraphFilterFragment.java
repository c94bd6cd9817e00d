/*
 * Builds the right-drawer filter panel for the graph: zoom buttons (day, week, month, year), an
 * options list (today, go to a date, compare with, and device settings for electricity graphs), a
 * list of the device's segments, and for electricity a unit list (energy or currency). The host
 * must be a GraphActivity that implements OnDrawerChangeState; every choice is sent to the
 * activity through that interface, and most of them then close the drawer. The `segments` array is
 * kept in the device list's row order so that a clicked position maps straight to a Segment. A
 * picked date goes to the graph as noon GMT on that day.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cz.talsazo.myjablotron.activity.GraphActivity;
import cz.talsazo.myjablotron.common.Application;
import cz.talsazo.myjablotron.common.OnDrawerChangeState;
import cz.talsazo.myjablotron.common.Utils;
import cz.talsazo.myjablotron.model.Segment;
import cz.talsazo.myjablotron.provider.SegmentMeta;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import net.jablonet.mobile.R;

public class GraphFilterFragment extends Fragment implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    private Activity activity;
    private OnDrawerChangeState mOnDrawerChangeState;

    /**
     * Assigned in setupListeners from the inflated layout; itemClickListener tells the lists apart
     * by view id rather than through these fields.
     */
    ListView listDevices;
    ListView listUnits;
    /**
     * Same order as the rows of listDevices; itemClickListener indexes it with the clicked
     * position.
     */
    private Segment[] segments;

    public static GraphFilterFragment newInstance() {
        return new GraphFilterFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;

        mOnDrawerChangeState = (OnDrawerChangeState) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.filter_graph, container, false);

        setupListeners(rootView);

        return rootView;
    }

    /**
     * Row positions 0 to 3 match the cases in itemClickListener, so reordering these strings
     * changes what each row does.
     */
    private void setupOptionsListView(ListView listView) {
        List<String> strings = new ArrayList<String>();
        strings.add(activity.getString(R.string.devices_detail_chart_today));
        strings.add(activity.getString(R.string.devices_detail_chart_go_to_date));
        strings.add(activity.getString(R.string.devices_detail_chart_compare_with));
        // The fourth row, device settings, exists only for electricity graphs, so position 3 can
        // be clicked only then.
        if (((GraphActivity) activity).GetGraphType() == GraphFragment.GraphType.electricity)
            strings.add(activity.getString(R.string.devices_detail_chart_show_settings));

        listView.setAdapter(new OptionsAdapter(strings, activity));
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) listView.getLayoutParams();
        layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        listView.setLayoutParams(layoutParams);
    }

    /**
     * Offers at most two units: the first segment information unit, and then a second unit that
     * differs from it where possible. For units A, A, B the list is A, B, since the second entry
     * repeats the first and the third is taken instead; for A, C it is A, C. Positions 0 and 1 map
     * to kwh and currency conversion in itemClickListener.
     */
    private void setupUnitsListView(ListView listView) {
        List<String> strings = new ArrayList<String>();

        Segment segment = ((GraphActivity) activity).getSegment();

        if (segment.information.length > 0)
            strings.add(segment.information[0].unit);

        if (segment.information.length > 2 && segment.information[0].unit.equals(segment.information[1].unit))
            strings.add(segment.information[2].unit);
        else if (segment.information.length > 1)
            strings.add(segment.information[1].unit);

        listView.setAdapter(new OptionsAdapter(strings, activity));
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) listView.getLayoutParams();
        layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        listView.setLayoutParams(layoutParams);
    }

    /**
     * Unlike the compare panel, this list keeps every segment of the same type on the device,
     * including the one being graphed, followed by the activity's additional segments.
     */
    private void setupDevicesListView(ListView listView) {
        String segmentTypeString = ((GraphActivity) activity).GetSegmentTypeString(((GraphActivity) activity).getSegment().type);
        List<Segment> segmentsAdditional = ((GraphActivity) activity).getSegmentsAdditional();

        List<Segment> segmentList = new ArrayList<Segment>();

        ContentResolver resolver = Application.getResolver();
        Cursor cursor = resolver.query(
                SegmentMeta.CONTENT_URI,
                null,
                "segmentType=? AND deviceId=?",
                new String[]{segmentTypeString, String.valueOf(((GraphActivity) activity).getDevice().serverId)},
                null);

        // With a null cursor the array is never allocated here and only the additional segments
        // are listed.
        if (cursor != null) {
            // Sized for the database rows plus the additional segments, which is exactly the final
            // list size when the cursor is read.
            segments = new Segment[cursor.getCount() + segmentsAdditional.size()];

            int i = 0;

            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                segments[i] = SegmentMeta.make(cursor);
                segmentList.add(SegmentMeta.make(cursor));
                i++;
            }
            cursor.close();
        }

        segmentList.addAll(segmentsAdditional);

        // When the array already has the list's length, toArray copies into it in place,
        // overwriting the objects stored by the loop with the list's own objects in row order;
        // otherwise it returns a new array.
        segments = segmentList.toArray(segments);

        // Mode 0 here, where the compare panel passes 1; the adapter itself is defined elsewhere.
        listView.setAdapter(new GraphOptionsAdapter(segmentList, activity, 0));
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) listView.getLayoutParams();
        layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        listView.setLayoutParams(layoutParams);
    }

    /**
     * All zoom buttons share btnListener, and the options, device and unit lists share
     * itemClickListener.
     */
    private void setupListeners(View rootView) {
        ImageButton btnDay = (ImageButton) rootView.findViewById(R.id.btnDay);
        btnDay.setOnClickListener(btnListener);

        ImageButton btnWeek = (ImageButton) rootView.findViewById(R.id.btnWeek);
        btnWeek.setOnClickListener(btnListener);

        ImageButton btnMonth = (ImageButton) rootView.findViewById(R.id.btnMonth);
        btnMonth.setOnClickListener(btnListener);

        ImageButton btnYear = (ImageButton) rootView.findViewById(R.id.btnYear);
        btnYear.setOnClickListener(btnListener);

        ListView listOptions = (ListView) rootView.findViewById(R.id.listOptions);
        listOptions.setOnItemClickListener(itemClickListener);
        setupOptionsListView(listOptions);

        listDevices = (ListView) rootView.findViewById(R.id.listDevices);
        listDevices.setOnItemClickListener(itemClickListener);
        setupDevicesListView(listDevices);

        listUnits = (ListView) rootView.findViewById(R.id.listUnits);

        // For other graph types the unit list and its heading are removed from the layout with
        // GONE, so they take no space.
        if (((GraphActivity) activity).GetGraphType() == GraphFragment.GraphType.electricity) {
            listUnits.setOnItemClickListener(itemClickListener);
            setupUnitsListView(listUnits);
        } else {
            listUnits.setVisibility(View.GONE);
            TextView textUnits = (TextView) rootView.findViewById(R.id.textUnits);
            textUnits.setVisibility(View.GONE);
        }

        TextView textYear = (TextView) rootView.findViewById(R.id.textYear);
        // The year label shows the current year by the device calendar.
        textYear.setText(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)));
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Dispatches on the clicked list's id, then on the row position.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            switch (parent.getId()) {
                case R.id.listOptions:
                    switch (position) {
                        case 0:
                            // "Today" centres the graph on the time from Utils.getCurrentTime().
                            mOnDrawerChangeState.changeGraphCenter(new Date(Utils.getCurrentTime()));
                            break;
                        case 1:
                            Calendar c = Calendar.getInstance();
                            // "Go to date" opens a picker on today's date, limited to today or
                            // earlier; mDatesetListener re-centres the graph.
                            DatePickerDialog dateDialog = new DatePickerDialog(activity, mDatesetListener,
                                    c.get(Calendar.YEAR),
                                    c.get(Calendar.MONTH),
                                    c.get(Calendar.DAY_OF_MONTH));
                            dateDialog.getDatePicker().setMaxDate(new Date().getTime());
                            dateDialog.show();
                            break;
                        case 2:
                            // "Compare with" asks the activity to switch the drawer content.
                            mOnDrawerChangeState.ChangeFragment();
                            break;
                        case 3:
                            mOnDrawerChangeState.ElektroDeviceSettings(false);
                            break;
                    }
                    // The drawer stays open only for "Compare with", so the switched drawer
                    // content can be shown; every other row runs a garbage collection and closes
                    // it.
                    if (position != 2) {
                        System.gc();
                        mOnDrawerChangeState.disableRightDrawer();
                    }
                    break;
                case R.id.listDevices:
                    // The position indexes `segments`, which is in the same order as the adapter's
                    // rows.
                    mOnDrawerChangeState.changeDevice(segments[position]);
                    System.gc();
                    mOnDrawerChangeState.disableRightDrawer();
                    break;
                case R.id.listUnits:
                    switch (position) {
                        case 0:
                            // kwh
                            mOnDrawerChangeState.changeGraphConversion(GraphFragment.GrafConversion.kwh);
                            break;
                        case 1:
                            // currency
                            mOnDrawerChangeState.changeGraphConversion(GraphFragment.GrafConversion.currency);
                            break;
                    }
                    mOnDrawerChangeState.disableRightDrawer();
                    break;
            }
        }
    };

    /**
     * Builds noon GMT on the picked day (the compare panel uses the default zone instead) and
     * re-centres the graph there.
     */
    private DatePickerDialog.OnDateSetListener mDatesetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {

            Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            c.set(view.getYear(), view.getMonth(), view.getDayOfMonth(), 12, 0, 0);

            mOnDrawerChangeState.changeGraphCenter(c.getTime());
        }
    };

    /**
     * Shows the active background while a button is pressed and restores the normal one on up,
     * cancel or outside; returning false leaves the click to the click listener.
     */
    private View.OnTouchListener btnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    v.setBackgroundResource(R.drawable.icon_bg_circle_active_1080);
                    v.invalidate();
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_OUTSIDE:
                    v.setBackgroundResource(R.drawable.icon_bg_circle_1080);
                    v.invalidate();
                    break;
            }

            return false;
        }
    };

    /**
     * Each zoom button sets its GraphZoomMode and then closes the drawer.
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
     * Serves both the options and unit lists; the row layout depends on which list the parent is.
     */
    private class OptionsAdapter extends BaseAdapter {
        private List<String> listStrings;
        private Context context;

        OptionsAdapter(List<String> listStrings, Context context) {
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
            if (convertView == null) {
                LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                // Rows are built only when no recycled view is given; a recycled view is returned
                // unchanged.
                switch (parent.getId()) {
                    default:
                        break;
                    case R.id.listUnits:
                        switch (position) {
                            default:
                                break;
                            case 0:
                                if (((GraphActivity) context).mConversion == GraphFragment.GrafConversion.kwh)
                                    convertView = vi.inflate(R.layout.simple_list_view_checked, null);
                                else
                                    convertView = vi.inflate(R.layout.simple_list_view, null);
                                break;
                            case 1:
                                if (((GraphActivity) context).mConversion == GraphFragment.GrafConversion.currency)
                                    convertView = vi.inflate(R.layout.simple_list_view_checked, null);
                                else
                                    convertView = vi.inflate(R.layout.simple_list_view, null);
                                break;
                        }
                        // Positions other than 0 and 1 leave convertView null, and the text is set
                        // only when a row was inflated.
                        if (convertView != null) {
                            TextView textView = (TextView) convertView.findViewById(R.id.text1);
                            if (textView != null)
                                textView.setText(listStrings.get(position));
                        }
                        break;
                    case R.id.listOptions:
                        // Option rows use the arrow layout and keep their views in a Row holder
                        // set as the view's tag.
                        convertView = vi.inflate(R.layout.simple_list_view_arrow, null);
                        Row row = new Row();
                        row.text = (TextView) convertView.findViewById(R.id.text1);
                        row.image = (ImageView) convertView.findViewById(com.facebook.R.id.icon);
                        convertView.setTag(row);

                        String s = getItem(position);

                        row.text.setText(s);

                        break;
                }
            }

            return convertView;
        }

        private class Row {
            TextView text;
            ImageView image;
        }
    }
}
