// Stand-in for Google Play services' Auth (not available here): sign-in answers for the device's Google account (property google.account, else this machine's user at gmail.com), the account travelling in the sign-in intent.
package com.google.android.gms.auth.api;

import android.content.Intent;
import android.util.Base64;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public final class Auth {
    public static final Object GOOGLE_SIGN_IN_API = "Auth.GOOGLE_SIGN_IN_API";
    public static final SignInApi GoogleSignInApi = new SignInApi();

    public static final class SignInApi {
        private static final String EXTRA_ACCOUNT = "googleSignInAccount";
        private static final String EXTRA_STATUS = "googleSignInStatus";

        /** The sign-in screen's intent; it carries the account the screen hands back as its result. */
        public Intent getSignInIntent(GoogleApiClient client) {
            GoogleSignInOptions options = client.signInOptions;
            String email = System.getProperty("google.account", System.getProperty("user.name") + "@gmail.com");
            String idToken = null;
            if (options.serverClientId != null) {
                String claims = "{\"aud\":\"" + options.serverClientId + "\",\"email\":\"" + email + "\"}";
                idToken = "eyJhbGciOiJub25lIn0." + Base64.encodeToString(claims.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING) + ".";
            }
            return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN")
                    .putExtra(EXTRA_ACCOUNT, new GoogleSignInAccount(options.emailRequested ? email : null, idToken));
        }

        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            if (data == null) {
                return new GoogleSignInResult(null, new Status(Status.INTERNAL_ERROR));
            }
            GoogleSignInAccount account = (GoogleSignInAccount) data.getSerializableExtra(EXTRA_ACCOUNT);
            return new GoogleSignInResult(account, new Status(account != null ? Status.SUCCESS : data.getIntExtra(EXTRA_STATUS, Status.INTERNAL_ERROR)));
        }

        /**
         * Nothing is revoked here: the result only reflects whether the client is connected.
         */
        public PendingResult<Status> revokeAccess(GoogleApiClient client) {
            return new PendingResult<>(new Status(client.isConnected() ? Status.SUCCESS : Status.SIGN_IN_REQUIRED));
        }
    }
}
