/*
 * Request body that carries a list of authorization types under the "authorization-type" key. The
 * setter keeps the caller's List reference and the getter returns that same reference, so edits
 * made through either one change this object's state.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

@ApiModel(
        description = ""
)

public class AuthorizationListParams {

    @SerializedName("authorization-type")
    private List<AuthorizationType> authorizationType = null;


    @ApiModelProperty("")
    public List<AuthorizationType> getAuthorizationType() {
        return authorizationType;
    }

    public void setAuthorizationType(List<AuthorizationType> authorizationType) {
        this.authorizationType = authorizationType;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        AuthorizationListParams authorizationListParams = (AuthorizationListParams) o;
        // Lists compare element by element in order, so the same types in a different order, or
        // with an extra duplicate, make the objects unequal.
        return (this.authorizationType == null ? authorizationListParams.authorizationType == null : this.authorizationType.equals(authorizationListParams.authorizationType));
    }

    @Override
    public int hashCode() {
        int result = 17;
        // A null list and an empty list hash differently: null adds 0, while an empty List has
        // hashCode 1, giving 31*17+1 = 528 against 527.
        result = 31 * result + (this.authorizationType == null ? 0 : this.authorizationType.hashCode());
        return result;
    }


    @Override
    public String toString() {
        return "" +
                "class AuthorizationListParams {\n" +

                "  authorizationType: " + authorizationType + "\n" +
                "}\n";
    }
}
