/*
 * Shows the child settings of one group item, taken from the notification page selected in the
 * host activity, and writes the edited values back into that page. The group id comes from the
 * arguments or the saved state. onCreate fetches the page through the activity's
 * NotificationInterface and keeps a SerialClone.clone result of it as originalPage.
 * onActivityCreated resolves the group and builds the screen. hasChanges and getChanges both first
 * copy the preference values into the page's items, and hasChanges then compares the items with
 * originalPage. Thermometer and electrometer groups get an extra entry that hands the group to the
 * activity and starts a detail activity.
 */
package cz.talsazo.myjablotron.fragments.settings.notifications;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.support.v7.app.AppCompatActivity;

import cz.talsazo.myjablotron.common.DeviceInterface;
import cz.talsazo.myjablotron.common.SerialClone;
import cz.talsazo.myjablotron.common.ToastLocalDebug;
import cz.talsazo.myjablotron.common.Utils;
import cz.talsazo.myjablotron.model.notifications.NotificationItem;
import cz.talsazo.myjablotron.model.notifications.NotificationPage;

import java.util.Map;

import net.jablonet.mobile.R;

public class DeviceNotificationDetailGroupFragment extends DeviceNotificationDetailBaseFragment {

	//mGroupId of NotificationPage
	private String mGroupId;
    /**
     * Baseline for hasChanges; when it is null, hasChanges always reports no change.
     */
    private NotificationPage originalPage;


	public static DeviceNotificationDetailGroupFragment newInstance(String groupId) {
		DeviceNotificationDetailGroupFragment fragment = new DeviceNotificationDetailGroupFragment();

		Bundle args = new Bundle();
		// The id is stored as a Serializable but read with getString in onCreate, which works
		// because the stored object is a String.
		args.putSerializable("groupId", groupId);
        fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
        // The host activity must implement NotificationInterface, or this cast throws
        // ClassCastException. onAttach runs before onCreate, so the interface is set when onCreate
        // asks for the page.
        mNotificationInterface = (DeviceInterface.NotificationInterface) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);

		// A fresh start reads the id from the arguments; after recreation the value written by
		// onSaveInstanceState is used.
		if (savedInstanceState == null) {
			mGroupId = getArguments().getString("groupId");
		} else {
			mGroupId = savedInstanceState.getString("groupId");
		}

