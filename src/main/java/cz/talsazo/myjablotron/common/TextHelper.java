/*
 * Static helpers that turn epoch milliseconds and server timestamp strings into display text, plus
 * a few string and span utilities. Most callers add a time-zone offset to an instant and then read
 * fields through UTC calendars and formatters, so the shifted value prints as wall-clock time at
 * that offset. Relative phrases such as "today at" or "yesterday at" are chosen by comparing year
 * and day of year against the current instant in UTC. When no phrase fits, they fall back to
 * getDateAndTimeString, which joins getDateString and getTimeString. Localized text comes from
 * string resources through Application.getStringData.
 */
package cz.talsazo.myjablotron.common;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import net.jablonet.mobile.R;

public class TextHelper {
	private static final String TAG = "TextHelper";

    /**
     * Fields are read in UTC, so the value prints as a plain clock or duration, for example
     * 3,725,000 ms gives "1:02:05". Hours are not padded and use HOUR_OF_DAY, so values of 24
     * hours or more wrap. A negative input returns "".
     */
    public static String formatTimeWithSeconds(long time) {
        if( time < 0) return "";
        GregorianCalendar now = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        now.setTimeInMillis(time);
        long hours = now.get(Calendar.HOUR_OF_DAY);
        String minutes = "" + now.get(Calendar.MINUTE);
        String seconds = "" + now.get(Calendar.SECOND);


        // Minutes and seconds are padded to two digits; hours are left as they are.
        if (minutes.length() == 1) {
            minutes = "0" + minutes;
        }

        if (seconds.length() == 1) {
            seconds = "0" + seconds;
        }

        return hours + ":" + minutes + ":" + seconds;
    }

