/*
 * Fetches a device's user list from the userCodeAuthorize.json endpoint and sends the user to the
 * matching screen or prompt. The constructor fixes the device context, and downloadUserCodes
 * builds and sends the request. Its response callback then does one of four things: opens
 * UserCodeActivity with one user or with all users, asks for a code in a dialog and retries, shows
 * an info dialog, or shows an error toast. When a multi-user result comes in batches, the callback
 * schedules more downloadUserCodes calls that carry the server's checksum, and each later batch
 * goes to the given fragment. The activity is cast to DeviceDetailActivity for wait screens and
 * dialogs.
 */
package cz.talsazo.myjablotron.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import cz.talsazo.myjablotron.activity.DeviceDetailActivity;
import cz.talsazo.myjablotron.activity.UserCodeActivity;
import cz.talsazo.myjablotron.fragments.dialogs.CodeDialogOld;
import cz.talsazo.myjablotron.fragments.dialogs.InfoDialog;
import cz.talsazo.myjablotron.fragments.dialogs.OnDialogEndListener;
import cz.talsazo.myjablotron.fragments.dialogs.userCode.UserCodeAllUsersFragment;
import cz.talsazo.myjablotron.model.Device;
import cz.talsazo.myjablotron.model.User;
import cz.dalmenia.core.comm.api.Request;

import java.util.ArrayList;

