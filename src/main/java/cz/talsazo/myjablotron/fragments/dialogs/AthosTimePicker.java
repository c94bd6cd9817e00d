/*
 * Offers a fixed list of eight durations, from 2 seconds to 60 minutes, and reports the tapped one
 * to a listener as a number of seconds. The labels array and the switch in the item click handler
 * are matched by position, so an entry added or moved in one must be mirrored in the other. Only
 * an item tap calls the listener; the Done and Cancel buttons just close the dialog.
 */
package cz.talsazo.myjablotron.fragments.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.ArrayAdapter;

import java.util.Locale;

import net.jablonet.mobile.R;

public class AthosTimePicker extends DialogFragment {

    private OnDialogEndListener mListener;

    public void setListener(OnDialogEndListener l) {
        mListener = l;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Each label is a format string filled with its count. The seconds labels get 2, 5 and 30,
        // and the minutes labels get 2, 5, 10, 30 and 60.
        String[] strings = new String[]{
                String.format(Locale.getDefault(), getString(R.string.app_time_period_seconds_2), 2),
                String.format(Locale.getDefault(), getString(R.string.app_time_period_seconds_5), 5),
                String.format(Locale.getDefault(), getString(R.string.app_time_period_seconds_plural), 30),
                String.format(Locale.getDefault(), getString(R.string.app_time_period_minutes_2), 2),
                String.format(Locale.getDefault(), getString(R.string.app_time_period_minutes_5), 5),
                String.format(Locale.getDefault(), getString(R.string.app_time_period_minutes_plural), 10),
                String.format(Locale.getDefault(), getString(R.string.app_time_period_minutes_plural), 30),
                String.format(Locale.getDefault(), getString(R.string.app_time_period_minutes_plural), 60),
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.devices_detail_history_filter_by_type_dialog_title)
                .setPositiveButton(R.string.devices_detail_history_date_done, null)
                .setAdapter(new ArrayAdapter<>(getActivity(), R.layout.item_athos_time_picker, android.R.id.text1, strings), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Converts the tapped position to seconds. For example, position 3, the
                        // 2-minute entry, gives 2 * 60 = 120, and any position outside 0 to 7
                        // gives 0.
                        long time;
                        switch (which) {
                            case 0:
                                time = 2;
                                break;
                            case 1:
                                time = 5;
                                break;
                            case 2:
                                time = 30;
                                break;
                            case 3:
                                time = 2 * 60;
                                break;
                            case 4:
                                time = 5 * 60;
                                break;
                            case 5:
                                time = 10 * 60;
                                break;
                            case 6:
                                time = 30 * 60;
                                break;
                            case 7:
                                time = 60 * 60;
                                break;
                            default:
                                time = 0;
                        }
                        // With no listener set the choice is dropped. The item tap on the adapter
                        // list also closes the dialog.
                        if (mListener != null) {
                            mListener.onDialogEnd(time);
                        }
                    }
                })
                .setNegativeButton(R.string.devices_detail_history_date_cancel, null);

        return builder.create();
    }
}
