/*
 * Lets the user choose a geofence shape (none, circle or square) over a Google map and saves it
 * for the service whose id comes in the intent. Start-up runs onCreate, then the async onMapReady
 * callback, then a cursor loader. Its result either frames a stored geofence through
 * moveToGeofence or centres the map on the device position. A DrawGeofenceView holds the shape
 * fixed at the screen centre, so the user sets the area by panning and zooming, and checkValidZoom
 * keeps the zoom within a range for each shape. Saving projects the overlay back to coordinates
 * and posts them as JSON.
 */
package cz.talsazo.myjablotron.activity;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import cz.talsazo.myjablotron.common.Application;
import cz.talsazo.myjablotron.common.MapUtils;
import cz.talsazo.myjablotron.fragments.dialogs.WaitDialog;
import cz.talsazo.myjablotron.model.Device;
import cz.talsazo.myjablotron.model.Geofencing;
import cz.talsazo.myjablotron.model.SerializableLatLng;
import cz.talsazo.myjablotron.provider.DeviceMeta;
import cz.talsazo.myjablotron.provider.GeofencingMeta;
import cz.talsazo.myjablotron.view.DrawGeofenceView;
import cz.dalmenia.core.comm.api.Request;

import net.jablonet.mobile.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click, map-ready, loader and camera-change listener; the camera listener
 * is registered only after loading, not in onCreate.
 */
public class MapGeofenceActivity extends JAActivity implements View.OnClickListener, OnMapReadyCallback, LoaderManager.LoaderCallbacks<Cursor>, GoogleMap.OnCameraChangeListener{

    /**
     * Equator circumference in metres, used by getZoom to turn a ground distance into a zoom
     * level.
     */
    private static double EQUATOR_LENGTH = 4.0075004E7;

    /**
     * Loader ids that onLoadFinished tells apart; onCreateLoader ignores the id and builds the
     * same geofence loader for both.
     */
    private static final int LOADER_GEOFENCING = 0;
    private static final int LOADER_DEVICE = 1;

    /**
     * Service id from the intent extra "id", 0 when absent; it is used for the loader query and
     * sent as serviceId.
     */
    private int mId;
    /**
     * Area type of the geofence as loaded, compared on each shape click to set mIsButtonChanges;
     * stays null when no stored geofence was parsed.
     */
    private Geofencing.AreaType mStartAreaType;

    private DrawGeofenceView mDrawView;

    private GoogleMap mMap;

    private ImageView mCircleButton;
    private ImageView mRectButton;
    private TextView mNoneButton;

    /**
     * True only while a stored rectangle is shown; onCreateOptionsMenu then hides the first menu
     * item, and any shape click clears it.
     */
    private boolean mIsRect;
    /**
     * mIsButtonChanges means the last clicked shape differs from the loaded one;
     * mIsGeofenceChanged is set by any shape draw or by a camera change once the listener is
     * attached, and save sends nothing without it.
     */
    private boolean mIsButtonChanges;
    private boolean mIsGeofenceChanged;
    /**
     * Failed save attempts; the activity finishes when the count reaches 3.
     */
    private int mErrorCount;
    /**
     * Stored geofence parsed from the loader cursor; null until loaded or when parsing yields
     * null.
     */
    private Geofencing mGeofencing;


