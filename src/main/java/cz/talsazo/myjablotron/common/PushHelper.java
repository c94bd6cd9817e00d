/*
 * Obtains a Google Cloud Messaging registration token, keeps it in shared preferences through
 * StoreHelper, and reports it to the server. checkPushToken is the entry point: it records whether
 * Play services work and reuses a stored token when it was saved under the current app version
 * code. Otherwise it starts a background registration, which retries up to three times, saves the
 * previous and new tokens with the version, and posts them to registerPushToken.json when the user
 * is logged in. Each path ends with a call to the listener's onPushNotificationReceived; the
 * background path makes it from onPostExecute. The gcm field is shared between checkPushToken and
 * that task.
 */
package cz.talsazo.myjablotron.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import cz.talsazo.myjablotron.auth.JAAuthorization;
import cz.talsazo.myjablotron.auth.JAAuthorizationStatus;
import cz.dalmenia.core.comm.api.Request;

import java.io.IOException;
import java.util.Random;

import org.json.JSONObject;

public enum PushHelper {
    INSTANCE;

    /**
     * Public key for the token that the most recent registration replaced; it holds an empty
     * string when no token was stored before.
     */
    public static final String PROPERTY_OLD_REG_ID = "registration_old_id";
    private static final String PROPERTY_REG_ID = "registration_id";
    private static final String PROPERTY_APP_VERSION = "appVersion";

    private static final String PUSH_AVAILABLE = "PUSH_AVAILABLE";

    private static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * At most three registration attempts; the first wait is this many milliseconds plus a random
     * extra of 0 to 999.
     */
    private static final int GCM_REGISTER_MAX_ATTEMPTS = 3;
    private static final int GCM_REGISTER_WAIT_BETWEEN_ATTEMPTS = 1000;

    /**
     * Set in checkPushToken, or lazily by the background task when still null; later registrations
     * reuse it.
     */
    private GoogleCloudMessaging gcm;
    private static final Random random = new Random();

    public interface OnPushNotificationReceivedListener {
        Activity getActivity();
        void onPushNotificationReceived();
    }

    /**
     * Returns the installed package's versionCode; a missing package is rethrown as an unchecked
     * RuntimeException.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    public String getPushToken() {
        return StoreHelper.INSTANCE.getString(PROPERTY_REG_ID);
    }

    public String getOldPushToken() {
        return StoreHelper.INSTANCE.getString(PROPERTY_OLD_REG_ID);
    }

    /**
     * Reflects the last checkPushToken result; it is false before that ever ran, because
     * StoreHelper defaults booleans to false.
     */
    public boolean isPushAvailable() {
        return StoreHelper.INSTANCE.getBoolean(PUSH_AVAILABLE);
    }

    /**
     * The listener's activity hosts the Play services error dialog and supplies the context for
     * GCM and for the version check.
     */
    public void checkPushToken(OnPushNotificationReceivedListener listener) {
        boolean pushAvailable = checkPlayServices(listener.getActivity());
        StoreHelper.INSTANCE.saveBoolean(PUSH_AVAILABLE, pushAvailable);

        if (!pushAvailable) {
            // google play services is not available
            listener.onPushNotificationReceived();
        } else {
            // Google play service exists
            gcm = GoogleCloudMessaging.getInstance(listener.getActivity());
            String registrationId = getRegistrationId(listener.getActivity());

            // Empty means either no stored token or one saved under another app version, so a
            // fresh token is requested.
            if (registrationId.isEmpty()) {
                registerInBackground(listener);
            } else {
                listener.onPushNotificationReceived();
            }
        }
    }

    private void registerInBackground(final OnPushNotificationReceivedListener listener) {

        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // Example: a random draw of 500 gives a first wait of 1500 ms and then 3000 ms
                // before the third attempt; no wait follows the last failure.
                long backoff = GCM_REGISTER_WAIT_BETWEEN_ATTEMPTS + random.nextInt(GCM_REGISTER_WAIT_BETWEEN_ATTEMPTS);

                for (int i = 1; i <= GCM_REGISTER_MAX_ATTEMPTS; i++) {
                    try {
                        if (gcm == null) {
                            gcm = GoogleCloudMessaging.getInstance(listener.getActivity());
                        }

                        String registrationId = gcm.register(SENDER_ID);
                        // This is read before the new token is saved, so it still returns the
                        // previous token, or empty on first registration.
                        String oldRegId = getPushToken();
                        // The tokens below are persisted even when the user is not logged in and
                        // nothing was sent.
                        sendRegistrationId(registrationId, oldRegId);

                        // Persist the regID - no need to register again.
                        int appVersion = getAppVersion(listener.getActivity());
                        // The old token is saved first so that the replaced token stays readable
                        // through getOldPushToken.
                        StoreHelper.INSTANCE.saveString(PROPERTY_OLD_REG_ID, oldRegId);
                        StoreHelper.INSTANCE.saveString(PROPERTY_REG_ID, registrationId);
                        StoreHelper.INSTANCE.saveInt(PROPERTY_APP_VERSION, appVersion);

                        return null;
                    } catch (IOException ex) {
                        // Retry with exponential back-off.
                        if (i == GCM_REGISTER_MAX_ATTEMPTS)
                            return null;

                        try {
                            Thread.sleep(backoff);
                            backoff *= 2;
                        } catch (InterruptedException e1) {
                            // Restores the interrupt flag and gives up; onPostExecute still
                            // notifies the listener.
                            Thread.currentThread().interrupt();
                            return null;
                        }
                    }
                }

                return null;
            }

            @Override
            public void onPostExecute(Void result) {
                // Called whether registration succeeded or every attempt failed, so callers cannot
                // assume a token now exists.
                listener.onPushNotificationReceived();
            }

        }.execute();
    }

    private void sendRegistrationId(final String registrationId, final String oldRegId) {
        // Without a logged-in user, no request is made and nothing is reported.
        if (JAAuthorization.getStatus() != JAAuthorizationStatus.LOGGED_IN) return;

        String params = "push_token=" + Utils.encode(registrationId);

        // An empty old token, which is StoreHelper's default, means there is nothing to replace,
        // so old_token is left out.
        if (!oldRegId.isEmpty()) {
            params = params + "&old_token=" + Utils.encode(oldRegId);
        }

        // Asynchronous; the response and any error are only logged and do not change the stored
        // tokens.
        Request.INSTANCE.makeRequest("registerPushToken.json",
                params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject json) {
                        Log.e(null, json.toString());
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (error != null) {
                            Log.e(null, error.toString());
                        }
                    }
                });
    }

    /**
     * Returns false for any result other than SUCCESS; a user-fixable problem also shows the Play
     * services dialog with request code 9000.
     */
    private boolean checkPlayServices(Activity activity) {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, activity, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.e(null, "This device is not supported.");
            }

            return false;
        }

        return true;
    }

    private String getRegistrationId(Context context) {
        String registrationId = StoreHelper.INSTANCE.getString(PROPERTY_REG_ID);

        if (registrationId.isEmpty()) {
            Log.i(null, "Registration not found.");
            return "";
        }

        Integer registeredVersion = StoreHelper.INSTANCE.getInt(PROPERTY_APP_VERSION);
        int currentVersion = getAppVersion(context);

        // Compares the boxed stored version with the current int; getInt yields 0 when no version
        // was ever saved.
        if (!registeredVersion.equals(currentVersion)) {
            Log.i(null, "App version changed.");
            return "";
        }

        return registrationId;
    }
}
