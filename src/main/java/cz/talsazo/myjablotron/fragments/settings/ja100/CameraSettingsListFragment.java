/*
 * Lists a device's cameras in a drag-sort list and routes taps either to an edit-mode toggle or to
 * a camera settings screen. The camera list arrives through the fragment arguments, is turned into
 * a MatrixCursor by makeCursorData and is bound row by row by SortAdapter. When the host
 * activity's refreshCameras flag is set, onResume fetches getServiceSettings.json, replaces the
 * list and swaps in a fresh cursor. burgersVisibility switches edit mode: it shows or hides the
 * drag handles and makes taps toggle per-row entries in mCheckedData and mSendData. The host must
 * be a DeviceSettingsActivity, because several methods cast getActivity() to it.
 */
package cz.talsazo.myjablotron.fragments.settings.ja100;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortCursorAdapter;
import com.mobeta.android.dslv.DragSortListView;

import cz.talsazo.myjablotron.activity.DeviceSettingsActivity;
import cz.talsazo.myjablotron.common.SerializableSparseArray;
import cz.talsazo.myjablotron.common.Utils;
import cz.talsazo.myjablotron.model.Device;
import cz.dalmenia.core.comm.api.Request;

import java.util.ArrayList;

import net.jablonet.mobile.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CameraSettingsListFragment extends Fragment implements AdapterView.OnItemClickListener {
    public static final String TAG = "CameraSettListFragment";

    /**
     * Row flags keyed by the cursor _id, which is the camera's index in cameras when the cursor
     * was built; onItemClick updates them and onSaveInstanceState stores them.
     */
    SortAdapter mAdapter;
    DragSortListView mList;
    SerializableSparseArray mCheckedData = new SerializableSparseArray();
    SerializableSparseArray mSendData = new SerializableSparseArray();
    boolean closeSortFragment;
    private Device mDevice;
    /**
     * Puts the list under "cameras", the key onCreate reads back.
     */
    public static CameraSettingsListFragment newInstance(ArrayList<Camera> cams){
        CameraSettingsListFragment fragment = new CameraSettingsListFragment();
        Bundle args = new Bundle();
        args.putSerializable("cameras", cams);
        fragment.setArguments(args);
        return fragment;
    }

    private ArrayList<Camera> cameras;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unchecked cast; the arguments must hold the list stored by newInstance.
        cameras = (ArrayList<Camera>)getArguments().getSerializable("cameras");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read on every view creation; downloadDeviceSettings builds its request from this
        // device's type and serverId.
        mDevice = ((DeviceSettingsActivity)getActivity()).getDevice();
        View root = inflater.inflate(R.layout.fragment_device_sort, container, false);
        mList = (DragSortListView) root.findViewById(R.id.dragSortListView);
        // Starts with no cursor; the real one is swapped in below, once the list and drag
        // controller are set up.
        mAdapter = new SortAdapter(getActivity(), null);
        mList.setAdapter(mAdapter);
        loadingIndicator = root.findViewById(R.id.loadingIndicator);
        // dragHandleId, dragInitMode, removeMode
        DragController dragger = new DragController(mList, R.id.dragHandle, 0, 1);
        mList.setFloatViewManager(dragger);
        mList.setOnTouchListener(dragger);
        mList.setOnItemClickListener(this);
        mAdapter.swapCursor(makeCursorData());

        return root;
    }

    private MatrixCursor makeCursorData() {
        // Column order is fixed and bindView reads it by index: 1 deviceId as the row tag, 2 name
        // as title, 3 and 4 as the subtitle; the thumbnail column is stored but not bound.
        final MatrixCursor cursor = new MatrixCursor(new String[] { "_id", "deviceId", "name", "subscription", "quality", "thumbnail" });
        final int size = cameras.size();
        for (int i = 0; i < size; i++){
            Camera cam = cameras.get(i);
            // _id is the list index, so the id passed to onItemClick for row 2 is 2.
            cursor.addRow(new Object[] { Integer.valueOf(i), cam.id, cam.name, Camera.getPlanTypeTitle(cam.getSubscriptionType(), null, true),cam.getQuality(), cam.thumbnail});
        }
        return cursor;
    }

    private View loadingIndicator;
    /**
     * Shows the loading indicator until either listener runs; both paths hide it again.
     */
    private void downloadDeviceSettings(){
        showProgress();
        Log.d("api-update-sett-flow", "service="+mDevice.type.toString()+"&serviceId=" + mDevice.serverId);
        // Only the service type is URL-encoded; the server id is appended as is, e.g.
        // "service=<encoded type>&serviceId=17".
        final String data = "service=" + Utils.encode(mDevice.type.toString()) + "&serviceId=" + mDevice.serverId;
        Request.INSTANCE.makeRequest("getServiceSettings.json", data,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(final JSONObject response) {
                        // A response without "cameras", or one that fails to parse, leaves the
                        // current list and cursor in place.
                        if (response.has("cameras")) {
                            final ArrayList<Camera> parsed = prepareCameras(response);
                            if (parsed != null) {
                                cameras = parsed;
                                // A new cursor is built from the replaced list, so the _id values
                                // and the mCheckedData keys restart from 0.
                                mAdapter.swapCursor(makeCursorData());
                            }
                        }
                        hideProgress();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Logs only when an error object is given.
                        if (volleyError != null)
                            Log.d(null, volleyError.toString());
                        hideProgress();
                    }
                });
    }


    private void showProgress() {
        loadingIndicator.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        loadingIndicator.setVisibility(View.GONE);
    }

    /**
     * Each entry needs the string fields camera_id, name, subscription, quality and thumbnail;
     * getString throws JSONException when one is absent.
     */
    private ArrayList<Camera> prepareCameras(JSONObject response){
        // Shadows the field, so parsing never alters the list on screen; the caller decides
        // whether to assign the result.
        final ArrayList<Camera> cameras = new ArrayList<>();
        try {
            JSONArray camerasJson = response.getJSONArray("cameras");
            // If any entry is malformed, null is returned and the list on screen is kept.
            for (int i = 0; i < camerasJson.length(); i++){
                JSONObject cameraJson = (JSONObject) camerasJson.get(i);
                Camera cam = new Camera();
                cam.id = cameraJson.getString("camera_id");
                cam.name = cameraJson.getString("name");
                cam.setSubscriptionTypeFromString(cameraJson.getString("subscription"));
                cam.setQuality(cameraJson.getString("quality"));
                cam.thumbnail = cameraJson.getString("thumbnail");
                cameras.add(cam);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return cameras;
    }

    /**
     * Binds cursor rows to camera_list_item views; the cursor is not auto-requeried because the
     * third super argument is false.
     */
    private class SortAdapter extends DragSortCursorAdapter {
        private LayoutInflater mInflater;
        SortAdapter(Context context, Cursor c) {
            super(context, c, false);
            mInflater = LayoutInflater.from(context);
        }
        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            // New rows start with their drag handle hidden, so rows created after
            // burgersVisibility ran are not covered by it.
            View v = mInflater.inflate(R.layout.camera_list_item, parent, false);
            ((ImageView) v.findViewById(R.id.dragHandle)).setVisibility(View.GONE);
            return v;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            // The camera id becomes the row tag.
            view.setTag(cursor.getString(1));
            ((TextView) view.findViewById(com.facebook.R.id.title)).setText(cursor.getString(2));
            ((TextView) view.findViewById(R.id.subtitle)).setText(cursor.getString(3) + ", " + cursor.getString(4));
            ((ImageView) view.findViewById(com.facebook.R.id.icon)).setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_item_videocamera));
        }

    }

    /**
     * Builds the floating image shown while a row is dragged, from a snapshot of the row.
     */
    private static class DragController extends DragSortController {

        private Bitmap mFloatBitmap;
        private ImageView mImageView;
        private int mFloatBGColor;
        private ListView mListView;

        DragController(DragSortListView listView, int dragHandleId, int dragInitMode, int removeMode) {
            super(listView, dragHandleId, dragInitMode, removeMode);
            // Fully transparent ARGB, so only the row snapshot is visible behind the float view.
            mFloatBGColor = 0x00000000;
            mListView = listView;
        }

        @Override
        public View onCreateFloatView(int position) {
            // Converts the adapter position to a child index of the visible rows, e.g. position 5
            // with one header and first visible position 3 gives child 3.
            View v = mListView.getChildAt(position + mListView.getHeaderViewsCount() -
                    mListView.getFirstVisiblePosition());

            // A row that is not on screen has no child view, so no float view is made.
            if (v == null) {
                return null;
            }

            final ImageView handle = (ImageView) v.findViewById(R.id.dragHandle);
            // The active handle image is set before the snapshot, so the dragged copy shows it; it
            // is reset to not active after the copy is taken.
            handle.setImageResource(R.drawable.drag_active);

            v.setPressed(false);
            // The drawing cache is enabled only while the snapshot is taken.
            v.setDrawingCacheEnabled(true);

            // Create a copy of the drawing cache so that it does not get recycled
            // by the framework when the list tries to clean up memory
            Bitmap bitmap = v.getDrawingCache();
            mFloatBitmap = Bitmap.createBitmap(bitmap);

            v.setDrawingCacheEnabled(false);

            // One ImageView is kept and reused for later drags.
            if (mImageView == null)
                mImageView = new ImageView(mListView.getContext());
            mImageView.setBackgroundColor(mFloatBGColor);
            mImageView.setPadding(0, 0, 0, 0);
            mImageView.setImageBitmap(mFloatBitmap);
            // Sized to the source row so the float view matches it.
            mImageView.setLayoutParams(new ViewGroup.LayoutParams(v.getWidth(), v.getHeight()));

            handle.setImageResource(R.drawable.drag_not_active);
            return mImageView;
        }

        @Override
        public void onDragFloatView(View floatView, Point floatPoint, Point touchPoint) {
            super.onDragFloatView(floatView, floatPoint, touchPoint);
        }

        @Override
        public void onDestroyFloatView(View floatView) {
            ((ImageView) floatView).setImageDrawable(null);
            // The drawable is cleared first so the view never draws the recycled bitmap; the field
            // is nulled for the next onCreateFloatView.
            mFloatBitmap.recycle();
            mFloatBitmap = null;
        }
    }

    @Override
    public void onResume() {
        ((DeviceSettingsActivity)getActivity()).actionMenuType = DeviceSettingsActivity.ActionMenuTypeEnum.EditText;
        // The menu type is set before invalidating, so the rebuilt options menu uses EditText.
        getActivity().invalidateOptionsMenu();

        super.onResume();
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.devices_sets_videoverification_devices));
            actionBar.setSubtitle("");
        }

        // The flag is cleared before downloading, so one request is made each time the activity
        // sets it.
        if (((DeviceSettingsActivity)getActivity()).refreshCameras){
            ((DeviceSettingsActivity)getActivity()).refreshCameras = false;
            downloadDeviceSettings();
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Keys "data", "sendData" and "close" hold the edit-mode state.
        outState.putSerializable("data", mCheckedData);
        outState.putSerializable("sendData", mSendData);
        outState.putBoolean("close", closeSortFragment);
    }

    private boolean burgersOn;
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In edit mode a tap flips the row's checked value and marks that id for sending, e.g. id
        // 3 stored false becomes true and sendData[3] becomes true; the adapter is then told to
        // redraw.
        if (burgersOn){
            mCheckedData.put((int) id, !mCheckedData.get((int) id));
            mSendData.put((int) id, true);
            mAdapter.notifyDataSetChanged();
        }else {
            // open the camera settings in DeviceSettingsActivity
            ((DeviceSettingsActivity)getActivity()).actionMenuType = DeviceSettingsActivity.ActionMenuTypeEnum.Default;
            getActivity().invalidateOptionsMenu();

            Bundle args = new Bundle();
            // Looks up the camera whose id equals the tag of the row's first child; getCurrCamera
            // returns null when no id matches, and that null is passed on.
            args.putSerializable("camera", getCurrCamera((String)((ViewGroup) view).getChildAt(0).getTag()));
            args.putSerializable("cameras", cameras);
            // SINGLE_TOP with the CAMERA_SETTINGS action passes the tapped camera and the whole
            // list to DeviceSettingsActivity.
            Intent intent = new Intent(getActivity(), DeviceSettingsActivity.class)
                    .setAction(getContext().getPackageName() + ".action.CAMERA_SETTINGS")
                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    .putExtras(args);

            startActivity(intent);
        }
    }

    // visibility = View.VISIBLE / View.GONE
    public void burgersVisibility(int visibility){
        // Sets the tap mode first; the loop below only touches rows that are currently attached to
        // the list.
        burgersOn = visibility == View.VISIBLE;
        int count = mList.getChildCount();
        for (int i = 0; i < count; i++){
            View child = mList.getChildAt(i);
            if (child != null) {
                ImageView iv = (ImageView) child.findViewById(R.id.dragHandle);

                // Showing makes the handle visible before fading it in; hiding starts a 500 ms
                // fade out and then sets the given visibility.
                if (visibility == View.VISIBLE){
                    iv.setVisibility(visibility);
                    AlphaAnimation fade = new AlphaAnimation(0.0f, 1.0f);
                    fade.setDuration(500);
                    iv.startAnimation(fade);
                }else{
                    AlphaAnimation fade = new AlphaAnimation(1.0f, 0.0f);
                    fade.setDuration(500);
                    iv.startAnimation(fade);
                    iv.setVisibility(visibility);
                }
            }
        }
    }

    /**
     * Linear search returning the first camera whose id equals deviceId, or null when none does.
     */
    private Camera getCurrCamera(String deviceId){
        final int size = cameras.size();
        for (int i = 0; i < size; i++){
            Camera cam = cameras.get(i);
            if (cam.id.equals(deviceId))
                return cam;
        }
        return null;
    }
}
