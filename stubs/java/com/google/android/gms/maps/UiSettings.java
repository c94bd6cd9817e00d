// Stand-in for Google Play services' maps UiSettings (not available here): the stand-in map has no rotate gesture to switch.
package com.google.android.gms.maps;

public final class UiSettings {
    boolean rotateGesturesEnabled = true;

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGesturesEnabled = enabled;
    }
}
