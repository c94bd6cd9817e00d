// Stand-in for Google Play services' maps Circle (not available here): a circle added to a GoogleMap.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Circle extends Shape {
    private final CircleOptions options;

    public Circle(CircleOptions options, List<Object> map) {
        super(map);
        this.options = options;
    }

    public double getRadius() {
        return options.radius;
    }
}
