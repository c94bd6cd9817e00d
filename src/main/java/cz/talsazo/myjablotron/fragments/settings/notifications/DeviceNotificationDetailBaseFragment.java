package cz.talsazo.myjablotron.fragments.settings.notifications;

import android.content.Context;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;

import cz.talsazo.myjablotron.common.DeviceInterface;
import cz.talsazo.myjablotron.common.TouchToSwipeListener;
import cz.talsazo.myjablotron.fragments.settings.library.ConfirmationFragment;
import cz.talsazo.myjablotron.model.notifications.MeterValueType;
import cz.talsazo.myjablotron.model.notifications.NotificationItem;
import cz.talsazo.myjablotron.model.notifications.NotificationPage;
import cz.talsazo.myjablotron.view.preferences.ChildCheckboxPreference;
import cz.talsazo.myjablotron.view.preferences.PreviewSoundListPreference;
import cz.talsazo.myjablotron.view.preferences.SelectAllPreference;
import cz.talsazo.myjablotron.view.preferences.SummaryEditTextPreference;
import cz.talsazo.myjablotron.view.preferences.SummaryListPreference;
import cz.talsazo.myjablotron.view.preferences.SwipeToDeleteThermoItemPreference;

import java.util.ArrayList;
import java.util.Map;

import net.jablonet.mobile.R;

/**
 * Builds notification detail rows from NotificationItem by type. makeNotificationScreen and
 * getChangesAndUpdatePage are empty hooks for subclasses. The swipe callbacks keep at most one
 * swipe row open. By default the change checks report nothing, so no confirmation dialog appears.
 */
public class DeviceNotificationDetailBaseFragment extends ConfirmationFragment implements TouchToSwipeListener
{
	protected NotificationItem					mItem;
	protected NotificationPage					mTempNotificationPage;
	protected DeviceInterface.NotificationInterface mNotificationInterface;
	protected SwipeToDeleteThermoItemPreference		mSelectedSwipePreference;

	protected void makeNotificationScreen()
	{
	}

	protected void getChangesAndUpdatePage()
	{
	}

	protected void addBoolSelectAllItem(
		final NotificationItem item)
	{
		final SelectAllPreference selectAllPreference =
				new SelectAllPreference(getActivity());

		selectAllPreference.setKey(item.id);
		selectAllPreference.setTitle(item.title);
		selectAllPreference.setPreferenceScreen(getPreferenceScreen());
		// The select-all row gets the ids of the checkboxes it controls. selectAll looks those ids
		// up on the same screen.
		selectAllPreference.setCheckboxes(item.extendedProperties.select);
		selectAllPreference.setPersistent(false);

		// Code when Select All checkbox is clicked
		selectAllPreference.setOnPreferenceChangeListener(
			new Preference.OnPreferenceChangeListener()
		{
			/**
			 * Called when a Preference has been changed by the user. This is
			 * called before the state of the Preference is about to be updated and
			 * before the state is persisted.
			 *
			 * @param preference The changed Preference.
			 * @param newValue   The new value of the Preference.
			 *
			 * @return True to update the state of the Preference with the new value.
			 */
			@Override
			public boolean onPreferenceChange(
				Preference preference,
				Object newValue)
			{
				final boolean checked = (boolean)newValue;

				if (checked)
				{
					selectAll(
						item,
						true);
				}
				else
				{
					selectAll(
						item,
						false);
				}

				// Update children checked count
				if (selectAllPreference.children != null)
				{
					// The count is set to the full child count or 0, matching what selectAll just
					// did to every checkbox.
					selectAllPreference.checkedCount =
							checked ? selectAllPreference.children.size() : 0;
				}

				return true;
			}
		});

		getPreferenceScreen().addPreference(selectAllPreference);

		selectAllPreference.setLayoutResource(
				R.layout.oem_preference_checkbox);
	}

