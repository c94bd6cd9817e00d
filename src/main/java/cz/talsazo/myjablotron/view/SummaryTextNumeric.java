/*
 * A titled row that shows a number with a fixed count of decimal places, optionally followed by
 * extra text, and edits it through an alert dialog. Tapping the row builds a fresh edit field and
 * prefills it with the last formatted value. On OK it parses the input, accepting a comma or a dot
 * as the separator, rounds it into mValue, refreshes the summary and notifies the change listener.
 * Callers set the decimal count before setting a value, because rounding, formatting and the key
 * listener all read mDecimalPlaces at the moment they run.
 */
package cz.talsazo.myjablotron.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cz.talsazo.myjablotron.common.MyDigitsKeyListener;

import java.math.BigDecimal;
import java.math.RoundingMode;

import net.jablonet.mobile.R;

public class SummaryTextNumeric extends LinearLayout {

    LinearLayout mLayout;
    TextView mSummaryTextView;
    TextView mSummaryTitleView;
    Dialog mDialog;
    View mDialogView;
    EditText mDialogEditText;
    String mTitle;
    private OnChangeListener mOnChangeListener;
    /**
     * Current number, rounded to mDecimalPlaces whenever it is set; setEmptyValue stores -1 here.
     */
    private double mValue;
    private int mDecimalPlaces;
    /**
     * Last formatted value text. It prefills the edit field when the dialog opens, and it is left
     * unchanged when the summary is cleared.
     */
    private String mValueSummary;
    /**
     * Shown after the number and a space. It is read only when the summary is next rebuilt, so set
     * it before setValue.
     */
    private String appendedText = "";

    public SummaryTextNumeric(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The detailTitle attribute may be absent; a null title leaves the layout's own title text
        // in place.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomDetailPreference);
        mTitle = a.getString(R.styleable.CustomDetailPreference_detailTitle);
        a.recycle();

        init();
        // Building the edit field here lets setValue and setCountDecimalPlaces use mDialogEditText
        // before the row is ever tapped; at this point mDecimalPlaces is still 0.
        initEditField();
    }

    public SummaryTextNumeric(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomDetailPreference);
        mTitle = a.getString(R.styleable.CustomDetailPreference_detailTitle);
        a.recycle();

