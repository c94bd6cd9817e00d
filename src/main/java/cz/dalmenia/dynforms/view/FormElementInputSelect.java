/*
 * A form field that shows the chosen option's title in a text view and lets the user pick another
 * option from a list in an alert dialog, which can be narrowed by a filter box. updateItem(Item)
 * stores the select properties and items, prepares the dialog and calls setData, which preselects
 * the item whose id matches the configured value. Tapping the field calls openDialog, which
 * rebuilds the dialog every time. A row click only marks a candidate inside ItemsAdapter, and the
 * OK button commits it through setValue into mSelectedItem, which getValue reports as an id. The
 * adapter, filter watcher and list all share mChildItems and mFilteredData, so populateDialogData
 * needs an inflated dialog view first.
 */
package cz.dalmenia.dynforms.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import cz.dalmenia.dynforms.R;
import cz.dalmenia.dynforms.StringUtils;
import cz.dalmenia.dynforms.model.EventInteractionItem;
import cz.dalmenia.dynforms.model.Item;
import cz.dalmenia.dynforms.model.PropertiesInputSelect;
import cz.dalmenia.dynforms.model.PropertiesInputSelectItem;

import java.util.ArrayList;
import java.util.List;

public class FormElementInputSelect extends FormElementInput implements AdapterView.OnItemClickListener  {

    /**
     * local constants
     */

    private static final int COLOR_VALUE = Color.parseColor("#000000");

    /**
     * private local members
     */

    protected PropertiesInputSelect mPropertiesInputSelect;
    /**
     * The committed selection: written only by setValue(PropertiesInputSelectItem), read by
     * getValue and used by the adapter to pre-check a row when no candidate has been marked yet.
     */
    private PropertiesInputSelectItem mSelectedItem;
    /**
     * Builder for the picker; replaced on every openDialog and set to null by either dialog button
     * in the version built there.
     */
    private AlertDialog.Builder mElDialog;
    private TextView mElCurrentValue;
    private EditText mElDialogItemsFilter;
    private ListView mElDialogList;
    private View mElDialogView;

    // data
    private List<PropertiesInputSelectItem> mChildItems;
    /**
     * Reused list that the filter watcher refills and hands to the adapter; created anew by each
     * populateDialogData call.
     */
    private List<PropertiesInputSelectItem> mFilteredData;
    /**
     * Holds the candidate marked in the dialog, which differs from mSelectedItem until OK is
     * pressed.
     */
    private ItemsAdapter mAdapter;
    private FormElementInputSelect.DialogItemsFilterTextWatcher mElDialogItemsFilterTextWatcher;

    /**
     * = = = = = = = = = = = = = = = = = = = = = = =
     * C O N S T R U C T O R
     * = = = = = = = = = = = = = = = = = = = = = = =
     */

