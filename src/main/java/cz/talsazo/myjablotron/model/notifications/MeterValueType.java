package cz.talsazo.myjablotron.model.notifications;

import java.io.Serializable;

/**
 * Serializable holder for one meter value option: an id, a display title and its unit.
 */
public class MeterValueType implements Serializable {
    public String id;
    public String title;
    public String unit;
}
