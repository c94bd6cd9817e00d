/*
 * A RelativeLayout that inflates a link-box layout into itself and shows one line of text. The
 * text comes either from the linkBoxText XML attribute or from setText with a string or a resource
 * id.
 */
package kswr.libs.forms.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import kswr.libs.views.R;

public class KSWRLinkBox extends RelativeLayout {

    public KSWRLinkBox(Context context) {
        super(context);
        init(null);
    }

    public KSWRLinkBox(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public KSWRLinkBox(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * Looks the text view up on each call and does nothing if the layout has no view with that id.
     */
    public void setText(String text) {
        TextView tv = findViewById(R.id.link_box_text);
        if (tv != null)
            tv.setText(text);
    }

    public void setText(int resid) {
        TextView tv = findViewById(R.id.link_box_text);
        if (tv != null)
            tv.setText(resid);
    }

    private void init(AttributeSet attrs) {
        // View.inflate with this as root attaches the layout as children, which both setText
        // methods rely on.
        inflate(getContext(), R.layout.kswr_link_box, this);

        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.KSWRLinkBox);
            if (a.hasValue(R.styleable.KSWRLinkBox_linkBoxText)) {
                setText(a.getString(R.styleable.KSWRLinkBox_linkBoxText));
            }
            a.recycle();
        }
    }
}
