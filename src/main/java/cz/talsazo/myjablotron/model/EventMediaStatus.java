/*
 * Parses a media status string case-insensitively against the constant names. Null or unmatched
 * input gives UNKNOWN; for example, "completed" gives COMPLETED.
 */
package cz.talsazo.myjablotron.model;

public enum EventMediaStatus {
    COMPLETED, EXPIRED, DELETED, UNKNOWN;

    public static EventMediaStatus getType(String status) {
        for (EventMediaStatus type : EventMediaStatus.values()) {
            if (type.toString().equalsIgnoreCase(status)) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
