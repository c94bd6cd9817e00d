/*
 * Declares the callbacks a login fragment uses to drive its host. These cover switching between
 * the fingerprint, login and terms screens, moving input focus, and launching activities and
 * services. They also report specific validation or network errors and show or hide a loading
 * indicator. Implementers also expose state the fragment reads or sets: a widget id, a dashboard
 * flag, shared preferences and a push service id.
 */
package cz.talsazo.myjablotron.model;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import cz.talsazo.myjablotron.fragments.LoginScreenFragment;
import cz.talsazo.myjablotron.fragments.LoginTermsFragment;
import cz.talsazo.myjablotron.fragments.dialogs.FingerprintDialog;

/**
 * Helper interface for login activity.
 * It contains methods from fragment which needs access to the activity.
 */
public interface AuthorizationActivityInterface {

    /**
     * Takes a dialog the caller has already built, so the host only displays it.
     */
    void showFingerprintDialog(FingerprintDialog newFragment);
    void showLoginScreen(LoginScreenFragment.LoginMode loginMode);
    void showTermsFragment(LoginTermsFragment fragment);
    void focusName();
    void focusPassword();
    void runActivityForResult(Intent intent, int requestCode);
    void runActivity(Intent intent);
    void runService(Intent intent);
    void pauseService(Intent intent);
    boolean isPaused();
    void startAuthOnResume();
    void finishActivity();
    boolean startDashboard();
    void showErrorMessage(String message);
    void showUnknownErrorMessage();
    void showCommunicationErrorMessage();
    void showSignInFailedMessage();
    void showServiceUnavailableErrorMessage();
    void showPasswordRequiredErrorMessage();
    void showPasswordNotValidErrorMessage();
    void showNameRequiredErrorMessage();
    void showNameNotValidErrorMessage();
    void showFingerprintSettings();
    void hideMessages();
    void showLoadingIndicator();
    void hideLoadingIndicator();
    Context getContext();
    /**
     * Paired with setWidgetId below, so the implementer keeps this value between calls.
     */
    int getWidgetId();
    void setWidgetId(int widgetId);
    void setStartDashboard(boolean startDashboard);
    SharedPreferences getPreferences();
    String getPushNotifServiceId();
}
