/*
 * Shows a two-thumb range slider whose form values are decimals while the slider itself works in
 * integers scaled by 10^mDecimalPlaces. updateItem reads the item properties and rounds the two
 * stored values to that precision. It then sets the slider range, step and thumbs, and copies the
 * pair into mValues through setValue, which clamps it. Each drag converts the thumb's integer back
 * to a decimal, stores it in mValues, moves that thumb's label and shows a floating hint inside
 * the frame passed to the constructor; mHideHintRunnable hides the hint again. getValue hands out
 * the mValues array itself.
 */
package cz.dalmenia.dynforms.view;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cz.dalmenia.dynforms.R;
import cz.dalmenia.dynforms.model.EventInteractionItem;
import cz.dalmenia.dynforms.model.Item;
import cz.dalmenia.dynforms.model.PropertiesInputDualSlider;

import io.apptik.widget.MultiSlider;

public class FormElementInputDualSlider extends FormElementInput implements
        MultiSlider.OnThumbValueChangeListener {

    /**
     * Cached slider; getElementMain looks it up by id only while this is still null.
     */
    private MultiSlider mDualSlider;
    private TextView mElementMinValue;
    private TextView mElementMaxValue;
    private TextView mElementCurrentMinValue;
    private TextView mElementCurrentMaxValue;
    protected PropertiesInputDualSlider mPropertiesInputDualSlider;
    /**
     * Current lower and upper decimal values, index 0 for thumb 0 and index 1 for thumb 1;
     * getValue returns this array itself, so callers see later changes.
     */
    private double[] mValues;
    /**
     * Number of decimal digits kept by the integer scaling: with 1, a decimal is multiplied by 10
     * for the slider and a slider integer is divided by 10 for the form.
     */
    private int mDecimalPlaces = 1;

    /**
     * The hint views belong to the enclosing form frame, not to this element's own layout, so the
     * hint can be placed anywhere over the form.
     */
    private RelativeLayout mElementValueHintContainer;
    private TextView mElementValueHintText;
    private FrameLayout mFormFrame;
    private ScrollView mScroll;
    private View mMainView;
    /**
     * Created on the first drag and then reused, so removeCallbacks always targets the handler
     * that holds the pending hide.
     */
    private Handler mHintHandler;
    private final Runnable mHideHintRunnable = new Runnable() {

        @Override
        public void run() {
            mElementValueHintContainer.setVisibility(View.GONE);
        }
    };

    /**
     * Looks up the hint views in formFrame at once, so formFrame must already contain
     * sliderValueHintContainer and sliderValueHintText; the scroll view's offset is used later
     * when placing the hint.
     */
    public FormElementInputDualSlider(Context context, FrameLayout formFrame,
                                      ScrollView scroll) {
        super(context);
        mFormFrame = formFrame;
        mScroll = scroll;

        mElementValueHintContainer = (RelativeLayout) mFormFrame
                .findViewById(R.id.sliderValueHintContainer);
        mElementValueHintText = (TextView) mFormFrame
                .findViewById(R.id.sliderValueHintText);

        // Holds {0.0, 0.0} until setValue or a drag writes into it.
        mValues = new double[2];
    }

    @Override
    protected void initializeViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates into this view (attachToRoot true), so the lookups below search this element's
        // new children.
        mMainView = inflater.inflate(R.layout.kswrforms_dualslider, this, true);
        mAlertlayout = (LinearLayout) mMainView.findViewById(R.id.alert_layout);
        mAlertText = (TextView) mMainView.findViewById(R.id.alert_text);
        mElementMinValue = (TextView) mMainView
                .findViewById(R.id.dualSliderMinValue);
        mElementMaxValue = (TextView) mMainView
                .findViewById(R.id.dualSliderMaxValue);
        mElementCurrentMinValue = (TextView) mMainView
                .findViewById(R.id.currentMinValue);
        mElementCurrentMaxValue = (TextView) mMainView
                .findViewById(R.id.currentMaxValue);
        mDualSlider = (MultiSlider) mMainView.findViewById(R.id.dualSlider);

        // Registering here routes every thumb movement to onValueChanged.
        getElementMain().setOnThumbValueChangeListener(this);
    }

    @Override
    public boolean itemIsValid(Item item) {
        // Only items whose properties are dual-slider properties are accepted; updateItem throws
        // for any other.
        return super.itemIsValid(item)
                && item.properties instanceof PropertiesInputDualSlider;
    }

    @Override
    public void updateItem(Item item) throws FormElementException {
        if (!itemIsValid(item))
            throw new FormElementException(
                    "Item is not valid for this kind of form element");
        mItem = item;
        mPropertiesInputDualSlider = (PropertiesInputDualSlider) mItem.properties;

        // Rounds each stored value by going through an int: with one decimal place, 3.47 becomes
        // 34 and then 3.4, and -3.47 becomes -3.4, since the cast truncates toward zero.
        mPropertiesInputDualSlider.items.get(0).value = getDoubleValue(getIntValue(mPropertiesInputDualSlider.items
                .get(0).value));
        mPropertiesInputDualSlider.items.get(1).value = getDoubleValue(getIntValue(mPropertiesInputDualSlider.items
                .get(1).value));

        // Range, step and thumb positions are all passed in scaled integer form: value_min "0",
        // value_max "10" and value_step "0.5" become 0, 100 and 5.
        getElementMain().setMin(getIntValue(mPropertiesInputDualSlider.value_min));
        getElementMain().setMax(getIntValue(mPropertiesInputDualSlider.value_max));
        getElementMain().setStep(getIntValue(mPropertiesInputDualSlider.value_step));
        getElementMain().getThumb(0).setValue(
                getIntValue(mPropertiesInputDualSlider.items.get(0).value));
        getElementMain().getThumb(1).setValue(
                getIntValue(mPropertiesInputDualSlider.items.get(1).value));

        // One second later, places the two value labels at the thumbs' left edges and fades them
        // in if still transparent; the delay lets the thumb bounds reflect the laid-out slider.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                getElementCurrentMinValue().setX(
                        mDualSlider.getThumb(0).getThumb().getBounds().left);
                getElementCurrentMaxValue().setX(
                        mDualSlider.getThumb(1).getThumb().getBounds().left);
                if (getElementCurrentMinValue().getAlpha() < 1)
                    getElementCurrentMinValue().animate().alpha(1);
                if (getElementCurrentMaxValue().getAlpha() < 1)
                    getElementCurrentMaxValue().animate().alpha(1);
            }
        }, 1000);

        // A fresh array is passed, so clamping changes only mValues; the labels below show the
        // unclamped item values.
        setValue(new double[]{mPropertiesInputDualSlider.items.get(0).value,
                mPropertiesInputDualSlider.items.get(1).value});
        updateCurrentValueViews(mPropertiesInputDualSlider.items.get(0).value,
                mPropertiesInputDualSlider.items.get(1).value);
        // The end labels show the raw value_min and value_max strings, not the rounded numbers.
        updateValueViews(mPropertiesInputDualSlider.value_min,
                mPropertiesInputDualSlider.value_max);
    }

    @Override
    public void updateItem(EventInteractionItem eventItem) {
        // A null event changes nothing; an event without properties still applies its visibility
        // before returning.
        if (eventItem == null)
            return;
        setVisible(eventItem.visible);
        if (eventItem.properties == null)
            return;
        setHint(eventItem.properties.hint);
        setLabel(eventItem.properties.label);
        setIsRequired(eventItem.properties.required);

        // Called last, after the required flag may have changed.
        processValidationAfterDisplayElement();
    }

    @Override
    public View getElementValue() {
        return getElementMain();
    }

    /**
     * Falls back to a lookup by id without storing the result, unlike getElementMain, which caches
     * its lookup.
     */
    private TextView getElementMinValue() {
        if (mElementMinValue == null) {
            return (TextView) findViewById(R.id.dualSliderMinValue);
        }
        return mElementMinValue;
    }

    private TextView getElementMaxValue() {
        if (mElementMaxValue == null) {
            return (TextView) findViewById(R.id.dualSliderMaxValue);
        }
        return mElementMaxValue;
    }

    private TextView getElementCurrentMinValue() {
        if (mElementCurrentMinValue == null) {
            return (TextView) findViewById(R.id.currentMinValue);
        }
        return mElementCurrentMinValue;
    }

    private TextView getElementCurrentMaxValue() {
        if (mElementCurrentMaxValue == null) {
            return (TextView) findViewById(R.id.currentMaxValue);
        }
        return mElementCurrentMaxValue;
    }

    public MultiSlider getElementMain() {
        if (mDualSlider == null) {
            mDualSlider = (MultiSlider) findViewById(R.id.dualSlider);
        }
        return mDualSlider;
    }

    @Override
    public boolean isValid(Object value) {
        // When validation is required, only a double[] with exactly two entries passes; the
        // numbers and their order are not checked.
        if (!hasValidItem())
            return false;
        if (!validationRequired())
            return true;
        if (value == null)
            return false;
        if (value instanceof double[]) {
            return ((double[]) value).length == 2;
        }
        return false;
    }

    /**
     * A null argument leaves that label unchanged, which lets a drag of one thumb update only its
     * own label.
     */
    private void updateCurrentValueViews(Double val1, Double val2) {
        if (val1 != null)
            getElementCurrentMinValue().setText(Double.toString(val1));
        if (val2 != null)
            getElementCurrentMaxValue().setText(Double.toString(val2));
    }

    private void updateValueViews(String valMin, String valMax) {
        getElementMinValue().setText(valMin);
        getElementMaxValue().setText(valMax);
    }

    @Override
    public <T extends FormElementInput> T setValue(Object value) {
        // A null value is ignored; any other value that is not a double[] fails the cast with a
        // ClassCastException.
        if (value == null)
            return (T) this;
        double[] doubleValues = (double[]) value;
        // Clamps only outward and writes into the caller's array: the lower value is raised to
        // value_min and the upper lowered to value_max. With min "0" and max "10", {-1.5, 12.0}
        // becomes {0.0, 10.0}. Before an item is set, no clamping happens.
        if (mPropertiesInputDualSlider != null) {
            if (doubleValues[0] < Double
                    .parseDouble(mPropertiesInputDualSlider.value_min))
                doubleValues[0] = Double
                        .parseDouble(mPropertiesInputDualSlider.value_min);

            if (doubleValues[1] > Double
                    .parseDouble(mPropertiesInputDualSlider.value_max))
                doubleValues[1] = Double
                        .parseDouble(mPropertiesInputDualSlider.value_max);

        }

        // Copies the entries rather than keeping the array, so mValues stays the object getValue
        // returns.
        mValues[0] = doubleValues[0];
        mValues[1] = doubleValues[1];

        return (T) this;
    }

    @Override
    public Object getValue() {
        return mValues;
    }

    @Override
    public void onValueChanged(MultiSlider multiSlider, MultiSlider.Thumb thumb,
                               int thumbIndex, int value) {
        // Ignores callbacks while the slider is not shown, and when the new decimal equals both
        // stored values.
        if (mDualSlider.isShown()
                && (getDoubleValue(value) != mValues[0] || getDoubleValue(value) != mValues[1])) {
            // determine which TextView we should update
            switch (thumbIndex) {
                // The lower label is centred on its thumb: with thumb centre 200 and label width
                // 60, x becomes 170.
                case 0:
                    // set the left TextView
                    getElementCurrentMinValue().setX(
                            thumb.getThumb().getBounds().centerX()
                                    - getElementCurrentMinValue().getWidth() / 2);
                    mValues[thumbIndex] = getDoubleValue(value);
                    updateCurrentValueViews(getDoubleValue(value), null);
                    break;
                // The upper label's left edge is aligned with the thumb's left edge instead.
                case 1:
                    // set the right TextView
                    getElementCurrentMaxValue().setX(
                            thumb.getThumb().getBounds().left);
                    mValues[thumbIndex] = getDoubleValue(value);
                    updateCurrentValueViews(null, getDoubleValue(value));
                    break;
            }
            mElementValueHintContainer.setVisibility(View.VISIBLE);
            int[] location = new int[2];
            multiSlider.getLocationOnScreen(location);
            // The hint sits 14 px left of the thumb centre and 240 px above the slider's top on
            // screen, shifted by the scroll offset.
            mElementValueHintContainer.setX(thumb.getThumb().getBounds()
                    .centerX() - 14);
            mElementValueHintContainer.setY(location[1] + mScroll.getScrollY()
                    - 240);
            mElementValueHintText.setText(String.valueOf(getDoubleValue(value)));
            // Each change replaces the pending hide, so the hint hides 650 ms after the latest
            // change.
            if (mHintHandler == null)
                mHintHandler = new Handler();
            mHintHandler.removeCallbacks(mHideHintRunnable);
            mHintHandler.postDelayed(mHideHintRunnable, 650);
        }
    }

    /**
     * Converts a slider integer to a decimal: with mDecimalPlaces 1, 25 becomes 2.5.
     */
    private double getDoubleValue(int value) {
        return value / Math.pow(10, mDecimalPlaces);
    }

    /**
     * Double.parseDouble throws NumberFormatException for a non-numeric string and
     * NullPointerException for null.
     */
    private int getIntValue(String value) {
        return getIntValue(Double.parseDouble(value));
    }

    /**
     * The cast truncates toward zero, so 2.57 becomes 25 and -2.57 becomes -25; results beyond the
     * int range saturate at Integer.MAX_VALUE or Integer.MIN_VALUE.
     */
    private int getIntValue(double value) {
        return (int) (value * Math.pow(10, mDecimalPlaces));
    }
}
