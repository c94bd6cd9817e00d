/*
 * Sends logbook report, route and timeline queries through Request.INSTANCE.makeRequest, building
 * each body as key=value pairs joined with '&' and leaving out filters given as sentinel values;
 * results reach the caller's Volley listener. saveUnits and savePermissions copy JSON fields into
 * StoreHelper under fixed keys, and the unit getters and getPricePerUnit read the unit keys back.
 * The remaining helpers compare calendar days in UTC and turn second counts into localized
 * interval text, whose resource names are resolved by reflection, or into an h:mm string.
 */
package cz.talsazo.myjablotron.common;

import android.content.Context;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import cz.talsazo.myjablotron.model.EventItem;
import cz.talsazo.myjablotron.model.Report;
import cz.dalmenia.core.comm.api.Request;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import net.jablonet.mobile.R;

import org.json.JSONException;
import org.json.JSONObject;

public class LogbookUtils {

    /**
     * Get reports
     *
     * @param groupBy
     * @param checksum
     * @param serviceId
     * @param dateTo
     * @param dateFrom
     * @param listener
     */
    public static void getReports(Report.GroupBy groupBy, String checksum, long serviceId, long dateTo, long dateFrom, Response.Listener<JSONObject> listener) {
        // Dates are passed through unchanged here, unlike the timeline body, which divides them by
        // 1000. dateTo and dateFrom are sent only when positive, so 0 leaves them out, and
        // serviceId -1 leaves out the service filter. A null checksum still sends an empty
        // checksum pair.
        String body = "granularity=month&group_by=" + Report.GroupBy.getGroupByString(groupBy);
        body += "&checksum=" + (checksum == null ? "" : checksum);
        if (dateTo > 0) {
            body += "&date_to=" + dateTo;
        }
        if (dateFrom > 0) {
            body += "&date_from=" + dateFrom;
        }
        if (serviceId != -1) {
            body += "&serviceId=" + serviceId;
        }

        // The include_hidden pair is added only when the stored includeHidden flag is true.
        if (StoreHelper.INSTANCE.getBoolean("includeHidden")) {
            body += "&include_hidden=true";
        }
        Request.INSTANCE.makeRequest(
                "getLogbookReport.json",
                body,
                listener,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Failures are only logged here; nothing is passed back to the caller.
                        if (error != null && error.getLocalizedMessage() != null)
                            Log.e(null, error.getLocalizedMessage());
                    }
                }
        );
    }

    /**
     * Builds its body the same way as getReports but without granularity or group_by, so the body
     * begins with the checksum pair. A value of -1 for serviceId, routeId or count leaves that
     * filter out, and dates are sent only when positive.
     */
    public static void getRoutes(String checksum, long serviceId, int routeId, int count, long dateTo, long dateFrom, Response.Listener<JSONObject> listener) {
        String body = "";
        body += "&checksum=" + (checksum == null ? "" : checksum);
        if (dateTo > 0) {
            body += "&date_to=" + dateTo;
        }
        if (dateFrom > 0) {
            body += "&date_from=" + dateFrom;
        }
        if (serviceId != -1) {
            body += "&serviceId=" + serviceId;
        }
        if (routeId != -1) body += "&routeId=" + routeId;
        if (count != -1) body += "&count=" + count;

        Request.INSTANCE.makeRequest(
                "getLogbookRoute.json",
                body,
                listener,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (error != null && error.getLocalizedMessage() != null)
                            Log.e(null, error.getLocalizedMessage());
                    }
                }
        );
    }

    public static void saveUnits(JSONObject object) {
        // All five values are read before any is saved, so a missing or non-string key throws
        // before the first write and nothing is stored, rather than leaving a partial set of
        // units.
        try {
            String consumption = object.getString("Consumption");
            String speed = object.getString("Speed");
            String currency = object.getString("Currency");
            String volume = object.getString("Volume");
            String distance= object.getString("Distance");

            StoreHelper.INSTANCE.saveString("Consumption", consumption);
            StoreHelper.INSTANCE.saveString("Speed", speed);
            StoreHelper.INSTANCE.saveString("Currency", currency);
            StoreHelper.INSTANCE.saveString("Volume", volume);
            StoreHelper.INSTANCE.saveString("Distance", distance);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void savePermissions(JSONObject object) {
        // Follows the same all-or-nothing order as saveUnits: a missing key aborts before any of
        // the four permission flags is written.
        try {
            boolean ModifySettings = object.getBoolean("ModifySettings");
            boolean ReadLocationHistory= object.getBoolean("ReadLocationHistory");
            boolean CurrentLocation = object.getBoolean("CurrentLocation");
            boolean ModifyLocationHistory = object.getBoolean("ModifyLocationHistory");

            StoreHelper.INSTANCE.saveBoolean("ModifySettings", ModifySettings);
            StoreHelper.INSTANCE.saveBoolean("ReadLocationHistory", ReadLocationHistory);
            StoreHelper.INSTANCE.saveBoolean("CurrentLocation", CurrentLocation);
            StoreHelper.INSTANCE.saveBoolean("ModifyLocationHistory", ModifyLocationHistory);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Get timeline
     *
     * @param dateFrom
     * @param dateTo
     * @param checksum
     * @param count
     * @param groups
     * @param serviceId
     * @param routesChecksum
     * @param lifetimeChecksum
     * @param expenseChecksum
     * @param listener
     * @param errorListener
     */
    public static void getTimeline(long dateFrom, long dateTo, String checksum, int count, EventItem.EventGroup[] groups,
                                   int serviceId, String routesChecksum, String lifetimeChecksum, String expenseChecksum,
                                   Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // This overload hands failures to the caller's errorListener; both overloads share
        // prepareTimelineBody and the endpoint.
        String body = prepareTimelineBody(dateFrom, dateTo, checksum, count, groups, serviceId, routesChecksum, lifetimeChecksum, expenseChecksum);
        Request.INSTANCE.makeRequest(
                "getLogbookTimeline.json",
                body,
                listener,
                errorListener);
    }

    /**
     * Get timeline
     *
     * @param dateFrom
     * @param dateTo
     * @param checksum
     * @param count
     * @param groups
     * @param serviceId
     * @param routesChecksum
     * @param lifetimeChecksum
     * @param expenseChecksum
     * @param listener
     */
    public static void getTimeline(long dateFrom, long dateTo, String checksum, int count, EventItem.EventGroup[] groups,
                                   int serviceId, String routesChecksum, String lifetimeChecksum, String expenseChecksum,
                                   Response.Listener<JSONObject> listener) {
        // This overload is for callers without an error listener, so failures are only logged.
        String body = prepareTimelineBody(dateFrom, dateTo, checksum, count, groups, serviceId, routesChecksum, lifetimeChecksum, expenseChecksum);
        Request.INSTANCE.makeRequest(
                "getLogbookTimeline.json",
                body,
                listener,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (error != null && error.getLocalizedMessage() != null)
                            Log.e(null, error.getLocalizedMessage());
                    }
                }
        );
    }

    /**
     * Each parameter is optional: -1 skips dates, count and serviceId, and null skips groups and
     * the checksums. Dates arrive in milliseconds and are sent in whole seconds by integer
     * division, e.g. 90500 becomes 90. Every pair starts with '&', including the first.
     */
    private static String prepareTimelineBody(long dateFrom, long dateTo, String checksum, int count, EventItem.EventGroup[] groups,
                                              int serviceId, String routesChecksum, String lifetimeChecksum, String expenseChecksum) {

        String body = "";
        if (dateFrom != -1) {
            body += "&date_from=" + dateFrom / 1000;
        }
        if (dateTo != -1) {
            body += "&date_to=" + dateTo / 1000;
        }
        if (checksum != null) {
            body += "&checksum=" + checksum;
        }
        if (count != -1) {
            body += "&count=" + count;
        }
        // Groups are joined with commas in array order using toString, e.g. two groups X and Y
        // give &record_type=X,Y. An empty array still sends &record_type= with no value.
        if (groups != null) {
            body += "&record_type=";
            for (int i = 0; i < groups.length; i++) {
                if (i > 0) {
                    body += ",";
                }
                body = String.format("%s%s", body, groups[i].toString());
            }
        }
        if (serviceId != -1) {
            body += "&serviceId=" + serviceId;
        }

        if (routesChecksum != null) {
            body += "&routes_checksum=" + routesChecksum;
        }
        if (lifetimeChecksum != null) {
            body += "&lifetime_checksum=" + lifetimeChecksum;
        }
        if (expenseChecksum != null) {
            body += "&expense_checksum=" + expenseChecksum;
        }
        return body;
    }

    /**
     * Checks if two moments in time lie in the same day.
     */
    public static boolean isSameDay(long time1, long time2) {
        // Both calendars use UTC, so days are split at UTC midnight and not in the device's zone:
        // 23:30 and 00:30 UTC of the next day count as different days even where local time puts
        // them on one date.
        Calendar calDate1 = GregorianCalendar.getInstance(TimeZone.getTimeZone("UTC"));
        calDate1.setTimeInMillis(time1);
        Calendar calDate2 = GregorianCalendar.getInstance(TimeZone.getTimeZone("UTC"));
        calDate2.setTimeInMillis(time2);

        return calDate1.get(Calendar.DAY_OF_MONTH) == calDate2.get(Calendar.DAY_OF_MONTH)
                && calDate1.get(Calendar.MONTH) == calDate2.get(Calendar.MONTH)
                && calDate1.get(Calendar.YEAR) == calDate2.get(Calendar.YEAR);
    }

    /**
     * The unit getters return the strings saveUnits stored under the same keys.
     */
    public static String getCurrency() {
        return StoreHelper.INSTANCE.getString("Currency");
    }

    public static String getDistanceUnit() {
        return StoreHelper.INSTANCE.getString("Distance");
    }

    public static String getSpeedUnit() {
        return StoreHelper.INSTANCE.getString("Speed");
    }

    public static String getFuelUnit() {
        return StoreHelper.INSTANCE.getString("Volume");
    }

    public static String getPricePerUnit(Context context) {
        // Builds the price-per-volume label by inserting the stored currency and volume unit into
        // the format resource, in that order.
        return context.getString(R.string.app_value_unit_price_per_unit_volume_format, getCurrency(), getFuelUnit());
    }

    public static String getConsumption() {
        return StoreHelper.INSTANCE.getString("Consumption");
    }

    /**
     * Formats time interval (in seconds) to a string containing seconds, minutes, hours and days.
     * The amount of detail of the resulting string is configurable (1 to 4).
     *
     * @param timeIntervalInSeconds the time interval to format.
     * @param numberOfDetailedParts the number of detailed parts to be included in the resulting string.
     *                              Must be form range 1 to 4. For 4, the resulting string will contain seconds, minutes, hours and days.
     * @param context               Context to get the string resources.
     * @return the formatted time interval string.
     */
    public static String formatTimeInterval(long timeIntervalInSeconds, int numberOfDetailedParts, Context context) {
        // A non-positive detail count returns an empty string before any work. Otherwise the
        // interval is split into units, lower units are rounded into higher ones, at most
        // numberOfDetailedParts units are kept starting from the largest nonzero one, and those
        // are formatted.
        if (numberOfDetailedParts <= 0) {
            return "";
        }

        int[] times = {0, 0, 0, 0}; // seconds, minutes, hours, days
        int[] maxValues = {59, 59, 23, Integer.MAX_VALUE}; // maximum value for seconds, minutes, hours and days
        int[] hyperceilValues = {45, 45, 20, Integer.MAX_VALUE}; // a value from < 0, value over which the next number will be rounded up

        int[] rawTimes = new int[4];

        // Splits the interval into units; for 3590 this gives seconds 50, minutes 59, hours 0,
        // days 0.
        rawTimes[0] = (int) timeIntervalInSeconds % 60;
        timeIntervalInSeconds = timeIntervalInSeconds - rawTimes[0];

        rawTimes[1] = (int) timeIntervalInSeconds % 3600 / 60;
        timeIntervalInSeconds = timeIntervalInSeconds - rawTimes[1];

        rawTimes[2] = (int) timeIntervalInSeconds % 86400 / 3600;
        timeIntervalInSeconds = timeIntervalInSeconds - rawTimes[2];

        rawTimes[3] = (int) timeIntervalInSeconds / 86400;


        // hyperceiledTimes holds each unit plus one when the unit below reaches its threshold (45
        // s, 45 min, 20 h). The check uses the already rounded lower unit, so rounding cascades:
        // for 3590, seconds 50 make minutes 60, and 60 ≥ 45 makes hours 1.
        int[] hyperceiledTimes = new int[4];
        hyperceiledTimes[0] = rawTimes[0];
        //hyperceil minutes and hours
        for (int i = 0; i < 3; i++) {
            if (hyperceiledTimes[i] < hyperceilValues[i]) {
                hyperceiledTimes[i + 1] = rawTimes[i + 1]; // dont need to round higher number because it will chop off down
            } else {
                hyperceiledTimes[i + 1] = rawTimes[i + 1] + 1;
            }
        }

        // Working from days downwards, the first nonzero unit starts the count and every later
        // unit, zero or not, counts toward the limit; only nonzero units are copied into times.
        // For 3590 with 2 parts, minutes 59 and seconds 50 are kept.
        int capturedParts = 0;
        for (int i = 3; i >= 0; i--) {
            if (rawTimes[i] > 0) {
                times[i] = rawTimes[i];
                capturedParts++;
            } else {
                if (capturedParts > 0) {
                    capturedParts++;
                }
            }
            if (capturedParts >= numberOfDetailedParts) {
                break;
            }
        }

        //hyperceiling
        if (times[1] >= 15) {
            // Seconds are not shown once 15 or more minutes are kept.
            times[0] = 0;
        }
        //TODO: probably should wrap this in a loop and cycle like 3 times4 so that all the numbers around can be "affected by hyperceil picks of lesser units...
        for (int i = 0; i < 3; i++) {
            // Walks up from seconds: each zero unit lets the next unit take its rounded value if
            // rounding changed it, and the first nonzero unit stops the walk. For 3590, seconds
            // are now 0, so minutes become 60 and the walk stops there.
            if (times[i] == 0) {
                if (rawTimes[i + 1] != hyperceiledTimes[i + 1]) {
                    times[i + 1] = hyperceiledTimes[i + 1];
                } else if (times[i] > 0) {
                    break;
                }
            } else if (times[i] > 0) {
                break;
            }
        }

        for (int i = 0; i < 3; i++) {
            // Carries a unit past its maximum into the next one, in ascending order: minutes 60
            // become 0 and hours 1, so 3590 ends as one hour.
            if (times[i] > maxValues[i]) {
                times[i] = 0;
                times[i + 1]++;
            }
        }


        // Formatting repeats the part-count rule from the largest unit down, so zero units between
        // kept ones still use up parts.
        capturedParts = 0;
        String strResult = "";
        for (int i = 3; i >= 0; i--) {
            if (times[i] > 0) {
                String resourceIdentifier = "";
                switch (i) {
                    case 0:
                        resourceIdentifier = "app_time_period_seconds";
                        break;
                    case 1:
                        resourceIdentifier = "app_time_period_minutes";
                        break;
                    case 2:
                        resourceIdentifier = "app_time_period_hours";
                        break;
                    case 3:
                        resourceIdentifier = "app_time_period_days";
                        break;
                }

                // Values 1 to 9 use a numbered resource such as app_time_period_hours_3, and
                // values above 9 use the _plural one. Each string is formatted with the value
                // itself.
                if (times[i] > 9) {
                    resourceIdentifier = resourceIdentifier + "_plural";
                } else {
                    resourceIdentifier = resourceIdentifier + "_" + times[i];
                }
                // Each part is prefixed with ", ", and the extra leading separator is cut after
                // the loop.
                strResult = String.format("%s, %s", strResult, String.format(context.getString(getResourceId(R.string.class, resourceIdentifier)), times[i]));
                capturedParts++;
            } else {
                if (capturedParts > 0) {
                    capturedParts++;
                }
            }

            if (capturedParts >= numberOfDetailedParts) {
                break;
            }
        }

        // The less-than-a-minute string is returned only when every unit ends up zero, for example
        // for an interval of 0; 30 seconds still gives a seconds part.
        if (strResult.length() > 0) {
            strResult = strResult.substring(2);
        } else {
            strResult = context.getString(getResourceId(R.string.class, "app_time_period_less_than_a_minute"));
        }
        return strResult;
    }

    /**
     * Gets the resource ID from a resource of type.
     *
     * @param resourceClass  the class of the resource (e.g. R.string).
     * @param resouceLiteral the string identifier of the resource.
     * @return the resource ID or -1 if not found.
     */
    private static int getResourceId(Class resourceClass, String resouceLiteral) {
        // Looks up the static int field of that name by reflection; the argument to getInt is
        // ignored for a static field. Any failure, such as a name with no field, is logged and
        // gives -1.
        try {
            Field field = resourceClass.getDeclaredField(resouceLiteral);
            return field.getInt(field);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * duration is in seconds, and leftover seconds are dropped. Hours are total hours and minutes
     * are the remainder padded to two digits, so 3725 gives 1:02 and 125 gives 0:02.
     */
    public static String getDurationString(long duration) {
        long hours = TimeUnit.HOURS.convert(duration, TimeUnit.SECONDS);
        long minutes = TimeUnit.MINUTES.convert(duration, TimeUnit.SECONDS);
        String minutesString = String.valueOf(hours > 0 ? minutes % 60 : minutes);
        if (minutesString.length() == 1) {
            minutesString = "0" + minutesString;
        }
        return hours + ":" + minutesString;
    }
}
