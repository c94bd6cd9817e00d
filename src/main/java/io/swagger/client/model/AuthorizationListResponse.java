/*
 * Response envelope that pairs an HTTP status number with an AuthorizationList payload, read by
 * Gson from "http-code" and "data". When the JSON leaves them out, httpCode stays 0 and data stays
 * null. Equality and hashing cover both fields, and the payload's share of the hash comes from
 * AuthorizationList's own hashCode.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel(
        description = ""
)

public class AuthorizationListResponse {

    @SerializedName("http-code")
    private int httpCode = 0;

    @SerializedName("data")
    private AuthorizationList data = null;


    @ApiModelProperty("")
    public int getHttpCode() {
        return httpCode;
    }

    public void setHttpCode(int httpCode) {
        this.httpCode = httpCode;
    }


    @ApiModelProperty("")
    public AuthorizationList getData() {
        return data;
    }

    public void setData(AuthorizationList data) {
        this.data = data;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        AuthorizationListResponse authorizationListResponse = (AuthorizationListResponse) o;
        // The int ternary is just ==. The data test falls through to AuthorizationList.equals,
        // which compares the entries in order.
        return (this.httpCode == 0 ? authorizationListResponse.httpCode == 0 : this.httpCode == authorizationListResponse.httpCode) &&
                (this.data == null ? authorizationListResponse.data == null : this.data.equals(authorizationListResponse.data));
    }

    @Override
    public int hashCode() {
        int result = 17;
        // A status code such as 200 hashes through "200".hashCode() = 49586, while 0 adds 0.
        result = 31 * result + (this.httpCode == 0 ? 0 : String.valueOf(this.httpCode).hashCode());
        result = 31 * result + (this.data == null ? 0 : this.data.hashCode());
        return result;
    }


    @Override
    public String toString() {
        return "" +
                "class AuthorizationListResponse {\n" +

                "  httpCode: " + httpCode + "\n" +

                "  data: " + data + "\n" +
                "}\n";
    }
}
