/*
 * Draws the editing overlay for one selected plan segment: a RelativeLayout with a drag handle at
 * the top and one at the bottom, over a highlighted background. setParentView binds the overlay to
 * a segment and takes that segment's siblings in the same container as its previous and next
 * segments. Dragging a handle resizes the bound segment, the neighbour on that side and the
 * overlay itself, measured from heights captured when the touch began. On release the pixel change
 * is corrected through PlanFragment and turned into a duration through PlanFragment's map, which
 * moves the time boundary the two segments share. Scrolling of the fragment's scroll view is
 * switched off for the length of a drag.
 */
package cz.talsazo.myjablotron.view.thermostat;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cz.talsazo.myjablotron.fragments.thermostat.PlanFragment;
import cz.talsazo.myjablotron.model.heatingUnits.schedule.HeatingUnitScheduleProgram;

import net.jablonet.mobile.R;

public class ViewPlanSegmentSelected extends RelativeLayout {

    private final static String TAG = "ViewPlanSegmentSelected";
    /**
     * Screen density used to turn dp values into pixels; it is static, so each new instance
     * overwrites it for all of them.
     */
    private static float scale;

    private final Animation animationImgFadeOut = new AlphaAnimation(1, 0);
    private final Animation animationImgFadeIn = new AlphaAnimation(0, 1);

    /**
     * Segment being edited; ACTION_DOWN and ACTION_UP dereference it, so setParentView must run
     * before the handles are touched.
     */
    public ViewPlanSegment parentView;
    /**
     * Neighbouring segments, null when the edited segment is first or last; a drag past either end
     * creates the missing one.
     */
    public ViewPlanSegment nextView, prevView;

    /**
     * Heights captured on ACTION_DOWN; every ACTION_MOVE is computed from these and not from the
     * current sizes, so the change of each event does not add up.
     */
    int prevViewHeight = 0;
    int thisHeight = 0;
    int nextViewHeight = 0;
    int parentsHeight = 0;

    /**
     * Finger raw Y and overlay Y at ACTION_DOWN, the reference point for the drag distance and for
     * moving the overlay.
     */
    float rawY = 0;
    int parentViewTop = 0;

    private RelativeLayout relativeLayoutUpperBtn;
    private RelativeLayout relativeLayoutBottomBtn;

    /**
     * Program passed to any segment created while dragging beyond the first or last segment.
     */
    private HeatingUnitScheduleProgram deffault;

    public ViewPlanSegmentSelected(Context context, final HeatingUnitScheduleProgram deffault) {
        super(context);
        this.deffault = deffault;

        scale = context.getApplicationContext().getResources().getDisplayMetrics().density;

        animationImgFadeOut.setDuration(100);
        animationImgFadeIn.setDuration(750);

        relativeLayoutUpperBtn = new RelativeLayout(context);
        ImageView upperBtn = new ImageView(context);

        upperBtn.setImageResource(R.drawable.btn_plan_top);
        ViewGroup.LayoutParams ivParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ivParams.height = (int) (35f * scale);
        upperBtn.setLayoutParams(ivParams);
        upperBtn.setScaleType(ImageView.ScaleType.FIT_CENTER);
        upperBtn.setPadding((int) (10f * scale), (int) (10f * scale), (int) (10f * scale), 0);
        relativeLayoutUpperBtn.addView(upperBtn);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_TOP);
        // The negative margin lets the top handle hang 9dp over the overlay's upper edge; the
        // bottom handle does the same below.
        lp.topMargin = -(int) (9f * scale);
        relativeLayoutUpperBtn.setLayoutParams(lp);
        relativeLayoutUpperBtn.setOnTouchListener(btnUpAndDownTouchListener);
        // The tag tells the shared listener which handle was touched: 1 is the upper handle, 2 the
        // bottom one.
        relativeLayoutUpperBtn.setTag(1);
        addView(relativeLayoutUpperBtn);


        relativeLayoutBottomBtn = new RelativeLayout(context);
        ImageView bottomBtn = new ImageView(context);

