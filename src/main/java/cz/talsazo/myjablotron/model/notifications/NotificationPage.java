/*
 * Serializable page of notification settings for one target. It holds the target's kind and
 * address, the service id, and the top-level NotificationItem tree keyed in insertion order.
 */
package cz.talsazo.myjablotron.model.notifications;

import java.io.Serializable;
import java.util.LinkedHashMap;

public class NotificationPage implements Serializable {
    public enum TargetType {
        email,
        text_message,
        push,
        unknown;

        /**
         * TargetType does not override toString, so the names of the constants are matched.
         * "text_message" gives text_message, while null or anything else gives unknown.
         */
        public static TargetType getType(String type) {
            if (type == null)
                return unknown;

            for (TargetType t : TargetType.values()) {
                if (type.equals(t.toString())) {
                    return t;
                }
            }
            return unknown;
        }
    }

    public TargetType targetType;
    /**
     * Starts false for every new page.
     */
    public boolean isDuplicated = false;

    public int serviceId;
    public boolean isNew;
    public String target;
    /**
     * Top-level items keyed by their hashmapId; NotificationItem.isItemsSame compares such maps by
     * those keys.
     */
    public LinkedHashMap<String, NotificationItem> items;
}
