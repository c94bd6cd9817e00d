/*
 * Tracks, per position ID, the coordinate string last sent for geocoding and the one whose
 * geocoding last finished, in two static maps shared by all callers. A check matches only when the
 * stored string equals the given one, so a new coordinate for the same ID counts as neither sent
 * nor finished.
 */
package cz.talsazo.myjablotron.fragments.logbook;

import java.util.HashMap;
import java.util.Map;

/**
 * Hold information about which position is being geocoded (or already was)
 */
public class GeocodingProcessed {

    /**
     * ID to the coordinate last sent; remove clears only this map, clear empties both.
     */
    private static Map<Integer, String> sMapIDCoord = new HashMap<Integer, String>();
    private static Map<Integer, String> sMapCoordIsGeocoded = new HashMap<Integer, String>();

    public static void setProcessedIDCoord(int ID, String coord) {
        // Each ID keeps one coordinate, and a new one replaces the old.
        if (sMapIDCoord.containsKey(ID)) {
            sMapIDCoord.remove(ID);
        }
        sMapIDCoord.put(ID, coord);
    }

    public static boolean isSentGeocoding(int ID, String coord) {
        if (sMapIDCoord.containsKey(ID)) {
            return sMapIDCoord.get(ID).equals(coord);
        }
        return false;
    }

    public static boolean isFinishedGeocoding(int ID, String coord) {
        if (sMapCoordIsGeocoded.containsKey(ID)) {
            return sMapCoordIsGeocoded.get(ID).equals(coord);
        }
        return false;
    }

    public static void setFinishedGeocoding(int ID, String coord) {
        if (sMapCoordIsGeocoded.containsKey(ID)) {
            sMapCoordIsGeocoded.remove(ID);
        }
        sMapCoordIsGeocoded.put(ID, coord);
    }

    public static void remove(int ID) {
        sMapIDCoord.remove(ID);
    }

    public static void clear() {
        sMapIDCoord.clear();
        sMapCoordIsGeocoded.clear();
    }

}
