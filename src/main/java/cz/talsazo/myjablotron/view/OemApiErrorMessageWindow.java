/*
 * A collapsible error panel showing a title, a body text and a list of message rows, opened and
 * closed by height animations. show refuses to open unless both title and body hold text, so
 * setTitle and setText must run first; each falls back to a general string on null or empty input,
 * which satisfies that check. The shown flag records the last requested state, and toggle, which
 * the hide button triggers, picks hide or show from it.
 */
package cz.talsazo.myjablotron.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import cz.talsazo.myjablotron.common.Utils;

import net.jablonet.mobile.R;

public class OemApiErrorMessageWindow extends LinearLayout implements View.OnClickListener {
    private TextView title;
    private TextView text;
    private ViewGroup messageContainer;
    private OemButton hideBtn;
    private LimitedHeightScrollView scroll;

    private View content;
    private View container;

    private boolean shown;

    public OemApiErrorMessageWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        View root = inflate(getContext(), R.layout.oem_component_api_error_message_window, this);

        container = root.findViewById(R.id.container);
        content = root.findViewById(R.id.content);
        scroll = (LimitedHeightScrollView) root.findViewById(cz.dalmenia.dynforms.R.id.scroll);
        title = (TextView) root.findViewById(com.facebook.R.id.title);
        text = (TextView) root.findViewById(com.facebook.R.id.text);
        messageContainer = (ViewGroup) root.findViewById(R.id.message_container);
        hideBtn = (OemButton) root.findViewById(R.id.hide_button);
        hideBtn.setOnClickListener(this);

        // The container starts at height 0, so the panel is collapsed until show runs.
        container.getLayoutParams().height = 0;
    }

    public void setTitle(String titleText) {
        if (titleText != null && !titleText.isEmpty()) {
            this.title.setText(titleText);
        } else {
            this.title.setText(getResources().getString(R.string.wiz_oem_dvcreg_error_general));
        }
    }

    @SuppressLint("StringFormatInvalid")
    public void setText(String bodyText) {
        if (bodyText != null && !bodyText.isEmpty()) {
            this.text.setText(bodyText);
        } else {
            // The general message string is formatted with a fixed company name as its one
            // argument.
            this.text.setText(String.format(getResources().getString(R.string.app_message_error_general), "Sample Security Company"));
        }
    }

    /**
     * Old rows are removed first, so each call replaces the list; entries that are null or empty
     * get no row, and the whole area is hidden when none is left.
     */
    public void setMessages(String[] messages) {
        messageContainer.removeAllViews();

        if (isNullOrEmpty(messages)) {
            messageContainer.setVisibility(View.GONE);
        } else {
            for (String s : messages) {
                if (s != null && !s.isEmpty()) {
                    OemApiErrorMessageWindowItem item = new OemApiErrorMessageWindowItem(getContext());
                    item.setText(s);
                    messageContainer.addView(item);
                }
            }
            messageContainer.setVisibility(View.VISIBLE);
        }
    }


    /**
     * True for a null array, a zero-length array, or one made only of null or empty entries:
     * {null, ""} gives true, {"", "x"} gives false.
     */
    private boolean isNullOrEmpty(String[] strings) {
        if (strings != null && strings.length > 0) {
            for (String s : strings) {
                if (s != null && !s.isEmpty()) {
                    return false;
                }
            }
        }

        return true;
    }

    public void toggle() {
        if (shown) {
            hide();
        } else {
            show();
        }
    }

    public void show() {
        if (hasContent()) {
            ViewGroup vg = this;

            recomputeViewAttributes(vg);
            expand(content, container, 400);
            shown = true;
        } else {
            Utils.logError(getClass().getSimpleName(), "no content to show");
        }
    }

    /**
     * shown turns false at once, before the 400 ms animation ends; only the container shrinks to
     * 0, while content keeps its height.
     */
    public void hide() {
        collapse(container, 400, 0);
        shown = false;
    }

    private boolean hasContent() {
        return title.getText() != null && !title.getText().toString().isEmpty()
        && text.getText() != null && !text.getText().toString().isEmpty();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.hide_button) {
            toggle();
        }
    }

    /**
     * Animate opening of error window
     *
     * @param mainView view to obtain target height measurement
     * @param viewContainer view to be sized according to the animation
     * @param animationDuration animation duration in milliseconds
     */
    private void expand(final View mainView, final View viewContainer, final int animationDuration) {
        // The target is the bottom of the hide button in its parent's coordinates plus the top
        // padding, measured before the button is hidden: a button at y 120 and 48 high, with
        // padding 16, gives 184.
        final int targetHeight = (int)hideBtn.getY() + hideBtn.getHeight() + getPaddingTop();

        int prevHeight  = viewContainer.getHeight();

        // Starting from the container's present height lets a panel stopped part-way open from
        // where it is.
        ValueAnimator animator = ValueAnimator.ofInt(prevHeight, targetHeight);

        hideBtn.setVisibility(View.GONE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Both views take the same height on each frame, and requestLayout makes the new
                // height apply.
                mainView.getLayoutParams().height = (Integer) valueAnimator.getAnimatedValue();

                mainView.requestLayout();

                viewContainer.getLayoutParams().height = (Integer) valueAnimator.getAnimatedValue();
                viewContainer.requestLayout();
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // At the end both heights return to WRAP_CONTENT so later text or message changes
                // resize the panel, and the hide button comes back.
                mainView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

                viewContainer.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

                hideBtn.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(animationDuration);
        animator.start();
    }

    /**
     * Animate closing or partial closing of error window
     *
     * @param viewContainer view to be sized according to the animation
     * @param animationDuration animation duration in milliseconds
     * @param targetHeight window height after animation
     */
    private void collapse(final View viewContainer, final int animationDuration, final int targetHeight) {
        int prevHeight  = viewContainer.getHeight();
        // Runs from the current height to targetHeight; with a target of 0 the container ends
        // fully closed.
        ValueAnimator animator = ValueAnimator.ofInt(prevHeight, targetHeight);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                viewContainer.getLayoutParams().height = (Integer) valueAnimator.getAnimatedValue();
                viewContainer.requestLayout();
            }
        });

        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(animationDuration);
        animator.start();
    }
}
