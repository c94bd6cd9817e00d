/*
 * Base for form inputs bound to a PropertiesInput item: initializeElement checks the item, then
 * pushes its visibility, enabled state, hint, label, placeholder, required flag and message into
 * the views before handing the item to updateItem. Subclasses supply the value view, getValue,
 * setValue and isValid, and assign the alert frame, alert text and background views that the alert
 * methods drive. validationRequired gates getValidationExpression, while
 * processValidationErrorAfterSubmit and cancelAlert switch the element between its error look and
 * its normal message.
 */
package cz.dalmenia.dynforms.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cz.dalmenia.dynforms.R;
import cz.dalmenia.dynforms.StringUtils;
import cz.dalmenia.dynforms.logic.FormFragment;
import cz.dalmenia.dynforms.model.Item;
import cz.dalmenia.dynforms.model.PropertiesInput;
import cz.dalmenia.dynforms.model.Texts;

public abstract class FormElementInput extends FormElement {

    /**
     * Grey text colour that setPlaceholder applies when the value view is a plain TextView showing
     * the placeholder as its own text.
     */
    private static final int COLOR_PLACEHOLDER = Color.parseColor("#888888");
    protected ViewGroup mBackgroundViewGroup;

    /**
     * Dialog button captions set in initializeElement: the Texts value when it is non-empty,
     * otherwise a string resource.
     */
    protected String LABEL_OK;
    protected String LABEL_CANCEL;
    /**
     * Alert frame and text stay null until a subclass assigns them, and every alert method returns
     * early while either one is null.
     */
    protected TextView mAlertText;
    protected LinearLayout mAlertlayout;
    /**
     * Assigned from item.properties in initializeElement; isRequired and the validation methods
     * read its fields, so they expect that call to have happened first.
     */
    protected PropertiesInput mPropertiesInput = null;


    public abstract <T extends FormElementInput> T setValue(Object value);
    public abstract Object getValue();
    public abstract boolean isValid(Object value);
    public abstract View getElementValue();

    /**
     * Caches the result of the R.id.title lookup in getElementLabel.
     */
    protected TextView mElLabel = null;
    protected Texts mTexts;

    public FormElementInput(Context context) {
        super(context);
    }

