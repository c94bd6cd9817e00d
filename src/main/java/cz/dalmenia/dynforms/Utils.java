/*
 * Converts a dp value to pixels using the display metrics of the given context.
 */
package cz.dalmenia.dynforms;

import android.content.Context;
import android.util.TypedValue;

public class Utils {
    public static float convertToPx(Context context, int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
