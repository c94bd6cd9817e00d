// Stand-in for Google Play services' GoogleSignInOptions (not available here): what a sign-in asks for.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.List;

public final class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(null, false, new ArrayList<Scope>());

    public final String serverClientId;
    public final boolean emailRequested;
    public final List<Scope> scopes;

    private GoogleSignInOptions(String serverClientId, boolean emailRequested, List<Scope> scopes) {
        this.serverClientId = serverClientId;
        this.emailRequested = emailRequested;
        this.scopes = scopes;
    }

    public static final class Builder {
        private String serverClientId;
        private boolean emailRequested;
        private final List<Scope> scopes;

        public Builder(GoogleSignInOptions options) {
            serverClientId = options.serverClientId;
            emailRequested = options.emailRequested;
            scopes = new ArrayList<>(options.scopes);
        }

        public Builder requestIdToken(String serverClientId) {
            this.serverClientId = serverClientId;
            return this;
        }

        public Builder requestEmail() {
            emailRequested = true;
            return this;
        }

        public Builder requestScopes(Scope scope) {
            scopes.add(scope);
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(serverClientId, emailRequested, scopes);
        }
    }
}
