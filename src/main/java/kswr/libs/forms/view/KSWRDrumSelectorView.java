/*
 * Shows a labelled value with units and, when tapped, opens a dialog where a number between
 * minValue and maxValue is picked on two wheels, one for the whole part and one for tenths.
 * initializeItemSelectorDialog has to run before the dialog is opened, since it sets the bounds,
 * start value, locale and callback that openDialog and its OK button read. On OK the picked value
 * is shown, stored as the next start value and passed to the callback with this view's id. A
 * negative minimum switches the whole-part wheel to shifted indices with an extra "-0" row, and
 * checkMinMaxValues narrows the tenths wheel on the bound rows.
 */
package kswr.libs.forms.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.Locale;

import kswr.libs.views.R;

public class KSWRDrumSelectorView extends LinearLayout implements AdapterView.OnItemClickListener {

    /**
     * Called on each OK press with this view's id and the picked value.
     */
    public interface SelectorCallback {
        void selectorOnValueChange(int id, float value);
    }

    /**
     * initValue is clamped into the bounds at setup and replaced by each confirmed pick, so the
     * dialog reopens where it was left.
     */
    private float maxValue, minValue, initValue;

    private TextView textViewTitle, textViewSubtitle;
    private TextView unitsView;
    private TextView currentValue;
    private SelectorCallback selectorCallback;
    private boolean allowDecimals;

    /**
     * Used only to format the shown value.
     */
    private Locale locale;

    /**
     * Button labels, empty unless given through attributes or setters.
     */
    private String textOk = "";
    private String textCancel = "";

