/*
 * Shows a draggable floating icon over other apps while the service runs, but only when both
 * BuildConfig logging flags are set; tapping it shares the log through Logger.INSTANCE. The icon
 * sits at the right edge and moves only vertically. Its y position is saved in StoreHelper under
 * lastY each time the finger lifts and is restored on the next start. onCreate adds the view and
 * onDestroy removes it, but only if it was created.
 */
package cz.ixvovo.logger;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import cz.talsazo.myjablotron.common.StoreHelper;

import net.jablonet.mobile.BuildConfig;
import net.jablonet.mobile.R;

public class LoggerService extends Service {

    private WindowManager windowManager;
    private ImageView logger;

    private static final String LAST_Y = "lastY";

    @Override
    public void onCreate() {
        super.onCreate();

        if (shouldDisplayProvideFeedbackButton()) {
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

            // Zero counts as unset, so the first run, or a saved y of 0, starts at 66% of the
            // screen height; 1920 px gives 1267.
            if (StoreHelper.INSTANCE.getInt(LAST_Y) == 0) {
                StoreHelper.INSTANCE.saveInt(LAST_Y, (int) (displayMetrics.heightPixels * 0.66));
            }

            windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

            logger = new ImageView(this);
            logger.setImageResource(R.drawable.ic_logger);

            final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);

            params.gravity = Gravity.TOP | Gravity.LEFT;
            // Screen width minus 32 dp, so with gravity TOP|LEFT the icon's left edge is 32 dp
            // from the right. At 1080 px wide and density 3, x is 984.
            params.x = (int) (displayMetrics.widthPixels - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, getResources().getDisplayMetrics()));
            params.y = StoreHelper.INSTANCE.getInt(LAST_Y);

            logger.setOnTouchListener(new LoggerGestureListener(this, params) {
                @Override
                public void onUpdate(WindowManager.LayoutParams params) {
                    windowManager.updateViewLayout(logger, params);
                }

                @Override
                public void onTap() {
                    shareLog();
                }
            });

            windowManager.addView(logger, params);
        }
    }

    private boolean shouldDisplayProvideFeedbackButton() {
        return BuildConfig.LOG_PROVIDE_FEEDBACK_BUTTON_VISIBLE && BuildConfig.LOG_HTTP_TRAFFIC;
    }

    /**
     * Returns null, so clients cannot bind; the service works only when started.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void shareLog() {
        Logger.INSTANCE.Share();
    }

    private abstract class LoggerGestureListener implements View.OnTouchListener {
        private final GestureDetector gestureDetector;
        private WindowManager.LayoutParams params;
        private long eventTime;

        public LoggerGestureListener(Context context, WindowManager.LayoutParams params) {
            gestureDetector = new GestureDetector(context, new GestureListener());
            this.params = params;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Events the detector reports as handled end here, without moving or saving.
            if (gestureDetector.onTouchEvent(event)) {
                return true;
            }

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    eventTime = event.getEventTime();
                    break;
                case MotionEvent.ACTION_UP:
                    // Saving only when the finger lifts means a drag writes to storage once rather
                    // than on every move.
                    StoreHelper.INSTANCE.saveInt(LAST_Y, params.y);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Moves within 100 ms of the touch-down are ignored, so a quick tap does not
                    // shift the icon.
                    if (eventTime + 100 > event.getEventTime()) {
                        return true;
                    }

                    // Places the icon's top one icon-height above the finger's screen y; rawY 800
                    // with a 96 px icon gives y = 704.
                    params.y = (int) (event.getRawY() - logger.getHeight());
                    onUpdate(params);
                    break;
            }

            return true;
        }

        public abstract void onUpdate(WindowManager.LayoutParams params);

        public abstract void onTap();

        private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                LoggerGestureListener.this.onTap();
                return true;
            }

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // logger stays null when the feedback flags were off, so there is nothing to remove.
        if (logger != null) {
            windowManager.removeView(logger);
        }
    }
}
