/*
 * Lets the user reorder services by dragging rows and toggle each one's visibility by tapping,
 * then sends only the changed entries to the server. Each resume fetches the service list, stores
 * it through DeviceMeta, and only then starts a cursor loader whose rows feed a drag-sort adapter.
 * The first load seeds a visibility map keyed by row id, and taps flip that map and mark the id in
 * a second "to send" map. The done item makes prepareData compare the adapter's display order and
 * those marks into a JSON array. A successful reply writes the same changes locally through
 * performUpdates and pops the screen, at once or on the next resume if paused.
 */
package cz.talsazo.myjablotron.fragments.settings;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortCursorAdapter;
import com.mobeta.android.dslv.DragSortListView;

import cz.talsazo.myjablotron.activity.JAActivity;
import cz.talsazo.myjablotron.common.ApiUtils;
import cz.talsazo.myjablotron.common.Application;
import cz.talsazo.myjablotron.common.GoogleAnalyticsHelper;
import cz.talsazo.myjablotron.common.SerializableSparseArray;
import cz.talsazo.myjablotron.common.StoreHelper;
import cz.talsazo.myjablotron.common.Utils;
import cz.talsazo.myjablotron.fragments.DevicesFragment;
import cz.talsazo.myjablotron.fragments.dialogs.WaitDialog;
import cz.talsazo.myjablotron.model.Device;
import cz.talsazo.myjablotron.model.GAAction;
import cz.talsazo.myjablotron.provider.DeviceMeta;
import cz.dalmenia.core.comm.api.Request;

import io.swagger.client.model.ServiceListResponse;
import io.swagger.client.model.ServiceListType;
import io.swagger.client.model.ServiceVisibility;

import java.util.ArrayList;
import java.util.HashMap;

