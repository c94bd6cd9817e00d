/*
 * Runs the sign-in flow behind an authorization screen. It starts a JAAuthorization session and
 * reacts to its callbacks for saved accounts, fingerprint checks and interruptions. Typed
 * credentials are validated, and password, social or merge sign-ins go out through the inner
 * Communication, whose results come back to onLoginResult. A LOGGED result is parsed into stored
 * settings, then checkout and continueToApp pick the dashboard, widget configuration or a plain
 * finish; widget configuration, and the dashboard when a forward service or widget id is set,
 * fetch the service list first. Calls share loginMode, the kept social token and type,
 * usingSavedAccessData and oldPushTokenSent, and JAAuthorization and Communication are built
 * lazily on first use.
 */
package cz.talsazo.myjablotron.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import cz.talsazo.myjablotron.activity.MainActivity;
import cz.talsazo.myjablotron.common.ApiUtils;
import cz.talsazo.myjablotron.common.Application;
import cz.talsazo.myjablotron.common.CryptoHelper;
import cz.talsazo.myjablotron.common.GoogleAnalyticsHelper;
import cz.talsazo.myjablotron.common.LocalizationHelper;
import cz.talsazo.myjablotron.common.PushHelper;
import cz.talsazo.myjablotron.common.StoreHelper;
import cz.talsazo.myjablotron.common.ToastLocalDebug;
import cz.talsazo.myjablotron.common.Utils;
import cz.talsazo.myjablotron.fragments.DevicesFragment;
import cz.talsazo.myjablotron.fragments.LoginScreenFragment;
import cz.talsazo.myjablotron.fragments.LoginTermsFragment;
import cz.talsazo.myjablotron.fragments.dialogs.FingerprintDialog;
import cz.talsazo.myjablotron.model.AuthorizationActivityInterface;
import cz.talsazo.myjablotron.model.GAAction;
import cz.talsazo.myjablotron.model.LoginType;
import cz.talsazo.myjablotron.model.Term;
import cz.talsazo.myjablotron.network.service.SynchronisationService;
import cz.talsazo.myjablotron.provider.DeviceMeta;
import cz.talsazo.myjablotron.widgets.SegmentWidgetProvider;
import cz.dalmenia.core.comm.Login;
import cz.dalmenia.core.comm.api.Request;
import cz.dalmenia.libs.authorization.Authorization;
import cz.dalmenia.libs.authorization.AuthorizationCallbacks;
import cz.dalmenia.libs.authorization.UserNameCallback;

import io.swagger.client.model.ServiceListResponse;

import java.util.ArrayList;

import net.jablonet.mobile.BuildConfig;
import net.jablonet.mobile.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements three listener interfaces so that JAAuthorization, Login and the social helper can
 * all report back to this one object.
 */
