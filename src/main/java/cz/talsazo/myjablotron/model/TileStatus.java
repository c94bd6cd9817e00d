/*
 * Carries one tile's segment id, name, type and state, reusing the enums defined in Segment.
 */
package cz.talsazo.myjablotron.model;

import java.io.Serializable;

public class TileStatus implements Serializable{

	public String segmentId;
	public String segmentName;
	public Segment.SegmentType segmentType;
	public Segment.SegmentState segmentState;
}
