/*
 * Fieldless model that carries no data. Every AuthorizationId equals every other, all of them hash
 * to 17, and toString prints only the class header and empty braces.
 */
package io.swagger.client.model;

import io.swagger.annotations.ApiModel;

@ApiModel(
        description = "ID vázané k danému typu autorizace. Používá se pro CLOUD_ACCOUNT kam se zadává emailová adresa uživatele"
)

public class AuthorizationId {

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        // The cast only confirms the type, since there is no field to compare.
        AuthorizationId authorizationId = (AuthorizationId) o;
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
                "class AuthorizationId {\n" +
                "}\n";
    }
}
