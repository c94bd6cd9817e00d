/*
 * Runs the sign-in flow. onCreate reads launch flags from the intent, and each start either shows
 * the login screen or hands over to a lazily created JAAuthorizationController, which calls back
 * through the AuthorizationActivityInterface methods here. Login, password reset, terms,
 * fingerprint settings and splash fragments all share one root container. Loading and error output
 * goes to the active fragment, or, before any fragment exists, to a full-screen splash or a
 * standard toast. Fingerprint authentication is paused in onStop and resumed in onResume, and the
 * controller can ask for the whole process to rerun on the next resume.
 */
package cz.talsazo.myjablotron.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;

import cz.talsazo.myjablotron.auth.JAAuthorization;
import cz.talsazo.myjablotron.auth.JAAuthorizationController;
import cz.talsazo.myjablotron.common.GoogleAnalyticsHelper;
import cz.talsazo.myjablotron.fragments.FingerprintSettingsFragment;
import cz.talsazo.myjablotron.fragments.JAFragment;
import cz.talsazo.myjablotron.fragments.LoginResetPasswordFragment;
import cz.talsazo.myjablotron.fragments.LoginScreenFragment;
import cz.talsazo.myjablotron.fragments.LoginTermsFragment;
import cz.talsazo.myjablotron.fragments.SplashScreenFragment;
import cz.talsazo.myjablotron.fragments.dialogs.FingerprintDialog;
import cz.talsazo.myjablotron.model.AuthorizationActivityInterface;
import cz.talsazo.myjablotron.model.GAScreen;
import cz.talsazo.myjablotron.view.OemToast;

import net.jablonet.mobile.R;

/**
 * Autorizacni aktivita resici login a autorizacni tokeny.
 */
public class AuthorizationActivity extends JAActivity implements AuthorizationActivityInterface, LoginScreenFragment.LoginScreenFragmentListener, FingerprintSettingsFragment.FingerprintSettingsResultListener {

    public final static String TAG = "AuthorizationActivity";

    //# PUBLIC CONSTANTS

    public final static String PARAM_USERNAME = "username";
    public final static String PARAM_AUTHTOKEN_TYPE = "authtokenType";
    public final static String PARAM_CONFIRMCREDENTIALS = "confirmCredentials";

    /** indicates that the authorization screen should be displayed */
    public final static String PARAM_SHOW_LOGIN_SCREEN = "showLoginScreen";

    /**
     * indicates that the dashboard should be started after authorization.
     */
    public final static String PARAM_START_DASHBOARD = "startDashboard";

    public final static String WIDGET_ID = "WIDGET_ID";

    //# ATTRIBUTES

    private boolean showLoginScreen;
    /**
     * Comes from the intent; the controller can read and overwrite it through startDashboard and
     * setStartDashboard.
     */
    private boolean startDashboard;
    private int widgetId;
    private String pushNotifServiceId;
    /**
     * Set through startAuthOnResume; onResume consumes it once to rerun startAuthorizationProcess.
     */
    private boolean startAuthOnResume;
    /**
     * Built lazily by getController, so it is created only after onCreate has read resultReceiver,
     * which its constructor receives.
     */
    private JAAuthorizationController controller;
    private ResultReceiver resultReceiver;

    /**
     * Non-null once a fingerprint dialog has been shown; onStop uses it to decide whether to pause
     * fingerprint authentication.
     */
    private FingerprintDialog fingerprintDialog;
    private boolean startFingerprintAuthOnResume;

