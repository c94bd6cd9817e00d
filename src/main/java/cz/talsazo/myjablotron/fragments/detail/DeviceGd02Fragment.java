/*
 * Shows the detail screen of one device: a service-event banner, input and output segment lists,
 * and the temperature, thermostat mode and counter readings of that device. onAttach takes the
 * hosting activity as a DeviceInterface, so onAttach must run before onCreateView and
 * onCreateLoader read the device from it. onCreateView builds the banner and puts the segment
 * lists in place. The loader started in onActivityCreated then delivers the segments to
 * onLoadFinished, which fills the readings. Taps on the thermostat box send a mode change through
 * JASegmentController, and taps on the counter box slide the history list in or out.
 */
package cz.talsazo.myjablotron.fragments.detail;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cz.talsazo.myjablotron.auth.segmentControl.JASegmentController;
import cz.talsazo.myjablotron.auth.segmentControl.SegmentControlView;
import cz.talsazo.myjablotron.common.DeviceInterface;
import cz.talsazo.myjablotron.fragments.DeviceSegmentFragment;
import cz.talsazo.myjablotron.fragments.dialogs.ServiceEventDialog;
import cz.talsazo.myjablotron.model.Device;
import cz.talsazo.myjablotron.model.Device.EventType;
import cz.talsazo.myjablotron.model.Segment;
import cz.talsazo.myjablotron.model.Segment.SegmentInformation;
import cz.talsazo.myjablotron.model.Segment.SegmentInformation.SegInformationType;
import cz.talsazo.myjablotron.model.Segment.SegmentState;
import cz.talsazo.myjablotron.model.Segment.SegmentStatus;
import cz.talsazo.myjablotron.model.Segment.SegmentType;
import cz.talsazo.myjablotron.network.service.SynchronisationService;
import cz.talsazo.myjablotron.provider.SegmentMeta;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.jablonet.mobile.R;

public class DeviceGd02Fragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener {

