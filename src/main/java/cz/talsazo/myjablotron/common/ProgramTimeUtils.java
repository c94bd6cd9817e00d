/*
 * Turns a program's end time, given in epoch seconds, into a short localized countdown text and
 * keeps a TextView updated with it once a second. autoTimeUpdate stores the view and end time,
 * computes the first text and posts a Runnable on a new Handler; each run rewrites the text and
 * left margin and then reposts itself. The remaining seconds live in a static field that
 * getTimeToEndDescription writes as a side effect and that the Runnable and setMargin read, so
 * every instance shares it. Once the end time has passed, the loop stops, the view is hidden and
 * the HRVFragment is asked to refresh.
 */
package cz.talsazo.myjablotron.common;

import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cz.talsazo.myjablotron.fragments.heatingUnits.hrv.HRVFragment;

import net.jablonet.mobile.R;

public class ProgramTimeUtils {

    private static final String TAG = ProgramTimeUtils.class.getSimpleName();

    private static final int ONE_SECOND = 1;
    private static final int ONE_MINUTE = 60; // In seconds
    private static final int ONE_HOUR = ONE_MINUTE * 60; // In seconds
    /**
     * Upper bound of the hours stage, 82800 s; at or above it the text counts days.
     */
    private static final int TWENTY_THREE_HOURS = 23 * ONE_HOUR;
    /**
     * Bounds used by getDays: below 30 h shows 1 day, below 54 h shows 2, otherwise 3; from 78 h
     * on, getFormatTime switches to the date form.
     */
    private static final int THIRTY_HOURS = ((24) + 6) * ONE_HOUR; // 30 hodin
    private static final int FIFTY_FOUR_HOURS = 54 * ONE_HOUR;
    private static final int SEVENTY_EIGHT_HOURS = ((48) + (24) + 6) * ONE_HOUR; // 78 hodin

    /**
     * Display stage that getFormatTime picks from the remaining seconds; date means the absolute
     * end date is shown instead of a countdown.
     */
    private enum FormatTime {
        seconds, minutes, hours, days, date
    }

    private Handler handler;
    private Runnable runnable;
    /**
     * Remaining seconds from the latest getTimeToEndDescription call; being static, all instances
     * and the static helpers read and overwrite the same value.
     */
    private static long diffTime;
    /**
     * Milliseconds before the first run and between later runs.
     */
    private int startDelay = 1000;
    private TextView textView;
    /**
     * End time in epoch seconds that each tick recomputes the text against.
     */
    private long actualTimeToEnd;
    /**
     * Set by cancelAutoTimeUpdate and cleared by autoTimeUpdate; a run that sees it set returns
     * without reposting, which ends the loop.
     */
    private boolean killed;

    private HRVFragment hrvFragment;

    /**
     * Builds the repeating Runnable; it reads hrvFragment only when it runs, so assigning the
     * fragment after creating it is enough.
     */
    public ProgramTimeUtils(HRVFragment fragment) {
        // init runnable
        runnable = new Runnable() {
            @Override
            public void run() {
                if (killed) {
                    return;
                }
                // diffTime here still holds the value from the previous tick, so the end is acted
                // on one interval after the tick that first crossed it.
                if (diffTime < 0) {
                    if (!killed) {
                        cancelAutoTimeUpdate();
                        // Cancelling comes before the refresh call; the repost at the bottom of
                        // run still happens, and the killed check drops it on the next tick.
                        hrvFragment.refreshDeviceNow(2500);
                    }

                    if (textView != null) {
                        textView.setVisibility(View.GONE);
                        textView.setText("...");
                    }

                } else {
                    if (textView != null) {
                        // Recomputing also updates diffTime for the margin call and for the next
                        // tick's end check; on the tick that crosses the end this returns null,
                        // leaving the text empty until the hide.
                        textView.setText(getTimeToEndDescription(actualTimeToEnd));
                        setMargin(textView, diffTime);
                    }
                }
                // Reposts unconditionally, even right after cancelling; the killed check at the
                // top of the next run is what stops the chain.
                handler.postDelayed(this, startDelay);
            }
        };
        hrvFragment = fragment;
    }

