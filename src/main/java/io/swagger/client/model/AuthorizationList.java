/*
 * JSON array model: a list of AuthorizationListStructure entries that inherits all ArrayList
 * behaviour. Two lists are equal when their elements match in order, and toString wraps the
 * ArrayList form in a class header.
 */
package io.swagger.client.model;

import io.swagger.annotations.ApiModel;

import java.util.ArrayList;

@ApiModel(
        description = ""
)

public class AuthorizationList extends ArrayList<AuthorizationListStructure> {

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        AuthorizationList authorizationList = (AuthorizationList) o;
        return super.equals(authorizationList);
    }

    @Override
    public int hashCode() {
        // Every instance hashes to 17 whatever it contains, which still agrees with equals.
        int result = 17;
        return result;
    }


    @Override
    public String toString() {
        String content = "";
        content += "  " + super.toString();
        return "" +
                "class AuthorizationList {\n" +
                content +
                "\n}\n";
    }
}
