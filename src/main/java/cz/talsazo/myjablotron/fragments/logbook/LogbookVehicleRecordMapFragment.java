package cz.talsazo.myjablotron.fragments.logbook;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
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
import com.google.android.gms.maps.model.VisibleRegion;

import cz.talsazo.myjablotron.common.LogbookInterface;
import cz.talsazo.myjablotron.common.LogbookUtils;
import cz.talsazo.myjablotron.common.Utils;
import cz.talsazo.myjablotron.common.VehicleRecordInterface;
import cz.talsazo.myjablotron.model.FixedSizeQueue;
import cz.talsazo.myjablotron.model.Logbook;
import cz.talsazo.myjablotron.model.People;
import cz.talsazo.myjablotron.model.Route;
import cz.talsazo.myjablotron.model.RouteData;
import cz.talsazo.myjablotron.model.SearchedAddress;
import cz.talsazo.myjablotron.model.Timeline;
import cz.talsazo.myjablotron.provider.LogbookMeta;
import cz.talsazo.myjablotron.provider.RouteDataMeta;
import cz.talsazo.myjablotron.provider.RouteMeta;
import cz.talsazo.myjablotron.view.TalsazoMapFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import net.jablonet.mobile.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own map-ready, map-loaded, loader, network-response and camera listener, so the
 * callbacks below are the only entry points for the asynchronous steps. They run in the order
 * described above, and none of them may assume an earlier step has finished unless the call chain
 * guarantees it.
 */
public class LogbookVehicleRecordMapFragment extends Fragment implements OnMapReadyCallback, LoaderManager.LoaderCallbacks<Cursor>, GoogleMap.OnMapLoadedCallback, Response.Listener<JSONObject>, GoogleMap.OnCameraChangeListener {
    /**
     * Duration in milliseconds of most camera animations. It is also the delay before the vehicle
     * is drawn in onLoadFinished.
     */
    private static final int ANIMATION_LENGTH = 500;
    /**
     * Fraction of the visible region's diagonal used as the "too close" distance in
     * showAllMarkersOnLocation. For example, with a 20 km diagonal, markers nearer than 2 km to
     * each other count as overlapping.
     */
    private static final float IMAGE_SIZE_RATIO = 0.1f;
    /**
     * Capacity of each per-vehicle FixedSizeQueue of recent positions, so a trail drawn from it
     * has at most four segments.
     */
    private static final int LAST_POINTS_LIMIT = 5;
    /**
     * Loader ids passed to getLoaderManager(). onCreateLoader maps LOADER_ONE_ROUTE and
     * LOADER_MORE_ROUTES to route loaders and every other id to the logbook loader. In this class
     * only LOADER_ONE_SERVICE and LOADER_ONE_ROUTE are started.
     */
    private static final int LOADER_ONE_SERVICE = 0;
    private static final int LOADER_MORE_SERVICES = 1;
    private static final int LOADER_ONE_ROUTE = 2;
    private static final int LOADER_MORE_ROUTES = 3;
    /**
     * Logbook whose color, title, ignition status and current coordinates feed the icons and the
     * car position. It is set from the logbook cursor in one-service mode and from the host in
     * one-route mode, and getIcon and getRoutePointIcon read its colorCode without a null check.
     */
    private Logbook mService;
    /**
     * Scale applied to the icon dimensions. It is 0f until getIcon first runs, so padding widths
     * computed before any icon was drawn come out as 0.
     */
    private float dividerForCarIcons;
    private Timeline mTimeline;
    private ArrayList<Marker> mMarkers;
    /**
     * Zoom recorded by showAllMarkersOnLocation. Its value of -1 means nothing was recorded, and
     * setAllVehicles checks for it before hiding the detail panel.
     */
    private float mZoomBeforeDetailShown = -1f;
    private Marker mStartMarker;
    private Marker mEndMarker;
    private Marker mFuelExpenseMarker;
    /**
     * Marker placed at the middle of the selected route segment. Selecting another segment removes
     * it and puts a new one in its place.
     */
    private Marker mRouteDetailMarker;
    private LatLng mCarLatLng;
    /**
     * Position of the fuel-expense pin. It is also the key removed from mStartEndPins when that
     * pin is replaced or removed.
     */
    private LatLng mFuelExpenseLatLng;
    private Marker mCarMarker;
    /**
     * In more-services mode, compared with the marker title parsed as an integer to decide which
     * vehicle the camera follows.
     */
    private int idSelectedLogbook;
    private int howMany;
    /**
     * Taken from the arguments. When it is true and the timeline holds non-zero expense
     * coordinates, the map centers on a fuel pin instead of the car.
     */
    private boolean mIsExpense;

    /**
     * Route read from the route cursor. Its routeData list is the source of every segment
     * polyline.
     */
    private Route mRoute;
    private Cursor mData;
    private ArrayList<Polyline> mPolylines;
    /**
     * Positions of the start, end and fuel pins currently shown. The camera is fitted to them, and
     * entries are removed by LatLng value equality, so a pin can be removed only if its exact
     * coordinates were added.
     */
    private ArrayList<LatLng> mStartEndPins;
    /**
     * Polylines in route order: element i joins routeData point i to point i + 1, so a route of n
     * points gives n - 1 segments and the index matches what the host's detail pager shows.
     */
    private ArrayList<RouteData> mRouteData;
    /**
     * Segment currently highlighted. movePointCameraTo does nothing until
     * checkAndShowRoutePointDetail has set it once.
     */
    private Polyline mSelectedPolyline;
    /**
     * Index of the selected segment in mPolylines, or -1 before any selection.
     * isSmallPointMarkerIconDisplayed reads it when computing top padding.
     */
    private int mPolylineIndex = -1;
    /**
     * Points that zoomToCoverAllMarkers(int) and setAllVehicles fit the camera to. prepareLines
     * rebuilds this list each time it draws.
     */
    private ArrayList<LatLng> mLatLngs;
    private VehicleRecordInterface mInterface;
    private LogbookInterface mLogbookInterface;
    /**
     * Ensures initLogbookDetailLoaderFromMap is triggered by the showMarker camera callbacks at
     * most once for the life of the fragment.
     */
    private boolean isDetailLoaderInit = false;
    private boolean mIsManualInteraction;
    private OnDriversLoaded mDriversListener;

    /**
     * Packs the route ids and the optional start and end coordinates into the arguments. A null
     * point leaves its keys out, which onCreate reads back as its -1 default and so treats as
     * absent.
     */
    public static LogbookVehicleRecordMapFragment newInstance(ArrayList<Integer> routeId, LatLng startPoint, LatLng endPoint, boolean isExpense) {
        LogbookVehicleRecordMapFragment f = new LogbookVehicleRecordMapFragment();
        Bundle b = new Bundle();
        b.putIntegerArrayList("routes", routeId);
        if (startPoint != null) {
            b.putDouble("startLat", startPoint.latitude);
            b.putDouble("startLng", startPoint.longitude);
        }
        if (endPoint != null) {
            b.putDouble("endLat", endPoint.latitude);
            b.putDouble("endLng", endPoint.longitude);
        }
        b.putBoolean("isExpense", isExpense);

        f.setArguments(b);
        return f;
    }

    /**
     * Converts a screen pixel into map coordinates through the current projection. Fractional
     * pixel values are truncated toward zero by the int casts.
     */
    public static LatLng getLatitudeFromPoint(float screenX, float screenY, GoogleMap mGoogleMap) {
        LatLng latE6 = null;
        Point point = new Point();
        point.set((int) screenX, (int) screenY);
        latE6 = mGoogleMap.getProjection().fromScreenLocation(point);

        return latE6;
    }

    /**
     * Recent positions per logbook id, used to draw the vehicle's short movement trail. It lives
     * as long as the fragment, so the trail grows across repeated loads of the same vehicle.
     */
    private HashMap<Integer, FixedSizeQueue> mVehiclePositions = new HashMap<Integer, FixedSizeQueue>();

    /**
     * Returns the bitmap already held by a BitmapDrawable. Any other drawable is rendered onto a
     * new ARGB_8888 bitmap of its intrinsic size, so it must report a positive intrinsic width and
     * height, because Bitmap.createBitmap rejects sizes of zero or less.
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


    /**
     * Display modes. onCreate only ever picks oneService or oneRoute; the other values are still
     * tested in the switches below.
     */
    enum MapMode {oneService, moreServices, oneRoute, moreRoutes, place}

    private MapMode mMapMode;
    private ArrayList<Integer> mRoutes;
    private LatLng mStartLatLng;
    private LatLng mEndLatLng;
    private GoogleMap mMap;

