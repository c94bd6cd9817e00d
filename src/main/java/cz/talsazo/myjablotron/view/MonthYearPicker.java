/*
 * A button showing a month and year that opens a DatePickerDialog with the day column hidden, so
 * only month and year can be chosen. mTime holds the instant in milliseconds and mYear/mMonth hold
 * the picked month. updateTimeAndDate derives the pair from mTime in UTC, while the dialog
 * callback and setTime() go the other way and rebuild mTime from the pair. The button text is
 * redrawn from mTime after each change.
 */
package cz.talsazo.myjablotron.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import net.jablonet.mobile.R;

public class MonthYearPicker extends LinearLayout {

    private static final int DATE_DIALOG_ID = 0;

    private Button datePickerButton;
    private long mTime;

    private int mYear;
    private int mMonth;

    public MonthYearPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public MonthYearPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private DatePickerDialog.OnDateSetListener mDateSetListener =
            new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // monthOfYear is zero-based like Calendar.MONTH, so it is stored as is; the
                    // fields must be set before setTime() rebuilds mTime from them.
                    mYear = year;
                    mMonth = monthOfYear;
                    setTime();
                    updateDisplayDate();
                    datePickerButton.clearFocus();
                }
            };

    private void updateDisplayDate() {
        if (datePickerButton != null) {
            // LLLL is the stand-alone month name, formatted in the device's default zone and
            // locale; the result is then recased to an upper first letter and lower rest.
            SimpleDateFormat sdf = new SimpleDateFormat("LLLL yyyy", Locale.getDefault());
            String date = sdf.format(new Date(mTime));
            date = date.substring(0, 1).toUpperCase() + date.substring(1).toLowerCase();
            datePickerButton.setText(date);
            Log.e("DatePicker", "display: " + date);
        }
        Log.e("DatePicker", "updateDisplayDate");
    }

    private void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View rootView = inflater.inflate(R.layout.dialog_monthyearpicker, this);
        datePickerButton = (Button) rootView.findViewById(R.id.dialog_month_year_picker);
        datePickerButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens on day 1 of the stored month; until setTime or setDefaultTime
                // runs, mYear and mMonth are both 0.
                DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), mDateSetListener, mYear, mMonth, 1) {
                    @Override
                    protected void onCreate(Bundle savedInstanceState) {
                        super.onCreate(savedInstanceState);

                        // The max date is now minus one month, so the current month and later ones
                        // cannot be picked.
                        GregorianCalendar calendar = new GregorianCalendar();
                        calendar.setTimeInMillis(System.currentTimeMillis());
                        calendar.add(Calendar.MONTH, -1);
                        getDatePicker().setMaxDate(calendar.getTimeInMillis());
                        getDatePicker().setCalendarViewShown(false);

                        // hide the day column so only month and year can be picked
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            // On newer platforms the day spinner is found by the system "day" id
                            // inside the DatePicker; on older ones the id is looked up through the
                            // app resources and searched in the whole dialog window. A missing id
                            // or view is skipped, leaving the day column shown.
                            int resId = Resources.getSystem().getIdentifier("day", "id", "android");
                            if (resId != 0) {
                                View element = getDatePicker().findViewById(resId);
                                if (element != null) {
                                    element.setVisibility(GONE);
                                }
                            }
                        } else {
                            int resId = getContext().getResources().getIdentifier("android:id/day", null, null);
                            if (resId != 0) {
                                View element = findViewById(resId);
                                if (element != null) {
                                    element.setVisibility(GONE);
                                }
                            }
                        }
                    }
                };
                datePickerDialog.show();
            }
        });
        updateDisplayDate();
        datePickerButton.clearFocus();
    }

    /**
     * Starts one month back from now, matching the dialog's max date; Calendar.add also moves the
     * year, so January becomes December of the year before.
     */
    public void setDefaultTime() {
        mTime = System.currentTimeMillis();
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTimeInMillis(mTime);
        calendar.add(Calendar.MONTH, -1);
        mTime = calendar.getTimeInMillis();
        updateTimeAndDate();
    }

    /**
     * Returns seconds, while mTime and setTime(long) use milliseconds. Only month and year are
     * replaced; day and time of day come from the current instant in UTC, with the day limited
     * to the length of the chosen month.
     */
    public long getTime() {
        Calendar cal = Calendar.getInstance();
        cal.setTimeZone(TimeZone.getTimeZone("UTC"));
        int day = cal.get(Calendar.DAY_OF_MONTH);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.MONTH, mMonth);
        cal.set(Calendar.YEAR, mYear);
        cal.set(Calendar.DAY_OF_MONTH, Math.min(day, cal.getActualMaximum(Calendar.DAY_OF_MONTH)));
        return cal.getTimeInMillis() / 1000L;
    }

    public void setTime(long time) {
        mTime = time;
        updateTimeAndDate();
    }

    /**
     * Keeps today's UTC day of month and time of day but clamps the day: with today on the 31st
     * and a 30-day month picked, the day becomes 30. The day is set to 1 before month and year so
     * an out-of-range day cannot roll the date into the next month before getActualMaximum is
     * read.
     */
    private void setTime() {
        Calendar cal = Calendar.getInstance();
        cal.setTimeZone(TimeZone.getTimeZone("UTC"));
        int day = cal.get(Calendar.DAY_OF_MONTH);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.MONTH, mMonth);
        cal.set(Calendar.YEAR, mYear);
        cal.set(Calendar.DAY_OF_MONTH, Math.min(day, cal.getActualMaximum(Calendar.DAY_OF_MONTH)));
        mTime = cal.getTimeInMillis();
    }

    /**
     * The zone is set to UTC after the instant, so month and year are read as UTC fields of mTime.
     */
    private void updateTimeAndDate() {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(mTime);
        cal.setTimeZone(TimeZone.getTimeZone("UTC"));
        DateFormat.getTimeFormat(getContext()).setTimeZone(TimeZone.getTimeZone("UTC"));
        mMonth = cal.get(Calendar.MONTH);
        mYear = cal.get(Calendar.YEAR);
        updateDisplayDate();
    }
}
