/*
 * A JAAuthorization for the widget path that overrides startFingerprintAuth to call login()
 * directly instead.
 */
package cz.talsazo.myjablotron.auth;

import android.content.Context;

import cz.dalmenia.libs.authorization.AuthorizationCallbacks;

public class JAAuthorizationWidget extends JAAuthorization {

    JAAuthorizationWidget(Context context, AuthorizationCallbacks callbacks) {
        super(context, callbacks);
    }

    @Override
    public void startFingerprintAuth() {
        login();
    }

}
