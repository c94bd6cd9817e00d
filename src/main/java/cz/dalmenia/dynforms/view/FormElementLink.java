/*
 * Shows an underlined button whose label, alignment and target address come from PropertiesLink.
 * When the button is tapped, it asks the base fragment to open that address. updateItem(Item)
 * checks and stores the item and applies all of these. An EventInteractionItem can later change
 * the visibility, hint, label and target.
 */
package cz.dalmenia.dynforms.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import cz.dalmenia.dynforms.OnOpenBrowserRequestListener;
import cz.dalmenia.dynforms.R;
import cz.dalmenia.dynforms.model.EventInteractionItem;
import cz.dalmenia.dynforms.model.Item;
import cz.dalmenia.dynforms.model.ItemAlignmentEnum;
import cz.dalmenia.dynforms.model.PropertiesLink;

public class FormElementLink extends FormElement {


    private Button mElMain;
    protected PropertiesLink mProperties;

    public FormElementLink(Context context) {
        super(context);
    }

    public FormElementLink(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FormElementLink(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initializeViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.kswrforms_link, this, true);
        mElMain = (Button) v.findViewById(R.id.link);
        // ORs in the underline flag, so the button's existing paint flags are kept.
        mElMain.setPaintFlags(mElMain.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    public boolean itemIsValid(Item item) {
        // The properties must be link properties for the cast in updateItem.
        return super.itemIsValid(item) && item.properties instanceof PropertiesLink;
    }

    @Override
    public void updateItem(Item item) throws FormElementException {

        if (!itemIsValid(item)) {
            throw new FormElementException("Item is not valid for this kind of form element");
        }

        mItem = item;

        mProperties = (PropertiesLink) item.properties;

        setVisible(mItem.visible);

        setHint(mProperties.hint);
        setText(mProperties.label);
        setAlignment(mProperties.alignment);
        setOnClickAction(mProperties.href);
    }

    public void updateItem(EventInteractionItem item) {
        if (item == null)
            return;

        // Visibility changes even when the event carries no properties.
        setVisible(item.visible);

        if (item.properties == null)
            return;

        setHint(item.properties.hint);
        setText(item.properties.label);
        setOnClickAction(item.properties.href);
    }

    @SuppressWarnings("unchecked")
    public <T extends FormElement> T setText(String value) {
        // Does nothing if the layout had no link button.
        if (mElMain != null) {
            mElMain.setText(value);
        }

        return (T) this;
    }

    public void setAlignment(ItemAlignmentEnum alignment) {
        if (mElMain == null)
            return;

        // Unlike the label element, a null alignment leaves the current gravity in place.
        if (alignment == null)
            return;

        switch (alignment) {
            case CENTER:
                mElMain.setGravity(Gravity.CENTER);
                break;
            case LEFT:
                mElMain.setGravity(Gravity.LEFT);
                break;
            case RIGHT:
                mElMain.setGravity(Gravity.RIGHT);
                break;
            default:
                mElMain.setGravity(Gravity.CENTER_HORIZONTAL);
                break;
        }
    }

    private void setOnClickAction(String href) {
        // If the button or the fragment is missing, or the fragment cannot handle browser
        // requests, the method returns without touching the current listener.
        if (mElMain == null || getBaseFragment() == null || !(getBaseFragment() instanceof OnOpenBrowserRequestListener))
            return;

        // A null address removes any earlier listener, so the button no longer opens anything.
        if (href == null) {
            mElMain.setOnClickListener(null);
            return;
        }

        mElMain.setOnClickListener(new OnInternetLinkClickListener(href));
    }

    /**
     * Captures the address when the listener is created; each new target gets a new listener.
     */
    private class OnInternetLinkClickListener implements OnClickListener {
        private final String href;

        public OnInternetLinkClickListener(final String href) {
            this.href = href;
        }

        @Override
        public void onClick(View v) {
            // Taps on a disabled link are ignored, and nothing happens if the fragment is gone by
            // the time of the tap.
            if (!isEnabled())
                return;

            if (getBaseFragment() != null) {
                getBaseFragment().onOpenBrowserRequest(href);
            }
        }
    }
}
