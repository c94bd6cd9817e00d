/*
 * Route record with its RouteData points, drivers and totals, plus a one-constant RouteType enum
 * and its string conversions.
 */
package cz.talsazo.myjablotron.model;

import java.util.ArrayList;

public class Route {
    public int id;
    public long created;
    public long updated;
    public int serviceId;
    public String notes;
    public boolean completed;
    public ArrayList<RouteData> routeData;
    public double distance;
    public int duration;
    public int speedMax;
    public int speedAvg;
    public boolean isPrivate;
    public Driver driver;
    public ArrayList<People> drivers;
    public int status;
    public String createdBy;
    public boolean isManuallyCreated;
    public String updatedBy;
    public int[] ids;
    public RouteType routeType;


    public enum RouteType {
        log;

        /**
         * Compares by identity, so a null input returns null instead of failing, and log gives
         * "log".
         */
        public static String getRouteTypeString(RouteType in) {
            if (in == log) {
                return log.toString();
            }
            return null;
        }

        /**
         * in must be non-null because equals is called on it. Only "log" maps to log; anything
         * else gives null.
         */
        public static RouteType getRouteType(String in) {
            if (in.equals(log.toString())) {
                return log;
            }
            return null;
        }
    }
}
