/*
 * Holds the single object-device-id value of a JSON request body, with Gson mapping the field to
 * that hyphenated key. equals, hashCode and toString all read this one field, so two instances are
 * equal exactly when their ids match.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel(description = "")
public class MakePhotoParams {

    /**
     * Marked required only in the API metadata; nothing in this class rejects null, so a caller
     * has to set it before the object is sent.
     */
    @SerializedName("object-device-id")
    private String objectDeviceId = null;

    /**
     * Get objectDeviceId
     *
     * @return objectDeviceId
     **/
    @ApiModelProperty(required = true, value = "")

    public String getObjectDeviceId() {
        return objectDeviceId;
    }

    public void setObjectDeviceId(String objectDeviceId) {
        this.objectDeviceId = objectDeviceId;
    }


    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        MakePhotoParams makePhotoParams = (MakePhotoParams) o;
        return (this.objectDeviceId == null ? makePhotoParams.objectDeviceId == null : this.objectDeviceId.equals(makePhotoParams.objectDeviceId));
    }

    @Override
    public int hashCode() {
        int result = 17;
        // With a null id the result is 31 * 17 + 0 = 527, the value that every pair of null-id
        // instances, which equals treats as equal, shares.
        result = 31 * result + (this.objectDeviceId == null ? 0 : this.objectDeviceId.hashCode());
        return result;
    }


    @Override
    public String toString() {
        String sb = "class MakePhotoParams {\n" +
        "  objectDeviceId: " +
        this.objectDeviceId +
        "\n" +
        "}\n";
        return sb;
    }
}