    /**
     * @return description of how long to pass until program ends
     */
    public static String getTimeToEndDescription(long timeToEnd) {
        // timeToEnd is in epoch seconds, so the current time is scaled from milliseconds to
        // compare like with like. Example: end 90 s ahead gives diffTime 90, the minutes stage, 90
        // / 60 = 1, and the text for one minute.
        long currentTime = cz.talsazo.myjablotron.common.Utils.getCurrentTime() / 1000; // to sec
        diffTime = timeToEnd - currentTime;
        // A passed end time returns null without formatting; autoTimeUpdate treats null as not
        // running, and diffTime stays negative for the Runnable to see.
        if (diffTime < 0) {
            return null;
        }
        FormatTime formatTime = getFormatTime(diffTime);
        String description = null;
        switch (formatTime) {
            case seconds:
                int seconds = getSeconds(diffTime);
                description = getDescriptionForSeconds(seconds);
                break;
            case minutes:
                int minutes = getMinutes(diffTime);
                description = getDescriptionForMinutes(minutes);
                break;
            case hours:
                int hours = getHours(diffTime);
                description = getDescriptionForHours(hours);
                break;
            case days:
                int days = getDays(diffTime);
                description = getDescriptionForDays(days);
                break;
            case date:
                // The date text is built from a resource split on spaces: when it has exactly two
                // words and the first holds no format placeholder, that first word is put before
                // the formatted date; otherwise only the date is shown.
                String[] textArray = Application.getStringData(R.string.app_time_until_date).split(" ");
                if (textArray.length == 2 && !textArray[0].contains("%")) {
                    // timeToEnd is in seconds, so it is scaled by 1000 before formatting.
                    description = textArray[0] + " " + Utils.formatDate(timeToEnd * 1000);
                } else {
                    description = Utils.formatDate(timeToEnd * 1000);
                }
                break;
        }

        return description;
    }

    /**
     * @return how long to pass to show the time until date
     */
    private static FormatTime getFormatTime(long diffTime) {
        // Bounds are checked in ascending order, so each stage covers from the previous bound up
        // to its own: under 60 s seconds, under 3600 minutes, under 82800 hours, under 280800
        // days, the rest date. Example: 86400 s (24 h) is past 23 h and shows as days; a negative
        // value lands in seconds.
        if (diffTime < ONE_MINUTE) {
            return FormatTime.seconds;
        } else if (diffTime < ONE_HOUR) {
            return FormatTime.minutes;
        } else  if (diffTime < TWENTY_THREE_HOURS) {
            return FormatTime.hours;
        } else if (diffTime < SEVENTY_EIGHT_HOURS) {
            return FormatTime.days;
        } else {
            return FormatTime.date;
        }
    }

    /**
     * @return number of seconds
     */
    private static int getSeconds(long diffTime) {
        return (int)diffTime / ONE_SECOND;
    }

    /**
     * @return number of minutes
     */
    private static int getMinutes(long diffTime) {
        // Integer division rounds down: 3599 s gives 59 minutes.
        return (int)diffTime / ONE_MINUTE;
    }

    /**
     * @return number of hours
     */
    private static int getHours(long diffTime) {
        // At most 22 here, since the hours stage ends at 23 h: 82799 / 3600 = 22.
        return (int)diffTime / ONE_HOUR;
    }

    /**
     * @return 1 or 2 or 3
     */
    private static int getDays(long diffTime) {
        // Days are bucketed, not divided: 23 to 30 h shows 1, 30 to 54 h shows 2, 54 to 78 h shows
        // 3. Example: 40 h gives 2.
        if (diffTime < THIRTY_HOURS) {
            return 1;
        } else if (diffTime < FIFTY_FOUR_HOURS) {
            return 2;
        } else {
            return 3;
        }
    }

    private static String getDescriptionForSeconds(int seconds) {
        // 0 and counts above 9 share the plural resource; 1 to 9 each have their own resource.
        // Every resource receives the count as its format argument.
        if (seconds == 0 || seconds > 9) {
            return String.format(Application.getStringData(R.string.app_time_period_seconds_short_plural), seconds);
        }
        switch (seconds) {
            case 1:
                return String.format(Application.getStringData(R.string.app_time_period_seconds_short_1), seconds);
            case 2:
                return String.format(Application.getStringData(R.string.app_time_period_seconds_short_2), seconds);
            case 3:
                return String.format(Application.getStringData(R.string.app_time_period_seconds_short_3), seconds);
            case 4:
                return String.format(Application.getStringData(R.string.app_time_period_seconds_short_4), seconds);
            case 5:
                return String.format(Application.getStringData(R.string.app_time_period_seconds_short_5), seconds);
            case 6:
                return String.format(Application.getStringData(R.string.app_time_period_seconds_short_6), seconds);
            case 7:
                return String.format(Application.getStringData(R.string.app_time_period_seconds_short_7), seconds);
            case 8:
                return String.format(Application.getStringData(R.string.app_time_period_seconds_short_8), seconds);
            case 9:
                return String.format(Application.getStringData(R.string.app_time_period_seconds_short_9), seconds);
        }

        // Reached only for negative counts, which the countdown never passes since diffTime is
        // non-negative on this path.
        return "";
    }

    private static String getDescriptionForMinutes(int minutes) {
        // Same pattern as the seconds text: plural resource for 0 and above 9, one resource per
        // count from 1 to 9.
        if (minutes == 0 || minutes > 9) {
            return String.format(Application.getStringData(R.string.app_time_period_minutes_short_plural), minutes);
        }
        switch (minutes) {
            case 1:
                return String.format(Application.getStringData(R.string.app_time_period_minutes_short_1), minutes);
            case 2:
                return String.format(Application.getStringData(R.string.app_time_period_minutes_short_2), minutes);
            case 3:
                return String.format(Application.getStringData(R.string.app_time_period_minutes_short_3), minutes);
            case 4:
                return String.format(Application.getStringData(R.string.app_time_period_minutes_short_4), minutes);
            case 5:
                return String.format(Application.getStringData(R.string.app_time_period_minutes_short_5), minutes);
            case 6:
                return String.format(Application.getStringData(R.string.app_time_period_minutes_short_6), minutes);
            case 7:
                return String.format(Application.getStringData(R.string.app_time_period_minutes_short_7), minutes);
            case 8:
                return String.format(Application.getStringData(R.string.app_time_period_minutes_short_8), minutes);
            case 9:
                return String.format(Application.getStringData(R.string.app_time_period_minutes_short_9), minutes);
        }

        return "";
    }

