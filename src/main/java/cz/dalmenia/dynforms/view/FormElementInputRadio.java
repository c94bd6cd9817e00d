package cz.dalmenia.dynforms.view;

import android.content.Context;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cz.dalmenia.dynforms.R;
import cz.dalmenia.dynforms.StringUtils;
import cz.dalmenia.dynforms.model.EventInteractionItem;
import cz.dalmenia.dynforms.model.Item;
import cz.dalmenia.dynforms.model.PropertiesInputRadio;
import cz.dalmenia.dynforms.model.PropertiesInputRadioEventOnChange;
import cz.dalmenia.dynforms.model.PropertiesInputRadioItem;

import java.util.HashMap;
import java.util.List;

/**
 * Form element that renders one radio button per PropertiesInputRadioItem inside a RadioGroup. The
 * current selection is kept as the RadioGroup's tag, which holds the selected
 * PropertiesInputRadioItem. Buttons are found by item id through mElRadioGroupItems.
 */
public class FormElementInputRadio extends FormElementInput {

    private List<PropertiesInputRadioItem> mChildItems;
    protected PropertiesInputRadio mPropertiesInputRadio;
    private RadioGroup mElRadioGroup;
    /**
     * Maps item id to its button. Only setData fills it, and the first item with a given id wins.
     * Null items and items with a null or empty id never get an entry, so setValue cannot select
     * them.
     */
    private HashMap<String, RadioButton> mElRadioGroupItems;

    /**
     * = = = = = = = = = = = = = = = = = = = = = = =
     * C O N S T R U C T O R
     * = = = = = = = = = = = = = = = = = = = = = = =
     */

    public FormElementInputRadio(Context context) {
        super(context);
    }

