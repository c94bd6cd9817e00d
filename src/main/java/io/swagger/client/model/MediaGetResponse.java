/*
 * Models the reply to a media-listing call as Gson reads it: an int http-code and a
 * MediagetresponseData payload, compared and hashed field by field in that order.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel(description = "")
public class MediaGetResponse {

    @SerializedName("http-code")
    private int httpCode = 0;
    /**
     * Stays null when the JSON has no data key, so callers must check it before dereferencing.
     */
    @SerializedName("data")
    private MediagetresponseData data = null;

    /**
     * Get httpCode
     *
     * @return httpCode
     **/
    @ApiModelProperty(value = "")

    public int getHttpCode() {
        return httpCode;
    }

    public void setHttpCode(int httpCode) {
        this.httpCode = httpCode;
    }

    /**
     * Get data
     *
     * @return data
     **/
    @ApiModelProperty(value = "")

    public MediagetresponseData getData() {
        return data;
    }

    public void setData(MediagetresponseData data) {
        this.data = data;
    }


    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        MediaGetResponse mediaGetResponse = (MediaGetResponse) o;
        return (this.httpCode == mediaGetResponse.httpCode) &&
                (this.data == null ? mediaGetResponse.data == null : this.data.equals(mediaGetResponse.data));
    }

    @Override
    public int hashCode() {
        int result = 17;
        // A zero code contributes 0, so an instance with code 0 and null data hashes to (31 * 17 +
        // 0) * 31 + 0 = 16337.
        result = 31 * result + (this.httpCode == 0 ? 0 : String.valueOf(this.httpCode).hashCode());
        result = 31 * result + (this.data == null ? 0 : this.data.hashCode());
        return result;
    }


    @Override
    public String toString() {
        // A null data prints as the literal null after "data: ".
        String sb = "class MediaGetResponse {\n" +
        "  httpCode: " +
        this.httpCode +
        "\n" +
        "  data: " +
        this.data +
        "\n" +
        "}\n";
        return sb;
    }
}
