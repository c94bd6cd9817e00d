/*
 * Shows a title read from the summaryTitle XML attribute, with a list of value-and-unit rows below
 * it. Each row is inflated from its own layout and appended to values_layout by addValue.
 * addRatioValue turns the list horizontal and shows two values joined by a colon.
 */
package cz.talsazo.myjablotron.view.heatingUnit;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.jablonet.mobile.R;

public class SummaryDetailItem extends LinearLayout {

    private TextView titleView;

    private String titleText;

    private LinearLayout valuesLayout;

    public SummaryDetailItem(Context context) {
        super(context);
        init(null);
    }

    public SummaryDetailItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public SummaryDetailItem(Context context, AttributeSet attrs,
                             int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(
                R.layout.summary_detail_item, this);

        valuesLayout = (LinearLayout) findViewById(R.id.values_layout);
        titleView = (TextView) findViewById(R.id.title);

        if (attrs != null) {
            TypedArray array = getContext().obtainStyledAttributes(attrs,
                    R.styleable.SummaryDetailItem);
            titleText = array.getString(R.styleable.SummaryDetailItem_summaryTitle);
            array.recycle();
        }

        // Without XML attributes, titleText is still null and the title shows empty.
        titleView.setText(titleText);
    }

    public void addValue(String value, String unit) {
        // The row is inflated without a parent, so its root's layout attributes are not applied.
        // addView then gives it default LinearLayout parameters.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.summary_detail_text_value, null, false);

        TextView valueView = (TextView) v.findViewById(R.id.value);
        TextView unitUiUnitView = (TextView) v.findViewById(R.id.value_unit);
        valueView.setText(value);
        unitUiUnitView.setText(unit);

        valuesLayout.addView(v);
    }

    /**
     * The orientation change lasts for the rest of the view's life, so rows added later also line
     * up horizontally. The colon row passes a null unit.
     */
    public void addRatioValue(String value1, String value2, String unit) {
        valuesLayout.setOrientation(HORIZONTAL);
        addValue(value1, unit);
        addValue(":", null);
        addValue(value2, unit);
    }


}
