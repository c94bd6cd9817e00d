/*
 * Describes one service entry of a service list response. Gson fills it from hyphenated JSON keys
 * through the SerializedName mappings, and its enum fields use ServiceTypeAll, ServiceStatus,
 * ServiceWarningStatus and ServiceShareStatus. Every field is an object type that stays null until
 * it is set or received. Two getters turn a missing number into 0, whereas equals, hashCode and
 * toString work on the raw fields. An unset number and an explicit 0 therefore read the same, yet
 * they compare and print differently.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel(description = "")
public class ServicelistresponseDataServices {

  /**
   * Boxed, so a missing service-id stays null; getServiceId hides that by returning 0.
   */
  @SerializedName("service-id")
  private Integer serviceId = null;

  @SerializedName("name")
  private String name = null;

  @SerializedName("service-type")
  private ServiceTypeAll serviceType = null;

  @SerializedName("icon")
  private ServiceIcon icon = null;

  @SerializedName("index")
  private Integer index = null;

  @SerializedName("level")
  private ServiceLevel level = null;

  @SerializedName("status")
  private ServiceStatus status = null;

  /**
   * A Boolean rather than a boolean, so visibility has three states: true, false, and null when
   * the key was absent or never set.
   */
  @SerializedName("visible")
  private Boolean visible = null;

  @SerializedName("warning")
  private ServiceWarningStatus warning = null;

  /**
   * Warning time is kept as raw text; nothing in this class parses it as a time.
   */
  @SerializedName("warning-time")
  private String warningTime = null;

  @SerializedName("message")
  private String message = null;

  /**
   * Boxed count; a missing notifications key leaves it null, which getNotifications reports as 0.
   */
  @SerializedName("notifications")
  private Integer notifications = null;

  /**
   * The last event time is raw text, like warningTime, and nothing here parses or orders it.
   */
  @SerializedName("event-last-time")
  private String eventLastTime = null;

  @SerializedName("share-status")
  private ServiceShareStatus shareStatus = null;

  @SerializedName("extended-states")
  private ServiceExtendedStates extendedStates = null;

  /**
   *
   * @return serviceId
   */
  @ApiModelProperty(value = "")
  public int getServiceId() {
    // Turns a missing id into 0, so through this getter an absent service-id cannot be told apart
    // from id 0.
    return serviceId == null ? 0 : serviceId;
  }

  /**
   * Autoboxes the int, so after any call the field is non-null and equals compares it by value.
   */
  public void setServiceId(int serviceId) {
    this.serviceId = serviceId;
  }

  /**
   *
   * @return name
   */
  @ApiModelProperty(required = true, value = "")
  public String getName() {
    // Marked required in the API model, but this returns null when no name was received, because
    // nothing here enforces the flag.
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  /**
   *
   * @return serviceType
   */
  @ApiModelProperty(required = true, value = "")
  public ServiceTypeAll getServiceType() {
    return serviceType;
  }

  public void setServiceType(ServiceTypeAll serviceType) {
    this.serviceType = serviceType;
  }

  /**
   *
   * @return icon
   */
  @ApiModelProperty(required = true, value = "")
  public ServiceIcon getIcon() {
    return icon;
  }

  public void setIcon(ServiceIcon icon) {
    this.icon = icon;
  }

  /**
   *
   * @return index
   */
  @ApiModelProperty(required = true, value = "")
  public int getIndex() {
    return index;
  }

  public void setIndex(int index) {
    this.index = index;
  }

  /**
   *
   * @return level
   */
  @ApiModelProperty(required = true, value = "")
  public ServiceLevel getLevel() {
    return level;
  }

  public void setLevel(ServiceLevel level) {
    this.level = level;
  }

  /**
   *
   * @return status
   */
  @ApiModelProperty(required = true, value = "")
  public ServiceStatus getStatus() {
    return status;
  }

  public void setStatus(ServiceStatus status) {
    this.status = status;
  }

  /**
   *
   * @return visible
   */
  @ApiModelProperty(value = "")
  public Boolean getVisible() {
    // Returns the Boolean as stored, null included, so code that unboxes it has to check for null
    // first.
    return visible;
  }

  /**
   * Null is accepted and puts visibility back in the unset state, which getVisible then returns as
   * is.
   */
  public void setVisible(Boolean visible) {
    this.visible = visible;
  }

  /**
   *
   * @return warning
   */
  @ApiModelProperty(value = "")
  public ServiceWarningStatus getWarning() {
    return warning;
  }

  public void setWarning(ServiceWarningStatus warning) {
    this.warning = warning;
  }

  /**
   *
   * @return warningTime
   */
  @ApiModelProperty(value = "")
  public String getWarningTime() {
    return warningTime;
  }

  public void setWarningTime(String warningTime) {
    this.warningTime = warningTime;
  }

  /**
   *
   * @return message
   */
  @ApiModelProperty(required = true, value = "")
  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  /**
   *
   * @return notifications, or 0 when not set
   */
  @ApiModelProperty(value = "")
  public int getNotifications() {
    // Same null-to-0 rule as getServiceId: with no notifications key, the count reads 0.
    return notifications == null ? 0 : notifications;
  }

  /**
   * Boxes the given count; any int, negative ones included, is stored as is.
   */
  public void setNotifications(int notifications) {
    this.notifications = notifications;
  }

  /**
   *
   * @return eventLastTime
   */
  @ApiModelProperty(value = "")
  public String getEventLastTime() {
    return eventLastTime;
  }

  public void setEventLastTime(String eventLastTime) {
    this.eventLastTime = eventLastTime;
  }

  /**
   *
   * @return shareStatus
   */
  @ApiModelProperty(value = "")
  public ServiceShareStatus getShareStatus() {
    return shareStatus;
  }

  public void setShareStatus(ServiceShareStatus shareStatus) {
    this.shareStatus = shareStatus;
  }

  /**
   *
   * @return extendedStates
   */
  @ApiModelProperty(value = "")
  public ServiceExtendedStates getExtendedStates() {
    return extendedStates;
  }

  public void setExtendedStates(ServiceExtendedStates extendedStates) {
    this.extendedStates = extendedStates;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ServicelistresponseDataServices servicelistresponseDataServices = (ServicelistresponseDataServices) o;
    // Compares all 15 fields, each null-aware. Because the raw fields are used, an entry with no
    // service-id differs from one with service-id 0, although getServiceId returns 0 for both.
    return (this.serviceId == null ? servicelistresponseDataServices.serviceId == null : this.serviceId.equals(servicelistresponseDataServices.serviceId)) &&
        (this.name == null ? servicelistresponseDataServices.name == null : this.name.equals(servicelistresponseDataServices.name)) &&
        (this.serviceType == null ? servicelistresponseDataServices.serviceType == null : this.serviceType.equals(servicelistresponseDataServices.serviceType)) &&
        (this.icon == null ? servicelistresponseDataServices.icon == null : this.icon.equals(servicelistresponseDataServices.icon)) &&
        (this.index == null ? servicelistresponseDataServices.index == null : this.index.equals(servicelistresponseDataServices.index)) &&
        (this.level == null ? servicelistresponseDataServices.level == null : this.level.equals(servicelistresponseDataServices.level)) &&
        (this.status == null ? servicelistresponseDataServices.status == null : this.status.equals(servicelistresponseDataServices.status)) &&
        (this.visible == null ? servicelistresponseDataServices.visible == null : this.visible.equals(servicelistresponseDataServices.visible)) &&
        (this.warning == null ? servicelistresponseDataServices.warning == null : this.warning.equals(servicelistresponseDataServices.warning)) &&
        (this.warningTime == null ? servicelistresponseDataServices.warningTime == null : this.warningTime.equals(servicelistresponseDataServices.warningTime)) &&
        (this.message == null ? servicelistresponseDataServices.message == null : this.message.equals(servicelistresponseDataServices.message)) &&
        (this.notifications == null ? servicelistresponseDataServices.notifications == null : this.notifications.equals(servicelistresponseDataServices.notifications)) &&
        (this.eventLastTime == null ? servicelistresponseDataServices.eventLastTime == null : this.eventLastTime.equals(servicelistresponseDataServices.eventLastTime)) &&
        (this.shareStatus == null ? servicelistresponseDataServices.shareStatus == null : this.shareStatus.equals(servicelistresponseDataServices.shareStatus)) &&
        (this.extendedStates == null ? servicelistresponseDataServices.extendedStates == null : this.extendedStates.equals(servicelistresponseDataServices.extendedStates));
  }

  @Override
  public int hashCode() {
    int hashCode = 17;
    // Folds the fields in the same order as equals, as hash = hash*31 + field hash, with 0 for
    // null, and lets int arithmetic wrap on overflow. With every field null the result is 17
    // multiplied by 31 fifteen times, wrapped to 32 bits.
    hashCode = hashCode * 31 + (this.serviceId == null ? 0: this.serviceId.hashCode());
    hashCode = hashCode * 31 + (this.name == null ? 0: this.name.hashCode());
    hashCode = hashCode * 31 + (this.serviceType == null ? 0: this.serviceType.hashCode());
    hashCode = hashCode * 31 + (this.icon == null ? 0: this.icon.hashCode());
    hashCode = hashCode * 31 + (this.index == null ? 0: this.index.hashCode());
    hashCode = hashCode * 31 + (this.level == null ? 0: this.level.hashCode());
    hashCode = hashCode * 31 + (this.status == null ? 0: this.status.hashCode());
    hashCode = hashCode * 31 + (this.visible == null ? 0: this.visible.hashCode());
    hashCode = hashCode * 31 + (this.warning == null ? 0: this.warning.hashCode());
    hashCode = hashCode * 31 + (this.warningTime == null ? 0: this.warningTime.hashCode());
    hashCode = hashCode * 31 + (this.message == null ? 0: this.message.hashCode());
    hashCode = hashCode * 31 + (this.notifications == null ? 0: this.notifications.hashCode());
    hashCode = hashCode * 31 + (this.eventLastTime == null ? 0: this.eventLastTime.hashCode());
    hashCode = hashCode * 31 + (this.shareStatus == null ? 0: this.shareStatus.hashCode());
    hashCode = hashCode * 31 + (this.extendedStates == null ? 0: this.extendedStates.hashCode());
    return hashCode;
  }

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class ServicelistresponseDataServices {\n");

    // Prints the raw fields, so an unset serviceId shows as null here while getServiceId reports
    // 0.
    sb.append("  serviceId: ").append(serviceId).append("\n");
    sb.append("  name: ").append(name).append("\n");
    sb.append("  serviceType: ").append(serviceType).append("\n");
    sb.append("  icon: ").append(icon).append("\n");
    sb.append("  index: ").append(index).append("\n");
    sb.append("  level: ").append(level).append("\n");
    sb.append("  status: ").append(status).append("\n");
    sb.append("  visible: ").append(visible).append("\n");
    sb.append("  warning: ").append(warning).append("\n");
    sb.append("  warningTime: ").append(warningTime).append("\n");
    sb.append("  message: ").append(message).append("\n");
    sb.append("  notifications: ").append(notifications).append("\n");
    sb.append("  eventLastTime: ").append(eventLastTime).append("\n");
    sb.append("  shareStatus: ").append(shareStatus).append("\n");
    // extendedStates is appended through its own toString, so that method decides how the nested
    // states print.
    sb.append("  extendedStates: ").append(extendedStates).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
