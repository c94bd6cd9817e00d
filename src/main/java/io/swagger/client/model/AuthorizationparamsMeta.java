/*
 * Carries optional extra parameters for an authorization request: a push token id and value, an
 * autologin-token setting and a device identification, each typed as its own model class. Every
 * field starts null and stays null until its setter runs or Gson fills it, and equals, hashCode
 * and toString treat null as an ordinary value. Because each field is a separate model type, how
 * two instances compare depends on those types' own equals and hashCode.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel(description = "")
public class AuthorizationparamsMeta {

	/**
	 * Gson reads and writes this field under the hyphenated key given in the annotation, not under
	 * the Java field name.
	 */
	@SerializedName("push-token-id")
	private PushTokenId pushTokenId = null;

	@SerializedName("push-token-value")
	private PushTokenValue pushTokenValue = null;

	/**
	 * Typed as a model class rather than a Boolean, so its JSON shape follows that class.
	 */
	@SerializedName("generate-autologin-token")
	private GenerateAutologinToken generateAutologinToken = null;

	@SerializedName("user-device-identification")
	private UserDeviceIdentification userDeviceIdentification = null;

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
	 * Get pushTokenValue
	 *
	 * @return pushTokenValue
	 **/
	@ApiModelProperty(value = "")
	public PushTokenValue getPushTokenValue() {
		return pushTokenValue;
	}

	public void setPushTokenValue(PushTokenValue pushTokenValue) {
		this.pushTokenValue = pushTokenValue;
	}

	/**
	 * Get generateAutologinToken
	 *
	 * @return generateAutologinToken
	 **/
	@ApiModelProperty(value = "")
	public GenerateAutologinToken getGenerateAutologinToken() {
		return generateAutologinToken;
	}

	public void setGenerateAutologinToken(GenerateAutologinToken generateAutologinToken) {
		this.generateAutologinToken = generateAutologinToken;
	}

	/**
	 * Get userDeviceIdentification
	 *
	 * @return userDeviceIdentification
	 **/
	@ApiModelProperty(value = "")
	public UserDeviceIdentification getUserDeviceIdentification() {
		return userDeviceIdentification;
	}

	public void setUserDeviceIdentification(UserDeviceIdentification userDeviceIdentification) {
		this.userDeviceIdentification = userDeviceIdentification;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		AuthorizationparamsMeta authorizationparamsMeta = (AuthorizationparamsMeta) o;
		// Two instances match only when all four fields pair up, each either both null or equal by
		// the field type's equals.
		return (this.pushTokenId == null ? authorizationparamsMeta.pushTokenId == null
				: this.pushTokenId.equals(authorizationparamsMeta.pushTokenId))
				&& (this.pushTokenValue == null ? authorizationparamsMeta.pushTokenValue == null
						: this.pushTokenValue.equals(authorizationparamsMeta.pushTokenValue))
				&& (this.generateAutologinToken == null ? authorizationparamsMeta.generateAutologinToken == null
						: this.generateAutologinToken.equals(authorizationparamsMeta.generateAutologinToken))
				&& (this.userDeviceIdentification == null ? authorizationparamsMeta.userDeviceIdentification == null
						: this.userDeviceIdentification.equals(authorizationparamsMeta.userDeviceIdentification));
	}

	@Override
	public int hashCode() {
		int result = 17;
		// Each step multiplies the running value by 31 before adding the next field's hash, or 0
		// for null. With all four fields null the result is 17*31^4 = 15699857, and the order of
		// the steps decides which field gets which power of 31.
		result = 31 * result + (this.pushTokenId == null ? 0 : this.pushTokenId.hashCode());
		result = 31 * result + (this.pushTokenValue == null ? 0 : this.pushTokenValue.hashCode());
		result = 31 * result + (this.generateAutologinToken == null ? 0 : this.generateAutologinToken.hashCode());
		result = 31 * result + (this.userDeviceIdentification == null ? 0 : this.userDeviceIdentification.hashCode());

		return result;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class AuthorizationparamsMeta {\n");

		// Nested objects print through their own toString, so their output appears indented one
		// level inside this block.
		sb.append("  pushTokenId: ").append(pushTokenId).append("\n");
		sb.append("  pushTokenValue: ").append(pushTokenValue).append("\n");
		sb.append("  generateAutologinToken: ").append(generateAutologinToken).append("\n");
		sb.append("  userDeviceIdentification: ").append(userDeviceIdentification).append("\n");
		sb.append("}\n");
		return sb.toString();
	}
}
