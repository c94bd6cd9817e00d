/*
 * Gives the app's single account type a static front end over the Authorization base class. It
 * reads and writes stored credentials, the login type, the remember flag, the fingerprint flags
 * and per-device codes through the base class's account storage, and each call resolves a Context
 * first. A login starts in one of two ways: AuthorizationActivity is launched while the app is
 * visible, or JAAuthorizationWidgetService is started while it is in the background. The shared
 * static status tracks login and logout progress, and it stops a second launch while a login is
 * already on screen. Codes are stored under their code id, and a ';'-joined list under
 * KEY_CODE_IDS records which ids exist so they can all be cleared later.
 */
package cz.talsazo.myjablotron.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import cz.talsazo.myjablotron.activity.AuthorizationActivity;
import cz.talsazo.myjablotron.common.Application;
import cz.talsazo.myjablotron.common.GoogleAnalyticsHelper;
import cz.talsazo.myjablotron.common.JALifecycleHandler;
import cz.talsazo.myjablotron.common.StoreHelper;
import cz.talsazo.myjablotron.common.Utils;
import cz.talsazo.myjablotron.model.GAAction;
import cz.talsazo.myjablotron.network.service.SynchronisationService;
import cz.dalmenia.core.comm.Login;
import cz.dalmenia.libs.authorization.Authorization;
import cz.dalmenia.libs.authorization.AuthorizationCallbacks;
import cz.dalmenia.libs.authorization.UserNameCallback;
import cz.dalmenia.libs.authorization.UserNameNeededListener;

public class JAAuthorization extends Authorization {

    private static final String TAG = "JAAuthorization";

    public static final String KEY_FORWARD_SERVICE_ID = "FORWARD_SERVICE_ID";

    public static final String KEY_CLIENT_ID = "CLIENT_ID";

    public static final String KEY_PUSH_NOTIF_SERVICE_ID = "KEY_PUSH_NOTIF_SERVICE_ID";

    /**
     * Kept in StoreHelper rather than in the account, so it outlives deleteAllAccounts. It serves
     * as the fallback name in getAccountName and is the name handed to setRememberAccessData.
     */
    static final String KEY_PREVIOUS_USER_NAME = "PREVIOUS_USER_NAME";

    private static final String KEY_CODE_IDS = "CODE_IDS";
    /**
     * With this true, createCodeId ignores the label, and saveCode skips rewriting an identical
     * code and registers each new id in the KEY_CODE_IDS list.
     */
    private static final boolean SAME_CODE_FOR_ALL_DEVICE_SEGMENTS = true;
    /**
     * Shared by all callers and null until the first login or logout starts. startAuthorization
     * sets it to LOGGING_IN, and logOut moves it through LOGGING_OUT to LOGGED_OUT.
     */
    protected static JAAuthorizationStatus status;

    private static final String KEY_FINGERPRINT_CONTROL_CHECK_REQUIRED = "FINGERPRINT_CONTROL_CHECK_REQUIRED";
    private static final String KEY_FINGERPRINT_CONTROL_LAST_OPTION = "FINGERPRINT_CONTROL_LAST_OPTION";

    JAAuthorization(Context context, AuthorizationCallbacks callbacks) {
        super(context, callbacks, getAccountType());
    }

    public static String getAccountName() {
        String userName = getUserName(getContext(), getAccountType());
        // When the account store yields no user name, the previous user name saved in StoreHelper
        // is returned instead.
        return userName == null ? StoreHelper.INSTANCE.getString(KEY_PREVIOUS_USER_NAME) : userName;
    }

    public static String getAccountPass() {
        return getUserPassword(getContext(), getAccountType());
    }

    public static String getAccountLoginType() {
        return getLoginType(getContext(), getAccountType());
    }

    public static void setAccountLoginType(String type) {
        setLoginType(type, getContext(), getAccountType());
    }

    public static boolean rememberUserAccessData() {
        return isRememberAccessData(getContext(), getAccountType());
    }

    public static void setRememberUserAccessData(boolean rememberUserAccessData) {
        setRememberAccessData(rememberUserAccessData, getContext(), getAccountType(), new UserNameNeededListener() {
            @Override
            public void onUserNameNeeded(UserNameCallback usernameCallback) {
                // The library asks for a user name through this callback when it needs one to
                // apply the flag, and it is given the previous user name from StoreHelper.
                usernameCallback.setUserName(StoreHelper.INSTANCE.getString(KEY_PREVIOUS_USER_NAME));
            }
        });
    }

