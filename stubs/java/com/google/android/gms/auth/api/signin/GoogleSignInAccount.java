// Stand-in for Google Play services' GoogleSignInAccount (not available here): the signed-in account.
package com.google.android.gms.auth.api.signin;

import java.io.Serializable;

public final class GoogleSignInAccount implements Serializable {
    private final String email;
    private final String idToken;

    public GoogleSignInAccount(String email, String idToken) {
        this.email = email;
        this.idToken = idToken;
    }

    /** Null unless the e-mail was requested. */
    public String getEmail() {
        return email;
    }

    /** Null unless an ID token was requested. */
    public String getIdToken() {
        return idToken;
    }
}
