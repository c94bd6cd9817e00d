/*
 * Shows an alarm device's segments as list rows: lock rows get arm, partial-arm and disarm
 * buttons, immobiliser rows get an enable or disable button, and ATHOS2 devices also get a
 * geofence header. Loader 0 loads the segments for serviceId into the adapter. When it finishes
 * for an ATHOS2 device, loader 1 loads the device's service information, which drives the header.
 * Row buttons are built in code, given an action id and tagged with their segment. The fragment is
 * their click listener and turns the id into a target state, which is handed to
 * JASegmentController with the host activity as the control view. The host must therefore
 * implement DeviceInterface and, for onClick, SegmentControlView.
 */
package cz.talsazo.myjablotron.fragments;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cz.talsazo.myjablotron.auth.segmentControl.JASegmentController;
import cz.talsazo.myjablotron.auth.segmentControl.SegmentControlView;
import cz.talsazo.myjablotron.common.Application;
import cz.talsazo.myjablotron.common.DeviceInterface;
import cz.talsazo.myjablotron.common.TextHelper;
import cz.talsazo.myjablotron.common.Utils;
import cz.talsazo.myjablotron.fragments.dialogs.AthosWarningDialog;
import cz.talsazo.myjablotron.model.Device;
import cz.talsazo.myjablotron.model.Geofencing;
import cz.talsazo.myjablotron.model.Segment;
import cz.talsazo.myjablotron.provider.DeviceMeta;
import cz.talsazo.myjablotron.provider.SegmentMeta;

import net.jablonet.mobile.R;

import org.json.JSONException;

public class DeviceAthosSegmentFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener {

    /**
     * Taken from onCreateView and reused later by the adapter's newView and for the geofence
     * header, so it must be set before any row is bound.
     */
    private LayoutInflater mInflater;
    
    /**
     * The host activity, cast in onAttach. It supplies the current Device for the loaders, the
     * geofence update and segment control.
     */
    private DeviceInterface mDeviceInterface;

    //interni komponenty
    private ListView mListView;
    /**
     * Created without a cursor. Data arrives through swapCursor in onLoadFinished and is cleared
     * in onLoaderReset.
     */
    private AthosItemAdapter mAdapter;

    //identifikatory dat
    private int serviceId;

    /**
     * Restored from the argument ordinal and used only to choose button layouts in setupLock.
     * Loader chaining instead reads the type from the host's device.
     */
    private Device.DeviceType mDeviceType;
    /**
     * Last parsed geofence information. It stays null until loader 1 delivers, and keeps its
     * previous value if a later parse throws.
     */
    private Geofencing mInformation;
    /**
     * Inflated once on the first active geofence and reused on every later delivery, so it is
     * added or removed as a single view.
     */
    private View mHeaderView;

    //vytvareni a restorovani fragmentu
    public static DeviceAthosSegmentFragment newInstance(int serviceId, Device.DeviceType type) {
        // The type is stored as its enum ordinal, so onCreate can rebuild it only while the
        // DeviceType constant order stays the same.
        DeviceAthosSegmentFragment instance = new DeviceAthosSegmentFragment();
        Bundle args = new Bundle();
        args.putInt("serviceId", serviceId);
        args.putInt("deviceType", type.ordinal());
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Expects the arguments set by newInstance; a fragment created without them has no bundle
        // to read.
        serviceId = getArguments().getInt("serviceId");
        mDeviceType = Device.DeviceType.values()[getArguments().getInt("deviceType")];
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_device_segment, container, false);

        // inicializace komponent
        mListView = (ListView) v.findViewById(android.R.id.list);
        // The segment type passed to the base adapter is null, and this fragment is passed in as
        // the listener for every generated button.
        mAdapter = new AthosItemAdapter(getActivity(), null, this);
        mInflater = inflater;

        mListView.setAdapter(mAdapter);

