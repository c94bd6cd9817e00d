/*
 * Autocomplete form input: the user types into an AutoCompleteTextView, a text watcher turns each
 * edit into a delayed remote search request, and setAutocompleteData fills the dropdown with the
 * returned items. Picking an item stores it as the selected value, whose id becomes getValue,
 * while typing clears the selection so the raw text is the value. updateItem stores the
 * autocomplete properties, creates the SearchController and attaches the watcher, so it has to run
 * before typing or focus changes can do anything. Focus changes and search outcomes decide which
 * message the alert frame shows: before_search, restricted_to_item, no_results or the element's
 * own message.
 */
package cz.dalmenia.dynforms.view;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cz.dalmenia.dynforms.R;
import cz.dalmenia.dynforms.StringUtils;
import cz.dalmenia.dynforms.model.AutocompleteData;
import cz.dalmenia.dynforms.model.AutocompleteItem;
import cz.dalmenia.dynforms.model.EventInteractionItem;
import cz.dalmenia.dynforms.model.Item;
import cz.dalmenia.dynforms.model.PropertiesInputAutocomplete;
import cz.dalmenia.dynforms.model.Search;

import java.util.ArrayList;
import java.util.List;

public class FormElementInputAutocomplete extends FormElementInput
        implements TextWatcher , View.OnFocusChangeListener{
    private static final String TAG = "FormElementInputAutocomplete";
    /**
     * Set only in updateItem from item.properties; isRequired, validation and the search logic all
     * read it.
     */
    protected PropertiesInputAutocomplete mPropertiesInputAutocomplete;
    private AutoCompleteTextView mAutocompleteView;
    private ViewGroup mAutocompleteLayout;
    private SearchController mSearchController;
    private SearchAdapter mAdapter;
    /**
     * Dropdown item the user picked; null whenever the value is free text.
     */
    private AutocompleteItem mValue;
    /**
     * Mirrors the field's focus; afterTextChanged ignores edits while it is false, so text set
     * outside focus starts no search.
     */
    private boolean hasFocus;

    public FormElementInputAutocomplete(Context context) {
        super(context);
    }

    public FormElementInputAutocomplete(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FormElementInputAutocomplete(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initializeViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated into this view, so the ids below are looked up inside this element.
        View layout = inflater.inflate(R.layout.kswrforms_autocomplete, this, true);

        mAutocompleteView = (AutoCompleteTextView) layout.findViewById(R.id.autocomplete);
        // Focus changes update hasFocus and the messages in onFocusChange.
        mAutocompleteView.setOnFocusChangeListener(this);
        mAlertlayout = (LinearLayout) layout.findViewById(R.id.alert_layout);
        mAlertText = (TextView) layout.findViewById(R.id.alert_text);
        mBackgroundViewGroup = (ViewGroup) layout.findViewById(R.id.bg_layout);
        mAutocompleteLayout = (ViewGroup) layout.findViewById(R.id.layout);
    }

    public boolean  itemIsValid(Item item) {
        return super.itemIsValid(item) && (item.properties instanceof PropertiesInputAutocomplete);
    }

    /**
     * Same rule as the base version, but it reads the autocomplete properties, so it depends on
     * updateItem having run.
     */
    public boolean isRequired() {
        if (mPropertiesInputAutocomplete.required==null) { // Required is not set.
            return false;
        }

        if (hasValidItem() && mPropertiesInputAutocomplete.required && isVisible()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * @return Id of the selected item if there is one, otherwise the text field value is returned.
     */
    @Override
    public Object getValue() {
        // Example: after picking an item its id is returned; typing afterwards clears mValue and
        // the typed text is returned instead.
        if (mValue != null) {
            return mValue.id;
        }
        return mAutocompleteView.getText().toString();
    }

    @Override
    public void processValidationErrorAfterSubmit() {
        // Unlike the base version, this does not check whether a value is present: it shows the
        // first non-empty text among validation_message, field_required and message.
        if (!StringUtils.isNullOrEmpty(mPropertiesInput.validation_message)) {
            displayAlert(mPropertiesInput.validation_message);
        } else if (mTexts!=null && !StringUtils.isNullOrEmpty(mTexts.field_required)) {
            displayAlert(mTexts.field_required);
        } else if (!StringUtils.isNullOrEmpty(mPropertiesInput.message)) {
            displayAlert(mPropertiesInput.message);
        } else {
            hideAlert();
        }
        displayRedEdgesAroundElement();
    }

    @Override
    public <T extends FormElementInput> T setValue(Object value) {
        return setValue(value, true);
    }

    /**
     * With changeEditText false only the stored selection changes; afterTextChanged uses this
     * because the text is already in the field. Values of any other type change nothing.
     */
    public <T extends FormElementInput> T setValue(Object value, boolean changeEditText) {
        if (value == null) {
            mValue = null;
            if (changeEditText) {
                mAutocompleteView.setText("");
            }
            return (T) this;

        } else if (value instanceof AutocompleteItem) {
            mValue = (AutocompleteItem) value;
            if (changeEditText) {
                // Writing the title fires the watcher as well; afterTextChanged skips it while the
                // field is unfocused or a completion is running, and setValueWithoutListening
                // detaches the watcher.
                mAutocompleteView.setText(mValue.title);
            }
            return (T) this;

        } else if (value instanceof String) {
            mValue = null;
            if (changeEditText) {
                mAutocompleteView.setText((String)value);
            }
            return (T) this;
        }
        return (T) this;
    }

    /**
     * Method validate is value is valid taking into account that it can be AutocompletItem.
     * @param value
     * @return
     */
    @Override
    public boolean isValid(Object value) {
        // Checks run in order: an item of the wrong type fails, an element that needs no
        // validation passes, then an empty value fails.
        if (!hasValidItem()) {
            return false;
        }

        if (!validationRequired()) {
            return true;
        }

        if (value == null || StringUtils.isNullOrEmpty((String) value)) {
            return false;
        }


        // Example: with restrict_to_items true and "Pra" typed but nothing picked, mValue is null
        // and the check fails; after an item is picked it passes.
        if (mPropertiesInputAutocomplete.restrict_to_items != null && mPropertiesInputAutocomplete.restrict_to_items &&
                (mValue == null || StringUtils.isNullOrEmpty((String) getValue()))) {
            return false;
        }

        // Without the restriction any non-empty text passes, for example "Pra" typed while
        // restrict_to_items is false or null.
        if ((mPropertiesInputAutocomplete.restrict_to_items != null && mPropertiesInputAutocomplete.restrict_to_items)
                || !StringUtils.isNullOrEmpty((String) getValue())) {
            return true;
        } else {
            return false;
        }
    }


    @Override
    public void updateItem(Item item) throws FormElementException {
        if (!itemIsValid(item)) {
            throw new FormElementException("Item is not valid for this kind of form element");
        }
        this.mItem = item;
        mPropertiesInputAutocomplete = ((PropertiesInputAutocomplete) item.properties);

        // Without remote settings the threshold stays as it is and afterTextChanged never requests
        // a search.
        if (mPropertiesInputAutocomplete.remote != null) {
            setMinCountLettersToAutocomplete(mPropertiesInputAutocomplete.remote.letters_min);
        }

        // Creates the SearchController before the watcher can call it.
        setAutocompleteListener();

        updateLabelVisibility(mPropertiesInputAutocomplete.hide_label);

        // Uses changeEditText true, so the field shows the initial text or the title of the
        // initial item.
        setValue(mPropertiesInputAutocomplete.value);
    }

    public void setPlaceholder(String hint) {
        if (!StringUtils.isNullOrEmpty(hint)) {
            mAutocompleteView.setHint(hint);
        }
    }

    public void setAutocompleteData(AutocompleteData mData) {
        // Each result set gets a new adapter; a null data list becomes an empty one, and
        // processTexts then shows no_results.
        mAdapter = new SearchAdapter(getContext(), 0,
                mData.data != null ? mData.data : new ArrayList<AutocompleteItem>());
        mAutocompleteView.setAdapter(mAdapter);
        mAutocompleteView.showDropDown();
        mAutocompleteView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The watcher is detached for this call, so writing the item's title into the
                // field does not clear the selection again.
                FormElementInputAutocomplete.this.setValueWithoutListening(mAdapter.getItem(position));
                FormElementInputAutocomplete.this.hideAlert();
                FormElementInputAutocomplete.this.hideKeyboardAndClearFocus();
            }
        });
        // Resolves to the List overload, so only the no-results check runs here.
        processTexts(mData.data);
    }


    /**
     * After the keyboard and dropdown are closed, the results are cleared and focus moves to the
     * outer layout; the field loses focus, and onFocusChange then restores the element's message.
     */
    private void hideKeyboardAndClearFocus() {
        InputMethodManager imm = (InputMethodManager)getContext().
                getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mAutocompleteView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS );
        mAutocompleteView.dismissDropDown();
        mAutocompleteView.clearFocus();
        mAdapter.clear();
        mAutocompleteLayout.requestFocus();
    }

    @Override
    public void updateItem(EventInteractionItem item) {
        if (item==null) {
            return;
        }

        setVisible(item.visible);

        if (item.properties==null) {
            return;
        }

        setHint(item.properties.hint);

        // setTitle expects the title view to exist.
        setTitle(item.properties.label);

        setPlaceholder(item.properties.placeholder);

        processValidationAfterDisplayElement();
    }

    @Override
    public View getElementValue() {
        return mAutocompleteView;
    }

    /**
     * This is means for processing text in case that value = ''(empty text field) but restriction is SET.
     * @param searchedText
     */
    private void processTexts(String searchedText) {
        // Needs both texts and remote settings; without either one no message changes.
        if (mPropertiesInputAutocomplete.texts==null) {
            return;
        }
        if (mPropertiesInputAutocomplete.remote==null) {
            return;
        }
        // Example: with restrict_to_items off, before_search set and an empty field, before_search
        // is shown; with restrict_to_items on, before_search is never considered, even when no
        // restriction text is shown.
        if (!decideIfDisplayRestrictedItemsAlert(searchedText))  {
            decideIfDisplayBeforeSearchAlert(searchedText);
        }

        // Any typed text hides whatever was just shown, so these messages appear only for an empty
        // field.
        if (!StringUtils.isNullOrEmpty(searchedText)) {
            hideAlert();
        }
    }

    /**
     * This is means for processing text taken from search elements.
     * @param foundValues
     */
    private void processTexts(List<AutocompleteItem> foundValues) {
        decideIfDisplayNoResultsAlert(foundValues);
    }

    /**
     * Shows no results alert if there is a no results message and the size of found values is 0
     * @param foundValues
     */
    private void decideIfDisplayNoResultsAlert(List<AutocompleteItem> foundValues) {
        if (mPropertiesInputAutocomplete.texts==null) {
            return;
        }

        // An empty or null list shows no_results when that text is set; otherwise the current
        // alert stays as it is.
        if (foundValues!=null && foundValues.size()>=1) {
            hideAlert();
        } else if (!StringUtils.isNullOrEmpty(mPropertiesInputAutocomplete.texts.no_results)) {
            displayAlert(mPropertiesInputAutocomplete.texts.no_results);
        }
    }

    /**
     * Shows before search alert if before search text is set and searched text is empty.
     * @param searchedText
     */
    private void decideIfDisplayBeforeSearchAlert(String searchedText) {
        if (valueIsEmptyOrShorterThanMinLettersAndBeforeSearchIsNotEmpty(searchedText)) {
            displayAlert(mPropertiesInputAutocomplete.texts.before_search);
        }
    }

    /**
     * Shows restricted to item alert if restrict to items parameter is set and restricted_to_item
     * text is not empty and the value is empty too. This method is breaking the flow of processText()
     * because next steps are taking care of different message, so if this methods finds that there
     * is restrict to item error it will return true to break the flow.
     * @param searchedText
     * @return true if the restrict to item error is set.
     */
    private boolean decideIfDisplayRestrictedItemsAlert(String searchedText) {
        if (mPropertiesInputAutocomplete.restrict_to_items!=null && mPropertiesInputAutocomplete.restrict_to_items) {
            if (valueIsEmptyAndRestrictedToItemIsNotEmpty(searchedText)) {
                displayAlert(mPropertiesInputAutocomplete.texts.restricted_to_item);
            }
            return true;
        }
        return false;
    }

    /**
     * Checks only that before_search is set and the value is null or empty; letters_min is not
     * read here.
     */
    private boolean valueIsEmptyOrShorterThanMinLettersAndBeforeSearchIsNotEmpty(String value) {
        return !StringUtils.isNullOrEmpty(mPropertiesInputAutocomplete.texts.before_search) &&
                    StringUtils.isNullOrEmpty(value);
    }

    private boolean valueIsEmptyAndRestrictedToItemIsNotEmpty(String value) {
        return !StringUtils.isNullOrEmpty(mPropertiesInputAutocomplete.texts.restricted_to_item) &&
                StringUtils.isNullOrEmpty(value);
    }

    /**
     * Required by TextWatcher; all handling happens in afterTextChanged.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Delays search requests on a Handler tied to the looper of the thread that creates the
     * controller in setAutocompleteListener.
     */
    private class SearchController{
        private Runnable mSearchThread;
        private Handler mHandler;

        public SearchController() {
            mHandler = new Handler();
        }

        public void requestNewResults(final String requestString) {
            // Removing the pending runnable means only the last text within the delay is sent:
            // typing p, pr, pra less than 750 ms apart issues one request for pra.
            if (mSearchThread != null) {
                mHandler.removeCallbacks(mSearchThread);
            }
            mSearchThread = new Runnable() {
                @Override
                public void run() {
                    AutocompleteData data = new AutocompleteData();
                    data.search = new Search();
                    // The item id and the URL are read when the request runs, not when it was
                    // scheduled.
                    data.search.item = FormElementInputAutocomplete.this.mItem.id;
                    data.search.query = requestString;
                    getBaseFragment().onRequestAutocomplete(data,
                            FormElementInputAutocomplete.this.mPropertiesInputAutocomplete.remote.url);
                }
            };
            mHandler.postDelayed(mSearchThread, 750);
        }

        /**
         * The runnable reference stays set; removing a callback that has already run has no
         * effect.
         */
        public void cancelThreadToSearch() {
            if (mSearchThread != null) {
                mHandler.removeCallbacks(mSearchThread);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Skips text written by a dropdown completion and any change made while the field is
        // unfocused.
        if (mAutocompleteView.isPerformingCompletion() || !hasFocus) {
            return;
        }

        String searchedText = s.toString();
        // Typing replaces a picked item with free text without rewriting the field.
        setValue(searchedText, false);
        processTexts(searchedText);
        // Without remote configuration there is nothing to search.
        if (mPropertiesInputAutocomplete.remote == null
                || searchedText.length() < mPropertiesInputAutocomplete.remote.letters_min) {
            // Example: deleting pra back to pr with a letters_min of 3 cancels the request
            // scheduled for pra if it has not run yet.
            mSearchController.cancelThreadToSearch();
            return;

        }

        mSearchController.requestNewResults(searchedText);
    }

    /**
     * Focus change callback of the autocomplete field. On focus the entered text is processed,
     * on losing focus the element's message is shown again.
     * @param v View - the field where the focus changed, this is the AutoCompleteTextField
     * @param hasFocus boolean value to determine if the box is in focus or not.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Stored for the guard in afterTextChanged.
        this.hasFocus = hasFocus;
        if (hasFocus) {
            Log.e(TAG, "onFocusChange() hasFocus: " + hasFocus + "processTexts("+mAutocompleteView.getText().toString()+")");
            // Focusing an empty field can show before_search or restricted_to_item straight away.
            processTexts(mAutocompleteView.getText().toString());
        } else {
            Log.e(TAG, "onFocusChange() hasFocus: " + hasFocus + "processValidationAfterDisplayElement()");
             processValidationAfterDisplayElement();
        }
    }

    public void setMinCountLettersToAutocomplete(int letters_min) {
        // The field starts offering completions after this many characters, the same minimum
        // afterTextChanged uses for remote search.
        mAutocompleteView.setThreshold(letters_min);
    }

    public void setAutocompleteListener() {
        // Each call creates a new controller; a request still pending on the old one is not
        // cancelled.
        mSearchController = new SearchController();
        // Removing first keeps the watcher registered only once when updateItem runs again.
        mAutocompleteView.removeTextChangedListener(this);
        mAutocompleteView.addTextChangedListener(this);
    }

    /**
     * This methods has to be used when there is a put item text into autocompleteView object, because
     * an afterTextChanged change the object's data.
     *
     * @param item
     */
    public void setValueWithoutListening(Object item) {
        // Without detaching, the text change from setValue would reach afterTextChanged while the
        // field has focus and clear the selection just made.
        mAutocompleteView.removeTextChangedListener(this);
        setValue(item);
        mAutocompleteView.addTextChangedListener(this);
    }

    /**
     * Unlike setLabel, this does not check for a missing title view.
     */
    public <T extends FormElement> T setTitle(String title) {
        getElementLabel().setText(title);
        return (T) this;
    }

    private class SearchAdapter extends ArrayAdapter<AutocompleteItem> {

        /**
         * The resource id 0 goes unused because getView inflates item_searched_result itself.
         */
        public SearchAdapter(Context context, int resource, List<AutocompleteItem> data) {
            super(context, resource, data);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Check if an existing view is being reused, otherwise inflate the view
            if (convertView == null) {
                // Recycled rows are reused as they are; only new rows are inflated.
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_searched_result, parent, false);
            }

            AutocompleteItem item = getItem(position);
            TextView title = (TextView) convertView.findViewById(R.id.search_item);
            title.setText(item.title);

            return convertView;

        }
    }
}
