/*
 * A NumberPicker that only scrolls: its descendants cannot take focus, and the internal text
 * field's input filters are removed through reflection. set applies any subset of value, range and
 * wrap, and setToZero selects 0.
 */
package cz.talsazo.myjablotron.common;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.EditText;
import android.widget.NumberPicker;

import java.lang.reflect.Field;

public class DrumNumberPicker extends NumberPicker {

    public DrumNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Blocking descendant focus keeps the inner EditText from gaining focus, so values are
        // picked by scrolling.
        setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        try {
            // Reads the private mInputText field of the platform NumberPicker. If the running
            // platform lacks that field, the error is logged and the default filters stay in
            // place.
            Field inputField = NumberPicker.class.getDeclaredField("mInputText");
            inputField.setAccessible(true);
            EditText inputText = (EditText) inputField.get(this);
            InputFilter[] filters = {};
            inputText.setFilters(filters);
        } catch (NoSuchFieldException nfe) {
            Log.e("error", nfe.getMessage());
        } catch (IllegalAccessException iae) {
            Log.e("error", iae.getMessage());
        }

    }

    /**
     * A null argument leaves that setting unchanged. The value is set after the range, so it is
     * checked against the new bounds.
     */
    public void set(Integer value, Integer min, Integer max, Boolean wrap) {
        if (min != null) {
            setMinValue(min);
        }
        if (max != null) {
            setMaxValue(max);
        }
        if (value != null) {
            setValue(value);
        }
        if (wrap != null) {
            setWrapSelectorWheel(wrap);
        }
    }

    /**
     * 0 is shown as it is only when it lies inside the current range.
     */
    public void setToZero() {
        setValue(0);
    }

}
