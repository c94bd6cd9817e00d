/*
 * Lets the user pick a month and year from a button in a preference row and keeps the choice as a
 * millisecond time in mTime. Callers use setTime(seconds) and the dialog callback uses the private
 * setTime(); both update mTime, mMonth and mYear, then rewrite the button label. Focusing the
 * button opens a date picker with its day column hidden. After a date is set, and on every bind,
 * focus is cleared so that the next focus opens the dialog again.
 */
package cz.talsazo.myjablotron.view.preferences;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.preference.Preference;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import net.jablonet.mobile.R;

public class MonthYearPickerPreference extends Preference {

    private final static int DATE_DIALOG_ID = 0;

    private Button datePickerButton;
    private int mYear;
    private int mMonth;

    private long mTime;

    /**
     * monthOfYear is zero-based, as the picker gives it, and the chosen day is ignored.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            mYear = year;
            mMonth = monthOfYear;

            setTime();

            updateDisplayDate();
            datePickerButton.clearFocus();
        }
    };

    public MonthYearPickerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MonthYearPickerPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // updates the displayed date in the button
    private void updateDisplayDate() {
        if(datePickerButton!=null) {
            // "LLLL" is the stand-alone month name for the default locale, so "march 2021" becomes
            // "March 2021" after the case change. notifyChanged asks the list to rebind this row.
            SimpleDateFormat format = new SimpleDateFormat("LLLL yyyy", Locale.getDefault());
            String date = format.format(new Date(mTime));
            date = date.substring(0, 1).toUpperCase() + date.substring(1).toLowerCase(); // capitalize first letter
            datePickerButton.setText(date);
            notifyChanged();
            Log.e("DatePicker", "display: " + date);
        }
        Log.e("DatePicker", "updateDisplayDate");
    }

    @Override
    public View getView(View convertView, ViewGroup parent) {
        View root = convertView;
        if (root == null) {
            root = LayoutInflater.from(getContext()).inflate(R.layout.dialog_monthyearpicker, parent, false);
        }
        // datePickerButton is looked up on every call, since a recycled convertView may come
        // from another row.
        datePickerButton = (Button)root.findViewById(R.id.dialog_month_year_picker);
        onBindView(root);
        return root;
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        Log.e("DatePicker", "onBindView");
        // A new listener replaces the previous one on every bind.
        datePickerButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    // month and year dialog with the day field hidden
                    DatePickerDialog d = new DatePickerDialog(getContext(), mDateSetListener, mYear, mMonth, 1) {
                        @Override
                        protected void onCreate(Bundle savedInstanceState)
                        {
                            super.onCreate(savedInstanceState);

                            // getIdentifier returns 0 when the platform has no such id, and
                            // findViewById may still find nothing; in either case the dialog keeps
                            // its day field.
                            int headerId = getContext().getResources().getIdentifier("android:id/day", null, null);
                            if (headerId != 0)
                            {
                                View header = findViewById(headerId);
                                if (header != null)
                                    header.setVisibility(View.GONE);
                            }
                        }
                    };
                    d.show();
                }
            }
        });

        updateDisplayDate();
        // Drops any focus left on the button, so the next time it gains focus the dialog opens.
        datePickerButton.clearFocus();
    }

    /**
     * The calendar starts at the current moment, and only month and year are replaced. Day and
     * time of day come from now in UTC. For example, on the 15th at 10:00 UTC with March 2021 you
     * get 15 March 2021 10:00 UTC, in seconds. On the 31st, a 30-day month gives its 30th.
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

    public void setTime(long seconds) {
        // Converts seconds to milliseconds. Month and year are then read from that instant in UTC.
        this.mTime = seconds * 1000L;
        updateTimeAndDate();
    }

    private void setTime() {
        Calendar cal = Calendar.getInstance();
        cal.setTimeZone(TimeZone.getTimeZone("UTC"));
        int day = cal.get(Calendar.DAY_OF_MONTH);
        // Day 1 is set before the month so a lenient calendar does not roll over; on the 31st,
        // picking April would otherwise land on 1 May. The day is then clamped, so the 31st with
        // February 2021 gives 28 February.
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.MONTH, mMonth);
        cal.set(Calendar.YEAR, mYear);
        cal.set(Calendar.DAY_OF_MONTH, Math.min(day, cal.getActualMaximum(Calendar.DAY_OF_MONTH)));
        mTime = cal.getTimeInMillis();
    }

    private void updateTimeAndDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(mTime);
        calendar.setTimeZone(TimeZone.getTimeZone("UTC"));

        java.text.DateFormat timeFormat = DateFormat.getTimeFormat(getContext());
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        // Changing the zone keeps the instant, so these are the month and year of mTime in UTC.
        mMonth = calendar.get(Calendar.MONTH);
        mYear = calendar.get(Calendar.YEAR);
        updateDisplayDate();
    }
}
