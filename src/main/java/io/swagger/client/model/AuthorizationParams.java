/*
 * Request body for an authorization call, which Gson maps to hyphenated JSON keys. It bundles a
 * type, an ID, a token, a password and a meta object, each held as its own model object.
 * AuthorizationId and AuthorizationPassword have no fields, so they serialize as empty JSON
 * objects and any two non-null instances of either compare equal. Nothing here checks which parts
 * must be set for a given type, so any field may stay null. Equality and hashing cover all five
 * fields in declaration order.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel(
        description = ""
)

public class AuthorizationParams {

    @SerializedName("authorization-type")
    private AuthorizationType authorizationType = null;

    /**
     * Typed as the AuthorizationId model rather than a String, whereas AuthorizationListStructure
     * uses a String for this same JSON key.
     */
    @SerializedName("authorization-id")
    private AuthorizationId authorizationId = null;

    @SerializedName("authorization-token")
    private AuthorizationToken authorizationToken = null;

    /**
     * toString prints this field through AuthorizationPassword's own toString, which outputs only
     * its class name in braces and never a value.
     */
    @SerializedName("authorization-password")
    private AuthorizationPassword authorizationPassword = null;

    @SerializedName("meta")
    private AuthorizationparamsMeta meta = null;


    @ApiModelProperty("")
    public AuthorizationType getAuthorizationType() {
        return authorizationType;
    }

    public void setAuthorizationType(AuthorizationType authorizationType) {
        this.authorizationType = authorizationType;
    }


    @ApiModelProperty("")
    public AuthorizationId getAuthorizationId() {
        return authorizationId;
    }

    public void setAuthorizationId(AuthorizationId authorizationId) {
        this.authorizationId = authorizationId;
    }


    @ApiModelProperty("")
    public AuthorizationToken getAuthorizationToken() {
        return authorizationToken;
    }

    public void setAuthorizationToken(AuthorizationToken authorizationToken) {
        this.authorizationToken = authorizationToken;
    }


    @ApiModelProperty("")
    public AuthorizationPassword getAuthorizationPassword() {
        return authorizationPassword;
    }

    public void setAuthorizationPassword(AuthorizationPassword authorizationPassword) {
        this.authorizationPassword = authorizationPassword;
    }


    @ApiModelProperty("")
    public AuthorizationparamsMeta getMeta() {
        return meta;
    }

    public void setMeta(AuthorizationparamsMeta meta) {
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
        AuthorizationParams authorizationParams = (AuthorizationParams) o;
        // Each part compares through its own equals. So two params that differ only in their
        // AuthorizationId or AuthorizationPassword objects still match, because those objects
        // compare equal whenever both are non-null.
        return (this.authorizationType == null ? authorizationParams.authorizationType == null : this.authorizationType.equals(authorizationParams.authorizationType)) &&
                (this.authorizationId == null ? authorizationParams.authorizationId == null : this.authorizationId.equals(authorizationParams.authorizationId)) &&
                (this.authorizationToken == null ? authorizationParams.authorizationToken == null : this.authorizationToken.equals(authorizationParams.authorizationToken)) &&
                (this.authorizationPassword == null ? authorizationParams.authorizationPassword == null : this.authorizationPassword.equals(authorizationParams.authorizationPassword)) &&
                (this.meta == null ? authorizationParams.meta == null : this.meta.equals(authorizationParams.meta));
    }

    @Override
    public int hashCode() {
        int result = 17;
        // With every field null the hash is 17 multiplied by 31 five times. A non-null
        // AuthorizationId or AuthorizationPassword adds 17 at its step.
        result = 31 * result + (this.authorizationType == null ? 0 : this.authorizationType.hashCode());
        result = 31 * result + (this.authorizationId == null ? 0 : this.authorizationId.hashCode());
        result = 31 * result + (this.authorizationToken == null ? 0 : this.authorizationToken.hashCode());
        result = 31 * result + (this.authorizationPassword == null ? 0 : this.authorizationPassword.hashCode());
        result = 31 * result + (this.meta == null ? 0 : this.meta.hashCode());
        return result;
    }


    @Override
    public String toString() {
        return "" +
                "class AuthorizationParams {\n" +

                "  authorizationType: " + authorizationType + "\n" +

                "  authorizationId: " + authorizationId + "\n" +

                "  authorizationToken: " + authorizationToken + "\n" +

                "  authorizationPassword: " + authorizationPassword + "\n" +

                "  meta: " + meta + "\n" +
                "}\n";
    }
}