        init();
        initEditField();
    }

    /**
     * Rounds half up through BigDecimal.valueOf, which starts from the double's shortest decimal
     * text, so 2.345 at precision 2 gives 2.35 rather than 2.34. A negative precision throws
     * IllegalArgumentException.
     */
    private static double round (double value, int precision) {
        if (precision < 0)
            throw new IllegalArgumentException();

        BigDecimal bd = BigDecimal.valueOf(value);
        bd = bd.setScale(precision, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }

    private void initEditField() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        mDialogView = inflater.inflate(R.layout.dialog_summary_text, null, false);

        mDialogEditText =(EditText) mDialogView.findViewById(R.id.dialog_edit_text);
        mDialogEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // The second key listener argument is true only when decimals are allowed, that is, when
        // mDecimalPlaces is non-zero.
        if (mDecimalPlaces == 0) {
            mDialogEditText.setKeyListener(new MyDigitsKeyListener(false, false));
        } else {
            mDialogEditText.setKeyListener(new MyDigitsKeyListener(false, true));
        }

        mDialogEditText.setSelectAllOnFocus(true);
    }

    private void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View c = inflater.inflate(R.layout.summary_text, this);
        mLayout = (LinearLayout)c;
        // Each tap inflates a new edit field before building the dialog, so setView gets a view
        // with no parent left from an earlier dialog, and the key listener matches the current
        // decimal count.
        mLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                initEditField();
                final String value = mValueSummary;
                final String title = mSummaryTitleView.getText().toString();

                mDialogEditText.setText(value);
                final Dialog dialog = new AlertDialog.Builder(SummaryTextNumeric.this.getContext()).setView(mDialogView).setTitle(title)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                String value = mDialogEditText.getText().toString();
                                if (value != null) {
                                    // Complete a trailing decimal separator with zeros.
                                    if (value.endsWith(",") || value.endsWith(".")) {
                                        // For example, "12." with two decimal places becomes
                                        // "12.00"; with zero places it stays "12.", which
                                        // parseDouble still reads as 12.0.
                                        StringBuilder builderStr = new StringBuilder(value);
                                        for (int i = 0; i < mDecimalPlaces; i++) {
                                            builderStr.append("0");
                                        }
                                        value = builderStr.toString();
                                    }

                                    try {
                                        // The comma is swapped for a dot, so "3,5" parses as 3.5.
                                        // Text that does not parse, such as "" or "-", sets mValue
                                        // to 0.0.
                                        mValue = Double.parseDouble(value.replace(',', '.'));
                                        mValue = round(mValue, mDecimalPlaces);
                                    } catch (NumberFormatException e)
                                    {
                                        Log.e("NumberExcep","");
                                        mValue = 0.0;
                                    }
                                } else {
                                    mValue = 0.0;
                                }
                                // The summary is rebuilt from the raw field text, not from the
                                // zero-completed copy. If that text does not parse, setTextSummary
                                // falls back to the mValue just stored. An empty field clears the
                                // summary, yet mValue becomes 0.0 and the listener still fires.
                                setTextSummary(mDialogEditText.getText().toString());

                                if (mOnChangeListener != null) {
                                    mOnChangeListener.onChangeListener(mValue);
                                }
                            }
                        }).setNegativeButton("Cancel", null).create();

                dialog.show();

                // Installed after show, once the dialog window exists; any focus change asks that
                // window to keep the soft keyboard visible.
                mDialogEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    }
                });
            }
        });

        mSummaryTextView = (TextView)c.findViewById(R.id.summary_text);
        mSummaryTitleView= (TextView)c.findViewById(R.id.summary_title);
        if (mTitle != null) {
            mSummaryTitleView.setText(mTitle);
        }
    }

    public void setTitle(String title) {
        mTitle = title;
        mSummaryTitleView.setText(mTitle);
    }

    /**
     * Parses the text again, rounds it and formats it with %.Nf, so "3,456" at two places becomes
     * 3.456, then 3.46, then "3.46". String.format uses the default locale, so the separator shown
     * may be a comma. Empty text blanks the display without touching mValueSummary or mValue.
     */
    private void setTextSummary(String value) {
        if (value.equals("")) {
            mSummaryTextView.setText("");
        } else {
            String valueSummary = null;
            try {
                valueSummary = String.format("%." + mDecimalPlaces + "f", round(Double.parseDouble(value.replace(',', '.')), mDecimalPlaces));
            } catch (Exception e) {
                Log.e("NumberExcep", "", e);
                valueSummary = String.format("%." + mDecimalPlaces + "f", mValue);
            }
            mValueSummary = valueSummary;
            mSummaryTextView.setText(valueSummary + " " + appendedText);
        }
    }

    /**
     * Changes only the key listener and later rounding; the number already shown is not
     * reformatted, so call setValue afterwards to apply the new count.
     */
    public void setCountDecimalPlaces(int decimalPlaces) {
        this.mDecimalPlaces = decimalPlaces;

        if (mDecimalPlaces == 0) {
            mDialogEditText.setKeyListener(new MyDigitsKeyListener(false, false));
        } else {
            mDialogEditText.setKeyListener(new MyDigitsKeyListener(false, true));
        }
    }

    /**
     * Returns the source unchanged, so text shown through it is not masked.
     */
    private class NumericKeyBoardTransformationMethod extends PasswordTransformationMethod {
        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
            return source;
        }
    }

    /**
     * Rounds again with the current decimal count, so changing the count after setValue changes
     * the result. After setEmptyValue this returns -1.0.
     */
    public double getValue() {
        return round(mValue, mDecimalPlaces);
    }

    /**
     * With two places, 7.125 rounds to 7.13, and the field and summary show "7.13", which
     * mValueSummary keeps for the next dialog. The change listener is not called here.
     */
    public void setValue(double value) {
        mValue = round(value, mDecimalPlaces);

        mValueSummary = String.format("%." + mDecimalPlaces + "f", mValue);
        mDialogEditText.setText(mValueSummary);
        setTextSummary(mValueSummary);
    }

    public interface OnChangeListener {
        void onChangeListener(double value);
    }

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        mOnChangeListener = onChangeListener;
    }

    /**
     * -1 marks the empty state for getValue callers. mValueSummary keeps its old text, so the next
     * dialog still opens with the previous number.
     */
    public void setEmptyValue() {
        setTextSummary("");
        mValue = -1;
    }

    public void setAppendedText(String appendedText) {
        this.appendedText = appendedText;
    }
}
