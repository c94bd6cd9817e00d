/*
 * A form field that shows a current value and, when tapped, opens an AlertDialog that lists items
 * with a search box and one radio per row. Callers first pass the item list, the initially
 * selected id and a callback to initializeItemSelectorDialog. Each click then rebuilds the dialog
 * from scratch through destroyDialog, inflateDialog and populateDialogData. The adapter and the
 * outer view share the checked item through mCheckedItem, and the OK button copies it into
 * selectedValue, the shown text and the callback; initValue and commitChanges let a form track and
 * accept the change.
 */
package kswr.libs.forms.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kswr.libs.views.R;

public class KSWRSelectorView extends LinearLayout implements AdapterView.OnItemClickListener, KSWRFormInputView {

	private ItemsAdapter mAdapter;

	private View mElDialogView;
	private EditText mElDialogItemsFilter;
	private DialogItemsFilterTextWatcher mElDialogItemsFilterTextWatcher;
	private AlertDialog.Builder mElDialog;
	private ListView mElDialogList;

	/**
	 * Shared with ItemsAdapter, which writes it through setCheckedItem; it is kept from the last
	 * dialog when no default id is given.
	 */
	private PropertiesInputSelectItem mCheckedItem;

	/**
	 * Rebuilt by the filter watcher on each keystroke; once filtering starts, the adapter shows
	 * this list instead of mChildItems.
	 */
	private List<PropertiesInputSelectItem> mFilteredData;
	private List<PropertiesInputSelectItem> mChildItems;

	private TextView mElCurrentValue;

	private SelectorCallback selectorCallback;

	/**
	 * initValue is the committed item id and selectedValue the one last confirmed with OK; they
	 * differ only until commitChanges.
	 */
	private String initValue;
	private String selectedValue;

	private boolean filled;

	/**
	 * Button labels default to empty strings and are read when the dialog is built, so set them
	 * before openDialog.
	 */
	private String textOk = "";
	private String textCancel = "";

	private TextView textViewTitle, textViewSubtitle, unitsView;

