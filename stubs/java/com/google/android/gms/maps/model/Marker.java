// Stand-in for Google Play services' maps Marker (not available here): a marker added to a GoogleMap.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker extends Shape {
    private final MarkerOptions options;

    /** Adds the marker to the map's list of shapes. */
    public Marker(MarkerOptions options, List<Object> map) {
        super(map);
        this.options = options;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public String getTitle() {
        return options.title;
    }
}