    /**
     * Reads the arguments and picks the mode. Missing coordinates default to -1, so a stored
     * latitude or longitude of exactly -1 is also treated as absent. mStartEndPins is created
     * before the arguments check so the pin methods have a list in either branch.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        mStartEndPins = new ArrayList<LatLng>();
        if (b != null) {
            mRoutes = b.getIntegerArrayList("routes");
            double startLat = b.getDouble("startLat", -1);
            double startLon = b.getDouble("startLng", -1);
            double endLat = b.getDouble("endLat", -1);
            double endLon = b.getDouble("endLng", -1);

            if (startLat != -1 && startLon != -1) {
                mStartLatLng = new LatLng(startLat, startLon);
            }
            if (endLat != -1 && endLon != -1) {
                mEndLatLng = new LatLng(endLat, endLon);
            }
            mIsExpense = b.getBoolean("isExpense");
            showWaitFragment();
        } else {
            mRoutes = new ArrayList<Integer>();
        }

        // Exactly one route id selects single-route mode. A null, empty or multi-item list falls
        // back to showing the vehicle itself.
        if (mRoutes != null && mRoutes.size() == 1) {
            mMapMode = MapMode.oneRoute;
        } else {
            mMapMode = MapMode.oneService;
        }
    }

    /**
     * The host activity must implement all three interfaces; otherwise these casts throw
     * ClassCastException when the fragment attaches.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mLogbookInterface = (LogbookInterface) activity;
        mInterface = (VehicleRecordInterface) activity;
        mDriversListener = (OnDriversLoaded) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.logbook_detail_map_fragment, container, false);
    }

    /**
     * Adds a fresh map fragment into mapContainer. getMapAsync starts the chain that ends in
     * onMapLoaded, which is where data loading begins.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        TalsazoMapFragment map = new TalsazoMapFragment();
        getChildFragmentManager().beginTransaction().replace(R.id.mapContainer, map).commit();
        map.getMapAsync(this);
    }

    /**
     * Stores the map but loads nothing yet. Data is requested from onMapLoaded, after the map has
     * rendered, so the camera updates built from bounds have a laid-out map to work with.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        Log.d("LogbookRecordMapFrag", "onMapReady");
        mMap = googleMap;
        mMap.setOnMapLoadedCallback(this);
    }


    /**
     * Starts loading for the current mode. Because this runs after onMapReady, mMap is already set
     * when onLoadFinished later uses it.
     */
    @Override
    public void onMapLoaded() {
        Log.d("LogbookRecordMapFrag", "onMapLoaded");
        switch (mMapMode) {
            case oneService:
                LoaderManager manager = getLoaderManager();
                manager.initLoader(LOADER_ONE_SERVICE, null, LogbookVehicleRecordMapFragment.this);
                break;
            case oneRoute:
                // A route id of -1 stands for "the logbook's first route". It is resolved through
                // the content provider before the server request, and the result is stored back in
                // mRoutes so the loader later reuses it.
                if (mRoutes.get(0) == -1) {
                    mRoutes.set(0, RouteMeta.getFirstRouteId(getActivity().getContentResolver(), mLogbookInterface.getLogbook().id));
                }
                // Requests the route from the server with this fragment as the Volley response
                // listener, so the answer arrives in onResponse.
                LogbookUtils.getRoutes(null, -1L, mRoutes.get(0), -1, -1L, -1L, this);
                break;
        }
    }

    /**
     * Builds the cursor loader for an id. LOADER_ONE_ROUTE resolves a -1 route id the same way
     * onMapLoaded does, and LOADER_ONE_SERVICE, LOADER_MORE_SERVICES and any unknown id all get
     * the loader for the current logbook.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Log.d("LogbookRecordMapFrag", "onCreateLoader");


        if (id == LOADER_ONE_ROUTE) {
            if (mRoutes.get(0) == -1) {
                mRoutes.set(0, RouteMeta.getFirstRouteId(getActivity().getContentResolver(), mLogbookInterface.getLogbook().id));
            }
            return RouteMeta.getLoaderWithId(mRoutes.get(0), getActivity());
        } else if (id == LOADER_MORE_ROUTES) {
            return RouteMeta.getLoaderWithServiceId(mLogbookInterface.getLogbook().id, getActivity());
        } else {
            return LogbookMeta.getLoaderWithId(mLogbookInterface.getLogbook().id, getActivity());
        }
    }

    /**
     * Turns loaded cursor data into map content. A null cursor returns before the camera listener
     * is registered. The final setOnCameraChangeListener call dereferences mMap, which is set
     * because loaders are only started after onMapReady.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        Log.d("MAP", "MAP onLoadFinished");
        Log.d("LogbookRecordMapFrag", "onLoadFinished");
        if (data == null) return;
        final int id = loader.getId();

        switch (id) {
            case LOADER_MORE_SERVICES:
                break;
            case LOADER_ONE_SERVICE:
                Log.d("LogbookRecordMapFrag", "LOADER_ONE_SERVICE");
                // Only the first row is used; an empty cursor leaves the map unchanged and does
                // not notify the host.
                if (data.moveToFirst()) {

                    mService = LogbookMeta.make(data);
                    if (mService != null) {
                        // oneService
                        mCarLatLng = getCarLatLng();

                        if (mMap != null) {
                            dismissWaitFragment();

                            // Drawing is deferred by ANIMATION_LENGTH on the view's handler. The
                            // runnable clears the whole map first, so markers and lines from
                            // earlier loads disappear and the marker fields keep references to
                            // removed markers.
                            getView().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mMap.clear();

                                    if (mCarLatLng != null) {
                                        // The trail is drawn before the pin so the pin sits on top
                                        // of it. It is drawn only when the logbook reports
                                        // coordinates that are not near zero.
                                        updateLastPointsQueueAndMarkers(mVehiclePositions.get(mService.id), mService, mCarLatLng);
                                    }

                                    Log.d("MarkerPoint", "showMarker car");
                                    // The fuel branch requires expense mode, a timeline and both
                                    // expense coordinates outside the 0.0001 tolerance around
                                    // zero; otherwise the car or world view is shown.
                                    if (mIsExpense && mInterface.getTimeline() != null && !Utils.isZero(mInterface.getTimeline().expenseLat, 0.0001f) && !Utils.isZero(mInterface.getTimeline().expenseLon, 0.0001f)) {
                                        // pokud je centrovando na misto natankovani a zaznam je palivo
                                        SearchedAddress searchedAddress = new SearchedAddress();
                                        mFuelExpenseLatLng = new LatLng(mInterface.getTimeline().expenseLat, mInterface.getTimeline().expenseLon);
                                        searchedAddress.location = mFuelExpenseLatLng;
                                        setFuelExpensePin(searchedAddress);
                                        // Zoom 14 is the street-level zoom this class uses for
                                        // single points.
                                        centerMap(mFuelExpenseLatLng, 14);
                                    } else {
                                        if (mCarLatLng != null) {
                                            // vozidlo na miste misto natankovani
                                            showMarker(mService.title, mCarLatLng, TypeIcon.CAR);
                                            centerMap(mCarLatLng, 14);
                                        } else {
                                            // nemame GPS souradnice
                                            centerMap(new LatLng(0, 0), 0);
                                        }
                                    }

                                    dismissWaitFragment();
                                    // The host is told the map is ready even in the world-view
                                    // case.
                                    mLogbookInterface.onMapReady();
                                }
                            }, ANIMATION_LENGTH);
                        }

                    } else {
                        // A cursor row that LogbookMeta.make cannot turn into a logbook still
                        // releases the host, but skips the camera listener registration at the
                        // end.
                        mLogbookInterface.onMapReady();
                        return;
                    }

                }
                break;
            case LOADER_ONE_ROUTE:
                Log.d("LogbookRecordMapFrag", "LOADER_ONE_ROUTE");
                // prepareLines and getIcon read mService and mTimeline, so both are taken from the
                // host before anything is drawn.
                mService = mLogbookInterface.getLogbook();
                mTimeline = mInterface.getTimeline();
                mLogbookInterface.initLogbookDetailLoaderFromMap();

                if (data.moveToFirst()) {
                    ArrayList<RouteData> newData = new ArrayList<RouteData>();

                    // Only the first route row is read. Drivers are passed to the host before the
                    // lines are drawn.
                    mRoute = RouteMeta.make(data);
                    if (mDriversListener != null) {
                        mDriversListener.onDriversLoaded(mRoute.drivers);
                    }

                    mRouteData = mRoute.routeData;
                    // Segments are colored by speed by default; the host can redraw them with
                    // another PolylineType through prepareLines.
                    prepareLines(PolylineType.speed);
                }

                // The host is notified even when the cursor had no rows and nothing was drawn.
                dismissWaitFragment();
                mLogbookInterface.onMapReady();
                break;
            case LOADER_MORE_ROUTES:
                Log.d("LogbookRecordMapFrag", "LOADER_MORE_ROUTES");
                dismissWaitFragment();
                break;
        }

        mMap.setOnCameraChangeListener(this);
    }

    /**
     * Replaces the start pin. It removes the old marker and its list entry, hides the car marker,
     * draws the START icon and refits the camera over every remaining pin. Unlike the other pin
     * setters there is no null check, so item and item.location must be non-null, as the log line
     * reads them.
     */
    public void setStartPin(SearchedAddress item) {
        Log.d("PinOnMap", "startPin, lat: " + item.location.latitude + ", lon: " + item.location.longitude);
        if (mStartMarker != null) {
            mStartMarker.remove();
        }
        // The old start position is removed from the pin list before being overwritten; otherwise
        // the camera would keep fitting a stale point.
        mStartEndPins.remove(mStartLatLng);
        mStartLatLng = item.location;
        if (mCarMarker != null) {
            mCarMarker.remove();
        }

        showMarker(mLogbookInterface.getLogbook().title, mStartLatLng, TypeIcon.START);
        mStartEndPins.add(mStartLatLng);
        zoomToCoverAllMarkers(mStartEndPins, 14);
    }

