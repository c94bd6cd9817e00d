/*
 * Shows the segments of one type for the device that the host activity supplies, as a list fed by
 * a cursor loader, and turns taps into segment control commands or graph screens. onCreate reads
 * the group id and segment type from the arguments. onCreateView builds the list, its
 * SegmentAdapter and an empty message that depends on permissions, and onActivityCreated then
 * starts loader 0, whose cursor the adapter renders. SegmentAdapter pads the list with a blank
 * position at each end and binds each real row: it turns the cursor row into a Segment, tags the
 * row view with it, and picks a setup method by device model and segment type. Taps come back
 * through onClick for buttons and onItemClick for rows, and both read the Segment from a view tag
 * before handing it to JASegmentController, with the host activity as the control view.
 */
package cz.talsazo.myjablotron.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cz.talsazo.myjablotron.activity.GraphActivity;
import cz.talsazo.myjablotron.auth.segmentControl.JASegmentController;
import cz.talsazo.myjablotron.auth.segmentControl.SegmentControlView;
import cz.talsazo.myjablotron.common.DeviceInterface;
import cz.talsazo.myjablotron.common.TextHelper;
import cz.talsazo.myjablotron.common.Utils;
import cz.talsazo.myjablotron.fragments.dialogs.AthosTimePicker;
import cz.talsazo.myjablotron.fragments.dialogs.OnDialogEndListener;
import cz.talsazo.myjablotron.fragments.graph.GraphFragment;
import cz.talsazo.myjablotron.model.Device;
import cz.talsazo.myjablotron.model.Segment;
import cz.talsazo.myjablotron.provider.SegmentMeta;

import java.text.NumberFormat;

import net.jablonet.mobile.R;

/**
 * The host activity must implement both DeviceInterface, cast in onAttach, and SegmentControlView,
 * cast whenever a control starts. A host lacking either fails with ClassCastException.
 */
