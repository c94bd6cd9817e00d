/*
 * Plays a camera's live or recorded video in an ijkplayer VideoView and lets the user scrub
 * through recorded history, skip by fixed amounts, change playback speed, zoom and pan. onResume
 * calls getCameraStream, whose StreamApi response sets the history bounds, shows or hides the
 * controls, starts playback of the returned RTMP URL and starts a RefreshStreamThread that keeps
 * the session alive with REFRESH actions. Every user action fills the one shared
 * livestreamSetParams object and posts it through setCameraStream, which can reload the video on
 * success. onPause and onDestroy both call stopStream, which stops the refresher and sends CLOSE
 * at most once per resume.
 */
package cz.talsazo.myjablotron.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import cz.talsazo.myjablotron.common.ApiErrorMessageHelper;
import cz.talsazo.myjablotron.common.Constants;
import cz.talsazo.myjablotron.common.TextHelper;
import cz.talsazo.myjablotron.common.Utils;
import cz.talsazo.myjablotron.fragments.VideostreamHelpFragment;
import cz.talsazo.myjablotron.view.IconPagerShaded;
import cz.talsazo.myjablotron.view.VideostreamSeekBarMove;
import cz.talsazo.myjablotron.view.VideostreamSeekBarSpeed;

import io.swagger.client.JsonUtil;
import io.swagger.client.api.StreamApi;
import io.swagger.client.model.ErrorErrors;
import io.swagger.client.model.LivestreamGetParams;
import io.swagger.client.model.LivestreamGetResponse;
import io.swagger.client.model.LivestreamSetParams;
import io.swagger.client.model.LivestreamgetresponseDataMeta;
import io.swagger.client.model.Success;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.jablonet.mobile.R;

import org.json.JSONException;
import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.widget.VideoView;

public class VideostreamPlayerActivity extends JAActivity implements View.OnClickListener {
    public static final String TAG = "VideostreamPlayerAct";
    /**
     * Filled in onCreate and refreshed by the touch handlers just before they compute the cancel
     * threshold, which is a third of the screen height. It also gives the screen width that limits
     * the time bubble.
     */
    final DisplayMetrics metrics = new DisplayMetrics();
    /**
     * A 404 from streamGet is treated as "this camera has no livestream" and shows the no-stream
     * state; any other error status closes the activity.
     */
    private final int HTTP_STATUS_CAMER_LIVESTREAM_NOT_FOUND = 404;
    /**
     * Speed-button icons, filled by setupSeekbars and indexed by setSpeed. Both arrays stay
     * null-filled until the speed popup has been opened once.
     */
    private final Integer[] iconSpeedForward = new Integer[3];
    private final Integer[] iconSpeedBack = new Integer[3];
    /**
     * Set true in onResume and false in onPause, so a streamGet reply that arrives after the
     * activity is paused is dropped instead of restarting playback.
     */
    private boolean activityVisible;
    private VideoView mVideoView;
    private String cameraId;
    private ImageButton buttonClose;
    private ImageButton buttonReturnBack;
    private ImageButton buttonHelp;
    private IconPagerShaded iconPagerHelp;
    private ViewPager viewPagerHelp;
    private HelpAdapter adapter;
    private DrawerLayout drawerLayout;
    /**
     * Makes sure CLOSE is sent at most once between a resume and the next stop; onResume clears it
     * again.
     */
    private boolean actionCloseSent = false;
    /**
     * Zoom factor, kept between 1 and 4 by scale; the double-tap handler writes 1 or 3 directly.
     */
    private float scaleFactor = 1.f;
    private FrameLayout bgToolbarTop;
    private LinearLayout bgToolbarBottom;
    private LinearLayout layoutSeekbarNavigation;
    private LinearLayout layoutSeekbarSpeed;
    private VideostreamSeekBarMove barNavigation;
    private VideostreamSeekBarSpeed barSpeed;
    private ImageView seekbarLiteClose;
    private ImageView seekbarSpeedClose;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    /**
     * Unzoomed video size, captured the first time scale or onScroll runs; zero means it has not
     * been measured yet.
     */
    private int initialWidth = 0;
    private int initialHeight = 0;
    /**
     * Status bar height in pixels, subtracted from the video's on-screen y; it stays zero and is
     * looked up again while the resource is not found.
     */
    private int systemBarHeight;
    private FrameLayout layoutTime;
    private View drawerViewLayout;
    private SeekbarTypeEnum downDirection;
    /**
     * Shared by the back, forward and speed touch handlers: a release within 500 ms of the press
     * counts as a tap and cancels the popup.
     */
    private long downTime;
    private SeekBar mediaSeekbar;
    private TextView textTime;
    /**
     * Magnitude chosen on the speed popup; speedDirection holds the sign, true for pause and
     * forward steps (progress 3 and up).
     */
    private Speed speed = Speed.SPEED_1;
    private boolean speedDirection = true;
    private boolean playing = true;
    private String cameraSessionId = null;
    private String streamUrl;
    /**
     * One mutable request object reused for every streamSet call; each setter clears the values
     * that belong to other actions before sending it.
     */
    private LivestreamSetParams livestreamSetParams;
    /**
     * Milliseconds added to epoch times before they are formatted for display; it comes from the
     * intent extras or the saved state.
     */
    private long zoneOffset;
    private ImageButton buttonSnap;
    private ImageButton buttonRecord;
    private ImageButton buttonBack;
    private ImageButton buttonPlayPause;
    private ImageButton buttonForward;
    private ImageButton buttonSpeed;
    private ImageButton buttonMore;
    private ImageView buttonCamera;
    private LinearLayout noLiveStreamText;
    private TextView noLiveButHistoryText;
    private FrameLayout waitLayout;
    private FrameLayout mVideoViewLayout;
    private TextView textBubbleTime;
    private TextView textBubbleDate;
    private View timeBubble;
    private ImageView timeBubbleTriangle;
    private SimpleDateFormat simpleDateFormat;
    /**
     * seekFrom and seekTo copy the history bounds in setupMediaSeekbarTime; the media seek bar
     * drag uses their difference as the time range in milliseconds.
     */
    private long seekFrom;
    private long seekTo;
    private int seekPosition;
    private int seekPositionStart;
    /**
     * Epoch milliseconds of the recorded range; zero means no history. Media seek bar progress is
     * counted in milliseconds from historyFrom.
     */
    private long historyFrom = 0;
    private long historyTo = 0;
    /**
     * Only ever assigned true in this class, once a response carries a nonzero history start.
     */
    private boolean hasHistory = false;
    private boolean hasLiveStream = false;
    private TextView seekbarLiteText;
    private RefreshStreamThread refreshStreamThread;
    /**
     * Scrubbing gain for the media seek bar, between 0.001 and 1. It shrinks as the finger moves
     * farther above the bar, giving finer steps.
     */
    private float softness = 1f;
    float touchX = 0, touchY = 0;			//ulozene predchozi hodnoty dotyku
    /**
     * True while the large time label has been faded in by fine scrubbing; it is used to fade the
     * label out once when the finger returns near the bar.
     */
    private boolean lastTimeVisible = false;
    private float lastSoftness;
    private ImageView playerPlayOverlay;


    /**
     * Restores the camera id and zone offset from the saved state first, falling back to the
     * intent extras, and then builds the views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videostream_player);
        livestreamSetParams = new LivestreamSetParams();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Day, full month name and year in the default locale, used for the date text in the seek
        // bubble.
        simpleDateFormat = new SimpleDateFormat("d.MMMM yyyy");

        if (savedInstanceState != null) {
            cameraId = savedInstanceState.getString("cameraId");
            zoneOffset = savedInstanceState.getLong("zoneOffset");
        } else {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                cameraId = extras.getString("cameraId");
                zoneOffset = extras.getLong("zoneOffset");
            }
        }
        // initView must run first, because setupNavigationDrawer uses drawerLayout, which initView
        // assigns.
        initView();
        setupNavigationDrawer();
    }


    /**
     * Saves the two values that onCreate reads back after a recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("cameraId", cameraId);
        outState.putLong("zoneOffset", zoneOffset);
    }


    /**
     * Each resume fetches a new stream, because onPause sends CLOSE for the old session. The video
     * stays hidden behind the wait layout until it is prepared, and the history bounds are cleared
     * so that bounds from an earlier session are not reused.
     */
    @Override
    protected void onResume() {
        activityVisible = true;
        super.onResume();
        //setup layout every time we enter activity
        mVideoViewLayout.setVisibility(View.INVISIBLE);
        waitLayout.setVisibility(View.VISIBLE);
        historyFrom = 0;
        historyTo = 0;
        bgToolbarBottom.setAlpha(0f);
        bgToolbarBottom.setVisibility(View.GONE);
        bgToolbarTop.animate().alpha(0f).setDuration(0).start();
        bgToolbarTop.setVisibility(View.GONE);
        getCameraStream(cameraId);
        // Cleared here so that the next stopStream sends CLOSE for the session that
        // getCameraStream is opening.
        actionCloseSent = false;
    }


