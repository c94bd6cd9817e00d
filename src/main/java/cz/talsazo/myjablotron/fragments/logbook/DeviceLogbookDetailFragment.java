/*
 * Hosts the logbook map as a child LogbookMapFragment and drives a bottom detail panel from one
 * cursor loader. A non-empty routes argument makes this a route screen; otherwise the panel
 * describes the vehicle that the hosting LogbookInterface returns. The loader reads either the
 * first route's row or that vehicle's logbook row into mRoute or mService. bindDetail then renders
 * the panel from that data and three pieces of state: whether one route point is shown, whether
 * the panel is minimized, and the point index. The map fragment and the host call the public
 * methods to move between these states, while the buttons and the map type bar forward to the map
 * fragment.
 */
package cz.talsazo.myjablotron.fragments.logbook;

import android.app.Activity;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import cz.talsazo.myjablotron.common.LogbookInterface;
import cz.talsazo.myjablotron.common.TextHelper;
import cz.talsazo.myjablotron.model.Logbook;
import cz.talsazo.myjablotron.model.Route;
import cz.talsazo.myjablotron.model.RouteData;
import cz.talsazo.myjablotron.provider.LogbookMeta;
import cz.talsazo.myjablotron.provider.RouteMeta;

import java.util.ArrayList;

import net.jablonet.mobile.R;

/**
 * The logbook map screen: it hosts LogbookMapFragment with the map buttons, the map type bar and a
 * bottom panel describing the selected vehicle, the route or one of its points.
 */
public class DeviceLogbookDetailFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener {

    /**
     * The only loader id used here, so init and restart always refer to the same detail loader.
     */
    private static final int LOADER_DETAIL = 0;

    public boolean isMapReady;

    private LogbookInterface mLogbookInterface;
    /**
     * Route ids from the arguments. Null or empty means the vehicle screen, and a first id of -1
     * makes the loader read the vehicle's row instead of a route.
     */
    private ArrayList<Integer> mRoutes;
    /**
     * End time of the route, shown in the full route panel; a value of 0 or less leaves it out.
     */
    private long mEndTime;
    private Route mRoute;
    private Logbook mService;
    private boolean mIsPoint;
    private boolean mIsMini;
    /**
     * Index into the route's points for point mode; -1 until a point is chosen.
     */
    private int mPointPosition = -1;

