/*
 * Draws a category-style row from its own layout, with an optional text line, an optional summary
 * and an optional gravity for the container. These values come only from the constructors. A null
 * text or summary hides its view on every bind, and the default gravity of -1 keeps the layout's
 * own gravity. The attribute constructor sets none of them, so both text views are hidden.
 */
package cz.talsazo.myjablotron.view.preferences;

import android.content.Context;
import android.preference.PreferenceCategory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.jablonet.mobile.R;

public class PreferenceWithoutDivider extends PreferenceCategory {

    private TextView mTextView;
    private TextView mTextSummary;

    private LinearLayout mLayout;

    private Context context;
    private String text;
    private String summary;
    private String key;
    /**
     * -1 marks the gravity as not set. Any other value is passed to LinearLayout.setGravity, for
     * example Gravity.CENTER.
     */
    private int gravity = -1;

    public PreferenceWithoutDivider(Context context) {
        super(context);
    }

    public PreferenceWithoutDivider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreferenceWithoutDivider(Context context, String text, String summary) {
        super(context);
        this.text = text;
        this.summary = summary;
    }

    public PreferenceWithoutDivider(Context context, String text, String summary, int gravity) {
        super(context);
        this.text = text;
        this.summary = summary;
        this.gravity = gravity;
    }

    @Override
    public View getView(View convertView, ViewGroup parent) {

        View root = convertView;
        if (root == null)
            root = LayoutInflater.from(getContext()).inflate(R.layout.preference_without_divider, parent, false);


        onBindView(root);
        return root;
    }

    @Override
    protected void onBindView(View view) {

        mLayout = (LinearLayout) view.findViewById(R.id.linearLayout);
        mTextView = (TextView) view.findViewById(R.id.text);

        if (text != null) {
            mTextView.setText(text);
            mTextView.setVisibility(View.VISIBLE);
        } else mTextView.setVisibility(View.GONE);

        mTextSummary = (TextView) view.findViewById(R.id.summary);
        if (summary != null) {
            mTextSummary.setText(summary);
            mTextSummary.setVisibility(View.VISIBLE);
        } else mTextSummary.setVisibility(View.GONE);

        if (gravity != -1)
            mLayout.setGravity(gravity);

    }
}
