/*
 * Parses a geofencing description from a JSON string into a Geofencing object through the single
 * INSTANCE. Only the first element of the top-level array is read; it supplies the area type,
 * flags, a time in seconds and two points. A null input, a JSONException or a NullPointerException
 * during parsing each give a null result.
 */
package cz.talsazo.myjablotron.provider;

import cz.talsazo.myjablotron.model.Geofencing;
import cz.talsazo.myjablotron.model.SerializableLatLng;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public enum GeofencingMeta {
    INSTANCE;

    public Geofencing make(String json) {
        if (json == null) {
            return null;
        }

        Geofencing geofencing = new Geofencing();

        try {
            JSONArray array = new JSONArray(json);
            JSONObject object = array.getJSONObject(0);

            geofencing.areaType = Geofencing.AreaType.getType(object.getString("area_type"));
            geofencing.active = object.optBoolean("active");
            // is_inside is assigned only when present and not null; otherwise isInside keeps its
            // default.
            if (!object.isNull("is_inside")) {
                geofencing.isInside = object.optBoolean("is_inside");
            }
            // Converts seconds to milliseconds, so 90 becomes 90000.
            geofencing.time = object.getLong("time") * 1000;

            JSONArray pointsArray = object.getJSONArray("points");
            JSONArray pointAArray = pointsArray.getJSONArray(0);
            JSONArray pointBArray = pointsArray.getJSONArray(1);

            // Each point is a two-element array of strings parsed with Double.parseDouble; a
            // non-numeric string raises NumberFormatException out of this method.
            geofencing.pointA = new SerializableLatLng(Double.parseDouble(pointAArray.getString(0)), Double.parseDouble(pointAArray.getString(1)));
            geofencing.pointB = new SerializableLatLng(Double.parseDouble(pointBArray.getString(0)), Double.parseDouble(pointBArray.getString(1)));

            return geofencing;
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
            return null;
        }
    }
}
