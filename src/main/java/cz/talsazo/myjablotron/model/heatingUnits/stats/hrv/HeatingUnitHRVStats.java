/*
 * Holds one HRV statistics response: a status, server and client identifiers, the filter that was
 * applied, a list of per-device entries and a checksum.
 */
package cz.talsazo.myjablotron.model.heatingUnits.stats.hrv;

import cz.talsazo.myjablotron.model.heatingUnits.stats.HeatingUnitStatsFilter;

import java.util.List;

public class HeatingUnitHRVStats {
    public String status;
    public String server_id;
    public String client_id;
    public HeatingUnitStatsFilter filter;
    public List<HeatingUnitHRVStatsData> data;
    public String checksum;
}