import net.jablonet.mobile.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceSortFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener {
    private final String TAG = DeviceSortFragment.class.getSimpleName();

    /**
     * Set when a save succeeds while the fragment is paused, so onResume pops the back stack
     * instead; it survives recreation through the saved state.
     */
    boolean closeSortFragment;
    /**
     * True between onResume and onPause; the save callback checks it before popping the back stack
     * directly.
     */
    boolean isRunning;
    SortAdapter mAdapter;
    /**
     * Current checkbox state per service id, filled from the database only while still empty, so
     * the user's unsaved toggles win over reloaded rows.
     */
    SerializableSparseArray mCheckedData = new SerializableSparseArray();
    /**
     * Ids whose visibility the user toggled; a true value means the new state still has to be
     * sent.
     */
    SerializableSparseArray mSendData = new SerializableSparseArray();
    DragSortListView mList;
    private WaitDialog waitDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        // Restoring both maps keeps pending toggles across recreation, because onLoadFinished
        // skips reseeding when mCheckedData is not empty.
        if (savedInstanceState != null) {
            mCheckedData = (SerializableSparseArray) savedInstanceState.getSerializable("data");
            mSendData = (SerializableSparseArray) savedInstanceState.getSerializable("sendData");
            closeSortFragment = savedInstanceState.getBoolean("close");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.done, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.item_done) {
            // check if we have anything to be done
            final JSONArray root = prepareData();

            // Null means there is no adapter or cursor yet, or a JSON error occurred; an empty
            // array means nothing moved or toggled. Either way the screen just closes and no
            // request is made.
            if (root == null || root.length() == 0) {
                if (getActivity() != null && !getActivity().isFinishing() && getFragmentManager() != null)
                    getFragmentManager().popBackStack();
            } else {
                // Passing true shows the activity's full-screen indicator rather than the
                // WaitDialog fragment.
                showWaitDialog(true);

                Request.INSTANCE.makeRequest(
                        "updateServiceSettings.json",
                        "service_data=" + Utils.encode(root.toString()),
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject result) {
                                Log.e(null, result.toString());

                                dismissWaitDialog();

                                try {
                                    // getBoolean throws when "status" is missing; the catch below
                                    // then only prints the trace, so no toast appears and the
                                    // screen stays open.
                                    if (result.getBoolean("status")) {
                                        if (getFragmentManager() != null && isRunning) {
                                            getFragmentManager().popBackStack(); // go back
                                        } else {
                                            closeSortFragment = true;           // close fragment on next resume
                                        }

                                        // Local rows change only after the server accepted the
                                        // batch, so the stored order and visibility match what was
                                        // saved.
                                        performUpdates(root);

                                        Toast.makeText(Application.getApplication(), R.string.devices_list_option_change_order_success, Toast.LENGTH_SHORT).show();

                                        Integer mode = StoreHelper.INSTANCE.getInt("LAST_MODE", 0);
                                        // The analytics label comes from the last stored display
                                        // mode, defaulting to 0: "Tiles" when it equals the GRID
                                        // ordinal, otherwise "List".
                                        String mode_string = mode.intValue() == DevicesFragment.DisplayMode.GRID.ordinal() ? "Tiles" : "List";

                                        HashMap<String, String> map = new HashMap<>();
                                        map.put("{ListType}", mode_string);

                                        GoogleAnalyticsHelper.sendAction(GAAction.DashboardListTypeManageServicesActionsSaveSuccess, map);
                                    } else {
                                        Toast.makeText(Application.getApplication(), R.string.devices_list_option_change_order_failed, Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // On a network failure the indicator is hidden and the screen
                                // stays open, so done can be chosen again.
                                dismissWaitDialog();
                            }
                        });
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Pops a screen whose save finished while paused; the rest of onResume still runs
        // afterwards.
        if (getFragmentManager() != null && closeSortFragment) {
            getFragmentManager().popBackStack();
        }

        isRunning = true;

        // Every resume refetches the list; the loader itself is started only from responseHandler.
        showWaitDialog(false);
        requestAllDevices();
    }

    @Override
    public void onPause() {
        super.onPause();

        isRunning = false;
    }

    /**
     * true uses the activity's indicator; false replaces any existing WaitDialog with a new one
     * added to R.id.root under the tag "loader", and commitAllowingStateLoss lets this run even
     * after state was saved.
     */
    private void showWaitDialog(boolean showDefault) {
        if (showDefault) {
            ((JAActivity) getActivity()).showFullScreenLoadingIndicator();
        } else {
            dismissWaitDialog();
            waitDialog = new WaitDialog();
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            ft.add(R.id.root, waitDialog, "loader");
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * Hides both kinds of indicator, so callers need not track which one was shown.
     */
    private void dismissWaitDialog() {
        if (getActivity() != null) {
            ((JAActivity) getActivity()).hideFullScreenLoadingIndicator();
        }

        if (waitDialog != null) {
            waitDialog.dismissAllowingStateLoss();
        }
    }

    //
    // Service list
    //
    private final Response.Listener responseHandler = new Response.Listener<ServiceListResponse>() {
        @Override
        public void onResponse(ServiceListResponse response) {
            if(response != null) {
                // A result of -1 is treated as a storage failure: a general error toast is shown,
                // but the loader below still starts so any rows already stored appear.
                if(DeviceMeta.insertServiceList(response.getData(), true) == -1) {
                    Toast.makeText(Application.getApplication(), String.format(Application.getApplication().getString(R.string.app_message_error_general), "Sample Security Co."), Toast.LENGTH_LONG).show();
                }
            }

            // The response can arrive after the fragment is detached, when getLoaderManager cannot
            // be used. initLoader with id 0 reuses the existing loader on later resumes instead of
            // creating another.
            if (isAdded()) {
                getLoaderManager().initLoader(0, null, DeviceSortFragment.this);
            }
        }
    };

    private final Response.ErrorListener errorHandler = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            dismissWaitDialog();

            // Only a visible fragment leaves on error; otherwise it keeps its place in the back
            // stack.
            if (isVisible()) {
                goBack();
            }
        }
    };

    private void goBack() {
        if (!getActivity().isFinishing()) {
            getFragmentManager().popBackStack();
        }
    }

    private void requestAllDevices() {
        ApiUtils.serviceListGet(responseHandler, errorHandler, ServiceListType.SIMPLE, ServiceVisibility.DEFAULT);
    }

    /**
     * Mirrors each sent entry into DeviceMeta as one of three updates: both index and visibility,
     * visibility only, or index only. Entries built by prepareData always carry at least one of
     * the two keys, so the final branch finds the index.
     */
    private void performUpdates(JSONArray root) throws JSONException {
        for (int i = 0, size = root.length(); i < size; ++i) {
            JSONObject obj = root.getJSONObject(i);

            int serviceId = obj.getInt("serviceId");
            JSONObject data = obj.getJSONObject("data");

            if (data.has("settings_service_visible") && data.has("settings_service_index")) {
                ContentValues values = new ContentValues();

                values.put("list_index", data.getInt("settings_service_index"));
                values.put("isVisible", data.getBoolean("settings_service_visible"));

                DeviceMeta.updateDevice(values, serviceId);
            } else if (data.has("settings_service_visible")) {
                ContentValues values = new ContentValues();

                values.put("isVisible", data.getBoolean("settings_service_visible"));

                DeviceMeta.updateDevice(values, serviceId);
            } else {
                ContentValues values = new ContentValues();
                values.put("list_index", data.getInt("settings_service_index"));

                DeviceMeta.updateDevice(values, serviceId);
            }
        }
    }

    /**
     * getCursorPositions gives, for each displayed position, the cursor row shown there, and an
     * unmoved row has i equal to its value. Example: dragging the third row to the top gives
     * [2,0,1], so every position differs and three index entries are made: cursor row 2 gets index
     * 1, row 0 gets 2 and row 1 gets 3, because indexes are 1-based.
     */
    private JSONArray prepareData() {
        if (mAdapter != null && mAdapter.getCursor() != null) {
            JSONArray root = new JSONArray();
            mAdapter.getCursor().moveToFirst();

            ArrayList<Integer> cursorPositions = mAdapter.getCursorPositions();

            for (int i = 0, size = cursorPositions.size(); i < size; ++i) {
                try {
                    // check if service was moved
                    if (i != cursorPositions.get(i)) {
                        mAdapter.getCursor().moveToPosition(cursorPositions.get(i));
                        Device device = DeviceMeta.make(mAdapter.getCursor());

                        JSONObject obj = new JSONObject();
                        JSONObject data = new JSONObject();

                        // check if also visibility changed
                        boolean visibilityChanged = mSendData.indexOfKey(device.serverId) > 0;

                        obj.put("service", device.type.toString());
                        obj.put("serviceId", device.serverId);
                        data.put("settings_service_index", i + 1);

                        if (visibilityChanged) {
                            data.put("settings_service_visible", mCheckedData.get(device.serverId));
                            mSendData.put(device.serverId, false);
                        }

                        obj.put("data", data);
                        root.put(obj);
                    }

                    // check whether visibility changed
                    mAdapter.getCursor().moveToPosition(i);
                    Device device = DeviceMeta.make(mAdapter.getCursor());

                    // A true flag adds a visibility-only entry carrying the current checkbox
                    // state.
                    if (mSendData.get(device.serverId)) {
                        JSONObject obj2 = new JSONObject();
                        JSONObject data2 = new JSONObject();

                        obj2.put("service", device.type.toString());
                        obj2.put("serviceId", device.serverId);
                        data2.put("settings_service_visible", mCheckedData.get(device.serverId));
                        obj2.put("data", data2);

                        root.put(obj2);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Any JSON failure discards the whole batch; the done handler then just closes
                    // the screen without sending.
                    return null;
                }
            }

            return root;
        } else {
            return null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved under the keys that onCreate reads back.
        outState.putSerializable("data", mCheckedData);
        outState.putSerializable("sendData", mSendData);
        outState.putBoolean("close", closeSortFragment);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_device_sort, container, false);

        mList = (DragSortListView) root.findViewById(R.id.dragSortListView);

        // The adapter starts without a cursor; onLoadFinished supplies one through swapCursor.
        mAdapter = new SortAdapter(getActivity(), null);
        mList.setAdapter(mAdapter);

        // The same controller serves as float view manager and touch listener, so drags begin from
        // the R.id.dragHandle view in each row.
        DragController c = new DragController(mList, R.id.dragHandle, 0, 1);

        mList.setFloatViewManager(c);
        mList.setOnTouchListener(c);
        mList.setOnItemClickListener(this);

        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return DeviceMeta.getLoader(getActivity(), false);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // An empty service list leaves nothing to sort, so the screen closes.
        if (data.getCount() == 0) {
            goBack();
            return;
        }

        if (mCheckedData.size() == 0) {
            int size = data.getCount();
            data.moveToFirst();

            for (int i = 0; i < size; ++i) {
                // store checkbox data
                data.moveToPosition(i);

                // The key is the _id column, which is also the id passed to onItemClick; any
                // isVisible value above 0 counts as checked.
                mCheckedData.put(data.getInt(data.getColumnIndex("_id")), data.getInt(data.getColumnIndex("isVisible")) > 0);
            }
        }

        // sort order
        mAdapter.swapCursor(data);

        // Stopping the loader keeps later data changes from being delivered while the user is
        // editing this order.
        loader.stopLoading();
        dismissWaitDialog();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row id is the same _id key used for the map. Tapping twice restores the original
        // check but leaves the send flag true, so that unchanged state is still sent.
        mCheckedData.put((int) id, !mCheckedData.get((int) id));
        mSendData.put((int) id, true);
        // Triggers bindView again so the check mark and icon reflect the new state.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Builds one row per service from the cursor and draws each check from mCheckedData, so taps
     * show without reloading data.
     */
    private class SortAdapter extends DragSortCursorAdapter {
        private LayoutInflater mInflater;

        SortAdapter(Context context, Cursor c) {
            super(context, c, false);

            mInflater = LayoutInflater.from(context);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            return mInflater.inflate(R.layout.device_sort, parent, false);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            Device device = DeviceMeta.make(cursor);

            CheckedTextView textView = (CheckedTextView) view.findViewById(R.id.checkedText);
            textView.setText(device.name);
            textView.setChecked(mCheckedData.get(device.serverId));

            // Checked rows show the visible icon with no padding; unchecked rows get 24dp of left
            // padding in place of the icon.
            if (textView.isChecked()) {
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.device_visible, 0, 0, 0);
                textView.setPadding(0, 0, 0, 0);
            } else {
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                textView.setPadding((int)Application.getDp(24.0F), 0, 0, 0);
            }

            // Tagging the row with its Device lets other code read the service back from the view.
            view.setTag(device);
        }
    }

    /**
     * Builds the floating image shown during a drag from a bitmap snapshot of the dragged row.
     */
    private static class DragController extends DragSortController {
        private ListView mListView;
        private int mFloatBGColor = 0x00000000;

        private Bitmap mFloatBitmap;
        private ImageView mImageView;

        DragController(DragSortListView dslv, int dragHandleId, int dragInitMode, int removeMode) {
            super(dslv, dragHandleId, dragInitMode, removeMode);

            mListView = dslv;
        }

        @Override
        public View onCreateFloatView(int position) {
            // Converts an adapter position to a child index among visible views. Example: position
            // 5 with one header and first visible position 3 gives child 3; a row scrolled off
            // screen gives null.
            View v = mListView.getChildAt(position + mListView.getHeaderViewsCount() - mListView.getFirstVisiblePosition());

            if (v == null) {
                return null;
            }

            ImageView iv = (ImageView) v.findViewById(R.id.dragHandleImage);
            // The handle shows the active drawable only while the snapshot is taken, so the float
            // image shows it; the row is reset to the inactive drawable afterwards.
            iv.setImageResource(R.drawable.drag_active);

            v.setPressed(false);
            v.setDrawingCacheEnabled(true);

            // createBitmap copies the drawing cache, so the snapshot stays valid after the cache
            // is disabled on the next line.
            mFloatBitmap = Bitmap.createBitmap(v.getDrawingCache());
            v.setDrawingCacheEnabled(false);

            // One ImageView is reused for every drag; only its bitmap and size change.
            if (mImageView == null) {
                mImageView = new ImageView(mListView.getContext());
            }

            mImageView.setBackgroundColor(mFloatBGColor);
            mImageView.setPadding(0, 0, 0, 0);
            mImageView.setImageBitmap(mFloatBitmap);
            mImageView.setLayoutParams(new ViewGroup.LayoutParams(v.getWidth(), v.getHeight()));

            iv.setImageResource(R.drawable.drag_not_active);

            return mImageView;
        }

        @Override
        public void onDragFloatView(View floatView, Point floatPoint, Point touchPoint) {
            super.onDragFloatView(floatView, floatPoint, touchPoint);
        }

        @Override
        public void onDestroyFloatView(View floatView) {
            // release the float bitmap
            ((ImageView) floatView).setImageDrawable(null);
            // Each drag creates a new bitmap in onCreateFloatView, so the old one is recycled here
            // to free its memory before the reference is cleared.
            mFloatBitmap.recycle();
            mFloatBitmap = null;
        }
    }
}
