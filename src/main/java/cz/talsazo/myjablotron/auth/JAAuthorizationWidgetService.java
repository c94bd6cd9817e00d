/*
 * Runs a background login check for the widget path and reports the outcome through a
 * ResultReceiver taken from the "receiver" extra. For each intent it stores that receiver and
 * starts the controller's authorization. The controller answers through onLoggedIn or
 * onLogInRequired, which send RESULT_LOGGED_IN or RESULT_LOGIN_REQUIRED. The service implements
 * the screen-oriented AuthorizationWidgetInterface, but most of those methods only log, return a
 * neutral default or do nothing. The controller is created lazily and released in onDestroy.
 */
package cz.talsazo.myjablotron.auth;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.ResultReceiver;
import android.support.annotation.Nullable;
import android.util.Log;

import cz.talsazo.myjablotron.fragments.LoginScreenFragment;
import cz.talsazo.myjablotron.fragments.LoginTermsFragment;
import cz.talsazo.myjablotron.fragments.dialogs.FingerprintDialog;
import cz.talsazo.myjablotron.model.AuthorizationWidgetInterface;

public class JAAuthorizationWidgetService extends IntentService implements AuthorizationWidgetInterface {

    private static final String TAG = "JAAuthWidgetService";

    /**
     * JAAuthorization.startAuthorization's background receiver matches these codes.
     */
    public static final int RESULT_LOGIN_REQUIRED = 0;
    public static final int RESULT_LOGGED_IN = 1;

    /**
     * Taken from the intent being handled; when it is null, results are not reported.
     */
    private ResultReceiver receiver;
    private JAAuthorizationWidgetController controller;

    public JAAuthorizationWidgetService() {
        super(TAG);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The controller is released so that a later start of the service creates a new one.
        controller = null;
    }

    @Override
    public void showLoadingIndicator() {
        Log.d(TAG, "showLoadingIndicator");
    }

    @Override
    public void hideLoadingIndicator() {
        Log.d(TAG, "hideLoadingIndicator");
    }

    @Override
    public void focusName() {
        Log.d(TAG, "focusName");
    }

    @Override
    public void focusPassword() {
        Log.d(TAG, "focusPassword");
    }

    @Override
    public void showLoginScreen(LoginScreenFragment.LoginMode mode) {
        Log.d(TAG, "showLoginScreen");
        // No login screen can be shown from here, so a request for one is reported as login
        // required.
        onLogInRequired();
    }

    @Override
    public void showFingerprintDialog(FingerprintDialog fingerprintDialog) {
        Log.d(TAG, "showFingerprintDialog");
    }

    @Override
    public void showFingerprintSettings() {
        Log.d(TAG, "showFingerprintSettings");
    }

    @Override
    public void showNameRequiredErrorMessage() {
        Log.d(TAG, "showNameRequiredErrorMessage");
    }

    @Override
    public void showPasswordRequiredErrorMessage() {
        Log.d(TAG, "showPasswordRequiredErrorMessage");
    }

    @Override
    public void showNameNotValidErrorMessage() {
        Log.d(TAG, "showNameNotValidErrorMessage");
    }

    @Override
    public void showPasswordNotValidErrorMessage() {
        Log.d(TAG, "showPasswordNotValidErrorMessage");
    }

    @Override
    public void showSignInFailedMessage() {
        Log.d(TAG, "showIncorrectCredentialsErrorMessage");
    }

    @Override
    public void showServiceUnavailableErrorMessage() {
        Log.d(TAG, "showServiceUnavailableErrorMessage");
    }

    @Override
    public void showCommunicationErrorMessage() {
        Log.d(TAG, "showCommunicationErrorMessage");
    }

    @Override
    public void showUnknownErrorMessage() {
        Log.d(TAG, "showUnknownErrorMessage");
    }

    @Override
    public void showErrorMessage(String s) {
        Log.d(TAG, "showErrorMessage");
    }

    @Override
    public void runActivity(Intent intent) {
        Log.d(TAG, "runActivity");
    }

    @Override
    public void runActivityForResult(Intent intent, int i) {
        Log.d(TAG, "runActivityForResult");
    }

    @Override
    public void finishActivity() {
        Log.d(TAG, "finishActivity");
    }

    @Override
    public boolean startDashboard() {
        Log.d(TAG, "startDashboard");
        // Returns false, so no dashboard start is requested from this path.
        return false;
    }

    @Override
    public void setStartDashboard(boolean start) {
        Log.d(TAG, "setStartDashboard");
    }

    @Override
    public int getWidgetId() {
        // id widgetu není potřeba v této implementaci AuthorizationWidgetInterface
        return -1;
    }

    @Override
    public void setWidgetId(int id) {
        // id widgetu se zde nenastavuje
    }

    @Override
    public String getPushNotifServiceId() {
        Log.d(TAG, "getPushNotifServiceId");
        return null;
    }

    @Override
    public void hideMessages() {
        // nic k zobrazení
    }

    @Override
    public void showTermsFragment(LoginTermsFragment loginTermsFragment) {
        // nic k zobrazení
    }

    @Override
    public boolean isPaused() {
        Log.d(TAG, "isPaused");
        return false;
    }

    @Override
    public void startAuthOnResume() {
        Log.d(TAG, "startAuthOnResume");
    }

    @Override
    public void pauseService(Intent intent) {
    }

    @Override
    public void runService(Intent intent) {
    }

    @Override
    public SharedPreferences getPreferences() {
        Log.d(TAG, "SharedPreferences");
        // No preferences are available from this service, so callers receive null.
        return null;
    }

    @Override
    public void onLoggedIn() {
        if (receiver != null) {
            // Sent with no data; the result code alone carries the outcome.
            receiver.send(RESULT_LOGGED_IN, null);
        }
    }

    @Override
    public void onLogInRequired() {
        if (receiver != null) {
            receiver.send(RESULT_LOGIN_REQUIRED, null);
        }
    }

    @Override
    public void stop() {
        // The controller calls this when authorization is interrupted, just before it reports
        // login required.
        stopSelf();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // getParcelableExtra returns null when the extra is absent, and the results then go
        // unsent.
        receiver = intent.getParcelableExtra("receiver");
        getController().startAuthorization();
    }

    private JAAuthorizationWidgetController getController() {
        if (controller == null) {
            // The service is passed both as the interface that receives results and as the
            // Context.
            controller = new JAAuthorizationWidgetController(this, this);
        }
        return controller;
    }
}