public class JAAuthorizationController implements
        AuthorizationCallbacks, Login.LoginResultListener, JAAuthorizationSocial.OnSocialLoginResultListener {

    private final String TAG = "JAAuthCtrl";
    /**
     * Stored by checkout when no remember-access-data choice exists yet.
     */
    private final boolean DEFAULT_VAL_REMEMBER_ACCESS_DATA = true;
    private final int DEFAULT_VAL_MIN_PASSWORD_LENGTH = 1;

    /**
     * checkout reads this to choose between the saved-credentials and the plain sign-in analytics
     * action; onRemoteLoginRequired sets it back to true and setUsingSavedAccessData can clear it.
     */
    private boolean usingSavedAccessData = true;
    /**
     * Written by requestServiceList and read by both service-list listeners: null means continue
     * to widget configuration, otherwise this intent is launched.
     */
    private Intent requestListIntent;
    /**
     * Null until getLoginMode first reads it, which turns null into DEFAULT; only a MERGE result
     * sets it to MERGE.
     */
    private LoginScreenFragment.LoginMode loginMode;
    /**
     * Created lazily by getFingerprintDialog, so the dismiss calls elsewhere check for null in
     * case no dialog was ever made.
     */
    private FingerprintDialog fingerprintDialog;
    /**
     * Set by prepareLoginRequest when the old push token is added to the query; a LOGGED result
     * then deletes the stored old id and clears this flag.
     */
    private boolean oldPushTokenSent;
    // The social sign-in's token and type, handed on to the merge sign-in that follows a MERGE answer.
    private String socialToken;
    private LoginType socialType;

    private JAAuthorization authorization;
    private Communication communication;
    private AuthorizationActivityInterface authorizationActivityInterface;
    private ResultReceiver resultReceiver;

    // service list received, continue to the requested screen or widget configuration
    private final Response.Listener<ServiceListResponse> responseHandler = new Response.Listener<ServiceListResponse>() {

        @Override
        public void onResponse(ServiceListResponse response) {
            authorizationActivityInterface.hideLoadingIndicator();

            if (response != null) {
                // A -1 from the insert is only logged; the flow still moves on to the same next
                // screen.
                if (DeviceMeta.insertServiceList(response.getData(), false) == -1) {
                    Log.e(TAG, "onResponse, error when inserting");
                }
            }

            // A null intent means the list was requested by startWidgetConfig rather than
            // startDashboard.
            if (requestListIntent == null) {
                SegmentWidgetProvider.runWidgetConfiguration(authorizationActivityInterface.getContext(),
                        authorizationActivityInterface.getWidgetId());
            } else {
                authorizationActivityInterface.runActivity(requestListIntent);
            }
            // The sign-in activity is closed only after the next screen has been started.
            authorizationActivityInterface.finishActivity();
        }
    };

    // service list request failed, continue anyway
    private final Response.ErrorListener errorHandler = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            authorizationActivityInterface.hideLoadingIndicator();
            Utils.logError(getClass().getSimpleName(), "getServiceList error");
            Log.e(TAG, "requestServiceList: VolleyError", error);

            // Same routing as the success listener, so a failed list request never keeps the user
            // on the sign-in screen.
            if (requestListIntent == null) {
                SegmentWidgetProvider.runWidgetConfiguration(authorizationActivityInterface.getContext(),
                        authorizationActivityInterface.getWidgetId());
            } else {
                authorizationActivityInterface.runActivity(requestListIntent);
            }
            authorizationActivityInterface.finishActivity();
        }
    };

    /**
     * resultReceiver may be null; continueToApp checks for that before sending to it.
     */
    public JAAuthorizationController(AuthorizationActivityInterface authorizationActivityInterface, ResultReceiver resultReceiver) {
        this.authorizationActivityInterface = authorizationActivityInterface;
        this.resultReceiver = resultReceiver;
    }

    /**
     * Synchronisation is stopped before authorization begins, and if the activity is paused the
     * start is deferred through startAuthOnResume rather than run now.
     */
    public void startAuthorization() {
        authorizationActivityInterface.showLoadingIndicator();
        SynchronisationService.stop(authorizationActivityInterface.getContext());
        if (authorizationActivityInterface.isPaused()) {
            authorizationActivityInterface.startAuthOnResume();
        } else {
            getAuthorization().start();
        }
    }

    /**
     * Each validation failure returns early after the interface has shown the error and focused
     * the field, so no request is sent. In MERGE mode the kept social token and type go along with
     * the typed password.
     */
    public void login(String username, String password, LoginScreenFragment.LoginMode loginMode) {
        if (!validateName(username)) {
            return;
        }
        if (!validatePassword(password)) {
            return;
        }

        if (loginMode == LoginScreenFragment.LoginMode.MERGE) {
            remoteLogin(username, password, socialToken, socialType);
        } else {
            remoteLogin(username, password, null, null);
        }
    }

    public void loginFacebook() {
    }

    /**
     * onActivityResult later passes the Google sign-in request's result to the social helper with
     * this controller as listener.
     */
    public void loginGoogle() {
        JAAuthorizationSocial.INSTANCE.loginGoogle(authorizationActivityInterface);
    }

    /**
     * No stored account exists, so the loader gives way to the login screen in the current mode.
     */
    @Override
    public void onNoAccountsFound() {
        authorizationActivityInterface.hideLoadingIndicator();
        authorizationActivityInterface.showLoginScreen(getLoginMode());
    }

    @Override
    public void onRemoteLoginRequired(String username, String password, String accessToken, String loginType) {
        // Marks this as a saved-credentials login for the analytics action in checkout. A missing
        // type is treated as Talsazo.
        usingSavedAccessData = true;
        LoginType type = loginType != null ? LoginType.fromString(loginType) : LoginType.Talsazo;
        remoteLogin(username, password, accessToken, type);
    }

    /**
     * The same dialog is reused; its close listener and the fingerprint callbacks are set on every
     * start, but it is shown only when not already added, so a repeated start does not add the
     * fragment twice.
     */
    @Override
    public void onFingerprintAuthStarted() {
        FingerprintDialog dialog = getFingerprintDialog();

        dialog.setOnCloseBtnClickListener(new FingerprintDialog.OnCloseBtnClickListener() {
            @Override
            public void onClose() {
                // Closing stops the scan, dismisses with state loss allowed, and falls back to the
                // password login screen.
                getAuthorization().stopFingerprintAuth();
                getFingerprintDialog().dismissAllowingStateLoss();
                authorizationActivityInterface.showLoginScreen(getLoginMode());
            }
        });

        getAuthorization().setFingerAuthCallbacks(dialog);

        if (dialog.isAdded()) {
            return;
        }

        authorizationActivityInterface.showFingerprintDialog(dialog);
    }

    @Override
    public void onFingerprintAuthSucceeded() {
        if (fingerprintDialog != null) {
            fingerprintDialog.dismissAllowingStateLoss();
        }
    }

    /**
     * When appInBackground is true nothing changes here; only a foreground interruption dismisses
     * the dialog and brings back the login screen.
     */
    @Override
    public void onAuthorizationInterrupted(boolean appInBackground) {
        if (!appInBackground) {
            if (fingerprintDialog != null) {
                fingerprintDialog.dismissAllowingStateLoss();
            }
            authorizationActivityInterface.hideLoadingIndicator();
            authorizationActivityInterface.showLoginScreen(getLoginMode());
        }
    }

    @Override
    public void userNameNeeded(UserNameCallback callback) {
        // Whatever StoreHelper returns for this key is passed on unchanged, including for a user
        // who never signed in.
        String username = StoreHelper.INSTANCE.getString("PREVIOUS_USER_NAME");
        callback.setUserName(username);
    }

    @Override
    public void onLoginResult(Login.LoginResultEnum result, JSONObject response) {

        // Starts empty so that FAILED and ERROR fall back to their generic messages when the
        // response is null or has no error_message; org.json's optString also yields an empty
        // string for a missing key.
        String errorMessage = "";

        if (response != null) {
            errorMessage = response.optString("error_message");
        }

        switch (result) {
            case LOGGED:
                // A JSONException while parsing is shown as an unknown error and stops the flow
                // before checkout or the fingerprint screen.
                if (!parseLoginResponse(response)) {
                    authorizationActivityInterface.hideLoadingIndicator();
                    authorizationActivityInterface.showLoginScreen(getLoginMode());
                    authorizationActivityInterface.showUnknownErrorMessage();
                    return;
                }

                // The fingerprint settings screen appears only when the feature flag is on, the
                // device supports the check and the user has never made a choice (null); a stored
                // true or false goes straight to checkout.
                if (BuildConfig.FEATURE_TOUCH_ID_SIGN_IN &&
                        Authorization.isFingerprintCheckAvailable(authorizationActivityInterface.getContext()) &&
                        getAuthorization().isFingerprintCheckRequired() == null) {
                    authorizationActivityInterface.hideLoadingIndicator();
                    authorizationActivityInterface.showFingerprintSettings();
                } else {
                    checkout();
                }

                // Runs after either branch, so the old-token flag is cleared even when the
                // fingerprint settings screen is shown instead of checkout.
                if (oldPushTokenSent) {
                    // remove flag for new push token
                    StoreHelper.INSTANCE.delete("registration_old_id");
                    oldPushTokenSent = false;
                }
                break;
            case TERMS:
                // The parse result is not checked here; session and settings are stored before the
                // terms are shown, and acceptance carries on in showTermsFragment.
                parseLoginResponse(response);
                showTermsFragment(getTerms(response));
                break;
            case MERGE:
                // The mode stays MERGE, so the password typed next goes with the kept Google
                // token and type through loginMerge.
                loginMode = LoginScreenFragment.LoginMode.MERGE;
                authorizationActivityInterface.hideLoadingIndicator();
                authorizationActivityInterface.showLoginScreen(getLoginMode());
                break;
            case FAILED:
                // Stored accounts are removed before the login screen returns, and a server
                // message is preferred over the generic sign-in failure text.
                getAuthorization().deleteAllUserAccounts();
                authorizationActivityInterface.hideLoadingIndicator();
                authorizationActivityInterface.showLoginScreen(getLoginMode());

                if (!errorMessage.isEmpty()) {
                    authorizationActivityInterface.showErrorMessage(errorMessage);
                } else {
                    authorizationActivityInterface.showSignInFailedMessage();
                }
                break;
            case ERROR:
                authorizationActivityInterface.hideLoadingIndicator();
                authorizationActivityInterface.showLoginScreen(getLoginMode());

                // Same message choice as FAILED, but stored accounts are kept and the fallback is
                // the service-unavailable text.
                if (!errorMessage.isEmpty()) {
                    authorizationActivityInterface.showErrorMessage(errorMessage);
                } else {
                    authorizationActivityInterface.showServiceUnavailableErrorMessage();
                }
                break;
            case UNKNOWN:
                authorizationActivityInterface.hideLoadingIndicator();
                // Clears stored accounts like FAILED but shows no message at all.
                getAuthorization().deleteAllUserAccounts();
                authorizationActivityInterface.showLoginScreen(getLoginMode());
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Google sign-in request
        if (requestCode == JAAuthorizationSocial.REQUEST_GOOGLE_SIGN_IN) {
            JAAuthorizationSocial.INSTANCE.handleGoogleLoginResults(data, this);
        }
    }

    @Override
    public void onSocialLoginSucceeded(String username, String token, LoginType type) {
        // Kept for a possible MERGE answer; the password is null, so unless the mode is already
        // MERGE, remoteLogin sends this through loginSocial.
        socialToken = token;
        socialType = type;
        remoteLogin(username, null, token, type);
    }

    @Override
    public void onSocialLoginError() {

    }

    @Override
    public void onSocialLoginCanceled() {
    }

    public void setRememberAccessData(boolean rememberAccessData) {
        getAuthorization().setRememberAccessData(rememberAccessData);
    }

    public void setFingerprintLoginCheckRequired(boolean isRequired) {
        getAuthorization().setFingerprintCheckRequired(isRequired);
    }

    public void setFingerprintControlCheckRequired(boolean isRequired) {
        // Goes through a static method on JAAuthorization, so no instance is created for this
        // setting.
        JAAuthorization.setFingerprintControlCheckRequired(isRequired);
    }

    public void setUsingSavedAccessData(boolean usingSavedAccessData) {
        this.usingSavedAccessData = usingSavedAccessData;
    }

    public void pauseFingerprintAuth() {
        getAuthorization().pauseFingerprintAuth();
    }

    /**
     * If the fingerprint check is no longer available, scanning is stopped and handled as a
     * foreground interruption, which shows the login screen.
     */
    public void resumeFingerprintAuth() {
        if (Authorization.isFingerprintCheckAvailable(authorizationActivityInterface.getContext())) {
            getAuthorization().startFingerprintAuth();
        } else {
            getAuthorization().stopFingerprintAuth();
            onAuthorizationInterrupted(false);
        }
    }

    /**
     * A null, empty or whitespace-only name gives the name-required message; for example "   "
     * trims to empty. Any other name is passed to Utils.validateUserName, and a rejection gives
     * the not-valid message.
     */
    private boolean validateName(String name) {
        if (name == null || name.trim().isEmpty()) {
            authorizationActivityInterface.showNameRequiredErrorMessage();
            authorizationActivityInterface.focusName();
            return false;
        } else {
            if (!Utils.validateUserName(name)) {
                authorizationActivityInterface.showNameNotValidErrorMessage();
                authorizationActivityInterface.focusName();
                return false;
            }
        }
        return true;
    }

    /**
     * Unlike the name, the password is not trimmed, so a single space passes.
     */
    private boolean validatePassword(String password) {
        if (password == null || password.isEmpty()) {
            authorizationActivityInterface.showPasswordRequiredErrorMessage();
            authorizationActivityInterface.focusPassword();
            return false;
        }
        return true;
    }

    /**
     * Signing in as a different user wipes the database and stored accounts and forces the
     * dashboard: a previous name "a" with username "b" wipes, while an empty previous name or the
     * same name does not. The new name is then stored, and the credentials, token and type are
     * saved before the request is routed: Talsazo goes through plain login, other types through
     * loginMerge in MERGE mode and loginSocial otherwise.
     */
    private void remoteLogin(String username, String password, String accessToken, LoginType loginType) {
        String previousName = getAuthorization().getPreviousUserName();
        if (!previousName.isEmpty() && !previousName.equals(username)) {
            Utils.clearDatabase(true);
            getAuthorization().deleteAllUserAccounts();
            authorizationActivityInterface.setStartDashboard(true);
        }
        getAuthorization().setPreviousUserName(username);

        authorizationActivityInterface.hideMessages();
        authorizationActivityInterface.showLoadingIndicator();
        if (username != null) {
            // For a social sign-in the password saved here is null.
            getAuthorization().saveAccessData(username, password);
        }

        // A token is stored only when one is given; a plain password sign-in leaves any stored
        // token as it is.
        if (accessToken != null) {
            getAuthorization().setAccessToken(accessToken);
        }

        // A null type is not stored and is routed as Talsazo.
        if (loginType != null) {
            getAuthorization().setLoginType(loginType.toString());
        } else {
            loginType = LoginType.Talsazo;
        }

        if (loginType.equals(LoginType.Talsazo)) {

            getCommunication().login(username, password);
        } else {
            if (getLoginMode() == LoginScreenFragment.LoginMode.MERGE) {
                getCommunication().loginMerge(username, password, accessToken, loginType);
            } else {
                getCommunication().loginSocial(username, accessToken, loginType);
            }
        }
    }

    /**
     * Each key is optional, and isNull is true for both a missing key and a JSON null. A value of
     * the wrong type throws JSONException and returns false, but values saved before that point
     * stay stored.
     */
    private boolean parseLoginResponse(JSONObject response) {
        try {
            if (!response.isNull("session_id")) {
                getAuthorization().setAccessToken(response.getString("session_id"));
            }
            if (!response.isNull("wizard_viewed")) {
                StoreHelper.INSTANCE.saveBoolean("WIZARD_VIEWED", response.getBoolean("wizard_viewed"));
            }
            if (!response.isNull("myaccount_visible")) {
                StoreHelper.INSTANCE.saveBoolean("MY_ACCOUNT_VISIBLE", response.getBoolean("myaccount_visible"));
            }
            if (!response.isNull("wizard_data")) {
                StoreHelper.INSTANCE.saveString("WIZARD_DATA", response.getString("wizard_data"));
            }

            // Each interval is stored under its own key, and the request timeout is also applied
            // to the shared Request at once.
            if (!response.isNull("application_configuration"))
            {
                JSONObject applicationsConfiguration = response.getJSONObject("application_configuration");
                if(!applicationsConfiguration.isNull("request_timeout_interval")){
                    StoreHelper.INSTANCE.saveInt("TIMEOUT_INTERVAL", applicationsConfiguration.getInt("request_timeout_interval"));
                    Request.INSTANCE.setTimeout(applicationsConfiguration.getInt("request_timeout_interval"));
                }
                if(!applicationsConfiguration.isNull("bypass_timer_interval")){
                    StoreHelper.INSTANCE.saveInt("BYPASS_TIMER_INTERVAL", applicationsConfiguration.getInt("bypass_timer_interval"));
                }
                if(!applicationsConfiguration.isNull("service_update_interval")){
                    StoreHelper.INSTANCE.saveInt("CONTROL_UPDATE_INTERVAL", applicationsConfiguration.getInt("service_update_interval"));
                }
                if(!applicationsConfiguration.isNull("widget_update_interval")){
                    StoreHelper.INSTANCE.saveInt("WIDGETS_UPDATE_INTERVAL", applicationsConfiguration.getInt("widget_update_interval"));
                }
                if(!applicationsConfiguration.isNull("other_update_interval")){
                    StoreHelper.INSTANCE.saveInt("OTHER_UPDATE_INTERVAL", applicationsConfiguration.getInt("other_update_interval"));
                }
                if(!applicationsConfiguration.isNull("logbook_refresh_interval")){
                    StoreHelper.INSTANCE.saveInt("logbook_refresh_interval", applicationsConfiguration.getInt("logbook_refresh_interval"));
                }
            }

            // a service id from a push notification takes precedence over the response
            if (authorizationActivityInterface.getPushNotifServiceId() == null) {
                //request might contain a new default_service
                if (!response.isNull("default_service")) {
                    JSONObject receivedObject = response.getJSONObject("default_service");
                    if (!receivedObject.isNull("serviceId")) {
                        StoreHelper.INSTANCE.saveInt("FORWARD_SERVICE_ID", receivedObject.getInt("serviceId"));
                    } else {
                        // A default_service object without a serviceId stores 0, the same as
                        // having no forward service.
                        StoreHelper.INSTANCE.saveInt("FORWARD_SERVICE_ID", 0);
                    }
                } else if(!response.isNull("forward_service_id")){
                    StoreHelper.INSTANCE.saveInt("FORWARD_SERVICE_ID", response.getInt("forward_service_id"));
                } else {
                    // 0 means no forward target; startDashboard acts only on values above 0.
                    StoreHelper.INSTANCE.saveInt("FORWARD_SERVICE_ID", 0);
                }
            } else {
                // The push notification's service id arrives as a string and is stored as an int.
                int serviceId = Integer.parseInt(authorizationActivityInterface.getPushNotifServiceId());
                StoreHelper.INSTANCE.saveInt("FORWARD_SERVICE_ID", serviceId);
            }

            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * When no remember choice is stored, the default true is saved; when it is false, stored
     * accounts are deleted now that sign-in has succeeded. CLIENT_ID is then set to the current
     * time in milliseconds before the app continues.
     */
    public void checkout() {
        checkAcraLoggerSettings(getAuthorization().getUserName());

        if (getAuthorization().isRememberAccessData() == null) {
            setRememberAccessData(DEFAULT_VAL_REMEMBER_ACCESS_DATA);
        } else if (!getAuthorization().isRememberAccessData()) {
            getAuthorization().deleteAllUserAccounts();
        }

        if (usingSavedAccessData) {
            GoogleAnalyticsHelper.sendAction(GAAction.SignInUsingSavedCredentialsSuccess, getAuthorization().getLoginType());
        } else {
            GoogleAnalyticsHelper.sendAction(GAAction.SignInSuccess, getAuthorization().getLoginType());
        }

        StoreHelper.INSTANCE.saveLong("CLIENT_ID", System.currentTimeMillis());
        continueToApp();
    }

    /**
     * OK continues just like a LOGGED result, with the fingerprint settings screen or checkout;
     * cancel logs out. Any other result code is ignored.
     */
    private void showTermsFragment(ArrayList<Term> terms) {
        LoginTermsFragment fragment = LoginTermsFragment.newInstance(terms, new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        if (BuildConfig.FEATURE_TOUCH_ID_SIGN_IN &&
                                Authorization.isFingerprintCheckAvailable(authorizationActivityInterface.getContext()) &&
                                getAuthorization().isFingerprintCheckRequired() == null) {
                            authorizationActivityInterface.hideLoadingIndicator();
                            authorizationActivityInterface.showFingerprintSettings();
                        } else {
                            checkout();
                        }
                        break;
                    case Activity.RESULT_CANCELED:
                        JAAuthorization.logOut();
                        break;
                }
            }
        });
        authorizationActivityInterface.showTermsFragment(fragment);
    }

    /**
     * A missing service_terms_accepted array gives an empty list, and an entry that lacks type or
     * url is skipped alone; for example, three entries with the second missing url give two terms.
     */
    private ArrayList<Term> getTerms(JSONObject response) {
        JSONArray receivedArray = null;
        try {
            receivedArray = response.getJSONArray("service_terms_accepted");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ArrayList<Term> terms = new ArrayList<>();
        if (receivedArray != null) {
            for (int i = 0; i < receivedArray.length(); i++) {
                try {
                    terms.add(new Term(((JSONObject) receivedArray.get(i)).get("type").toString(), ((JSONObject) receivedArray.get(i)).get("url").toString()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return terms;
    }

    private LoginScreenFragment.LoginMode getLoginMode() {
        if (loginMode == null) {
            loginMode = LoginScreenFragment.LoginMode.DEFAULT;
        }
        return loginMode;
    }

    /**
     * Restarts the crash logger when a different user signs in.
     *
     * @param userName - for SHA1 hash constant
     */
    private void checkAcraLoggerSettings(String userName) {
        // Works only when the crash logger is enabled and the help-improve preference is on. The
        // stored SHA1 of the user name is compared with the current one; on a mismatch the new
        // hash is saved and the logger is re-enabled and started, while the same user changes
        // nothing.
        if (!Application.isCrashLoggerEnabled()) {
            return;
        } else {
            // check user name hash
            if (StoreHelper.INSTANCE.getBoolean(Application.getStringData(R.string.helpImproveKey))) {
                String savedSHA1Hash = StoreHelper.INSTANCE.getString("SHA1_HASH");
                String userNameSHA1Hash = CryptoHelper.getSHA1(userName);
                if (!savedSHA1Hash.equals(userNameSHA1Hash)) {
                    StoreHelper.INSTANCE.saveString("SHA1_HASH", userNameSHA1Hash);
                    StoreHelper.INSTANCE.saveBoolean(Application.getStringData(R.string.helpImproveKey), true);
                    Application.getApplication().enableLogger();
                    Application.getApplication().startLogger();
                }
            }
        }
    }

    /**
     * Clears JAErrorStatusHandler.disabled and marks the status LOGGED_IN before leaving. The
     * dashboard flag wins, then a widget id above -1; for example, widget id 5 with the flag off
     * opens widget configuration. Otherwise RESULT_CANCELED goes to the receiver, if any, and the
     * activity finishes.
     */
    private void continueToApp() {
        JAErrorStatusHandler.disabled = false;
        JAAuthorization.status = JAAuthorizationStatus.LOGGED_IN;
        if (authorizationActivityInterface.startDashboard()) {
            startDashboard();
        } else if (authorizationActivityInterface.getWidgetId() > -1) {
            startWidgetConfig();
        } else {
            if (resultReceiver != null) {
                resultReceiver.send(Activity.RESULT_CANCELED, null);
            }
            authorizationActivityInterface.hideLoadingIndicator();
            authorizationActivityInterface.finishActivity();
        }
    }

    /**
     * The intent starts MainActivity in a new, cleared task. With FORWARD_SERVICE_ID 0 and widget
     * id -1 it launches at once; with a service id of 12 or any widget id, both extras are added
     * and the service list is fetched first.
     */
    private void startDashboard() {
        DevicesFragment.firstApiRequest = true;
        Intent intent = new Intent(authorizationActivityInterface.getContext(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        int serviceId = StoreHelper.INSTANCE.getInt("FORWARD_SERVICE_ID");
        if (serviceId > 0 || authorizationActivityInterface.getWidgetId() > -1) {
            intent.putExtra("FORWARD_SERVICE_ID", String.valueOf(serviceId));
            intent.putExtra("WIDGET_ID", authorizationActivityInterface.getWidgetId());
            requestServiceList(intent);

        } else {
            authorizationActivityInterface.hideLoadingIndicator();
            authorizationActivityInterface.runActivity(intent);
            authorizationActivityInterface.finishActivity();
        }
    }

    private void startWidgetConfig() {
        requestServiceList(null);
    }

    private void requestServiceList(Intent intent) {
        // Both listeners read this field, so a second call made before the first answer replaces
        // the intent they will use.
        requestListIntent = intent;
        String deviceListType = "extended";

        // Without a stored LAST_MODE the grid mode is assumed, which keeps the list type at
        // "extended".
        int deviceDisplayMode = StoreHelper.INSTANCE.getInt("LAST_MODE", DevicesFragment.DisplayMode.GRID.ordinal());

        if (deviceDisplayMode == DevicesFragment.DisplayMode.FAST_LIST.ordinal()) {
            deviceListType = "simple";
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("visibility", "default");
            jsonObject.put("list_type", deviceListType);
        } catch (JSONException e) {
            Utils.showSimpleErrorToast();
            Log.e("requestList", "JSONException");
        }
        // Whichever listener runs ends by leaving the activity.
        ApiUtils.serviceListGet(responseHandler, errorHandler);
    }

    /**
     * Built on first use with the interface's context and this controller as the callback target;
     * every later call returns the same instance.
     */
    private JAAuthorization getAuthorization() {
        if (authorization == null) {
            authorization = new JAAuthorization(authorizationActivityInterface.getContext(), this);
        }

        return authorization;
    }

    public Communication getCommunication() {
        if (communication == null) {
            communication = new Communication(this);
        }

        return communication;
    }

    private FingerprintDialog getFingerprintDialog() {
        if (fingerprintDialog == null) {
            fingerprintDialog = FingerprintDialog.newInstance(FingerprintDialog.FingerprintDialogType.LOGIN);
        }

        return fingerprintDialog;
    }

    /**
     * An inner, non-static class, so prepareLoginRequest can set the controller's
     * oldPushTokenSent. It wraps one Login and the shared Request singleton.
     */
    public class Communication {

        private final String TAG = "Communication";

        private Request request = Request.INSTANCE;
        private Login login;
        private Login.LoginResultListener listener;

        Communication(Login.LoginResultListener listener) {
            this.login = new Login();
            this.listener = listener;
        }

        /**
         * Every sign-in variant rebuilds the request base first, so the current language, country
         * and push tokens are sent each time.
         */
        void login(String username, String password) {
            String requestQuery = prepareLoginRequest();
            login.setRequestBase(requestQuery);
            login.doLogin(username, password, LocalizationHelper.getLanguage(), listener);
        }

        void loginSocial(String username, String token, LoginType loginType) {
            String requestQuery = prepareLoginRequest();
            login.setRequestBase(requestQuery);
            // A type other than Google or Facebook sends no request, so no result reaches the
            // listener.
            switch (loginType) {
                case Google:
                    login.doLoginGoogle(username, token, LocalizationHelper.getLanguage(), listener);
                    break;
                case Facebook:
                    login.doLoginnFacebook(username, token, LocalizationHelper.getLanguage(), listener);
                    break;
            }
        }

        /**
         * Maps LoginType to Login's own enum; an unmapped type logs, shows a debug toast and
         * returns without a request.
         */
        void loginMerge(String username, String password, String token, LoginType loginType) {
            Login.LoginSocialTypeEnum socialTypeEnum = null;
            switch (loginType) {
                case Google:
                    socialTypeEnum = Login.LoginSocialTypeEnum.Google;
                    break;
                case Facebook:
                    socialTypeEnum = Login.LoginSocialTypeEnum.Facebook;
                    break;
            }
            if (socialTypeEnum == null) {
                Log.e(TAG, "Unable to do merge log in, socialTypeEnum is null");
                ToastLocalDebug.showLong("socialTypeEnum is null");
                return;
            }

            String requestQuery = prepareLoginRequest();
            login.setRequestBase(requestQuery);
            login.doMergeLogin(username, password, token, LocalizationHelper.getLanguage(), socialTypeEnum, listener);
        }

        /**
         * Reads the timestamp kept by the shared Request singleton, which every API call uses.
         */
        long getLastRequestTimeStamp() {
            return request.getLastRequestTimeStamp();
        }

        /**
         * Returns milliseconds passed since the last API call was sent
         */
        long getPassedTimeFromLastRequest() {
            return System.currentTimeMillis() - request.getLastRequestTimeStamp();
        }

        int getTimeoutInterval() {
            return request.getTimeoutInt();
        }

        void isLoggedIn(Login.LoginResultListener listener) {
            login.isLoggedIn(listener);
        }

        /**
         * Builds a query fragment that starts with "&" and passes each value through Utils.encode.
         * push_token is added only when non-empty. old_push_token is added when it differs from a
         * non-empty current token's old value or when both are empty: old "a" and new "b" sends
         * it, "a" and "a" does not, "" and "" sends an empty value, "" and "b" does not. Adding it
         * sets oldPushTokenSent.
         */
        private String prepareLoginRequest() {
            String requestQuery = "&version=" + Utils.encode("3.8.1.432");
            requestQuery += "&selected_lang=" + Utils.encode(LocalizationHelper.getLanguage());
            requestQuery += "&selected_country=" + Utils.encode(LocalizationHelper.getCountry());
            String pushToken = PushHelper.INSTANCE.getPushToken();
            if (!pushToken.isEmpty()) {
                requestQuery += "&push_token=" + Utils.encode(pushToken);
            }
            String oldPushToken = PushHelper.INSTANCE.getOldPushToken();
            if ((!oldPushToken.equals(pushToken) && !oldPushToken.isEmpty()) || (oldPushToken.isEmpty() && pushToken.isEmpty())) {
                requestQuery += "&old_push_token=" + Utils.encode(oldPushToken);
                oldPushTokenSent = true;
            }
            return requestQuery;
        }
    }
}
