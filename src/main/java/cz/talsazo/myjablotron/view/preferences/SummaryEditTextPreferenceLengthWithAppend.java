/*
 * An edit-text preference for a decimal number kept to one digit after the point and shown in the
 * summary with a unit suffix. When a change is confirmed, the change listener hides the soft
 * keyboard and parses the field text, accepting a comma or a dot. It rounds the number into value,
 * then forwards the change to the external listener. setValue writes a rounded value back to the
 * field, the stored text and the summary. getSummary re-parses the stored text on every call. Both
 * listeners cast the context to Activity, so the preference must live in one.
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

public class SummaryEditTextPreferenceLengthWithAppend extends EditTextPreference {

    /**
     * Unit text shown after the number. It is empty by default.
     */
    private String appendedText = "";
    private Preference.OnPreferenceChangeListener mOnChangeListener;

    /**
     * Number from the last confirmed edit or setValue call, rounded to one decimal place.
     */
    private double value;

    public SummaryEditTextPreferenceLengthWithAppend(Context context) {
        super(context);
        init();
    }

    public SummaryEditTextPreferenceLengthWithAppend(Context context, OnPreferenceChangeListener listener) {
        super(context);
        init();
        this.mOnChangeListener = listener;
    }

    public SummaryEditTextPreferenceLengthWithAppend(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Rounds the value as written in decimal half up. For example, 2.25 gives 2.3 and 0.15
     * gives 0.2.
     */
    private static double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();

        BigDecimal bd = BigDecimal.valueOf(value);
        bd = bd.setScale(places, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }

    private void init() {
        // The two flags are distinct bits, so adding them equals OR-ing them.
        getEditText().setInputType(InputType.TYPE_CLASS_NUMBER + InputType.TYPE_NUMBER_FLAG_DECIMAL);
        getEditText().setKeyListener(new MyDigitsKeyListener(false, true));
        this.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Clears focus from the focused view and hides the keyboard using the decor view's
                // window token before the field is read.
                View v = ((Activity) getContext()).getWindow().getCurrentFocus();
                if (v != null) {
                    v.getParent().clearChildFocus(v);
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(((Activity) getContext()).getWindow().getDecorView().getRootView().getWindowToken(), 0);
                } else {
                    Log.e("ClearFocus", "init v == null");
                }

                String text = getEditText().getText().toString();
                // A trailing separator is completed so the text parses: "12," becomes "12,0",
                // giving 12.0.
                if (text.endsWith(",") || text.endsWith(".")) {
                    StringBuilder aBuilder = new StringBuilder(text);
                    aBuilder.append("0");
                    text = aBuilder.toString();
                }
                if (text != null) {
                    try {
                        // The comma is replaced so both separators parse: "3,45" gives 3.45, which
                        // rounds half up to 3.5. Text that cannot parse, such as "", leaves 0.
                        value = Double.parseDouble(text.replace(',', '.'));
                        value = round(value, 1);
                    } catch (java.lang.NumberFormatException e) {
                        value = 0;
                    }
                } else {
                    value = 0;
                }
                // getSummary is overridden, so the shown summary is rebuilt from the stored text
                // rather than taken from this string.
                setSummary(String.valueOf(value));
                if (mOnChangeListener != null) {
                    // The external listener receives the raw newValue from the dialog, not the
                    // rounded value.
                    mOnChangeListener.onPreferenceChange(preference, newValue);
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
                // Places the cursor after the last character so typing appends to the current
                // text.
                int length = getEditText().getText().length();
                getEditText().setSelection(length);
                getEditText().requestFocus();
                return true;
            }
        });
    }

    @Override
    public CharSequence getSummary() {
        // Text "2,46" with unit "m" parses to 2.5 and shows as "2.5 m", with the decimal separator
        // of the default locale. Text that is null or cannot parse is caught and leaves text null,
        // which shows "0 m". With the default empty unit, contains("") is true, so the number is
        // shown without a suffix.
        String text = null;
        double number = 0;
        try {
            number = round(Double.parseDouble(getText().replace(',', '.')), 1);
            text = String.format("%.1f", number);
        } catch (java.lang.Exception e) {
        }
        if (text != null) {
            if (text.contains(appendedText)) {
                if (text.isEmpty() || number == 0) {
                    return ("0 " + appendedText);
                } else {
                    return text;
                }
            } else {
                if (text.isEmpty() || number == 0) {
                    return ("0 " + appendedText);
                } else {
                    text += (" " + appendedText);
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
        // value is already held at one place, so rounding to two returns it unchanged.
        return round(value, 2);
    }

    public void setValue(double value) {
        this.value = round(value, 1);
        // Formats with the default locale, which may write a comma. The parsing paths accept
        // either separator.
        String toBePrinted = String.format("%.1f", this.value);
        getEditText().setText(toBePrinted);
        // Stores the string as the preference's text, which getSummary re-reads on every call.
        setText(toBePrinted);
        setSummary(toBePrinted);
        notifyChanged();
    }

    public void setAppendedText(String text) {
        appendedText = text;
    }
}
