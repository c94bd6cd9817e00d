/*
 * Read-only pair of title and value text views, filled from the CustomDetailPreference XML
 * attributes and later replaced through setTitle and setValue. Unlike SummaryList, it has no click
 * handling.
 */
package cz.talsazo.myjablotron.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.jablonet.mobile.R;

public class SummaryLongText extends LinearLayout {

    TextView mSummaryTextView;
    TextView mSummaryTitleView;
    LinearLayout mLayout;
    String mValue, mTitle;

    public SummaryLongText(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);

        // Attribute indices: 1 = title, 2 = value
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomDetailPreference);
        mTitle = a.getString(R.styleable.CustomDetailPreference_detailTitle);
        mValue = a.getString(R.styleable.CustomDetailPreference_detailValue);
        a.recycle();

        init();
    }

    /**
     * Reads the same two attributes as the three-argument constructor; an absent attribute leaves
     * its field null.
     */
    public SummaryLongText(Context context, AttributeSet attrs) {

        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomDetailPreference);
        mTitle = a.getString(R.styleable.CustomDetailPreference_detailTitle);
        mValue = a.getString(R.styleable.CustomDetailPreference_detailValue);
        a.recycle();

        init();
    }

    private void init() {

        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        // Because this view is passed as the root, inflate returns it, so mLayout refers to the
        // control itself.
        View view = layoutInflater.inflate(R.layout.summary_long_text, this);
        mLayout = (LinearLayout) view;

        mSummaryTextView = (TextView) view.findViewById(R.id.summary_text);
        mSummaryTitleView = (TextView) view.findViewById(R.id.summary_title);

        // A missing attribute leaves the layout's default text in place.
        if (mTitle != null) mSummaryTitleView.setText(mTitle);
        if (mValue != null) mSummaryTextView.setText(mValue);
    }

    public void setTitle(String title) {

        mTitle = title;
        mSummaryTitleView.setText(title);
    }

    /**
     * Stores the text and shows it at once; TextView shows a null as empty text.
     */
    public void setValue(String text) {

        mValue = text;
        mSummaryTextView.setText(mValue);
    }
}
