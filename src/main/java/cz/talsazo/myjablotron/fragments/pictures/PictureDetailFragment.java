/*
 * Shows one picture of a group in a pager page. A cursor loader reads the picture's row by image
 * id, and onLoadFinished picks by image state whether to download. Downloads go through Volley
 * into a private temp file per content id, which is then decoded at screen size into a ZoomView.
 * Touches feed a gesture detector and a scale detector that pan, zoom and toggle the menu, and
 * they tell the host through PictureInterface whether pager swiping is allowed. The host must be a
 * FragmentActivity that implements PictureInterface, and the download methods also cast it to
 * PictureDetailActivity to reach its queue. controlPirSegment asks the server for a high quality
 * image and records the request state through PictureMeta.
 */
package cz.talsazo.myjablotron.fragments.pictures;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.github.ybq.android.spinkit.SpinKitView;

import cz.talsazo.myjablotron.activity.PictureDetailActivity;
import cz.talsazo.myjablotron.common.PictureUtils;
import cz.talsazo.myjablotron.common.Utils;
import cz.talsazo.myjablotron.model.PictureItem;
import cz.talsazo.myjablotron.network.TalsazoImageDetailRequest;
import cz.talsazo.myjablotron.network.service.SynchronisationService;
import cz.talsazo.myjablotron.provider.PictureMeta;
import cz.talsazo.myjablotron.view.ZoomView;
import cz.dalmenia.core.comm.api.Request;

import java.io.FileNotFoundException;
import java.io.IOException;

import net.jablonet.mobile.R;

import org.json.JSONException;
import org.json.JSONObject;

