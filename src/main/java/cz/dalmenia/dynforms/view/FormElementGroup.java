package cz.dalmenia.dynforms.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cz.dalmenia.dynforms.R;
import cz.dalmenia.dynforms.StringUtils;
import cz.dalmenia.dynforms.model.EventInteractionItem;
import cz.dalmenia.dynforms.model.Item;
import cz.dalmenia.dynforms.model.PropertiesGroup;

import java.util.HashMap;
import java.util.List;

/**
 * Group of form elements with a title and subtitle header.
 */

public class FormElementGroup extends FormElement {

    private HashMap<String, FormElement> mChildItems;
    private LinearLayout mElGroupLayout;
    private TextView mElTitle, mElSubtitle;
    /**
     * Hides FormElement.mProperties; filled by updateItem(Item).
     */
    protected PropertiesGroup mProperties;

    public FormElementGroup(Context context) {
        super(context);
    }

    public FormElementGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FormElementGroup(Context context, AttributeSet attrs, int defStyle) {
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
        inflater.inflate(R.layout.kswrforms_group, this, true);
    }

    /**
     * Update this FormElementGroup according to new Item data
     *
     * @param item
     */
    public void updateItem(Item item) throws FormElementException {
        // There is no itemIsValid override here, so only the base checks apply. An item whose
        // properties are not PropertiesGroup passes and then throws ClassCastException on the cast
        // below.
        if (!itemIsValid(item)) {
            throw new FormElementException("Item is not valid for this kind of form element");
        }
        mItem = item;
        mProperties = (PropertiesGroup) mItem.properties;
        // Set item visible or gone
        setVisible(mItem.visible);
        // Update itmes texts
        this.setHint(mProperties.hint);
        this.updateHeaderElements(mProperties);
        // Update the whole group with its items
        this.setData(mProperties.items);
    }

    /**
     * Handle updating this FormElementGroup due to |ItemInteraction| data.
     * Actually it updates only Item's visibility and labels according to Properties.
     *
     * @param eventInteractionItem
     */
    public void updateItem(EventInteractionItem eventInteractionItem) {
        if (eventInteractionItem == null)
            return;
        // Changes visibility, hint and header texts only; child elements are not rebuilt.
        this.setVisible(eventInteractionItem.visible);
        if (eventInteractionItem.properties == null)
            return;
        this.setHint(eventInteractionItem.properties.hint);
        updateHeaderElements(eventInteractionItem.properties.title, eventInteractionItem.properties.subtitle);
    }

    /**
     * Add a list of Items from mProperties to this group.
     */
    private <T extends FormElement> T setData(List<Item> items) {
        // Without a fragment the existing children stay untouched.
        if (getElementGroupLayout() == null || getBaseFragment() == null)
            return (T) this;
        // Old views and the id map are cleared before adding, so repeated calls replace the
        // children rather than append to them. A null list leaves the group empty.
        getElementGroupLayout().removeAllViews();
        if (mChildItems == null) {
            mChildItems = new HashMap<String, FormElement>();
        }
        mChildItems.clear();
        if (items == null) {
            return (T) this;
        }
        for (int i = 0; i < items.size(); i++) {
            Item child = items.get(i);
            // Null children and children without properties are skipped silently.
            if (child == null || child.properties == null)
                continue;
            // Call our fragment's method for adding an Item to matching element_view.
            // Call it with layout id in which it should be added. This is Item's parent Group.
            // Get created FormElement View and put its reference against element's ID.
            FormElement element = getBaseFragment().addItem(child, getElementGroupLayout(), this);
            if (element != null) {
                // Keyed by child id: a duplicate id overwrites the earlier map entry, though both
                // views stay in the layout. Children for which addItem returns null are not
                // tracked.
                mChildItems.put(child.id, element);
            }
        }
        return (T) this;
    }

    /**
     * Get element layout mainframe.
     *
     * @return mainframe's LinearLayout.
     */
    public LinearLayout getElementGroupLayout() {
        if (mElGroupLayout == null) {
            mElGroupLayout = (LinearLayout) findViewById(R.id.group);
        }
        return mElGroupLayout;
    }

    /**
     * Get element title (header) view.
     *
     * @return Group's title TextView
     */
    public TextView getElementTitle() {
        if (mElTitle == null) {
            mElTitle = (TextView) findViewById(R.id.title);
        }
        return mElTitle;
    }

    /**
     * Get element subtitle (header) view.
     *
     * @return Group's subtitle TextView
     */
    public TextView getElementSubtitle() {
        if (mElSubtitle == null) {
            mElSubtitle = (TextView) findViewById(R.id.subtitle);
        }
        return mElSubtitle;
    }

    /**
     * Set TextView title value.
     *
     * @param sTitle input value
     */
    public <T extends FormElement> T setTitle(String sTitle) {
        if (getElementTitle() != null) {
            getElementTitle().setText(sTitle);
        }
        return (T) this;
    }

    /**
     * Set TextView subtitle value.
     *
     * @param sSubtitle input value
     */
    public <T extends FormElement> T setSubtitle(String sSubtitle) {
        if (getElementSubtitle() != null) {
            getElementSubtitle().setText(sSubtitle);
        }
        return (T) this;
    }

    /**
     * Update Element's title and subtitle headers text.
     *
     * @param gProps Properties to extract Title and Subtitle strings from
     */
    public void updateHeaderElements(PropertiesGroup gProps) {
        if (gProps == null)
            return;
        updateHeaderElements(gProps.title, gProps.subtitle);
    }

    /**
     * Update separate parts of group's labelling.
     *
     * @param sTitle    - New Titel for this group
     * @param sSubtitle - New Subtitle for this group
     */
    public void updateHeaderElements(String sTitle, String sSubtitle) {
        // Null, empty or whitespace-only strings hide the header view. The old text stays in the
        // hidden view and is not cleared.
        Boolean noTitle = StringUtils.isNullOrWhitespace(sTitle);
        Boolean noSubtitle = StringUtils.isNullOrWhitespace(sSubtitle);
        if (noTitle)
            setTitleVisibility(false);
        else {
            setTitleVisibility(true);
            setTitle(sTitle);
        }
        if (noSubtitle)
            setSubtitleVisibility(false);
        else {
            setSubtitleVisibility(true);
            setSubtitle(sSubtitle);
        }
    }

    /**
     * Set title visibilty to VISIBLE or GONE
     *
     * @param visibility Visible/Gone
     */
    public void setTitleVisibility(Boolean visibility) {
        if (getElementTitle() == null)
            return;
        // visibility must not be null: unboxing a null Boolean throws NullPointerException.
        getElementTitle().setVisibility(!visibility ? View.GONE : View.VISIBLE);
    }

    /**
     * Set subtitle visibilty to VISIBLE or GONE
     *
     * @param visibility Visible/Gone
     */
    public void setSubtitleVisibility(Boolean visibility) {
        if (getElementSubtitle() == null)
            return;
        getElementSubtitle().setVisibility(!visibility ? View.GONE : View.VISIBLE);
    }
}