	/**
	 * Select or deselect all checkboxes for the input item
	 * @param item
	 * @param checked
	 */
	protected void selectAll(
		final NotificationItem item,
		boolean checked)
	{
		// With no select list there is nothing to toggle. The caller still updates the checked
		// count.
		if (item.extendedProperties == null ||
			item.extendedProperties.select == null)
		{
			return;
		}

		// Select/deselect all
		for (String id : item.extendedProperties.select)
		{
			// Find check preference by ID
			CheckBoxPreference preference =
				(CheckBoxPreference)getPreferenceScreen()
					.findPreference(id);

			// Ids that have no preference on this screen are skipped.
			if (preference == null)
			{
				continue;
			}

			preference.setChecked(checked);
		}
	}

	protected void addListItem(
		final NotificationItem item)
	{
		Preference item2 = new Preference(getActivity());
		item2.setTitle(item.title);
		item2.setKey(item.id);
		item2.setPersistent(false);

		setSummary(
			item2,
			item);

		final String id = item.id;
		item2.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{
			@Override
			public boolean onPreferenceClick(Preference preference)
			{
				// Pending edits are collected into mTempNotificationPage and handed over before
				// the detail list opens, so that screen sees them. The group is passed as the
				// "groupId" extra.
				getChangesAndUpdatePage();
				mNotificationInterface.setSelectedNotificationPage(mTempNotificationPage);

				Intent intent = new Intent(
					getActivity().getPackageName() + ".action.NOTIFICATION_DETAIL_LIST");

				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("groupId", id);
				startActivity(intent);

				return true;
			}
		});

		getPreferenceScreen().addPreference(item2);

