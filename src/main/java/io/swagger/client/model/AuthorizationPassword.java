/*
 * Fieldless model that holds no value. Any two instances are equal, each one hashes to 17, and
 * toString prints only the class name in braces.
 */
package io.swagger.client.model;

import io.swagger.annotations.ApiModel;

@ApiModel(
        description = "Heslo uživatele v případě použití CLOUD_ACCOUNT"
)

public class AuthorizationPassword {

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        AuthorizationPassword authorizationPassword = (AuthorizationPassword) o;
        // There is no field to compare, so passing the class check alone decides equality.
        return true;
    }

    @Override
    public int hashCode() {
        int result = 17;
        return result;
    }


    @Override
    public String toString() {
        return "" +
                "class AuthorizationPassword {\n" +
                "}\n";
    }
}
