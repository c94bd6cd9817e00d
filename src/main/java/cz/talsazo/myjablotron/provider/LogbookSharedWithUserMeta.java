/*
 * Converts between JSON array text describing who a logbook is shared with and a list of
 * LogbookSharedWithUser objects, in both directions. getAllSharedUsers parses the text into items
 * sorted by target. getSharedUsersString writes a list back using the same keys: Target,
 * TargetType and a Permissions object with four booleans. getSharedUsers wraps that text under
 * "SharedWith" in a new object. JSON errors are printed and not rethrown, so callers always get a
 * result.
 */
package cz.talsazo.myjablotron.provider;

import cz.talsazo.myjablotron.model.LogbookSharedWithUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogbookSharedWithUserMeta {

    /**
     * [{"Target":"...",
     * "TargetType":"User",
     * "Permissions":{
     *      "CurrentLocation":true,
     *      "ReadLocationHistory":false,
     *      "ModifyLocationHistory":true,
     *      "ModifySettings":false}
     * }]
     */
    public static ArrayList<LogbookSharedWithUser> getAllSharedUsers(String sharedWith) {
        ArrayList<LogbookSharedWithUser> shared = new ArrayList<LogbookSharedWithUser>();
        // A null input gives an empty, mutable list.
        if (sharedWith == null) {
            return shared;
        }

        // If an entry lacks a key or has a value of the wrong type, the JSONException ends the
        // loop. Items added before it are kept, sorted and returned.
        try {
            JSONArray jsonArray = new JSONArray(sharedWith);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                LogbookSharedWithUser item = new LogbookSharedWithUser();
                item.targetType = LogbookSharedWithUser.TargetType.getTargetType(jsonObject.getString("TargetType"));
                item.target = jsonObject.getString("Target");
                JSONObject permission = jsonObject.getJSONObject("Permissions");
                item.canCurrentLocation = permission.getBoolean("CurrentLocation");
                item.canReadLocationHistory = permission.getBoolean("ReadLocationHistory");
                item.canModifyLocationHistory = permission.getBoolean("ModifyLocationHistory");
                item.canModifySettings = permission.getBoolean("ModifySettings");
                shared.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Sorts by target using String.compareTo, which is case-sensitive: "Bob" sorts before
        // "alice" because upper-case letters come first.
        Collections.sort(shared, new Comparator<LogbookSharedWithUser>() {
            @Override
            public int compare(LogbookSharedWithUser lhs, LogbookSharedWithUser rhs) {
                return lhs.target.compareTo(rhs.target);
            }
        });

        return shared;
    }

    public static JSONObject getSharedUsers(ArrayList<LogbookSharedWithUser> usersSeeYou) {
        // The list is rendered to text and then parsed again into a JSONArray, so this result and
        // the string form always hold the same entries.
        String sharedUsersString = getSharedUsersString(usersSeeYou);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("SharedWith", new JSONArray(sharedUsersString));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public static String getSharedUsersString(ArrayList<LogbookSharedWithUser> usersSeeYou) {
        JSONArray jsonArray = new JSONArray();
        try {
            // usersSeeYou must not be null, since size() is called on it directly.
            for (int i = 0; i < usersSeeYou.size(); i++) {
                LogbookSharedWithUser user = usersSeeYou.get(i);
                JSONObject jObject = new JSONObject();
                jObject.put("Target", user.target);
                // The target type is written as its toString() text.
                jObject.put("TargetType", user.targetType.toString());

                JSONObject permissions = new JSONObject();
                permissions.put("CurrentLocation", user.canCurrentLocation);
                permissions.put("ReadLocationHistory", user.canReadLocationHistory);
                permissions.put("ModifyLocationHistory", user.canModifyLocationHistory);
                permissions.put("ModifySettings", user.canModifySettings);
                jObject.put("Permissions", permissions);
                jsonArray.put(jObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray.toString();
    }
}
