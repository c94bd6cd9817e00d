/*
 * Volley POST request whose body is either JSON or form-encoded, chosen by URL. The constructor
 * normalises the body, derives a client namespace from it (except for dataUpdate URLs), and adds a
 * system=Android marker. getHeaders then adds the namespace and the stored session cookie to the
 * caller's map. Replies are parsed as JSON, and any error_status is forwarded to
 * Request.INSTANCE.errorStatusListener before delivery, except for islogged URLs. The namespace
 * search tries service-like keys at the top level, then inside a device or data member, and for
 * form bodies it reads the service= or data= parameter.
 */
package cz.dalmenia.core.comm.api;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TalsazoRequest extends JsonRequest<JSONObject> {
	private static final String TAG = "API.TalsazoRequest";

	/**
	 * Caller-supplied map that getHeaders changes in place and returns, so the entries it adds
	 * stay in this map.
	 */
	private Map<String, String> headers;
	private String requestBody;
	private String url;

	private ClientNamespaceHeaderEnum clientNamespaceHeader;

	public enum ClientNamespaceHeaderEnum {
		none,
		futura,
		tcu,
		ac116,
		aura
	}

	public interface OnRepeatListener {
		void onResultFinished();
	}

	public TalsazoRequest(Map<String, String> headers,
	                        String url,
	                        String requestBody,
	                        Response.Listener<JSONObject> listener,
	                        Response.ErrorListener errorListener) {
		// The base class gets an empty body; the real body is kept in requestBody and sent through
		// the getBody override.
		super(Method.POST, url, "", listener, errorListener);
		this.requestBody = requestBody;

		if (requestBody == null) {
			this.requestBody = "";
		}

		// Namespace detection runs on the caller's body before system is added. dataUpdate URLs
		// skip it and so never carry the header.
		if (!(url.contains("dataUpdate"))) {
			setClientNamespaceHeader(this.requestBody);
		}

		this.url = url;
		this.headers = headers;

		// JSON endpoints get a system field added to the object. If the body does not parse, the
		// error is logged and the body is sent unchanged.
		if (isApplicationJson()) {
			JSONObject reqObj;
			try {
				reqObj = new JSONObject(this.requestBody);
				reqObj.put("system", "Android");
				this.requestBody = reqObj.toString();
			} catch (JSONException e) {
				Log.e(TAG, "reqObj error", e);
			}
		} else {
			// For form bodies, logout.json is replaced by system=Android alone, and any other URL
			// gets &system=Android appended. For example, a=1 becomes a=1&system=Android, and an
			// empty body becomes &system=Android.
			if (url.contains("logout.json")) {
				this.requestBody = "system=Android";
			} else {
				this.requestBody += "&system=Android";
			}
		}
		Log.d("API REQUEST: " + this.url, this.requestBody);
	}

	/**
	 * Returns true only when data_status is exactly the string current; a null reply or a missing
	 * key gives false.
	 */
	public static boolean isDataStatusCurrent(JSONObject response) {
		if (response != null && response.has("data_status")) {
			try {
				if (response.getString("data_status").equals("current")) {
					return true;
				}
			} catch (JSONException e) {
				Log.e(TAG, "isDataStatusCurrent: ", e);
			}
		}
		return false;
	}

	@Override
	public Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		try {
			String charset = HttpHeaderParser.parseCharset(response.headers);
			String jsonString = new String(response.data, charset);
			Log.d("API RESPONSE: " + url, jsonString);

			JSONObject obj = new JSONObject(jsonString);
			if (!this.url.contains("islogged"))
				checkStatus(obj);

			return Response.success(obj, HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		} catch (JSONException e) {
			Log.e("parseNetworkResponse", url + ": json error", e);
			return Response.error(new ParseError(e));
		}
	}

	/**
	 * A substring match on the URL decides both the body format and the Content-Type. Any URL
	 * containing one of these names is treated as JSON.
	 */
	private boolean isApplicationJson() {
		return this.url.contains("getDevice.json") || this.url.contains("getDeviceSchedule.json") ||
				this.url.contains("setDeviceSchedule.json") || this.url.contains("getDeviceStats.json") ||
				this.url.contains("setDevice.json");
	}

	@Override
	public byte[] getBody() {
		try {
			return requestBody == null ? null : requestBody.getBytes(PROTOCOL_CHARSET);
		} catch (UnsupportedEncodingException uee) {
			VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, PROTOCOL_CHARSET);
			return null;
		}
	}

	@Override
	public String getBodyContentType() {
		if (isApplicationJson())
			return "application/json";
		else
			return "application/x-www-form-urlencoded";
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		// Removed first, so a request without a namespace does not send one left in the shared map
		// by an earlier call.
		this.headers.remove("X-CLIENT-NAMESPACE");

		if (this.clientNamespaceHeader != null && this.clientNamespaceHeader != ClientNamespaceHeaderEnum.none) {
			String namespace = this.clientNamespaceHeader.toString();
			this.headers.put("X-CLIENT-NAMESPACE", namespace);
			// Kept for later calls for this request, such as retries, so they carry the header too.
		}

		if (PersistentCookieStore.sid != null) {
			this.headers.put("Cookie", PersistentCookieStore.sid);
		}

		StringBuilder mInfo = new StringBuilder();
		for (Map.Entry<String, String> entry : this.headers.entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue();
			mInfo.append(key);
			mInfo.append(":");
			mInfo.append(value);
			mInfo.append(System.getProperty("line.separator"));
		}
		mInfo.append("Content-Type: " + this.getBodyContentType() + "\n");

		Log.d("API REQUEST HEADERS", " " + System.getProperty("line.separator") + mInfo);

		return this.headers;
	}

	@Override
	protected void deliverResponse(JSONObject response) {
	    super.deliverResponse(response);
	}

	@Override
	public void deliverError(VolleyError error) {
	    super.deliverError(error);
	}

	// check Json for status errors
	private void checkStatus(JSONObject obj) {
		// The reply is forwarded with type and message set to null when they are absent, and with
		// a null receiver. It is still returned as a success.
		if (obj.has("error_status")) {
			try {
				String sStatus = obj.getString("error_status");
				String sType = null;
				String sMessage = null;

				if (obj.has("error_type")) {
					sType = obj.getString("error_type");
				}

				if (obj.has("error_message")) {
					sMessage = obj.getString("error_message");
				}

				Request.INSTANCE.errorStatusListener.onErrorStatus(sStatus, sType, sMessage, null);
			} catch (JSONException e) {
				Log.e("checkStatus", url + ": json error", e);
			}
		}
	}


	public void handleErrorState(JSONObject obj, boolean requestScheduleRawFlag) throws JSONException {
		Log.d("", "");
	}

	/**
	 * A JSON body is searched at the top level and then under device or data. A form body
	 * containing service= is matched by substring. One containing data= has its value parsed as
	 * JSON and searched the same way.
	 */
	private void setClientNamespaceHeader(String data) {
		if (data == null || data.isEmpty()) {
			return;
		}

		// a form-encoded body is not valid JSON; the namespace is then taken
		// from its 'service=' or 'data=' parameter

		com.google.gson.JsonParser parser = new com.google.gson.JsonParser();
		com.google.gson.JsonElement jsonElement = null;

		boolean isServiceParameterUsed = false;
		try {
			jsonElement = parser.parse(data);
		} catch (JsonSyntaxException e) {
			if (data.contains("service=")) {
				for (ClientNamespaceHeaderEnum headerEnum : ClientNamespaceHeaderEnum.values()) {
					// There is no break, so every constant is tested and the last match in enum
					// order wins. Because the test uses contains, service=futura2 also selects
					// futura.
					if (data.toLowerCase().contains("service=" + headerEnum.toString().toLowerCase())) {
						clientNamespaceHeader = headerEnum;
					}
				}
				isServiceParameterUsed = true;
			} else if (data.contains("data=")) {
				String pattern = "data=";
				// Drops the first five characters, so the body must start with data= for the rest
				// to parse.
				String mData = data.substring(pattern.length());
				try {
					jsonElement = parser.parse(mData);
				} catch (JsonSyntaxException e2) {
					Log.e(TAG, "wrong JSON syntax");
				}
			}
		}

		// isServiceParameterUsed means the service= branch has already decided.
		if (!isServiceParameterUsed && jsonElement != null) {
			boolean isServiceFound = false;
			if (jsonElement.isJsonObject()) {
				isServiceFound = setRequestHeaderFromDeviceType(jsonElement.getAsJsonObject());
			} else if (jsonElement.isJsonArray()) {
				isServiceFound = setRequestHeaderFromDeviceType(jsonElement.getAsJsonArray());
			}

			if (!isServiceFound) {
				// check inner elements, if needed
				com.google.gson.JsonElement subElement = getInnerElement(jsonElement);

				if (subElement != null) {
					if (subElement.isJsonObject()) {
						setRequestHeaderFromDeviceType(subElement.getAsJsonObject());
					} else if (subElement.isJsonArray()) {
						setRequestHeaderFromDeviceType(subElement.getAsJsonArray());
					}
				}
			}
		}
	}

	/**
	 * Takes the first key present among type, device_type, service and service_type, and compares
	 * its non-empty, non-object value case-insensitively with the enum names; for example
	 * {"device_type":"TCU"} selects tcu. Only that first present key is checked, so a type that
	 * does not match ends the search even if service would match.
	 */
	private boolean setRequestHeaderFromDeviceType(JsonObject obj) {
		boolean isServiceFound = false;

		if (obj == null) {
			return isServiceFound;
		}

		// check if it's right device
		String[] serviceArr = new String[]{
			"type",
			"device_type",
			"service",
			"service_type"
		};

		JsonElement service = null;
		for (String s : serviceArr) {
			if (obj.has(s)) {
				service = obj.get(s);

				break;
			}
		}

		if (service != null && !service.isJsonNull() && !service.isJsonObject()) {
			if (!service.getAsString().isEmpty()) {
				for (ClientNamespaceHeaderEnum headerEnum : ClientNamespaceHeaderEnum.values()) {
					if (headerEnum.toString().equalsIgnoreCase(service.getAsString())) {
						clientNamespaceHeader = headerEnum;
						isServiceFound = true;
						break;
					}
				}
			}
		}

		return isServiceFound;
	}

	private boolean setRequestHeaderFromDeviceType(JsonArray subJsonArr) {
		boolean isServiceFound = false;

		if (subJsonArr != null && subJsonArr.size() >= 1) {
			for (int i = 0; i < subJsonArr.size(); i++) {
				// Non-object elements are skipped. The first element yielding a
				// namespace ends the scan.
				JsonElement element = subJsonArr.get(i);
				if (!element.isJsonObject()) {
					continue;
				}
				isServiceFound = setRequestHeaderFromDeviceType(element.getAsJsonObject());
				if (isServiceFound) {
					break;
				}
			}
		}

		return isServiceFound;
	}

	/**
	 * For an object, returns the object or array under device or data, and data wins when both are
	 * present because it is checked last. For an array, it rescans the elements and returns null.
	 */
	private JsonElement getInnerElement(JsonElement jsonElement) {
		JsonElement element = null;

		if (jsonElement == null) {
			return element;
		}

		if (jsonElement.isJsonArray()) {
			setRequestHeaderFromDeviceType(jsonElement.getAsJsonArray());
		} else if (jsonElement.isJsonObject()) {
			JsonObject obj = jsonElement.getAsJsonObject();

			String[] innerKeys = new String[]{
				"device",
				"data"
			};

			for (String s : innerKeys) {
				if (obj.has(s)) {
					if (obj.get(s).isJsonObject()) {
						element = obj.get(s).getAsJsonObject();
					} else if (obj.get(s).isJsonArray()) {
						element = obj.get(s).getAsJsonArray();
					}
				}
			}
		}

		return element;
	}
}
