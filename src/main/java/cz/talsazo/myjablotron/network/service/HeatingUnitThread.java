/*
 * Polls a heating unit's state on its own thread and forwards each server response as a broadcast
 * to the app's Realm update receiver. On start it can empty the default Realm once. It then
 * repeats the cycle: request the device, broadcast the reply, sleep. The loop ends when
 * RootThread's runner no longer points at this thread, or when the connection-failure count
 * reaches three. A single "sync_widgets_done" broadcast with the client id goes out after the
 * first attempt, whether or not that attempt succeeded.
 */
package cz.talsazo.myjablotron.network.service;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import cz.talsazo.myjablotron.common.Application;
import cz.talsazo.myjablotron.common.StoreHelper;

import io.realm.Realm;

import org.json.JSONException;
import org.json.JSONObject;

public class HeatingUnitThread extends RootThread {
	public static final String TAG = "HeatingUnitThread";

	/**
	 * Read once when the class loads, so a changed widget interval only applies to threads in a
	 * later process.
	 */
	private static final long DEFAULT_TIME = StoreHelper.INSTANCE.getInt("WIDGETS_UPDATE_INTERVAL");

	private boolean notify = true;
	private boolean wipeData;
	private long clientId;
	private String deviceId;
	private String deviceType;

	public HeatingUnitThread(long clientId, boolean wipeData, String deviceId,String deviceType){
		this.clientId = clientId;
		this.wipeData = wipeData;
		this.deviceId = deviceId;
		this.deviceType = deviceType;
	}

	@Override
	public void run() {
		// The flag is cleared first, so the wipe happens at most once per instance.
		if (wipeData) {
			wipeData = false;
			Realm realm = Realm.getDefaultInstance();
			try {
				realm.beginTransaction();
				// deleteAll removes every object in the default Realm, not only heating data.
				realm.deleteAll();
				realm.commitTransaction();
			} finally {
				realm.close();
			}
			Log.e(null, "Data wiped");
		}

		// Another thread stops the loop by changing runner in RootThread; a pending sleep only
		// ends when sleepTime returns.
		while (currentThread() == runner) {
			Log.d(TAG, "run: ");
			// The loop gives up only when exactly three connection failures have been counted
			// since the last success.
			if (getInternetFailedCount() == 3) {
				break;
			}
			try {
				downloadHeatingUnit();
				clearFailedInternetCounter();
				hasError = false;

				notifiSuccesRetry();

			} catch (JSONException jsE) {
				Log.e(TAG, "error", jsE);
				hasError = true;
			} catch (AuthFailureError afE) {
				Log.e("AuthFailureError", "error", afE);
				hasError = true;
			} catch (NoConnectionError coE) {
				// A missing connection is counted separately and does not set hasError; the flag
				// switches the pause below to the retry delay.
				noInternetError = true;
				increaseInternetFailedCount(TAG);
			} catch (VolleyError e) {
				Log.e("VolleyError", "error", e);
				hasError = true;
			}
			// Sent once per instance, after the first attempt, even if that attempt failed.
			if (notify) {
				Application.getApplication().sendBroadcast(new Intent(Application.getApplication().getPackageName() + ".sync_widgets_done").putExtra("CLIENT_ID", clientId));
				notify = false;
			}
			if (noInternetError) {
				sleepTime(NO_INTERNET_ERROR_RETRY_DELAY);
			} else {
				sleepTime(DEFAULT_TIME);
			}
		}
	}

	/**
	 * Builds {"id": deviceId, "type": deviceType, "status": "true"}, with status as a string
	 * rather than a boolean.
	 */
	private String prepareJsonRequestGetDevice(){
		Gson gson = new Gson();
		JsonObject object = new JsonObject();
		try {
			object.addProperty("id", String.valueOf(deviceId));
			object.addProperty("type", deviceType);
			object.addProperty("status", "true");
		} catch (Exception e) {
			Log.e(TAG, "prepareJsonRequestGetDevice: ", e );
		}
		return gson.toJson(object);
	}

	private void downloadHeatingUnit() throws JSONException, VolleyError {
		JSONObject object = fetchHeatingUnitData(prepareJsonRequestGetDevice());

		Intent intent = new Intent();
		intent.setAction("cz.talsazo.myjablotron.receiver_realm_update");
		// FLAG_INCLUDE_STOPPED_PACKAGES lets receivers in apps that are in the stopped state get
		// the broadcast.
		intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		intent.putExtra("cz.talsazo.myjablotron.realm_update", object.toString());
		Log.d(TAG, "sendBroadcast, response:" + object.toString());
		Application.getApplication().sendBroadcast(intent);

	}

	@Override
	protected void setErrorData() {
		lastErrorData = new Bundle();
		lastErrorData.putSerializable("dataUpdateType", DataUpdateType.widgets);
	}
}