    /**
     * Set in onAttach; every later step that needs the device reads it through this reference.
     */
    private DeviceInterface mDeviceInterface;
    private Fragment input, output, counterValues;
    private LinearLayout controlTab;
    private LinearLayout llTemperature, llCounter, llSetupTemp, llRecentValues;
    private TextView tvTemperatureValue, tvTemperatureUnit, tvSetupTemp, tvCounterValue, tvCounterUnit;
    /**
     * Last thermostat segment seen by onLoadFinished; the mode dialog in onClick edits and sends
     * this object, and its box only gets a click listener once this is set.
     */
    private Segment thermostat;
    /**
     * Readings of the last counter segment, reordered newest first by onLoadFinished and handed to
     * the counter history fragment as its arguments.
     */
    private SegmentInformation[] segmentInformations;
    private FrameLayout flCounterValuesContainer;
    private View waitingContainer;
    private RelativeLayout llCounterBox;
    /**
     * Gates the connect menu item: while false, selecting it starts no synchronisation.
     */
    public boolean connectEnabled = true;
    public MenuItem connect;
    private LinearLayout llThermoBox;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the hosting activity does not implement DeviceInterface.
        mDeviceInterface = (DeviceInterface) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_device_gd02, container, false);

        controlTab = (LinearLayout) v.findViewById(R.id.controlTab);
        llTemperature = (LinearLayout) v.findViewById(R.id.llTemperature);
        tvTemperatureValue = (TextView) v.findViewById(R.id.tvTemperatureValue);
        tvTemperatureUnit = (TextView) v.findViewById(R.id.tvTemperatureUnit);
        llThermoBox = (LinearLayout) v.findViewById(R.id.llTemperatureBox);
        tvSetupTemp = (TextView) v.findViewById(R.id.setupTemp);
        llSetupTemp = (LinearLayout) v.findViewById(R.id.llSetupTemp);
        llCounter = (LinearLayout) v.findViewById(R.id.llCounter);
        tvCounterValue = (TextView) v.findViewById(R.id.tvCounterValue);
        tvCounterUnit = (TextView) v.findViewById(R.id.tvCounterUnit);
        llRecentValues = (LinearLayout) v.findViewById(R.id.llRecentValues);
        flCounterValuesContainer = (FrameLayout) v.findViewById(R.id.counterValuesContainer);
        llCounterBox = (RelativeLayout) v.findViewById(R.id.llCounterBox);
        waitingContainer = v.findViewById(R.id.segmentWaitingContainer);

        // New input and output list fragments are made on every view creation;
        // showInputsAndOutputs places them in their containers.
        input = DeviceSegmentFragment.newInstance(0, SegmentType.input);
        output = DeviceSegmentFragment.newInstance(0, SegmentType.output);

        counterValues = new DeviceGd02CounterFragment();

        Device device = mDeviceInterface.getDevice();
        setupEvents(v, device);

        showInputsAndOutputs();
        setHasOptionsMenu(true);

        return v;
    }

    /**
     * Only alarm, tamper, maintenance and failure show the banner and make it clickable; any other
     * event type hides it.
     */
    private void setupEvents(View v, final Device device) {

        FrameLayout eventContainer = (FrameLayout) v.findViewById(R.id.itemServiceEventContainer);

        switch (device.detailEventType) {
            case alarm:
            case tamper:
            case maintenance:
            case failure:
                eventContainer.setVisibility(View.VISIBLE);
                setupEventView(device.detailEventType, eventContainer);

                eventContainer.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The same maintenance message resource is passed whatever the event type
                        // is.
                        ServiceEventDialog dialog = ServiceEventDialog.newInstance(device.events, device.detailEventType, device.zoneOffset, R.string.devices_detail_service_messages_status_maintenance_message);
                        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                        ft.add(dialog, "serviceEventDialog");
                        // Allowing state loss lets the dialog open even after the activity saved
                        // its state, but then it is not restored.
                        ft.commitAllowingStateLoss();
                    }
                });

                break;
            default:
                eventContainer.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Sets the banner text in upper case, its background and its leading icon for each event type;
     * alarm and tamper share the same background and icon, and other types leave the banner
     * unchanged.
     */
    protected void setupEventView(EventType et, FrameLayout eventContainer) {
        TextView serviceEventImage = (TextView) eventContainer.findViewById(R.id.itemServiceEventTxt);

        switch (et) {
            case alarm:
                serviceEventImage.setText(getString(R.string.devices_detail_service_messages_status_alarm).toUpperCase());

                eventContainer.setBackgroundColor(Color.parseColor("#b51d1d"));
                serviceEventImage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_service_event_tamper, 0, 0, 0);
                break;
            case failure:
                eventContainer.setBackgroundColor(Color.parseColor("#faa515"));
                serviceEventImage.setText(getString(R.string.devices_detail_service_messages_status_failure).toUpperCase());
                serviceEventImage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.flag_alert_1080, 0, 0, 0);
                break;
            case tamper:
                serviceEventImage.setText(getString(R.string.devices_detail_service_messages_status_tamper).toUpperCase());

                eventContainer.setBackgroundColor(Color.parseColor("#b51d1d"));
                serviceEventImage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_service_event_tamper, 0, 0, 0);
                break;
            case maintenance:
                eventContainer.setBackgroundColor(Color.parseColor("#555555"));
                serviceEventImage.setText(getString(R.string.devices_detail_service_messages_status_maintenance).toUpperCase());
                serviceEventImage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_service_event_servis, 0, 0, 0);
                break;
            default:
                break;
        }
    }

    /**
     * Uses the activity's fragment manager, so each call replaces whatever fragment the input and
     * output containers already hold.
     */
    protected void showInputsAndOutputs() {
        FragmentManager fm = getActivity().getSupportFragmentManager();

        if (fm != null) {
            fm.beginTransaction().replace(R.id.inputContainer, input).commitAllowingStateLoss();
            fm.beginTransaction().replace(R.id.outputContainer, output).commitAllowingStateLoss();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loader id 0 is the only one this fragment uses; onCreateLoader ignores the id.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.gd02, menu);
        connect = menu.findItem(R.id.connect);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Starts a synchronisation for this device's server id and type, asking for its controls
        // and a connection; the superclass result is returned either way.
        if (menuItem.getItemId() == R.id.connect && connectEnabled) {
            getActivity().startService(
                    new Intent(getActivity(), SynchronisationService.class)
                            .putExtra("getControls", true)
                            .putExtra("serviceId", mDeviceInterface.getDevice().serverId)
                            .putExtra("serviceType", mDeviceInterface.getDevice().type.toString())
                            .putExtra("connect", true));

        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return SegmentMeta.getGd02infoLoader(getActivity(), mDeviceInterface.getDevice().serverId);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // An empty cursor returns here, so controlTab's visibility is left as it was.
        if (!data.moveToFirst()) return;

        for (int i = 0; i < data.getCount(); i++) {

            // Each row is one segment; when several share a type, the later row overwrites what
            // the earlier one put in the shared views.
            data.moveToPosition(i);
            Segment seg = SegmentMeta.make(data);

            SegmentInformation temperature, counter;

            if (seg.type == SegmentType.counter) {
                segmentInformations = seg.information;
                // Arrays.asList is backed by the array, so sorting the list also reorders
                // segmentInformations, and the history fragment gets the readings newest first.
                List<SegmentInformation> informationsList = Arrays.asList(segmentInformations);
                // newest value first
                Collections.sort(informationsList, new Comparator<SegmentInformation>() {
                    @Override
                    public int compare(SegmentInformation t1, SegmentInformation t2) {
                        // Descending by time: for times 100, 300 and 200 the order becomes 300,
                        // 200, 100, and the reading at time 300 is shown.
                        return (t1.time < t2.time ? 1 : (t1.time > t2.time ? -1 : 0));
                    }
                });
                counter = informationsList.isEmpty() ? null : informationsList.get(0);


                if (counter != null) {
                    llCounterBox.setOnClickListener(this);
                    tvCounterValue.setText(String.format("%.1f", counter.value));
                    tvCounterUnit.setText(counter.unit);

                    // Arguments are only set before the fragment is added, because an active
                    // fragment rejects setArguments; later loads do not replace them.
                    if (!counterValues.isAdded()) {
                        Bundle args = new Bundle();
                        args.putSerializable("segmentInformations", segmentInformations);
                        counterValues.setArguments(args);
                    }
                    llCounterBox.setVisibility(View.VISIBLE);
                    llRecentValues.setVisibility(View.VISIBLE);
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.counterValuesContainer, counterValues).commitAllowingStateLoss();
                }

            } else if (seg.type == SegmentType.thermometer) {
                temperature = seg.findInformationByType(SegInformationType.temperature);
                // A value of -9999 is skipped like a missing reading, leaving the temperature row
                // as it was.
                if (temperature != null && temperature.value != -9999) {
                    tvTemperatureValue.setText(String.format("%.1f", temperature.value));
                    tvTemperatureUnit.setText("\u00B0" + temperature.unit);
                    llTemperature.setVisibility(View.VISIBLE);
                }
            } else if (seg.type == SegmentType.thermostat) {
                thermostat = seg;

                // A busy thermostat shows the waiting overlay once; a ready or timed-out status
                // hides it again, and other statuses leave it as it is.
                if (seg.status == SegmentStatus.busy && waitingContainer.getVisibility() == View.GONE) {
                    showAnimation();
                }

                else if (waitingContainer.getVisibility() == View.VISIBLE && (seg.status == SegmentStatus.ready || seg.status == SegmentStatus.timeout)) {
                    waitingContainer.setVisibility(View.GONE);
                }
                // While the thermostat is busy and the row is already shown, the mode text stays
                // as it is, such as the text set when a mode was just picked in onClick.
                if (llSetupTemp.getVisibility() == View.GONE || seg.status != SegmentStatus.busy) {
                    SegmentInformation modeInfo = seg.findInformationByType(SegInformationType.thermostatSelectedMode);
                    // Mode 0 is economy and 1 is comfort, matching the dialog item order in
                    // onClick; -1 (no mode information) or any other value keeps the previous
                    // text.
                    int selectedMode = modeInfo != null ? (int) modeInfo.value : -1;

                    if (selectedMode == 0)
                        tvSetupTemp.setText(R.string.devices_detail_gd02_thermostat_mode_economy);
                    else if (selectedMode == 1)
                        tvSetupTemp.setText(R.string.devices_detail_gd02_thermostat_mode_comfort);

                    llThermoBox.setOnClickListener(this);

                    llSetupTemp.setVisibility(View.VISIBLE);
                    temperature = seg.findInformationByType(SegInformationType.temperature);
                    if (temperature != null && temperature.value != -9999) {
                        tvTemperatureValue.setText(String.format("%.1f", temperature.value));
                        tvTemperatureUnit.setText("\u00B0" + temperature.unit);
                        llTemperature.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        controlTab.setVisibility(View.VISIBLE);

    }

    /**
     * Makes the waiting overlay visible; the alpha animation built here is not attached to any
     * view.
     */
    private void showAnimation() {
        waitingContainer.setVisibility(View.VISIBLE);
        AlphaAnimation alpha = new AlphaAnimation(0.3F, 0.3F);
        alpha.setDuration(0);
        alpha.setFillAfter(true);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llTemperatureBox:
                final String[] temperatureTypes = {getString(R.string.devices_detail_gd02_thermostat_mode_economy),
                        getString(R.string.devices_detail_gd02_thermostat_mode_comfort)};
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setItems(temperatureTypes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The dialog item index is stored as the mode value, so 0 picks
                                // economy and 1 comfort, as read back in onLoadFinished.
                                SegmentInformation temperatureMode = thermostat.findInformationByType(SegInformationType.thermostatSelectedMode);
                                if (temperatureMode != null)
                                    temperatureMode.value = which;
                                tvSetupTemp.setText(temperatureTypes[which]);
                                // The activity must implement SegmentControlView, otherwise this
                                // cast throws.
                                JASegmentController.startControl(thermostat, SegmentState.set, (SegmentControlView) getActivity());
                                showAnimation();
                            }
                        }
                );

                AlertDialog d = builder.create();
                d.setCanceledOnTouchOutside(true);
                d.show();
                break;

            case R.id.llCounterBox:
                showCounterHistory();
        }
    }

    /**
     * Toggles the history: a visible list becomes INVISIBLE, keeping its space, and slides out;
     * otherwise it becomes visible and slides in.
     */
    private void showCounterHistory() {
        if (flCounterValuesContainer.getVisibility() == View.VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(getActivity(),
                    R.anim.slide_out_bot);
            flCounterValuesContainer.setVisibility(View.INVISIBLE);
            flCounterValuesContainer.startAnimation(animation);

        } else {
            Animation animation = AnimationUtils
                    .loadAnimation(getActivity(), R.anim.slide_in_top);

            flCounterValuesContainer.setVisibility(View.VISIBLE);
            flCounterValuesContainer.setAnimation(animation);

        }
    }
}