public class PictureDetailFragment extends PictureDetailLoaderFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    private String pictureItemId;

    private PictureItem pictureItem;

    private ZoomView zoomView;

    private GestureDetector mGestureDetector;

    private ScaleGestureDetector mScaleDetector;

    /**
     * The keys "imageId" and "position" are read back in onCreate, and position is this page's
     * index in the group pager.
     */
    public static PictureDetailFragment newInstance(String imageId, int position) {
        PictureDetailFragment fragment = new PictureDetailFragment();
        Bundle args = new Bundle();
        args.putString("imageId", imageId);
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // getArguments() is null unless arguments were set, so instances must come from
        // newInstance.
        pictureItemId = getArguments().getString("imageId");
        position = getArguments().getInt("position");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_detail, container, false);

        zoomView = (ZoomView) view.findViewById(R.id.imageDetailRoot);

        // Every touch goes to both detectors, and returning true makes this view consume the whole
        // gesture. The detectors are assigned a few lines below, before the view is returned and
        // can receive touches.
        zoomView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                mGestureDetector.onTouchEvent(event);
                mScaleDetector.onTouchEvent(event);
                return true;
            }
        });

        mGestureDetector = new GestureDetector(getActivity(), new ImageDetailGestureListener());
        mScaleDetector = new ScaleGestureDetector(getActivity(), new ScaleListener());
        loader = (SpinKitView) view.findViewById(R.id.loadingIndicator);

        return view;
    }

    /**
     * The hosting activity implements this, and onAttach casts it. The fragment uses it to allow
     * or block paging, toggle the menu and report high quality download progress for a picture.
     */
    public interface PictureInterface {
        public void setSwipeEnabled(boolean swipeEnabled);
        public void showSharingOptionsForImage(PictureItem pictureItem);
        public void hideSharingOptionsForImage(PictureItem pictureItem);
        public void toogleMenu();
        public void shoqHQWaitLoaderForImage(PictureItem pictureItem);
        public void showHQDoneForImage(PictureItem pictureItem);
        public void showHQErrorForImage(PictureItem pictureItem);
        public boolean isTopPanelVisible();
        public int getTopPanelHeight();
    }

    private PictureInterface mInterface;
    protected FragmentActivity mActivity;

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // Both casts throw ClassCastException when the activity does not implement
        // PictureInterface or is not a FragmentActivity.
        mInterface = (PictureInterface) context;
        mActivity = (FragmentActivity) context;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels requests in Request.INSTANCE's queue that carry this picture's tag, built the
        // same way as in the download methods.
        if (pictureItem != null)
            Request.INSTANCE.mQueue.cancelAll(REQUEST_TAG + "_" + pictureItem.imageContentId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The isRecycled check keeps a bitmap from being recycled twice.
        if (mTempBitmap != null && !mTempBitmap.isRecycled())
            mTempBitmap.recycle();
    }

    /**
     * Panning happens only when zoomed in, and swiping between pages is allowed only at scale 1 or
     * below.
     */
    private class ImageDetailGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            final int maxVelocity = ViewConfiguration.get(getActivity()).getScaledMaximumFlingVelocity();
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (zoomView.getScale() > 1.0f) {
                // distanceX is the previous x minus the current x, so it is negated to follow the
                // finger. For example, a finger moving 10 px left gives distanceX 10 and moves the
                // image 10 px left.
                zoomView.postTranslate(-distanceX, -distanceY);
                zoomView.center(true, true);
            }

            // This is checked on every scroll, so paging comes back once the scale is at 1 or
            // below.
            mInterface.setSwipeEnabled(zoomView.getScale() <= 1.0f);
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // The menu toggle is in onSingleTapConfirmed instead, which fires only once no second
            // tap followed, so a double tap does not also toggle the menu.
            return false;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            mInterface.toogleMenu();

            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Above 2x, a double tap resets to 1x and allows swiping again. At 2x or below it
            // zooms to 3x around the tap point. For example, 1.5 goes to 3.0, 2.0 goes to 3.0, and
            // 3.0 goes to 1.0.
            if (zoomView.getScale() > 2.0f) {
                zoomView.zoomTo(1.0f);
                mInterface.setSwipeEnabled(true);
            } else {
                zoomView.zoomToPoint(3.0f, e.getX(), e.getY());
                mInterface.setSwipeEnabled(false);
            }
            return true;
        }
    }

    /**
     * Listen on scaling events and zoom the view by the scale factor
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float scale = zoomView.getScale();
            float scaleFactor = detector.getScaleFactor();

            // Each event's factor is relative to the previous event, so multiplying builds up the
            // pinch. For example, 1.5 * 1.1 gives 1.65.
            scale *= scaleFactor;

            zoomView.zoomTo(scale);

            return true;
        }
    }

    /**
     * The last decoded bitmap, recycled in onDestroy.
     */
    private Bitmap mTempBitmap;
    /**
     * The content id is appended to this, giving each picture its own tag so its requests can be
     * cancelled apart from the others.
     */
    private static final String REQUEST_TAG = "IMAGE_DETAIL";
    private SpinKitView loader;
    private int position;
    /**
     * Set in onResume and cleared on the next load, so that delivery counts as a first load.
     */
    private boolean reloadOnResume;

    /**
     * Shows the spinner and streams the image at imagePath into the private file from
     * getTempFileName, which setImage then decodes. The file is opened before the request is
     * built, so a FileNotFoundException leaves the spinner showing and queues nothing. On error,
     * only the spinner is hidden.
     */
    private void downloadData() throws FileNotFoundException {
        loader.setVisibility(View.VISIBLE);
        TalsazoImageDetailRequest request = new TalsazoImageDetailRequest(pictureItem.imagePath, "",
                new Response.Listener<Void>() {
            @Override
            public void onResponse(Void arg0) {
                loader.setVisibility(View.GONE);
                setImage(pictureItem.imagePath);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loader.setVisibility(View.GONE);
            }
        }, getActivity().openFileOutput(getTempFileName(), Context.MODE_PRIVATE), REQUEST_TAG + "_" + pictureItem.imageContentId);
        // The timeout comes from Request.INSTANCE, with zero retries and a backoff multiplier of
        // 1, so a failed download is not repeated.
        request.setRetryPolicy(new DefaultRetryPolicy(Request.INSTANCE.getTimeoutInt(), 0, 1f));
        ((PictureDetailActivity) getActivity()).queue.add(request);
    }

    /**
     * Uses the same path and temp file as downloadData, but it also reports done or failed to the
     * host and tags the view with "#hq".
     */
    private void downloadHQData() throws FileNotFoundException {
        loader.setVisibility(View.VISIBLE);
        TalsazoImageDetailRequest request = new TalsazoImageDetailRequest(pictureItem.imagePath, "",
                new Response.Listener<Void>() {
            @Override
            public void onResponse(Void arg0) {
                mInterface.showHQDoneForImage(pictureItem);
                loader.setVisibility(View.GONE);
                setImage(pictureItem.imagePath + "#hq");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mInterface.showHQErrorForImage(pictureItem);
                loader.setVisibility(View.GONE);
            }
        }, getActivity().openFileOutput(getTempFileName(), Context.MODE_PRIVATE), REQUEST_TAG + "_" + pictureItem.imageContentId);
        request.setRetryPolicy(new DefaultRetryPolicy(Request.INSTANCE.getTimeoutInt(), 0, 1f));
        ((PictureDetailActivity) getActivity()).queue.add(request);
    }

    /**
     * This does nothing once detached. The bitmap is read from the temp file, not from imagePath,
     * and decoded at display size to bound memory. imagePath only becomes the view tag that
     * onLoadFinished checks before downloading again; the HQ image passes it marked "#hq".
     */
    private void setImage(String imagePath) {
        if (getActivity() != null) {
            DisplayMetrics dm = getResources().getDisplayMetrics();

            try {
                mTempBitmap = PictureUtils.decodeImage(dm.widthPixels, dm.heightPixels, getActivity(), getTempFileName());
                zoomView.setImageBitmapResetBase(mTempBitmap, true);
                zoomView.setTag(imagePath);
            } catch (IOException e) {
                e.printStackTrace();
                mInterface.showHQErrorForImage(pictureItem);
            }
        }
    }

    /**
     * Normal and high quality downloads share one file per content id, so a later download
     * overwrites the earlier one. For example, content id 42 gives "tempImage_42".
     */
    private String getTempFileName() {
        return "tempImage_" + pictureItem.imageContentId;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing the tag makes the tag check in onLoadFinished fail, so a picture in the normal
        // state is downloaded again after each resume.
        zoomView.setImageBitmap(null);
        zoomView.setTag(null);
        reloadOnResume = true;

        // If the loader already exists, initLoader reuses it, and its existing data is delivered
        // again to onLoadFinished.
        getLoaderManager().initLoader(0, null, this);
    }

    public int getPosition() {
        return position;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // A cursor over this picture's row, found by the id from the arguments.
        return PictureMeta.getLoaderNeqHq(getActivity(), pictureItemId);
    }

    /**
     * Only the first row is used. `first` is true until this instance has received an item, and
     * again on the first delivery after a resume. It limits the loading-state download to one.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // An empty cursor changes nothing.
        if (data.moveToFirst()) {
            boolean first = pictureItem == null || reloadOnResume;
            reloadOnResume = false;
            pictureItem = PictureMeta.make(data);
            Log.e(null, pictureItem.imageId);
            switch (pictureItem.imageState) {
                case normal:
                    // The download is skipped when the path is unknown or is already the view's
                    // tag. An HQ row has the same path, so its tag is marked "#hq".
                    if (pictureItem.imagePath != null && !(pictureItem.imageHq ? pictureItem.imagePath + "#hq" : pictureItem.imagePath).equals(zoomView.getTag())) {
                        try {
                            if (pictureItem.imageHq) downloadHQData();
                            else downloadData();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case hqLoading:
                    // The host shows its wait indicator while the server prepares the high quality
                    // image.
                    mInterface.shoqHQWaitLoaderForImage(pictureItem);
                    // fall through: the low quality image is still loaded on first load
                case loading:
                    if (pictureItem.imagePath != null && first) {
                        try {
                            downloadData();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case failed:
                    // The host is told that the high quality image failed.
                    mInterface.showHQErrorForImage(pictureItem);
                    break;
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    public PictureItem getPictureItem() { return pictureItem; }

    /**
     * Asks the server for a high quality image of the shown picture, and does nothing before the
     * first load has set pictureItem. The host shows its wait state first, and then PictureMeta
     * records the request for client_id. imageTime is in milliseconds and is sent as whole
     * seconds; for example, 123456789000 becomes 123456789.
     */
    public void controlPirSegment(final String client_id) {
        if (pictureItem == null) {
            return;
        }
        mInterface.shoqHQWaitLoaderForImage(pictureItem);
        PictureMeta.updateHqRequest(pictureItem.imageId, client_id);
        String params =
                "client_id=" + Utils.encode(client_id) +
                        "&service=" + Utils.encode(pictureItem.serviceType) +
                        "&serviceId=" + pictureItem.serviceId +
                        "&image_id=" + Utils.encode(pictureItem.imageId) +
                        "&image_time=" + pictureItem.imageTime / 1000L +
                        "&image_content_id=" + pictureItem.imageContentId +
                        "&expected_status=" + "set" +
                        "&control_time=" + (0);
        Request.INSTANCE.makeRequest("controlSegment.json", params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A false status puts the row back to normal. A true status marks it hqLoading
                    // and starts SynchronisationService with getPictures so pictures are fetched
                    // again.
                    if (!response.getBoolean("status")) {
                        PictureMeta.updatePictureState(pictureItem.imageId, PictureItem.ImageState.normal);
                        return;
                    }
                    if (mActivity == null) return;
                    PictureMeta.updatePictureState(pictureItem.imageId, PictureItem.ImageState.hqLoading);
                    mActivity.startService(new Intent(mActivity, SynchronisationService.class).putExtra("getPictures", true));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure also puts the row back to normal and tells the host.
                PictureMeta.updatePictureState(pictureItem.imageId, PictureItem.ImageState.normal);
                mInterface.showHQErrorForImage(pictureItem);
            }
        }, new DefaultRetryPolicy(Request.INSTANCE.getTimeoutInt(), 0, 1f));
    }
}
