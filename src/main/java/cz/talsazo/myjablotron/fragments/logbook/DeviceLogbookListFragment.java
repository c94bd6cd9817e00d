/*
 * Shows one device's logbooks as a grid of tiles, fed by a cursor loader from LogbookMeta and
 * filtered by title through the action-bar search view. Loader id 0 is started in onResume and
 * restarted whenever the query text changes or the search collapses. onLoadFinished ignores
 * results until LogbookMeta.dataDownloaded is set; it then builds a new VehiclesAdapter, shows the
 * tabs and dismisses the host's wait fragment. Each tile shows colour, sharing icon, current
 * address, ignition state and monthly distance according to the logbook's rights flags, and taps
 * or menu picks open LogbookDeviceDetailActivity on a chosen tab. Settings and sharing picks first
 * fetch the logbook service and the people list in two parallel requests, and open
 * DeviceSettingsActivity only after both have stored their data.
 */
package cz.talsazo.myjablotron.fragments.logbook;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import cz.talsazo.myjablotron.activity.DeviceDetailActivity;
import cz.talsazo.myjablotron.activity.DeviceSettingsActivity;
import cz.talsazo.myjablotron.activity.LogbookDeviceDetailActivity;
import cz.talsazo.myjablotron.common.DeviceInterface;
import cz.talsazo.myjablotron.common.LogbookInterface;
import cz.talsazo.myjablotron.common.LogbookUtils;
import cz.talsazo.myjablotron.common.TabsShowInterface;
import cz.talsazo.myjablotron.common.TextHelper;
import cz.talsazo.myjablotron.fragments.dialogs.WaitDialog;
import cz.talsazo.myjablotron.model.Logbook;
import cz.talsazo.myjablotron.provider.LogbookMeta;
import cz.talsazo.myjablotron.provider.PeopleMeta;
import cz.dalmenia.core.comm.api.Request;

import java.util.ArrayList;
import java.util.Locale;

import net.jablonet.mobile.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host activity must implement DeviceInterface, LogbookInterface and TabsShowInterface,
 * because onAttach casts it to all three. PopupMenu clicks arrive through onMenuItemClick, and the
 * loader callbacks arrive through the LoaderCallbacks methods.
 */
public class DeviceLogbookListFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>, PopupMenu.OnMenuItemClickListener
{
    /**
     * The three interface fields all hold the same host activity, seen through different
     * interfaces; onAttach sets them.
     */
    private TabsShowInterface mTabsShowInterface;
    private DeviceInterface mDeviceInterface;
    private LogbookInterface mLogbookInterface;
    /**
     * Holds the last cursor that onLoadFinished accepted with at least one row. The context-menu
     * handlers move it to the picked row, and onCreateView reuses it when the view is rebuilt.
     */
    private Cursor mData;

    private VehiclesAdapter mAdapter;
    private GridView mGrid;
    private SearchView mSearchView;

    /**
     * mQuery keeps the latest search text. mIsQuery records whether the current loader was built
     * from a query, which decides which empty-list message onLoadFinished shows.
     */
    private String mQuery;
    private boolean mIsQuery;

    /**
     * Saved in onCreateOptionsMenu so that onOptionsItemSelected can collapse the search item
     * later. That means the options menu has to be created before any item is selected.
     */
    private Menu menu;

    public static String GEOCODING_CITY = "cz.talsazo.fragments.logbook.devicelogbooklistfragment.geocodingcity";
    public static String GEOCODING_STREET = "cz.talsazo.fragments.logbook.devicelogbooklistfragment.geocodingstreet";
    public static String GEOCODING_LOCATION = "cz.talsazo.fragments.logbook.devicelogbooklistfragment.geocodingcoord";
    public static String GEOCODING_LOCATION_FILE = "cz.talsazo.fragments.logbook.devicelogbooklistfragment.geocodingfile";

    /**
     * Picks which DeviceSettingsActivity screen downloadLogbookDetail opens after both downloads
     * finish. settings sends the LOGBOOK_VEHICLE_SETTINGS action with a "logbookId" extra, and
     * sharing sends LOGBOOK_SHARING with an "id" extra.
     */
    private enum DeviceSettingsType
    {
        settings,
        sharing
    }


