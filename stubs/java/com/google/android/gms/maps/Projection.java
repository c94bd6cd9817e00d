// Stand-in for Google Play services' maps Projection (not available here): Web Mercator between the camera and the map view's pixels.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
    private final LatLng target;
    private final double scale;
    private final double centerX, centerY;
    private final int width, height;

    /** 256 dp per world tile at zoom 0; the target sits in the middle of the padded view. */
    Projection(CameraPosition camera, float density, int width, int height, int[] padding) {
        target = camera.target;
        scale = 256 * density * Math.pow(2, camera.zoom);
        this.width = width;
        this.height = height;
        centerX = padding[0] + (width - padding[0] - padding[2]) / 2.0;
        centerY = padding[1] + (height - padding[1] - padding[3]) / 2.0;
    }

    static double x(LatLng p) {
        return (p.longitude + 180) / 360;
    }

    static double y(LatLng p) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.0511, Math.min(85.0511, p.latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static LatLng latLng(double x, double y) {
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y)))), x * 360 - 180);
    }

    /** The position the given pixels away from the target. */
    LatLng offset(double dx, double dy) {
        return latLng(x(target) + dx / scale, y(target) + dy / scale);
    }

    public LatLng fromScreenLocation(Point point) {
        return offset(point.x - centerX, point.y - centerY);
    }

    public Point toScreenLocation(LatLng location) {
        double dx = x(location) - x(target);
        dx -= Math.round(dx);
        return new Point((int) Math.round(centerX + dx * scale), (int) Math.round(centerY + (y(location) - y(target)) * scale));
    }

    public VisibleRegion getVisibleRegion() {
        return new VisibleRegion(new LatLngBounds(fromScreenLocation(new Point(0, height)), fromScreenLocation(new Point(width, 0))));
    }
}
