// Stand-in for the outside web services the app calls at fixed addresses (Google geocoding and places, a weather
// forecast), reached when the JVM's HTTP and HTTPS proxies point at this server.
package cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;

import static cloud.CloudServer.obj;

/**
 * Answers requests by host and path. Weather for met.no is computed from latitude, longitude and
 * the server clock. Google geocode, autocomplete and place details come from a fixed table of
 * three places. Any other address gets a 404.
 */
class Outside {

    static final String[][] PLACES = {
            {"p1", "Main Street 12", "Main Street", "12", "Springfield", "10000", "Czechia", "CZ", "50.0875", "14.4213"},
            {"p2", "Station Road 3", "Station Road", "3", "Springfield", "10001", "Czechia", "CZ", "50.0830", "14.4350"},
            {"p3", "Market Square 1", "Market Square", "1", "Riverton", "20000", "Czechia", "CZ", "49.1951", "16.6068"}};

    static void answer(CloudServer s, HttpExchange ex, String host, URI uri) throws IOException {
        String path = uri.getPath(), q = uri.getRawQuery() == null ? "" : uri.getRawQuery();
        if (host.endsWith("met.no")) {
            // the place asked for ("lat=..;lon=..") at this hour: colder away from the equator, in its winter and at night;
            // the cloud cover drifts with place and time, and gives the symbol (met.no's numbers)
            String ll = q.replace(';', '&');
            double lat = number(param(ll, "lat")), lon = number(param(ll, "lon")), t = s.now();
            double season = Math.cos(2 * Math.PI * ((t / 86400 - 15) % 365.25) / 365.25) * Math.signum(lat);
            double hour = (t / 3600 + lon / 15) % 24;
            double temp = 30 - 0.45 * Math.abs(lat) - 8 * season - 4 * Math.cos(2 * Math.PI * (hour - 3) / 24);
            double cloud = (Math.sin(lat * 7 + lon * 3 + t / 21600) + 1) / 2;
            String symbol = cloud > 0.85 ? (temp < 0 ? "Snow\" number=\"13" : "Rain\" number=\"10") : cloud > 0.6 ? "Cloud\" number=\"4"
                    : cloud > 0.35 ? "PartlyCloud\" number=\"3" : cloud > 0.15 ? "LightCloud\" number=\"2" : "Sun\" number=\"1";
            String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><weatherdata><product><time><location>"
                    + "<temperature id=\"TTT\" unit=\"celsius\" value=\"" + String.format(java.util.Locale.ROOT, "%.1f", temp) + "\"/>"
                    + "</location></time><time><location><symbol id=\"" + symbol + "\"/></location></time></product></weatherdata>";
            CloudServer.send(ex, 200, "application/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonObject out;
        // No API key is checked here, while Google answers REQUEST_DENIED without a valid one.
        if (host.endsWith("googleapis.com") && path.contains("/geocode/")) {
            JsonArray results = new JsonArray();
            String[] hit = nearest(q);
            if (hit != null) results.add(place(hit));
            // Gives at most the single nearest place, where Google's reverse geocoding usually
            // returns several results for one point.
            out = obj("status", hit != null ? "OK" : "ZERO_RESULTS", "results", results);
        } else if (host.endsWith("googleapis.com") && path.contains("/place/autocomplete/")) {
            String input = param(q, "input").toLowerCase();
            JsonArray preds = new JsonArray();
            for (String[] p : PLACES)
                if ((p[1] + ", " + p[4]).toLowerCase().contains(input) || input.isEmpty())
                    preds.add(obj("description", p[1] + ", " + p[4] + ", " + p[6], "place_id", p[0]));
            out = obj("status", preds.size() > 0 ? "OK" : "ZERO_RESULTS", "predictions", preds);
        } else if (host.endsWith("googleapis.com") && path.contains("/place/details/")) {
            String id = param(q, "placeid");
            String[] hit = null;
            for (String[] p : PLACES) if (p[0].equals(id)) hit = p;
            out = hit == null ? obj("status", "NOT_FOUND") : obj("status", "OK", "result", place(hit));
        } else {
            CloudServer.send(ex, 404, "text/plain", ("Unknown outside address: " + host + path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        CloudServer.send(ex, 200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
    }

    static String param(String q, String key) {
        for (String kv : q.split("&")) {
            String[] p = kv.split("=", 2);
            if (p[0].equals(key) && p.length > 1) return java.net.URLDecoder.decode(p[1], StandardCharsets.UTF_8);
        }
        return "";
    }

    static double number(String v) {
        try {
            return Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The known place nearest to the "latlng" parameter, or null when none lies within about 50 km. */
    static String[] nearest(String q) {
        String[] ll = param(q, "latlng").split(",");
        String[] best = null;
        try {
            double lat = Double.parseDouble(ll[0]), lng = Double.parseDouble(ll[1]), d = 0.25;
            for (String[] p : PLACES) {
                double dd = Math.pow(lat - Double.parseDouble(p[8]), 2) + Math.pow(lng - Double.parseDouble(p[9]), 2);
                if (dd < d) {
                    d = dd;
                    best = p;
                }
            }
        } catch (RuntimeException ignored) {
        }
        return best;
    }

    static JsonObject place(String[] p) {
        JsonArray comps = new JsonArray();
        String[][] c = {{p[3], "street_number"}, {p[2], "route"}, {p[4], "locality"}, {p[4], "administrative_area_level_1"}, {p[6], "country"}, {p[5], "postal_code"}};
        for (String[] x : c) {
            JsonArray types = new JsonArray();
            types.add(x[1]);
            comps.add(obj("long_name", x[0], "short_name", x[1].equals("country") ? p[7] : x[0], "types", types));
        }
        return obj("place_id", p[0], "name", p[1], "formatted_address", p[1] + ", " + p[5] + " " + p[4] + ", " + p[6], "address_components", comps,
                "geometry", obj("location", obj("lat", Double.parseDouble(p[8]), "lng", Double.parseDouble(p[9]))));
    }
}
