/*
 * Shows a device's service events in an AlertDialog, newest first, or a single message for the
 * maintenance type. newInstance packs the events, event type, zone offset and message resource
 * into the arguments. onCreateDialog reads them back, sorts the events, and builds a dialog with a
 * close button, plus a dismiss button for failure events. Each row shows an event's description
 * and its time formatted with the zone offset.
 */
package cz.talsazo.myjablotron.fragments.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cz.talsazo.myjablotron.common.Application;
import cz.talsazo.myjablotron.common.TextHelper;
import cz.talsazo.myjablotron.model.Device;

import java.util.Arrays;
import java.util.Comparator;

import net.jablonet.mobile.R;

public class ServiceEventDialog extends DialogFragment {

    public static ServiceEventDialog newInstance(
            Device.ServiceEvent[] events,
            Device.EventType eventType,
            long zoneOffset,
            int messageRes) {

        ServiceEventDialog frag = new ServiceEventDialog();
        Bundle args = new Bundle();
        args.putSerializable("data", events);
        args.putLong("zoneOffset", zoneOffset);
        args.putSerializable("eventType", eventType);
        args.putInt("message", messageRes);
        frag.setArguments(args);
        return frag;
    }

    /**
     * The listener is a plain field, not an argument, so it is lost on recreation unless it is set
     * again.
     */
    public void setOnDialogEndListener(OnDialogEndListener listener) {
        mListener = listener;
    }

    private long mZoneOffset;
    private Device.EventType mEventType;
    private Device.ServiceEvent[] mEvents;
    private ServiceEventAdapter mAdapter;
    private int mMessageRes;
    private OnDialogEndListener mListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mZoneOffset = getArguments().getLong("zoneOffset");
        mEventType = (Device.EventType)getArguments().getSerializable("eventType");
        mEvents = (Device.ServiceEvent[])getArguments().getSerializable("data");
        mMessageRes = getArguments().getInt("message");
        // A missing data array becomes an empty one, so sortEvents and the adapter always get a
        // non-null array.
        if (mEvents == null) {
            mEvents = new Device.ServiceEvent[0];
        }
        mEvents = sortEvents(mEvents);
        mAdapter = new ServiceEventAdapter(
                getActivity(),
                R.layout.item_history_filter,
                mEvents
        );
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setTitle(R.string.devices_detail_service_messages_title).setNegativeButton(R.string.devices_detail_service_messages_btn_close, null);
        // Only failure events get the dismiss button, whose click reports onDialogEnd(null); the
        // close button has no handler and just closes the dialog.
        if (mEventType == Device.EventType.failure) {
            alert.setPositiveButton(
                    R.string.devices_detail_service_messages_btn_dismiss,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            if (mListener != null) {
                                mListener.onDialogEnd(null);
                            }
                        }
                    }
            );
        }
        // Maintenance shows the message resource instead of the event list, so the adapter is used
        // only for the other types.
        if (mEventType == Device.EventType.maintenance) {
            alert.setMessage(mMessageRes);
        } else {
            alert.setAdapter(mAdapter, null);
        }
        AlertDialog d = alert.create();
        // getListView returns null when the dialog holds a message instead of a list, so the 31 dp
        // padding and transparent 31 dp dividers apply only to the list variant.
        if (d.getListView() != null) {
            d.getListView().setPadding(0, (int)Application.getDp(31), 0, (int)Application.getDp(31));
            d.getListView().setDividerHeight((int)Application.getDp(31));
            d.getListView().setDivider(getResources().getDrawable(android.R.color.transparent));
        }
        return d;
    }

    /**
     * Sorts the array in place by eventTime, descending, e.g. times 5, 9, 7 become 9, 7, 5. Equal
     * times compare as 0, and Arrays.sort on objects is stable, so such events keep their input
     * order. Arrays with fewer than two items are returned unchanged.
     */
    private Device.ServiceEvent[] sortEvents(Device.ServiceEvent[] events) {
        if (events.length < 2) return events;
        // newest events first
        Arrays.sort(events, new Comparator<Device.ServiceEvent>() {

            @Override
            public int compare(Device.ServiceEvent lhs, Device.ServiceEvent rhs) {
                int ret = 0;
                if (lhs.eventTime < rhs.eventTime) {
                    return 1;
                }
                if (lhs.eventTime == rhs.eventTime) {
                    return 0;
                }
                if (lhs.eventTime > rhs.eventTime) {
                    return -1;
                }

                return ret;
            }
        });

        return events;
    }

    private class ServiceEventAdapter extends ArrayAdapter<Device.ServiceEvent> {

        private LayoutInflater mInflater;

        public ServiceEventAdapter(Context context, int resource, Device.ServiceEvent[] objects) {
            super(context, resource, objects);
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused, but both text views are looked up on every bind because no
            // holder is kept.
            View v = convertView;
            if(v == null) {
                v = mInflater.inflate(R.layout.item_service_event_dialog, parent, false);
            }
            ((TextView)v.findViewById(R.id.serviceEventDialogText)).setText(getItem(position).eventDescription);
            ((TextView)v.findViewById(R.id.serviceEventDialogTime)).setText(TextHelper.formatTime(getItem(position).eventTime, mZoneOffset));
            return v;
        }
    }
}
