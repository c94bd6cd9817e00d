/*
 * Builds JSON control requests for one heating unit, sends them to the "setDevice.json" endpoint
 * through the shared Request singleton, and stores the device parsed from the answer in Realm. The
 * requests cover room modes, programs, manual temperature, humidity and fan power, command lists
 * and extended settings. Most senders first stop background synchronisation, and processResponse
 * restarts it once no request is left outstanding. requestOrder tracks outstanding request ids so
 * that only the answer to the newest request is applied. The manual setters are debounced through
 * a main-looper Handler. The request-building fields are shared and rebuilt for every request, so
 * building and sending must stay on one thread in sequence.
 */
package cz.talsazo.myjablotron.network;

import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import cz.talsazo.myjablotron.common.Application;
import cz.talsazo.myjablotron.common.Utils;
import cz.talsazo.myjablotron.model.DefaultSwtichEnum;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnit;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitType;
import cz.talsazo.myjablotron.model.heatingUnits.adapter.HeatingUnitHRVFactory;
import cz.talsazo.myjablotron.network.service.SynchronisationService;
import cz.dalmenia.core.comm.api.Request;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HeatingUnitRequestProcess {
	/**
	 * Static, so it is shared by all instances; checkStatus sets it to the server's error text, or
	 * to null when a failed response carries no message.
	 */
	public static String message;
	/**
	 * True once this instance has asked SynchronisationService to start; it keeps startAutoUpdate
	 * from starting the service twice.
	 */
	private boolean isUpdating;
	private final String TAG = "HURequestProcess";

	/**
	 * Outer object {"device": deviceRequestStructure}; the inner object holds id and type plus
	 * either "control" or "settings".
	 */
	private JSONObject baseRequestStructure;
	private JSONObject deviceRequestStructure;
	private JSONArray controls;

	private String deviceId;
	private String deviceType;
	private String deviceTitle;
	/**
	 * Result of the last processed response, also set false when building a request fails;
	 * controlManualHumidity returns it.
	 */
	private boolean status;

	/**
	 * Ids of requests sent but not yet resolved, in send order; a response may be applied only
	 * when this list ends up empty.
	 */
	private List<String> requestOrder;
	/**
	 * Answer to the newest request so far; it is kept while newer requests are still outstanding.
	 */
	private JSONObject lastResponse;
	private OnDataChangedListener listener;
	private Context context;

	/**
	 * Bound to the main looper, so the three runnables below run on the UI thread after their
	 * delay.
	 */
	private Handler handler;
	private Runnable runnableTemperature;
	private Runnable runnableHumidity;
	private Runnable runnableFanPower;

	/**
	 * The context is used at once for its main looper, so it must be non-null here even though
	 * later methods check it for null.
	 */
	public HeatingUnitRequestProcess(Context context, String id, String type, String title, OnDataChangedListener listen) {
		deviceId = id;
		deviceType = type;
		deviceTitle = title;
		listener = listen;
		requestOrder = new ArrayList<>();
		this.context = context;
		handler = new Handler(context.getMainLooper());
	}

	/**
	 * Replaces both objects, so every request starts from a fresh {"device":{"id":...,"type":...}}
	 * with no control left over from an earlier call.
	 */
	private void createBaseRequestStructure() {
		try {
			baseRequestStructure = new JSONObject();
			deviceRequestStructure = new JSONObject();

			deviceRequestStructure.put("id", deviceId);
			deviceRequestStructure.put("type", deviceType);
			baseRequestStructure.put("device", deviceRequestStructure);
		} catch (JSONException e) {
			Log.e(TAG, "error", e);
			Utils.showSimpleErrorToast();
		}
	}

	/**
	 * Returns false without a context or with an empty id. While isUpdating is already true,
	 * serviceStart stays null, so a repeated call returns false. isUpdating becomes true even when
	 * the service returns no ComponentName. The type sent is always futura, whatever deviceType
	 * holds.
	 */
	public boolean startAutoUpdate() {
		if (context == null || deviceId == null || deviceId.isEmpty())
			return false;

		ComponentName serviceStart = null;
		if (!isUpdating) {
			serviceStart = SynchronisationService.startHeatingUnit(context, deviceId, HeatingUnitType.futura.toString());
			isUpdating = true;
		}

		return (isUpdating && serviceStart != null);
	}


	/**
	 * isUpdating is cleared whatever the service reports, so true is returned only when the
	 * service was running and SynchronisationService.stop reported success.
	 */
	public boolean stopAutoUpdate() {
		if (null == context)
			return false;

		boolean stop = false;
		if (isUpdating) {
			stop = SynchronisationService.stop(context);

			isUpdating = false;
		}

		return (!isUpdating && stop);
	}

	/**
	 * Sends a room's mode, circuits and program object. It resolves outstanding ids the same way
	 * as requestToAPI, but its callbacks are written out inline here.
	 */
	public void controlProgram(final String room_id, final List<String> circuits, final String mode, final String programId, final String programMode, final long value) {
		final String requestID = UUID.randomUUID().toString();

		stopAutoUpdate();

		try {
			createBaseRequestStructure();

			JSONObject roomObject = new JSONObject();

			putRoomIDAndMode(roomObject, room_id, mode);
			putCircuits(roomObject, circuits);
			putProgramObject(roomObject, programId, programMode, value);

			controls = new JSONArray();
//			put room to controls
			controls.put(roomObject);

			deviceRequestStructure.put("control", controls);

			requestOrder.add(requestID);

			Request.INSTANCE.makeRequest("setDevice.json", baseRequestStructure.toString(),
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							if (!requestOrder.contains(requestID)) return;

							// Drops this id and every older one, because a newer answer supersedes
							// them; see the trace in requestToAPI.
							int index = requestOrder.indexOf(requestID) + 1;
							if (index >= requestOrder.size()) {
								requestOrder.clear();
							} else {
								requestOrder = requestOrder.subList(index, requestOrder.size());
							}

							lastResponse = response;

							if (requestOrder.size() == 0) {
								processResponse();
							}
						}
					},
					new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Log.e("setDeviceResponse", "error", error);

							if (!requestOrder.contains(requestID)) return;

							// A failure removes only its own id; if that empties the list,
							// lastResponse is cleared and processResponse runs without a response.
							requestOrder.remove(requestID);

							if (requestOrder.size() == 0) {
								lastResponse = null;
								processResponse();
							}
						}
					},
					new DefaultRetryPolicy(Request.INSTANCE.getTimeoutInt(), 0, 1.0F)
			);
		} catch (JSONException e) {
			Log.e(TAG, "error", e);
		}
	}

	/**
	 * Does not stop auto update. Only the temperature goes into "manual", because humidity is null
	 * and fan power is -1; a negative temperature would leave "manual" empty.
	 */
	public void controlManualTemperature(final String room_id, final List<String> circuits, final String mode, final float manualTemperature) {
		final String requestID = UUID.randomUUID().toString();
		try {
			Log.d("controlManualHehe", "pred runnable");
			// Cancels a runnable still pending from an earlier call, so rapid changes collapse
			// into one request.
			handler.removeCallbacks(runnableTemperature);
			runnableTemperature = new Runnable() {
				@Override
				public void run() {
					try {
						Log.d("controlManualHehe", "uvnitr runnable - spoustim request na API");
						createBaseRequestStructure();

						JSONObject roomObject = new JSONObject();

						putRoomID(roomObject, room_id);
						putCircuits(roomObject, circuits);
						putManualObject(roomObject, manualTemperature, null, -1);

						controls = new JSONArray();
						controls.put(roomObject);

						deviceRequestStructure.put("control", controls);

						requestToAPI(requestID, baseRequestStructure.toString());
					} catch (JSONException e) {
						Log.e(TAG, "error", e);
						status = false;
					}
				}
			};

			// Calls at 0 s, 1 s and 1.5 s leave only the last one, which sends at 3.5 s using the
			// id created by that last call.
			handler.postDelayed(runnableTemperature, 2000);
		} catch (Exception e) {
			Log.e(TAG, "error", e);
			status = false;
		}
	}

	/**
	 * Debounced like controlManualTemperature; only fan_power is sent, and only when
	 * manualFanPower is 0 or more.
	 */
	public void controlManualFanPower(final String room_id, final List<String> circuits, final String mode, final int manualFanPower) {
		final String requestID = UUID.randomUUID().toString();
		try {
			handler.removeCallbacks(runnableFanPower);
			runnableFanPower = new Runnable() {
				@Override
				public void run() {
					try {
						createBaseRequestStructure();

						JSONObject roomObject = new JSONObject();

						putRoomID(roomObject, room_id);
						putCircuits(roomObject, circuits);
						putManualObject(roomObject, -1, null, manualFanPower);

						controls = new JSONArray();
						controls.put(roomObject);

						deviceRequestStructure.put("control", controls);
						Log.d("ProgressBarMenuRequest", "request: " + baseRequestStructure.toString());
						requestToAPI(requestID, baseRequestStructure.toString());
					} catch (JSONException e) {
						Log.e(TAG, "error", e);
						status = false;
					}
				}
			};

			handler.postDelayed(runnableFanPower, 2000);
		} catch (Exception e) {
			Log.e(TAG, "error", e);
			status = false;
		}
	}

	/**
	 * Returns status at once, before the delayed request runs, so the value reflects an earlier
	 * response or failure, not this call.
	 */
	public boolean controlManualHumidity(final String room_id, final List<String> circuits, final String mode, final String humidity) {
		final String requestID = UUID.randomUUID().toString();

		try {
			handler.removeCallbacks(runnableHumidity);
			runnableHumidity = new Runnable() {
				@Override
				public void run() {
					try {
						createBaseRequestStructure();

						JSONObject roomObject = new JSONObject();

						putRoomID(roomObject, room_id);
						putCircuits(roomObject, circuits);
						putManualObject(roomObject, -1, humidity, -1);

						controls = new JSONArray();
						controls.put(roomObject);

						deviceRequestStructure.put("control", controls);

						requestToAPI(requestID, baseRequestStructure.toString());
					} catch (JSONException e) {
						Log.e(TAG, "error", e);
						status = false;
					}
				}
			};

			handler.postDelayed(runnableHumidity, 2000);
		} catch (Exception e) {
			Log.e(TAG, "error", e);
			status = false;
		}

		return status;
	}

	/**
	 * Sends only room id, mode and circuits; any failure while building it shows the generic error
	 * toast.
	 */
	public void controlMode(final String room_id, final List<String> circuits, final String mode) {
		final String requestID = UUID.randomUUID().toString();

		stopAutoUpdate();

		try {
			// vytvorit strukturu
			createBaseRequestStructure();

			JSONObject roomObject = new JSONObject();

			putRoomIDAndMode(roomObject, room_id, mode);
			putCircuits(roomObject, circuits);

			controls = new JSONArray();
			// pridat nastaveni modu pokoje do controls
			controls.put(roomObject);

			deviceRequestStructure.put("control", controls);

			requestToAPI(requestID, baseRequestStructure.toString());
		} catch (Exception e) {
			Log.e(TAG, "error", e);
			status = false;

			Utils.showSimpleErrorToast();
		}
	}

	/**
	 * Produces {"device":{id,type,"settings":{"extended_properties":{id: state}}}} with no
	 * "control" key.
	 */
	public void processExtendedSettings(String id, DefaultSwtichEnum state) {
		final String requestID = UUID.randomUUID().toString();

		stopAutoUpdate();

		try {
			createBaseRequestStructure();

			JSONObject settings = new JSONObject();
			JSONObject extendedProperties = new JSONObject();

			settings.put("extended_properties", extendedProperties);
			extendedProperties.put(id, state);

			deviceRequestStructure.put("settings", settings);

			Log.d(TAG, "request: " + baseRequestStructure.toString());

			requestToAPI(requestID, baseRequestStructure.toString());
		} catch (Exception e) {
			Log.e(TAG, "error", e);
			status = false;
		}
	}

	/**
	 * Builds and returns the request text without sending it, which lets callers inspect it.
	 * commandIds must not be null because putCommandsArray iterates over it.
	 */
	public String processControlCommandsRequest(final String room_id, final List<String> circuits, final String mode, List<String> commandIds) throws JSONException {
		createBaseRequestStructure();

		JSONObject roomObject = new JSONObject();

		putRoomIDAndMode(roomObject, room_id, mode);
		putCircuits(roomObject, circuits);
		putCommandsArray(roomObject, commandIds);

		controls = new JSONArray();
		controls.put(roomObject);

		deviceRequestStructure.put("control", controls);

		return baseRequestStructure.toString();
	}

	public void controlCommands(final String room_id, final List<String> circuits, final String mode, List<String> commandIds) {
		final String requestID = UUID.randomUUID().toString();

		stopAutoUpdate();

		try {
			final String request = processControlCommandsRequest(room_id, circuits, mode, commandIds);
			requestToAPI(requestID, request);
			Log.d(TAG, "request: " + request);
		} catch (JSONException e) {
			Log.e(TAG, "error", e);
			status = false;
		}
	}

	/**
	 * The id is registered before the call so that a fast answer still finds it. Retries are 0, so
	 * each failure reaches onErrorResponse once.
	 */
	private void requestToAPI(final String requestID, String request) {
		requestOrder.add(requestID);

		Request.INSTANCE.makeRequest("setDevice.json", request,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Utils.logLargeText(TAG, response.toString());
						// Happens when a newer request's answer already pruned this id, so a late,
						// stale answer is ignored.
						if (!requestOrder.contains(requestID)) {
							Log.e(TAG, "onResponse: requestOrder doesent contaom request id");
							return;
						}

						// With [a,b,c], an answer for b gives index 2, which is less than 3, so
						// the list becomes [c]; the answer is stored but not applied until c
						// resolves. An answer for c gives index 3, which is 3 or more, so the list
						// is cleared and the answer is processed.
						int index = requestOrder.indexOf(requestID) + 1;
						if (index >= requestOrder.size()) {
							requestOrder.clear();
						} else {
							requestOrder = requestOrder.subList(index, requestOrder.size());
						}

						lastResponse = response;

						if (requestOrder.size() == 0) {
							processResponse();
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("setDeviceResponse", "error", error);

						if (!requestOrder.contains(requestID)) return;

						// Removes only the failed id. If others remain, the lastResponse from an
						// earlier answer is kept for them.
						requestOrder.remove(requestID);

						if (requestOrder.size() == 0) {
							lastResponse = null;
							processResponse();
						}
					}
				},
				new DefaultRetryPolicy(Request.INSTANCE.getTimeoutInt(), 0, 1.0F)
		);
	}

	/**
	 * Runs only when no request is outstanding. It always ends by restarting auto update, even
	 * after a failure or when the response is null.
	 */
	private void processResponse() {
		status = false;

		if (lastResponse != null) {
			status = checkStatus(lastResponse);

			if (status) {
				final Realm realm = Realm.getDefaultInstance();
				final HeatingUnit heatingUnit = HeatingUnitHRVFactory.parseJSON(lastResponse);

				// When parsing yields no unit or no device, the Realm instance is closed without a
				// write and the listener is not called.
				if (heatingUnit != null && heatingUnit.realmGet$device() != null) {
					realm.beginTransaction();

					realm.copyToRealmOrUpdate(heatingUnit.realmGet$device());
					realm.commitTransaction();
					realm.close();
					callListener();
				} else {
					realm.close();
				}
			} else {
				Log.d(TAG, "processResponse, status == false");
			}
		}

		startAutoUpdate();
	}

	/**
	 * True only when "status" is true. A missing "status" key throws, which leads to false with
	 * message unchanged. When a message is present, it is shown as a toast, using the application
	 * context if none was given.
	 */
	private boolean checkStatus(JSONObject response) {
		try {
			if (response.getBoolean("status")) {
				return true;
			} else {
				if (response.has("message") && !response.isNull("message")) {
					message = response.getString("message");
					if (context == null) {
						context = Application.getApplication().getBaseContext();
					}
					Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
				} else {
					message = null;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * A null room_id or mode leaves its key out rather than sending null.
	 */
	private void putRoomIDAndMode(JSONObject object, String room_id, String mode) throws JSONException {
		if (room_id != null) {
			object.put("room_id", room_id);
		}

		if (mode != null) {
			object.put("mode", mode);
		}
	}

	private void putRoomID(JSONObject object, String room_id) throws JSONException {
		if (room_id != null) {
			object.put("room_id", room_id);
		}
	}

	/**
	 * Each id is wrapped as {"id": ...}; an empty list still sends an empty "commands" array.
	 */
	private void putCommandsArray(JSONObject object, List<String> commandsList) throws JSONException {
		JSONArray commands = new JSONArray();

		for (String commandID : commandsList) {
			JSONObject command = new JSONObject();
			command.put("id", commandID);
			commands.put(command);
		}

		object.put("commands", commands);
	}

	// negative temperature / fan power and null humidity are left out of the "manual" object
	private void putManualObject(JSONObject object, float manualTemperature, String humidity, int fanPower) throws JSONException {
		JSONObject manual = new JSONObject();

		if (manualTemperature >= 0) {
			manual.put("temperature", manualTemperature);
		}

		if (humidity != null) {
			manual.put("humidity", humidity);
		}

		if (fanPower >= 0) {
			manual.put("fan_power", fanPower);
		}

		object.put("manual", manual);
	}

	/**
	 * A null or empty list adds no "circuits" key at all.
	 */
	private void putCircuits(JSONObject object, List<String> circuitList) throws JSONException {
		if (circuitList != null && circuitList.size() > 0) {
			JSONArray circuits = new JSONArray();

			for (String s : circuitList) {
				circuits.put(s);
			}

			object.put("circuits", circuits);
		}
	}

	/**
	 * A value of -1 or lower leaves "value" out; 0 is sent.
	 */
	private void putProgramObject(JSONObject object, String programId, String programMode, long value) throws JSONException {
		JSONObject program = new JSONObject();

		program.put("id", programId);
		program.put("mode", programMode);

		if (value > -1) {
			program.put("value", value);
		}

		object.put("program", program);
	}

	/**
	 * The listener is optional; it fires only after a device has been written to Realm.
	 */
	private void callListener() {
		if (listener != null) listener.onDataChanged();
	}

	public interface OnDataChangedListener {
		void onDataChanged();
	}
}
