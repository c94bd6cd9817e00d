/*
 * Contract between the logbook screens and the component that hosts them. It covers the full and
 * mini detail panels, the map camera, route markers and polylines, and the visibility of the
 * action bar and buttons. It also covers switching between timeline and map and filtering the
 * timeline. The current Logbook is shared through getLogbook and setLogbook. Implementations hold
 * the state the query methods report, such as whether details are visible and the panel and
 * settings bar sizes.
 */
package cz.talsazo.myjablotron.common;

import cz.talsazo.myjablotron.fragments.logbook.LogbookMapFragment;
import cz.talsazo.myjablotron.model.EventItem;
import cz.talsazo.myjablotron.model.Logbook;

public interface LogbookInterface {
    void showDetails(boolean animate, boolean includeCurrentLogbook);
    void showMiniDetail(boolean animate);
    void minimizeRouteDetail();
    void moveCameraToPolylineBounds(int padding, int animationLength);
    boolean isMiniDetailVisible();
    boolean isDetailVisible();
    void removeRouteDetailMarker();
    void setActionBarVisible(boolean visible);
    void setVisibilityAllRouteButton(boolean visibility);
    void setVisibilityAllVehiclesButton(boolean visibility);
    void setVisibilityFocusVehicleButton(boolean visibility);
    int getDetailViewPagerPanelSize();
    int getSettingsBarSize();
    Logbook getLogbook();
    void setLogbook(Logbook lb);
    void switchTimelineAndMap(boolean isMap, int orientationChange, long timelineItemId);
    boolean isPoint();
    void setupRoutePointInfo(int position);
    void setupServiceInfo();
    void initLogbookDetailLoaderFromMap();
    void setIsWatchingVehicle(boolean isWatching);
    void setOpeningLogbookDetail(boolean openingLogbookDetail);
    void onMapReady();
    void setupPolylines(LogbookMapFragment.PolylineType polylineType);
    void filterTimeline(long timeMillis, EventItem.EventGroup[] groups);
}