    private View mDetailPanel;
    private TextView mDetailTitle;
    private TextView mDetailText;
    private View mSettingsBar;
    private View mBtnAllVehicles;
    private View mBtnFocusVehicle;
    private View mBtnAllRoute;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must implement LogbookInterface, or this cast throws ClassCastException.
        mLogbookInterface = (LogbookInterface) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mRoutes = getArguments().getIntegerArrayList("routes");
            mEndTime = getArguments().getLong("endTime");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_logbook_detail, container, false);
        mDetailPanel = view.findViewById(R.id.logbook_detail_panel);
        mDetailTitle = (TextView) view.findViewById(R.id.logbook_detail_title);
        mDetailText = (TextView) view.findViewById(R.id.logbook_detail_text);
        mSettingsBar = view.findViewById(R.id.logbook_settings_bar);
        mBtnAllVehicles = view.findViewById(R.id.logbook_btn_all_vehicles);
        mBtnFocusVehicle = view.findViewById(R.id.logbook_btn_focus_vehicle);
        mBtnAllRoute = view.findViewById(R.id.logbook_btn_all_route);
        mBtnAllVehicles.setOnClickListener(this);
        mBtnFocusVehicle.setOnClickListener(this);
        mBtnAllRoute.setOnClickListener(this);
        // Hidden at the start; setVisibilityAllRouteButton shows it again only on route screens.
        mBtnAllRoute.setVisibility(View.GONE);
        mDetailPanel.setOnClickListener(this);

        ((RadioGroup) mSettingsBar).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                Fragment map = getMapFragment();
                if (map instanceof LogbookMapFragment) {
                    ((LogbookMapFragment) map).setMapType(checkedId);
                }
            }
        });

        // On recreation the child fragment manager restores the map itself, so the map is added
        // only on first creation.
        if (savedInstanceState == null) {
            // Without arguments the map shows every vehicle, as for the global logbook.
            Fragment map = getArguments() == null ? new LogbookMapFragment()
                    : LogbookMapFragment.newInstance(getArguments().getBoolean("isGlobal"), mRoutes);
            getChildFragmentManager().beginTransaction().replace(R.id.logbook_map_container, map).commit();
        }
        return view;
    }

    public Fragment getMapFragment() {
        return getChildFragmentManager().findFragmentById(R.id.logbook_map_container);
    }

    @Override
    public void onClick(View v) {
        Fragment map = getMapFragment();
        // Clicks that arrive before the map fragment is attached are ignored.
        if (!(map instanceof LogbookMapFragment)) return;
        LogbookMapFragment mapFragment = (LogbookMapFragment) map;
        switch (v.getId()) {
            case R.id.logbook_btn_all_vehicles:
                mapFragment.setAllVehicles();
                break;
            case R.id.logbook_btn_focus_vehicle:
                mapFragment.setFocusVehicle();
                break;
            case R.id.logbook_btn_all_route:
                mapFragment.displayAllRoute();
                break;
            case R.id.logbook_detail_panel:
                // A tap on the minimized route panel opens it in full and back.
                if (isRoute()) {
                    mIsMini = !mIsMini;
                    bindDetail();
                }
                break;
        }
    }

    private boolean isRoute() {
        return mRoutes != null && !mRoutes.isEmpty();
    }

    public void initLoader() {
        // On the map of all vehicles no vehicle is chosen yet; setupServiceInfo loads it once one is.
        if (!isRoute() && mLogbookInterface.getLogbook() == null) return;
        // initLoader reuses an existing loader with this id, so repeated calls do not read again;
        // resetLoader forces a new read.
        getLoaderManager().initLoader(LOADER_DETAIL, null, this);
    }

    /**
     * The selected vehicle changed, so its row is read again.
     */
    public void resetLoader() {
        getLoaderManager().restartLoader(LOADER_DETAIL, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The same test appears in onLoadFinished, so each cursor is parsed by the matching meta
        // class.
        if (isRoute() && mRoutes.get(0) != -1) {
            return RouteMeta.getLoaderWithId(mRoutes.get(0), getActivity());
        }
        // getLogbook must be non-null here, since its id is read directly; initLoader checks this
        // for the vehicle screen.
        return LogbookMeta.getLoaderWithId(mLogbookInterface.getLogbook().id, getActivity());
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // An empty result leaves the previous data and the panel as they were.
        if (data == null || !data.moveToFirst()) return;
        if (isRoute() && mRoutes.get(0) != -1) {
            mRoute = RouteMeta.make(data);
        } else {
            mService = LogbookMeta.make(data);
        }
        bindDetail();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    /**
     * Shown once the map of a single route is ready: the route summary, minimized.
     */
    public void firstLoadRouteInfoWindow() {
        if (isRoute()) {
            mIsPoint = false;
            mIsMini = true;
            mDetailPanel.setVisibility(View.VISIBLE);
            // This can run many times, but the loader is created only by the first call that
            // passes initLoader's check.
            initLoader();
            // Before the route row arrives, bindDetail only sets the title.
            bindDetail();
        }
    }

    public void setupRoutePointInfo(int position) {
        mIsPoint = true;
        mIsMini = false;
        mPointPosition = position;
        bindDetail();
    }

    public void setMinimizeRouteDetail() {
        mIsPoint = false;
        mIsMini = true;
        bindDetail();
    }

    public void showDetails(boolean isServiceDetail, boolean show) {
        if (getView() == null) return;
        if (isServiceDetail && !isRoute()) {
            mIsPoint = false;
        }
        // Traced cases: with show true the panel is visible and full. With show false on a route
        // it stays visible but minimized. With show false and no route it is gone and mIsMini is
        // left unchanged.
        if (show) mIsMini = false;
        // A route always keeps at least its minimized summary on screen.
        mDetailPanel.setVisibility(show || isRoute() ? View.VISIBLE : View.GONE);
        if (!show && isRoute()) mIsMini = true;
        bindDetail();
    }

    public boolean isDetailVisible() {
        return mDetailPanel != null && mDetailPanel.getVisibility() == View.VISIBLE && !mIsMini;
    }

    public boolean isMiniDetailVisible() {
        return mDetailPanel != null && mDetailPanel.getVisibility() == View.VISIBLE && mIsMini;
    }

    public boolean isPoint() {
        return mIsPoint;
    }

    public int getDetailViewPagerPanelSize() {
        // Returns 0 while hidden, and also before the panel has been laid out.
        return mDetailPanel != null && mDetailPanel.getVisibility() == View.VISIBLE ? mDetailPanel.getHeight() : 0;
    }

    public int getSettingsBarSize() {
        return mSettingsBar != null && mSettingsBar.getVisibility() == View.VISIBLE ? mSettingsBar.getHeight() : 0;
    }

    public void setVisibilityAllVehiclesButton(boolean visible) {
        if (mBtnAllVehicles != null) mBtnAllVehicles.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setVisibilityFocusVehicleButton(boolean visible) {
        if (mBtnFocusVehicle != null) mBtnFocusVehicle.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setVisibilityAllRouteButton(boolean visible) {
        // Only a route can be shown whole again.
        if (mBtnAllRoute != null) mBtnAllRoute.setVisibility(visible && isRoute() ? View.VISIBLE : View.GONE);
    }

    /**
     * In landscape the map fills the screen, so the map type bar is hidden.
     */
    public void updateUIOnRotation(Configuration newConfig) {
        if (mSettingsBar != null) {
            mSettingsBar.setVisibility(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? View.GONE : View.VISIBLE);
        }
    }

    private void bindDetail() {
        if (getView() == null) return;
        // The loaded row takes priority over the host's logbook for the time zone offset, which
        // falls back to 0 when neither is available.
        Logbook logbook = mService != null ? mService : mLogbookInterface.getLogbook();
        long offset = logbook != null ? (long) logbook.timezoneOffset : 0;
        StringBuilder text = new StringBuilder();
        if (isRoute()) {
            mDetailTitle.setText(R.string.logbook_timeline_route_detail_title);
            // The title is set before this check, so the heading shows while the route is still
            // loading.
            if (mRoute == null) return;
            // An index outside the route's points falls back to the route summary below.
            if (mIsPoint && mRoute.routeData != null && mPointPosition >= 0 && mPointPosition < mRoute.routeData.size()) {
                RouteData point = mRoute.routeData.get(mPointPosition);
                text.append(TextHelper.formatTime(point.time, offset)).append('\n')
                        .append(point.speed).append(" km/h\n")
                        .append(joinAddress(point.street, point.city, point.zipCode, point.country));
            } else {
                // Uses the default locale; for example, 12.34 prints as "12.3 km", or "12,3 km"
                // where a decimal comma is used.
                text.append(String.format("%.1f km", mRoute.distance));
                if (!mIsMini) {
                    // Average and maximum speed, shown only in the full panel.
                    text.append('\n').append(mRoute.speedAvg).append(" / ").append(mRoute.speedMax).append(" km/h");
                    if (mRoute.driver != null && mRoute.driver.name != null) text.append('\n').append(mRoute.driver.name);
                    if (mEndTime > 0) text.append('\n').append(TextHelper.formatTime(mEndTime, offset));
                }
            }
        } else {
            // With no vehicle data the panel keeps its previous title and text.
            if (logbook == null) return;
            mDetailTitle.setText(logbook.title);
            text.append(TextHelper.formatTime(logbook.locationCurrentTime, offset)).append('\n')
                    .append(Math.round(logbook.locationCurrentSpeed)).append(" km/h\n")
                    .append(joinAddress(logbook.displayedLocationCurrentStreet, logbook.displayedLocationCurrentCity,
                            logbook.displayedLocationCurrentZipCode, logbook.displayedLocationCurrentCountry));
        }
        mDetailText.setText(text.toString());
    }

    /**
     * Skips null and empty parts and puts ", " only between the parts kept; for example, ("Main
     * St", null, "", "CZ") gives "Main St, CZ" and all-empty input gives "".
     */
    private static String joinAddress(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (part == null || part.isEmpty()) continue;
            if (sb.length() > 0) sb.append(", ");
            sb.append(part);
        }
        return sb.toString();
    }
}
