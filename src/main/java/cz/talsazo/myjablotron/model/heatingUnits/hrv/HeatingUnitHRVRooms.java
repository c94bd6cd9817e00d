/*
 * Describes one HRV room and gives null-safe access to its data. The private checks test data
 * first, then its summary or its controls. Each public getter returns a fallback of 0 or null
 * instead of dereferencing a missing part.
 */
package cz.talsazo.myjablotron.model.heatingUnits.hrv;

public class HeatingUnitHRVRooms
{
    public HeatingUnitHRVData                      data;
    public String                                  id;
    public int                                     index;
    public long                                    time_updated;
    public String                                  title;

    private boolean isDataAvailable()
    {
        return data != null;
    }

    private boolean isDataSummaryAvailable()
    {
        return isDataAvailable() && data.summary != null;
    }

    private boolean isDataControlsAvailable()
    {
        return isDataAvailable() && data.controls != null;
    }

    public long getProgramTimeEnds()
    {
        if (!isDataSummaryAvailable())
        {
            // 0 stands for no known program end whenever data or its summary is absent.
            return 0;
        }

        return data.summary.program_time_ends;
    }

    public HeatingUnitHRVDataControls getControl(HeatingUnitHRVDataControlsID id)
    {
        if (!isDataControlsAvailable())
        {
            return null;
        }

        // Can still return null when controls exist but hold no entry for this id.
        return data.controls.get(id);
    }

    public HeatingUnitHRVDataSummary getSummary()
    {
        if (!isDataSummaryAvailable())
        {
            return null;
        }

        return data.summary;
    }
}