    public FormElementInputRadio(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FormElementInputRadio(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * = = = = = = = = = = = = = = = = = = = = = = =
     * I N I T I A L I Z E
     * = = = = = = = = = = = = = = = = = = = = = = =
     */

    protected void initializeViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is attached to this view, so the radio_group and alert views are found later
        // by findViewById on this element.
        View view = inflater.inflate(R.layout.kswrforms_radio_group, this, true);

        this.mAlertlayout = (LinearLayout) view.findViewById(R.id.alert_layout);
        this.mAlertText = (TextView) view.findViewById(R.id.alert_text);
    }

    /**
     * = = = = = = = = = = = = = = = = = = = = = = =
     * U P D A T E   A N D   V A L I D A T E
     * = = = = = = = = = = = = = = = = = = = = = = =
     */

    public boolean itemIsValid(Item item) {
        return super.itemIsValid(item) && (item.properties instanceof PropertiesInputRadio);
    }

    /**
     * Throws unless the properties are PropertiesInputRadio. It then rebuilds every button and
     * preselects the item whose id equals the properties' value.
     */
    public void updateItem(Item item) throws FormElementException {
        if (!itemIsValid(item)) {
            throw new FormElementException("Item is not valid for this kind of form element");
        }

        // setup
        this.mItem = item;

        this.mPropertiesInputRadio = (PropertiesInputRadio) item.properties;
        this.mChildItems = this.mPropertiesInputRadio.items;
        this.setData(this.mPropertiesInputRadio.items, this.mPropertiesInputRadio.value);
    }

    public void updateItem(EventInteractionItem item) {
        if (item == null) {
            return;
        }

        // Visibility is applied even when properties is null. Label, value and required flag
        // change only when properties is present.
        this.setVisible(item.visible);

        if (item.properties == null) {
            return;
        }

        this.setLabel(item.properties.label);
        this.setValue(item.properties.value);
        this.setIsRequired(item.properties.required);

        // Runs after label, value and required have all changed, so validation sees the new state.
        processValidationAfterDisplayElement();
    }

    /**
     * = = = = = = = = = = = = = = = = = = = = = = =
     * EL  R A D I O   G R O U P
     * = = = = = = = = = = = = = = = = = = = = = = =
     */

    public RadioGroup getElementRadioGroup() {
        // Looked up once and cached. If the layout has no radio_group this stays null, and every
        // method that needs the group becomes a no-op.
        if (this.mElRadioGroup == null) {
            this.mElRadioGroup = (RadioGroup) findViewById(R.id.radio_group);
        }

        return this.mElRadioGroup;
    }

    /**
     * = = = = = = = = = = = = = = = = = = = = = = =
     * V A L I D A T I O N
     * = = = = = = = = = = = = = = = = = = = = = = =
     */

    /**
     * Returns if passed value matches one of the loaded child items
     */
    public boolean isValid(Object value) {

        // if element does not have any valid item, that we can not process any validation of passed value - will return always FALSE
        if (!this.hasValidItem()) {
            return false;
        }

        // first check if validation is required ... if not - return status valid ok
        if (!this.validationRequired()) {
            return true;
        }

        if (value == null || this.mChildItems == null || this.mChildItems.size() < 1) {
            return false;
        }

        // if passed value is String - let's go check id
        if (value instanceof String) {
            for (PropertiesInputRadioItem item : this.mChildItems) {
                if (item != null && value.equals(item.id)) {
                    return true;
                }
            }

            return false;
        }

        // if passed value is one of child items - return TRUE
        if (this.mChildItems.contains(value)) {
            return true;
        }

        // convert value to String and go check again id
        String moreUnknownValue = String.valueOf(value);
        if (!StringUtils.isNullOrEmpty(moreUnknownValue)) {
            return isValid(moreUnknownValue);
        }

        return false;
    }

    /**
     * = = = = = = = = = = = = = = = = = = = = = = =
     * V A L U E
     * = = = = = = = = = = = = = = = = = = = = = = =
     */

    public <T extends FormElementInput> T setValue(Object value) {

        // A null value leaves the current selection unchanged; it does not clear it.
        if (value == null) {
            return (T) this;
        }

        // if value is passed as String - set data directly to setValue(String)
        if (value instanceof String) {
            return setValue((String) value);
        }

        // set value for PropertiesInputRadioItem
        if (value instanceof PropertiesInputRadioItem) {
            PropertiesInputRadioItem tmpValue = (PropertiesInputRadioItem) value;
            return setValue(tmpValue.id);
        }

        // process if given value is RadioButton
        if (value instanceof RadioButton) {
            RadioButton tmpValue = (RadioButton) value;

            // Only buttons tagged with a PropertiesInputRadioItem are accepted, which is how
            // setData tags every button it creates.
            if (tmpValue.getTag() == null || !(tmpValue.getTag() instanceof PropertiesInputRadioItem)) {
                return (T) this;
            }

            return setValue(((PropertiesInputRadioItem) tmpValue.getTag()).id);
        }

        return (T) this;
    }


    /**
     * Selects a button only if its id is among the buttons built by the last setData. Unknown ids
     * keep the current selection.
     */
    public <T extends FormElementInput> T setValue(String itemId) {

        if (itemId == null || this.getElementRadioGroup() == null || this.mElRadioGroupItems == null || this.mElRadioGroupItems.size() < 1) {
            return (T) this;
        }

        // if current ID does not exists in local HashMap of radio buttons - return form element instance for further chaining
        if (!this.mElRadioGroupItems.containsKey(itemId)) {
            return (T) this;
        }

        // find radio button according provided ID
        RadioButton tmpRadioButton = this.mElRadioGroupItems.get(itemId);

        // process only if radio button and its tag are not null
        if (tmpRadioButton == null || tmpRadioButton.getTag() == null || !(tmpRadioButton.getTag() instanceof PropertiesInputRadioItem)) {
            return (T) this;
        }

        // --------

        // find currently selected radio button
        RadioButton prevRadioButton = null;
        PropertiesInputRadioItem prevRadioButtonTag = null;
        // The previous selection is read from the group tag, not from the group's checked id.
        if (this.getElementRadioGroup().getTag() != null && (this.getElementRadioGroup().getTag() instanceof PropertiesInputRadioItem)) {
            prevRadioButtonTag = (PropertiesInputRadioItem) this.getElementRadioGroup().getTag();
            if (prevRadioButtonTag.id != null && this.mElRadioGroupItems.containsKey(prevRadioButtonTag.id)) {
                prevRadioButton = this.mElRadioGroupItems.get(prevRadioButtonTag.id);
            }
        }

        // cast current radio button tag to radioButton Item
        PropertiesInputRadioItem tag = (PropertiesInputRadioItem) tmpRadioButton.getTag();

        // remove listeners temporarily
        tmpRadioButton.setOnCheckedChangeListener(null);
        if (prevRadioButton != null && prevRadioButtonTag != null) {
            prevRadioButton.setOnCheckedChangeListener(null);
        }

        // set current
        this.selectItem(tmpRadioButton);

        // then add [original] listeners to radio buttons again
        tmpRadioButton.setOnCheckedChangeListener(new OnRadioItemCheckedChangeListener(tag));
        if (prevRadioButton != null && prevRadioButtonTag != null) {
            prevRadioButton.setOnCheckedChangeListener(new OnRadioItemCheckedChangeListener(prevRadioButtonTag));
        }

        // --------

        return (T) this;
    }

    /**
     * The group tag is set before the toggle, so any listener that fires during the toggle already
     * sees the new selection. RadioButton.toggle never unchecks a checked button, so selecting the
     * current item keeps it checked.
     */
    private <T extends FormElementInput> T selectItem(RadioButton tmpRadioButton) {

        if (tmpRadioButton == null || this.getElementRadioGroup() == null) {
            return (T) this;
        }

        // copy element's value to radio group tag
        this.getElementRadioGroup().setTag(tmpRadioButton.getTag());

        // set radio button checked state
        tmpRadioButton.toggle();

        return (T) this;
    }

    private <T extends FormElementInput> T selectItem(PropertiesInputRadioItem item) {

        if (item == null || item.id == null) {
            return (T) this;
        }

        return selectItem(item.id);
    }

    /**
     * Resolves an id through the button map. Unknown or null ids are ignored.
     */
    private <T extends FormElementInput> T selectItem(String itemId) {

        if (itemId == null || this.mElRadioGroupItems == null || this.mElRadioGroupItems.size() < 1) {
            return (T) this;
        }

        if (!this.mElRadioGroupItems.containsKey(itemId)) {
            return (T) this;
        }

        // go find radioButton with requested id
        RadioButton tmpRadioButton = this.mElRadioGroupItems.get(itemId);

        return selectItem(tmpRadioButton);
    }

    /**
     * Returns the selected item's id as a String, or null when nothing is selected.
     */
    public Object getValue() {

        if (this.getElementRadioGroup() == null || this.getElementRadioGroup().getTag() == null || !(this.getElementRadioGroup().getTag() instanceof PropertiesInputRadioItem)) {
            return null;
        }

        // ID of currently selected child item as String
        return ((PropertiesInputRadioItem) this.getElementRadioGroup().getTag()).id;
    }

    /**
     * = = = = = = = = = = = = = = = = = = = = = = =
     * D A T A   M A N I P U L A T I O N
     * = = = = = = = = = = = = = = = = = = = = = = =
     */

    public <T extends FormElementInput> T setData(List<PropertiesInputRadioItem> items, String selectedId) {

        // assign items
        this.mChildItems = items;

        // hash map itself
        this.mElRadioGroupItems = new HashMap<>();

        // process if current items where assigned to current RAdioGroup element
        RadioGroup radioGroup = this.getElementRadioGroup();
        if (radioGroup == null) {
            return (T) this;
        }

        // remove all radio buttons and current selection
        radioGroup.removeAllViews();
        radioGroup.setTag(null);

        // add all new radio buttons.
        RadioButton tmpRadioButton = null;
        for (int i = 0; this.mChildItems != null && i < this.mChildItems.size(); i++) {

            // get element
            PropertiesInputRadioItem radioButtonChild = this.mChildItems.get(i);
            if (radioButtonChild == null) {
                continue;
            }

            // check on radio button ID null and length
            if (StringUtils.isNullOrEmpty(radioButtonChild.id)) {
                continue;
            }

            // if radio button with current ID was already created ... ignore duplication
            if (this.mElRadioGroupItems.containsKey(radioButtonChild.id)) {
                continue;
            }

            // create layout parameters for radio button
            LinearLayout.LayoutParams params = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            // add margin bottom
            params.setMargins(
                    (int) getResources().getDimension(R.dimen.margin_left_default),
                    0,
                    (int) getResources().getDimension(R.dimen.margin_right_default),
                    (int) getResources().getDimension(R.dimen.margin_item_default)
            );

            // create simple radio button
            tmpRadioButton = (AppCompatRadioButton) inflate(getContext(), R.layout.kswrforms_radio_button, null);
            tmpRadioButton.setText(radioButtonChild.label);
            tmpRadioButton.setTag(radioButtonChild);

            // add to radio button group
            radioGroup.addView(tmpRadioButton, params);

            // if radio button should be selected -
            if (radioButtonChild.id.equals(selectedId)) {
                // Its listener is not registered yet, so the preselection fires no onchange
                // events.
                this.selectItem(tmpRadioButton);
            }

            // register radio button under its id
            this.mElRadioGroupItems.put(radioButtonChild.id, tmpRadioButton);

            tmpRadioButton.setOnCheckedChangeListener(new OnRadioItemCheckedChangeListener(radioButtonChild));
        }

        return (T) this;
    }

    @Override
    public View getElementValue() {
        return null;
    }

    /**
     * = = = = = = = = = = = = = = = = = = = = = = =
     * O N   I T E M   C H E C K E D   C H A N G E
     * = = = = = = = = = = = = = = = = = = = = = = =
     */

    private class OnRadioItemCheckedChangeListener implements RadioButton.OnCheckedChangeListener {

        private final PropertiesInputRadioItem item;

        public OnRadioItemCheckedChangeListener(PropertiesInputRadioItem item) {
            this.item = item;
        }

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
            // if element is disabled -> ignore all actions
            if (!FormElementInputRadio.this.isEnabled()) {
                return;
            }

            // casted tag - this is radio item itself
            PropertiesInputRadioItem tag = (PropertiesInputRadioItem) compoundButton.getTag();

            if (FormElementInputRadio.this.getElementRadioGroup() != null) {
                // assign radio button item to the tag
                if (checked == true) {
                    FormElementInputRadio.this.getElementRadioGroup().setTag(tag);
                }
            }

            // INTERACTION - only if listener BaseFragment exists and item has onchange events
            if (FormElementInputRadio.this.getBaseFragment() == null || item.properties == null || item.properties.events == null || item.properties.events.onchange == null || item.properties.events.onchange.size() < 1) {
                return;
            }

            // find onchange Item where value == checked
            for (PropertiesInputRadioEventOnChange onChangeItem : item.properties.events.onchange) {

                if (onChangeItem == null) {
                    continue;
                }

                // check current checked value because not always should be fired
                if (onChangeItem.value.booleanValue() != checked) {
                    continue;
                }

                // if there are affected items -> trigger event
                if (onChangeItem.items != null && onChangeItem.items.size() >= 1) {
                    // Each matching entry notifies separately, so one change can call
                    // onFormItemValueChange several times.
                    FormElementInputRadio.this.getBaseFragment().onFormItemValueChange(onChangeItem.items);
                }
            }
        }
    }
}
