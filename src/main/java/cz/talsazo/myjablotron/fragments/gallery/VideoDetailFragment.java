/*
 * Shows one video page in a swipeable media detail screen. It loads a thumbnail, plays the video
 * through a JAVideoView with a customised JAMediaController, and lets the user zoom with a pinch
 * or double tap and pan by dragging. When the page becomes visible, setUserVisibleHint calls
 * showMedia(""), which may call playMedia. An empty URL makes playMedia ask the presenter to load
 * details by mediaId, while a non-empty URL is set as the video path and started. Playback state
 * (paused, error, first, currentVideoPosition, mediaPlayer) is shared by the lifecycle callbacks,
 * the MediaPlayer listeners and the MediaPageView methods. Zoom state (scaleFactor, initialWidth,
 * initialHeight) is shared by the gesture listeners and is reset after a configuration change.
 */
package cz.talsazo.myjablotron.fragments.gallery;

import android.app.Activity;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import cz.talsazo.myjablotron.activity.MediaDetailActivity;
import cz.talsazo.myjablotron.common.JAMediaController;
import cz.talsazo.myjablotron.common.JAVideoView;
import cz.talsazo.myjablotron.common.Utils;
import cz.talsazo.myjablotron.model.Device;
import cz.talsazo.myjablotron.mvp.presenter.gallery.MediaPagePresenter;
import cz.talsazo.myjablotron.mvp.view.gallery.MediaDetailView;
import cz.talsazo.myjablotron.mvp.view.gallery.MediaPageView;

import java.util.ArrayList;

import net.jablonet.mobile.R;

public class VideoDetailFragment extends Fragment implements View.OnClickListener, MediaPageView {
    public static final String TAG = "VideoDetailFragment";
    /**
     * Its overridden show and hide keep the page listener's time labels in step with the
     * controller, using mediaControllerHidden to ignore repeated calls.
     */
    public JAMediaController mediaController;
    /**
     * Set only by setUserVisibleHint; playMedia does nothing but clear first while this is false.
     */
    private boolean isVisibleToUser = false;
    private MediaPagePresenter presenter;
    private MediaPageView.MediaPageListener pageListener;
    private JAVideoView videoView;
    private View videoOverlay;
    private View loadingIndicator;
    private View deletedMessage;
    private ImageView thumbnail;
    /**
     * Last state of media control visibility
     */
    private boolean mediaControllerHidden = true;
    /**
     * Set by pause() and cleared when playMedia resumes or reloads; while true and first is false,
     * showMedia shows the overlay instead of starting playback.
     */
    private boolean paused;
    private String thumbnailUrl;
    private String videoUrl;
    private String mediaId;
    private String mediaDate;
    private String status;
    private int lastOrientation = 0;
    private boolean deleted = false;
    /**
     * Captured in onPrepared, so it is null until the first prepare and again after onStop
     * releases it.
     */
    private MediaPlayer mediaPlayer;
    /**
     * True between onResume and onPause/onStop and reported by isPageVisible; it is separate from
     * Fragment.isVisible(), which setUserVisibleHint checks.
     */
    private boolean isVisible = false;
    /**
     * Playback position in milliseconds, saved before play and pause and reset to 0 on completion;
     * after a reload it is the target of the resume seek.
     */
    private int currentVideoPosition;
    private boolean controlsVisible;
    /**
     * Toasts queued while this page is not the current one; they are shown and dropped when the
     * page becomes visible to the user.
     */
    private ArrayList<Toast> toasts;
    private String mediaUrl;
    /**
     * Set by the error listener; while true, a paused player is not resumed or paused, and a fresh
     * setVideoPath clears it.
     */
    private boolean error;
    /**
     * Comes from the arguments; it makes showMedia call playMedia even without a URL, and
     * playMedia clears it on every call.
     */
    private boolean first;
    private GestureDetector gestureDetector;
    private boolean videoViewTouched;
    private FrameLayout zoomLayout;
    /**
     * Set only when playMedia seeks to the saved position, so that onSeekComplete restarts
     * playback once for that seek.
     */
    private boolean seek;
    private FrameLayout mediaControllerAnchorView;
    //scale
    private ScaleGestureDetector scaleDetector;

