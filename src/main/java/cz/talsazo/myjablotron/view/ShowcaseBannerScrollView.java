/*
 * Shows a row of full-width images that the user pages through horizontally, snapping to one image
 * at a time and reporting page changes and taps. setFeatureItems must be called first. It fills
 * the wrapper layout with one image per item, sized from the parent's width, and installs the
 * touch listener and the gesture detector. The touch listener detects short, nearly still taps and
 * passes every event to the fling detector; if no fling took the event, it snaps the scroll
 * position to the nearest page on release. The fling handler and the snapping both write
 * mActiveFeature, the shared index of the visible page, and both notify the page listener.
 */
package cz.talsazo.myjablotron.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cz.talsazo.myjablotron.model.ShowcaseWizardPage;

import java.util.Calendar;
import java.util.List;

import net.jablonet.mobile.R;

public class ShowcaseBannerScrollView extends BannerScrollView {

    private static final int SWIPE_MIN_DISTANCE = 15;
    private static final int SWIPE_THRESHOLD_VELOCITY = 300;
    /**
     * Height-to-width ratio of each image; for a width of 360 px the height becomes (int)(360 *
     * 1.33898) = 482.
     */
    private static float DEFAULT_HEIGHT_SCALE_MULTIPLIER = 1.33898F;
    public GestureDetector mGestureDetector;

    /**
     * Index of the visible image, from 0 to the item count minus one; it is changed by flings and
     * snaps and read when a tap is reported.
     */
    public int mActiveFeature = 0;
    private List<ShowcaseWizardPage> mItems = null;
    private PageListener mListener;
    private ClickListener cListener;
    /**
     * A tap must end within 500 ms of its press and move less than 20 px on each axis.
     */
    private final int MAX_CLICK_DURATION = 500;
    private final int MAX_CLICK_DISTANCE = 20;
    /**
     * Press time and coordinates are recorded on ACTION_DOWN and compared with the release on
     * ACTION_UP.
     */
    private long startTimeClick;
    private float x1;
    private float y1;
    private float x2;
    private float y2;
    private float dx;
    private float dy;

    public interface PageListener {

        void onPageChanged(int position);
    }

    public interface ClickListener {

        void onImageClicked(int position);
    }

    public ShowcaseBannerScrollView(Context context) {

        super(context);
    }

    public ShowcaseBannerScrollView(Context context, AttributeSet attrs) {

        super(context, attrs);
    }

    public ShowcaseBannerScrollView(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
    }

    public void setClickListener(ClickListener cListener) {

        this.cListener = cListener;
    }

    public void setPageListener(PageListener mListener) {

        this.mListener = mListener;
    }

    public void setFeatureItems(List<ShowcaseWizardPage> items) {

        setFeatureItems(items, DEFAULT_HEIGHT_SCALE_MULTIPLIER);
    }

    /**
     * Builds one ImageView per item and adds it to the child with id llWrapper, then installs
     * touch handling. The list itself is kept in mItems, and its size bounds fling paging.
     */
    public void setFeatureItems(List<ShowcaseWizardPage> items, float heightScaleMultiplier) {

        LinearLayout internalWrapper = (LinearLayout) findViewById(R.id.llWrapper);
        mItems = items;

        int width = 0, height = 0;

        for (int i = 0; i < items.size(); i++) {

            // The size comes from the parent's measured width on the first pass and is re-read on
            // each pass while it is still zero, so every image gets the same width and height.
            if (width <= 0) {
                View scrollView = ((View) getParent());
                width = scrollView.getMeasuredWidth();
                height = (int) (width * heightScaleMultiplier);
            }

            ImageView iv = new ImageView(getContext());
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            iv.setImageResource(getImageResourceFromString(items.get(i).getImage_path()));

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
            iv.setLayoutParams(layoutParams);
            // Each image's id is its position in the list.
            iv.setId(i);
            internalWrapper.addView(iv); // Adding images to scrollview
        }

        mGestureDetector = new GestureDetector(getContext(), new MyGestureDetector());
        setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        // Wall-clock milliseconds at the press, used only to measure tap duration.
                        startTimeClick = Calendar.getInstance().getTimeInMillis();
                        x1 = event.getX();
                        y1 = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        long endTime = Calendar.getInstance().getTimeInMillis();
                        x2 = event.getX();
                        y2 = event.getY();
                        dx = Math.abs(x2 - x1);
                        dy = Math.abs(y2 - y1);
                        long clickDuration = endTime - startTimeClick;

                        // A release counts as a tap when it is quick and close to the press. For
                        // example, a press at (100, 50) and a release at (110, 60) after 200 ms
                        // give dx = dy = 10 and fire onImageClicked. The tap is reported for the
                        // page that was visible before any snap below.
                        if (clickDuration < MAX_CLICK_DURATION && dx < MAX_CLICK_DISTANCE && dy < MAX_CLICK_DISTANCE && cListener != null) {
                            cListener.onImageClicked(mActiveFeature);
                        }
                        break;
                }

