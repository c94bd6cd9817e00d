package cz.talsazo.myjablotron.view.thermostat;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cz.talsazo.myjablotron.activity.ThermostatActivity;
import cz.talsazo.myjablotron.common.Utils;
import cz.talsazo.myjablotron.fragments.thermostat.ThermostatViewInterface;
import cz.talsazo.myjablotron.model.Device;
import cz.talsazo.myjablotron.model.Indicator;
import cz.talsazo.myjablotron.model.ThermostatMode;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitDataControlsStatus;
import cz.talsazo.myjablotron.view.LoaderSurfaceView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.jablonet.mobile.R;

/**
 * Positions are kept in degrees and values in the interface's temperature unit; temporaryLocked
 * starts true, so the very first press on any control must complete the activation hold before
 * anything can change.
 */
public class ThermostatView extends LinearLayout {
    /**
     * Duration of show/hide animations
     */
    private final long animationDuration = 200;

    /**
     * Last touch to button
     */
    private long touchTime = 0;

    /**
     * Bottom temperature limit
     */
    private float minValue = -10;
    /**
     * Integer.MIN_VALUE and Integer.MAX_VALUE act as a "limits never loaded" pair tested by
     * setMinMaxTemp; afterwards these hold the limits from before the last change, which
     * setupIndicators compares with the current ones to decide on a rebuild.
     */
    private float prevMinVal = Integer.MIN_VALUE;

    /**
     * Top temperature limit
     */
    private float maxValue = 70;
    /**
     * Paired with prevMinVal; setMinMaxTemp overwrites both together.
     */
    private float prevMaxVal = Integer.MAX_VALUE;

    /**
     * Current indoor temperature
     */
    private float currentTemperature = 0;

    /**
     * Last valid temperature from service
     */
    private float currentSetTemperature = 0;

    /**
     * True while the centre text shows a chosen temperature rather than the measured one;
     * showCurrentValue and showTemporaryValue flip it only when their collapse animation ends. It
     * starts true, so the first showCurrentValue call runs the collapse and swap.
     */
    private boolean temporaryValueDisplayed = true;

    /**
     * Temperature step [°C]
     */
    private float step = .5f;

    /**
     * Width of dead zone => minimal distance between small buttons [px]
     */
    private int width = convertDpToPx(70);

    /**
     * Parent element holding text views in the middle
     */
    private LinearLayout currentLayout;

    /**
     * Shield covering center points
     */
    private RelativeLayout centerIconLayout;

    /**
     * Parent element holding small and big button and its images
     */
    private RelativeLayout buttonLayout;

    /**
     * Text view displaying actual temperature in big button
     */
    private TextView textButtonActualTemp;

    /**
     * Text view displaying selected temperature in big button
     */
    private TextView textButton;

    /**
     * Current activated temperature
     */
    private TextView textCurrentTemperature;

    /**
     * Minimal temperature
     */
    private TextView textMin;

    /**
     * Maximal temperature
     */
    private TextView textMax;

    /**
     * Temperature units
     */
    private TextView textUnits;

    /**
     * Displays current Heating program text
     */
    private TextView textCurrentMode;

    /**
     * Current Heating program icon
     */
    private ImageView imgCurrentMode;

    /**
     * Displays current clock remaining time
     */
    private TextView textCurrentModeDetailTime;

    /**
     *  for scheduled text
     */
    private TextView textCurrentModeDetail;

    /**
     *  for scheduled icon
     */
    private ImageView imgCurrentModeDetail;

    /**
     * Separator line in the middle
     */
    private View separatorLine;
    /**
     * Hint displaying temperature when dragging button
     */
    private RelativeLayout hintLayout;

    /**
     * Loader animation around the big button
     */
    private LoaderSurfaceView surfaceLoadButton;

    /**
     * Loader that unlocks dragging of the button
     */
    private LoaderSurfaceView surfaceActivateButton;

    /**
     * Heating indicator image
     */
    private ImageView imgBurning;

    /**
     * Image of the big button
     */
    private ImageView imgButton;

    /**
     * Coordinates of finger when holding button
     */
    private Point point;

    /**
     * Detect whether armc has been touched
     */
    private boolean touched = false;

    /**
     * True only when user manually selects temperature
     */
    private boolean manualTemperature = false;

    /**
     * Pixel diameter of each small indicator icon; createDeadZones turns it into the angle an
     * indicator takes on the arc.
     */
    private int widthSmallIndicator = convertDpToPx(35);

    /**
     * Dial centre, measured on the first layout pass from imgBg; these defaults are used only
     * until then. Static, so every instance of the view reads and writes the same values.
     */
    private static int centerX = 360;
    private static int centerY = 255;

    /**
     * Top offset of rlThermostat found by getRelativeTop; subtracted from each touch's raw Y
     * before it is compared with centerY, so both use one coordinate space.
     */
    private static int abHeight;

    /**
     * Last position of the big button
     */
    private static double lastX, lastY;

    /**
     * Width of the button image
     */
    private static int ibWidth;

    /**
     * Height of the button image
     */
    private static int ibHeight;
    /**
     * Shown only when the interface returns a non-null update string; see setTimeUpdated.
     */
    private TextView textLastUpdate;

    /** Radius of the thermostat arc */
    private static float radius = 242f;

    /**
     * Layout enveloping thermostat and small buttons
     */
    private RelativeLayout rlThermostat;

    /**
     * Whether the button accepts touches
     */
    private boolean activeButton = true;

    /**
     * Locks dragging until the activation loader completes
     */
    private boolean temporaryLocked = true;

    /**
     * List of indicators
     */
    private List<Indicator> indicators;

    /**
     * List of included layouts
     */
    private List<RelativeLayout> indicatorLayouts;

    /**
     * Selected value on sweep arc
     */
    private float selectedValue;

    /**
     * maps values to angles
     */
    private TreeMap<Float, Float> valueToAngleMapping;

    /**
     * maps angles to values
     */
    private TreeMap<Float, Float> angleToValueMapping;

    /**
     * Main-thread handler that carries the delayed runnableChangeRealValue; presses remove that
     * callback, so it only fires once the user has let go.
     */
    private Handler handlerMainLooper = new Handler(Looper.getMainLooper());

    /**
     * Shows the real temperature again after a change
     */
    private Runnable runnableChangeRealValue = new Runnable() {
        @Override
        public void run() {
            // Skipped once the view is detached, since the callback may run one or two seconds
            // after it was posted.
            if (isAttachedToWindow()) {
                // Clearing touched lets update() refresh the button from the interface again.
                touched = false;
                showCurrentValue(Utils.formatValue(currentTemperature, 1));
                textCurrentModeDetail.setVisibility(VISIBLE);
                // Kept true so updateInfo skips setIconAndMode and leaves the mode text chosen
                // during the gesture; only the detail line is refreshed.
                manualTemperature = true;
                updateInfo();
            }
        }
    };

