/*
 * Shows a dialog listing history event groups as checkable rows and reports the groups the user
 * keeps when OK is pressed. newInstance puts the caller's preselected groups and the device type
 * into the arguments. onCreateDialog builds the group list from a default set adjusted per device
 * type, seeds the checked state, and wires the row clicks and buttons. The list mData and the
 * check map mChecks, keyed by enum ordinal, are shared by the click handler, the OK handler and
 * the adapter, which redraws each row's checkmark from mChecks. The result goes only to a listener
 * set through setOnDialogEndListener before OK is pressed.
 */
package cz.talsazo.myjablotron.fragments.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import cz.talsazo.myjablotron.common.SerializableSparseArray;
import cz.talsazo.myjablotron.model.Device;
import cz.talsazo.myjablotron.model.EventItem;

import java.util.ArrayList;

import net.jablonet.mobile.R;

public class HistoryPickerFragment extends DialogFragment {

    public static final String TAG = "HistoryPickerFragment";

    /**
     * Receives the selected groups from the OK button; it may stay null, in which case the
     * selection is not reported.
     */
    private OnDialogEndListener mListener;

    /**
     * Groups the caller wants preselected; when null, every listed group starts checked instead.
     */
    private EventItem.EventGroup[] mOriginalData;
    /**
     * Checked state per group, keyed by EventGroup.ordinal(), so a key stays valid only while the
     * enum's constant order is unchanged. The all entry is kept in step with the others by
     * checkAllSelected and the click handler.
     */
    private SerializableSparseArray mChecks;
    /**
     * Groups shown as rows, in display order. The adapter is backed by this same list, and the OK
     * handler removes unchecked groups from it in place before reporting.
     */
    private ArrayList<EventItem.EventGroup> mData;

    private HistoryPickerAdapter mAdapter;

    /**
     * Device type read from the arguments; it picks which groups are listed and a few row icons.
     */
    private Device.DeviceType mType;

    /**
     * The array may be null to mean no preselection; both values go into the arguments so they are
     * there again when the fragment is recreated.
     */
    public static HistoryPickerFragment newInstance(EventItem.EventGroup[] data, Device.DeviceType type) {
        HistoryPickerFragment historyPickerFragment = new HistoryPickerFragment();
        Bundle args = new Bundle();
        args.putSerializable("data", data);
        args.putSerializable("type", type);
        historyPickerFragment.setArguments(args);
        return historyPickerFragment;
    }

