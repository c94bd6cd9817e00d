/*
 * Shows vehicle positions or recorded routes on a Google Map held in a child map fragment, in one
 * of four modes picked in onCreate from the fragment arguments. Control runs from
 * onActivityCreated, which adds the map fragment and requests the map, to onMapReady and
 * onMapLoaded. The last of these starts a cursor loader or a network request for the mode, and
 * onLoadFinished and onResponse then draw markers, trails or speed-coloured route segments and fit
 * the camera to them. The host activity must implement LogbookInterface and TabsShowInterface, and
 * the fragment calls it to show detail panels, toggle buttons and start the detail loader. Shared
 * state such as mPolylines, mSelectedPolyline and mRouteDetailMarker links route clicks to camera
 * moves, and one-shot flags such as isMarkerClick and isChangedSizeMap tell onCameraChange to
 * ignore camera moves this code started.
 */
package cz.talsazo.myjablotron.fragments.logbook;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import cz.talsazo.myjablotron.common.GoogleAnalyticsHelper;
import cz.talsazo.myjablotron.common.LogbookInterface;
import cz.talsazo.myjablotron.common.LogbookUtils;
import cz.talsazo.myjablotron.common.TabsShowInterface;
import cz.talsazo.myjablotron.fragments.dialogs.WaitDialog;
import cz.talsazo.myjablotron.model.FixedSizeQueue;
import cz.talsazo.myjablotron.model.GAScreen;
import cz.talsazo.myjablotron.model.Logbook;
import cz.talsazo.myjablotron.model.Route;
import cz.talsazo.myjablotron.model.RouteData;
import cz.talsazo.myjablotron.provider.LogbookMeta;
import cz.talsazo.myjablotron.provider.RouteDataMeta;
import cz.talsazo.myjablotron.provider.RouteMeta;
import cz.talsazo.myjablotron.view.TalsazoMapFragment;
import cz.talsazo.myjablotron.view.TouchableWrapper;

import java.util.ArrayList;
import java.util.HashMap;

import net.jablonet.mobile.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logbook Map Fragment
 */
