/*
 * A menu row whose check mark shows or hides with its checked state, which can start from the
 * `menuItemChecked` attribute. The row also offers show/hide and enable/disable helpers, where
 * disabling dims the row and blocks clicks.
 */
package cz.talsazo.myjablotron.view.heatingUnit;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import net.jablonet.mobile.R;

public class HRVMenuItemChecked extends HRVMenuItem {
    public HRVMenuItemChecked(Context context) {
        super(context);
    }

    public HRVMenuItemChecked(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HRVMenuItemChecked(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void bindAttrs(AttributeSet attrs) {
        super.bindAttrs(attrs);

        // Without attributes, `checked` stays false and the indicator keeps its inflated
        // visibility until `setChecked` is called.
        if (attrs == null) return;

        TypedArray ta = this.getContext().obtainStyledAttributes(attrs, R.styleable.HRVMenuItem);

        checked = ta.getBoolean(R.styleable.HRVMenuItem_menuItemChecked, false);
        // Forces the check drawable whatever `menuItemType` says, then applies the visibility for
        // the initial state.
        valueCheckedView.setImageResource(R.drawable.input_checkbox_check);
        this.setChecked(checked);
        ta.recycle();
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;

        if (this.checked) {
            valueCheckedView.setVisibility(VISIBLE);
        } else {
            // The unchecked state hides the mark with `GONE`, not `INVISIBLE`, so it takes up no
            // space in the row.
            valueCheckedView.setVisibility(GONE);
        }
    }

    public void setVisible(boolean visible) {
        if (visible) {
            this.setVisibility(VISIBLE);
        } else {
            this.setVisibility(GONE);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (enabled) {
            iconView.setAlpha(1f);
            titleView.setAlpha(1f);

            this.setClickable(true);
        } else {
            // A disabled row dims its icon and title to 40% and stops accepting clicks; enabling
            // it restores full opacity and clicks.
            iconView.setAlpha(0.4f);
            titleView.setAlpha(0.4f);

            this.setClickable(false);
        }
    }
}