    /**
     * Takes no arguments; the fragment gets everything it needs from its host activity and the
     * loader.
     */
    public static DeviceLogbookListFragment newInstance()
    {
        return new DeviceLogbookListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Shows the wait fragment on whichever of the two host types is present; onLoadFinished
        // dismisses it later through DeviceDetailActivity.
        if (getActivity() instanceof LogbookDeviceDetailActivity)
        {
            ((LogbookDeviceDetailActivity) getActivity()).showWaitFragment();
        } else if (getActivity() instanceof DeviceDetailActivity)
        {
            ((DeviceDetailActivity) getActivity()).showWaitFragment();
        }
        // Without this flag the framework would not call onCreateOptionsMenu, and the search view
        // would never be set up.
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // initLoader reuses loader 0 if it already exists, so coming back to the fragment does not
        // start a fresh query; a restarted search loader is kept as well.
        initLoader();
    }

    @Override
    public void onPrepareOptionsMenu(final Menu menu)
    {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            default:
                break;
        }
        // Any options item that gets here clears and collapses an expanded search. Collapsing
        // fires onMenuItemActionCollapse, which restarts the loader without a filter.
        if (!mSearchView.isIconified())
        {
            mSearchView.setQuery("", false);
            MenuItemCompat.collapseActionView(menu.findItem(R.id.action_search));
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Shared by the two response listeners in downloadLogbookDetail. The first listener to succeed
     * sets it to true, and the second one sees true and carries on to open the settings screen.
     */
    boolean isFirstGetDownloaded = false;

    /**
     * Fires two requests at once, one for the logbook service and one for the logbook people,
     * behind a wait dialog. Only the callback that succeeds second dismisses the dialog and starts
     * DeviceSettingsActivity, whatever order they arrive in.
     */
    public void downloadLogbookDetail(final Logbook logbook, final DeviceSettingsType openSettingsAfterSuccess)
    {
        // A null fragment manager means the fragment is not attached, so no dialog can be added
        // and nothing is requested.
        if (getFragmentManager() == null)
        {
            return;
        }
        final WaitDialog waitDialog = WaitDialog.newInstance(true);
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.add(waitDialog, "waitDialog");
        // commitAllowingStateLoss lets the dialog be added even after the activity has saved its
        // state, where a plain commit would throw.
        fragmentTransaction.commitAllowingStateLoss();

        // Reset before each pair of requests, so a flag left over from an earlier pick cannot make
        // the first reply look like the second.
        isFirstGetDownloaded = false;
        Request request = Request.INSTANCE;
        request.makeRequest("getLogbookService.json", "serviceId=" + logbook.id, new Response.Listener<JSONObject>()
                {
                    @Override
                    public void onResponse(JSONObject jsonObject)
                    {
                        try
                        {
                            // A null reply or a false "status" stores nothing and leaves the flag
                            // untouched; the dialog then stays up.
                            if (jsonObject != null && jsonObject.getBoolean("status"))
                            {
                                JSONArray services = jsonObject.getJSONArray("Services");
                                // Only the first element of "Services" is stored, and it is stored
                                // under this logbook's id.
                                LogbookMeta.update(logbook.id, services.getJSONObject(0));
                                // Whichever of the two replies lands first only marks the flag.
                                // The later reply, after storing its own data, does the
                                // navigation.
                                if (!isFirstGetDownloaded)
                                {
                                    isFirstGetDownloaded = true;
                                } else
                                {
                                    waitDialog.dismissAllowingStateLoss();
                                    if (openSettingsAfterSuccess == DeviceSettingsType.settings)
                                    {
                                        DeviceLogbookListFragment.this.startActivity(new Intent(DeviceLogbookListFragment.this.getActivity(), DeviceSettingsActivity.class).setAction(DeviceLogbookListFragment.this.getActivity().getPackageName() + ".action.LOGBOOK_VEHICLE_SETTINGS").putExtra("logbookId", logbook.id).putExtra("device", mDeviceInterface.getDevice()));
                                    } else
                                    {
                                        DeviceLogbookListFragment.this.startActivity(new Intent(DeviceLogbookListFragment.this.getActivity(), DeviceSettingsActivity.class).setAction(DeviceLogbookListFragment.this.getActivity().getPackageName() + ".action.LOGBOOK_SHARING").putExtra("id", logbook.id).putExtra("device", mDeviceInterface.getDevice()));
                                    }
                                }
                            }
                        } catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        // On failure the host is cast to DeviceDetailActivity to dismiss its wait
                        // fragment.
                        Log.e(null, error.toString());
                        ((DeviceDetailActivity) getActivity()).dismissWaitFragment();
                    }
                }
        );

        // The people list is requested with no parameters, so it is fetched independently of the
        // chosen logbook.
        request.makeRequest("getLogbookUser.json", null, new Response.Listener<JSONObject>()
                {
                    @Override
                    public void onResponse(JSONObject jsonObject)
                    {
                        Log.e(null, jsonObject.toString());
                        try
                        {
                            JSONArray jsonArray = jsonObject.getJSONArray("People");
                            // The stored people are wiped and replaced by this reply, so the table
                            // holds only what the latest reply listed.
                            PeopleMeta.deleteAll();
                            PeopleMeta.insert(jsonArray);
                            if (!isFirstGetDownloaded)
                            {
                                isFirstGetDownloaded = true;
                            } else
                            {
                                waitDialog.dismissAllowingStateLoss();
                                if (openSettingsAfterSuccess == DeviceSettingsType.settings)
                                {
                                    DeviceLogbookListFragment.this.startActivity(new Intent(DeviceLogbookListFragment.this.getActivity(), DeviceSettingsActivity.class).setAction(DeviceLogbookListFragment.this.getActivity().getPackageName() + ".action.LOGBOOK_VEHICLE_SETTINGS").putExtra("logbookId", logbook.id).putExtra("device", mDeviceInterface.getDevice()));
                                } else
                                {
                                    DeviceLogbookListFragment.this.startActivity(new Intent(DeviceLogbookListFragment.this.getActivity(), DeviceSettingsActivity.class).setAction(DeviceLogbookListFragment.this.getActivity().getPackageName() + ".action.LOGBOOK_SHARING").putExtra("id", logbook.id).putExtra("device", mDeviceInterface.getDevice()));
                                }
                            }
                        } catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }

                , new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        // This failure is only logged; the flag is not set, so the other callback
                        // cannot reach the navigation step.
                        Log.e(null, error.toString());
                    }
                }
        );
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // Bails out when the fragment is not attached, because getString below needs a context.
        if (!isAdded())
        {
            return;
        }
        inflater.inflate(R.menu.global, menu);
        this.menu = menu;

        // The shared "global" menu is reused here with its settings entry hidden, leaving search
        // as the item this fragment works with.
        menu.findItem(R.id.action_settings).setVisible(false);

        final MenuItem searchItem = menu.findItem(R.id.action_search);
        mSearchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        mSearchView.setQueryHint(getString(R.string.logbook_list_search_placeholder));
        // A fresh search view starts unfiltered; onCreateLoader sets the flag again whenever a
        // loader is built.
        mIsQuery = false;

        SearchView.SearchAutoComplete autoComplete = (SearchView.SearchAutoComplete) mSearchView.findViewById(com.facebook.R.id.search_src_text);

        // The inner views are looked up by id and may be missing, hence the null checks. The code
        // makes the text and hint white and the search plate transparent.
        if (autoComplete != null)
        {
            autoComplete.setHintTextColor(Color.WHITE);
            autoComplete.setTextColor(Color.WHITE);
        }
        View searchPlate = mSearchView.findViewById(com.facebook.R.id.search_plate);
        if (searchPlate != null)
        {
            searchPlate.setBackgroundColor(Color.TRANSPARENT);
        }


        MenuItemCompat.setOnActionExpandListener(menu.findItem(R.id.action_search),
                new MenuItemCompat.OnActionExpandListener()
                {
                    @Override
                    public boolean onMenuItemActionCollapse(MenuItem item)
                    {
                        // Restarting with null args makes onCreateLoader return the unfiltered
                        // loader, so closing search shows every logbook again.
                        getLoaderManager().restartLoader(0, null, DeviceLogbookListFragment.this);
                        mSearchView.setQuery("", false);
                        return true;
                    }

                    @Override
                    public boolean onMenuItemActionExpand(MenuItem item)
                    {
                        return true;
                    }
                });
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener()
        {
            @Override
            public boolean onQueryTextSubmit(String query)
            {
                // Returning false leaves submit handling to the SearchView; filtering already
                // happens on every text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query)
            {
                // Every keystroke restarts loader 0 with the text. Even an empty string travels in
                // a non-null bundle, so it goes down the title-query path and counts as a search.
                mQuery = query;
                Bundle b = new Bundle();
                b.putString("query", query);
                getLoaderManager().restartLoader(0, b, DeviceLogbookListFragment.this);
                return true;
            }
        });
    }


    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // A host missing any of the three interfaces throws ClassCastException here, as soon as
        // the fragment attaches.
        mDeviceInterface = (DeviceInterface) activity;
        mLogbookInterface = (LogbookInterface) activity;
        mTabsShowInterface = (TabsShowInterface) activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.logbook_vehicles, container, false);
        mGrid = (GridView) view.findViewById(R.id.vehiclesGrid);
        // Long-presses on grid tiles open the context menu built in onCreateContextMenu.
        registerForContextMenu(mGrid);
        // When the view is rebuilt after an earlier load, the cursor already held is shown at once
        // instead of waiting for the loader.
        if (mData != null)
        {
            mAdapter = new VehiclesAdapter(getActivity(), mData, false);
            mGrid.setAdapter(mAdapter);
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // Clearing the flag makes onLoadFinished ignore deliveries until other code marks the data
        // as downloaded again.
        LogbookMeta.dataDownloaded = false;
    }

    public void initLoader()
    {
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args)
    {
        // Non-null args always come from onQueryTextChange and carry "query"; null args come from
        // initLoader or from collapsing the search.
        if (args != null)
        {
            mIsQuery = true;
            return LogbookMeta.getLoaderByTitle(args.getString("query"), getActivity());
        } else
        {
            mIsQuery = false;
            return LogbookMeta.getLoader(getActivity());
        }
    }

    @Override
    @SuppressLint("StringFormatInvalid")
    public void onLoadFinished(Loader<Cursor> loader, final Cursor data)
    {
        // Until the download flag is set, a load result is dropped: the grid, the tabs and the
        // wait fragment are all left untouched.
        if (!LogbookMeta.dataDownloaded)
        {
            return;

        }

        // An empty result shows the empty view, with a message that depends on whether a search
        // produced it.
        if (data.getCount() == 0)
        {
            TextView empty = (TextView) getView().findViewById(R.id.empty_grid_view);
            empty.setVisibility(View.VISIBLE);

            String emptyText;
            if(mIsQuery)
            {
                emptyText = getString(R.string.logbook_list_message_search_no_results);
            }
            else
            {
                // The empty-list string is a format string, and its single argument is filled with
                // a fixed provider name.
                emptyText = String.format(getString(R.string.logbook_list_message_empty),
                        "Example Provider Ltd.");
            }
            empty.setText(emptyText);
            empty.setGravity(Gravity.CENTER);
            empty.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            mGrid.setEmptyView(empty);

            // The tabs are shown and the wait fragment dismissed after a 3 * 1000 = 3000 ms delay.
            // The runnable checks getActivity because the fragment may have detached in the
            // meantime.
            mGrid.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    if (!mTabsShowInterface.isTabsVisible())
                    {
                        mTabsShowInterface.showTabs(true);
                    }
                    if (getActivity() != null)
                    {
                        ((DeviceDetailActivity) getActivity()).dismissWaitFragment();
                    }
                }

            }, 3 * 1000);

            return;
        }
        // A non-empty result hides the empty view that an earlier empty load may have shown.
        getView().findViewById(R.id.empty_grid_view).setVisibility(View.GONE);

        // Each non-empty load replaces both mData and the adapter, so later context-menu lookups
        // read rows from the newest cursor.
        if (data.moveToFirst())
        {
            mData = data;
            mAdapter = new VehiclesAdapter(getActivity(), data, false);
            mGrid.setAdapter(mAdapter);
        }

        if (!mTabsShowInterface.isTabsVisible())
        {
            mTabsShowInterface.showTabs(true);
        }
        ((DeviceDetailActivity) getActivity()).dismissWaitFragment();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader)
    {
        if (mAdapter != null)
        {
            // Detaching the cursor keeps the adapter from reading a cursor the loader is about to
            // release.
            mAdapter.swapCursor(null);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getActivity().getMenuInflater();
        inflater.inflate(R.menu.logbook_context_menu, menu);

        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // The long-pressed position is used to move mData to the matching row, and the Logbook is
        // built from that row.
        mData.moveToPosition(info.position);

        Logbook logbook = LogbookMeta.make(mData);

        // show only the items the user has rights for
        if (logbook.isOwner || logbook.canShare)
        {
            // The code here only makes items visible and never hides any, so items the menu layout
            // shows by default stay on screen whatever the rights are.
            menu.findItem(R.id.menuSharing).setVisible(true);
        }
        if (logbook.isOwner || logbook.canCurrentLocation)
        {
            menu.findItem(R.id.menuMap).setVisible(true);
        }
        // Timeline and summary share one rule: either history right, or being the owner, reveals
        // both.
        if (logbook.isOwner || logbook.canReadLocationHistory || logbook.canModifylocationHistory)
        {
            menu.findItem(R.id.menuTimeline).setVisible(true);
            menu.findItem(R.id.menuSummary).setVisible(true);
        }
    }

    @Override
    public boolean onContextItemSelected(final MenuItem item)
    {
        final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // Moving mData to the picked position means the Logbook built next matches the tile the
        // menu was opened on.
        mData.moveToPosition(info.position);
        final Logbook logbook = LogbookMeta.make(mData);
        switch (item.getItemId())
        {
            case R.id.menuSettings:
                // Settings and sharing go through downloadLogbookDetail, which opens
                // DeviceSettingsActivity only after both of its requests succeed.
                downloadLogbookDetail(logbook, DeviceSettingsType.settings);
                break;
            case R.id.menuSharing:
                downloadLogbookDetail(logbook, DeviceSettingsType.sharing);
                break;
            case R.id.menuMap:
                // The map, timeline and summary items open the detail activity with "tabToOpen"
                // set to 0, 1 and 2, after telling the host that a logbook detail is opening.
                mLogbookInterface.setOpeningLogbookDetail(true);
                startActivity(new Intent(getActivity(), LogbookDeviceDetailActivity.class)
                        .putExtra("device", mDeviceInterface.getDevice())
                        .putExtra("logbook", logbook)
                        .putExtra("tabToOpen", 0));
                break;
            case R.id.menuTimeline:
                mLogbookInterface.setOpeningLogbookDetail(true);
                startActivity(new Intent(getActivity(), LogbookDeviceDetailActivity.class)
                        .putExtra("device", mDeviceInterface.getDevice())
                        .putExtra("logbook", logbook)
                        .putExtra("tabToOpen", 1));
                break;
            case R.id.menuSummary:
                mLogbookInterface.setOpeningLogbookDetail(true);
                startActivity(new Intent(getActivity(), LogbookDeviceDetailActivity.class)
                        .putExtra("device", mDeviceInterface.getDevice())
                        .putExtra("logbook", logbook)
                        .putExtra("tabToOpen", 2));
                break;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item)
    {
        final MenuItem mMenuItem = item;
        item.getMenuInfo();
        // The Logbook is built from whatever row mData currently points at, since the menu info is
        // read but not used.
        final Logbook logbook = LogbookMeta.make(mData);
        switch (mMenuItem.getItemId())
        {
            // The same tab numbers as the context menu are used: 0 for map, 1 for timeline, 2 for
            // summary.
            case R.id.menuMap:
                startActivity(new Intent(getActivity(), LogbookDeviceDetailActivity.class)
                        .putExtra("device", mDeviceInterface.getDevice())
                        .putExtra("logbook", logbook)
                        .putExtra("tabToOpen", 0));
                break;
            case R.id.menuTimeline:
                startActivity(new Intent(getActivity(), LogbookDeviceDetailActivity.class)
                        .putExtra("device", mDeviceInterface.getDevice())
                        .putExtra("logbook", logbook)
                        .putExtra("tabToOpen", 1));
                break;
            case R.id.menuSummary:
                startActivity(new Intent(getActivity(), LogbookDeviceDetailActivity.class)
                        .putExtra("device", mDeviceInterface.getDevice())
                        .putExtra("logbook", logbook)
                        .putExtra("tabToOpen", 2));
                break;
        }
        return super.onContextItemSelected(item);
    }


    /**
     * Binds each logbook row to a tile, and caches the tile's child views in a ViewHolder stored
     * as the view tag.
     */
    private class VehiclesAdapter extends CursorAdapter
    {
        ArrayList<Integer> listServicesIdDownloadingLocation;

        class ViewHolder
        {
            LinearLayout layoutContainer;
            RelativeLayout imageBackground;
            TextView serviceName;
            TextView licensePlate;
            ImageView isShared;
            TextView city;
            TextView time;
            TextView street;
            TextView thisMonthDesc;
            TextView distanceThisMonth;
            TextView distanceThisMonthUnit;
            TextView notAvailable;
            TextView dots;
            View bottomColor;
            ProgressBar progressArea;
            ImageView ignitionStatus;
            RelativeLayout place;
        }

        public VehiclesAdapter(Context context, Cursor c, boolean autoRequery)
        {
            super(context, c, autoRequery);
            listServicesIdDownloadingLocation = new ArrayList<>();
        }

        /**
         * Looks up every child view once, so bindView can rebind a recycled tile without calling
         * findViewById again.
         */
        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent)
        {
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.logbook_vehicle_tile, parent, false);

            ViewHolder holder = new ViewHolder();
            holder.layoutContainer = (LinearLayout) view.findViewById(R.id.layout_container);
            holder.imageBackground = (RelativeLayout) view.findViewById(R.id.backgroundCircle);
            holder.isShared = (ImageView) view.findViewById(R.id.isShared);
            holder.ignitionStatus = (ImageView) view.findViewById(R.id.ignitionStatus);
            holder.serviceName = (TextView) view.findViewById(R.id.serviceName);
            holder.licensePlate = (TextView) view.findViewById(R.id.licensePlate);
            holder.city = (TextView) view.findViewById(R.id.areaCity);
            holder.street = (TextView) view.findViewById(R.id.areaStreet);
            holder.time = (TextView) view.findViewById(com.facebook.R.id.time);
            holder.thisMonthDesc = (TextView) view.findViewById(R.id.thisMonth);
            holder.distanceThisMonth = (TextView) view.findViewById(R.id.distanceThisMonth);
            holder.distanceThisMonthUnit = (TextView) view.findViewById(R.id.distanceThisMonthUnit);
            holder.dots = (TextView) view.findViewById(R.id.dots);
            holder.bottomColor = view.findViewById(R.id.bottomColor);
            holder.progressArea = (ProgressBar) view.findViewById(R.id.progress_bar_area);
            holder.notAvailable = (TextView) view.findViewById(R.id.vehicle_location_not_available);
            holder.place = (RelativeLayout) view.findViewById(R.id.place);

            view.setTag(holder);
            return view;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor)
        {

            // A closed cursor cannot be read, so the tile keeps whatever it showed before.
            if (cursor.isClosed())
            {
                return;
            }

            final Logbook service = LogbookMeta.make(cursor);
            // If no Logbook can be built from the row, the tile is left unbound.
            if (service == null)
            {
                return;
            }
            ViewHolder viewHolder = (ViewHolder) view.getTag();
            // A tap selects this logbook on the host. If the user has any location right, or owns
            // the logbook, the detail activity opens; otherwise the host's own
            // downloadLogbookDetail runs.
            viewHolder.layoutContainer.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {

                    DeviceDetailActivity.IS_GLOBAL = false;
                    mLogbookInterface.setLogbook(service);

                    if (service.isOwner || service.canCurrentLocation || service.canModifylocationHistory || service.canReadLocationHistory)
                    {
                        mLogbookInterface.setOpeningLogbookDetail(true);
                        startActivity(new Intent(getActivity(), LogbookDeviceDetailActivity.class)
                                .putExtra("device", mDeviceInterface.getDevice())
                                .putExtra("logbook", service));
                    } else
                    {
                        ((DeviceDetailActivity) getActivity()).downloadLogbookDetail();
                    }
                }
            });
            // A long-press and a tap on the dots both open the activity's context menu for the
            // tapped view.
            viewHolder.layoutContainer.setOnLongClickListener(new View.OnLongClickListener()
            {
                @Override
                public boolean onLongClick(View view)
                {
                    getActivity().openContextMenu(view);
                    return true;
                }
            });
            viewHolder.dots.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    getActivity().openContextMenu(view);
                }
            });

            if (service.colorCode != null)
            {
                try
                {
                    String color;
                    // Stored colour codes may come with or without the hash sign; for example
                    // "ff8800" becomes "#ff8800" before parsing.
                    if (service.colorCode.contains("#"))
                    {
                        color = service.colorCode;
                    } else
                    {
                        color = "#" + service.colorCode;
                    }
                    ((GradientDrawable) viewHolder.imageBackground.getBackground()).setColor(Color.parseColor(color));
                    viewHolder.serviceName.setTextColor(Color.parseColor(color));
                    viewHolder.dots.setTextColor(Color.parseColor(color));
                    ((GradientDrawable) viewHolder.bottomColor.getBackground()).setColor(Color.parseColor(color));
                } catch (IllegalArgumentException e)
                {
                    e.printStackTrace();
                }
            }

            // shared logbook
            if (service.isShared)
            {
                // The owner of a shared logbook sees the sharing icon, and any other user sees the
                // shared icon.
                viewHolder.isShared.setVisibility(View.VISIBLE);
                // its owner, available for sharing
                if (service.isOwner)
                {
                    viewHolder.isShared.setImageResource(R.drawable.tile_icon_sharing_1080);
                } else
                {
                    viewHolder.isShared.setImageResource(R.drawable.tile_icon_shared_1080);
                }
            } else
            {
                // hide it, because logbook won't be shared
                viewHolder.isShared.setVisibility(View.INVISIBLE);
            }

            viewHolder.serviceName.setText(service.title);

            // A plate is written only when it is present and non-empty.
            if (service.licensePlate != null && !service.licensePlate.isEmpty())
            {
                viewHolder.licensePlate.setText(service.licensePlate);
            }

            // A user who is neither owner nor holder of the current-location right sees no
            // address, progress bar or ignition icon on the tile.
            if (!service.isOwner && !service.canCurrentLocation)
            {
                viewHolder.thisMonthDesc.setVisibility(View.INVISIBLE);
                viewHolder.notAvailable.setVisibility(View.GONE);
                viewHolder.city.setVisibility(View.INVISIBLE);
                viewHolder.street.setVisibility(View.INVISIBLE);
                viewHolder.progressArea.setVisibility(View.GONE);
                viewHolder.ignitionStatus.setVisibility(View.INVISIBLE);
            } else
            {
                showCurrentLocation(service, viewHolder);

                // A null ignition status hides the icon; standing and moving each set their own
                // drawable.
                if (service.ignitionStatus != null)
                {
                    viewHolder.ignitionStatus.setVisibility(View.VISIBLE);
                    switch (service.ignitionStatus)
                    {
                        case standing:
                            viewHolder.ignitionStatus.setImageResource(R.drawable.ignition_status_standing);
                            break;
                        case moving:
                            viewHolder.ignitionStatus.setImageResource(R.drawable.ignition_status_moving);
                            break;
                    }
                } else
                {
                    viewHolder.ignitionStatus.setVisibility(View.INVISIBLE);
                }
            }

            // distance
            if (!service.isOwner && !service.canReadLocationHistory && !service.canModifylocationHistory)
            {
                viewHolder.thisMonthDesc.setVisibility(View.INVISIBLE);
                viewHolder.distanceThisMonth.setVisibility(View.INVISIBLE);
                viewHolder.distanceThisMonthUnit.setVisibility(View.INVISIBLE);
            } else
            {
                viewHolder.thisMonthDesc.setVisibility(View.VISIBLE);
                // For example, 3.14159 is shown as "3.14"; the decimal separator follows the
                // default locale.
                viewHolder.distanceThisMonth.setText(String.format(Locale.getDefault(), "%.2f", service.distanceCurrentMonth));
                viewHolder.distanceThisMonthUnit.setText(LogbookUtils.getDistanceUnit());
            }
        }

        /**
         * Chooses between the geocoded address and the placeholder. A stale displayed address, or
         * one with neither city nor street, falls through to showAddressNotAvailable.
         */
        private void showCurrentLocation(Logbook service, ViewHolder viewHolder)
        {
            if (isCurrentTimeLessThenMinuteOld(service.locationCurrentTime, service.displayedLocationCurrentTime))
            {
                showAddressNotAvailable(service, viewHolder);
            } else
            {
                // One of city or street is enough to show the address block; both views are made
                // visible either way.
                if (!TextUtils.isEmpty(service.displayedLocationCurrentCity)
                        || !TextUtils.isEmpty(service.displayedLocationCurrentStreet))
                {

                    viewHolder.notAvailable.setVisibility(View.GONE);
                    viewHolder.city.setVisibility(View.VISIBLE);
                    viewHolder.street.setVisibility(View.VISIBLE);

                    viewHolder.street.setText(service.displayedLocationCurrentStreet);

                    // The zip code is appended after a comma when it is non-empty; city "Brno"
                    // with zip "60200" reads "Brno, 60200".
                    viewHolder.city.setText(service.displayedLocationCurrentCity +
                            (service.displayedLocationCurrentZipCode.isEmpty() ? "" : ", " + service.displayedLocationCurrentZipCode));

                    viewHolder.progressArea.setVisibility(View.INVISIBLE);

                    // The position time is shown only to the owner or to holders of the
                    // current-location right.
                    if (service.isOwner || service.canCurrentLocation)
                    {
                        viewHolder.time.setVisibility(View.VISIBLE);
                        viewHolder.time.setText(TextHelper.formatDayAndTime(service.locationCurrentTime, 0));
                    }
                    else
                    {
                        viewHolder.time.setVisibility(View.INVISIBLE);
                    }
                } else
                {
                    showAddressNotAvailable(service, viewHolder);

                }
            }
        }

        /**
         * Hides the address and time, then shows either "not available" or a spinner. Which one
         * depends on whether geocoding has finished for this id and position.
         */
        private void showAddressNotAvailable(Logbook service, ViewHolder viewHolder)
        {
            viewHolder.street.setVisibility(View.GONE);
            viewHolder.city.setVisibility(View.GONE);
            viewHolder.time.setVisibility(View.INVISIBLE);

            // The key joins latitude and longitude with no separator; for example 50.1 and 14.4
            // give "50.114.4".
            if (GeocodingProcessed.isFinishedGeocoding(service.id, "" + service.locationCurrentLat + service.locationCurrentLon))
            {
                viewHolder.notAvailable.setVisibility(View.VISIBLE);
                viewHolder.progressArea.setVisibility(View.GONE);
            } else
            {
                viewHolder.notAvailable.setVisibility(View.GONE);
                viewHolder.progressArea.setVisibility(View.VISIBLE);
            }

        }


        private boolean isCurrentTimeLessThenMinuteOld(long currentTime, long shownTime)
        {
            // Returns true when a current time exists and is at least 60000 newer than the time of
            // the displayed address. For example, 1000000 against 930000 differs by 70000, so the
            // address counts as stale; a current time of 0 always returns false.
            return currentTime != 0 && currentTime - shownTime >= 60 * 1000;
        }


    }
}
