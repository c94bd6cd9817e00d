/*
 * Shows a checkable list of event-type filters whose first entry is an "all" item kept in step
 * with the others. The items come from HistoryModel.getAllFilterEvents for the device type. When
 * the static HistoryModel.selectedCustomEventTypes is set, its checked states are copied onto
 * those items. Apply hands the whole list to the presenter callback and cancel calls
 * onCancelClick, so setCallback must be called before either button is used. The nested adapter
 * draws each FilterItem's icon, text and check state.
 */
package cz.talsazo.myjablotron.fragments.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;

import cz.talsazo.myjablotron.model.Device;
import cz.talsazo.myjablotron.mvp.model.HistoryModel;
import cz.talsazo.myjablotron.mvp.presenter.history.FilterEventsPresenterInterface;
import cz.talsazo.myjablotron.mvp.view.events.EventsPickerView;

import java.util.List;

import net.jablonet.mobile.R;

public class EventsPickerFragment extends DialogFragment implements EventsPickerView {
	public enum FilterEventsEnum {
		ALL,
		ALARM,
		INFO,
		TROUBLE,
		WARNING,
		DISARM,
		PARTIAL_ARM,
		ARM,
		PG_ON,
		PG_OFF,
		TEMP_HI,
		TEMP_LO,
		SERVICE_MODE,
		TARIFF_HIGH,
		TARIFF_LOW,
		PICTURE_DELIVERED,
		CONFIG,
		SETTINGS,
		LIVESTREAM_ON,
		LIVESTREAM_OFF
	}

	public static final String TAG = "EventsPickerFragment";
	FilterEventsPresenterInterface callback;
	private EventsAdapter adapter;
	/**
	 * Marks the index of the "all" item; checkAllSelected writes to index 0 directly, so the "all"
	 * item has to come first.
	 */
	private final int ALL_ITEM_POSITION = 0;

	private List<HistoryModel.FilterItem> mAllEvents;
	private Device.DeviceType mType;

	public static EventsPickerFragment newInstance(HistoryModel.FilterItem[] data, Device.DeviceType type) {
		EventsPickerFragment fragment = new EventsPickerFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("data", data);
		bundle.putSerializable("type", type);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey("type")) {
				mType = (Device.DeviceType) savedInstanceState.getSerializable("type");
			}
		} else {
			mType = (Device.DeviceType) getArguments().getSerializable("type");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.events_filter_event_type_picker, container, false);
		mType = (Device.DeviceType) getArguments().getSerializable("type");
		mAllEvents = HistoryModel.getAllFilterEvents(mType);
		// Saved checks are applied before the adapter is built, and the "all" item is then
		// recomputed from them.
		if (HistoryModel.selectedCustomEventTypes != null) {
			loadSavedData(HistoryModel.selectedCustomEventTypes);
			checkAllSelected();
		}

		adapter = new EventsAdapter(getActivity(), R.layout.item_event_type, android.R.id.text1, mAllEvents);
		ListView listView = (ListView) view.findViewById(R.id.event_fragment_events_list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item is toggled first and the change is then spread: toggling "all" gives
				// every other item its new state, while toggling any other item recomputes "all".
				// For example, with three items all checked, unchecking one also unchecks "all".
				HistoryModel.FilterItem clickedItem = mAllEvents.get(position);
				clickedItem.setChecked(!clickedItem.isChecked());
				if (clickedItem.isAllItem()) {
					boolean state = clickedItem.isChecked();
					for (int i = ALL_ITEM_POSITION + 1; i < mAllEvents.size(); i++) {
						mAllEvents.get(i).setChecked(state);
					}
				} else {
					checkAllSelected();
				}
				adapter.notifyDataSetChanged();
			}
		});

		view.findViewById(R.id.event_filter_fragment_btn_apply).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends the full list, with unchecked items and the "all" entry, and the fragment
				// does not dismiss itself.
				callback.onEventsSelected(mAllEvents);
			}
		});

		view.findViewById(R.id.event_filter_fragment_btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.onCancelClick();
			}
		});


		return view;
	}

	private void loadSavedData(List<HistoryModel.FilterItem> typesChecked) {
		for (int i = 0; i < mAllEvents.size(); i++) {
			HistoryModel.FilterItem filteredItem = mAllEvents.get(i);
			// contains and getSavedItem both compare with FilterItem.equals, so a saved item
			// matches a fresh one by equality rather than identity, and its checked state is
			// copied across.
			if (typesChecked.contains(filteredItem)) {
				HistoryModel.FilterItem item = getSavedItem(typesChecked, filteredItem);
				boolean checked = item.isChecked();
				filteredItem.setChecked(checked);
			}
		}
	}

	private HistoryModel.FilterItem getSavedItem(List<HistoryModel.FilterItem> typesChecked, HistoryModel.FilterItem item) {
		for (HistoryModel.FilterItem eventChecked : typesChecked) {
			if (eventChecked.equals(item)) {
				return eventChecked;
			}
		}
		return null;
	}

	/**
	 * allSelected stays true only if every non-"all" item is checked, and the loop stops at the
	 * first unchecked one; if the list holds only the "all" item, it stays true.
	 */
	private void checkAllSelected() {
		boolean allSelected = true;
		for (int i = 0; i < mAllEvents.size(); i++) {
			if (!mAllEvents.get(i).isAllItem()) {
				allSelected = mAllEvents.get(i).isChecked();
				if (!allSelected) {
					break;
				}
			}
		}
		mAllEvents.get(0).setChecked(allSelected);
	}

	public void setCallback(FilterEventsPresenterInterface callback) {
		this.callback = callback;
	}

	private class EventsAdapter extends ArrayAdapter<HistoryModel.FilterItem> {

		EventsAdapter(Context context, int resource, int textViewResourceId, List<HistoryModel.FilterItem> objects) {
			super(context, resource, textViewResourceId, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled through convertView, so the icon, text and check state are all set
			// here each time; that is why the icon is explicitly cleared when the item has none.
			View view = super.getView(position, convertView, parent);
			CheckedTextView item = (CheckedTextView) view.findViewById(android.R.id.text1);
			item.setCheckMarkDrawable(R.drawable.events_filter_checkbox_background);
			HistoryModel.FilterItem eventItem = getItem(position);
			if (eventItem.getImage() != null) {
				item.setCompoundDrawablesWithIntrinsicBounds(eventItem.getImage(), null, null, null);
			} else {
				item.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			}
			item.setText(eventItem.getText());
			item.setChecked(eventItem.isChecked());

			return view;
		}
	}

}
