/*
 * Shows confirmation items as a checkable list in which the checked ids are held in a map inside
 * the adapter. The adapter is built from the item list and a list of preselected ids, and it is
 * rebuilt whenever setData runs or setValue is called after data has been loaded. Row taps flip
 * single entries in that map. getValue and getValues read the checked ids back from the adapter,
 * and validation passes only when the number of checked ids equals the number of items. Values can
 * come in as comma-separated text, arrays, id lists or lists of the items themselves.
 */
package cz.dalmenia.dynforms.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cz.dalmenia.dynforms.FormUtils;
import cz.dalmenia.dynforms.R;
import cz.dalmenia.dynforms.StringUtils;
import cz.dalmenia.dynforms.model.EventInteractionItem;
import cz.dalmenia.dynforms.model.Item;
import cz.dalmenia.dynforms.model.PropertiesConfirmationList;
import cz.dalmenia.dynforms.model.PropertiesConfirmationListItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ListView with checkboxes and support for ConfirmationListItem objects.
 */
public class FormElementInputConfirmationList extends FormElementInput implements AdapterView.OnItemClickListener {

    /** This represents Item properties casted to a concrete class. */
    protected PropertiesConfirmationList mPropertiesInputConfirmationList;

    /** This is the data object used by AdapterView. The actual contents are in mAdapter. */
    private List<PropertiesConfirmationListItem> mData;

    /** Holds id[String] of all selected items. */
    private List<String> mSelectedItems;

    /** The element main - holds value. */
    private ListView mElList;

    /** Adapter for ListView. */
    private ItemsListAdapter mAdapter;

    public FormElementInputConfirmationList(Context context) {
        super(context);
    }

