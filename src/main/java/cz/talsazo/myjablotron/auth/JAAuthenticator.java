/*
 * Plugs the app's account type into the system account manager. Every request that needs
 * credentials, whether adding an account, confirming it, getting a token or updating credentials,
 * is answered with a bundle whose intent opens the sign-in screen. That intent carries the
 * caller's response, so the sign-in screen is what finally answers. Editing properties throws an
 * exception, no token type has a label, and no feature is ever reported as present.
 */
package cz.talsazo.myjablotron.auth;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cz.talsazo.myjablotron.activity.AuthorizationActivity;

import net.jablonet.mobile.R;

/**
 * Authenticator of the app's account type (the same type as in res/xml/authenticator.xml). The
 * account is created by the sign-in itself; requests from the system lead to the sign-in screen.
 */
public class JAAuthenticator extends AbstractAccountAuthenticator {

    /**
     * The package of the generated R class, taken as its class name with ".R" removed. For
     * example, a.b.R gives a.b.
     */
    public static final String ACCOUNT_TYPE = R.class.getName().replace(".R", "");

    private final Context context;

    public JAAuthenticator(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * A bundle whose intent opens the sign-in screen and then answers the caller.
     */
    private Bundle signInIntent(AccountAuthenticatorResponse response, String userName, String authTokenType, boolean confirm) {
        // The response travels as an extra so that the sign-in screen can deliver its result to
        // the waiting caller. The account manager hands KEY_INTENT back to that caller to start.
        Intent intent = new Intent(context, AuthorizationActivity.class)
                .putExtra(AuthorizationActivity.PARAM_SHOW_LOGIN_SCREEN, true)
                .putExtra(AuthorizationActivity.PARAM_USERNAME, userName)
                .putExtra(AuthorizationActivity.PARAM_AUTHTOKEN_TYPE, authTokenType)
                .putExtra(AuthorizationActivity.PARAM_CONFIRMCREDENTIALS, confirm)
                .putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
        Bundle bundle = new Bundle();
        bundle.putParcelable(AccountManager.KEY_INTENT, intent);
        return bundle;
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        // Callers asking to edit account properties get this exception.
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
                             String[] requiredFeatures, Bundle options) {
        // A new account has no user name yet, so null is passed.
        return signInIntent(response, null, authTokenType, false);
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
        // Confirmation passes the account's name with the confirm flag set and needs no token
        // type.
        return signInIntent(response, account.name, null, true);
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) {
        // No token is returned directly. Every token request goes through the sign-in screen.
        return signInIntent(response, account.name, authTokenType, false);
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        // No token type has a label.
        return null;
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) {
        return signInIntent(response, account.name, authTokenType, false);
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
        Bundle result = new Bundle();
        // Reports false for any list of features.
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
        return result;
    }
}
