/*
 * Settings for one account. The Boolean fields stay null until set, and callers read null as
 * unset. Each setter passes its value to callbacks and stores what that call returns, so callbacks
 * must be assigned before any setter runs, and the stored value can differ from the one passed in.
 */
package cz.dalmenia.libs.authorization;

class UserAccountData {
    UserAccountSettingsCallbacks callbacks;
    Boolean rememberAccessData;
    Boolean fingerprintCheckRequired;
    String accessToken;
    String loginType;

    Boolean isRememberAccessData() {
        return rememberAccessData;
    }

    void setRememberAccessData(boolean rememberAccessData) {
        this.rememberAccessData = callbacks.onRememberAccessDataChanged(rememberAccessData);
    }

    Boolean isFingerprintCheckRequired() {
        return fingerprintCheckRequired;
    }

    void setFingerprintCheckRequired(boolean fingerprintCheckRequired) {
        this.fingerprintCheckRequired = callbacks.onFingerprintCheckRequiredChanged(fingerprintCheckRequired);
    }

    String getLoginType() {
        return loginType;
    }

    void setLoginType(String loginType) {
        this.loginType = callbacks.onLoginTypeChanged(loginType);
    }

    void setAccessToken(String accessToken) {
        this.accessToken = callbacks.onAccessTokenChanged(accessToken);
    }
}
