/*
 * A model type with no fields, so it holds no token value itself: equality, hashing and printing
 * all behave the same for every instance.
 */
package io.swagger.client.model;

import io.swagger.annotations.ApiModel;

@ApiModel(description = "Slou\u017e\u00ed k ulo\u017een\u00ed v aplikaci pro mo\u017enost automatick\u00e9ho p\u0159ihl\u00e1\u0161en\u00ed, vrac\u00ed se v p\u0159\u00edpad\u011b, \u017ee do\u0161lo k \u00fasp\u011b\u0161n\u00e9 autorizaci u\u017eivatele a aplikace poslala p\u0159i loginu parametr generate-autologin-token = true")
public class AutologinToken {

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		AutologinToken autologinToken = (AutologinToken) o;
		// With nothing to compare, any two AutologinToken objects are equal once the exact-class
		// check above passes.
		return true;
	}

	@Override
	public int hashCode() {
		int result = 17;

		// A constant hash keeps hashCode consistent with equals, which treats all instances as
		// equal.
		return result;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class AutologinToken {\n");

		sb.append("}\n");
		return sb.toString();
	}
}