    public static boolean isFingerprintLoginCheckRequired() {
        return isFingerprintCheckRequired(getContext(), getAccountType());
    }

    public static void setFingerprintLoginCheckRequired(boolean fingerprintLoginCheckRequired) {
        setFingerprintCheckRequired(fingerprintLoginCheckRequired, getContext(), getAccountType());
    }

    public static boolean isFingerprintControlCheckRequired() {
        // The flag is kept as a string in custom user data. Boolean.valueOf gives false when
        // nothing is stored (null) and for any text other than "true" in any case.
        return Boolean.valueOf(getCustomUserData(KEY_FINGERPRINT_CONTROL_CHECK_REQUIRED, getContext(), getAccountType()));
    }

    public static void setFingerprintControlCheckRequired(boolean fingerprintControlCheckRequired) {
        setCustomUserData(KEY_FINGERPRINT_CONTROL_CHECK_REQUIRED, String.valueOf(fingerprintControlCheckRequired), getContext(), getAccountType());
    }

    public static boolean getFingerprintControlLastOption() {
        String lastOption = getCustomUserData(KEY_FINGERPRINT_CONTROL_LAST_OPTION, getContext(), getAccountType());
        // Unlike the check-required flag, this one defaults to true when nothing has been stored
        // yet.
        return lastOption == null ? true : Boolean.valueOf(lastOption);
    }

    public static void setFingerprintControlLastOption(boolean lastOption) {
        setCustomUserData(KEY_FINGERPRINT_CONTROL_LAST_OPTION, String.valueOf(lastOption), getContext(), getAccountType());
    }

    public static boolean isAnyAccountPresent() {
        return isAnyAccountPresent(getContext(), getAccountType());
    }

    public static void deleteAllAccounts() {
        deleteAllAccounts(getContext(), getAccountType());
    }

    public static boolean createAccount(String username, String password) {
        return createUserAccount(username, password, getContext(), getAccountType());
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because getContext may return the application context,
     * which cannot start an activity without it.
     */
    public static void showLoginScreen(boolean start_dashboard) {
        Intent intent = new Intent(getContext(), AuthorizationActivity.class);
        intent.putExtra("showLoginScreen", true);
        intent.putExtra("startDashboard", start_dashboard);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }

    public static void startAuthorization() {
        startAuthorization(false, null);
    }

    public static void startAuthorization(ResultReceiver resultReceiver) {
        startAuthorization(false, null, resultReceiver);
    }

    public static void startAuthorization(boolean start_dashboard, String push_notif_id) {
        startAuthorization(start_dashboard, push_notif_id, -1);
    }

    public static void startAuthorization(boolean start_dashboard, String push_notif_id, ResultReceiver resultReceiver) {
        startAuthorization(start_dashboard, push_notif_id, -1, resultReceiver);
    }

    public static void startAuthorization(boolean start_dashboard, String push_notif_id, int widget_id) {
        startAuthorization(start_dashboard, push_notif_id, widget_id, null);
    }

    /**
     * When the app is visible, this launches AuthorizationActivity unless a login is already in
     * progress and an activity is on screen; in that case it only hands widget_id to the current
     * AuthorizationActivity. When the app is in the background, it starts the widget service, and
     * the outcome is only logged. On that path the given resultReceiver, dashboard flag and push
     * id are not passed on.
     */
    public static void startAuthorization(boolean start_dashboard, String push_notif_id, int widget_id, ResultReceiver resultReceiver) {
        if (JALifecycleHandler.isApplicationVisible()) {
            // start přihlášení v app
            if (status != JAAuthorizationStatus.LOGGING_IN || Application.getCurrentActivity() == null) {
                // The status is set before the launch so that a repeated call while the activity
                // is showing takes the else branch instead of starting a second login.
                status = JAAuthorizationStatus.LOGGING_IN;
                Intent intent = new Intent(getContext(), AuthorizationActivity.class);
                intent.putExtra("startDashboard", start_dashboard);
                intent.putExtra("WIDGET_ID", widget_id);
                intent.putExtra(KEY_PUSH_NOTIF_SERVICE_ID, push_notif_id);
                intent.putExtra("resultReceiver", resultReceiver);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // CLEAR_TOP brings an AuthorizationActivity already in the task to the front and
                // closes the activities above it, instead of stacking a new instance.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                getContext().startActivity(intent);
            }

            // nastavení widget_id v AuthorizationActivity
            else {
                // The current activity may be a different screen; the widget id is passed on only
                // when it is an AuthorizationActivity.
                Activity activity = Application.getCurrentActivity();
                if (activity instanceof AuthorizationActivity) {
                    ((AuthorizationActivity) activity).setWidgetId(widget_id);
                }
            }
        }
        // start přihlášení widgetu
        else {
            // A ResultReceiver with a null handler runs onReceiveResult on whichever thread calls
            // send.
            startWidgetAuthorization(new ResultReceiver(null) {
                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    switch (resultCode) {
                        case JAAuthorizationWidgetService.RESULT_LOGGED_IN:
                            Log.d(TAG, "app in background - logged");
                            break;
                        case JAAuthorizationWidgetService.RESULT_LOGIN_REQUIRED:
                            Log.d(TAG, "app in background - login required");
                            break;
                    }
                }
            });
        }
    }

