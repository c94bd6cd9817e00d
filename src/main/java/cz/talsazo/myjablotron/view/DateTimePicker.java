/*
 * A compound view with two buttons that pick a date and a time, keeping the chosen moment both as
 * the millisecond timestamp mTime and as UTC fields mYear to mMinute. setTime(long) stores a
 * timestamp, and updateTimeAndDate derives the fields from it and relabels both buttons. Tapping a
 * button opens a dialog seeded from the fields; its listener writes the picked parts back and
 * calls the private setTime, which rebuilds mTime in UTC. An optional minimum from setMinDate
 * clamps the stored value and getTime's result, and limits the date dialog. getTime returns
 * seconds, while setTime and setMinDate take milliseconds.
 */
package cz.talsazo.myjablotron.view;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import cz.talsazo.myjablotron.common.TextHelper;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import net.jablonet.mobile.R;

public class DateTimePicker extends LinearLayout {
    private static final int DATE_DIALOG_ID = 0;

    /**
     * Calendar-style fields read in UTC; mMonth is zero-based like Calendar.MONTH and the
     * DatePickerDialog month.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    private int mHour;
    private int mMinute;

    /**
     * Minimum in milliseconds; it only applies once setMinDate has set minDateRequired, and
     * nothing shown clears that flag.
     */
    private long minDateInMilis;
    private boolean minDateRequired;

    private Button timePickerButton;
    private Button datePickerButton;

    private long mTime;

    private long mDate;
    private GregorianCalendar mCalendar;

    private TimePickerDialog mTimeDialog;
    private DatePickerDialog mDateDialog;

