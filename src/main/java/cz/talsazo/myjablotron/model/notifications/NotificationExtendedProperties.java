package cz.talsazo.myjablotron.model.notifications;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable bundle of extra settings for a notification item. It holds a numeric span with a
 * step, a min and max range, selectable strings, and value and period type choices.
 */
public class NotificationExtendedProperties implements Serializable {
    public int to;
    public int from;
    public int step;
    public NotificationExtendedPropertiesRange range;
    public ArrayList<String> select;
    /**
     * Offered value types and period types share the MeterValueType shape.
     */
    public ArrayList<MeterValueType> valueTypes;
    public ArrayList<MeterValueType> periodTypes;
}
