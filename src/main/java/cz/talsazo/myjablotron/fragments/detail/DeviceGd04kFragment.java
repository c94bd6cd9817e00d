/*
 * Shows the detail screen of a device that has only a service-event banner and its input and
 * output segment lists. onAttach takes the hosting activity as a DeviceInterface, so onAttach must
 * run before onCreateView reads the device from it. onCreateView then builds the banner from the
 * device's event type and puts the two list fragments in their containers.
 */
package cz.talsazo.myjablotron.fragments.detail;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cz.talsazo.myjablotron.common.DeviceInterface;
import cz.talsazo.myjablotron.fragments.DeviceSegmentFragment;
import cz.talsazo.myjablotron.fragments.dialogs.ServiceEventDialog;
import cz.talsazo.myjablotron.model.Device;
import cz.talsazo.myjablotron.model.Segment;

import net.jablonet.mobile.R;

public class DeviceGd04kFragment extends Fragment {

    private DeviceInterface mDeviceInterface;
    private Fragment input, output;

    @Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the hosting activity does not implement DeviceInterface.
		mDeviceInterface = (DeviceInterface) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_device_gd04, container, false);

		// New list fragments are made each time the view is created and replace the previous ones
		// in showInputsAndOutputs.
		input = DeviceSegmentFragment.newInstance(0, Segment.SegmentType.input);
        output = DeviceSegmentFragment.newInstance(0, Segment.SegmentType.output);
        Device device = mDeviceInterface.getDevice();
		setupEvents(v, device);
		showInputsAndOutputs();

		return v;
	}

	/**
	 * Only alarm, tamper, maintenance and failure show a clickable banner; any other event type
	 * hides it.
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
					// The dialog gets the device's events, event type and zone offset, with the
					// same maintenance message resource for every type.
					ServiceEventDialog dialog = ServiceEventDialog.newInstance(device.events, device.detailEventType, device.zoneOffset, R.string.devices_detail_service_messages_status_maintenance_message);
					FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
					ft.add(dialog, "serviceEventDialog");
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
	 * Sets upper-case text, a background and a leading icon per event type; alarm and tamper look
	 * the same, and other types change nothing.
	 */
	protected void setupEventView(Device.EventType et, FrameLayout eventContainer) {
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
	 * Commits through the activity's fragment manager with state loss allowed, so the replacement
	 * still happens after the state was saved.
	 */
	protected void showInputsAndOutputs() {
        FragmentManager fm = getActivity().getSupportFragmentManager();

        if (fm != null) {
            fm.beginTransaction().replace(R.id.inputContainer, input).commitAllowingStateLoss();
            fm.beginTransaction().replace(R.id.outputContainer, output).commitAllowingStateLoss();
        }
	}
}
