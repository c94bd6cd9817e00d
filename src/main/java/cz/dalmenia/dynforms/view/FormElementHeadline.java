package cz.dalmenia.dynforms.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.TextView;

import cz.dalmenia.dynforms.R;
import cz.dalmenia.dynforms.model.EventInteractionItem;
import cz.dalmenia.dynforms.model.Item;
import cz.dalmenia.dynforms.model.ItemAlignmentEnum;
import cz.dalmenia.dynforms.model.PropertiesHeadline;

/**
 * Make a headline text from FormElementHeadline object.
 */

public class FormElementHeadline extends FormElement {

    private TextView mElMain;
    /**
     * Hides FormElement.mProperties; filled by updateItem(Item).
     */
    protected PropertiesHeadline mProperties;

    public FormElementHeadline(Context context) {
        super(context);
    }

    public FormElementHeadline(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FormElementHeadline(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Inflates the views in the layout.
     *
     * @param context the current context for the view.
     */
    @Override
    protected void initializeViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.kswrforms_headline, this, true);
    }

    /**
     * Is this Item valid for this element view?
     *
     * @return true = Item is valid; false = Item is not valid;
     */
    @Override
    public boolean itemIsValid(Item item) {
        return super.itemIsValid(item) && (item.properties instanceof PropertiesHeadline);
    }

    /**
     * Update this FormElementHeadline according to new Item data
     *
     * @param item
     */
    public void updateItem(Item item) throws FormElementException {
        if (!itemIsValid(item)) {
            throw new FormElementException("Item is not valid for this kind of form element");
        }
        // Set the headline Item. The (Item)mItem is needed for proper update call
        // (along with every other View object that is generated for this extended class).
        mItem = item;
        mProperties = (PropertiesHeadline) mItem.properties;
        // Set Item as visible or gone
        setVisible(mItem.visible);
        // Set Items texts
        this.setText(mProperties.text);
        // alignment must not be null: the switch in setAlignment throws NullPointerException on a
        // null enum, after the text has already been set.
        this.setAlignment(mProperties.alignment);
    }

    /**
     * Handle updating this FormElementHeadline due to |ItemInteraction| data.
     * Actually it updates only Item's visibility and labels according to Properties
     *
     * @param eventInteractionItem
     */
    public void updateItem(EventInteractionItem eventInteractionItem) {
        if (eventInteractionItem == null)
            return;
        this.setVisible(eventInteractionItem.visible);
        if (eventInteractionItem.properties == null)
            return;
        // Only visibility and text follow interaction events. Alignment keeps the value from the
        // last updateItem(Item).
        this.setText(eventInteractionItem.properties.text);
    }

    /**
     * Get element view object.
     *
     * @return TextView
     */
    public TextView getElementMain() {
        if (mElMain == null) {
            mElMain = (TextView) findViewById(R.id.headline);
        }
        return mElMain;
    }

    /**
     * Set TextView text value.
     *
     * @param text input value
     */
    public <T extends FormElement> T setText(String text) {
        if (getElementMain() != null)
            getElementMain().setText(text);
        return (T) this;
    }

    /**
     * Set TextView with alignment property value.
     *
     * @param alignment ItemAlignmentEnum object
     */
    public void setAlignment(ItemAlignmentEnum alignment) {
        if (getElementMain() == null)
            return;
        // Gravity.LEFT and RIGHT are absolute, not mirrored for right-to-left layouts. The default
        // branch is reached only by enum constants other than these three.
        switch (alignment) {
            case LEFT:
                getElementMain().setGravity(Gravity.LEFT);
                break;
            case CENTER:
                getElementMain().setGravity(Gravity.CENTER);
                break;
            case RIGHT:
                getElementMain().setGravity(Gravity.RIGHT);
                break;
            default:
                getElementMain().setGravity(Gravity.CENTER_HORIZONTAL);
                break;
        }
    }
}
