/*
 * Draws one time span of a day's heating or ventilation schedule as a coloured bar, sized from
 * PlanFragment's duration-to-pixel map and placed inside a LinearLayout day column. Segments that
 * are not user-defined react to a short tap by shrinking or removing themselves and adding a new
 * user-defined segment plus a remainder segment after them. User-defined segments are selected on
 * the first click and step to the next program on each later click. All instances share static
 * state: the density scale, the PlanFragment that the listeners call into, the last selected
 * segment, and PlanFragment's per-day segment counts keyed by the column's tag.
 */
package cz.talsazo.myjablotron.view.thermostat;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cz.talsazo.myjablotron.fragments.thermostat.HeatingUnitControlProgram;
import cz.talsazo.myjablotron.fragments.thermostat.PlanFragment;
import cz.talsazo.myjablotron.model.heatingUnits.schedule.HeatingUnitScheduleProgram;

import net.jablonet.mobile.R;

public class ViewPlanSegment extends RelativeLayout {
    /**
     * Display density used to turn dp values into pixels; each constructor overwrites it, and all
     * instances share it.
     */
    private static float scale;
    /**
     * The listeners, select() and changeSegment() dereference this shared fragment, so it has to
     * be assigned before any segment is touched.
     */
    public static PlanFragment planFragment;

    private int mStartDuration;
    private int mEndDuration;
    public View view;
    /**
     * The segment selected most recently across all instances; select() clears its isSelected flag
     * when another segment takes over.
     */
    private static RelativeLayout lastTouched;
    public String TAG = "ViewPlanSegment";
    public ImageView image;
    public boolean mUserDefined = false;
    public HeatingUnitScheduleProgram heatingUnitScheduleProgram;
    public final Animation animationImgFadeOut = new AlphaAnimation(1.0f, 0.0f);
    public final Animation animationImgFadeIn = new AlphaAnimation(0.0f, 1.0f);
    private final Animation animationFadeIn = new AlphaAnimation(0.0f, 1.0f);
    public String id;
    public boolean isSelected = false;

    /**
     * Touch-down position, compared on release to tell a tap from a scroll.
     */
    private float mDownX;
    private float mDownY;
    /**
     * The threshold is in dp and is multiplied by scale; at density 2 a tap must move less than 10
     * px on both axes.
     */
    private final float SCROLL_THRESHOLD = 5;
    /**
     * When set, both listeners ignore input.
     */
    private boolean mDisableTouch = false;

