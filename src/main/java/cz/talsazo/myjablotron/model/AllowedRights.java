/*
 * Serializable record of one segment and its granted rights, all held as public fields.
 */
package cz.talsazo.myjablotron.model;

import java.io.Serializable;

public class AllowedRights implements Serializable {
    public String segment_id;
    public String segment_name;
    public String segment_type;
    public String segment_key;
    public SegmentRights segment_rights;
}