    public void setOnDialogEndListener(OnDialogEndListener listener) {
        this.mListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A fresh map each time; it is replaced below when saved checks exist.
        mChecks = new SerializableSparseArray();
        mOriginalData = (EventItem.EventGroup[]) getArguments().getSerializable("data");
        mType = (Device.DeviceType) getArguments().getSerializable("type");

        // The switch below edits the default list, so it must be built first; types with no case
        // keep all 13 default groups.
        initDefault();

        // Example: for GD02 the eight removals leave all, failure, def, outputOff and outputOn,
        // and the four additions bring the list to nine rows.
        switch (mType) {
            case GD02:
            case GD04K:
                mData.remove(EventItem.EventGroup.alarm);
                mData.remove(EventItem.EventGroup.armed);
                mData.remove(EventItem.EventGroup.armedPartial);
                mData.remove(EventItem.EventGroup.disarmed);
                mData.remove(EventItem.EventGroup.energyRateHigh);
                mData.remove(EventItem.EventGroup.energyRateLow);
                mData.remove(EventItem.EventGroup.picture);
                mData.remove(EventItem.EventGroup.service);

                // add new filters
                mData.add(EventItem.EventGroup.inputOn);
                mData.add(EventItem.EventGroup.inputOff);
                mData.add(EventItem.EventGroup.info);
                mData.add(EventItem.EventGroup.warning);
                break;

            // ATHOS, ATHOS2 and AZOR end up with the same six rows: all, alarm, armed, disarmed,
            // failure and def.
            case ATHOS:
            case ATHOS2:
                mData.remove(EventItem.EventGroup.armedPartial);
                mData.remove(EventItem.EventGroup.energyRateHigh);
                mData.remove(EventItem.EventGroup.energyRateLow);
                mData.remove(EventItem.EventGroup.picture);
                mData.remove(EventItem.EventGroup.outputOff);
                mData.remove(EventItem.EventGroup.outputOn);
                mData.remove(EventItem.EventGroup.service);
                break;

            case OASIS:
                mData.remove(EventItem.EventGroup.energyRateHigh);
                mData.remove(EventItem.EventGroup.energyRateLow);
                break;

            case AZOR:
                mData.remove(EventItem.EventGroup.armedPartial);
                mData.remove(EventItem.EventGroup.energyRateHigh);
                mData.remove(EventItem.EventGroup.energyRateLow);
                mData.remove(EventItem.EventGroup.picture);
                mData.remove(EventItem.EventGroup.outputOff);
                mData.remove(EventItem.EventGroup.outputOn);
                mData.remove(EventItem.EventGroup.service);
                break;

            // TCU drops the defaults entirely and lists just four groups.
            case TCU:
                mData.clear();
                mData.add(EventItem.EventGroup.all);
                mData.add(EventItem.EventGroup.info);
                mData.add(EventItem.EventGroup.settingsChanged);
                mData.add(EventItem.EventGroup.warning);
                break;
        }



        if (savedInstanceState != null && savedInstanceState.getSerializable("checks") != null) {
            // A recreated dialog keeps the checks the user had made before.
            mChecks = (SerializableSparseArray) savedInstanceState.getSerializable("checks");
        } else if (mOriginalData == null) {
            // Without caller preselection every listed group, all included, starts checked.
            for (EventItem.EventGroup eventGroup : mData) {
                mChecks.put(eventGroup.ordinal(), true);
            }
        } else {
            // Only the caller's groups are checked; checkAllSelected then sets all to true just
            // when every other listed group is among them. A caller group that is not in the list
            // still gets an entry but has no row.
            for (EventItem.EventGroup eventGroup : mOriginalData) {
                mChecks.put(eventGroup.ordinal(), true);
            }

            checkAllSelected();
        }

        // The adapter reads mChecks in getView, so later changes to the map show up after
        // notifyDataSetChanged.
        mAdapter = new HistoryPickerAdapter(getActivity(), R.layout.item_history_filter, android.R.id.text1, mData);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder
                .setTitle(R.string.devices_detail_history_filter_by_type_dialog_title)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Walks backwards so that removing index i does not shift the indices
                        // still to be visited. Example: for TCU rows [all, info, settingsChanged,
                        // warning] with only info checked, the listener gets [info]; with
                        // everything checked it gets all four, all included.
                        for (int i = mData.size() - 1; i >= 0; i--) {
                            if (!mChecks.get(mData.get(i).ordinal())) {
                                mData.remove(i);
                            }
                        }

                        if (mListener != null) {
                            mListener.onDialogEnd(mData.toArray(new EventItem.EventGroup[mData.size()]));
                        }
                    }
                })
                .setAdapter(mAdapter, null)
                .setNegativeButton(android.R.string.cancel, null);

        // The row listener is set on the created dialog's list view because setAdapter was given a
        // null listener; this listener only toggles checks and never dismisses, so the dialog
        // stays open while rows are toggled.
        AlertDialog alertDialog = builder.create();
        alertDialog.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EventItem.EventGroup item = mData.get(position);

                // Toggles the tapped group first; the branches below use the new value.
                mChecks.put(item.ordinal(), !mChecks.get(item.ordinal()));

                // Tapping all copies its new state to every listed group, selecting or clearing
                // them all at once. Example: all goes from false to true and every row becomes
                // checked.
                if (item == EventItem.EventGroup.all) {
                    boolean isSelected = mChecks.get(item.ordinal());
                    for (EventItem.EventGroup eventGroup : mData) {
                        mChecks.put(eventGroup.ordinal(), isSelected);
                    }
                } else {
                    // Any other tap recomputes all; for example, unchecking info on a fully
                    // checked TCU list sets all to false.
                    checkAllSelected();
                }

                // OK is enabled only while some row is checked, so a selection the user has
                // emptied cannot be confirmed.
                boolean atLeastOne = false;
                for (int i = mData.size() - 1; i >= 0; i--) {
                    if (mChecks.get(mData.get(i).ordinal())) {
                        atLeastOne = true;
                        break;
                    }
                }

                if (atLeastOne) {
                    ((AlertDialog) getDialog()).getButton(Dialog.BUTTON_POSITIVE).setEnabled(true);
                } else {
                    ((AlertDialog) getDialog()).getButton(Dialog.BUTTON_POSITIVE).setEnabled(false);
                }

                // Redraws rows so the checkmarks, including the derived all row, match mChecks.
                mAdapter.notifyDataSetChanged();
            }
        });

        // Only a restored dialog needs this: its saved checks may have none set, while a new
        // dialog starts with OK enabled. The button is looked up once the dialog is shown.
        if (savedInstanceState != null) {
            alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    boolean atLeastOne = false;
                    for (EventItem.EventGroup eventGroup : mData) {
                        if (mChecks.get(eventGroup.ordinal())) {
                            atLeastOne = true;
                        }
                    }
                    ((AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE).setEnabled(atLeastOne);
                }
            });
        }

        return alertDialog;
    }

    /**
     * Sets all to true only if every other listed group is checked; groups not in mData are
     * ignored. Example: TCU with info, settingsChanged and warning checked gives true; clearing
     * warning gives false.
     */
    private void checkAllSelected() {
        boolean checkAll = true;
        for (EventItem.EventGroup eventGroup : mData) {
            if (eventGroup != EventItem.EventGroup.all) {
                checkAll &= mChecks.get(eventGroup.ordinal());
            }
        }
        mChecks.put(EventItem.EventGroup.all.ordinal(), checkAll);
    }

    /**
     * Builds a new list on each call, 13 groups including all, in the order the rows appear;
     * onCreateDialog trims or extends it per device type.
     */
    private void initDefault() {
        mData = new ArrayList<>();
        mData.add(EventItem.EventGroup.all);
        mData.add(EventItem.EventGroup.alarm);
        mData.add(EventItem.EventGroup.armedPartial);
        mData.add(EventItem.EventGroup.armed);
        mData.add(EventItem.EventGroup.disarmed);
        mData.add(EventItem.EventGroup.energyRateHigh);
        mData.add(EventItem.EventGroup.energyRateLow);
        mData.add(EventItem.EventGroup.failure);
        mData.add(EventItem.EventGroup.def);
        mData.add(EventItem.EventGroup.outputOff);
        mData.add(EventItem.EventGroup.outputOn);
        mData.add(EventItem.EventGroup.picture);
        mData.add(EventItem.EventGroup.service);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The checks are read back under the same key by onCreateDialog when the dialog is
        // recreated.
        outState.putSerializable("data", mData);
        outState.putSerializable("checks", mChecks);
    }

    /**
     * Renders each group as a checkable row with its own icon and label; the check state comes
     * from mChecks rather than from the list view's choice mode.
     */
    private class HistoryPickerAdapter extends ArrayAdapter<EventItem.EventGroup> {
        public HistoryPickerAdapter(Context context, int resource, int textViewResourceId, ArrayList<EventItem.EventGroup> data) {
            super(context, resource, textViewResourceId, data);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // ArrayAdapter inflates or reuses item_history_filter and fills text1 with the group's
            // toString, which the switch then overwrites with a label resource; text1 in that
            // layout must be a CheckedTextView for the cast.
            View view = super.getView(position, convertView, parent);

            CheckedTextView textView = (CheckedTextView) view.findViewById(android.R.id.text1);
            // Every branch sets both icon and text, which matters because rows are recycled and a
            // reused view would otherwise keep the previous group's icon. The all row clears its
            // icon for that reason.
            switch (getItem(position)) {
                case all:
                    textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    textView.setText(R.string.app_general_select_all);
                    break;

                case alarm:
                    textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_history_status_alarm_1080, 0, 0, 0);
                    textView.setText(R.string.devices_history_type_list_alarm);
                    break;

                case armedPartial:
                    textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_history_armed_partial_1080, 0, 0, 0);
                    textView.setText(R.string.devices_history_type_list_armed_partial);
                    break;

                case cameraArmed:
                    textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_history_eye_opened_1080, 0, 0, 0);
                    textView.setText(R.string.devices_history_type_list_armed);
                    break;

                case armed:
                    textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_history_armed_1080, 0, 0, 0);
                    textView.setText(R.string.devices_history_type_list_armed);
                    break;

                case cameraDisarmed:
                    textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_history_eye_closed_1080, 0, 0, 0);
                    textView.setText(R.string.devices_history_type_list_disarmed);
                    break;

                case disarmed:
                    textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_history_disarmed_1080, 0, 0, 0);
                    textView.setText(R.string.devices_history_type_list_disarmed);
                    break;

                case energyRateHigh:
                    textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_history_energy_rate_standard_1080, 0, 0, 0);
                    textView.setText(R.string.devices_history_type_list_energy_rate_standard);
                    break;

                case energyRateLow:
                    textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_history_energy_rate_low_1080, 0, 0, 0);
                    textView.setText(R.string.devices_history_type_list_energy_rate_low);
                    break;

                case failure:
                    textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_history_status_failure_1080, 0, 0, 0);
                    textView.setText(R.string.devices_history_type_list_failure);
                    break;

                case outputOff:
                    if (mType == Device.DeviceType.GD02 || mType == Device.DeviceType.GD04K) {
                        textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_history_switch_off_green_1080, 0, 0, 0);
                    } else {
                        textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_history_switch_off_green_1080, 0, 0, 0);
                    }
                    textView.setText(R.string.devices_history_type_list_output_off);
                    break;

                case outputOn:
                    if (mType == Device.DeviceType.GD02 || mType == Device.DeviceType.GD04K) {
                        textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_history_switch_on_green_1080, 0, 0, 0);
                    } else {
                        textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_history_switch_on_green_1080, 0, 0, 0);
                    }
                    textView.setText(R.string.devices_history_type_list_output_on);
                    break;

                case picture:
                    textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_history_picture_1080, 0, 0, 0);
                    textView.setText(R.string.devices_history_type_list_picture);
                    break;

                case service:
                    textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_history_status_maintenance_1080, 0, 0, 0);
                    textView.setText(R.string.devices_history_type_list_maintenance);
                    break;

                case inputOn:
                    textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_history_switch_on_green_1080, 0, 0, 0);
                    textView.setText(R.string.devices_history_type_list_input_on);
                    break;

                case inputOff:
                    textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_history_switch_off_green_1080, 0, 0, 0);
                    textView.setText(R.string.devices_history_type_list_input_off);
                    break;

                // The warning row shows the failure icon for TCU and the alert icon for every
                // other type.
                case warning:
                    if (mType == Device.DeviceType.TCU) {
                        textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_history_status_failure_1080, 0, 0, 0);
                    } else {
                        textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_history_status_alert_1080, 0, 0, 0);
                    }
                    textView.setText(R.string.devices_history_type_list_alert);
                    break;

                case info:
                    textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_history_status_information_1080, 0, 0, 0);
                    textView.setText(R.string.devices_history_type_list_information);
                    break;

                case settingsChanged:
                    textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_history_settings_changed_1080, 0, 0, 0);
                    textView.setText(R.string.devices_history_type_list_settings_changed);
                    break;

                case temperatureHi:
                    textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_history_temperature_high_1080, 0, 0, 0);
                    textView.setText(R.string.devices_history_type_list_temperature_high);
                    break;

                case temperatureLo:
                    textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_history_temperature_low_1080, 0, 0, 0);
                    textView.setText(R.string.devices_history_type_list_temperature_low);
                    break;

                case temperatureOk:
                    textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_history_temperature_ok_1080, 0, 0, 0);
                    textView.setText(R.string.devices_history_type_list_temperature_ok);
                    break;

                // Groups without a case, such as def, get the general icon and label.
                default:
                    textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_history_general_1080, 0, 0, 0);
                    textView.setText(R.string.devices_history_type_list_default);
                    break;
            }

            // Set on every bind, so a recycled row does not carry over another group's check.
            textView.setChecked(mChecks.get(getItem(position).ordinal()));

            return view;
        }
    }
}
