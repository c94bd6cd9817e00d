/*
 * A Gson-mapped bean for the result of an authorization call: a login, a numeric user id, a list
 * of terms awaiting approval and a nested meta object. Gson fills the private fields through the
 * hyphenated JSON keys, and callers read them back through the getters. equals, hashCode and
 * toString all walk the same four fields in the same order, so a field added here must be added to
 * all three.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

@ApiModel(description = "")
public class AuthorizationResponseStructure {

	@SerializedName("user-login")
	private String userLogin = null;

	/**
	 * A primitive, so it is never null; if the "user-id" key is absent, the field keeps its
	 * initial 0.
	 */
	@SerializedName("user-id")
	private long userId = 0;

	@SerializedName("terms-for-approval")
	private List<TermsStructure> termsForApproval = null;

	@SerializedName("meta")
	private AuthorizationresponsestructureMeta meta = null;

	/**
	 * Get userLogin
	 *
	 * @return userLogin
	 **/
	@ApiModelProperty(required = true, value = "")
	public String getUserLogin() {
		return userLogin;
	}

	public void setUserLogin(String userLogin) {
		this.userLogin = userLogin;
	}

	/**
	 * Get userId
	 *
	 * @return userId
	 **/
	@ApiModelProperty(required = true, value = "")
	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	/**
	 * Get termsForApproval
	 *
	 * @return termsForApproval
	 **/
	@ApiModelProperty(value = "")
	public List<TermsStructure> getTermsForApproval() {
		// Returns the stored list itself, so adding or removing terms through it changes this
		// object's equals and hashCode results.
		return termsForApproval;
	}

	public void setTermsForApproval(List<TermsStructure> termsForApproval) {
		this.termsForApproval = termsForApproval;
	}

	/**
	 * Get meta
	 *
	 * @return meta
	 **/
	@ApiModelProperty(value = "")
	public AuthorizationresponsestructureMeta getMeta() {
		return meta;
	}

	public void setMeta(AuthorizationresponsestructureMeta meta) {
		this.meta = meta;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		AuthorizationResponseStructure authorizationResponseStructure = (AuthorizationResponseStructure) o;
		// Each reference field compares null-safely: two nulls match, and a non-null value
		// delegates to its own equals. For userId both branches reduce to plain numeric equality.
		return (this.userLogin == null ? authorizationResponseStructure.userLogin == null
				: this.userLogin.equals(authorizationResponseStructure.userLogin))
				&& (this.userId == 0 ? authorizationResponseStructure.userId == 0
						: this.userId == authorizationResponseStructure.userId)
				&& (this.termsForApproval == null ? authorizationResponseStructure.termsForApproval == null
						: this.termsForApproval.equals(authorizationResponseStructure.termsForApproval))
				&& (this.meta == null ? authorizationResponseStructure.meta == null
						: this.meta.equals(authorizationResponseStructure.meta));
	}

	@Override
	public int hashCode() {
		int result = 17;
		result = 31 * result + (this.userLogin == null ? 0 : this.userLogin.hashCode());
		// The id is hashed through its decimal text, and 0 adds nothing. With userLogin null and
		// userId 42, result goes 17, then 31*17 = 527, then 31*527 + "42".hashCode() (1662) =
		// 17999.
		result = 31 * result + (this.userId == 0 ? 0 : String.valueOf(this.userId).hashCode());
		result = 31 * result + (this.termsForApproval == null ? 0 : this.termsForApproval.hashCode());
		result = 31 * result + (this.meta == null ? 0 : this.meta.hashCode());

		return result;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class AuthorizationResponseStructure {\n");

		sb.append("  userLogin: ").append(userLogin).append("\n");
		// Null reference fields print as the word null, while userId always prints a number, so an
		// absent id shows as 0.
		sb.append("  userId: ").append(userId).append("\n");
		sb.append("  termsForApproval: ").append(termsForApproval).append("\n");
		sb.append("  meta: ").append(meta).append("\n");
		sb.append("}\n");
		return sb.toString();
	}
}
