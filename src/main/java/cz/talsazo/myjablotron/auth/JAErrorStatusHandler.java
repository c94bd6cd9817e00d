/*
 * Turns failed requests into UI feedback or re-authorization. Volley errors and JSON error bodies
 * are first reduced to a status by mapping their HTTP code, while statuses reported through
 * onErrorStatus go straight to the private dispatcher. The dispatcher shows a toast or an error
 * dialog on the current activity for dialog statuses, restarts authorization for login and session
 * statuses, and otherwise sends RESULT_CONTINUE to the receiver. The shared static disabled flag
 * stops every public entry point before any mapping and makes it only signal RESULT_CONTINUE.
 */
package cz.talsazo.myjablotron.auth;

import android.app.Activity;
import android.os.ResultReceiver;

import com.android.volley.AuthFailureError;
import com.android.volley.VolleyError;

import cz.talsazo.myjablotron.activity.JAActivity;
import cz.talsazo.myjablotron.auth.segmentControl.JAErrorDialogType;
import cz.talsazo.myjablotron.common.Application;
import cz.talsazo.myjablotron.common.EnumUtils;
import cz.dalmenia.core.comm.api.ErrorStatusListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class that handles error status coming from service or HTTP response code
 * - it shows error messages or takes appropriate action according to error
 */
public class JAErrorStatusHandler implements ErrorStatusListener
{
    /**
     * While true, each public entry point skips all handling and only sends RESULT_CONTINUE to a
     * non-null receiver.
     */
    public static boolean disabled = false;
    /**
     * Result codes for ResultReceiver.send; this class sends RESULT_CONTINUE when the requesting
     * activity should go on with its own processing.
     */
    final public static int RESULT_REPEAT = 0;
    final public static int RESULT_CONTINUE = 1;

    /**
     * Handles a Volley failure. An AuthFailureError counts as not logged in. Otherwise the HTTP
     * status of the network response is mapped. A missing response, as after a timeout, or an
     * unmapped code such as 403 just sends RESULT_CONTINUE.
     */
    public static void handleErrorStatus(VolleyError error, ResultReceiver resultReceiver)
    {
        if(disabled)
        {
            // send signal to resultReceiver that the Activity that handles request should continue processing
            if(resultReceiver != null)
            {
                resultReceiver.send(RESULT_CONTINUE, null);
            }
            return;
        }

        // This is checked before the network response, so an auth failure goes to login even when
        // it carries a response.
        if (error instanceof AuthFailureError)
        {
            handleErrorStatus(JAErrorStatus.NOT_LOGGED_IN.toString(), null, null, resultReceiver);
        }
        else if(error.networkResponse != null)
        {
            int code = error.networkResponse.statusCode;
            JAErrorStatus errorStatus = getErrorStatusFromCode(code);
            if(errorStatus != null)
            {
                handleErrorStatus(errorStatus.toString(), null, null, resultReceiver);
            }
            else
            {
                if(resultReceiver != null)
                {
                    resultReceiver.send(RESULT_CONTINUE, null);
                }
            }
        }
        else
        {
            if(resultReceiver != null)
            {
                resultReceiver.send(RESULT_CONTINUE, null);
            }
        }
    }

    /**
     * Handles an error body such as {"http-code":401}, which maps to NOT_LOGGED_IN and restarts
     * authorization. optInt yields 0 when the key is missing, and 0 maps to no status, so the
     * receiver just continues. An empty or null body also continues.
     */
    public static void handleErrorStatus(String errorResponseString, final ResultReceiver resultReceiver)
    {
        if(disabled)
        {
            // send signal to resultReceiver that the Activity that handles request should continue processing
            if(resultReceiver != null)
            {
                resultReceiver.send(RESULT_CONTINUE, null);
            }
            return;
        }

        try
        {
            if(errorResponseString != null && errorResponseString.length() > 0)
            {
                JSONObject responseObject = new JSONObject(errorResponseString);
                int code = responseObject.optInt("http-code");

                JAErrorStatus errorStatus = getErrorStatusFromCode(code);
                if(errorStatus != null)
                {
                    handleErrorStatus(errorStatus.toString(), null, null, resultReceiver);
                }
                else
                {
                    if(resultReceiver != null)
                    {
                        resultReceiver.send(RESULT_CONTINUE, null);
                    }
                }
            }
            else
            {
                if(resultReceiver != null)
                {
                    resultReceiver.send(RESULT_CONTINUE, null);
                }
            }
        }
        catch (JSONException e)
        {
            // A body that is not valid JSON is treated as UNKNOWN, which the dispatcher passes
            // through its default branch to RESULT_CONTINUE.
            handleErrorStatus(JAErrorStatus.UNKNOWN.toString(), null, null, resultReceiver);
        }
    }

