package cz.talsazo.myjablotron.model;

/**
 * A photo requested from a camera periphery and when it was requested.
 */
public class MakePhotoRequest {
    private String objectDeviceId;
    private long timeOfRequest;

    public String getObjectDeviceId() {
        return objectDeviceId;
    }

    public void setObjectDeviceId(String objectDeviceId) {
        this.objectDeviceId = objectDeviceId;
    }

    public long getTimeOfRequest() {
        return timeOfRequest;
    }

    public void setTimeOfRequest(long timeOfRequest) {
        this.timeOfRequest = timeOfRequest;
    }
}