    /**
     * Current zoom, kept in the range 1 to 4 and truncated to two decimals by scale().
     */
    private float scaleFactor = 1.0f;
    /**
     * Unscaled video size, measured lazily on the first zoom or pan; onConfigurationChanged resets
     * it to 0 so it is measured again after relayout.
     */
    private int initialWidth = 0;
    private int initialHeight = 0;
    /**
     * Status bar height in pixels, looked up lazily and subtracted from on-screen Y coordinates;
     * it stays 0 if the platform dimension is missing.
     */
    private int systemBarHeight;

    /**
     * The argument keys written here are the ones onCreate reads back, and onSaveInstanceState
     * reuses the same keys.
     */
    public static VideoDetailFragment newInstance(String mediaId, String thumbnailUrl, boolean first, String videoUrl, String date, String status) {
        VideoDetailFragment videoDetailFragment = new VideoDetailFragment();

        Bundle args = new Bundle();

        args.putString("mediaId", mediaId);
        args.putBoolean("first", first);
        args.putString("thumbnailUrl", thumbnailUrl);
        args.putString("mediaDate", date);
        args.putString("videoUrl", videoUrl);
        args.putString("status", status);
        videoDetailFragment.setArguments(args);

        return videoDetailFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new MediaPagePresenter(this);

        if (getArguments() != null) {
            thumbnailUrl = getArguments().getString("thumbnailUrl");
            first = getArguments().getBoolean("first");
            mediaDate = getArguments().getString("mediaDate");
            mediaId = getArguments().getString("mediaId");
            videoUrl = getArguments().getString("videoUrl");
            status = getArguments().getString("status");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_detail, null);
        initView(view);

        // The detectors must exist before setListeners, because the zoomLayout touch listener
        // feeds every event to both of them.
        gestureDetector = new GestureDetector(getActivity(), new VideoDetailGestureListener());
        scaleDetector = new ScaleGestureDetector(getActivity(), new ScaleListener());

        setListeners(view);

        // Saved values override the ones onCreate read from the arguments; the keys match
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            thumbnailUrl = savedInstanceState.getString("thumbnailUrl");
            first = savedInstanceState.getBoolean("first");
            mediaDate = savedInstanceState.getString("mediaDate");
            mediaId = savedInstanceState.getString("mediaId");
            videoUrl = savedInstanceState.getString("videoUrl");
            status = savedInstanceState.getString("status");
        }

