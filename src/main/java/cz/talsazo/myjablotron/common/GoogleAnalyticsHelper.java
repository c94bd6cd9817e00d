/*
 * Sends analytics hits through the shared Application.tracker, which must be set before any call,
 * and logs each hit at debug level. Events always use the category User with the action text,
 * optionally with a label. Screen views first set the tracker's screen name, which then stays on
 * the tracker. The dictionary overloads substitute placeholders in the text before sending.
 */
package cz.talsazo.myjablotron.common;

import android.util.Log;

import com.google.android.gms.analytics.HitBuilders;

import cz.talsazo.myjablotron.model.GAAction;
import cz.talsazo.myjablotron.model.GAScreen;

import java.util.HashMap;
import java.util.Map;

public class GoogleAnalyticsHelper {
    private static String TAG = "GoogleAnalyticsHelper";

    public static void sendAction(GAAction action) {
        Application.tracker.send(new HitBuilders.EventBuilder()
                .setCategory("User")
                .setAction(action.toString())
                .build());
        Log.d(TAG, String.format("Sending action: %s", action.toString()));
    }

    public static void sendAction(GAAction action, String value) {
        Application.tracker.send(new HitBuilders.EventBuilder()
                .setCategory("User")
                .setAction(action.toString())
                .setLabel(value)
                .build());
        Log.d(TAG, String.format("Sending action: %s / %s", action.toString(), value));
    }

    /**
     * Each key found in the action text is replaced by its value, in HashMap order, which is
     * unspecified, so keys that overlap can give order-dependent results. For example, the text
     * "open_X" with X mapped to Garage becomes "open_Garage". The map, its keys and its values
     * must be non-null.
     */
    public static void sendAction(GAAction action, HashMap<String, String> dictionary) {
        String result = action.toString();

        for (Map.Entry<String, String> entry : dictionary.entrySet()) {
            result = result.replace(entry.getKey(), entry.getValue());
        }

        Application.tracker.send(new HitBuilders.EventBuilder()
                .setCategory("User")
                .setAction(result)
                .build());
        Log.d(TAG, String.format("Sending action: %s", result));
    }

    /**
     * setScreenName must come before send, because the ScreenViewBuilder hit takes the name from
     * the tracker.
     */
    public static void sendScreenName(GAScreen screen) {
        Application.tracker.setScreenName(screen.toString());
        Application.tracker.send(new HitBuilders.ScreenViewBuilder().build());
        Log.d(TAG, String.format("Sending screen: %s", screen));
    }

    /**
     * Uses the same substitution as the dictionary version of sendAction.
     */
    public static void sendScreenName(GAScreen screen, HashMap<String, String> dictionary) {
        String result = screen.toString();

        for (Map.Entry<String, String> entry : dictionary.entrySet()) {
            result = result.replace(entry.getKey(), entry.getValue());
        }

        Application.tracker.setScreenName(result);
        Application.tracker.send(new HitBuilders.ScreenViewBuilder().build());
        Log.d(TAG, String.format("Sending screen: %s", result));
    }
}
