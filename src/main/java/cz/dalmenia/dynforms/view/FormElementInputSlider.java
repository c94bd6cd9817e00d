/*
 * Shows a numeric form value on a MultiSlider with one decimal place. The value is kept as an
 * integer scaled by ten on the slider and as a double in mValue. initializeViews inflates the
 * layout and registers this element as the thumb listener, and updateItem(Item) then loads the
 * range, step and start value from the slider properties. Each thumb move in onValueChanged
 * converts the slider integer back to a double, moves the floating labels and stores the result
 * through setValue, which clamps it to the property range. The value hint overlay is taken from
 * the form frame and placed using the scroll view's offset.
 */
package cz.dalmenia.dynforms.view;

import android.content.Context;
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
import cz.dalmenia.dynforms.model.PropertiesInputSlider;

import io.apptik.widget.MultiSlider;

public class FormElementInputSlider extends FormElementInput implements MultiSlider.OnThumbValueChangeListener {

    protected PropertiesInputSlider mPropertiesInputSlider;
    private MultiSlider mSlider;
    private TextView mElementMinValue, mElementMaxValue, mElementCurrentValue;
    /**
     * Number of decimal places kept when converting between property strings and slider integers;
     * with 1, "2.5" becomes 25 on the slider.
     */
    private int mDecimalPlaces = 1;
    /**
     * Written only by setValue, and only after properties are loaded, so it stays 0 until
     * updateItem(Item) has run.
     */
    private double mValue;

    private ScrollView mScroll;
    private FrameLayout mFormFrame;
    private RelativeLayout mElementValueHintContainer;
    private TextView mElementValueHintText;

    public FormElementInputSlider(Context context, FrameLayout formFrame, ScrollView scroll) {
        super(context);

        mFormFrame = formFrame;
        mScroll = scroll;

        // The hint views are looked up in the form frame passed in, not in this element, so they
        // must exist in that frame's layout.
        mElementValueHintContainer = (RelativeLayout) mFormFrame.findViewById(R.id.sliderValueHintContainer);
        mElementValueHintText = (TextView) mFormFrame.findViewById(R.id.sliderValueHintText);
    }

    @Override
    public <T extends FormElementInput> T setValue(Object value) {

        // A null value is ignored and the previous value is kept.
        if (value == null)
            return (T) this;

        // Without loaded properties no range is known and nothing is stored. The value must be a
        // Double because the casts unbox it. With value_min "0" and value_max "10", 12.0 is stored
        // as 10.0 and -1.0 as 0.0; a missing bound leaves that side unclamped.
        if (mPropertiesInputSlider != null) {

            if (mPropertiesInputSlider.value_min != null && (double) value < Double.parseDouble(mPropertiesInputSlider.value_min))
                value = Double.parseDouble(mPropertiesInputSlider.value_min);

            // value can not be higher than properties.value_max
            mValue = (mPropertiesInputSlider.value_max != null
                    && (double) value > Double.parseDouble(mPropertiesInputSlider.value_max))
                    ? Double.parseDouble(mPropertiesInputSlider.value_max)
                    : (double) value;
        }

        return (T) this;
    }

    @Override
    public Object getValue() {
        return mValue;
    }

    @Override
    public boolean isValid(Object value) {
        // An element without a valid item never passes, and one that needs no validation always
        // passes.
        if (!hasValidItem()) {
            return false;
        }

        if (!validationRequired()) {
            return true;
        }

        // if it is required / validated item - validate value
        if (value == null)
            return false;
        else
            return (value instanceof Double);
    }

    @Override
    public View getElementValue() {
        return getElementMain();
    }

    /**
     * Falls back to a view lookup until initializeViews has cached the slider; the three getters
     * below follow the same pattern.
     */
    private MultiSlider getElementMain() {
        if (mSlider == null) {
            return (MultiSlider) findViewById(R.id.slider);
        } else {
            return mSlider;
        }
    }

    private TextView getElementMinValueView() {
        if (mElementMinValue == null) {
            return (TextView) findViewById(R.id.sliderMinValue);
        } else {
            return mElementMinValue;
        }
    }

    private TextView getElementMaxValueView() {
        if (mElementMaxValue == null) {
            return (TextView) findViewById(R.id.sliderMaxValue);
        } else {
            return mElementMaxValue;
        }
    }

    private TextView getElementCurrentValue() {
        if (mElementCurrentValue == null) {
            return (TextView) findViewById(R.id.currentValue);
        } else {
            return mElementCurrentValue;
        }
    }