public class LogbookMapFragment extends Fragment implements TouchableWrapper.UpdateMapAfterUserInterection,
        OnMapReadyCallback, LoaderManager.LoaderCallbacks<Cursor>, GoogleMap.OnMapLoadedCallback,
        Response.Listener<JSONObject>, GoogleMap.OnMapClickListener, GoogleMap.OnMarkerClickListener, GoogleMap.OnCameraChangeListener {

    /**
     * Loader ids read back in onLoadFinished; onCreateLoader treats any id other than the last
     * three below as the single-service loader.
     */
    private static final int LOADER_ONE_SERVICE = 0;
    private static final int LOADER_MORE_SERVICES = 1;
    private static final int LOADER_ONE_ROUTE = 2;
    private static final int LOADER_MORE_ROUTES = 3;
    private static final float IMAGE_SIZE_RATIO = 0.1f;
    /**
     * Capacity given to each per-vehicle FixedSizeQueue of recent positions, from which the short
     * trail lines are drawn.
     */
    private static final int LAST_POINTS_LIMIT = 5;

    /**
     * Starts at 0 and is set to 0.75 by getIcon; the zoom helpers multiply icon-width padding by
     * it, so before any icon is built that side padding is 0.
     */
    private float dividerForCarIcons;
    private GoogleMap mMap;
    private boolean mIsGlobal;
    private ArrayList<Marker> mMarkers;
    private LatLng mCenter;
    /**
     * -1 means no camera was saved before a detail view; onMapClick and setAllVehicles only close
     * details when a zoom and mCenter were recorded by a marker click.
     */
    private float mZoomBeforeDetailShown = -1f;
    /**
     * Cursor from the all-services loader, kept so onMarkerClick can move to the row number stored
     * as the clicked marker's title.
     */
    private Cursor mData;
    private MapMode mMapMode;
    private boolean mIsManualInteraction;
    private Route mRoute;
    /**
     * Points fitted by zoomToCoverAllMarkers(int) and setAllVehicles: vehicle positions in the
     * all-services mode, every route point after prepareLines.
     */
    private ArrayList<LatLng> mLatLngs;
    /**
     * Only the first all-services load fits the camera to every vehicle and closes the wait
     * dialog; later reloads leave the camera where it is.
     */
    private boolean mIsFirstLoad = true;
    private LogbookInterface mLogbookInterface;
    private TabsShowInterface mTabsShowInterface;
    private ArrayList<RouteData> mRouteData;
    /**
     * Route ids from the arguments; the count selects the mode, and a first entry of -1 is
     * replaced by the first route id of the host's current logbook.
     */
    private ArrayList<Integer> mRoutes;
    /**
     * One two-point polyline per pair of consecutive route points, so index i joins point i and
     * i+1; these indices are what setupRoutePointInfo receives.
     */
    private ArrayList<Polyline> mPolylines;
    /**
     * Last logbook built from a cursor or taken from the host; getIcon and getRoutePointIcon read
     * its colour, and the all-services loop overwrites it per row so each marker gets that row's
     * colour.
     */
    private Logbook mService;
    /**
     * Single highlight marker placed at the midpoint of the selected segment; it is removed before
     * a new one is added, and clicks on it are consumed without action.
     */
    private Marker mRouteDetailMarker;
    /**
     * Set by setFocusVehicle and cleared in onCameraChange while a detail panel is shown.
     */
    private boolean isAutoFocus;
    /**
     * One-shot flag set by setCenterMap so the camera change it causes is skipped by
     * onCameraChange.
     */
    private boolean isChangedSizeMap;
    /**
     * One-shot flag set by marker clicks, setAllVehicles and setFocusVehicle; onCameraChange
     * clears it and skips that one event.
     */
    private boolean isMarkerClick;
    private Polyline mSelectedPolyline;
    /**
     * When true, showMarker moves the camera onto the vehicle; it starts true only in the
     * single-vehicle mode and manual interaction turns it off.
     */
    private boolean isWatchingVehicle;
    /**
     * Start and end markers of the drawn route; onMarkerClick compares clicked positions against
     * them to pick the first or last segment.
     */
    private Marker mStartMarker;
    private Marker mEndMarker;

    private static final int ANIMATION_LENGTH = 500;
    /**
     * Cursor row of the vehicle clicked in global mode; showMarker follows the marker whose title
     * parses to this number while watching.
     */
    private int idSelectedLogbook;
    /**
     * Index of the selected route segment, -1 when none; 0 and the last index mean the start or
     * end marker, which isSmallPointMarkerIconDisplayed relies on.
     */
    private int mPolylineIndex = -1;
    /**
     * Guards the detail-loader start made from onMarkerClick and showMarker's camera callbacks so
     * those paths trigger it only the first time.
     */
    private boolean isDetailLoaderInit = false;
    /**
     * Recent positions per logbook id, kept across reloads so each reload can redraw the trail
     * behind a moving vehicle.
     */
    private HashMap<Integer, FixedSizeQueue> mVehiclePositions = new HashMap<Integer, FixedSizeQueue>();

    /**
     * Packs the arguments read back in onCreate; a null route list there becomes an empty list.
     */
    public static LogbookMapFragment newInstance(boolean isGlobal, ArrayList<Integer> routes) {
        LogbookMapFragment fragment = new LogbookMapFragment();
        Bundle args = new Bundle();
        args.putBoolean("isGlobal", isGlobal);
        args.putIntegerArrayList("routes", routes);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Converts a screen pixel to a map coordinate through the current projection; the float
     * coordinates are truncated to whole pixels first.
     */
    public static LatLng getLatitudeFromPoint(float xCoord, float yCoord, GoogleMap map) {
        Point point = new Point();
        point.set((int) xCoord, (int) yCoord);
        return map.getProjection().fromScreenLocation(point);
    }

    /**
     * A BitmapDrawable yields its own bitmap rather than a new one; any other drawable is rendered
     * into a new ARGB bitmap at its intrinsic size, so it needs a positive intrinsic width and
     * height for createBitmap to succeed.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The wait dialog is shown only when arguments exist; without arguments the fragment falls
        // back to the global all-vehicles map.
        Bundle arguments = getArguments();
        if (arguments != null) {
            mIsGlobal = arguments.getBoolean("isGlobal");
            mRoutes = arguments.getIntegerArrayList("routes");
            if (mRoutes == null) {
                mRoutes = new ArrayList<>();
            }
            showWaitFragment();
        } else {
            mIsGlobal = true;
            mRoutes = new ArrayList<>();
        }

        if (mIsGlobal) {
            GoogleAnalyticsHelper.sendScreenName(GAScreen.LogbookMap);
        } else {
            GoogleAnalyticsHelper.sendScreenName(GAScreen.LogbookDashboardVehiclesDetailMap);
        }

        // Mode choice, for example: global is always moreServices whatever the routes; routes [5,
        // 7] give moreRoutes, [5] gives oneRoute, and [] gives oneService with vehicle watching
        // switched on.
        if (mIsGlobal) {
            mMapMode = MapMode.moreServices;
        } else {
            if (mRoutes != null && mRoutes.size() > 1) {
                mMapMode = MapMode.moreRoutes;
            } else if (mRoutes != null && mRoutes.size() == 1) {
                mMapMode = MapMode.oneRoute;
            } else {
                mMapMode = MapMode.oneService;
                isWatchingVehicle = true;
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement both interfaces, otherwise these casts throw
        // ClassCastException.
        mLogbookInterface = ((LogbookInterface) activity);
        mTabsShowInterface = ((TabsShowInterface) activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.map_fragment, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A new map fragment replaces the container's content each time this runs; getMapAsync
        // later calls onMapReady, and this fragment is registered for user-interaction callbacks.
        TalsazoMapFragment mapFragment = new TalsazoMapFragment();
        mapFragment.setUpdateMapAfterUserInterectionListener(getActivity(), this);
        getChildFragmentManager().beginTransaction().replace(R.id.mapContainer, mapFragment).commit();
        mapFragment.getMapAsync(this);
        // The all-vehicles button is hidden in the single-vehicle mode because there is only one
        // vehicle to show.
        if (mMapMode == MapMode.oneService) {
            mLogbookInterface.setVisibilityAllVehiclesButton(false);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // The map-click listener is not set here but in onMapLoaded, so clicks before tiles load
        // are ignored.
        mMap.setOnMapLoadedCallback(this);
        mMap.setOnMarkerClickListener(this);
        if (!mIsGlobal) {
            mLogbookInterface.setVisibilityFocusVehicleButton(false);
        }
    }

    @Override
    public void onMapLoaded() {
        // Data loading waits until the map has loaded, since the zoom helpers use newLatLngBounds
        // updates that need the map laid out.
        mMap.setOnMapClickListener(this);
        switch (mMapMode) {
            case oneService:
                getLoaderManager().initLoader(LOADER_ONE_SERVICE, null, this);
                break;
            case moreServices:
                getLoaderManager().initLoader(LOADER_MORE_SERVICES, null, this);
                break;
            case oneRoute:
                // A route id of -1 stands for the first route of the current logbook, looked up
                // through RouteMeta before the request.
                if (mRoutes.get(0) == -1) {
                    mRoutes.set(0, RouteMeta.getFirstRouteId(getActivity().getContentResolver(), mLogbookInterface.getLogbook().id));
                }
                // The route is fetched over the network with this fragment as the listener;
                // onResponse stores it and then starts LOADER_ONE_ROUTE to read it back.
                LogbookUtils.getRoutes(null, -1L, mRoutes.get(0), -1, -1L, -1L, this);
                mLogbookInterface.onMapReady();
                break;
            case moreRoutes:
                getLoaderManager().initLoader(LOADER_MORE_ROUTES, null, this);
                break;
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // LOADER_ONE_SERVICE is not tested explicitly and falls through to the final
        // single-logbook loader.
        if (id == LOADER_MORE_SERVICES) {
            return LogbookMeta.getLoader(getActivity());
        } else if (id == LOADER_ONE_ROUTE) {
            // The same -1 lookup is repeated because this loader can be created after onResponse
            // without passing through onMapLoaded.
            if (mRoutes.get(0) == -1) {
                mRoutes.set(0, RouteMeta.getFirstRouteId(getActivity().getContentResolver(), mLogbookInterface.getLogbook().id));
            }
            return RouteMeta.getLoaderWithId(mRoutes.get(0), getActivity());
        } else if (id == LOADER_MORE_ROUTES) {
            return RouteMeta.getLoaderWithServiceId(mLogbookInterface.getLogbook().id, getActivity());
        }
        return LogbookMeta.getLoaderWithId(mLogbookInterface.getLogbook().id, getActivity());
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, final Cursor data) {
        Log.d("MAP", "MAP onLoadFinished");
        // Returning on a null cursor also skips registering the camera-change listener at the end
        // of this method.
        if (data == null) {
            return;
        }

        switch (loader.getId()) {
            // Single vehicle: the map is cleared and redrawn after an ANIMATION_LENGTH delay, so
            // only the newest marker and the trail rebuilt from the position queue are shown.
            case LOADER_ONE_SERVICE: {
                if (data.moveToFirst()) {
                    mService = LogbookMeta.make(data);
                    if (mService == null) {
                        return;
                    }
                    final LatLng latLng = new LatLng(mService.locationCurrentLat, mService.locationCurrentLon);
                    if (mMap != null) {
                        dismissWaitFragment();
                        getView().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mMap.clear();
                                updateLastPointsQueueAndMarkers(mVehiclePositions.get(mService.id), mService, latLng);
                                showMarker(mService.title, latLng, TypeIcon.CAR);
                                dismissWaitFragment();
                            }
                        }, ANIMATION_LENGTH);
                    }
                }
                break;
            }
            // All vehicles: only rows whose user is owner or may see the current location are
            // drawn, and each marker title is the cursor row position that onMarkerClick parses to
            // find the logbook again.
            case LOADER_MORE_SERVICES: {
                if (data.moveToFirst()) {
                    mData = data;
                    mMap.clear();
                    mMarkers = new ArrayList<>();
                    mLatLngs = new ArrayList<>();
                    do {
                        mService = LogbookMeta.make(data);
                        if (mService != null && (mService.isOwner || mService.canCurrentLocation)) {
                            LatLng latLng = new LatLng(mService.locationCurrentLat, mService.locationCurrentLon);
                            mLatLngs.add(latLng);
                            if (mMap != null) {
                                updateLastPointsQueueAndMarkers(mVehiclePositions.get(mService.id), mService, latLng);
                                showMarker("" + data.getPosition(), latLng, TypeIcon.CAR);
                            }
                        }
                    } while (data.moveToNext());
                    // Fitting is delayed by ANIMATION_LENGTH and happens on the first load only,
                    // which is also where the wait dialog closes for this mode.
                    if (!mLatLngs.isEmpty() && mIsFirstLoad) {
                        getView().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                zoomToCoverAllMarkers(mLatLngs, 0);
                                mIsFirstLoad = false;
                                dismissWaitFragment();
                            }
                        }, ANIMATION_LENGTH);
                    }
                }
                break;
            }
            // Single route: the logbook comes from the host, the host starts its detail loader,
            // and the route points become speed-coloured segments.
            case LOADER_ONE_ROUTE: {
                mService = mLogbookInterface.getLogbook();
                mLogbookInterface.initLogbookDetailLoaderFromMap();
                if (data.moveToFirst()) {
                    mRoute = RouteMeta.make(data);
                    mRouteData = mRoute.routeData;
                    prepareLines(PolylineType.speed);
                }
                dismissWaitFragment();
                break;
            }
            case LOADER_MORE_ROUTES:
                dismissWaitFragment();
                break;
        }
        // The camera listener is registered only after a load reaches this point; early returns
        // above leave it unset.
        mMap.setOnCameraChangeListener(this);
    }

    /**
     * Trail update traced: with no queue, a new queue of LAST_POINTS_LIMIT is stored holding only
     * this point and no line is drawn; with queue [A] and a new point B that differs from A, B is
     * added and segment A-B is drawn. Each call redraws a segment between every consecutive pair
     * in the queue, because the caller cleared the map first. A point equal to the queue's first
     * entry resets the queue to just that point.
     */
    private void updateLastPointsQueueAndMarkers(FixedSizeQueue<LatLng> fixedSizeQueue, Logbook service, LatLng latLng) {
        if (fixedSizeQueue != null && fixedSizeQueue.size() > 0 && !latLng.equals(fixedSizeQueue.get(0))) {
            fixedSizeQueue.add(latLng);
            for (int i = 0; i < fixedSizeQueue.size() - 1; i++) {
                LatLng point1 = fixedSizeQueue.get(i);
                LatLng point2 = fixedSizeQueue.get(i + 1);
                // The colour code may lack a leading '#', which Color.parseColor requires, so one
                // is added when missing.
                String colorCode = service.colorCode.contains("#") ? service.colorCode : "#" + service.colorCode;
                mMap.addPolyline(
                        new PolylineOptions().add(
                                point1,
                                point2)
                                .width(5)
                                .geodesic(true)
                                .color(Color.parseColor(colorCode)));
            }
        } else {
            FixedSizeQueue<LatLng> queue = new FixedSizeQueue<>(LAST_POINTS_LIMIT);
            queue.add(latLng);
            mVehiclePositions.put(service.id, queue);
        }
    }

    @Override
    public void onResponse(JSONObject response) {
        // Only the single-route mode uses network responses; other modes ignore them.
        switch (mMapMode) {
            case oneRoute:
                try {
                    // On success every stored route and route point is deleted and replaced by the
                    // response's "Routes", and the loader starts only if the fragment is still
                    // attached.
                    if (response.getBoolean("status")) {
                        JSONArray routeJson = response.getJSONArray("Routes");
                        RouteDataMeta.deleteAll();
                        RouteMeta.deleteAll();
                        RouteMeta.insert(routeJson);
                        if (isAdded())
                            getLoaderManager().initLoader(LOADER_ONE_ROUTE, null, this);
                    }
                    dismissWaitFragment();
                } catch (JSONException e) {
                    e.printStackTrace();
                    dismissWaitFragment();
                }
                break;
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {
        if (mMapMode == MapMode.oneService) {
            if (mLogbookInterface.isDetailVisible()) {
                mLogbookInterface.showDetails(false, false);
                mLogbookInterface.setVisibilityFocusVehicleButton(false);
            }
        } else if (mMapMode == MapMode.moreServices) {
            // In global mode details are hidden only when a marker click saved the camera before
            // showing them.
            if (mLogbookInterface.isDetailVisible() && mZoomBeforeDetailShown != -1 && mCenter != null) {
                mLogbookInterface.showDetails(false, false);
            }
        } else if (mMapMode == MapMode.oneRoute || mMapMode == MapMode.moreRoutes) {
            checkAndShowRoutePointDetail(latLng);
        }
    }

    /**
     * Picks the route segment with a vertex closest to the click. The tolerance comes from the
     * metres spanned by one screen pixel at the click: the click is projected to the screen,
     * shifted one pixel right, projected back and measured. That metre value is passed through
     * convertPixelsToDp and multiplied by 100, so with 2 m per pixel at 480 dpi the limit is 2 / 3
     * × 100 ≈ 66.7 m; a vertex within that or within 40 m counts. Only vertices are tested, not
     * points along a segment.
     */
    private void checkAndShowRoutePointDetail(LatLng latLng) {
        if (mPolylines == null) {
            return;
        }
        Polyline selectedPolyline = null;

        Point markerPosition = getPointPositionMarker(latLng, mMap);
        markerPosition.x++;
        float[] results = new float[1];
        LatLng markerPositionLatLng = getLatitudeFromPoint(markerPosition.x, markerPosition.y, mMap);
        Location.distanceBetween(
                latLng.latitude,
                latLng.longitude,
                markerPositionLatLng.latitude,
                markerPositionLatLng.longitude,
                results);

        Resources res = getActivity().getResources();
        DisplayMetrics dm = res.getDisplayMetrics();

        // Starting upper bound in metres; any vertex that passes the tolerance test and is nearer
        // replaces it.
        float min = 9999;
        int founded = -1;
        for (Polyline polyline : mPolylines) {
            for (LatLng latLngLine : polyline.getPoints()) {
                float[] resultsClick = new float[1];
                float dp = convertPixelsToDp(res, dm, results[0]);
                Location.distanceBetween(
                        latLngLine.latitude,
                        latLngLine.longitude,
                        latLng.latitude,
                        latLng.longitude,
                        resultsClick);
                float zoom = mMap.getCameraPosition().zoom;
                if ((resultsClick[0] < dp * 100 || resultsClick[0] < 40) && resultsClick[0] < min) {
                    min = resultsClick[0];
                    mSelectedPolyline = polyline;
                    // indexOf gives the list position of the matched polyline, which is the
                    // segment index the host uses for point info.
                    founded = mPolylines.indexOf(polyline);
                    selectedPolyline = polyline;
                }
            }
        }
        // A hit shows that segment's detail and moves the camera with a highlight marker; a miss
        // closes an open detail and removes the highlight.
        if (selectedPolyline != null) {
            if (founded != -1) {
                mLogbookInterface.setupRoutePointInfo(founded);
                mLogbookInterface.showDetails(true, false);
                mPolylineIndex = founded;
                movePointCameraTo(founded, mLogbookInterface.getDetailViewPagerPanelSize(), true);
            }
        } else {
            if (mLogbookInterface.isDetailVisible()) {
                mLogbookInterface.showDetails(false, false);
                if (mRouteDetailMarker != null) {
                    mRouteDetailMarker.remove();
                }
            }
        }
    }

    /**
     * Resolves the theme's actionBarSize attribute to its dimension resource and returns that
     * height in pixels.
     */
    private int getToolbarSize(Context context) {
        TypedValue tv = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true);
        return getResources().getDimensionPixelSize(tv.resourceId);
    }

    /**
     * Adds 55.3 dp of bottom panels whenever the orientation is defined, plus the host's settings
     * bar; with density 3 that is 55.3 × 3 + 0.5 = 166.4, truncated to 166 px by the compound int
     * assignment.
     */
    private int getBottomPanelsSize() {
        int bottomPannelsSize = 0;
        // 0 is Configuration.ORIENTATION_UNDEFINED
        if (getResources().getConfiguration().orientation != 0) {
            bottomPannelsSize += 55.3 * getResources().getDisplayMetrics().density + 0.5;
        }
        bottomPannelsSize += mLogbookInterface.getSettingsBarSize();
        return bottomPannelsSize;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        if (marker == mRouteDetailMarker) {
            return true;
        }
        if (mMapMode == MapMode.moreServices && !isDetailLoaderInit) {
            mLogbookInterface.initLogbookDetailLoaderFromMap();
            isDetailLoaderInit = true;
        }
        // Positions are matched exactly, so any marker at the start point's coordinates selects
        // segment 0 and its detail.
        if (mStartMarker != null && isSameLocation(marker.getPosition(), mStartMarker.getPosition())) {
            mLogbookInterface.setupRoutePointInfo(0);
            mLogbookInterface.showDetails(true, false);
            mPolylineIndex = 0;
            if (mPolylines != null && mPolylines.size() > mPolylineIndex) {
                mSelectedPolyline = mPolylines.get(mPolylineIndex);
                if (mRouteDetailMarker != null) {
                    mRouteDetailMarker.remove();
                }
                movePointCameraTo(0, mLogbookInterface.getDetailViewPagerPanelSize(), true);
                return true;
            } else {
                return true;
            }
        }
        // A marker on the end point selects the last segment, index mPolylines.size() - 1.
        if (mEndMarker != null && isSameLocation(marker.getPosition(), mEndMarker.getPosition())) {
            mLogbookInterface.setupRoutePointInfo(mPolylines.size() - 1);
            mLogbookInterface.showDetails(true, false);
            if (mPolylines != null && mPolylines.size() != 0) {
                mPolylineIndex = mPolylines.size() - 1;
                mSelectedPolyline = mPolylines.get(mPolylineIndex);
                if (mRouteDetailMarker != null) {
                    mRouteDetailMarker.remove();
                }
                movePointCameraTo(mPolylines.size() - 1, mLogbookInterface.getDetailViewPagerPanelSize(), true);
                return true;
            } else {
                return true;
            }
        }
        // Other markers: clearing the focus button and setting isMarkerClick makes the camera move
        // that follows be ignored by onCameraChange.
        mLogbookInterface.setVisibilityFocusVehicleButton(false);
        isMarkerClick = true;
        if (!mIsGlobal) {
            // Outside global mode details are always shown in route modes and toggled in the
            // single-vehicle mode, and the camera pans to the marker without changing zoom.
            if (!mLogbookInterface.isDetailVisible() || mMapMode == MapMode.oneRoute || mMapMode == MapMode.moreRoutes) {
                mLogbookInterface.showDetails(true, true);
            } else if (mLogbookInterface.isDetailVisible()) {
                mLogbookInterface.showDetails(false, true);
            }
            Log.e("MAP", "onMarkerClick !isGlobal");
            mMap.moveCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
        } else {
            // When other vehicles sit close to the clicked one, the map zooms to that group
            // instead of opening a detail.
            if (showAllMarkersOnLocation(marker, false, new ArrayList<LatLng>())) {
                return true;
            }
            // The title holds the cursor row written in onLoadFinished, so the selected logbook is
            // rebuilt from mData at that row.
            idSelectedLogbook = Integer.parseInt(marker.getTitle());
            mData.moveToPosition(idSelectedLogbook);
            Logbook logbook = LogbookMeta.make(mData);
            mLogbookInterface.setLogbook(logbook);
            mLogbookInterface.setupServiceInfo();
            if (!mLogbookInterface.isDetailVisible()) {
                mLogbookInterface.showDetails(true, true);
            }
            Log.e("MAP", "onMarkerClick isGlobal");
            // Camera target and zoom are saved before zooming to 16 so later clicks know a detail
            // view was opened from here.
            mCenter = mMap.getCameraPosition().target;
            mZoomBeforeDetailShown = mMap.getCameraPosition().zoom;
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), 16f), ANIMATION_LENGTH, null);
        }
        if (!isWatchingVehicle) {
            isWatchingVehicle = true;
        }
        return true;
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    @Override
    public void onUpdateMapAfterUserInterection() {
    }

    /**
     * Manual interaction stops watching; the focus button appears only outside the all-vehicles
     * mode, while the all-routes button follows the flag directly.
     */
    public void setManualInteraction(boolean isManualInteraction) {
        mIsManualInteraction = isManualInteraction;
        isWatchingVehicle = !isManualInteraction;
        mLogbookInterface.setVisibilityFocusVehicleButton(mMapMode != MapMode.moreServices && isManualInteraction);
        mLogbookInterface.setVisibilityAllRouteButton(isManualInteraction);
    }

    /**
     * Needs mPolylines and a previously selected polyline; positions past the end are ignored.
     * With isPoint the segment is fitted and the highlight marker placed at once, otherwise the
     * marker is added when the zoom animation finishes.
     */
    public void movePointCameraTo(int position, int detailPanelSize, boolean isPoint) {
        Log.e("MAP", "movePointCameraTo:" + position);
        if (mPolylines == null || mSelectedPolyline == null) {
            return;
        }
        if (position >= mPolylines.size()) {
            return;
        }

        mSelectedPolyline = mPolylines.get(position);
        if (mSelectedPolyline == null) {
            return;
        }
        ArrayList<LatLng> list = (ArrayList<LatLng>) mSelectedPolyline.getPoints();
        if (isPoint) {
            zoomToCoverAllMarkers(list, detailPanelSize);
            LatLng latlng = getPolylineMiddlePoint(list);
            Bitmap icon = getRoutePointIcon();
            if (mRouteDetailMarker != null) {
                mRouteDetailMarker.remove();
            }
            mRouteDetailMarker = mMap.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromBitmap(icon))
                    .position(latlng));
        } else {
            zoomToCoverSelectedPolylineAndShowMarker(list, detailPanelSize);
        }
    }

    /**
     * Averages the first two points: a - (a - b) / 2 equals (a + b) / 2, so latitudes 50.0 and
     * 50.2 give 50.1. The list needs at least two points; segments from prepareLines have exactly
     * two.
     */
    public LatLng getPolylineMiddlePoint(ArrayList<LatLng> list) {
        return new LatLng(
                (list.get(0).latitude - (list.get(0).latitude - list.get(1).latitude) / 2),
                (list.get(0).longitude - (list.get(0).longitude - list.get(1).longitude) / 2));
    }

    /**
     * Divides by the density scale relative to 160 dpi: at 480 dpi the factor is 3, so 90 becomes
     * 30.
     */
    public float convertPixelsToDp(Resources r, DisplayMetrics dm, float px) {
        return px / (dm.densityDpi / 160f);
    }

    /**
     * Exact double comparison, so only markers placed at the very same coordinates match.
     */
    private boolean isSameLocation(LatLng position1, LatLng position2) {
        return position1.latitude == position2.latitude && position1.longitude == position2.longitude;
    }

    /**
     * The grouping radius is 10 % of the visible region's diagonal, for example 500 m when
     * north-east to south-west spans 5000 m. Every other marker within it is collected; if any
     * are, the clicked marker is added, the camera fits them all and its target and zoom are
     * saved. Callers pass result as false, since true would force the zoom even with no
     * neighbours.
     */
    private boolean showAllMarkersOnLocation(Marker marker, boolean result, ArrayList<LatLng> latLngs) {
        LatLngBounds bounds = mMap.getProjection().getVisibleRegion().latLngBounds;
        Float distance = getDistanceInMeters(bounds.northeast, bounds.southwest);
        distance = distance * 0.1f;
        for (Marker m : mMarkers) {
            if (marker.equals(m)) {
                continue;
            }
            if (getDistanceInMeters(m.getPosition(), marker.getPosition()) < distance) {
                latLngs.add(m.getPosition());
                result = true;
            }
        }
        if (result) {
            latLngs.add(marker.getPosition());
            zoomToCoverAllMarkers(latLngs, 0);
            mCenter = mMap.getCameraPosition().target;
            mZoomBeforeDetailShown = mMap.getCameraPosition().zoom;
            return true;
        }
        return false;
    }

    /**
     * Uses Location.distanceTo on two locations built from the coordinates and returns the metres
     * boxed as a Float.
     */
    protected Float getDistanceInMeters(LatLng coord1, LatLng coord2) {
        Location locationA = new Location("");
        Location locationB = new Location("");

        locationA.setLatitude(coord1.latitude);
        locationA.setLongitude(coord1.longitude);

        locationB.setLatitude(coord2.latitude);
        locationB.setLongitude(coord2.longitude);
        return locationA.distanceTo(locationB);
    }

    /**
     * Counts the first camera changes to skip: two in global mode, one otherwise.
     */
    private int howMany = 0;

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        if (mIsGlobal) {
            if (howMany < 2) {
                howMany++;
                return;
            }
        } else {
            if (howMany < 1) {
                howMany++;
                isChangedSizeMap = false;
                return;
            }
        }
        if (isMarkerClick) {
            isMarkerClick = false;
            return;
        }
        if (isChangedSizeMap) {
            isChangedSizeMap = false;
            return;
        }
        // While a detail panel is open, a camera change clears the auto-focus flag set by
        // setFocusVehicle.
        if (mLogbookInterface.isDetailVisible() || mLogbookInterface.isMiniDetailVisible()) {
            if (isAutoFocus) {
                isAutoFocus = false;
            }
        }
    }

    public MapMode getMapMode() {
        return mMapMode;
    }

    /**
     * For n route points, n - 1 two-point segments are drawn with a start marker on the first
     * point and an end marker on the last; list collects all points for the final fit. With fewer
     * than two points nothing is drawn and the fit returns early because list is empty.
     */
    public void prepareLines(PolylineType type) {
        mPolylines = new ArrayList<>();
        ArrayList<LatLng> list = new ArrayList<>();
        mMap.clear();
        mLatLngs = new ArrayList<>();
        Polyline polyline = null;
        for (int i = 0; i < mRoute.routeData.size() - 1; i++) {
            RouteData rdStart = mRoute.routeData.get(i);
            RouteData rdEnd = mRoute.routeData.get(i + 1);
            LatLng start = new LatLng(rdStart.lat, rdStart.lon);
            LatLng end = new LatLng(rdEnd.lat, rdEnd.lon);
            list.add(start);
            if (i == 0) {
                showMarker(mLogbookInterface.getLogbook().title, start, TypeIcon.START);
            }
            if (i == mRoute.routeData.size() - 2) {
                showMarker(mLogbookInterface.getLogbook().title, end, TypeIcon.END);
                list.add(end);
                mLatLngs.add(end);
            }
            switch (type) {
                case speed:
                    // Speed colour uses the segment's start point: with minimum 20, maximum 100
                    // and speed 60, 1 - 40 / 80 = 0.5 gives hue 60 (yellow); the slowest point is
                    // green, the fastest red, and equal speeds leave the factor at 1 (green).
                    double diff = getSpeedRange(mRoute.routeData);
                    double diffToZero = 1D;
                    if (diff != 0) {
                        diffToZero = 1D - (double) (rdStart.speed - getMinSpeed(mRoute.routeData)) / diff;
                    }
                    polyline = mMap.addPolyline(new PolylineOptions()
                            .add(start, end)
                            .geodesic(true)
                            .color(getTrafficlightColor((float) diffToZero)));
                    break;
                case pgIn1:
                    // The input and output types colour a segment green when the start point's
                    // flag is on and grey otherwise.
                    String color = rdStart.in1 ? "#00FF00" : "#AAAAAA";
                    polyline = mMap.addPolyline(new PolylineOptions()
                            .add(start, end)
                            .geodesic(true)
                            .color(Color.parseColor(color)));
                    break;
                case pgIn2:
                    color = rdStart.in2 ? "#00FF00" : "#AAAAAA";
                    polyline = mMap.addPolyline(new PolylineOptions()
                            .add(start, end)
                            .geodesic(true)
                            .color(Color.parseColor(color)));
                    break;
                case pgOut1:
                    color = rdStart.out1 ? "#00FF00" : "#AAAAAA";
                    polyline = mMap.addPolyline(new PolylineOptions()
                            .add(start, end)
                            .geodesic(true)
                            .color(Color.parseColor(color)));
                    break;
            }
            mLatLngs.add(start);
            mPolylines.add(polyline);
        }
        zoomToCoverAllMarkers(list, 0);
    }

    /**
     * Places an invisible marker at the coordinate, reads its screen position through the
     * projection and removes it again.
     */
    public Point getPointPositionMarker(LatLng userLatLng, GoogleMap mMap) {
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(userLatLng);
        Marker marker = mMap.addMarker(markerOptions);
        marker.setVisible(false);
        Point p = mMap.getProjection().toScreenLocation(marker.getPosition());
        marker.remove();
        return p;
    }

    /**
     * Maps 0..1 to hue 0..120 at full saturation and value: 0 is red, 0.5 yellow, 1 green.
     */
    int getTrafficlightColor(float scale) {
        float[] hsv = {1f, 1f, 1f};
        hsv[0] = scale * 120f;
        return Color.HSVToColor(hsv);
    }

    /**
     * Puts a WaitDialog into the activity's deviceDetailDialog container; commitAllowingStateLoss
     * lets this run after state was saved, at the cost of the change not being restored.
     */
    public void showWaitFragment() {
        if (getActivity() == null) {
            return;
        }
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        WaitDialog waitDialog = new WaitDialog();
        ft.replace(R.id.deviceDetailDialog, waitDialog);
        ft.commitAllowingStateLoss();
    }

    /**
     * Removes whatever fragment occupies the deviceDetailDialog container, not only a WaitDialog;
     * an IllegalArgumentException from the transaction is logged and ignored.
     */
    public void dismissWaitFragment() {
        if (getActivity() == null) {
            return;
        }
        try {
            Fragment waitDialog = getActivity().getSupportFragmentManager().findFragmentById(R.id.deviceDetailDialog);
            if (waitDialog != null) {
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                ft.remove(waitDialog);
                ft.commitAllowingStateLoss();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maximum starts at 0 and minimum at 1000, so speeds [30, 80, 55] give 80 - 30 = 50, and an
     * empty list gives 0 - 1000 = -1000.
     */
    int getSpeedRange(ArrayList<RouteData> list) {
        int max = 0;
        int min = 1000;
        for (RouteData rd : list) {
            if (rd.speed > max) {
                max = rd.speed;
            }
            if (rd.speed < min) {
                min = rd.speed;
            }
        }
        return max - min;
    }

    /**
     * Starts from 1000, so it returns 1000 for an empty list or when every speed is 1000 or more.
     */
    int getMinSpeed(ArrayList<RouteData> list) {
        int min = 1000;
        for (RouteData rd : list) {
            if (rd.speed < min) {
                min = rd.speed;
            }
        }
        return min;
    }

    /**
     * Fits every vertex of every segment with no room kept for a detail panel; mPolylines must
     * already exist, so it can run only after prepareLines.
     */
    public void displayAllRoute() {
        ArrayList<LatLng> list = new ArrayList<>();
        for (Polyline polyline : mPolylines) {
            for (LatLng latLng : polyline.getPoints()) {
                list.add(latLng);
            }
        }
        zoomToCoverAllMarkers(list, 0);
    }

    /**
     * CAR draws a vehicle pin with an ignition badge, START a pin labelled Start, END a pin with
     * the finish image, POINT a bare pin.
     */
    public enum TypeIcon {CAR, START, END, POINT}

    enum MapMode {oneService, moreServices, oneRoute, moreRoutes}

    /**
     * Selects which route-point value colours the segments in prepareLines.
     */
    public enum PolylineType {speed, pgIn1, pgIn2, pgOut1}

    /**
     * Icon colour comes from mService, and START and END markers are kept for onMarkerClick's
     * position checks.
     */
    private void showMarker(String description, LatLng latLng, TypeIcon typeIcon) {

        if (getActivity() == null) {
            return;
        }

        Bitmap icon = getIcon(typeIcon);

        Marker marker = mMap.addMarker(
                new MarkerOptions()
                        .icon(BitmapDescriptorFactory.fromBitmap(icon))
                        .title(description)
                        .position(latLng));
        switch (typeIcon) {
            case START: {
                mStartMarker = marker;
                break;
            }
            case END: {
                mEndMarker = marker;
                break;
            }
        }

        // In the single-vehicle mode, while watching, the camera animates to zoom 14 on the
        // vehicle, and the host's detail loader starts once, whether the animation finishes or is
        // cancelled.
        if (mMapMode == MapMode.oneService) {
            if (isWatchingVehicle) {
                Log.e("MAP", "showMarker - mmapMode = oneService & isWatchingVehicle");
                CameraUpdate moveCam = CameraUpdateFactory.newLatLngZoom(latLng, 14f);
                mMap.animateCamera(moveCam, ANIMATION_LENGTH, new GoogleMap.CancelableCallback() {

                    @Override
                    public void onFinish() {
                        if (!isDetailLoaderInit) {
                            mLogbookInterface.initLogbookDetailLoaderFromMap();
                            isDetailLoaderInit = true;
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (!isDetailLoaderInit) {
                            mLogbookInterface.initLogbookDetailLoaderFromMap();
                            isDetailLoaderInit = true;
                        }
                    }
                });
            }
        } else {
            // In the all-vehicles mode each marker is kept for the grouping check; while watching,
            // the camera pans to the marker whose title equals the selected row, and the detail
            // loader starts only when that pan finishes.
            if (mMapMode == MapMode.moreServices) {
                mMarkers.add(marker);
                if (isWatchingVehicle) {
                    int id = Integer.parseInt(description);
                    if (idSelectedLogbook == id) {
                        Log.e("MAP", "showMarker - mmapMode = moreservices & isWatchingVehicle & selectedId = id");
                        CameraUpdate moveCam = CameraUpdateFactory.newLatLng(latLng);
                        mMap.animateCamera(moveCam, ANIMATION_LENGTH, new GoogleMap.CancelableCallback() {
                            @Override
                            public void onFinish() {
                                if (!isDetailLoaderInit) {
                                    mLogbookInterface.initLogbookDetailLoaderFromMap();
                                    isDetailLoaderInit = true;
                                }
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Draws a teardrop pin: a triangle from the bottom centre up to two side points filled with
     * the vehicle colour, then a white disc and a coloured ring centred at (halfWidth, halfWidth).
     * All sizes are dimension resources scaled by 0.75. POINT stops after the pin, START writes
     * "Start" in the disc, CAR and END draw their image into the inner square, and CAR adds an
     * ignition badge at the top right. mService must be set, since its colour is read.
     */
    public Bitmap getIcon(TypeIcon typeIcon) {

        if (getActivity() == null) {
            return null;
        }

        // Written to the field, so the zoom helpers' padding uses the same 0.75 scale afterwards.
        dividerForCarIcons = 0.75f;

        int width = (int) (getResources().getDimension(R.dimen.vehicle_icon_width) * dividerForCarIcons);
        float halfWidth = getResources().getDimension(R.dimen.vehicle_icon_width_half) * dividerForCarIcons;
        int height = (int) (getResources().getDimension(R.dimen.vehicle_icon_height) * dividerForCarIcons);
        // The stroke dimension is truncated to whole pixels before scaling, so 4.5 px becomes 4
        // and then 3.0.
        float strokeWidth = (int) getResources().getDimension(R.dimen.vehicle_icon_stroke_width) * dividerForCarIcons;
        float rFill = getResources().getDimension(R.dimen.vehicle_icon_radius_fill) * dividerForCarIcons;
        float rStroke = getResources().getDimension(R.dimen.vehicle_icon_radius_stroke) * dividerForCarIcons;
        float pointBCY = getResources().getDimension(R.dimen.vehicle_icon_point_bc_y) * dividerForCarIcons;
        float pointBX = getResources().getDimension(R.dimen.vehicle_icon_point_b_x) * dividerForCarIcons;
        float pointCX = getResources().getDimension(R.dimen.vehicle_icon_point_c_x) * dividerForCarIcons;
        float circleInRectXY1 = getResources().getDimension(R.dimen.vehicle_icon_circle_in_rect_xy1) * dividerForCarIcons;
        float circleInRectXY2 = getResources().getDimension(R.dimen.vehicle_icon_circle_in_rect_xy2) * dividerForCarIcons;
        float statusIconXLeft = getResources().getDimension(R.dimen.vehicle_icon_status_x_left) * dividerForCarIcons;
        float statusIconYBottom = getResources().getDimension(R.dimen.vehicle_icon_status_y_bottom) * dividerForCarIcons;

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        String colorCode = mService.colorCode.contains("#") ? mService.colorCode : "#" + mService.colorCode;
        int color = Color.parseColor(colorCode);

        Paint p1 = new Paint(Paint.ANTI_ALIAS_FLAG);
        p1.setColor(color);
        p1.setStrokeWidth(strokeWidth);
        p1.setStyle(Paint.Style.STROKE);

        Paint p2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        p2.setColor(Color.parseColor("#ffffffff"));
        p2.setStyle(Paint.Style.FILL);

        Paint pStandart = new Paint(Paint.ANTI_ALIAS_FLAG);
        pStandart.setColor(color);
        pStandart.setStyle(Paint.Style.FILL);

        PointF a = new PointF(halfWidth, height);
        PointF b = new PointF(pointBX, pointBCY);
        PointF c = new PointF(pointCX, pointBCY);

        Path path = new Path();
        path.setFillType(Path.FillType.EVEN_ODD);
        path.moveTo(halfWidth, height);
        path.lineTo(c.x, c.y);
        path.lineTo(b.x, b.y);
        path.lineTo(a.x, a.y);
        path.close();

        Bitmap machine;

        if (typeIcon == TypeIcon.END) {
            machine = BitmapFactory.decodeResource(getResources(), R.drawable.map_pin_icon_finish_1080);
        } else {
            machine = BitmapFactory.decodeResource(getResources(), R.drawable.map_panel_icon_car);
        }

        Drawable dr = getResources().getDrawable(R.drawable.ignition_status_standing);
        Bitmap bitmapStatusIcon = null;

        // The badge is the moving image only when the ignition status is moving; every other
        // status keeps the standing image.
        if (mService != null && mService.ignitionStatus != null) {
            switch (mService.ignitionStatus) {
                case moving:
                    dr = getResources().getDrawable(R.drawable.ignition_status_moving);
                    break;
                default:
                    break;
            }
        }

        bitmapStatusIcon = drawableToBitmap(dr);

        Canvas canvas = new Canvas(bitmap);

        canvas.drawPath(path, pStandart);
        canvas.drawCircle(halfWidth, halfWidth, rFill, p2);
        canvas.drawCircle(halfWidth, halfWidth, rStroke, p1);

        if (typeIcon == TypeIcon.POINT) {
            return bitmap;
        }

        if (typeIcon == TypeIcon.START) {
            Paint textPaint = new Paint();
            Rect textBounds = new Rect();
            textPaint.setTextSize(getResources().getDimension(R.dimen.vehicle_icon_text_size) * 2);
            textPaint.setTypeface(Typeface.DEFAULT);
            textPaint.getTextBounds("Start", 0, "Start".length(), textBounds);
            float height1 = textBounds.height();
            float width1 = textBounds.width();
            // Centres the label in the disc: x from half the bitmap width minus half the text
            // width, baseline half the text height below the disc centre.
            canvas.drawText("Start", (width / 2) - (width1 / 2), halfWidth + (height1 / 2), textPaint);
        } else {
            canvas.drawBitmap(machine,
                    new Rect(0, 0, machine.getWidth(), machine.getHeight()),
                    new RectF(circleInRectXY1, circleInRectXY1, circleInRectXY2, circleInRectXY2), null);
        }

        if (typeIcon == TypeIcon.CAR) {
            if (bitmapStatusIcon != null) {
                canvas.drawBitmap(bitmapStatusIcon,
                        new Rect(0, 0, bitmapStatusIcon.getWidth(), bitmapStatusIcon.getHeight()),
                        new RectF(statusIconXLeft, 0, width, statusIconYBottom), null);
            }
        }

        return bitmap;
    }

    /**
     * Sizes the pin so its width equals the car drawable's intrinsic width: with a 96 px drawable
     * and a 64 px dimension the scale is 1.5. The local scale hides the field, which stays
     * unchanged. No inner image is drawn.
     */
    public Bitmap getRoutePointIcon() {
        int width = getResources().getDrawable(R.drawable.map_panel_icon_car).getIntrinsicWidth();
        float dividerForCarIcons = (float) width / (int) getResources().getDimension(R.dimen.vehicle_icon_width);
        float halfWidth = getResources().getDimension(R.dimen.vehicle_icon_width_half) * dividerForCarIcons;
        int height = (int) (getResources().getDimension(R.dimen.vehicle_icon_height) * dividerForCarIcons);
        float strokeWidth = (int) getResources().getDimension(R.dimen.vehicle_icon_stroke_width) * dividerForCarIcons;
        float rFill = getResources().getDimension(R.dimen.vehicle_icon_radius_fill) * dividerForCarIcons;
        float pointBCY = getResources().getDimension(R.dimen.vehicle_icon_point_bc_y) * dividerForCarIcons;
        float pointBX = getResources().getDimension(R.dimen.vehicle_icon_point_b_x) * dividerForCarIcons;
        float pointCX = getResources().getDimension(R.dimen.vehicle_icon_point_c_x) * dividerForCarIcons;

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        String colorCode = mService.colorCode.contains("#") ? mService.colorCode : "#" + mService.colorCode;
        int color = Color.parseColor(colorCode);

        Paint p1 = new Paint(Paint.ANTI_ALIAS_FLAG);
        p1.setColor(color);
        p1.setStrokeWidth(strokeWidth);
        p1.setStyle(Paint.Style.STROKE);

        Paint p2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        p2.setColor(Color.parseColor("#ffffffff"));
        p2.setStyle(Paint.Style.FILL);

        Paint pStandart = new Paint(Paint.ANTI_ALIAS_FLAG);
        pStandart.setColor(color);
        pStandart.setStyle(Paint.Style.FILL);

        PointF a = new PointF(halfWidth, height);
        PointF b = new PointF(pointBX, pointBCY);
        PointF c = new PointF(pointCX, pointBCY);

        Path path = new Path();
        path.setFillType(Path.FillType.EVEN_ODD);
        path.moveTo(halfWidth, height);
        path.lineTo(c.x, c.y);
        path.lineTo(b.x, b.y);
        path.lineTo(a.x, a.y);
        path.close();

        Canvas canvas = new Canvas(bitmap);

        canvas.drawPath(path, pStandart);
        canvas.drawCircle(halfWidth, halfWidth, rFill, p2);
        // With a stroke 4s wide centred on radius halfWidth - 2s, the ring's outer edge lands
        // exactly on halfWidth, the edge of the bitmap's width.
        p1.setStrokeWidth(strokeWidth * 4);
        canvas.drawCircle(halfWidth, halfWidth, halfWidth - (strokeWidth * 2), p1);

        return bitmap;
    }

    /**
     * Fits mLatLngs: top leaves room for the icon height, toolbar and 20 px, the sides get half
     * the scaled icon width each (10 px in point mode), and the bottom adds panels, the detail
     * panel and 20 px. A 80 px icon scaled by 0.75 gives 60, so 30 px per side. Padding is set
     * before the animation so the bounds fit inside the padded area; on IllegalStateException the
     * fit is retried without new padding.
     */
    public void zoomToCoverAllMarkers(int detailPanelSize) {
        Log.e("MAP", "zoomToCoverAllMarkers");
        if (mLatLngs != null && mLatLngs.size() > 0) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();

            int top = (int) getResources().getDimension(R.dimen.vehicle_icon_height) + getToolbarSize(getActivity());

            int padding;
            if (!mLogbookInterface.isPoint()) {
                padding = (int) (getResources().getDimension(R.dimen.vehicle_icon_width) * dividerForCarIcons);
            } else {
                padding = 20;
            }
            int bottom = getBottomPanelsSize();
            bottom += detailPanelSize;

            for (LatLng ll : mLatLngs) {
                builder.include(ll);
            }

            LatLngBounds bounds = builder.build();
            try {
                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 0);
                mMap.setPadding(padding / 2, top + 20, padding / 2, bottom + 20);
                mMap.animateCamera(cu, ANIMATION_LENGTH, null);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 0);
                mMap.animateCamera(cu, ANIMATION_LENGTH, null);
            }
        }
    }

    public void zoomToCoverSelectedPolyline(int detailPanelSize) {
        Log.e("MAP", "zoomToCoverAllMarkers");
        if (mSelectedPolyline != null) {
            // The local list hides the field of the same name, so this fits only the selected
            // segment's points.
            ArrayList<LatLng> mLatLngs = (ArrayList<LatLng>) mSelectedPolyline.getPoints();
            LatLngBounds.Builder builder = new LatLngBounds.Builder();

            int top = (int) getResources().getDimension(R.dimen.vehicle_icon_height) + getToolbarSize(getActivity());

            int padding;
            if (!mLogbookInterface.isPoint()) {
                padding = (int) (getResources().getDimension(R.dimen.vehicle_icon_width) * dividerForCarIcons);
            } else {
                padding = 20;
            }
            int bottom = getBottomPanelsSize();
            bottom += detailPanelSize;

            for (LatLng ll : mLatLngs) {
                builder.include(ll);
            }
            LatLngBounds bounds = builder.build();
            try {
                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 0);
                mMap.setPadding(padding / 2, top + 20, padding / 2, bottom + 20);
                mMap.animateCamera(cu, ANIMATION_LENGTH, null);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 0);
                mMap.animateCamera(cu, ANIMATION_LENGTH, null);
            }
        }
    }

    /**
     * Fits the given points using the full scaled icon width on each side instead of half. It does
     * nothing while the fragment is detached or the list is empty, and on IllegalStateException
     * falls back to 20 px sides with toolbar and bottom-panel padding.
     */
    public void zoomToCoverAllMarkers(ArrayList<LatLng> mLatLngs, int detailPanelSize) {
        Log.e("MAP", "zoomToCoverAllMarkers with ArrayList");
        if (!isAdded()) {
            return;
        }
        if (mLatLngs == null || mLatLngs.size() == 0) {
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        int padding;
        if (!mLogbookInterface.isPoint()) {
            padding = (int) (getResources().getDimension(R.dimen.vehicle_icon_width) * dividerForCarIcons);
        } else {
            padding = 20;
        }

        int top = (int) getResources().getDimension(R.dimen.vehicle_icon_height) + getToolbarSize(getActivity());

        for (LatLng ll : mLatLngs) {
            builder.include(ll);
        }

        LatLngBounds bounds = builder.build();
        try {
            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 0);
            int bottom = 20;
            bottom += getBottomPanelsSize();
            bottom += detailPanelSize;
            mMap.setPadding(padding, top + 20, padding, bottom);
            mMap.animateCamera(cu, ANIMATION_LENGTH, null);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 0);
            mMap.setPadding(20, getToolbarSize(getActivity()), 20, getBottomPanelsSize());
            mMap.animateCamera(cu, ANIMATION_LENGTH, null);
        }
    }

    /**
     * Same fit as the list version, but the highlight marker is placed at the midpoint of
     * mSelectedPolyline, not of the list, when the animation finishes; a cancelled animation adds
     * no marker. The fallback path first jumps the camera, then animates the same update.
     */
    public void zoomToCoverSelectedPolylineAndShowMarker(ArrayList<LatLng> mLatLngs, int detailPanelSize) {
        Log.e("MAP", "zoomToCoverSelectedPolylineAndShowMarker");
        if (mLatLngs == null || mLatLngs.size() == 0) {
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        int top = (int) getResources().getDimension(R.dimen.vehicle_icon_height) + getToolbarSize(getActivity());

        int padding;
        if (!mLogbookInterface.isPoint()) {
            padding = (int) (getResources().getDimension(R.dimen.vehicle_icon_width) * dividerForCarIcons);
        } else {
            padding = 20;
        }
        for (LatLng ll : mLatLngs) {
            builder.include(ll);
        }

        LatLngBounds bounds = builder.build();
        try {
            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 0);
            int bottom = 20;
            bottom += getBottomPanelsSize();
            bottom += detailPanelSize;
            mMap.setPadding(padding, top + 20, padding, bottom);
            mMap.animateCamera(cu, ANIMATION_LENGTH, new GoogleMap.CancelableCallback() {
                @Override
                public void onFinish() {
                    ArrayList<LatLng> list = (ArrayList<LatLng>) mSelectedPolyline.getPoints();
                    LatLng latlng = getPolylineMiddlePoint(list);
                    Bitmap icon = getRoutePointIcon();
                    if (mRouteDetailMarker != null) {
                        mRouteDetailMarker.remove();
                    }
                    mRouteDetailMarker = mMap.addMarker(new MarkerOptions()
                            .icon(BitmapDescriptorFactory.fromBitmap(icon))
                            .position(latlng));

                }

                @Override
                public void onCancel() {

                }
            });
        } catch (IllegalStateException e) {
            e.printStackTrace();
            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 0);
            mMap.moveCamera(cu);
            mMap.animateCamera(cu, ANIMATION_LENGTH, new GoogleMap.CancelableCallback() {
                @Override
                public void onFinish() {
                    ArrayList<LatLng> list = (ArrayList<LatLng>) mSelectedPolyline.getPoints();
                    LatLng latlng = getPolylineMiddlePoint(list);
                    Bitmap icon = getRoutePointIcon();
                    if (mRouteDetailMarker != null) {
                        mRouteDetailMarker.remove();
                    }
                    mRouteDetailMarker = mMap.addMarker(new MarkerOptions()
                            .icon(BitmapDescriptorFactory.fromBitmap(icon))
                            .position(latlng));
                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    /**
     * Changes only the map padding, leaving the camera where it is: 20 px sides, toolbar plus 20
     * on top, panels plus the detail panel at the bottom.
     */
    public void setPadding(int detailPanelSize) {
        int toolbarSize = getToolbarSize(getActivity());
        int top = 0;
        top += toolbarSize;
        top += 20;
        int bottom = 0;
        bottom += getBottomPanelsSize();
        bottom += detailPanelSize;
        mMap.setPadding(20, top, 20, bottom);
    }

    /**
     * Sets isChangedSizeMap so the camera change caused here is ignored. Outside route modes the
     * camera centres on latLng at the current zoom; in route modes the current target is
     * re-applied so the new padding takes effect. Top padding skips the icon height for a middle
     * route segment, bottom adds pulsarHeight, and the animation lasts 200 ms. The fallback zooms
     * to 16 on latLng.
     */
    public void setCenterMap(LatLng latLng, int pulsarHeight) {
        if (getActivity() == null) {
            return;
        }
        Log.d("MAP", "setCenterMap");
        if (mMap != null) {
            isChangedSizeMap = true;
            int toolbarSize = getToolbarSize(getActivity());
            int top = 0;
            top += toolbarSize;
            top += 20;
            int bottom = 0;
            bottom += getBottomPanelsSize();

            if (!isSmallPointMarkerIconDisplayed()) {
                top += (int) getResources().getDimension(R.dimen.vehicle_icon_height);
            }
            try {
                CameraUpdate cameraUpdate;
                if (latLng != null && mMapMode != MapMode.oneRoute && mMapMode != MapMode.moreRoutes) {
                    cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, mMap.getCameraPosition().zoom);
                } else {
                    cameraUpdate = CameraUpdateFactory.newLatLngZoom(mMap.getCameraPosition().target, mMap.getCameraPosition().zoom);
                }
                mMap.setPadding(0, top, 0, bottom + pulsarHeight + 20);
                mMap.animateCamera(cameraUpdate, 200, null);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                if (latLng != null) {
                    mMap.setPadding(0, top, 0, bottom + 20);
                    CameraUpdate update = CameraUpdateFactory.newLatLngZoom(latLng, 16f);
                    mMap.animateCamera(update, 200, null);
                }
            }
        }
    }

    /**
     * True in the single-route mode when the selected segment is neither first nor last; with 10
     * segments index 4 gives true, 0 or 9 false, and -1 also gives true.
     */
    private boolean isSmallPointMarkerIconDisplayed() {
        return mMapMode == MapMode.oneRoute && mPolylines != null && mPolylineIndex != 0 && mPolylineIndex != mPolylines.size() - 1;
    }

    /**
     * Details close only if a marker click saved the camera earlier. The fit runs 250 ms later,
     * and isMarkerClick makes onCameraChange skip the next camera change.
     */
    public void setAllVehicles() {
        Log.e("MAP", "setAllVehicles");
        mIsManualInteraction = false;
        if (mLogbookInterface.isDetailVisible()) {
            if (mZoomBeforeDetailShown != -1 && mCenter != null) {
                if (mLogbookInterface.isDetailVisible()) {
                    mLogbookInterface.showDetails(false, false);
                } else {
                    mLogbookInterface.showMiniDetail(false);
                }
            }
        }
        if (mLatLngs != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    zoomToCoverAllMarkers(mLatLngs, 0);
                }
            }, 250);
        }
        mLogbookInterface.setVisibilityFocusVehicleButton(false);
        isMarkerClick = true;
    }

    /**
     * Menu ids map to hybrid or normal map types; any other id leaves the type unchanged.
     */
    public void setMapType(int id) {
        if (mMap != null) {
            if (id == R.id.satelitte_map) {
                mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
            } else if (id == R.id.standard_map) {
                mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            }
        }
    }

    /**
     * Pans to the host logbook's current location with padding that keeps the pin clear of the
     * toolbar, bottom panels and detail pager, then resumes watching. Any exception is swallowed,
     * and in that case the flags below are not set.
     */
    public void setFocusVehicle() {
        Log.e("MAP", "setFocusVehicle");
        try {
            Logbook service = mLogbookInterface.getLogbook();
            final LatLng latLng = new LatLng(service.locationCurrentLat, service.locationCurrentLon);

            int top = (int) getResources().getDimension(R.dimen.vehicle_icon_height) + getToolbarSize(getActivity());

            top += 20;
            int bottom = 20;
            bottom += getBottomPanelsSize();

            bottom += mLogbookInterface.getDetailViewPagerPanelSize();
            mMap.setPadding(0, top, 0, bottom);
            CameraUpdate moveCam = CameraUpdateFactory.newLatLng(latLng);
            mMap.animateCamera(moveCam, ANIMATION_LENGTH, null);

            mLogbookInterface.setVisibilityFocusVehicleButton(false);
            isMarkerClick = true;
            isWatchingVehicle = true;
            isAutoFocus = true;
        } catch (Exception e) {

        }
    }

    public void removeRoutePointMarker() {
        if (mRouteDetailMarker != null) {
            mRouteDetailMarker.remove();
        }
    }

    public boolean isWatchingVehicle() {
        return isWatchingVehicle;
    }

    public void setWatchingVehicle(boolean watchingVehicle) {
        isWatchingVehicle = watchingVehicle;
    }

    /**
     * Has the same effect as a manual map interaction: watching stops and the focus and all-routes
     * buttons update.
     */
    public void stopWatchingVehicle() {
        setManualInteraction(true);
    }

    /**
     * After a configuration change the all-vehicles view is refitted only when no single vehicle
     * is being followed.
     */
    public void zoomToAllVehiclesOnConfigChange() {
        if (mMapMode == MapMode.moreServices && !isWatchingVehicle) {
            setAllVehicles();
        }
    }
}
