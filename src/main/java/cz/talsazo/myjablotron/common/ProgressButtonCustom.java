/*
 * Compound button that, while busy, hides its icon and widens a progress box to nearly the
 * parent's width with two lines of text, then shrinks it back when done. The constructors inflate
 * the layout into this FrameLayout and cache its children; switchMode picks the icon drawable.
 * showProgress and hideProgress run a ResizeWidthAnimation on the progress box; texts appear only
 * after the 600 ms widening and are hidden before the 200 ms shrink starts. Touch events are
 * always intercepted here, so child views never receive them.
 */
package cz.talsazo.myjablotron.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import net.jablonet.mobile.R;

public class ProgressButtonCustom extends FrameLayout implements ProgressButtView {
    /**
     * Inset on each side of the expanded progress box, in dp.
     */
    public static final int PROGRESS_MARGIN_DP = 44;
    public static final int SHOW_ANIMATION_DURATION_MILLIS = 600;
    public static final int HIDE_ANIMATION_DURATION_MILLIS = 200;

    public ProgressButtonCustom(Context context) {
        super(context);
        initializeViews(context);
    }

    private View progressBoxView;
    private TextView progressTextView;
    private TextView additionalTextView;
    private ImageButton button;

    public ProgressButtonCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context);
    }

    private void initializeViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as root attaches the layout to it, so the lookups below search
        // this view's own children.
        inflater.inflate(R.layout.progress_button_layout, this);
        progressBoxView = findViewById(R.id.progressBox);
        progressTextView = (TextView) findViewById(R.id.progressText);
        additionalTextView = (TextView) findViewById(R.id.additionalText);
        button = (ImageButton)findViewById(R.id.reg_button);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void switchMode(ProgressButtMode mode) {
        Drawable imageSrc = null;
        switch (mode) {
            case NEXT:
                imageSrc = ContextCompat.getDrawable(getContext(), R.drawable.btn_next_arrow);
                break;
            case END:
                imageSrc = ContextCompat.getDrawable(getContext(), R.drawable.ic_actionbtn_finish);
                break;
        }
        button.setImageDrawable(imageSrc);
    }

    @Override
    public void showProgress(String text, String additionalText) {
        setClickable(false);   // click disable
        findViewById(R.id.progressAnimation).setVisibility(View.VISIBLE);
        progressTextView.setText(text);
        additionalTextView.setText(additionalText);
        button.setVisibility(View.GONE);

        int margin = (int) Utils.convertDpToPx(getContext(), PROGRESS_MARGIN_DP);
        // Target width is the parent's width minus the inset on both sides; e.g. a 1080 px parent
        // at 3 px per dp gives 44 dp = 132 px and 1080 − 264 = 816 px. The parent must be a
        // ViewGroup and already laid out, otherwise getWidth returns 0.
        int maxWidth = ((ViewGroup) this.getParent()).getWidth() - 2 * margin;

        ResizeWidthAnimation animationToFull = new ResizeWidthAnimation(progressBoxView, maxWidth);
        animationToFull.setDuration(SHOW_ANIMATION_DURATION_MILLIS);
        progressBoxView.startAnimation(animationToFull);

        // po skonceni animace nastavit texty viditelne
        postDelayed(new Runnable() {
            @Override
            public void run() {
                progressTextView.setVisibility(View.VISIBLE);
                additionalTextView.setVisibility(View.VISIBLE);
            }
        }, SHOW_ANIMATION_DURATION_MILLIS);
    }

    @Override
    public void hideProgress() {
        setClickable(true);   // click enable
        // The grandparent must be a FrameLayout; the lookups below search its whole subtree by id,
        // not this view's cached fields, and each returns the first match.
        FrameLayout buttonView = (FrameLayout) this.getParent().getParent();
        progressTextView.setVisibility(GONE);
        additionalTextView.setVisibility(GONE);
        View progressBoxView = buttonView.findViewById(R.id.progressBox);
        // Shrinks from the box's current width to 0, so a hide during the widening starts from the
        // width already reached.
        ResizeWidthAnimation animationToIcon = new ResizeWidthAnimation(progressBoxView, 0);
        animationToIcon.setDuration(HIDE_ANIMATION_DURATION_MILLIS);
        progressBoxView.startAnimation(animationToIcon);
        buttonView.findViewById(R.id.progressAnimation).setVisibility(View.GONE);
        buttonView.findViewById(R.id.reg_button).setVisibility(View.VISIBLE);
    }

    /**
     * Sets a view's layout width to start + (target − start) × interpolatedTime on each frame.
     * Example: from 0 to 800 px at interpolatedTime 0.25 gives 200 px.
     */
    private class ResizeWidthAnimation extends Animation {
        private int mWidth;
        private int mStartWidth;
        private View mView;

        ResizeWidthAnimation(View view, int width) {
            mView = view;
            mWidth = width;
            // The start width is captured when the animation is built, not when it starts.
            mStartWidth = view.getWidth();
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            mView.getLayoutParams().width = mStartWidth + (int)( (mWidth - mStartWidth) * interpolatedTime);
            // A width written into layout params shows only after a relayout; willChangeBounds
            // returning true tells the framework the bounds move.
            mView.requestLayout();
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

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true routes every touch to this view's own onTouchEvent, so the inner
        // ImageButton never handles touches itself.
        return true;
    }
}
