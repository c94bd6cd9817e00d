/*
 * Latitude and longitude stored as plain doubles in a Serializable class, and converted to a Maps
 * LatLng when needed.
 */
package cz.talsazo.myjablotron.model;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;

public class SerializableLatLng implements Serializable {
    public double latitude;
    public double longitude;

    public SerializableLatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Builds a new LatLng on each call from the stored doubles. The argument must be non-null.
     */
    public static LatLng getLatLng(SerializableLatLng latLng) {
        return new LatLng(latLng.latitude, latLng.longitude);
    }
}
