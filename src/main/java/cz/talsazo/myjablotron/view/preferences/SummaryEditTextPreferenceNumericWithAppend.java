/*
 * An edit-text preference for a number with a configurable count of decimal places, shown in the
 * summary with a unit suffix. On a confirmed change, the change listener hides the soft keyboard
 * and pads a trailing separator with zeros. It then parses and rounds the field text into mValue
 * and forwards the rounded number to the external listener. setValue writes a value back to the
 * field, the stored text and the summary. getSummary formats the stored text to mDecimalPlaces
 * digits on every call. Call setCountDecimalPlaces before setValue, since both rounding and
 * formatting read it. The context must be an Activity.
 */
package cz.talsazo.myjablotron.view.preferences;

import android.app.Activity;
import android.content.Context;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cz.talsazo.myjablotron.common.MyDigitsKeyListener;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class SummaryEditTextPreferenceNumericWithAppend extends EditTextPreference {

    private String appendedText = "";
    private Preference.OnPreferenceChangeListener mOnChangeListener;
    /**
     * Digits kept after the point. It is 0 until setCountDecimalPlaces runs, so values are rounded
     * to whole numbers by default.
     */
    private int mDecimalPlaces;

    private double mValue;

    public SummaryEditTextPreferenceNumericWithAppend(Context context) {
        super(context);
        init();
    }

    public SummaryEditTextPreferenceNumericWithAppend(Context context, OnPreferenceChangeListener listener) {
        super(context);
        init();
        this.mOnChangeListener = listener;
    }

    public SummaryEditTextPreferenceNumericWithAppend(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Rounds the value as written in decimal half up. With 0 places, 2.5 gives 3.
     */
    private static double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();

        BigDecimal bd = BigDecimal.valueOf(value);
        bd = bd.setScale(places, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }

    public void setCountDecimalPlaces(int decimalPlaces) {
        mDecimalPlaces = decimalPlaces;
        // Only a count of 0 swaps the key listener; any other count keeps the one set in init.
        if(mDecimalPlaces==0) {
            getEditText().setKeyListener(new MyDigitsKeyListener(false, false));
        }
    }

    private void init() {
        getEditText().setInputType(InputType.TYPE_CLASS_NUMBER + InputType.TYPE_NUMBER_FLAG_DECIMAL);
        getEditText().setKeyListener(new MyDigitsKeyListener(false, true));
        // Focusing the field selects its whole text.
        getEditText().setSelectAllOnFocus(true);

        this.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                View v = ((Activity) getContext()).getWindow().getCurrentFocus();
                if (v != null) {
                    v.getParent().clearChildFocus(v);
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(((Activity) getContext()).getWindow().getDecorView().getRootView().getWindowToken(), 0);
                } else {
                    Log.e("ClearFocus", "init v == null");
                }


                String text = getEditText().getText().toString();

                // The separator is padded with one zero per decimal place. With 2 places, "5,"
                // becomes "5,00", giving 5.0. With 0 places, "5." stays as it is and still parses
                // as 5.0.
                if (text.endsWith(",") || text.endsWith(".")) {
                    StringBuilder aBuilder = new StringBuilder(text);
                    for(int i=0; i<mDecimalPlaces; i++) {
                        aBuilder.append("0");
                    }
                    text = aBuilder.toString();
                }

                if (text != null) {
                    try {
                        mValue = Double.parseDouble(text.replace(',', '.'));
                        // With 1 place, "7,25" parses to 7.25 and rounds half up to 7.3. Text that
                        // cannot parse, such as "", leaves mValue at 0.
                        mValue = round(mValue, mDecimalPlaces);
                    } catch (java.lang.NumberFormatException e) {
                        Log.e("NumberExcep","");
                        mValue = 0;
                    }
                } else {
                    mValue = 0;
                }
                setSummary(String.valueOf(mValue));
                if (mOnChangeListener != null) {
                    // Unlike the raw newValue, the listener receives the rounded number boxed as a
                    // Double.
                    mOnChangeListener.onPreferenceChange(preference, (mValue));
                }
                return true;
            }
        });
        this.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                View v = ((Activity) getContext()).getWindow().getCurrentFocus();
                if (v != null) {
                    v.getParent().clearChildFocus(v);
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(((Activity) getContext()).getWindow().getDecorView().getRootView().getWindowToken(), 0);
                } else {
                    Log.e("ClearFocus", "init v == null");
                }
                int length = getEditText().getText().length();
                getEditText().setSelection(length);
                getEditText().requestFocus();
                return true;
            }
        });
    }

    @Override
    public CharSequence getSummary() {
        // Logs the key and the stored text at error level on every summary request.
        Log.e("Summary getText",this.getKey()+" getText(): "+this.getText());
        String text = null;
        try {
            // The pattern is built from the place count: 2 places give "%.2f". Stored text "3,456"
            // then shows as "3.46", with the separator of the default locale. Any parse failure
            // leaves text null, which shows "0 " plus the unit.
            text = String.format("%."+mDecimalPlaces+"f", (round(Double.parseDouble(this.getText().replace(',', '.')), mDecimalPlaces)));
        }
        catch (java.lang.Exception e) {
        }
        if (text != null) {
            if (text.contains(appendedText)) {
                // Matches any formatted zero such as "0", "0.00" or "-0,0", so a zero value shows
                // as "0 " plus the unit. This check only runs on the branch where the text already
                // contains the unit, which includes the default empty unit.
                if(text.isEmpty() || text.matches("-?[0.,]+")) {
                    return ("0 " + appendedText);
                } else {
                    return text;
                }
            } else {
                if (text.isEmpty()) {
                    return ("0 " + appendedText);
                } else {
                    text+=(" "+appendedText);
                    return text;
                }
            }
        } else {
            return ("0 " + appendedText);
        }
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        getEditText().clearFocus();
    }

    public void setSubOnPreferenceChangeListener(OnPreferenceChangeListener listener) {
        this.mOnChangeListener = listener;
    }

    public double getValue() {
        // mValue is stored already rounded, so this returns it unchanged unless mDecimalPlaces
        // changed after it was set.
        return round(mValue, mDecimalPlaces);
    }

    public void setValue(double value) {
        this.mValue = round(value, mDecimalPlaces);
        // Formats with the default locale, so the field may receive a comma. The parsing paths
        // accept either separator.
        String toBePrinted = String.format("%."+mDecimalPlaces+"f",this.mValue);
        getEditText().setText(toBePrinted);
        setText(toBePrinted);
        setSummary(toBePrinted);
        notifyChanged();
    }

    public void setAppendedText(String text) {
        appendedText = text;
    }

    private boolean isZero(double value, double deltaError) {
        // Both bounds are inclusive: isZero(0.05, 0.05) returns true.
        if(value>=-deltaError && value<=deltaError) {
            return true;
        } else {
            return false;
        }
    }
}
