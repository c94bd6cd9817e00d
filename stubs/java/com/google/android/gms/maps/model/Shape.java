// Stand-in base for Google Play services' map shapes (not available here): one thing added to a map's list.
package com.google.android.gms.maps.model;

import java.util.List;

abstract class Shape {
    private final List<Object> map;
    private boolean visible = true;

    Shape(List<Object> map) {
        this.map = map;
        map.add(this);
    }

    public void remove() {
        map.remove(this);
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }
}