		item2.setLayoutResource(
				R.layout.oem_preference_confirm_list);
	}

	protected void addThermometerItem(
		final NotificationItem item)
	{
		String deviceName = "";
		// deviceName stays empty when no value type matches. For example, title "Temperature" with
		// doubleValue 21.5 gives "Temperature 21.5" followed by the unit string, with no space
		// before the unit.
		if (item.extendedProperties.valueTypes != null && item.valueType != null)
		{
			for (MeterValueType type: item.extendedProperties.valueTypes)
			{
				if (type.id.equals(item.valueType))
				{
					deviceName =
						type.title + " " + item.doubleValue +
						getString(R.string.app_value_unit_temperature_celsius);
					break;
				}
			}
		}

		String valuesStr = "";
		if (item.restriction != null && item.restriction.restrictionType != null)
		{
			// Restriction type none shows the whole-day text. Any other type shows "from - to",
			// for example "8 - 17".
			switch (item.restriction.restrictionType)
			{
				case none:
				{
					valuesStr =
							getString(R.string.sets_notif_detail_meter_event_therm_day);

					break;
				}

				default:
				{
					valuesStr =
							item.restriction.from + " - " + item.restriction.to;

					break;
				}
			}
		}
		else if (item.restriction != null)
		{
			// No restriction type - use only item.restriction.from/to
			valuesStr =
					item.restriction.from + " - " + item.restriction.to;
		}

		// hashmapId identifies the row. It is the key removed on delete and the "id" extra for the
		// detail screen.
		SwipeToDeleteThermoItemPreference deletePreference =
				new SwipeToDeleteThermoItemPreference(
					deviceName,
					valuesStr,
					item.hashmapId,
					getActivity());

		deletePreference.setOnTouchToSwipeListener(
				DeviceNotificationDetailBaseFragment.this);

		deletePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{
			@Override
			public boolean onPreferenceClick(Preference preference)
			{
				// The enclosing item mItem is handed over, not the tapped child. The detail screen
				// finds the child by the "id" extra.
				mNotificationInterface.setNotificationItem(mItem);

				Intent intent = new Intent(
					getActivity().getPackageName() + ".action.THERMO_DETAIL");

				intent
					.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
					.putExtra("isNew", false)
					.putExtra("id", item.hashmapId);
				startActivity(intent);

				return true;
			}
		});

		// The child is removed, the page is passed on, and then the screen is rebuilt. This order
		// makes the rebuilt list leave out the deleted row.
		deletePreference.setOnDeleteListener(new View.OnClickListener()
		{
			/**
			 * Called when a view has been clicked.
			 *
			 * @param v The view that was clicked.
			 */
			@Override
			public void onClick(
				View v)
			{
				// Remove current edited item from temp. notification page
				mItem.items.remove(item.hashmapId);

				// Pass changes
				mNotificationInterface.setSelectedNotificationPage(mTempNotificationPage);

				//refresh list
				makeNotificationScreen();
			}
		});

		getPreferenceScreen().addPreference(deletePreference);
	}

	protected void addElectrometerItem(
		final NotificationItem item)
	{
		String deviceName = "";
		if (item.extendedProperties.valueTypes != null && item.valueType != null)
		{
			for (MeterValueType type: item.extendedProperties.valueTypes)
			{
				if (type.id.equals(item.valueType))
				{
					// The text is the growth label, value and unit title. For example, value 5.0
					// with title "kWh" gives "<label> 5.0 kWh".
					deviceName =
							getString(R.string.sets_notif_detail_meter_event_electro_growth) +
									" " + item.doubleValue + " " + type.title;

					break;
				}
			}
		}

		String value = "";
		// The matching period title becomes the second line. It stays empty if none matches.
		if (item.extendedProperties.periodTypes != null && item.periodType != null)
		{
			for (MeterValueType type: item.extendedProperties.periodTypes)
			{
				if (type.id.equals(item.periodType))
				{
					value = type.title;

					break;
				}
			}
		}

		// Electrometer rows reuse the thermometer swipe row with the same delete and open
		// behaviour.
		SwipeToDeleteThermoItemPreference deletePreference =
				new SwipeToDeleteThermoItemPreference(
					deviceName,
					value,
					item.hashmapId,
					getActivity());

		deletePreference.setOnTouchToSwipeListener(
				DeviceNotificationDetailBaseFragment.this);

		deletePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{
			@Override
			public boolean onPreferenceClick(Preference preference)
			{
				mNotificationInterface.setNotificationItem(mItem);

				Intent intent = new Intent(
					getActivity().getPackageName() + ".action.ELECTRO_DETAIL");

				intent
					.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
					.putExtra("isNew", false)
					.putExtra("id", item.hashmapId);
				startActivity(intent);

				return true;
			}
		});

		deletePreference.setOnDeleteListener(new View.OnClickListener()
		{
			/**
			 * Called when a view has been clicked.
			 *
			 * @param v The view that was clicked.
			 */
			@Override
			public void onClick(
				View v)
			{
				// Remove current edited item from temp. notification page
				mItem.items.remove(item.hashmapId);

				// Pass changes
				mNotificationInterface.setSelectedNotificationPage(mTempNotificationPage);

				// refresh list
				makeNotificationScreen();
			}
		});

		getPreferenceScreen().addPreference(deletePreference);
	}

	protected void addNumberItem(
		final NotificationItem item)
	{
		// Without extendedProperties the number is typed freely. With them it is picked from a
		// fixed list.
		if (item.extendedProperties == null)
		{
			final SummaryEditTextPreference editTextPreference =
					new SummaryEditTextPreference(
							getActivity());

			editTextPreference.setPersistent(false);
			editTextPreference.setTitle(item.title);
			editTextPreference.setKey(item.id);

			editTextPreference.setDefaultValue(
				String.valueOf(item.doubleValue));

			// Show number keyboard
			editTextPreference
					.getEditText()
					.setInputType(InputType.TYPE_CLASS_NUMBER);

			// Check if double value is changed
			editTextPreference.setOnPreferenceChangeListener(
				new Preference.OnPreferenceChangeListener()
			{
				/**
				 * Called when a Preference has been changed by the user. This is
				 * called before the state of the Preference is about to be updated and
				 * before the state is persisted.
				 *
				 * @param preference The changed Preference.
				 * @param newValue
				 *            The new value of the Preference.
				 *
				 * @return True to update the state of the Preference with the new
				 *         value.
				 */
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					// The value is written into mTempNotificationPage under the preference key,
					// which is item.id. An entry with that id must exist there.
					if (newValue.toString().isEmpty())
					{
						return false;
					}

					mTempNotificationPage.items.get(preference.getKey()).doubleValue =
						Double.parseDouble(newValue.toString());

					preference.setSummary(
						String.valueOf(
							Double.parseDouble(newValue.toString())));

					return true;
				}
			});

			getPreferenceScreen().addPreference(editTextPreference);
		}
		else
		{
			final SummaryListPreference listPreference =
					new SummaryListPreference(getActivity());

			listPreference.setTitle(R.string.sets_notif_detail_title_limits);
			listPreference.setPersistent(false);
			listPreference.setKey(item.id);
			listPreference.setDialogTitle(R.string.sets_notif_detail_title_limits);

			// Fill preference list values
			final ArrayList<String> values =
					new ArrayList<String>();

			// The range is inclusive from..to in steps of step. For example, 10, 30 and 10 give
			// "10", "20" and "30". Entries and entry values are the same strings.
			for (int i = item.extendedProperties.from; i <= item.extendedProperties.to;
				i += item.extendedProperties.step)
			{
				values.add(String.valueOf(i));
			}

			String[] entries =
					values.toArray(new String[values.size()]);

			listPreference.setEntries(entries);
			listPreference.setEntryValues(entries);

			double currentValue = item.doubleValue;
			listPreference.setValue(currentValue == Math.rint(currentValue) ?
				String.valueOf((long)currentValue) : String.valueOf(currentValue));

			// Check if double value is changed
			listPreference.setOnPreferenceChangeListener(
				new Preference.OnPreferenceChangeListener()
			{
				/**
				 * Called when a Preference has been changed by the user. This is
				 * called before the state of the Preference is about to be updated and
				 * before the state is persisted.
				 *
				 * @param preference The changed Preference.
				 * @param newValue
				 *            The new value of the Preference.
				 *
				 * @return True to update the state of the Preference with the new
				 *         value.
				 */
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					// Entries are whole numbers but are stored as double. "20" is stored as 20.0
					// and shown as "20.0".
					double doubleValue =
						Double.parseDouble(
							(String)newValue);

					mTempNotificationPage.items
						.get(preference.getKey())
						.doubleValue = doubleValue;

					preference.setSummary(String.valueOf(doubleValue));

					return true;
				}
			});

			getPreferenceScreen().addPreference(listPreference);
		}
	}

	protected void addBoolItem(
		final NotificationItem item)
	{
		// Add checkbox;
		final ChildCheckboxPreference checkPreference =
				new ChildCheckboxPreference(getActivity());
		checkPreference.setKey(item.id);
		checkPreference.setTitle(item.title);
		checkPreference.setChecked(item.boolValue);
		checkPreference.setPersistent(false);

		// Click on the simple checkbox
		checkPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
		{
			@Override
			public boolean onPreferenceChange(
				Preference cbPreference,
				Object newValue)
			{
				boolean checked = (Boolean)newValue;

				// The keyboard is hidden only once the view exists. hideKeyboard checks this
				// again.
				if (getView() != null)
				{
					// Hide soft keyboard after selecting some item
					hideKeyboard(getListView());
				}

				// A linked select-all parent is told about the change so its checked count
				// follows.
				if (checkPreference.parent != null)
				{
					checkPreference.parent.onChildrenCheckedChanged(checked);
				}

				return true;
			}
		});

		getPreferenceScreen().addPreference(checkPreference);

		checkPreference.setLayoutResource(R.layout.oem_preference_checkbox);
	}

	/**
	 * Adds a sound picker only for push pages and never in the group fragment. It takes the row's
	 * order so it sorts beside that row. A null sound defaults to "system".
	 */
	protected void addSetupNotificationSoundButton(
			Preference preference,
			PreferenceCategory category,
			final NotificationItem item)
	{
		//button for preview sound only for push notifications
		if (mTempNotificationPage.targetType != NotificationPage.TargetType.push) return;

		//set option only for preference not for group
		if (this instanceof DeviceNotificationDetailGroupFragment) return;

		//set order as preference
		int preOrder = preference.getOrder();

		PreviewSoundListPreference soundPreference = new PreviewSoundListPreference(getActivity());
		soundPreference.setEntries(R.array.notification_sounds_names);
		soundPreference.setEntryValues(R.array.notification_sounds_values);
		soundPreference.setDefaultValue(item.sound == null ? "system" : item.sound);
		soundPreference.setIcon(android.R.drawable.ic_lock_silent_mode_off);
		// The key is "sound" plus the row title, for example "soundAlarm".
		// removeSetupNotificationSoundButton finds the picker by the same key, so rows with equal
		// titles share one key.
		soundPreference.setKey("sound" + preference.getTitle().toString());
		soundPreference.setPersistent(false);
		soundPreference.setOrder(preOrder);

		//put in right place
		if (category != null)
			category.addPreference(soundPreference);
		else {
			PreferenceScreen screen = getPreferenceScreen();
			if (screen != null) screen.addPreference(soundPreference);
		}
	}

	protected void removeSetupNotificationSoundButton(
			Preference preference,
			PreferenceCategory category)
	{
		//button for preview sound only for push notifications
		if (mTempNotificationPage.targetType != NotificationPage.TargetType.push) return;

		// A missing sound row is a no-op. Like adding, this only acts on push pages.
		Preference foundPre = findPreference("sound" + preference.getTitle().toString());
		if (foundPre == null) return;

		PreviewSoundListPreference soundPreference = (PreviewSoundListPreference) foundPre;

		//remove from right place
		if (category != null)
			category.removePreference(soundPreference);
		else {
			PreferenceScreen screen = getPreferenceScreen();
			if (screen != null) screen.removePreference(soundPreference);
		}
	}

	/**
	 * No summary is set when there are no children, or when there are no bool children. When every
	 * bool child is checked the "all" text is shown; otherwise the count is shown. For example, 3
	 * of 5 shows "3" and 5 of 5 shows "all".
	 */
	protected void setSummary(
		Preference preference,
		NotificationItem item)
	{
		// SUMMARY
		if (item.items == null)
		{
			return;
		}

		int allItemsCount = getAllBoolItemsCount(item);
		int summaryCount = getCheckedCount(item);

		if (allItemsCount == 0 && summaryCount == 0)
		{
			return;
		}

		if (allItemsCount == summaryCount)
		{
			preference.setSummary(getString(R.string.sets_notif_detail_general_event_all));
		}
		else
		{
			preference.setSummary(String.valueOf(summaryCount));
		}
	}

	/**
	 * Only bool children are counted. Children of other types are ignored here and in
	 * getAllBoolItemsCount.
	 */
	protected int getCheckedCount(
		NotificationItem item)
	{
		if (item.items == null)
		{
			return 0;
		}

		int summaryCount = 0;
		for (NotificationItem item2: item.items.values())
		{
			if (item2.type == NotificationItem.ItemType.bool &&
				item2.boolValue)
			{
				summaryCount++;
			}
		}

		return summaryCount;
	}

	protected int getAllBoolItemsCount(
		NotificationItem item)
	{
		if (item.items == null)
		{
			return 0;
		}

		int allItemsCount = 0;
		for (NotificationItem item2: item.items.values())
		{
			if (item2.type == NotificationItem.ItemType.bool)
			{
				allItemsCount++;
			}
		}

		return allItemsCount;
	}

	protected void addItem(
			final NotificationItem item)
	{
		// An item with a null type adds nothing, not even its description.
		if (item.type == null)
		{
			return;
		}

		switch (item.type)
		{
			case section:
			{
				PreferenceCategory sectionGroup =
						new PreferenceCategory(
								getActivity());
				sectionGroup.setTitle(item.title);

				sectionGroup.setLayoutResource(
						R.layout.ja_preference_category);

				getPreferenceScreen().addPreference(sectionGroup);

				break;
			}

			case list:
			{
				addListItem(item);

				break;
			}

			case bool:
			{
				addBoolItem(item);

				break;
			}

			case bool_select_all:
			{
				addBoolSelectAllItem(item);

				break;
			}

			case select_number:
			{
				addNumberItem(item);

				break;
			}

			case thermometer:
			{
				// DeviceNotificationDetailFragment shows meter items as links to a nested list.
				// Other subclasses show them as swipe rows.
				if (this instanceof DeviceNotificationDetailFragment)
				{
					addListItem(item);
				}
				else
				{
					addThermometerItem(item);
				}

				break;
			}

			case electrometer:
			{
				if (this instanceof DeviceNotificationDetailFragment)
				{
					addListItem(item);
				}
				else
				{
					addElectrometerItem(item);
				}

				break;
			}
		}

		// The description row is added after the item, so it appears directly below it.
		if (item.desc != null)
		{
			// add description to screen
			Preference preference = new Preference(getActivity());
			preference.setSummary(item.desc);

			getPreferenceScreen().addPreference(preference);
		}
	}

	/**
	 * Save old touched preference to detect changes
	 * @param key ID for settings preference
	 */
	@Override
	public void setOldTouchPreference(
		String key)
	{
		// Save last opened view id
		mSelectedSwipePreference =
			(SwipeToDeleteThermoItemPreference)getPreferenceScreen()
				.findPreference(key);
	}

	/**
	 * Closes the previously touched swipe row unless it has the same key, so at most one stays
	 * open. This depends on setOldTouchPreference having recorded that row.
	 */
	@Override
	public void closeOld(
		String key)
	{
		// Close last opened view id, when some another screen preference is opened
		if (mSelectedSwipePreference != null)
		{
			if (!mSelectedSwipePreference.getKey().equals(key))
			{
				mSelectedSwipePreference.closeSwipeLayout();
			}
		}
	}

	/**
	 * Remove cursor from selected edit text
	 * Change focus to secondary views
	 * In this case - list view
	 * @param view
	 */
	protected void hideKeyboard(
		View view)
	{
		// Does nothing until the view and list exist.
		if (getView() == null || getListView() == null)
		{
			return;
		}

		// Change focus to list view
		getListView().clearFocus();

		// Focus is cleared first so the edit text loses its cursor. The keyboard is hidden only
		// while the input method is active.
		InputMethodManager inputMgr =
			(InputMethodManager)getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);

		// Check if keyboard is shown
		if (inputMgr.isActive())
		{
			// Hide opened keypad
			inputMgr.hideSoftInputFromWindow(
				view.getWindowToken(),
				0);
		}
	}

	/**
	 * A long press opens a swipe row and closes the recorded one. Other rows return false, so
	 * normal long-press handling continues. Call this only after the list view exists.
	 */
	protected void setOnSwipePreferenceLongClickListener()
	{
		getListView().setOnItemLongClickListener(
			new AdapterView.OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(
				final AdapterView<?> parent,
				final View view,
				int position,
				long id)
			{
				final Object item =
					((ListView)parent).getAdapter().getItem(position);

				if (!(item instanceof SwipeToDeleteThermoItemPreference))
				{
					return false;
				}

				SwipeToDeleteThermoItemPreference selectedSwipePreference =
					(SwipeToDeleteThermoItemPreference)item;

				if (selectedSwipePreference != null)
				{
					if (mSelectedSwipePreference != null)
					{
						mSelectedSwipePreference.closeSwipeLayout();
					}

					selectedSwipePreference.openSwipeLayout();
				}

				return true;
			}
		});
	}

	/**
	 * Changes check
	 * @return Map key is changed object and value is tab title
	 */
	@Override
	public Map.Entry<Object, String> getChanges()
	{
		// These defaults mean no changes, no dialog, and back is never stopped. Subclasses
		// override them to track edits.
		return null;
	}

	/**
	 *
	 * @return boolean true if has changes
	 */
	@Override
	public boolean hasChanges()
	{
		return false;
	}

	/**
	 *
	 * @return boolean true if confirmation dialog should be presented
	 */
	@Override
	public boolean shouldPresentConfirmationDialog()
	{
		return false;
	}

	/**
	 *
	 * @return boolean true if back shouldn't proceed
	 */
	@Override
	public boolean shouldStopBack()
	{
		return false;
	}
}