    public FormElementInputConfirmationList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FormElementInputConfirmationList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initializeViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Only the alert views are cached here. The ListView is looked up lazily in
        // getElementList.
        View view = inflater.inflate(R.layout.kswrforms_listview, this, true);
        mAlertlayout = (LinearLayout) view.findViewById(R.id.alert_layout);
        mAlertText = (TextView) view.findViewById(R.id.alert_text);
    }

    @Override
    public boolean itemIsValid(Item item) {
        boolean valid = super.itemIsValid(item);
        // Besides the base checks, the properties must be confirmation list properties, which
        // keeps the cast in updateItem safe.
        if (!(item.properties instanceof PropertiesConfirmationList)) {
            return false;
        }
        return valid;
    }

    @Override
    public void updateItem(Item item) throws FormElementException {
        if (!itemIsValid(item)) {
            throw new FormElementException("Item is not valid for this kind of form element");
        }

        mItem = item;
        mPropertiesInputConfirmationList = (PropertiesConfirmationList) mItem.properties;
        // The model's value list becomes the preselected ids of the first adapter.
        setData(mPropertiesInputConfirmationList.items, mPropertiesInputConfirmationList.value);
    }

    @Override
    public void updateItem(EventInteractionItem item) {
        if (item == null) {
            return;
        }

        setVisible(item.visible);
        if (item.properties == null) {
            return;
        }
        setHint(item.properties.hint);
        setLabel(item.properties.label);
        // Unlike the item update, an event never changes which entries are checked.
        setIsRequired(item.properties.required);
        processValidationAfterDisplayElement();
    }

    public ListView getElementList() {
        if (mElList == null) {
            mElList = (ListView) findViewById(R.id.list);
        }
        return mElList;
    }

    /**
     * Each call replaces the adapter, so the checked state comes only from selectedValue and
     * earlier toggles are dropped. Null data or a missing ListView leaves everything as it was.
     */
    public <T extends FormElementInput> T setData(List<PropertiesConfirmationListItem> data, List<String> selectedValue) {
        if (data == null || getElementList() == null) {
            return (T) this;
        }

        mData = data;
        mAdapter = new ItemsListAdapter(context, 0, mData, selectedValue);
        getElementList().setAdapter(mAdapter);
        getElementList().setOnItemClickListener(this);
        // After the first layout pass, when the rows have been laid out,
        // FormUtils.setListViewHeightBasedOnChildren is applied to the list. The listener then
        // removes itself, so this runs once for each setData call.
        getElementList()
                .getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        FormUtils.setListViewHeightBasedOnChildren(getElementList());
                        getElementList()
                                .getViewTreeObserver()
                                .removeOnGlobalLayoutListener(this);
                    }
                });
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends FormElementInput> T setValue(Object value) {
        if (value == null) {
            return (T) this;
        }

        if (value instanceof String) {
            // A text value is read as comma-separated ids, for example "a,b" gives ids a and b.
            return setValue(TextUtils.split((String) value, ","));
        } else if (value instanceof String[]) {
            return setValue((String[]) value);
        } else if (value instanceof ArrayList) {
            List<String> stringList;
            ArrayList mArr = (ArrayList) value;
            if (mArr.size() < 1) {
                // An empty list still goes through the List overload, so once data is loaded it
                // rebuilds the adapter with nothing checked.
                return setValue(new ArrayList<String>());
            }

            // Confirmation list items give their ids. Any other element is turned into its string
            // form, and empty strings are dropped.
            Object o = mArr.get(0);
            stringList = new ArrayList<>();
            // The first element decides how the whole list is read. If it is an item, elements
            // that are not items are skipped. If it is not, every element becomes its string form,
            // and item objects are converted that way too.
            if (!(o instanceof PropertiesConfirmationListItem)) {
                for (int i = 0; i < mArr.size(); i++) {
                    String mStr = String.valueOf(mArr.get(i));
                    if (StringUtils.isNullOrEmpty(mStr)) {
                        continue;
                    }
                    stringList.add(mStr);
                }
            } else if (o instanceof PropertiesConfirmationListItem) {
                for (int i = 0; i < mArr.size(); i++) {
                    PropertiesConfirmationListItem m = null;
                    Object mObj = mArr.get(i);
                    if (mObj instanceof PropertiesConfirmationListItem) {
                        m = (PropertiesConfirmationListItem) mObj;
                    }

                    if (m == null || m.id == null) {
                        continue;
                    }
                    stringList.add(m.id);
                }
            }
            return setValue(stringList);
        }
        return (T) this;
    }

    /**
     * Arrays become id lists, and a null array changes nothing.
     */
    public <T extends FormElementInput> T setValue(String[] value) {
        if (value != null) {
            setValue(Arrays.asList(value));
        }
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public <T extends FormElementInput> T setValue(List<String> value) {
        if (value != null) {
            // The id list is stored. Once data is loaded, the adapter is rebuilt so the check
            // marks shown and the result of getValue follow it.
            mSelectedItems = value;
            if (mAdapter != null) {
                setData(mData, value);
            }
        }
        return (T) this;
    }

    @Override
    public Object getValue() {
        // Before any data is loaded there is no adapter, so the value is null and a required check
        // fails.
        if (mAdapter == null) {
            return null;
        }
        return mAdapter.getCheckedValues();
    }

    public List<String> getValues() {
        if (mAdapter == null) {
            return null;
        }
        return mAdapter.getCheckedValues();
    }

    /**
     * Returns true if ElementInput is visible and has valid item
     * @return True if validation is required
     */
    @Override
    public boolean validationRequired(){
        // Validation applies to any visible element with a valid item, whatever its required flag
        // says.
        return isVisible() && hasValidItem();
    }

    @Override
    public boolean isValid() {
        // The checked ids are read from the adapter, not from the last value passed to setValue.
        return isValid(getValues());
    }

    @Override
    public boolean isValid(Object value) {
        if (!hasValidItem()) {
            return false;
        }

        if (!validationRequired()) {
            return true;
        }

        if (value == null) {
            return false;
        }

        // Every entry must be confirmed. Only the count is compared, so with three items "a,b"
        // fails and "a,b,c" passes.
        if (value instanceof String) {
            String[] mStr = TextUtils.split((String) value, ",");
            return mStr != null && mStr.length == mData.size() ? true : false;
        } else if (value instanceof String[]) {
            String[] mStr = ((String[]) value);
            return mStr != null && mStr.length == mData.size() ? true : false;
        } else if (value instanceof ArrayList) {
            ArrayList mArr = (ArrayList) value;
            // The ids themselves are not matched against the items, only the number of entries.
            return mArr.size() == mData.size() ? true : false;
        } else {
            return false;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Disabled elements ignore row taps. Enabled taps change only the adapter's map and redraw
        // the rows.
        if(!isEnabled()){
            return;
        }
        if (mAdapter != null) {
            mAdapter.toggleCheckedItem(position);
        }
    }


    @Override
    public View getElementValue() {
        return null;
    }

    /**
     * Binds the confirmation items to rows and keeps, keyed by item id, which of them are checked.
     */
    private class ItemsListAdapter extends ArrayAdapter<PropertiesConfirmationListItem> {

        LayoutInflater inflater;
        /**
         * Holds an id to checked entry. Unchecking keeps the id with false, so only true entries
         * count as selected.
         */
        Map<String, Boolean> mCheckedItems;

        public ItemsListAdapter(Context context, int textViewResourceId, List<PropertiesConfirmationListItem> objects, List<String> strChecked) {
            super(context, textViewResourceId, objects);
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mCheckedItems = new HashMap<>();

            // Each preselected id is entered as checked. Duplicate ids collapse into one entry,
            // and ids that match no item are still entered and returned by getCheckedValues.
            if (strChecked != null && strChecked.size() > 0) {
                for (String str : strChecked) {
                    mCheckedItems.put(str, true);
                }
            }
        }

        /**
         * An id seen for the first time becomes checked, and a known id flips. A redraw then
         * updates the check images.
         */
        public void toggleCheckedItem(int position) {
            if (mCheckedItems.containsKey(getItem(position).id)) {
                mCheckedItems.put(getItem(position).id, !mCheckedItems.get(getItem(position).id));
            } else {
                mCheckedItems.put(getItem(position).id, true);
            }

            notifyDataSetChanged();
        }

        /**
         * The ids come back in HashMap iteration order, not in list order.
         */
        public List<String> getCheckedValues() {
            List<String> mReturn = new ArrayList<String>();
            for (Map.Entry<String, Boolean> entry : mCheckedItems.entrySet()) {
                if (entry.getValue()) {
                    mReturn.add(entry.getKey());
                }
            }
            return mReturn;

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View mView = inflater.inflate(R.layout.kswrforms_listview_item_confirmation, null);
            PropertiesConfirmationListItem item = getItem(position);
            mView.setTag(item);
            TextView title = (TextView) mView.findViewById(R.id.title);
            TextView subtitle = (TextView) mView.findViewById(R.id.subtitle);
            ImageView check = (ImageView) mView.findViewById(R.id.check_img);
            View shadow = mView.findViewById(R.id.horizontal_shadow);
            if (check != null) {
                // A row counts as checked only if its id is in the map with the value true.
                if (mCheckedItems.containsKey(item.id) && mCheckedItems.get(item.id)) {
                    check.setImageResource(R.drawable.icon_item_check_checked);
                } else {
                    check.setImageResource(R.drawable.icon_item_check_empty);
                }
            }
            if (title != null) {
                title.setText(item.title);
            }
            if (subtitle != null) {
                subtitle.setText(item.subtitle);
            }

            // The bottom shadow is shown only under the last row.
            if (position + 1 == getCount()) {
                shadow.setVisibility(VISIBLE);
            } else {
                shadow.setVisibility(GONE);
            }
            return mView;
        }
    }
}
