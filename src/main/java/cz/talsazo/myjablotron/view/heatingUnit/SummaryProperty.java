/*
 * Shows an icon beside a title, both read from the IconProgramBase XML attributes when the view is
 * inflated from XML. Only values that are present are applied, so the layout's own defaults stay
 * otherwise. setAttributes can later replace both from resource IDs and hide or show the whole
 * row.
 */
package cz.talsazo.myjablotron.view.heatingUnit;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.jablonet.mobile.R;

public class SummaryProperty extends LinearLayout {

    private ImageView iconView;
    private TextView titleView;
    private Drawable icon;
    private String title;

    public SummaryProperty(Context context) {
        super(context);
        init(null);
    }

    public SummaryProperty(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public SummaryProperty(Context context, AttributeSet attrs,
                           int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    /**
     * Both arguments are resource IDs, not raw values. A hidden row uses GONE, so it takes no
     * space in its parent.
     */
    public void setAttributes(int icon, int title, boolean show) {
        iconView.setImageResource(icon);
        titleView.setText(title);

        setVisibility(show ? VISIBLE : GONE);
    }

    public void setAttributes(int icon, int title) {
        setAttributes(icon, title, true);
    }

    private void init(AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(
                R.layout.summary_property, this);

        iconView = (ImageView) findViewById(R.id.icon);
        titleView = (TextView) findViewById(R.id.title);

        if (attrs != null) {
            TypedArray array = getContext().obtainStyledAttributes(attrs,
                    R.styleable.IconProgramBase);
            icon = array.getDrawable(R.styleable.IconProgramBase_programIcon);
            title = array.getString(R.styleable.IconProgramBase_programTitle);
            array.recycle();
        }

        // A null title or icon, whether missing in XML or the view was built in code, leaves the
        // layout's own content in place.
        bindDefaultIconAndTitle();
    }

    private void bindDefaultIconAndTitle() {
        setIconTitle();
        setDefaultIcon();
    }

    private void setIconTitle() {
        if (title != null) {
            titleView.setText(title);
        }
    }

    private void setDefaultIcon() {
        if (icon != null) {
            iconView.setImageDrawable(icon);
        }
    }

}