                // A fling that changed the page consumes the event, so the snap below is skipped.
                if (mGestureDetector.onTouchEvent(event)) {

                    return true;
                }

                else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {

                    // Rounds the scroll offset to the nearest page. With a width of 1080 and a
                    // scrollX of 1700, (1700 + 540) / 1080 = 2, so the view scrolls to 2160 and
                    // page 2 is reported. v is this view, so the page width is its own measured
                    // width.
                    int scrollX = getScrollX();
                    int featureWidth = v.getMeasuredWidth();
                    mActiveFeature = ((scrollX + (featureWidth / 2)) / featureWidth);
                    int scrollTo = mActiveFeature * featureWidth;
                    smoothScrollTo(scrollTo, 0);

                    if (mListener != null) {
                        mListener.onPageChanged(mActiveFeature);
                    }

                    return true;
                }

                else {

                    // Moves and other actions are left unhandled so the view's own scrolling
                    // follows the finger.
                    return false;
                }
            }
        });
    }

    /**
     * The drawable name is the path up to its first dot, so "banner.png" gives "banner", which is
     * looked up among this app's drawables. The path must contain a dot, and getIdentifier returns
     * 0 when no drawable has that name.
     */
    private int getImageResourceFromString(String imagePath) {

        String substr = imagePath.substring(0, imagePath.indexOf("."));
        return getResources().getIdentifier(substr, "drawable", getContext().getPackageName());
    }

    /**
     * Turns a fast horizontal fling into a move of exactly one page, clamped at both ends.
     */
    class MyGestureDetector extends BannerScrollView.MyGestureDetector {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            try {
                // right to left swipe
                if (e1.getX() - e2.getX() > ShowcaseBannerScrollView.SWIPE_MIN_DISTANCE && Math.abs(velocityX) > ShowcaseBannerScrollView.SWIPE_THRESHOLD_VELOCITY) {

                    // A right-to-left fling (more than 15 px at over 300 px/s) advances one page
                    // but never past the last index; with 4 items, index 3 stays 3.
                    int featureWidth = getMeasuredWidth();
                    mActiveFeature = (mActiveFeature < (mItems.size() - 1)) ? mActiveFeature + 1 : mItems.size() - 1;
                    smoothScrollTo(mActiveFeature * featureWidth, 0);

                    if (mListener != null) {
                        mListener.onPageChanged(mActiveFeature);
                    }

                    return true;
                }

                else if (e2.getX() - e1.getX() > ShowcaseBannerScrollView.SWIPE_MIN_DISTANCE && Math.abs(velocityX) > ShowcaseBannerScrollView.SWIPE_THRESHOLD_VELOCITY) {

                    // A left-to-right fling moves back one page, stopping at 0.
                    int featureWidth = getMeasuredWidth();
                    mActiveFeature = (mActiveFeature > 0) ? mActiveFeature - 1 : 0;
                    smoothScrollTo(mActiveFeature * featureWidth, 0);

                    if (mListener != null) {
                        mListener.onPageChanged(mActiveFeature);
                    }

                    return true;
                }
            }
            catch (Exception e) {

                // Any exception is logged and the method returns false, leaving the page
                // unchanged.
                Log.e("Fling", "There was an failure processing the Fling event:" + e.getMessage());
            }

            return false;
        }
    }
}
