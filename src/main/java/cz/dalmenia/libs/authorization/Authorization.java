/*
 * Runs the login flow for one stored account. start() looks up the account through
 * UserAccountManager and then takes one of three paths: it runs fingerprint authentication through
 * FingerprintAuth with this class as the callback, it goes straight to login(), or it deletes the
 * stored accounts and reports onNoAccountsFound. login() passes the stored name, password, access
 * token and login type to AuthorizationCallbacks.onRemoteLoginRequired. Fingerprint events go to
 * the optional fingerAuthCallbacks, and cancel, success, error and init failure are also
 * translated into AuthorizationCallbacks events. The remember flag is kept in the account data and
 * copied into the "Authorization" SharedPreferences under "AUTH_AUTO_" plus the user name; that
 * key is read when the account data holds null.
 */
package cz.dalmenia.libs.authorization;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;

/**
 * Entry point for user login.
 *
 */

public class Authorization implements FingerprintAuthCallbacks {

    private Context context;
    private AuthorizationCallbacks authorizationCallbacks;
    private FingerprintAuthCallbacks fingerAuthCallbacks;
    /**
     * The current fingerprint session. It is null before the first start and after
     * stopFingerprintAuth, which makes the next start build a new one.
     */
    private FingerprintAuth fingerprintAuth;
    private String accountType;
    private UserAccountManager userAccountManager;
    /**
     * Set by pauseFingerprintAuth and passed to onAuthorizationInterrupted, so the host can tell a
     * pause from another cancel. startFingerprintAuth resets it.
     */
    private boolean fingerprintAuthPaused;
    /**
     * Set by onInitError, which FingerprintAuth's constructor can call before it returns.
     * startFingerprintAuth checks it straight after construction.
     */
    private boolean fingerprintAuthInitFailed;

    public Authorization(Context context, AuthorizationCallbacks authorizationCallbacks, String accountType) {
        this.context = context;
        this.authorizationCallbacks = authorizationCallbacks;
        this.accountType = accountType;
    }

    /**
     * Static helpers like this one build a new UserAccountManager on every call instead of using
     * the instance's lazily created one.
     */
    protected static boolean createUserAccount(String userName, String password, Context context, String accountType) {
        UserAccountManager userAccountManager = new UserAccountManager(context, accountType);
        return userAccountManager.createAccount(userName, password);
    }

    protected static String getUserName(Context context, String accountType) {
        UserAccountManager userAccountManager = new UserAccountManager(context, accountType);
        UserAccount userAccount = userAccountManager.getUserAccount();
        if (userAccount == null) return null;
        return userAccount.getName();
    }

    protected static String getUserPassword(Context context, String accountType) {
        UserAccountManager userAccountManager = new UserAccountManager(context, accountType);
        UserAccount userAccount = userAccountManager.getUserAccount();
        if (userAccount == null) return null;
        return userAccount.getPassword();
    }

    protected static String getLoginType(Context context, String accountType) {
        UserAccountManager userAccountManager = new UserAccountManager(context, accountType);
        UserAccount userAccount = userAccountManager.getUserAccount();
        if (userAccount == null) return null;
        return userAccount.getUserAccountData().getLoginType();
    }

    protected static void setLoginType(String loginType, Context context, String accountType) {
        UserAccountManager userAccountManager = new UserAccountManager(context, accountType);
        userAccountManager.getUserAccount().getUserAccountData().setLoginType(loginType);
    }

    /**
     * The account data value wins. When it is null, the preference key decides, and when neither
     * is set the result is false. Example: data null and AUTH_AUTO_alice stored as true gives
     * true.
     */
    protected static boolean isRememberAccessData(Context context, String accountType) {
        UserAccountManager userAccountManager = new UserAccountManager(context, accountType);
        UserAccount userAccount = userAccountManager.getUserAccount();
        if (userAccount == null) return false;

        Boolean rememberAccessData = userAccountManager.getUserAccount().getUserAccountData().isRememberAccessData();

        if (rememberAccessData == null) {
            SharedPreferences preferences = context.getSharedPreferences("Authorization", Context.MODE_PRIVATE);
            if (preferences.contains("AUTH_AUTO_" + userAccountManager.getUserAccount().getName())) {
                return preferences.getBoolean("AUTH_AUTO_" + userAccountManager.getUserAccount().getName(), false);
            }
        }

        return rememberAccessData != null && rememberAccessData;
    }