    /**
     * Only sets up views and starts the async map load; the geofence is read later from
     * onMapReady, because framing it needs the map. The wait dialog shown here is dismissed by the
     * load paths.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_geofence);

        mId = getIntent().getIntExtra("id", 0);
        MapFragment mapFragment = new MapFragment();
        FragmentManager fm = getFragmentManager();
        // Returning here skips all view setup, so the buttons and draw view stay unbound.
        if (fm == null) {
            return;
        }

        // toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Allowing state loss keeps the commit from throwing if state was already saved;
        // getMapAsync then calls onMapReady once the map exists.
        fm.beginTransaction().replace(R.id.map, mapFragment).commitAllowingStateLoss();
        mapFragment.getMapAsync(this);

        mCircleButton = (ImageView) findViewById(R.id.circle);
        mCircleButton.setOnClickListener(this);
        mRectButton = (ImageView) findViewById(R.id.square);
        mRectButton.setOnClickListener(this);
        mNoneButton = (TextView) findViewById(R.id.none);
        mNoneButton.setOnClickListener(this);

        mDrawView = (DrawGeofenceView) findViewById(R.id.drawView);
        // save subtracts this same margin from the centre y, and moveToGeofence adds it to the
        // camera as a scroll.
        mDrawView.setMarginBottom(getMarginBottom());

        showWaitFragment();
    }


    /**
     * Converts a coordinate to its screen pixel using the map's current projection, so the result
     * changes whenever the camera moves.
     */
    public static Point getPointFromLatLng(LatLng latLng, GoogleMap map) {
        Projection projection = map.getProjection();
        return projection.toScreenLocation(latLng);
    }


    /**
     * Home asks for confirmation only when isChanges is true. Confirm saves only then and
     * otherwise does nothing before falling through to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                if (isChanges()) {
                    showConfirmationDialog();
                } else {
                    finish();
                }
                return true;
            case R.id.confirm_menu:
                if (isChanges()) {
                    save();
                }
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    //region Changes

    private void showConfirmationDialog() {
        // Leave finishes without saving; the cancel button has no listener, so it only closes the
        // dialog.
        new AlertDialog.Builder(this)
                .setPositiveButton(R.string.sets_device_unsaved_settings_confirmation_message_btn_leave, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setNegativeButton(R.string.sets_device_unsaved_settings_confirmation_message_btn_cancel, null)
                .setMessage(R.string.sets_device_unsaved_settings_confirmation_message)
                .show();
    }

    /**
     * True when a clicked shape differs from the start type or the geofence or camera changed, but
     * never while the draw view shows a rectangle, so a loaded rectangle is left without a prompt.
     */
    private boolean isChanges() {
        return (mIsButtonChanges || mIsGeofenceChanged) && mDrawView.getGeofenceType() != Geofencing.AreaType.rectangle;
    }

    /**
     * Turns the overlay into two coordinates by projecting fixed screen points through the map;
     * the overlay stays put and only the camera under it moves. For none, the stored points are
     * resent with active false, or nothing is sent when no geofence was loaded.
     */
    private void save() {

        // Bottom-panel margin subtracted from the view centre y, so this centre matches the camera
        // scroll applied when a geofence was framed.
        int height = getMarginBottom();

        Geofencing.AreaType type;
        LatLng pointA = null;
        LatLng pointB = null;
        boolean active = true;

        switch (mDrawView.getGeofenceType()) {
            case none:
                if (mGeofencing != null) {
                    pointA = SerializableLatLng.getLatLng(mGeofencing.pointA);
                    pointB = SerializableLatLng.getLatLng(mGeofencing.pointB);
                    type = Geofencing.AreaType.none;
                } else {
                    type = null;
                }
                active = false;
                break;
            case circle:
                // The centre is the view centre. The edge point is at x = width - width/6: width
                // 1200 gives x 1000, 400 px right of the centre at 600, so the radius is a third
                // of the width.
                pointA = MapUtils.getLatitudeFromPoint(mDrawView.getWidth() / 2, (mDrawView.getHeight() / 2) - height, mMap);
                pointB = MapUtils.getLatitudeFromPoint((mDrawView.getWidth() - (mDrawView.getWidth() / 6)), (mDrawView.getHeight() / 2) - height, mMap);
                type = Geofencing.AreaType.circle;
                break;
            case square:
                // The square side is 3/5 of the view width: width 1000 gives xLength 600, startX
                // 500, pointTL (200, startY + 300) and pointBR (800, startY - 300), two opposite
                // corners around the centre.
                long xLength = (long) ((mDrawView.getWidth() / 5d) * 3);
                int startX = (mDrawView.getWidth() / 2);
                int startY = (mDrawView.getHeight() / 2) - height;
                Point pointTL = new Point(startX - ((int) xLength / 2), startY + (int) xLength / 2);
                Point pointBR = new Point(startX + ((int) xLength / 2), startY - (int) xLength / 2);
                pointA = MapUtils.getLatitudeFromPoint(pointTL.x, pointTL.y, mMap);
                pointB = MapUtils.getLatitudeFromPoint(pointBR.x, pointBR.y, mMap);
                type = Geofencing.AreaType.square;
                break;
            // Any other type, such as rectangle, leaves pointA null, so save only finishes.
            default:
                active = false;
                type = null;
        }

        // Nothing is sent unless a shape draw or camera change has set mIsGeofenceChanged;
        // otherwise the activity just closes.
        if (mIsGeofenceChanged) {
            if (pointA != null) {
                sendToServer(type, pointA, pointB, active);
            } else {
                finish();
            }
        } else {
            finish();
        }
    }


