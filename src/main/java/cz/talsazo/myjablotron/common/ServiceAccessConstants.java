/*
 * Defines permission keys as public string constants. Each value equals its field name, and
 * together they cover segment naming, notifications, viewing, gallery, history, control, sharing
 * and per-section permissions.
 */
package cz.talsazo.myjablotron.common;

public class ServiceAccessConstants {
    public final static String permission_set_segment_name = "permission_set_segment_name";
    public final static String permission_set_segment_notification = "permission_set_segment_notification";
    public final static String permission_view_segment= "permission_view_segment";
    public final static String permission_view_segment_gallery = "permission_view_segment_gallery";
    public final static String permission_view_segment_history = "permission_view_segment_history";
    public final static String permission_control_segment = "permission_control_segment";
    public final static String permission_share_segment = "permission_share_segment";
    public final static String permission_by_section = "permission_by_section";
}
