/*
 * An abstract menu row that inflates `hrv_menu_item` and binds its icon, title and trailing
 * indicator image from XML attributes. `bindAttrs` is called from the base constructor, so
 * subclass overrides run before any subclass field initializers. Subclasses override `bindAttrs`
 * to set their own indicator and state.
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

public abstract class HRVMenuItem extends LinearLayout {
    /**
     * These must match the values of the `menuItemType` XML attribute: 0 selects a check mark and
     * 1 selects an arrow.
     */
    protected static final int TYPE_CHECK = 0;
    protected static final int TYPE_ARROW = 1;

    // bind
    protected ImageView iconView;
    protected TextView titleView;
    protected ImageView valueCheckedView;

    protected boolean checked;
    protected int type;

    public HRVMenuItem(Context context) {
        super(context);
        init(null);
    }

    public HRVMenuItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public HRVMenuItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.hrv_menu_item, this);

        iconView = (ImageView) findViewById(R.id.icon);
        titleView = (TextView) findViewById(R.id.title);
        valueCheckedView = (ImageView) findViewById(R.id.value);

        this.bindAttrs(attrs);
    }

    protected void bindAttrs(AttributeSet attrs) {
        // Rows built in code without attributes keep the layout's default icon, title and
        // indicator.
        if (attrs == null) return;

        TypedArray ta = this.getContext().obtainStyledAttributes(attrs, R.styleable.HRVMenuItem);

        Drawable icon = ta.getDrawable(R.styleable.HRVMenuItem_menuItemIcon);
        iconView.setImageDrawable(icon);

        String title = ta.getString(R.styleable.HRVMenuItem_menuItemTitle);
        titleView.setText(title);

        // With no type given, the row defaults to a check mark; any value other than 0 or 1 leaves
        // the layout's image unchanged.
        this.type = ta.getInt(R.styleable.HRVMenuItem_menuItemType, TYPE_CHECK);
        if (type == TYPE_ARROW) {
            valueCheckedView.setImageResource(R.drawable.item_device_arrow);
        } else {
            if (type == TYPE_CHECK) {
                valueCheckedView.setImageResource(R.drawable.input_checkbox_check);
            }
        }

        // Releases the styled attribute array once all values have been read.
        ta.recycle();
    }
}
