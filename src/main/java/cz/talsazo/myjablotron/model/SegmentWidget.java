/*
 * Serializable record linking a widget id to a segment by key, id, position and device, with its
 * type and subtype taken from Segment's enums.
 */
package cz.talsazo.myjablotron.model;

import java.io.Serializable;

public class SegmentWidget implements Serializable {
    public int id;
    public Segment.SegmentType type;
    public int widgetId;
    public String segmentName;
    public String segmentKey;
    public String segmentId;
    public int deviceId;
    public int segmentPosition;
    public Segment.SegmentSubtype subType;
    public String deviceType;
    public String cardCode;
    public String authCode;
    /**
     * Both loading flags start false and currentState starts at DEFAULT, so a new instance begins
     * with neither side loading and no result recorded.
     */
    public boolean loadingLeft = false;
    public boolean loadingRight = false;
    public CurrStateEnum currentState = CurrStateEnum.DEFAULT;
    public String deviceName;

    public enum CurrStateEnum {
        DEFAULT,
        SUCCESSFUL,
        ERROR
    }
}
