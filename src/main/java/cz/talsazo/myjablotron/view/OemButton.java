/*
 * Builds a clickable button from an inflated layout that holds an icon, a text label and a
 * loading-spinner container, set up first from a default style and then from XML attributes. The
 * icon and the label hide themselves whenever they have no content, and one color drives the label
 * text, the spinner and the icon tint together. While the spinner is shown the button is not
 * clickable, and disabling the button fades it to 40% opacity. A LayoutTransition on this layout
 * animates changes among its children.
 */
package cz.talsazo.myjablotron.view;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.ybq.android.spinkit.SpinKitView;

import net.jablonet.mobile.R;

public class OemButton
        extends LinearLayout
        implements OemButtonInterface {

    private ImageView icon;
    private TextView label;
    private FrameLayout loadingIndicatorContainer;
    private SpinKitView loadingIndicator;

    public OemButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // Passing this as root attaches the layout's children to this LinearLayout, so the lookups
        // below search inside it.
        View view = inflate(getContext(), R.layout.oem_component_button, this);
        icon = (ImageView) view.findViewById(R.id.icon);
        label = (TextView) view.findViewById(R.id.label);
        loadingIndicatorContainer = (FrameLayout) view.findViewById(R.id.loadingIndicatorContainer);
        loadingIndicator = (SpinKitView) view.findViewById(R.id.loadingIndicator);

        // Attributes are applied only after all four views are found, because the setters write
        // into them.
        setAttributes(attrs);

        if (icon.getDrawable() == null) {
            icon.setVisibility(View.GONE);
        }

        if (label == null || label.getText().toString().isEmpty()){
            label.setVisibility(View.GONE);
        }

        setLayoutTransition(new LayoutTransition());
    }

    // styleable indices: 0 = icon, 2 = text, 3 = text color
    private void setAttributes(@Nullable AttributeSet attrs) {

        // Defaults come from the App_Button style resource: black text unless the style sets a
        // color, plus the style's icon or none. The XML values read below then override them.
        TypedArray array = getContext().obtainStyledAttributes(R.style.App_Button, R.styleable.oem_Button);
        setLabelTextColor(array.getColor(R.styleable.oem_Button_buttonTextColor, Color.BLACK));
        setIcon(array.getDrawable(R.styleable.oem_Button_buttonIcon));
        array.recycle();

        if (attrs != null) {
            array = getContext().obtainStyledAttributes(attrs, R.styleable.oem_Button);

            String text = array.getString(R.styleable.oem_Button_buttonText);
            if (text != null) {
                setLabelText(text);
            }

            // -1 marks the attribute as absent, and in that case the style color set above stays.
            int color = array.getColor(R.styleable.oem_Button_buttonTextColor, -1);
            if (color != -1) {
                setLabelTextColor(color);
            }

            Drawable icon = array.getDrawable(R.styleable.oem_Button_buttonIcon);

            if (icon != null) {
                setIcon(icon);
            }

            array.recycle();
        }

        setClickable(true);
    }

    public void setIcon(Drawable drawable) {
        // A null drawable clears the image and hides the icon, so an icon-less button shows only
        // its text.
        icon.setImageDrawable(drawable);

        if (icon.getDrawable() == null) {
            icon.setVisibility(View.GONE);
        }
        else {
            icon.setVisibility(View.VISIBLE);
        }
    }

    public String getLabelText() {
        return label.getText().toString();
    }

    public void setLabelText(String text) {
        // Hiding the label first means an empty string leaves it GONE, while any non-empty text
        // makes it VISIBLE again.
        label.setVisibility(View.GONE);
        label.setText(text);
        if (label != null && !label.getText().toString().isEmpty()) {
            label.setVisibility(View.VISIBLE);
        }
    }

    public void setLabelTextColor(int color) {
        // setAttributes calls this once for the style default and again for an XML override, so
        // all three stay in the same color.
        label.setTextColor(color);
        loadingIndicator.setColor(color);
        icon.setColorFilter(color);
    }

    @Override
    public void showLoader() {
        loadingIndicatorContainer.setVisibility(View.VISIBLE);

        // disabling interacting with button during loading
        setClickable(false);
    }

    @Override
    public void hideLoader() {
        loadingIndicatorContainer.setVisibility(View.GONE);

        // enabling interacting with button after loading
        setClickable(true);
    }

    @Override
    public boolean isLoaderVisible() {
        // INVISIBLE counts as not visible; only VISIBLE returns true.
        return loadingIndicatorContainer.getVisibility() == View.VISIBLE ? true : false;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Returns early when both the enabled flag and its matching alpha (1 when enabled, 0.4
        // when disabled) already hold, so repeated calls change nothing.
        if (isEnabled() == enabled && getAlpha() == (enabled ? 1f : 0.4f)) { return; }

        super.setEnabled(enabled);
        if (enabled) {
            setAlpha(1f);
        }
        else {
            setAlpha(0.4f);
        }
    }
}