    public FormElementInput(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FormElementInput(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public <T extends FormElementInput> T setIsRequired() {
        return setIsRequired(true);
    }

    /**
     * A null flag, or an item whose properties are not PropertiesInput, leaves the stored value
     * untouched; the generic return lets calls be chained on subclasses.
     */
    public <T extends FormElementInput> T setIsRequired(Boolean isRequired) {
        if (hasValidItem() && isRequired != null) {
            mPropertiesInput.required = isRequired;
        }
        return (T) this;
    }

    /**
     * Returns true only when required is explicitly true, the item is valid and the element is
     * visible, so a hidden field never counts as required.
     */
    public boolean isRequired() {
        if (mPropertiesInput.required==null) { // Required is not set.
            return false;
        }

        if (hasValidItem() && mPropertiesInput.required && isVisible()) {
            return true;
        } else {
            return false;
        }
    }

    public boolean  hasValidItem() {
        return  itemIsValid(mItem);
    }

    /**
     * Subclasses narrow this further, and initializeElement calls the overridable version, so a
     * subclass rejects items whose properties are not of its own type.
     */
    public boolean itemIsValid(Item item) {
        return super.itemIsValid(item) && (item.properties instanceof PropertiesInput);
    }

    @Override
    public <T extends FormElement> T initializeElement(FormFragment baseFragment, Item item, Texts texts, FormElementGroup parent) throws FormElementException {
        // The check runs before super, so an invalid item leaves the element unchanged.
        if (!itemIsValid(item)) {
            throw new FormElementException("Item is not valid for this kind of form element");
        }
        super.initializeElement(baseFragment, item, texts, parent);
        mTexts = texts;

        setLabelOK();

        setLabelCancel();

        // Must be assigned before the setters below, which read from it.
        mPropertiesInput = ((PropertiesInput)item.properties);

        setVisible(mItem.visible);

        setEnabled(mItem.enabled);

        // Disabled elements are drawn at 40 % opacity.
        if (isEnabled()){
            setAlpha(1);
        } else {
            setAlpha(0.4f);
        }

        setHint(mPropertiesInput.hint);

        setLabel(mPropertiesInput.label);

        setPlaceholder(mPropertiesInput.placeholder);

        // Re-applies the same flag through the setter; a null value keeps whatever is stored.
        setIsRequired(mPropertiesInput.required);

        // Shows the element's own message, if it has one, before any validation has run.
        processValidationAfterDisplayElement();

        updateLabelVisibility(mItem);

        // Runs last, so a subclass updateItem sees views that are already configured.
        updateItem(item);

        return (T) this;
    }

    private void setLabelOK() {
        // A null Texts object or an empty label_ok falls back to the resource string.
        if (mTexts==null || StringUtils.isNullOrEmpty(mTexts.label_ok)) {
            LABEL_OK = getContext().getString(R.string.btn_dialog_type_select_positive);
        } else {
            LABEL_OK = mTexts.label_ok;
        }
    }

    private void setLabelCancel() {
        if (mTexts==null || StringUtils.isNullOrEmpty(mTexts.label_cancel)) {
            LABEL_CANCEL = getContext().getString(R.string.btn_dialog_type_select_negative);
        } else {
            LABEL_CANCEL = mTexts.label_cancel;
        }

    }


    /**
     * Method can be overriden by classes what does need validation.
     * @return true if this element is valid.
     */
    public boolean isValid() {
        return isValid(getValue());
    }

    /**
     * A value is missing when it is null or an empty String; any other non-null object counts as
     * present.
     */
    public void processValidationErrorAfterSubmit() {
        boolean isValuePresent;

        if (getValue() == null ||
                (getValue() instanceof String && StringUtils.isNullOrEmpty((String)getValue()))) {
            isValuePresent = false;
        } else {
            isValuePresent = true;
        }

        // For a missing value validation_message is tried, then field_required, and when both are
        // empty displayAlert hides the frame. For a present value the first non-empty of
        // validation_message, field_required and message is shown.
        if (!isValuePresent) {
            displayAlert(!StringUtils.isNullOrEmpty(mPropertiesInput.validation_message) || mTexts==null
                    ? mPropertiesInput.validation_message : mTexts.field_required);
        } else {
            if (!StringUtils.isNullOrEmpty(mPropertiesInput.validation_message)) {
                displayAlert(mPropertiesInput.validation_message);
            } else if (mTexts!=null && !StringUtils.isNullOrEmpty(mTexts.field_required)) {
                displayAlert(mTexts.field_required);
            } else if (!StringUtils.isNullOrEmpty(mPropertiesInput.message)) {
                displayAlert(mPropertiesInput.message);
            } else {
                hideAlert();
            }
        }
        // The error background is applied in every branch, even when the alert ends up hidden.
        displayRedEdgesAroundElement();
    }

    /**
     * Shows the element's informational message, or hides the frame when there is none.
     */
    public void  processValidationAfterDisplayElement() {
        if (!StringUtils.isNullOrEmpty(mPropertiesInput.message)) {
            displayAlert(mPropertiesInput.message);
        } else {
            hideAlert();
        }
    }


    /**
     * isRequired already checks visibility and item validity, so this always gives the same result
     * as isRequired.
     */
    public boolean validationRequired() {
        if (isVisible() && hasValidItem() && isRequired()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Return the Validation expression for some element if for this element is set
     * @return String expression or null if this element should not be validated.
     */
    public String getValidationExpression() {
        // Example: a visible element with required true returns properties.validation, which may
        // itself be null; a hidden or optional element returns null.
        if (hasValidItem() && validationRequired()) {
            return mPropertiesInput.validation;
        } else {
            return null;
        }
    }


    /**
     *===============================================================================================
     *
     *       General implementation of label for FormElementInput
     *
     * ===============================================================================================
     *
     * Shows or hides the label according to hide_label of the item's properties.
     * @param item
     */
    public void updateLabelVisibility(Item item) {
        if (itemIsValid(item)) {
            setLabelVisibility(((PropertiesInput) item.properties).hide_label);
        }
    }

    public void updateLabelVisibility(Boolean hide_label) {
        setLabelVisibility(hide_label);
    }

    /**
     * Used for setting the label visiblity by calling layout's method setVisibility();
     * Can be used if mItem is FormElementInput to show/hide label.
     * @param hideLabel
     */
    public void setLabelVisibility(Boolean hideLabel) {
        // A null hideLabel keeps the current visibility; true uses GONE, so the label also gives
        // up its space.
        if (getElementLabel()!= null && hideLabel != null) {
            getElementLabel().setVisibility( hideLabel ? GONE : VISIBLE );
        }
    }

    /**
     * Used for determining if label is visible or gone by looking on layout's method getVisibility();
     */
    public boolean isLabelVisible() {
        if (getElementLabel() == null) {
            return false;
        } else {
            return getElementLabel().getVisibility() == VISIBLE ? true : false;
        }
    }

    /**
     * We expect that in layout(xml file) we have element TextView with id = title.
     * @return
     */
    public TextView getElementLabel() {
        // The lookup repeats on every call while no title view is found; the first hit is cached.
        if (mElLabel == null) {
            mElLabel = (TextView) findViewById(R.id.title);
        }
        return mElLabel;
    }


    public <T extends FormElementInput> T setLabel(String labelText) {
        if (getElementLabel()!=null) {
            getElementLabel().setText(labelText);
        }
        return (T) this;
    }


    /**
     * Plain TextViews show the placeholder as grey text, other views get it as their hint.
     * @param hint
     */
    public void setPlaceholder(String hint) {
        if (getElementValue() == null || StringUtils.isNullOrEmpty(hint)) {
            return;
        }

        // Classes are compared exactly, so every other subclass of TextView, EditText included,
        // takes the hint branch, and any such value view must be an EditText.
        if (getElementValue().getClass() == TextView.class ||
                getElementValue().getClass() == (AppCompatTextView.class)) {
            ((TextView)getElementValue())
                    .setTextColor(COLOR_PLACEHOLDER);
            ((TextView)getElementValue())
                    .setText(hint);
        } else {
            ((EditText)getElementValue()).setHint(hint);
        }
    }

    /**
     *===============================================================================================
     *
     *       Alert handling.
     *
     * ===============================================================================================
     */

    /**
     * This method override the text in alert frame and make them visible.
     *
     * @param alertText
     */
    public void displayAlert(String alertText) {
        if (mAlertlayout==null || mAlertText==null) {
            return;
        }

        // Null or empty text hides the frame, so callers can pass optional messages straight in.
        if (!StringUtils.isNullOrEmpty(alertText)) {
            mAlertlayout.setVisibility(VISIBLE);
            mAlertText.setVisibility(VISIBLE);
            mAlertText.setText(alertText);
        } else {
            mAlertlayout.setVisibility(GONE);
            mAlertText.setVisibility(GONE);
        }

    }

    /**
     * Only the background changes here; cancelAlert restores the normal drawable.
     */
    public void displayRedEdgesAroundElement() {
        if(mBackgroundViewGroup!=null) {
            mBackgroundViewGroup.setBackgroundResource(R.drawable.white_rounded_box_error);
        }
    }

    /**
     * Unlike hideAlert, this also restores the normal background and then shows the element's
     * message again; with no alert views it returns before touching the background.
     */
    public void cancelAlert() {
        if (mAlertlayout==null || mAlertText==null) {
            return;
        }
        mAlertlayout.setVisibility(GONE);
        mAlertText.setVisibility(GONE);
        if(mBackgroundViewGroup!=null) {
            mBackgroundViewGroup.setBackgroundResource(R.drawable.white_rounded_box);
        }
        processValidationAfterDisplayElement();
    }

    /**
     * Hides the frame but keeps any error background.
     */
    public void hideAlert() {
        if (mAlertlayout==null || mAlertText==null) {
            return;
        }
        mAlertlayout.setVisibility(GONE);
        mAlertText.setVisibility(GONE);
    }


}