    /**
     * Replaces the fuel pin in the same way as setStartPin; a null item is ignored. The pin is
     * drawn with the POINT icon, which also carries the ignition badge.
     */
    public void setFuelExpensePin(SearchedAddress item) {
        if (item != null) {

            if (mFuelExpenseMarker != null) {
                mFuelExpenseMarker.remove();
            }
            mStartEndPins.remove(mFuelExpenseLatLng);
            mFuelExpenseLatLng = item.location;
            if (mFuelExpenseLatLng != null) {
                Log.d("PinOnMap", "startPin, lat: " + mFuelExpenseLatLng.latitude + ", lon: " + mFuelExpenseLatLng.longitude);
            }
            if (mCarMarker != null) {
                mCarMarker.remove();
            }

            showMarker(mLogbookInterface.getLogbook().title, mFuelExpenseLatLng, TypeIcon.POINT);
            mStartEndPins.add(mFuelExpenseLatLng);
            zoomToCoverAllMarkers(mStartEndPins, 14);
        }
    }

    /**
     * Replaces the end pin in the same way; a null item is ignored. The END icon shows the finish
     * picture inside the circle.
     */
    public void setEndPin(SearchedAddress item) {
        if (item != null) {

            if (mEndMarker != null) {
                mEndMarker.remove();
            }
            mStartEndPins.remove(mEndLatLng);
            mEndLatLng = item.location;
            if (mEndLatLng != null) {
                Log.e("PinOnMap", "endPin, lat: " + mEndLatLng.latitude + ", lon: " + mEndLatLng.longitude);
            }

            if (mCarMarker != null) {
                mCarMarker.remove();
            }

            showMarker(mLogbookInterface.getLogbook().title, mEndLatLng, TypeIcon.END);
            mStartEndPins.add(mEndLatLng);
            zoomToCoverAllMarkers(mStartEndPins, 14);
        }
    }

    /**
     * Removes the start marker only if its position was in the pin list, then refits the camera
     * over what remains. With an empty list, zoomToCoverAllMarkers falls back to the car at zoom
     * 14 or to the world view.
     */
    public void removeStartPin() {
        if (mStartEndPins.remove(mStartLatLng)) {
            Log.d("PlaceRemove", "removeEndPin");
            if (mStartMarker != null) {
                mStartMarker.remove();
            }
            zoomToCoverAllMarkers(mStartEndPins, 14);
        } else {
            Log.d("PlaceRemove", "dont removeEndPin");
        }
    }

    /**
     * Removes the fuel pin and moves the camera. When the pin was listed, the camera goes to the
     * car at zoom 10 if asked and the car is known, otherwise to a fixed point at zoom 0. When the
     * pin was not listed and zooming is asked, the car marker is shown again and focused. mService
     * must be set for that re-shown marker's title.
     */
    public void removeFuelExpensePin(boolean isZoomMapOnFuelExpensePin) {
        if (mStartEndPins.remove(mFuelExpenseLatLng)) {
            Log.d("PlaceRemove", "removeFuelExpensePin");
            if (mFuelExpenseMarker != null) {
                Log.d("PlaceRemove", "mFuelExpenseMarker remove");
                mFuelExpenseMarker.remove();
            }
            if (isZoomMapOnFuelExpensePin && mCarLatLng != null) {
                Log.d("PlaceRemove", "mCarlatLng neni null");
                CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(mCarLatLng, 10);
                mMap.animateCamera(cu, ANIMATION_LENGTH, null);
            } else {
                Log.d("PlaceRemove", "evropa");
                CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(new LatLng(50.05, 14.25), 0);
                mMap.animateCamera(cu, ANIMATION_LENGTH, null);
            }
        } else {
            if (isZoomMapOnFuelExpensePin) {
                if (mCarLatLng != null) {
                    showMarker(mService.title, mCarLatLng, TypeIcon.CAR);
                    CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(mCarLatLng, 10);
                    mMap.animateCamera(cu, ANIMATION_LENGTH, null);
                }
            }
            Log.d("PlaceRemove", "dont removeFuelExpensePin");
        }

    }

