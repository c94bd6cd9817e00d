package cz.talsazo.myjablotron.model.notifications;

import java.io.Serializable;

/**
 * Serializable pair of int bounds used as the range of notification extended properties.
 */
public class NotificationExtendedPropertiesRange implements Serializable {
    public int min;
    public int max;
}
