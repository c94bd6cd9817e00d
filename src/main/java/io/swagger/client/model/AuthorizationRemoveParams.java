/*
 * Request body that lists authorizations to remove under the "authorization" key, as a List of
 * AuthorizationId objects. Because AuthorizationId has no fields, each element serializes as an
 * empty object.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

@ApiModel(
        description = ""
)

public class AuthorizationRemoveParams {

    @SerializedName("authorization")
    private List<AuthorizationId> authorization = null;


    @ApiModelProperty("")
    public List<AuthorizationId> getAuthorization() {
        return authorization;
    }

    public void setAuthorization(List<AuthorizationId> authorization) {
        this.authorization = authorization;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        AuthorizationRemoveParams authorizationRemoveParams = (AuthorizationRemoveParams) o;
        // List equality pairs elements by position. With fieldless AuthorizationId elements the
        // result depends only on length and on null elements, which match only null.
        return (this.authorization == null ? authorizationRemoveParams.authorization == null : this.authorization.equals(authorizationRemoveParams.authorization));
    }

    @Override
    public int hashCode() {
        int result = 17;
        // A null list adds 0, while an empty list adds 1 under the List hash contract.
        result = 31 * result + (this.authorization == null ? 0 : this.authorization.hashCode());
        return result;
    }


    @Override
    public String toString() {
        return "" +
                "class AuthorizationRemoveParams {\n" +

                "  authorization: " + authorization + "\n" +
                "}\n";
    }
}
