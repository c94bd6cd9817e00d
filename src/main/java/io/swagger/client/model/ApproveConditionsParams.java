/*
 * Request body that pairs a conditions type with an action, which Gson maps from the "type" and
 * "action" keys. Either field stays null when its key is missing. Two instances are equal only
 * when both fields match, and null matches only null.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel(
        description = ""
)

public class ApproveConditionsParams {

    @SerializedName("type")
    private ConditionsType type = null;

    @SerializedName("action")
    private ConditionsActionType action = null;


    @ApiModelProperty("")
    public ConditionsType getType() {
        return type;
    }

    public void setType(ConditionsType type) {
        this.type = type;
    }


    @ApiModelProperty("")
    public ConditionsActionType getAction() {
        return action;
    }

    public void setAction(ConditionsActionType action) {
        this.action = action;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ApproveConditionsParams approveConditionsParams = (ApproveConditionsParams) o;
        // Null-guarded comparison: a null field on this side equals only a null on the other side;
        // otherwise the field type's own equals decides.
        return (this.type == null ? approveConditionsParams.type == null : this.type.equals(approveConditionsParams.type)) &&
                (this.action == null ? approveConditionsParams.action == null : this.action.equals(approveConditionsParams.action));
    }

    @Override
    public int hashCode() {
        int result = 17;
        // A null field adds 0, so an object with both fields null hashes to 31*(31*17) = 16337.
        result = 31 * result + (this.type == null ? 0 : this.type.hashCode());
        result = 31 * result + (this.action == null ? 0 : this.action.hashCode());
        return result;
    }


    @Override
    public String toString() {
        return "" +
                "class ApproveConditionsParams {\n" +

                "  type: " + type + "\n" +

                "  action: " + action + "\n" +
                "}\n";
    }
}
