/*
 * Shows the item's options in a list and tracks the chosen option ids in two places. The adapter's
 * mCheckedItems map drives the check marks, and mSelectedItems holds ids given through setValue.
 * setData builds the adapter and merges both sources into the map. It also wires row clicks, which
 * leave exactly one id checked and can ask the base fragment to submit. getValue copies the
 * checked ids from the adapter back into mSelectedItems and joins them with commas, while setValue
 * accepts comma strings, arrays or lists and reduces each to a list of ids.
 */
package cz.dalmenia.dynforms.view;

import android.content.Context;
import android.net.Uri;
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

import com.facebook.drawee.view.SimpleDraweeView;

import cz.dalmenia.dynforms.FormUtils;
import cz.dalmenia.dynforms.OnSubmitRequestListener;
import cz.dalmenia.dynforms.R;
import cz.dalmenia.dynforms.StringUtils;
import cz.dalmenia.dynforms.model.EventInteractionItem;
import cz.dalmenia.dynforms.model.Item;
import cz.dalmenia.dynforms.model.PropertiesList;
import cz.dalmenia.dynforms.model.PropertiesListItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FormElementInputList extends FormElementInput {

    private ItemsListAdapter mAdapter;
    private ListView mElList;
    /**
     * Selected option ids; null until setValue, or getValue with an adapter, fills it.
     */
    private List<String> mSelectedItems;
    /**
     * Options currently shown; isValid uses its size as the largest allowed selection count.
     */
    private List<PropertiesListItem> mData;
    protected PropertiesList mPropertiesInputList;

    public FormElementInputList(Context context) {
        super(context);
    }

    public FormElementInputList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FormElementInputList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initializeViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates into this view; the list itself is looked up later by getElementList.
        View view = inflater.inflate(R.layout.kswrforms_listview, this, true);
        mAlertlayout = (LinearLayout) view.findViewById(R.id.alert_layout);
        mAlertText = (TextView) view.findViewById(R.id.alert_text);
    }

    @Override
    public boolean itemIsValid(Item item) {
        return super.itemIsValid(item)
                && item.properties instanceof PropertiesList;
    }

    @Override
    public void updateItem(Item item) throws FormElementException {
        if (!itemIsValid(item))
            throw new FormElementException(
                    "Item is not valid for this kind of form element");
        mItem = item;
        mPropertiesInputList = (PropertiesList) mItem.properties;
        // The item's value is passed as the one id checked at first, alongside any ids set earlier
        // through setValue.
        this.setData(mPropertiesInputList.items, mPropertiesInputList.value);
    }

    @Override
    public void updateItem(EventInteractionItem eventItem) {
        // Only visibility, hint and label are applied; a null event changes nothing, and an event
        // without properties applies only its visibility.
        if (eventItem == null)
            return;
        setVisible(eventItem.visible);
        if (eventItem.properties == null)
            return;
        setHint(eventItem.properties.hint);
        setLabel(eventItem.properties.label);

        processValidationAfterDisplayElement();
    }

    /**
     * Drops selected ids that no option carries and orders the rest as the options are ordered:
     * with [b, z] selected and options a, b, c, the selection becomes [b]. An option listed twice
     * adds its id twice. A null or empty selection is left as it is.
     */
    private void updateSelectedItems(List<PropertiesListItem> listData) {
        if (mSelectedItems != null && mSelectedItems.size() >= 1) {
            List<String> selectedValues = new ArrayList<String>();
            for (PropertiesListItem item : listData) {
                if (itemIsSelected(item)) {
                    selectedValues.add(item.id);
                }
            }
            mSelectedItems.clear();
            mSelectedItems = null;

            mSelectedItems = selectedValues;
        }
    }

    /**
     * Adds the selected ids to the adapter's map without clearing it, so an id given to the
     * adapter constructor stays checked too; does nothing until both the adapter and the selection
     * exist.
     */
    private void seedCheckedItems() {
        if (mAdapter != null && mSelectedItems != null) {
            for (String selectedId : mSelectedItems)
                mAdapter.mCheckedItems.put(selectedId, true);
        }
    }

    /**
     * False for a null item or id, and for a null or empty selection.
     */
    public boolean itemIsSelected(PropertiesListItem item) {
        return (item != null && item.id != null && mSelectedItems != null
                && mSelectedItems.size() > 0 && mSelectedItems.contains(item.id));
    }

    public ListView getElementList() {
        if (mElList == null) {
            mElList = (ListView) findViewById(R.id.list);
        }
        return mElList;
    }

    public boolean isSubmitOnSelectionEnabled() {
        // True only when an item has been set and its properties ask to submit on selection.
        return (hasValidItem() && mPropertiesInputList.submit_on_selection);
    }

    public <T extends FormElementInput> T setData(List<PropertiesListItem> listData,
                                                  String checkedItem) {
        // Does nothing when listData is null or the layout has no list view; the previous adapter
        // and data then stay in place.
        if (listData != null && getElementList() != null) {
            mData = listData;
            // The adapter's checked state is seeded from checkedItem and from the ids held in
            // mSelectedItems.
            mAdapter = new ItemsListAdapter(context, 0, mData, checkedItem);
            // Runs after the adapter exists because seedCheckedItems writes into its map;
            // filtering first keeps ids of options no longer listed out of that map.
            updateSelectedItems(mData);
            seedCheckedItems();
            getElementList().setAdapter(mAdapter);

            // Submitting on click needs the flag and a base fragment that listens for submit
            // requests; otherwise clicks only move the check mark.
            if (isSubmitOnSelectionEnabled()
                    && getBaseFragment() != null
                    && getBaseFragment() instanceof OnSubmitRequestListener) {
                getElementList().setOnItemClickListener(
                        new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView,
                                                    View view, int position, long id) {
                                // A click on a disabled element is ignored; otherwise the clicked
                                // option becomes the only checked one, and then the fragment,
                                // checked again at click time, is asked to submit.
                                if (!isEnabled())
                                    return;
                                if (mAdapter != null) {
                                    mAdapter.setCheckedItems(position);
                                }
                                if (getBaseFragment() != null
                                        && getBaseFragment() instanceof OnSubmitRequestListener) {
                                    getBaseFragment().onSubmitRequest();
                                }
                            }
                        });
            } else {
                getElementList().setOnItemClickListener(
                        new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView,
                                                    View view, int position, long id) {
                                if (!isEnabled())
                                    return;
                                if (mAdapter != null) {
                                    mAdapter.setCheckedItems(position);
                                }
                            }
                        });
            }

            // Calls FormUtils.setListViewHeightBasedOnChildren once, on the next layout pass, then
            // unregisters so later layouts do not call it again.
            getElementList().getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            FormUtils.setListViewHeightBasedOnChildren(getElementList());
                            getElementList().getViewTreeObserver()
                                    .removeOnGlobalLayoutListener(this);
                        }
                    });
        }
        return (T) this;
    }

    @Override
    public <T extends FormElementInput> T setValue(Object value) {
        // Each accepted form becomes a list of ids passed to setValue(List); null and any other
        // type leave the selection unchanged. A comma string such as "a,b" is first split into
        // {"a", "b"}.
        if (value == null)
            return (T) this;
        if (value instanceof String) {
            return setValue(TextUtils.split((String) value, ","));
        } else if (value instanceof String[]) {
            return setValue((String[]) value);
        } else if (value instanceof ArrayList) {
            List<String> outData = new ArrayList<String>();
            @SuppressWarnings("rawtypes")
            ArrayList list = (ArrayList) value;
            // An empty list clears the selection by passing an empty id list on.
            if (list.size() < 1) {
                return setValue(new ArrayList<String>());
            }
            // The first element decides how the whole list is read: as strings, skipping empty
            // ones, or as option items, taking each non-null id and skipping elements of other
            // types; a list starting with anything else yields no ids.
            Object obj = list.get(0);
            if (obj instanceof String) {
                for (int i = 0; i < list.size(); i++) {
                    String val = String.valueOf(list.get(i));
                    if (!StringUtils.isNullOrEmpty(val))
                        outData.add(val);
                }
            } else if (obj instanceof PropertiesListItem) {
                for (int i = 0; i < list.size(); i++) {
                    Object o = list.get(i);
                    if (o instanceof PropertiesListItem) {
                        PropertiesListItem item = (PropertiesListItem) o;
                        if (item != null && item.id != null) {
                            outData.add(item.id);
                        }
                    }
                }
            }
            return setValue(outData);
        }

        return (T) this;
    }

    /**
     * A null array is ignored; otherwise the array is viewed as a list and handled by
     * setValue(List).
     */
    public <T extends FormElementInput> T setValue(String[] items) {
        if (items != null) {
            setValue(Arrays.asList(items));
        }
        return (T) this;
    }

    /**
     * Replaces the selection and, when the adapter exists, rebuilds its map from this list alone,
     * so an id checked by a click or by setData's checkedItem is dropped; the rows are then
     * redrawn.
     */
    public <T extends FormElementInput> T setValue(List<String> items) {
        if (items != null) {
            // This stores a copy of the given list.
            mSelectedItems = new ArrayList<String>(items);
            if (mAdapter != null) {
                mAdapter.mCheckedItems.clear();
                seedCheckedItems();
                mAdapter.notifyDataSetChanged();
            }
        }
        return (T) this;
    }

    /**
     * Adapter whose check marks come from mCheckedItems, a map from option id to true when
     * checked.
     */
    private class ItemsListAdapter extends ArrayAdapter<PropertiesListItem> {
        LayoutInflater inflater;
        Map<String, Boolean> mCheckedItems;

        public ItemsListAdapter(Context context, int textViewResourceId,
                                List<PropertiesListItem> items, String checkedItem) {
            super(context, textViewResourceId, items);
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mCheckedItems = new HashMap<String, Boolean>();
            if (checkedItem != null)
                mCheckedItems.put(checkedItem, true);
        }

        /**
         * Single choice: the map is cleared and only the clicked option's id is set. Rows are
         * redrawn here only when submit on selection is off.
         */
        public void setCheckedItems(int position) {
            // true - checked, false - unchecked
            mCheckedItems.clear();
            // get item at position
            PropertiesListItem item = getItem(position);
            mCheckedItems.put(item.id, true);
            if (!isSubmitOnSelectionEnabled())
                notifyDataSetChanged();
        }

        /**
         * Returns the ids mapped to true in the map's iteration order, which for a HashMap need
         * not match the list order.
         */
        public List<String> getCheckedValues() {
            List<String> out = new ArrayList<String>();
            for (Map.Entry<String, Boolean> entry : mCheckedItems.entrySet()) {
                if (entry.getValue()) {
                    out.add(entry.getKey());
                }
            }
            return out;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call; convertView is never reused.
            View listItemView = inflater.inflate(
                    R.layout.kswrforms_listview_item, null);
            ImageView imageView = (ImageView) listItemView
                    .findViewById(R.id.item_checked);
            SimpleDraweeView draweeView = (SimpleDraweeView) listItemView
                    .findViewById(R.id.icon);
            PropertiesListItem item = getItem(position);
            listItemView.setTag(item);

            TextView title = (TextView) listItemView.findViewById(R.id.title);
            TextView subtitle = (TextView) listItemView.findViewById(R.id.subtitle);
            View horizontalShadow = listItemView.findViewById(R.id.horizontal_shadow);
            // A row is checked only when its id maps to true; containsKey guards against unboxing
            // a missing entry.
            if (mCheckedItems.containsKey(item.id) && mCheckedItems.get(item.id))
                imageView.setVisibility(View.VISIBLE);
            else
                imageView.setVisibility(View.GONE);
            if (title != null)
                title.setText(item.title);
            if (subtitle != null)
                subtitle.setText(item.subtitle);
            // The icon view is shown and loaded from the icon string only when that string is
            // non-empty.
            if (!TextUtils.isEmpty(item.icon)) {
                draweeView.setVisibility(View.VISIBLE);
                draweeView.setImageURI(Uri.parse(item.icon));
            } else {
                draweeView.setVisibility(View.GONE);
            }

            // Only the last row shows the shadow: with five options, position 4.
            if (position + 1 == getCount()) {
                horizontalShadow.setVisibility(View.VISIBLE);
            } else {
                horizontalShadow.setVisibility(View.GONE);
            }

            return listItemView;
        }
    }

    @Override
    public boolean isValid() {
        // Validates what getValue returns, a comma-joined string or null; calling it also
        // refreshes mSelectedItems from the adapter.
        return isValid(getValue());
    }

    @Override
    public boolean isValid(Object value) {
        if (!hasValidItem())
            return false;
        if (!validationRequired())
            return true;
        if (value == null)
            return false;
        // A string must split into between one and mData.size() ids: with three options, "a,b"
        // passes, and an empty string, which splits into no ids, fails.
        if (value instanceof String) {
            String[] items = TextUtils.split((String) value, ",");
            return (items != null && items.length >= 1 && items.length <= mData.size());
        } else if (value instanceof String[]) {
            String[] items = (String[]) value;
            return (items != null && items.length <= mData.size());
        } else if (value instanceof ArrayList<?>) {
            @SuppressWarnings("rawtypes")
            ArrayList list = (ArrayList) value;
            return (list.size() <= mData.size());
        }
        return false;
    }

    @Override
    public View getElementValue() {
        return null;
    }

    @Override
    public Object getValue() {
        // The adapter's checked ids replace mSelectedItems each time, so the value reflects
        // clicks. With a and c checked the result is "a,c" or "c,a", following map order. With an
        // adapter and nothing checked it is an empty string, and it is null only with no adapter
        // and no selection set.
        if (mAdapter != null)
            mSelectedItems = mAdapter.getCheckedValues();

        if (mSelectedItems != null) {
            return TextUtils.join(",", mSelectedItems);
        } else {
            return null;
        }
    }

}