    /**
     * Parses with Constants.formatIn, shifts by the offset and returns only the clock part. On a
     * parse failure the stack trace is printed and "" is returned.
     */
    public static String formatTime(String serverTime, long timeZoneOffset) {
        try {
            Date d = Constants.formatIn.parse(serverTime);
            return getTimeString(d.getTime() + timeZoneOffset);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns a relative phrase. The age is measured from the unshifted time, while the day checks
     * use the copy shifted by the offset, which is added as an int number of milliseconds. For
     * example 90,000 ms gives "minute ago", and 150,000 ms gives "minutes ago" with 2, because of
     * integer division.
     */
    public static String formatTime(long time, long timeZoneOffset) {
        if (time < 0) return "";
        GregorianCalendar now = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        GregorianCalendar old = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        old.setTimeInMillis(time);
        old.add(Calendar.MILLISECOND, (int) timeZoneOffset);

        long difference = now.getTimeInMillis() - time;

        if (difference < 60 * 1000) {
            return Application.getStringData(R.string.app_time_seconds_ago);
        } else if (difference < 2 * 60 * 1000) {
            return Application.getStringData(R.string.app_time_minute_ago);
        } else if (difference < 60 * 60 * 1000) {
            long minuts = difference / (60 * 1000);
            return String.format(Application.getStringData(R.string.app_time_minutes_ago), minuts);
        } else if (now.get(Calendar.YEAR) == old.get(Calendar.YEAR) && now.get(Calendar.DAY_OF_YEAR) == old.get(Calendar.DAY_OF_YEAR)) {
            return String.format(Application.getStringData(R.string.app_time_today_at), getTimeString(old.getTimeInMillis()));
        } else if (now.get(Calendar.YEAR) == old.get(Calendar.YEAR) && now.get(Calendar.DAY_OF_YEAR) - 1 == old.get(Calendar.DAY_OF_YEAR)) {
            return String.format(Application.getStringData(R.string.app_time_yesterday_at), getTimeString(old.getTimeInMillis()));
        } else {
            return getDateAndTimeString(old.getTimeInMillis());
        }
    }

    /**
     * The pattern ends in Z, which reads a numeric zone such as +0100. Returns a Calendar in the
     * default zone set to the parsed instant, or null when parsing fails.
     */
    public static Calendar getISO8601Calendar(String date) {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat iso8601 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");

        try {
            calendar.setTime(iso8601.parse(date));
        } catch (ParseException e) {
            Log.e(TAG, "getISO8601Offset: ", e);
            return null;
        }

        return calendar;
    }

    /**
     * Returns the raw offset of the device's default zone. The raw offset leaves out daylight
     * saving, and the time argument does not change it.
     */
    public static long getISO8601Offset(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(time));
        return calendar.getTimeZone().getRawOffset();
    }

    /**
     * Future-facing counterpart: after the shift the result is "today at", "tomorrow, time" or the
     * full date and time. For the tomorrow case, ", %1$s" is appended to the resource text before
     * formatting.
     */
    public static String formatTimeFromNow(long baseTime, long timeZoneOffset) {
        if (baseTime < 0) return "";
        long time = baseTime + timeZoneOffset;
        GregorianCalendar now = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        GregorianCalendar after = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        after.setTimeInMillis(time);

        if (now.get(Calendar.YEAR) == after.get(Calendar.YEAR) && now.get(Calendar.DAY_OF_YEAR) == after.get(Calendar.DAY_OF_YEAR)) {
            return String.format(Application.getStringData(R.string.app_time_today_at), getTimeString(time));
        } else if (now.get(Calendar.YEAR) == after.get(Calendar.YEAR) && now.get(Calendar.DAY_OF_YEAR) + 1 == after.get(Calendar.DAY_OF_YEAR)) {
            return String.format(Application.getStringData(R.string.app_time_tomorrow) + ", %1$s", getTimeString(time));
        } else {
            return getDateAndTimeString(time);
        }
    }

    /**
     * The year is checked first, so the today and yesterday checks only run within the current UTC
     * year. No offset is applied here.
     */
    public static String formatDayAndTime(long time) {
        GregorianCalendar now = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        GregorianCalendar old = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        old.setTimeInMillis(time);

        if (now.get(Calendar.YEAR) != old.get(Calendar.YEAR)) {
            return String.format(Application.getStringData(R.string.app_time_date_at), getDateString(time), getTimeString(time));
        } else if (now.get(Calendar.DAY_OF_YEAR) == old.get(Calendar.DAY_OF_YEAR)) {
            return String.format(Application.getStringData(R.string.app_time_today_at), getTimeString(time));
        } else if (now.get(Calendar.DAY_OF_YEAR) - 1 == old.get(Calendar.DAY_OF_YEAR)) {
            return String.format(Application.getStringData(R.string.app_time_yesterday_at), getTimeString(time));
        } else {
            return getDateAndTimeString(time);
        }
    }


    /**
     * Boxed result: null when getISO8601Calendar cannot parse the text.
     */
    public static Long getDateMiliseconds(String date) {
        Calendar calendar = getISO8601Calendar(date);
        return calendar == null ? null : calendar.getTimeInMillis();
    }

    /**
     * Like the overload above, but the offset is cast to int and added first, and a negative base
     * returns "".
     */
    public static String formatDayAndTime(long baseTime, long timeZoneOffset) {
        if (baseTime < 0) return "";
        GregorianCalendar now = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        GregorianCalendar old = new GregorianCalendar(TimeZone.getTimeZone("UTC"));

        long time = baseTime + (int) timeZoneOffset;
        old.setTimeInMillis(time);

        if (now.get(Calendar.YEAR) != old.get(Calendar.YEAR)) {
            return String.format(Application.getStringData(R.string.app_time_date_at), getDateString(time), getTimeString(time));
        } else if (now.get(Calendar.DAY_OF_YEAR) == old.get(Calendar.DAY_OF_YEAR)) {
            return String.format(Application.getStringData(R.string.app_time_today_at), getTimeString(time));
        } else if (now.get(Calendar.DAY_OF_YEAR) - 1 == old.get(Calendar.DAY_OF_YEAR)) {
            return String.format(Application.getStringData(R.string.app_time_yesterday_at), getTimeString(time));
        } else {
            return getDateAndTimeString(time);
        }
    }

    /**
     * Parses the server text and delegates; a parse failure is logged and returns "".
     */
    public static String formatDayAndTime(String serverTime, long timeZoneOffset) {
        try {
            Date d = Constants.formatIn.parse(serverTime);
            return formatDayAndTime(d.getTime(), timeZoneOffset);
        } catch (ParseException e) {
            Log.e(TAG, "formatDayAndTime: ", e);
            return "";
        }
    }

    /**
     * SHORT style in the default locale and default zone, with no UTC override, unlike
     * getDateString.
     */
    public static String formatDate(Date date) {
        java.text.DateFormat dateFormat = DateFormat.getDateInstance(java.text.DateFormat.SHORT);
        return dateFormat.format(date);
    }

    /**
     * The month is zero-based as in Calendar. The time of day comes from the current instant. The
     * format follows the device's date setting.
     */
    public static String formatDate(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        java.text.DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(Application.getApplication());
        return dateFormat.format(calendar.getTime());
    }

    /**
     * Day header text: "today", "yesterday" or a MEDIUM date, all judged in UTC.
     */
    public static String formatHistoryTime(long time) {
        if (time < 0) return "";
        GregorianCalendar now = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        GregorianCalendar old = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        old.setTimeInMillis(time);

        java.text.DateFormat dateFormat = DateFormat.getDateInstance(java.text.DateFormat.MEDIUM);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        if (now.get(Calendar.YEAR) != old.get(Calendar.YEAR)) {
            return dateFormat.format(new Date(time));
        } else if (now.get(Calendar.DAY_OF_YEAR) == old.get(Calendar.DAY_OF_YEAR)) {
            return Application.getStringData(R.string.app_time_today);
        } else if (now.get(Calendar.DAY_OF_YEAR) - 1 == old.get(Calendar.DAY_OF_YEAR)) {
            return Application.getStringData(R.string.app_time_yesterday);

        } else {
            return dateFormat.format(new Date(time));
        }
    }

    /**
     * Shrinks the text after the last digit to 70% and, unless monochrome, also colours it grey.
     * For "10:45 AM" the last digit is at index 4, so temp is "10:45## AM##" and " AM" is styled.
     * The original text is returned when there is no digit or the only digit is at index 0.
     */
    public static CharSequence formatTimeCharsequence(String time, boolean monochrome) {
        CharSequence result = time;

        int lastDigit = -1;
        char[] text = time.toCharArray();

        for (int i = 0; i < text.length; i++) {
            if (Character.isDigit(text[i])) {
                lastDigit = i;
            }
        }

        if (lastDigit > 0) {
            String postfix = time.substring(lastDigit + 1, time.length());
            String temp = time.substring(0, lastDigit + 1) + "##" + postfix + "##";

            // -- formatting the timeString
            if (monochrome) {
                result = setSpanBetweenTokens(temp, "##", new RelativeSizeSpan(0.7f));
            } else {
                result = setSpanBetweenTokens(temp, "##", new ForegroundColorSpan(Color.parseColor("#999999")), new RelativeSizeSpan(0.7f));
            }

        }

        return result;
    }

    /**
     * Applies every style to the text between the first two occurrences of the token and then
     * removes both tokens. For "10:45## AM##", start is 7 and end is 10. The styles cover " AM",
     * and the result is "10:45 AM".
     */
    public static CharSequence setSpanBetweenTokens(CharSequence text, String token, CharacterStyle... cs) {
        // Start and end refer to the points where the span will apply
        int tokenLen = token.length();
        int start = text.toString().indexOf(token) + tokenLen;
        int end = text.toString().indexOf(token, start);

        if (start > -1 && end > -1) {
            // Copy the spannable string to a mutable spannable string
            SpannableStringBuilder ssb = new SpannableStringBuilder(text);
            for (CharacterStyle c : cs) {
                ssb.setSpan(c, start, end, 0);
            }
            // Delete the tokens before and after the span
            ssb.delete(end, end + tokenLen);
            ssb.delete(start - tokenLen, start);

            text = ssb;
        }

        return text;
    }


    /**
     * "LLLL" gives the standalone month name in the default locale. The formatter uses the default
     * zone; the UTC calendar only carries the instant.
     */
    public static String getMonth(long time) {
        GregorianCalendar now = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        now.setTimeInMillis(time);

        SimpleDateFormat format = new SimpleDateFormat("LLLL", Locale.getDefault());
        return format.format(now.getTime());
    }

    /**
     * The year is read in UTC.
     */
    public static int getYear(long time) {
        GregorianCalendar now = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        now.setTimeInMillis(time);

        return now.get(Calendar.YEAR);
    }

    /**
     * Null, the literal text "null" and "" all count as empty; whitespace does not.
     */
    public static boolean isEmpty(String string) {
        if (string == null) {
            return true;
        }
        if (string.equals("null")) {
            return true;
        }
        return string.equals("");
    }

    /**
     * Same output choice as getTimeString, but formatted in the device's default zone rather than
     * UTC.
     */
    public static String getNewTimeString(long time) {
        Date date = new Date(time);
        SimpleDateFormat format;


        if (android.text.format.DateFormat.is24HourFormat(Application.getContext())) {
            format = new SimpleDateFormat("HH:mm", Locale.getDefault());
        } else {
            format = new SimpleDateFormat("hh:mm a", Locale.getDefault());
        }

        return format.format(date);
    }

    /**
     * Uses 24-hour "HH:mm" or 12-hour "hh:mm a" according to the device setting, in UTC, so
     * shifted instants print as wall-clock time. For example, 0 ms gives "00:00" or "12:00 AM".
     */
    public static String getTimeString(long time) {
        Date date = new Date(time);
        SimpleDateFormat format;


        if (android.text.format.DateFormat.is24HourFormat(Application.getContext())) {
            format = new SimpleDateFormat("HH:mm", Locale.getDefault());
        } else {
            format = new SimpleDateFormat("hh:mm a", Locale.getDefault());
        }
        format.setTimeZone(TimeZone.getTimeZone("UTC"));

        return format.format(date);
    }

    public static String getTimeString(Date date) {
        return getTimeString(date.getTime());
    }

    /**
     * SHORT date style in UTC; a negative input returns "".
     */
    public static String getDateString(long time) {
        if (time < 0) return "";
        Date date = new Date(time);
        java.text.DateFormat dateFormat = DateFormat.getDateInstance(java.text.DateFormat.SHORT);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return dateFormat.format(date);
    }

    /**
     * The app_time_date_at template gets the date as the first argument and the time as the
     * second.
     */
    public static String getDateAndTimeString(long time) {
        if (time < 0) return "";
        return String.format(Application.getStringData(R.string.app_time_date_at), getDateString(time), getTimeString(time));
    }

    /**
     * The date is taken in UTC and the time in the default zone.
     */
    public static String getNewDateAndTimeString(long time) {
        if (time < 0) return "";
        return String.format(Application.getStringData(R.string.app_time_date_at), getDateString(time), getNewTimeString(time));
    }

    /**
     * Counts whole hours left, truncated, so 150 minutes gives 2. A past date returns "". A parse
     * failure shows a debug toast, logs the error and returns "".
     */
    public static String getRemainingTime(String expirationDate) {
        try {
            Date date = Constants.formatIn.parse(expirationDate);
            Date now = new Date();

            if (now.after(date)) {
                return "";
            }

            Date remaining = new Date(date.getTime() - now.getTime());
            long remainingTime = remaining.getTime();
            int remainingHours = (int) TimeUnit.MILLISECONDS.toHours(remainingTime);

            return getHoursShortString(remainingHours);
        } catch (ParseException e) {
            ToastLocalDebug.showLong("getRemainingTime parse exception");
            Log.e(TAG, "getRemainingTime: ", e);
            return "";
        }
    }

    /**
     * Counts 1 to 9 each use their own resource. Zero, negatives and 10 or more use the plural
     * resource.
     */
    private static String getHoursShortString(int hours) {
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
            default:
                return String.format(Application.getStringData(R.string.app_time_period_hours_short_plural), hours);
        }
    }

    /**
     * Same mapping as getHoursShortString, but for minutes and public.
     */
    public static String getMinutesShortString(int minutes) {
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
            default:
                return String.format(Application.getStringData(R.string.app_time_period_minutes_short_plural), minutes);
        }
    }
}
