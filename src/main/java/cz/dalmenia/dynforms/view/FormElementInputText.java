/*
 * Edits a text form value in an EditText, with an optional barcode-scanner button, and checks it
 * against the required flag and an optional regular expression from PropertiesInputText.
 * updateItem(Item) stores the item and its properties, then applies the features and the initial
 * value. setValue writes the text and keeps exactly one TextWatcher, which reports edits to the
 * base fragment and toggles the red error edges. After a submit, processValidationErrorAfterSubmit
 * picks the alert text: the required or validation message falls back to the generic message, and
 * that falls back to hiding the alert.
 */
package cz.dalmenia.dynforms.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cz.dalmenia.dynforms.R;
import cz.dalmenia.dynforms.StringUtils;
import cz.dalmenia.dynforms.model.EventInteractionItem;
import cz.dalmenia.dynforms.model.FeaturesEnum;
import cz.dalmenia.dynforms.model.Item;
import cz.dalmenia.dynforms.model.PropertiesInputText;

import java.util.List;

public class FormElementInputText extends FormElementInput {
    private EditText mElInput;
    private ViewGroup mLayoutEditView;
    private ViewGroup mLayoutBarcodeScanner;
    private View mVerticalShadow;
    private Drawable original;
    protected PropertiesInputText mPropertiesInputText;
    /**
     * Text last written by setValue; edits are compared with it to decide whether the value
     * changed.
     */
    private String originalValue;
    /**
     * The watcher now attached to the input, kept so that setValue can detach it before adding a
     * new one.
     */
    private TextWatcher mTextWatcher;

    public FormElementInputText(Context context) {
        super(context);
    }

