/*
 * Shows a date picker seeded from a millisecond timestamp and returns the chosen day to
 * OnDialogEndListener as UTC milliseconds, either at the start of the day or, when endDay was
 * passed, at its last second.
 */
package cz.talsazo.myjablotron.fragments.dialogs;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class DatePickerFragment extends DialogFragment implements
		DatePickerDialog.OnDateSetListener {

	private OnDialogEndListener mListener;

	/**
	 * No endDay is stored, so onDateSet reads false and returns the start of the day.
	 */
	public static DatePickerFragment newInstance(long timeStart) {

		DatePickerFragment dialogFragment = new DatePickerFragment();

		// Supply time input as an argument.
		Bundle args = new Bundle();
		args.putLong("time", timeStart);
		dialogFragment.setArguments(args);

		return dialogFragment;
	}

	public static DatePickerFragment newInstance(long time, boolean endDay) {

		DatePickerFragment dialogFragment = new DatePickerFragment();

		// Supply time input as an argument.
		Bundle args = new Bundle();
		args.putLong("time", time);
		args.putBoolean("endDay", endDay);
		dialogFragment.setArguments(args);

		return dialogFragment;
	}

	public void setOnDialogEndListener(OnDialogEndListener listener) {
		this.mListener = listener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		long time;

		// A saved "time" entry wins over the argument.
		if (savedInstanceState != null && savedInstanceState.containsKey("time")) {
			time = savedInstanceState.getLong("time");
		} else {
			time = getArguments().getLong("time");
		}
		GregorianCalendar gregorianCalendar = new GregorianCalendar();
		gregorianCalendar.setTimeInMillis(time);
		// Setting the zone after the instant makes the year, month and day fields come out as the
		// UTC date of that instant.
		gregorianCalendar.setTimeZone(TimeZone.getTimeZone("UTC"));

		int year = gregorianCalendar.get(Calendar.YEAR);
		int month = gregorianCalendar.get(Calendar.MONTH);
		int day = gregorianCalendar.get(Calendar.DAY_OF_MONTH);

		// Create a new instance of DatePickerDialog and return it
		return new DatePickerDialog(getActivity(), this, year, month, day);
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {

		// An absent key reads as false.
		boolean endDay = getArguments().getBoolean("endDay");

		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month);
		calendar.set(Calendar.DAY_OF_MONTH, day);
		// endDay picks 23:59:59.000, otherwise 00:00:00.000. For example, picking a date with
		// endDay true gives the last whole second of that date.
		calendar.set(Calendar.HOUR_OF_DAY, endDay ? 23 : 0);
		calendar.set(Calendar.MINUTE, endDay ? 59 : 0);
		calendar.set(Calendar.SECOND, endDay ? 59 : 0);
		calendar.set(Calendar.MILLISECOND, 0);

		// The zone is switched after the fields are set and before getTimeInMillis, so the chosen
		// wall time is read as UTC.
		calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
		// Only delivers when a listener is set and the picker view is on screen.
		if (mListener != null && view.isShown()) {
			mListener.onDialogEnd(calendar.getTimeInMillis());
		}
	}
}
