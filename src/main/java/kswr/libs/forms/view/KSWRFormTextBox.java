/*
 * A form row that inflates a layout holding a title and a subtitle TextView into itself and fills
 * them from XML attributes. Each setter sets the text and also hides its view when the text is
 * empty, so a row with no subtitle takes no space. Every constructor calls init, which looks both
 * views up once, so the setters work right after construction.
 */
package kswr.libs.forms.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import kswr.libs.views.R;

public class KSWRFormTextBox extends LinearLayout implements KSWRFormView {

    private TextView titleView;
    private TextView subtitleView;

    public KSWRFormTextBox(Context context) {
        super(context);
        init(context, null);
    }

    public KSWRFormTextBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public KSWRFormTextBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Passing this with true attaches the inflated layout as children of this LinearLayout, so
        // the findViewById calls below can find the title and subtitle.
        li.inflate(R.layout.kswr_text_box_layout, this, true);
        titleView = (TextView) findViewById(R.id.title);
        subtitleView = (TextView) findViewById(R.id.subtitle);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.KSWRFormTextBox);
            if (a.hasValue(R.styleable.KSWRFormTextBox_textboxTitle)) {
                setTitle(a.getString(R.styleable.KSWRFormTextBox_textboxTitle));
                // Caps are turned on only when XML gives a title, and the setting stays for later
                // setTitle calls.
                titleView.setAllCaps(true);
            }
            if (a.hasValue(R.styleable.KSWRFormTextBox_textboxSubtitle)) {
                setSubtitle(a.getString(R.styleable.KSWRFormTextBox_textboxSubtitle));
            }
            a.recycle();
        }
    }

    /**
     * The title must not be null, since isEmpty is called on it; an empty string sets GONE, so the
     * row leaves no gap.
     */
    public void setTitle(String title) {
        titleView.setText(title);
        if (title.isEmpty())
            titleView.setVisibility(GONE);
        else
            titleView.setVisibility(VISIBLE);
    }

    public void setSubtitle(String subtitle) {
        subtitleView.setText(subtitle);
        if (subtitle.isEmpty())
            subtitleView.setVisibility(GONE);
        else
            subtitleView.setVisibility(VISIBLE);
    }
}