    public DateTimePicker(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DateTimePicker(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    /**
     * Update the date in the Button
     */
    private void updateDisplayDate() {
        if(datePickerButton != null){
            DateFormat sdf = DateFormat.getDateInstance(DateFormat.SHORT);
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            datePickerButton.setText(sdf.format(new Date(mTime)));
        }
    }

    /**
     * Update the time in the Button
     */
    private void updateDisplayTime() {
        if(timePickerButton != null){

            Calendar cal = new GregorianCalendar();
            cal.setTimeInMillis(mTime);

            Log.e("updateDisplayTime", "timestamp: " + mTime);

            DateFormat timeFormatter = DateFormat.getTimeInstance(DateFormat.SHORT);
            timeFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            // The label comes from TextHelper applied to the Date of mTime.
            String tmpText = TextHelper.getTimeString(cal.getTime());
            timePickerButton.setText(tmpText);
        }
    }

    public void setMinDate(long minDate) {
        // Later calls replace the minimum, and it applies to later dialogs, getTime and later
        // picks.
        this.minDateRequired = true;
        this.minDateInMilis = minDate;
    }

    /**
     * Returns the selected date and time in seconds, not earlier than the minimal date if one is required.
     */
    public long getTime() {
        // Rebuilds the instant from the UTC fields rather than reading mTime. If a minimum is set
        // and the result is earlier, the minimum is returned. For example, a minimum of
        // 1700000000000 ms gives 1700000000. Integer division drops the milliseconds.
        Calendar c = Calendar.getInstance();
        c.setTimeZone(TimeZone.getTimeZone("UTC"));
        c.set(Calendar.DAY_OF_MONTH, mDay);
        c.set(Calendar.MONTH, mMonth);
        c.set(Calendar.YEAR, mYear);
        c.set(Calendar.MINUTE, mMinute);
        c.set(Calendar.HOUR_OF_DAY, mHour);

        if (minDateRequired && c.getTimeInMillis() < minDateInMilis) {
            return minDateInMilis / 1000;
        }
        return c.getTimeInMillis() / 1000;
    }

    /**
     * Sets the time stamp in milliseconds and updates the Buttons.
     */
    public void setTime(long time) {
        // Expected in milliseconds. The fields and both labels are derived from this value, so
        // call it before the dialogs are opened.
        this.mTime = time;
        updateTimeAndDate();
    }

    /**
     * Stores the selected date and time unless it is before the minimal date.
     */
    private void setTime() {
        Calendar c = Calendar.getInstance();
        c.setTimeZone(TimeZone.getTimeZone("UTC"));
        c.set(Calendar.DAY_OF_MONTH, mDay);
        c.set(Calendar.MONTH, mMonth);
        c.set(Calendar.YEAR, mYear);
        c.set(Calendar.MINUTE, mMinute);
        c.set(Calendar.HOUR_OF_DAY, mHour);

        // A choice before the minimum is replaced by the minimum, and the m fields and both
        // buttons are updated to it.
        if (minDateRequired && c.getTimeInMillis() < minDateInMilis) {
            mTime = minDateInMilis;
            updateTimeAndDate();
            return;
        }

        // In this branch the fields already hold the pick, so only mTime changes; each listener
        // relabels its own button afterwards.
        mTime = c.getTimeInMillis();
    }

    private DatePickerDialog.OnDateSetListener mDateSetListener =
            new DatePickerDialog.OnDateSetListener() {

                public void onDateSet(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
                    // Receives the year, the zero-based month and the day of the month. Hour and
                    // minute keep their previous values when mTime is rebuilt.
                    mYear = year;
                    mMonth = monthOfYear;
                    mDay = dayOfMonth;
                    setTime();
                    // If the pick was clamped, setTime has already relabelled both buttons, and
                    // this repeats the date label with the clamped value.
                    updateDisplayDate();
                    datePickerButton.clearFocus();
                }
            };

    private TimePickerDialog.OnTimeSetListener mTimeSetListener =
            new TimePickerDialog.OnTimeSetListener() {
                public void onTimeSet(android.widget.TimePicker timePicker, int i, int i1) {
                    // The hour of day arrives as i and the minute as i1.
                    mHour = i;
                    mMinute = i1;
                    setTime();
                    updateDisplayTime();
                    timePickerButton.clearFocus();
                }
            };

    /**
     * Updated the calendar using the time stamp.
     */
    private void updateTimeAndDate() {

        mCalendar = new GregorianCalendar();
        // mTime is 0 until setTime(long) is called, so the fields describe the zero timestamp
        // until then.
        mCalendar.setTimeInMillis(mTime);
        // The zone is set after the instant, so the fields below are UTC values. This matches how
        // getTime and setTime rebuild the instant. The date button also formats mTime in UTC.
        mCalendar.setTimeZone(TimeZone.getTimeZone("UTC"));
        mYear = mCalendar.get(GregorianCalendar.YEAR);
        mMonth = mCalendar.get(GregorianCalendar.MONTH);
        mDay = mCalendar.get(GregorianCalendar.DAY_OF_MONTH);
        mHour = mCalendar.get(GregorianCalendar.HOUR_OF_DAY);
        mMinute = mCalendar.get(GregorianCalendar.MINUTE);
        updateDisplayTime();
        updateDisplayDate();
    }

    /**
     * Initialization on the class properties.
     */
    private void init() {
        // Inflating with this view as the parent makes the two buttons children of this layout.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_datetimepicker, this);
        timePickerButton = ((Button) rootView.findViewById(R.id.dialog_time_picker));
        datePickerButton = ((Button) rootView.findViewById(R.id.dialog_date_picker));
        timePickerButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A new dialog is built on each tap, seeded from the current fields. It uses the
                // device's 12 or 24 hour setting.
                TimePickerDialog mTimeDialog = new TimePickerDialog(getContext(), mTimeSetListener,
                        mHour, mMinute, android.text.format.DateFormat.is24HourFormat(getContext()));
                mTimeDialog.show();
            }
        });

        datePickerButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The month passed here is zero-based, matching mMonth.
                DatePickerDialog dialog = new DatePickerDialog(getContext(), mDateSetListener,  mYear, mMonth, mDay) {

                    @Override
                    protected void onCreate(Bundle savedInstanceState) {
                        super.onCreate(savedInstanceState);

                        if (minDateRequired) {
                            try {
                                // The minimum is applied in onCreate, so each new dialog gets the
                                // current value.
                                getDatePicker().setMinDate(minDateInMilis);
                            } catch (IllegalArgumentException e) {
                                // If the picker rejects the minimum, this retries once with the
                                // minimum moved one hour earlier (3600000 ms).
                                getDatePicker().setMinDate(minDateInMilis - 60 * 60 * 1000);
                            }
                        }
                        // Only the spinner pickers are shown; the calendar view is hidden.
                        getDatePicker().setCalendarViewShown(false);
                    }
                };
                dialog.show();
            }
        });

        // display the initial date and time
        updateDisplayDate();
        // These labels show the zero timestamp until setTime(long) is called.
        updateDisplayTime();

    }

}
