package host;

import android.accounts.AccountManager;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAccountManager;

/**
 * Android keeps accounts in one system service for every context; Robolectric gives each context
 * (each activity) its own AccountManager with its own accounts. Here every context gets the
 * application's, so an account saved by one screen is found by the next start.
 */
@Implements(AccountManager.class)
public class SharedAccountManager extends ShadowAccountManager {

    @Implementation
    protected static AccountManager get(Context context) {
        return (AccountManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACCOUNT_SERVICE);
    }
}
