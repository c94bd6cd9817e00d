/*
 * Holds the meta block nested in AuthorizationResponseStructure: a wizard setting, the push token
 * id, an autologin token string and app settings. AuthorizationResponseStructure's equals,
 * hashCode and toString call into this class's, so changing how fields compare or print here
 * changes how whole responses compare or print. All four fields are optional and start null.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel(description = "")
public class AuthorizationresponsestructureMeta {

	@SerializedName("show-wizard")
	private ShowWizard showWizard = null;

	@SerializedName("push-token-id")
	private PushTokenId pushTokenId = null;

	/**
	 * Unlike the neighbouring fields this is a plain String, kept exactly as received, with no
	 * parsing or checks.
	 */
	@SerializedName("autologin-token")
	private String autologinToken = null;

	@SerializedName("app-settings")
	private AppSettings appSettings = null;

	/**
	 * Get showWizard
	 *
	 * @return showWizard
	 **/
	@ApiModelProperty(value = "")
	public ShowWizard getShowWizard() {
		return showWizard;
	}

	public void setShowWizard(ShowWizard showWizard) {
		this.showWizard = showWizard;
	}

	/**
	 * Get pushTokenId
	 *
	 * @return pushTokenId
	 **/
	@ApiModelProperty(value = "")
	public PushTokenId getPushTokenId() {
		return pushTokenId;
	}

	public void setPushTokenId(PushTokenId pushTokenId) {
		this.pushTokenId = pushTokenId;
	}

	/**
	 * Get autologinToken
	 *
	 * @return autologinToken
	 **/
	@ApiModelProperty(value = "")
	public String getAutologinToken() {
		return autologinToken;
	}

	public void setAutologinToken(String autologinToken) {
		this.autologinToken = autologinToken;
	}

	/**
	 * Get appSettings
	 *
	 * @return appSettings
	 **/
	@ApiModelProperty(value = "")
	public AppSettings getAppSettings() {
		return appSettings;
	}

	public void setAppSettings(AppSettings appSettings) {
		this.appSettings = appSettings;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		AuthorizationresponsestructureMeta authorizationresponsestructureMeta = (AuthorizationresponsestructureMeta) o;
		// Null-safe per field: a null matches only a null, and a non-null value decides through
		// its own equals, so the String token compares by content.
		return (this.showWizard == null ? authorizationresponsestructureMeta.showWizard == null
				: this.showWizard.equals(authorizationresponsestructureMeta.showWizard))
				&& (this.pushTokenId == null ? authorizationresponsestructureMeta.pushTokenId == null
						: this.pushTokenId.equals(authorizationresponsestructureMeta.pushTokenId))
				&& (this.autologinToken == null ? authorizationresponsestructureMeta.autologinToken == null
						: this.autologinToken.equals(authorizationresponsestructureMeta.autologinToken))
				&& (this.appSettings == null ? authorizationresponsestructureMeta.appSettings == null
						: this.appSettings.equals(authorizationresponsestructureMeta.appSettings));
	}

	@Override
	public int hashCode() {
		int result = 17;
		// Hash combination follows a fixed order of showWizard, pushTokenId, autologinToken, then
		// appSettings, each field contributing 0 when null; keep this order in step with equals.
		result = 31 * result + (this.showWizard == null ? 0 : this.showWizard.hashCode());
		result = 31 * result + (this.pushTokenId == null ? 0 : this.pushTokenId.hashCode());
		result = 31 * result + (this.autologinToken == null ? 0 : this.autologinToken.hashCode());
		result = 31 * result + (this.appSettings == null ? 0 : this.appSettings.hashCode());

		return result;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class AuthorizationresponsestructureMeta {\n");

		// showWizard, pushTokenId and appSettings print through their own toString.
		sb.append("  showWizard: ").append(showWizard).append("\n");
		sb.append("  pushTokenId: ").append(pushTokenId).append("\n");
		sb.append("  autologinToken: ").append(autologinToken).append("\n");
		sb.append("  appSettings: ").append(appSettings).append("\n");
		sb.append("}\n");
		return sb.toString();
	}
}
