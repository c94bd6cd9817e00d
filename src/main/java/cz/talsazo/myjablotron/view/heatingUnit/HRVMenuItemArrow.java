/*
 * A menu row that always shows an arrow and, once a listener is set, reports its own view id on
 * click so that several rows can share one handler.
 */
package cz.talsazo.myjablotron.view.heatingUnit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import net.jablonet.mobile.R;

public class HRVMenuItemArrow extends HRVMenuItem {
    OnSelectListener onSelectListener;

    public HRVMenuItemArrow(Context context) {
        super(context);
    }

    public HRVMenuItemArrow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HRVMenuItemArrow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void bindAttrs(AttributeSet attrs) {
        super.bindAttrs(attrs);

        // Sets the arrow after `super` even when the attributes are null or name a check type, so
        // this row always shows an arrow.
        valueCheckedView.setImageResource(R.drawable.item_device_arrow);
    }

    public interface OnSelectListener {
        void onSelect(int id);
    }

    /**
     * The click handler is installed only here, so a row without a listener does not react to
     * clicks.
     */
    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;

        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (HRVMenuItemArrow.this.onSelectListener != null) {
                    HRVMenuItemArrow.this.onSelectListener.onSelect(HRVMenuItemArrow.this.getId());
                }
            }
        });
    }
}