        return view;
    }

    @Override
    public void updatePicture(String image) {
        //no effect in detail
    }

    private void initView(View view) {
        videoOverlay = view.findViewById(R.id.gallery_image_overlay);
        loadingIndicator = view.findViewById(R.id.loading_indicator);
        deletedMessage = view.findViewById(R.id.gallery_deleted_message);
        mediaControllerAnchorView = (FrameLayout) view.findViewById(R.id.media_detail_controller_anchor_view);
        // The controller is created before it is attached to the video view just below.
        mediaController = createMediaController();
        videoView = (JAVideoView) view.findViewById(R.id.video_view);
        videoView.setMediaController(mediaController);
        videoView.setHandleTouch(false);
        thumbnail = (ImageView) view.findViewById(R.id.video_thumbnail);
        zoomLayout = (FrameLayout) view.findViewById(R.id.zoomLayout);

        // deleted can already be true if setAsDeleted ran before this view was recreated, so the
        // deleted look is applied again here.
        if (deleted) {
            ((ImageView) videoOverlay).setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_detail_deleted_placeholder));
            videoOverlay.setVisibility(View.VISIBLE);
            deletedMessage.setVisibility(View.VISIBLE);
            changeThumbnailVisibility(false);
        }
    }

    private JAMediaController createMediaController() {
        return new JAMediaController(getActivity()) {

            // The no-argument show() only sets INVISIBLE, so the panel actually appears only
            // through show(int).
            @Override
            public void show() {
                setVisibility(View.INVISIBLE);
            }

            @Override
            public void show(int timeout) {
                // If the controller is already shown this is a no-op; pageListener is used without
                // a null check, so setPageListener must have been called before.
                if (!mediaControllerHidden) {
                    return;
                }
                setVisibility(View.VISIBLE);
                pageListener.onSetVideoTimeVisibility(true);

                super.show(timeout);
                mediaControllerHidden = false;
            }

            @Override
            public void hide() {
                // Mirror of show(int): a second hide is ignored, and the time labels are hidden
                // together with the panel.
                if (mediaControllerHidden) {
                    return;
                }
                setVisibility(View.GONE);
                pageListener.onSetVideoTimeVisibility(false);

                super.hide();
                mediaControllerHidden = true;
            }

            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                // A back key-down finishes the host activity, and the event is still passed to the
                // superclass afterwards.
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    ((Activity)getContext()).finish();
                }
                return super.dispatchKeyEvent(event);
            }

        };
    }

    private void setListeners(View view) {
        // After preparing, a seek listener is registered, the time watchers are attached, the
        // player is stored, the progress indicator is hidden and the controls are hidden.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                    @Override
                    public void onSeekComplete(MediaPlayer mp) {
                        // The flag limits the restart to the seek that playMedia issued, so seeks
                        // from the controller do not start playback.
                        if (seek) {
                            seek = false;
                            videoView.start();
                        }
                    }
                });
                // Walks the controller's child views and attaches videoCurrentTimeListener to its
                // TextViews.
                setupVideoTime(mediaController);
                mediaPlayer = mp;
                hideProgress();
                setControlsVisibility(false, true);
            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Resetting the position makes the next play start from the beginning, and the
                // controls reappear with a play icon.
                currentVideoPosition = 0;
                setControlsVisibility(true, true);
            }
        });

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning true marks the error as handled, so VideoView shows no error dialog;
                // the thumbnail and overlay take the video's place instead.
                error = true;
                videoView.setVisibility(View.GONE);
                changeThumbnailVisibility(true);
                showVideoOverlay(videoView.isPlaying());
                mediaController.hide();
                return true;
            }
        });

        zoomLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every event goes to both detectors, and returning true keeps the whole gesture
                // stream coming to this listener.
                videoViewTouched = false;
                gestureDetector.onTouchEvent(event);
                scaleDetector.onTouchEvent(event);

                return true;
            }
        });

        videoOverlay.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gallery_image_overlay:
                // On a deleted page a tap only toggles the controls; otherwise the presenter
                // decides between play and pause from the current playing state.
                if (isDeleted()) {
                    toggleControlsVisibility();
                    return;
                }

                presenter.onMediaTap(videoView.isPlaying());
                break;

            case R.id.gallery_deleted_message:
            case R.id.video_thumbnail:
                toggleControlsVisibility();
                break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            this.isVisibleToUser = true;
            // Passing "" means showMedia starts playback here only when first is set.
            showMedia("");

            if (pageListener != null) {
                pageListener.onCurrentPageChanged(this);
                pageListener.onVideoCurrentTimeChanged("");
                pageListener.onVideoRemainingTimeChanged("");
            }

            // Flushes the toasts queued by showToast(Toast) while this page was off screen.
            if (toasts != null) {
                for (Toast toast : toasts) {
                    toast.show();
                }
                toasts = null;
            }
        }
        // This isVisible() is the Fragment method, not the field; a page that leaves the user's
        // view while shown is paused and its controller hidden.
        if (isVisible() && !isVisibleToUser) {
            this.isVisibleToUser = false;
            pause();
            if (mediaController != null) {
                mediaController.hide();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("thumbnailUrl", thumbnailUrl);
        outState.putBoolean("first", first);
        outState.putString("mediaDate", mediaDate);
        outState.putString("mediaId", mediaId);
        outState.putString("videoUrl", videoUrl);
        outState.putString("status", status);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // When the orientation really changes while playback is paused, setPlayEnabled(false) is
        // passed to the video view; lastOrientation is then updated either way.
        if(lastOrientation != newConfig.orientation) {
            if(paused) {
                videoView.setPlayEnabled(false);
            }
        }
        lastOrientation = newConfig.orientation;

        // A one-shot layout listener undoes any zoom after the new layout: size back to
        // WRAP_CONTENT, position and translation zeroed, scale set to 1, and initial sizes cleared
        // so they are measured again. It removes itself so it runs only once.
        videoView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) videoView.getLayoutParams();
                layoutParams.width = FrameLayout.LayoutParams.WRAP_CONTENT;
                layoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
                videoView.setLayoutParams(layoutParams);

                videoView.setX(0f);
                videoView.setY(0f);
                videoView.setTranslationX(0f);
                videoView.setTranslationY(0f);

                scaleFactor = 1f;
                initialWidth = 0;
                initialHeight = 0;

                videoView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    @Override
    public Device getDevice() {
        // Returns null when detached; the host activity must implement MediaDetailView.
        if(getActivity() != null) {
            return ((MediaDetailView)getActivity()).getDevice();
        }

        return null;
    }

    @Override
    public void showMedia(String mediaUrl) {
        // The URL is stored even before the view exists; a null thumbnail means onCreateView has
        // not run yet.
        this.mediaUrl = mediaUrl;

        if (thumbnail == null) {
            return;
        }

        // The thumbnail is loaded only once, with a width query parameter of 256 dp converted to
        // pixels by Utils.getPixelsFromDips.
        if (thumbnail.getDrawable() == null) {
            Picasso.with(getContext()).load(thumbnailUrl + "?width=" + Utils.getPixelsFromDips(256f)).into(thumbnail);
            hideProgress();
        }

        // && binds tighter than ||, so this reads (not paused and URL non-empty) or first; for
        // example, "" with first false goes to the else branch.
        if (!paused && this.mediaUrl != null && !this.mediaUrl.isEmpty() || first) {
            playMedia(this.mediaUrl);
        } else {
            if(error) {
                showToast(Toast.makeText(getContext(), R.string.app_message_caption_error, Toast.LENGTH_SHORT));
            }

            // Restores the activity-wide controls state; the host activity must be a
            // MediaDetailView.
            setControlsVisibility(((MediaDetailView) getActivity()).isControlsVisible(), true);

            videoOverlay.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void playMedia(String mediaUrl) {
        // The position is recorded first, so it is kept even when the early return below is taken.
        setCurrentVideoPosition(videoView.getCurrentPosition());

        if (!isVisibleToUser) {
            first = false;
            return;
        }

        // A null or non-empty URL goes to the video view, while exactly "" asks the presenter to
        // load the media; for example, "" leads to onVideoDetailLoading(mediaId).
        if (mediaUrl == null || !mediaUrl.isEmpty()) {//load new media from network
            first = false;
            this.mediaUrl = mediaUrl;
            changeThumbnailVisibility(false);
            videoView.setVisibility(View.VISIBLE);
            if (mediaController != null) {
                mediaController.setAnchorView(mediaControllerAnchorView);
            }
            // A paused player that is already prepared and has no error is resumed in place
            // without reloading.
            if (paused && mediaPlayer != null) {
                paused = false;
                if (error == false) {
                    mediaPlayer.start();
                    setControlsVisibility(false, true);
                    return;
                }
            }

            // Fresh load: the error is cleared, the path is set, and the progress indicator stays
            // until onPrepared hides it.
            error = false;
            videoView.setVideoPath(this.mediaUrl);
            videoView.setPlayEnabled(true);
            changeThumbnailVisibility(false);
            videoOverlay.setVisibility(View.GONE);
            showProgress();
            videoView.start();
        } else { //download media
            changeThumbnailVisibility(false);
            videoOverlay.setVisibility(View.GONE);
            showProgress();
            paused = false;
            // The saved position is sought with seek set, so that onSeekComplete restarts playback
            // from it.
            presenter.onVideoDetailLoading(mediaId);
            if (currentVideoPosition > 0) {
                seek = true;
                videoView.seekTo(currentVideoPosition);
            }
        }
    }

    @Override
    public void onPause() {
        isVisible = false;
        pause();
        super.onPause();
    }

    @Override
    public void pause() {
        // The player is paused only when it exists and no error occurred; an IllegalStateException
        // from a player in the wrong state is ignored. The overlay then shows the play icon.
        setCurrentVideoPosition(videoView.getCurrentPosition());
        if (mediaPlayer != null && !error) {
            try {
                mediaPlayer.pause();
            } catch (IllegalStateException e) {
                //ignored when the player is in an invalid state
            }
        }
        showVideoOverlay(false);
        paused = true;
    }

    @Override
    public void onStop() {
        isVisible = false;
        changeThumbnailVisibility(true);
        videoView.setVisibility(View.INVISIBLE);
        // Releasing the player and nulling it means a later playMedia reloads through setVideoPath
        // instead of resuming.
        if (mediaPlayer != null) {
            try {
            mediaPlayer.release();
            mediaPlayer = null;
        } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        isVisible = true;
        // Only the page visible to the user reloads on resume; without a mediaId the host
        // activity's adapter is notified on a later message loop pass.
        if (isVisibleToUser) {
            if (mediaId == null) {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        ((MediaDetailActivity) getActivity()).notifyAdapter();
                    }
                });
            } else {
                presenter.onVideoDetailLoading(mediaId);
            }
        }
    }

    @Override
    public void showVideoOverlay(boolean isVideoPlaying) {
        // The deleted placeholder takes priority, then the pause icon while playing, else the play
        // icon; the overlay stays hidden while the loading indicator is VISIBLE or INVISIBLE.
        int resourceId = isDeleted() ? R.drawable.ic_detail_deleted_placeholder : isVideoPlaying ? R.drawable.ic_player_pause : R.drawable.ic_player_play;
        ((ImageView) videoOverlay).setImageDrawable(ContextCompat.getDrawable(getContext(), resourceId));
        if (loadingIndicator.getVisibility() == View.GONE) {
            videoOverlay.setVisibility(View.VISIBLE);
        } else {
            videoOverlay.setVisibility(View.GONE);
        }
    }

    @Override
    public void setControlsVisibility(boolean visible, boolean changeState) {
        // changeState only controls whether the overlay icon is refreshed; show(0) keeps the
        // controller up without a timeout, and deleted pages never show it.
        if (visible) {
            controlsVisible = true;
            if (changeState) {
                showVideoOverlay(videoView.isPlaying());
            }
            if (pageListener != null) {
                pageListener.onShowControls(true);
            }
            if (!isDeleted()) {
                mediaController.show(0);
            } else {
                mediaController.hide();
            }

        } else {
            // Unlike the visible branch, pageListener is used here without a null check.
            controlsVisible = false;
            mediaController.hide();
            pageListener.onHideControls();
            if (!isDeleted()) {
                videoOverlay.setVisibility(View.GONE);
            }
        }
    }

    private void toggleControlsVisibility() {
        // Runs after the double-tap timeout, and controlsVisible is read when the runnable runs,
        // not when it is posted.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setControlsVisibility(!controlsVisible, true);
            }
        }, ViewConfiguration.getDoubleTapTimeout());
    }

    @Override
    public void showProgress() {
        loadingIndicator.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        if(loadingIndicator != null) {
            loadingIndicator.setVisibility(View.GONE);
        }
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showToast(Toast toast) {
        // The toast is shown only when this is the activity's current page; otherwise it is queued
        // until setUserVisibleHint(true).
        if (((MediaDetailActivity) getActivity()).isCurrentPage(this)) {
            toast.show();
        } else {
            if (toasts == null) {
                toasts = new ArrayList<>();
            }
            toasts.add(toast);
        }
    }

    @Override
    public void setAsDeleted() {
        deleted = true;
        setControlsVisibility(false, false);
        videoView.setVisibility(View.GONE);
        ((ImageView) videoOverlay).setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_detail_deleted_placeholder));
        videoOverlay.setVisibility(View.VISIBLE);
        deletedMessage.setVisibility(View.VISIBLE);
        changeThumbnailVisibility(false);
        // With the click listener removed, onClick is no longer reached for this page, but single
        // taps still toggle the controls through the gesture listener.
        videoOverlay.setOnClickListener(null);
    }

    @Override
    public boolean isDeleted() {
        return deleted;
    }

    @Override
    public boolean isPageVisible() {
        return isVisible;
    }

    private void setCurrentVideoPosition(int currentVideoPosition) {
        this.currentVideoPosition = currentVideoPosition;
    }

    @Override
    public String getMediaDate() {
        // These getters return "" instead of null; getMediaUrl returns the argument videoUrl, not
        // the mediaUrl field.
        return mediaDate != null ? mediaDate : "";
    }

    @Override
    public String getMediaUrl() {
        return videoUrl != null ? videoUrl : "";
    }

    @Override
    public String getMediaId() {
        return mediaId != null ? mediaId : "";
    }

    public void setPageListener(MediaPageView.MediaPageListener pageListener) {
        this.pageListener = pageListener;
    }

    private void changeThumbnailVisibility(boolean show) {
        // A deleted page always hides the thumbnail, whatever show says.
        if (!isDeleted() && show) {
            thumbnail.setVisibility(View.VISIBLE);
        } else if (!isDeleted() && !show) {
            thumbnail.setVisibility(View.GONE);
        } else {
            thumbnail.setVisibility(View.GONE);
        }
    }

    private void setupVideoTime(View view) {
        // Recursion goes only into MediaController and LinearLayout children, so TextViews inside
        // other container types are not reached.
        if (view instanceof MediaController) {
            MediaController mediaController = (MediaController) view;
            for (int i = 0; i < mediaController.getChildCount(); i++) {
                setupVideoTime(mediaController.getChildAt(i));
            }
        } else if (view instanceof LinearLayout) {
            LinearLayout linearLayout = (LinearLayout) view;
            for (int i = 0; i < linearLayout.getChildCount(); i++) {
                setupVideoTime(linearLayout.getChildAt(i));
            }
        } else if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // Removing the watcher first stops it from being added twice when onPrepared runs
            // again.
            textView.removeTextChangedListener(videoCurrentTimeListener);
            textView.addTextChangedListener(videoCurrentTimeListener);
        }
    }

    /**
     * Each time the controller's time text changes, that text is forwarded as the current time and
     * the remaining time is computed from the video view.
     */
    TextWatcher videoCurrentTimeListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) { }

        @Override
        public void afterTextChanged(Editable s) {
            if (pageListener != null) {
                pageListener.onVideoCurrentTimeChanged(s.toString());

                if (videoView != null) {
                    String remainingTime = "";

                    // Remaining milliseconds, for example 3,725,000 gives 3725 s: hour 1, minutes
                    // 2, seconds 5, so "1:02:05"; 65,000 gives "01:05"; a negative value gives "".
                    int time = videoView.getDuration() - videoView.getCurrentPosition();

                    if (time > -1) {
                        int seconds = (time / 1000) % 60;
                        int minutes = ((time / 1000) / 60) % 60;
                        int hour = (time / 1000) / 3600;

                        if (hour > 0) {
                            remainingTime = String.format("%d:%02d:%02d", hour, minutes, seconds);
                        } else {
                            remainingTime = String.format("%02d:%02d", minutes, seconds);
                        }
                    }

                    pageListener.onVideoRemainingTimeChanged(remainingTime);
                }
            }
        }
    };

    private void scale(float scale, boolean onDoubleTap) {
        if (systemBarHeight == 0) {
            setSystemBarHeight();
        }

        // Pinch factors multiply into the current zoom, which is then clamped and truncated; for
        // example, 1.0 × 1.237 becomes 1.23, and 3.5 × 1.3 = 4.55 is clamped to 4.
        scaleFactor *= scale;

        if(scaleFactor < 1) {
            scaleFactor = 1;
        } else if(scaleFactor > 4f) {
            scaleFactor = 4f;
        }

        scaleFactor = ((int)(scaleFactor * 100)) / 100f;



        // At full zoom-out, any translation is removed so the video lies back in its layout slot.
        if(scaleFactor == 1) {
            videoView.setTranslationX(0);
            videoView.setTranslationY(0);
        }

        final int height = zoomLayout.getHeight() ;
        final int width = zoomLayout.getWidth();

        // The unscaled size is measured here only once, before the layout params below change it.
        if (initialHeight == 0) {
            initialHeight = videoView.getHeight();
        }
        if (initialWidth == 0) {
            initialWidth = videoView.getWidth();
        }

        float newHeight = initialHeight * scaleFactor;
        float newWidth = initialWidth * scaleFactor;

        int[] location = new int[]{0, 0};
        // Screen position of the video's top-left corner, shifted by the status bar height so Y is
        // compared with the container height.
        videoView.getLocationOnScreen(location);
        location[1] = location[1] - systemBarHeight;

        float y = 0;
        float x = 0;

        // Content smaller than the container is centred; for example, height 1000, newHeight 600
        // and top 150 give y = 200 - 150 = 50. Larger content is pulled up if its top is below the
        // container top, or pushed down if its bottom is above the container bottom.
        if (newHeight < height) {
            y = (height - newHeight)/ 2 - location[1];
        } else {
            if (location[1] > 0) {//top
                y = -location[1];
            } else if (location[1] + newHeight < height) {//bottom
                y = height - (location[1] + newHeight);
            }
        }

        // Same rule horizontally: centre if narrower, otherwise close any gap on the left or right
        // edge.
        if (newWidth < width) {
            x = (width - newWidth) / 2 - location[0];
        } else {
            if (location[0] > 0) {//left
                x = -location[0];
            } else if (location[0] + newWidth < width) {//right
                x = width - (location[0] + newWidth);
            }
        }

        // The offsets are applied only for a pinch; a double tap changes only the size.
        if (!onDoubleTap) {
            videoView.setX(videoView.getX() + x);
            videoView.setY(videoView.getY() + y);
        }

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) videoView.getLayoutParams();
        layoutParams.width = (int) newWidth;
        layoutParams.height = (int) newHeight;
        videoView.setLayoutParams(layoutParams);
        ((MediaDetailActivity)getActivity()).setSwipeEnabled(initialWidth * scaleFactor <= zoomLayout.getWidth());
    }

    private void setSystemBarHeight() {
        // Reads the platform's status_bar_height dimension; if it is not found, the height stays 0
        // and the lookup is retried on the next zoom or pan.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            systemBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
    }

    private class VideoDetailGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            ViewConfiguration.get(getActivity()).getScaledMaximumFlingVelocity();
            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // A zoom above 2× resets to 1×, and anything else jumps to 3×; for example, 2.5 goes
            // to 1 and 1.5 goes to 3. scale(1f, true) then applies the new size without
            // repositioning.
            if(scaleFactor > 2f) { //when scaled to more than 2x reset scale
                scaleFactor = 1f;
                scale(1f, true);
            } else { //zoom to 3x
                scaleFactor = 3f;
                scale(1f, true);
            }
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // A confirmed single tap, one that did not become a double tap, toggles the controls.
            toggleControlsVisibility();
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Panning is disabled on deleted pages and while the thumbnail covers the video.
            if (isDeleted() || thumbnail.getVisibility() == View.VISIBLE) {
                return false;
            }

            if (systemBarHeight == 0) {
                setSystemBarHeight();
            }
            if (initialHeight == 0) {
                initialHeight = videoView.getHeight();
            }
            if (initialWidth == 0) {
                initialWidth = videoView.getWidth();
            }

            final int height = zoomLayout.getHeight() ;
            final int width = zoomLayout.getWidth();

            float newHeight = initialHeight * scaleFactor;
            float newWidth = initialWidth * scaleFactor;

            int[] location = new int[]{0, 0};
            videoView.getLocationOnScreen(location);
            location[1] = location[1] - systemBarHeight;

            // GestureDetector distances are the previous position minus the current one, so
            // subtracting them follows the finger. Smaller content is re-centred, while larger
            // content moves only while some of it is off screen in that direction.
            if (newHeight < height) {
                videoView.setY((height - newHeight)/2f);
            } else {
                if (distanceY < 0 && location[1] < 0) {//top
                    videoView.setY(videoView.getY() - (int) (distanceY));
                } else if (distanceY > 0 && location[1] + newHeight > height) {//bottom
                    videoView.setY(videoView.getY() - (int) (distanceY));
                }
            }


            if (newWidth < width) {
                videoView.setX((width - newWidth)/2f);
            } else {
                if (distanceX < 0 && location[0] < 0) {//left
                    videoView.setX(videoView.getX() - (int) (distanceX));
                } else if (distanceX > 0 && location[0] + newWidth > width) {//right
                    videoView.setX(videoView.getX() - (int) (distanceX));
                }
            }
            return true;
        }
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Same guard as panning; the detector's factor is the change since the last scale
            // event, which scale() multiplies into scaleFactor.
            if (isDeleted() || thumbnail.getVisibility() == View.VISIBLE) {
                return false;
            }

            scale(detector.getScaleFactor(), false);
            return true;
        }
    }
}
