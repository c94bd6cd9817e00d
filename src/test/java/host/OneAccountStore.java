package host;

import android.accounts.AccountManager;
import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAccountManager;

/**
 * Android keeps one account store for the device; Robolectric keeps one per context, so an account
 * saved while one screen was on top was missing on the next. Every context gets the application's.
 */
@Implements(AccountManager.class)
public class OneAccountStore extends ShadowAccountManager {

    @Implementation
    protected static AccountManager get(Context context) {
        return (AccountManager) context.getApplicationContext().getSystemService(Context.ACCOUNT_SERVICE);
    }
}
