package cz.talsazo.myjablotron.common;

import android.text.Spanned;
import android.text.method.DigitsKeyListener;

/**
 * DigitsKeyListener that also takes a comma as the decimal separator, as typed on keyboards of
 * comma locales. The comma is entered as a point.
 */
public class MyDigitsKeyListener extends DigitsKeyListener {

    @SuppressWarnings("deprecation")
    public MyDigitsKeyListener(boolean sign, boolean decimal) {
        super(sign, decimal);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String text = source.subSequence(start, end).toString();
        if (!text.contains(",")) {
            return super.filter(source, start, end, dest, dstart, dend);
        }
        String replaced = text.replace(',', '.');
        CharSequence filtered = super.filter(replaced, 0, replaced.length(), dest, dstart, dend);
        return filtered != null ? filtered : replaced;
    }
}
