/*
 * Shows one page of a video player help screen: position 0 explains seeking with an animated hand
 * and arrow image, and position 1 explains zoom with a static picture. The fragment listens for
 * local ANIMATION_START and ANIMATION_STOP broadcasts. A start rebuilds a looping animation on the
 * position 0 page, while a stop, onPause and onDetach tear it down. The hand, arrows and animators
 * are static, so all instances of the class share one set. removeAnimation clears that set by
 * nulling the fields, which also ends the loop.
 */
package cz.talsazo.myjablotron.fragments;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cz.talsazo.myjablotron.common.Utils;

import net.jablonet.mobile.R;

public class VideostreamHelpFragment extends Fragment {
    public static final String ANIMATION_START = "animation_start";
    public static final String ANIMATION_STOP = "animation_stop";

    /**
     * Vertical bounds of the hand's travel in pixels, measured from the help image on each layout
     * pass; both stay 0 until the first pass runs.
     */
    private int topHelp = 0;
    private int bottomHelp = 0;

    /**
     * Created only when a position 0 page builds its view, and setupAnimation uses them, so a
     * start must reach that page after its view exists.
     */
    static ImageView imageViewArrows, imageViewHand;
    private RelativeLayout layout;
    private TextView textViewTitle, textViewContent;
    private ImageView imageViewHelp;

    /**
     * Page index from the "position" argument; stays 0 when no arguments are given.
     */
    private int position = 0;

    /**
     * Set in onAttach, which runs before onCreateView, so the view code can use it for resources
     * and the broadcast manager.
     */
    private Context context;

