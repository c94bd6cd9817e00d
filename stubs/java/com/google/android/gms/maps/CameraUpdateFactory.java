// Stand-in for Google Play services' maps CameraUpdateFactory (not available here).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    public static CameraUpdate newLatLng(final LatLng latLng) {
        return new CameraUpdate() {
            CameraPosition apply(GoogleMap map) {
                return new CameraPosition(latLng, map.getCameraPosition().zoom);
            }
        };
    }

    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new CameraUpdate() {
            CameraPosition apply(GoogleMap map) {
                return new CameraPosition(latLng, zoom);
            }
        };
    }

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate() {
            CameraPosition apply(GoogleMap map) {
                return new CameraPosition(map.getCameraPosition().target, zoom);
            }
        };
    }

    /** Moves the target by the given pixels. */
    public static CameraUpdate scrollBy(final float xPixel, final float yPixel) {
        return new CameraUpdate() {
            CameraPosition apply(GoogleMap map) {
                return new CameraPosition(map.getProjection().offset(xPixel, yPixel), map.getCameraPosition().zoom);
            }
        };
    }

    /** Centres the bounds and takes the largest zoom that fits them inside the padded map view. */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate() {
            CameraPosition apply(GoogleMap map) {
                double x1 = Projection.x(bounds.southwest), x2 = Projection.x(bounds.northeast);
                double y1 = Projection.y(bounds.northeast), y2 = Projection.y(bounds.southwest);
                if (x2 < x1) {
                    x2 += 1;
                }
                // A view not yet laid out counts as 1 pixel wide and high here, whereas Google's
                // map throws IllegalStateException for this update before layout.
                double width = Math.max(1, map.view.getWidth() - map.padding[0] - map.padding[2] - 2 * padding);
                double height = Math.max(1, map.view.getHeight() - map.padding[1] - map.padding[3] - 2 * padding);
                double scale = Math.min(width / (x2 - x1), height / (y2 - y1)) / (256 * map.density());
                return new CameraPosition(Projection.latLng((x1 + x2) / 2, (y1 + y2) / 2), (float) (Math.log(scale) / Math.log(2)));
            }
        };
    }
}