    /**
     * The service reads the receiver back from the "receiver" extra in onHandleIntent and reports
     * RESULT_LOGGED_IN or RESULT_LOGIN_REQUIRED to it.
     */
    public static void startWidgetAuthorization(ResultReceiver resultReceiver) {
        Intent intent = new Intent(Application.getContext(), JAAuthorizationWidgetService.class);
        intent.putExtra("receiver", resultReceiver);
        Application.getContext().startService(intent);
    }

    /**
     * The widget id travels into AuthorizationActivity. Other entry points pass -1 for "no
     * widget".
     */
    public static void startWidgetConfig(int widget_id) {
        startAuthorization(false, null, widget_id);
    }

    /**
     * The steps run in this order: mark LOGGING_OUT, stop synchronisation, log out on the server,
     * revoke Google access, remove the stored accounts, and clear the database and checksums. Only
     * then are the activities closed and the status set to LOGGED_OUT.
     */
    public static void logOut() {
        status = JAAuthorizationStatus.LOGGING_OUT;
        GoogleAnalyticsHelper.sendAction(GAAction.LogonActionsLogout);
        SynchronisationService.stop(Application.getContext());
        new Login().doLogout();
        JAAuthorizationSocial.INSTANCE.logoutGoogle();
        deleteAllAccounts();
        Utils.clearDatabase(false);
        Utils.clearChecksums();
        if (Application.getCurrentActivity() != null) {
            Application.getCurrentActivity().finishAffinity();
        }
        // The status must no longer be LOGGING_IN here, because startAuthorization only relaunches
        // AuthorizationActivity, with dashboard start requested, when that is true or no activity
        // is current.
        status = JAAuthorizationStatus.LOGGED_OUT;
        if (Application.getCurrentActivity() != null) {
            Application.getCurrentActivity().finishAffinity();
        }
        startAuthorization(true, null);
    }

    /**
     * A code counts as stored when its custom user data entry is not null. The KEY_CODE_IDS list
     * is not consulted.
     */
    public static boolean isCodeStored(String codeId) {
        String code = getCustomUserData(codeId, getContext(), getAccountType());
        return code != null;
    }

    public static String getCode(String codeId) {
        return getCustomUserData(codeId, getContext(), getAccountType());
    }

    /**
     * @param codeId - ukládání v případě, že chceme ukládat stejné kódy ? uloží -> tedy pokud
     *               chceme ukládat stejný kód, tak předáme jinak unikátní codeId.
     * @param code - uložení kódu
     */
    public static void saveCode(String codeId, String code) {
        // metoda zabraňuje uložení stejného kódu dvakrát
        if (SAME_CODE_FOR_ALL_DEVICE_SEGMENTS) {
            // If the id already holds the same code, nothing is written. A new id is first
            // appended to the KEY_CODE_IDS list, and a different code for a known id simply
            // overwrites the old value.
            if (isCodeStored(codeId)) {
                // kód už existuje :)
                if (getCode(codeId).equals(code)) {
                    Log.d(TAG, "Same code already exists");
                    return;
                }
            }
            else {
                saveCodeId(codeId);
            }
        }

        // The code is stored directly under its id, so getCode(codeId) reads it back.
        setCustomUserData(codeId, code, getContext(), getAccountType());
    }

