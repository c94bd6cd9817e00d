/*
 * Lookup tables for duration sliders: one map turns a slider position into a duration in seconds,
 * another turns that duration into a localized label. Two table sets are built once when the class
 * loads, a default set from 1 minute to 2 hours in nine steps and one from 1 hour to 12 hours in
 * ten steps; the getters pick the set from an HRV control id. Each duration in a position map has
 * a label in the matching label map, so callers chain the two lookups.
 */
package cz.talsazo.myjablotron.common;

import cz.talsazo.myjablotron.model.heatingUnits.hrv.HeatingUnitHRVDataControlsID;

import java.text.DecimalFormatSymbols;
import java.util.HashMap;

import net.jablonet.mobile.R;

public class ProgressDurationConverter {

    /**
     * Keys are durations in seconds; values are labels formatted once at class load.
     */
    private static HashMap<Integer, String> MAP_FROM_DURATION_TO_TIMESTRING = new HashMap<>();
    private static HashMap<Integer, Integer> MAP_FROM_PROGRESS_TO_DURATION;
    private static HashMap<Integer, String> MAP_FROM_DURATION_TO_TIMESTRING_NIGHT_PARTY_MODE = new HashMap<>();
    private static HashMap<Integer, Integer> MAP_FROM_PROGRESS_TO_DURATION_NIGHT_PARTY_MODE;

    static {
        // Read from the default locale when the class loads, so the 1.5-hour labels use a comma in
        // comma locales and do not follow later locale changes.
        final char decimalSeparator = DecimalFormatSymbols.getInstance().getDecimalSeparator();

        // All labels are formatted at class load through Application.getStringData, so string
        // resources must be readable the first time this class is used.
        MAP_FROM_DURATION_TO_TIMESTRING.put(60, String.format(Application.getStringData(R.string.app_time_period_minutes_1), "1"));
        MAP_FROM_DURATION_TO_TIMESTRING.put(120, String.format(Application.getStringData(R.string.app_time_period_minutes_2), "2"));
        MAP_FROM_DURATION_TO_TIMESTRING.put(300, String.format(Application.getStringData(R.string.app_time_period_minutes_5), "5"));
        MAP_FROM_DURATION_TO_TIMESTRING.put(600, String.format(Application.getStringData(R.string.app_time_period_minutes_plural), "10"));
        MAP_FROM_DURATION_TO_TIMESTRING.put(900, String.format(Application.getStringData(R.string.app_time_period_minutes_plural), "15"));
        MAP_FROM_DURATION_TO_TIMESTRING.put(1800, String.format(Application.getStringData(R.string.app_time_period_minutes_plural), "30"));
        MAP_FROM_DURATION_TO_TIMESTRING.put(3600, String.format(Application.getStringData(R.string.app_time_period_hours_1), "1"));
        // Non-whole hours use the plural hours resource with the separator joined in: 5400 s gets
        // "1", separator, "5".
        MAP_FROM_DURATION_TO_TIMESTRING.put(5400, String.format(Application.getStringData(R.string.app_time_period_hours_plural), "1" + decimalSeparator + "5"));
        MAP_FROM_DURATION_TO_TIMESTRING.put(7200, String.format(Application.getStringData(R.string.app_time_period_hours_2), "2"));

        // Slider positions 0 to 8 map to seconds; e.g. position 7 gives 5400 s, whose label is the
        // one-and-a-half hours text.
        MAP_FROM_PROGRESS_TO_DURATION = new HashMap<>();
        MAP_FROM_PROGRESS_TO_DURATION.put(0, 60);
        MAP_FROM_PROGRESS_TO_DURATION.put(1, 120);
        MAP_FROM_PROGRESS_TO_DURATION.put(2, 300);
        MAP_FROM_PROGRESS_TO_DURATION.put(3, 600);
        MAP_FROM_PROGRESS_TO_DURATION.put(4, 900);
        MAP_FROM_PROGRESS_TO_DURATION.put(5, 1800);
        MAP_FROM_PROGRESS_TO_DURATION.put(6, 3600);
        MAP_FROM_PROGRESS_TO_DURATION.put(7, 5400);
        MAP_FROM_PROGRESS_TO_DURATION.put(8, 7200);

        // Properties for night and party mode progress bars
        MAP_FROM_DURATION_TO_TIMESTRING_NIGHT_PARTY_MODE.put(3600, String.format(Application.getStringData(R.string.app_time_period_hours_1), "1"));
        MAP_FROM_DURATION_TO_TIMESTRING_NIGHT_PARTY_MODE.put(5400, String.format(Application.getStringData(R.string.app_time_period_hours_plural), "1" + decimalSeparator + "5"));
        MAP_FROM_DURATION_TO_TIMESTRING_NIGHT_PARTY_MODE.put(7200, String.format(Application.getStringData(R.string.app_time_period_hours_2), "2"));
        MAP_FROM_DURATION_TO_TIMESTRING_NIGHT_PARTY_MODE.put(10800, String.format(Application.getStringData(R.string.app_time_period_hours_3), "3"));
        MAP_FROM_DURATION_TO_TIMESTRING_NIGHT_PARTY_MODE.put(14400, String.format(Application.getStringData(R.string.app_time_period_hours_4), "4"));
        MAP_FROM_DURATION_TO_TIMESTRING_NIGHT_PARTY_MODE.put(18000, String.format(Application.getStringData(R.string.app_time_period_hours_5), "5"));
        MAP_FROM_DURATION_TO_TIMESTRING_NIGHT_PARTY_MODE.put(21600, String.format(Application.getStringData(R.string.app_time_period_hours_6), "6"));
        MAP_FROM_DURATION_TO_TIMESTRING_NIGHT_PARTY_MODE.put(28800, String.format(Application.getStringData(R.string.app_time_period_hours_8), "8"));
        MAP_FROM_DURATION_TO_TIMESTRING_NIGHT_PARTY_MODE.put(36000, String.format(Application.getStringData(R.string.app_time_period_hours_plural), "10"));
        MAP_FROM_DURATION_TO_TIMESTRING_NIGHT_PARTY_MODE.put(43200, String.format(Application.getStringData(R.string.app_time_period_hours_plural), "12"));

        // Positions 0 to 9 run from 1 h to 12 h; the steps skip 7, 9 and 11 hours, e.g. position 7
        // gives 28800 s (8 h).
        MAP_FROM_PROGRESS_TO_DURATION_NIGHT_PARTY_MODE = new HashMap<>();
        MAP_FROM_PROGRESS_TO_DURATION_NIGHT_PARTY_MODE.put(0, 3600);
        MAP_FROM_PROGRESS_TO_DURATION_NIGHT_PARTY_MODE.put(1, 5400);
        MAP_FROM_PROGRESS_TO_DURATION_NIGHT_PARTY_MODE.put(2, 7200);
        MAP_FROM_PROGRESS_TO_DURATION_NIGHT_PARTY_MODE.put(3, 10800);
        MAP_FROM_PROGRESS_TO_DURATION_NIGHT_PARTY_MODE.put(4, 14400);
        MAP_FROM_PROGRESS_TO_DURATION_NIGHT_PARTY_MODE.put(5, 18000);
        MAP_FROM_PROGRESS_TO_DURATION_NIGHT_PARTY_MODE.put(6, 21600);
        MAP_FROM_PROGRESS_TO_DURATION_NIGHT_PARTY_MODE.put(7, 28800);
        MAP_FROM_PROGRESS_TO_DURATION_NIGHT_PARTY_MODE.put(8, 36000);
        MAP_FROM_PROGRESS_TO_DURATION_NIGHT_PARTY_MODE.put(9, 43200);

    }

