/*
 * Sends a segment control request carrying an expected status and reports the JSON reply to two
 * listeners: a shared one held by the enum singleton and an optional per-call one. The two shorter
 * overloads fill in null for the user code, card code and per-call listener, then delegate to the
 * full method. A reply whose status is true goes to onSegmentControlSuccess on both listeners.
 * Otherwise error_status is mapped to SegmentControlErrorStatusEnum. When a code or card code is
 * needed, only the shared listener is prompted. Its callbackCall reissues the full request with
 * every original argument plus the new code, so the per-call listener follows the retries.
 */
package cz.dalmenia.core.comm;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import cz.dalmenia.core.comm.api.Request;

import org.json.JSONException;
import org.json.JSONObject;

public enum SegmentControl {

    INSTANCE;

    private static String TAG = "SegmentControl";

    /**
     * Read when each reply arrives, so a listener set after the request was sent still receives
     * that reply.
     */
    private SegmentControlListener segmentControlListener;

    public void setSegmentControlListener(SegmentControlListener segmentControlListener) {
        this.segmentControlListener = segmentControlListener;
    }

    public boolean isSegmentControlListenerSet() {
        return segmentControlListener != null;
    }

    /**
     * Calls Segment control request.
     * When success, segmentControlListener is called (when set).
     *
     * @see #controlSegment(String, String, String, String, String, String, long, String, String, SegmentControlListener)
     */
    public void controlSegment(final String serviceId, final String serviceType, final String segmentId, final String segmentKey, final String information, final String expectedStatus, final long controlTime) {
        // Passes null as userCode, which the next overload forwards.
        controlSegment(serviceId, serviceType, segmentId, segmentKey, information, expectedStatus, null, controlTime);
    }

    /**
     * Calls Segment control request.
     * When success, segmentControlListener is called (when set).
     *
     * @see #controlSegment(String, String, String, String, String, String, long, String, String, SegmentControlListener)
     */
    public void controlSegment(final String serviceId, final String serviceType, final String segmentId, final String segmentKey, final String information, final String expectedStatus, final String userCode, final long controlTime) {
        // Supplies a null card code and no per-call listener. controlTime moves ahead of the codes
        // to match the full signature.
        controlSegment(serviceId, serviceType, segmentId, segmentKey, information, expectedStatus, controlTime, userCode, null, null);
    }

