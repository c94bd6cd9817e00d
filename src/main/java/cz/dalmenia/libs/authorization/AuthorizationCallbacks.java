/*
 * Events Authorization reports to its host: login data, no account found, fingerprint started and
 * succeeded, an interruption, or a request for a user name.
 */
package cz.dalmenia.libs.authorization;

public interface AuthorizationCallbacks {
    void onRemoteLoginRequired(String userName, String userPassword, String accessToken, String loginType);
    void onNoAccountsFound();
    void onFingerprintAuthStarted();
    void onFingerprintAuthSucceeded();
    void onAuthorizationInterrupted(boolean paused);
    void userNameNeeded(UserNameCallback userNameCallback);
}