    /**
     * Returns the shared static map itself, so changes made by a caller affect every later lookup.
     * Party and night mode get the 1 to 12 h table; null and every other id get the default.
     */
    public static HashMap<Integer, Integer> getProgressToDuration(HeatingUnitHRVDataControlsID HRVControlID) {
        if (HRVControlID == null) {
            return MAP_FROM_PROGRESS_TO_DURATION;
        } else {
            switch (HRVControlID) {

                case PROGRAM_PARTY:
                    return MAP_FROM_PROGRESS_TO_DURATION_NIGHT_PARTY_MODE;

                case PROGRAM_NIGHTMODE:
                    return MAP_FROM_PROGRESS_TO_DURATION_NIGHT_PARTY_MODE;

                default:
                    return MAP_FROM_PROGRESS_TO_DURATION;
            }
        }
    }

    /**
     * Uses the same rule as getProgressToDuration, so for one id the two getters always return
     * matching tables.
     */
    public static HashMap<Integer, String> getDurationToTimestring(HeatingUnitHRVDataControlsID HRVControlID) {
        if (HRVControlID == null) {
            return MAP_FROM_DURATION_TO_TIMESTRING;
        } else {
            switch (HRVControlID) {

                case PROGRAM_PARTY:
                    return MAP_FROM_DURATION_TO_TIMESTRING_NIGHT_PARTY_MODE;

                case PROGRAM_NIGHTMODE:
                    return MAP_FROM_DURATION_TO_TIMESTRING_NIGHT_PARTY_MODE;

                default:
                    return MAP_FROM_DURATION_TO_TIMESTRING;
            }
        }
    }
}