    private static String getDescriptionForHours(int hours) {
        // Counts from the countdown are at most 22, so 10 to 22 use the plural resource.
        if (hours == 0 || hours > 9) {
            return String.format(Application.getStringData(R.string.app_time_period_hours_short_plural), hours);
        }
        switch (hours) {
            case 1:
                return String.format(Application.getStringData(R.string.app_time_period_hours_short_1), hours);
            case 2:
                return String.format(Application.getStringData(R.string.app_time_period_hours_short_2), hours);
            case 3:
                return String.format(Application.getStringData(R.string.app_time_period_hours_short_3), hours);
            case 4:
                return String.format(Application.getStringData(R.string.app_time_period_hours_short_4), hours);
            case 5:
                return String.format(Application.getStringData(R.string.app_time_period_hours_short_5), hours);
            case 6:
                return String.format(Application.getStringData(R.string.app_time_period_hours_short_6), hours);
            case 7:
                return String.format(Application.getStringData(R.string.app_time_period_hours_short_7), hours);
            case 8:
                return String.format(Application.getStringData(R.string.app_time_period_hours_short_8), hours);
            case 9:
                return String.format(Application.getStringData(R.string.app_time_period_hours_short_9), hours);
        }

        return "";
    }

    private static String getDescriptionForDays(int days) {
        // The only caller passes getDays output, 1, 2 or 3, so the countdown never reaches the
        // plural branch.
        if (days == 0 || days > 9 ) {
            return String.format(Application.getStringData(R.string.app_time_period_days_short_plural), days);
        }
        switch (days) {
            case 1:
                return String.format(Application.getStringData(R.string.app_time_period_days_short_1), days);
            case 2:
                return String.format(Application.getStringData(R.string.app_time_period_days_short_2), days);
            case 3:
                return String.format(Application.getStringData(R.string.app_time_period_days_short_3), days);
            case 4:
                return String.format(Application.getStringData(R.string.app_time_period_days_short_4), days);
            case 5:
                return String.format(Application.getStringData(R.string.app_time_period_days_short_5), days);
            case 6:
                return String.format(Application.getStringData(R.string.app_time_period_days_short_6), days);
            case 7:
                return String.format(Application.getStringData(R.string.app_time_period_days_short_7), days);
            case 8:
                return String.format(Application.getStringData(R.string.app_time_period_days_short_8), days);
            case 9:
                return String.format(Application.getStringData(R.string.app_time_period_days_short_9), days);
        }

        return "";
    }

    /**
     * Start runnable which update time description every seconds or higher if it needs
     * @param textView into which we want write how long to pass until program ends
     * @param expectedTimeToEnd Unix Epoch Time, in UTC
     * @return success of starting auto update (if program is not running, returns false)
     */
    public boolean autoTimeUpdate(TextView textView, long expectedTimeToEnd) {
        this.textView = textView;
        actualTimeToEnd = expectedTimeToEnd;
        // Clearing the flag lets the same instance start again after cancelAutoTimeUpdate.
        killed = false;
        boolean success = false;
        // Computing the first text also sets diffTime, which the margin call right after relies
        // on; the text is not written to the view here, the first tick does that after startDelay.
        String descriptionForTime = getTimeToEndDescription(expectedTimeToEnd);
        setMargin(textView, diffTime);
        // if time is not negative we get correct description
        if (descriptionForTime != null) {
            // A fresh Handler bound to the calling thread's Looper replaces any earlier one;
            // cancelAutoTimeUpdate removes callbacks only from the one stored last.
            handler = new Handler();
            handler.postDelayed(runnable, startDelay);
            success = true;
        }
        return success;
    }

    public void cancelAutoTimeUpdate() {
        // Null until a start has succeeded, when nothing has been posted.
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
        // Set even when no handler exists, so a run that is already queued returns early instead
        // of reposting.
        killed = true;
    }

    private void setMargin(TextView textView, long diffTime) {
        // New params are built on each call, replacing the view's existing layout params;
        // RelativeLayout params take effect only when the view sits in a RelativeLayout.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        // Countdown forms are indented 35 dp from the left and the date form is not; a negative
        // diffTime counts as the seconds stage here, so it gets the indent.
        if(ProgramTimeUtils.getFormatTime(diffTime) == FormatTime.date){
            params.setMargins(0, 0, 0, 0);
        }else{
            params.setMargins(Utils.getPixelsFromDips(35.0F), 0, 0, 0);
        }

        textView.setLayoutParams(params);
    }
}