    //# ACTIVITY LIFECYCLE

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // When the extra is missing this is false, so startAuthorizationProcess goes to the
        // controller instead of the login screen.
        showLoginScreen = getIntent().getBooleanExtra(PARAM_SHOW_LOGIN_SCREEN, false);
        startDashboard = getIntent().getBooleanExtra(PARAM_START_DASHBOARD, false);
        // A missing widget extra yields -1.
        widgetId = getIntent().getIntExtra(WIDGET_ID, -1);
        // The push notification and result receiver extras may be absent and then stay null.
        pushNotifServiceId = getIntent().getStringExtra("KEY_PUSH_NOTIF_SERVICE_ID");
        resultReceiver = getIntent().getParcelableExtra("resultReceiver");
    }

    @Override
    protected void onStart() {
        // The check is disabled before super.onStart, so it is already in effect when the base
        // class's onStart runs. The authorization process then restarts on every start, including
        // a return from the background.
        disableAuthorizationCheck();
        super.onStart();
        startAuthorizationProcess();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resuming a paused fingerprint prompt wins over a requested restart. Each flag is cleared
        // before use so its action happens once, and a pending restart stays set for a later
        // resume.
        if (startFingerprintAuthOnResume) {
            startFingerprintAuthOnResume = false;
            getController().resumeFingerprintAuth();
        } else if (startAuthOnResume) {
            startAuthOnResume = false;
            startAuthorizationProcess();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // If a fingerprint dialog has been shown, stopping pauses that authentication and arms
        // onResume to resume it.
        if (fingerprintDialog != null) {
            getController().pauseFingerprintAuth();
            startFingerprintAuthOnResume = true;
        }
    }

    @Override
    public void onBackPressed() {
        // The effect of Back depends on the active fragment. The login screen calls
        // finishAffinity, which finishes this activity and those beneath it with the same
        // affinity. Reset-password goes back normally, and terms logs out. Any other fragment, or
        // none, ignores Back.
        if (getActiveFragment() != null) {
            Fragment activeFragment = getActiveFragment();
            if (activeFragment instanceof LoginScreenFragment) {
                finishAffinity();
            } else if (activeFragment instanceof LoginResetPasswordFragment) {
                super.onBackPressed();
            } else if (activeFragment instanceof LoginTermsFragment) {
                JAAuthorization.logOut();
            }
        }
    }

    @Override
    public void onBackStackChanged() {
    }

    //# PUBLIC

    @Override
    public void showLoadingIndicator() {
        // show full screen loading indicator
        if (getActiveFragment() == null) {
            // With no fragment shown yet, the splash screen stands in as the indicator. Otherwise
            // the active fragment is cast to JAFragment, so every fragment placed in this
            // container must extend it.
            showFullScreenLoadingIndicator();
        }
        // show loading indicator over current fragment
        else {
            ((JAFragment) getActiveFragment()).showLoadingIndicator();
        }
    }

    @Override
    public void hideLoadingIndicator() {
        // hide loading indicator over current fragment
        if (getActiveFragment() != null) {
            ((JAFragment) getActiveFragment()).hideLoadingIndicator();
        }
    }

    @Override
    public void focusName() {
        // Focus requests work only while a LoginScreenFragment is active; otherwise an error is
        // logged.
        if (getActiveFragment() instanceof LoginScreenFragment) {
            ((LoginScreenFragment) getActiveFragment()).focusName();
        } else {
            Log.e(TAG, "Can't focus name filed - wrong fragment");
        }
    }

    @Override
    public void focusPassword() {
        if (getActiveFragment() instanceof LoginScreenFragment) {
            ((LoginScreenFragment) getActiveFragment()).focusPassword();
        } else {
            Log.e(TAG, "Can't focus password filed - wrong fragment");
        }
    }

    @Override
    public void showLoginScreen(LoginScreenFragment.LoginMode loginMode) {
        // Setting the flag makes later starts show the login screen again instead of rerunning the
        // controller's startAuthorization.
        showLoginScreen = true;
        // If the login fragment is already active, only its mode is switched. Otherwise a new one
        // is created with this activity as its listener and replaces the container content.
        if (getActiveFragment() == null || !(getActiveFragment() instanceof LoginScreenFragment)) {
            LoginScreenFragment fragment = LoginScreenFragment.newInstance(loginMode);
            fragment.addLoginScreenListener(this);
            replaceFragment(fragment, getMainContainer(), LoginScreenFragment.class.getSimpleName());
        } else {
            ((LoginScreenFragment) getActiveFragment()).setLoginMode(loginMode);
        }
    }

    @Override
    public void showFingerprintDialog(FingerprintDialog dialog) {
        this.fingerprintDialog = dialog;
        fingerprintDialog.show(getSupportFragmentManager(), "FingerprintDialog");
    }

    @Override
    public void showFingerprintSettings() {
        FingerprintSettingsFragment fragment = new FingerprintSettingsFragment();
        fragment.setFingerprintSettingsResultListener(this);
        // Fingerprint settings and terms slide in on top of the current fragment, while login,
        // reset and splash replace it.
        addFragmentWithSlide(fragment, getMainContainer(), FingerprintSettingsFragment.class.getSimpleName());
    }

    @Override
    public void showTermsFragment(LoginTermsFragment loginTermsFragment) {
        addFragmentWithSlide(loginTermsFragment, getMainContainer(), LoginTermsFragment.class.getSimpleName());
    }

    @Override
    public void hideMessages() {
        OemToast.hideAll(this);
    }

    @Override
    public void showNameRequiredErrorMessage() {
        showErrorMessage(getString(R.string.logon_msg_signin_error));
    }

    @Override
    public void showPasswordRequiredErrorMessage() {
        showErrorMessage(getString(R.string.form_validation_field_required));
    }

    @Override
    public void showNameNotValidErrorMessage() {
        showErrorMessage(getString(R.string.form_validation_regex_email));
    }

    @Override
    public void showPasswordNotValidErrorMessage() {
        showErrorMessage(getString(R.string.auth_account_create_password_error_password_weak));
    }

    @Override
    public void showSignInFailedMessage() {
        showErrorMessage(getString(R.string.auth_signin_error_general));
    }

    @SuppressLint("StringFormatInvalid")
    @Override
    public void showServiceUnavailableErrorMessage() {
        showErrorMessage(String.format(getString(R.string.app_message_connection_unavailable), "MyTALSAZO", "Example Security Ltd."));
    }

    @SuppressLint("StringFormatInvalid")
    @Override
    public void showCommunicationErrorMessage() {
        showErrorMessage(String.format(getString(R.string.app_message_error_general), "Example Security Ltd."));
    }

    @Override
    public void showUnknownErrorMessage() {
        showErrorMessage(getString(R.string.app_message_caption_error));
    }

    @Override
    public void showErrorMessage(String message) {
        // JA toast
        if (getActiveFragment() != null) {
            // The in-app toast is used while a fragment is on screen; before any fragment exists,
            // a standard toast is shown.
            showJAErrorToast(message);
        }
        // standard toast
        else {
            showToast(message);
        }
    }

    @Override
    public void runActivity(Intent intent) {
        // Leaves the sign-in flow: the target starts and this activity finishes.
        // runActivityForResult instead keeps this activity alive for onActivityResult.
        startActivity(intent);
        finish();
    }

    @Override
    public void runActivityForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void finishActivity() {
        finish();
    }

    @Override
    public void onLoginBtnClick(String username, String password, LoginScreenFragment.LoginMode loginMode) {
        // A manual login clears the saved-access-data flag before passing the typed values and the
        // mode to the controller.
        getController().setUsingSavedAccessData(false);
        getController().login(username, password, loginMode);
    }

    @Override
    public boolean startDashboard() {
        return startDashboard;
    }

    @Override
    public void setStartDashboard(boolean startDashboard) {
        this.startDashboard = startDashboard;
    }

    @Override
    public int getWidgetId() {
        return widgetId;
    }

    @Override
    public void setWidgetId(int widgetId) {
        this.widgetId = widgetId;
    }

    @Override
    public String getPushNotifServiceId() {
        return pushNotifServiceId;
    }

    @Override
    public void startAuthOnResume() {
        startAuthOnResume = true;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public SharedPreferences getPreferences() {
        // Authorization state lives in a private preferences file named Authorization, separate
        // from the default preferences.
        return getSharedPreferences("Authorization", MODE_PRIVATE);
    }

    @Override
    public void onFacebookClick() {
        getController().loginFacebook();
    }

    @Override
    public void onGoogleClick() {
        getController().loginGoogle();
    }

    @Override
    public void onResetPasswordClick(boolean smsReset) {
        GoogleAnalyticsHelper.sendScreenName(GAScreen.LogonPasswordRecoveryStepEmail);

        // hide toast
        hideMessages();
        replaceFragmentWithSlide(LoginResetPasswordFragment.newInstance(), getMainContainer(), LoginResetPasswordFragment.class.getSimpleName());
    }

    @Override
    public void onDebugSettingsClick() {
        // Starts whatever activity is registered for this package's CUSTOM_WEBSERVICE action;
        // startActivity throws ActivityNotFoundException if nothing resolves it.
        startActivity(new Intent(getPackageName() + ".action.CUSTOM_WEBSERVICE"));
    }

    @Override
    public void onRegistrationClick() {
        startActivity(new Intent(this, DeviceRegistrationActivity.class));
    }

    @Override
    public void onActivateClick() {
        // Activating turns on both fingerprint checks and remembering of access data before
        // checkout. Skipping turns both checks off and leaves the remember setting as it was.
        getController().setFingerprintLoginCheckRequired(true);
        getController().setFingerprintControlCheckRequired(true);
        getController().setRememberAccessData(true);
        getController().checkout();
    }

    @Override
    public void onSkipClick() {
        getController().setFingerprintLoginCheckRequired(false);
        getController().setFingerprintControlCheckRequired(false);
        getController().checkout();
    }

    @Override
    public void pauseService(Intent intent) {
    }

    @Override
    public void runService(Intent intent) {
    }

    //# PROTECTED

    @Override
    public void showFullScreenLoadingIndicator() {
        // The splash fragment serves as the full-screen indicator by replacing the container
        // content.
        showSplashScreen();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the controller after the base class has handled it.
        getController().onActivityResult(requestCode, resultCode, data);
    }

    //# PRIVATE

    void startAuthorizationProcess() {
        // The flag comes from the intent or from an earlier showLoginScreen call.
        if (showLoginScreen) {
            showLoginScreen(LoginScreenFragment.LoginMode.DEFAULT);
        } else {
            getController().startAuthorization();
        }
    }

    private JAAuthorizationController getController() {
        if (controller == null) {
            controller = new JAAuthorizationController(this, resultReceiver);
        }

        return controller;
    }

    private void showSplashScreen() {
        // Replacing rather than adding means the splash removes whatever fragment was in the
        // container.
        replaceFragment(new SplashScreenFragment(), getMainContainer(), SplashScreenFragment.class.getSimpleName());
    }

    private int getMainContainer() {
        return R.id.activity_login_root_container;
    }

}
