/*
 * One entry of an authorization list, mapped by Gson from hyphenated keys. It holds an ID string,
 * a type, a display name, a removable flag, a last-login timestamp kept as text, and a
 * UserDeviceIdentification. AuthorizationList holds these entries in order, and its equality
 * compares them through this class's equals. All six fields start null, so a key missing from the
 * JSON leaves null, and equals, hashCode and toString treat null as a normal value rather than
 * failing. The authorization ID here is a plain String, while AuthorizationParams uses an
 * AuthorizationId object under the same JSON key.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel(
        description = ""
)

public class AuthorizationListStructure {

    @SerializedName("authorization-id")
    private String authorizationId = null;

    @SerializedName("authorization-type")
    private AuthorizationType authorizationType = null;

    @SerializedName("authorization-name")
    private String authorizationName = null;

    /**
     * Boxed Boolean, so it has three states: true, false, and null when the key is missing.
     * Unboxing a null result into a boolean throws NullPointerException.
     */
    @SerializedName("is-removable")
    private Boolean isRemovable = null;

    /**
     * Kept as the raw string from the JSON. Nothing here parses it or checks its format, so
     * comparison is purely textual and two different spellings of the same instant are unequal.
     */
    @SerializedName("last-login-date")
    private String lastLoginDate = null;

    @SerializedName("identification")
    private UserDeviceIdentification identification = null;


    /**
     * Jedinečné ID autorizace pro možnost odstranění uživatelem
     **/
    @ApiModelProperty(required = true, value = "Jedinečné ID autorizace pro možnost odstranění uživatelem")
    public String getAuthorizationId() {
        return authorizationId;
    }

    public void setAuthorizationId(String authorizationId) {
        this.authorizationId = authorizationId;
    }


    @ApiModelProperty(required = true, value = "")
    public AuthorizationType getAuthorizationType() {
        return authorizationType;
    }

    public void setAuthorizationType(AuthorizationType authorizationType) {
        this.authorizationType = authorizationType;
    }


    /**
     * Název autorizace pro zobrazení uživateli (Např Facebook MyCOMPANY ...)
     **/
    @ApiModelProperty(required = true, value = "Název autorizace pro zobrazení uživateli (Např Facebook MyCOMPANY, Facebook MyVENDOR ...)")
    public String getAuthorizationName() {
        return authorizationName;
    }

    public void setAuthorizationName(String authorizationName) {
        this.authorizationName = authorizationName;
    }


    /**
     * Určuje, zda-li tuto autorizaci může uživatel odstranit (Nelze odstranit třeba CLOUD_ACCOUNT ..)
     **/
    @ApiModelProperty(required = true, value = "Určuje, zda-li tuto autorizaci může uživatel odstranit (Nelze odstranit třeba CLOUD_ACCOUNT ..)")
    public Boolean getIsRemovable() {
        return isRemovable;
    }

    public void setIsRemovable(Boolean isRemovable) {
        this.isRemovable = isRemovable;
    }


    /**
     * Datum a čas v ISO 8601 posledního přihlášení pomocí této autorizace
     **/
    @ApiModelProperty("Datum a čas v ISO 8601 posledního přihlášení pomocí této autorizace")
    public String getLastLoginDate() {
        return lastLoginDate;
    }

    public void setLastLoginDate(String lastLoginDate) {
        this.lastLoginDate = lastLoginDate;
    }


    @ApiModelProperty("")
    public UserDeviceIdentification getIdentification() {
        return identification;
    }

    public void setIdentification(UserDeviceIdentification identification) {
        this.identification = identification;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        AuthorizationListStructure authorizationListStructure = (AuthorizationListStructure) o;
        // Each field is null-guarded and the chain stops at the first mismatch. The identification
        // field relies on UserDeviceIdentification.equals.
        return (this.authorizationId == null ? authorizationListStructure.authorizationId == null : this.authorizationId.equals(authorizationListStructure.authorizationId)) &&
                (this.authorizationType == null ? authorizationListStructure.authorizationType == null : this.authorizationType.equals(authorizationListStructure.authorizationType)) &&
                (this.authorizationName == null ? authorizationListStructure.authorizationName == null : this.authorizationName.equals(authorizationListStructure.authorizationName)) &&
                (this.isRemovable == null ? authorizationListStructure.isRemovable == null : this.isRemovable.equals(authorizationListStructure.isRemovable)) &&
                (this.lastLoginDate == null ? authorizationListStructure.lastLoginDate == null : this.lastLoginDate.equals(authorizationListStructure.lastLoginDate)) &&
                (this.identification == null ? authorizationListStructure.identification == null : this.identification.equals(authorizationListStructure.identification));
    }

    @Override
    public int hashCode() {
        int result = 17;
        // Fields are folded in declaration order, so swapping two of these lines changes every
        // hash. For example, with only authorizationId set to "a" (hash 97), this step gives
        // 31*17+97 = 624.
        result = 31 * result + (this.authorizationId == null ? 0 : this.authorizationId.hashCode());
        result = 31 * result + (this.authorizationType == null ? 0 : this.authorizationType.hashCode());
        result = 31 * result + (this.authorizationName == null ? 0 : this.authorizationName.hashCode());
        result = 31 * result + (this.isRemovable == null ? 0 : this.isRemovable.hashCode());
        result = 31 * result + (this.lastLoginDate == null ? 0 : this.lastLoginDate.hashCode());
        result = 31 * result + (this.identification == null ? 0 : this.identification.hashCode());
        return result;
    }


    @Override
    public String toString() {
        // The nested identification prints through its own toString, and null fields print as
        // "null".
        return "" +
                "class AuthorizationListStructure {\n" +

                "  authorizationId: " + authorizationId + "\n" +

                "  authorizationType: " + authorizationType + "\n" +

                "  authorizationName: " + authorizationName + "\n" +

                "  isRemovable: " + isRemovable + "\n" +

                "  lastLoginDate: " + lastLoginDate + "\n" +

                "  identification: " + identification + "\n" +
                "}\n";
    }
}