    /**
     * 400, 404 and 500 map to UNKNOWN, and 401 maps to NOT_LOGGED_IN. Any other code returns null,
     * which callers treat as "continue without handling". UNKNOWN itself also ends in a plain
     * continue in the dispatcher.
     */
    private static JAErrorStatus getErrorStatusFromCode(int code)
    {
        switch (code)
        {
            case 400:
            case 500:
            case 404:
                return JAErrorStatus.UNKNOWN;
            case 401:
                return JAErrorStatus.NOT_LOGGED_IN;
        }

        return null;
    }

    /**
     * Central dispatcher. It resolves the status name to an enum value, with a failed lookup
     * treated as UNKNOWN, then chooses between showing UI, restarting login, or signalling
     * RESULT_CONTINUE.
     */
    private static void handleErrorStatus(String errorStatus, String dialogType, String text, final ResultReceiver resultReceiver)
    {
        JAErrorStatus jaErrorStatus = EnumUtils.searchEnum(JAErrorStatus.class, errorStatus);
        if(jaErrorStatus == null)
        {
            jaErrorStatus = JAErrorStatus.UNKNOWN;
        }
        // Declared final so the anonymous Runnables below can capture it.
        final String message;

        switch (jaErrorStatus)
        {
            // For dialog statuses, REDIRECT_MYCOMPANY returns without signalling the receiver at
            // all. TOAST shows a toast, and any other dialog type, including none, shows an error
            // dialog. The UI calls are posted with runOnUiThread because Android views may only be
            // touched on the main thread.
            case ERROR_DIALOG:
            case SERVICE_UNAVAILABLE:
                JAErrorDialogType jaErrorDialogType = null;
                if(dialogType != null)
                {
                    jaErrorDialogType = EnumUtils.searchEnum(JAErrorDialogType.class, dialogType);
                    if(jaErrorDialogType != null && jaErrorDialogType == JAErrorDialogType.REDIRECT_MYCOMPANY)
                    {
                        return;
                    }
                }

                message = text;
                // If there is no current activity, or it is not a JAActivity, nothing is shown,
                // but RESULT_CONTINUE is still sent below.
                final Activity activity = Application.getCurrentActivity();
                if(activity != null)
                {
                    if(jaErrorDialogType != null && jaErrorDialogType == JAErrorDialogType.TOAST)
                    {
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                if(activity instanceof JAActivity)
                                {
                                    ((JAActivity) activity).showToast(message);
                                }
                            }
                        });
                        // send signal to resultReceiver that the Activity that handles request should continue processing
                        if(resultReceiver != null)
                        {
                            resultReceiver.send(RESULT_CONTINUE, null);
                        }
                        return;
                    }
                    else
                    {
                        activity.runOnUiThread(
                            new Runnable() {
                                public void run() {
                                    if(activity instanceof JAActivity)
                                    {
                                        ((JAActivity) activity).showErrorMessageDialog(message);
                                    }
                                }
                            }
                        );
                    }
                }
                // send signal to resultReceiver that the Activity that handles request should continue processing
                if(resultReceiver != null)
                {
                    resultReceiver.send(RESULT_CONTINUE, null);
                }
                break;
            case NOT_LOGGED_IN:
            case SESSION_EXPIRED:
                // If a login is already running, this returns without signalling, so the receiver
                // gets nothing here. Otherwise the receiver is handed to startAuthorization
                // instead of being signalled directly.
                if(JAAuthorization.status == JAAuthorizationStatus.LOGGING_IN)
                {
                    return;
                }
                JAAuthorization.status = JAAuthorizationStatus.LOGGED_OUT;
                JAAuthorization.startAuthorization(resultReceiver);
                return;
            // UNKNOWN lands here and falls through to the RESULT_CONTINUE below.
            default:
                break;
        }

        // send signal to resultReceiver that the Activity that handles request should continue processing
        if(resultReceiver != null)
        {
            resultReceiver.send(RESULT_CONTINUE, null);
        }
    }

    /**
     * Entry point for statuses reported by the communication layer, which also carry a dialog type
     * and the message text to show.
     */
    @Override
    public void onErrorStatus(String errorMessageType, String errorDialogType, String errorMessage, ResultReceiver resultReceiver)
    {
        if(disabled)
        {
            // send signal to resultReceiver that the Activity that handles request should continue processing
            if(resultReceiver != null)
            {
                resultReceiver.send(RESULT_CONTINUE, null);
            }
            return;
        }
        else
        {
            handleErrorStatus(errorMessageType, errorDialogType, errorMessage, resultReceiver);
        }
    }
}