    /**
     * Sends the selected temperature once the user stops changing it
     */
    private CountDownTimer timer = new CountDownTimer(2000, 2000) {
        @Override
        public void onFinish() {
            // Runs two seconds after the last counted release or tap; every touch listener calls
            // timer.cancel() first, so a burst of adjustments sends only the final value.
            if (isAttachedToWindow()) {
                // For the listed device types the value sent is currentSetTemperature rounded to
                // one decimal, e.g. 21.4999 becomes 21.5, instead of the selectedValue computed on
                // the no-indicator path.
                if (tvi.getDevice() != null && (tvi.getDevice().type == Device.DeviceType.JA10
                        || tvi.getDevice().type == Device.DeviceType.JA100
                        || tvi.getDevice().type == Device.DeviceType.JA100F)) {
                    selectedValue = round(currentSetTemperature, 1);
                }
                // A value equal to the interface's current set temperature is not sent; the
                // gesture just ends through onControlEnd.
                if (tvi.getCurrentSetTemperature() != selectedValue) {
                    tvi.temperatureChanged(selectedValue);
                } else {
                    tvi.onControlEnd();
                }
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }
    };
    /**
     * Big button position in degrees: 0 straight below the centre, 90 left, 180 top, 270 right.
     * move and the tap handlers clamp it to 45..315.
     */
    private float touchAngle;
    /**
     * Angular width of one small indicator on the arc, computed in createDeadZones from
     * widthSmallIndicator and radius.
     */
    float angleSmall;

    /**
     * Source of every value shown and target of every change; setThermostatViewInterface must run
     * before any other method, because nearly all of them dereference it.
     */
    private ThermostatViewInterface tvi;
    private Context context;

    //finger movement tolerance while the activation loader runs
    final float tolerance = Utils.convertDpToPx(getContext(), 10);
    /**
     * The dial circle; its position and size give centerX, centerY and radius, and its touch
     * listener handles quick taps beside the button.
     */
    private ViewGroup imgBg;
    /**
     * Guards showValue and hideValue so each animation runs only on a real change of state; starts
     * true, so the first hideValue call does animate.
     */
    private boolean isValueDisplayed = true;

    /**
     * Rounds the float numbertoRound
     *
     * @param numbertoRound value to be rounded
     * @param scale         precision of rounding
     * @return rounded numbertoRound
     */
    static public float round(double numbertoRound, int scale) {
        // Negative scales are rejected. Example with scale 1: 21.46 becomes 214.6, Math.round
        // gives 215, and 215 / 10 yields 21.5.
        if (scale <= -1) throw new IllegalArgumentException();
        long pow = (long)Math.pow(10, scale);
        numbertoRound *= pow;
        long round = Math.round(numbertoRound);
        return (float) round / pow;
    }

    /**
     * Nothing is inflated in any constructor; the view stays empty until
     * setThermostatViewInterface builds it.
     */
    public ThermostatView(Context context) {
        super(context);
        setWillNotDraw(false);
        this.context = context;
    }

    public ThermostatView(Context context, AttributeSet set) {
        super(context, set);
        setWillNotDraw(false);
        this.context = context;
    }

    public ThermostatView(Context context, AttributeSet set, int defStyleAttr) {
        super(context, set, defStyleAttr);
        setWillNotDraw(false);
        this.context = context;
    }

    /**
     * Stores the interface first, because initializeViews and setup read limits, unit, step, mode
     * and indicators from it straight away.
     */
    public void setThermostatViewInterface(ThermostatViewInterface tvi) {
        this.tvi = tvi;
        initializeViews(context);
    }

    /**
     * Inflates thermostat_view into this layout and looks up every child view that later code
     * dereferences.
     */
    private void initializeViews(final Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.thermostat_view, this);

        currentLayout = (LinearLayout) findViewById(R.id.currentLayout);
        centerIconLayout = (RelativeLayout) findViewById(R.id.centerIconLayout);
        buttonLayout = (RelativeLayout) findViewById(R.id.buttonLayout);
        hintLayout = (RelativeLayout) findViewById(R.id.hintLayout);
        imgBurning = (ImageView) findViewById(R.id.imgBurning);
        imgButton = (ImageView) findViewById(R.id.imgButton);
        surfaceLoadButton = (LoaderSurfaceView) findViewById(R.id.surfaceLoadButton);
        surfaceActivateButton = (LoaderSurfaceView) findViewById(R.id.surfaceLoadButtonActivate);
        imgCurrentMode = (ImageView) findViewById(R.id.imgCurrentMode);
        imgCurrentModeDetail = (ImageView) findViewById(R.id.imgCurrentModeDetail);
        textButtonActualTemp = (TextView) findViewById(R.id.textButtonActualTemp);
        textButton = (TextView) findViewById(R.id.textButton);
        textCurrentTemperature = (TextView) findViewById(R.id.textRealValue);
        textMin = (TextView) findViewById(R.id.textMin);
        textMax = (TextView) findViewById(R.id.textMax);
        textUnits = (TextView) findViewById(R.id.textViewUnits);
        textCurrentMode = (TextView) findViewById(R.id.textCurrentMode);
        textCurrentModeDetail = (TextView) findViewById(R.id.textCurrentModeDetail);
        textCurrentModeDetailTime = (TextView) findViewById(R.id.textCurrentModeDetailTime);
        separatorLine = findViewById(R.id.separatorLine);
        textLastUpdate = (TextView) findViewById(R.id.textLastUpdate);
        rlThermostat = (RelativeLayout) findViewById(R.id.rlThermostat);

        //show graph
        textCurrentTemperature.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                tvi.showGraph();
            }
        });

        //consume touches on all layouts or texts to avoid touchAngle
        imgBurning.setOnClickListener(new OnClickListener() {
            // These empty click listeners make the views clickable, so a tap on them is consumed
            // there instead of reaching the dial's touch listener behind them, which would treat
            // it as a step tap.
            public void onClick(View v) {
            }
        });

        textUnits.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            }
        });

        separatorLine.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            }
        });

        imgCurrentMode.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            }
        });

        imgCurrentModeDetail.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            }
        });

        textCurrentMode.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            }
        });

        textCurrentModeDetail.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            }
        });

        textCurrentModeDetailTime.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            }
        });

        centerIconLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            }
        });

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // setup dereferences the views looked up above, so it has to come after them.
        setup();
    }

    /**
     * Wires all touch handling, draws the button and reads unit, step, limits and status from the
     * interface. It runs from initializeViews and again from update whenever the limits change,
     * each run adding fresh listeners and a new one-shot layout listener.
     */
    private void setup() {
        // Get center of armc
        imgBg = (ViewGroup) findViewById(R.id.circleLl);

        // Sizes are usually zero before layout; the layout listener below measures again, and the
        // previous static values stay until then.
        if (imgButton.getWidth() != 0) {
            ibWidth = imgButton.getWidth();
        }
        if (imgButton.getHeight() != 0) {
            ibHeight = imgButton.getHeight();
        }

        // Both loader surfaces draw above the window with a transparent pixel format, so only
        // their animated ring shows over the button.
        surfaceLoadButton.setZOrderOnTop(true);    // necessary
        SurfaceHolder sfhTrackHolder = surfaceLoadButton.getHolder();
        sfhTrackHolder.setFormat(PixelFormat.TRANSPARENT);

        surfaceActivateButton.setZOrderOnTop(true);    // necessary
        SurfaceHolder sfhTrackHolderActivate = surfaceActivateButton.getHolder();
        sfhTrackHolderActivate.setFormat(PixelFormat.TRANSPARENT);

        // Taps on the dial outside the buttons: a quick tap on an unlocked dial moves the set
        // temperature one position toward the tapped side.
        imgBg.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {

                // Every event restarts the send debounce; the timer only starts again on a counted
                // release.
                timer.cancel();
                if (activeButton) {
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            touchTime = System.currentTimeMillis();
                            break;
                        case MotionEvent.ACTION_UP: {
                            // While locked, releases on the dial are ignored; the big button or an
                            // indicator has to be activated first.
                            if (temporaryLocked) break;

                            timer.start();
                            // Only a press shorter than 200 ms counts as a tap; longer presses end
                            // without any change.
                            if (System.currentTimeMillis() - touchTime < 200) {
                                handlerMainLooper.removeCallbacks(runnableChangeRealValue);
                                manualTemperature = true;

                                // Manual mode keeps its text, scheduled mode is shown as temporary
                                // manual, and any other mode is left as it is.
                                if (tvi.getCurrentMode() != null) {
                                    if (tvi.getCurrentMode().getText().equals(context.getString(R.string.devices_detail_heating_mode_manual))) {
                                        imgCurrentMode.setImageResource(R.drawable.icon_mode_manual);
                                        textCurrentMode.setText(context.getString(R.string.devices_detail_heating_mode_manual));
                                    } else if (tvi.getCurrentMode().getText().equals(context.getString(R.string.devices_detail_heating_mode_scheduled))) {
                                        imgCurrentMode.setImageResource(R.drawable.icon_mode_temporary_manual);
                                        textCurrentMode.setText(context.getString(R.string.devices_detail_heating_mode_temporarymanual));
                                    }
                                }

                                if (indicators != null) {
                                    // The tapped angle is clamped like a drag angle; only which
                                    // side of the current position it falls on matters.
                                    float rawTouchAngle = touchAngle(event.getRawX(), event.getRawY() - abHeight) - 0;
                                    if (rawTouchAngle < 45) {
                                        rawTouchAngle = 45;
                                    }
                                    if (rawTouchAngle > 315) {
                                        rawTouchAngle = 315;
                                    }

                                    Float virtualTouchAngle;
                                    // Angle of the current set temperature: on a miss the tables
                                    // are rebuilt, and if still missing the angle of the nearest
                                    // mapped temperature is used.
                                    if (valueToAngleMapping.containsKey(currentSetTemperature)) {
                                        virtualTouchAngle = valueToAngleMapping.get(currentSetTemperature);
                                    } else {
                                        createDeadZones();
                                        if (valueToAngleMapping.containsKey(currentSetTemperature)) {
                                            virtualTouchAngle = valueToAngleMapping.get(currentSetTemperature);
                                        } else {
                                            virtualTouchAngle = findNearestAngleFromTemperature();
                                        }
                                    }

                                    // Steps to the neighbouring key of angleToValueMapping on the
                                    // tapped side, as long as its value stays within the limits.
                                    // Example: with the set temperature at 180 degrees, a tap at
                                    // 250 takes the value at higherKey(180) and a tap at 100 the
                                    // value at lowerKey(180); a tap exactly at 180 steps down.
                                    if (virtualTouchAngle < rawTouchAngle) {
                                        if (angleToValueMapping.higherKey(virtualTouchAngle) != null && angleToValueMapping.get(angleToValueMapping.higherKey(virtualTouchAngle)) <= maxValue) {
                                            currentSetTemperature = angleToValueMapping.get(angleToValueMapping.higherKey(virtualTouchAngle));
                                        }
                                    } else {
                                        if (angleToValueMapping.lowerKey(virtualTouchAngle) != null && angleToValueMapping.get(angleToValueMapping.lowerKey(virtualTouchAngle)) >= minValue) {
                                            currentSetTemperature = angleToValueMapping.get(angleToValueMapping.lowerKey(virtualTouchAngle));
                                        }
                                    }
                                    setIndicatorOnTemperature(null, currentSetTemperature);
                                    setTemperatureInfo();

                                } else {

                                    float rawTouchAngle = touchAngle(event.getRawX(), event.getRawY() - abHeight) - 0;
                                    if (rawTouchAngle < 45) {
                                        rawTouchAngle = 45;
                                    }
                                    if (rawTouchAngle > 315) {
                                        rawTouchAngle = 315;
                                    }

                                    // Without tables one step is a fixed angle of 270 / (max -
                                    // min) * step. With -10..70 and step 0.5 that is 270 / 80 *
                                    // 0.5 = 1.6875 degrees, and updateSelectedValue turns the new
                                    // angle back into a value rounded to the nearest half.
                                    if (rawTouchAngle > touchAngle)
                                        touchAngle += (270f / (maxValue - minValue)) * step;
                                    else
                                        touchAngle -= (270f / (maxValue - minValue)) * step;
                                    touchAngle = Math.max(45, Math.min(315, touchAngle));
                                    updateSelectedValue();
                                }

                                // act as normal touch listener
                                surfaceLoadButton.cancel();
                                // The loader ring is drawn around the button's current spot, so it
                                // is placed from lastX and lastY after the button has moved.
                                surfaceLoadButton.setWidth(ibWidth);
                                surfaceLoadButton.setLastX(lastX);
                                surfaceLoadButton.setLastY(lastY);
                                // The listener treats an animated value of 360 as a completed run;
                                // completion sets temporaryLocked again, so the next change needs
                                // a new activation hold.
                                surfaceLoadButton.startThumbCounter(2000, new ValueAnimator.AnimatorListener() {
                                            @Override
                                            public void onAnimationStart(Animator animator) {

                                            }

                                            @Override
                                            public void onAnimationEnd(Animator animator) {
                                                ValueAnimator v = (ValueAnimator) animator;
                                                int currValue = Integer.valueOf((v.getAnimatedValue()).toString());
                                                temporaryLocked = currValue == 360;
                                                if (temporaryLocked) {
                                                    surfaceActivateButton.cancel();
                                                }
                                            }

                                            @Override
                                            public void onAnimationCancel(Animator animator) {

                                            }

                                            @Override
                                            public void onAnimationRepeat(Animator animator) {

                                            }
                                        }
                                );
                                // Two seconds after a tap the centre text returns to the measured
                                // temperature, unless another press removes this callback first.
                                handlerMainLooper.postDelayed(runnableChangeRealValue, 2000);
                            }
                        }
                        break;
                        default:
                            break;
                    }
                }
                // Returning true for every event, ACTION_DOWN included, keeps the following
                // ACTION_UP coming to this listener.
                return true;
            }
        });

        // Big button gesture. While locked, a press starts a one-second activation loader and the
        // button follows the finger only after it completes; while unlocked, a press drags at
        // once.
        imgButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, final MotionEvent event) {

                timer.cancel();
                if (activeButton) {
                    switch (((event.getActionMasked()))) {
                        case MotionEvent.ACTION_DOWN: {
                            tvi.onControlStart();
                            // Stops parent views from taking over the gesture once the finger
                            // starts moving.
                            getParent().
                                    requestDisallowInterceptTouchEvent(true);
                            surfaceLoadButton.cancel();

                            if (temporaryLocked) {
                                //allow changing temperature
                                tvi.lockPagerIfExists();
                                // Press position, used by ACTION_MOVE to cancel the activation
                                // when the finger drifts more than tolerance (10 dp) along either
                                // axis.
                                point = new Point((int) event.getRawX(), (int) event.getRawY());
                                // touched blocks update() from moving the button while the user
                                // holds it; runnableChangeRealValue clears it again.
                                touched = true;
                                surfaceActivateButton.cancel();
                                surfaceActivateButton.setWidth(ibWidth);
                                surfaceActivateButton.setLastX(lastX);
                                surfaceActivateButton.setLastY(lastY);
                                // A completed run (value 360) unlocks the dial, switches the mode
                                // text as on a dial tap, shows the hint and moves the button; any
                                // other end value keeps the dial locked.
                                surfaceActivateButton.startThumbCounter(1000, new ValueAnimator.AnimatorListener() {
                                            @Override
                                            public void onAnimationStart(Animator animator) {

                                            }

                                            @Override
                                            public void onAnimationEnd(Animator animator) {
                                                ValueAnimator v = (ValueAnimator) animator;
                                                int currValue = Integer.valueOf((v.getAnimatedValue()).toString());
                                                temporaryLocked = currValue != 360;

                                                if (currValue == 360) {
                                                    manualTemperature = true;

                                                    if (tvi.getCurrentMode() != null) {
                                                        if (tvi.getCurrentMode().getText().equals(context.getString(R.string.devices_detail_heating_mode_manual))) {
                                                            imgCurrentMode.setImageResource(R.drawable.icon_mode_manual);
                                                            textCurrentMode.setText(context.getString(R.string.devices_detail_heating_mode_manual));
                                                        } else if (tvi.getCurrentMode().getText().equals(context.getString(R.string.devices_detail_heating_mode_scheduled))) {
                                                            imgCurrentMode.setImageResource(R.drawable.icon_mode_temporary_manual);
                                                            textCurrentMode.setText(context.getString(R.string.devices_detail_heating_mode_temporarymanual));
                                                        }
                                                    }

                                                    // A pending return to the measured temperature is
                                                    // dropped so the hint and chosen value stay on
                                                    // screen.
                                                    handlerMainLooper.removeCallbacks(runnableChangeRealValue);
                                                    hintLayout.setVisibility(VISIBLE);
                                                    hintLayout.animate()
                                                            .alpha(1.0f)
                                                            .setDuration(animationDuration)
                                                            .start();

                                                    // Uses the captured ACTION_DOWN event, so the button
                                                    // jumps to where the press began; the finger has not
                                                    // moved beyond tolerance by now.
                                                    move(event);
                                                }
                                            }

                                            @Override
                                            public void onAnimationCancel(Animator animator) {
                                                // A cancelled activation, from drift or an early
                                                // release, locks the dial again and ends the control
                                                // session in the interface.
                                                temporaryLocked = true;
                                                tvi.onControlEnd();
                                            }

                                            @Override
                                            public void onAnimationRepeat(Animator animator) {
                                            }
                                        }, kswr.libs.views.R.color.App_Status_Warning, false
                                );

                            } else {
                                // lock touches and calculate new angle
                                touched = true;
                                manualTemperature = true;

                                tvi.lockPagerIfExists();

                                handlerMainLooper.removeCallbacks(runnableChangeRealValue);

                                hintLayout.setVisibility(VISIBLE);
                                hintLayout.animate()
                                        .alpha(1.0f)
                                        .setDuration(animationDuration)
                                        .start();

                                move(event);
                            }
                        }
                        break;

                        //on release start animation
                        case MotionEvent.ACTION_UP: {
                            // The pager is released on every ACTION_UP, whether or not a change
                            // was made.
                            tvi.unlockPagerIfExists();
                            // Releasing before activation completes cancels its loader, whose
                            // onAnimationCancel relocks and calls onControlEnd.
                            if (temporaryLocked) {
                                surfaceActivateButton.cancel();
                                touched = false;
                                break;
                            }
                            // Starts the two-second debounce that hands the dragged value to the
                            // interface.
                            timer.start();

                            hintLayout.animate()
                                    .alpha(0.0f)
                                    .setDuration(animationDuration)
                                    .start();

                            surfaceLoadButton.cancel();
                            surfaceLoadButton.setWidth(ibWidth);
                            surfaceLoadButton.setLastX(lastX);
                            surfaceLoadButton.setLastY(lastY);
                            // The ThermostatActivity counter rises when this loader starts and
                            // falls once when it ends or is cancelled; since Android calls
                            // onAnimationEnd after onAnimationCancel, the cancelled flag stops a
                            // second decrement.
                            surfaceLoadButton.startThumbCounter(2000, new ValueAnimator.AnimatorListener() {

                                //count of pending api saves
                                private boolean cancelled;

                                @Override
                                public void onAnimationStart(Animator animator) {
                                    ThermostatActivity.savingToApiQueue++;
                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    if (!cancelled) ThermostatActivity.savingToApiQueue--;
                                    ValueAnimator v = (ValueAnimator) animator;
                                    int currValue = Integer.valueOf((v.getAnimatedValue()).toString());
                                    // A completed loader relocks the dial, so the next gesture
                                    // needs a new activation hold.
                                    temporaryLocked = currValue == 360;
                                    if (temporaryLocked) {
                                        surfaceActivateButton.cancel();
                                    }
                                }

                                @Override
                                public void onAnimationCancel(Animator animator) {
                                    cancelled = true;
                                    ThermostatActivity.savingToApiQueue--;
                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {
                                }
                            });
                            // After a drag the return to the measured temperature comes one second
                            // after release, against two seconds after a dial tap.
                            handlerMainLooper.postDelayed(runnableChangeRealValue, 1000);
                        }
                        break;

                        // using touch to track angle of touch, ensuring min/max value boundaries
                        case MotionEvent.ACTION_MOVE:
                            // While locked, movement matters only as drift: passing tolerance from
                            // the press point cancels the activation and hands the pager back.
                            if (temporaryLocked) {
                                if ((point != null && Math.abs(point.x - event.getRawX()) > tolerance) || Math.abs(point.y - event.getRawY()) > tolerance) {
                                    surfaceActivateButton.cancel();
                                    temporaryLocked = true;
                                    tvi.unlockPagerIfExists();
                                    return true;
                                }
                            } else {
                                // Once unlocked, each move repositions the button and updates the
                                // shown value.
                                move(event);
                                break;
                            }
                    }
                }
                return true;
            }
        });

        //setting button background
        imgButton.setImageBitmap(makeGradButtonBg());

        textButton.setTextColor(ContextCompat.getColor(getContext(), R.color.App_Element_Fe));

        // Runs after layout, when sizes are known: measures the dial, builds and places the
        // indicators, places the button, then sets the enabled state.
        rlThermostat.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (buttonLayout.getHeight() != 0) {
                            // Lifts the hint above the button by two thirds of the button layout
                            // height; a 150 px tall layout gives 100 px.
                            hintCorrection = (float) buttonLayout.getHeight() / 1.5f;
                        }
                        if (imgBg.getWidth() != 0) {
                            // The centre is imgBg's position in its parent plus half its size.
                            centerX = (int) imgBg.getX() + imgBg.getWidth() / 2;
                            centerY = (int) imgBg.getY() + imgBg.getHeight() / 2;
                            // Track radius is half the dial height less 5 dp on each side.
                            // Example: a 520 px dial with 10 dp = 20 px gives (520 - 20) / 2 =
                            // 250; the halving is integer division, so an odd difference drops
                            // half a pixel.
                            radius = (imgBg.getHeight() - convertDpToPx(10)) / 2;
                            abHeight = getRelativeTop(rlThermostat);
                        }

                        if (imgButton.getWidth() != 0) {
                            ibWidth = imgButton.getWidth();
                        }
                        if (imgButton.getHeight() != 0) {
                            ibHeight = imgButton.getHeight();
                        }

                        // Removing the listener here makes it one-shot; later layout passes,
                        // including those caused by adding indicator views below, do not run it
                        // again.
                        rlThermostat.getViewTreeObserver()
                                .removeOnGlobalLayoutListener(this);

                        // Indicator views must exist before createDeadZones and the placement
                        // loop, which read their temperatures and move their layouts.
                        setupIndicators();
                        if (indicators != null && indicators.size() != 0) {

                            createDeadZones();

                            for (int i = 0; i < indicators.size(); i++) {
                                setIndicatorOnTemperature(indicators.get(i), indicators.get(i).getTemperature());
                            }
                        }

                        // The set temperature is clamped to the interface limits before the button
                        // is placed, e.g. 35 with a maximum of 30 is shown at 30.
                        currentSetTemperature = cropTemeratureToLimits();
                        setIndicatorOnTemperature(null, currentSetTemperature);
                        textCurrentTemperature.setText(Utils.formatValue(tvi.getCurrentTemperature(), 1));

                        currentTemperature = tvi.getCurrentTemperature();

                        // The slider status decides whether the touch listeners accept gestures;
                        // the button image and text colour change with it.
                        if (tvi.getSliderStatus() == HeatingUnitDataControlsStatus.DISABLED) deactivateButton();
                        else activateButton();
                    }
                }
        );

        // Limits are loaded before the min and max labels below are written.
        setMinMaxTemp();

        // A zero step from the interface keeps the current step, 0.5 at first, which also keeps
        // the divisions by step in createValueToAngleMapping finite.
        if (tvi.getStep() != 0) step = tvi.getStep();
        textUnits.setText(tvi.getUnit());
        textMin.setText(String.format("%s%s", Utils.formatValue(minValue, 1), tvi.getUnit()));
        textMax.setText(String.format("%s%s", Utils.formatValue(maxValue, 1), tvi.getUnit()));

        setHeating();
        setTimeUpdated();
        setIconAndMode();
        updateCurrDetail();
    }

    /**
     * Returns true when either limit differs from the interface. On the first load both previous
     * values are set equal to the new limits; on later changes they keep the old limits, which
     * setupIndicators uses to notice the change.
     */
    private boolean setMinMaxTemp(){
        if (minValue != tvi.getMinTemperature() || maxValue != tvi.getMaxTemperature()) {
            if(prevMinVal == Integer.MIN_VALUE &&  prevMaxVal == Integer.MAX_VALUE){
                // first time setting
                minValue = tvi.getMinTemperature();
                prevMinVal = minValue;

                maxValue = tvi.getMaxTemperature();
                prevMaxVal = maxValue;

            } else {
                // prev val wont be the same as current minimum if min/max changes
                prevMinVal = minValue ;
                minValue = tvi.getMinTemperature();

                prevMaxVal = maxValue ;
                maxValue = tvi.getMaxTemperature();
            }
            return true;
        } else return false;
    }

    /**
     * Uses the interface's set temperature, not the field, and returns the angle of the nearest
     * mapped temperature, the higher one on a tie. Example: with keys 19.5 and 20, a set
     * temperature of 19.7 lies 0.2 from 19.5 and 0.3 from 20, so 19.5's angle is returned. An
     * empty table gives 0.
     */
    private Float findNearestAngleFromTemperature(){
        Float currentSetTemperature = tvi.getCurrentSetTemperature();

        // find nearest neighbours using temperature
        Map.Entry<Float, Float> lowerNeighbour, higherNeighbour;
        lowerNeighbour = higherNeighbour = null;
        if(currentSetTemperature != null) {
            lowerNeighbour = valueToAngleMapping.floorEntry(currentSetTemperature);
            higherNeighbour = valueToAngleMapping.ceilingEntry(currentSetTemperature);
        }
        if (lowerNeighbour != null && higherNeighbour != null) {
            //check which of the neighbours is closer
            return Math.abs(currentSetTemperature - lowerNeighbour.getKey()) <
                    Math.abs(currentSetTemperature - higherNeighbour.getKey()) ? lowerNeighbour.getValue() : higherNeighbour.getValue();
        } else if (lowerNeighbour == null && higherNeighbour == null){
            return 0f;
        } else {
            return lowerNeighbour != null ? lowerNeighbour.getValue() : higherNeighbour.getValue();
        }


    }

    /**
     * Turns a finger position into a button position. Touches too near the centre or too far from
     * the track are ignored; otherwise the angle is clamped to the arc and, with indicators,
     * snapped to a mapped angle so the button can rest only on a step value or an indicator.
     */
    private void move(MotionEvent event) {
        double rawTouchDiameter = Math.sqrt(
                (event.getRawX() - centerX) *
                        (event.getRawX() - centerX) +
                        (event.getRawY() - centerY - abHeight) *
                                (event.getRawY() - centerY - abHeight));

        // The accepted band is 200 px either side of the track. With radius 250, touches 40 px or
        // 460 px from the centre are ignored, while 100 px or 400 px are accepted.
        if (rawTouchDiameter <= radius - 200 || rawTouchDiameter >= radius + 200)
            return;

        // touchAngle() is given the raw Y minus abHeight, matching how centerY was measured.
        touchAngle = touchAngle(event.getRawX(), event.getRawY() - abHeight) - 0;

        if (touchAngle < 45) {
            touchAngle = 45;
        }
        if (touchAngle > 315) {
            touchAngle = 315;
        }

        // With indicators the angle snaps to the nearest key of angleToValueMapping, the higher
        // one on a tie. Example: keys 168 and 180 with the finger at 175 snap to 180.
        if (tvi.getIndicators() != null) {

            Map.Entry<Float, Float> lowerNeighbour = angleToValueMapping.floorEntry(touchAngle);
            Map.Entry<Float, Float> higherNeighbour = angleToValueMapping.ceilingEntry(touchAngle);

            //find nearest zones
            Float nearestAngle = null;
            if (lowerNeighbour != null && higherNeighbour != null) {
                //check which of the neighbours is closer
                nearestAngle = Math.abs(touchAngle - lowerNeighbour.getKey()) <
                        Math.abs(touchAngle - higherNeighbour.getKey()) ? lowerNeighbour.getKey() : higherNeighbour.getKey();
            } else if (lowerNeighbour != null || higherNeighbour != null) {
                nearestAngle = lowerNeighbour != null ? lowerNeighbour.getKey() : higherNeighbour.getKey();
            }
            touchAngle = nearestAngle;

            // Value for the snapped angle; on a miss the tables are rebuilt and looked up once
            // more, and otherwise the previous value stays.
            if (angleToValueMapping.containsKey(touchAngle)) {
                currentSetTemperature = angleToValueMapping.get(touchAngle);
            } else {
                createDeadZones();
                if (angleToValueMapping.containsKey(touchAngle)) {
                    currentSetTemperature = angleToValueMapping.get(touchAngle);
                }
            }

            // On this path the button, centre text and mode info all follow currentSetTemperature.
            animateButtonWithIndicators();
            showTemporaryValue(Utils.formatValue(currentSetTemperature, 1));
            setTemperatureInfo();

        } else {
            // Without indicators the value comes from the angle through updateSelectedValue and
            // lives in selectedValue instead.
            updateSelectedValue();
            showTemporaryValue(Utils.formatValue(selectedValue, 1));
        }
    }

    /**
     * Calculates top relative position of view when having nested layouts
     */
    private int getRelativeTop(View myView) {
        // Adds each ancestor's top until the view whose parent is the root view is reached.
        // Example: a view at top 40 inside a container at top 200 that sits directly under the
        // root gives 240.
        if (myView.getParent() == myView.getRootView())
            return myView.getTop();
        else
            return myView.getTop() + getRelativeTop((View) myView.getParent());
    }

    /**
     * Vertical offset from the button to its hint, set from the button layout height on layout;
     * static like the other geometry.
     */
    private static float hintCorrection;

    /**
     * Processes temperature based on thermostat's operation limits
     *
     */
    private float cropTemeratureToLimits() {
        // Clamps the interface's set temperature into the interface's current limits, e.g. 8 with
        // a minimum of 10 becomes 10. The field is overwritten as well as returned.
        Log.d("test", "test - tvi.getCurrentSetTemperature() " + tvi.getCurrentSetTemperature());
        currentSetTemperature = tvi.getCurrentSetTemperature();
        currentSetTemperature = currentSetTemperature >= tvi.getMaxTemperature() ? tvi.getMaxTemperature() : currentSetTemperature;
        currentSetTemperature = currentSetTemperature <= tvi.getMinTemperature() ? tvi.getMinTemperature() : currentSetTemperature;
        return currentSetTemperature;
    }

    /**
     * Public refresh from the interface, skipped while touched is true or when the interface
     * reports it is not added to an activity. It moves the button, refreshes text, enabled state,
     * heating and mode, and reruns setup only when the limits changed.
     */
    public void update() {
        // refresh from the interface unless the user is touching the view
        if (!touched && tvi.isAddedToActivity()) {
            currentSetTemperature = cropTemeratureToLimits();
            setIndicatorOnTemperature(null, currentSetTemperature);
            // check if temperature is up to date and compare strings after being processed by Utils.formatValue
            if (!textCurrentTemperature.getText().equals((Utils.formatValue(tvi.getCurrentTemperature(), 1)))) {
                currentTemperature = tvi.getCurrentTemperature();
                showCurrentValue(Utils.formatValue(currentTemperature, 1));
            }

            if (tvi.getSliderStatus() == HeatingUnitDataControlsStatus.DISABLED) deactivateButton();
            else activateButton();

            setHeating();
            setIconAndMode();
            updateCurrDetail();

            // update min/max temp only if any of the values change
            if (setMinMaxTemp()) {
                textMin.setText(String.format("%s%s", Utils.formatValue(minValue, 1), tvi.getUnit()));
                textMax.setText(String.format("%s%s", Utils.formatValue(maxValue, 1), tvi.getUnit()));
                // Rerunning setup re-measures after layout, which rebuilds the indicators and dead
                // zones for the new limits.
                setup();
            }

            setTimeUpdated();
        }

    }

    /**
     * A null string hides the last-update line; any other string is shown in it.
     */
    private void setTimeUpdated(){
        String timeUpdated = tvi.getTimeUpdatedString();
        if (timeUpdated == null) textLastUpdate.setVisibility(GONE);
        else {
            textLastUpdate.setText(timeUpdated);
            textLastUpdate.setVisibility(VISIBLE);
        }
    }

    /**
     * Picks the detail line under the mode: an alarm shows only its time text in normal weight; a
     * mode that shows its next program shows icon, bold program name and time; otherwise all three
     * are hidden. With no details nothing changes.
     */
    private void updateCurrDetail() {
        if (tvi.getCurrentDetails() != null) {
            if (tvi.getCurrentDetails().isAlarm()) {
                imgCurrentModeDetail.setVisibility(GONE);
                textCurrentModeDetail.setVisibility(VISIBLE);
                textCurrentModeDetail.setTypeface(null, Typeface.NORMAL);
                textCurrentModeDetail.setText(tvi.getCurrentDetails().getTextTime());
                textCurrentModeDetailTime.setVisibility(GONE);
            } else if (tvi.getCurrentMode().showNextProgram) {
                imgCurrentModeDetail.setVisibility(VISIBLE);
                imgCurrentModeDetail.setImageResource(tvi.getCurrentDetails().getIcon());
                textCurrentModeDetail.setVisibility(VISIBLE);
                textCurrentModeDetail.setTypeface(null, Typeface.BOLD);
                textCurrentModeDetail.setText(tvi.getCurrentDetails().getTextProgram());
                textCurrentModeDetailTime.setVisibility(VISIBLE);
                textCurrentModeDetailTime.setText(tvi.getCurrentDetails().getTextTime());
            } else {
                imgCurrentModeDetail.setVisibility(GONE);
                textCurrentModeDetailTime.setVisibility(GONE);
                textCurrentModeDetail.setVisibility(GONE);
            }
        }
    }

    /**
     * Sets the mode text and picks its icon by comparing with localized strings; mode names must
     * match exactly, program names ignore case.
     */
    private void setIconAndMode() {
        ThermostatMode currentThermostatMode = tvi.getCurrentMode();

        if (currentThermostatMode != null) {
            String mode = currentThermostatMode.getText();

            textCurrentMode.setText(mode);

            if (mode.equals(context.getString(R.string.devices_detail_heating_mode_manual))) {
                imgCurrentMode.setImageResource(R.drawable.icon_mode_manual);
            } else if (mode.equals(context.getString(R.string.devices_detail_heating_mode_temporarymanual))) {
                imgCurrentMode.setImageResource(R.drawable.icon_mode_temporary_manual);
                return;
            } else if (mode.equals(context.getString(R.string.devices_detail_heating_mode_scheduled))) {
                imgCurrentMode.setImageResource(R.drawable.icon_mode_scheduled);
            } else if (mode.equals(context.getString(R.string.devices_detail_heating_mode_standby))) {
                imgCurrentMode.setImageResource(R.drawable.icon_mode_standby);
            } else if (mode.equalsIgnoreCase(context.getString(R.string.devices_detail_heating_program_economy))) {
                imgCurrentMode.setImageResource(R.drawable.icon_program_economy);
            } else if (mode.equalsIgnoreCase(context.getString(R.string.devices_detail_heating_program_comfort))) {
                imgCurrentMode.setImageResource(R.drawable.icon_program_comfort);
            } else if (mode.equalsIgnoreCase(context.getString(R.string.devices_detail_heating_program_extracomfort))) {
                imgCurrentMode.setImageResource(R.drawable.icon_program_extracomfort);
            } else {
                imgCurrentMode.setImageDrawable(null);
            }
        }

        // Unless temporary manual returned above, the lowercased current program can override the
        // icon; the literal "default" sets the manual icon only when no icon was set above.
        String program =  tvi.getCurrentProgram().toLowerCase();
        switch (program) {
            case "economy":
                imgCurrentMode.setImageResource(R.drawable.icon_program_economy);
                break;

            case "comfort":
                imgCurrentMode.setImageResource(R.drawable.icon_program_comfort);
                break;

            case "extracomfort":
                imgCurrentMode.setImageResource(R.drawable.icon_program_extracomfort);
                break;

            case "default":
                if (imgCurrentMode.getDrawable() == null) {
                    imgCurrentMode.setImageResource(R.drawable.icon_mode_manual);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Mode icon and text come from the interface only while the user has not chosen a temperature
     * here; the detail line is always refreshed.
     */
    private void updateInfo() {
        if (!manualTemperature) {
            setIconAndMode();
        }

        updateCurrDetail();
    }

    /**
     * Expands the centre layout vertically; when it is already shown this returns at once and the
     * listener is never called.
     */
    private void showValue(Animator.AnimatorListener listener) {
        if (isValueDisplayed) {
            return;
        }
        isValueDisplayed = true;
        currentLayout.animate()
                .scaleY(1.0f)
                .setDuration(animationDuration)
                .setListener(listener)
                .start();
    }

    /**
     * Collapses the centre layout; when it is already hidden this returns at once and the listener
     * is never called.
     */
    private void hideValue(Animator.AnimatorListener listener) {
        if (!isValueDisplayed) {
            return;
        }
        isValueDisplayed = false;
        currentLayout.animate()
                .scaleY(0.0f)
                .setDuration(animationDuration)
                .setListener(listener)
                .start();
    }

    /**
     * Shows the measured value in the centre. When a chosen value is showing, it first collapses
     * the layout; when that ends it flips the flag, shows the heating indicator without animation
     * and calls itself again to write the text and expand.
     */
    private void showCurrentValue(final String value) {
        if (temporaryValueDisplayed) {
            hideValue(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {}

                @Override
                public void onAnimationEnd(Animator animation) {
                    temporaryValueDisplayed = false;
                    showHeatingIndicator(true);
                    showCurrentValue(value);
                    // ViewPropertyAnimator keeps a listener for later animations on the same view,
                    // so it is cleared to stop this callback firing again.
                    currentLayout.animate().setListener(null);
                }

                @Override
                public void onAnimationCancel(Animator animation) {}

                @Override
                public void onAnimationRepeat(Animator animation) {}
            });
            return;
        }
        textCurrentTemperature.setText(value);
        showValue(null);
    }

    /**
     * Mirror of showCurrentValue for a chosen temperature; the heating indicator is hidden without
     * animation while the chosen value is shown.
     */
    private void showTemporaryValue(final String value) {
        if (!temporaryValueDisplayed) {
            hideValue(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {}

                @Override
                public void onAnimationEnd(Animator animation) {
                    temporaryValueDisplayed = true;
                    hideHeatingIndicator(true);
                    showTemporaryValue(value);
                    currentLayout.animate().setListener(null);
                }

                @Override
                public void onAnimationCancel(Animator animation) {}

                @Override
                public void onAnimationRepeat(Animator animation) {}
            });
            return;
        }
        textCurrentTemperature.setText(value);
        showValue(null);
    }

    /**
     * Public entry that shows the current set temperature as the chosen centre value.
     */
    public void showSetTemperature() {
        showTemporaryValue(Utils.formatValue(currentSetTemperature, 1));
    }

    /**
     * Places the big button (indicator null) or one small indicator at the angle for a
     * temperature. Without indicators the angle is linear between the limits; with them it comes
     * from valueToAngleMapping, rebuilding the tables once on a miss.
     */
    private void setIndicatorOnTemperature(Indicator indicator, float temperature) {
        // get touch angle relative to temperature

        //big button movement
        if (indicator == null) {
            //no indicators , animation calculated the way there used to be indicators
            if (tvi.getIndicators() == null) {
                // Inverse of updateSelectedValue's formula: minValue gives 45 and maxValue 315.
                // Example with limits 10 and 30 and a temperature of 20: (-5400 - 1350 + 3150) /
                // -20 = 180, the top of the dial.
                touchAngle = (-270 * temperature - 45 * maxValue + 315 * minValue) / (minValue - maxValue);
                updateSelectedValue();
                setTemperatureInfo();

            } else {

                if (valueToAngleMapping != null &&
                        valueToAngleMapping.containsKey(temperature)) {

                    touchAngle = valueToAngleMapping.get(temperature);

                } else {
                    createDeadZones();
                    if (valueToAngleMapping.containsKey(temperature)) {
                        touchAngle = valueToAngleMapping.get(temperature);
                    } else {
                        // A temperature between steps, such as 20.3 with step 0.5, falls back to
                        // the angle of the nearest mapped value.
                        touchAngle = findNearestAngleFromTemperature();
                    }
                }
                animateButtonWithIndicators();
            }
        } else { //small buttons movement
            // A small indicator moves only when its temperature is in the table; otherwise it
            // stays where it was.
            if (valueToAngleMapping.containsKey(temperature)) {
                indicator.setTouchAngle(valueToAngleMapping.get(temperature));
                setValuesAndAnimateSmallButton(indicator);
            } else {
                createDeadZones();
                if (valueToAngleMapping.containsKey(temperature)) {
                    indicator.setTouchAngle(valueToAngleMapping.get(temperature));
                    setValuesAndAnimateSmallButton(indicator);
                }
            }
        }

    }

    /**
     * Shows manual or temporary manual mode text in the middle
     */
    private void changeMiddleText() {
        // Manual mode keeps its text; any other non-null mode is shown as temporary manual.
        if (tvi != null && tvi.getCurrentMode() != null) {
            if (tvi.getCurrentMode().getText().equals(context.getString(R.string.devices_detail_heating_mode_manual))) {
                textCurrentMode.setText(context.getString(R.string.devices_detail_heating_mode_manual));
            } else {
                textCurrentMode.setText(context.getString(R.string.devices_detail_heating_mode_temporarymanual));
            }
        }
    }

    //set temperature information if indicator is pressed, specifically text like Economy, Comfort...
    private void setTemperatureInfo() {
        // Compares currentSetTemperature exactly (float ==) with indicators named Economy, Comfort
        // or Extracomfort in list order; the first match supplies the mode icon, hides the detail
        // line and sets the middle text. Without a match the normal mode info is restored through
        // updateInfo; with a null list nothing happens.
        if (indicators != null) {
            for (int ii = 0; ii < indicators.size(); ii++) {
                if (indicators.get(ii).getName() == Indicator.IndicatorEnum.Economy &&
                        indicators.get(ii).getTemperature() == currentSetTemperature) {

                    imgCurrentMode.setImageResource(indicators.get(ii).getIcon());

                    imgCurrentModeDetail.setVisibility(GONE);
                    textCurrentModeDetail.setVisibility(GONE);
                    textCurrentModeDetailTime.setVisibility(GONE);

                    changeMiddleText();
                    return;
                } else if (indicators.get(ii).getName() == Indicator.IndicatorEnum.Comfort &&
                        indicators.get(ii).getTemperature() == currentSetTemperature) {

                    imgCurrentMode.setImageResource(indicators.get(ii).getIcon());

                    imgCurrentModeDetail.setVisibility(GONE);
                    textCurrentModeDetail.setVisibility(GONE);
                    textCurrentModeDetailTime.setVisibility(GONE);

                    changeMiddleText();
                    return;
                } else if (indicators.get(ii).getName() == Indicator.IndicatorEnum.Extracomfort &&
                        indicators.get(ii).getTemperature() == currentSetTemperature) {

                    imgCurrentMode.setImageResource(indicators.get(ii).getIcon());

                    imgCurrentModeDetail.setVisibility(GONE);
                    textCurrentModeDetail.setVisibility(GONE);
                    textCurrentModeDetailTime.setVisibility(GONE);
                    changeMiddleText();
                    return;
                }
            }
            // if indicator wasn't matched to the temperature, revert to update info
            updateInfo();
        }
    }

    /**
     * Detaches every indicator layout created earlier from rlThermostat; the list of layouts
     * itself is kept.
     */
    private void removeIndicators() {
        if (indicatorLayouts != null) {
            for (int ii = 0; ii < indicatorLayouts.size(); ii++) {
                rlThermostat.removeView(indicatorLayouts.get(ii));
            }
        }
    }

    // setup indicators on initialization of thermostatView
    // they are re-drawn unless limits and all indicators stay the same
    private void setupIndicators() {

        // Indicators count as unchanged when neither limit moved and both lists have the same size
        // and, position by position, the same names and temperatures; then the existing views are
        // left alone.
        List<Indicator> updatedIndicators = tvi.getIndicators();
        boolean indicatorsUnchanged = true;
        // if indicators were not initialized
        if(indicators == null){
            // First call: adopt the interface list; a null list means no indicator views.
            indicators = updatedIndicators;
            if (indicators == null) {
                removeIndicators();
                return;
            }
            indicatorsUnchanged = false;
        }
        else if(updatedIndicators == null){
            // A null list from the interface removes the views and leaves the indicators field as
            // it was.
            removeIndicators();
            return;
        }
        else {
            // A change of limits or list size forces a rebuild; otherwise entries are compared
            // pairwise in order, so a reordered list also counts as changed.
            if (prevMinVal != minValue ||  prevMaxVal != maxValue || indicators.size() != updatedIndicators.size())
                indicatorsUnchanged = false;
            else {
            // check differences within indicators
                for (int i = 0; i < indicators.size() ; i++ ){
                    if(!indicators.get(i).getName().equals(updatedIndicators.get(i).getName())|| indicators.get(i).getTemperature() != updatedIndicators.get(i).getTemperature()) {
                        indicatorsUnchanged = false;
                        break;
                    }
                }
            }
        }
        if(indicatorsUnchanged) return;

        // From here the views are rebuilt from the indicators field.
        removeIndicators();

        // One wrap-content RelativeLayout per indicator, holding a translucent circle and its
        // icon, added to rlThermostat and recorded both here and on the indicator.
        indicatorLayouts = new ArrayList<>();

        for (int i = 0; i < indicators.size(); i++) {
            //create layout
            RelativeLayout layout = new RelativeLayout(context);
            //setting for layout included in root
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, 0);
            layout.setPadding(0, 0, 0, 0);
            layout.setLayoutParams(params);

            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params2.setMargins(0, 0, 0, 0);

            //get inner image and set its background
            ImageView imgGrad = new ImageView(context);
            imgGrad.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imgGrad.setImageBitmap(makeGradButtonSmall());
            imgGrad.setLayoutParams(params2);
            imgGrad.setPadding(0, 0, 0, 0);

            //get icon in small button
            ImageView indicatorIcon = new ImageView(context);
            indicatorIcon.setImageResource(indicators.get(i).getIcon());
            indicatorIcon.setLayoutParams(params2);
            // params2 is one shared object that imgGrad also uses, so resizing it here sizes the
            // circle to widthSmallIndicator as well.
            indicatorIcon.getLayoutParams().height = widthSmallIndicator;
            indicatorIcon.getLayoutParams().width = widthSmallIndicator;
            indicatorIcon.setPadding(0, 0, 0, 0);

            //add layout
            layout.addView(imgGrad);
            layout.addView(indicatorIcon);

            rlThermostat.addView(layout);
            indicatorLayouts.add(layout);

            // The indicator keeps its layout so setValuesAndAnimateSmallButton can move it later.
            indicators.get(i).setLayout(layout);
            final Indicator indicator = indicators.get(i);

            // Indicator touch: while locked it runs the same one-second activation hold as the big
            // button, but completion only unlocks; once unlocked, a release selects this
            // indicator's temperature.
            layout.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View view, final MotionEvent event) {
                    timer.cancel();
                    if (activeButton) {

                        if (temporaryLocked) {
                            switch (event.getActionMasked()) {
                                case (MotionEvent.ACTION_DOWN): {
                                    tvi.onControlStart();
                                    tvi.lockPagerIfExists();
                                    point = new Point((int) event.getRawX(), (int) event.getRawY());
                                    touched = true;
                                    surfaceActivateButton.cancel();
                                    surfaceActivateButton.setWidth(ibWidth);
                                    surfaceActivateButton.setLastX(lastX);
                                    surfaceActivateButton.setLastY(lastY);
                                    surfaceActivateButton.startThumbCounter(1000, new ValueAnimator.AnimatorListener() {
                                                @Override
                                                public void onAnimationStart(Animator animator) {

                                                }

                                                @Override
                                                public void onAnimationEnd(Animator animator) {
                                                    ValueAnimator v = (ValueAnimator) animator;
                                                    int currValue = Integer.valueOf((v.getAnimatedValue()).toString());
                                                    // Completion unlocks the dial, so releasing the same
                                                    // finger afterwards reaches the ACTION_UP branch
                                                    // below and selects this indicator.
                                                    temporaryLocked = currValue != 360;
                                                }

                                                @Override
                                                public void onAnimationCancel(Animator animator) {
                                                    temporaryLocked = true;
                                                    tvi.onControlEnd();
                                                }

                                                @Override
                                                public void onAnimationRepeat(Animator animator) {
                                                }
                                            }, kswr.libs.views.R.color.App_Status_Warning, false
                                    );
                                    break;
                                }

                                case (MotionEvent.ACTION_UP): {
                                    tvi.unlockPagerIfExists();
                                    // A release before the hold completes cancels the activation
                                    // and selects nothing.
                                    if (temporaryLocked) {
                                        surfaceActivateButton.cancel();
                                        break;
                                    }
                                    timer.start();
                                    surfaceLoadButton.cancel();
                                    surfaceLoadButton.setWidth(ibWidth);
                                    surfaceLoadButton.setLastX(lastX);
                                    surfaceLoadButton.setLastY(lastY);
                                    surfaceLoadButton.startThumbCounter(2000, new ValueAnimator.AnimatorListener() {

                                                private boolean cancelled;

                                                @Override
                                                public void onAnimationStart(Animator animator) {
                                                    ThermostatActivity.savingToApiQueue++;
                                                }

                                                @Override
                                                public void onAnimationEnd(Animator animator) {
                                                    if (!cancelled) ThermostatActivity.savingToApiQueue--;
                                                    ValueAnimator v = (ValueAnimator) animator;
                                                    int currValue = Integer.valueOf((v.getAnimatedValue()).toString());
                                                    temporaryLocked = currValue == 360;
                                                    if (temporaryLocked) {
                                                        surfaceActivateButton.cancel();
                                                    }
                                                }

                                                @Override
                                                public void onAnimationCancel(Animator animator) {
                                                    cancelled = true;
                                                    ThermostatActivity.savingToApiQueue--;
                                                }

                                                @Override
                                                public void onAnimationRepeat(Animator animator) {
                                                }
                                            }
                                    );
                                    handlerMainLooper.postDelayed(runnableChangeRealValue, 1000);
                                    break;
                                }
                                case MotionEvent.ACTION_MOVE:
                                    // Drift past tolerance from the press point cancels the hold,
                                    // as on the big button.
                                    if ((point != null && Math.abs(point.x - event.getRawX()) > tolerance) || Math.abs(point.y - event.getRawY()) > tolerance) {
                                        surfaceActivateButton.cancel();
                                        temporaryLocked = true;
                                        tvi.unlockPagerIfExists();
                                        return true;
                                    }
                                    break;

                            }
                        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                            tvi.unlockPagerIfExists();
                            // Unlocked release: select this indicator's temperature.
                            touchIndicator(indicator);
                        }
                    }
                    return true;
                }
            });
        }
    }

    // Called when an indicator is tapped
    public void touchIndicator(Indicator indicator) {
        // Starts the send timer, shows the indicator's message, sets currentSetTemperature from
        // the value stored at the indicator's angle, moves the button and starts the two-second
        // loader, whose completion relocks the dial.
        timer.start();
        handlerMainLooper.removeCallbacks(runnableChangeRealValue);

        if (indicator.getName() == Indicator.IndicatorEnum.Economy) {
            tvi.showMessageEconomy();
        } else if (indicator.getName() == Indicator.IndicatorEnum.Comfort) {
            tvi.showMessageComfort();
        } else if (indicator.getName() == Indicator.IndicatorEnum.Extracomfort) {
            tvi.showMessageExtracomfort();
        }

        // The value is read back through the indicator's angle, so when two indicators share an
        // angle both yield the value stored there first.
        if (angleToValueMapping.containsKey(indicator.getTouchAngle())) {
            currentSetTemperature = angleToValueMapping.get(indicator.getTouchAngle());
        } else {
            createDeadZones();
            if (angleToValueMapping.containsKey(indicator.getTouchAngle())) {
                currentSetTemperature = angleToValueMapping.get(indicator.getTouchAngle());
            }
        }
        animateButtonWithIndicators();
        // Recomputes touchAngle from the indicator temperature and moves the button again, so its
        // final spot matches that temperature's table entry.
        setIndicatorOnTemperature(null, indicator.getTemperature());
        // The centre text is set directly, without the collapse and expand of showTemporaryValue.
        textCurrentTemperature.setText(Utils.formatValue(indicator.getTemperature(), 1));


        surfaceLoadButton.cancel();
        surfaceLoadButton.setWidth(ibWidth);
        surfaceLoadButton.setLastX(lastX);
        surfaceLoadButton.setLastY(lastY);
        surfaceLoadButton.startThumbCounter(2000, new ValueAnimator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        ValueAnimator v = (ValueAnimator) animator;
                        int currValue = Integer.valueOf((v.getAnimatedValue()).toString());
                        temporaryLocked = currValue == 360;
                        if (temporaryLocked) {
                            surfaceActivateButton.cancel();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                }
        );

    }

    /**
     * Angle of a point around the dial centre: 0 straight below, 90 left, 180 top, 270 right.
     * Example: a point directly above gives atan2 = 90 degrees, then 360 - 90 - 90 = 180. atan2
     * lies in (-180, 180], so before the modulo the value is in [90, 450) and the result in [0,
     * 360).
     */
    private float touchAngle(float x, float y) {
        float dx = x - centerX; //the distance of the x-coordinate of the touch from the center of the circle
        float dy = centerY - y;  //the distance of the y-coordinate of the touch from the center of the circle
        double d = Math.atan2(dy, dx);
        d = Math.toDegrees(d); //the angle now has been calculated
        d = (360 - d) - 90; //FLIP!! and rotate 90 degrees so that the top is 0 degrees
        return ((float)d) % 360f;
    }

    /**
     * Rounds by the fractional part: below .25 it is dropped, from .25 up to .75 it becomes .5,
     * from .75 up it rounds up. Examples: 21.1 gives 21, 21.3 gives 21.5, 21.8 gives 22.
     */
    public static float roundToHalf(float d) {
        double dAbs = (double) d % 1;
        if (dAbs < 0.25) {
            return (int) d;
        } else if (dAbs >= 0.25 && dAbs < 0.75) {
            return (int) d + 0.5f;
        } else {
            return (int) d + 1.0f;
        }
    }

    /**
     * Called on big button drag
     */
    private void updateSelectedValue() {
        // Linear map from angle to value, 45 giving minValue and 315 maxValue. Example with
        // -10..70: 180 degrees gives 135 / 270 * 80 - 10 = 30, already a half, so selectedValue is
        // 30.
        selectedValue = roundToHalf((touchAngle - 45) / 270 * (maxValue - minValue) + minValue);
        String value = Utils.formatValue(selectedValue, 1);
        textButtonActualTemp.setText(String.format("%s%s", value, tvi.getUnit()));
        textButton.setText(String.format("%s%s", value, tvi.getUnit()));

        //------------current position calculation
        double lastX2 = (Math.cos(Math.toRadians(touchAngle + 90)) *
                radius + centerX) - ibWidth / 2;
        // The button's top-left is the point on the track at touchAngle + 90 minus half the button
        // size, which centres the button on the track. At 0 degrees cos(90) = 0 and sin(90) = 1,
        // so it sits straight below the centre; lastX and lastY are kept for the loader rings.
        lastX = lastX2;
        double lastY2 = (Math.sin(Math.toRadians(touchAngle + 90)) *
                radius + centerY) - ibHeight / 2;
        lastY = lastY2;

        //set new position for big button
        buttonLayout.animate()
                .y((float) lastY)
                .x((float) lastX)
                .setDuration(0)
                .start();

        //set new position for hinting layout
        hintLayout.animate()
                .y((float) lastY - hintCorrection)
                .x((float) lastX)
                .setDuration(0)
                .start();
    }

    /**
     * Same placement as updateSelectedValue, but it keeps the current touchAngle and labels the
     * button with currentSetTemperature without rounding; both moves are instant, with zero
     * duration.
     */
    private void animateButtonWithIndicators() {
        String value = Utils.formatValue(currentSetTemperature, 1);
        textButtonActualTemp.setText(String.format("%s%s", value, tvi.getUnit()));
        textButton.setText(String.format("%s%s", value, tvi.getUnit()));

        //------------current position calculation
        double toRadians = (float) Math.toRadians(touchAngle + 90);
        double lastX2 = (float) ((Math.cos(toRadians) *
                radius + centerX) - ibWidth / 2);
        lastX = lastX2;
        double lastY2 = (float) ((Math.sin(toRadians) *
                radius + centerY) - ibHeight / 2);
        lastY = lastY2;

        //set new position for big button
        buttonLayout.animate()
                .y((float) lastY)
                .x((float) lastX)
                .setDuration(0)
                .start();

        //set new position for hinting layout
        hintLayout.animate()
                .y((float) lastY - hintCorrection)
                .x((float) lastX)
                .setDuration(0)
                .start();
    }

    /**
     * Sets values and animates the indicator and its icon
     */
    private void setValuesAndAnimateSmallButton(Indicator indicator) {
        //animate and set new position for small button
        double toRadians = Math.toRadians(indicator.getTouchAngle() + 90);
        // Centres the small indicator on the track at its own angle, offset by half of
        // widthSmallIndicator.
        double lastX2 = (Math.cos(toRadians) *
                radius + centerX) - widthSmallIndicator / 2;

        double lastY2 = (Math.sin(toRadians) *
                radius + centerY) - widthSmallIndicator / 2;

        indicator.getLayout().animate()
                .y((float) lastY2)
                .x((float) lastX2)
                .setDuration(0)
                .start();

        // Only Economy is rotated, by 180 plus its angle; at the top of the dial (180 degrees)
        // that is 360, a full turn.
        if (indicator.getName() == Indicator.IndicatorEnum.Economy) {
            //rotate button with icon
            indicator.getLayout().setRotation(180 + indicator.getTouchAngle());
        }
    }

    /**
     * Creates button background painted over image view
     */
    private Bitmap makeGradButtonBg() {
        // prepare bitmap

        Paint shadow = new Paint();
        // Draws a 500 px square: a shadow disc of radius 250 under the button disc of radius 200,
        // which leaves a 50 px shadow ring.
        shadow.setDither(true);

        shadow.setColor(ContextCompat.getColor(getContext(), kswr.libs.views.R.color.App_Element_Shadow));

        Paint paint = new Paint();
        paint.setDither(true);


        paint.setColor(ContextCompat.getColor(getContext(), kswr.libs.views.R.color.App_Element_Be));

        Bitmap output = Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888);

        // prepare canvas for drawing
        Canvas canvas = new Canvas(output);

        //shadow
        canvas.drawCircle(250, 250, 250, shadow);

        // draw circle
        canvas.drawCircle(250, 250, 200, paint);

        return output;
    }

    /**
     * Creates deactivated button
     *
     * @return deactivated button image
     */
    private Bitmap makeGradButtonBgDeactivated() {

        // Same geometry as makeGradButtonBg with the subtle colour, used while the slider is
        // disabled.
        Paint shadow = new Paint();
        shadow.setDither(true);
        shadow.setColor(ContextCompat.getColor(getContext(), kswr.libs.views.R.color.App_Element_Shadow));

        Paint paint = new Paint();
        paint.setDither(true);
        paint.setColor(ContextCompat.getColor(getContext(), kswr.libs.views.R.color.App_Element_Be_Subtle));

        Bitmap output = Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(output);
        canvas.drawCircle(250, 250, 250, shadow);
        canvas.drawCircle(250, 250, 200, paint);

        return output;
    }

    /**
     * Creates background for small buttons
     */
    private Bitmap makeGradButtonSmall() {
        Paint paint = new Paint();
        paint.setDither(true);
        paint.setColor(ContextCompat.getColor(getContext(), kswr.libs.views.R.color.App_Element_Be));
        // Alpha 255 * 0.87 = 221.85 truncates to 221; setAlpha after setColor replaces the
        // colour's own alpha.
        paint.setAlpha((int) (255 * 0.87));
        // 250 px square with one full-size disc; small buttons get no shadow ring.
        Bitmap output = Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        canvas.drawCircle(125, 125, 125, paint);
        return output;
    }

    /**
     * Creates values that are valid for indicator to be placed
     */

    private void createDeadZones() {
        // Rebuilds both lookup tables from scratch. The 270 degree arc is shared among step values
        // in proportion to their temperature span, after a gap is taken out around each indicator:
        // half an indicator width plus half a dead zone on each side. Each indicator temperature
        // sits in the middle of its gap, so no other value can land next to it.
        angleToValueMapping = new TreeMap<>();
        valueToAngleMapping = new TreeMap<>();

        // With a null list both tables are left empty rather than null.
        if (indicators == null) return;
        // An empty list maps every step value linearly over the whole arc, with no gaps.
        if (indicators.isEmpty()) {
            createValueToAngleMapping(minValue, maxValue, 45, 270);
            return;
        }

        //angular width of small indicator
        angleSmall = (float) (Math.asin(widthSmallIndicator/(radius * 2)) * 2 * 180 / Math.PI);

        // An object w px wide on a circle of radius r covers 2 * asin(w / 2r). With r = 242, 35 px
        // gives about 8.3 degrees and the 70 px dead zone about 16.6.
        float widthDeadZone = (float)(Math.asin(width/(radius * 2)) * 2 * 180 / Math.PI);

        float angle = 45;
        float degreesLeft;
        float putSeparationZone = 0;
        float degreesToFill;
        float previousValue = minValue;

        Indicator previousIndicator = null;
        // First pass only totals the angle the gaps take, so the second pass can share out what is
        // left. Example with limits 10..30, step 0.5, one indicator at 20 and round widths 8 and
        // 16: the gaps take 12 + 12, leaving 246; values 10..19.5 lie from 45 to about 162, the
        // indicator sits at 180, and 20.5 at about 198 up to 30 at 315.
        for (int i = 0; i < indicators.size(); i++) {
            if (previousIndicator != null) {
                // Between indicators at different temperatures a full indicator width plus a dead
                // zone is taken; equal temperatures sit side by side and take only one more
                // indicator width.
                if (previousIndicator.getTemperature() != indicators.get(i).getTemperature()) {
                    putSeparationZone += angleSmall + widthDeadZone;
                } else {
                    putSeparationZone += angleSmall;
                }
            } else if (indicators.get(i).getTemperature() != minValue) {
                // A first indicator above the minimum needs half a gap before it; one at the
                // minimum sits at 45 degrees with none.
                putSeparationZone += angleSmall/2 + widthDeadZone/2;
            }
            previousIndicator = indicators.get(i);
        }

        // Likewise a last indicator at the maximum needs no trailing half gap.
        if (indicators.get(indicators.size() - 1).getTemperature() == maxValue) {
            degreesLeft = 270 - (putSeparationZone + 0);
        } else degreesLeft = 270 - (putSeparationZone + (angleSmall + widthDeadZone)/2);

        previousValue = minValue;

        //put first temperature
        addAngleAndValueToMapping(minValue, angle);

        previousIndicator = null;
        for (int i = 0; i < indicators.size(); i++) {
            //3 different segments of containing separation zones
            degreesToFill = (indicators.get(i).getTemperature() - previousValue) / (maxValue - minValue) * degreesLeft;

            // Each segment's share is its temperature span over the full range times degreesLeft;
            // a span of 10 in a range of 20 gets half.
            if (previousIndicator != null) {
                if (previousIndicator.getTemperature() == indicators.get(i).getTemperature()) {
                    angle += angleSmall;
                } else {
                    angle += (angleSmall + widthDeadZone)/2 ;
                    // The bounds are moved in by 0.01 so neither indicator temperature is mapped
                    // into the segment; indicators get their own angle below.
                    createValueToAngleMapping(previousValue + .01f , indicators.get(i).getTemperature() - .01f, angle, degreesToFill);
                    //put "separation" degrees depending on indicators
                    angle += (angleSmall + widthDeadZone)/2;
                }
            } else {
                //doesnt start with zero indicator
                if (indicators.get(i).getTemperature() != minValue) {
                    // This first segment includes minValue, already placed at 45 above, so
                    // addAngleAndValueToMapping skips the repeat.
                    createValueToAngleMapping(previousValue, indicators.get(i).getTemperature() - .01f, angle, degreesToFill);
                    angle += angleSmall/2 + widthDeadZone/2;
                }
            }
            angle += degreesToFill;
            // The indicator takes the angle after its segment and the half gap before it.
            addAngleAndValueToMapping(indicators.get(i).getTemperature(), angle);
            previousValue = indicators.get(i).getTemperature();
            previousIndicator = indicators.get(i);
        }

        if( indicators.get(indicators.size() - 1).getTemperature() != maxValue) {
            //fill last indicator
            degreesToFill = (maxValue - previousValue) / (maxValue - minValue) * degreesLeft;
            // The trailing segment starts half a gap after the last indicator and runs up to
            // maxValue.
            angle += (angleSmall + widthDeadZone) / 2;
            createValueToAngleMapping(previousValue + .01f, maxValue, angle, degreesToFill);
        } else {
            degreesToFill = (maxValue - previousValue) / (maxValue - minValue) * degreesLeft;
            createValueToAngleMapping(previousValue, maxValue, angle, degreesToFill);
        }

        // maxValue is pinned to 315; when the trailing segment has already mapped it, the earlier
        // entry stays.
        addAngleAndValueToMapping(maxValue, 315);
    }

    /**
     * First write wins in each direction, so the two tables can disagree when two values share an
     * angle or one value is given two angles.
     */
    private void addAngleAndValueToMapping(float value, float angle) {
        if (!valueToAngleMapping.containsKey(value)) {
            valueToAngleMapping.put(value, angle);
        }
        if (!angleToValueMapping.containsKey(angle)) {
            angleToValueMapping.put(angle, value);
        }
    }
    //maps every step value in the range to its angle
    private void createValueToAngleMapping(float beginValue, float endValue, float startAngle, float angleScale) {

        // Only exact multiples of step inside [beginValue, endValue] are mapped, each placed
        // linearly from the segment bounds onto startAngle..startAngle + angleScale. Example with
        // step 0.5 and bounds 10.01 and 19.99: begin = ceil(20.02) = 21 and end = floor(39.98) =
        // 39, so 19 values from 10.5 to 19.5.
        int begin = (int) Math.ceil(beginValue / step);
        int end = (int) Math.floor(endValue / step);

        // An interval narrower than one step, such as 20.01..20.4 with step 0.5, maps nothing.
        if (begin <= end) {
            int numberOfValues = end - begin + 1;

            for (int ii = 0; ii < numberOfValues; ii++) {
                // Each value is rebuilt as index times step rather than by repeated addition, so
                // float error does not pile up along the segment.
                float value = (ii + begin) * step;
                addAngleAndValueToMapping(value, angleFromValue(value, startAngle, startAngle + angleScale, beginValue, endValue));
            }
        }

    }

    /**
     * Displays the current heating status; without a status
     * the indicator is hidden.
     */
    private void setHeating() {
        // A null heating status is treated as DEFAULT, which hides the indicator.
        ThermostatViewInterface.Heating h = getHeating();
        if (h == null) {
            setHeatingType(ThermostatViewInterface.Heating.DEFAULT);
        } else {
            setHeatingType(h);
        }
    }

    private ThermostatViewInterface.Heating getHeating() {
        return tvi.getCurrentHeating();
    }

    private void setHeatingType(ThermostatViewInterface.Heating h) {
        // Any status other than DEFAULT hides the indicator if shown, sets the blocked or normal
        // image, then shows it again with the scale animation.
        switch (h) {
            case DEFAULT: {
                if (isHeatingIndicatorVisible()) {
                    hideHeatingIndicator();
                }
                break;
            }
            default: {
                if (isHeatingIndicatorVisible()) {
                    hideHeatingIndicator();
                }
                setHeatingIndicatorImage(h);
                showHeatingIndicator();
                break;
            }
        }
    }

    private void setHeatingIndicatorImage(ThermostatViewInterface.Heating h) {
        switch (h) {
            case BLOCKED: {
                imgBurning.setImageResource(R.drawable.icon_tp207_temp_control_warming_blocked);
                break;
            }
            default: {
                imgBurning.setImageResource(R.drawable.icon_tp207_temp_control_warming);
                break;
            }
        }
    }

    private boolean isHeatingIndicatorVisible() {
        // Counts as visible only when VISIBLE and not scaled to zero, the two properties the hide
        // and show methods change.
        return imgBurning.getScaleX() > 0.0f && imgBurning.getVisibility() == VISIBLE;
    }

    /**
     * Hides heating indicator with animation
     */
    private void hideHeatingIndicator() {
        hideHeatingIndicator(false);
    }

    /**
     * Both branches make the view GONE at once; the animated one also brings scaleX to 0 over
     * animationDuration, so a later show starts from zero width.
     */
    private void hideHeatingIndicator(boolean dontAnimate) {
        if (dontAnimate) {
            imgBurning.setScaleX(0.0f);
            imgBurning.setVisibility(GONE);
        } else {
            imgBurning.animate()
                    .scaleX(0.0f)
                    .setDuration(animationDuration)
                    .start();
            imgBurning.setVisibility(GONE);
        }
    }

    /**
     * Animated showing of heating indicator
     */
    private void showHeatingIndicator() {
        showHeatingIndicator(false);
    }

    /**
     * Does nothing while the heating status is DEFAULT; otherwise makes it VISIBLE and scales it
     * to full width, at once or over animationDuration.
     */
    private void showHeatingIndicator(boolean dontAnimate) {
        if (getHeating() == ThermostatViewInterface.Heating.DEFAULT) //If no heating, do nothing
            return;
        if (dontAnimate) {
            imgBurning.setScaleX(1.0f);
            imgBurning.setVisibility(VISIBLE);
        } else {
            imgBurning.setVisibility(VISIBLE);
            imgBurning.animate()
                    .scaleX(1.0f)
                    .setDuration(animationDuration)
                    .start();
        }
    }

    /**
     * The touch listeners check activeButton, so while it is false they still consume events and
     * cancel the send timer but change nothing.
     */
    public void activateButton() {
        imgButton.setImageBitmap(makeGradButtonBg());
        textButton.setTextColor(ContextCompat.getColor(getContext(), R.color.App_Element_Fe));
        activeButton = true;
    }

    public void deactivateButton() {
        imgButton.setImageBitmap(makeGradButtonBgDeactivated());
        textButton.setTextColor(ContextCompat.getColor(getContext(), R.color.App_Element_Fe_Disabled));
        activeButton = false;
    }

    /**
     * Scales by the display density; at density 2, 35 dp gives 70 px. It works in field
     * initializers because the superclass constructor has already set up the resources.
     */
    private int convertDpToPx(int dp) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Shows the given mode directly, without the string matching of setIconAndMode; an icon id of
     * 0 clears the image.
     */
    public void setCurrentMode(ThermostatMode mode) {
        imgCurrentMode.setVisibility(View.VISIBLE);
        textCurrentMode.setVisibility(View.VISIBLE);

        if (mode.getIcon() == 0) {
            imgCurrentMode.setImageDrawable(null);
        } else {
            imgCurrentMode.setImageResource(mode.getIcon());
        }

        textCurrentMode.setText(mode.getText());
    }

    /**
     * Transfers the angle from sweepValue to range
     */
    public float angleFromValue(float touchAngle, float startAngle, float endAngle, float beginSweepValue, float endSweepValue) {
        // Linear interpolation of touchAngle, here a temperature, from [beginSweepValue,
        // endSweepValue] onto [startAngle, endAngle]. Example: 15 in 10..20 onto 45..165 gives 120
        // / 10 * 5 + 45 = 105.
        return (((endAngle - startAngle) / (endSweepValue - beginSweepValue)) * (touchAngle - beginSweepValue) + startAngle);
    }

}