public class DeviceSegmentFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * Fixed from the arguments in onCreate. It picks the row layout, the empty message, the loader
     * query and the setup method used for each row.
     */
    private Segment.SegmentType mType;
    private SegmentAdapter mAdapter;

    /**
     * The host activity, stored in onAttach. It is asked for the Device each time one is needed:
     * when building the adapter, querying, choosing the empty text and opening graphs.
     */
    private DeviceInterface mDeviceInterface;
    /**
     * Kept GONE until the first load finishes, so the empty message does not appear while the
     * cursor is still loading.
     */
    private TextView mEmptyTextView;

    NonScrollableListView mListView;

    /**
     * Read only by the keyboard query in onCreateLoader; every other type ignores it.
     */
    private int groupId;

    /**
     * The arguments go in a Bundle rather than constructor fields, so the framework can rebuild
     * the fragment with the same group id and type after it is destroyed and recreated.
     */
    public static DeviceSegmentFragment newInstance(int groupId, Segment.SegmentType type) {
        DeviceSegmentFragment fragment = new DeviceSegmentFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("groupId", groupId);
        bundle.putSerializable("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The framework re-creates fragments through a public no-argument constructor, so this one
     * must stay public and empty.
     */
    public DeviceSegmentFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is non-null only when the fragment was created through newInstance;
        // created any other way, these reads throw NullPointerException.
        groupId = getArguments().getInt("groupId");
        mType = (Segment.SegmentType) getArguments().getSerializable("type");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Throws ClassCastException at attach time if the host activity does not implement
        // DeviceInterface, so a wrong host fails early rather than on first use.
        mDeviceInterface = (DeviceInterface) activity;
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_device_segment, container, false);

        mListView = (NonScrollableListView) view.findViewById(android.R.id.list);

        // Built here, before onActivityCreated starts the loader, because onLoadFinished and
        // onLoaderReset swap cursors into this adapter.
        mAdapter = new SegmentAdapter(getActivity(), mType, this, mDeviceInterface.getDevice());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        // A header and a footer dummy view wrap the list, on top of the blank positions the
        // adapter itself returns at both ends.
        mListView.addHeaderView(inflater.inflate(R.layout.fragment_device_segment_dummy, null, false));
        mListView.addFooterView(inflater.inflate(R.layout.fragment_device_segment_dummy, null, false));

        mEmptyTextView = (TextView) view.findViewById(android.R.id.empty);
        // Stays hidden until onLoadFinished attaches it as the list's empty view.
        mEmptyTextView.setVisibility(View.GONE);

        // For keyboard, section, pgm, electrometer and thermometer, the device's matching
        // permission flag chooses between a not-installed or not-available text and a
        // no-permission text. Input and output set no text.
        switch (mType) {
            case keyboard:
                if (mDeviceInterface.getDevice().permissionControlsKeyboards)
                    mEmptyTextView.setText(R.string.devices_detail_message_keyboard_not_installed);
                else
                    mEmptyTextView.setText(R.string.devices_detail_message_keyboards_no_permissions);
                break;
            case section:
                if (mDeviceInterface.getDevice().permissionControlsSections)
                    mEmptyTextView.setText(R.string.devices_detail_message_sections_not_available);
                else
                    mEmptyTextView.setText(R.string.devices_detail_message_sections_no_permissions);
                break;
            case pgm:
                if (mDeviceInterface.getDevice().permissionControlsPgs)
                    mEmptyTextView.setText(R.string.devices_detail_message_outputs_not_available);
                else
                    mEmptyTextView.setText(R.string.devices_detail_message_outputs_no_permissions);
                break;
            case electrometer:
                if (mDeviceInterface.getDevice().permissionControlsMeters)
                    mEmptyTextView.setText(R.string.devices_detail_message_electrometer_not_installed);
                else
                    mEmptyTextView.setText(R.string.devices_detail_message_meters_no_permissions);
                break;
            case thermometer:
                // Scrolling is turned off for thermometer, input and output lists only; the other
                // types keep the list's default.
                mListView.setScrollable(false);
                if (mDeviceInterface.getDevice().permissionControlsThermometers)
                    mEmptyTextView.setText(R.string.devices_detail_message_thermometer_not_installed);
                else
                    mEmptyTextView.setText(R.string.devices_detail_message_thermometers_no_permissions);
                break;
            case input:
            case output:
                mListView.setScrollable(false);
                break;
            default:
                break;
        }

        return view;
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Loader id 0 is the only loader here. initLoader reuses an existing loader with that id
        // after a configuration change, so the last cursor is delivered again instead of querying
        // anew.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Keyboards are queried by the device's serverId and this fragment's groupId; every other
        // type by serverId alone.
        if (mType != Segment.SegmentType.keyboard)
            return SegmentMeta.getLoader(getActivity(), mType, mDeviceInterface.getDevice().serverId, false);
        else
            return SegmentMeta.getLoader(getActivity(), mType, mDeviceInterface.getDevice().serverId, groupId, false);
    }

    @Override public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // swapCursor hands back the old cursor without closing it; the loader owns its cursors and
        // closes them itself.
        mAdapter.swapCursor(cursor);
        // The empty view is shown and attached only now. The ListView displays it when the adapter
        // reports no rows, which SegmentAdapter.getCount does by returning 0, rather than 2, for
        // an empty cursor.
        mEmptyTextView.setVisibility(View.VISIBLE);
        mListView.setEmptyView(mEmptyTextView);
    }

    @Override public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's reference before the loader closes its cursor, so no row is bound
        // from a closed cursor.
        mAdapter.swapCursor(null);
    }

    @Override public void onClick(View view) {
        // The clicked view is a left or right segment container; the Segment is read from its
        // parent's tag, which bindView sets on the row's root view. This relies on both containers
        // being direct children of that root.
        View container = (View) view.getParent();
        Segment segment = (Segment) container.getTag();
        // The adapter attaches this listener only for ready segments; Utils.isControlable adds a
        // second gate before any command is sent.
        if (!Utils.isControlable(segment)) {
            return;
        }
        controlSegment(segment, view);
    }

    private void controlSegment(final Segment segment, View view) {
        // The left container requests the segment's nextUnsetState and the right one its
        // nextSetState. Any other view id starts control with a null target state.
        switch (view.getId()) {
            case R.id.leftSegmentContainer:
                JASegmentController.startControl(segment, segment.nextUnsetState, (SegmentControlView) mDeviceInterface);
                break;
            case R.id.rightSegmentContainer:
                JASegmentController.startControl(segment, segment.nextSetState, (SegmentControlView) mDeviceInterface);
                break;
            default:
                JASegmentController.startControl(segment, null, (SegmentControlView) mDeviceInterface);
                break;
        }
    }

    @Override public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The segment comes from the row's tag rather than from position, so the header view and
        // the adapter's blank padding do not shift which segment is handled.
        final Segment segment = (Segment) view.getTag();
        if (!Utils.isControlable(segment)) {
            return;
        }
        // dispatched by the segment type
        switch (segment.type) {
            // thermometer opens the thermometer graph, electrometer the electricity graph, and aux
            // a time picker.
            case thermometer:
                // Passes the segment, the device and the graph type as extras; GraphActivity picks
                // the thermometer graph from the last one.
                startActivity(new Intent(getActivity(), GraphActivity.class).putExtra("segment", segment).
                        putExtra("device", mDeviceInterface.getDevice()).putExtra("graphType", GraphFragment.GraphType.thermometer));
                break;
            case electrometer:
                // Same launch as for thermometers, but with the electricity graph type.
                startActivity(new Intent(getActivity(), GraphActivity.class).putExtra("segment", segment).
                        putExtra("device", mDeviceInterface.getDevice()).putExtra("graphType", GraphFragment.GraphType.electricity));
                break;
            case aux:
                // A new picker is made on every tap. Its listener captures this row's segment, so
                // the chosen value controls the segment that was tapped.
                final AthosTimePicker athosTimePicker = new AthosTimePicker();
                athosTimePicker.setListener(new OnDialogEndListener() {
                    @Override
                    public void onDialogEnd(Object value) {
                        // The picker's value is unboxed from Long; any other type throws
                        // ClassCastException. It is passed as the time argument alongside the set
                        // state.
                        final long timeInS = (Long) value;
                        JASegmentController.startControl(segment, Segment.SegmentState.set, timeInS, (SegmentControlView) mDeviceInterface);
                    }

                    // Cancelling the picker sends no command.
                    @Override
                    public void onDialogCancel() {
                    }
                });
                // Shown through this fragment's FragmentManager under a fixed tag.
                athosTimePicker.show(getFragmentManager(), "athosTimePicker");
                break;
            default:
                break;
        }
    }

    /**
     * A cursor adapter whose positions are the cursor rows shifted by one, with a blank
     * placeholder before the first row and after the last. With 3 rows, getCount is 5: positions 0
     * and 4 are blanks and positions 1 to 3 map to rows 0 to 2. Rows are inflated by segment type
     * and filled by one setup method chosen in bindView.
     */
    static class SegmentAdapter extends CursorAdapter {

        private final String TAG = "SegmentAdapter";
        /**
         * Inflates the row layouts in newView.
         */
        public  LayoutInflater   mInflater;
        /**
         * Attached to the left and right containers of ready rows; the fragment passes itself, so
         * taps go to its onClick.
         */
        public  View.OnClickListener mListener;
        private Segment.SegmentType  mType;
        /**
         * The Device given at construction. Its type decides whether bindView takes the GD02 path
         * for every row.
         */
        private Device mDevice;

        /**
         * Used to create blank placeholder views and to resolve the unit color in
         * formatEnergyValue.
         */
        private Context context;

        SegmentAdapter(Context context, Segment.SegmentType segmentType, View.OnClickListener listener, Device device) {
            // Starts with no cursor and autoRequery off; the loader later supplies cursors through
            // swapCursor.
            super(context, null, false);
            this.context = context;
            mInflater = LayoutInflater.from(context);
            mType = segmentType;
            mListener = listener;
            mDevice = device;
        }

        @Override
        public int getViewTypeCount() {
            // Type 0 is a real segment row and type 1 a blank placeholder. Keeping them apart
            // means a recycled blank is never passed to bindView, and a recycled segment row is
            // never used as padding.
            return 2;
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            final View newView;

            // Section, keyboard, output and pgm share item_device_segment; the other types have
            // their own layouts.
            switch (mType) {
                case section:
                case keyboard:
                    newView = mInflater.inflate(R.layout.item_device_segment, parent, false);
                    break;
                case input:
                    newView = mInflater.inflate(R.layout.item_input_segment, parent, false);
                    break;
                case output:
                    newView = mInflater.inflate(R.layout.item_device_segment, parent, false);
                    break;
                case pgm:
                    newView = mInflater.inflate(R.layout.item_device_segment, parent, false);
                    break;
                case thermometer:
                    newView = mInflater.inflate(R.layout.item_device_thermo, parent, false);
                    break;
                case electrometer:
                    newView = mInflater.inflate(R.layout.item_device_energy, parent, false);
                    break;
                case aux:
                    newView = mInflater.inflate(R.layout.item_device_aux, parent, false);
                    break;
                default:
                    // Any type not listed gets a bare View with no child widgets.
                    newView = new View(context);
                    break;
            }
            return newView;
        }

        @Override
        public Object getItem(int i) {
            // Positions 0 and getCount()-1 are the blanks, so they have no item. The rest shift
            // down by one: getItem(1) is cursor row 0.
            if (i==0 || i==getCount()-1) return null;
            return super.getItem(i-1);
        }

        @Override
        public long getItemId(int i) {
            // Blanks report id -1; real positions take the id of the cursor row one lower.
            if (i==0 || i==getCount()-1) return -1;
            return super.getItemId(i-1);
        }

        @Override
        public int getCount() {
            int count = super.getCount();
            // An empty cursor gives 0 rather than 2, so the adapter counts as empty and the list's
            // empty view can show. Otherwise two is added for the blanks, for example 3 rows give
            // 5.
            if (count==0) return 0;
            return count+2;
        }

        @Override
        public int getItemViewType(int position) {
            // The blank ends are view type 1 and every real row is type 0, matching
            // getViewTypeCount.
            return position==0 || position==getCount()-1 ? 1 : 0;
        }

        @Override
        public boolean isEnabled(int position) {
            // Blank ends cannot be tapped.
            if (position==0 || position==getCount()-1) return false;
            Cursor cursor = getCursor();
            // Moves the shared cursor to the real row for this position (position 1 is row 0) just
            // to read its Segment. getView repositions the cursor itself before binding.
            cursor.moveToPosition(position-1);
            Segment segment = SegmentMeta.make(cursor);
            switch (segment.type) {
                case thermometer:
                case electrometer:
                    // Thermometer and electrometer rows stay enabled so they can open graphs.
                    // Every other row is enabled only when its segment is controllable.
                    return true;
                default:
                    return segment.isControllable;
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (getItemViewType(position)==1) {
                // The placeholder is a bare View. A recycled convertView here is always type 1
                // because of getItemViewType, so it can be returned as is.
                return convertView==null ? new View(context) : convertView;
            }
            // CursorAdapter.getView moves the cursor to the index it is given, so passing
            // position-1 binds adapter position 1 to cursor row 0.
            return super.getView(position-1, convertView, parent);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            // The Segment is rebuilt from the current cursor row on every bind. Tagging the row
            // view with it is what onClick and onItemClick read back.
            Segment segment = SegmentMeta.make(cursor);
            view.setTag(segment);

            // GD02 and GD04K devices use one layout logic for every segment type, skipping the
            // per-type switch below.
            if (mDevice.type == Device.DeviceType.GD02 || mDevice.type == Device.DeviceType.GD04K) {
                setupGD02Item(view, segment);
                return;
            }

            switch (mType) {
                case section:
                case keyboard:
                    // Within section and keyboard lists, a segment of subtype pgm is drawn as a
                    // pgm item; every other segment there gets the section item.
                    if (segment.subtype.equals(Segment.SegmentSubtype.pgm)) setupPgmItem(view, segment);
                    else setupSectionItem(view, segment);
                    return;
                case output:
                    setupOutputItem(view, segment);
                    break;
                case input:
                    setupInputItem(view, segment);
                    break;
                case pgm:
                    setupPgmItem(view, segment);
                    break;
                case thermometer:
                    setupThermoItem(view, segment);
                    break;
                case electrometer:
                    setupElectroItem(view, segment);
                    break;
                case aux:
                    setupAuxItem(view, segment);
                    break;
                default:
                    break;
            }
        }

        /**
         * Used for every row of a GD02 or GD04K device. An output shows both the off and on
         * buttons; any other type updates only the right button.
         */
        private void setupGD02Item(View view, Segment segment) {
            final View waitingContainer = view.findViewById(R.id.segmentWaitingContainer);
            // While the segment is loading, only the waiting overlay is shown. The method returns
            // before touching the name, icons, alpha or listeners, which keep what the view
            // already had.
            if (segment.isLoading) {
                waitingContainer.setVisibility(View.VISIBLE);
                return;
            } else {
                waitingContainer.setVisibility(View.GONE);
            }

            final TextView segmentName = (TextView) view.findViewById(R.id.segmentName);
            segmentName.setText(segment.name);

            ImageView rightImg = (ImageView) view.findViewById(R.id.rightSegmentImg);
            ImageView rightBcg = (ImageView) view.findViewById(R.id.rightSegmentBcg);
            ImageView leftImg = (ImageView) view.findViewById(R.id.leftSegmentImg);
            ImageView leftBcg = (ImageView) view.findViewById(R.id.leftSegmentBcg);

            // For outputs, the active side gets the colored background and the inactive side the
            // disabled one: red on the right when set, green on the left when unset or partially
            // set.
            switch (segment.state) {
                case set:
                    if (segment.type == Segment.SegmentType.output) {
                        leftBcg.setBackgroundResource(R.drawable.icon_segment_bg_disabled_1080);
                        leftImg.setImageResource(R.drawable.icon_segment_switch_off_disabled_1080);
                        rightImg.setImageResource(R.drawable.icon_segment_switch_on_1080);
                        rightBcg.setBackgroundResource(R.drawable.icon_segment_bg_red_1080);
                    } else {
                        rightImg.setImageResource(R.drawable.icon_segment_switch_on_1080);
                        rightBcg.setBackgroundResource(R.drawable.icon_segment_bg_red_1080);
                    }
                    break;
                case unset:
                case partialSet:
                    if (segment.type == Segment.SegmentType.output) {
                        leftImg.setImageResource(R.drawable.icon_segment_switch_off_1080);
                        leftBcg.setBackgroundResource(R.drawable.icon_segment_bg_green_1080);
                        rightImg.setImageResource(R.drawable.icon_segment_switch_on_disabled_1080);
                        rightBcg.setBackgroundResource(R.drawable.icon_segment_bg_disabled_1080);
                    } else {
                        rightImg.setImageResource(R.drawable.icon_segment_switch_off_disabled_1080);
                        rightBcg.setBackgroundResource(R.drawable.icon_segment_bg_green_1080);
                    }
                    break;
                // Unknown or absent state greys out both buttons for outputs, or only the right
                // button for other types.
                case unknown:
                case none:
                    if (segment.type == Segment.SegmentType.output) {
                        leftBcg.setBackgroundResource(R.drawable.icon_segment_bg_disabled_1080);
                        leftImg.setImageResource(R.drawable.icon_segment_switch_off_disabled_1080);
                        rightBcg.setBackgroundResource(R.drawable.icon_segment_bg_disabled_1080);
                        rightImg.setImageResource(R.drawable.icon_segment_switch_on_disabled_1080);
                    } else {
                        rightBcg.setBackgroundResource(R.drawable.icon_segment_bg_disabled_1080);
                        rightImg.setImageResource(R.drawable.icon_segment_switch_on_disabled_1080);
                    }
                    break;
                default:
                    break;
            }

            // Disabled or unknown status dims the whole row to 30% opacity. Ready status attaches
            // the tap listeners and then falls through to the default, so ready rows are also
            // drawn fully opaque.
            switch (segment.status) {
                case disabled:
                case unknown:
                    view.setAlpha(0.3f);
                    break;
                case ready:
                    view.findViewById(R.id.leftSegmentContainer).setOnClickListener(mListener);
                    view.findViewById(R.id.rightSegmentContainer).setOnClickListener(mListener);
                default:
                    view.setAlpha(1.0f);
                    break;
            }

        }

        /**
         * Aux rows show only a name, a waiting overlay and dimming. Tapping them is handled by
         * onItemClick's time picker, not by container listeners.
         */
        private void setupAuxItem(View view, Segment segment) {
            final TextView segmentNameView = (TextView) view.findViewById(R.id.itemDeviceAuxText);
            segmentNameView.setText(segment.name);

            final View waitingContainer = view.findViewById(R.id.segmentWaitingContainer);
            // Unlike the switch-style setups, this does not return early, so the name and alpha
            // update even while loading.
            if (segment.isLoading)
                waitingContainer.setVisibility(View.VISIBLE);
            else
                waitingContainer.setVisibility(View.GONE);

            switch (segment.status) {
                case disabled:
                case unknown:
                    view.setAlpha(0.3f);
                    break;
                default:
                    view.setAlpha(1.0f);
                    break;
            }
        }

        /**
         * Fills a thermometer row with its name, the time of its reading, and the temperature
         * value with its unit.
         */
        private void setupThermoItem(View view, Segment segment) {
            final TextView itemThermoName = (TextView) view.findViewById(R.id.itemThermoName);
            itemThermoName.setText(segment.name);

            final TextView itemThermoTime = (TextView) view.findViewById(R.id.itemThermoTime);
            // A negative time marks a missing timestamp. INVISIBLE rather than GONE keeps the
            // space the time would take, so the row layout does not shift.
            if (segment.time < 0L)
                itemThermoTime.setVisibility(View.INVISIBLE);
            else {
                itemThermoTime.setText(TextHelper.formatTime(segment.time, 0L));
                itemThermoTime.setVisibility(View.VISIBLE);
            }

            final Segment.SegmentInformation info = segment.findInformationByType(Segment.SegmentInformation.SegInformationType.temperature);
            // Without a temperature entry the method returns here, leaving the value, unit and
            // alpha as they were.
            if (info == null) return;

            // Formatted with the default locale's number style, for example 21.5 as "21,5" under a
            // locale that uses a decimal comma.
            NumberFormat nf = NumberFormat.getInstance();
            TextView itemThermoValue = (TextView) view.findViewById(R.id.itemThermoValue);
            itemThermoValue.setText(nf.format(info.value));

            TextView itemThermoUnit = (TextView) view.findViewById(R.id.itemThermoUnit);
            itemThermoUnit.setText(info.unit);

            switch (segment.status) {
                case disabled:
                case unknown:
                    view.setAlpha(0.3f);
                    break;
                default:
                    view.setAlpha(1.0f);
                    break;
            }
        }

        /**
         * Fills an electrometer row with its name, the time of its reading, and either one meter
         * value or two values, one per tariff.
         */
        private void setupElectroItem(View view, Segment segment) {
            TextView textView = (TextView) view.findViewById(R.id.itemEnergyName);
            textView.setText(segment.name);

            final TextView itemEnergyTime = (TextView) view.findViewById(R.id.itemEnergyTime);
            if (segment.time < 0L)
                itemEnergyTime.setVisibility(View.INVISIBLE);
            else {
                itemEnergyTime.setText(TextHelper.formatTime(segment.time, 0L));
                itemEnergyTime.setVisibility(View.VISIBLE);
            }

            final Segment.SegmentInformation infoLow = segment.findInformationByType(Segment.SegmentInformation.SegInformationType.lowTariff);
            final Segment.SegmentInformation infoHigh = segment.findInformationByType(Segment.SegmentInformation.SegInformationType.highTariff);

            // Exactly one fractional digit: 1234.56 is shown as "1,234.6" in an English locale,
            // and 7 as "7.0".
            NumberFormat nf = NumberFormat.getNumberInstance();
            nf.setMinimumFractionDigits(1);
            nf.setMaximumFractionDigits(1);

            // When both tariff entries exist, the single value view is hidden and the two tariff
            // views show the low tariff first, then the high one.
            if (infoLow != null && infoHigh != null) {
                // double tariff
                final TextView itemEnergyValue = (TextView) view.findViewById(R.id.itemEnergyValue);
                itemEnergyValue.setVisibility(View.GONE);

                final TextView itemEnergyValue1 = (TextView) view.findViewById(R.id.itemEnergyValue1);
                itemEnergyValue1.setVisibility(View.VISIBLE);
                itemEnergyValue1.setText(formatEnergyValue(nf.format(infoLow.value), infoLow.unit));

                final TextView itemEnergyValue2 = (TextView) view.findViewById(R.id.itemEnergyValue2);
                itemEnergyValue2.setVisibility(View.VISIBLE);
                itemEnergyValue2.setText(formatEnergyValue(nf.format(infoHigh.value), infoHigh.unit));
            } else {
                // single tariff
                final TextView itemEnergyValue = (TextView) view.findViewById(R.id.itemEnergyValue);
                itemEnergyValue.setVisibility(View.VISIBLE);

                // With only one tariff entry, its value goes into the single view. With neither,
                // that view is shown but keeps whatever text it already held.
                if (infoLow != null)
                    itemEnergyValue.setText(formatEnergyValue(nf.format(infoLow.value), infoLow.unit));
                else if (infoHigh != null)
                    itemEnergyValue.setText(formatEnergyValue(nf.format(infoHigh.value), infoHigh.unit));

                final TextView itemEnergyValue1 = (TextView) view.findViewById(R.id.itemEnergyValue1);
                itemEnergyValue1.setVisibility(View.GONE);

                final TextView itemEnergyValue2 = (TextView) view.findViewById(R.id.itemEnergyValue2);
                itemEnergyValue2.setVisibility(View.GONE);
            }

            switch (segment.status) {
                case disabled:
                case unknown:
                    view.setAlpha(0.3f);
                    break;
                default:
                    view.setAlpha(1.0f);
                    break;
            }
        }

        private CharSequence formatEnergyValue(String value, String unit) {
            // Wraps the unit between "##" tokens so setSpanBetweenTokens can color just the unit.
            // For "12.5" and "kWh", the input is "12.5 ##kWh##".
            String str = value + " ##"+ unit +"##";
            return TextHelper.setSpanBetweenTokens(str, "##",
                    new ForegroundColorSpan(ContextCompat.getColor(context, kswr.libs.views.R.color.App_Element_Fe_Subtle)));
        }

        /**
         * An input has only a right-hand indicator: red when set, green when unset or partially
         * set, greyed when unknown or none.
         */
        private void setupInputItem(View view, Segment segment) {
            final View waitingContainer = view.findViewById(R.id.segmentWaitingContainer);
            if (segment.isLoading) {
                waitingContainer.setVisibility(View.VISIBLE);
                return;
            } else {
                waitingContainer.setVisibility(View.GONE);
            }

            final TextView segmentName = (TextView) view.findViewById(R.id.segmentName);
            segmentName.setText(segment.name);

            ImageView rightImg = (ImageView) view.findViewById(R.id.rightSegmentImg);
            ImageView rightBcg = (ImageView) view.findViewById(R.id.rightSegmentBcg);

            switch (segment.state) {
                case set:
                    rightImg.setImageResource(R.drawable.icon_segment_switch_on_1080);
                    rightBcg.setBackgroundResource(R.drawable.icon_segment_bg_red_1080);
                    break;
                case unset:
                case partialSet:
                    rightImg.setImageResource(R.drawable.icon_segment_switch_off_disabled_1080);
                    rightBcg.setBackgroundResource(R.drawable.icon_segment_bg_green_1080);
                    break;
                case unknown:
                case none:
                    rightBcg.setBackgroundResource(R.drawable.icon_segment_bg_disabled_1080);
                    rightImg.setImageResource(R.drawable.icon_segment_switch_on_disabled_1080);
                    break;
                default:
                    break;
            }

            switch (segment.status) {
                case disabled:
                case unknown:
                    view.setAlpha(0.3f);
                    break;
                // The listeners are attached for ready inputs too, then control falls through so
                // the row is also drawn fully opaque.
                case ready:
                    view.findViewById(R.id.leftSegmentContainer).setOnClickListener(mListener);
                    view.findViewById(R.id.rightSegmentContainer).setOnClickListener(mListener);
                default:
                    view.setAlpha(1.0f);
                    break;
            }
        }

        /**
         * Same two-button scheme as a GD02 output, but here set pairs the on icon with a green
         * background, and unset or partially set pairs the off icon with a red one.
         */
        private void setupOutputItem(View view, Segment segment) {
            final View waitingContainer = view.findViewById(R.id.segmentWaitingContainer);
            if (segment.isLoading) {
                waitingContainer.setVisibility(View.VISIBLE);
                return;
            } else {
                waitingContainer.setVisibility(View.GONE);
            }

            final TextView segmentName = (TextView) view.findViewById(R.id.segmentName);
            segmentName.setText(segment.name);

            ImageView leftImg = (ImageView) view.findViewById(R.id.leftSegmentImg);
            ImageView rightImg = (ImageView) view.findViewById(R.id.rightSegmentImg);

            ImageView leftBcg = (ImageView) view.findViewById(R.id.leftSegmentBcg);
            ImageView rightBcg = (ImageView) view.findViewById(R.id.rightSegmentBcg);

            switch (segment.state) {
                case set:
                    leftBcg.setBackgroundResource(R.drawable.icon_segment_bg_disabled_1080);
                    leftImg.setImageResource(R.drawable.icon_segment_switch_off_disabled_1080);
                    rightImg.setImageResource(R.drawable.icon_segment_switch_on_1080);
                    rightBcg.setBackgroundResource(R.drawable.icon_segment_bg_green_1080);
                    break;
                case unset:
                case partialSet:
                    leftImg.setImageResource(R.drawable.icon_segment_switch_off_1080);
                    leftBcg.setBackgroundResource(R.drawable.icon_segment_bg_red_1080);
                    rightImg.setImageResource(R.drawable.icon_segment_switch_on_disabled_1080);
                    rightBcg.setBackgroundResource(R.drawable.icon_segment_bg_disabled_1080);
                    break;
                case unknown:
                case none:
                    leftBcg.setBackgroundResource(R.drawable.icon_segment_bg_disabled_1080);
                    leftImg.setImageResource(R.drawable.icon_segment_switch_off_disabled_1080);
                    rightBcg.setBackgroundResource(R.drawable.icon_segment_bg_disabled_1080);
                    rightImg.setImageResource(R.drawable.icon_segment_switch_on_disabled_1080);
                    break;
                default:
                    break;
            }

            switch (segment.status) {
                case disabled:
                case unknown:
                    view.setAlpha(0.3f);
                    break;
                // Only ready outputs get tap listeners; the fall-through also makes them fully
                // opaque.
                case ready:
                    view.findViewById(R.id.leftSegmentContainer).setOnClickListener(mListener);
                    view.findViewById(R.id.rightSegmentContainer).setOnClickListener(mListener);
                default:
                    view.setAlpha(1.0f);
                    break;
            }
        }

        /**
         * PGM rows show off and on icons without colored backgrounds. The background views' image
         * drawables are cleared first so no earlier image remains under the icons.
         */
        private void setupPgmItem(View view, Segment segment) {
            final View waitingContainer = view.findViewById(R.id.segmentWaitingContainer);
            if (segment.isLoading) {
                waitingContainer.setVisibility(View.VISIBLE);
                return;
            } else {
                waitingContainer.setVisibility(View.GONE);
            }

            final TextView segmentName = (TextView) view.findViewById(R.id.segmentName);
            segmentName.setText(segment.name);

            ImageView leftImg = (ImageView) view.findViewById(R.id.leftSegmentImg);
            ImageView rightImg = (ImageView) view.findViewById(R.id.rightSegmentImg);

            ImageView leftBcg = (ImageView) view.findViewById(R.id.leftSegmentBcg);
            ImageView rightBcg = (ImageView) view.findViewById(R.id.rightSegmentBcg);
            leftBcg.setImageDrawable(null);
            rightBcg.setImageDrawable(null);

            // The highlighted icon marks the current state: on when set, off when unset or
            // partially set, neither when unknown or none.
            switch (segment.state) {
                case set:
                    leftImg.setImageResource(R.drawable.ic_segment_off_inactive);
                    rightImg.setImageResource(R.drawable.ic_segment_on_active);
                    break;
                case unset:
                case partialSet:
                    leftImg.setImageResource(R.drawable.ic_segment_off_active);
                    rightImg.setImageResource(R.drawable.ic_segment_on_inactive);
                    break;
                case unknown:
                case none:
                    leftImg.setImageResource(R.drawable.ic_segment_off_inactive);
                    rightImg.setImageResource(R.drawable.ic_segment_on_inactive);
                    break;
                default:
                    break;
            }

            switch (segment.status) {
                case disabled:
                case unknown:
                    view.setAlpha(0.3f);
                    break;
                case ready:
                    view.findViewById(R.id.leftSegmentContainer).setOnClickListener(mListener);
                    view.findViewById(R.id.rightSegmentContainer).setOnClickListener(mListener);
                default:
                    view.setAlpha(1.0f);
                    break;
            }
        }

        /**
         * Section rows use lock and unlock icons. The same layout serves sections and keyboards,
         * as newView shows.
         */
        private void setupSectionItem(View view, Segment segment) {
            final View waitingContainer = view.findViewById(R.id.segmentWaitingContainer);
            if (segment.isLoading) {
                waitingContainer.setVisibility(View.VISIBLE);
                return;
            } else {
                waitingContainer.setVisibility(View.GONE);
            }

            final TextView segmentName = (TextView) view.findViewById(R.id.segmentName);
            segmentName.setText(segment.name);

            ImageView leftImg = (ImageView) view.findViewById(R.id.leftSegmentImg);
            ImageView rightImg = (ImageView) view.findViewById(R.id.rightSegmentImg);

            ImageView leftBcg = (ImageView) view.findViewById(R.id.leftSegmentBcg);
            ImageView rightBcg = (ImageView) view.findViewById(R.id.rightSegmentBcg);
            leftBcg.setImageDrawable(null);
            rightBcg.setImageDrawable(null);

            // Partially set is the only state with its own icon, a semi-locked image on the right.
            switch (segment.state) {
                case set:
                    leftImg.setImageResource(R.drawable.ic_segment_unlock_inactive);
                    rightImg.setImageResource(R.drawable.ic_segment_lock_active);
                    break;
                case unset:
                    leftImg.setImageResource(R.drawable.ic_segment_unlock_active);
                    rightImg.setImageResource(R.drawable.ic_segment_lock_inactive);
                    break;
                case partialSet:
                    leftImg.setImageResource(R.drawable.ic_segment_unlock_inactive);
                    rightImg.setImageResource(R.drawable.ic_segment_semi_locked);
                    break;
                case unknown:
                case none:
                    leftImg.setImageResource(R.drawable.ic_segment_unlock_inactive);
                    rightImg.setImageResource(R.drawable.ic_segment_lock_inactive);
                    break;
                default:
                    break;
            }

            switch (segment.status) {
                case disabled:
                case unknown:
                    view.setAlpha(0.3f);
                    break;
                case ready:
                    view.findViewById(R.id.leftSegmentContainer).setOnClickListener(mListener);
                    view.findViewById(R.id.rightSegmentContainer).setOnClickListener(mListener);
                    // Ready rows also have any running animation on the row view cleared before
                    // being drawn fully opaque by the fall-through.
                    view.clearAnimation();
                default:
                    view.setAlpha(1.0f);
                    break;
            }
        }
    }
}
