package cz.talsazo.myjablotron.common;

import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.util.Log;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class MapUtils {
    /**
     * Radius in metres, used only by getCirclePointLagLag; DistanceCalculator keeps its own value
     * of 6371000 m.
     */
    private static final double EARTH_RADIUS = 6378100;

    private MapUtils() {
    }

    /**
     * Radius
     * @param latLng
     * @param distance
     * @return
     */
    public static float getRadius(LatLng latLng, double distance) {
        return 148;
    }

    /**
     * @param map
     */
    public static void toggleMapLayers(GoogleMap map) {
        // Cycles normal, satellite, hybrid, terrain, then back to normal; with no map type nothing
        // changes. The resulting type is stored either way.
        switch (map.getMapType()) {
            case GoogleMap.MAP_TYPE_NONE:
                break;
            case GoogleMap.MAP_TYPE_NORMAL:
                map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                break;
            case GoogleMap.MAP_TYPE_SATELLITE:
                map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                break;
            case GoogleMap.MAP_TYPE_TERRAIN:
                map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                break;
            case GoogleMap.MAP_TYPE_HYBRID:
                map.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
        }
        StoreHelper.INSTANCE.saveInt("mapLayerType", map.getMapType());
    }

    private static int[] colors = {
            Color.argb(180, 216, 18, 18),
            Color.argb(180, 230, 66, 24),
            Color.argb(180, 243, 115, 31),
            Color.argb(180, 244, 149, 35),
            Color.argb(180, 245, 183, 40),
            Color.argb(180, 246, 201, 38),
            Color.argb(180, 246, 220, 39),
            Color.argb(180, 188, 214, 46),
            Color.argb(180, 149, 205, 66),
            Color.argb(180, 149, 205, 66)
    };

    private static final int MAX_POINTS = 500;

    /**
     * Returns null for fewer than two points, like the array overload.
     */
    public static LatLng[][] makeDoubleLinesFromLine(List<LatLng> line, double width) {
        return makeDoubleLinesFromLine(line.toArray(new LatLng[line.size()]), width);
    }

    /**
     * Creates two lines running alongside the given line at the given width.
     *
     * @param line
     * @param width
     * @return
     */
    public static LatLng[][] makeDoubleLinesFromLine (LatLng[] line, double width){
        // Consecutive points at zero distance are dropped, as they give a segment no length.
        List<LatLng> distinct = new ArrayList<>();
        for (LatLng p : line)
            if (distinct.isEmpty() || DistanceCalculator.CalculationByDistance(distinct.get(distinct.size() - 1), p) > 0)
                distinct.add(p);
        line = distinct.toArray(new LatLng[distinct.size()]);
        // A single point or an empty line has no direction, so no offset lines are built.
        if (line.length < 2)
            return null;
        LatLng[][] lines = new LatLng[2][];
        List<LatLng> first = new ArrayList<>();
        List<LatLng> second = new ArrayList<>();
        LatLng start = line[0];
        LatLng end = line[1];

        // Dividing width by the segment length scales the segment's degree deltas into offsets
        // that grow with width; latitude and longitude use different factors. Points at zero
        // distance were dropped above, so the length is never 0 here.
        double da = width / DistanceCalculator.CalculationByDistance(start, end) * 0.65;
        double db = width / DistanceCalculator.CalculationByDistance(start, end) * 1.6;

        double ga = end.longitude - start.longitude;
        double gb = end.latitude - start.latitude;

        // Latitude is shifted by the longitude delta and longitude by the latitude delta, with
        // opposite signs. This puts first on one side of the segment and second on the other.
        double a = da * ga;
        double b = db * gb;
        first.add(new LatLng(start.latitude - a, start.longitude + b));
        second.add(new LatLng(start.latitude + a, start.longitude - b));

        start = end;
        // offset points of the previous segment at its end point
        LatLng[] helpPair1 = {new LatLng(start.latitude - a, start.longitude + b), new LatLng(start.latitude + a, start.longitude - b)};
        for (int i = 2; i < line.length; i++) {
            end = line[i];
            da = width / DistanceCalculator.CalculationByDistance(start, end) * 0.65;
            db = width / DistanceCalculator.CalculationByDistance(start, end) * 1.6;

            ga = end.longitude - start.longitude;
            gb = end.latitude - start.latitude;

            a = da * ga;
            b = db * gb;

            // offset points of the next segment at its start point
            LatLng[] helpPair2 = {new LatLng(start.latitude - a, start.longitude + b), new LatLng(start.latitude + a, start.longitude - b)};

            // pp is the midpoint of the two offset points meeting at this vertex. The sharper the
            // turn, the closer it lies to the vertex.
            LatLng pp = new LatLng((helpPair1[0].latitude + helpPair2[0].latitude) / 2, (helpPair1[0].longitude + helpPair2[0].longitude) / 2);
            double distance = DistanceCalculator.CalculationByDistance(pp, start);

            // At 1 m or less the factor stays 100, which always takes the two-point branch.
            double variableHyperbolTime = 100;
            if (distance > 1)
                variableHyperbolTime = (width * width) / (distance * distance);

            // Below 6, one joint point is placed on the line from the vertex through pp, stretched
            // by the factor; width 10 and distance 5 give 4 times pp's offset. Otherwise both
            // segments' offset points are kept.
            if (variableHyperbolTime < 6) {
                first.add(new LatLng(start.latitude - (start.latitude - pp.latitude) * variableHyperbolTime, start.longitude - (start.longitude - pp.longitude) * variableHyperbolTime));
                second.add(new LatLng(start.latitude + (start.latitude - pp.latitude) * variableHyperbolTime, start.longitude + variableHyperbolTime * (start.longitude - pp.longitude)));
            } else {
                first.add(helpPair1[0]);
                first.add(helpPair2[0]);
                second.add(helpPair1[1]);
                second.add(helpPair2[1]);
            }
            // This segment's offsets at its end become the previous pair for the next vertex, or
            // the final points after the loop.
            helpPair1 = new LatLng[]{new LatLng(end.latitude - a, end.longitude + b), new LatLng(end.latitude + a, end.longitude - b)};

            start = end;
        }
        first.add(helpPair1[0]);
        second.add(helpPair1[1]);

        lines[0] = new LatLng[first.size()];
        lines[1] = new LatLng[second.size()];
        first.toArray(lines[0]);
        second.toArray(lines[1]);
        return lines;
    }

    /**
     * Get circle point
     *
     * @param center
     * @param radius
     * @return
     */
    public static LatLng getCirclePointLagLag(LatLng center, double radius) {
        Log.e("radius", "getCirclePointlagLag: " + radius);
        double latRad, lonRad, distard, angle;

        latRad = center.latitude * Math.PI / 180;
        lonRad = center.longitude * Math.PI / 180;
        distard = radius / EARTH_RADIUS;
        angle = 0;
        // With angle 0 the sine term is zero, so latitude stays the same and the point moves east
        // by radius/(EARTH_RADIUS·cos lat) radians. 6378.1 m at the equator gives 0.001 rad, about
        // 0.0573°.
        double finalLat = latRad + distard * Math.sin(angle);
        double finalLon = lonRad + distard * Math.cos(angle) / Math.cos(latRad);

        return new LatLng(finalLat * 180 / Math.PI, finalLon * 180 / Math.PI);
    }

    /**
     * Get radius from 2 points
     *
     * @param pos1
     * @param pos2
     * @return
     */
    public static int getRadiusFromLatLng(LatLng pos1, LatLng pos2) {
        // Returns Location.distanceTo in metres, truncated to int.
        Location startLocation = new Location("startLocation");
        startLocation.setLatitude(pos1.latitude);
        startLocation.setLongitude(pos1.longitude);
        Location endLocation = new Location("endLocation");
        endLocation.setLatitude(pos2.latitude);
        endLocation.setLongitude(pos2.longitude);

        startLocation.distanceTo(endLocation);
        startLocation.distanceTo(endLocation);

        return (int) startLocation.distanceTo(endLocation);
    }

    /**
     * Get lenght from 2 points
     *
     * @param pos1
     * @param pos2
     * @return
     */
    public static int getLenghtFromLatLng(LatLng pos1, LatLng pos2) {
        Location startLocation = new Location("startLocation");
        startLocation.setLatitude(pos1.latitude);
        startLocation.setLongitude(pos1.longitude);
        Location endLocation = new Location("endLocation");
        endLocation.setLatitude(pos2.latitude);
        endLocation.setLongitude(pos2.longitude);

        startLocation.distanceTo(endLocation);
        startLocation.distanceTo(endLocation);

        return (int) startLocation.distanceTo(endLocation);
    }

    /**
     * Get length from two points
     *
     * @param pos1
     * @param pos2
     * @return
     */
    public static int getLengthTwoPoints(LatLng pos1, LatLng pos2) {
        // Same truncated metre distance as the two methods above.
        Location startLocation = new Location("startLocation");
        startLocation.setLatitude(pos1.latitude);
        startLocation.setLongitude(pos1.longitude);
        Location endLocation = new Location("endLocation");
        endLocation.setLatitude(pos2.latitude);
        endLocation.setLongitude(pos2.longitude);

        return (int) startLocation.distanceTo(endLocation);
    }

    /**
     * Get zoom level
     *
     * @param Radius
     * @return
     */
    public static float getZoomLevelRadius(double Radius) {
        // A 250 m radius gives zoom 15, and each doubling lowers it by one, so 1000 m gives 13.
        // The radius must be positive for the logarithm.
        return Math.round(16 - Math.log(Radius / 250) / Math.log(2) - 1);
    }

    /**
     * Get latitude from point
     *
     * @param x
     * @param y
     * @param map
     * @return
     */
    public static LatLng getLatitudeFromPoint(float x, float y, GoogleMap map) {
        // Pixel coordinates are truncated to whole pixels.
        Point p = new Point();
        p.set((int) x, (int) y);
        return map.getProjection().fromScreenLocation(p);
    }

    /**
     * Get position marker
     *
     * @param pos
     * @param map
     * @return
     */
    public static Point getPointPositionMarker(LatLng pos, GoogleMap map) {
        // Adds a hidden marker to the map as a side effect; the returned screen point comes from
        // that marker's position.
        MarkerOptions options = new MarkerOptions();
        options.position(pos);
        Marker myMarker = map.addMarker(options);
        myMarker.setVisible(false);
        Point mMarkerPx = map.getProjection().toScreenLocation(myMarker.getPosition());

        return mMarkerPx;
    }

    /**
     * Get latitude for point
     *
     * @param position
     * @param map
     * @return
     */
    public static LatLng getLatLngFromPoint(Point position, GoogleMap map) {
        return map.getProjection().fromScreenLocation(position);
    }

    /**
     * Get point from latitude
     *
     * @param pos
     * @param map
     * @return
     */
    public static Point getPointFromLatLng(LatLng pos, GoogleMap map) {
        return map.getProjection().toScreenLocation(pos);
    }

    /**
     * Calculation distamce
     */
    public static class DistanceCalculator {

        private final static double Radius = 6371000; // radius of earth in m

        /**
         * Calculation distance
         *
         * @param StartP
         * @param EndP
         * @return
         */
        public static double CalculationByDistance(LatLng StartP, LatLng EndP) {
            // Haversine distance in metres on a sphere; one degree of latitude is about 111195 m.
            double lat1 = StartP.latitude;
            double lat2 = EndP.latitude;
            double lon1 = StartP.longitude;
            double lon2 = EndP.longitude;
            double dLat = Math.toRadians(lat2 - lat1);
            double dLon = Math.toRadians(lon2 - lon1);
            double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
            double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
            return (Radius * c);
        }
    }

    public static LatLng getOppositeLanLngFromCircleCenterAndPoint(LatLng center, LatLng out){
        double longitudinalDiff = out.longitude - center.longitude;
        double latitudinalDiff = out.latitude - center.latitude;

        // Mirrors out through center in plain degrees, e.g. center (10, 20) and out (11, 22) give
        // (9, 18). Longitude is not wrapped here.
        double lng = center.longitude - longitudinalDiff;
        double lat = center.latitude - latitudinalDiff;
        return new LatLng(lat, lng);
    }

    /**
     * Computes the destination point for a given start point, initial bearing and distance
     * on the WGS-84 ellipsoid (Vincenty's direct formula).
     * Writes the final latitude, longitude and the final bearing into res.
     *
     * @param startLatitude  starting latitude.
     * @param startLongitude staring longitude.
     * @param tc             angle in degrees.
     * @param d              distnace in meters.
     */
    public static void computeDestinationAndBearing(double startLatitude, double startLongitude, double tc, double d, double[] res) {
        // res needs room for three values: latitude, longitude and final bearing, all in degrees.
        // tc is the starting bearing in degrees from north.
        double alpha1 = toRad(tc);
        double sinAlpha1 = Math.sin(alpha1);
        double cosAlpha1 = Math.cos(alpha1);
        // 0.9966471893352525 is 1 - f and 0.0033528106647474805 is f of WGS-84; 6.3567523142E06 is
        // its semi-minor axis in metres.
        double tanU1 = Math.tan(toRad(startLatitude)) * 0.9966471893352525;
        double cosU1 = 1 / Math.sqrt(tanU1 * tanU1 + 1);
        double sinU1 = tanU1 * cosU1;
        double sigma1 = Math.atan2(tanU1, cosAlpha1);
        double sinAlpha = cosU1 * sinAlpha1;
        double sinSqAlpha = sinAlpha * sinAlpha;
        double cosSqAlpha = 1 - sinSqAlpha;
        double uSq = 2.723316066819453E11 * cosSqAlpha / 4.0408299984087055E13;
        double B = uSq / 1024 * (256 + uSq * (-128 + (74 - 47 * uSq) * uSq));
        double sigmaStart = d / (6.3567523142E06 * (1 + uSq / 16384 * (4096 + (-768 + (320 - 175 * uSq) * uSq) * uSq)));

        double sigma = sigmaStart;
        double sinSigma = 0;
        double cosSigma = 0;
        double cos2SigmaM = 0;
        double sigmaP = 2 * Math.PI;
        // Repeats until sigma changes by at most 1e-12 rad. sigmaP starts at 2π, so at least one
        // pass runs and sets sinSigma, cosSigma and cos2SigmaM.
        while (Math.abs(sigma - sigmaP) > 1e-12) {
            cos2SigmaM = Math.cos(2 * sigma1 + sigma);
            sinSigma = Math.sin(sigma);
            cosSigma = Math.cos(sigma);
            sigmaP = sigma;
            sigma = sigmaStart + B * sinSigma * (cos2SigmaM + B / 4 * ((-1 + 2 * cos2SigmaM * cos2SigmaM) * cosSigma
                    - B / 6 * cos2SigmaM * (-3 + 4 * sinSigma * sinSigma) * (-3 + 4 * cos2SigmaM * cos2SigmaM)));
        }

        double sinU1SinSigma = sinU1 * sinSigma;
        double cosU1CosSigma = cosU1 * cosSigma;
        double tmp = sinU1SinSigma - cosU1CosSigma * cosAlpha1;
        double lat2 = Math.atan2(sinU1 * cosSigma + cosU1 * sinSigma * cosAlpha1, Math.sqrt(sinSqAlpha + tmp * tmp) * 0.9966471893352525);
        double lambda = Math.atan2(sinAlpha1 * sinSigma, cosU1CosSigma - sinU1SinSigma * cosAlpha1);
        double C = 0.00020955066654671753 * cosSqAlpha * (4 + (4 - 3 * cosSqAlpha) * 0.0033528106647474805);
        // longitude normalised to -180..180 degrees
        double lon2 = (toRad(startLongitude) + (lambda - (1 - C) * 0.0033528106647474805 * sinAlpha
                * (sigma + sinSigma * C * (cos2SigmaM + C * cosSigma * (-1 + 2 * cos2SigmaM * cos2SigmaM)))) + 9.42477796076938)
                % (2 * Math.PI) - Math.PI;
        double finalBearing = Math.atan2(sinAlpha, -tmp);

        res[0] = toDegrees(lat2);
        res[1] = toDegrees(lon2);
        res[2] = toDegrees(finalBearing);
    }

    /**
     * Parses degrees in minutes to radians
     *
     * @param degrees in degrees to parse to radians
     * @return radians
     */
    private static double toRad(double degrees) {
        // Input is plain decimal degrees, e.g. 180 gives π.
        return (degrees * Math.PI / 180);
    }

    /**
     * Parses radians to degrees
     *
     * @param radians in radians to parse to degrees
     * @return degrees
     */
    private static double toDegrees(double radians) {
        return (radians * 180 / Math.PI);
    }
}
