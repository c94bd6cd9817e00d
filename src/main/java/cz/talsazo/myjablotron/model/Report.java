/*
 * Report totals for a time range and a service, with a GroupBy enum that converts to and from its
 * constant names.
 */
package cz.talsazo.myjablotron.model;

public class Report {
    public long timeFrom;
    public long timeTo;
    public long serviceId;
    public double distance;
    public double distancePrivate;
    public double distanceWork;
    public double refueledBy;
    public long costs;
    public boolean isGlobal;
    public GroupBy groupBy;
    public String checkSum;

    public enum GroupBy {
        Months,
        Services;

        /**
         * Returns the enum name, for example "Months". in must be non-null.
         */
        public static String getGroupByString(GroupBy in) {
            return in.toString();
        }

        /**
         * Exact, case-sensitive match on the constant names: "Services" gives Services, while
         * "services", null or any other text gives null.
         */
        public static GroupBy getGroupByFromString(String in) {
            if (in == null) {
                return null;
            }

            if (in.equals(Months.toString())) {
                return Months;
            }

            if (in.equals(Services.toString())) {
                return Services;
            }
            return null;
        }
    }
}