        return v;
    }


    //spolecne zpravy mezi fragmenty
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException at attach time when the host does not implement
        // DeviceInterface.
        mDeviceInterface = (DeviceInterface) activity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //nastaveni loaderu
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Id 1 loads service information by the device's server id. Every other id, which in
        // practice means 0, loads segments for serviceId.
        if (id == 1)
            return DeviceMeta.getServiceInformationLoader(getActivity(), mDeviceInterface.getDevice().serverId);
        else
            return SegmentMeta.getAthosLoader(getActivity(), serviceId);
    }

    //zpracovani ziskanych dat
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Loader 1 is started only after segments arrive, and only for ATHOS2 devices. Because
        // initLoader reuses an existing loader with the same id, repeated deliveries of loader 0
        // do not create extra loaders.
        if (loader.getId() == 0){
            mAdapter.swapCursor(data);
            if (mDeviceInterface.getDevice().type == Device.DeviceType.ATHOS2)
                getLoaderManager().initLoader(1, null, this);
        }
        else if (loader.getId() == 1)
            setupGeofenceInformation(data);
    }

    private void setupGeofenceInformation(Cursor data) {

        try {
            // If parsing throws, mInformation is not reassigned, so the check below works on the
            // previous value.
            mInformation = DeviceMeta.makeGeofenceServiceInformation(mDeviceInterface.getDevice().type, data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The header is shown only when geofencing is active and the inside/outside flag is known.
        // Otherwise any existing header is removed.
        if (mInformation != null && mInformation.active && mInformation.isInside != null) {

            //update info v adapteru / device a viewu
            mDeviceInterface.getDevice().geofencing = mInformation;

            //pridavej si geofenci
            if (mHeaderView == null)
                mHeaderView = mInflater.inflate(R.layout.fragment_athos2_geofence_header, null, false);
            // On older platform versions ListView rejects a header added after an adapter is set,
            // so the adapter is detached and reattached around the add. The count check keeps the
            // header from being added twice.
            if (mListView.getHeaderViewsCount()==0){
                mListView.setAdapter(null);
                mListView.addHeaderView(mHeaderView);
                mListView.setAdapter(mAdapter);
            }
            ImageView icon = (ImageView) mHeaderView.findViewById(R.id.geofenceStatus);
            TextView status = (TextView) mHeaderView.findViewById(R.id.statusText);
            TextView time = (TextView) mHeaderView.findViewById(R.id.statusTime);

            // The vehicle icon and the status text both follow isInside, and the time comes from
            // the same information object.
            icon.setImageResource(mInformation.isInside?R.drawable.geofence_vehicle_inside:R.drawable.geofence_vehicle_outside);
            time.setText(TextHelper.formatDayAndTime(mInformation.time, 0));
            status.setText((mInformation.isInside?R.string.devices_detail_athos_geofence_vehicle_inside:R.string.devices_detail_athos_geofence_vehicle_outside));
        } else {
            if (mHeaderView != null)
                mListView.removeHeaderView(mHeaderView);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        mAdapter.swapCursor(null);
    }

    //obsluha stisku odpovidajiciho buttonu
    @Override
    public void onClick(View v) {

        // The tag is the Segment attached by addSubView when the button was built for that row.
        Segment segment = (Segment) v.getTag();

        // Clicks on segments that Utils reports as not controllable are dropped before any state
        // is chosen.
        if (!Utils.isControlable(segment)) {
            return;
        }

        Segment.SegmentState state;

        switch (v.getId()) {
            case R.id.athosArmed:
                state = Segment.SegmentState.set;
                JASegmentController.startControl(segment, state, (SegmentControlView) mDeviceInterface);
                break;
            case R.id.athosPartiallyArmed:
                // A partial-arm tap on a segment that is already partially armed sends nothing.
                // This matters for non-ATHOS2 rows, which show that button dimmed but still
                // clickable.
                if (segment.state != Segment.SegmentState.partialSet) {
                    state = Segment.SegmentState.partialSet;
                    JASegmentController.startControl(segment, state, (SegmentControlView) mDeviceInterface);
                }
                break;
            case R.id.athosDisarmed:
                state = Segment.SegmentState.unset;
                JASegmentController.startControl(segment, state, (SegmentControlView) mDeviceInterface);
                break;
            case R.id.athosImobilizer:
                // Immobiliser taps are decided by the current state. From unset, nextSetState is
                // first confirmed through a warning dialog instead of being sent directly. From
                // set, nextUnsetState is sent straight away. Any other state does nothing.
                switch (segment.state) {
                    case unset:
                        state = segment.nextSetState;
                        //zobraz kvuli bezpecnosti warning pred vypnutim
                        AthosWarningDialog athosDialog = AthosWarningDialog.newInstance(segment, state);
                        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                        ft.add(athosDialog, "athosWarningDialog");
                        // State loss is allowed so the dialog can still be committed if the
                        // activity has already saved its state.
                        ft.commitAllowingStateLoss();
                        break;
                    case set:
                        state = segment.nextUnsetState;
                        // vypni imobilizer
                        JASegmentController.startControl(segment, state, (SegmentControlView) mDeviceInterface);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reuses the base segment adapter's cursor handling, but inflates its own row layout and
     * builds the row's buttons at bind time.
     */
    private class AthosItemAdapter extends DeviceSegmentFragment.SegmentAdapter {

        protected AthosItemAdapter(Context context, Segment.SegmentType segmentType, View.OnClickListener listener) {
            super(context, segmentType, listener, null);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            return mInflater.inflate(R.layout.item_athos_lock, parent, false);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            // Each cursor row becomes a Segment. Section segments get lock buttons, immobiliser
            // segments get the single enable/disable button, and other types only get the loading
            // and alpha updates below.
            Segment segment = SegmentMeta.make(cursor);
            switch (segment.type) {
                case section:
                    setupLock(context, view, segment);
                    break;
                case immobiliser:
                    setupImobilizer(context, view, segment);
                default:
                    break;
            }

            View loadingView = view.findViewById(R.id.segmentWaitingContainer);
            if (segment.isLoading) {
                loadingView.setVisibility(View.VISIBLE);
            } else {
                loadingView.setVisibility(View.GONE);
            }

            // Rows are recycled, so alpha is reset to full for usable statuses as well as dimmed
            // to 0.3 for disabled or unknown ones. This runs after setupLock and decides the final
            // alpha.
            switch (segment.status) {
                case disabled:
                case unknown:
                    view.setAlpha(0.3f);
                    break;
                default:
                    view.setAlpha(1f);
                    break;
            }
        }

        //nastavi hlavni zamek
        private void setupLock(Context context, View view, Segment segment) {
            FrameLayout bottomBg = (FrameLayout) view.findViewById(R.id.itemAthosBottomContainer);
            TextView name = (TextView) view.findViewById(R.id.segmentName);
            ImageView icon = (ImageView) view.findViewById(R.id.rightSegmentImg);
            ImageView bottomImg = (ImageView) view.findViewById(R.id.rightSegmentBcg);
            View selectedView;

            // A recycled row still holds the previous bind's buttons, so the bottom container is
            // emptied before new ones are added.
            bottomBg.removeAllViews();
            view.clearAnimation();

            switch (segment.state) {
                case partialSet:
                    // zjisteni dostupne sirky podle rozliseni displeje mobilu
                    int screenWidth = (int) (DeviceAthosSegmentFragment.this.getResources().getDisplayMetrics().widthPixels-Application.getDp(16.6f)*2);

                    name.setText(R.string.devices_detail_athos_flag_armedpartially);
                    icon.setImageResource(R.drawable.icon_segment_lock_locked_1080);
                    bottomImg.setImageResource(R.drawable.icon_segment_bg_yellow_1080);

                    if (mDeviceType == Device.DeviceType.ATHOS2) {
                        // The two halves take 0.5 and 0.51 of the width, which sums to 101%. The
                        // left and right buttons therefore overlap by about 1% and leave no gap
                        // between them.
                        selectedView = addSubView(context, makeTextView(context, R.string.devices_detail_athos_btn_disarmed, R.drawable.icon_segment_lock_unlocked_1080), (int) (screenWidth*0.5), R.drawable.bcg_athos_green, Gravity.LEFT, R.id.athosDisarmed, segment);
                        bottomBg.addView(selectedView);
                        selectedView = addSubView(context, makeTextView(context, R.string.devices_detail_athos_btn_armed, R.drawable.icon_segment_lock_locked_1080), (int) (screenWidth*0.51), R.drawable.bcg_athos_red, Gravity.RIGHT, R.id.athosArmed, segment);
                        bottomBg.addView(selectedView);
                    } else {
                        // Devices other than ATHOS2 see a grey partial-arm button dimmed to 0.3
                        // next to disarm. onClick ignores that button while the segment stays
                        // partially set.
                        selectedView = addSubView(context, makeTextView(context, R.string.devices_detail_athos_btn_partly_armed, R.drawable.icon_segment_lock_locked_1080), (int) (screenWidth*0.5), R.drawable.bcg_athos_grey, Gravity.RIGHT, R.id.athosPartiallyArmed, segment);
                        selectedView.setAlpha(0.3f);
                        bottomBg.addView(selectedView);
                        selectedView = addSubView(context, makeTextView(context, R.string.devices_detail_athos_btn_disarmed, R.drawable.icon_segment_lock_unlocked_1080), (int) (screenWidth*0.51), R.drawable.bcg_athos_green, Gravity.LEFT, R.id.athosDisarmed, segment);
                        bottomBg.addView(selectedView);
                    }

                    break;
                case unset:
                        // zjisteni dostupne sirky podle rozliseni displeje mobilu
                        screenWidth = (int) (DeviceAthosSegmentFragment.this.getResources().getDisplayMetrics().widthPixels-Application.getDp(16.6f)*2);

                        // pridej zamknout
                        if (mDeviceType == Device.DeviceType.ATHOS){
                            name.setText(R.string.devices_detail_athos_flag_disarmed);
                            icon.setImageResource(R.drawable.icon_segment_lock_unlocked_1080);
                            bottomImg.setImageResource(R.drawable.icon_segment_bg_green_1080);
                            // The MATCH_PARENT width makes a single centered button fill the row.
                            selectedView = addSubView(context,
                                    makeTextView(context, R.string.devices_detail_athos_btn_armed, R.drawable.icon_segment_lock_locked_1080), ViewGroup.LayoutParams.MATCH_PARENT, R.drawable.bcg_athos_red,
                                    Gravity.CENTER, R.id.athosArmed, segment);
                            bottomBg.addView(selectedView);
                        } else if (mDeviceType == Device.DeviceType.ATHOS2){
                            name.setText(R.string.devices_detail_athos_flag_disarmed);
                            icon.setImageResource(R.drawable.icon_segment_lock_unlocked_1080);
                            bottomImg.setImageResource(R.drawable.icon_segment_bg_green_1080);
                            selectedView = addSubView(context, makeTextView(context, R.string.devices_detail_athos_btn_partly_armed, R.drawable.icon_segment_lock_locked_1080), (int) (screenWidth*0.5), R.drawable.device_loading_bcg, Gravity.RIGHT, R.id.athosPartiallyArmed, segment);
                            bottomBg.addView(selectedView);
                            selectedView = addSubView(context, makeTextView(context, R.string.devices_detail_athos_btn_armed, R.drawable.icon_segment_lock_locked_1080), (int) (screenWidth*0.51), R.drawable.bcg_athos_red, Gravity.LEFT, R.id.athosArmed, segment);
                            bottomBg.addView(selectedView);
                        }
                    break;
                case unknown:
                    // Unknown state shows the disabled lock art and a grey arm button across the
                    // row. The 0.3 alpha set here is set again from the segment status in
                    // bindView.
                    name.setText(R.string.devices_detail_athos_flag_disarmed);
                    icon.setImageResource(R.drawable.icon_segment_lock_unlocked_disabled_1080);
                    bottomImg.setImageResource(R.drawable.icon_segment_bg_disabled_1080);
                    selectedView = addSubView(context,
                            makeTextView(context, R.string.devices_detail_athos_btn_armed, R.drawable.icon_segment_lock_locked_1080), ViewGroup.LayoutParams.MATCH_PARENT, R.drawable.bcg_athos_grey,
                            Gravity.CENTER, R.id.athosArmed, segment);
                    bottomBg.addView(selectedView);
                    view.setAlpha(0.3f);
                    break;
                case set:
                    // zjisteni dostupne sirky podle rozliseni displeje mobilu
                    screenWidth = (int) (DeviceAthosSegmentFragment.this.getResources().getDisplayMetrics().widthPixels-Application.getDp(16.6f)*2);

                    // Armed state offers partial-arm on the right and disarm on the left, using
                    // the same half widths as above.
                    name.setText(R.string.devices_detail_athos_flag_armed);
                    icon.setImageResource(R.drawable.icon_segment_lock_locked_1080);
                    bottomImg.setImageResource(R.drawable.icon_segment_bg_red_1080);
                    selectedView = addSubView(context, makeTextView(context, R.string.devices_detail_athos_btn_partly_armed, R.drawable.icon_segment_lock_locked_1080), (int) (screenWidth*0.5), R.drawable.device_loading_bcg, Gravity.RIGHT, R.id.athosPartiallyArmed, segment);
                    bottomBg.addView(selectedView);

                    selectedView = addSubView(context, makeTextView(context, R.string.devices_detail_athos_btn_disarmed, R.drawable.icon_segment_lock_unlocked_1080), (int) (screenWidth*0.51), R.drawable.bcg_athos_green, Gravity.LEFT, R.id.athosDisarmed, segment);
                    bottomBg.addView(selectedView);
                    break;
                default:
                    break;
            }
        }

        //nastavi detaily k imobilizeru
        private void setupImobilizer(Context context, View view, Segment segment) {
            FrameLayout bottomBg = (FrameLayout) view.findViewById(R.id.itemAthosBottomContainer);
            TextView name = (TextView) view.findViewById(R.id.segmentName);
            ImageView icon = (ImageView) view.findViewById(R.id.rightSegmentImg);
            ImageView bottomImg = (ImageView) view.findViewById(R.id.rightSegmentBcg);
            View selectedView;

            bottomBg.removeAllViews();

            // Unset means the vehicle is enabled and offers a red disable button. Set and unknown
            // both show the vehicle as disabled and offer a green enable button. Both buttons
            // carry the same id, so onClick decides the action from the segment state.
            switch (segment.state) {
                case unset:
                    name.setText(R.string.devices_detail_athos_vehicle_enabled);
                    icon.setImageResource(R.drawable.icon_segment_lock_unlocked_1080);
                    bottomImg.setImageResource(R.drawable.icon_segment_bg_green_1080);

                    selectedView = addSubView(context,
                            makeTextView(context, R.string.devices_detail_athos_btn_disable, R.drawable.icon_segment_lock_locked_1080), ViewGroup.LayoutParams.MATCH_PARENT, R.drawable.bcg_athos_red, Gravity.CENTER, R.id.athosImobilizer, segment);
                    bottomBg.addView(selectedView);

                    break;
                case set:
                case unknown:
                    name.setText(R.string.devices_detail_athos_vehicle_disabled);
                    icon.setImageResource(R.drawable.icon_segment_lock_locked_1080);
                    bottomImg.setImageResource(R.drawable.icon_segment_bg_red_1080);

                    selectedView = addSubView(context,
                            makeTextView(context, R.string.devices_detail_athos_btn_enable, R.drawable.icon_segment_lock_unlocked_1080), ViewGroup.LayoutParams.MATCH_PARENT, R.drawable.bcg_athos_green, Gravity.CENTER, R.id.athosImobilizer, segment);
                    bottomBg.addView(selectedView);
                    break;
                default:
                    break;
            }
        }

        /**
         * Builds a centered white label with the icon drawn on its left, 6 dp from the text.
         */
        private TextView makeTextView(Context context, int resText, int resIcon) {
            TextView textView = new TextView(context);
            FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            textParams.gravity = Gravity.CENTER;
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(Color.WHITE);
            textView.setLayoutParams(textParams);
            textView.setCompoundDrawablePadding((int) Application.getDp(6));
            textView.setText(resText);
            textView.setCompoundDrawablesWithIntrinsicBounds(resIcon, 0, 0, 0);
            return textView;
        }

        // okno vnitrniho stavu
        private View addSubView(Context context, View subview, int width, int resBcg, int gravity, int id, Segment segment) {
            // Wraps the label in a full-height box of the given width, either in pixels or
            // MATCH_PARENT. The box is positioned by gravity inside the row's FrameLayout and
            // given the id and tag that onClick reads.
            FrameLayout container = new FrameLayout(context);
            FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
            containerParams.gravity = gravity;
            container.setLayoutParams(containerParams);
            container.setBackgroundResource(resBcg);
            container.addView(subview);
            container.setId(id);
            // Top padding from the athos_state_offset dimension pushes the label down inside the
            // button area.
            container.setPadding(0, (getResources().getDimensionPixelSize(R.dimen.athos_state_offset)), 0, 0);
            // mListener is the listener handed to the base adapter, which here is the fragment
            // itself.
            container.setOnClickListener(mListener);
            container.setTag(segment);
            return container;
        }

    }
}
