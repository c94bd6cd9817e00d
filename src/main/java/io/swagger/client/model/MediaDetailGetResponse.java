/*
 * Represents a media-detail reply as Gson reads it: an int http-code and a MediaDetailStructure
 * data payload. equals and hashCode are built from both fields in the same order.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel(description = "")
public class MediaDetailGetResponse {

    /**
     * Stays 0 when the JSON has no http-code key, since the field is a primitive int.
     */
    @SerializedName("http-code")
    private int httpCode = 0;
    @SerializedName("data")
    private MediaDetailStructure data = null;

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

    public MediaDetailStructure getData() {
        return data;
    }

    public void setData(MediaDetailStructure data) {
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
        MediaDetailGetResponse mediaDetailGetResponse = (MediaDetailGetResponse) o;
        // Comparing data is left to MediaDetailStructure.equals, and two null payloads count as
        // equal.
        return (this.httpCode == mediaDetailGetResponse.httpCode) &&
                (this.data == null ? mediaDetailGetResponse.data == null : this.data.equals(mediaDetailGetResponse.data));
    }

    @Override
    public int hashCode() {
        int result = 17;
        // For http-code 200 this adds "200".hashCode() = 49586 to 527, giving 50113. With null
        // data the next step leaves 50113 * 31 = 1553503.
        result = 31 * result + (this.httpCode == 0 ? 0 : String.valueOf(this.httpCode).hashCode());
        result = 31 * result + (this.data == null ? 0 : this.data.hashCode());
        return result;
    }


    @Override
    public String toString() {
        String sb = "class MediaDetailGetResponse {\n" +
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
