/*
 * Holds six integer interval settings that Gson reads from JSON and writes back to JSON under the
 * hyphenated keys named on each field. Each setting has a plain getter and setter. Equality,
 * hashing and toString all walk the same six fields in the same order, so a field added to one of
 * them must be added to all three, or equal objects may stop hashing alike. Any key missing from
 * the JSON leaves its field at 0, which cannot be told apart from an explicit 0.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel(
        description = ""
)

public class AppSettings {

    /**
     * The JSON must match the annotation's key, not the Java name, so renaming the field alone
     * keeps the wire format unchanged.
     */
    @SerializedName("widget-update-interval")
    private int widgetUpdateInterval = 0;

    @SerializedName("service-update-interval")
    private int serviceUpdateInterval = 0;

    @SerializedName("other-update-interval")
    private int otherUpdateInterval = 0;

    /**
     * Stored as a bare int with no unit conversion or range check, so negative values pass through
     * both the setter and serialization unchanged.
     */
    @SerializedName("request-timeout-interval")
    private int requestTimeoutInterval = 0;

    @SerializedName("bypass-timeout-interval")
    private int bypassTimeoutInterval = 0;

    @SerializedName("logbook-refresh-interval")
    private int logbookRefreshInterval = 0;


    @ApiModelProperty(required = true, value = "")
    public int getWidgetUpdateInterval() {
        return widgetUpdateInterval;
    }

    public void setWidgetUpdateInterval(int widgetUpdateInterval) {
        this.widgetUpdateInterval = widgetUpdateInterval;
    }


    @ApiModelProperty(required = true, value = "")
    public int getServiceUpdateInterval() {
        return serviceUpdateInterval;
    }

    public void setServiceUpdateInterval(int serviceUpdateInterval) {
        this.serviceUpdateInterval = serviceUpdateInterval;
    }


    @ApiModelProperty(required = true, value = "")
    public int getOtherUpdateInterval() {
        return otherUpdateInterval;
    }

    public void setOtherUpdateInterval(int otherUpdateInterval) {
        this.otherUpdateInterval = otherUpdateInterval;
    }


    @ApiModelProperty(required = true, value = "")
    public int getRequestTimeoutInterval() {
        return requestTimeoutInterval;
    }

    public void setRequestTimeoutInterval(int requestTimeoutInterval) {
        this.requestTimeoutInterval = requestTimeoutInterval;
    }


    @ApiModelProperty(required = true, value = "")
    public int getBypassTimeoutInterval() {
        return bypassTimeoutInterval;
    }

    public void setBypassTimeoutInterval(int bypassTimeoutInterval) {
        this.bypassTimeoutInterval = bypassTimeoutInterval;
    }


    @ApiModelProperty(required = true, value = "")
    public int getLogbookRefreshInterval() {
        return logbookRefreshInterval;
    }

    public void setLogbookRefreshInterval(int logbookRefreshInterval) {
        this.logbookRefreshInterval = logbookRefreshInterval;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        AppSettings appSettings = (AppSettings) o;
        // For ints this ternary is the same as plain ==: when this side is 0 it asks the other
        // side to be 0, which is the same test. Each field is compared by value, and the chain
        // stops at the first mismatch.
        return (this.widgetUpdateInterval == 0 ? appSettings.widgetUpdateInterval == 0 : this.widgetUpdateInterval == appSettings.widgetUpdateInterval) &&
                (this.serviceUpdateInterval == 0 ? appSettings.serviceUpdateInterval == 0 : this.serviceUpdateInterval == appSettings.serviceUpdateInterval) &&
                (this.otherUpdateInterval == 0 ? appSettings.otherUpdateInterval == 0 : this.otherUpdateInterval == appSettings.otherUpdateInterval) &&
                (this.requestTimeoutInterval == 0 ? appSettings.requestTimeoutInterval == 0 : this.requestTimeoutInterval == appSettings.requestTimeoutInterval) &&
                (this.bypassTimeoutInterval == 0 ? appSettings.bypassTimeoutInterval == 0 : this.bypassTimeoutInterval == appSettings.bypassTimeoutInterval) &&
                (this.logbookRefreshInterval == 0 ? appSettings.logbookRefreshInterval == 0 : this.logbookRefreshInterval == appSettings.logbookRefreshInterval);
    }

    @Override
    public int hashCode() {
        int result = 17;
        // A nonzero value is hashed through its decimal string and zero adds 0. For example, 5
        // gives "5".hashCode() = 53, so with this field at 5 and the rest at 0 this step yields
        // 31*17+53 = 580, before five more multiplications by 31. Int overflow simply wraps.
        result = 31 * result + (this.widgetUpdateInterval == 0 ? 0 : String.valueOf(this.widgetUpdateInterval).hashCode());
        result = 31 * result + (this.serviceUpdateInterval == 0 ? 0 : String.valueOf(this.serviceUpdateInterval).hashCode());
        result = 31 * result + (this.otherUpdateInterval == 0 ? 0 : String.valueOf(this.otherUpdateInterval).hashCode());
        result = 31 * result + (this.requestTimeoutInterval == 0 ? 0 : String.valueOf(this.requestTimeoutInterval).hashCode());
        result = 31 * result + (this.bypassTimeoutInterval == 0 ? 0 : String.valueOf(this.bypassTimeoutInterval).hashCode());
        result = 31 * result + (this.logbookRefreshInterval == 0 ? 0 : String.valueOf(this.logbookRefreshInterval).hashCode());
        return result;
    }


    @Override
    public String toString() {
        // Prints each value as a decimal on its own line, labelled with the Java field names
        // rather than the JSON keys.
        return "" +
                "class AppSettings {\n" +

                "  widgetUpdateInterval: " + widgetUpdateInterval + "\n" +

                "  serviceUpdateInterval: " + serviceUpdateInterval + "\n" +

                "  otherUpdateInterval: " + otherUpdateInterval + "\n" +

                "  requestTimeoutInterval: " + requestTimeoutInterval + "\n" +

                "  bypassTimeoutInterval: " + bypassTimeoutInterval + "\n" +

                "  logbookRefreshInterval: " + logbookRefreshInterval + "\n" +
                "}\n";
    }
}