    public KSWRSelectorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context, attrs);
    }

    public KSWRSelectorView(Context context){
        this(context, null);
    }

	public KSWRSelectorView(Context context, AttributeSet attrs){
        this(context, attrs, 0);
	}

	private void initialize(Context context, AttributeSet attrs) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.kswr_selector_view, this, true);

		initViews();

		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.KSWRSelectorView);
			if (a.hasValue(R.styleable.KSWRSelectorView_selectorTitle)) {
				setTitle(a.getString(R.styleable.KSWRSelectorView_selectorTitle));
			}
			if (a.hasValue(R.styleable.KSWRSelectorView_selectorSubtitle)) {
				setSubtitle(a.getString(R.styleable.KSWRSelectorView_selectorSubtitle));
			}
			if (a.hasValue(R.styleable.KSWRSelectorView_selectorText)) {
				String text = a.getString(R.styleable.KSWRSelectorView_selectorText);
				setValue(text);
			}
			if(a.hasValue(R.styleable.KSWRSelectorView_selectorUnits)){
				String text = a.getString(R.styleable.KSWRSelectorView_selectorUnits);
				unitsView.setText(text);
			}
			if(a.hasValue(R.styleable.KSWRSelectorView_textOk)){
				textOk = a.getString(R.styleable.KSWRSelectorView_textOk);
			}
			if(a.hasValue(R.styleable.KSWRSelectorView_textCancel)){
				textCancel = a.getString(R.styleable.KSWRSelectorView_textCancel);
			}
			a.recycle();
		}
	}

	private void initViews(){
		textViewTitle = findViewById(R.id.selector_text_title);
		textViewSubtitle = findViewById(R.id.selector_text_subtitle);
		mElCurrentValue = findViewById(R.id.selector_view_text);
		unitsView = findViewById(R.id.selector_view_units);

		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openDialog();
			}
		});
	}

	/**
	 * Builder.show creates a new AlertDialog each time, from the fresh builder made just before.
	 */
	public void openDialog() {
		buildAndInitElDialog();
		this.getElementDialog().show();
	}

	public void initializeItemSelectorDialog(List<PropertiesInputSelectItem> childItemList, String selItemId, SelectorCallback selCb){
		mChildItems = childItemList;
		initValue = selItemId;
		selectedValue = selItemId;
		this.selectorCallback = selCb;

		// A null or empty list disables the field, which dims it and stops clicks from opening the
		// dialog.
		setEnabled(childItemList != null && childItemList.size() != 0);
	}

	public void buildAndInitElDialog() {
		// Clears the previous dialog's adapter and views first, and unhooks the old filter watcher
		// so it no longer updates this view.
		destroyDialog();

		mElDialog = new AlertDialog.Builder(getContext())
				.setPositiveButton(textOk,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int which) {
								// Confirming copies the checked item's title to the shown text and
								// its id to selectedValue, then reports the id with this view's id
								// to the callback.
								PropertiesInputSelectItem itemSelected = mAdapter.getCheckedItem();
								setValue(itemSelected.title);
								selectedValue = itemSelected.id;
								selectorCallback.selectorOnValueChange(getId(), itemSelected.id);
							}
						})
				.setNegativeButton(textCancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int which) {
								dialog.dismiss();
							}
						});

		mElDialogView = inflateDialog();

		mElDialog.setView(mElDialogView);
		// Passing selectedValue reopens the dialog on the last confirmed item rather than on the
		// initial one.
		populateDialogData(
				mChildItems,
				selectedValue);
	}

	private void populateDialogData(List<PropertiesInputSelectItem> items, String defaultItemId) {
		if(mElDialogList == null || mElDialogItemsFilter == null) {return;}
		if(items == null || items.size() == 0) {return;}

		if(defaultItemId != null){
			mCheckedItem = findItem(defaultItemId);
		}
		// An id that matches no item leaves null here, so the first item of mChildItems is checked
		// instead.
		if(mCheckedItem == null){
			mCheckedItem = mChildItems.get(0);
		}
		mAdapter = new ItemsAdapter(items);
		mAdapter.setCheckedItem(mCheckedItem);
		mElDialogList.setAdapter(mAdapter);
		mElDialogList.setOnItemClickListener(this);
		mElDialogList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		// Scrolls the list so the checked item is visible; items is mChildItems here, so its index
		// is found.
		mElDialogList.setSelection(findItemPosition(items, mCheckedItem.id));

		mFilteredData = new ArrayList<>();
		if (mElDialogItemsFilterTextWatcher != null) {
			mElDialogItemsFilter.removeTextChangedListener(mElDialogItemsFilterTextWatcher);
		}
		mElDialogItemsFilterTextWatcher = new DialogItemsFilterTextWatcher();
		mElDialogItemsFilter.addTextChangedListener(mElDialogItemsFilterTextWatcher);
	}

	private int findItemPosition(List<PropertiesInputSelectItem> items, String itemId) {
		return items.indexOf(findItem(itemId));
	}

	private PropertiesInputSelectItem findItem(String itemId) {
		for(int i = 0; i < mChildItems.size(); i++){
			if(mChildItems.get(i).id.equals(itemId)){
				return mChildItems.get(i);
			}
		}
		return null;
	}

	public AlertDialog.Builder getElementDialog() {
		return mElDialog;
	}

	private View inflateDialog() {
		LayoutInflater li = LayoutInflater.from(getContext());
		View view = li.inflate(R.layout.selector_popup_view, null, false);

		mElDialogItemsFilter = view.findViewById(R.id.selector_popup_text);
		mElDialogList = view.findViewById(R.id.selector_popup_list);

		return view;
	}

	public String getTitle(){
		return textViewTitle.getText().toString();
	}

	public void setTitle(String title) {
		textViewTitle.setText(title);
		if(title.isEmpty())
			textViewTitle.setVisibility(GONE);
		else
			textViewTitle.setVisibility(VISIBLE);
	}

	public String getSubtitle(){
		return textViewSubtitle.getText().toString();
	}

	public void setSubtitle(String subtitle){
		textViewSubtitle.setText(subtitle);
		if(subtitle.isEmpty())
			textViewSubtitle.setVisibility(GONE);
		else
			textViewSubtitle.setVisibility(VISIBLE);
	}

	public void setValue(String value) {
		mElCurrentValue.setText(value);
	}

	/**
	 * intValue is a position in the adapter's current list, filtered or not, so a dialog must have
	 * been built first.
	 */
	public void setValue(Integer intValue) {
		PropertiesInputSelectItem item = (PropertiesInputSelectItem) mAdapter.getItem(intValue);
		mElCurrentValue.setText(item.title);
	}

	private void destroyDialog() {
		mAdapter = null;

		if (mElDialogItemsFilterTextWatcher != null) {
			mElDialogItemsFilter.removeTextChangedListener(mElDialogItemsFilterTextWatcher);
		}

		mElDialogItemsFilterTextWatcher = null;
		mElDialogItemsFilter = null;
		mElDialogList = null;
		mElDialog = null;
		mElDialogView = null;
	}

	@Override
	public void onItemClick(AdapterView<?> listView, View v, int position, long id) {
		// position refers to the adapter's current list, which is the filtered one after typing,
		// so the item is taken from the adapter and not from mChildItems.
		PropertiesInputSelectItem childItem = (PropertiesInputSelectItem) mAdapter.getItem(position);
		mAdapter.setCheckedItem(childItem);
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Disabled fields are dimmed to 40% opacity and made unclickable, so the click listener
		// set in initViews does not open the dialog.
		if(enabled){
			setClickable(true);
			setAlpha(1f);
		} else {
			setClickable(false);
			setAlpha(.4f);
		}
		super.setEnabled(enabled);
	}

	public void setFilled(){
		this.filled = true;
	}

	public boolean isFilled(){
		return filled;
	}

	@Override
	public boolean isSomethingChanged() {
		// A null selection counts as unchanged; any other id that differs from initValue, such as
		// "b" after "a", counts as a change.
		return selectedValue != null && !selectedValue.equals(initValue);
	}

	@Override
	public String getChangedValue() {
		// selectedValue must match an item id in mChildItems, because findItem returns null
		// otherwise.
		return findItem(selectedValue).title;
	}

	@Override
	public void commitChanges() {
		initValue = selectedValue;
	}

	public String getTextOk() {
		return textOk;
	}

	public void setTextOk(String textOk) {
		this.textOk = textOk;
	}

	public String getTextCancel() {
		return textCancel;
	}

	public void setTextCancel(String textCancel) {
		this.textCancel = textCancel;
	}

	private class DialogItemsFilterTextWatcher implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Keeps items whose title is at least as long as the raw filter text and whose
			// lower-cased title contains the trimmed, lower-cased filter. For example, the filter
			// "ab " (length 3) keeps "Cab", and an empty filter keeps every item.
			int textlength = mElDialogItemsFilter.getText().length();
			mFilteredData.clear();
			for (int i = 0; i < mChildItems.size(); i++) {
				if (textlength <= mChildItems.get(i).title.length() &&
						mChildItems.get(i).title.toLowerCase().contains(mElDialogItemsFilter.getText().toString().toLowerCase().trim())) {
					mFilteredData.add(mChildItems.get(i));
				}
			}
			// Switches the adapter to the filtered list, so list positions from now on index
			// mFilteredData.
			mAdapter.updateData(mFilteredData);
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
	}

	private class ItemsAdapter extends BaseAdapter {

        List<PropertiesInputSelectItem> mItems;

		ItemsAdapter(List<PropertiesInputSelectItem> items) {
			mItems = items;
		}

		@Override
		public int getCount() {
			return mItems.size();
		}

		@Override
		public Object getItem(int position) {
			return mItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; rows are matched by position and by item id strings instead.
			return 0;
		}

		void updateData(List<PropertiesInputSelectItem> items){
			this.mItems = items;
			notifyDataSetChanged();
		}

		void setCheckedItem(PropertiesInputSelectItem item){
			mCheckedItem = item;
			notifyDataSetChanged();
		}

		PropertiesInputSelectItem getCheckedItem(){
			return mCheckedItem;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.selector_item_view, null);
				holder.title = convertView.findViewById(R.id.title);
				holder.check = convertView.findViewById(R.id.check);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final PropertiesInputSelectItem item = (PropertiesInputSelectItem) getItem(position);

			holder.title.setText(item.title);

			// The listener is cleared before setChecked, so a recycled row's old listener does not
			// mark its previous item as checked while the row is rebound.
			holder.check.setOnCheckedChangeListener(null);
			if(mCheckedItem != null)
				holder.check.setChecked(mCheckedItem.id.equals(item.id));

			holder.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Only checking reacts: setCheckedItem refreshes the list, and the binding
					// above then unchecks every other row.
					if(isChecked){
						setCheckedItem(item);
					}
				}
			});

			return convertView;
		}

		private class ViewHolder {
			TextView title;
			RadioButton check;
		}
	}

	/**
	 * A selectable entry: id is what the form stores and reports, and title is what is shown and
	 * filtered on.
	 */
	static public class PropertiesInputSelectItem implements Serializable {
	    public String id;
	    public String title;

	    public PropertiesInputSelectItem(String val, String text) {
		    this.id = val;
		    this.title = text;
	    }
	}

	public interface SelectorCallback{
		void selectorOnValueChange(int selectorId, String newValueId);
	}
}