    /**
     * Removes the end marker only if its position was in the pin list, then refits the camera like
     * removeStartPin.
     */
    public void removeEndPin() {
        if (mStartEndPins.remove(mEndLatLng)) {
            Log.d("PlaceRemove", "removeEndPin");
            if (mEndMarker != null) {
                mEndMarker.remove();
            }
            zoomToCoverAllMarkers(mStartEndPins, 14);
        } else {
            Log.d("PlaceRemove", "dont removeEndPin");
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * Id of the loaded route, or -1 before the route cursor has produced one.
     */
    public int getRouteID() {
        if (mRoute != null) {
            return mRoute.id;
        } else {
            return -1;
        }
    }

    /**
     * Maintains the vehicle's trail. The queue is restarted with just the current point when there
     * is no queue, it is empty, or the current point equals its element at index 0. Otherwise the
     * point is appended and a width-5 geodesic segment is drawn between each consecutive pair. For
     * example, three queued points give two segments. The color gets a "#" prefix when missing, so
     * "FF0000" becomes "#FF0000"; Color.parseColor throws on other malformed codes.
     */
    private void updateLastPointsQueueAndMarkers(FixedSizeQueue<LatLng> lastPointsQueue, Logbook currentLogbook, LatLng currentPoint) {
        if (lastPointsQueue == null || lastPointsQueue.size() <= 0 || currentPoint.equals(lastPointsQueue.get(0))) {
            lastPointsQueue = new FixedSizeQueue<LatLng>(LAST_POINTS_LIMIT);
            lastPointsQueue.add(currentPoint);
            mVehiclePositions.put(currentLogbook.id, lastPointsQueue);
        } else {
            lastPointsQueue.add(currentPoint);
            for (int i = 0; i < lastPointsQueue.size() - 1; i++) {
                LatLng startPoint = lastPointsQueue.get(i);
                LatLng endPoint = lastPointsQueue.get(i + 1);
                int width = 5;
                String colorStringWithHash = (currentLogbook.colorCode.contains("#")) ? currentLogbook.colorCode : "#" + currentLogbook.colorCode;
                mMap.addPolyline(new PolylineOptions()
                        .add(startPoint, endPoint)
                        .width(width)
                        .geodesic(true)
                        .color(Color.parseColor(colorStringWithHash)));
            }
        }
    }


    /**
     * Handles the route download in single-route mode; other modes ignore responses. On a true
     * status every cached route and route point is deleted before the new routes are inserted, so
     * the provider holds only this response. The loader starts only while the fragment is
     * attached, because the response can arrive after it has been detached.
     */
    @Override
    public void onResponse(JSONObject response) {
        switch (mMapMode) {
            case oneRoute:
                try {
                    if (response.getBoolean("status")) {
                        JSONArray rt = response.getJSONArray("Routes");
                        RouteDataMeta.deleteAll();
                        RouteMeta.deleteAll();
                        RouteMeta.insert(rt);
                        if (isAdded()) {
                            LoaderManager manager = getLoaderManager();
                            // initLoader reuses an existing loader with the same id, so a later
                            // response refreshes the data through that loader's content
                            // observation rather than creating a new one.
                            manager.initLoader(LOADER_ONE_ROUTE, null, LogbookVehicleRecordMapFragment.this);
                        }
                    }
                    dismissWaitFragment();
                } catch (JSONException e) {
                    // A malformed response only dismisses the wait state; nothing is drawn and the
                    // host is not notified.
                    e.printStackTrace();
                    dismissWaitFragment();
                }
                break;
        }
    }


    //*** Pro detail ***//

    private void checkAndShowRoutePointDetail(LatLng touchPoint) {
        // Picks the route segment nearest a touch. It first measures how many meters one screen
        // pixel spans at the touch point by projecting the point, moving it one pixel right and
        // projecting back. Then it compares every polyline vertex with the touch and keeps the
        // closest vertex within the threshold. Without any drawn segments there is nothing to
        // pick.
        if (mPolylines == null) {
            return;
        }
        Point markerPosition = getPointPositionMarker(touchPoint, mMap);
        markerPosition.x += 1;

        float[] distance = new float[1];
        LatLng secondTouchLatLng = getLatitudeFromPoint(markerPosition.x, markerPosition.y, mMap);
        Location.distanceBetween(
                touchPoint.latitude,
                touchPoint.longitude,
                secondTouchLatLng.latitude,
                secondTouchLatLng.longitude,
                distance
        );

        Resources res = getActivity().getResources();
        DisplayMetrics metrics = res.getDisplayMetrics();


        Polyline selectedLine = null;
        int idx = -1;
        // Candidates must also be nearer than 9999 m, which caps the threshold even when a pixel
        // spans a large distance.
        float minDistance = 9999;

        Iterator<Polyline> iterator = mPolylines.iterator();

        while (iterator.hasNext()) {
            Polyline currentLine = iterator.next();

            Iterator<LatLng> pointsIterator = currentLine.getPoints().iterator();

            while (pointsIterator.hasNext()) {
                LatLng linePoint = pointsIterator.next();
                float[] distanceFromPolyLine = new float[1];

                // The per-pixel distance is divided by the density factor. For example, at 480 dpi
                // (factor 3) a pixel spanning 6 m gives 2, so the acceptance radius below is 200
                // m; vertices within 40 m are always accepted.
                float meters = convertPixelsToDp(res, metrics, distance[0]);
                Location.distanceBetween(
                        linePoint.latitude,
                        linePoint.longitude,
                        touchPoint.latitude,
                        touchPoint.longitude,
                        distanceFromPolyLine
                );


                float zoom = mMap.getCameraPosition().zoom;
                if (distanceFromPolyLine[0] < (100.0f * meters) || distanceFromPolyLine[0] < 40) {
                    if (distanceFromPolyLine[0] < minDistance) {
                        minDistance = distanceFromPolyLine[0];
                        // The selection field is updated during the scan, so it ends on the
                        // nearest accepted segment.
                        mSelectedPolyline = currentLine;
                        selectedLine = currentLine;
                        idx = mPolylines.indexOf(currentLine);
                    }
                }
            }
        }

        // A hit opens the host's detail pager on the segment index and moves the camera so the
        // segment stays above the pager. A miss closes an open detail panel and removes the
        // segment marker.
        if (selectedLine != null) {
            // zobraz detail
            if (idx != -1) {
                mLogbookInterface.setupRoutePointInfo(idx);
                mLogbookInterface.showDetails(true, false);
                mPolylineIndex = idx;
                movePointCameraTo(idx, mLogbookInterface.getDetailViewPagerPanelSize(), true);
            }
        } else if (mLogbookInterface.isDetailVisible()) {
            mLogbookInterface.showDetails(false, false);
            if (mRouteDetailMarker != null) {
                mRouteDetailMarker.remove();
            }
        }
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }


    /**
     * Metoda pro zjisteni velikosti horniho panelu aplikace
     *
     * @param context jaky kontext chceme ziskat
     * @return navratova velikost
     */
    private int getToolbarSize(Context context) {
        // Resolves the theme's action-bar height attribute to its resource and converts it to
        // whole pixels. It is used as the top padding so map content is not hidden under the
        // toolbar.
        int result;
        TypedValue tv = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true);
        result = getResources().getDimensionPixelSize(tv.resourceId);

        return result;
    }

    /**
     * Metoda pro zjisteni velikosti panelu, ktere jsou v aplikaci dole
     *
     * @return navratova velikost
     */
    private int getBottomPanelsSize() {
        // Adds 55.3 dp, rounded to pixels, to the host's settings-bar height. For example, at
        // density 2 this is 55.3 × 2 + 0.5 = 111.1, giving 111 px. The 55.3 dp part is skipped
        // only when the orientation is undefined.
        int result = 0;
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_UNDEFINED) {
            result += (int) (55.3 * getResources().getDisplayMetrics().density + 0.5f);
        }

        result += mLogbookInterface.getSettingsBarSize();
        return result;
    }

    /**
     * Manual map interaction stops vehicle following. The focus-vehicle button appears only for
     * manual interaction outside more-services mode, the all-route button follows the same flag,
     * and the route detail is minimized in both cases.
     */
    public void setManualInteraction(boolean manualInteraction) {
        mIsManualInteraction = manualInteraction;
        isWatchingVehicle = !manualInteraction;
        mLogbookInterface.setVisibilityFocusVehicleButton(mMapMode != MapMode.moreServices && manualInteraction);
        mLogbookInterface.setVisibilityAllRouteButton(manualInteraction);
        mLogbookInterface.minimizeRouteDetail();
    }