import net.jablonet.mobile.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CodeAuthorizer {


    /**
     * Must be a DeviceDetailActivity, because the wait-screen and dialog paths cast it. The
     * callbacks check that it is non-null and not finishing before they start activities or add
     * dialogs.
     */
    private Activity activity;
    private int mServiceID;
    private Device.DeviceType mDeviceType;
    /**
     * Name and time are only copied into the bundles sent to UserCodeActivity, under the keys name
     * and time.
     */
    private String mDeviceName;
    private long mDeviceTime;


    /**
     * Only stores the values. Nothing is requested until downloadUserCodes is called.
     */
    public CodeAuthorizer(Activity activity, int serviceId, Device.DeviceType deviceType, String deviceName, long deviceTime) {

        this.activity = activity;
        this.mServiceID = serviceId;
        this.mDeviceType = deviceType;
        this.mDeviceName = deviceName;
        this.mDeviceTime = deviceTime;
    }

    /**
     * Either code may be null and is then left out of the request. When the server reports more
     * data to come, this calls itself again with the returned checksum until result_finished is
     * true. Those follow-up calls use fragment, so they are made only when it is not null.
     */
    public void downloadUserCodes(final String userCode, final String cardCode, final boolean isFirstDownload, final String checksum, final UserCodeAllUsersFragment fragment) {

        // Builds a form-style parameter string. Only the two codes go through Utils.encode; the
        // service id, the device type text and the checksum are appended as they are.
        String params = "service_id=" + mServiceID;
        params += "&service=" + mDeviceType.toString();
        params += (userCode != null ? "&authorization_code=" + Utils.encode(userCode) : "");
        params += (cardCode != null ? "&card_code=" + Utils.encode(cardCode) : "");
        // A null checksum is sent on the first request and on retries after a code dialog. Batch
        // follow-ups pass the checksum returned by the previous response.
        if (checksum != null) {
            params += "&checksum=" + checksum;
        }

        // Only the first call of a chain shows the full-screen wait. Follow-up batch requests run
        // behind the screens that are already open.
        if (isFirstDownload) {
            ((DeviceDetailActivity) activity).showFullScreenWaitFragment();
        }

        // Codes are left out of the log
        Log.e("CodeAuthorize", "request: service_id=" + mServiceID + "&service=" + mDeviceType.toString());

        // Both listeners capture the method arguments, so every retry or follow-up re-sends the
        // same codes unless a dialog supplies a new one.
        Request.INSTANCE.makeRequest("userCodeAuthorize.json", params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(final JSONObject response) {
                Log.e("CodeAuthorize", "response: " + response);
                try {

                    // The wait screen is dismissed before any parsing, so a JSONException thrown
                    // below still leaves it closed.
                    if (isFirstDownload && activity != null && !activity.isFinishing()) {
                        ((DeviceDetailActivity) activity).dismissFullScreenWaitFragment();
                    }

                    if (response.getBoolean("status")) {
                        // optBoolean yields false when the key is missing, so an absent
                        // result_finished is treated as more data still to come.
                        final boolean resultFinished = response.optBoolean("result_finished");

                        // If data is missing, no screen is opened and nothing is shown. A missing
                        // message, code_length or code_prefixes falls back to empty text, 0 and
                        // false.
                        final JSONObject data = response.optJSONObject("data");
                        if (data != null) {
                            final String validationMessage = data.optString("message_code_length_validation");
                            final int codeLength = data.optInt("code_length");
                            final boolean hasCodePrefix = data.optBoolean("code_prefixes");

                            final boolean manageOtherUsers = data.optBoolean("manage_other_users");
                            // When the server reports that only the caller's own code can be
                            // managed, a single user is picked. Otherwise the whole list is used.
                            if (!manageOtherUsers) {

                                // One User Code - manage only my code
                                final JSONArray jsonArray = data.getJSONArray("users");
                                User user = null;
                                // Takes the first entry whose id is not 0 and skips entries with
                                // id 0. For example, for users [{id:0}, {id:4, name:"B"}], user 4
                                // is chosen. A missing users array, id or name throws a
                                // JSONException, which is caught at the end.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jo = jsonArray.getJSONObject(i);
                                    if (jo.getInt("id") != 0) {
                                        user = new User();
                                        user.id = jo.getInt("id");
                                        user.name = jo.getString("name");
                                        break;
                                    }
                                }

                                if (user != null) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("userCode", userCode);
                                    bundle.putString("cardCode", cardCode);
                                    bundle.putInt("serviceId", mServiceID);
                                    bundle.putSerializable("infoType", UserCodeActivity.InfoType.oneCode);
                                    bundle.putSerializable("user", user);
                                    bundle.putString("message", validationMessage);
                                    bundle.putInt("codeLength", codeLength);
                                    bundle.putString("deviceType", mDeviceType.toString());
                                    bundle.putBoolean("hasCodePrefix", hasCodePrefix);
                                    bundle.putString("name", mDeviceName);
                                    bundle.putLong("time", mDeviceTime);
                                    // The activity may have finished while the request ran; in
                                    // that case no screen is started.
                                    if (activity != null && !activity.isFinishing()) {
                                        activity.startActivity(new Intent(activity, UserCodeActivity.class).putExtra("bundle", bundle));
                                    }
                                } else {
                                    // Reached when no entry has a non-zero id, which includes an
                                    // empty array.
                                    Toast.makeText(Application.getApplication(), R.string.devices_detail_user_code_no_users_error_message, Toast.LENGTH_SHORT).show();
                                }

                            } else {

                                // All User Codes
                                final JSONArray jsonArray = data.getJSONArray("users");
                                final ArrayList<User> users = new ArrayList<>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    final JSONObject jo = jsonArray.getJSONObject(i);
                                    // Unlike the one-code branch, entries with id 0 are kept here.
                                    User user = new User();
                                    user.id = jo.getInt("id");
                                    user.name = jo.getString("name");
                                    users.add(user);
                                }

                                if (isFirstDownload) {
                                    // new Handler() posts to the looper of the thread running this
                                    // callback. The first batch opens UserCodeActivity 100 ms
                                    // later, and the bundle carries isResultFinished.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            Bundle bundle = new Bundle();
                                            bundle.putString("userCode", userCode);
                                            bundle.putString("cardCode", cardCode);
                                            bundle.putInt("serviceId", mServiceID);
                                            bundle.putSerializable("infoType", UserCodeActivity.InfoType.allCodes);
                                            bundle.putSerializable("users", users);
                                            bundle.putString("message", validationMessage);
                                            bundle.putInt("codeLength", codeLength);
                                            bundle.putString("deviceType", mDeviceType.toString());
                                            bundle.putBoolean("hasCodePrefix", hasCodePrefix);
                                            bundle.putBoolean("isResultFinished", resultFinished);
                                            bundle.putString("name", mDeviceName);
                                            bundle.putLong("time", mDeviceTime);
                                            if (activity != null && !activity.isFinishing()) {
                                                activity.startActivity(new Intent(activity, UserCodeActivity.class).putExtra("bundle", bundle));
                                            }
                                            // The next batch is requested after the start attempt,
                                            // and only when there is a fragment to receive it. A
                                            // null fragment ends the chain after the first batch,
                                            // whatever result_finished says.
                                            if (!resultFinished && fragment != null) {
                                                String newChecksum = response.optString("checksum");
                                                downloadUserCodes(userCode, cardCode, false, newChecksum, fragment);
                                            }
                                        }
                                    }, 100);
                                } else if (fragment.isAdded()) {
                                    // Reached only on follow-up calls (isFirstDownload false),
                                    // which dereference fragment, so those callers must pass a
                                    // non-null one. If the fragment is no longer added, the batch
                                    // is dropped and the chain stops. Otherwise each batch is
                                    // handed over after 1000 ms and the next one is requested,
                                    // repeating until result_finished is true.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            fragment.updateUsers(users);
                                            fragment.setResultFinished(resultFinished);
                                            if (!resultFinished) {
                                                // optString returns an empty string when checksum is
                                                // absent, and that empty value is then sent.
                                                String newChecksum = response.optString("checksum");
                                                downloadUserCodes(userCode, cardCode, false, newChecksum, fragment);
                                            }
                                        }
                                    }, 1000);
                                }
                            }
                        }
                    } else {
                        // optString gives an empty string when error_status is missing, so the
                        // equals checks below cannot throw. A response that matches none of them
                        // shows nothing.
                        String errorStatus = response.optString("error_status");

                        // User Code needed or Incorrect
                        if (errorStatus.equals("code_needed") || errorStatus.equals("wrong_code")) {
                            // A missing or rejected user code prompts for a new one. Entering it
                            // restarts as a first download with no checksum and the same card
                            // code, so the wait screen appears again. Cancelling does nothing.
                            CodeDialogOld codeDialog = CodeDialogOld.newInstance(CodeDialogOld.CodeDialogTypeOld.changeUserCode, null, null, null);
                            codeDialog.setOnDialogEndListener(new OnDialogEndListener() {
                                @Override
                                public void onDialogEnd(Object object) {
                                    if (object != null) {
                                        String newUserCode = (String) object;
                                        downloadUserCodes(newUserCode, cardCode, true, null, fragment);
                                    }
                                }

                                @Override
                                public void onDialogCancel() {

                                }
                            });
                            // commitAllowingStateLoss adds the dialog even after the activity has
                            // saved its state, instead of throwing. The dialog may then be lost if
                            // that saved state is restored.
                            if (activity != null && !activity.isFinishing()) {
                                FragmentManager fm = ((DeviceDetailActivity) activity).getSupportFragmentManager();
                                FragmentTransaction ft = fm.beginTransaction();
                                ft.add(codeDialog, "changeUserCode");
                                ft.commitAllowingStateLoss();
                            }

                        } else if (errorStatus.equals("card_code_needed") || errorStatus.equals("wrong_card_code")) {     // Card Code needed or Incorrect
                            // Same as the user-code case, but for the card code; the current user
                            // code is kept.
                            CodeDialogOld codeDialog = CodeDialogOld.newInstance(CodeDialogOld.CodeDialogTypeOld.confirmCardCode, null, null, null);
                            codeDialog.setOnDialogEndListener(new OnDialogEndListener() {
                                @Override
                                public void onDialogEnd(Object object) {
                                    if (object != null) {
                                        String newCardCode = (String) object;
                                        downloadUserCodes(userCode, newCardCode, true, null, fragment);
                                    }
                                }

                                @Override
                                public void onDialogCancel() {

                                }
                            });
                            if (activity != null && !activity.isFinishing()) {
                                FragmentManager fm = ((DeviceDetailActivity) activity).getSupportFragmentManager();
                                FragmentTransaction ft = fm.beginTransaction();
                                // Uses the same tag as the user-code dialog.
                                ft.add(codeDialog, "changeUserCode");
                                ft.commitAllowingStateLoss();
                            }

                        } else if (response.optString("error_type").equals("redirect_mycompany")) {
                            // This check reads error_type rather than error_status, and is reached
                            // only when no code status matched. After 100 ms it shows an
                            // InfoDialog of type myCompany with the server's error_message and
                            // both codes.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    String errorMessage = response.optString("error_message");
                                    if (activity != null && !activity.isFinishing()) {
                                        InfoDialog infoDialog = InfoDialog.newInstance(userCode, cardCode, mServiceID, InfoDialog.InfoDialogType.myCompany, errorMessage, mDeviceType.toString());
                                        FragmentManager fm = ((DeviceDetailActivity) activity).getSupportFragmentManager();
                                        FragmentTransaction ft = fm.beginTransaction();
                                        ft.add(infoDialog, "infoDialog");
                                        ft.commitAllowingStateLoss();
                                    }
                                }
                            }, 100);


                        } else if (response.optString("error_status").equals("error_dialog") && response.optString("error_type").equals("toast")) {
                            // Needs both error_status error_dialog and error_type toast. The
                            // server's text is shown as it is.
                            String errorMessage = response.optString("error_message");
                            Toast.makeText(Application.getApplication(), errorMessage, Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    // Processing stops here with only a stack trace and nothing shown to the user.
                    // The wait screen has already been dismissed above.
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network failure affects the UI only on the first call, through
                // dismissWaitFragment. A failed follow-up batch ends the chain without any
                // message.
                if (isFirstDownload)
                    ((DeviceDetailActivity) activity).dismissWaitFragment();
            }
        });
    }
}
