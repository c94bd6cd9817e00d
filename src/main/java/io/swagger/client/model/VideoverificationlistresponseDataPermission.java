/*
 * Holds six yes/no permissions for one device, filled by Gson from hyphenated JSON keys. Every
 * flag starts false, so a key missing from the JSON stays not granted. Two instances are equal
 * when all six flags match, and the hash is built from the same six flags so it agrees with
 * equals. toString prints one indented line per flag for logging.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

@ApiModel(description = "Oprávnění pro dané zařízení, není-li uvedeno (vráceno) bere se, že je nastaveno na hodnotu false.")
public class VideoverificationlistresponseDataPermission implements Serializable {
    /**
     * The JSON key is the string in SerializedName, not the field name, so renaming a field is
     * harmless but editing this string breaks the mapping for incoming data.
     */
    @SerializedName("show-picture")
    private boolean showPicture = false;

    @SerializedName("take-picture")
    private boolean takePicture = false;

    @SerializedName("show-livestream")
    private boolean showLivestream = false;

    @SerializedName("show-videoclip")
    private boolean showVideoclip = false;

    @SerializedName("create-videoclip")
    private boolean createVideoclip = false;

    @SerializedName("show-stream-history")
    private boolean showStreamHistory = false;

    @ApiModelProperty(value = "")
    public boolean getShowPicture() {
        return this.showPicture;
    }

    public void setShowPicture(boolean showPicture) {
        this.showPicture = showPicture;
    }

    @ApiModelProperty(value = "")
    public boolean getTakePicture() {
        return this.takePicture;
    }

    public void setTakePicture(boolean takePicture) {
        this.takePicture = takePicture;
    }

    @ApiModelProperty(value = "")
    public boolean getShowLivestream() {
        return this.showLivestream;
    }

    public void setShowLivestream(boolean showLivestream) {
        this.showLivestream = showLivestream;
    }

    @ApiModelProperty(value = "")
    public boolean getShowVideoclip() {
        return this.showVideoclip;
    }

    public void setShowVideoclip(boolean showVideoclip) {
        this.showVideoclip = showVideoclip;
    }

    @ApiModelProperty(value = "")
    public boolean getCreateVideoclip() {
        return this.createVideoclip;
    }

    public void setCreateVideoclip(boolean createVideoclip) {
        this.createVideoclip = createVideoclip;
    }

    @ApiModelProperty(value = "")
    public boolean getShowStreamHistory() {
        return this.showStreamHistory;
    }

    public void setShowStreamHistory(boolean showStreamHistory) {
        this.showStreamHistory = showStreamHistory;
    }


    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o)
            return true;
        // Comparing getClass rather than using instanceof means an instance of a subclass never
        // equals an instance of this class.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        VideoverificationlistresponseDataPermission videoverificationlistresponseDataPermission = (VideoverificationlistresponseDataPermission) o;
        // Primitive booleans compare with ==, so no null handling is needed for any flag.
        return this.showPicture == videoverificationlistresponseDataPermission.showPicture &&
                this.takePicture == videoverificationlistresponseDataPermission.takePicture &&
                this.showLivestream == videoverificationlistresponseDataPermission.showLivestream &&
                this.showVideoclip == videoverificationlistresponseDataPermission.showVideoclip &&
                this.createVideoclip == videoverificationlistresponseDataPermission.createVideoclip &&
                this.showStreamHistory == videoverificationlistresponseDataPermission.showStreamHistory;
    }

    @Override
    public int hashCode() {

        // Starts from 17 and folds in each flag in declaration order, multiplying by 31 each step,
        // so swapping two flags changes the hash. A true flag adds the fixed hash of the string
        // "true" and a false flag adds 0. With all flags false the result is 17 times 31 to the
        // sixth power, which overflows int and wraps silently. That wrap is harmless for hashing.
        int hashCodeTimesResult = 31;
        int result = 17;
        // String.valueOf(true) is always "true" here, so this term is a constant whenever the flag
        // is set.
        result = result * hashCodeTimesResult + ((this.showPicture == true) ? String.valueOf(this.showPicture).hashCode() : 0);
        result = result * hashCodeTimesResult + ((this.takePicture == true) ? String.valueOf(this.takePicture).hashCode() : 0);
        result = result * hashCodeTimesResult + ((this.showLivestream == true) ? String.valueOf(this.showLivestream).hashCode() : 0);
        result = result * hashCodeTimesResult + ((this.showVideoclip == true) ? String.valueOf(this.showVideoclip).hashCode() : 0);
        result = result * hashCodeTimesResult + ((this.createVideoclip == true) ? String.valueOf(this.createVideoclip).hashCode() : 0);
        result = result * hashCodeTimesResult + ((this.showStreamHistory == true) ? String.valueOf(this.showStreamHistory).hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Output ends with a newline after the closing brace, so successive dumps stay on separate
        // lines.
        StringBuilder sb = new StringBuilder();
        sb.append("class VideoverificationlistresponseDataPermission {\n");
        sb.append("  showPicture: ").append(this.showPicture).append("\n");
        sb.append("  takePicture: ").append(this.takePicture).append("\n");
        sb.append("  showLivestream: ").append(this.showLivestream).append("\n");
        sb.append("  showVideoclip: ").append(this.showVideoclip).append("\n");
        sb.append("  createVideoclip: ").append(this.createVideoclip).append("\n");
        sb.append("  showStreamHistory: ").append(this.showStreamHistory).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