    /**
     * Selects segment index and frames it with the given bottom padding. With isZoom the camera
     * fits the segment and the middle marker is placed immediately; otherwise the marker is placed
     * after the camera animation ends. Nothing happens before a first selection exists or when the
     * index is past the last segment.
     */
    public void movePointCameraTo(int index, int routePointDetailZoomPadding, boolean isZoom) {
        Log.d("MAP", "movePointCameraTo:" + index);
        if (mPolylines == null || mSelectedPolyline == null) return;
        if (index >= mPolylines.size()) return;

        mSelectedPolyline = mPolylines.get(index);

        if (mSelectedPolyline == null) return;


        ArrayList<LatLng> points = (ArrayList<LatLng>) mSelectedPolyline.getPoints();
        if (isZoom) {
            zoomToCoverAllMarkers(points, routePointDetailZoomPadding);

            LatLng position = getPolylineMiddlePoint(points);
            Bitmap bitmap = getRoutePointIcon();

            if (mRouteDetailMarker != null) {
                mRouteDetailMarker.remove();
            }
            Log.d("MarkerPoint", "movePointCameraTo");
            mRouteDetailMarker = mMap.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromBitmap(bitmap))
                    .position(position));
        } else {
            zoomToCoverSelectedPolylineAndShowMarker(points, routePointDetailZoomPadding);
        }
    }

    /**
     * Returns the average of the first two points, for example latitudes 50.0 and 50.2 giving
     * 50.1. The list needs at least two points; segments built by prepareLines have exactly two.
     */
    public LatLng getPolylineMiddlePoint(ArrayList<LatLng> points) {
        double firstPointRouteDataLat = points.get(0).latitude;
        double secondPointRouteDataLat = points.get(1).latitude;
        double firstPointRouteDataLng = points.get(0).longitude;
        double secondPointRouteDataLng = points.get(1).longitude;

        double middleLat = firstPointRouteDataLat - ((firstPointRouteDataLat - secondPointRouteDataLat) / 2);
        double middleLng = firstPointRouteDataLng - ((firstPointRouteDataLng - secondPointRouteDataLng) / 2);

        return new LatLng(middleLat, middleLng);
    }

    /**
     * Divides by densityDpi / 160, the scale from density-independent to physical pixels. For
     * example, 6 px at 480 dpi gives 2.
     */
    public float convertPixelsToDp(Resources res, DisplayMetrics metrics, float px) {
        return px / (metrics.densityDpi / 160f);
    }


    /**
     * Compares coordinates with exact double equality, so points that differ by rounding count as
     * different.
     */
    private boolean isSameLocation(LatLng f, LatLng s) {
        return f.latitude == s.latitude && f.longitude == s.longitude;
    }


    /**
     * Zooms to a marker and any markers crowding it. Any marker from mMarkers closer than 10% of
     * the visible diagonal is appended to the caller's list, which is changed in place rather than
     * copied. If one is found, or show was passed true, the camera fits them all and the resulting
     * center and zoom are recorded for setAllVehicles. It returns whether the camera moved.
     */
    private boolean showAllMarkersOnLocation(Marker marker, boolean show, ArrayList<LatLng> locations) {
        ArrayList<LatLng> latLngs = locations;
        VisibleRegion bounds = mMap.getProjection().getVisibleRegion();
        Float value = getDistanceInMeters(bounds.latLngBounds.northeast, bounds.latLngBounds.southwest) * IMAGE_SIZE_RATIO;
        for (Marker m : mMarkers) {
            if (marker.equals(m)) {
                continue;
            }
            if (getDistanceInMeters(m.getPosition(), marker.getPosition()) < value) {
                latLngs.add(m.getPosition());
                show = true;
            }

        }

        if (show) {
            latLngs.add(marker.getPosition());
            zoomToCoverAllMarkers(latLngs, 0);
            mCenter = mMap.getCameraPosition().target;
            mZoomBeforeDetailShown = mMap.getCameraPosition().zoom;
        } else {
            return false;
        }

        return true;
    }


    /**
     * Great-circle distance in meters computed by Location.distanceTo; the empty provider name has
     * no effect on the result.
     */
    protected Float getDistanceInMeters(LatLng first, LatLng second) {
        Location firstLocation = new Location("");
        Location secondLocation = new Location("");
        firstLocation.setLatitude(first.latitude);
        firstLocation.setLongitude(first.longitude);

        secondLocation.setLatitude(second.latitude);
        secondLocation.setLongitude(second.longitude);

        return firstLocation.distanceTo(secondLocation);
    }

    public MapMode getMapMode() {
        return mMapMode;
    }

    /**
     * Pin kinds. showMarker stores each drawn marker in the field for its kind, and getIcon draws
     * a car picture for CAR and POINT, the finish picture for END and the word "Start" for START.
     */
    public enum TypeIcon {CAR, START, END, POINT}

    /**
     * Camera center recorded with mZoomBeforeDetailShown; setAllVehicles requires both before
     * hiding the detail panel.
     */
    private LatLng mCenter;
    private boolean isAutoFocus;
    /**
     * When true, showMarker moves the camera to each newly drawn marker. setManualInteraction
     * clears it and setFocusVehicle sets it.
     */
    private boolean isWatchingVehicle;
    private boolean isChangedSizeMap;
    private boolean isMarkerClick;
    private boolean mIsFirstLoad = true;

    /**
     * Segment coloring schemes. speed uses a red-to-green scale; the others color a segment green
     * when the segment's first point has the named input or output flag set, and grey otherwise.
     */
    public enum PolylineType {speed, pgIn1, pgIn2, pgOut1}

    /**
     * Redraws the whole route from scratch. It clears the map and rebuilds mPolylines and
     * mLatLngs, then puts START on the first point and END on the last. Each segment takes the
     * color of its first point, and the camera is fitted to all points. A route with fewer than
     * two points draws nothing and the camera falls back to the car or the world view.
     */
    public void prepareLines(PolylineType type) {
        mPolylines = new ArrayList<Polyline>();
        ArrayList<LatLng> latLngsToZoom = new ArrayList<LatLng>();
        mMap.clear();
        mLatLngs = new ArrayList<LatLng>();

        // Without route points, the timeline's start and end are shown instead, or the car
        // position when the start is within 0.0001 of zero. Those start and end pins are also
        // added to mStartEndPins.
        if (mRoute.routeData != null) {
            for (int i = 0; i < mRoute.routeData.size() - 1; i++) {
                Polyline polyline = null;
                RouteData firstPoint = mRoute.routeData.get(i);
                RouteData secondPoint = mRoute.routeData.get(i + 1);

                LatLng firstPointLatLng = new LatLng(firstPoint.lat, firstPoint.lon);
                LatLng secondPointLatLng = new LatLng(secondPoint.lat, secondPoint.lon);
                // Only each segment's first point is collected here; the last segment adds the end
                // point too, so every route point is included once.
                latLngsToZoom.add(firstPointLatLng);

                if (i == 0) {
                    showMarker(mLogbookInterface.getLogbook().title, firstPointLatLng, TypeIcon.START);
                }

                if (i == mRoute.routeData.size() - 2) {
                    showMarker(mLogbookInterface.getLogbook().title, secondPointLatLng, TypeIcon.END);
                    latLngsToZoom.add(secondPointLatLng);
                    mLatLngs.add(secondPointLatLng);
                }

                switch (type) {
                    case speed:
                        // The ratio puts the slowest speed at 1 (green) and the fastest at 0
                        // (red). For example, with speeds from 20 to 100, a speed of 60 gives
                        // ratio 1 - 40/80 = 0.5, which is yellow. When all speeds are equal the
                        // range is 0 and every segment stays green.
                        double range = getSpeedRange(mRoute.routeData);
                        float ratio = 1;
                        if (range != 0.0) {
                            ratio = 1 - (float) ((firstPoint.speed - getMinSpeed(mRoute.routeData)) / range);
                        }

                        polyline = mMap.addPolyline(new PolylineOptions()
                                .add(firstPointLatLng, secondPointLatLng)
                                .geodesic(true)
                                .color(getTrafficlightColor(ratio)));
                        break;
                    case pgIn1:
                        polyline = mMap.addPolyline(new PolylineOptions()
                                .add(firstPointLatLng, secondPointLatLng)
                                .geodesic(true)
                                .color(Color.parseColor((firstPoint.in1) ? "#00FF00" : "#AAAAAA")));
                        break;
                    case pgIn2:
                        polyline = mMap.addPolyline(new PolylineOptions()
                                .add(firstPointLatLng, secondPointLatLng)
                                .geodesic(true)
                                .color(Color.parseColor((firstPoint.in2) ? "#00FF00" : "#AAAAAA")));
                        break;
                    case pgOut1:
                        polyline = mMap.addPolyline(new PolylineOptions()
                                .add(firstPointLatLng, secondPointLatLng)
                                .geodesic(true)
                                .color(Color.parseColor((firstPoint.out1) ? "#00FF00" : "#AAAAAA")));
                        break;
                }
                mLatLngs.add(firstPointLatLng);
                mPolylines.add(polyline);
            }
        } else if (mTimeline != null) {
            if (!Utils.isZero(mTimeline.startLat, 0.0001) && !Utils.isZero(mTimeline.startLon, 0.0001)) {
                mStartLatLng = new LatLng(mTimeline.startLat, mTimeline.startLon);
                showMarker(mLogbookInterface.getLogbook().title, mStartLatLng, TypeIcon.START);
                mEndLatLng = new LatLng(mTimeline.endLat, mTimeline.endLon);
                showMarker(mLogbookInterface.getLogbook().title, mEndLatLng, TypeIcon.END);
                latLngsToZoom.add(mStartLatLng);
                mLatLngs.add(mStartLatLng);
                latLngsToZoom.add(mEndLatLng);
                mLatLngs.add(mEndLatLng);
                mStartEndPins.add(mStartLatLng);
                mStartEndPins.add(mEndLatLng);
            } else {
                mCarLatLng = getCarLatLng();
                if (mCarLatLng != null) {
                    showMarker(mService.title, mCarLatLng, TypeIcon.CAR);
                }
            }
        }

        zoomToCoverAllMarkers(latLngsToZoom, 0);
    }

    /**
     * Finds a LatLng's screen pixel by adding a hidden marker, projecting its position and
     * removing it again. The result is the same as projecting the LatLng directly.
     */
    public Point getPointPositionMarker(LatLng point, GoogleMap googleMap) {
        Point screenPosition = null;
        MarkerOptions markerOption = new MarkerOptions();
        markerOption.position(point);
        Log.d("MarkerPoint", "getPointPositionMarker");
        Marker marker = googleMap.addMarker(markerOption);
        marker.setVisible(false);

        screenPosition = googleMap.getProjection().toScreenLocation(
                marker.getPosition());
        marker.remove();

        return screenPosition;
    }

    /**
     * Maps ratio to an HSV hue from 0 (red) to 120 (green) at full saturation and value. For
     * example, 0.5 gives hue 60, which is yellow. Ratios outside 0..1 give hues outside that band.
     */
    int getTrafficlightColor(float ratio) {
        float hue = ratio * 120;

        return Color.HSVToColor(new float[]{hue, 1, 1});
    }


    /**
     * Implemented by the host activity to receive the drivers of the loaded route.
     */
    public interface OnDriversLoaded {
        void onDriversLoaded(ArrayList<People> drivers);
    }


    public void showWaitFragment() {
        if (getActivity() == null) return;
    }

    public void dismissWaitFragment() {
        if (getActivity() == null) return;
    }

    /**
     * Returns maximum minus minimum speed. It starts from 0 and 1000, so it assumes speeds between
     * 0 and 1000; for example, speeds 30, 80 and 55 give 50. An empty list returns -1000, but
     * prepareLines only calls it when at least two points exist.
     */
    int getSpeedRange(ArrayList<RouteData> routeData) {
        int maxSpeed = 0;
        int minSpeed = 1000;

        for (RouteData rd : routeData) {
            if (rd.speed > maxSpeed) {
                maxSpeed = rd.speed;
            }
            if (rd.speed < minSpeed) {
                minSpeed = rd.speed;
            }
        }

        return maxSpeed - minSpeed;
    }

    /**
     * Smallest speed in the list, starting from 1000, so it matches the minimum used in
     * getSpeedRange.
     */
    private int getMinSpeed(ArrayList<RouteData> routeData) {
        int minSpeed = 1000;
        for (RouteData rd : routeData) {
            if (rd.speed < minSpeed) {
                minSpeed = rd.speed;
            }
        }
        return minSpeed;
    }


    /**
     * Fits the camera to every vertex of every drawn segment. It needs mPolylines, which exists
     * only after prepareLines has run.
     */
    public void displayAllRoute() {
        ArrayList<LatLng> points = new ArrayList<LatLng>();
        for (Polyline p : mPolylines) {
            for (LatLng point : p.getPoints()) {
                points.add(point);
            }
        }
        zoomToCoverAllMarkers(points, 0);
    }


    /**
     * Draws a pin and records it in the field for its kind, so later pin calls can remove it. In
     * one-service mode with vehicle watching, the camera follows the pin at zoom 14 and the host's
     * detail loader is started once, whether the animation finishes or is cancelled. In
     * more-services mode the title must be a numeric logbook id, since it is parsed to decide
     * whether to follow. Route modes leave the camera alone.
     */
    private void showMarker(String title, LatLng position, TypeIcon type) {
        if (getActivity() == null) return;

        Bitmap pictogram = getIcon(type);
        Marker marker = null;
        Log.d("MarkerPoint", "showMarker");
        marker = mMap.addMarker(new MarkerOptions()
                        .icon(BitmapDescriptorFactory.fromBitmap(pictogram))
                        .title(title)
                        .position(position)
        );

        switch (type) {
            case START:
                mStartMarker = marker;
                break;
            case END:
                mEndMarker = marker;
                break;
            case CAR:
                mCarMarker = marker;
                break;
            case POINT:
                mFuelExpenseMarker = marker;
                break;
        }

        switch (mMapMode) {
            case oneService:
                if (isWatchingVehicle) {
                    Log.d("MAP", "showMarker - mmapMode = oneService & isWatchingVehicle");
                    CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(position, 14f);
                    mMap.animateCamera(cameraUpdate, ANIMATION_LENGTH, new GoogleMap.CancelableCallback() {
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
                break;
            case moreServices:
                mMarkers.add(marker);
                if (isWatchingVehicle) {
                    int currentId = Integer.parseInt(title);
                    if (idSelectedLogbook == currentId) {
                        Log.d("MAP", "showMarker - mmapMode = moreservices & isWatchingVehicle & selectedId = id");
                        mMap.animateCamera(CameraUpdateFactory.newLatLng(position), ANIMATION_LENGTH, new GoogleMap.CancelableCallback() {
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
                break;
            case oneRoute:
                break;
            case moreRoutes:
                break;
        }
    }

    /**
     * Draws a pin bitmap at 0.75 of the vehicle icon dimensions: a filled triangle pointing to the
     * bottom center, with a white disc and colored ring centered widthHalf from the top-left. The
     * disc holds the word "Start" for START, the finish picture for END or the car picture
     * otherwise. CAR and POINT also get the ignition badge in the top-right corner. It returns
     * null when detached, and it also sets dividerForCarIcons for the padding methods.
     */
    public Bitmap getIcon(TypeIcon type) {
        if (getActivity() == null) return null;


        dividerForCarIcons = 0.75f;
        int width = (int) (getResources().getDimension(R.dimen.vehicle_icon_width) * dividerForCarIcons);
        float widthHalf = getResources().getDimension(R.dimen.vehicle_icon_width_half) * dividerForCarIcons;
        int height = (int) (getResources().getDimension(R.dimen.vehicle_icon_height) * dividerForCarIcons);
        float strokeWidth = (int) getResources().getDimension(R.dimen.vehicle_icon_stroke_width) * dividerForCarIcons;
        float radiusFill = getResources().getDimension(R.dimen.vehicle_icon_radius_fill) * dividerForCarIcons;
        float radiusStroke = getResources().getDimension(R.dimen.vehicle_icon_radius_stroke) * dividerForCarIcons;
        float picYBcY = getResources().getDimension(R.dimen.vehicle_icon_point_bc_y) * dividerForCarIcons;
        float picYAX = getResources().getDimension(R.dimen.vehicle_icon_point_b_x) * dividerForCarIcons;
        float picYBC = getResources().getDimension(R.dimen.vehicle_icon_point_c_x) * dividerForCarIcons;
        float cirInRectXY1 = getResources().getDimension(R.dimen.vehicle_icon_circle_in_rect_xy1) * dividerForCarIcons;
        float cirInRectXY2 = getResources().getDimension(R.dimen.vehicle_icon_circle_in_rect_xy2) * dividerForCarIcons;
        float statusX = getResources().getDimension(R.dimen.vehicle_icon_status_x_left) * dividerForCarIcons;
        float statusY = getResources().getDimension(R.dimen.vehicle_icon_status_y_bottom) * dividerForCarIcons;

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        //colors
        int color = Color.parseColor((mService.colorCode.contains("#")) ? mService.colorCode : "#" + mService.colorCode);
        // The stroke paint draws the ring around the disc, and fillStyle fills the triangle; both
        // use the logbook color.
        Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(color);
        fillPaint.setStrokeWidth(strokeWidth);

        fillPaint.setStyle(Paint.Style.STROKE);

        Paint whiteColor = new Paint(Paint.ANTI_ALIAS_FLAG);
        whiteColor.setColor(Color.parseColor("#ffffffff"));
        whiteColor.setStyle(Paint.Style.FILL);

        Paint fillStyle = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillStyle.setColor(color);
        fillStyle.setStyle(Paint.Style.FILL);

        //BODY
        PointF A = new PointF(widthHalf, height);
        // The triangle runs from the bottom center up to two points at the same height, so the
        // drawn pin tip marks the marker position.
        PointF B = new PointF(picYAX, picYBcY);
        PointF C = new PointF(picYBC, picYBcY);

        Path path = new Path();
        path.setFillType(Path.FillType.EVEN_ODD);
        path.moveTo(widthHalf, height);
        path.lineTo(C.x, C.y);
        path.lineTo(B.x, B.y);
        path.lineTo(A.x, A.y);
        path.close();

        //CENTER CIRCLE
        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.map_panel_icon_car);
        if (type == TypeIcon.END) {
            icon = BitmapFactory.decodeResource(getResources(), R.drawable.map_pin_icon_finish_1080);
        }

        // The standing badge is the default, and only the moving status replaces it.
        Drawable drawable = getResources().getDrawable(R.drawable.ignition_status_standing);

        if (mService != null && mService.ignitionStatus != null) {
            switch (mService.ignitionStatus) {
                case moving:
                    drawable = getResources().getDrawable(R.drawable.ignition_status_moving);
                    break;
            }
        }
        Bitmap bitmap1 = drawableToBitmap(drawable);


        Canvas canvas = new Canvas(bitmap);
        canvas.drawPath(path, fillStyle);
        canvas.drawCircle(widthHalf, widthHalf, radiusFill, whiteColor);
        canvas.drawCircle(widthHalf, widthHalf, radiusStroke, fillPaint);
        if (type == TypeIcon.START) {
            Paint textPaint = new Paint();

            Rect bounds = new Rect();
            DisplayMetrics d = getResources().getDisplayMetrics();

            String text = "Start";
            float textSpSize = getResources().getDimension(R.dimen.vehicle_icon_text_size);

            // The text size is doubled from the dimension. The text bounds are then measured so
            // the word can be centered on the disc both horizontally and vertically.
            textPaint.setTextSize(textSpSize * 2.0f);
            textPaint.setTypeface(Typeface.DEFAULT);

            textPaint.getTextBounds(text, 0, text.length(), bounds);
            float textHeight = bounds.height();
            float textWidth = bounds.width();

            canvas.drawText(text, (width / 2) - (textWidth / 2f), widthHalf + (textHeight / 2f), textPaint);

        } else {
            // The picture is scaled from its full size into the square between the two
            // circle-in-rect offsets.
            canvas.drawBitmap(icon, new Rect(0, 0, icon.getWidth(), icon.getHeight()), new RectF(cirInRectXY1, cirInRectXY1, cirInRectXY2, cirInRectXY2), null);
        }
        if (type == TypeIcon.CAR || type == TypeIcon.POINT) {

            if (bitmap1 != null) {
                canvas.drawBitmap(bitmap1, new Rect(0, 0, bitmap1.getWidth(), bitmap1.getHeight()), new RectF(statusX, 0, width, statusY), null);
            }

        }

        return bitmap;
    }

    /**
     * Draws the marker for a selected segment at the car picture's own width. Every dimension is
     * scaled by the ratio of that picture's intrinsic width to the icon width dimension; for
     * example, a 96 px picture and a 64 px dimension give 1.5. The icon is a triangle, a white
     * disc and a ring four strokes thick, with no picture inside. mService must be set for its
     * color.
     */
    public Bitmap getRoutePointIcon() {
        Drawable drawable = getResources().getDrawable(R.drawable.map_panel_icon_car);
        int widthReal = drawable.getIntrinsicWidth();
        int width = (int) getResources().getDimension(R.dimen.vehicle_icon_width);
        float ratio = (float) widthReal / (float) width;
        float widthHalf = getResources().getDimension(R.dimen.vehicle_icon_width_half) * ratio;
        int height = (int) (getResources().getDimension(R.dimen.vehicle_icon_height) * ratio);

        width = widthReal;

        float strokeWidth = (int) getResources().getDimension(R.dimen.vehicle_icon_stroke_width) * ratio;
        float radiusFill = getResources().getDimension(R.dimen.vehicle_icon_radius_fill) * ratio;
        float radiusStroke = getResources().getDimension(R.dimen.vehicle_icon_radius_stroke);
        float picYBcY = getResources().getDimension(R.dimen.vehicle_icon_point_bc_y) * ratio;
        float picYAX = getResources().getDimension(R.dimen.vehicle_icon_point_b_x) * ratio;
        float picYBC = getResources().getDimension(R.dimen.vehicle_icon_point_c_x) * ratio;
        float cirInRectXY1 = getResources().getDimension(R.dimen.vehicle_icon_circle_in_rect_xy1);
        float cirInRectXY2 = getResources().getDimension(R.dimen.vehicle_icon_circle_in_rect_xy2);

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        //colors
        int color = Color.parseColor((mService.colorCode.contains("#")) ? mService.colorCode : "#" + mService.colorCode);
        Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(color);
        fillPaint.setStrokeWidth(strokeWidth);

        fillPaint.setStyle(Paint.Style.STROKE);

        Paint whiteColor = new Paint(Paint.ANTI_ALIAS_FLAG);
        whiteColor.setColor(Color.parseColor("#ffffffff"));
        whiteColor.setStyle(Paint.Style.FILL);

        Paint fillStyle = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillStyle.setColor(color);
        fillStyle.setStyle(Paint.Style.FILL);

        //BODY
        PointF A = new PointF(widthHalf, height);
        PointF B = new PointF(picYAX, picYBcY);
        PointF C = new PointF(picYBC, picYBcY);

        Path path = new Path();
        path.setFillType(Path.FillType.EVEN_ODD);
        path.moveTo(widthHalf, height);
        path.lineTo(C.x, C.y);
        path.lineTo(B.x, B.y);
        path.lineTo(A.x, A.y);
        path.close();


        Canvas canvas = new Canvas(bitmap);
        canvas.drawPath(path, fillStyle);
        canvas.drawCircle(widthHalf, widthHalf, radiusFill, whiteColor);
        fillPaint.setStrokeWidth(strokeWidth * 4.0f);
        // Insetting the radius by two strokes keeps the thick ring inside the bitmap's width.
        canvas.drawCircle(widthHalf, widthHalf, widthHalf - (strokeWidth * 2.0f), fillPaint);

        return bitmap;


    }


    /**
     * Fits the camera to mLatLngs. The padding is half the icon width on each side, 20 plus the
     * icon height plus the toolbar on top, and 20 plus the given value plus the bottom panels at
     * the bottom. If animateCamera throws IllegalStateException, it retries with the same update
     * and padding already set. An empty or missing mLatLngs leaves the camera unchanged.
     */
    public void zoomToCoverAllMarkers(int bottomPadding) {
        Log.d("MAP", "zoomToCoverAllMarkers");
        if (mLatLngs != null && mLatLngs.size() > 0) {
            CameraUpdate cu = null;

            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            int height = (int) getResources().getDimension(R.dimen.vehicle_icon_height) + getToolbarSize(getActivity());
            int width = 20;
            if (!mLogbookInterface.isPoint()) {
                width = (int) (getResources().getDimension(R.dimen.vehicle_icon_width) * dividerForCarIcons);
            } else {
                width = 20;
            }
            bottomPadding = bottomPadding + getBottomPanelsSize();
            for (LatLng latlng : mLatLngs) {

                builder.include(latlng);
            }
            LatLngBounds bounds = builder.build();
            try {

                cu = CameraUpdateFactory.newLatLngBounds(bounds, 0);
                mMap.setPadding(width / 2, 20 + height, width / 2, 20 + bottomPadding);
                mMap.animateCamera(cu, ANIMATION_LENGTH, null);

            } catch (IllegalStateException ex) {
                ex.printStackTrace();
                cu = CameraUpdateFactory.newLatLngBounds(bounds, 0);
                mMap.animateCamera(cu, ANIMATION_LENGTH, null);
            }
        }
    }

    /**
     * Fits the camera to the selected segment with the same padding rules as
     * zoomToCoverAllMarkers(int). It does nothing when no segment is selected.
     */
    public void zoomToCoverSelectedPolyline(int bottomPadding) {
        Log.d("MAP", "zoomToCoverAllMarkers");
        if (mSelectedPolyline != null) {
            ArrayList<LatLng> latLngs = (ArrayList<LatLng>) mSelectedPolyline.getPoints();
            CameraUpdate cu = null;

            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            int height = (int) getResources().getDimension(R.dimen.vehicle_icon_height) + getToolbarSize(getActivity());
            int width = 20;
            if (!mLogbookInterface.isPoint()) {
                width = (int) (getResources().getDimension(R.dimen.vehicle_icon_width) * dividerForCarIcons);
            } else {
                width = 20;
            }
            bottomPadding = bottomPadding + getBottomPanelsSize();
            for (LatLng latlng : latLngs) {

                builder.include(latlng);
            }
            LatLngBounds bounds = builder.build();
            try {

                cu = CameraUpdateFactory.newLatLngBounds(bounds, 0);
                mMap.setPadding(width / 2, 20 + height, width / 2, 20 + bottomPadding);
                mMap.animateCamera(cu, ANIMATION_LENGTH, null);

            } catch (IllegalStateException ex) {
                ex.printStackTrace();
                cu = CameraUpdateFactory.newLatLngBounds(bounds, 0);
                mMap.animateCamera(cu, ANIMATION_LENGTH, null);
            }
        }
    }

    /**
     * Current vehicle position, or null when no logbook is loaded or either coordinate lies within
     * 0.0001 of zero. Near-zero coordinates count as a missing GPS fix.
     */
    private LatLng getCarLatLng() {
        if (mService != null) {
            if (!Utils.isZero(mService.locationCurrentLat, 0.0001) && !Utils.isZero(mService.locationCurrentLon, 0.0001)) {
                return new LatLng(mService.locationCurrentLat, mService.locationCurrentLon);

            } else {
                return null;
            }
        } else {
            return null;
        }
    }


    /**
     * Fits the camera to the given points. It does nothing while detached. A single point is shown
     * at zoom 14 with no padding. Several points are fitted with the full icon width at the sides,
     * the icon height on top and 20 plus the given value plus the panels at the bottom. A null or
     * empty list falls back to the car at zoom 14, or to the world view at zoom 0.
     */
    public void zoomToCoverAllMarkers(ArrayList<LatLng> latLngs, int bottomPadding) {
        Log.d("MAP", "zoomToCoverAllMarkers with ArrayList");
        if (!isAdded()) {
            return;
        }
        if (latLngs != null && latLngs.size() != 0) {

            CameraUpdate cu = null;

            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            int width = 20;
            if (!mLogbookInterface.isPoint()) {
                width = (int) (getResources().getDimension(R.dimen.vehicle_icon_width) * dividerForCarIcons);
            }
            int height = (int) getResources().getDimension(R.dimen.vehicle_icon_height);

            for (LatLng latlng : latLngs) {
                builder.include(latlng);
            }
            LatLngBounds bounds = builder.build();

            try {
                if (latLngs.size() == 1) {
                    cu = CameraUpdateFactory.newLatLngZoom(latLngs.get(0), 14);
                    mMap.setPadding(0, 0, 0, 0);
                } else {
                    cu = CameraUpdateFactory.newLatLngBounds(bounds, 0);
                    bottomPadding = bottomPadding + getBottomPanelsSize();
                    mMap.setPadding(width, height, width, 20 + bottomPadding);
                }
                mMap.animateCamera(cu, ANIMATION_LENGTH, null);

            } catch (IllegalStateException ex) {
                // The retry keeps the same bounds but uses plain 20 px sides, the toolbar height
                // on top and the panel height at the bottom.
                ex.printStackTrace();
                cu = CameraUpdateFactory.newLatLngBounds(bounds, 0);
                mMap.setPadding(20, getToolbarSize(getActivity()), 20, getBottomPanelsSize());
                mMap.animateCamera(cu, ANIMATION_LENGTH, null);

            }
        } else {
            CameraUpdate cu = null;
            if (mCarLatLng != null) {
                cu = CameraUpdateFactory.newLatLngZoom(mCarLatLng, 14);
                mMap.animateCamera(cu, ANIMATION_LENGTH, null);
            } else {

                cu = CameraUpdateFactory.newLatLngZoom(new LatLng(0, 0), 0);
                mMap.animateCamera(cu, ANIMATION_LENGTH, null);
            }
        }
    }

    /**
     * Fits the camera to a segment's points and, once the animation finishes, puts the segment
     * marker at the middle of the selected segment. A cancelled animation leaves the marker
     * unchanged. The retry after IllegalStateException jumps the camera and animates again so the
     * same callback still runs.
     */
    public void zoomToCoverSelectedPolylineAndShowMarker(ArrayList<LatLng> latLngs, int bottomPadding) {
        if (latLngs != null && latLngs.size() != 0) {

            CameraUpdate cu = null;

            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            int height = (int) getResources().getDimension(R.dimen.vehicle_icon_height) + getToolbarSize(getActivity());
            int width = 20;
            if (!mLogbookInterface.isPoint()) {
                width = (int) (getResources().getDimension(R.dimen.vehicle_icon_width) * dividerForCarIcons);
            } else {
                width = 20;
            }
            for (LatLng latlng : latLngs) {

                builder.include(latlng);
            }
            LatLngBounds bounds = builder.build();
            try {
                cu = CameraUpdateFactory.newLatLngBounds(bounds, 0);
                bottomPadding = 20 + bottomPadding + getBottomPanelsSize();
                mMap.setPadding(width, height + 20, width, bottomPadding);
                mMap.animateCamera(cu, ANIMATION_LENGTH, new GoogleMap.CancelableCallback() {
                    @Override
                    public void onFinish() {
                        ArrayList<LatLng> points = (ArrayList<LatLng>) mSelectedPolyline.getPoints();
                        LatLng position = getPolylineMiddlePoint(points);
                        Bitmap bitmap = getRoutePointIcon();

                        if (mRouteDetailMarker != null) {
                            mRouteDetailMarker.remove();
                        }

                        mRouteDetailMarker = mMap.addMarker(new MarkerOptions()
                                .icon(BitmapDescriptorFactory.fromBitmap(bitmap))
                                .position(position));
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            } catch (IllegalStateException ex) {
                ex.printStackTrace();
                cu = CameraUpdateFactory.newLatLngBounds(bounds, 0);

                mMap.moveCamera(cu);
                mMap.animateCamera(cu, ANIMATION_LENGTH, new GoogleMap.CancelableCallback() {
                    @Override
                    public void onFinish() {

                        ArrayList<LatLng> points = (ArrayList<LatLng>) mSelectedPolyline.getPoints();
                        LatLng position = getPolylineMiddlePoint(points);
                        Bitmap bitmap = getRoutePointIcon();

                        if (mRouteDetailMarker != null) {
                            mRouteDetailMarker.remove();
                        }

                        mRouteDetailMarker = mMap.addMarker(new MarkerOptions()
                                .icon(BitmapDescriptorFactory.fromBitmap(bitmap))
                                .position(position));
                    }

                    @Override
                    public void onCancel() {

                    }
                });

            }
        }
    }

    /**
     * Sets map padding directly: 20 px at the sides, toolbar plus 20 on top, and the panels plus
     * the given value at the bottom.
     */
    public void setPadding(int bottomPadding) {
        int topPadding = getToolbarSize(getActivity()) + 20;
        int bottom = getBottomPanelsSize() + bottomPadding;
        mMap.setPadding(20, topPadding, 20, bottom);
    }

    /**
     * Re-centers on point at the current zoom over 200 ms, with extra top room for the full pin
     * unless a small route-point marker is shown. In route modes the point is ignored and the
     * current target is kept, so only the padding changes. If the camera throws, it retries on the
     * point at zoom 16 without the caller's bottom padding.
     */
    public void setCenterMap(LatLng point, int bottomPadding) {
        if (getActivity() == null) return;
        Log.d("MAP", "setCenterMap");

        int padding = 20;
        if (mMap != null) {
            isChangedSizeMap = true;
            int topPadding = getToolbarSize(getActivity()) + padding;
            int bottom = getBottomPanelsSize();
            if (!isSmallPointMarkerIconDisplayed()) {
                topPadding += (int) getResources().getDimension(R.dimen.vehicle_icon_height);
            }

            try {
                CameraUpdate cameraUpdate = null;
                if (point != null && mMapMode != MapMode.oneRoute && mMapMode != MapMode.moreRoutes) {
                    cameraUpdate = CameraUpdateFactory.newLatLngZoom(point, mMap.getCameraPosition().zoom);
                } else {
                    cameraUpdate = CameraUpdateFactory.newLatLngZoom(mMap.getCameraPosition().target, mMap.getCameraPosition().zoom);
                }

                mMap.setPadding(0, topPadding, 0, bottomPadding + bottom + padding);
                mMap.animateCamera(cameraUpdate, 200, null);
            } catch (IllegalStateException ex) {
                ex.printStackTrace();
                if (point != null) {
                    mMap.setPadding(0, topPadding, 0, bottom + padding);
                    CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(point, 16);
                    mMap.animateCamera(cameraUpdate, 200, null);
                }

            }
        }
    }

    /**
     * Like setCenterMap but with an explicit zoom and without a caller bottom padding. In route
     * modes it re-zooms around the current target instead of the point.
     */
    public void centerMap(LatLng point, int zoom) {
        if (getActivity() == null) return;
        Log.d("MAP", "setCenterMap");

        int padding = 20;
        if (mMap != null) {
            isChangedSizeMap = true;
            int topPadding = getToolbarSize(getActivity()) + padding;
            int bottom = getBottomPanelsSize();
            if (!isSmallPointMarkerIconDisplayed()) {
                topPadding += (int) getResources().getDimension(R.dimen.vehicle_icon_height);
            }

            try {
                CameraUpdate cameraUpdate = null;
                if (point != null && mMapMode != MapMode.oneRoute && mMapMode != MapMode.moreRoutes) {
                    cameraUpdate = CameraUpdateFactory.newLatLngZoom(point, zoom);

                } else {
                    cameraUpdate = CameraUpdateFactory.newLatLngZoom(mMap.getCameraPosition().target, zoom);
                }

                mMap.setPadding(0, topPadding, 0, bottom + padding);
                mMap.animateCamera(cameraUpdate, 200, null);
            } catch (IllegalStateException ex) {
                ex.printStackTrace();
                if (point != null) {
                    mMap.setPadding(0, topPadding, 0, bottom + padding);
                    CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(point, 16);
                    mMap.animateCamera(cameraUpdate, 200, null);
                }

            }
        }
    }

    /**
     * True in single-route mode when the selection is neither the first nor the last segment. For
     * example, with 10 segments, indices 0 and 9 give false and 4 gives true. An index of -1 also
     * gives true unless there are no segments.
     */
    private boolean isSmallPointMarkerIconDisplayed() {

        return mMapMode == MapMode.oneRoute && mPolylines != null && mPolylineIndex != 0 && mPolylineIndex != mPolylines.size() - 1;
    }

    /**
     * Leaves manual mode and, after 250 ms on this thread's looper, fits the camera to mLatLngs.
     * When the detail panel is open and a center and zoom were recorded by
     * showAllMarkersOnLocation, the panel is closed first.
     */
    public void setAllVehicles() {
        Log.d("MAP", "setAllVehicles");
        mIsManualInteraction = false;
        if (mLogbookInterface.isDetailVisible() && mZoomBeforeDetailShown != -1f && mCenter != null) {
            if (mLogbookInterface.isDetailVisible()) {
                mLogbookInterface.showDetails(false, false);
            } else {
                mLogbookInterface.showMiniDetail(false);
            }
        }


        if (mLatLngs != null) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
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
     * Switches between hybrid (satellite) and normal map types by menu id; other ids, or a map not
     * yet ready, leave it unchanged.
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
     * Centers on the host logbook's current coordinates, padded so the pin clears the toolbar and
     * the bottom panels plus the detail pager, then turns vehicle watching back on. Any exception,
     * such as a missing logbook or map, ends the call without changing the flags.
     */
    public void setFocusVehicle() {
        Log.d("MAP", "setFocusVehicle");
        try {
            Logbook service = mLogbookInterface.getLogbook();
            LatLng dd = new LatLng(service.locationCurrentLat, service.locationCurrentLon);
            int topPadding = (int) getResources().getDimension(R.dimen.vehicle_icon_height) + getToolbarSize(getActivity()) + 20;
            int bottomPadding = getBottomPanelsSize() + mLogbookInterface.getDetailViewPagerPanelSize() + 20;

            mMap.setPadding(0, topPadding, 0, bottomPadding);
            mMap.animateCamera(CameraUpdateFactory.newLatLng(dd), ANIMATION_LENGTH, null);
            mLogbookInterface.setVisibilityFocusVehicleButton(false);
            isMarkerClick = true;
            isWatchingVehicle = true;
            isAutoFocus = true;
        } catch (Exception ex) {
        }
    }

    /**
     * Removes the selected-segment marker from the map; the field still holds the removed marker
     * afterwards.
     */
    public void removeRoutePointMarker() {
        if (mRouteDetailMarker != null) {
            mRouteDetailMarker.remove();
        }
    }

    /**
     * After a configuration change, re-fits all vehicles only in more-services mode and only when
     * no vehicle is being followed.
     */
    public void zoomToAllVehiclesOnConfigChange() {
        if (mMapMode == MapMode.moreServices) {
            if (!isWatchingVehicle) {
                setAllVehicles();
            }
        }
    }
}
