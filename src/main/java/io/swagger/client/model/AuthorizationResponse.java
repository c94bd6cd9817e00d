/*
 * Response envelope with an HTTP status number and an AuthorizationResponseStructure payload, read
 * by Gson from "http-code" and "data". Keys missing from the JSON leave httpCode at 0 and data at
 * null. equals, hashCode and toString each cover both fields in the same order.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel(
        description = ""
)

public class AuthorizationResponse {

    @SerializedName("http-code")
    private int httpCode = 0;

    @SerializedName("data")
    private AuthorizationResponseStructure data = null;


    @ApiModelProperty("")
    public int getHttpCode() {
        return httpCode;
    }

    public void setHttpCode(int httpCode) {
        this.httpCode = httpCode;
    }


    @ApiModelProperty("")
    public AuthorizationResponseStructure getData() {
        return data;
    }

    public void setData(AuthorizationResponseStructure data) {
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
        AuthorizationResponse authorizationResponse = (AuthorizationResponse) o;
        // The int ternary amounts to ==. The payload comparison is handed to
        // AuthorizationResponseStructure.equals, with null matching only null.
        return (this.httpCode == 0 ? authorizationResponse.httpCode == 0 : this.httpCode == authorizationResponse.httpCode) &&
                (this.data == null ? authorizationResponse.data == null : this.data.equals(authorizationResponse.data));
    }

    @Override
    public int hashCode() {
        int result = 17;
        // The status hashes through its decimal text, so 401 adds "401".hashCode() = 51509, while
        // 0 adds 0.
        result = 31 * result + (this.httpCode == 0 ? 0 : String.valueOf(this.httpCode).hashCode());
        result = 31 * result + (this.data == null ? 0 : this.data.hashCode());
        return result;
    }


    @Override
    public String toString() {
        // A null payload prints as "null"; otherwise the payload's own toString is inlined,
        // including its embedded newlines.
        return "" +
                "class AuthorizationResponse {\n" +

                "  httpCode: " + httpCode + "\n" +

                "  data: " + data + "\n" +
                "}\n";
    }
}