    public FormElementInputSelect(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FormElementInputSelect(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FormElementInputSelect(Context context) {
        super(context);
    }

    /**
     * = = = = = = = = = = = = = = = = = = = = = = =
     * I N I T I A L I Z E
     * = = = = = = = = = = = = = = = = = = = = = = =
     */

    @Override
    protected void initializeViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.kswrforms_select, this, true);

        this.mAlertlayout = (LinearLayout) view.findViewById(R.id.alert_layout);
        this.mAlertText = (TextView) view.findViewById(R.id.alert_text);

        // bg view group
        this.mBackgroundViewGroup = (ViewGroup) view.findViewById(R.id.bg_layout);

        // find el and assign on click listener to open dialog
        this.mBackgroundViewGroup = (ViewGroup) view.findViewById(R.id.select_layout);
        // After the second lookup the field holds the select layout; tapping it opens the picker,
        // and setValue(PropertiesInputSelectItem) does nothing while this field is null.
        if (this.mBackgroundViewGroup != null) {
            this.mBackgroundViewGroup.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    FormElementInputSelect.this.openDialog();
                }
            });
        }
    }

    /**
     * = = = = = = = = = = = = = = = = = = = = = = =
     * U P D A T E   A N D   V A L I D A T E
     * = = = = = = = = = = = = = = = = = = = = = = =
     */

    public boolean itemIsValid(Item item) {
        return super.itemIsValid(item) && (item.properties instanceof PropertiesInputSelect);
    }

    public void updateItem(Item item) throws FormElementException {
        if (!itemIsValid(item)) {
            throw new FormElementException("Item is not valid for this kind of form element");
        }

        // setup
        this.mItem = item;
        // Properties must be stored before initializeItemSelectorDialog runs, because
        // inflateDialog reads show_filter from them.
        this.mPropertiesInputSelect = (PropertiesInputSelect) item.properties;
        this.mChildItems = this.mPropertiesInputSelect.items;

        // setup data and dialog
        this.initializeItemSelectorDialog(this.mPropertiesInputSelect);
        // setData populates the adapter again, so the adapter built inside
        // initializeItemSelectorDialog is replaced at once.
        this.setData(this.mPropertiesInputSelect.items, this.mPropertiesInputSelect.value);
    }

    public void updateItem(EventInteractionItem item) {
        if (item == null) {
            return;
        }

        // Visibility is applied even when the event carries no properties; the remaining updates
        // need properties.
        this.setVisible(item.visible);

        if (item.properties == null) {
            return;
        }

        this.setLabel(item.properties.label);
        this.setPlaceholder(item.properties.placeholder);
        // setValue(Object) acts only on a PropertiesInputSelectItem; any other value type leaves
        // the current selection unchanged.
        this.setValue(item.properties.value);
        this.setIsRequired(item.properties.required);

        processValidationAfterDisplayElement();
    }

    public View getElementValue() {
        return getElementCurrentValue();
    }

    /**
     * = = = = = = = = = = = = = = = = = = = = = = =
     * D I A L O G
     * = = = = = = = = = = = = = = = = = = = = = = =
     */

    private void initializeItemSelectorDialog(PropertiesInputSelect select) {

        // clear
        this.destroyDialog();

        // validate
        if (select == null) {
            // After destroyDialog, a null select leaves every dialog reference null, so
            // populateDialogData later returns without building an adapter.
            return;
        }

        this.mChildItems = select.items;

        this.mElDialog = new AlertDialog.Builder(this.getContext())
            .setTitle(select.label)
            .setPositiveButton(LABEL_OK, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // Commits whatever the adapter has marked; if nothing was marked the checked
                    // item is null and setValue returns without changes.
                    FormElementInputSelect.this.setValue(mAdapter.getCheckedItem());
                }
            })
            .setNegativeButton(LABEL_CANCEL, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                }
            });

        this.mElDialogView = this.inflateDialog();
        this.mElDialog.setView(this.mElDialogView);

        // populate data to dialog elements
        this.populateDialogData(this.mChildItems);
    }

    private View inflateDialog() {
        // The returned view is not attached to a parent, since it is handed to the dialog builder
        // via setView.
        View view = LayoutInflater.from(this.getContext()).inflate(R.layout.kswrforms_dialog_radio_with_filter, null);

        this.mElDialogItemsFilter = (EditText) view.findViewById(R.id.filter_text);
        // The filter is only switched to visible here; when show_filter is false its visibility is
        // whatever the layout defines.
        if (this.mPropertiesInputSelect.show_filter) {
            this.mElDialogItemsFilter.setVisibility(VISIBLE);
        }
        this.mElDialogList = (ListView) view.findViewById(R.id.list);

        return view;
    }

    private void destroyDialog() {
        // The watcher is detached from the old filter field before the field reference is dropped,
        // so a discarded EditText keeps no link to this element's data.
        this.mAdapter = null;
        if (this.mElDialogItemsFilterTextWatcher != null) {
            this.mElDialogItemsFilter.removeTextChangedListener(this.mElDialogItemsFilterTextWatcher);
        }

        this.mElDialogItemsFilterTextWatcher = null;
        this.mElDialogItemsFilter = null;
        this.mElDialogList = null;

        this.mElDialog = null;
        this.mElDialogView = null;
    }

    private void populateDialogData(List<PropertiesInputSelectItem> items) {

        if (this.mElDialogList == null || this.mElDialogItemsFilter == null) {
            return;
        }

        // The context is cast to Activity, so this element must live in an Activity context; a new
        // adapter starts with no marked candidate.
        this.mAdapter = new ItemsAdapter((Activity) this.getContext(), items);
        this.mElDialogList.setAdapter(this.mAdapter);
        this.mElDialogList.setOnItemClickListener(this);
        // Single choice mode matches the adapter, which keeps at most one marked item.
        this.mElDialogList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        this.mFilteredData = new ArrayList<>();

        // Removing the previous watcher first keeps exactly one watcher on the filter field even
        // when this method runs repeatedly.
        if (this.mElDialogItemsFilterTextWatcher != null) {
            this.mElDialogItemsFilter.removeTextChangedListener(this.mElDialogItemsFilterTextWatcher);
        }

        this.mElDialogItemsFilterTextWatcher = new FormElementInputSelect.DialogItemsFilterTextWatcher();
        this.mElDialogItemsFilter.addTextChangedListener(this.mElDialogItemsFilterTextWatcher);
    }

    public AlertDialog.Builder getElementDialog() {
        return this.mElDialog;
    }

    public void buildAndInitElDialog() {

        this.mElDialog = new AlertDialog.Builder(this.getContext())
            .setTitle(this.mPropertiesInputSelect.label)
            .setPositiveButton(LABEL_OK, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // Unlike the OK handler in initializeItemSelectorDialog, this one notifies the
                    // base fragment before committing, so getBaseFragment must be non-null when
                    // the user presses OK.
                    FormElementInputSelect.this.getBaseFragment().valueChanged();
                    FormElementInputSelect.this.getBaseFragment().deleteSaveButtonsShow();
                    FormElementInputSelect.this.setValue(mAdapter.getCheckedItem());
                    mElDialog = null;
                }
            })
            .setNegativeButton(LABEL_CANCEL, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                    mElDialog = null;
                }
            });

        // inflate default layout
        View selectView = this.inflateDialog();

        // add to dialog
        this.mElDialog.setView(selectView);

        // populate data to dialog elements
        this.populateDialogData(this.mChildItems);
    }

    /**
     * A disabled element ignores taps; otherwise the dialog is built fresh, so a reopened dialog
     * pre-checks the committed mSelectedItem rather than an earlier uncommitted candidate.
     */
    public void openDialog() {
        if (!this.isEnabled()) {
            return;
        }

        this.buildAndInitElDialog();

        this.getElementDialog().show();
    }

    /**
     * = = = = = = = = = = = = = = = = = = = = = = =
     * E L E M E N T S
     * = = = = = = = = = = = = = = = = = = = = = = =
     */

    /**
     *  Element returns instance of TextView that displays current value of this element
     */
    public TextView getElementCurrentValue() {
        // The text view is looked up once and cached for later calls.
        if (this.mElCurrentValue == null) {
            this.mElCurrentValue = (TextView) findViewById(R.id.current_value);
        }

        return this.mElCurrentValue;
    }

    /**
     * = = = = = = = = = = = = = = = = = = = = = = =
     * D A T A   M A N I P U L A T I O N
     * = = = = = = = = = = = = = = = = = = = = = = =
     */

    public <T extends FormElement> T setData(List<PropertiesInputSelectItem> items, String selectedId) {
        // assign items
        this.mChildItems = items;

        // Picks the first item whose id equals selectedId; every item and its id must be non-null
        // here, and a null or unmatched selectedId leaves the current selection as it is.
        PropertiesInputSelectItem storedItem = null;
        for (PropertiesInputSelectItem item : this.mChildItems) {
            if (item.id.equals(selectedId)) {
                storedItem = item;
                break;
            }
        }

        // The adapter is rebuilt before the selection is set, so the new list is in place when the
        // stored item is displayed.
        this.populateDialogData(this.mChildItems);

        if (storedItem != null) {
            this.setValue(storedItem);
        }

        return (T) this;
    }

    public Object getValue() {
        if (this.mSelectedItem == null) {
            return null;
        }

        return this.mSelectedItem.id;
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

        // With validation required, a null value or an empty item list counts as invalid.
        if (value == null || this.mChildItems == null || this.mChildItems.size() < 1) {
            return false;
        }

        // if passed value is String - let's go check id
        if (value instanceof String) {
            for (PropertiesInputSelectItem item : this.mChildItems) {
                // Ids are compared exactly; for example, with items "a" and "b", "b" is valid and
                // "B" is not.
                if (item.id.equals(value)) {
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

    public <T extends FormElementInput> T setValue(Object value) {

        if (value == null) {
            return (T) this;
        }

        // only select items are accepted as value
        if (value instanceof PropertiesInputSelectItem) {
            return setValue((PropertiesInputSelectItem) value);
        }

        return (T) this;
    }

    public <T extends FormElementInput> T setValue(PropertiesInputSelectItem item) {

        // check elements
        if (this.mBackgroundViewGroup == null || item == null) {
            return (T) this;
        }

        // Shows the chosen title in the fixed black value color, replacing any placeholder
        // styling; the item is not checked against mChildItems.
        this.getElementCurrentValue().setText(item.title);
        this.getElementCurrentValue().setTextColor(COLOR_VALUE);
        this.mSelectedItem = item;

        return (T) this;
    }

    /**
     * Position i indexes the adapter's current list, which is the filtered list once the filter
     * has changed, so the lookup goes through the adapter rather than mChildItems.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        /*
         * Selected data item
         */
        PropertiesInputSelectItem item = (PropertiesInputSelectItem) this.mAdapter.getItem(i);

        /*
         * Select clicked item
         */
        this.mAdapter.setCheckedItem(item);
    }

    /**
     * = = = = = = = = = = = = = = = = = = = = = = =
     * C H I L D   C L A S S E S
     * = = = = = = = = = = = = = = = = = = = = = = =
     */

    public class ItemsAdapter extends BaseAdapter {

        List<PropertiesInputSelectItem> mItems;
        PropertiesInputSelectItem mCheckedItem;

        public ItemsAdapter(Activity context, List<PropertiesInputSelectItem> items) {
            this.mItems = items;
        }

        @Override
        public int getCount() {
            return this.mItems.size();
        }

        @Override
        public Object getItem(int position) {
            return this.mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; rows are identified by position and by item id comparison
            // instead.
            return 0;
        }

        public void updateData(List<PropertiesInputSelectItem> data) {
            // The same list object may be passed on every call, because the filter refills
            // mFilteredData in place.
            this.mItems = data;
            this.notifyDataSetChanged();
        }

        public PropertiesInputSelectItem getCheckedItem() {
            return mCheckedItem;
        }

        public void setCheckedItem(PropertiesInputSelectItem checkedItem) {
            this.mCheckedItem = checkedItem;
            // Redrawing makes getView recheck each row, so only the row matching the new candidate
            // stays checked.
            this.notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {

            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(FormElementInputSelect.this.getContext()).inflate(R.layout.kswrforms_dialog_radio_with_filter_item, null);

                holder.title = (TextView) view.findViewById(R.id.title);
                holder.check = (RadioButton) view.findViewById(R.id.check);

                view.setTag(holder);
            }
            else {
                holder = (ViewHolder) view.getTag();
            }

            // reference to item itself
            final PropertiesInputSelectItem item = (PropertiesInputSelectItem) getItem(position);

            // copy data - text
            holder.title.setText(item.title);
            // The old listener is cleared before setChecked so that recycling a row cannot fire a
            // listener bound to a different item.
            holder.check.setOnCheckedChangeListener(null);

            // check for checked item
            if (this.mCheckedItem != null) {
                // A marked candidate takes priority; only when none exists does the committed
                // mSelectedItem decide which row is checked.
                holder.check.setChecked(this.mCheckedItem.id.equals(item.id));
            }

            // check if is passed value matching current item data
            else if (this.mCheckedItem == null && FormElementInputSelect.this.mSelectedItem != null) {
                holder.check.setChecked(FormElementInputSelect.this.mSelectedItem.id.equals(item.id));
            }

            // register listener
            holder.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Only a check, not an uncheck, changes the candidate, so the notify redraw
                    // that unchecks other rows does not reset it.
                    if (b) {
                        ItemsAdapter.this.setCheckedItem(item);
                    }
                }
            });

            return view;
        }

        private class ViewHolder {
            TextView title;
            RadioButton check;
        }
    }

    /**
     * Filters dialog items by their title according to the filter text
     */
    private class DialogItemsFilterTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // length of filter
            int lengthOfFilter = mElDialogItemsFilter.getText().length();

            // reset
            mFilteredData.clear();

            for (int i = 0; i < mChildItems.size(); i++) {

                // The untrimmed filter length is compared with each title, so filter "ab " (length
                // 3) skips the title "ab" even though the trimmed text matches; an empty filter
                // passes every title.
                if (lengthOfFilter > mChildItems.get(i).title.length() || !mChildItems.get(i).title.toLowerCase().contains(mElDialogItemsFilter.getText().toString().toLowerCase().trim())) {
                    continue;
                }

                mFilteredData.add(mChildItems.get(i));
            }

            // refresh data
            mAdapter.updateData(mFilteredData);
        }

        @Override
        public void afterTextChanged(Editable editable) { }
    }}
