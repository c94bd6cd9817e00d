/*
 * Follows a lite-configuration job (upgrade, reconfigure or deactivate) for one service by polling
 * the server until the job leaves the waiting state. Each round sends the service type and id, the
 * last checksum and the client ids acknowledged from the previous reply. parseLiteResponse turns
 * the reply into a ConfigurationState. While waiting the thread sleeps. On any other state it
 * stores the request's ordinal under LITE_CONFIGURATION_STATE and tells the listener. If nothing
 * was acknowledged, it reports an error and stops instead. The stored value is -1 while the job
 * runs.
 */
package cz.talsazo.myjablotron.network.service;

import android.os.Bundle;
import android.util.Log;

import com.android.volley.NoConnectionError;
import com.android.volley.VolleyError;

import cz.talsazo.myjablotron.common.StoreHelper;
import cz.talsazo.myjablotron.provider.DeviceMeta;

import io.swagger.client.model.ServiceLevel;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiteConfigurationThread extends RootThread {
	public static final String TAG = "LiteConfigurationThread";
	/**
	 * Holds -1 while running, then the request ordinal: upgrade 0, reconfigure 1, deactivate 2.
	 */
	public static String LITE_CONFIGURATION_STATE = "LITE_CONFIGURATION_STATE";

	/**
	 * Read once when the class loads and used as the pause between polls.
	 */
	private static final long DEFAULT_TIME = StoreHelper.INSTANCE.getInt("OTHER_UPDATE_INTERVAL");

	private int mServiceId;
	private String mServiceType;
	private String lastChecksum;
	private LiteConfigrationRequest mRequest;
	private ServiceLevel mNewLevel;
	/**
	 * Client ids from the latest "updated" reply; they are sent back with the next request to
	 * confirm receipt.
	 */
	private ArrayList<String> acknowledgeds;

	public enum LiteConfigrationRequest {
		upgrade, reconfigure, deactivate
	}

	public LiteConfigurationThread(int serviceId, String serviceType, LiteConfigrationRequest request, ServiceLevel newLevel) {
		super();
		mServiceId = serviceId;
		mServiceType = serviceType;
		mRequest = request;
		mNewLevel = newLevel;
	}

	@Override
	public void run() {
		acknowledgeds = new ArrayList<>();
		StoreHelper.INSTANCE.saveInt(LITE_CONFIGURATION_STATE, -1);
		// Starts as waiting, so a failed first request leads to a sleep and a retry; after an
		// exception the state keeps its previous value.
		ConfigurationState state = ConfigurationState.waiting;
		while (currentThread() == runner) {
			if (getInternetFailedCount() == 3) {
				break;
			}
			try {
				state = downloadControls(mServiceId, mServiceType);
				clearFailedInternetCounter();
				hasError = false;
			} catch (JSONException | IOException e) {
				Log.e(TAG, "run: ", e);
				hasError = true;
			} catch (NoConnectionError coE) {
				noInternetError = true;
				increaseInternetFailedCount(TAG);
			} catch (VolleyError e) {
				e.printStackTrace();
				hasError = true;
			}

			if (state == ConfigurationState.waiting) {
				sleepTime(DEFAULT_TIME);
			} else {
				// A non-waiting state with no acknowledged id, such as a reply whose status is
				// false, is reported as an error and ends the loop.
				if (acknowledgeds.size() <= 0) {
					hasError = true;
					if (mListener != null) {
						mListener.onJobDone(hasError);
					}
					break;
				}
				// notifyDone does not leave the loop, so the next round starts at once and sends
				// the acknowledged ids.
				notifyDone();
			}
		}
	}

	/* states definitions of controls:
		waiting - still waiting for others
		timemout - somebody timed out
		finished - somebody finished + everybody else
		failure - somebody failed
		done - all done, including me
	*/

	private enum ConfigurationState {
		waiting, timemout, finished, failure, done
	}

	private void notifyDone() {
		StoreHelper.INSTANCE.saveInt(LITE_CONFIGURATION_STATE, mRequest.ordinal());
		if (mListener != null) {
			mListener.onJobDone(hasError);
		}
	}

	private ConfigurationState downloadControls(int id, String type) throws JSONException, IOException, VolleyError {
		ConfigurationState result;
		JSONObject request_call = new JSONObject();
		request_call.put("service_type", type);
		request_call.put("service_id", id);
		request_call.put("data_group", "liteConfiguration");
		// insert last received checksum
		if (lastChecksum != null) {
			request_call.put("checksum", lastChecksum);
		}
		// insert all received acknowledged ids
		if (acknowledgeds.size() != 0) {
			JSONArray ids = new JSONArray();
			for (String id_a : acknowledgeds) {
				ids.put(id_a);
			}
			request_call.put("acknowledged", ids);
		}

		// prepare data for request
		JSONArray datas = new JSONArray();
		datas.put(request_call);

		String requestParams = "data=" + datas.toString();
		Log.e(null, "Lite request " + requestParams);

		JSONObject response = fetchData(requestParams);
		// A missing response counts as failure; the acknowledged list from an earlier reply is
		// still in place, so the run loop may call notifyDone.
		if (response == null) {
			return ConfigurationState.failure;
		}

		Log.e(null, "Lite version : " + response.toString());
		// parse response from server
		result = parseLiteResponse(response);

		return result;
	}

	private ConfigurationState parseLiteResponse(JSONObject response) throws JSONException {
		// getBoolean throws JSONException if "status" is missing, which the run loop logs as an
		// error.
		if (!response.getBoolean("status")) {
			// negative response -> ending with failure
			Log.e(null, "EROROROR");
			return ConfigurationState.failure;
		}
		// positive response -> right message delivered
		JSONObject data = response.getJSONObject("data").getJSONObject("lite_configuration");
		String status = data.getString("data_status");
		// Any status other than "updated" counts as waiting and keeps the old checksum and
		// acknowledged ids.
		if (status.equals("updated")) {
			// remember the received checksum
			lastChecksum = data.getString("checksum");
			JSONArray jsonarr = data.getJSONArray("data");
			// Cleared before parsing, so only the client id from this reply is acknowledged next
			// time.
			acknowledgeds.clear();

			// Only the first entry of the data array is read.
			JSONObject json = jsonarr.getJSONObject(0);
			String actionStatus = json.getString("lite_action_status");
			if (actionStatus.equals("waiting")) { // still waiting for others to finish
				return ConfigurationState.waiting;

			} else if (actionStatus.equals("timeout")) {
				// time out -> someone timed out or failed to inform server about state
				// acknowledge, wait for others
				acknowledgeds.add(json.getString("client_id"));
				return ConfigurationState.timemout;

			} else if (actionStatus.equals("finished")) {
				// ok .. all finished "normaly" ..
				// acknowledge, all done

				acknowledgeds.add(json.getString("client_id"));
				// Check if we upgrading level
				if (mRequest == LiteConfigrationRequest.upgrade) {
					Log.e(null, "Upgraded to: " + mNewLevel.toString());
					// The new service level is saved locally only when an upgrade finishes.
					DeviceMeta.updateServiceLevel(mNewLevel, mServiceId);
				}
				return ConfigurationState.finished;

			} else if (actionStatus.equals("failure")) {
				// Someone failed to configure device, abort whole mission
				// acknowledge, whole thing failed
				acknowledgeds.add(json.getString("client_id"));
				return ConfigurationState.failure;
			}
		} else {
			return ConfigurationState.waiting;
		}
		// unknown action status
		return ConfigurationState.failure;
	}

	@Override
	protected void setErrorData() {
		lastErrorData = new Bundle();
		lastErrorData.putInt("serviceId", mServiceId);
		lastErrorData.putString("serviceType", mServiceType);
		lastErrorData.putSerializable("request", mRequest);
		lastErrorData.putSerializable("level", mNewLevel);
	}
}
