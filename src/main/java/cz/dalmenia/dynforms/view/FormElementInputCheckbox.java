/*
 * Draws a single on/off box as an image and keeps its state in a boolean that getValue returns.
 * State arrives from the form model through updateItem or setValue, and user taps flip it. Each
 * change redraws the image through switchImage, and a tap also notifies the base fragment and
 * forwards the linked items of any onchange event whose value matches the new state. Validation
 * passes when no validation is needed or when the state is true.
 */
package cz.dalmenia.dynforms.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cz.dalmenia.dynforms.R;
import cz.dalmenia.dynforms.model.EventInteractionItem;
import cz.dalmenia.dynforms.model.Item;
import cz.dalmenia.dynforms.model.PropertiesInputCheckbox;
import cz.dalmenia.dynforms.model.PropertiesInputCheckboxEventOnChange;

/**
 * Element that represents checkbox image and functionality.
 */
public class FormElementInputCheckbox extends FormElementInput {

    /**
     *  This represents Item properties casted to a concrete class.
     */
    protected PropertiesInputCheckbox mPropertiesInputCheckbox;

    /** The value of checkbox. */
    private boolean mValue;

    /** The element main - holds value. */
    private ImageView mElImageCheckbox;

    public FormElementInputCheckbox(Context context) {
        super(context);
    }

    public FormElementInputCheckbox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FormElementInputCheckbox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initializeViews(Context context) {
        // Inflating with attachToRoot true puts the layout inside this element, so the lookups
        // below search this element's own subtree.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.kswrforms_check_text, this, true);
        mElImageCheckbox = (ImageView) view.findViewById(R.id.check);
        mAlertlayout = (LinearLayout) view.findViewById(R.id.alert_layout);
        mAlertText = (TextView) view.findViewById(R.id.alert_text);

        mBackgroundViewGroup = (ViewGroup) view.findViewById(R.id.bg_layout);
        // Taps are taken on the whole background group, so the label area toggles the box as well
        // as the image.
        mBackgroundViewGroup.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A disabled element ignores taps completely: no toggle, no redraw and no events.
                if(!isEnabled()){
                    return;
                }
                // The state is flipped and redrawn before anyone is notified, so listeners that
                // read getValue see the new state.
                mValue = !mValue;
                switchImage();
                getBaseFragment().valueChanged();
                getBaseFragment().deleteSaveButtonsShow();

                // Only onchange entries whose value equals the new state fire. For example,
                // entries with value true fire when the box goes from unchecked to checked, and
                // entries with value false fire when it goes back. Several matching entries each
                // pass their items on in list order.
                if (getBaseFragment() != null && mPropertiesInputCheckbox != null && mPropertiesInputCheckbox.events != null && mPropertiesInputCheckbox.events.onchange != null && mPropertiesInputCheckbox.events.onchange.size() >= 1) {
                    for (PropertiesInputCheckboxEventOnChange onChange : mPropertiesInputCheckbox.events.onchange) {
                        if (onChange != null
                                && onChange.value.booleanValue() == mValue
                                && onChange.items != null
                                && onChange.items.size() >= 1
                                ) {
                            getBaseFragment().onFormItemValueChange(onChange.items);
                        }
                    }
                }
            }
        });

    }

    @Override
    public boolean itemIsValid(Item item) {
        // Besides the base checks, the properties must be checkbox properties, so the cast in
        // updateItem cannot fail.
        return super.itemIsValid(item) && item.properties instanceof PropertiesInputCheckbox;
    }

    @Override
    public void updateItem(Item item) throws FormElementException {
        if (!itemIsValid(item)) {
            throw new FormElementException("Item is not valid for this kind of form element");
        }

        mItem = item;
        mPropertiesInputCheckbox= (PropertiesInputCheckbox) mItem.properties;
        // The model's value sets the starting state and image, going through the Object overload
        // so both Boolean and String values are accepted.
        setValue(mPropertiesInputCheckbox.value);
    }

    @Override
    public void updateItem(EventInteractionItem item) {

        if (item == null) {
            return;
        }

        // Visibility is applied before the properties check, so an event that has no properties
        // can still show or hide the element.
        setVisible(item.visible);
        if (item.properties == null) {
            return;
        }
        setHint(item.properties.hint);
        setLabel(item.properties.label);
        setValue(item.properties.value);
        setIsRequired(item.properties.required);
        processValidationAfterDisplayElement();
    }

    public ImageView getElementMain() {
        // The view is looked up lazily because setValue can run before initializeViews has stored
        // it.
        if (mElImageCheckbox == null) {
            mElImageCheckbox = (ImageView) findViewById(R.id.check);
        }
        return mElImageCheckbox;
    }

    @Override
    public View getElementValue() {
        // There is no separate value view. The state is read through getValue.
        return null;
    }

    @Override
    public boolean isValid(Object value) {
        if (!hasValidItem()) {
            return false;
        }

        // When no validation is required the element passes whatever the value is.
        if (!validationRequired()) {
            return true;
        }

        if (value == null) {
            return false;
        }

        // Only a true value passes once validation applies. A String passes only if it reads
        // "true" in any letter case, so "TRUE" passes and "yes" fails.
        if (value instanceof Boolean) {
            return ((boolean) (Boolean) value) == true;
        } else if (value instanceof String) {
            return ((boolean) Boolean.valueOf((String) value)) == true;
        } else {
            return false;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends FormElementInput> T setValue(Object value) {
        // Null and unsupported types leave the current state and image unchanged.
        if (value == null) {
            return (T) this;
        }

        if (value instanceof Boolean) {
            return setValue((Boolean) value);
        } else if (value instanceof String) {
            return setValue(Boolean.valueOf((String)value));
        } else {
            return (T) this;
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends FormElementInput> T setValue(Boolean value) {
        // If the image view cannot be found, nothing is stored. This keeps switchImage from using
        // a missing view.
        if (getElementMain() == null) {
            return (T) this;
        }
        // A null Boolean clears the box.
        if (value == null) {
            mValue = false;
        } else {
            mValue = value;
        }
        switchImage();
        return (T) this;
    }

    /**
     * Change image of the item according to {@code mValue} variable
     */
    private void switchImage(){
        if(mValue){
            mElImageCheckbox.setImageResource(R.drawable.icon_item_check_checked);
        } else {
            mElImageCheckbox.setImageResource(R.drawable.icon_item_check_empty);
        }
    }


    @Override
    public Object getValue() {
        return mValue;
    }
}
