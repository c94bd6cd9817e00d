/*
 * Text view, built on AutoResizeTextView, that renders an HTML string with clickable links in the
 * app's accent color.
 */
package cz.talsazo.myjablotron.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;

import net.jablonet.mobile.R;

/**
 * TextView that displays HTML content with clickable links
 */

public class KSWRTextView extends AutoResizeTextView {

    public KSWRTextView(Context context) {
        super(context);
        init();
    }

    public KSWRTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public KSWRTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // LinkMovementMethod makes link spans in the text respond to taps.
        setMovementMethod(LinkMovementMethod.getInstance());
        setLinkTextColor(ContextCompat.getColor(getContext(), R.color.App_Accent2));
    }

    @SuppressWarnings("deprecation")
    public void setHtml(String html) {
        // Null, empty or whitespace-only input clears the text.
        if (html != null && !html.trim().isEmpty()) {
            // From API 24 the two-argument form is used with legacy mode, which matches what the
            // deprecated one-argument form does on older releases.
            setText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(html));
        } else {
            setText(null);
        }
    }
}