    /**
     * The other constructors chain here, so initialize runs once per instance.
     */
    public KSWRDrumSelectorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context, attrs);
    }

    public KSWRDrumSelectorView(Context context) {
        this(context, null);
    }

    public KSWRDrumSelectorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initialize(Context context, @Nullable AttributeSet attributeSet) {
        final LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(context.LAYOUT_INFLATER_SERVICE);
        // Attached to this view, so initViews can reach the children with findViewById.
        inflater.inflate(R.layout.kswr_selector_view, this, true);
        initViews();

        if (attributeSet != null) {
            TypedArray a = context.obtainStyledAttributes(
                    attributeSet, R.styleable.KSWRSelectorView);

            // setTitle also hides the title when empty; the selectorText attribute below writes
            // the same view without touching visibility and wins when both are set.
            if (a.hasValue(R.styleable.KSWRSelectorView_selectorTitle))
                setTitle(a.getString(R.styleable.KSWRSelectorView_selectorTitle));

            if (a.hasValue(R.styleable.KSWRSelectorView_selectorSubtitle))
                setSubtitle(a.getString(R.styleable.KSWRSelectorView_selectorSubtitle));

            if (a.hasValue(R.styleable.KSWRSelectorView_selectorText)) {
                final String s = a.getString(R.styleable.KSWRSelectorView_selectorText);
                textViewTitle.setText(s);
            }

            if (a.hasValue(R.styleable.KSWRSelectorView_selectorUnits)) {
                final String s = a.getString(R.styleable.KSWRSelectorView_selectorUnits);
                unitsView.setText(s);
            }

            if (a.hasValue(R.styleable.KSWRSelectorView_textOk)) {
                textOk = a.getString(R.styleable.KSWRSelectorView_textOk);
            }

            if (a.hasValue(R.styleable.KSWRSelectorView_textCancel)) {
                textCancel = a.getString(R.styleable.KSWRSelectorView_textCancel);
            }
            a.recycle();
        }
    }

    private void initViews() {
        textViewTitle = findViewById(R.id.selector_text_title);
        textViewSubtitle = findViewById(R.id.selector_text_subtitle);
        unitsView = findViewById(R.id.selector_view_units);
        currentValue = findViewById(R.id.selector_view_text);

        // setEnabled(false) stops this by making the row unclickable and disabled.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openDialog();
            }
        });
    }

    /**
     * Limits the decimal picker when the integer picker sits on a bound. With a negative minimum,
     * the picker index is shifted back by minValue first, and by one more above the "-0" row. For
     * example, with a max of 5.5 the decimal at 5 is limited to 0..5, and with a min of 2.5 the
     * decimal at 2 is limited to 5..9.
     */
    private void checkMinMaxValues(NumberPicker numberPicker, int value) {
        // Starts from the full 0..9 range so limits from a previous bound row are cleared on other
        // rows.
        numberPicker.setMaxValue(9);
        numberPicker.setMinValue(0);
        if (minValue < 0)
            value += minValue - (value + minValue > 0 ? 1 : 0);

        if (value == (int) maxValue) {
            numberPicker.setMaxValue(Math.round(maxValue % 1 * 10));
            numberPicker.setMinValue(0);
        }
        if (value == (int) minValue) {
            // Below zero each tenth moves the value further down, so on the minimum's row only .0
            // stays within range; with min -3 that row allows just -3.0.
            if (minValue < 0) {
                numberPicker.setMaxValue(0);
                numberPicker.setMinValue(0);
            } else {
                numberPicker.setMaxValue(9);
                numberPicker.setMinValue((int) (minValue % 1 * 10));
            }
        }
    }

    /**
     * Metodo per inizializzare il dialog e aprirlo all'utente.
     *
     */
    public void openDialog() {
        // create alert dialog
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());

        // Creazione view
        final LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent because setView hands it to the dialog.
        final View view = inflater.inflate(R.layout.kswr_double_drum_dialog, null);

        // set title
        alertDialog.setTitle(getTitle());
        // Float formatting with %s gives, for example, "(0.0 - 10.0)" for bounds 0 and 10.
        alertDialog.setMessage(String.format("(%s - %s)", minValue, maxValue));

        // set dialog message
        alertDialog
                .setView(view);

        final NumberPicker integerPicker = view.findViewById(R.id.integer_picker);
        final NumberPicker fractionPicker = view.findViewById(R.id.fraction_picker);

        // With a negative minimum, picker indices start at 0 and the formatter adds minValue back
        // for display, with a "-0" row for the values between -1 and 0. For example, min -3 and
        // max 2 give indices 0..6 shown as -3, -2, -1, -0, 0, 1, 2.
        if (minValue < 0) {
            // One index per whole number plus the "-0" row: min -3 and max 2 give (int) 5 + 1 = 6.
            integerPicker.setMaxValue((int) (maxValue - minValue) + 1);
            integerPicker.setMinValue(0);
            // The extra 1 skips the "-0" row for non-negative starts: init 1.5 gives 1 + 3 + 1 =
            // 5, shown "1", and init -1.5 gives -1 + 3 = 2, shown "-1".
            integerPicker.setValue((int) ((int) initValue - minValue) + (initValue < 0 ? 0 : 1));
            integerPicker.setFormatter(new NumberPicker.Formatter() {
                @Override
                public String format(int i) {
                    return i + minValue > 0 ? Integer.toString((int) (i + minValue - 1)) : "-" + (int) -(i + minValue);
                }
            });

            Field f;
            try {
                // Reflection reaches NumberPicker's private inline editor, mInputText, so its
                // input filters can be removed; this depends on the platform class having a field
                // of that name.
                f = NumberPicker.class.getDeclaredField("mInputText");
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
                f = null;
            }
            if (f != null) {
                f.setAccessible(true);
            }

            EditText inputText = null;
            try {
                inputText = (EditText) f.get(integerPicker);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            // An empty array removes every filter from the editor.
            if (inputText != null)
                inputText.setFilters(new InputFilter[0]);
        } else {
            // Here indices are the whole numbers themselves; a fractional bound is truncated, as
            // 2.5 becomes 2, and the tenths wheel enforces the rest.
            integerPicker.setMaxValue((int) maxValue);
            integerPicker.setMinValue((int) minValue);
            integerPicker.setValue((int) initValue);
        }

        // No wrapping, so the wheel stops at the bounds instead of jumping between them.
        integerPicker.setWrapSelectorWheel(false);
        integerPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int i, int i1) {
                // Each move re-applies the tenths limits for the new index i1.
                checkMinMaxValues(fractionPicker, i1);
            }
        });

        if (allowDecimals) {
            fractionPicker.setMaxValue(9);
            fractionPicker.setMinValue(0);
            // initValue % 1 is negative for negative starts, so the tenth is taken as a magnitude:
            // -2.3 gives 3, which the OK handler turns back into -2.3 on the "-2" row.
            if (minValue < 0)
                fractionPicker.setValue(Math.abs(Math.round(initValue % 1 * 10)));
            else
                fractionPicker.setValue(Math.round(initValue % 1 * 10));
            fractionPicker.setWrapSelectorWheel(true);
            fractionPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker numberPicker, int i, int i2) {
                }
            });
        } else {
            // Whole numbers only: the tenths wheel and its separator are hidden.
            fractionPicker.setVisibility(View.GONE);
            view.findViewById(R.id.decimalSeparatorView).setVisibility(View.GONE);
        }

        // Applies the limits for the starting row, using the same index the integer wheel was set
        // to, because the change listener was attached after setValue and does not see it.
        if (minValue < 0)
            checkMinMaxValues(fractionPicker, (int) ((int) initValue - minValue) + (initValue < 0 ? 0 : 1));
        else
            checkMinMaxValues(fractionPicker, (int) (initValue));

        alertDialog.setPositiveButton(getTextOk(),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With a non-negative minimum the index is the whole part, so index 4 and
                        // tenth 7 give 4.7.
                        final float pickedValue;
                        if (minValue < 0) {
                            // Below zero, the picked tenth is counted away from zero. For example,
                            // min -3, index 1 and decimal 3 give 1 - 3 - 1 + 0.7 = -2.3, matching
                            // the digits shown, and index 3 ("-0") and decimal 5 give -0.5.
                            if ((integerPicker.getValue() + minValue) > 0)
                                pickedValue = integerPicker.getValue() + minValue - 1 + (fractionPicker.getValue() / 10f);
                            else
                                pickedValue = integerPicker.getValue() + minValue - 1 + (1 - (fractionPicker.getValue() / 10f));
                        } else
                            pickedValue = integerPicker.getValue() + (fractionPicker.getValue() / 10f);

                        // Aggiornamento view
                        updateValue(pickedValue);

                        // callback
                        selectorCallback.selectorOnValueChange(getId(), pickedValue);
                    }
                });

        // Cancel only dismisses, leaving the shown value and initValue unchanged.
        alertDialog.setNegativeButton(getTextCancel(),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // cancel
                    }
                });

        // create alert dialog
        final AlertDialog dialog = alertDialog.create();

        // show it
        dialog.show();
    }

    /**
     * The shown text uses the raw initValue while the stored one is clamped: init 12 with max 10
     * shows 12.0 but the dialog opens at 10.
     */
    public void initializeItemSelectorDialog(float maxValue, float minValue, float initValue,
                                             Locale locale, @NonNull SelectorCallback selectorCallback,
                                             boolean allowDecimals) {
        this.maxValue = maxValue;
        this.minValue = minValue;
        this.selectorCallback = selectorCallback;
        this.allowDecimals = allowDecimals;
        this.locale = locale;

        // Formatted with the given locale, so 7.5 shows as "7,5" where the decimal separator is a
        // comma.
        currentValue.setText(String.format(locale, "%.1f", initValue));
        this.initValue = initValue;
        if (this.initValue < minValue)
            this.initValue = minValue;
        else if (this.initValue > maxValue)
            this.initValue = maxValue;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
    }

    public String getTitle() {
        return textViewTitle.getText().toString();
    }

    /**
     * Expects a non-null title; an empty one hides the view so it takes no space.
     */
    public void setTitle(String title) {
        textViewTitle.setText(title);
        if (title.isEmpty()) {
            textViewTitle.setVisibility(GONE);
        } else {
            textViewTitle.setVisibility(VISIBLE);
        }
    }

    public String getSubtitle() {
        return textViewSubtitle.getText().toString();
    }

    /**
     * Same visibility rule as setTitle.
     */
    public void setSubtitle(String subtitle) {
        textViewSubtitle.setText(subtitle);
        if (subtitle.isEmpty()) {
            textViewSubtitle.setVisibility(GONE);
        } else {
            textViewSubtitle.setVisibility(VISIBLE);
        }
    }

    /**
     * Also moves initValue so the next dialog starts on the confirmed value; unlike setup, no
     * clamping is applied.
     */
    private void updateValue(float value) {
        currentValue.setText(String.format(locale, "%.1f", value));
        initValue = value;
    }

    /**
     * Disabled rows are dimmed to 40% and lose clickability, so taps no longer open the dialog.
     */
    @Override
    public void setEnabled(boolean enabled) {
        if (enabled) {
            setClickable(true);
            setAlpha(1);
        } else {
            setClickable(false);
            setAlpha(0.4f);
        }
        super.setEnabled(enabled);
    }

    /**
     * Read each time openDialog builds its buttons, so changes apply to the next dialog.
     */
    public String getTextOk() {
        return textOk;
    }

    public void setTextOk(String textOk) {
        this.textOk = textOk;
    }

    public String getTextCancel() {
        return textCancel;
    }

    public void setTextCancel(String textCancel) {
        this.textCancel = textCancel;
    }
}