    /**
     * Looks up every view and installs all click, touch, seek and page listeners. onResume relies
     * on the fields assigned here, so this runs from onCreate.
     */
    private void initView() {
        noLiveButHistoryText = (TextView) findViewById(R.id.noLiveButHistory);
        playerPlayOverlay = (ImageView) findViewById(R.id.playerPlayOverlay);
        // A zero-duration alpha animation makes the overlay transparent at once. The overlay's
        // click handler acts only while its alpha is nonzero, which means only while the controls
        // are shown.
        playerPlayOverlay.animate().alpha(0f).setDuration(0).start();
        playerPlayOverlay.setVisibility(View.GONE);

        playerPlayOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (playerPlayOverlay.getAlpha() != 0) {
                    if (playing) {
                        playerPlayOverlay.setImageResource(R.drawable.ic_player_play);
                        buttonPlayPause.setImageResource(R.drawable.ic_playback_ctrl_play);
                        if (mVideoView.canPause()) {
                            mVideoView.pause();
                        }
                    } else {
                        mVideoView.start();
                        buttonPlayPause.setImageResource(R.drawable.ic_playback_ctrl_pause);
                        playerPlayOverlay.setImageResource(R.drawable.ic_player_pause);
                    }
                    playing = !playing;
                }
            }
        });

        seekbarLiteText = (TextView) findViewById(R.id.seekBarLiteText);
        seekbarLiteClose = (ImageView) findViewById(R.id.seekbarLiteClose);
        seekbarLiteClose.setOnClickListener(this);

        seekbarSpeedClose = (ImageView) findViewById(R.id.seekbarSpeedClose);
        seekbarSpeedClose.setOnClickListener(this);

        bgToolbarBottom = (LinearLayout) findViewById(R.id.bgToolbarBottom);
        iconPagerHelp = (IconPagerShaded) this.findViewById(R.id.icon_pager_help);
        iconPagerHelp.setPagesCount(2);
        iconPagerHelp.setVisibility(View.VISIBLE);
        iconPagerHelp.setBackgroundVisible(true);

        viewPagerHelp = (ViewPager) this.findViewById(R.id.view_pager_help);
        iconPagerHelp.setVisibility(View.GONE);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerViewLayout = findViewById(R.id.navigationDrawerContainer);

        timeBubble= findViewById(R.id.timeBubble);
        timeBubbleTriangle=(ImageView) findViewById(R.id.timeBubbletTriangle);
        textBubbleTime = (TextView) findViewById(R.id.textBubbleTime);
        textBubbleDate = (TextView) findViewById(R.id.textBubbleDate);

        layoutSeekbarNavigation = (LinearLayout) findViewById(R.id.layout_seekbar_navigation);
        layoutSeekbarSpeed = (LinearLayout) findViewById(R.id.layout_seekbar_speed);
        barNavigation = (VideostreamSeekBarMove) findViewById(R.id.videostream_seekbar_navigation_left);
        noLiveStreamText = (LinearLayout) findViewById(R.id.noLiveStreamText);
        // Handles a touch that lands on the skip popup bar itself: a press picks a step from x,
        // and a release below the cancel height sends that skip.
        barNavigation.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int i = event.getAction();
                if (i == MotionEvent.ACTION_DOWN) {
                    // Maps x to steps 0..max: max + max*x/innerWidth - 7. With max 7, an inner
                    // width of 700 and x 350, this gives 7 + 3.5 - 7 = 3.5, which truncates to
                    // step 3 (one hour).
                    barNavigation.setProgress((int) (barNavigation.getMax() + barNavigation.getMax() * event.getX() / (barNavigation.getWidth() - barNavigation.getPaddingLeft() - barNavigation.getPaddingRight()) - 7));

                    Display display = getWindowManager().getDefaultDisplay();
                    display.getMetrics(metrics);
                    // y is negative above the view. Going more than a third of the screen height
                    // up, for example below -640 on a 1920 px screen, selects cancel: step 8,
                    // which getOffsetFromBarProgress maps to offset 0, and the highlighted close
                    // icon.
                    if (event.getY() < -metrics.heightPixels / 3) {
                        barNavigation.setProgress(8);
                        seekbarLiteClose.setImageResource(R.drawable.ic_playback_ctrl_popup_cancel_active);
                    } else {
                        seekbarLiteClose.setImageResource(R.drawable.ic_playback_ctrl_popup_cancel);
                    }
                } else if (i == MotionEvent.ACTION_UP) {
                    // Brings back the media seek bar that the skip button hid on press.
                    if (hasHistory) {
                        mediaSeekbar.animate().alpha(1).setDuration(400).start();
                        mediaSeekbar.setVisibility(View.VISIBLE);
                    }
                    if (event.getY() > -metrics.heightPixels / 3) {
                        // The offset is in seconds. changeSeekbarProgress moves the local bar by
                        // the same amount in milliseconds so the bar matches what the server will
                        // play.
                        int offset = getOffsetFromBarProgress(barNavigation.getProgress(), SeekbarTypeEnum.LEFT);
                        setCameraStreamOffset(offset);
                        changeSeekbarProgress(offset);
                    }

                    hideBars();
                }
                return true;
            }
        });

        barSpeed = (VideostreamSeekBarSpeed) findViewById(R.id.videostream_seekbar_speed);
        barSpeed.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int i = event.getAction();
                if (i == MotionEvent.ACTION_UP) {
                    // Rounds to the nearest step. With max 6, an inner width of 600 and x 250,
                    // 6*250/600 = 2.5, plus 0.5 gives step 3, which is pause.
                    int progress = (int) (barSpeed.getMax() * event.getX() / (barSpeed.getWidth() - barSpeed.getPaddingLeft() - barSpeed.getPaddingRight()) + 0.5);
                    // release outside the bar must stay within the speed steps
                    progress = Math.max(0, Math.min(progress, barSpeed.getMax()));
                    speedDirection = progress >= 3;
                    setSpeed(progress);
                    // The speed and direction were set just above, so the request carries the step
                    // under the finger.
                    sendSpeedToApi(speed, speedDirection);

                    hideBars();
                    // Any speed change leaves live playback, so the live indicator is switched
                    // off.
                    setIconLiveOff();
                }
                return true;
            }
        });


        bgToolbarTop = (FrameLayout) findViewById(R.id.bgToolbarTop);
        buttonReturnBack = (ImageButton) findViewById(R.id.button_return_back);
        buttonHelp = (ImageButton) findViewById(R.id.button_help);
        buttonClose = (ImageButton) findViewById(R.id.button_close);

        buttonSnap = (ImageButton) findViewById(R.id.player_button_snap);
        buttonRecord = (ImageButton) findViewById(R.id.player_button_record);
        buttonBack = (ImageButton) findViewById(R.id.player_button_back);
        // The back button works as press-and-slide: the press opens the skip popup, moving selects
        // a step relative to the button, and a release after more than 500 ms sends a backward
        // skip.
        buttonBack.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int i = event.getAction();
                if (i == MotionEvent.ACTION_DOWN || i == MotionEvent.ACTION_MOVE) {
                    if (i == MotionEvent.ACTION_DOWN) {
                        downTime = System.currentTimeMillis();
                        downDirection = SeekbarTypeEnum.LEFT;
                        mediaSeekbar.animate().alpha(0).setDuration(400).start();
                        mediaSeekbar.setVisibility(View.GONE);
                        layoutSeekbarNavigation.animate().alpha(1).setDuration(400).start();
                        layoutSeekbarNavigation.setVisibility(View.VISIBLE);
                        seekbarLiteClose.setImageResource(R.drawable.ic_playback_ctrl_popup_cancel);
                        seekbarLiteText.setText(getString(R.string.video_player_ctrl_back));
                        // Resets the labels, the maximum and the change listener of the shared
                        // popup bar for the backward direction before the progress is set to the
                        // cancel step.
                        setupSeekbarLite(SeekbarTypeEnum.LEFT);
                        barNavigation.setProgress(8);
                        mediaSeekbar.setVisibility(View.GONE);
                    } else {
                        // Same mapping as on the bar, but shifted by 4 because x is measured from
                        // the back button. With max 7, an inner width of 700 and x -210, 7 - 2.1 -
                        // 4 = 0.9 truncates to 0, the one-day step.
                        barNavigation.setProgress((int) (barNavigation.getMax() + barNavigation.getMax() * event.getX() / (barNavigation.getWidth() - barNavigation.getPaddingLeft() - barNavigation.getPaddingRight()) - 4));
                        Display display = getWindowManager().getDefaultDisplay();
                        display.getMetrics(metrics);
                        if (event.getY() < -metrics.heightPixels / 3) {
                            barNavigation.setProgress(8);
                            seekbarLiteClose.setImageResource(R.drawable.ic_playback_ctrl_popup_cancel_active);
                        } else {
                            seekbarLiteClose.setImageResource(R.drawable.ic_playback_ctrl_popup_cancel);
                        }
                    }
                    return true;
                }
                if (i == MotionEvent.ACTION_UP) {
                    // A press of 500 ms or less is a tap: the popup stays open at the cancel step
                    // and nothing is sent.
                    if (System.currentTimeMillis() - downTime > 500) {
                        if (hasHistory) {
                            mediaSeekbar.animate().alpha(1).setDuration(400).start();
                            mediaSeekbar.setVisibility(View.VISIBLE);
                        }
                        // metrics was refreshed during the moves, so this threshold matches the
                        // one used while sliding.
                        if (event.getY() > -metrics.heightPixels / 3) {
                            int offset = getOffsetFromBarProgress(barNavigation.getProgress(), SeekbarTypeEnum.LEFT);
                            setCameraStreamOffset(offset);
                            changeSeekbarProgress(offset);
                        }

                        hideBars();
                    } else {
                        barNavigation.setProgress(8);
                    }
                    return true;
                }
                return false;
            }
        });

        buttonPlayPause = (ImageButton) findViewById(R.id.player_button_play_pause);
        buttonForward = (ImageButton) findViewById(R.id.player_button_forward);
        // Mirror of the back button for forward skips: RIGHT gives positive offsets, and the move
        // formula is shifted by 3 because the forward button sits at a different place over the
        // bar.
        buttonForward.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int i = event.getAction();

                if (i == MotionEvent.ACTION_DOWN || i == MotionEvent.ACTION_MOVE) {
                    if (i == MotionEvent.ACTION_DOWN) {
                        downTime = System.currentTimeMillis();
                        downDirection = SeekbarTypeEnum.RIGHT;
                        mediaSeekbar.animate().alpha(0).setDuration(400).start();
                        mediaSeekbar.setVisibility(View.GONE);
                        layoutSeekbarNavigation.animate().alpha(1).setDuration(400).start();
                        layoutSeekbarNavigation.setVisibility(View.VISIBLE);
                        seekbarLiteClose.setImageResource(R.drawable.ic_playback_ctrl_popup_cancel);
                        seekbarLiteText.setText(getString(R.string.video_player_ctrl_forward));
                        setupSeekbarLite(SeekbarTypeEnum.RIGHT);
                        barNavigation.setProgress(8);
                    } else {
                        // With max 7, an inner width of 700 and x -70, 7 - 0.7 - 3 = 3.3 truncates
                        // to 3, a one-hour forward skip.
                        barNavigation.setProgress((int) (barNavigation.getMax() + barNavigation.getMax() * event.getX() / (barNavigation.getWidth() - barNavigation.getPaddingLeft() - barNavigation.getPaddingRight()) - 3));
                        Display display = getWindowManager().getDefaultDisplay();
                        display.getMetrics(metrics);
                        if (event.getY() < -metrics.heightPixels / 3) {
                            barNavigation.setProgress(8);
                            seekbarLiteClose.setImageResource(R.drawable.ic_playback_ctrl_popup_cancel_active);
                        } else {
                            seekbarLiteClose.setImageResource(R.drawable.ic_playback_ctrl_popup_cancel);
                        }
                    }
                    return true;
                }
                if (i == MotionEvent.ACTION_UP) {
                    if (System.currentTimeMillis() - downTime > 500) {
                        if (hasHistory) {
                            mediaSeekbar.animate().alpha(1).setDuration(400).start();
                            mediaSeekbar.setVisibility(View.VISIBLE);
                        }
                        if (event.getY() > -metrics.heightPixels / 3) {
                            int offset = getOffsetFromBarProgress(barNavigation.getProgress(), SeekbarTypeEnum.RIGHT);
                            setCameraStreamOffset(offset);
                            changeSeekbarProgress(offset);
                        }


                        hideBars();
                    } else {
                        barNavigation.setProgress(8);
                    }
                    return true;
                }
                return false;
            }
        });

        buttonSpeed = (ImageButton) findViewById(R.id.player_button_speed);
        buttonMore = (ImageButton) findViewById(R.id.player_button_more);

        buttonCamera = (ImageView) findViewById(R.id.player_button_camera);
        buttonCamera.setOnClickListener(this);

        setIconLiveOn();

        buttonReturnBack.setOnClickListener(this);
        buttonHelp.setOnClickListener(this);

        buttonClose.setOnClickListener(this);

        buttonSnap.setOnClickListener(this);
        buttonRecord.setOnClickListener(this);

        buttonPlayPause.setOnClickListener(this);

        buttonMore.setOnClickListener(this);

        waitLayout = (FrameLayout) findViewById(R.id.waitLayout);
        mVideoView = (VideoView) findViewById(R.id.video_view);
        mVideoViewLayout = (FrameLayout) findViewById(R.id.video_view_layout);
        gestureDetector = new GestureDetector(this, new VideoDetailGestureListener());
        scaleDetector = new ScaleGestureDetector(this, new ScaleListener());
        mVideoView.setEnabled(false);

        // Press-and-slide speed selection. The current icon is remembered on press because the
        // bar's change listener updates the button icon while the finger moves, and a cancel or a
        // short tap puts the old icon back.
        buttonSpeed.setOnTouchListener(new View.OnTouchListener() {

            Drawable oldSpeedIcon;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int i = event.getAction();
                if (i == MotionEvent.ACTION_DOWN || i == MotionEvent.ACTION_MOVE) {
                    if (i == MotionEvent.ACTION_DOWN) {

                        downTime = System.currentTimeMillis();
                        mediaSeekbar.animate().alpha(0).setDuration(400).start();
                        mediaSeekbar.setVisibility(View.GONE);
                        layoutSeekbarSpeed.animate().alpha(1).setDuration(400).start();
                        layoutSeekbarSpeed.setVisibility(View.VISIBLE);
                        barSpeed.setVisibility(View.VISIBLE);

                        oldSpeedIcon = buttonSpeed.getDrawable();

                        seekbarSpeedClose.setImageResource(R.drawable.ic_playback_ctrl_popup_cancel);
                        // Installs the popup icons and the change listener, and fills the icon
                        // arrays that setSpeed indexes, so this has to run before any speed step
                        // is chosen.
                        setupSeekbars();
                    } else {
                        // x is measured from the speed button, hence the shift of 2. With max 6,
                        // an inner width of 600 and x -150, 6 - 1.5 - 2 = 2.5 truncates to 2, the
                        // 1x reverse step.
                        barSpeed.setProgress((int) (barSpeed.getMax() + barSpeed.getMax() * event.getX() / (barSpeed.getWidth() - barSpeed.getPaddingLeft() - barSpeed.getPaddingRight()) - 2));

                        Display display = getWindowManager().getDefaultDisplay();
                        display.getMetrics(metrics);
                        if (event.getY() < -metrics.heightPixels / 3) {
                            // The cancel position is 7, outside the speed steps 0..6, and the icon
                            // from before the press is put back.
                            barSpeed.setProgress(7);

                            seekbarSpeedClose.setImageResource(R.drawable.ic_playback_ctrl_popup_cancel_active);
                            buttonSpeed.setImageDrawable(oldSpeedIcon);
                        } else {
                            seekbarSpeedClose.setImageResource(R.drawable.ic_playback_ctrl_popup_cancel);
                        }
                    }
                    return true;

                }
                if (i == MotionEvent.ACTION_UP) {
                    if (System.currentTimeMillis() - downTime > 500) {
                        if (hasHistory) {
                            mediaSeekbar.animate().alpha(1).setDuration(400).start();
                            mediaSeekbar.setVisibility(View.VISIBLE);
                        }

                        // speed and speedDirection were already updated by the bar's change
                        // listener while moving, so only the send remains.
                        if (event.getY() > -metrics.heightPixels / 3) {
                            sendSpeedToApi(speed, speedDirection);
                        }

                        hideBars();
                    } else {
                        // Short tap: the bar goes to a non-step position and the previous icon is
                        // restored without contacting the server.
                        barSpeed.setProgress(8);
                        buttonSpeed.setImageDrawable(oldSpeedIcon);
                    }
                    return true;
                }
                return false;
            }
        });

        // The method body is empty.
        changeDescription();


        mediaSeekbar = (SeekBar) findViewById(R.id.mediacontroller_seekbar);
        // Keeps the time bubble over the thumb on every progress change; changes made by the user
        // also become the base for the next fine-scrub step.
        mediaSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                 if(fromUser) {
                     seekBar.setProgress(progress);
                     setSeekbarBubblePos(seekBar);
                     seekPositionStart = progress;
                 } else {
                     setSeekbarBubblePos(seekBar);
                 }
            }
        });




        layoutTime = (FrameLayout) findViewById(R.id.layout_time_indicator);
        textTime = (TextView) findViewById(R.id.textview_time_indicator);
        // Initial progress before any history is known; getCameraStream replaces the range later.
        seekPosition = mediaSeekbar.getProgress();

        // The press shows the bubble and returns false so the SeekBar still handles the tap. A
        // move near the bar seeks in proportion to x, a move higher above it scrubs finely with
        // the softness gain, and the release asks the server to move to the chosen time.
        mediaSeekbar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int i = event.getAction();
                if (i == MotionEvent.ACTION_DOWN) {
                    touchX = event.getX();
                    touchY = event.getY();
                    setSeekbarBubblePos(mediaSeekbar);

                    timeBubble.setVisibility(View.VISIBLE);
                    timeBubbleTriangle.setVisibility(View.VISIBLE);
                    return false;
                }

                if (i == MotionEvent.ACTION_MOVE) {
                    float actualY = event.getY();
                    float actualX = event.getX();
                    int progressX;

                    if (actualY > touchY - mediaSeekbar.getHeight() / 2) {//finger still near the bar: seek directly
                        // The thumb half-width converted to progress units. The range is divided
                        // by the width in long arithmetic first. With a range of 3,600,000 ms, a
                        // width of 1000 and a thumb of 40, this is 3600*20 = 72,000 ms.
                        progressX = (int) ((seekTo - seekFrom) / mediaSeekbar.getWidth() * mediaSeekbar.getThumb().getIntrinsicWidth() / 2);//pro vypocet umisteni progresu
                        // With the same numbers and x 480: 3,600,000*480/960 - 72,000 = 1,728,000
                        // ms from the history start.
                        seekPosition = (int) ((seekTo - seekFrom) * actualX / (mediaSeekbar.getWidth() - mediaSeekbar.getThumb().getIntrinsicWidth())) - progressX;

                        mediaSeekbar.setProgress(seekPosition);
                        seekPositionStart = seekPosition;
                        touchX = actualX;

                        // Fades out the large time label once when the finger comes back near the
                        // bar after fine scrubbing.
                        if (hasHistory && layoutTime.getVisibility() == View.VISIBLE && lastTimeVisible) {
                            lastTimeVisible = false;
                            layoutTime.animate().alpha(0).setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    layoutTime.setVisibility(View.GONE);
                                }
                            });
                        }

                        return false;
                    }

                    // On first entering fine scrubbing, the large time label fades in from alpha
                    // 0; lastTimeVisible records that it is shown.
                    if (hasHistory && layoutTime.getVisibility() == View.GONE && mediaSeekbar.getVisibility() != View.GONE) {
                        lastTimeVisible = true;
                        layoutTime.setVisibility(View.VISIBLE);
                        layoutTime.setAlpha(0f);
                        layoutTime.animate().alpha(1).setListener(null);
                    }

                    // Gain = (k - distance)/k, where distance is how far the finger is above a
                    // point 60 dp above the press. With a press y of 0, 60 dp = 180 px and the
                    // finger at y -380, distance = 200 and the gain is 0.5.
                    int k = 400;
                    softness = k - (touchY - Utils.getPixelsFromDips(60) - actualY);
                    softness = ((softness * 1000) / k) / 1000;

                    // A finger 400 px or more above that point would give zero or less, so the
                    // gain floors at 0.001; a finger below it would exceed 1 and is capped.
                    if (softness < 0.001) {
                        softness = 0.001f;
                    } else if (softness > 1) {
                        softness = 1;
                    }

                    float tempX = touchX - actualX;
                    // Horizontal movement since the last event, scaled by the gain. Moving 10 px
                    // left at gain 0.5 with 3,600,000 ms over 960 px moves the bar back
                    // 10*0.5*3750 = 18,750 ms.
                    seekPosition = (int) (seekPositionStart - tempX * softness * (seekTo - seekFrom) / (mediaSeekbar.getWidth() - mediaSeekbar.getThumb().getIntrinsicWidth()));

                    mediaSeekbar.setProgress(seekPosition);
                    // Read back from the bar because SeekBar.setProgress clamps to 0..max, so the
                    // next step starts from the clamped value.
                    seekPositionStart = mediaSeekbar.getProgress();
                    touchX = event.getX();
                    lastSoftness = softness;

                    // The label shows the absolute time under the thumb, shifted by zoneOffset.
                    Date x = new Date(historyFrom+mediaSeekbar.getProgress());
                    textTime.setText(TextHelper.formatTimeWithSeconds(x.getTime()+zoneOffset));
                    return true;
                }

                if (i == MotionEvent.ACTION_UP) {
                    // Any release short of the right end leaves live playback.
                    if(mediaSeekbar.getProgress() != mediaSeekbar.getMax()) {
                        setIconLiveOff();
                    }
                    timeBubble.setVisibility(View.GONE);
                    timeBubbleTriangle.setVisibility(View.GONE);
                    // Epoch milliseconds of the thumb, formatted with Constants.formatIn, the same
                    // format used to parse the history bounds from the response.
                    long cilovyCas = historyFrom + mediaSeekbar.getProgress();
                    String cilovyText = Constants.formatIn.format(new Date(cilovyCas));

                    setCameraStreamMoveTo(cilovyText);

                    lastTimeVisible = false;
                    layoutTime.animate().alpha(0).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            layoutTime.setVisibility(View.GONE);
                        }
                    });
                    return true;
                }

                return false;
            }
        });

        // Places the bubble once before any touch, using the initial progress.
        setSeekbarBubblePos(mediaSeekbar);

        bgToolbarBottom.setAlpha(0f);
        bgToolbarBottom.setVisibility(View.GONE);
        bgToolbarTop.animate().alpha(0).setDuration(0).start();

        adapter = new HelpAdapter(getSupportFragmentManager());
        viewPagerHelp.setAdapter(adapter);

        viewPagerHelp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                iconPagerHelp.setActivePage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Sizes the help drawer to half the screen width and locks it closed, so it cannot be swiped
     * open; the help button opens it in code instead.
     */
    private void setupNavigationDrawer() {
        drawerViewLayout = findViewById(R.id.navigationDrawerContainer);
        int screenWidthPx = getResources().getDisplayMetrics().widthPixels;
        int navigationDrawerWidthPx = screenWidthPx / 2;
        DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) drawerViewLayout.getLayoutParams();
        params.width = navigationDrawerWidthPx;
        drawerViewLayout.setLayoutParams(params);

        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawerViewLayout);
        drawerLayout.setFocusableInTouchMode(false);
    }

    /**
     * Sets the bar's range to the history span in milliseconds and puts the thumb at the right
     * end, which stands for live. With no history both bounds are 0, so max and progress are both
     * 0 and the live icon is chosen.
     */
    private void setupMediaSeekbarTime() {
        seekTo = historyTo;
        seekFrom = historyFrom;
        float differenceInSeconds = (seekTo - seekFrom);
        // The float-to-int cast saturates, so spans longer than Integer.MAX_VALUE ms (about 24.8
        // days) give the largest int as the maximum.
        mediaSeekbar.setMax((int) differenceInSeconds);
        mediaSeekbar.setProgress(mediaSeekbar.getMax());
    }

    /**
     * Centres the bubble over the thumb but keeps it 20 dp from the screen edges; the triangle
     * follows the thumb without limits. With a 1080 px screen, a 200 px bubble and 20 dp = 60 px,
     * maxX is 820, and a thumb whose bubble position would be 0 is placed at 60.
     */
    private void setSeekbarBubblePos(SeekBar seekBar) {
        float maxX =  metrics.widthPixels-timeBubble.getWidth()-Utils.getPixelsFromDips(20);
        int thumbCenterW = seekBar.getLeft()+seekBar.getThumb().getBounds().centerX()-timeBubble.getWidth()/2;



        if(thumbCenterW > Utils.getPixelsFromDips(20) && thumbCenterW < maxX) {
            timeBubble.setX(thumbCenterW);
        } else if(thumbCenterW < Utils.getPixelsFromDips(20)) {
            timeBubble.setX(Utils.getPixelsFromDips(20));
        } else {
            timeBubble.setX(maxX);
        }
        int thumbCenterH = seekBar.getLeft()+seekBar.getThumb().getBounds().centerX()-timeBubbleTriangle.getWidth()/2;
        timeBubbleTriangle.setX(thumbCenterH);

        // The date string goes into textBubbleTime and the time with seconds into textBubbleDate.
        Date currentTime = new Date(historyFrom + seekBar.getProgress());
        textBubbleTime.setText(simpleDateFormat.format(currentTime));
        textBubbleDate.setText(TextHelper.formatTimeWithSeconds(currentTime.getTime()+zoneOffset));
    }

    /**
     * Offsets are in seconds and progress is in milliseconds: an offset of -3600 moves the thumb
     * back 3,600,000, and SeekBar clamps the result to the range.
     */
    private void changeSeekbarProgress(int offset) {
        int progress = mediaSeekbar.getProgress() + (1000 * offset);
        mediaSeekbar.setProgress(progress);
    }


    /**
     * Untinted icon for "not live".
     */
    private void setIconLiveOff() {
        Drawable icon = ContextCompat.getDrawable(getApplicationContext(),R.drawable.ic_toolbar_request_media);
        icon.setColorFilter(null);
        buttonCamera.setImageDrawable(icon);
    }

    /**
     * The same icon with the colour resource multiplied in, marking live playback.
     */
    private void setIconLiveOn() {
        Drawable icon = ContextCompat.getDrawable(getApplicationContext(),R.drawable.ic_toolbar_request_media);
        icon.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.color_e2001a), PorterDuff.Mode.MULTIPLY);
        buttonCamera.setImageDrawable(icon);
    }

    /**
     * Maps a popup step to seconds, from 0 (one day) to 7 (one minute). Any other value, including
     * the cancel step 8, gives 0. LEFT negates the result, so step 3 LEFT is -3600.
     */
    private int getOffsetFromBarProgress(int progress, SeekbarTypeEnum type) {
        int offset;

        switch (progress) {
            case 0:
                offset = 24 * 60 * 60;
                break;
            case 1:
                offset = 12 * 60 * 60;
                break;
            case 2:
                offset = 3 * 60 * 60;
                break;
            case 3:
                offset = 1 * 60 * 60;
                break;
            case 4:
                offset = 30 * 60;
                break;
            case 5:
                offset = 10 * 60;
                break;
            case 6:
                offset = 5 * 60;
                break;
            case 7:
                offset = 60;
                break;
            default:
                offset = 0;
        }

        if (type == SeekbarTypeEnum.LEFT) {
            return offset * -1;
        } else {
            return offset;
        }
    }

    /**
     * Both directions use the same eight labels, ordered from the largest to the smallest skip to
     * match getOffsetFromBarProgress. Steps run 0..7, and the bar starts at 8, meaning nothing is
     * chosen.
     */
    private void setupSeekbarLite(SeekbarTypeEnum type) {
        String[] stringValues = null;

        switch (type) {
            case LEFT: {
                stringValues = new String[]{
                        getString(R.string.video_player_skip_dialog_ctrl_r1d),
                        getString(R.string.video_player_skip_dialog_ctrl_r12h),
                        getString(R.string.video_player_skip_dialog_ctrl_r3h),
                        getString(R.string.video_player_skip_dialog_ctrl_r1h),
                        getString(R.string.video_player_skip_dialog_ctrl_r30m),
                        getString(R.string.video_player_skip_dialog_ctrl_r10m),
                        getString(R.string.video_player_skip_dialog_ctrl_r5m),
                        getString(R.string.video_player_skip_dialog_ctrl_r1m)
                };
                break;
            }
            case RIGHT: {
                stringValues = new String[]{
                        getString(R.string.video_player_skip_dialog_ctrl_r1d),
                        getString(R.string.video_player_skip_dialog_ctrl_r12h),
                        getString(R.string.video_player_skip_dialog_ctrl_r3h),
                        getString(R.string.video_player_skip_dialog_ctrl_r1h),
                        getString(R.string.video_player_skip_dialog_ctrl_r30m),
                        getString(R.string.video_player_skip_dialog_ctrl_r10m),
                        getString(R.string.video_player_skip_dialog_ctrl_r5m),
                        getString(R.string.video_player_skip_dialog_ctrl_r1m)
                };
                break;
            }
        }
        barNavigation.setStringValues(stringValues);
        barNavigation.setMax(7);
        barNavigation.setProgress(8);
        barNavigation.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int progress;

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                seekBar.setProgress(progress);
                this.progress = progress;
            }
        });
    }

    /**
     * Speed magnitude only; the direction is kept separately in speedDirection.
     */
    private enum Speed {
        SPEED_0, SPEED_1, SPEED_2, SPEED_3
    }

    /**
     * The reverse icons are ordered 3x, 2x, 1x to match progress 0..2, and the forward icons 1x,
     * 2x, 3x to match progress 4..6 through progress - 4. The seven popup icons put pause in the
     * middle at step 3.
     */
    private void setupSeekbars() {
        iconSpeedBack[0] = R.drawable.ic_playback_ctrl_speed_3xr;
        iconSpeedBack[1] = R.drawable.ic_playback_ctrl_speed_2xr;
        iconSpeedBack[2] = R.drawable.ic_playback_ctrl_speed_1xr;
        iconSpeedForward[0] = R.drawable.ic_playback_ctrl_speed_1x;
        iconSpeedForward[1] = R.drawable.ic_playback_ctrl_speed_2x;
        iconSpeedForward[2] = R.drawable.ic_playback_ctrl_speed_3x;

        Integer[] intValues = {
                R.drawable.ic_playback_dialog_ctrl_speed_3xr,
                R.drawable.ic_playback_dialog_ctrl_speed_2xr,
                R.drawable.ic_playback_dialog_ctrl_speed_1xr,
                R.drawable.ic_playback_dialog_ctrl_speed_pause,
                R.drawable.ic_playback_dialog_ctrl_speed_1x,
                R.drawable.ic_playback_dialog_ctrl_speed_2x,
                R.drawable.ic_playback_dialog_ctrl_speed_3x,
        };

        Integer[] intValuesActive = {
                R.drawable.ic_playback_dialog_ctrl_speed_3xr_active,
                R.drawable.ic_playback_dialog_ctrl_speed_2xr_active,
                R.drawable.ic_playback_dialog_ctrl_speed_1xr_active,
                R.drawable.ic_playback_dialog_ctrl_speed_pause_active,
                R.drawable.ic_playback_dialog_ctrl_speed_1x_active,
                R.drawable.ic_playback_dialog_ctrl_speed_2x_active,
                R.drawable.ic_playback_dialog_ctrl_speed_3x_active,
        };


        barSpeed.setMax(6);
        barSpeed.setIntValues(intValues, intValuesActive);
        barSpeed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            int progress;

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                seekBar.setProgress(progress);
                this.progress = progress;
                speedDirection = progress >= 3;
                setSpeed(progress);
            }
        });
    }

    /**
     * Steps mirror around 3, which is pause. Progress 1 gives SPEED_2 with the reverse icon
     * iconSpeedBack[1] (2x reverse); progress 5 gives SPEED_2 with iconSpeedForward[1] (2x). The
     * caller must set speedDirection first, and a value outside 0..6 leaves speed unchanged.
     */
    private void setSpeed(int progress) {
        switch (progress) {
            case 0:
                speed = Speed.SPEED_3;
                break;
            case 1:
                speed = Speed.SPEED_2;
                break;
            case 2:
                speed = Speed.SPEED_1;
                break;
            case 3:
                speed = Speed.SPEED_0;
                break;
            case 4:
                speed = Speed.SPEED_1;
                break;
            case 5:
                speed = Speed.SPEED_2;
                break;
            case 6:
                speed = Speed.SPEED_3;
                break;
        }

        if (progress == 3) {
            buttonSpeed.setImageResource(R.drawable.ic_playback_ctrl_pause);
        } else {
            if (speedDirection) {
                buttonSpeed.setImageResource(iconSpeedForward[progress - 4]);
            } else {
                buttonSpeed.setImageResource(iconSpeedBack[progress]);
            }
        }
    }

    /**
     * The fade is started, but visibility is set to GONE straight away, so the popups vanish at
     * once.
     */
    private void hideBars() {
        layoutSeekbarNavigation.animate().alpha(0).setDuration(200).start();
        layoutSeekbarNavigation.setVisibility(View.GONE);
        layoutSeekbarSpeed.animate().alpha(0).setDuration(200).start();
        layoutSeekbarSpeed.setVisibility(View.GONE);
        barSpeed.setVisibility(View.GONE);
    }

    /**
     * Fetches a new stream and session for the same camera, which jumps back to live.
     */
    private void resetCameraStream() {
        getCameraStream(cameraId);
    }

    /**
     * Toolbar buttons act only while the top toolbar is visible (alpha nonzero), so taps on the
     * faded toolbar do nothing. Opening and closing the help drawer also send the local broadcasts
     * "animation_start" and "animation_stop".
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_close:
                if (bgToolbarTop.getAlpha() != 0) {
                    Intent intent = new Intent("animation_stop");
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                    drawerLayout.closeDrawer(Gravity.END);
                }
                break;
            case R.id.button_help:
                if (bgToolbarTop.getAlpha() != 0) {
                    viewPagerHelp.setCurrentItem(0);
                    drawerLayout.openDrawer(Gravity.END);

                    Intent intent = new Intent("animation_start");
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                }
                break;
            case R.id.button_return_back:
                if (buttonReturnBack.getVisibility() == View.VISIBLE) {
                    hideBars();
                    finish();
                }
                break;

            case R.id.player_button_play_pause:
                hideBars();
                if (playing) {
                    buttonPlayPause.setImageResource(R.drawable.ic_playback_ctrl_play);
                    playerPlayOverlay.setImageResource(R.drawable.ic_player_play);
                    if (mVideoView.canPause()) {
                        mVideoView.pause();
                    }
                } else {
                    buttonPlayPause.setImageResource(R.drawable.ic_playback_ctrl_pause);
                    playerPlayOverlay.setImageResource(R.drawable.ic_player_pause);
                    mVideoView.start();
                }
                playing = !playing;
                break;

            case R.id.player_button_more:
                hideBars();
                break;

            case R.id.seekbarLiteClose:
            case R.id.seekbarSpeedClose:
                hideBars();
                break;

            case R.id.player_button_record:
                hideBars();
                break;
            case R.id.player_button_snap:
                hideBars();
                break;

            case R.id.player_button_camera:
                // The live button resets the speed icon to 1x and, unless the thumb is already at
                // the live end, fetches a new stream and moves the thumb to the end.
                buttonSpeed.setImageResource(R.drawable.ic_playback_ctrl_speed_1x);
                if (mediaSeekbar.getProgress() != mediaSeekbar.getMax()) {
                    resetCameraStream();
                    mediaSeekbar.setProgress(mediaSeekbar.getMax());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Turns the speed and direction into the signed value the API takes: forward is positive,
     * reverse is negative and pause is 0, so SPEED_2 in reverse sends -2.
     */
    private void sendSpeedToApi(Speed speed, boolean forward) {
        int progress = getSpeedFromEnum(speed, forward);
        setCameraStreamSpeed(progress);
    }

    private int getSpeedFromEnum(Speed speed, boolean forward) {
        int progress = 0;
        switch (speed) {
            case SPEED_0:
                progress = 0;
                break;
            case SPEED_1:
                progress = 1;
                break;
            case SPEED_2:
                progress = 2;
                break;
            case SPEED_3:
                progress = 3;
                break;
        }
        if (forward) {
            return progress;
        } else {
            return progress * -1;
        }
    }

    /**
     * Shows the no-live message and the top toolbar. When history exists, it also enables the
     * video area and its gestures so the user can open the controls and scrub, showing the
     * controls only if the bottom bar is currently hidden.
     */
    private void noStreamAvailable(boolean hasHistoryStream) {
        noLiveStreamText.setVisibility(View.VISIBLE);
        bgToolbarTop.animate().alpha(1).setDuration(0).start();
        bgToolbarTop.setVisibility(View.VISIBLE);
        if (hasHistoryStream) {
            noLiveButHistoryText.setVisibility(View.VISIBLE);
            mVideoView.setEnabled(true);
            waitLayout.setVisibility(View.INVISIBLE);
            mVideoViewLayout.setOnTouchListener(onTouchListener);
            if (bgToolbarBottom.getAlpha() == 0f) {
                toggleControls();
            }
        }
    }

    /**
     * Fetches the stream description for a camera and sets up the whole player from it: the
     * history range, which controls are shown, the live icon, the video source, a 30-second
     * startup watchdog and the keep-alive thread.
     */
    private void getCameraStream(final String pCameraId) {
        Log.d("VideostreamPlayerAct", "getCameraStream, cameraID: " + pCameraId);
        LivestreamGetParams paramsGetCameraLivestream = new LivestreamGetParams();
        paramsGetCameraLivestream.setObjectDeviceId(pCameraId);
        new StreamApi().streamGet(paramsGetCameraLivestream, Utils.getXVendorId(), null, Utils.getXClientVersion(), Utils.getXClientDevice(), new Response.Listener<LivestreamGetResponse>() {
            @Override
            public void onResponse(LivestreamGetResponse response) {
                if (!activityVisible) {
                    return;
                }

                LivestreamgetresponseDataMeta meta = response.getData().getMeta();

                if (meta != null) {
                    String from = meta.getHistoryDatetimeFrom();
                    String to = meta.getHistoryDatetimeTo();

                    // A ParseException skips the rest of this block, so the later bound and
                    // hasLiveStream keep their previous values.
                    try {
                        Date tmp;

                        if (from != null) {
                            tmp = Constants.formatIn.parse(from);
                            historyFrom = tmp.getTime();
                        } else {
                            historyFrom = 0;
                        }

                        if (to != null) {
                            tmp = Constants.formatIn.parse(to);
                            historyTo = tmp.getTime();
                        } else {
                            historyTo = 0;
                        }

                        Boolean hasLive = meta.getStreamLiveAvailable();
                        hasLiveStream = hasLive == null ? false : hasLive;
                    } catch (ParseException e) {
                        Log.e(TAG, "onResponse: ", e);
                    }
                    showLivestreamControls();
                } else {
                    hideLivestreamControls();
                }

                // Example: history from 10:00:00 to 11:00:00 gives a maximum of 3,600,001 here,
                // and setupMediaSeekbarTime below then sets it to 3,600,000.
                if (historyFrom != 0) {
                    hasHistory = true;
                    mediaSeekbar.setMax((int) (historyTo - historyFrom + 1));
                    mediaSeekbar.setProgress(mediaSeekbar.getMax());
                }

                if(hasHistory) {
                    buttonForward.setVisibility(View.VISIBLE);
                    buttonBack.setVisibility(View.VISIBLE);
                    buttonPlayPause.setVisibility(View.VISIBLE);
                    buttonSpeed.setVisibility(View.VISIBLE);
                    mediaSeekbar.setVisibility(View.VISIBLE);
                } else {
                    buttonForward.setVisibility(View.GONE);
                    buttonSnap.setVisibility(View.GONE);
                    buttonRecord.setVisibility(View.GONE);
                    buttonBack.setVisibility(View.GONE);
                    buttonPlayPause.setVisibility(View.GONE);
                    buttonMore.setVisibility(View.GONE);
                    buttonSpeed.setVisibility(View.GONE);
                    mediaSeekbar.setVisibility(View.GONE);
                    // Without history, scrubbing is switched off entirely by removing the touch
                    // listener.
                    mediaSeekbar.setOnTouchListener(null);
                }

                setupMediaSeekbarTime();
                if (mediaSeekbar.getProgress() == mediaSeekbar.getMax()) {
                    setIconLiveOn();
                } else {
                    setIconLiveOff();
                }


                // zobrazeni indikatoru
                if (!hasLiveStream) {
                    noStreamAvailable(hasHistory);
                }


                // Once the player is prepared, the wait screen goes away and the video area starts
                // taking zoom, pan and tap gestures.
                mVideoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(IMediaPlayer iMediaPlayer) {
                        noLiveStreamText.setVisibility(View.GONE);
                        mVideoView.setEnabled(true);
                        waitLayout.setVisibility(View.INVISIBLE);
                        mVideoViewLayout.setOnTouchListener(onTouchListener);
                    }
                });

                // Watchdog: if the wait layout is still shown after 30 seconds, the player gives
                // up, shows the no-stream state and closes the session.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // This method will be executed once the timer is over
                        if (waitLayout.getVisibility() == View.VISIBLE) {
                            waitLayout.setVisibility(View.GONE);
                            noStreamAvailable(hasHistory);
                            stopStream();
                        }
                    }
                }, 30000);


                // Later actions go to this camera and this session. The speed value 1 stays on the
                // request until the next setter clears it.
                livestreamSetParams.setObjectDeviceId(pCameraId);
                cameraSessionId = response.getData().getStream().getStreamSessionId();
                livestreamSetParams.setStreamSessionId(cameraSessionId);
                livestreamSetParams.setStreamActionSpeedValue(1);
                mVideoViewLayout.setVisibility(View.VISIBLE);
                streamUrl = response.getData().getStream().getStreamRtmpUrl();
                mVideoView.setVideoPath(streamUrl);
                mVideoView.requestFocus();
                mVideoView.start();


                //periodically set stream action to keep stream alive
                if (refreshStreamThread != null) {
                    refreshStreamThread.doStop();
                }
                refreshStreamThread = new RefreshStreamThread(response);
                refreshStreamThread.start();
            }
        }, new Response.ErrorListener() {
            @SuppressLint("StringFormatInvalid")
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (new ApiErrorMessageHelper(volleyError).getHttpStatus() == HTTP_STATUS_CAMER_LIVESTREAM_NOT_FOUND) {
                    noStreamAvailable(hasHistory);
                    return;
                }
                Toast.makeText(VideostreamPlayerActivity.this, String.format(getString(R.string.app_message_error_general), "Acme Security Ltd."), Toast.LENGTH_LONG).show();
                VideostreamPlayerActivity.this.finish();
            }
        });
    }

    /**
     * Passes every touch on the video area to both the tap and the scale detectors and consumes
     * it.
     */
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            gestureDetector.onTouchEvent(motionEvent);
            scaleDetector.onTouchEvent(motionEvent);
            return true;
        }
    };

    /**
     * Shows or hides the player controls.
     */
    private void toggleControls() {
        if (bgToolbarBottom.getAlpha() == 1f) {
            bgToolbarBottom.animate().alpha(0f).setDuration(400).start();
            bgToolbarBottom.setVisibility(View.GONE);
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // This method will be executed once the timer is over
                    bgToolbarBottom.setVisibility(View.GONE);
                }
            }, 400 + 50);
            mediaSeekbar.animate().alpha(0).setDuration(400).start();
            mediaSeekbar.setVisibility(View.GONE);
        } else {
            if(hasHistory) {
                bgToolbarBottom.animate().alpha(1f).setDuration(400).start();
                bgToolbarBottom.setVisibility(View.VISIBLE);

                mediaSeekbar.animate().alpha(1).setDuration(400).start();
                mediaSeekbar.setVisibility(View.VISIBLE);
            }
        }

        if (playerPlayOverlay.getAlpha() == 1f) {
            bgToolbarTop.animate().alpha(0f).setDuration(400).start();
            bgToolbarTop.setVisibility(View.GONE);
            playerPlayOverlay.animate().alpha(0f).setDuration(400).start();
            playerPlayOverlay.setVisibility(View.GONE);
        } else {
            bgToolbarTop.animate().alpha(1f).setDuration(400).start();
            bgToolbarTop.setVisibility(View.VISIBLE);
            playerPlayOverlay.animate().alpha(1f).setDuration(400).start();
            playerPlayOverlay.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Without stream metadata, the bottom controls are removed and only the play overlay is shown.
     */
    private void hideLivestreamControls() {
        layoutSeekbarNavigation.setVisibility(View.GONE);
        layoutSeekbarNavigation.animate().alpha(0).setDuration(0).start();
        layoutSeekbarSpeed.setVisibility(View.GONE);
        layoutSeekbarSpeed.animate().alpha(0).setDuration(0).start();

        bgToolbarBottom.setVisibility(View.GONE);
        mediaSeekbar.setVisibility(View.GONE);
        playerPlayOverlay.setVisibility(View.VISIBLE);
    }

    /**
     * The controls are made VISIBLE but at alpha 0, so the next toggleControls sees alpha 0 and
     * fades them in.
     */
    private void showLivestreamControls() {
        layoutSeekbarNavigation.setVisibility(View.GONE);
        layoutSeekbarNavigation.animate().alpha(0).setDuration(0).start();
        layoutSeekbarSpeed.setVisibility(View.GONE);
        layoutSeekbarSpeed.animate().alpha(0).setDuration(0).start();

        bgToolbarBottom.setVisibility(View.VISIBLE);
        bgToolbarBottom.animate().alpha(0).setDuration(0).start();
        mediaSeekbar.setVisibility(View.VISIBLE);
        mediaSeekbar.animate().alpha(0).setDuration(0).start();
        playerPlayOverlay.setVisibility(View.GONE);
    }

    /**
     * Sends an action that carries no value (REFRESH or CLOSE) and does not reload the video.
     */
    private void setCameraStreamAction(LivestreamSetParams.StreamActionEnum action) {
        if (livestreamSetParams != null) {
            livestreamSetParams.setStreamAction(action);
            livestreamSetParams.setStreamActionSpeedValue(null);
            livestreamSetParams.setStreamActionMovetoValue(null);
            livestreamSetParams.setStreamActionOffsetValue(null);
            setCameraStream(livestreamSetParams, false);
        }
    }

    /**
     * Skips playback by a signed number of seconds and reloads the video on success.
     */
    private void setCameraStreamOffset(int offset) {
        if (livestreamSetParams != null) {
            setIconLiveOff();
            livestreamSetParams.setStreamAction(LivestreamSetParams.StreamActionEnum.OFFSET);
            livestreamSetParams.setStreamActionOffsetValue(offset);
            livestreamSetParams.setStreamActionSpeedValue(null);
            livestreamSetParams.setStreamActionMovetoValue(null);
            setCameraStream(livestreamSetParams, true);
        }
    }

    /**
     * Moves playback to an absolute time in Constants.formatIn form and reloads the video on
     * success.
     */
    private void setCameraStreamMoveTo(String offset) {
        if (livestreamSetParams != null) {
            setIconLiveOff();
            livestreamSetParams.setStreamAction(LivestreamSetParams.StreamActionEnum.MOVETO);
            livestreamSetParams.setStreamActionMovetoValue(offset);
            livestreamSetParams.setStreamActionSpeedValue(null);
            livestreamSetParams.setStreamActionOffsetValue(null);
            setCameraStream(livestreamSetParams, true);
        }
    }

    /**
     * Sets the signed playback speed and reloads the video on success.
     */
    private void setCameraStreamSpeed(int speedValue) {
        if (livestreamSetParams != null) {
            livestreamSetParams.setStreamAction(LivestreamSetParams.StreamActionEnum.SPEED);
            livestreamSetParams.setStreamActionSpeedValue(speedValue);
            livestreamSetParams.setStreamActionMovetoValue(null);
            livestreamSetParams.setStreamActionOffsetValue(null);
            setCameraStream(livestreamSetParams, true);
        }
    }

    /**
     * Posts the request. On success, it resets the speed icon if the request has no speed value,
     * reloads streamUrl when reset is true, and updates the live icon. The check reads the shared
     * params object when the reply arrives, so an action sent before this reply changes what it
     * sees.
     */
    private void setCameraStream(final LivestreamSetParams livestreamSetParams, final boolean reset) {
        new StreamApi().streamSet(livestreamSetParams, Utils.getXVendorId(), null, Utils.getXClientVersion(), Utils.getXClientDevice(), new Response.Listener<Success>() {
            @Override
            public void onResponse(Success success) {
                Log.i(TAG, "onResponse: " + success);
                if (livestreamSetParams.getStreamActionSpeedValue() == null) {
                    buttonSpeed.setImageResource(R.drawable.ic_playback_ctrl_speed_1x);
                }
                if (reset) {
                    mVideoView.reload(streamUrl);
                    mVideoView.start();
                }

                if (mediaSeekbar.getProgress() == mediaSeekbar.getMax()) {
                    setIconLiveOn();
                } else {
                    setIconLiveOff();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                Log.e(TAG, "onErrorResponse: " + volleyError);
                // Any failure stops the keep-alive thread.
                if (refreshStreamThread != null) {
                    refreshStreamThread.doStop();
                }

                try {
                    // The error text is read as JSON. An "http-code" of 300 or 303 means there is
                    // no recording at the target: the player jumps to "closest-date" if the reply
                    // has one, and otherwise fetches the stream again.
                    if (volleyError != null && volleyError.getMessage() != null && !volleyError.getMessage().equals("")) {
                        JSONObject jo = new JSONObject(volleyError.getMessage());
                        if (jo.has("http-code")) {  //porucha na HTTP
                            if (jo.getInt("http-code") == 300 || jo.getInt("http-code") == 303) {
                                Toast.makeText(VideostreamPlayerActivity.this, getString(R.string.video_player_seek_error_no_data), Toast.LENGTH_SHORT).show();

                                if (jo.has("data")) {        //mame moveTo, posleme datum
                                    try {
                                        JSONObject data = jo.getJSONObject("data");
                                        if (data.has("closest-date")) {
                                            String date = data.getString("closest-date");
                                            setCameraStreamMoveTo(date);
                                        } else {
                                            resetCameraStream();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } else {
                            // Without an "http-code", the text is read as an API Error, and an
                            // expired camera session triggers a new stream fetch.
                            io.swagger.client.model.Error error = (io.swagger.client.model.Error) JsonUtil.deserializeToObject(volleyError.getMessage(), io.swagger.client.model.Error.class);
                            if (error != null) {
                                ErrorErrors.CodeEnum code = error.getErrors().get(0).getCode();
                                if (code != null && code.equals(ErrorErrors.CodeEnum.CAMERA_SESSION_EXPIRED)) {
                                    getCameraStream(cameraId);
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "onErrorResponse: ", e);
                }
            }
        });
    }

    /**
     * Marks the activity invisible before stopping, so a streamGet reply still in flight is
     * ignored.
     */
    @Override
    protected void onPause() {
        activityVisible = false;
        super.onPause();
        stopStream();
    }

    /**
     * Also stops the stream here; actionCloseSent keeps CLOSE from being sent a second time after
     * onPause.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        stopStream();
    }

    /**
     * Stops the refresher and sends CLOSE once, only if a session id has been recorded.
     */
    private void stopStream() {
        if (refreshStreamThread != null) {
            refreshStreamThread.doStop();
            refreshStreamThread = null;
        }

        if (!actionCloseSent) {
            if (livestreamSetParams.getStreamSessionId() != null) {
                setCameraStreamAction(LivestreamSetParams.StreamActionEnum.CLOSE);
            }
            actionCloseSent = true;
        }
    }


    /**
     * zoomovani videa
     * @param increment nasobek aktualniho zvetseni
     * @param center true pri dvojitem dotyku, false pri gestu
     */
    private void scale(float increment, boolean center) {
        if(systemBarHeight == 0) {
            setSystemBarHeight();
        }
        scaleFactor *= increment;
        if (scaleFactor < 1f) {
            scaleFactor = 1f;
        } else if (scaleFactor > 4f) {
            scaleFactor = 4f;
        }
        scaleFactor = ((int) (scaleFactor * 100)) / 100f;

        int wrapperHeight = mVideoViewLayout.getHeight();
        int wrapperWidth = mVideoViewLayout.getWidth();

        //zjisteni vychozi velikosti
        if (initialHeight == 0) {
            initialHeight = mVideoView.getHeight();
        }
        if (initialWidth == 0) {
            initialWidth = mVideoView.getWidth();
        }

        float scaleHeight = (initialHeight * scaleFactor);
        float scaleWidth = (initialWidth * scaleFactor);

        float newY = 0;		//defaultni hodnota
        float newX = 0;

        //sirka/vyska rodice(okne)
        float localW = wrapperWidth;
        float localH = wrapperHeight;

        int[] arr = {0,0};
        mVideoView.getLocationOnScreen(arr);
        arr[1] = arr[1] -systemBarHeight;		//odeberu pixely nad oknem


        //vypocitam spravnou pozici aby se obrazek nedostal pod hranu
        if (scaleHeight < localH) {
            newY = (localH - scaleHeight) / 2 - arr[1];					//obrazek se zmensil oproti oknu, vp = (l - sh) / 2
        } else {
            if (arr[1] > 0) {
                newY = -arr[1];
            } else {
                if (arr[1] + scaleHeight < localH) {
                    newY = localH - (arr[1] + scaleHeight);
                }
            }
        }

        if (scaleWidth < localW) {
            newX = (localW - scaleWidth) / 2 - arr[0];				//obrazek se zmensil oproti oknu, vp = (l - sh) / 2
        } else {
            if (arr[0] > 0) {
                newX = -arr[0];
            } else {
                if (arr[0] + scaleWidth < localW) {
                    newX = localW - (arr[0] + scaleWidth);
                }
            }
        }

        // Pinch zoom shifts the view by the correction. A double tap applies the shift only when
        // returning to 1x, and then through translation.
        if (!center) {
            mVideoView.setX(mVideoView.getX() + newX);
            mVideoView.setY(mVideoView.getY() + newY);
        } else {
            if (scaleFactor == 1f) {		//vraceni na vychozi velikost
                mVideoView.setTranslationX(mVideoView.getX() + newX);
                mVideoView.setTranslationY(mVideoView.getY() + newY);
            }
        }

        // The video is resized through its layout params, not through view scaling, so the player
        // renders at the new size.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mVideoView.getLayoutParams();			//uprava velikosti
        params.width = (int) scaleWidth;
        params.height = (int) scaleHeight;
        mVideoView.setLayoutParams(params);

    }

    /**
     * Reads the platform's status_bar_height dimension; if the resource is missing,
     * systemBarHeight stays 0 and callers try again next time.
     */
    private void setSystemBarHeight() {
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {

            systemBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
    }

    private void changeDescription() {
    }

    /**
     * Keep-alive loop. It sleeps for the server's refresh interval in seconds, so 30 gives 30,000
     * ms, and then sends REFRESH. doStop only sets the flag, so the thread ends after its current
     * sleep, and the check after the sleep prevents a REFRESH once it has been stopped.
     */
    private class RefreshStreamThread extends Thread {

        boolean stopStreamRefreshing = false;
        private LivestreamGetResponse response;

        RefreshStreamThread(LivestreamGetResponse response) {
            this.response = response;
            stopStreamRefreshing = false;
        }

        public void run() {
            while (!stopStreamRefreshing) {
                try {
                    Log.i(TAG, "sleep ");
                    Thread.sleep((long) (response.getData().getOption().getStreamRefreshInterval() * 1000));
                } catch (InterruptedException e) {
                    Log.e(TAG, "run: ", e);
                }

                if (!stopStreamRefreshing) {
                    Log.i(TAG, "setCameraStreamAction");
                    setCameraStreamAction(LivestreamSetParams.StreamActionEnum.REFRESH);
                } else {
                    Log.i(TAG, "stopped setCameraStreamAction");
                }
            }
        }

        void doStop() {
            stopStreamRefreshing = true;
        }
    }

    /**
     * Help pager with a single page; each fragment is created with the argument "position" set to
     * 1.
     */
    private class HelpAdapter extends FragmentStatePagerAdapter {


        public HelpAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            Bundle bundle = new Bundle();
            bundle.putInt("position", 1);

            VideostreamHelpFragment fragment = new VideostreamHelpFragment();
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            return 1;
        }
    }

    private class VideoDetailGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        /**
         * Switches between 1x and 3x: any factor above 2 goes back to 1. scale(1f, true) then
         * applies the preset factor without multiplying it.
         */
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (scaleFactor > 2f) {
                scaleFactor = 1f;
                scale(1f, true);
            } else {
                scaleFactor = 3f;
                scale(1f, true);
            }
            return true;
        }

        /**
         * Uses the confirmed single tap so that a double tap does not also toggle the controls.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            toggleControls();
            return true;
        }

        /**
         * distanceX and distanceY are the previous position minus the current one, so subtracting
         * them moves the video with the finger. The video moves only while that edge is still
         * beyond the wrapper; a dimension smaller than the wrapper is centred instead.
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (systemBarHeight == 0) {
                setSystemBarHeight();
            }

            // If the user drags the image, the photo will follow the motion
            int wrapperHeight = mVideoViewLayout.getHeight();
            int wrapperWidth = mVideoViewLayout.getWidth();

            //zjisteni vychozi velikosti
            if (initialHeight == 0) {
                initialHeight = mVideoView.getHeight();
            }
            if (initialWidth == 0) {
                initialWidth = mVideoView.getWidth();
            }

            float scaleHeight = (initialHeight * scaleFactor);
            float scaleWidth = (initialWidth * scaleFactor);

            int[] arr = {0,0};
            mVideoView.getLocationOnScreen(arr);
            arr[1] = arr[1] -systemBarHeight;		//odeberu pixely nad oknem

            //sirka/vyska rodice(okne)
            float localW = wrapperWidth;
            float localH = wrapperHeight;

            if (scaleHeight < localH) {
                mVideoView.setY((localH - scaleHeight) / 2);
            } else if (distanceY < 0 && arr[1] < 0) {
                mVideoView.setY(mVideoView.getY() - (int) distanceY);
            } else if (distanceY > 0 && arr[1] + scaleHeight > localH) {
                mVideoView.setY(mVideoView.getY() - (int) distanceY);
            }
            if (scaleWidth < localW) {
                mVideoView.setX((localW - scaleWidth) / 2);
            } else if (distanceX < 0 && arr[0] < 0) {
                mVideoView.setX(mVideoView.getX() - (int) distanceX);
            } else if (distanceX > 0 && arr[0] + scaleWidth > localW) {
                mVideoView.setX(mVideoView.getX() - (int) distanceX);
            }
            return true;

        }
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        /**
         * Multiplies the zoom by the detector's per-event factor, without forcing the video to the
         * centre.
         */
        @Override
        public boolean onScale(ScaleGestureDetector detector) {

            float scaleFactorNew = detector.getScaleFactor();
            scale(scaleFactorNew, false);
            return true;
        }
    }

    /**
     * LEFT marks backward skips, which get negative offsets, and RIGHT marks forward skips.
     */
    enum SeekbarTypeEnum {
        LEFT,
        RIGHT
    }
}
