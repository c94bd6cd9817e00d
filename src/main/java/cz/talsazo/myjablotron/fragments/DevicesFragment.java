/*
 * Shows the user's services as tiles, rows or a compact list. The rows come from loader 0, which
 * reads the locally stored service list and hands cursors to onLoadFinished. That method either
 * swaps the cursor into the existing DeviceAdapter or calls inflate to rebuild the grid or list.
 * onResume asks the server for the service list through two Volley listeners, and the success
 * listener writes the answer into the local store. Two static flags are shared by the lifecycle
 * callbacks and the listeners: isVisible decides whether a response is stored, and firstApiRequest
 * holds back the empty message and wait-dialog dismissal. The chosen mode is persisted, and
 * changing it replaces the fragment with a new instance.
 */
package cz.talsazo.myjablotron.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.CursorAdapter;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.etsy.android.grid.StaggeredGridView;
import com.google.gson.Gson;

import java.net.HttpURLConnection;

import cz.talsazo.myjablotron.activity.MainActivity;
import cz.talsazo.myjablotron.auth.JAAuthorization;
import cz.talsazo.myjablotron.auth.JAAuthorizationStatus;
import cz.talsazo.myjablotron.common.ApiUtils;
import cz.talsazo.myjablotron.common.Application;
import cz.talsazo.myjablotron.common.StoreHelper;
import cz.talsazo.myjablotron.common.TextHelper;
import cz.talsazo.myjablotron.common.Utils;
import cz.talsazo.myjablotron.fragments.dialogs.WaitDialog;
import cz.talsazo.myjablotron.fragments.dialogs.WaitDialogType;
import cz.talsazo.myjablotron.model.Device;
import cz.talsazo.myjablotron.model.DeviceExtendedState;
import cz.talsazo.myjablotron.model.ShowcaseWizard;
import cz.talsazo.myjablotron.network.service.SynchronisationService;
import cz.talsazo.myjablotron.provider.DeviceMeta;
import cz.talsazo.myjablotron.view.OemSelect;

import io.swagger.client.model.ServiceListResponse;
import io.swagger.client.model.ServiceListType;

import net.jablonet.mobile.BuildConfig;
import net.jablonet.mobile.R;