    /**
     * Without an account there is no name to build the preference key from, so the listener is
     * asked for one. A null name writes nothing, and only the preference is written in that
     * branch.
     */
    protected static void setRememberAccessData(final boolean rememberAccessData, Context context, String accountType, UserNameNeededListener userNameNeededListener) {
        UserAccountManager userAccountManager = new UserAccountManager(context, accountType);
        UserAccount userAccount = userAccountManager.getUserAccount();
        final SharedPreferences preferences = context.getSharedPreferences("Authorization", Context.MODE_PRIVATE);

        if (userAccount != null) {
            userAccount.getUserAccountData().setRememberAccessData(rememberAccessData);
            preferences.edit().putBoolean("AUTH_AUTO_" + userAccountManager.getUserAccount().getName(), rememberAccessData).apply();
        } else {
            userNameNeededListener.onUserNameNeeded(new UserNameCallback() {
                @Override
                public void setUserName(String userName) {
                    if (userName == null) return;
                    preferences.edit().putBoolean("AUTH_AUTO_" + userName, rememberAccessData).apply();
                }
            });
        }
    }

    /**
     * A null flag in the account data counts as false.
     */
    protected static boolean isFingerprintCheckRequired(Context context, String accountType) {
        UserAccountManager userAccountManager = new UserAccountManager(context, accountType);
        UserAccount userAccount = userAccountManager.getUserAccount();
        if (userAccount == null) return false;

        Boolean fingerprintCheckRequired = userAccountManager.getUserAccount().getUserAccountData().isFingerprintCheckRequired();
        return fingerprintCheckRequired != null && fingerprintCheckRequired;
    }

    protected static void setFingerprintCheckRequired(boolean fingerprintCheckRequired, Context context, String accountType) {
        UserAccountManager userAccountManager = new UserAccountManager(context, accountType);
        userAccountManager.getUserAccount().getUserAccountData().setFingerprintCheckRequired(fingerprintCheckRequired);
    }

    protected static String getCustomUserData(String name, Context context, String accountType) {
        UserAccountManager userAccountManager = new UserAccountManager(context, accountType);
        UserAccount userAccount = userAccountManager.getUserAccount();
        if (userAccount == null) return null;
        return userAccountManager.getCustomUserData(name);
    }

    protected static void setCustomUserData(String name, String data, Context context, String accountType) {
        UserAccountManager userAccountManager = new UserAccountManager(context, accountType);
        userAccountManager.setCustomUserData(name, data);
    }

    /**
     * @param context Application context
     * @return true if there is any account registered
     */
    protected static boolean isAnyAccountPresent(Context context, String accountType) {
        UserAccountManager userAccountManager = new UserAccountManager(context, accountType);
        return userAccountManager.isAnyAccountPresent();
    }

    /**
     * Clear all account data (password and others).
     */
    protected static void deleteAllAccounts(Context context, String accountType) {
        UserAccountManager userAccountManager = new UserAccountManager(context, accountType);
        userAccountManager.deleteAllAccounts();
    }

    /**
     * @param context Application context.
     * @return true if fingerprint check is available (OS, hardware support, enrolled fingerprints)
     */
    public static boolean isFingerprintCheckAvailable(Context context) {
        // FingerprintManager exists only from API 23 (M). The checks run in order: OS version,
        // hardware, enrolled fingerprints.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return false;

        if (!isFingerprintHardwareDetected(context)) return false;
        if (!isFingerPrintEnabled(context)) return false;

        return true;
    }