    /**
     * The id list is joined with ';'. For example, removing "b" from "a;b;c" leaves "a;c". A list
     * with a single entry is cleared when that entry is removed.
     */
    public static void deleteCode(String codeId) {
        // With no id list stored, nothing is removed, not even a code stored under codeId.
        String codeIds = getCustomUserData(KEY_CODE_IDS, getContext(), getAccountType());
        if (codeIds == null) {
            return;
        }

        // A list without ';' holds a single id. It becomes null if that id is removed and stays
        // unchanged otherwise: "a" minus "a" gives null, and "a" minus "b" keeps "a".
        String updateCodeId = codeIds.equals(codeId) ? null : codeIds;
        if (codeIds.contains(";")) {
            String[] splittedCodeIds = codeIds.split(";");
            // The list is rebuilt from the kept items. If every item matches, as with "a;a" minus
            // "a", the result is the empty string rather than null.
            updateCodeId = "";
            for (String item : splittedCodeIds) {
                if (!item.equals(codeId)) {
                    if (updateCodeId.isEmpty()) {
                        updateCodeId += item;
                    }
                    else {
                        updateCodeId += ";" + item;
                    }
                }
            }
        }

        setCustomUserData(KEY_CODE_IDS, updateCodeId, getContext(), getAccountType());
        // The code value itself is cleared whether or not its id was in the list.
        setCustomUserData(codeId, null, getContext(), getAccountType());
    }

    public static void deleteAllCodes() {
        // Only ids recorded in KEY_CODE_IDS are cleared; codes saved without being listed remain.
        String codeIds = getCustomUserData(KEY_CODE_IDS, getContext(), getAccountType());
        if (codeIds == null) {
            return;
        }

        // A multi-id list is split on ';' and each code is cleared; a single id is cleared
        // directly. The list itself is removed last.
        if (codeIds.contains(";")) {
            String[] splittedCodeIds = codeIds.split(";");
            for (String codeId : splittedCodeIds) {
                setCustomUserData(codeId, null, getContext(), getAccountType());
            }
        } else {
            setCustomUserData(codeIds, null, getContext(), getAccountType());
        }
        setCustomUserData(KEY_CODE_IDS, null, getContext(), getAccountType());
    }

    /**
     * With the constant set to true, devId "12" gives "card_12" for a card and "12" otherwise. The
     * label is left out.
     */
    public static String createCodeId(String devId, String label, boolean isCard) {
        String codeId;
        if (SAME_CODE_FOR_ALL_DEVICE_SEGMENTS) {
            codeId = isCard ? "card_"+devId : devId;
        } else {
            codeId = isCard ? label +"_card_"+ devId : label +"_"+ devId;
        }
        return codeId;
    }

    public static JAAuthorizationStatus getStatus() {
        return status;
    }

    private static void saveCodeId(String codeId) {
        // This checks the stored code value, not the list. saveCode calls it only when that value
        // is absent, so the guard holds there.
        if (isCodeStored(codeId)) {
            Log.w(TAG, "Code is already stored");
            return;
        }
        String codeIds = getCustomUserData(KEY_CODE_IDS, getContext(), getAccountType());
        // A null list starts with the id alone; otherwise the id is appended: null plus "x" gives
        // "x", and "x" plus "y" gives "x;y".
        String updateCodeIds = codeIds != null ? codeIds+";"+codeId : codeId;
        setCustomUserData(KEY_CODE_IDS, updateCodeIds, getContext(), getAccountType());
    }

    private static String getAccountType() {
        return JAAuthenticator.ACCOUNT_TYPE;
    }

    /**
     * The current activity is preferred so that starts happen from it. Otherwise the application
     * context is used, which is why the activity intents carry FLAG_ACTIVITY_NEW_TASK.
     */
    private static Context getContext() {
        Activity currentActivity = Application.getCurrentActivity();
        if (currentActivity != null) {
            return currentActivity;
        }
        else {
            return Application.getContext();
        }
    }

    /**
     * Reads the same StoreHelper entry that getAccountName falls back on and that the
     * remember-data listener supplies.
     */
    String getPreviousUserName() {
        return StoreHelper.INSTANCE.getString(KEY_PREVIOUS_USER_NAME);
    }

    void setPreviousUserName(String previousUserName) {
        StoreHelper.INSTANCE.saveString(KEY_PREVIOUS_USER_NAME, previousUserName);
    }
}
