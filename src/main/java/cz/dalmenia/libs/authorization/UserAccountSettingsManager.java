/*
 * Converts account settings to and from string entries in an account's AccountManager user data,
 * under four fixed keys, and also reads and writes custom keys unchanged. Booleans are written
 * with String.valueOf and read back with Boolean.valueOf. getSettings builds a UserAccountData
 * from those entries, and saveSettings writes all four back with the per-key setters.
 */
package cz.dalmenia.libs.authorization;

import android.accounts.Account;
import android.accounts.AccountManager;

class UserAccountSettingsManager {

    /*Account Settings */
    private static final String KEY_REMEMBER_ACCESS_DATA = "REMEMBER_ACCESS_DATA";
    private static final String KEY_FINGERPRINT_CHECK_REQUIRED = "FINGERPRINT_CHECK_REQUIRED";
    private static final String KEY_LOGIN_TYPE = "LOGIN_TYPE";
    private static final String KEY_ACCESS_TOKEN = "ACCESS_TOKEN";

    static UserAccountData getSettings(Account account, AccountManager manager, UserAccountSettingsCallbacks callbacks) {
        UserAccountData settings = new UserAccountData();
        String val = manager.getUserData(account, KEY_REMEMBER_ACCESS_DATA);
        // A missing key leaves the field at its UserAccountData default. Boolean.valueOf gives
        // true only for "true" in any letter case and false for anything else.
        if (val != null) settings.rememberAccessData = Boolean.valueOf(val);
        val = manager.getUserData(account, KEY_FINGERPRINT_CHECK_REQUIRED);
        if (val != null) settings.fingerprintCheckRequired = Boolean.valueOf(val);
        // String settings are copied as stored and are null when the key is absent.
        settings.loginType = manager.getUserData(account, KEY_LOGIN_TYPE);
        settings.accessToken = manager.getUserData(account, KEY_ACCESS_TOKEN);
        // With the callbacks attached, the returned data can report later changes to whoever
        // loaded it.
        settings.callbacks = callbacks;
        return settings;
    }

    static void saveSettings(UserAccountData settings, Account account, AccountManager manager) {
        setRememberAccessData(settings.rememberAccessData, account, manager);
        setFingerprintCheckRequired(settings.fingerprintCheckRequired, account, manager);
        setLoginType(settings.loginType, account, manager);
        setAccessToken(settings.accessToken, account, manager);
    }

    static void setRememberAccessData(boolean val, Account account, AccountManager manager) { manager.setUserData(account, KEY_REMEMBER_ACCESS_DATA, String.valueOf(val)); }
    static void setFingerprintCheckRequired(boolean val, Account account, AccountManager manager) { manager.setUserData(account, KEY_FINGERPRINT_CHECK_REQUIRED, String.valueOf(val)); }
    /**
     * Nulls are passed on unchanged, unlike the boolean setters, which always write "true" or
     * "false".
     */
    static void setLoginType(String val, Account account, AccountManager manager) { manager.setUserData(account, KEY_LOGIN_TYPE, val); }
    static void setAccessToken(String val, Account account, AccountManager manager) { manager.setUserData(account, KEY_ACCESS_TOKEN, val); }

    /*Custom Data*/
    static String getUserData(String key, Account account, AccountManager manager) { return manager.getUserData(account, key); }
    static void setUserData(String key, String value, Account account, AccountManager manager) { manager.setUserData(account, key, value); }
}
