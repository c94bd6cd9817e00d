/*
 * Holds one queued request to change a segment's state: the service and segment it targets, the
 * requested state and segment type, a display name, extra information, a control time and whether
 * a code is always required. It is a plain Serializable value holder. The full constructor fills
 * every field and the getters only read them, but the fields have no access modifier, so code in
 * the same package can still change them.
 */
package cz.talsazo.myjablotron.auth.segmentControl;

import cz.talsazo.myjablotron.model.Segment;

import java.io.Serializable;

public class SegmentQueueItem implements Serializable {

    String serviceId;
    String serviceType;
    String segmentId;
    String segmentKey;
    String information;
    String segmentName;
    Segment.SegmentState requestedState;
    Segment.SegmentType segmentType;
    /**
     * Stored exactly as given; nothing here sets, converts or checks its unit.
     */
    long controlTime;
    boolean codeAlwaysRequired;

    public SegmentQueueItem(String serviceId, String serviceType, String segmentId, String segmentKey,
                            String information, String segmentName, Segment.SegmentState requestedState,
                            Segment.SegmentType segmentType, long controlTime, boolean codeAlwaysRequired) {
        this.serviceId = serviceId;
        this.serviceType = serviceType;
        this.segmentId = segmentId;
        this.segmentKey = segmentKey;
        this.information = information;
        this.segmentName = segmentName;
        this.requestedState = requestedState;
        this.segmentType = segmentType;
        this.controlTime = controlTime;
        this.codeAlwaysRequired = codeAlwaysRequired;
    }

    /**
     * Leaves every reference field null, controlTime 0 and codeAlwaysRequired false.
     */
    public SegmentQueueItem() {
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getServiceType() {
        return serviceType;
    }

    public String getSegmentId() {
        return segmentId;
    }

    public String getSegmentKey() {
        return segmentKey;
    }

    public String getInformation() {
        return information;
    }

    public String getSegmentName() {
        return segmentName;
    }

    public Segment.SegmentState getRequestedState() {
        return requestedState;
    }

    public Segment.SegmentType getSegmentType() {
        return segmentType;
    }

    public long getControlTime() {
        return controlTime;
    }

    public boolean isCodeAlwaysRequired() {
        return codeAlwaysRequired;
    }
}