        mTempNotificationPage = mNotificationInterface.getSelectedPage();
        // Taken before any edit, so hasChanges can compare the page against its state at creation.
        originalPage = SerialClone.clone(mTempNotificationPage);
	}

    @Override
    protected void getChangesAndUpdatePage() {
        // Only the direct children of the group in mTempNotificationPage are updated. A group
        // without children leaves the page unchanged.
        NotificationItem rootItem =  mTempNotificationPage.items.get(mGroupId);
        if (rootItem.items == null) return;
        for (NotificationItem item: rootItem.items.values()) {
            Preference pref = findPreference(item.hashmapId);
            // Children with no preference under their hashmapId keep their values.
            if (pref == null) continue;
            switch (item.type) {
                case select_number:
                    try {
                        // The number is read from the shown summary. If the summary is null or not
                        // a number, such as "abc", the exception is swallowed and the old
                        // doubleValue stays. Types other than select_number and bool are not read
                        // back.
                        item.doubleValue = Double.parseDouble(pref.getSummary().toString());
                    } catch (Exception ex) {}
                    break;
                case bool:
                    item.boolValue = (((CheckBoxPreference) pref).isChecked());
                    break;
            }
        }
    }

	@Override
	public void onActivityCreated(Bundle bundle) {
		super.onActivityCreated(bundle);
		try {
			// A null page or items map surfaces as a NullPointerException here. That case, and an
			// id that matches no item, both log an error, show a debug toast and finish the
			// activity without building the screen.
			mItem = mTempNotificationPage.items.get(mGroupId);
        }
        catch (NullPointerException exp) {
			Utils.logError(this.getClass().getSimpleName(), "NullPointerException on mTempNotificationPage.items.get(mGroupId)");
			ToastLocalDebug.showLong("NullPointerException on mTempNotificationPage.items.get(mGroupId)");
			getActivity().finish();
			return;
		}
		
		if (mItem == null)
		{
			Utils.logError(this.getClass().getSimpleName(), "mItem is null");
			ToastLocalDebug.showLong("mItem is null");
			getActivity().finish();
			return;
		}
		
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(mItem.title);    
        makeNotificationScreen();
	}

    @Override
    protected void makeNotificationScreen() {
        // An empty screen replaces any earlier one, so a rebuild does not add the preferences
        // twice.
        setPreferenceScreen(getPreferenceManager().createPreferenceScreen(getActivity()));
    	setOnSwipePreferenceLongClickListener();
        if (mItem.items != null) {
        	// The group passes its type and extendedProperties down to children that have none.
        	// Each child then does the same for its own children before addItem shows it, so a
        	// child whose type was null is shown with a type.
        	updateType(mItem);
        	for (NotificationItem item: mItem.items.values()) {
        		updateType(item);
                addItem(item);
        	}
        }
        if (mItem.type == NotificationItem.ItemType.thermometer) {
        	Preference pref = new Preference(getActivity());
        	pref.setTitle(R.string.sets_notif_detail_meter_event_therm_add);
        	pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				
				@Override
				public boolean onPreferenceClick(Preference preference) {
		            
					// The group item is handed to the activity first. The intent action is the
					// package name followed by ".action.THERMO_DETAIL", with isNew false.
					mNotificationInterface.setNotificationItem(mItem);
		            startActivity(new Intent(getActivity().getPackageName() + ".action.THERMO_DETAIL")
		                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
		                    .putExtra("isNew", false));
		            
		            return true;
				}
			});
        	
        	getPreferenceScreen().addPreference(pref);
        	pref.setLayoutResource(R.layout.ja_preference_screen);
        	
        } else if (mItem .type == NotificationItem.ItemType.electrometer) {
        	Preference pref = new Preference(getActivity());
        	// This entry uses the same title string as the thermometer entry; only the intent
        	// action differs.
        	pref.setTitle(R.string.sets_notif_detail_meter_event_therm_add);
        	pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				
				@Override
				public boolean onPreferenceClick(Preference preference) {
		            
					mNotificationInterface.setNotificationItem(mItem);
		            startActivity(new Intent(getActivity().getPackageName() + ".action.ELECTRO_DETAIL")
		                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
		                    .putExtra("isNew", false));
		            
		            return true;
				}
			});
        	
        	getPreferenceScreen().addPreference(pref);
        	pref.setLayoutResource(R.layout.ja_preference_screen);
        }
    }
    
    private void updateType(NotificationItem item) {
    	// Only null fields are filled. Example: a thermometer group whose child has a null type
    	// gives that child the type thermometer, while a child that already has a type keeps it.
    	if (item.items == null) return;
    	for (NotificationItem item2: item.items.values()) {
    		if (item2.type == null) item2.type = item.type;
    		if (item2.extendedProperties == null)
    			item2.extendedProperties = item.extendedProperties;
    	}
    }

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("groupId", mGroupId);    
	}

    @Override
	public boolean shouldPresentConfirmationDialog() { return false; }

    @Override
    public boolean hasChanges() {
        // Syncs the screen first, then compares each top-level item with the originalPage item
        // that has the same hashmapId, using NotificationItem.equals. The first difference returns
        // true.
        getChangesAndUpdatePage();
        for (NotificationItem item: mTempNotificationPage.items.values()) {
            if (originalPage != null && !item.equals(originalPage.items.get(item.hashmapId)))
                return true;
        }
        return false;
    }

    @Override
    public Map.Entry<Object, String> getChanges() {
        // The screen's values are written into the selected page itself; no change entry is
        // returned.
        getChangesAndUpdatePage();
        return null;
    }

    @Override
	public boolean shouldStopBack() { return false; }
}
