package cz.talsazo.myjablotron.model.notifications;

import java.io.Serializable;

/**
 * Serializable form-state holder for a thermometer notification on one segment. It keeps the over
 * and below thresholds with their flags, a daily time window in milliseconds, and selection and
 * whole-day flags. The constructor sets only selection and segment identity; the other fields keep
 * their defaults.
 */
public class ThermoNotifWrapper implements Serializable {
    public enum Type {
        above,
        bellow
    }

    /**
     * Both thresholds start at 6 and their flags at false.
     */
    public int tempOver = 6;
    public boolean isTempOver;
    public boolean isTempBelow;
    public int tempBelow = 6;
    public long dateFrom = 0;
    /**
     * 1440 * 60 * 1000 is 86,400,000 ms; subtracting 60,000 gives 86,340,000 ms, while dateFrom 0
     * is midnight.
     */
    public long dateTo = 1440 * 60 * 1000 - 60 * 1000; // 1440=day in minutes, 60secodns conversion to millis and one minute difference (23:59), not 00:00

    public boolean isSelected;
    public boolean isWholeDay;

    public String segmentName;
    public String segmentId;

    public ThermoNotifWrapper(boolean isSelected, String segmentName, String segmentId) {
        this.isSelected = isSelected;
        this.segmentName = segmentName;
        this.segmentId = segmentId;
    }
}
