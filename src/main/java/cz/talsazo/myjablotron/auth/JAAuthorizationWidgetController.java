/*
 * Drives authorization without a screen for the widget service and turns every outcome into
 * onLoggedIn or onLogInRequired on AuthorizationWidgetInterface. startAuthorization first asks the
 * communication layer whether a session exists. Only if there is none does it start the lazily
 * created JAAuthorizationWidget, which reports back through the callback overrides here. A missing
 * account, a fingerprint start and an interruption all end as login required.
 */
package cz.talsazo.myjablotron.auth;

import android.content.Context;

import cz.talsazo.myjablotron.model.AuthorizationWidgetInterface;
import cz.dalmenia.core.comm.Login;

import org.json.JSONObject;

public class JAAuthorizationWidgetController extends JAAuthorizationController {

    private Context context;
    private JAAuthorizationWidget authorization;
    private AuthorizationWidgetInterface authorizationWidgetInterface;

    JAAuthorizationWidgetController(AuthorizationWidgetInterface authorizationWidgetInterface, Context context) {
        super(authorizationWidgetInterface, null);
        this.authorizationWidgetInterface = authorizationWidgetInterface;
        this.context = context;
    }

    @Override
    public void onLoginResult(Login.LoginResultEnum result, JSONObject resultData) {
        // info po přihlášení/odlášení
        if (authorizationWidgetInterface != null) {
            // Any result other than LOGGED, including a logout, is reported as login required.
            if (result == Login.LoginResultEnum.LOGGED) {
                authorizationWidgetInterface.onLoggedIn();
            }
            else {
                authorizationWidgetInterface.onLogInRequired();
            }
        }
    }

    @Override
    public void startAuthorization() {
        authorizationWidgetInterface.showLoadingIndicator();
        getCommunication().isLoggedIn(new Login.LoginResultListener() {
            @Override
            public void onLoginResult(Login.LoginResultEnum loginResult, JSONObject result) {
                if (loginResult == Login.LoginResultEnum.LOGGED) {
                    authorizationWidgetInterface.onLoggedIn();
                }
                else {
                    // getAuthorization is used rather than the field, so the widget authorization
                    // is created on first use with this controller as its callbacks.
                    JAAuthorizationWidgetController.this.getAuthorization().start();
                }
            }
        });
    }

    @Override
    public void onNoAccountsFound() {
        authorizationWidgetInterface.onLogInRequired();
    }

    @Override
    public void onFingerprintAuthStarted() {
        // Fingerprint authentication is stopped at once and reported as login required instead of
        // being completed.
        authorization.stopFingerprintAuth();
        authorizationWidgetInterface.onLogInRequired();
    }

    @Override
    public void onAuthorizationInterrupted(boolean fingerprint) {
        // The service is stopped before the result is sent. The receiver reference is kept in the
        // service, so the send still happens.
        authorizationWidgetInterface.stop();
        authorizationWidgetInterface.onLogInRequired();
    }

    /**
     * Created on first use and reused afterwards. Passing this controller as callbacks routes the
     * authorization's results to the overrides above.
     */
    JAAuthorizationWidget getAuthorization() {
        if (authorization == null) {
            authorization = new JAAuthorizationWidget(context, this);
        }
        return authorization;
    }
}