    //endregion


    //region Server

    private void sendToServer(Geofencing.AreaType type, LatLng pointA, LatLng pointB, boolean active) {
        // Builds service_data=[{"data":{"geofence":{...}},"service":...,"serviceId":id}]. The
        // geofence object holds area_type, active and, when a first point exists, points as
        // [[latA, lonA], [latB, lonB]].
        JSONObject object = new JSONObject();
        JSONObject data = new JSONObject();
        JSONObject geofencing = new JSONObject();

        try {
            geofencing.put("area_type", type.toString());
            geofencing.put("active", active);
            if (pointA != null) {
                JSONArray points = new JSONArray();
                JSONArray pa = new JSONArray();
                pa.put(pointA.latitude);
                pa.put(pointA.longitude);
                JSONArray pb = new JSONArray();
                pb.put(pointB.latitude);
                pb.put(pointB.longitude);
                points.put(pa);
                points.put(pb);
                geofencing.put("points", points);
            }

            data.put("geofence", geofencing);
            object.put("data", data);
            object.put("service", Device.DeviceType.ATHOS2.toString());
            object.put("serviceId", mId);

            // String concatenation wraps the object in a one-element JSON array.
            String param = "service_data=" + "[" + object.toString() + "]";
            showWaitFragment();
            // Success is the boolean "status" in the response, and true finishes the activity. A
            // false status, an unparsable response or a network error each dismiss the wait dialog
            // and count one failure, so the user can retry until the third.
            Request.INSTANCE.makeRequest("updateServiceSettings.json", param, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    try {
                        boolean result = response.getBoolean("status");
                        if (result) {
                            finish();
                        } else {
                            dismissWaitFragment();
                            mErrorCount++;
                            if (mErrorCount == 3) {
                                finish();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        dismissWaitFragment();
                        mErrorCount++;
                        if (mErrorCount == 3) {
                            finish();
                        }
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissWaitFragment();
                    mErrorCount++;
                    if (mErrorCount == 3) {
                        finish();
                    }
                }
            });

        } catch (JSONException e) {
            // A failure while building the JSON counts as an attempt too, though no request was
            // made.
            e.printStackTrace();
            dismissWaitFragment();
            mErrorCount++;
            if (mErrorCount == 3) {
                finish();
            }
        }
    }

    /**
     * Adds a new WaitDialog under the tag waitDialog, which dismissWaitFragment looks up; allowing
     * state loss keeps the commit from throwing after the state is saved.
     */
    @Override
    public void showWaitFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(WaitDialog.newInstance(true), "waitDialog");
        transaction.commitAllowingStateLoss();
    }