public class DevicesFragment extends Fragment implements PopupMenu.OnMenuItemClickListener,
                                                         LoaderManager.LoaderCallbacks<Cursor>,
                                                         AdapterView.OnItemClickListener,
                                                         OemSelect.OptionSelectedInterface
{

    /**
     * Preference key for the chosen DisplayMode ordinal. onCreate reads it with GRID's ordinal as
     * the default, and saveViewMode writes it.
     */
    public static final String LAST_MODE = "LAST_MODE";
    public static String TAG = "DevicesFragment";
    /**
     * Static, so every instance shares it. onResume sets it true; onPause, onStop and onItemClick
     * set it false. The listeners store results or show error toasts only while it is true.
     */
    public static boolean isVisible = false;
    /**
     * Static flag that stays true until the first service-list response or error arrives. While it
     * is true, onLoadFinished shows no empty-list message, inflate keeps the wait dialog open for
     * a zero count, and refreshContent sends no request.
     */
    public static boolean firstApiRequest = true;

    /**
     * inflate looks up only one of mGrid and mList, depending on currentMode. The other stays
     * null, and later code checks for null to tell which view is active.
     */
    private StaggeredGridView mGrid;
    private ListView mList;
    private SearchView searchView;
    private Menu menu;

    /**
     * Holds the bundle last passed to onSaveInstanceState. showDialog adds the wizard only while
     * this is still null.
     */
    private Bundle savedState;

    /**
     * Read from preferences in onCreate and changed by saveViewMode. It picks the layout in
     * onCreateView, the view that inflate looks up, and the row layout of a new adapter.
     */
    private DisplayMode currentMode;

    private TextView noDevicesMessage;

    private DeviceAdapter mAdapter;

    /**
     * True when the loader was created with a non-blank query. getNoDevicesText uses it to pick
     * the no-results or the empty-list message, and it is restored from the "query" key of the
     * saved state.
     */
    private boolean isQuery;

    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Created in showWaitDialog on a fresh start and dismissed in inflate once rows exist or the
     * first request has finished.
     */
    private WaitDialog waitDialog;

    private PopupMenu popup;

    /**
     * Both flags are copied from the arguments in onCreate. startupWizard allows the wizard on
     * resume, and requestList decides whether onResume requests the service list from the network.
     */
    private boolean startupWizard;
    private boolean requestList;

    /**
     * Stores both flags in the arguments bundle so they survive fragment recreation. replaceSelf
     * uses this factory to rebuild the screen after a mode change.
     */
    public static DevicesFragment newInstance(boolean showStartupWizard, boolean requestList) {
        DevicesFragment fragment = new DevicesFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("startupWizard", showStartupWizard);
        bundle.putBoolean("requestList", requestList);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The order matters. Ordinals are persisted under LAST_MODE, passed to DeviceAdapter, and used
     * as indexes into the three options of showViewModeDialog, so GRID, LIST, FAST_LIST must keep
     * that order.
     */
    public enum DisplayMode {
        GRID, LIST, FAST_LIST
    }

    /**
     * Success listener for ApiUtils.serviceListGet. On HTTP 200 while visible, it writes the
     * returned data into the local store, and for the EXTENDED list type it also starts background
     * synchronisation. On a null response or 304 it only starts synchronisation, and other codes
     * change nothing.
     */
    private final Response.Listener<ServiceListResponse> responseHandler = new Response.Listener<ServiceListResponse>()
    {
        @Override
        public void onResponse(ServiceListResponse response)
        {
            try {

                if (response != null && response.getHttpCode() == HttpURLConnection.HTTP_OK) {
                    if (isVisible) {
                        if(ApiUtils.getListType().equals(ServiceListType.EXTENDED)) {
                            if(getContext() != null) {
                                ApiUtils.startServiceListSynchronization(getContext());
                            }
                        }
                        // A return value of -1 from insertServiceList is treated as failure and
                        // reported with a generic toast.
                        if (DeviceMeta.insertServiceList(response.getData(), false) == -1) {
                            Utils.showGeneralErrorToast(getContext());
                        }
                    }
                } else if (response == null || response.getHttpCode() == HttpURLConnection.HTTP_NOT_MODIFIED) {
                    Log.d(TAG, "serviceListGet, onResponse, status " + HttpURLConnection.HTTP_NOT_MODIFIED + " ");

                    if(getContext() != null) {
                            ApiUtils.startServiceListSynchronization(getContext());
                    }
                }
            } finally {
                firstApiRequest = false;
                swipeRefreshLayout.setRefreshing(false);
            }

        }
    };

    /**
     * Error listener for the same request. The toast and log appear only while visible, but the
     * first-request flag and the spinner are reset in every case, as on the success path.
     */
    private final Response.ErrorListener errorHandler = new Response.ErrorListener()
    {
        @Override
        public void onErrorResponse(VolleyError error)
        {
            if (isVisible) {
                Utils.showGeneralErrorToast(getContext());
                Log.e(TAG, "onErrorResponse: ", error);
            }
            firstApiRequest = false;
            swipeRefreshLayout.setRefreshing(false);
        }
    };

    /**
     * Reads the arguments, restores isQuery when recreated, and loads the persisted mode. A
     * missing saved state means a fresh start, so the wait dialog is shown.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            startupWizard = getArguments().getBoolean("startupWizard");
            requestList = getArguments().getBoolean("requestList");
        }
        if (savedInstanceState != null) {
            isQuery = savedInstanceState.getBoolean("query");
        } else {
            showWaitDialog();
        }
        setHasOptionsMenu(true);
        // Looks up the stored ordinal, defaulting to GRID. For example, a stored 1 gives
        // values()[1] = LIST. An ordinal outside 0 to 2 makes the array lookup throw.
        int mode = StoreHelper.INSTANCE.getInt(LAST_MODE, DisplayMode.GRID.ordinal());
        currentMode = DisplayMode.values()[mode];
    }

    /**
     * Keeps the saved bundle in savedState, which later stops showDialog from adding the wizard,
     * and stores isQuery under "query" for onCreate.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedState = savedInstanceState;
        savedInstanceState.putBoolean("query", isQuery);
    }

    /**
     * Builds the settings popup anchored at v, with clicks going to onMenuItemClick. The
     * session-removal item is shown only in developer or local debug builds, and the popup is
     * shown only while the activity is not finishing.
     */
    public void showMenu(View v) {
        if (v == null) {
            return;
        }
        popup = new PopupMenu(getActivity(), v);
        popup.setOnMenuItemClickListener(this);
        popup.inflate(R.menu.dashboard_menu);
        if(Application.isDeveloperDebug() || Application.isLocalDebug()) {
            popup.getMenu().findItem(R.id.removeSession).setVisible(true);
        }

        if (getActivity() != null && !getActivity().isFinishing()) {
            popup.show();
        }
    }

    /**
     * Picks the layout by mode: LIST and FAST_LIST share the list layout, and GRID or any other
     * value uses the grid layout. It binds only the empty-message view and the refresh layout; the
     * grid or list is looked up later in inflate, once the loader reports a row count.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        int resId;

        switch (currentMode)
        {
            case LIST:
            case FAST_LIST: {
                resId = R.layout.fragment_devices_list;
                break;
            }
            case GRID:
            default: {
                resId = R.layout.fragment_devices_grid;
                break;
            }
        }

        View view = inflater.inflate(resId, container, false);

        noDevicesMessage = (TextView)view.findViewById(R.id.noDevices);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh);

        initializeSwipeToRefresh();

        return view;
    }

    /**
     * A pull calls refreshContent, which sends nothing while the first request is still pending.
     * The listeners stop the spinner.
     */
    private void initializeSwipeToRefresh() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.i(TAG, "onRefresh called from SwipeRefreshLayout");

                refreshContent();
            }
        });
    }

    /**
     * Called from onLoadFinished with the cursor's row count, and needs getView() to be non-null.
     * It binds the grid or list for the current mode and adds the footer section or a narrower
     * bottom padding. It then hides the view for a zero count, or creates and attaches a new
     * adapter otherwise.
     */
    private void inflate(int count)
    {
        RelativeLayout rootLayout = (RelativeLayout) getView().findViewById(R.id.root);

        switch (currentMode)
        {
            case GRID:
            {
                mGrid = (StaggeredGridView) rootLayout.findViewById(R.id.gridList);
                break;
            }
            case LIST:
            case FAST_LIST:
            {
                mList = (ListView) rootLayout.findViewById(R.id.rowList);
                break;
            }
        }

        // With the feature flag on, the active view gets a footer and a section that follows
        // scrolling. With it off, only the bottom padding is narrowed.
        if (BuildConfig.FEATURE_YOU_KNOW_ABOUT) {
            addYouKnowSection();
        } else {
            if (mGrid != null) {
                mGrid.setPadding(mGrid.getPaddingLeft(), mGrid.getPaddingTop(), mGrid.getPaddingRight(), getResources().getDimensionPixelSize(R.dimen.App_Padding_Content_Narrower));
            }
            if (mList != null) {
                mList.setPadding(mList.getPaddingLeft(), mList.getPaddingTop(), mList.getPaddingRight(), getResources().getDimensionPixelSize(R.dimen.App_Padding_Content_Narrower));
            }
        }

        swipeRefreshLayout.setEnabled(true);

        // With no rows, no adapter is created and the view stays hidden. onLoadFinished shows the
        // empty message separately.
        if (count == 0) {
            if (mGrid != null) {
                mGrid.setVisibility(View.INVISIBLE);
            } else if (mList != null) {
                mList.setVisibility(View.INVISIBLE);
            }
        }
        else
        {
            // The new adapter starts without a cursor. onLoadFinished gives it the cursor right
            // after this method returns, since the count is above zero here.
            mAdapter = new DeviceAdapter(getActivity(), null, false, currentMode.ordinal());

            switch (currentMode)
            {
                case GRID:
                    if (mGrid != null) {
                        mGrid.setVisibility(View.VISIBLE);
                        mGrid.setOnItemClickListener(this);
                        mGrid.setAdapter(mAdapter);
                    }
                    break;
                case LIST:
                case FAST_LIST:
                    if (mList != null) {
                        mList.setVisibility(View.VISIBLE);
                        mList.setOnItemClickListener(this);
                        mList.setAdapter(mAdapter);
                    }
                    break;
            }
        }

        // The wait dialog closes once rows exist or the first request has finished. A zero count
        // before the first response keeps it open, so an empty local store is not shown as an
        // empty account.
        if (!firstApiRequest || count > 0) {
            if (waitDialog != null) {
                waitDialog.dismissAllowingStateLoss();
            }
        }
    }

    private View footer;

    /**
     * Inflates the footer once and reuses it. addYouKnowSection adds it only when the view has no
     * footer yet, and setYouKnowSectionPosition reads its bottom edge.
     */
    private View getFooterView() {
        if (footer == null) {
            footer = getLayoutInflater().inflate(R.layout.devices_footer_dummy, null);
        }
        return footer;
    }

    /**
     * During a search this returns the no-results text. Otherwise the empty-list template is
     * formatted with a fixed name string as its single argument.
     */
    @SuppressLint("StringFormatInvalid")
    private String getNoDevicesText()
    {
        if (isQuery)
        {
            return getString(R.string.devices_list_message_search_no_results);
        }
        else
        {
            return String.format(getString(R.string.devices_list_message_empty), "Example Security Co.");
        }
    }

    /**
     * This method will show dialog with new features
     */

    private void showDialog() {

        // The wizard task runs only while no state has been saved in this instance.
        if (savedState == null) {

            // Reads and parses the stored wizard JSON with Gson off the main thread, then adds the
            // wizard fragment in onPostExecute on the main thread. If the key is missing or
            // parsing yields null, nothing is shown.
            new AsyncTask<Void, Void, Void>() {

                ShowcaseWizard wizard;
                StartupWizardFragment startupWizardFragment;

                @Override
                protected Void doInBackground(Void... params) {
                    Gson gson = new Gson();
                    String wizardJson = StoreHelper.INSTANCE.getString("WIZARD_DATA");
                    if (wizardJson != null) {
                        wizard = gson.fromJson(wizardJson, ShowcaseWizard.class);
                    }
                    if (wizard != null) {
                        startupWizardFragment =  StartupWizardFragment.newInstance(wizard);
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    if (startupWizardFragment != null) {
                        FragmentManager fragmentManager = null;
                        // If the fragment has no activity by the time the task finishes, the
                        // wizard is quietly not added.
                        if (getActivity() != null) {
                            fragmentManager = getActivity().getSupportFragmentManager();
                        }
                        FragmentTransaction transaction = null;
                        if (fragmentManager != null) {
                            transaction = fragmentManager.beginTransaction();
                        }

                        if (transaction != null) {
                            // Added with no container view under the tag "newsPictures".
                            // commitAllowingStateLoss lets the commit go through even after state
                            // has been saved.
                            transaction.add(startupWizardFragment, "newsPictures");
                            transaction.commitAllowingStateLoss();
                        }
                    }
                }
            }.execute();
        }
    }

    /**
     * Sets up the action-bar search: hint and text are white, the plate is transparent, and while
     * search is expanded the settings item is hidden.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.global, menu);
        this.menu = menu;
        searchView = (SearchView)MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        searchView.setQueryHint(getString(R.string.devices_list_search));

        SearchView.SearchAutoComplete searchAutoComplete = (SearchView.SearchAutoComplete)searchView.findViewById(R.id.search_src_text);
        if (searchAutoComplete != null) {
            searchAutoComplete.setHintTextColor(android.graphics.Color.WHITE);
            searchAutoComplete.setTextColor(android.graphics.Color.WHITE);
        }

        View searchEditPlate = searchView.findViewById(R.id.search_plate);
        if (searchEditPlate != null) {
            searchEditPlate.setBackgroundColor(android.graphics.Color.TRANSPARENT);
        }

        final MenuItem itemSettings = menu.findItem(R.id.action_settings);

        // Collapsing search shows settings again and restarts loader 0 with null arguments, which
        // loads the full list and clears isQuery. It then empties the query text.
        MenuItemCompat.setOnActionExpandListener(menu.findItem(R.id.action_search), new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                itemSettings.setVisible(false);
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                itemSettings.setVisible(true);
                getLoaderManager().restartLoader(0, null, DevicesFragment.this);
                searchView.setQuery(null, false);
                return true;
            }
        });

        // Each keystroke restarts loader 0 with the new query. mQuery keeps the text so onResume
        // can recreate the loader with the same filter, and the isAdded check keeps the loader
        // manager from being used after detach.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextChange(String query) {

                mQuery = query;

                Bundle args = new Bundle();

                args.putString("query", query);

                if (isAdded()) {
                    getLoaderManager().restartLoader(0, args, DevicesFragment.this);
                }

                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default handling, since
                // filtering already happens on each change.
                return false;
            }
        });
    }

    /**
     * Any menu item first closes an open search and clears its text, and the collapse reloads the
     * unfiltered list. The settings item then opens the popup anchored at the action-bar view with
     * the same id.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (!searchView.isIconified()) {
            searchView.setQuery(null, false);
            MenuItemCompat.collapseActionView(menu.findItem(R.id.action_search));
        }

        if (id == R.id.action_settings) {
            showMenu(getActivity().findViewById(R.id.action_settings));
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The screen is marked visible before the request is sent, so the success listener will store
     * the result. Loader 0 is started with mQuery when a search was active, or with null arguments
     * for the full list.
     */
    @Override
    public void onResume() {
        super.onResume();

        isVisible = true;

        if (requestList) {
            ApiUtils.serviceListGet(responseHandler, errorHandler);

            if (ApiUtils.getListType().equals(ServiceListType.EXTENDED)) {
                // start synchronization to refresh service list
                ApiUtils.startServiceListSynchronization(getContext());
            }
        }

        // The wizard needs all three: the feature flag, no stored WIZARD_VIEWED flag, and the
        // startupWizard argument.
        if (BuildConfig.FEATURE_WHATS_NEW && !StoreHelper.INSTANCE.getBoolean("WIZARD_VIEWED") && startupWizard) {
            showDialog();
        }


        Bundle args = new Bundle();
        args.putString("query", mQuery);
        // initLoader reuses loader 0 if it is still alive. onStop destroys it, so coming back from
        // the background creates a new loader with the current query.
        getLoaderManager().initLoader(0, mQuery == null ? null : args, this);
    }

    /**
     * Last text typed into search. It stays null until the first keystroke.
     */
    private String mQuery;

    /**
     * Marking the screen invisible makes pending responses skip storing data. Background
     * synchronisation also stops, and an open popup is closed so it does not outlive the screen.
     */
    @Override
    public void onPause() {
        super.onPause();
        isVisible = false;
        stopSynchronization();
        if (popup != null) {
            popup.dismiss();
        }
    }

    /**
     * Destroying loader 0 here makes the next onResume go through onCreateLoader again, which
     * recomputes isQuery.
     */
    @Override
    public void onStop() {
        isVisible = false;
        super.onStop();
        getLoaderManager().destroyLoader(0);
    }

    /**
     * Handles the settings popup and reports each item as consumed. The order item casts the
     * activity to MainActivity, so the fragment must be hosted there.
     */
    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.view_mode:
                showViewModeDialog();
                break;
            case R.id.devices_change_order:
                ((MainActivity) getActivity()).showDeviceSort();
                break;
            case R.id.removeSession:
                Utils.removeSession();
                break;
        }
        return true;
    }

    /**
     * Adds the wait dialog into the root container through the activity's fragment manager. It is
     * called from onCreate and needs getActivity() to be non-null.
     */
    private void showWaitDialog() {

        waitDialog = WaitDialog.newInstance(WaitDialogType.DEFAULT);
        android.support.v4.app.FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.root, waitDialog, "waitDialog");
        transaction.commitAllowingStateLoss();
    }

    /**
     * Replaces this fragment in R.id.container with a new instance that keeps the wizard flag and
     * takes the given request flag. The new instance reads the mode from preferences, so
     * saveViewMode must run first.
     */
    private void replaceSelf(boolean useThisApi) {
        FragmentManager fragmentManager = getFragmentManager();

        if (fragmentManager != null) {

            DevicesFragment devicesFragment = DevicesFragment.newInstance(startupWizard, useThisApi);

            fragmentManager.beginTransaction().replace(R.id.container, devicesFragment).commit();
        }
    }

    /**
     * Null arguments load the full list; otherwise the query string filters it. isQuery is true
     * only for a non-blank query: "  " gives false and "abc" gives true.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args)
    {
        Log.d(TAG, "onCreateLoader");
        isQuery = args != null && args.containsKey("query") && !args.getString("query").trim().isEmpty();

        if (args == null) {
            return DeviceMeta.getLoader(getActivity(), true);
        }
        return DeviceMeta.getLoader(getActivity(), args.getString("query"));

    }

    /**
     * Does nothing while logging out or logged out. The empty message is updated only after the
     * first request has finished, so an empty local store at startup does not show the no-devices
     * text.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data)
    {
        Log.d(TAG, "onLoadFinished");
        if (JAAuthorization.getStatus() == JAAuthorizationStatus.LOGGING_OUT || JAAuthorization.getStatus() == JAAuthorizationStatus.LOGGED_OUT) {
            return;
        }

        if (getView() != null && !firstApiRequest) {
            if (data.getCount() == 0) {
                noDevicesMessage.setText(getNoDevicesText());
                noDevicesMessage.setVisibility(View.VISIBLE);
            } else {
                noDevicesMessage.setVisibility(View.GONE);

                if (mGrid != null) {
                    mGrid.setVisibility(View.VISIBLE);
                }

                if (mList != null) {
                    mList.setVisibility(View.VISIBLE);
                }
            }
        }

        // Stops here if the activity is finishing or destroyed, after the message update but
        // before any adapter or view rebuild.
        if (!Utils.activityIsNotFinishingAndDestroyed(getActivity())) {
            return;
        }

        // With an existing adapter and a new cursor of the same row count, the cursor is swapped
        // in and the views are kept. Any other count falls through to inflate, which builds a new
        // adapter. For example, 5 rows then 5 swaps, and 5 then 4 rebuilds.
        if (mAdapter != null)
        {
            swipeRefreshLayout.setRefreshing(false);
            if (mAdapter.getCursor() != null && mAdapter.getCursor().getCount() == data.getCount()) {
                mAdapter.swapCursor(data);
                return;
            }
        }

        // This is also reached on the first load, when mAdapter is still null.
        inflate(data.getCount());

        if (data.getCount() > 0) {
            Log.d(TAG, "onLoadFinished, changecursor");
            // Hands the cursor to the adapter that inflate just created. With zero rows no adapter
            // was made, so this step is skipped.
            mAdapter.changeCursor(data);
        }
    }

    /**
     * The adapter is still null if no rows were ever loaded. The resulting NullPointerException is
     * caught and logged.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader)
    {
        try {
            mAdapter.swapCursor(null);
        } catch (NullPointerException ex) {
                Log.e(TAG, "onLoaderReset: ", ex);
        }
    }

    /**
     * Reads the device from the tag that bindView set on each row's root view, and rows without a
     * tag do nothing. isVisible is cleared before moving to the detail screen.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        isVisible = false;
        View root = view.findViewById(R.id.root);

        if (root != null && root.getTag() != null) {
            goToDetail((Device) root.getTag());
            return;
        }
    }

    private void goToDetail(Device device)
    {
        MainActivity mainActivity = (MainActivity) getActivity();
        mainActivity.goToDeviceDetail(device);
    }

    /**
     * Sets the in-memory mode and persists its ordinal. value must be 0 to 2.
     */
    private void saveViewMode(int value) {
        currentMode = DisplayMode.values()[value];
        StoreHelper.INSTANCE.saveInt(LAST_MODE, value);
    }

    /**
     * The three options follow the DisplayMode ordinal order, so the selected index maps straight
     * back in onOptionSelected. The current mode is preselected.
     */
    private void showViewModeDialog()
    {
        String[] options = new String[] {
                getString(R.string.devices_list_display_as_tiles),
                getString(R.string.devices_list_display_as_rows),
                getString(R.string.devices_list_display_as_simple)
        };

        OemSelect oemSelect = new OemSelect(getContext());
        oemSelect.setInterface(this);
        oemSelect.setDialogTitle(getString(R.string.devices_list_display_options));
        oemSelect.setOptions(options);
        oemSelect.setSelectedOption(options[currentMode.ordinal()]);

        oemSelect.showDialog();
    }

    private void stopSynchronization() {
        SynchronisationService.stop(getContext());
    }

    /**
     * For the EXTENDED list type, background synchronisation is stopped first, and the success
     * listener starts it again. No request is sent until the first one has finished.
     */
    public void refreshContent() {
        if (ApiUtils.getListType().equals(ServiceListType.EXTENDED)) {
            stopSynchronization();
        }

        if (!firstApiRequest) {
            ApiUtils.serviceListGet(responseHandler, errorHandler);
        }
    }

    /**
     * A changed mode clears the search and is saved, and a switch to or from FAST_LIST also
     * refreshes. The fragment is then replaced for any of the three modes, even an unchanged one.
     * GRID and LIST instances request the list on resume, while FAST_LIST does not. For example,
     * LIST to FAST_LIST saves 2, refreshes, then calls replaceSelf(false).
     */
    @Override
    public void onOptionSelected(int value)
    {
        if (value != currentMode.ordinal()) {
            searchView.setQuery(null, false);

            if (currentMode == DisplayMode.FAST_LIST || DisplayMode.values()[value] == DisplayMode.FAST_LIST) {
                saveViewMode(value);
                refreshContent();
            } else {
                saveViewMode(value);
            }
        }

        switch (DisplayMode.values()[value]) {
            case GRID:
                replaceSelf(true);
                break;
            case LIST:
                replaceSelf(true);
                break;
            case FAST_LIST:
                replaceSelf(false);
                break;
        }
    }

    private View youKnowSection;

    /**
     * Puts the section fragment into its container with the child fragment manager and adds the
     * shared footer once. Scroll listeners then move the section as the view scrolls. Needs
     * getView() to be non-null.
     */
    private void addYouKnowSection() {

        youKnowSection = getView().findViewById(R.id.you_know_section_container);

        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.you_know_section_container, YouKnowSectionFragment.newInstance())
                .commitAllowingStateLoss();

        if (mGrid != null) {
            if (mGrid.getFooterViewsCount() == 0) {
                mGrid.addFooterView(getFooterView());
            }

            mGrid.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    setYouKnowSectionPosition(firstVisibleItem, visibleItemCount, totalItemCount, mGrid.getHeight());
                }
            });
        }

        if (mList != null) {
            if (mList.getFooterViewsCount() == 0) {
                mList.addFooterView(getFooterView());
            }

            mList.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    setYouKnowSectionPosition(firstVisibleItem, visibleItemCount, totalItemCount, mList.getHeight());
                }
            });
        }
    }

    /**
     * Shows the section only when the last item, the footer, is on screen, meaning first visible
     * plus visible count equals total. It is shifted down by how far the footer's bottom passes
     * the container's height. For example, a footer bottom of 1300 in a 1200 px container gives
     * translationY 100, and a bottom of 1100 gives 0.
     */
    private void setYouKnowSectionPosition(int firstVisibleItem, int visibleItemCount, int totalItemCount, int containerViewHeight) {
        if (firstVisibleItem + visibleItemCount == totalItemCount && footer != null) {
            youKnowSection.setVisibility(View.VISIBLE);
            if (totalItemCount == 0) {
                youKnowSection.setTranslationY(0);
            } else {
                if (footer.getBottom() >= containerViewHeight) {
                    youKnowSection.setTranslationY(footer.getBottom() - containerViewHeight);
                } else {
                    youKnowSection.setTranslationY(0);
                }
            }
        } else {
            youKnowSection.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Cursor adapter over rows of the local service list. Its mode is fixed when it is built, so a
     * mode change needs a new adapter, which the new fragment from replaceSelf creates.
     */
    private class DeviceAdapter extends CursorAdapter
    {

        DisplayMode mMode;
        Context mContext;

        public DeviceAdapter(Context context, Cursor c, boolean autoRequery, int mode)
        {
            super(context, c, autoRequery);
            mMode = DisplayMode.values()[mode];
            mContext = context;
        }

        /**
         * Chooses the row layout the same way the fragment chooses its layout: list rows for LIST
         * and FAST_LIST, tiles otherwise.
         */
        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent)
        {
            int resId;

            switch (mMode)
            {
                case LIST:
                case FAST_LIST: {
                    resId = R.layout.device_list;
                    break;
                }
                case GRID:
                default: {
                    resId = R.layout.device_grid;
                    break;
                }
            }

            return LayoutInflater.from(context).inflate(resId, parent, false);
        }

        /**
         * Builds a Device from the current cursor row, then fills the name, last-event time, state
         * views, icon, opacity, notification badge and tag. Views are recycled, so each branch
         * sets visibility and backgrounds explicitly.
         */
        @Override
        public void bindView(View view, Context context, Cursor cursor)
        {
            Device device = DeviceMeta.makeFromServiceList(cursor);

            TextView nameView = (TextView) view.findViewById(R.id.deviceName);
            nameView.setText(device.name);

            TextView lastInfo = (TextView) view.findViewById(R.id.lastInfoTime);

            // FAST_LIST rows get only the plain icon and the name, with no time, state views or
            // event flag.
            if (mMode == DisplayMode.FAST_LIST) {
                setDeviceIcon((ImageView) view.findViewById(R.id.deviceIcon), device);
                lastInfo.setVisibility(View.GONE);
            } else {
                // The time is made INVISIBLE, keeping its space, when the event time is not
                // positive or the type is GD02 or LOGBOOK.
                if (device.eventTime <= 0 || device.type == Device.DeviceType.GD02 || device.type == Device.DeviceType.LOGBOOK) {
                    lastInfo.setVisibility(View.INVISIBLE);
                } else {
                    Log.d(TAG, "device name: " + device.name + ", time: " + device.eventTime);
                    lastInfo.setText(TextHelper.getDateAndTimeString(device.eventTime));
                    lastInfo.setVisibility(View.VISIBLE);
                }

                // FAST_LIST cannot reach this switch. LIST gets the state row, while GRID and the
                // default get the state row plus event colouring.
                switch (mMode) {
                    case LIST:
                        setDeviceStateView(device, (LinearLayout) view.findViewById(R.id.deviceState));
                        break;
                    case FAST_LIST:
                        break;
                    case GRID:
                    default:
                        setDeviceStateView(device, (RelativeLayout) view.findViewById(R.id.deviceState));
                        fillServiceEventGrid(nameView, view.findViewById(R.id.deviceServiceEventView), device);
                        break;
                }

                ImageView deviceIcon = (ImageView) view.findViewById(R.id.deviceIcon);

                // Alarm and tamper replace the icon with a tinted alarm flag, and service and
                // maintenance with a maintenance flag. Other events restore the regular icon and
                // background, which a recycled view needs. In LIST mode the icon container
                // background follows the same choice.
                switch (device.eventType) {
                    case alarm:
                    case tamper:
                        deviceIcon.setBackgroundResource(0);
                        deviceIcon.setImageResource(R.drawable.flag_alarm_1080);
                        deviceIcon.getDrawable().setColorFilter(ContextCompat.getColor(getContext(), kswr.libs.views.R.color.App_Status_Error_Fe), PorterDuff.Mode.SRC_IN);
                        if (mMode == DisplayMode.LIST) {
                            view.findViewById(R.id.deviceIconContainer).setBackgroundResource(R.drawable.oem_device_state_alarm);
                        }
                        break;
                    case service:
                    case maintenance:
                        deviceIcon.setBackgroundResource(0);
                        deviceIcon.setImageResource(R.drawable.flag_maintenance_1080);
                        deviceIcon.getDrawable().setColorFilter(ContextCompat.getColor(getContext(), kswr.libs.views.R.color.App_Status_Maintenance_Fe), PorterDuff.Mode.SRC_IN);
                        if (mMode == DisplayMode.LIST) {
                            view.findViewById(R.id.deviceIconContainer).setBackgroundResource(R.drawable.oem_device_state_maintenance);
                        }
                        break;
                    case unknown:
                    case none:
                    default:
                        setDeviceIcon(deviceIcon, device);
                        deviceIcon.setBackgroundResource(R.drawable.dashboard_item_icon_background);
                        if (mMode == DisplayMode.LIST) {
                            view.findViewById(R.id.deviceIconContainer).setBackgroundDrawable(null);
                        }
                        break;
                }
            }

            // None and disabled fade the row to 30% opacity, and ready and enabled restore full
            // opacity. A status not listed keeps the alpha the recycled view already had.
            switch (device.status) {
                case none:
                case disabled:
                    view.setAlpha(0.3f);
                    break;
                case ready:
                case enabled:
                    view.setAlpha(1f);
                    break;
            }

            TextView notificationsView = (TextView) view.findViewById(R.id.deviceNotificationView);

            // The badge shows only for a non-zero count outside FAST_LIST. For example, 3 is shown
            // as "3".
            if (device.notifications != 0 && mMode != DisplayMode.FAST_LIST) {
                notificationsView.setVisibility(View.VISIBLE);
                notificationsView.setText("" + device.notifications);
            } else {
                notificationsView.setVisibility(View.GONE);
            }

            // onItemClick reads this tag to open the detail screen.
            view.findViewById(R.id.root).setTag(device);
        }

        /**
         * Starts from the generic icon and replaces it only when the icon kind and the device type
         * agree. For example, icon CAR with type ATHOS gets the Athos image, while icon CAR with
         * another type keeps the generic one. LITE and LITE_PLUS service levels add a flag
         * drawable.
         */
        private void setDeviceIcon(ImageView deviceIcon, Device device) {

            Drawable icon = mContext.getResources().getDrawable(R.drawable.icon_device_none);
            Drawable flag = null;
            Drawable combined[];

            switch (device.icon) {

                case ATHOS:
                case ATHOS2:
                case CAR:
                    if (device.type == Device.DeviceType.ATHOS || device.type == Device.DeviceType.ATHOS2) {
                        icon = mContext.getResources().getDrawable(R.drawable.icon_device_athos_1080);
                    }
                    break;

                case FUTURA:
                case VENTILATION:
                    if (device.type == Device.DeviceType.FUTURA) {
                        icon = mContext.getResources().getDrawable(R.drawable.icon_device_hrv_1080);
                    }
                    break;

                case TP207:
                case AC116:
                case AURA:
                case FLAME:
                case HEATING:
                    if (device.type == Device.DeviceType.TCU ||
                            device.type == Device.DeviceType.AURA ||
                            device.type == Device.DeviceType.AC116) {
                        icon = mContext.getResources().getDrawable(R.drawable.icon_device_tp207_1080);
                    }
                    break;

                case GD02:
                    if (device.type == Device.DeviceType.GD02) {
                        icon = mContext.getResources().getDrawable(R.drawable.icon_device_gd02_1080);
                    }
                    break;

                case AUTOMATION:
                case GD04K:
                    if (device.type == Device.DeviceType.GD04K) {
                        icon = mContext.getResources().getDrawable(R.drawable.icon_device_gd02_1080);
                    }
                    break;

                case OASIS:
                    if (device.type == Device.DeviceType.OASIS) {
                        icon = mContext.getResources().getDrawable(R.drawable.icon_device_oasis_1080);
                    }
                    break;

                case AZOR:
                    if (device.type == Device.DeviceType.AZOR) {
                        icon = mContext.getResources().getDrawable(R.drawable.icon_device_azor_1080);
                    }
                    break;

                case JA100F:
                    if (device.type == Device.DeviceType.JA100F) {
                        icon = mContext.getResources().getDrawable(R.drawable.ic_tile_service_ja100f);
                    }
                    break;

                case JA100:
                    if (device.type == Device.DeviceType.JA100) {
                        icon = mContext.getResources().getDrawable(R.drawable.icon_device_ja100_1080);
                    }
                    break;

                case JA10:
                    if (device.type == Device.DeviceType.JA10) {
                        icon = mContext.getResources().getDrawable(R.drawable.ic_tile_service_ja10);
                    }
                    break;

                case LOGBOOK:
                    if (device.type == Device.DeviceType.LOGBOOK) {
                        icon = mContext.getResources().getDrawable(R.drawable.icon_device_logbook_1080);
                    }
                    break;
            }

            switch (device.serviceLevel) {
                case LITE:
                    flag = mContext.getResources().getDrawable(R.drawable.flag_lite_1080);
                    break;
                case LITE_PLUS:
                    flag = mContext.getResources().getDrawable(R.drawable.flag_liteplus_1080);
                    break;
            }

            // Without a flag the icon is used alone. With one, a two-layer LayerDrawable draws the
            // flag over the icon.
            if (icon == null || flag == null) {
                deviceIcon.setImageDrawable(icon);
            } else {

                combined = new Drawable[2];
                combined[0] = icon;
                combined[1] = flag;

                LayerDrawable layerDrawable = new LayerDrawable(combined);
                deviceIcon.setImageDrawable(layerDrawable);
            }
        }

        /**
         * Grid only. Alarm or tamper and service or maintenance colour the name and show the event
         * strip, while unknown and none reset both. Event types not listed change nothing here.
         */
        private void fillServiceEventGrid(TextView deviceNameView, View deviceServiceEventView, Device device) {
            switch(device.eventType) {
                case tamper:
                case alarm:
                    deviceNameView.setTextColor(ContextCompat.getColor(getContext(), kswr.libs.views.R.color.App_Status_Error_Fe));
                    deviceServiceEventView.setVisibility(View.VISIBLE);
                    deviceServiceEventView.setBackgroundResource(R.drawable.oem_device_state_alarm);
                    break;
                case service:
                case maintenance:
                    deviceNameView.setTextColor(ContextCompat.getColor(getContext(), kswr.libs.views.R.color.App_Status_Maintenance_Fe));
                    deviceServiceEventView.setVisibility(View.VISIBLE);
                    deviceServiceEventView.setBackgroundResource(R.drawable.oem_device_state_maintenance);
                    break;
                case unknown:
                case none:
                    deviceNameView.setTextColor(ContextCompat.getColor(getContext(), kswr.libs.views.R.color.App_Fe));
                    deviceNameView.setCompoundDrawables(null,null,null,null);
                    deviceServiceEventView.setVisibility(View.INVISIBLE);
                    break;
            }
        }

        /**
         * Clears the state container and rebuilds it: first an optional share icon, then one text
         * view per extended state. Layout params follow the fragment's currentMode rather than the
         * adapter's mMode. In GRID the container is a RelativeLayout, so children are placed with
         * rules.
         */
        private void setDeviceStateView(Device device, ViewGroup stateView)
        {
            stateView.removeAllViews();

            stateView.setVisibility(View.VISIBLE);

            // SHARED and OWNER_SHARED both use the shared icon, and any other share status adds no
            // view.
            if (device.shareStatus != null) {

                int iconId = 0;

                switch (device.shareStatus) {
                    case SHARED:
                        iconId = R.drawable.device_shared;
                        break;
                    case OWNER_SHARED:
                        iconId = R.drawable.device_shared;
                        break;

                }

                if (iconId != 0) {
                    ImageView shareStatusView = new ImageView(mContext);
                    shareStatusView.setImageDrawable(getResources().getDrawable(iconId));

                    if (currentMode == DisplayMode.GRID) {
                        RelativeLayout.LayoutParams paramsShareView =
                                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        paramsShareView.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        shareStatusView.setLayoutParams(paramsShareView);
                        // LOGBOOK tiles also get 3 dp of bottom padding on the share icon.
                        if (device.type == Device.DeviceType.LOGBOOK){
                            shareStatusView.setPadding((int)Application.getDp(9), (int)Application.getDp(3), 0 , (int)Application.getDp(3));
                        } else {
                            shareStatusView.setPadding((int)Application.getDp(9), (int)Application.getDp(3), 0 , 0);
                        }
                    } else {
                        shareStatusView.setPadding(0, (int)Application.getDp(3), (int)Application.getDp(6), 0);
                    }

                    stateView.addView(shareStatusView);
                }
            }


            // Each state adds one text view. In grid mode the first is centred and every later one
            // is aligned to the right edge with 9 dp padding.
            if (device.extendedStates != null && device.extendedStates.size() > 0) {

                boolean first = true;

                // icon and text carry over to the next state unless that state sets them
                int iconId = 0;
                String text = null;

                for (DeviceExtendedState state : device.extendedStates) {

                    switch(state.type) {
                        case UNKNOWN:
                            // For UNKNOWN, only Athos types set an icon. Other types keep the icon
                            // carried over from the previous state, or none for the first state.
                            switch(device.type) {
                                case ATHOS:
                                case ATHOS2:
                                    iconId = R.drawable.ic_athos_unknown;
                                    break;
                            }
                            text = state.value;
                            break;
                        case ARM:
                            iconId = R.drawable.ic_dashboard_tile_status_armed;
                            text = state.value;
                            break;
                        case DISARM:
                            iconId = R.drawable.ic_dashboard_tile_status_unarmed;
                            text = state.value;
                            break;
                        case HEATING_ON:
                            iconId = R.drawable.ic_tile_tp207_status_heating_on;
                            text = state.value;
                            break;
                        case HEATING_OFF:
                            iconId = R.drawable.ic_tile_tp207_status_heating_off;
                            text = state.value;
                            break;
                        case COOLING_ON:
                            text = state.value;
                            break;
                        case COOLING_OFF:
                            text = state.value;
                            break;

                        case ARM_EYE:
                            iconId = R.drawable.flag_eye_opened_1080;
                            text = state.value;
                            break;
                        case DISARM_EYE:
                            iconId = R.drawable.flag_eye_closed_1080;
                            text = state.value;
                            break;

                        case IO_ON:
                            iconId = R.drawable.ic_dashboard_tile_status_on_1;
                            text = state.value;
                            break;
                        case IO_OFF:
                            iconId = R.drawable.ic_dashboard_tile_status_off_1;
                            text = state.value;
                            break;
                        case IO_ON_INVERSION:
                            iconId = R.drawable.ic_dashboard_tile_status_off_2;
                            text = state.value;
                            break;
                        case IO_OFF_INVERSION:
                            iconId = R.drawable.ic_dashboard_tile_status_on_2;
                            text = state.value;
                            break;

                        case MOVING_ON:
                            iconId = R.drawable.ic_athos_in_motion;
                            text = state.value;
                            break;
                        case MOVING_OFF:
                            iconId = R.drawable.ic_athos_not_motion;
                            text = state.value;
                            break;

                        case PART_ARM:
                            iconId = R.drawable.ic_dashboard_tile_status_armed_partial;
                            text = state.value;
                            break;

                        case PART_DISARM:
                            iconId = R.drawable.ic_dashboard_tile_status_armed_partial;
                            text = state.value;
                            break;

                        case FAN:
                            iconId = R.drawable.icon_tile_hrv_fan;
                            text = state.value;
                            break;

                        case TURNED_OFF:
                            iconId = R.drawable.icon_tile_mode_poweroff;
                            text = state.value;
                            break;

                        case STAND_BY:
                            iconId = R.drawable.icon_tile_mode_standby;
                            text = state.value;
                            break;

                        case RECUPERATION:
                            iconId = R.drawable.icon_tile_hrv_temp_using_hrv;
                            text = state.value;
                            break;

                        case RECUPERATION_WARM:
                            iconId = R.drawable.icon_tile_hrv_temp_using_heating;
                            text = state.value;
                            break;

                        case RECUPERATION_COOLBREEZE:
                            iconId = R.drawable.icon_tile_hrv_temp_using_coolbreeze;
                            text = state.value;
                            break;

                        case RECUPERATION_BYPASS:
                            iconId = R.drawable.icon_tile_hrv_temp_using_bypass;
                            text = state.value;
                            break;

                        case RECUPERATION_MODE_AUTO:
                            iconId = R.drawable.icon_tile_hrv_auto;
                            text = state.value;
                            break;

                        case RECUPERATION_OUTSIDE_TEMP_WARNING:
                            iconId = R.drawable.icon_tile_hrv_out_of_oper_temp;
                            text = state.value;
                            break;

                        case TEMPERATURE:
                            iconId = R.drawable.flag_heating_temperature_1080;
                            text = state.value;
                            break;

                        case HEATING_PROGRAM_COMFORT:
                            iconId = R.drawable.flag_heating_program_comfort_1080;
                            text = state.value;
                            break;

                        case HEATING_PROGRAM_EXTRACOMFORT:
                            iconId = R.drawable.flag_heating_program_extracomfort_1080;
                            text = state.value;
                            break;

                        case HEATING_PROGRAM_ECONOMY:
                            iconId = R.drawable.flag_heating_program_economy_1080;
                            text = state.value;
                            break;
                    }

                    // Each view is one line of at most 4 ems, cut with an ellipsis at the end,
                    // with a 3 dp gap before its icon.
                    TextView textView = new TextView(mContext);

                    if (currentMode == DisplayMode.GRID) {
                        RelativeLayout.LayoutParams paramsTextView =
                                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                        if (first) {
                            paramsTextView.addRule(RelativeLayout.CENTER_HORIZONTAL);
                            textView.setPadding(0, 0, 0, 0);
                        } else {
                            paramsTextView.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            textView.setPadding(0, 0, (int)Application.getDp(9), 0);
                        }

                        textView.setLayoutParams(paramsTextView);
                    } else {
                        textView.setPadding(0, 0, (int)Application.getDp(6), 0);
                    }

                    textView.setCompoundDrawablePadding((int)Application.getDp(3));

                    textView.setMaxLines(1);
                    textView.setMaxEms(4);
                    textView.setEllipsize(TextUtils.TruncateAt.END);

                    textView.setTextColor(ContextCompat.getColor(getContext(), R.color.App_Element_Fe));

                    // The dimension comes back in pixels and is divided by density before
                    // setTextSize, which takes sp by default. For example, 24 px at density 2
                    // gives 12.
                    textView.setTextSize((int)(getResources().getDimension(kswr.libs.views.R.dimen.App_Text_Size_Small) / getResources().getDisplayMetrics().density));

                    // Text and icon are applied only when set, so an unset state keeps an empty
                    // view, and carried-over values repeat.
                    if (text != null) {
                        textView.setText(text);
                    }

                    if (iconId != 0) {
                        textView.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(iconId), null, null, null);
                    }

                    stateView.addView(textView);

                    first = false;
                }
            }
        }
    }

}
