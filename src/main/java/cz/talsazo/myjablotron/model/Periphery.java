/*
 * Plain data record of one periphery: ids that tie it to its service and segment, permission
 * flags, a status already parsed into the enum, and display texts.
 */
package cz.talsazo.myjablotron.model;

/**
 * Periphery of a service as stored by PeripheryMeta.
 */
public class Periphery {

    public enum PeripheryStatus {
        active,
        inactive,
        disabled,
        unknown,
        loading,
        control_panel;

        /** Exact, case-sensitive match; null or any other text gives unknown. */
        public static PeripheryStatus getType(String type) {
            for (PeripheryStatus s : values()) {
                // toString of these constants is their declared name, so "control_panel" matches
                // while "Active" or "control-panel" give unknown.
                if (s.toString().equals(type)) {
                    return s;
                }
            }
            return unknown;
        }
    }

    public String peripheryId;
    public int peripheryDBId;
    public String peripheryName;
    public String segmentId;
    public int serviceId;
    public String serviceType;
    public String segmentKey;
    public int peripheryIndex;

    public boolean permissionViewMedia;
    public boolean permissionRequestPicture;
    public boolean permissionRequestLiveStream;
    public boolean permissionChangeStatusActivate;
    public boolean permissionChangeStatusDeactivate;
    public boolean permissionChangeStatusDisable;
    public boolean permissionDetail;

    /**
     * Holds a status already converted to the enum; when set through getType, unmatched text gives
     * unknown, never null.
     */
    public PeripheryStatus status;
    public String peripheryType;
    public String summaryHeadline;
    public String summaryText;
    public String message;
    public String locationTitle;
    public int locationID;
}
