/*
 * Lists the peripheries of the current service in a searchable list and hands taps on rows the
 * user may open to the hosting activity. onActivityCreated restarts loader 0, onCreateLoader
 * builds a cursor loader for the service id, and onLoadFinished swaps each delivered cursor into
 * the adapter. Search text goes through the adapter's filter to the FilterQueryProvider, whose
 * cursor reaches the adapter through changeCursor. Both paths compare against mLoaderCursor so
 * that a cursor owned by the loader is never closed here. The hosting activity must implement
 * OnItemClick, DeviceDataInterface and OnLoading.
 */
package cz.talsazo.myjablotron.fragments.dialogs.peripheryBypass;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.CursorAdapter;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.FilterQueryProvider;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cz.talsazo.myjablotron.common.Application;
import cz.talsazo.myjablotron.common.DeviceDataInterface;
import cz.talsazo.myjablotron.common.GoogleAnalyticsHelper;
import cz.talsazo.myjablotron.common.OnLoading;
import cz.talsazo.myjablotron.common.TextHelper;
import cz.talsazo.myjablotron.common.Utils;
import cz.talsazo.myjablotron.model.BypassPeriphery;
import cz.talsazo.myjablotron.model.GAScreen;
import cz.talsazo.myjablotron.model.Periphery;
import cz.talsazo.myjablotron.provider.PeripheryMeta;

import java.util.ArrayList;
import java.util.HashMap;

import net.jablonet.mobile.BuildConfig;
import net.jablonet.mobile.R;

public class BypassPeripheryListFragment extends Fragment implements AdapterView.OnItemClickListener, LoaderManager.LoaderCallbacks<Cursor> {

    private SearchView mSearchView;
    private ImageView mImageShadowInSearch, mImageShadowInList, mImage;
    private String mQuery;
    private ListView mList;
    private OnItemClick mListener;
    private PeripheralsAdapter mAdapter;
    private ProgressBar mProgressBar;
    private TextView mMessageText, mEmptyText;
    private boolean mFirstLoad = true;
    /**
     * The cursor the loader delivered last. onLoadFinished and changeCursor close the cursor they
     * replace only when it is not this one, because the loader manages this cursor's life itself.
     */
    private Cursor mLoaderCursor;