    /**
     * @param context
     * @return True if device have hardware detected.
     */
    public static boolean isFingerprintHardwareDetected(Context context) {
        // The version guard keeps the FingerprintManager lookup off older devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            FingerprintManager fingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
            return fingerprintManager.isHardwareDetected();
        }
        return false;
    }

    /**
     * @param context
     * @return True if any fingerprint is enabled.
     */
    public static boolean isFingerPrintEnabled(Context context) {
        // Same guard as the hardware check; returns true only when at least one fingerprint is
        // enrolled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            FingerprintManager fingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
            return fingerprintManager.hasEnrolledFingerprints();
        }
        return false;
    }

    /**
     * This method follows these steps:
     *
     * 1. Init UserAccountManager and check for any stored account.
     * 2. If account is present and fingerprint check required then perform fingerprint auth. In case of auth failure you will have to call again this method to repeat auth (so typically you should call this again in onResume() lifecycle callback)
     * 3. If account is present and fingerprint not required but remember access data required then perform remote login to backend.
     * 4. After successfully completed fingerprint check, remote login to backend is performed.
     *
     */
    public void start() {
        // With no stored account, nothing else is checked.
        if (!getUserAccountManager().isAnyAccountPresent()) {
            authorizationCallbacks.onNoAccountsFound();
            return;
        }

        // The fingerprint path needs both a device that can check fingerprints now and an account
        // flag that is explicitly true; null counts as not required.
        if (isFingerprintCheckAvailable(context) && isFingerprintCheckRequired() != null && isFingerprintCheckRequired()) {
            startFingerprintAuth();
        } else {
            // isRememberAccessData can return null, and null counts as false here.
            if (isRememberAccessData() != null && isRememberAccessData()) {

                // Reached when the account requires a fingerprint that the device can no longer
                // check, for example after all fingerprints were removed. The stored account is
                // deleted instead of logging in without the check.
                if (!isFingerprintCheckAvailable(context) && isFingerprintCheckRequired() != null && isFingerprintCheckRequired()) {
                    deleteAllUserAccounts();
                    authorizationCallbacks.onNoAccountsFound();
                    return;
                }

                login();
            } else {
                // An account not marked to remember its access data is deleted and reported as
                // absent.
                deleteAllUserAccounts();
                authorizationCallbacks.onNoAccountsFound();
            }
        }
    }

    @Override
    public void onAuthStarted() {
        this.authorizationCallbacks.onFingerprintAuthStarted();
    }

    @Override
    public void onAuthCancelled() {
        if (fingerAuthCallbacks != null) {
            fingerAuthCallbacks.onAuthCancelled();
        }
        authorizationCallbacks.onAuthorizationInterrupted(fingerprintAuthPaused);
    }

    @Override
    public void onAuthSucceeded() {
        if (fingerAuthCallbacks != null) {
            fingerAuthCallbacks.onAuthSucceeded();
        }
        authorizationCallbacks.onFingerprintAuthSucceeded();
        login();
        /* After fingerprint check, remote login is performed with the stored access data. */
    }

    @Override
    public void onAuthHelp(String help) {
        if (fingerAuthCallbacks != null) {
            fingerAuthCallbacks.onAuthHelp(help);
        }
    }

    @Override
    public void onAuthFailed() {
        if (fingerAuthCallbacks != null) {
            fingerAuthCallbacks.onAuthFailed();
        }
    }

    @Override
    public void onAuthError(String message) {
        if (fingerAuthCallbacks != null) {
            fingerAuthCallbacks.onAuthError(message);
        } else { // <- If user not taking care about fingerprint auth, we must stop it and notify him that auth was stopped.
            authorizationCallbacks.onAuthorizationInterrupted(false);
        }
    }

    @Override
    public void onInitError(FingerAuthInitError error) {
        fingerprintAuthInitFailed = true;
        switch (error) {
            case NO_HW_DETECTED:
            case NO_ENROLLED_FINGERPRINTS:
                setFingerprintCheckRequired(false);
                deleteAllUserAccounts();
                authorizationCallbacks.onNoAccountsFound();
                break;
            case INIT_ERROR:
                authorizationCallbacks.onAuthorizationInterrupted(false);
                break;
        }
    }

    /**
     * Returns null when no account is stored.
     */
    public String getUserName() {
        if (getUserAccountManager().getUserAccount() == null) return null;
        return getUserAccountManager().getUserAccount().name;
    }

    public String getUserPassword() {
        if (getUserAccountManager().getUserAccount() == null) return null;
        return getUserAccountManager().getUserAccount().password;
    }

    public String getLoginType() {
        UserAccount userAccount = getUserAccountManager().getUserAccount();
        if (getUserAccountManager().getUserAccount() == null) return null;
        return userAccount.getUserAccountData().getLoginType();
    }

    public void setLoginType(String loginType) {
        getUserAccountManager().getUserAccount().getUserAccountData().setLoginType(loginType);
    }

    /**
     * Save access data as a user account.
     * @param userName
     * @param password
     */
    public void saveAccessData(String userName, String password) {
        // The boolean returned by createAccount is dropped.
        getUserAccountManager().createAccount(userName, password);
    }

    public void setAccessToken(String accessToken) {
        getUserAccountManager().getUserAccount().getUserAccountData().setAccessToken(accessToken);
    }

    /**
     * Returns null when there is no account; otherwise returns the stored flag, which can itself
     * be null.
     */
    public Boolean isFingerprintCheckRequired() {
        UserAccount userAccount = getUserAccountManager().getUserAccount();
        if (userAccount != null) {
            return userAccount.getUserAccountData().isFingerprintCheckRequired();
        } else return null;
    }

    public void setFingerprintCheckRequired(boolean fingerprintCheckRequired) {
        getUserAccountManager().getUserAccount().getUserAccountData().setFingerprintCheckRequired(fingerprintCheckRequired);
    }

    /**
     * Same fallback as the static version, but it returns null when neither source holds a value,
     * and it expects an account to exist.
     */
    public Boolean isRememberAccessData() {
        Boolean rememberAccessData = getUserAccountManager().getUserAccount().getUserAccountData().isRememberAccessData();

        if (rememberAccessData == null) {
            SharedPreferences preferences = context.getSharedPreferences("Authorization", Context.MODE_PRIVATE);
            if (preferences.contains("AUTH_AUTO_" + getUserAccountManager().getUserAccount().getName())) {
                return preferences.getBoolean("AUTH_AUTO_" + getUserAccountManager().getUserAccount().getName(), false);
            }
        }

        return rememberAccessData;
    }

    /**
     * Same as the static setter, except that a missing user name is requested through
     * authorizationCallbacks.userNameNeeded.
     */
    public void setRememberAccessData(final boolean rememberAccessData) {
        UserAccount userAccount = getUserAccountManager().getUserAccount();
        final SharedPreferences preferences = context.getSharedPreferences("Authorization", Context.MODE_PRIVATE);

        if (userAccount != null) {
            userAccount.getUserAccountData().setRememberAccessData(rememberAccessData);
            preferences.edit().putBoolean("AUTH_AUTO_" + getUserAccountManager().getUserAccount().getName(), rememberAccessData).apply();
        } else {
            authorizationCallbacks.userNameNeeded(new UserNameCallback() {
                @Override
                public void setUserName(String userName) {
                    if (userName == null) return;
                    preferences.edit().putBoolean("AUTH_AUTO_" + userName, rememberAccessData).apply();
                }
            });
        }
    }

    public void setFingerAuthCallbacks(FingerprintAuthCallbacks fingerAuthCallbacks) {
        this.fingerAuthCallbacks = fingerAuthCallbacks;
    }

    public void pauseFingerprintAuth() {
        // The flag is set before cancelling so that onAuthCancelled, fired synchronously during
        // cancel, reports paused as true.
        fingerprintAuthPaused = true;
        stopFingerprintAuth();
    }

    public void stopFingerprintAuth() {
        if (fingerprintAuth != null) {
            // cancel() fires onAuthCancelled on the session's listeners, this object included.
            // Clearing the field afterwards makes the next start build a new session with a new
            // key and cipher.
            fingerprintAuth.cancel();
            fingerprintAuth = null;
        }
    }

    public void startFingerprintAuth() {
        fingerprintAuthPaused = false;
        // An existing session is restarted; otherwise a new one is built. If its constructor
        // reported an init error, the callbacks were already notified, so the instance is dropped
        // and fingerprintAuth stays null, which lets the next call try again.
        if (fingerprintAuth == null) {
            fingerprintAuthInitFailed = false;
            FingerprintAuth auth = new FingerprintAuth(context, this);
            if (fingerprintAuthInitFailed) return;
            fingerprintAuth = auth;
        }
        fingerprintAuth.start();
    }

    public void deleteAllUserAccounts() {
        getUserAccountManager().deleteAllAccounts();
    }

    /**
     * Creates the manager once and reuses it for all instance methods.
     */
    private UserAccountManager getUserAccountManager() {
        if (userAccountManager == null) {
            userAccountManager = new UserAccountManager(context, accountType);
        }
        return userAccountManager;
    }

    /**
     * Do login with stored login access data. Final destination of data - onRemoteLoginRequired().
     */
    protected void login() {
        UserAccount userAccount = getUserAccountManager().getUserAccount();
        if (userAccount == null) {
            authorizationCallbacks.onNoAccountsFound();
        } else {
            authorizationCallbacks.onRemoteLoginRequired(userAccount.name, userAccount.password, userAccount.userAccountData.accessToken, userAccount.getUserAccountData().getLoginType());
        }
    }
}
