/*
 * Creates one JAAuthenticator when the service starts and hands its binder to the account manager.
 */
package cz.talsazo.myjablotron.auth;

import android.accounts.AccountManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Hands the JAAuthenticator to the system's account manager.
 */
public class JAAuthenticatorService extends Service {

    private JAAuthenticator authenticator;

    @Override
    public void onCreate() {
        super.onCreate();
        authenticator = new JAAuthenticator(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Only the authenticator bind action gets the binder, and any other bind intent gets null.
        return AccountManager.ACTION_AUTHENTICATOR_INTENT.equals(intent.getAction()) ? authenticator.getIBinder() : null;
    }
}
