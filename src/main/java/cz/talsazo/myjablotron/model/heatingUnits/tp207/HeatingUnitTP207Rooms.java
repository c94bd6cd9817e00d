/*
 * Holds one room of a TP207 unit as plain public fields. Its accessors first check that data is
 * present, and then that summary or controls inside it are present, before reading them. Callers
 * thus get 0 or null instead of an exception when parts are missing.
 */
package cz.talsazo.myjablotron.model.heatingUnits.tp207;

import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitTP207DataControlsID;

public class HeatingUnitTP207Rooms {
    public HeatingUnitTP207Data data;
    public String id;
    public int index;
    public String status;
    public long time_updated;
    public String title;

    private boolean isDataAvailable() {
        return this.data != null;
    }

    private boolean isDataSummaryAvailable() {
        return this.isDataAvailable() && this.data.summary != null;
    }

    private boolean isDataControlsAvailable() {
        return this.isDataAvailable() && this.data.controls != null;
    }

    /**
     * Returns 0 when data or its summary is absent, so a missing summary looks the same as a
     * stored end time of zero.
     */
    public long getProgramTimeEnds() {
        if (!this.isDataSummaryAvailable()) { return 0L; }
        return this.data.summary.program_time_ends;
    }

    /**
     * Returns null when data or controls is absent; otherwise the lookup by id is left to
     * controls.
     */
    public HeatingUnitTP207DataControls getControl(HeatingUnitTP207DataControlsID id) {
        if (!this.isDataControlsAvailable()) { return null; }
        return this.data.controls.get(id);
    }

    /**
     * Null when data or summary is missing.
     */
    public HeatingUnitTP207DataSummary getSummary() {
        if (!this.isDataSummaryAvailable()) { return null; }
        return this.data.summary;
    }
}
