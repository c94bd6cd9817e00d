/*
 * Builds four children in code and stacks them in FrameLayout order, so later ones draw on top:
 * image, loader, play overlay, HQ badge. The overlay and the badge start hidden and are toggled by
 * their show and hide methods. The loader starts visible, and no method shows it again after
 * hideLoader. Callers put the picture in through getSquareImageView.
 */
package cz.talsazo.myjablotron.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import net.jablonet.mobile.R;

/**
 * Thumbnail of an event medium: a square image with a loader in the middle, an optional play
 * overlay for videos and an HQ badge in the top right corner.
 */
public class HistoryImageView extends FrameLayout {

    private SquareImageView mImage;
    private ProgressBar mLoader;
    private ImageView mVideoOverlay;
    private ImageView mHq;

    public HistoryImageView(Context context) {
        super(context);
        init();
    }

    public HistoryImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mImage = new SquareImageView(getContext());
        mImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The image's height still works out, because SquareImageView sets its height equal to its
        // measured width.
        addView(mImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mLoader = new ProgressBar(getContext());
        addView(mLoader, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        mVideoOverlay = new ImageView(getContext());
        mVideoOverlay.setImageResource(R.drawable.img_thumbnail_overlay_play);
        addView(mVideoOverlay, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        mHq = new ImageView(getContext());
        mHq.setImageResource(R.drawable.ic_media_quality_hq);
        // END is the right corner in left-to-right layouts and the left corner in right-to-left
        // ones.
        addView(mHq, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

        hideVideoOverlay();
        hideHq();
    }

    public SquareImageView getSquareImageView() {
        return mImage;
    }

    public void hideLoader() {
        // GONE also frees its space, though the gravity-placed children do not depend on it.
        mLoader.setVisibility(View.GONE);
    }

    public void showVideoOverlay() {
        mVideoOverlay.setVisibility(View.VISIBLE);
    }

    public void hideVideoOverlay() {
        mVideoOverlay.setVisibility(View.GONE);
    }

    public void showHq() {
        mHq.setVisibility(View.VISIBLE);
    }

    public void hideHq() {
        mHq.setVisibility(View.GONE);
    }
}
