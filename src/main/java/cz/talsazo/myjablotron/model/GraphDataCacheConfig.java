package cz.talsazo.myjablotron.model;

/**
 * Settings of the graph data cache.
 */
public class GraphDataCacheConfig {
    public boolean cache_charts_disabled = false;
    /** Cached units older than this (ms) are deleted when new data is saved. */
    public long cache_charts_max_age = 30L * 24 * 60 * 60 * 1000;
}
