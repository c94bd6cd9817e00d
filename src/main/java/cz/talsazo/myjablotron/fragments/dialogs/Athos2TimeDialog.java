/*
 * Shows a date and time picker for one instant and reports the final value in milliseconds when
 * the dialog goes away. newInstance puts the starting time into the arguments. onCreateDialog
 * takes the time from saved state if present, otherwise from those arguments, and uses it to set
 * up both pickers. Each picker change writes its fields into one shared calendar and refreshes the
 * title. onDismiss then hands the calendar's time to the listener, which must be set through
 * setOnDialogEndListener before the dialog closes.
 */
package cz.talsazo.myjablotron.fragments.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import cz.talsazo.myjablotron.common.TextHelper;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import net.jablonet.mobile.R;

public class Athos2TimeDialog extends DialogFragment implements DatePicker.OnDateChangedListener, TimePicker.OnTimeChangedListener{

    private DatePicker mDatePicker;
    private TimePicker mTimePicker;

    /**
     * Holds the chosen instant. Picker callbacks change it in place, and onSaveInstanceState,
     * setTitle and onDismiss read it, so it is null until onCreateDialog runs.
     */
    private GregorianCalendar mCalendar;

    private OnDialogEndListener mListener;

    public Athos2TimeDialog() {
    }

    public static Athos2TimeDialog newInstance(long initTime) {
        Athos2TimeDialog f = new Athos2TimeDialog();
        Bundle args = new Bundle();
        args.putLong("time", initTime);
        f.setArguments(args);
        return f;
    }

    @Override
    public @NonNull Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setPositiveButton(R.string.devices_detail_history_date_done, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only dismisses. The chosen time is delivered from onDismiss, which also runs
                // when the dialog is cancelled, so a cancel reports the current value as well.
                dismiss();
            }
        });

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.athos2_time_dialog, null);

        long date;
        // Saved state takes priority so an edited value survives recreation; the arguments hold
        // only the value passed to newInstance.
        if (savedInstanceState != null && savedInstanceState.containsKey("time")) {
            date = savedInstanceState.getLong("time");
        } else {
            date = getArguments().getLong("time");
        }

        mCalendar = new GregorianCalendar();
        mCalendar.setTimeInMillis(date);
        // Date and time fields are read and written in UTC.
        mCalendar.setTimeZone(TimeZone.getTimeZone("UTC"));
        int year  = mCalendar.get(Calendar.YEAR);
        int month = mCalendar.get(Calendar.MONTH);
        int day   = mCalendar.get(Calendar.DAY_OF_MONTH);
        int hour = mCalendar.get(Calendar.HOUR_OF_DAY);
        int minute = mCalendar.get(Calendar.MINUTE);

        mDatePicker = (DatePicker) view.findViewById(R.id.datePicker);
        mTimePicker = (TimePicker) view.findViewById(R.id.timePicker);

        mDatePicker.init(year, month, day, this);

        mTimePicker.setCurrentHour(hour);
        mTimePicker.setCurrentMinute(minute);
        mTimePicker.setOnTimeChangedListener(this);

        String title = TextHelper.formatDayAndTime(mCalendar.getTimeInMillis(), 0);

        builder.setTitle(title);
        builder.setView(view);

        return builder.create();
    }

    public void setTitle() {
        String title = TextHelper.formatDayAndTime(mCalendar.getTimeInMillis(), 0);
        getDialog().setTitle(title);
    }

    public void setOnDialogEndListener(OnDialogEndListener l) {
        mListener = l;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mCalendar != null) {
            outState.putLong("time", mCalendar.getTimeInMillis());
        }
    }

    @Override
    public void onDateChanged(DatePicker picker, int year, int monthOfYear, int dayOfMonth) {
        // Fields are set one by one, and getTimeInMillis in setTitle recomputes the instant. The
        // hour and minute already in the calendar are kept.
        mCalendar.set(Calendar.YEAR, year);
        mCalendar.set(Calendar.MONTH, monthOfYear);
        mCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        setTitle();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mListener != null) {
            mListener.onDialogEnd(mCalendar.getTimeInMillis());
        }
    }

    @Override
    public void onTimeChanged(TimePicker picker, int hourOfDay, int minute) {
        // Only hour and minute change. Seconds and milliseconds from the initial time pass through
        // unchanged to the listener.
        mCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        mCalendar.set(Calendar.MINUTE, minute);
        setTitle();
    }
}
