/*
 * Events of one fingerprint session, sent by FingerprintAuth to its listeners; Authorization is
 * one of them.
 */
package cz.dalmenia.libs.authorization;

public interface FingerprintAuthCallbacks {
    void onAuthStarted();
    void onAuthCancelled();
    void onAuthSucceeded();
    void onAuthHelp(String help);
    void onAuthFailed();
    void onAuthError(String message);
    void onInitError(FingerAuthInitError error);
}