    /**
     * Removes the fragment found under waitDialog, if there is one, and does nothing otherwise. An
     * IllegalArgumentException from the transaction is only logged.
     */
    @Override
    public void dismissWaitFragment() {
        try {
            Fragment frag = getSupportFragmentManager().findFragmentByTag("waitDialog");
            if (frag != null) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.remove(frag);
                transaction.commitAllowingStateLoss();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    //endregion

    //region OnClick
    @Override
    public void onBackPressed() {
        // Same rule as the home button: ask only when isChanges is true.
        if (isChanges()) {
            showConfirmationDialog();
        } else {
            finish();
        }
    }

    /**
     * Each button records whether its shape differs from the loaded type and draws that shape. It
     * then clears mIsRect and rebuilds the menu so the first item shows again.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.circle:
                mIsButtonChanges = (mStartAreaType != Geofencing.AreaType.circle);
                drawCircle();
                mIsRect = false;
                invalidateOptionsMenu();
                break;
            case R.id.square:
                mIsButtonChanges = (mStartAreaType != Geofencing.AreaType.square);
                drawRectangle();
                mIsRect = false;
                invalidateOptionsMenu();
                break;
            case R.id.none:
                mIsButtonChanges = (mStartAreaType != Geofencing.AreaType.none);
                drawNone();
                mIsRect = false;
                invalidateOptionsMenu();
                break;
        }
    }

    //endregion

    //region Draw

    private void drawRectangle() {
        // already drawing it
        if (mDrawView.getGeofenceType() != Geofencing.AreaType.square || mGeofencing == null || !mGeofencing.active) {
            // Redraws unless this shape is already shown for a stored, active geofence. Each
            // redraw marks the geofence changed and re-clamps the zoom, whose range depends on the
            // new type.
            mDrawView.setGeofenceType(Geofencing.AreaType.square);
            mDrawView.setVisibility(View.VISIBLE);
            mDrawView.invalidate();
            changeButtons();
            mIsGeofenceChanged = true;
            checkValidZoom(mMap.getCameraPosition());
        }
    }

    /**
     * Same pattern as drawRectangle with the circle type; circle and none share the zoom range of
     * 3000 m to 297000 m across the view width.
     */
    private void drawCircle() {
        // already drawing it
        if (mDrawView.getGeofenceType() != Geofencing.AreaType.circle || mGeofencing == null || !mGeofencing.active) {
            mDrawView.setGeofenceType(Geofencing.AreaType.circle);
            mDrawView.setVisibility(View.VISIBLE);
            mDrawView.invalidate();
            changeButtons();
            mIsGeofenceChanged = true;
            checkValidZoom(mMap.getCameraPosition());
        }
    }

    /**
     * Hides the overlay instead of drawing a shape; save then reads only the none type and resends
     * the stored points with active false.
     */
    private void drawNone() {
        // already drawing it
        if (mDrawView.getGeofenceType() != Geofencing.AreaType.none || mGeofencing == null || !mGeofencing.active) {
            mDrawView.setGeofenceType(Geofencing.AreaType.none);
            mDrawView.setVisibility(View.INVISIBLE);
            mDrawView.invalidate();
            changeButtons();
            mIsGeofenceChanged = true;
            checkValidZoom(mMap.getCameraPosition());
        }
    }

    //endregion

    private void changeButtons() {
        // Highlights the button of the current type and resets the others; a rectangle type
        // matches no case and leaves the buttons as they were.
        switch (mDrawView.getGeofenceType()) {
            case none:
                drawNoneButton();
                break;
            case circle:
                mCircleButton.setImageResource(R.drawable.button_geofence_shape_circle_on);
                mCircleButton.setBackgroundResource(R.drawable.geofence_bg_on2);
                mRectButton.setImageResource(R.drawable.geofence_rect_selector);
                mRectButton.setBackgroundResource(R.drawable.geofence_bcg_selector);
                mNoneButton.setBackgroundResource(R.drawable.geofence_bcg_selector);
                mNoneButton.setTextColor(getResources().getColor(R.color.geofence_text_color_selector));
                break;
            case square:
                mCircleButton.setImageResource(R.drawable.geofence_circle_selector);
                mCircleButton.setBackgroundResource(R.drawable.geofence_bcg_selector);
                mRectButton.setImageResource(R.drawable.button_geofence_shape_square_on);
                mRectButton.setBackgroundResource(R.drawable.geofence_bg_on2);
                mNoneButton.setBackgroundResource(R.drawable.geofence_bcg_selector);
                mNoneButton.setTextColor(getResources().getColor(R.color.geofence_text_color_selector));
                break;
        }
    }

    /**
     * Item 0 is hidden while a stored rectangle is shown; the invalidateOptionsMenu calls
     * elsewhere rebuild the menu so mIsRect takes effect.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.map_geofence, menu);
        MenuItem item = menu.getItem(0);
        if (mIsRect) {
            item.setVisible(false);
        } else {
            item.setVisible(true);
        }
        return true;
    }

    /**
     * The loader starts only after mMap is assigned, so onLoadFinished and moveToGeofence can use
     * the map directly.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.getUiSettings().setRotateGesturesEnabled(false);
        getSupportLoaderManager().initLoader(LOADER_GEOFENCING, null, this);
    }


    /**
     * Both LOADER_GEOFENCING and LOADER_DEVICE get DeviceMeta.getLoaderGeofence for mId;
     * onLoadFinished reads either the geofencing column or the device information from that
     * cursor.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return DeviceMeta.getLoaderGeofence(this, mId);
    }

    /**
     * A parsed geofence is framed on the map. An empty cursor or a null parse falls back to the
     * device loader, which centres on the device position at zoom 13 and shows the none state.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

        if (loader.getId() == LOADER_GEOFENCING) {
            if (data.moveToFirst()) {
                String geofencingStr = data.getString(data.getColumnIndex("geofencing"));
                mGeofencing = GeofencingMeta.INSTANCE.make(geofencingStr);
                if (mGeofencing != null) {
                    Log.e("MapGeo", "mGeofencing != null");
                    mStartAreaType = mGeofencing.areaType;
                    // moveToGeofence sets the draw view type and highlights its button. The
                    // inactive branches below then override the type to none, while mStartAreaType
                    // keeps the stored type.
                    moveToGeofence();
                    switch (mGeofencing.areaType) {
                        case circle:
                            Log.e("MapGeofenceActivity", "onLoadFinished - circle");
                            if (mGeofencing.active) {
                                mDrawView.setVisibility(View.VISIBLE);
                                mDrawView.invalidate();
                            } else {
                                mDrawView.setGeofenceType(Geofencing.AreaType.none);
                                drawNoneButton();
                            }
                            break;
                        case square:
                            Log.e("MapGeofenceActivity", "onLoadFinished - square");
                            if (mGeofencing.active) {
                                mDrawView.setVisibility(View.VISIBLE);
                                mDrawView.invalidate();
                            } else {
                                mDrawView.setGeofenceType(Geofencing.AreaType.none);
                                drawNoneButton();
                            }
                            break;
                        case rectangle:
                            Log.e("MapGeofenceActivity", "onLoadFinished - rectangle");
                            if (mGeofencing.active) {
                                mDrawView.setVisibility(View.VISIBLE);
                                mDrawView.invalidate();
                            } else {
                                // Unlike circle and square, an inactive rectangle keeps its draw
                                // type, so isChanges stays false; only the buttons show none.
                                drawNoneButton();
                            }
                            break;
                        default:
                            Log.e("MapGeofenceActivity", "onLoadFinished - default");
                            break;
                    }
                } else {
                    Log.e("MapGeo", "mGeofencing == null");
                    getSupportLoaderManager().initLoader(LOADER_DEVICE, null, this);
                }
            } else {
                getSupportLoaderManager().initLoader(LOADER_DEVICE, null, this);
            }
        } else if (loader.getId() == LOADER_DEVICE) {
            // A JSONException leaves information null, so the camera is not moved, but the
            // listener is still attached and the dialog dismissed.
            Device.AthosInformation information = null;
            try {
                drawNoneButton();
                information = (Device.AthosInformation) DeviceMeta.makeServiceInformation(Device.DeviceType.ATHOS2, data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (information != null) {
                LatLng latLon = new LatLng(information.latitude, information.longitude);
                Log.e("MapGeofenceActivity", "moveCamera 1");
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLon, 13));
            }
            // The camera listener is attached 200 ms later; camera changes before then neither set
            // mIsGeofenceChanged nor clamp the zoom.
            mDrawView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mMap.setOnCameraChangeListener(MapGeofenceActivity.this);
                }
            }, 200);
            dismissWaitFragment();
        }

    }

    /**
     * Highlights the none button with white text and resets circle and square to their selector
     * drawables.
     */
    private void drawNoneButton() {
        mCircleButton.setImageResource(R.drawable.geofence_circle_selector);
        mCircleButton.setBackgroundResource(R.drawable.geofence_bcg_selector);
        mRectButton.setImageResource(R.drawable.geofence_rect_selector);
        mRectButton.setBackgroundResource(R.drawable.geofence_bcg_selector);
        mNoneButton.setBackgroundResource(R.drawable.geofence_bg_on2);
        mNoneButton.setTextColor(Color.parseColor("#ffffff"));
    }

    /**
     * Reads the view width before moving the camera, because the padding is a fraction of it:
     * width/6 for a circle, width/5 for square and rectangle.
     */
    private void moveToGeofence() {
        mDrawView.setGeofenceType(mGeofencing.areaType);

        int width = mDrawView.getWidth();
        int height = mDrawView.getHeight();
        int padding = width / 6;

        final LatLng pointA = SerializableLatLng.getLatLng(mGeofencing.pointA);
        final LatLng pointB = SerializableLatLng.getLatLng(mGeofencing.pointB);


        switch (mGeofencing.areaType) {
            case circle:
                Log.e("MapGeofenceActivity", "moveToGeofence - circle");
                mIsRect = false;
                // The radius from the two points is applied due east (bearing 90) from pointA and
                // then mirrored through the centre, so the bounds span the circle's full east-west
                // width. pointA serves as the centre, as in save.
                int radius = MapUtils.getRadiusFromLatLng(pointA, pointB);
                double[] destLatLng = new double[3];
                MapUtils.computeDestinationAndBearing(pointA.latitude, pointA.longitude, 90, radius, destLatLng);
                LatLng destPointA = new LatLng(destLatLng[0], destLatLng[1]);
                LatLng circleCenter = SerializableLatLng.getLatLng(mGeofencing.pointA);
                LatLng oppositePointCircle = MapUtils.getOppositeLanLngFromCircleCenterAndPoint(circleCenter, destPointA);
                LatLngBounds bounds = getLatLngBounds(destPointA, oppositePointCircle);
                Log.e("MapGeofenceActivity", "moveCamera 2");
                mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, padding));
                invalidateOptionsMenu();
                mDrawView.invalidate();
                mDrawView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mMap.setOnCameraChangeListener(MapGeofenceActivity.this);
                    }
                }, 200);
                dismissWaitFragment();
                // Scrolling by the bottom margin offsets the camera by the same amount that save
                // subtracts from the centre y.
                mMap.moveCamera(CameraUpdateFactory.scrollBy(0, getMarginBottom()));
                break;
            case square:
                Log.e("MapGeofenceActivity", "moveToGeofence - square");
                mIsRect = false;
                bounds = getLatLngBounds(pointA, pointB);
                padding = width / 5;
                mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, padding));
                mDrawView.invalidate();
                mDrawView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mMap.setOnCameraChangeListener(MapGeofenceActivity.this);
                    }
                }, 200);
                mMap.moveCamera(CameraUpdateFactory.scrollBy(0, getMarginBottom()));
                invalidateOptionsMenu();
                dismissWaitFragment();
                break;
            case rectangle:
                Log.e("MapGeofenceActivity", "moveToGeofence - rectangle");
                // Setting mIsRect hides the confirm item; no shape button draws a rectangle.
                mIsRect = true;
                Log.e("GeofencingLatLon", "pouziti vlastnich souradnic");
                bounds = getLatLngBounds(pointA, pointB);
                padding = width / 5;
                Log.e("MapGeofenceActivity", "moveCamera 3");
                mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, padding));
                
                // After 3000 ms the corners are projected to pixels with the camera as framed and
                // handed to the draw view. The camera is then scrolled by half the margin, and the
                // wait dialog is dismissed 200 ms after that.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mGeofencing.areaType == Geofencing.AreaType.rectangle) {
                    
                            Point drawPointA = MapUtils.getPointFromLatLng(pointA, mMap);
                            Point drawPointB = MapUtils.getPointFromLatLng(pointB, mMap);
    
                            Log.e("MapGeofenceActivity", "moveToGeofence" + "" +
                                    " - pointA - lat: " + pointA.latitude +
                                    ", lon: " + pointA.longitude +
                                    " + pointB - lat: " + pointB.latitude +
                                    ", lon: " + pointB.longitude);
    
                            mDrawView.setPoints(drawPointA, drawPointB);
                        }
                        mDrawView.invalidate();
                        mDrawView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mMap.setOnCameraChangeListener(MapGeofenceActivity.this);
                                dismissWaitFragment();
                            }
                        }, 200);
                        // This scroll follows setPoints, so the corners were projected before the
                        // shift.
                        mMap.moveCamera(CameraUpdateFactory.scrollBy(0, getMarginBottom() / 2));
                    }
                }, 3000);
                invalidateOptionsMenu();
                break;
            // An unknown type falls back to the device position, as a missing geofence does.
            default:
                Log.e("MapGeofenceActivity", "moveToGeofence - default");
                dismissWaitFragment();
                getSupportLoaderManager().initLoader(LOADER_DEVICE, null, this);
                break;
        }
        Log.e("MapGeofenceActivity", "moveCamera 4");
        // For circle and square this highlights the stored type; for rectangle the buttons stay
        // unchanged.
        changeButtons();
    }

    /**
     * Smallest bounds that contain both points, so their order does not matter.
     */
    private LatLngBounds getLatLngBounds(LatLng latLngA, LatLng latLngB) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        builder.include(latLngA);
        builder.include(latLngB);
        return builder.build();
    }

    /**
     * Derived from the bottom panel's bottom padding through Application.getDpInt; onCreate, save
     * and moveToGeofence all use this value.
     */
    private int getMarginBottom() {
        LinearLayout panel = (LinearLayout) findViewById(R.id.bottomPanel);
        return Application.getDpInt(panel.getPaddingBottom());
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * Any camera change after the listener is attached counts as an edit, even a pan back to the
     * start, and the zoom is clamped again.
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        Log.e("MapGeofenceActivity", "moveCamera - onCameraChange");
        mIsGeofenceChanged = true;
        checkValidZoom(cameraPosition);
    }

    /**
     * Animates back to the nearest limit when the zoom is out of range; the limits are recomputed
     * for the current target latitude and overlay type on each call.
     */
    private void checkValidZoom(CameraPosition cameraPosition) {
        float max = getMaximumZoom();
        float min = getMinimumZoom();
        if (cameraPosition.zoom > max) {
            mMap.animateCamera(CameraUpdateFactory.zoomTo(max));
        } else if (cameraPosition.zoom < min) {
            mMap.animateCamera(CameraUpdateFactory.zoomTo(min));
        }
    }





    /**
     * Highest allowed zoom: the one at which 3000 m (none, circle) or 1666 m (square, rectangle)
     * spans the view width. Any other type gives 0.
     */
    private float getMaximumZoom() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Width in dp.
        float width = mDrawView.getWidth() / displayMetrics.density;

        switch (mDrawView.getGeofenceType()) {
            case none:
                return getZoom(3000, width, mMap.getCameraPosition().target.latitude);
            case circle:
                return getZoom(3000, width, mMap.getCameraPosition().target.latitude);
            case square:
                return getZoom(1666, width, mMap.getCameraPosition().target.latitude);
            case rectangle:
                return getZoom(1666, width, mMap.getCameraPosition().target.latitude);
        }
        return 0;
    }

    /**
     * Lowest allowed zoom, where 297000 m or 333333 m spans the width; with a width of 360 dp at
     * the equator, 297000 m gives about 7.6.
     */
    private float getMinimumZoom() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        float width = mDrawView.getWidth() / displayMetrics.density;

        switch (mDrawView.getGeofenceType()) {
            case none:
                return getZoom(297000, width, mMap.getCameraPosition().target.latitude);
            case circle:
                return getZoom(297000, width, mMap.getCameraPosition().target.latitude);
            case square:
                return getZoom(333333, width, mMap.getCameraPosition().target.latitude);
            case rectangle:
                return getZoom(333333, width, mMap.getCameraPosition().target.latitude);
        }
        return 0;
    }


    /**
     * Example: radius 3000, width 360 dp and latitude 0 give 4.0075004E7 * 360 / (3000 * 256) ≈
     * 18785, and log2 of that ≈ 14.2. At latitude 60 the cosine 0.5 lowers the result by one
     * level, to about 13.2.
     */
    private float getZoom(double radius, double width, double latitude) {
        // zoom level at which the given distance spans the given width at this latitude
        return (float) (Math.log((EQUATOR_LENGTH * width * Math.cos(latitude * Math.PI / 180)) / (radius * 256)) / Math.log(2));
    }

    /**
     * Gets the zoom for a 297000 m radius by adding an invisible circle at the camera target,
     * passing it to getZoomLevel and removing it again; the next three methods repeat this for
     * other radii.
     */
    private float getCircleNoneMinimumZoom() {
        CircleOptions circleOptions = new CircleOptions()
                .center(mMap.getCameraPosition().target)
                .radius(297000)
                .strokeColor(0);

        Circle circle = mMap.addCircle(circleOptions);
        circle.setVisible(false);
        float value =  getZoomLevel(circle);
        circle.remove();
        return value;
    }

    private float getSquareMinimumZoom() {
        CircleOptions circleOptions = new CircleOptions()
                .center(mMap.getCameraPosition().target)
                .radius(333333)
                .strokeColor(0);

        Circle circle = mMap.addCircle(circleOptions);
        circle.setVisible(false);
        float value =  getZoomLevel(circle);
        circle.remove();
        return value;
    }

    private float getCircleNoneMaximumZoom() {
        CircleOptions circleOptions = new CircleOptions()
                .center(mMap.getCameraPosition().target)
                .radius(3000)
                .strokeColor(0);

        Circle circle = mMap.addCircle(circleOptions);
        circle.setVisible(false);
        float value =  getZoomLevel(circle);
        circle.remove();
        return value;
    }

    private float getSquareMaximumZoom() {
        CircleOptions circleOptions = new CircleOptions()
                .center(mMap.getCameraPosition().target)
                .radius(1666)
                .strokeColor(0);

        Circle circle = mMap.addCircle(circleOptions);
        circle.setVisible(false);
        float value =  getZoomLevel(circle);
        circle.remove();
        return value;
    }

    /**
     * Treats 500 m as zoom 16 and subtracts one level per doubling: radius 1000 gives 15 and 3000
     * gives about 13.4. A null circle gives 0.
     */
    public float getZoomLevel(Circle circle) {
        float zoomLevel = 0;
        if (circle != null){
            double radius = circle.getRadius();
            double scale = radius / 500;
            zoomLevel = (float) (16 - Math.log(scale) / Math.log(2));
        }
        return zoomLevel;
    }
}
