/*
 * Caches graph points that were downloaded in fixed-size time units, kept apart for each of six
 * zoom levels, and tracks which units are already stored and which are still being fetched. A
 * caller first asks getDataUnitToDownload for the visible range. That call also sets the current
 * zoom level and unit size. The caller then hands each fetched unit to insertData, which stores it
 * and moves its flag from in-progress to downloaded. getPointsForRange and getNearestPoint read
 * only the units stored at the zoom level set last, so they depend on that earlier call having
 * run.
 */
package cz.talsazo.myjablotron.model;

import android.util.Log;

import cz.talsazo.myjablotron.common.TextHelper;
import cz.talsazo.myjablotron.fragments.graph.GraphFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class GraphData {

    /**
     * Public zoom mode overwritten by every setZoomLevel call; it stays DAY until then, and both
     * the five-minute and one-hour levels set it to HOURS.
     */
    public GraphFragment.GraphZoomMode ZoomMode = GraphFragment.GraphZoomMode.DAY;

    /**
     * Window sizes in milliseconds that also serve as zoom-level keys; a month is taken as 30 days
     * and a year as 365 days, and 1000 * 60 * 60 = 3,600,000 still fits the int arithmetic before
     * widening.
     */
    public static final long WINDOW_SIZE_ONE_HOUR       = 1000 * 60 * 60;
    public static final long WINDOW_SIZE_ONE_DAY        = WINDOW_SIZE_ONE_HOUR * 24;
    public static final long WINDOW_SIZE_ONE_WEEK       = WINDOW_SIZE_ONE_DAY * 7;
    public static final long WINDOW_SIZE_ONE_MONTH      = WINDOW_SIZE_ONE_DAY * 30;
    public static final long WINDOW_SIZE_ONE_YEAR       = WINDOW_SIZE_ONE_DAY * 365;

    /**
     * Finest zoom level; no GraphZoomMode case in getDataUnitToDownload maps to it, so it is
     * reached only by calling setZoomLevel with a window from five minutes up to just under an
     * hour.
     */
    private static final long WINDOW_SIZE_FIVE_MIN      = 1000 * 60 * 5;

    /**
     * Each unit size is the span one download request covers and the grid that request starts are
     * floored to; the chain multiplies up from five minutes, so the day level works out to 300,000
     * × 72 × 8 = 172,800,000 ms.
     */
    private static final long DATA_UNIT_SIZE_FIVE_MIN    = 1000 * 60 * 5; // Used 5 minut
    private static final long DATA_UNIT_SIZE_ONE_HOUR    = DATA_UNIT_SIZE_FIVE_MIN * 12 * 6; // Used 6 hours
    private static final long DATA_UNIT_SIZE_ONE_DAY     = DATA_UNIT_SIZE_ONE_HOUR * 8; // Used 2 days
    private static final long DATA_UNIT_SIZE_ONE_WEEK    = DATA_UNIT_SIZE_ONE_DAY * 7; // Used 2 weeks
    private static final long DATA_UNIT_SIZE_ONE_MONTH   = DATA_UNIT_SIZE_ONE_DAY * 30; // Used 2 months
    private static final long DATA_UNIT_SIZE_ONE_YEAR    = WINDOW_SIZE_ONE_YEAR;

    /**
     * Unit length in milliseconds at the current zoom level; zero until setZoomLevel first runs,
     * which getDataUnitToDownload does before it divides by this value.
     */
    private long mActualDataUnitSize;
    // Actual window represents requested zoom level for graph.
    private long mActualZoomLevel;

    /**
     * Per window size, the start timestamps of units already passed to insertData; only key
     * presence is checked, and the Boolean stored is always true.
     */
    private HashMap<Long, HashMap<Long, Boolean>> mIsDataUnitDownloaded;
    /**
     * Per window size, unit starts handed out by getDataUnitToDownload but not yet inserted, so a
     * second request over an overlapping range does not fetch them again.
     */
    private HashMap<Long, HashMap<Long, Boolean>> mIsDataUnitDownloadingProgress;

    /**
     * Window size, then unit start, then that unit's points; the inner TreeMaps keep points sorted
     * so subMap, floorEntry and ceilingEntry work on the same X values passed as fromX, toX and
     * clickX.
     */
    private HashMap<Long, TreeMap<Long, TreeMap<Long, GraphPoint>>> mDataUnitDownloaded;


    public GraphData() {
        initMap();
    }

    /**
     * Builds a fresh list of the six window sizes in ascending order; getZoomLevel relies on that
     * order to find the band a size falls in.
     */
    private static ArrayList<Long> getGraphWindowsSizes(){
        ArrayList<Long> windows = new ArrayList<Long>();
        windows.add(WINDOW_SIZE_FIVE_MIN);
        windows.add(WINDOW_SIZE_ONE_HOUR);
        windows.add(WINDOW_SIZE_ONE_DAY);
        windows.add(WINDOW_SIZE_ONE_WEEK);
        windows.add(WINDOW_SIZE_ONE_MONTH);
        windows.add(WINDOW_SIZE_ONE_YEAR);
        return windows;
    }

    /**
     * Forgets every in-progress flag, so units that were requested but never inserted are offered
     * again by the next getDataUnitToDownload; downloaded flags and stored points are kept.
     */
    public void clearDownloadingProgressData(){
        ArrayList<Long> windowSizes = getGraphWindowsSizes();
        for (int i = 0, windowSizesSize = windowSizes.size(); i < windowSizesSize; i++) {
            HashMap<Long, Boolean> value = mIsDataUnitDownloadingProgress.get(windowSizes.get(i));
            if(value != null && value.size() > 0)
                mIsDataUnitDownloadingProgress.get(windowSizes.get(i)).clear();
        }
    }

    /**
     * Gives each of the three maps an empty entry for every window size, so later get calls with
     * one of those six keys return a map instead of null.
     */
    private void initMap() {

        mIsDataUnitDownloaded = new HashMap<Long, HashMap<Long, Boolean>>();
        ArrayList<Long> mWindowsSizes5 = getGraphWindowsSizes();
        for(int i=0; i<mWindowsSizes5.size(); i++) {
            mIsDataUnitDownloaded.put(mWindowsSizes5.get(i), new HashMap<Long, Boolean>());
        }

        mIsDataUnitDownloadingProgress = new HashMap<Long, HashMap<Long, Boolean>>();
        ArrayList<Long> mWindowsSizes6 = getGraphWindowsSizes();
        for(int i=0; i<mWindowsSizes6.size(); i++) {
            mIsDataUnitDownloadingProgress.put(mWindowsSizes6.get(i), new HashMap<Long, Boolean>());
        }

        mDataUnitDownloaded = new HashMap<Long, TreeMap<Long, TreeMap<Long, GraphPoint>>>();
        ArrayList<Long> mWindowsSizes = getGraphWindowsSizes();
        for (int i = 0; i < mWindowsSizes.size(); i++) {
            mDataUnitDownloaded.put(mWindowsSizes.get(i), new TreeMap<Long, TreeMap<Long, GraphPoint>>());
        }
    }

    /**
     * Get left and right start data unit which fall into left edge and right edge range windows.
     */
    public TreeMap<Long, Long> getDataUnitToDownload(long leftEdgeTimestamp, long rightEdgeTimestamp, final GraphFragment.GraphZoomMode zoomMode) {
        Log.d("DownloadManager", "========== getDataUnitToDownload ==================");
        // Zoom argument are 0 or same -> no data to download
        TreeMap<Long, Long> unitsToDownload = new TreeMap<Long, Long>();
        if (leftEdgeTimestamp == 0 || rightEdgeTimestamp == 0 || leftEdgeTimestamp == rightEdgeTimestamp)
            return unitsToDownload;

        long windowSize = 0;
        switch (zoomMode) {
            case HOURS:
                windowSize = GraphData.WINDOW_SIZE_ONE_HOUR;
                break;
            case DAY:
                windowSize = GraphData.WINDOW_SIZE_ONE_DAY;
                break;
            case WEEK:
                windowSize = GraphData.WINDOW_SIZE_ONE_WEEK;
                break;
            case MONTH:
                windowSize = GraphData.WINDOW_SIZE_ONE_MONTH;
                break;
            case YEAR:
                windowSize = GraphData.WINDOW_SIZE_ONE_YEAR;
                break;
        }
        // Must come first: it sets mActualDataUnitSize and mActualZoomLevel, which the flooring
        // below and the flag lookups in the loop use, and it also changes ZoomMode and the level
        // that later reads use.
        setZoomLevel(windowSize);
        // Both edges are floored to a multiple of the unit size; at DAY zoom the unit is
        // 172,800,000 ms, so edges 1,000,000,000 and 1,400,000,000 become 864,000,000 and
        // 1,382,400,000, and the loop visits four units.
        long leftDataUnit = getLeftStartDataUnit(leftEdgeTimestamp);
        long rightDataUnit = getRightStartDataUnit(rightEdgeTimestamp);

        // A floored edge of 0 means a timestamp less than one unit away from zero, and such a
        // range yields nothing to download.
        if (0 == leftDataUnit || 0 == rightDataUnit)
            return unitsToDownload;

        Log.d("zoomLevel", "" + mActualZoomLevel);
        Log.d("DownloadManager", "-----------------------------");
        Log.d("DownloadManager", "getDataUnitToDownload - from: " + leftEdgeTimestamp + ", to: " + rightEdgeTimestamp + " |||| leftDataUnit: " + leftDataUnit + ", rightDataUnit: " + rightDataUnit + ", mActualDataUnitSize: " + mActualDataUnitSize);

        long rightDataUnitTemp = (rightDataUnit - leftDataUnit);
        Log.d("DownloadManager", "getDataUnitToDownload - rightDataUnit - leftDataUnit = " + rightDataUnitTemp + ", pocet cyklu: " + (rightDataUnitTemp / mActualDataUnitSize));
        Log.d("DownloadManager", "-----------------------------");

        // Steps unit by unit with the right edge's unit included; each missing unit is returned as
        // start mapped to unit length and is at once marked in progress, so it is not offered
        // again until insertData or clearDownloadingProgressData runs.
        for (; leftDataUnit <= rightDataUnit; leftDataUnit += mActualDataUnitSize) {
            Log.d("DownloadManager", "for cyclus");
            HashMap<Long, Boolean> isDownloaded = mIsDataUnitDownloaded.get(mActualZoomLevel);
            HashMap<Long, Boolean> isDownloading = mIsDataUnitDownloadingProgress.get(mActualZoomLevel);
            if ((!isDownloaded.containsKey(leftDataUnit) && !isDownloading.containsKey(leftDataUnit))) {
                unitsToDownload.put(leftDataUnit, mActualDataUnitSize);
                Log.d("DownloadManager", "put data to download");
                mIsDataUnitDownloadingProgress.get(mActualZoomLevel).put(leftDataUnit, true);
            }
        }
        return unitsToDownload;
    }

    /**
     * Integer division truncates, so for a positive timestamp this gives the start of the unit
     * that contains it; 1,000,000,000 with 6-hour units gives 46 × 21,600,000 = 993,600,000.
     */
    private long getLeftStartDataUnit(long from) {
        return (from / mActualDataUnitSize) * mActualDataUnitSize;
    }

    /**
     * Same flooring for the right edge; the unit holding the right edge keeps its start, and the
     * inclusive loop bound still requests it.
     */
    private long getRightStartDataUnit(long to) {
        return (to / mActualDataUnitSize) * mActualDataUnitSize;
    }

    /**
     * Returns the window size whose band, from that size up to but not including the next one,
     * contains windowSize; 3 days returns one day, and anything outside every band, at a year or
     * more or under five minutes, falls through to one year.
     */
    private long getZoomLevel(long windowSize) {
        ArrayList<Long> mWindowsSizes = getGraphWindowsSizes();

        for (int i = 0; i < mWindowsSizes.size(); i++) {
            if (i + 1 >= mWindowsSizes.size()) {
                return mWindowsSizes.get(i);
            }
            if (windowSize >= mWindowsSizes.get(i) && windowSize < mWindowsSizes.get(i + 1)) {
                return mWindowsSizes.get(i);
            }
        }

        return mWindowsSizes.get(mWindowsSizes.size() - 1);
    }

    /**
     * Picks the band with getZoomLevel, then the matching unit size and ZoomMode; a 2-hour window
     * lands in the one-hour band and gets 6-hour units.
     */
    public void setZoomLevel(long windowSize) {
        long actualZoomWindowLevel = getZoomLevel(windowSize);
        // Get responsive data unit size for requested windows range (zoom level).
        if (actualZoomWindowLevel == WINDOW_SIZE_FIVE_MIN) {
            mActualDataUnitSize = DATA_UNIT_SIZE_FIVE_MIN;
            this.ZoomMode = GraphFragment.GraphZoomMode.HOURS;
        } else if (actualZoomWindowLevel == WINDOW_SIZE_ONE_HOUR) {
            mActualDataUnitSize = DATA_UNIT_SIZE_ONE_HOUR;
            this.ZoomMode = GraphFragment.GraphZoomMode.HOURS;
        } else if (actualZoomWindowLevel == WINDOW_SIZE_ONE_DAY) {
            mActualDataUnitSize = DATA_UNIT_SIZE_ONE_DAY;
            this.ZoomMode = GraphFragment.GraphZoomMode.DAY;
        } else if (actualZoomWindowLevel == WINDOW_SIZE_ONE_WEEK) {
            mActualDataUnitSize = DATA_UNIT_SIZE_ONE_WEEK;
            this.ZoomMode = GraphFragment.GraphZoomMode.WEEK;
        } else if (actualZoomWindowLevel == WINDOW_SIZE_ONE_MONTH) {
            mActualDataUnitSize = DATA_UNIT_SIZE_ONE_MONTH;
            this.ZoomMode = GraphFragment.GraphZoomMode.MONTH;
        } else {
            mActualDataUnitSize = DATA_UNIT_SIZE_ONE_YEAR;
            this.ZoomMode = GraphFragment.GraphZoomMode.YEAR;
        }

        mActualZoomLevel = actualZoomWindowLevel;

        Log.d("zoomLevel", "" + mActualZoomLevel);
    }

    /**
     * Range is special just for X axis and don't correspond with data time range.
     */
    private TreeMap<Long, GraphPoint> getGraphPointsInRange(long fromX, long toX) {
        TreeMap<Long, GraphPoint> graphPointsInRange = new TreeMap<Long, GraphPoint>();
        // Only the current zoom level is read; mActualZoomLevel is 0 before setZoomLevel runs, no
        // map has that key, and so the method returns null until then.
        TreeMap<Long, TreeMap<Long, GraphPoint>> dataUnitInCurrrentZoomLevel = mDataUnitDownloaded.get(mActualZoomLevel);
        if (dataUnitInCurrrentZoomLevel != null) {
            for (Map.Entry<Long, TreeMap<Long, GraphPoint>> entry : dataUnitInCurrrentZoomLevel.entrySet()) {
                Long unitStartTimestamp = entry.getKey();
                TreeMap<Long, GraphPoint> unitPoints = entry.getValue();

                // We have all data from windows, take all between this range (left edge - right edge).
                if (unitStartTimestamp >= fromX && unitStartTimestamp + mActualDataUnitSize <= toX) {
                    Log.d("setupGraph1", "getGraphPointsInRange points put: " + TextHelper.getDateAndTimeString(fromX) + ", to: " + TextHelper.getDateAndTimeString(fromX + mActualDataUnitSize));
                    // Merging into one TreeMap keeps points in key order; because units are
                    // visited by ascending start, a key found in two units keeps the value from
                    // the later unit.
                    graphPointsInRange.putAll(unitPoints);
                } else if (unitStartTimestamp < fromX && unitStartTimestamp + mActualDataUnitSize >= fromX) {
                    Log.d("setupGraph2", "getGraphPointsInRange points put: " + TextHelper.getDateAndTimeString(fromX) + ", to: " + TextHelper.getDateAndTimeString(fromX + mActualDataUnitSize));
                    graphPointsInRange.putAll(unitPoints.subMap(fromX, true, unitStartTimestamp + mActualDataUnitSize, true));
                } else if (unitStartTimestamp >= fromX && unitStartTimestamp < toX && unitStartTimestamp + mActualDataUnitSize >= toX) {
                    Log.d("setupGraph3", "getGraphPointsInRange points put: " + TextHelper.getDateAndTimeString(fromX) + ", to: " + TextHelper.getDateAndTimeString(fromX + mActualDataUnitSize));
                    graphPointsInRange.putAll(unitPoints.subMap(unitStartTimestamp, true, toX, true));
                }
            }
        } else {
            return null;
        }

        return graphPointsInRange;
    }

    public void insertData(Long startDataTimestamp, TreeMap<Long, GraphPoint> points, final long zoomLevel) {
        // The points are copied into a new map, so later changes to the caller's map, though not
        // to the GraphPoint objects themselves, do not reach the cache.
        TreeMap<Long, GraphPoint> pointsMap = new TreeMap<Long, GraphPoint>();
        // zoomLevel must be one of the six window sizes, otherwise this get returns null and the
        // call throws NullPointerException; the first points stored for a start are kept, and
        // later inserts for it are ignored even though their flags still move.
        if (!mDataUnitDownloaded.get(zoomLevel).containsKey(startDataTimestamp)) {
            Log.d("setupGraph", "insertData - from: " + TextHelper.getDateAndTimeString(startDataTimestamp) + ", to: " + TextHelper.getDateAndTimeString(startDataTimestamp + mActualDataUnitSize));
            pointsMap.putAll(points);
            mDataUnitDownloaded.get(zoomLevel).put(startDataTimestamp, pointsMap);
        }

        ArrayList<Long> mWindowsSizes7 = getGraphWindowsSizes();
        // Only the unit just inserted, at its own zoom level, moves from the progress flags to
        // the downloaded flags; other pending units stay in progress.
        for (int i = 0, windowSizesSize = mWindowsSizes7.size(); i < windowSizesSize; i++) {
            HashMap<Long, Boolean> value = mIsDataUnitDownloadingProgress.get(mWindowsSizes7.get(i));
            // The Long from the list is unboxed here, so this compares numbers with zoomLevel and
            // does not check references.
            if(value != null && mWindowsSizes7.get(i) == zoomLevel) {
                value.remove(startDataTimestamp);
                mIsDataUnitDownloaded.get(mWindowsSizes7.get(i)).put(startDataTimestamp, true);
            }
        }
    }

    /**
     * Returns points in key order, or null when no zoom level has been set yet; an empty list
     * means a level is set but no stored unit overlaps the range.
     */
    public ArrayList<GraphPoint> getPointsForRange(long fromX, long toX) {
        TreeMap<Long, GraphPoint> graphPointsInRange = getGraphPointsInRange(fromX, toX);
        if (graphPointsInRange == null) return null;
        ArrayList<GraphPoint> data = new ArrayList<GraphPoint>();
        for (Map.Entry<Long, GraphPoint> entry : graphPointsInRange.entrySet()) {
            data.add(entry.getValue());
        }
        return data;
    }

    public GraphPoint getNearestPoint(long clickX, long fromX, long toX, GraphFragment.GraphType graphType) {
        TreeMap<Long, GraphPoint> graphPointsInRange = getGraphPointsInRange(fromX, toX);
        if (graphPointsInRange == null || graphPointsInRange.size() == 0) return null;

        //dx in date units
        long dx = toX - fromX;

        //max dx of click from nearest point for electricity (the limit)
        float dxElectricity = (graphType == GraphFragment.GraphType.electricity) ? dx / 10 : 0;

        // The map is sorted, so its first and last entries are the leftmost and rightmost points;
        // the branches below compare clickX with their time fields.
        GraphPoint nearestLeft = graphPointsInRange.firstEntry().getValue();
        GraphPoint nearestRight = graphPointsInRange.lastEntry().getValue();

        //click is on left side of all points
        if (clickX < nearestLeft.time) {
            //for thermometer always return point
            if(graphType == GraphFragment.GraphType.thermometer)
                return nearestLeft;

            //for electricity return point up to dxElectricity left of the point
            float actualDiff = nearestLeft.time - clickX;
            // With a 60,000 range, dxElectricity is 6,000 because dx / 10 is integer division
            // before widening; a click 4,000 left of the first point returns it, one 7,000 left
            // returns null, and for types other than electricity and thermometer the limit is 0 so
            // the result is null.
            return (actualDiff < dxElectricity) ? nearestLeft : null;

            //click is on right side of all points
        } else if (clickX > nearestRight.time) {
            //for thermometer always return point
            if(graphType == GraphFragment.GraphType.thermometer)
                return nearestRight;

            //for electricity return point up to 2x*dxElectricity right of the point
            float actualDiff = clickX - nearestRight.time;
            // Right of the last point the limit doubles, so with the same 60,000 range a click up
            // to just under 12,000 past it still selects that point.
            return (actualDiff < 2 * dxElectricity) ? nearestRight : null;

            //click is in between points
        } else {
            // floorEntry finds the point at or left of clickX, and a point sitting exactly at
            // clickX is returned without looking right.
            GraphPoint nearestLeftPoint = graphPointsInRange.floorEntry(clickX).getValue();
            if(nearestLeftPoint != null && nearestLeftPoint.time == clickX)
                return nearestLeftPoint;
            // Otherwise ceilingEntry gives the next point to the right of clickX.
            GraphPoint nearestRightPoint = graphPointsInRange.ceilingEntry(clickX).getValue();
            //return the nearer of the two neighbouring points
            float nearestLeftPointDiff = clickX - nearestLeftPoint.time;
            float nearestRightPointDiff = nearestRightPoint.time - clickX;
            // Ties go right: points at 100 and 300 with a click at 200 give equal distances of
            // 100, so the right point is returned.
            return (nearestLeftPointDiff < nearestRightPointDiff) ? nearestLeftPoint : nearestRightPoint;
        }
    }
}
