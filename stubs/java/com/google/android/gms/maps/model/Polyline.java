// Stand-in for Google Play services' maps Polyline (not available here): a line added to a GoogleMap.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline extends Shape {
    private final PolylineOptions options;

    public Polyline(PolylineOptions options, List<Object> map) {
        super(map);
        this.options = options;
    }

    /** A copy of the points, as the library returns. */
    public List<LatLng> getPoints() {
        return new ArrayList<>(options.points);
    }
}
