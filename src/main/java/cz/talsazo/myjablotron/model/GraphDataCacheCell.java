/*
 * Pairs a cached JSON point array with the server id of its segment; both are set once in the
 * constructor and only read afterwards.
 */
package cz.talsazo.myjablotron.model;

import org.json.JSONArray;

/**
 * Graph points loaded from the cache for one segment.
 */
public class GraphDataCacheCell {
    private JSONArray dataCached;
    private String segmentServerId;

    public GraphDataCacheCell(JSONArray dataCached, String segmentServerId) {
        this.dataCached = dataCached;
        this.segmentServerId = segmentServerId;
    }

    public JSONArray getDataCached() {
        return dataCached;
    }

    public String getSegmentServerId() {
        return segmentServerId;
    }
}