    static ObjectAnimator animationDown, animationUp, animationUpArrows, animationDownArrows;
    static ResizeWidthAnimation animArrowsGrow, animArrowsShrink;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_help_videostream, container, false);

        if (getArguments() != null) {
            position = getArguments().getInt("position");
        }

        layout = (RelativeLayout) view.findViewById(R.id.layout_container);
        textViewTitle = (TextView) view.findViewById(R.id.textview_title);
        textViewContent = (TextView) view.findViewById(R.id.textview_content);
        imageViewHelp = (ImageView) view.findViewById(R.id.imageview_help);

        // get coordinates of image help
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                topHelp = imageViewHelp.getTop() + 80;
                bottomHelp = imageViewHelp.getBottom() - 270;
            }
        });

        // The overlay views are added at runtime on the seek page only; their layout rules only
        // centre them horizontally, and setupAnimation sets their vertical place.
        if (position == 0) {
            imageViewArrows = new ImageView(context);
            imageViewHand = new ImageView(context);

            layout.addView(imageViewArrows);
            layout.addView(imageViewHand);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(Utils.getPixelsFromDips(280), ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            imageViewArrows.setLayoutParams(layoutParams);
            imageViewArrows.setBackground(context.getResources().getDrawable(R.drawable.img_help_1_horiizontal_arrow));

            RelativeLayout.LayoutParams layoutParamsImage = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            imageViewHand.setPadding((int) Utils.convertDpToPx(context, 6), 0, 0, 0);
            layoutParamsImage.addRule(RelativeLayout.CENTER_HORIZONTAL);
            imageViewHand.setLayoutParams(layoutParamsImage);
            imageViewHand.setImageDrawable(context.getResources().getDrawable(R.drawable.img_help_1_hand));
        }

        // Positions other than 0 and 1 keep the text and image from the layout.
        switch (position) {
            case 0:
                textViewTitle.setText(context.getString(R.string.video_player_livestream_help_01_seek_title));
                textViewContent.setText(context.getString(R.string.video_player_livestream_help_01_seek_text));
                imageViewHelp.setImageDrawable(context.getResources().getDrawable(R.drawable.img_help_1_timeline));
                break;
            case 1:
                textViewTitle.setText(context.getString(R.string.video_player_livestream_help_02_zoom_title));
                textViewContent.setText(context.getString(R.string.video_player_livestream_help_02_zoom_text));
                imageViewHelp.setImageDrawable(context.getResources().getDrawable(R.drawable.img_help_2_zoom));
                break;
        }

        // Registered here and unregistered in onDestroyView, so the page reacts to broadcasts only
        // while it has a view.
        LocalBroadcastManager.getInstance(context).registerReceiver(receiverStart, new IntentFilter(ANIMATION_START));
        LocalBroadcastManager.getInstance(context).registerReceiver(receiverStop, new IntentFilter(ANIMATION_STOP));

        return view;
    }

    /**
     * receiver to start animation
     */
    private BroadcastReceiver receiverStart = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the seek page animates, and the old loop is removed first so two loops never
            // drive the same static views.
            if (position == 0) {
                removeAnimation();
                setupAnimation();
            }
        }
    };
    /**
     * receiver to stop animation
     */
    private BroadcastReceiver receiverStop = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Stops the loop for any page, which with the shared static animators means the seek
            // page's loop.
            removeAnimation();
        }
    };

    /**
     * remove all animation listeners and stop them and set references to nulls
     */
    @Override
    public void onPause() {
        super.onPause();
        removeAnimation();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        removeAnimation();
    }

    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiverStart);
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiverStop);
        super.onDestroyView();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        this.context = context;
    }

    /**
     * setup animation
     */
    private void setupAnimation() {
        // Both views start at the bottom bound. The loop then alternates between two halves. In
        // one, the shrink from 750 to 280 runs alongside the upward moves to topHelp. When it
        // ends, the grow from 280 to 750 runs alongside the downward moves to bottomHelp. Each
        // half takes 2000 ms after a 1000 ms delay.
        imageViewHand.setY(bottomHelp);
        imageViewArrows.setY(bottomHelp);

        // An ObjectAnimator given one value animates from the view's current translationY to that
        // value, so each move starts where the previous one stopped.
        animationDown = ObjectAnimator.ofFloat(imageViewHand, "translationY", bottomHelp);
        animationDown.setDuration(2000);
        animationDown.setStartDelay(1000);

        animationUp = ObjectAnimator.ofFloat(imageViewHand, "translationY", topHelp);
        animationUp.setDuration(2000);
        animationUp.setStartDelay(1000);

        animationDownArrows = ObjectAnimator.ofFloat(imageViewArrows, "translationY", bottomHelp);
        animationDownArrows.setDuration(2000);
        animationDownArrows.setStartDelay(1000);

        animationUpArrows = ObjectAnimator.ofFloat(imageViewArrows, "translationY", topHelp);
        animationUpArrows.setDuration(2000);
        animationUpArrows.setStartDelay(1000);

        animArrowsGrow = new ResizeWidthAnimation(imageViewArrows, 750);
        animArrowsGrow.setDuration(2000);
        animArrowsGrow.setStartOffset(1000);
        animArrowsGrow.setStartTime(0);
        animArrowsGrow.setStartWidth(280);

        animArrowsShrink = new ResizeWidthAnimation(imageViewArrows, 280);
        animArrowsShrink.setDuration(2000);
        animArrowsShrink.setStartOffset(1000);
        animArrowsShrink.setStartTime(0);
        animArrowsShrink.setStartWidth(750);

        // The loop begins with the shrink half, whose listener below also starts the upward moves.
        imageViewArrows.startAnimation(animArrowsShrink);

        animArrowsGrow.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animationDown.start();
                animationDownArrows.start();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // removeAnimation nulls these static fields, so after a stop this callback finds
                // null and the loop ends instead of restarting.
                if (animArrowsShrink != null && imageViewArrows != null) {
                    // The start width is reset on each restart because the constructor took it
                    // from view.getWidth() when the animation was built.
                    animArrowsShrink.setStartWidth(750);
                    imageViewArrows.startAnimation(animArrowsShrink);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        animArrowsShrink.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animationUp.start();
                animationUpArrows.start();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (animArrowsGrow != null && imageViewArrows != null) {
                    animArrowsGrow.setStartWidth(280);
                    imageViewArrows.startAnimation(animArrowsGrow);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * nullification of references
     */
    private void removeAnimation() {
        // Each object has its listeners detached before it is cancelled, so cancelling cannot fire
        // a callback that restarts the loop. The method may run repeatedly, because the null
        // checks skip anything already gone.
        if (animationDown != null) {
            animationDown.removeAllListeners();
            animationDown.pause();
            animationDown.cancel();
        }
        if (animationUp != null) {
            animationUp.removeAllListeners();
            animationUp.pause();
            animationUp.cancel();
        }
        if (animArrowsShrink != null) {
            animArrowsShrink.setAnimationListener(null);
            animArrowsShrink.cancel();
        }
        if (animArrowsGrow != null) {
            animArrowsGrow.setAnimationListener(null);
            animArrowsGrow.cancel();
        }
        if (animationUpArrows != null) {
            animationUpArrows.removeAllListeners();
            animationUpArrows.pause();
            animationUpArrows.cancel();
        }
        if (animationDownArrows != null) {
            animationDownArrows.removeAllListeners();
            animationDownArrows.pause();
            animationDownArrows.cancel();
        }
        // Nulling lets the next start build fresh animators, and the end callbacks check for it.
        animationDown = null;
        animationUp = null;
        animArrowsShrink = null;
        animArrowsGrow = null;
        animationUpArrows = null;
        animationDownArrows = null;
    }

    /**
     * animation for change width in time
     */
    public class ResizeWidthAnimation extends Animation {
        /**
         * Width at interpolated time 0, in layout-param pixels; width below is the target at time
         * 1.
         */
        private int startWidth;
        private int width;
        private View view;

        public void setStartWidth(int startWidth) {
            this.startWidth = startWidth;
        }

        public ResizeWidthAnimation(View view, int width) {
            this.view = view;
            this.width = width;
            startWidth = view.getWidth();
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // Linear blend: startWidth 280, width 750 and interpolatedTime 0.5 give 280 + 235 =
            // 515.
            int newWidth = startWidth + (int) ((width - startWidth) * interpolatedTime);
            // The width goes into the layout params and a layout is requested, which is why
            // willChangeBounds returns true.
            view.getLayoutParams().width = newWidth;
            view.requestLayout();
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
        }

        @Override
        public boolean willChangeBounds() {
            return true;
        }
    }
}