    @Override
    protected void initializeViews(Context context) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.kswrforms_slider, this, true);

        mAlertlayout = (LinearLayout) v.findViewById(R.id.alert_layout);
        mAlertText = (TextView) v.findViewById(R.id.alert_text);

        mElementMinValue = (TextView) v.findViewById(R.id.sliderMinValue);
        mElementMaxValue = (TextView) v.findViewById(R.id.sliderMaxValue);
        mElementCurrentValue = (TextView) v.findViewById(R.id.currentValue);
        mSlider = (MultiSlider) v.findViewById(R.id.slider);

        // Registering here routes every later thumb change to onValueChanged.
        getElementMain().setOnThumbValueChangeListener(this);
    }

    public void updateItem(Item item) throws FormElementException {

        if (!itemIsValid(item)) {
            throw new FormElementException("Item is not valid for this kind of form element");
        }

        mPropertiesInputSlider = (PropertiesInputSlider) (item.properties);

        // Truncates the start value to one decimal place by a round trip through the scaled
        // integer: 2.57 becomes 25 and then 2.5. The cast truncates toward zero, so -2.57 becomes
        // -2.5.
        mPropertiesInputSlider.value = getDoubleValue(getIntValue(mPropertiesInputSlider.value));
        // The slider works in scaled integers, so value_min "0" and value_max "10" give a slider
        // range of 0 to 100, while the end labels show the raw strings. A missing bound becomes 0.
        getElementMain().setMin(getIntValue(mPropertiesInputSlider.value_min));
        getElementMain().setMax(getIntValue(mPropertiesInputSlider.value_max));
        getElementMinValueView().setText(mPropertiesInputSlider.value_min);
        getElementMaxValueView().setText(mPropertiesInputSlider.value_max);

        // A step of "0.5" becomes 5 scaled units.
        getElementMain().setStep(getIntValue(mPropertiesInputSlider.value_step));

        getElementMain().getThumb(0).setValue(getIntValue(mPropertiesInputSlider.value));
        getElementCurrentValue().setText(String.valueOf(mPropertiesInputSlider.value));

        // After one second, moves the current-value label to the thumb's left edge and fades it
        // in; the thumb bounds are read at that later time, not now.
        android.os.Handler handler = new android.os.Handler();

        Runnable r = new Runnable() {
            public void run() {
                getElementCurrentValue().setX(mSlider.getThumb(0).getThumb().getBounds().left);
                if (getElementCurrentValue().getAlpha() < 1.0f)
                    getElementCurrentValue().animate().alpha(1.0f);
            }
        };

        handler.postDelayed(r, 1000);

        // Stores the truncated start value in mValue, clamped the same way as user input.
        this.setValue(mPropertiesInputSlider.value);
    }

    public void updateItem(EventInteractionItem item) {
        if (item == null)
            return;

        setVisible(item.visible);

        if (item.properties == null)
            return;

        setHint(item.properties.hint);
        setLabel(item.properties.label);
        setIsRequired(item.properties.required);

        processValidationAfterDisplayElement();
    }

    /**
     * Inverse of getIntValue: 25 with one decimal place gives 2.5.
     */
    private double getDoubleValue(int intValue) {
        return ((double) intValue / Math.pow(10, mDecimalPlaces));
    }

    /**
     * A null property string maps to 0; an unparsable one makes Double.parseDouble throw
     * NumberFormatException.
     */
    private int getIntValue(String decimalValue) {
        if (decimalValue != null) {
            return getIntValue(Double.parseDouble(decimalValue));
        } else {
            return 0;
        }
    }

    /**
     * Scales by ten to the power of mDecimalPlaces and truncates, so 2.57 gives 25.
     */
    private int getIntValue(double decimalValue) {
        return (int) (decimalValue * Math.pow(10, mDecimalPlaces));
    }

    @Override
    public void onValueChanged(MultiSlider multiSlider, MultiSlider.Thumb thumb, int thumbIndex, int value) {
        // Changes made while the slider is not shown update nothing, including mValue.
        if (mSlider.isShown()) {
            getElementCurrentValue().setX(thumb.getThumb().getBounds().left);

            getElementCurrentValue().setText(String.valueOf(getDoubleValue(value)));
            mElementValueHintContainer.setVisibility(VISIBLE);

            // Centres the hint on the thumb horizontally. Places it vertically from the slider's
            // screen position plus the current scroll offset, each shifted by a fixed pixel
            // amount.
            mElementValueHintContainer.setX(thumb.getThumb().getBounds().centerX() - 14);
            int[] location = new int[2];
            mSlider.getLocationOnScreen(location);
            mElementValueHintContainer.setY(location[1] + mScroll.getScrollY() - 240);
            mElementValueHintText.setText(String.valueOf(getDoubleValue(value)));

            // Stores the converted value, so slider value 37 becomes 3.7, clamped to the property
            // range.
            this.setValue(getDoubleValue(value));

            // Each change posts its own hide action, which runs 650 ms later.
            android.os.Handler handler = new android.os.Handler();

        /* Hides the hint container shortly after the value changes */
            Runnable r = new Runnable() {
                public void run() {
                    mElementValueHintContainer.setVisibility(GONE);
                }
            };

            handler.postDelayed(r, 650);
        }
    }
}
