/*
 * Sends the account session requests through the shared Request.INSTANCE queue: a logged-in check,
 * logout, and three login variants (plain, social and social merge) that all post to login.json.
 * Each login builds a URL-encoded form string, appends the stored requestBase suffix, and passes
 * the JSON reply through parseLoginResponseStatus to get a LoginResultEnum for the caller's
 * listener. Network errors become ERROR and unreadable JSON becomes FAILED, so a non-null listener
 * is called on both paths. Call setRequestBase before any login, because the suffix is read when
 * each request is built.
 */
package cz.dalmenia.core.comm;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import cz.dalmenia.core.comm.api.Request;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class Login {
	private static final String TAG = "Core.Comm.Login";

	/**
	 * Suffix that setBasicLoginParams appends verbatim to every login parameter string. No
	 * separator is inserted, so anything joining it to the earlier parameters must be part of the
	 * stored value. It stays empty until setRequestBase is called.
	 */
	private String requestBase;

	public Login() {
		requestBase = "";
	}

	/**
	 * URL-encodes a form value as UTF-8, so "a b@c" becomes "a+b%40c". If encoding throws (a null
	 * input makes URLEncoder throw NullPointerException), the value is returned as given, and
	 * concatenation later writes a null as the text null.
	 */
	public static String encode(String s) {
		try {
			s = URLEncoder.encode(s, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return s;
	}

	// generic method
	public static <T extends Enum<?>> T searchEnum(Class<T> enumeration, String search) {
		// Compares the search text case-insensitively with each constant's toString, not its name,
		// and returns the first match in declaration order. A null or unmatched search yields
		// null; for LoginSocialTypeEnum, "google" returns Google.
		for (T each : enumeration.getEnumConstants()) {
			if (each.toString().equalsIgnoreCase(search))
				return each;
		}
		return null;
	}

	/**
	 * Social providers. toString returns the label sent as login_type, so renaming a label changes
	 * both what the server receives and what fromString accepts.
	 */
	public enum LoginSocialTypeEnum {
		Facebook("Facebook"),
		Google("Google");

		private String type;

		LoginSocialTypeEnum(String t) {
			type = t;
		}

		public static LoginSocialTypeEnum fromString(String t) {
			return searchEnum(LoginSocialTypeEnum.class, t);
		}

		@Override
		public String toString() {
			return type;
		}
	}

	public long lastRequestTime() {
		return Request.INSTANCE.getLastRequestTimeStamp();
	}

	/**
	 * Posts an empty body to islogged.json and reports the parsed status with a null response
	 * object.
	 */
	public void isLoggedIn(final LoginResultListener resultListener) {
		Log.d(TAG, "Check isLoggedIn started...");

		// TalsazoRequest skips the global error-status check for islogged URLs. Here,
		// error_status reaches only parseLoginResponseStatus.
		Request.INSTANCE.makeRequest("islogged.json", "", new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				LoginResultEnum result;

				try {
					result = parseLoginResponseStatus(response);
				} catch (JSONException e) {
					Log.e(TAG, "onResponse: ", e);
					result = LoginResultEnum.FAILED;
				}

				Log.d(TAG, "islogged response success: " + result.toString());

				if (resultListener != null) {
					resultListener.onLoginResult(result, null);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (resultListener != null) {
					resultListener.onLoginResult(LoginResultEnum.ERROR, null);
				}
			}
		});
	}

	/**
	 * The outcome is only logged and no caller is notified. TalsazoRequest replaces the whole body
	 * of logout.json requests, so the empty parameter string here is not what gets sent.
	 */
	public void doLogout() {
		Log.d(TAG, "Logout started...");

		Request.INSTANCE.makeRequest("logout.json", "", new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				Log.d(TAG, "Logout success");
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Log.d(TAG, "Logout error");
			}
		});
	}

	public void doLogin(String email, String password, String loginType,
	                    final LoginResultListener resultListener) {
		Log.d(TAG, "Login started...");

		String parameters = "login=" + encode(email) + "&password=" + encode(password);
		parameters = setBasicLoginParams(parameters);

		Request.INSTANCE.makeRequest("login.json", parameters, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				LoginResultEnum result;

				try {
					result = parseLoginResponseStatus(response);
				} catch (JSONException e) {
					Log.e(TAG, "onResponse: ", e);
					result = LoginResultEnum.FAILED;
				}

				// Unlike isLoggedIn, this passes the raw reply on so the caller can read fields
				// beyond the status.
				if (resultListener != null) {
					resultListener.onLoginResult(result, response);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				if (error != null) {
					Log.e(TAG, String.valueOf(error));
				}

				if (resultListener != null) {
					resultListener.onLoginResult(LoginResultEnum.ERROR, null);
				}
			}
		});
	}

	public void doLoginGoogle(String email, String password, String loginToken,
	                          final LoginResultListener resultListener) {
		doLogin(email, password, loginToken, LoginSocialTypeEnum.Google, resultListener);
	}

	public void doLoginnFacebook(String email, String password, String loginToken,
	                             final LoginResultListener resultListener) {
		doLogin(email, password, loginToken, LoginSocialTypeEnum.Facebook, resultListener);
	}

	private void doLogin(String email, String password, String loginToken,
	                     final LoginSocialTypeEnum type, final LoginResultListener resultListener) {
		Log.d(TAG, "Social login started...");

		// For Google this begins login_type=Google, because the enum label, not its name, is what
		// is sent.
		String parameters = "login_type=" + encode(type.toString());
		parameters = parameters + "&login=" + encode(email);
		parameters = parameters + "&password=" + encode(password);
		parameters = setBasicLoginParams(parameters);

		Request.INSTANCE.makeRequest("login.json", parameters, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				LoginResultEnum result;

				try {
					result = parseLoginResponseStatus(response);
				} catch (JSONException e) {
					Log.e(TAG, "onResponse: ", e);
					result = LoginResultEnum.FAILED;
				}

				if (resultListener != null) {
					resultListener.onLoginResult(result, response);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				if (error != null) {
					Log.e(TAG, String.valueOf(error));
				}

				if (resultListener != null) {
					resultListener.onLoginResult(LoginResultEnum.ERROR, null);
				}
			}
		});
	}

	/**
	 * Sends login, a login_type made of the provider label plus -merge (for example
	 * login_type=Facebook-merge), login_token and password, then handles the reply like the other
	 * logins.
	 */
	public void doMergeLogin(String email, String password, String loginToken, String token,
	                         final LoginSocialTypeEnum type, final LoginResultListener resultListener) {
		Log.d(TAG, "Merge login started...");

		String parameters = "login=" + encode(email);
		parameters = parameters + "&login_type=" + encode(type.toString() + "-merge");
		parameters = parameters + "&login_token=" + encode(loginToken);
		parameters = parameters + "&password=" + encode(password);
		parameters = setBasicLoginParams(parameters);

		Request.INSTANCE.makeRequest("login.json", parameters, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				LoginResultEnum result;

				try {
					result = parseLoginResponseStatus(response);
				} catch (JSONException e) {
					Log.e(TAG, "onResponse: ", e);
					result = LoginResultEnum.FAILED;
				}

				if (resultListener != null) {
					resultListener.onLoginResult(result, response);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				if (error != null) {
					Log.e(TAG, String.valueOf(error));
				}

				if (resultListener != null) {
					resultListener.onLoginResult(LoginResultEnum.ERROR, null);
				}
			}
		});
	}

	/**
	 * Status false with error_status login_social_network_merge_needed gives MERGE, and any other
	 * false status gives FAILED. Status true gives TERMS when service_terms_accepted holds a JSON
	 * array, and LOGGED otherwise.
	 */
	private LoginResultEnum parseLoginResponseStatus(JSONObject response) throws JSONException {
		// A missing status, or a false status without error_status, throws JSONException, and each
		// caller turns that into FAILED.
		if (!response.getBoolean("status")) {
			// login error
			if (response.getString("error_status").equals("login_social_network_merge_needed")) {
				return LoginResultEnum.MERGE;
			}

			return LoginResultEnum.FAILED;
		}

		// user have to accept terms
		if (response.has("service_terms_accepted")) {
			// The value is tested by its text form. An array such as ["tos"] starts with [, while
			// true or an object does not.
			if (response.get("service_terms_accepted").toString().startsWith("[")) {
				return LoginResultEnum.TERMS;
			}
		}

		return LoginResultEnum.LOGGED;
	}

	public enum LoginResultEnum {
		FAILED, LOGGED, TERMS, MERGE, ERROR, UNKNOWN
	}

	public interface LoginResultListener {
		void onLoginResult(LoginResultEnum result, JSONObject response);
	}

	public void setRequestBase(String requestBody) {
		this.requestBase = requestBody;
	}

	/**
	 * An empty base is only logged, and the request still goes out without the suffix.
	 */
	private String setBasicLoginParams(String parameters) {
		if (this.requestBase.isEmpty()) {
			Log.e(TAG, "setBasicLoginParams -> requestBody is empty");
		}

		parameters = parameters + requestBase;

		return parameters;
	}
}
