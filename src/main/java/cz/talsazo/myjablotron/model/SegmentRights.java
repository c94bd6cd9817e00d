/*
 * Serializable set of eight int permission fields for one segment, with no logic attached.
 */
package cz.talsazo.myjablotron.model;

import java.io.Serializable;

public class SegmentRights implements Serializable {
    public int permission_view_segment;
    public int permission_control_segment;
    public int permission_set_segment_name;
    public int permission_set_segment_notification;
    public int permission_share_segment;
    public int permission_view_segment_gallery;
    public int permission_view_segment_history;
    public int permission_by_section;
}
