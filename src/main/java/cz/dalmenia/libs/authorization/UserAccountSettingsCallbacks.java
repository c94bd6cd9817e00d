/*
 * Receives each changed account setting and returns the value that was applied.
 */
package cz.dalmenia.libs.authorization;

public interface UserAccountSettingsCallbacks {
    boolean onRememberAccessDataChanged(boolean rememberAccessData);
    boolean onFingerprintCheckRequiredChanged(boolean fingerprintCheckRequired);
    String onLoginTypeChanged(String loginType);
    String onAccessTokenChanged(String accessToken);
}
