/*
 * One page of the media detail pager, showing one photo in a ZoomView and serving as the
 * MediaPageView for a MediaPagePresenter and the hosting MediaDetailActivity. onCreate reads the
 * id, thumbnail, date and URL from the saved state or the arguments. The view then shows the sized
 * thumbnail straight into the zoom view and loads the full picture into a held Target, which
 * replaces the thumbnail. Touches feed a gesture detector for pan, tap and double tap and a scale
 * detector for pinch; each zoom change tells the activity whether page swipes are allowed. After
 * setAsDeleted the page shows a placeholder and ignores loads, pinches and double taps. Toasts
 * raised while the page is not current wait until it becomes visible.
 */
package cz.talsazo.myjablotron.fragments.gallery;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import cz.talsazo.myjablotron.activity.MediaDetailActivity;
import cz.talsazo.myjablotron.model.Device;
import cz.talsazo.myjablotron.mvp.presenter.gallery.MediaPagePresenter;
import cz.talsazo.myjablotron.mvp.view.gallery.MediaDetailView;
import cz.talsazo.myjablotron.mvp.view.gallery.MediaPageView;
import cz.talsazo.myjablotron.view.ZoomView;

import java.util.ArrayList;

import net.jablonet.mobile.R;

/**
 * One gallery page showing a photo with pinch, pan and double-tap zoom. The small thumbnail is
 * shown first and replaced by the full picture once it arrives.
 */
public class PhotoDetailFragment extends Fragment implements MediaPageView {
    public static final String TAG = "PhotoDetailFragment";

    private MediaPagePresenter presenter;
    private MediaPageView.MediaPageListener pageListener;
    private ZoomView zoomView;
    private View loadingIndicator;
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;
    private String mediaId;
    private String thumbnailUrl;
    private int thumbnailWidth;
    private String mediaDate;
    private String mediaUrl;
    /**
     * Set only by setAsDeleted and never cleared. It is not written to the instance state.
     */
    private boolean deleted;
    /**
     * True between onResume and onPause; isPageVisible reports it. It is separate from the pager's
     * user visible hint.
     */
    private boolean isVisible;
    /**
     * The last value passed to setControlsVisibility; a single tap flips it.
     */
    private boolean controlsVisible;
    /**
     * Toasts waiting for this page to become current, in the order they were raised. Null when
     * none are waiting.
     */
    private ArrayList<Toast> toasts;

