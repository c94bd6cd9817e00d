/*
 * Wraps Google Sign-In through a GoogleApiClient held by a singleton enum. loginGoogle builds a
 * fresh client and has the activity start the sign-in intent with REQUEST_GOOGLE_SIGN_IN. The
 * activity result is then passed to handleGoogleLoginResults, which reports the email and ID
 * token, a cancel, or an error to the listener, and sends an analytics action for each case.
 * logoutGoogle reuses the client built last: it connects it with callbacks that revoke access and
 * then disconnect. Because the client field is the only link between the two, logout does nothing
 * unless loginGoogle has run in this process.
 */
package cz.talsazo.myjablotron.auth;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;

import cz.talsazo.myjablotron.common.Application;
import cz.talsazo.myjablotron.common.GoogleAnalyticsHelper;
import cz.talsazo.myjablotron.model.AuthorizationActivityInterface;
import cz.talsazo.myjablotron.model.GAAction;
import cz.talsazo.myjablotron.model.LoginType;

import net.jablonet.mobile.R;

enum JAAuthorizationSocial {
    INSTANCE;

    /**
     * These request codes tell the sign-in results apart in the caller's activity result handling.
     */
    public static final int REQUEST_GOOGLE_SIGN_IN = 2;
    public static final int REQUEST_FACEBOOK_SIGN_IN = 3;

    private GoogleApiClient googleApiClient;
    private GoogleApiClient.ConnectionCallbacks googleLogoutConnectionCallbacks;

    protected void loginGoogle(AuthorizationActivityInterface activity) {
        GoogleAnalyticsHelper.sendAction(GAAction.LogonSocialGoogleSDKActionsLaunched);
        // Each login replaces googleApiClient with a new client, and later logouts act on that
        // latest one.
        initGoogleApiClient();
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
        activity.runActivityForResult(signInIntent, REQUEST_GOOGLE_SIGN_IN);
    }

    protected void handleGoogleLoginResults(Intent data, OnSocialLoginResultListener listener) {
        // Cancel is checked separately from other failures, so the listener gets a distinct
        // callback and a distinct analytics action for it.
        GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
        Status status = result.getStatus();
        if (status.isSuccess()) {
            GoogleAnalyticsHelper.sendAction(GAAction.LogonSocialGoogleSDKActionsSuccess);
            // Přihlášení ok - získání tokenu
            GoogleSignInAccount googleAccount = result.getSignInAccount();
            String email = googleAccount.getEmail();
            String idToken = googleAccount.getIdToken();
            // The ID token exists because initGoogleApiClient requests one with the web client id.
            // The email is present because of requestEmail.
            listener.onSocialLoginSucceeded(email, idToken, LoginType.Google);
        } else if (status.isCanceled()) {
            GoogleAnalyticsHelper.sendAction(GAAction.LogonSocialGoogleSDKActionsCanceled);
            // Přihlášení zrušeno
            listener.onSocialLoginCanceled();

        } else {
            GoogleAnalyticsHelper.sendAction(GAAction.LogonSocialGoogleSDKActionsError);
            // Chyba při přihlášení
            listener.onSocialLoginError();
        }
    }

    /**
     * Acts only when the client is not connected. It registers the revoke callbacks once and calls
     * connect, and the revoke itself runs in onConnected.
     */
    protected void logoutGoogle() {
        // Po připojení klienta se odebere přístup k účtu Google
        if (googleApiClient != null) {
            if (!googleApiClient.isConnected()) {
                if (googleLogoutConnectionCallbacks == null) {
                    initGoogleLogoutConnectionCallbacks();
                }

                // Registering the same callbacks twice would run the revoke twice on one
                // connection.
                if (!googleApiClient.isConnectionCallbacksRegistered(googleLogoutConnectionCallbacks)) {
                    googleApiClient.registerConnectionCallbacks(googleLogoutConnectionCallbacks);
                }

                googleApiClient.connect();
            }
        }
    }

    private void initGoogleLogoutConnectionCallbacks() {
        googleLogoutConnectionCallbacks = new GoogleApiClient.ConnectionCallbacks() {

            @Override
            public void onConnected(@Nullable Bundle bundle) {
                // odhlášení
                final GoogleApiClient client = googleApiClient;
                Auth.GoogleSignInApi.revokeAccess(client).setResultCallback(new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status status) {
                        // The client disconnects once the revoke result arrives, whether or not
                        // the revoke succeeded.
                        client.disconnect();
                    }
                });
            }

            @Override
            public void onConnectionSuspended(int i) {}
        };
    }

    private void initGoogleApiClient() {
        // These options set what a successful sign-in returns: an ID token for the web client id,
        // the email, and the listed profile scopes.
        GoogleSignInOptions googleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(Application.getStringData(R.string.default_web_client_id))
                .requestEmail()
                .requestScopes(new Scope("profile"))
                .requestScopes(new Scope("https://www.googleapis.com/auth/profile.agerange.read"))
                .requestScopes(new Scope("https://www.googleapis.com/auth/profile.language.read"))
                .build();

        googleApiClient = new GoogleApiClient.Builder(Application.getContext())
                .addApi(Auth.GOOGLE_SIGN_IN_API, googleSignInOptions)
                .build();
    }

    /**
     * Implemented by the login flow to receive the outcome of handleGoogleLoginResults.
     */
    public interface OnSocialLoginResultListener {
        void onSocialLoginSucceeded(String email, String idToken, LoginType loginType);
        void onSocialLoginCanceled();
        void onSocialLoginError();
    }
}
