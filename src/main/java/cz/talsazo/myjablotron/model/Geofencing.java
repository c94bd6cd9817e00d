/*
 * Describes a serializable geofence: whether it is active, its shape, two points and an inside
 * flag that can be null.
 */
package cz.talsazo.myjablotron.model;

import java.io.Serializable;

public class Geofencing implements Serializable {

    public enum AreaType {
        circle, square, none, rectangle;

        /**
         * Matches case-sensitively against the constant names; null or unmatched text gives none.
         */
        public static AreaType getType(String type) {
            if (type == null) {
                return none;
            }
            if (type.equals(circle.toString())) {
                return circle;
            }
            if (type.equals(square.toString())) {
                return square;
            }
            if (type.equals(rectangle.toString())) {
                return rectangle;
            }
            return none;
        }
    }

    public boolean active;
    public long time;
    public AreaType areaType;
    public SerializableLatLng pointA;
    public SerializableLatLng pointB;
    /**
     * It is boxed, so it can hold null as well as true or false.
     */
    public Boolean isInside;
}
