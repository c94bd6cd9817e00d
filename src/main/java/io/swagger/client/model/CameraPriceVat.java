/*
 * A model type with no fields, so it stores no price: every instance is equal to every other,
 * hashes to the constant 17 and prints as an empty class block.
 */
package io.swagger.client.model;

import io.swagger.annotations.ApiModel;

@ApiModel(description = "Cena subscription pro kameru v\u010detn\u011b dan\u011b, jeli hodnota = 0, znamen\u00e1 to, \u017ee je dan\u00fd typ subscription zdarma")
public class CameraPriceVat {

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		CameraPriceVat cameraPriceVat = (CameraPriceVat) o;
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
		sb.append("class CameraPriceVat {\n");

		sb.append("}\n");
		return sb.toString();
	}
}
