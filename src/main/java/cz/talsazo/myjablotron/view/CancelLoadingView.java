/*
 * A panel holding a loading message and a cancel button, which slides up into view and back down
 * over 500 ms. It starts invisible, and requestShow and requestHide return early when it is
 * already in the requested visibility. The hide path makes it invisible only when its animation
 * ends. Taps on the cancel button are forwarded to the OnCancelRequestListener if one is set.
 */
package cz.talsazo.myjablotron.view;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.jablonet.mobile.R;

public class CancelLoadingView extends LinearLayout {

    private OnCancelRequestListener mListener;


    public CancelLoadingView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(INVISIBLE);
        // the cancel button is wired up once the children are available, before the first draw
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw()
            {
                // Removing itself first makes the button wiring run on the first draw only.
                getViewTreeObserver().removeOnPreDrawListener(this);
                findViewById(R.id.cancelBtn).setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v)
                    {
                        if(mListener != null) {
                            mListener.onCancelRequest();
                        }

                    }
                });

                return true;
            }
        });
    }

    public void setOnCancelRequestListener(OnCancelRequestListener listener) {
        mListener = listener;
    }

    public void requestShow() {
        if(getVisibility() == VISIBLE) {
            return;
        }

        // Starts one full height below its resting place, so animating to 0 slides it up.
        setTranslationY(getHeight());
        setVisibility(VISIBLE);
        animate().translationY(0).setDuration(500);
    }

    public void requestHide() {
        if(getVisibility() != VISIBLE) {
            return;
        }

        final ViewPropertyAnimator animator = animate();
        animator.translationY(getHeight()
        ).setDuration(500).setListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator arg0)
            {}

            @Override
            public void onAnimationRepeat(Animator arg0)
            {}

            @Override
            public void onAnimationEnd(Animator arg0)
            {
                // The listener is cleared because animate() hands back this view's one animator,
                // and a later requestShow animation would otherwise hide the view at its end.
                animator.setListener(null);
                // Stops any animation on the cancelLoader child before the panel is hidden.
                findViewById(R.id.cancelLoader).clearAnimation();
                setVisibility(INVISIBLE);

            }

            @Override
            public void onAnimationCancel(Animator arg0)
            {}
        });
    }

    /**
     * Looks up cancelMessage on each call, so it works only once the layout's children exist.
     */
    public void setMessage(String message) {
        ((TextView) findViewById(R.id.cancelMessage)).setText(message);
    }

    public interface OnCancelRequestListener {

        void onCancelRequest();
    }

}
