/*
 * A dialog preference that picks a temperature, with one decimal, on two drum pickers. mnp1 shows
 * the integer part and mnp2 the tenths digit. The tenths drum's range is rebuilt whenever the
 * integer drum reaches a limit, so only values inside mMinVal..mMaxVal can be chosen. On a
 * positive click the two drums are combined into mValue, and the formatted text goes to the
 * summary and to any change listener. The bounds must be set before the dialog view is created,
 * because every drum build reads them.
 */
package cz.talsazo.myjablotron.common;

import android.content.Context;
import android.content.DialogInterface;
import android.preference.DialogPreference;
import android.preference.Preference;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.math.BigDecimal;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import net.jablonet.mobile.R;

public class TemperatureDialogPreference extends DialogPreference {

    private static final String TAG = "TemperatureSelector";
    /**
     * Fallback bounds used when a ValueLimit is given but carries no value.
     */
    private static final BigDecimal DEFAULT_MIN_VALUE = new BigDecimal(-30.0f);
    private static final BigDecimal DEFAULT_MAX_VALUE = new BigDecimal(80.0f);
    private DrumNumberPicker mnp1;
    private DrumNumberPicker mnp2;
    /**
     * Set by either drum listener, or by init when no value existed. It gates saving on the
     * positive button, so a dialog closed without any drum movement leaves mValue untouched.
     */
    private boolean somethingChange = false;
    /**
     * True while the tenths drum is restricted to an edge range. The next integer move then
     * rebuilds it, even into the middle of the range, so the full 0..9 comes back.
     */
    private boolean atTheEnd = false;
    /**
     * One tenth; an exclusive limit is moved inward by this step in setMinMax.
     */
    private BigDecimal mStep = new BigDecimal(0.1);
    /**
     * These four flags are passed positionally as the third and fourth arguments of
     * createDisplayedValues. For mnp1 this enables the "-0" entry and yields an ascending list;
     * for mnp2 the list is plain ascending digits.
     */
    private boolean mD1intOrFract = true;
    private boolean mD1reverse = false;
    private boolean mD2intOrFract = false;
    private boolean mD2reverse = false;

    private BigDecimal mMinVal;
    private BigDecimal mMaxVal;
    private BigDecimal mDefaultValue;
    private BigDecimal mValue;
    private String mHelpText;
    private String mTmpUnit;

