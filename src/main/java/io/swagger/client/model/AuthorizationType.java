/*
 * A model type with no fields, so every instance equals every other, hashes to the constant 17 and
 * prints as an empty class block.
 */
package io.swagger.client.model;

import io.swagger.annotations.ApiModel;

@ApiModel(description = "Typ autorizace")
public class AuthorizationType {

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		AuthorizationType authorizationType = (AuthorizationType) o;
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
		sb.append("class AuthorizationType {\n");

		sb.append("}\n");
		return sb.toString();
	}
}