    public FormElementInputText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FormElementInputText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initializeViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.kswrforms_edit_text, this, true);
        mAlertlayout = (LinearLayout) v.findViewById(R.id.alert_layout);
        mAlertText = (TextView) v.findViewById(R.id.alert_text);
        mVerticalShadow = v.findViewById(R.id.vertical_shadow);
        mBackgroundViewGroup = (ViewGroup) v.findViewById(R.id.bg_layout);
        // hidden view group - when it is clicked somewhere in area, focus is requested for mElInput
        mLayoutEditView = (ViewGroup) v.findViewById(R.id.layout_edit);

        // Clicks on a disabled element are ignored.
        mLayoutEditView.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (!isEnabled())
                    return;
                requestFocusAndShowKeyboardForInput();
            }
        });
    }

    /**
     * Requests focus first, then asks the input method to show the keyboard for that same input.
     */
    private void requestFocusAndShowKeyboardForInput() {
        getElementInput().requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(getElementInput(), 0);
    }

    @Override
    public boolean itemIsValid(Item item) {
        // Besides the base checks, the item must carry text-input properties, which the cast in
        // updateItem relies on.
        return super.itemIsValid(item) && item.properties instanceof PropertiesInputText;
    }

    public boolean isValid(Object value) {
        if (!hasValidItem())
            return false;

        if (!validationRequired()) {
            return true;
        }

        // validate mRequired EditText
        if (isRequired() || StringUtils.isNullOrEmpty(mPropertiesInputText.validation) || !StringUtils.isNullOrEmpty(this.getValue())) {
            if (value == null) // check for null value
                return false;
            if (value instanceof String) {
                if (StringUtils.isNullOrEmpty((String) value)) // check for empty string
                    return false;
            }
            String stringValue = String.valueOf(value);
            // A non-string value is tested through its String.valueOf text; with no expression,
            // any non-empty value passes.
            if (this.getValidationExpression() != null)
                return stringValue.matches(getValidationExpression()); // data validation by regular expression

            return true;
        } else {
            return true;
        }
    }

    @Override
    public String getValidationExpression() {
        // Returns the pattern only for an element that needs validation and has a non-empty
        // pattern, otherwise null, so callers can treat null as "no pattern check".
        return (hasValidItem() && validationRequired() && !StringUtils.isNullOrEmpty(mPropertiesInputText.validation)) ? mPropertiesInputText.validation : null;
    }

    @Override
    public View getElementValue() {
        return getElementInput();
    }

    @Override
    public boolean validationRequired() {
        // Hidden elements never need validation; a visible one needs it when it is required or
        // when a pattern is set.
        return isVisible() && hasValidItem() && (isRequired() || !StringUtils.isNullOrEmpty(mPropertiesInputText.validation));
    }

    @Override
    public void updateItem(Item item) throws FormElementException {

        if (!itemIsValid(item)) {
            throw new FormElementException("Item is not valid for this kind of form element");
        }

        // The item is stored before features are applied, because the barcode click handler reads
        // its id.
        mItem = item;

        mPropertiesInputText = (PropertiesInputText) item.properties;

        setFeatures(mPropertiesInputText.features);
        // The initial value must be a String; a null or empty one leaves the field as it is.
        setValue(mPropertiesInputText.value);
    }

    @Override
    public void updateItem(EventInteractionItem item) {

        if (item == null)
            return;

        Log.e("InputText", "interact item: " + item.visible);
        // Visibility is applied even when the event carries no properties.
        setVisible(item.visible);

        if (item.properties == null)
            return;

        setFeatures(item.properties.features);
        setHint(item.properties.hint);
        setLabel(item.properties.label);
        setPlaceholder(item.properties.placeholder);
        setIsRequired(item.properties.required);
        // Applied before processValidationAfterDisplayElement, so that call sees the new required
        // flag and value.
        setValue(item.properties.value);
        updateLabelVisibility(item.properties.hide_label);

        processValidationAfterDisplayElement();
    }

    public EditText getElementInput() {
        // Looked up once and cached; it is null if the layout has no input view, which setValue,
        // getValue and setInputType check for.
        if (mElInput == null) {
            mElInput = (EditText) findViewById(R.id.input);
        }
        return mElInput;
    }

    public ViewGroup getElementBarcodeReader() {
        if (mLayoutBarcodeScanner == null) {
            mLayoutBarcodeScanner = (ViewGroup) findViewById(R.id.layout_camera);
        }
        return mLayoutBarcodeScanner;
    }

    public void setFeatures(List<FeaturesEnum> features) {
        // A null or empty list leaves the features as they are; features other than the barcode
        // reader are ignored.
        if (features == null || features.size() < 1) return;
        for (FeaturesEnum item : features) {
            switch (item) {
                case BARCODEREADER:
                    allowFeatureBarcodeReader();
                    break;
            }
        }
    }

    public void allowFeatureBarcodeReader() {
        // Shows the scanner button and its shadow, and forwards a click, with the item's id, to
        // the base fragment.
        mVerticalShadow.setVisibility(View.VISIBLE);
        getElementBarcodeReader().setVisibility(View.VISIBLE);
        getElementBarcodeReader().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // mItem is read at click time, so updateItem(Item) must have set it before the
                // user taps.
                getBaseFragment().featureBarcodeReaderClick(mItem.id);
            }
        });
    }

    @SuppressWarnings("unchecked")
    public <T extends FormElementInput> T setValue(final Object value) {
        EditText elementInput = getElementInput();

        // The cast needs a String or null. A null or empty value leaves the text and any watcher
        // unchanged, so this method cannot clear the field.
        if (elementInput != null && !TextUtils.isEmpty((String) value)) {
            /* Remembered so that later edits can be told apart from the set value */
            originalValue = String.valueOf(value);

            // originalValue is updated before setText, so the old watcher, still registered here,
            // sees text equal to originalValue and reports no change.
            elementInput.setText(originalValue);
            // Removing the old watcher keeps a single listener; without this, every setValue would
            // add another and each edit would notify the fragment several times.
            if (mTextWatcher != null)
                elementInput.removeTextChangedListener(mTextWatcher);

            /* Observes EditText View and shows SaveChangesButton if value changed and hides
           * red edges of edittext */
            elementInput.addTextChangedListener(mTextWatcher = new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Only text that differs from the last set value notifies the fragment; typing
                    // back to that value sends no call.
                    if (!s.toString().equals(originalValue)) {
                        getBaseFragment().valueChanged();
                        getBaseFragment().deleteSaveButtonsShow();
                    }

                    // A required field that is empty or only whitespace shows red edges and hides
                    // the buttons; any other text clears the alert.
                    if (isRequired() && s.toString().trim().length() == 0) {
                        displayRedEdgesAroundElement();
                        getBaseFragment().deleteSaveButtonsHide();
                    } else {
                        cancelAlert();
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }

        return (T) this;
    }

    /**
     * Returns the current text, not the value last passed to setValue, or null if there is no
     * input view.
     */
    public String getValue() {
        EditText elementInput = getElementInput();
        return elementInput != null ? elementInput.getText().toString() : null;
    }

    public void setInputType(int inputType) {
        EditText elementInput = getElementInput();
        if (elementInput != null) {
            elementInput.setInputType(inputType);
        }
    }

    public void setInputTypeToNumber() {
        // Switches the field to the phone-number input class.
        setInputType(InputType.TYPE_CLASS_PHONE);
    }

    @Override
    public void processValidationErrorAfterSubmit() {
        boolean hasValue = false;
        // getValue only returns a String, so a value counts as present when it is non-null and
        // non-empty.
        if (this.getValue() != null && (!(this.getValue() instanceof String) || !StringUtils.isNullOrEmpty(this.getValue()))) {
            hasValue = true;
        }
        // A required, empty field shows field_required. A filled field with a pattern shows
        // validation_message. Any other case shows the generic message, or no alert when that
        // message is empty.
        if (this.isRequired() && !hasValue) {
            requiredAndEmptyValue();
        } else if (this.getValidationExpression() != null && hasValue) {
            validationFilledValueFilled();
        } else {
            if (!StringUtils.isNullOrEmpty(mPropertiesInputText.message)) {
                tryDisplayMessage();
            } else {
                hideAlert();
            }
        }

        // Red edges are drawn in every branch, even when the alert is hidden.
        displayRedEdgesAroundElement();
    }

    /**
     * Falls back to the generic message when no field_required text is set.
     */
    private void requiredAndEmptyValue() {
        if (!StringUtils.isNullOrEmpty(this.mTexts.field_required)) {
            displayAlert(this.mTexts.field_required);
        } else tryDisplayMessage();
    }

    private void validationFilledValueFilled() {
        if (!StringUtils.isNullOrEmpty(this.mPropertiesInputText.validation_message)) {
            displayAlert(this.mPropertiesInputText.validation_message);
        } else tryDisplayMessage();
    }

    private void tryDisplayMessage() {
        if (isMessageFilled()) displayMessage();
        else hideAlert();
    }

    private boolean isMessageFilled() {
        return !StringUtils.isNullOrEmpty(this.mPropertiesInputText.message);
    }

    private void displayMessage() {
        this.displayAlert(this.mPropertiesInputText.message);
    }
}
