package cz.dalmenia.dynforms.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cz.dalmenia.dynforms.OnFormItemValueChangeListener;
import cz.dalmenia.dynforms.OnSubmitRequestListener;
import cz.dalmenia.dynforms.R;
import cz.dalmenia.dynforms.StringUtils;
import cz.dalmenia.dynforms.logic.FormFragment;
import cz.dalmenia.dynforms.model.EventInteractionItem;
import cz.dalmenia.dynforms.model.Item;
import cz.dalmenia.dynforms.model.Properties;
import cz.dalmenia.dynforms.model.PropertiesInput;
import cz.dalmenia.dynforms.model.Texts;

/**
 * Abstract class of form elements
 */
public abstract class FormElement extends LinearLayout {

    /**
     * Assigned in each constructor before initializeViews runs, so overrides may read it during
     * inflation.
     */
    protected Context context = null;
    protected Item mItem;
    protected Properties mProperties;
    protected FormFragment mBaseFragment;
    protected FormElementGroup mParentGroup;
    protected TextView mElHint = null;
    protected View mElDividerAfter = null;

    public FormElement(Context context) {
        super(context);
        this.context = context;
        // Called from the superclass constructor, before subclass field initializers run. A
        // subclass field with an explicit initializer would be reset after inflation.
        initializeViews(context);
    }

    public FormElement(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initializeViews(context);
    }

    public FormElement(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initializeViews(context);
    }

    /**
     * Inflates the views in the layout.
     *
     * @param context the current context for the view.
     */
    protected abstract void initializeViews(Context context);

    /**
     * Return this Form element's identifier.
     *
     * @return Form element ID.
     */
    public String getElementementId() {
        // Returns null until an Item with a non-null id has been set.
        if (mItem == null || mItem.id == null)
            return null;
        return mItem.id;
    }

    /**
     * Return this Form element's Item.
     *
     * @return Form element Item.
     */
    public Item getItem() {
        return mItem;
    }

    /**
     * Return this Form element's properties.
     *
     * @return Form element Properties.
     */
    public <T extends Properties> T getProperties() {
        // Unchecked cast: a wrong T only fails with ClassCastException where the result is used.
        // This reads FormElement's own field, which subclasses hide with a same-named field of
        // their own.
        return (T) mProperties;
    }

    public boolean isVisible() {
        // Walks up the parent groups. The element counts as visible only if it and every enclosing
        // group are VISIBLE; INVISIBLE and GONE both give false.
        boolean visible = true;

        if (mParentGroup == null) {
            visible = (getVisibility() == View.VISIBLE);
        } else {
            if (mParentGroup.isVisible()) {
                visible = (getVisibility() == View.VISIBLE);
            } else
                visible = false;
        }
        return visible;
    }

    /**
     * Set view visible or gone
     *
     * @param visible if visible (true) of gone (false)
     * @return self
     */
    public <T extends FormElement> T setVisible(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden element takes no layout space.
        if (visible)
            setVisibility(View.VISIBLE);
        else
            setVisibility(View.GONE);
        return (T) this;
    }

    /**
     * This is NOT a constructor.
     * <p>
     * It is necessary to tell the object what properties it should represent.
     * This method should be called right after the instance is created.
     * It calls internal updateItem() method.
     * <p>
     * Set View according to specified Item.
     *
     * @param item item representing this element
     * @throws FormElementException when some problem occurs
     */
    public <T extends FormElement> T initializeElement(FormFragment baseFragment, Item item, Texts texts, FormElementGroup parentGroup) throws FormElementException {
        // Both checks run before any field is written, so a rejected call leaves the element's
        // previous state intact. itemIsValid is overridable, so subclasses also enforce their
        // Properties type here.
        if (baseFragment == null)
            throw new FormElementException("FormFragment object not set (NULL)");
        if (!itemIsValid(item))
            throw new FormElementException("Item is not valid for this kind of form element");
        mBaseFragment = baseFragment;
        mItem = item;
        // Sets this class's mProperties. Subclasses keep their typed copy in their own field,
        // which their updateItem fills.
        mProperties = item.properties;
        mParentGroup = parentGroup;
        // Subclass updateItem validates the item again and re-assigns mItem.
        updateItem(item);
        return (T) this;
    }