    /**
     * Picasso keeps only a weak reference to its target, so the fragment holds it.
     */
    private final Target target = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            hideProgress();
            // Cancelling the zoom view's own request stops the thumbnail load, so a late thumbnail
            // cannot overwrite the full picture. The deleted check keeps the placeholder in place
            // if the page was deleted while loading.
            if (zoomView != null && !deleted) {
                Picasso.with(zoomView.getContext()).cancelRequest(zoomView);
                zoomView.setImageBitmapResetBase(bitmap, true);
            }
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            hideProgress();
            // Routed through showToast(Toast), so a page that is not current queues the message
            // instead of showing it.
            showToast(Toast.makeText(getContext(), R.string.media_not_available, Toast.LENGTH_SHORT));
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    };

    public static PhotoDetailFragment newInstance(String mediaId, String thumbnailUrl, int thumbnailWidth, String date, String status) {
        PhotoDetailFragment fragment = new PhotoDetailFragment();
        Bundle args = new Bundle();
        args.putString("mediaId", mediaId);
        args.putString("thumbnailUrl", thumbnailUrl);
        args.putInt("thumbnailWidth", thumbnailWidth);
        args.putString("mediaDate", date);
        args.putString("status", status);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new MediaPagePresenter(this);
        // After recreation the saved state holds the same keys plus mediaUrl, so it takes the
        // place of the arguments.
        Bundle args = savedInstanceState != null ? savedInstanceState : getArguments();
        mediaId = args.getString("mediaId");
        thumbnailUrl = args.getString("thumbnailUrl");
        thumbnailWidth = args.getInt("thumbnailWidth");
        mediaDate = args.getString("mediaDate");
        // Without a saved mediaUrl, the full picture request starts from the thumbnail URL with no
        // width parameter.
        mediaUrl = args.getString("mediaUrl", thumbnailUrl);
        // A page rebuilt by the pager after recreation has lost its listener.
        if (pageListener == null && getActivity() instanceof MediaDetailActivity) {
            ((MediaDetailActivity) getActivity()).addListener(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_detail, container, false);
        zoomView = (ZoomView) view.findViewById(R.id.imageDetailRoot);
        loadingIndicator = view.findViewById(R.id.loadingIndicator);

        // Both detectors see every event, and the touch listener returns true, so the zoom view
        // consumes the whole gesture.
        gestureDetector = new GestureDetector(getActivity(), new PhotoGestureListener());
        scaleDetector = new ScaleGestureDetector(getActivity(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (deleted) return false;
                // The new scale is relative to the current one; for example, scale 1.5 with a
                // pinch factor of 1.2 asks for 1.8.
                zoomView.zoomTo(zoomView.getScale() * detector.getScaleFactor());
                setSwipeEnabled();
                return true;
            }
        });
        zoomView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                scaleDetector.onTouchEvent(event);
                return true;
            }
        });

        // deleted is true here only if setAsDeleted ran on this instance before its view was
        // created again.
        if (deleted) {
            zoomView.setImageResource(R.drawable.ic_detail_deleted_placeholder);
        } else {
            showProgress();
            // The grid's thumbnail is usually cached already and stands in until the full picture loads.
            Picasso.with(getContext()).load(thumbnailUrl + "?width=" + thumbnailWidth).into(zoomView);
            // The full picture goes to the Target. When it arrives, it cancels the thumbnail
            // request and replaces the thumbnail.
            showMedia(mediaUrl);
        }
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("mediaId", mediaId);
        outState.putString("thumbnailUrl", thumbnailUrl);
        outState.putInt("thumbnailWidth", thumbnailWidth);
        outState.putString("mediaDate", mediaDate);
        outState.putString("mediaUrl", mediaUrl);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When this page becomes the visible one, the listener is told that this page is current
        // and the video time is hidden. The presenter then loads this medium's detail, and queued
        // toasts are shown in order and dropped.
        if (isVisibleToUser) {
            if (pageListener != null) {
                pageListener.onCurrentPageChanged(this);
                pageListener.onSetVideoTimeVisibility(false);
            }
            // presenter stays null until onCreate has run.
            if (presenter != null) {
                presenter.onPhotoDetailLoading(mediaId);
            }
            if (toasts != null) {
                for (Toast toast : toasts) {
                    toast.show();
                }
                toasts = null;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isVisible = true;
    }

    @Override
    public void onPause() {
        isVisible = false;
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Both the held Target and the zoom view's requests are cancelled, so no bitmap is
        // delivered after the view is gone.
        Picasso.with(getContext()).cancelRequest(target);
        Picasso.with(getContext()).cancelRequest(zoomView);
        super.onDestroyView();
    }

    public void setPageListener(MediaPageView.MediaPageListener pageListener) {
        this.pageListener = pageListener;
    }

    private void setSwipeEnabled() {
        // Swiping to another page is allowed only at scale 1 or below, so on a zoomed photo a drag
        // pans the picture instead of turning the page.
        if (getActivity() instanceof MediaDetailActivity) {
            ((MediaDetailActivity) getActivity()).setSwipeEnabled(zoomView.getScale() <= 1.0f);
        }
    }

    @Override
    public void setAsDeleted() {
        deleted = true;
        // controlsVisible becomes false even when there is no page listener to notify.
        setControlsVisibility(false, false);
        if (zoomView != null) {
            // Zoom goes back to 1 and the thumbnail request is cancelled. A pending full picture
            // still reaches the Target, but its deleted check discards it.
            zoomView.zoomTo(1.0f);
            Picasso.with(zoomView.getContext()).cancelRequest(zoomView);
            zoomView.setImageResource(R.drawable.ic_detail_deleted_placeholder);
        }
    }

    @Override
    public boolean isDeleted() {
        return deleted;
    }

    @Override
    public String getMediaUrl() {
        // Never returns null; a missing value comes back as an empty string, as in getMediaId and
        // getMediaDate.
        return mediaUrl != null ? mediaUrl : "";
    }

    /**
     * Shows a newer picture of this medium, e.g. the high-quality one.
     */
    @Override
    public void updatePicture(String url) {
        showMedia(url);
    }

    @Override
    public void showMedia(String url) {
        // A null or empty URL keeps both the current mediaUrl and the picture on screen.
        if (url == null || url.isEmpty()) return;
        // The URL is stored before the view check. A URL given before the view exists is therefore
        // loaded by onCreateView, and it is also written to the saved state.
        mediaUrl = url;
        if (zoomView != null && !deleted) {
            showProgress();
            Picasso.with(getContext()).load(url).into(target);
        }
    }

    @Override
    public void playMedia(String url) {
        // a photo has nothing to play
    }

    @Override
    public void pause() {
    }

    @Override
    public void showVideoOverlay(boolean isVisible) {
    }

    @Override
    public void setControlsVisibility(boolean visible, boolean animate) {
        controlsVisible = visible;
        if (pageListener == null) return;
        if (visible) {
            // onShowControls always receives false here, whatever animate is.
            pageListener.onShowControls(false);
        } else {
            pageListener.onHideControls();
        }
    }

    @Override
    public boolean isPageVisible() {
        return isVisible;
    }

    @Override
    public String getMediaId() {
        return mediaId != null ? mediaId : "";
    }

    @Override
    public String getMediaDate() {
        return mediaDate != null ? mediaDate : "";
    }

    @Override
    public Device getDevice() {
        if (getActivity() != null) {
            // The host activity must implement MediaDetailView, or this cast throws
            // ClassCastException.
            return ((MediaDetailView) getActivity()).getDevice();
        }
        return null;
    }

    @Override
    public void showProgress() {
        if (loadingIndicator != null) {
            loadingIndicator.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideProgress() {
        if (loadingIndicator != null) {
            loadingIndicator.setVisibility(View.GONE);
        }
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Only the page on screen shows toasts; others keep them until they become visible.
     */
    @Override
    public void showToast(Toast toast) {
        if (getActivity() instanceof MediaDetailActivity && ((MediaDetailActivity) getActivity()).isCurrentPage(this)) {
            toast.show();
        } else {
            if (toasts == null) {
                toasts = new ArrayList<>();
            }
            toasts.add(toast);
        }
    }

    private class PhotoGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Panning only moves the picture when it is zoomed in. ZoomView.center then recenters
            // it on both axes.
            if (zoomView.getScale() > 1.0f) {
                zoomView.postTranslate(-distanceX, -distanceY);
                zoomView.center(true, true);
            }
            // This is also called when not zoomed, so the activity's swipe flag stays current
            // during any drag.
            setSwipeEnabled();
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // A tap toggles the controls even on a deleted page.
            setControlsVisibility(!controlsVisible, true);
            return true;
        }

        /**
         * Above 2x a double tap goes back to 1x, otherwise it zooms to 3x around the tapped point.
         */
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (deleted) return false;
            // Example: at scale 2.5 a double tap returns to 1, while at exactly 2.0 it zooms to 3
            // around the tap.
            if (zoomView.getScale() > 2.0f) {
                zoomView.zoomTo(1.0f);
            } else {
                zoomView.zoomToPoint(3.0f, e.getX(), e.getY());
            }
            setSwipeEnabled();
            return true;
        }
    }
}