        bottomBtn.setImageResource(R.drawable.btn_plan_bottom);
        bottomBtn.setScaleType(ImageView.ScaleType.FIT_CENTER);
        bottomBtn.setPadding((int) (10f * scale), 0, (int) (10f * scale), (int) (10f * scale));
        ivParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ivParams.height = (int) (35f * scale);
        bottomBtn.setLayoutParams(ivParams);
        relativeLayoutBottomBtn.addView(bottomBtn);
        lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.bottomMargin = -(int) (9f * scale);
        relativeLayoutBottomBtn.setLayoutParams(lp);
        relativeLayoutBottomBtn.setOnTouchListener(btnUpAndDownTouchListener);
        relativeLayoutBottomBtn.setTag(2);
        addView(relativeLayoutBottomBtn);

        LayoutParams lpCL = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The background is inset 20dp top and bottom so the handles sit over its edges, and the
        // -1dp side margins make it stick out one dp on each side.
        lpCL.bottomMargin = (int) (20 * scale);
        lpCL.topMargin = (int) (20 * scale);
        lpCL.leftMargin = (int) (-1 * scale);
        lpCL.rightMargin = (int) (-1 * scale);
        View background = new View(context);
        background.setBackgroundResource(R.drawable.plan_point_bg_selected);
        background.setLayoutParams(lpCL);
        addView(background);
    }

    /**
     * Rounds num to the nearest multiple of block, with a remainder of half a block or more
     * rounding up; with block 10, 24.9 gives 20 and 25 gives 30.
     */
    public static int roundToBlock(int block, float num) {
        float mod = num % block;

        // block / 2 is integer division, so the threshold is truncated for an odd block.
        if (mod >= block / 2) {
            float h = num + (block - mod);
            return (int) h;
        } else {
            float h = num - mod;
            return (int) h;
        }
    }

    /**
     * Touch listener of the upper and bottom resize buttons
     */
    private OnTouchListener btnUpAndDownTouchListener = new OnTouchListener() {

        public boolean onTouch(View view, MotionEvent event) {

            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN: {

                    // Snapshot of all sizes and positions that the following move events measure
                    // from.
                    thisHeight = getHeight();
                    parentsHeight = parentView.getHeight();
                    rawY = event.getRawY();
                    parentViewTop = (int) getY();

                    if (nextView != null)
                        nextViewHeight = nextView.getHeight();
                    if (prevView != null)
                        prevViewHeight = prevView.getHeight();

                    // Scrolling is turned off so the scroll view does not take the vertical drag;
                    // ACTION_UP or ACTION_CANCEL turns it back on.
                    ViewPlanSegment.planFragment.scrollView.setScrollingEnabled(false);

                    break;
                }
                case MotionEvent.ACTION_UP: {
                    ViewPlanSegment.planFragment.scrollView.setScrollingEnabled(true);
                    // One pixel correction, taken from the segment's current laid-out height, is
                    // used by both handle branches below.
                    int scalePx10 = PlanFragment.correctMoveToScaledSegment(parentView.getHeight());
                    switch ((int) view.getTag()) {
                        case 1: {
                            /** Move to top */
                            if (prevView == null) {
                                return true;
                            }

                            ViewGroup.LayoutParams prevParams = prevView.getLayoutParams();
                            // The previous segment gives up the correction only if it has a
                            // positive fixed height.
                            if (prevParams.height > 0) {
                                prevParams.height = prevView.getHeight() - scalePx10;
                            }
                            prevView.setLayoutParams(prevParams);

                            ViewGroup.LayoutParams params = parentView.getLayoutParams();
                            // Height the segment gets after the correction; its difference from
                            // the height at ACTION_DOWN is the distance the upper edge moved.
                            int shouldBe = (parentView.getHeight() + scalePx10);
                            int diff = (parentsHeight - (shouldBe));
                            // The map is keyed by the absolute pixel difference; when it has no
                            // entry for that distance, the heights below still change but no start
                            // or end duration is updated.
                            Integer duration = PlanFragment.coordinatesToDurationMap.get(Math.abs(diff));
                            int biggerOne = Math.max(parentsHeight, shouldBe);
                            if (duration != null) {
                                // A drop from the ACTION_DOWN height means the upper edge moved
                                // down, so the shared boundary moves later by the looked-up
                                // duration; otherwise it moves earlier. With a start of 100 and a
                                // duration of 15, shrinking gives 115 and expanding gives 85.
                                if (biggerOne == parentsHeight) {

                                    /** We shrink the view, this causes expanding of previous one*/

                                    Integer prevViewShouldNewStartDur = parentView.getStartDuration() + duration;

                                    prevView.setEndDuration(prevViewShouldNewStartDur);
                                    parentView.setStartDuration(prevViewShouldNewStartDur);
                                } else if (biggerOne == shouldBe) {

                                    /** We expand the view, this causes shrinking of previous one*/

                                    Integer parentViewShouldBeNewStart = parentView.getStartDuration() - duration;

                                    prevView.setEndDuration(parentViewShouldBeNewStart);
                                    parentView.setStartDuration(parentViewShouldBeNewStart);

                                }
                            }
                            params.height = shouldBe;
                            parentView.setLayoutParams(params);

                            params = getLayoutParams();
                            params.height = getHeight() + scalePx10;
                            setLayoutParams(params);

                            // Setting the layout params does not update getTop or getHeight until
                            // the next layout pass, so the overlay's new Y is computed from the
                            // previous segment's laid-out top plus its new height.
                            setY(prevView.getTop() + prevParams.height);

                            return true;

                        }
                        case 2: {
                            /** Move to bottom */
                            if (nextView == null) {
                                return true;
                            }

                            ViewGroup.LayoutParams params = parentView.getLayoutParams();
                            params.height = parentView.getHeight() + scalePx10;
                            parentView.setLayoutParams(params);

                            ViewGroup.LayoutParams selectedParams = getLayoutParams();
                            // The overlay stays 50dp taller than the segment, so the handles can
                            // reach beyond the segment's edges.
                            selectedParams.height = (int) (params.height + 50f * scale);
                            setLayoutParams(selectedParams);

                        /*
                         * calculate duration based on changed height
                         */
                            ViewPlanSegment i = parentView;

                            // getHeight still returns the height from before the params change
                            // above, so shouldBe equals the new params height; diff is then the
                            // net pixel change since ACTION_DOWN.
                            int shouldBe = (i.getHeight() + scalePx10);
                            int diff = (shouldBe - parentsHeight);
                            Integer duration = PlanFragment.coordinatesToDurationMap.get(Math.abs(diff));

                            if (duration != null && diff > 0) {
                            /* we're expanding segment, therefore must be shrinking next one*/
                                Integer parentViewShouldBeNewStart = i.getEndDuration() + duration;

                                i.setEndDuration(parentViewShouldBeNewStart);

                            } else if (duration != null) {
                            /* we're shrinking, expanding next one*/
                                Integer parentViewShouldBeNewStart = i.getEndDuration() - duration;

                                i.setEndDuration(parentViewShouldBeNewStart);
                            }

                            // The next segment starts exactly where the edited one now ends, and
                            // buildUp redraws it with that start.
                            nextView.setStartDuration(i.getEndDuration());

                            nextView.buildUp();
                            return true;
                        }
                    }
                    return true;
                }
                case MotionEvent.ACTION_CANCEL: {
                    ViewPlanSegment.planFragment.scrollView.setScrollingEnabled(true);
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    switch ((int) view.getTag()) {
                        case 1: {
                         /* Make sure the original segment stays big enough */
                            if (parentView != null) {
                            /* moving up */
                                int upwardDrag = (int) (rawY - event.getRawY());
                                int shouldBeResized = parentsHeight + upwardDrag;

                                // A drag that would leave the segment shorter than one time block
                                // or taller than the full plan height is ignored.
                                if (!(shouldBeResized >= PlanFragment.timeBlockInPx && shouldBeResized <= PlanFragment.fullHeight)) {
                                    return true;
                                }

                                if (prevView == null) {
                                    // With no segment above, an empty one is inserted as the
                                    // container's first child so there is something to shrink and
                                    // grow.
                                    prevView = new ViewPlanSegment(getContext(), 0, 0, deffault, false, "4242");
                                    ((ViewGroup) parentView.getParent()).addView(prevView, 0);
                                    prevViewHeight = 0;
                                }
                                // The previous segment cannot go below zero: with prevViewHeight
                                // 100 and a drag of 150, the drag is clamped to 100.
                                if (prevViewHeight - upwardDrag < 0) {
                                    upwardDrag = prevViewHeight;
                                }
                                ViewGroup.LayoutParams prevViewParams = prevView.getLayoutParams();
                                prevViewParams.height = prevViewHeight - upwardDrag;

                            /*
                             * Only a positive height is applied to the previous segment.
                             */
                                if (prevViewParams.height > 0)
                                    prevView.setLayoutParams(prevViewParams);

                                ViewGroup.LayoutParams params = parentView.getLayoutParams();
                                params.height = parentsHeight + upwardDrag;
                                parentView.setLayoutParams(params);

                                // The overlay moves up by the same distance that its height grows,
                                // so its bottom edge stays in place.
                                setY(parentViewTop - upwardDrag);

                                params = getLayoutParams();
                                params.height = thisHeight + upwardDrag;
                                setLayoutParams(params);

                                parentView.showButtons();
                            }
                            break;
                        }
                        case 2: {

                            /* Make sure the original segment stays big enough */
                            if (parentView != null) {
                            /* moving down */
                                int upwardDrag = (int) (rawY - event.getRawY());

                                // Dragging the bottom handle down makes upwardDrag negative, so
                                // the segment grows by that amount.
                                int parentHeight = parentsHeight - upwardDrag;

                                if (!(parentHeight >= PlanFragment.timeBlockInPx && parentHeight <= PlanFragment.fullHeight)) {
                                    return true;
                                }

                                /*  create next view if null */
                                if (nextView == null) {
                                    // With no segment below, one spanning 24*60*60 - 15*60 to
                                    // 24*60*60 is appended as the container's last child.
                                    nextView = new ViewPlanSegment(getContext(), 24 * 60 * 60 - 15 * 60, 24 * 60 * 60, deffault, false, "4242");
                                    ((ViewGroup) parentView.getParent()).addView(nextView, ((ViewGroup) parentView.getParent()).getChildCount());
                                    nextViewHeight = 0;
                                }

                                // Further downward movement is ignored once the next segment has
                                // no height left, and upward movement is ignored once the edited
                                // segment is under one time block.
                                if (nextView.getLayoutParams().height <= 0 && upwardDrag < 0) {
                                    return true;
                                }
                                if (parentView.getLayoutParams().height < PlanFragment.timeBlockInPx && upwardDrag > 0) {
                                    return true;
                                }

                                // Clamped so the next segment ends at height zero and the edited
                                // one grows by exactly the next segment's starting height.
                                if (nextViewHeight + upwardDrag < 0) {
                                    upwardDrag = -nextViewHeight;
                                }

                                ViewGroup.LayoutParams params = parentView.getLayoutParams();
                                params.height = (parentsHeight - upwardDrag);
                                parentView.setLayoutParams(params);

                                params = getLayoutParams();
                                params.height = thisHeight - upwardDrag;
                                setLayoutParams(params);

                                ViewGroup.LayoutParams nextParams = nextView.getLayoutParams();
                                nextParams.height = nextViewHeight + upwardDrag;
                                nextView.setLayoutParams(nextParams);

                                parentView.showButtons();
                            }

                            break;
                        }
                    }
                    // Reached only after a move that was not ignored by an early return above.
                    PlanFragment.hideImage(parentView);

                    break;
                }
            }
            /**
             * The event is always consumed so that the following move events are delivered here.
             */
            return true;

        }
    };


    /**
     * Neighbours are the container's children at index minus one and plus one; getChildAt returns
     * null outside the child range, so the first segment has no prevView and the last has no
     * nextView.
     */
    public void setParentView(ViewPlanSegment segment) {
        parentView = segment;

        ViewGroup parent = (ViewGroup) parentView.getParent();
        if (parentView != null && parent != null) {

            int index = parent.indexOfChild(parentView);
            ViewPlanSegment
                    nextView = ((ViewPlanSegment) parent.getChildAt(index + 1)),
                    prevView = ((ViewPlanSegment) parent.getChildAt(index - 1));

            this.nextView = nextView;
            this.prevView = prevView;
        }
    }

    public void setDefault(HeatingUnitScheduleProgram defaultValue) {
        this.deffault = defaultValue;
    }
}
