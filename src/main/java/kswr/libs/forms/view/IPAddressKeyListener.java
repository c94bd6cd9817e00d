/*
 * Restricts typed text to digits and periods and controls where periods may go. One shared
 * instance comes from getInstance, and the framework calls filter on each edit. The parent filter
 * first drops characters outside the accepted set. Then any period is removed if it would land
 * beside an existing one, at index 0 of the field, or after three periods already present, and at
 * most one new period is kept per edit.
 */
package kswr.libs.forms.view;

import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.NumberKeyListener;

public class IPAddressKeyListener extends NumberKeyListener
{
    private static final char[] CHARACTERS = new char[] {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '.' };

    @Override
    protected char[] getAcceptedChars()
    {
        // NumberKeyListener uses this set in its own filter to drop any other character.
        return mAccepted;
    }

    private char[] mAccepted;
    private static IPAddressKeyListener sInstance;

    private IPAddressKeyListener() {
        mAccepted = CHARACTERS;
    }

    public static IPAddressKeyListener getInstance() {
        if (sInstance != null)
            return sInstance;

        sInstance = new IPAddressKeyListener();
        return sInstance;
    }

    public int getInputType() {
        return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
    }

    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {
        // The parent returns null when it removed nothing; otherwise its result replaces the
        // source and its range.
        CharSequence out = super.filter(source, start, end, dest, dstart, dend);

        if (out != null) {
            source = out;
            start = 0;
            end = out.length();
        }

        // Find the position of a period in the destination.
        int destLength = dest.length();
        int periodPos = -1;
        int i;

        // Short-circuit if there is already a period nearby.
        if (dstart > 0 && dest.charAt(dstart - 1) == '.') {
            periodPos = dstart - 1;
        }

        if (dend < destLength && dest.charAt(dend) == '.') {
            periodPos = dend;
        }

        // Search for the last period if not found yet; it only counts once there are three.
        if (periodPos == -1) {
            int periodCount = 0;

            for (i = 0; i < dstart; i++) {
                if (dest.charAt(i) == '.') {
                    periodPos = i;
                    periodCount++;
                }
            }

            for (i = dend; i < destLength; i++) {
                if (dest.charAt(i) == '.') {
                    periodPos = i;
                    periodCount++;
                }
            }

            if (periodCount < 3)
                periodPos = -1;
        }

        // Keep at most one new period, never at the very start, and strip the others.
        SpannableStringBuilder sb = null;
        // Walking backwards keeps the last period of the source and leaves earlier indices valid
        // after each deletion.
        for (i = end - 1; i >= start; i--) {
            char c = source.charAt(i);
            boolean strip = false;

            if (c == '.') {
                if ((i != start || dstart != 0) && periodPos < 0) {
                    periodPos = i;
                } else {
                    strip = true;
                }
            }

            if (strip) {
                // A lone stripped character rejects the whole keystroke.
                if (end == start + 1) {
                    return "";
                }

                if (sb == null) {
                    sb = new SpannableStringBuilder(source, start, end);
                }
                sb.delete(i - start, i + 1 - start);
            }
        }

        if (sb != null) {
            return sb;
        }

        if (out != null) {
            return out;
        }

        // Null tells the framework to accept the source as it was.
        return null;
    }
}