    /**
     * Calls Segment control request.
     * When success, segmentControlListener and callbackListener are called (when set).
     * When error, segmentControlListener and callbackListener are called (when set) when error says so.
     *
     * @param serviceId      service id of device
     * @param serviceType    type of device
     * @param segmentId      segment id of segment
     * @param segmentKey     segment key required for segment operation
     * @param information    additional information to sent
     * @param expectedStatus expected status of segment
     * @param controlTime    control time to send, only when greater than zero
     * @param userCode       user code to verify valid user is for segment
     * @param cardCode       card code to verify valid card is for segment
     * @param callbackListener listener which informs about everything that is told in segmentControlListener and it is
     *                         used mostly for some repeating action for specific single segment
     */
    public void controlSegment(final String serviceId, final String serviceType, final String segmentId, final String segmentKey, final String information,
                               final String expectedStatus, final long controlTime, final String userCode, final String cardCode, final SegmentControlListener callbackListener) {

        // A null or empty expected status stops here before any request. Only the shared listener
        // hears NO_EXPECTED_STATUS.
        if (expectedStatus == null || expectedStatus.length() == 0) {

            if (segmentControlListener != null) {
                segmentControlListener.onSegmentControlError(SegmentControlErrorStatusEnum.NO_EXPECTED_STATUS);
            }

            return;
        }

        // information is concatenated straight after expected_status with no separator, so any &
        // it needs must be part of the string. controlTime is added only when positive. For
        // example, 0 adds nothing, while 30 adds &control_time=30.
        String parameters = "service=" + serviceType + "&serviceId=" + serviceId + "&segmentId=" + segmentId +
                "&segmentKey=" + segmentKey + "&expected_status=" + expectedStatus +
                (userCode != null ? "&control_code=" + userCode : "") +
                (cardCode != null ? "&card_code=" + cardCode : "") +
                (information != null ? information : "") +
                (controlTime > 0 ? "&control_time=" + controlTime : "");

        Request.INSTANCE.makeRequest("controlSegment.json", parameters, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    // On success the shared listener is called first, then the per-call listener.
                    if (response.getBoolean("status")) {
                        if (segmentControlListener != null)
                            segmentControlListener.onSegmentControlSuccess(response);

                        if (callbackListener != null)
                            callbackListener.onSegmentControlSuccess(response);

                    } else {
                        // Remains UNKNOWN for unmatched values, which only the shared listener
                        // then receives after the switch.
                        SegmentControlErrorStatusEnum status = SegmentControlErrorStatusEnum.UNKNOWN;

                        // A missing error_status throws JSONException, which is logged, and both
                        // listeners are then told UNKNOWN.
                        String responseErrorStatus = response.getString("error_status");

                        if (responseErrorStatus != null) {

                            switch (responseErrorStatus.toLowerCase()) {

                                // Both listeners first get WRONG_CODE. Control then runs into
                                // code_needed, so a wrong code always leads to a new prompt.
                                case "wrong_code":
                                    status = SegmentControlErrorStatusEnum.WRONG_CODE;

                                    if (segmentControlListener != null)
                                        segmentControlListener.onSegmentControlError(status);

                                    if (callbackListener != null)
                                        callbackListener.onSegmentControlError(status);
                                    // falls through: the code is asked for again
                                case "code_needed":
                                    status = SegmentControlErrorStatusEnum.CODE_NEEDED;

                                    if (segmentControlListener != null)
                                        segmentControlListener.onCodeNeeded(new CodeNeededListener() {

                                            @Override
                                            public void callbackCall(final String code) {
                                                Log.d(TAG, "code returned, calling again...");
                                                // The retry keeps cardCode and callbackListener, so
                                                // the per-call listener also hears how the repeated
                                                // request ends.
                                                controlSegment(serviceId, serviceType, segmentId, segmentKey, information, expectedStatus, controlTime, code, cardCode, callbackListener);
                                            }
                                        });

                                    // The per-call listener is not prompted. It sees CODE_NEEDED
                                    // as an error while the shared listener handles the prompt.
                                    if (callbackListener != null)
                                        callbackListener.onSegmentControlError(status);

                                    // Returning skips the shared error call after the switch. The
                                    // shared listener received the prompt in place of a
                                    // CODE_NEEDED error.
                                    return;
                                // Mirrors wrong_code. Both listeners get WRONG_CARD_CODE, then
                                // control runs into the card code prompt.
                                case "wrong_card_code":
                                    status = SegmentControlErrorStatusEnum.WRONG_CARD_CODE;

                                    if (segmentControlListener != null)
                                        segmentControlListener.onSegmentControlError(status);

                                    if (callbackListener != null)
                                        callbackListener.onSegmentControlError(status);
                                    // falls through: the card code is asked for again
                                case "card_code_needed":
                                    status = SegmentControlErrorStatusEnum.CARD_CODE_NEEDED;

                                    if (segmentControlListener != null)
                                        segmentControlListener.onCardCodeNeeded(new CodeNeededListener() {

                                            @Override
                                            public void callbackCall(String code) {
                                                Log.d(TAG, "card code returned, calling again...");

                                                // Keeps the user code already sent, so the retry
                                                // carries both codes.
                                                controlSegment(serviceId, serviceType, segmentId, segmentKey, information, expectedStatus, controlTime, userCode, code, callbackListener);
                                            }
                                        });

                                    if (callbackListener != null)
                                        callbackListener.onSegmentControlError(status);

                                    return;
                                // From here the per-call listener is told inside each case and the
                                // shared one after the switch, so each hears the status once.
                                case "wrong_status":
                                    status = SegmentControlErrorStatusEnum.WRONG_STATUS;

                                    if (callbackListener != null)
                                        callbackListener.onSegmentControlError(status);

                                    break;
                                case "not_logged_in":
                                    status = SegmentControlErrorStatusEnum.NOT_LOGGED_IN;

                                    if (callbackListener != null)
                                        callbackListener.onSegmentControlError(status);

                                    break;
                                case "bypass_dialog_default":
                                    status = SegmentControlErrorStatusEnum.BYPASS_DIALOG_DEFAULT;

                                    if (callbackListener != null)
                                        callbackListener.onSegmentControlError(status);

                                    break;
                                case "bypass_dialog_timed":
                                    status = SegmentControlErrorStatusEnum.BYPASS_DIALOG_TIMED;

                                    if (callbackListener != null)
                                        callbackListener.onSegmentControlError(status);

                                    break;
                                case "bypass_dialog_blocked":
                                    status = SegmentControlErrorStatusEnum.BYPASS_DIALOG_BLOCKED;

                                    if (callbackListener != null)
                                        callbackListener.onSegmentControlError(status);

                                    break;
                                // ERROR_DIALOG reaches only the shared listener below. The
                                // per-call listener is not called for it.
                                case "error_dialog":
                                    status = SegmentControlErrorStatusEnum.ERROR_DIALOG;
                                    break;
                                default:
                                    break;
                            }
                        }

                        // Reached by every case that breaks out of the switch, and by a non-null
                        // status string that matches no case.
                        if (segmentControlListener != null)
                            segmentControlListener.onSegmentControlError(status);

                    }

                } catch (JSONException e) {
                    // Covers a reply missing status or error_status, or one with the wrong type.
                    // Both listeners are told UNKNOWN.
                    e.printStackTrace();

                    if (segmentControlListener != null)
                        segmentControlListener.onSegmentControlError(SegmentControlErrorStatusEnum.UNKNOWN);

                    if (callbackListener != null)
                        callbackListener.onSegmentControlError(SegmentControlErrorStatusEnum.UNKNOWN);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A Volley failure such as a timeout or an HTTP error status reaches both
                // listeners as NETWORK_FAILED.
                if (segmentControlListener != null)
                    segmentControlListener.onSegmentControlError(SegmentControlErrorStatusEnum.NETWORK_FAILED);

                if (callbackListener != null)
                    callbackListener.onSegmentControlError(SegmentControlErrorStatusEnum.NETWORK_FAILED);
            }
        });
    }

    /**
     * Interface for callbacks.
     */
    public interface SegmentControlListener {
        /**
         * Called only on the shared listener. Continuing needs a call to callbackCall on the
         * listener passed in.
         */
        public void onCodeNeeded(CodeNeededListener callbackListener);

        public void onSegmentControlSuccess(JSONObject jsonObject);

        /**
         * Receives WRONG_CODE before a prompt, and NO_EXPECTED_STATUS without any request.
         */
        public void onSegmentControlError(SegmentControlErrorStatusEnum errorStatus);

        public void onCardCodeNeeded(CodeNeededListener callbackListener);
    }

    /**
     * Interface for callbacks with code parameter.
     */
    public interface CodeNeededListener {
        /**
         * The code passed here becomes control_code or card_code on the repeated request.
         */
        public void callbackCall(String code);
    }

    /**
     * Enum of possible segment control errors.
     */
    public enum SegmentControlErrorStatusEnum {
        /**
         * The shared listener gets a prompt instead. Only the per-call listener receives this
         * value as an error.
         */
        CODE_NEEDED,
        CARD_CODE_NEEDED,
        WRONG_CODE,
        WRONG_CARD_CODE,
        WRONG_STATUS,
        BYPASS_DIALOG_DEFAULT,
        BYPASS_DIALOG_TIMED,
        BYPASS_DIALOG_BLOCKED,
        /**
         * Produced by the Volley error listeners in both classes.
         */
        NETWORK_FAILED,
        /**
         * Default for unmatched error_status values and for JSON parse failures.
         */
        UNKNOWN,
        /**
         * Produced locally by the expected status check, never from a server reply.
         */
        NO_EXPECTED_STATUS,
        /**
         * Mapped from error_dialog only in controlSegment. SegmentAuthorization reports that value
         * as UNKNOWN.
         */
        ERROR_DIALOG,
        NOT_LOGGED_IN
    }
}
