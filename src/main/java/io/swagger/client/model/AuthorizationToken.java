/*
 * A model type with no fields: any two instances are equal, every instance hashes to 17, and
 * toString prints only the class header, so an instance carries no token data of its own.
 */
package io.swagger.client.model;

import io.swagger.annotations.ApiModel;

@ApiModel(description = "Token, pou\u017eit pro autorizaci dan\u00e9ho typu (pou\u017e\u00edv\u00e1 se pro CLOUD_TOKEN, FACEBOOK, GOOGLE)")
public class AuthorizationToken {

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		AuthorizationToken authorizationToken = (AuthorizationToken) o;
		return true;
	}

	@Override
	public int hashCode() {
		int result = 17;

		return result;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class AuthorizationToken {\n");

		sb.append("}\n");
		return sb.toString();
	}
}
