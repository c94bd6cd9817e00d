/*
 * Dialog-style preference that picks a time of day and stores it as milliseconds after midnight.
 * Clicking opens a TimePickerDialog instead of the usual dialog. The chosen time updates the
 * summary and is passed to the change listener. Both reading and formatting use UTC, so the hour
 * shown matches the stored offset whatever the device time zone.
 */
package cz.talsazo.myjablotron.view.preferences;

import android.app.TimePickerDialog;
import android.content.Context;
import android.preference.DialogPreference;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.TimeZone;

import net.jablonet.mobile.R;

public class TimePickerPreference extends DialogPreference implements TimePickerDialog.OnTimeSetListener {

    /**
     * Milliseconds after midnight UTC. Values produced by onTimeSet run from 0 up to 86,340,000,
     * which is 23:59.
     */
    private long mTime;

    public TimePickerPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public TimePickerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setLayoutResource(R.layout.ja_preference_screen);
    }

    @Override
    protected void onClick() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
        calendar.setTimeInMillis(mTime);
        TimePickerDialog timePickerDialog = new TimePickerDialog(getContext(), this,
                calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), DateFormat.is24HourFormat(getContext()));

        timePickerDialog.show();
    }

    public void setTime(long time) {
        mTime = time;
        setSummary(formatTime());
    }

    private String formatTime() {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(mTime);
        cal.setTimeZone(TimeZone.getTimeZone("UTC"));
        java.text.DateFormat df = DateFormat.getTimeFormat(getContext());
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        return df.format(cal.getTime());
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // Example: 07:30 gives 7*3,600,000 + 30*60,000 = 27,000,000. The largest value,
        // 86,340,000, still fits in int arithmetic.
        mTime = hourOfDay * 3600 * 1000 + minute * 60 * 1000;
        setSummary(formatTime());

        // The value is not persisted here. It only reaches the listener, boxed as a Long, and the
        // listener's return value is ignored.
        if (getOnPreferenceChangeListener() != null) {
            getOnPreferenceChangeListener().onPreferenceChange(this, mTime);
        }
    }
}
