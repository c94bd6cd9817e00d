/*
 * Sends a segment authorization request through the shared Request singleton and turns the JSON
 * reply into callbacks on the one listener held by the enum singleton. A reply whose status is
 * true goes to onSegmentAuthorizeSuccess. Otherwise error_status is mapped onto SegmentControl's
 * error enum. When the server asks for a user code or card code, the listener receives a
 * CodeNeededListener whose callbackCall reissues authorizeSegment with the new code, so one
 * authorization can take several round trips. The listener field is read when each reply arrives,
 * not when the request is sent, so replacing it redirects replies still in flight.
 */
package cz.dalmenia.core.comm;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import cz.dalmenia.core.comm.api.Request;

import org.json.JSONException;
import org.json.JSONObject;

public enum SegmentAuthorization {

    INSTANCE;

    private static String TAG = "SegmentAuthorization";

    /**
     * Holds one listener at a time. Setting a new one replaces the old, and null silences every
     * callback, including the code prompts that drive retries.
     */
    private SegmentAuthorizationListener segmentAuthorizationListener;

    public void setSegmentAuthorizeListener(SegmentAuthorizationListener segmentAuthorizationListener) {
        this.segmentAuthorizationListener = segmentAuthorizationListener;
    }

    public boolean isSegmentAuthorizeListenerSet() {
        return segmentAuthorizationListener != null;
    }

    /**
     * Returns at once and reports only through the listener. A null userCode or cardCode is left
     * out of the query. For example, userCode 1234 with a null cardCode ends the query with
     * &segment_key=K&authorization_code=1234.
     */
    public void authorizeSegment(final String serviceId, final String serviceType, final String segmentId, final String segmentKey, final String userCode, String cardCode) {

        String parameters = "service=" + serviceType + "&service_id=" + serviceId + "&segment_id=" + segmentId + "&segment_key=" + segmentKey +
                (userCode != null ? "&authorization_code=" + userCode : "") +
                (cardCode != null ? "&card_code=" + cardCode : "");

        Request.INSTANCE.makeRequest("authorizeSegment.json", parameters, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    // getBoolean throws JSONException when status is missing or not a boolean,
                    // which sends control to the catch below.
                    if (response.getBoolean("status")) {
                        if (segmentAuthorizationListener != null)
                            segmentAuthorizationListener.onSegmentAuthorizeSuccess(response);
                    } else {
                        // Starts as UNKNOWN so that an error_status not matched below, such as
                        // error_dialog, is still reported as UNKNOWN.
                        SegmentControl.SegmentControlErrorStatusEnum status = SegmentControl.SegmentControlErrorStatusEnum.UNKNOWN;

                        String responseErrorStatus = response.getString("error_status");

                        if (responseErrorStatus != null) {

                            switch (responseErrorStatus.toLowerCase()) {
                                // A wrong code is reported first as WRONG_CODE. Control then runs
                                // into code_needed, so the listener is also prompted for a new
                                // code.
                                case "wrong_code":
                                    status = SegmentControl.SegmentControlErrorStatusEnum.WRONG_CODE;

                                    if (segmentAuthorizationListener != null)
                                        segmentAuthorizationListener.onSegmentAuthorizeError(status);
                                    // falls through: the code is asked for again
                                case "code_needed":
                                    status = SegmentControl.SegmentControlErrorStatusEnum.CODE_NEEDED;

                                    if (segmentAuthorizationListener != null)
                                        segmentAuthorizationListener.onCodeNeeded(new CodeNeededListener() {

                                            @Override
                                            public void callbackCall(final String code) {
                                                Log.d(TAG, "code returned, calling again...");
                                                // The retry sends the new user code but passes a
                                                // null card code, so a card code sent earlier is not
                                                // resent.
                                                authorizeSegment(serviceId, serviceType, segmentId, segmentKey, code, null);
                                            }
                                        });

                                    // Returning skips the generic error call after the switch, so
                                    // the prompt takes the place of a CODE_NEEDED error.
                                    return;
                                // Works like wrong_code. WRONG_CARD_CODE is reported, then the
                                // card code prompt follows.
                                case "wrong_card_code":
                                    status = SegmentControl.SegmentControlErrorStatusEnum.WRONG_CARD_CODE;

                                    if (segmentAuthorizationListener != null)
                                        segmentAuthorizationListener.onSegmentAuthorizeError(status);
                                    // falls through: the card code is asked for again
                                case "card_code_needed":
                                    status = SegmentControl.SegmentControlErrorStatusEnum.CARD_CODE_NEEDED;

                                    if (segmentAuthorizationListener != null)
                                        segmentAuthorizationListener.onCardCodeNeeded(new CodeNeededListener() {

                                            @Override
                                            public void callbackCall(String code) {
                                                Log.d(TAG, "card code returned, calling again...");

                                                // Keeps the original userCode, so the user code
                                                // already given is sent again together with the new
                                                // card code.
                                                authorizeSegment(serviceId, serviceType, segmentId, segmentKey, userCode, code);
                                            }
                                        });

                                    return;
                                case "wrong_status":
                                    status = SegmentControl.SegmentControlErrorStatusEnum.WRONG_STATUS;
                                    break;
                                case "not_logged_in":
                                    status = SegmentControl.SegmentControlErrorStatusEnum.NOT_LOGGED_IN;
                                    break;
                                case "bypass_dialog_default":
                                    status = SegmentControl.SegmentControlErrorStatusEnum.BYPASS_DIALOG_DEFAULT;
                                    break;
                                case "bypass_dialog_timed":
                                    status = SegmentControl.SegmentControlErrorStatusEnum.BYPASS_DIALOG_TIMED;
                                    break;
                                case "bypass_dialog_blocked":
                                    status = SegmentControl.SegmentControlErrorStatusEnum.BYPASS_DIALOG_BLOCKED;
                                    break;
                            }
                        }

                        // Reached for wrong_status, not_logged_in, the three bypass dialog values
                        // and any unmatched value.
                        if (segmentAuthorizationListener != null)
                            segmentAuthorizationListener.onSegmentAuthorizeError(status);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (segmentAuthorizationListener != null) {
                    // Any Volley failure, such as a timeout or an HTTP error status, is reported
                    // as NETWORK_FAILED.
                    segmentAuthorizationListener.onSegmentAuthorizeError(SegmentControl.SegmentControlErrorStatusEnum.NETWORK_FAILED);
                }
            }
        });

    }

    /**
     * The two prompt methods hand over a CodeNeededListener. The authorization only continues if
     * the implementer later calls callbackCall on it.
     */
    public interface SegmentAuthorizationListener {
        public void onCodeNeeded(CodeNeededListener callbackListener);

        public void onSegmentAuthorizeSuccess(JSONObject jsonObject);

        public void onSegmentAuthorizeError(SegmentControl.SegmentControlErrorStatusEnum errorStatus);

        public void onCardCodeNeeded(CodeNeededListener callbackListener);
    }

    /**
     * callbackCall takes the code the user entered and starts a new request with it.
     */
    public interface CodeNeededListener {
        public void callbackCall(String code);
    }
}