    NumberPicker.OnValueChangeListener onValueChangedListener = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            somethingChange = true;
            int tmp = getRealIntValue(newVal);
            int min = parseValue(mMinVal.floatValue()).intPart;
            int max = parseValue(mMaxVal.floatValue()).intPart;
            // The tenths range only differs at the integer extremes, so it is rebuilt at or beyond
            // them, or when leaving an edge (atTheEnd). "-0" is passed as -0.1 so parseValue gives
            // integer 0 but the sign test in buildFractDrum still sees a negative value.
            if (tmp <= min || tmp >= max || atTheEnd) {
                buildFractDrum(picker.getDisplayedValues()[newVal].equals("-0") ? -mStep.floatValue() : tmp);
            }
        }
    };

    /**
     * setMinMax runs before setValue so the bounds exist before any drum build. A null listener
     * keeps whatever listener the preference already had.
     */
    public TemperatureDialogPreference(Context ctx, ValueLimit min, ValueLimit max,
                                       BigDecimal currentValue, String unit, BigDecimal defaultValue, String helpText,
                                       OnPreferenceChangeListener listener) {
        super(ctx, null);
        setMinMax(min, max);
        setLayoutResource(R.layout.ja_preference_screen);
        this.mDefaultValue = defaultValue;
        this.mHelpText = helpText;
        this.mTmpUnit = unit;
        setValue(currentValue);
        if (listener != null) {
            setOnPreferenceChangeListener(listener);
        }
    }

    /**
     * A null value shows the "not used" text without the unit and leaves mValue as it was.
     */
    public void setValue(BigDecimal val) {
        if (val != null) {
            this.mValue = val;
            setSummary(formatValue(val));
        } else {
            setSummaryNotUsed(getContext().getString(R.string.peripheries_thermostat_settings_temp_not_used));
        }
    }

    /**
     * A null limit leaves that bound unchanged. An exclusive limit is stepped inward, so min 20
     * exclusive becomes 20 plus one step, and max 30 exclusive becomes 30 minus one step.
     */
    public void setMinMax(ValueLimit min, ValueLimit max) {
        if (min != null) {
            if (min.value != null) {
                this.mMinVal = min.inclusive ? min.value : min.value.add(mStep);
            } else {
                this.mMinVal = DEFAULT_MIN_VALUE;
            }
        }

        if (max != null) {
            if (max.value != null) {
                this.mMaxVal = max.inclusive ? max.value : max.value.subtract(mStep);
            } else {
                this.mMaxVal = DEFAULT_MAX_VALUE;
            }
        }
    }

    @Override
    protected View onCreateDialogView() {

        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inverted bounds cannot be shown on the drums, so an error layout replaces them.
        if (mMinVal.compareTo(mMaxVal) > 0) {
            return getApiErrorView(inflater);
        } else {
            return getView(inflater);
        }
    }

    @NonNull
    private View getView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.preference_drum_selector, null);
        TextView d = (TextView) view.findViewById(R.id.delimiter);
        // The separator follows the default locale, while formatValue always writes with
        // Locale.ROOT.
        setLocaleDelimiter(d);
        mnp1 = (DrumNumberPicker) view.findViewById(R.id.mnp1);
        mnp2 = (DrumNumberPicker) view.findViewById(R.id.mnp2);
        init();
        return view;
    }

    private View getApiErrorView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.api_error_view, null);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                // Only the positive button is handled. The listener receives the formatted String,
                // not a BigDecimal.
                if (somethingChange) {
                    updateValue();
                    setSummary(getSelectedValue());
                    OnPreferenceChangeListener listener = getOnPreferenceChangeListener();
                    if (listener != null)
                        listener.onPreferenceChange(this, getSelectedValue());
                }
                break;
        }
    }

    public void updateValue() {
        mValue = collectValueFromDrums(mnp1.getValue(), mnp2.getValue());
    }

    /**
     * Falls back to the default when no value was ever set.
     */
    public String getSelectedValue() {
        if (mValue != null) {
            return formatValue(mValue);
        } else {
            return formatValue(mDefaultValue);
        }
    }

    /**
     * The tenths digit takes the sign of the integer part: d1=-2, d2=5 gives -2 - 0.5 = -2.5.
     */
    private BigDecimal collectValue(Integer d1, Integer d2) {
        float tmp = ((float) d2) / 10;
        if (d1 < 0) {
            return new BigDecimal(((float) d1) - tmp);
        } else {
            return new BigDecimal(((float) d1) + tmp);
        }
    }

    private BigDecimal collectValueFromDrums(int val1, int val2) {
        String[] drumVals1 = mnp1.getDisplayedValues();
        String[] drumVals2 = mnp2.getDisplayedValues();

        String drumVal1 = drumVals1[val1];
        String drumVal2 = drumVals2[val2];

        // "-0" means a value between -1 and 0, which the integer alone cannot express. "-0" with
        // tenths 3 gives -0.3.
        if (drumVal1.equals("-0")) {
            float tmp = ((float) Integer.parseInt(drumVal2)) / 10;
            return (new BigDecimal(-tmp));
        }

        return collectValue(getRealIntValue(val1), getRealFractValue(val2));
    }

    /**
     * The integer part is truncated toward zero, and the remainder is rounded half-up to one digit
     * that keeps the sign. -2.5 gives (-2, -5); 3.24 gives (3, 2).
     */
    private ParsedValue parseValue(float value) {

        int d1 = (int) value;
        BigDecimal prep = new BigDecimal(value - d1);
        prep = prep.setScale(1, BigDecimal.ROUND_HALF_UP);
        prep = prep.multiply(new BigDecimal(10));
        int d2 = prep.intValue();

        return new ParsedValue(d1, d2);
    }

    private class ParsedValue {
        int intPart;
        int fractionPart;

        public ParsedValue(int intPart, int fractionPart) {
            this.intPart = intPart;
            this.fractionPart = fractionPart;
        }
    }

    private void setLocaleDelimiter(TextView textView) {
        final Locale locale = Locale.getDefault();

        DecimalFormatSymbols symbols = new DecimalFormatSymbols(locale);
        String decimalDelimiter = symbols.getDecimalSeparator() + "";
        textView.setText(decimalDelimiter);
    }

    /**
     * Without a current value the default is shown and already counts as a change, so confirming
     * the dialog stores it.
     */
    private void init() {
        if (mValue == null) {
            mValue = mDefaultValue;
            somethingChange = true;
        }
        initIntegerDrum();
        initFractionalDrum();
    }

    private void initIntegerDrum() {

        buildIntegerPicker();
        mnp1.setOnValueChangedListener(onValueChangedListener);
    }

    /**
     * minDrumValue is the lowest integer shown, and maxDrumValue plus one is the drum size. For
     * min -2.5 and max 3.0: d1=-2, min=2+3=5, size 6 from -2. The list gains the extra "-0" and
     * reads -2, -1, -0, 0, 1, 2, 3.
     */
    private void buildIntegerPicker() {
        mnp1.setMinValue(0);
        Integer d1 = 0;
        int min = 0;
        if (mMinVal.floatValue() < 0) {
            d1 = parseValue(mMinVal.floatValue()).intPart;
            min = min + Math.abs(d1);
        }

        Integer minDrumValue = null;
        Integer maxDrumValue = null;
        // Both bounds negative: for min -5 and max -2, maxDrumValue = 5 + (-2) = 3, giving four
        // entries -5..-2.
        if (mMaxVal.floatValue() < 0 && mMinVal.floatValue() <= 0) {
            minDrumValue = d1;
            maxDrumValue = min + parseValue(mMaxVal.floatValue()).intPart;
        } else if (mMaxVal.floatValue() >= 0 && mMinVal.floatValue() <= 0) {
            minDrumValue = d1;
            min = min + parseValue(mMaxVal.floatValue()).intPart;
            maxDrumValue = min;
        } else if (mMaxVal.floatValue() >= 0 && mMinVal.floatValue() >= 0) {
            minDrumValue = parseValue(mMinVal.floatValue()).intPart;
            maxDrumValue = parseValue(mMaxVal.floatValue()).intPart - minDrumValue;
        } else if (mMaxVal.floatValue() < 0 && mMinVal.floatValue() > 0) {
            // Leaves the integer drum unconfigured. onCreateDialogView already refuses min > max
            // before reaching here.
            Log.e(TAG, "buildIntegerPicker: ");
            return;
        }

        final boolean reverse = mD1reverse;
        final boolean negative = mD1intOrFract;
        String[] vals = createDisplayedValues(maxDrumValue - mnp1.getMinValue() + 1, minDrumValue, negative, reverse);
        if (vals.length < 1) return;
        mnp1.setMinValue(0);
        mnp1.setMaxValue(vals.length - 1);
        mnp1.setDisplayedValues(vals);
        mnp1.setWrapSelectorWheel(false);
        // Selects "-0" for values in (-1, 0), otherwise the entry matching the truncated integer
        // part, or index 0 if none matches.
        mnp1.setValue(getIntIndex(mnp1, mValue.floatValue()));
    }

    private void initFractionalDrum() {

        buildFractDrum(mValue.floatValue());

        int v2 = parseValue(mValue.floatValue()).fractionPart;
        mnp2.setValue(getIndex(mnp2, Math.abs(v2)));
        mnp2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                somethingChange = true;
            }
        });
    }

    private void buildFractDrum(float val) {
        // The old labels are cleared first, so the new min and max can be set without the previous
        // label array still applied.
        mnp2.setDisplayedValues(null);
        mnp2.setMinValue(0);
        String[] valuesToBeFilled = null;
        int intVal = parseValue(val).intPart;
        int minFract = parseValue(mMinVal.floatValue()).fractionPart;
        int maxFract = parseValue(mMaxVal.floatValue()).fractionPart;
        int minInt = parseValue(mMinVal.floatValue()).intPart;
        int maxInt = parseValue(mMaxVal.floatValue()).intPart;

        // Value and both bounds share one integer. The tenths span from the smaller to the larger
        // absolute digit: min 2.3 and max 2.7 give 3..7. Equal bounds give a single digit.
        if (intVal == minInt && intVal == maxInt) {
            int from = Math.abs(minFract);
            if (mMinVal.equals(mMaxVal)) {
                mnp2.setMaxValue(0);
                from = Math.abs(minFract);
            } else {
                int min = Math.min(Math.abs(minFract), Math.abs(maxFract));
                int max = Math.max(Math.abs(minFract), Math.abs(maxFract));
                mnp2.setMaxValue(max - min);
                from = min;
            }
            valuesToBeFilled = createDisplayedValues(mnp2.getMaxValue() - mnp2.getMinValue() + 1, from, mD2intOrFract, mD2reverse);

        } else if (intVal < minInt || (intVal == minInt && (val < 0) == (mMinVal.floatValue() < 0))) {
            // At the lower integer with a matching sign. A negative value with min -2.5 allows
            // 0..5. A positive value with min 2.3 allows 3..9. The sign test separates "-0" from
            // "0" when the lower integer is 0.
            if (val < 0) {
                mnp2.setMaxValue(Math.abs(minFract));
                valuesToBeFilled = createDisplayedValues(mnp2.getMaxValue() - mnp2.getMinValue() + 1, 0, mD2intOrFract, mD2reverse);
            } else {
                mnp2.setMaxValue(9 - Math.abs(minFract));
                valuesToBeFilled = createDisplayedValues(mnp2.getMaxValue() - mnp2.getMinValue() + 1, Math.abs(minFract), mD2intOrFract, mD2reverse);
            }
            atTheEnd = true;
        } else if (intVal > maxInt || (intVal == maxInt && (val < 0) == (mMaxVal.floatValue() < 0))) {
            if (val < 0) {
                mnp2.setMaxValue(9 - Math.abs(maxFract));
                valuesToBeFilled = createDisplayedValues(mnp2.getMaxValue() - mnp2.getMinValue() + 1, Math.abs(maxFract), mD2intOrFract, mD2reverse);
            } else {
                mnp2.setMaxValue(Math.abs(maxFract));
                valuesToBeFilled = createDisplayedValues(mnp2.getMaxValue() - mnp2.getMinValue() + 1, 0, mD2intOrFract, mD2reverse);
            }
            atTheEnd = true;
        } else {
            // Strictly between the limits, every tenth is allowed.
            mnp2.setMaxValue(9);
            valuesToBeFilled = createDisplayedValues(mnp2.getMaxValue() - mnp2.getMinValue() + 1, 0, mD2intOrFract, mD2reverse);
            atTheEnd = false;
        }

        mnp2.setDisplayedValues(valuesToBeFilled);
        mnp2.setWrapSelectorWheel(false);
    }

    /**
     * Builds size labels counting down from from+size-1 to from. When the third flag is set and
     * the minimum is negative, zero becomes "0" then "-0"; "0" is skipped when zero is the first
     * label. When the fourth flag is false, the list is reversed to ascending order.
     */
    @NonNull
    private String[] createDisplayedValues(int size, int from, final boolean reverse, final boolean negative) {
        ArrayList<String> list = new ArrayList();
        int endIndex = size - 1;
        for (int index = size - 1; index >= 0; index--) {
            int i = index + from;
            String number = String.valueOf(i);
            if (reverse && mMinVal.floatValue() < 0 && i == 0) {
                // zero appears both as "0" and "-0" so that values in (-1, 0) can be selected
                if (index != endIndex) list.add(number);
                number = "-" + number;
            }
            list.add(number);
        }
        if (!negative) Collections.reverse(list);
        return list.toArray(new String[list.size()]);
    }

    @Override
    protected void onDialogClosed(final boolean positiveResult) {
        super.onDialogClosed(positiveResult);
    }

    /**
     * Returns the integer shown at a drum position, with "-0" read as 0. A null position means the
     * current selection.
     */
    private int getRealIntValue(Integer position) {
        String[] dispVals = mnp1.getDisplayedValues();
        if (position != null) {
            String dispVal = dispVals[position];
            if (dispVal.equals("-0")) {
                return 0;
            } else {
                return Integer.parseInt(dispVal);
            }
        } else {
            return Integer.parseInt(dispVals[mnp1.getValue()]);
        }
    }

    private int getRealFractValue(Integer position) {
        String[] dispVals = mnp2.getDisplayedValues();
        if (position != null) {
            return Integer.parseInt(dispVals[position]);
        } else {
            return Integer.parseInt(dispVals[mnp2.getValue()]);
        }
    }

    /**
     * Returns the last position whose label parses to val, or 0 if none matches.
     */
    private int getIndex(DrumNumberPicker picker, int val) {
        String[] dispVals = picker.getDisplayedValues();
        Integer toRet = 0;
        for (int j = 0; j < dispVals.length; j++) {
            int valAsInt = Integer.parseInt(dispVals[j]);
            if (valAsInt == val) {
                toRet = j;
            }
        }
        return toRet;
    }

    private Integer getIntIndex(DrumNumberPicker picker, Float val) {
        String[] dispVals = picker.getDisplayedValues();
        String checkVal;
        // Values between -1 and 0 are shown under "-0", not under "0".
        if (val.floatValue() < 0 && val.floatValue() > -1) {
            checkVal = "-0";
        } else {
            checkVal = String.valueOf(parseValue(val.floatValue()).intPart);
        }

        for (int k = 0; k < dispVals.length; k++) {
            if (dispVals[k].equals(checkVal)) {
                return k;
            }
        }

        return 0;
    }

    /**
     * Always one decimal with a dot, regardless of locale: -2.5 becomes "-2.5".
     */
    public String formatValue(BigDecimal value) {
        String format = "%.1f";
        return String.format(Locale.ROOT, format, value);
    }

    /**
     * Bypasses the override below, so the unit is not appended.
     */
    public void setSummaryNotUsed(CharSequence name) {
        super.setSummary(name);
    }

    /**
     * Appends the unit, when present, to every summary set through this method.
     */
    @Override
    public void setSummary(CharSequence summary) {
        String sumText = summary.toString();
        if (mTmpUnit != null) {
            sumText = sumText + " " + mTmpUnit;
        }
        super.setSummary(sumText);
    }

    /**
     * The hint view is revealed only for non-blank help text. It comes from the layout set in the
     * constructor.
     */
    @Override
    public View getView(View convertView, ViewGroup parent) {
        View view = super.getView(convertView, parent);
        if (mHelpText != null && !mHelpText.trim().isEmpty()) {
            TextView help = (TextView) view.findViewById(R.id.hint);
            help.setText(mHelpText);
            help.setVisibility(View.VISIBLE);
        }
        return view;
    }
}
