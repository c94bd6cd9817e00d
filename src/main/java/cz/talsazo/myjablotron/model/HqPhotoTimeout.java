package cz.talsazo.myjablotron.model;

/**
 * A pending HQ photo request: media id and when it was asked for. Equal when the ids are equal.
 */
public class HqPhotoTimeout {
    private String id;
    private long timeOfRequest;

    public HqPhotoTimeout(String id) {
        this.id = id;
    }

    public HqPhotoTimeout(String id, long timeOfRequest) {
        this.id = id;
        this.timeOfRequest = timeOfRequest;
    }

    public String getId() {
        return id;
    }

    public long getTimeOfRequest() {
        return timeOfRequest;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof HqPhotoTimeout && (id == null ? ((HqPhotoTimeout) o).id == null : id.equals(((HqPhotoTimeout) o).id));
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