    DeviceDataInterface mInterface;
    private OnLoading mLoading;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host activity that lacks any of these three interfaces fails here with
        // ClassCastException. onAttach runs before onCreateView, so mInterface is already set when
        // the view code reads the device type and service id.
        mListener = (OnItemClick) activity;
        mInterface = ((DeviceDataInterface) activity);
        mLoading = (OnLoading) activity;
    }

    public static BypassPeripheryListFragment newInstance() {
        // The arguments bundle is empty, but setting it means getArguments() returns a bundle
        // rather than null.
        BypassPeripheryListFragment f = new BypassPeripheryListFragment();
        Bundle b = new Bundle();
        f.setArguments(b);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bypass_periphery_list_fragment, container, false);
        // Without this flag onCreateOptionsMenu is never called, and the search box would not
        // exist.
        setHasOptionsMenu(true);

        HashMap<String,String> map = new HashMap<>();
        map.put("{DeviceType}", String.valueOf(mInterface.getDeviceType()));
        GoogleAnalyticsHelper.sendScreenName(GAScreen.ServiceDeviceTypeManagePeripheries, map);

        mImageShadowInList = (ImageView) view.findViewById(R.id.image_shadow_element_bottom_in_list);
        mImageShadowInList.setVisibility(View.INVISIBLE);
        mList = (ListView) view.findViewById(R.id.peripheriesList);

        mImage = (ImageView) view.findViewById(R.id.image);
        mMessageText = (TextView) view.findViewById(R.id.message);

        LayoutInflater inf = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The footer is inflated with no parent, and the list adopts it below. Its progress bar is
        // the one that showEmptyFilter checks.
        View progressFooterView = inf.inflate(R.layout.user_code_progress_footer, null, false);
        mProgressBar = (ProgressBar) progressFooterView.findViewById(R.id.loadingIndicator);

        mEmptyText = (TextView) view.findViewById(R.id.emptyText);

        // The adapter starts with no cursor and flags 0, so it neither requeries nor observes
        // content on its own. Rows appear only once onLoadFinished or the filter supplies a
        // cursor.
        mAdapter = new PeripheralsAdapter(getActivity(), null, 0);

        mList.setAdapter(mAdapter);
        mList.setOnItemClickListener(this);

        // The footer takes the list position just past the last adapter row. onItemClick guards
        // against that position.
        mList.addFooterView(progressFooterView);

        // While a finger is down, the scrolling parent is told not to intercept, so vertical drags
        // scroll this list. Returning true after forwarding the event to onTouchEvent marks every
        // event as consumed here.
        mList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // Disallow the parent to intercept touch events.
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        break;

                    case MotionEvent.ACTION_UP:
                        // Allow the parent to intercept touch events.
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }

                // Handle ListView touch events.
                v.onTouchEvent(event);
                return true;
            }
        });

        // Android's Filter calls runQuery on a worker thread. CursorAdapter then passes the
        // resulting cursor to changeCursor on the UI thread, where the override below decides
        // whether to close the previous cursor.
        mAdapter.setFilterQueryProvider(new FilterQueryProvider() {
            public Cursor runQuery(CharSequence str) {
                Log.e("PeripheryFilter", "run");
                return PeripheryMeta.getPeripheriesBySearchQuery(mInterface.getServiceId(), (String) str);
            }
        });

        return view;
    }



    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // restartLoader discards any existing loader with id 0 and queries again, so the list is
        // rebuilt each time the activity is created. Id 0 is the only loader this fragment uses.
        getLoaderManager().restartLoader(0, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return PeripheryMeta.getLoader(getActivity(), mInterface.getServiceId());
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Every delivered cursor is swapped in, including an empty one. A replaced cursor from
        // the search filter is closed here; the loader closes its own.
        if (data != null) {
            // moveToFirst only decides whether to log. CursorAdapter moves the cursor to each
            // row's position itself before binding.
            if(data.moveToFirst()){
                Log.e("PeripheryCheck", "onLoadFinished: size: " + data.getCount());
            }
            Cursor old = mAdapter.swapCursor(data);
            // Example: a search has put filtered cursor F into the adapter, and mLoaderCursor is
            // L1. When the loader delivers L2, swapCursor returns F, which is not L1, so F is
            // closed. With no search active, swapCursor returns L1 itself and it is left open.
            if (old != null && old != mLoaderCursor) old.close();
            mLoaderCursor = data;
        }

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // swapCursor, unlike changeCursor, does not close the cursor it removes, so the cursor the
        // loader is resetting stays under the loader's control.
        mAdapter.swapCursor(null);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void onCancelClick() {}

    public void onConfirmClick() {}

    public void updatePeripheries(ArrayList<BypassPeriphery> peripheries) {}

    private class PeripheralsAdapter extends CursorAdapter {
        public PeripheralsAdapter(Context context, Cursor c, boolean requery) {
            super(context, c, requery);
        }

        public PeripheralsAdapter(Context context, Cursor c, int flags) {
            super(context, c, flags);
        }

        /**
         * CursorAdapter's default changeCursor closes the old cursor. Here the cursor the loader
         * handed over is kept open, and only cursors produced by the search filter are closed.
         */
        @Override
        public void changeCursor(Cursor cursor) {
            Cursor old = swapCursor(cursor);
            if (old != null && old != mLoaderCursor) old.close();
        }

        /**
         * Created once per row view in newView and stored as the view's tag. bindView reads it
         * back, so it does not look up child views on each bind.
         */
        class ViewHolder {
            ImageView icon;
            TextView peripheryName;
            TextView peripheryType;
            TextView peripherySectionName;
            ImageView detailIcon;
            ProgressBar imgLoading;
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            View v = LayoutInflater.from(context).inflate(R.layout.periphery_item, parent, false);

            ViewHolder vh = new ViewHolder();
            vh.icon = (ImageView)v.findViewById(R.id.peripheryIcon);
            vh.peripheryType = (TextView)v.findViewById(R.id.peripheryType);
            vh.peripheryName = (TextView)v.findViewById(R.id.peripheryName);
            vh.peripherySectionName = (TextView)v.findViewById(R.id.sectionName);
            vh.detailIcon = (ImageView)v.findViewById(R.id.detailIcon);
            vh.imgLoading = (ProgressBar) v.findViewById(R.id.image_icon_loading);
            v.setTag(vh);

            return v;
        }

        @Override
        public void bindView(View v, Context context, Cursor cursor) {

            ViewHolder vh = (ViewHolder)v.getTag();
            // CursorAdapter has already moved the cursor to this row, so make reads the current
            // row.
            Periphery periphery = PeripheryMeta.make(cursor);

            // Row views are recycled. The unknown and default branches clear the icon so that a
            // reused row does not keep the previous periphery's status image.
            switch (periphery.status){
                case active:
                    vh.icon.setImageResource(R.drawable.icon_dialog_status_periphery_active_1080);
                    break;

                case inactive:
                    vh.icon.setImageResource(R.drawable.icon_dialog_status_periphery_inactive_1080);
                    break;

                case disabled:
                    vh.icon.setImageResource(R.drawable.icon_dialog_status_periphery_disabled_1080);
                    break;

                case loading:
                    vh.icon.setImageResource(R.drawable.icon_dialog_status_periphery_loading_1080);
                    break;

                case control_panel:
                    vh.icon.setImageResource(R.drawable.icon_segment_periphery_control_panel_1080);
                    break;

                case unknown:
                    vh.icon.setImageDrawable(null);
                    break;

                default:
                    vh.icon.setImageDrawable(null);
                    break;

            }

            Log.e("PeripheryItem", "name: " + periphery.peripheryName + ", status: " + periphery.status.toString());

            // A build-time flag decides whether the type line is shown. GONE also removes the
            // space the line takes up.
            if(BuildConfig.FEATURE_PERIFERIES_TYPE) {
                vh.peripheryType.setText(periphery.peripheryType);
                vh.peripheryType.setVisibility(View.VISIBLE);
            }
            else {
                vh.peripheryType.setVisibility(View.GONE);
            }
            vh.peripheryName.setText(periphery.peripheryName);

            // Example: locationID 3 with locationTitle "Garage" shows "3 / Garage". The text is
            // cleared when there is no title, because a recycled row may still hold an old label.
            if (!TextHelper.isEmpty(periphery.locationTitle)) {
                vh.peripherySectionName.setText(periphery.locationID + " / " + periphery.locationTitle);
            } else {
                vh.peripherySectionName.setText("");
            }

            // INVISIBLE rather than GONE keeps the icon's space, so rows line up whether or not
            // details are allowed.
            vh.detailIcon.setVisibility(periphery.permissionDetail ? View.VISIBLE : View.INVISIBLE);
        }

        @Override
        public int getCount() {
            return super.getCount();
        }

    }

    /**
     * The empty-result text is attached only while the footer progress bar is not visible, so it
     * does not appear during loading.
     */
    private void showEmptyFilter() {
        if (mProgressBar.getVisibility() != View.VISIBLE) {
            mList.setEmptyView(mEmptyText);
        }
    }

    private void setListViewSize() {
        Rect windowRect = Utils.getWindowRect(getActivity());
        int imageH = mImage.getLayoutParams().height;
        int textH = mMessageText.getLayoutParams().height;
        int bottom = Application.getDpInt(30.0F);

        // Example: a window 1920 px tall, 300 px of tabs and toolbar, 90 px for 30 dp at density
        // 3, a 400 px image and a 200 px message give a list height of 930 px.
        int h = windowRect.height() - Utils.getTabsAndToolbarHeightForDialogHeight(getActivity()) - bottom - imageH - textH;

        ViewGroup.LayoutParams layoutParams = mList.getLayoutParams();
        layoutParams.height = h;
        mList.setLayoutParams(layoutParams);
        mList.requestLayout();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.user_code_all_users, menu);

        MenuItem searchItem = menu.findItem(R.id.action_search);
        mSearchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        mSearchView.setQueryHint(getString(R.string.sets_bypass_periphery_list_search_placeholder));

        // customization
        SearchView.SearchAutoComplete searchText = (SearchView.SearchAutoComplete)mSearchView.findViewById(R.id.search_src_text);
        if (searchText != null) {
            // 0xffffffff is opaque white for the hint and the typed text. Background colour 0
            // below is fully transparent, which removes the search plate's underline.
            searchText.setHintTextColor(0xffffffff);
            searchText.setTextColor(0xffffffff);
        }

        View searchPlate = mSearchView.findViewById(R.id.search_plate);
        if (searchPlate != null) searchPlate.setBackgroundColor(0);

        MenuItemCompat.setOnActionExpandListener(menu.findItem(R.id.action_search),
                new MenuItemCompat.OnActionExpandListener() {

                    @Override
                    public boolean onMenuItemActionCollapse(MenuItem item) {
                        // Clearing the text fires onQueryTextChange with an empty string, so the
                        // filter runs again with an empty query when search closes.
                        mSearchView.setQuery("", false);
                        return true; // Return true to collapse action view
                    }

                    @Override
                    public boolean onMenuItemActionExpand(MenuItem item) {
                        return true; // Return true to expand action view
                    }
                });

        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false lets SearchView carry out its default submit action after
                // filtering. Filtering also runs on every keystroke in onQueryTextChange.
                mQuery = query;
                mAdapter.getFilter().filter(mQuery);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                mQuery = query;
                mAdapter.getFilter().filter(mQuery);
                return true;
            }
        });

        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Implemented by the hosting activity, which receives the id of a periphery the user is
     * allowed to open.
     */
    public interface OnItemClick {
        void onPeripheryClick(String id);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With N rows, the footer sits at position N. getItem would fail there, so taps on the
        // footer are ignored.
        if (position >= mAdapter.getCount()) return;
        hideKeyboard();
        Cursor cursor = (Cursor)mAdapter.getItem(position);
        Periphery periphery = PeripheryMeta.make(cursor);
        // Only peripheries whose row grants detail permission are forwarded. Otherwise the
        // periphery's own message is shown as a toast.
        if(periphery.permissionDetail) {
            Log.e("PeripheryCheck", "click periphery with id: " + periphery.peripheryId);
            mListener.onPeripheryClick(periphery.peripheryId);
        }else{
            Toast.makeText(getActivity(), periphery.message, Toast.LENGTH_SHORT).show();
        }
    }

    private void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // getView() is non-null here, because this is reached only from a row click while the view
        // exists.
        inputManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // Up navigation finishes the whole host activity rather than popping this fragment.
            if (getActivity() != null) getActivity().finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