    /**
     * Is Item valid for this element view?
     *
     * @return true = Item is valid; false = Item is not valid;
     */
    public boolean hasValidItem() {
        return itemIsValid(mItem);
    }

    /**
     * Check (Item)item validity for this View.
     *
     * @param item Item to check
     * @return true = ok; false = Item is not appropriate for this View
     */
    public boolean itemIsValid(Item item) {
        return item != null && item.id != null && item.properties != null;
    }

    /**
     * Check and cast mBaseFragment and return OnFormItemValueChangeListener.
     *
     * @return OnFormItemValueChangeListener
     */
    public OnFormItemValueChangeListener getOnFormItemValueChangeListener() {
        // Null when no fragment is set or it does not implement the interface; callers must check.
        if (getBaseFragment() != null && getBaseFragment() instanceof OnFormItemValueChangeListener) {
            return (OnFormItemValueChangeListener) getBaseFragment();
        } else
            return null;
    }

    /**
     * Check and cast mBaseFragment and return OnSubmitRequestListener.
     *
     * @return OnSubmitRequestListener
     */
    public OnSubmitRequestListener getOnViewSubmitRequestListener() {
        if (getBaseFragment() != null && getBaseFragment() instanceof OnSubmitRequestListener) {
            return (OnSubmitRequestListener) getBaseFragment();
        } else
            return null;
    }

    /**
     * Return the Fragment with which the View is associated
     */
    public FormFragment getBaseFragment() {
        return mBaseFragment;
    }

    /**
     * Handle updating this FormElementView due to |ItemInteraction| data.
     * Actually it updates only Item's visibility and labels according to Properties.
     *
     * @param eventInteractionItem
     */
    public abstract void updateItem(EventInteractionItem eventInteractionItem);

    /**
     * Update this FormElementView according to new Item data
     *
     * @param newItem
     */
    public abstract void updateItem(Item newItem) throws FormElementException;

    public TextView getElementHint() {
        // Looked up again on every call while the layout has no R.id.hint view, so the result can
        // stay null.
        if (mElHint == null) {
            mElHint = (TextView) findViewById(R.id.hint);
        }
        return mElHint;
    }

    public <T extends FormElement> T setHint(String hint) {
        // A null or empty hint leaves the hint view's text and visibility as they were; it never
        // hides it. Use updateHintVisibility to hide.
        if (getElementHint() != null && !TextUtils.isEmpty(hint)) {
            getElementHint().setVisibility(View.VISIBLE);
            getElementHint().setText(hint);
        }
        return (T) this;
    }

    public void updateHintVisibility(String sHint) {
        if (getElementHint() == null)
            return;
        // Whitespace-only hints also hide the view, unlike setHint, which only tests for empty.
        getElementHint().setVisibility(StringUtils.isNullOrWhitespace(sHint) ? View.GONE : View.VISIBLE);
    }

    public void updateHintVisibility(Item item) {
        if (!itemIsValid(item))
            return;
        // The base validity check does not test the Properties type. An item whose properties are
        // not PropertiesInput throws ClassCastException here.
        updateHintVisibility(((PropertiesInput) item.properties).hint);
    }

    public void setHintVisibility(Boolean visible) {
        if (getElementHint() == null)
            return;
        // visible must not be null: unboxing a null Boolean throws NullPointerException.
        getElementHint().setVisibility(!visible ? View.GONE : View.VISIBLE);
    }

    public boolean isHintVisible() {
        if (getElementHint() == null)
            return false;
        return (getElementHint().getVisibility() == View.VISIBLE);
    }
}