    /**
     * The order matters: scale must be set before init() compares heights, inflation must happen
     * before init() looks up child views, and buildUp() must run before init() reads the layout
     * height. A null program skips switchSegment, so neither icon nor colour is set.
     */
    public ViewPlanSegment(Context context, int StartDuration, int EndDuration, HeatingUnitScheduleProgram positionJsonID, boolean userDefined, String id) {
        super(context);
        scale = getContext().getApplicationContext().getResources().getDisplayMetrics().density;
        mUserDefined = userDefined;
        mStartDuration = StartDuration;
        mEndDuration = EndDuration;
        this.id = id;
        animationImgFadeOut.setDuration(100);
        animationImgFadeIn.setDuration(750);
        LayoutInflater inflater = (LayoutInflater) getContext().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.view_plan_segment, this);
        heatingUnitScheduleProgram = positionJsonID;
        animationFadeIn.setDuration(300);
        buildUp();
        init();
    }

    /**
     * Scales by a power of ten, rounds to the nearest long, then scales back; for example
     * round(1.26f, 1) gives 12.6 → 13 → 1.3. A negative decimal throws IllegalArgumentException.
     */
    public static float round(float d, int decimal) {
        if (decimal < 0)
            throw new IllegalArgumentException();

        long factor = (long) Math.pow(10, decimal);
        d = d * factor;
        long tmp = Math.round(d);
        return (float) tmp / factor;
    }

    public void buildUp() {
        // Both durations must be keys of durationToPxMap, because unboxing a missing entry throws
        // NullPointerException.
        int start = PlanFragment.durationToPxMap.get(mStartDuration);
        int end = PlanFragment.durationToPxMap.get(mEndDuration);

        // Height is the pixel difference of the two mapped positions; for example, start at 100 px
        // and end at 160 px gives 60 px.
        int height = end - start;
        // LinearLayout params because the parent day column is a LinearLayout, which the touch
        // listener also casts to.
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height));
    }

    public void init() {
        image = ((ImageView) view.findViewById(R.id.imgSegment));

        LinearLayout middle = (LinearLayout) view.findViewById(R.id.segmentMiddle);

        if (heatingUnitScheduleProgram != null) {
            switchSegment(heatingUnitScheduleProgram);
        }
        if (!mUserDefined) {
            middle.setOnTouchListener(defaultSegmentsTouchListener);
            image.setClickable(false);
        } else {
            // user-defined segments: select on first click, cycle the program when selected
            middle.setOnClickListener(definedSegmentsOnClickListener);
            image.setOnClickListener(definedSegmentsOnClickListener);
        }
        // Icons are hidden on segments shorter than 50 dp; at density 2 that means under 100 px.
        if (getLayoutParams().height < 50 * scale) {
            image.setVisibility(INVISIBLE);
        } else {
            image.setVisibility(VISIBLE);
        }
    }


    /**
     * A linear scan with equals() over the parent's children; returns -1 when the child is not
     * found.
     */
    private int getChildIndex(ViewParent parent, View child) {
        ViewGroup group = (ViewGroup) parent;
        int childCount = group.getChildCount();

        for (int index = 0; index < childCount; index++) {
            View v = group.getChildAt(index);
            if (v.equals(child)) return index;
        }
        return -1;
    }

    public int getStart() {
        return mStartDuration;
    }

    public int getEnd() {
        return mEndDuration;
    }

    private OnTouchListener defaultSegmentsTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning false leaves the event unconsumed while touch is disabled.
            if (mDisableTouch) {
                return false;
            } else {
                final int action = event.getActionMasked();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        mDownX = event.getX();
                        mDownY = event.getY();
                        break;

                    case MotionEvent.ACTION_UP:
                    // A cancel is handled like a release, so a cancelled gesture still counts as a
                    // tap if it barely moved.
                    case MotionEvent.ACTION_CANCEL:
                        if (Math.abs(mDownX - event.getX()) < (SCROLL_THRESHOLD * scale) &&
                                Math.abs(mDownY - event.getY()) < (SCROLL_THRESHOLD * scale)
                                ) {
                            // While the selection overlay is visible, a tap only deselects and
                            // never inserts.
                            if (planFragment.viewSelected.getVisibility() == VISIBLE) {
                                // if something selected, deselect
                                planFragment.scrollView.setScalable(true);
                                planFragment.deselect();
                            } else {
                                ViewGroup vg = (LinearLayout) getParent();

                                Object objTag = vg.getTag();
                                // A column without a day tag gets no insertion.
                                if (objTag == null) {
                                    break;
                                }
                                // The tag must parse as an integer or NumberFormatException is
                                // thrown.
                                Integer day = Integer.parseInt(objTag.toString());
                                Integer used = PlanFragment.usedDaysMap.get(day);
                                // Blocks when one more segment would exceed the limit; with a
                                // limit of 6 and 6 already used, 7 > 6 shows the toast.
                                if (used != null && Integer.valueOf(used + 1) > planFragment.mRestrictCountInterval) {
                                    // max segment count reached
                                    planFragment.showSegmentMaxCountToast();
                                    break;
                                }
                                // Scaling stays off while a new segment is being edited.
                                planFragment.scrollView.setScalable(false);
                                insertNewSegment(event);
                                planFragment.actionBarType = PlanFragment.ActionBarTypeEnum.SaveDelete;
                                planFragment.getActivity().invalidateOptionsMenu();
                            }
                        }
                        break;
                }
            }
            return true;
        }

        // Splits this segment at the snapped tap position. For example, a segment spanning 0..3600
        // tapped at 1800 becomes 0..1800, followed by a new 1800..2700 and a remainder 2700..3600.
        // If the original end were 2000, the new segment is 1800..2000 and the remainder is
        // 2000..2000.
        private void insertNewSegment(MotionEvent event) {
            final float clickYValue = event.getY();
            int roundedUserAction;
            // The tap's Y is relative to the touched middle layout, so this segment's top is added
            // to get column coordinates before roundUserAction snaps it.
            if (getTop() == 0) {
                roundedUserAction = planFragment.roundUserAction(clickYValue);
            } else {
                roundedUserAction = planFragment.roundUserAction(clickYValue + getTop());
            }
            ViewGroup parent = (ViewGroup) getParent();
            // The clamp keeps the lookup key at or below the start of block 95. A key missing from
            // the map yields null, and the later comparison then fails on unboxing.
            final Integer start = PlanFragment.coordinatesToDurationMap.get(Math.min(roundedUserAction, 95 * PlanFragment.timeBlockInPx));
            // Captured before setEndDuration changes mEndDuration, because the remainder segment
            // must end where this one originally did.
            final int originalEnd = (mEndDuration);
            int index;
            index = getChildIndex(getParent(), ViewPlanSegment.this);

            // A tap inside the span shrinks this segment to end at the tap and inserts after it. A
            // tap at its own start removes it, so the new segment takes its index.
            if (start != mStartDuration) {
                setEndDuration(start);
                buildUp();
                index += 1;
            } else {
                // Collapse Current segment
                parent.removeViewAt(index);
            }

            int newSegmentDuration;

            newSegmentDuration = 900;

            // The new segment spans 900 duration units from the tap, capped at originalEnd; when it
            // reaches originalEnd the remainder has zero height and is left for removeZeroSized.
            int end = Math.min(start + newSegmentDuration, originalEnd);

            //SEGMENT (NEW CUSTOM) NO 1 ("inserted") FROM INSERT TO INSERT + 900
            HeatingUnitScheduleProgram mode = HeatingUnitScheduleProgram.fromString(HeatingUnitControlProgram.heatingUnitControlPrograms.get(0).id.toString());

            final ViewPlanSegment newSegment = new ViewPlanSegment(planFragment.getActivity(), start, end, mode, true, "4242");

            // The new segment also gets the default tap listener on itself, besides the click
            // listener that init() set on its children.
            newSegment.setOnTouchListener(newSegment.defaultSegmentsTouchListener);

            parent.addView(newSegment, index);
            planFragment.addedSegments.add(newSegment);


            //SEGMENT (OLD / FROM ORIGINAL SEGMENT NO. 0 "(start1-end2)") ::segment 3
            //FROM INSERT + 900 TO ENDOFORIGINALSEGMENT

            ViewPlanSegment newSegmentOriginalHalf = new ViewPlanSegment(planFragment.getActivity(), end, originalEnd, ViewPlanSegment.this.heatingUnitScheduleProgram, false, "4242");
            // When defaults are hidden, the remainder is fully transparent and its icon takes no
            // space.
            if (!PlanFragment.visibleDefaults) {
                newSegmentOriginalHalf.setAlpha(0);
                newSegmentOriginalHalf.image.setVisibility(GONE);
            }
            index += 1;
            parent.addView(newSegmentOriginalHalf, index);
            // Each insertion counts one segment for the day, including the case where this segment
            // was collapsed.
            addSegmentCounter(parent);

            // remove zero-sized segments and select the new one on the next main loop pass
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    planFragment.removeZeroSized();
                    newSegment.select();
                }
            }, 0);
        }

    };

    /**
     * Increments the day's count in usedDaysMap, starting at 1 when the day has no entry; the
     * column tag must parse as an integer.
     */
    private void addSegmentCounter(ViewGroup vg) {
        Integer day = Integer.parseInt(vg.getTag().toString());
        Integer used = PlanFragment.usedDaysMap.get(day);
        if (used == null) {
            PlanFragment.usedDaysMap.put(day, 1);
        } else {
            PlanFragment.usedDaysMap.put(day, used + 1);
        }
    }

    private View.OnClickListener definedSegmentsOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mDisableTouch) {
                return;
            } else {
                // The plan is not scalable during any click on a user-defined segment.
                planFragment.scrollView.setScalable(false);
                // A second click on a selected segment changes its program and shows save and
                // delete; a first click selects it and lets the fragment optimise the plan.
                if (isSelected) {
                    changeSegment();
                    planFragment.actionBarType = PlanFragment.ActionBarTypeEnum.SaveDelete;
                    planFragment.getActivity().invalidateOptionsMenu();
                } else if (planFragment != null) {
                    select();
                    planFragment.optimalizePlan();
                }
            }
        }
    };

    /**
     * Finds the current program's control entry and moves to its successor. If the successor is
     * EXTRACOMFORT and that is not allowed, it recurses to step past it before updating icon and
     * colour.
     */
    private void changeSegment() {
        HeatingUnitControlProgram current = HeatingUnitControlProgram.getHeatingUnitControlProgramById(HeatingUnitScheduleProgram.fromString(heatingUnitScheduleProgram.name()));

        HeatingUnitControlProgram next = HeatingUnitControlProgram.next(current);

        heatingUnitScheduleProgram = HeatingUnitScheduleProgram.fromString(next.id.toString());

        // skip extracomfort when it isn't allowed
        if (next.id == HeatingUnitScheduleProgram.EXTRACOMFORT && !planFragment.allowAddExtracomfort) {
            changeSegment();
            return;
        }

        switchSegment(heatingUnitScheduleProgram);
    }

    /**
     * Returns true when the program differs from the current one. data must be non-null, because a
     * switch on a null enum throws NullPointerException. Values without a case leave the icon
     * unchanged.
     */
    public boolean switchSegment(HeatingUnitScheduleProgram data) {
        boolean change = heatingUnitScheduleProgram != data;
        heatingUnitScheduleProgram = data;
        switch (data) {
            case ECONOMY:
                image.setImageResource(R.drawable.icon_tp207_mode_economy_inv);
                break;
            case EXTRACOMFORT:
                image.setImageResource(R.drawable.icon_tp207_mode_extracomfort_inv);
                break;
            case COMFORT:
                image.setImageResource(R.drawable.icon_tp207_mode_comfort_inv);
                break;
            case fan_power_1:
                image.setImageResource(R.drawable.icon_hrv_schedule_fanpower_1);
                break;
            case fan_power_2:
                image.setImageResource(R.drawable.icon_hrv_schedule_fanpower_2);
                break;
            case fan_power_3:
                image.setImageResource(R.drawable.icon_hrv_schedule_fanpower_3);
                break;
            case fan_power_4:
                image.setImageResource(R.drawable.icon_hrv_schedule_fanpower_4);
                break;
            case fan_power_5:
                image.setImageResource(R.drawable.icon_hrv_schedule_fanpower_5);
                break;
            case auto:
                image.setImageResource(R.drawable.icon_hrv_schedule_auto);
                break;
            case standby:
                image.setImageResource(R.drawable.icon_hrv_schedule_standby);
                break;
        }
        changeColor(data);
        return change;
    }

    /**
     * Colours the middle, top and bottom parts from the program. A null program gets the empty
     * colour.
     */
    private void changeColor(HeatingUnitScheduleProgram data) {
        LinearLayout middle = (LinearLayout) view.findViewById(R.id.segmentMiddle);
        View top = view.findViewById(R.id.segmentTop);
        View bottom = view.findViewById(R.id.segmentBottom);
        // Values without a case keep 0, a fully transparent colour.
        int color = 0;
        if (data == null) {
            color = ContextCompat.getColor(getContext(), R.color.plan_fragment_segment_colors_empty);
        } else {
            switch (data) {
                case ECONOMY:
                    color = ContextCompat.getColor(getContext(), R.color.plan_fragment_segment_colors_economy);
                    break;
                case EXTRACOMFORT:
                    color = ContextCompat.getColor(getContext(), R.color.plan_fragment_segment_colors_extracomfort);
                    break;
                case COMFORT:
                    color = ContextCompat.getColor(getContext(), R.color.plan_fragment_segment_colors_comfort);
                    break;
                case fan_power_1:
                    color = ContextCompat.getColor(getContext(), R.color.plan_fragment_segment_colors_fanpower1);
                    break;
                case fan_power_2:
                    color = ContextCompat.getColor(getContext(), R.color.plan_fragment_segment_colors_fanpower2);
                    break;
                case fan_power_3:
                    color = ContextCompat.getColor(getContext(), R.color.plan_fragment_segment_colors_fanpower3);
                    break;
                case fan_power_4:
                    color = ContextCompat.getColor(getContext(), R.color.plan_fragment_segment_colors_fanpower4);
                    break;
                case fan_power_5:
                    color = ContextCompat.getColor(getContext(), R.color.plan_fragment_segment_colors_fanpower5);
                    break;
                case auto:
                    color = ContextCompat.getColor(getContext(), R.color.plan_fragment_segment_colors_auto);
                    break;
                case standby:
                    color = ContextCompat.getColor(getContext(), R.color.plan_fragment_segment_colors_standby);
                    break;
            }
        }
        middle.setBackgroundColor(color);
        // The rounded layer is recoloured and used for the top cap, with a copy for the bottom
        // cap.
        LayerDrawable ld = (LayerDrawable) getResources().getDrawable(R.drawable.plan_point_bg_gray).mutate();
        GradientDrawable gd = (GradientDrawable) ld.findDrawableByLayerId(R.id.segmentRounded);
        gd.setColor(color);
        top.setBackgroundDrawable(gd);
        bottom.setBackgroundDrawable(gd.getConstantState().newDrawable().mutate());
    }

    /**
     * Switches the fragment's action bar to save and delete, then rebuilds the options menu.
     */
    public void showButtons() {
        planFragment.actionBarType = PlanFragment.ActionBarTypeEnum.SaveDelete;
        planFragment.getActivity().invalidateOptionsMenu();
    }

    /**
     * Places the fragment's shared selection overlay around this segment. X comes from the screen
     * position minus 2 dp, and Y from the top within the column. Width is the visible width plus 4
     * dp, and height is the layout height plus 50 dp; at density 2 a 120 px segment gives a 220 px
     * overlay.
     */
    public void select() {
        if (heatingUnitScheduleProgram == null) {
            return; // segments without a program can't be selected
        }
        isSelected = true;

        Rect bounds = new Rect();
        getLocalVisibleRect(bounds);

        int viewPosition[] = {0, 0};

        this.getLocationOnScreen(viewPosition);
        planFragment.viewSelected.setX(viewPosition[0] - (2 * scale));
        planFragment.viewSelected.setY(getTop());

        ViewGroup.LayoutParams params = planFragment.viewSelected.getLayoutParams();
        params.width = (int) (bounds.width() + (4 * scale));
        params.height = (int) (getLayoutParams().height + (50 * scale));
        planFragment.viewSelected.setLayoutParams(params);

        planFragment.viewSelected.setVisibility(VISIBLE);
        planFragment.viewSelected.startAnimation(animationFadeIn);

        // Only one segment keeps isSelected set; the previous holder is cleared.
        if (lastTouched != null && !lastTouched.equals(this)) {
            ((ViewPlanSegment) lastTouched).isSelected = false;
        }
        lastTouched = this;
        // Links the overlay to this segment and shows the bottom button panel.
        planFragment.viewSelected.setParentView(this);
        planFragment.bottomButtonPanel.setVisibility(VISIBLE);
    }

    /**
     * Returns the same value as getStart(), boxed.
     */
    public Integer getStartDuration() {
        return mStartDuration;
    }

    /**
     * Changes only the stored value; buildUp() must be called to resize the view.
     */
    public void setStartDuration(int mStartDuration) {
        this.mStartDuration = mStartDuration;
    }

    public Integer getEndDuration() {
        return mEndDuration;
    }

    public void setEndDuration(int mEndDuration) {
        this.mEndDuration = mEndDuration;
    }

    /**
     * Both the tap listener and the click listener check this flag.
     */
    public void setDisableTouch(boolean mDisableTouch) {
        this.mDisableTouch = mDisableTouch;
    }

    /**
     * Only stores the program; unlike switchSegment, it does not update the icon or colours.
     */
    public void setHeatingUnitScheduleProgram(HeatingUnitScheduleProgram heatingUnitScheduleProgram) {
        this.heatingUnitScheduleProgram = heatingUnitScheduleProgram;
    }
}
