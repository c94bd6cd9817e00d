package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel(description = "")
public class LogoutParams {

    @SerializedName("remove-cloud-token")
    private String removeCloudToken = null;
    /**
     * This is a boxed Boolean, so an unset value (null) stays distinct from an explicit false.
     */
    @SerializedName("force-logout")
    private Boolean forceLogout = null;
    /**
     * This token is separate from removeCloudToken, and nothing here stops both from being set at
     * once.
     */
    @SerializedName("keep-cloud-token")
    private String keepCloudToken = null;

    /**
     * V případě zaslání CLOUD TOKENU pro automatické přihlášení dojde i k odstranění této autorizace (zneplatní se tento token pro automatické přihlášení)
     *
     * @return removeCloudToken
     **/
    @ApiModelProperty(value = "V případě zaslání CLOUD TOKENU pro automatické přihlášení dojde i k odstranění této autorizace (zneplatní se tento token pro automatické přihlášení)")

    public String getRemoveCloudToken() {
        return removeCloudToken;
    }

    public void setRemoveCloudToken(String removeCloudToken) {
        this.removeCloudToken = removeCloudToken;
    }

    /**
     * V případě zaslání s hodnotou true dojde k automatickému odhlášení ze všech aplikací, kde je daný uživatel aktuálně přihlášen (promažou se všechny jeho aktivní sessiony a CLIUD-TOKEN autorizace)
     *
     * @return forceLogout
     **/
    @ApiModelProperty(value = "V případě zaslání s hodnotou true dojde k automatickému odhlášení ze všech aplikací, kde je daný uživatel aktuálně přihlášen (promažou se všechny jeho aktivní sessiony a CLIUD-TOKEN autorizace)")

    public Boolean getForceLogout() {
        return forceLogout;
    }

    public void setForceLogout(Boolean forceLogout) {
        this.forceLogout = forceLogout;
    }

    /**
     * V případě zaslání CLOUD TOKENU se tento token neodstraní v případě, že byl poslán parametr force-logout=true (Je to stav, kdy chce uživatel vymazat všechny jeho aktivní přihlášení, kromě toho, kde je aktuálně přihlášen. Na pozadí dojde sice k logout všech session, ale díky neodstranění tohoto tokenu dojde k autologinu pomocí tohoto tokenu)
     *
     * @return keepCloudToken
     **/
    @ApiModelProperty(value = "V případě zaslání CLOUD TOKENU se tento token neodstraní v případě, že byl poslán parametr force-logout=true (Je to stav, kdy chce uživatel vymazat všechny jeho aktivní přihlášení, kromě toho, kde je aktuálně přihlášen. Na pozadí dojde sice k logout všech session, ale díky neodstranění tohoto tokenu dojde k autologinu pomocí tohoto tokenu)")

    public String getKeepCloudToken() {
        return keepCloudToken;
    }

    public void setKeepCloudToken(String keepCloudToken) {
        this.keepCloudToken = keepCloudToken;
    }


    /**
     * All three fields are compared null-safely. Because the check uses getClass(), a subclass
     * instance is never equal to this one. Keep this in step with hashCode.
     */
    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        LogoutParams logoutParams = (LogoutParams) o;
        return (this.removeCloudToken == null ? logoutParams.removeCloudToken == null : this.removeCloudToken.equals(logoutParams.removeCloudToken)) &&
                (this.forceLogout == null ? logoutParams.forceLogout == null : this.forceLogout.equals(logoutParams.forceLogout)) &&
                (this.keepCloudToken == null ? logoutParams.keepCloudToken == null : this.keepCloudToken.equals(logoutParams.keepCloudToken));
    }

    @Override
    public int hashCode() {
        // The hash starts at 17, each step multiplies by 31, and a null field adds 0. With all
        // three fields null the result is 17 × 31³ = 506447.
        int result = 17;
        result = 31 * result + (this.removeCloudToken == null ? 0 : this.removeCloudToken.hashCode());
        result = 31 * result + (this.forceLogout == null ? 0 : this.forceLogout.hashCode());
        result = 31 * result + (this.keepCloudToken == null ? 0 : this.keepCloudToken.hashCode());
        return result;
    }


    @Override
    public String toString() {
        // A null field prints as the text "null", not as an empty value.
        String sb = "class LogoutParams {\n" +
        "  removeCloudToken: " +
        this.removeCloudToken +
        "\n" +
        "  forceLogout: " +
        this.forceLogout +
        "\n" +
        "  keepCloudToken: " +
        this.keepCloudToken +
        "\n" +
        "}\n";
        return sb;
    }
}
