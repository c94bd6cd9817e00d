/*
 * Shows one notification target's settings as a preference screen and sends the resulting create,
 * update or delete to the server endpoint "setNotification.json". Two copies of the page are kept:
 * mNotificationPage is the baseline, and mTempNotificationPage is the working copy into which
 * getChangesAndUpdatePage writes the current preference states. The request builders compare
 * working items against baseline items to choose create, update or delete actions. Network
 * callbacks do not touch fragments directly; they post messages to FragmentTransactionHandler,
 * which the fragment pauses in onPause and resumes with the current activity in onResume.
 */
package cz.talsazo.myjablotron.fragments.settings.notifications;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import cz.talsazo.myjablotron.activity.DeviceSettingsActivity;
import cz.talsazo.myjablotron.common.DeviceInterface;
import cz.talsazo.myjablotron.common.PauseHandler;
import cz.talsazo.myjablotron.common.SerialClone;
import cz.talsazo.myjablotron.common.StoreHelper;
import cz.talsazo.myjablotron.common.Utils;
import cz.talsazo.myjablotron.model.notifications.NotificationItem;
import cz.talsazo.myjablotron.model.notifications.NotificationPage;
import cz.talsazo.myjablotron.provider.NotificationMeta;
import cz.talsazo.myjablotron.view.preferences.InlineEditTextPref;
import cz.talsazo.myjablotron.view.preferences.JACheckBoxPreference;
import cz.talsazo.myjablotron.view.preferences.NewNotificationPreference;
import cz.dalmenia.core.comm.api.Request;

import java.util.Iterator;

import kswr.libs.views.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceNotificationDetailFragment extends DeviceNotificationDetailBaseFragment {
	/**
	 * Tag for the error logs written when a response or a delete request cannot be read or built.
	 */
	private final String TAG = "DeviceNotDetailFragment";
	/**
	 * Baseline page from the arguments or the saved state; the shown methods read it for diffs but
	 * never assign its fields.
	 */
	private NotificationPage mNotificationPage;
	/**
	 * Captured once in onCreate, so later writes to mTempNotificationPage.isNew (by the push
	 * checkbox or getChangesAndUpdatePage) do not change the menu, the duplicate-contact check or
	 * the create/update actions.
	 */
	private boolean mIsNew = true;
	/**
	 * Message codes handled by FragmentTransactionHandler.processMessage: pop this screen, close
	 * the wait dialog, or open a copy.
	 */
	private final static int MSG_DISMISS_FRAGMENT = 1001;
	private final static int MSG_DISMISS_WAIT_FRAGMENT = 1002;
	private final static int MSG_COPY_NOTIFICATION = 1003;
	/**
	 * Lets saveNotification find the push checkbox again through findPreference.
	 */
	private static final String PUSH_NOTIFICATION_KEY = "pushNotificationKey";

	private FragmentTransactionHandler mFragmentTransactionHandler;
	
	/**
	 * onCreate reads the page back under the same "notificationPage" key when there is no saved
	 * state; the page must therefore be Serializable.
	 */
	public static DeviceNotificationDetailFragment newInstance(NotificationPage notificationPage) {
		DeviceNotificationDetailFragment fragment = new DeviceNotificationDetailFragment();
		Bundle args = new Bundle();
		args.putSerializable("notificationPage", notificationPage);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The hosting activity must implement NotificationInterface, or this cast throws
		// ClassCastException.
		mNotificationInterface = (DeviceInterface.NotificationInterface) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// A new handler is created with each fragment instance and bound to the current activity;
		// onResume rebinds it after the activity changes.
		mFragmentTransactionHandler = new FragmentTransactionHandler();
		mFragmentTransactionHandler.setActivity((AppCompatActivity) getActivity());
		if(savedInstanceState == null) {
            mNotificationPage = (NotificationPage) getArguments().getSerializable("notificationPage");
        } else {
            mNotificationPage = (NotificationPage) savedInstanceState.getSerializable("notificationPage");
        }

		// A copy made by the copy menu clears the activity's selected page before it is read
		// below, so the copy does not take the working page of the screen it was copied from.
		if(mNotificationPage.isDuplicated) {
			mNotificationInterface.setSelectedNotificationPage(null);
		}

        // A selected page is the working copy stored before the sound screen was opened (see
        // addAllItems), so those edits carry over. Otherwise the saved working copy is restored,
        // or the arguments are cloned, so edits never touch mNotificationPage, which is the
        // baseline for every diff.
        mTempNotificationPage = mNotificationInterface.getSelectedPage();

		if(mTempNotificationPage == null && savedInstanceState != null) {
			mTempNotificationPage = (NotificationPage) savedInstanceState.getSerializable("tempNotificationPage");
		}

		if(mTempNotificationPage == null) {
            mTempNotificationPage = SerialClone.<NotificationPage>clone(mNotificationPage);
        }

		// On a fresh start the flag follows the working copy; after recreation the saved flag wins
		// and falls back to the working copy only when the key is absent.
		mIsNew = savedInstanceState == null ? mTempNotificationPage.isNew : savedInstanceState.getBoolean("isNew", mTempNotificationPage.isNew);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = super.onCreateView(inflater, container, savedInstanceState);
		if(root != null) {
			ListView listView = (ListView) root.findViewById(android.R.id.list);
			// Ten pixels of padding on every side, and a ColorDrawable(0) divider that draws
			// nothing.
			int padding = 10;
			listView.setPadding(padding, padding, padding, padding);
			listView.setDivider(new ColorDrawable(0));
		}
		root.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.App_Be));
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(net.jablonet.mobile.R.string.devices_detail_menu_item_notifications);
		getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Any change in scroll state hides the soft keyboard, such as the one opened by
                // the inline contact field.
                hideKeyboard(absListView);
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
            }
        });
		// The screen is built here because it needs the activity and the preference manager.
		makeNotificationScreen();
	}
	
	@Override
	protected void makeNotificationScreen() {
		// Picks one of three headers: a push checkbox, a read-only row for a stored email or phone
		// target, or an editable contact field for a new target. Item rows are then added below
		// it.
		PreferenceScreen root = getPreferenceManager().createPreferenceScreen(getActivity());
		setPreferenceScreen(root);
		setOnSwipePreferenceLongClickListener();
		if(mTempNotificationPage.targetType == NotificationPage.TargetType.push) {
			final JACheckBoxPreference pushPreference = new JACheckBoxPreference(getActivity());
			// Checked means a push subscription exists, so a new push page starts unchecked with
			// no item rows.
			pushPreference.setChecked(!mTempNotificationPage.isNew);
			pushPreference.setTitle(net.jablonet.mobile.R.string.sets_notif_push);
			pushPreference.setPersistent(false);
			pushPreference.setKey(PUSH_NOTIFICATION_KEY);
			pushPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference p) {
					// isNew is kept as the inverse of the checkbox. Unchecking removes every row
					// except index 0, the checkbox itself; the loop counts down so removing a row
					// does not shift the rows still to be removed.
					mTempNotificationPage.isNew = !pushPreference.isChecked();
					if(pushPreference.isChecked()) {
						addAllItems();
					} else {
						for(int i = getPreferenceScreen().getPreferenceCount() - 1; i > 0; i--) {
							getPreferenceScreen().removePreference(getPreferenceScreen().getPreference(i));
						}
					}
					// Rebuilds the options menu after the subscription state changes.
					getActivity().supportInvalidateOptionsMenu();
					return true;
				}
			});

			root.addPreference(pushPreference);
			// Push item rows appear only while subscribed; the check at the end of this method
			// skips push pages so their rows are not added twice.
			if(pushPreference.isChecked()) {
				addAllItems();
			}

		} else if(!mTempNotificationPage.isNew) {
            Preference target = new Preference(getActivity());
            target.setTitle(mTempNotificationPage.target);
			target.setSummary(Utils.notifChannelToText(getActivity(), mTempNotificationPage.targetType));
			target.setLayoutResource(net.jablonet.mobile.R.layout.oem_preference_confirm_list);
            root.addPreference(target);
		} else {
			final NewNotificationPreference contactPreference = new NewNotificationPreference(getActivity());
			contactPreference.setHint(getString(net.jablonet.mobile.R.string.sets_notif_detail_email_or_phone_number));
			// The contact text stays red until a target exists.
			contactPreference.setTextColor(mTempNotificationPage.target == null ? Color.RED : Color.BLACK);
			contactPreference.setKey("newContact");
			contactPreference.setText(mTempNotificationPage.target);		
			contactPreference.setChannel(mTempNotificationPage.targetType);
			contactPreference.setOnTextChangedListener(new InlineEditTextPref.OnTextChangedListener() {
				@Override
				public void onTextChanged(Object sender, String newValue) {
					if(TextUtils.isEmpty(newValue)) {
						mTempNotificationPage.targetType = null;
						mTempNotificationPage.target = null;
					} else if(Utils.validateEmailAddress(newValue)) {
						mTempNotificationPage.targetType = NotificationPage.TargetType.email;
						contactPreference.getEditText().setTextColor(Color.BLACK);
						contactPreference.setTextColor(Color.BLACK);
					} else if(Utils.validatePhone(newValue)) {
						mTempNotificationPage.targetType = NotificationPage.TargetType.text_message;
						contactPreference.getEditText().setTextColor(Color.BLACK);
						contactPreference.setTextColor(Color.BLACK);
					} else {
						mTempNotificationPage.targetType = null;
						contactPreference.getEditText().setTextColor(Color.RED);
						contactPreference.setTextColor(Color.RED);
					}
					// Runs for every branch, so after the empty branch the target ends up equal to
					// newValue rather than null.
					mTempNotificationPage.target = newValue;
					contactPreference.setChannel(mTempNotificationPage.targetType);
				}
			});
			
			root.addPreference(contactPreference);
		}

		// Stored and new email or phone targets always show their items; push pages got theirs
		// from the checkbox branch.
		if(mTempNotificationPage.targetType != NotificationPage.TargetType.push) {
			addAllItems();
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outstate) {
		super.onSaveInstanceState(outstate);
		// The original and the edited copy are saved separately, so after recreation later diffs
		// still compare against the original state.
		outstate.putSerializable("notificationPage", mNotificationPage);
		outstate.putSerializable("tempNotificationPage", mTempNotificationPage);
		outstate.putBoolean("isNew", mIsNew);
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(net.jablonet.mobile.R.menu.device_service_notification_detail_menu, menu);
		// Delete and copy are offered only for stored targets, and delete is never offered for
		// push, which is removed by unchecking the box and confirming.
		if(mIsNew) {
			menu.removeItem(net.jablonet.mobile.R.id.delete_menu);
			menu.removeItem(net.jablonet.mobile.R.id.copy_menu);
		}
		if(mTempNotificationPage != null && mTempNotificationPage.targetType == NotificationPage.TargetType.push) {
			menu.removeItem(net.jablonet.mobile.R.id.delete_menu);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == net.jablonet.mobile.R.id.confirm_menu) {
			saveNotification();
			return true;
			
		} else if (itemId == net.jablonet.mobile.R.id.delete_menu) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
			dialog.setMessage(net.jablonet.mobile.R.string.sets_notif_detail_remove_dialog_message);
			dialog.setNegativeButton(android.R.string.cancel, null);
			// Confirming sends the delete request with the target-level delete action.
			dialog.setPositiveButton(net.jablonet.mobile.R.string.sets_notif_detail_remove_dialog_remove, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					deleteNotification(true);
				}
			});
			
			dialog.show();
			return true;

		} else if (itemId == net.jablonet.mobile.R.id.copy_menu) {
			// The copy is cloned from the working copy as last updated. Target and type are
			// cleared so a new contact must be entered; isNew gives it the editable contact field;
			// isDuplicated lets it save without item changes and clears the selection in its
			// onCreate.
			NotificationPage copy = SerialClone.<NotificationPage>clone(mTempNotificationPage);
			copy.targetType = null;
			copy.target = null;
			copy.isNew = true;
			copy.isDuplicated = true;
			copyNotification(copy);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void copyNotification(NotificationPage copy) {
		if(mFragmentTransactionHandler != null){
			// The copy is opened through the handler instead of committing a transaction here.
			mFragmentTransactionHandler.sendMessage(mFragmentTransactionHandler.obtainMessage(MSG_COPY_NOTIFICATION, copy));
		}
	}
	
	/**
	 * Runs the fragment transactions requested by this fragment and by its network callbacks.
	 * Nothing is done until setActivity or resume has supplied an activity.
	 */
	public class FragmentTransactionHandler extends PauseHandler {

		/**
		 * Tag given to copy screens, which MSG_DISMISS_FRAGMENT checks to decide whether to pop a
		 * second back stack entry.
		 */
		private String NOTIFICATION_COPY_FRAGMENT = "copy_fragment";

		protected AppCompatActivity activity;
		
		final void setActivity(AppCompatActivity act){
			activity = act;
		}

		@Override
		protected void processMessage(Message msg)
		{
			if(activity != null){
				switch (msg.what){
					case MSG_DISMISS_FRAGMENT:
						// Pops one back stack entry, and a second one when a fragment tagged as a
						// copy is still found, so that saving a copy can also leave the screen it
						// was copied from.
						activity.getSupportFragmentManager().popBackStack();
						if(activity.getSupportFragmentManager().findFragmentByTag(NOTIFICATION_COPY_FRAGMENT) != null) {
							activity.getSupportFragmentManager().popBackStack();
						}
						break;
					case MSG_DISMISS_WAIT_FRAGMENT:
						// Uses the outer fragment's activity, not the handler's field, and does
						// nothing once the fragment is detached.
						if(getActivity() != null) {
							((DeviceSettingsActivity) getActivity()).dismissNotificationWaitFragment();
						}
						break;
					case MSG_COPY_NOTIFICATION:
						NotificationPage notification = (NotificationPage) msg.obj;
						FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
						// The copy replaces the content of the root container, and the back stack
						// entry named "new" lets back return to this screen.
						transaction.replace(net.jablonet.mobile.R.id.root, DeviceNotificationDetailFragment.newInstance(notification), NOTIFICATION_COPY_FRAGMENT);
						transaction.addToBackStack("new");
						transaction.commit();
						break;
				}
			}
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// The handler is paused together with the fragment and resumed with the activity current
		// at onResume, which can be a new instance after recreation.
		Utils.hideKeyboard(getActivity());
		mFragmentTransactionHandler.pause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		mFragmentTransactionHandler.resume((AppCompatActivity) getActivity());
	}

	/**
	 * Checks run in order: a valid contact, a contact not already used, push unsubscription, then
	 * at least one change for brand-new pages. Only then is the request sent.
	 */
	private void saveNotification() {
		Utils.hideKeyboard(getActivity());
		// A null type means the contact field is empty or unrecognised; push pages always have a
		// type.
		if(mTempNotificationPage.targetType == null) {
			Toast.makeText(getActivity(), net.jablonet.mobile.R.string.sets_notif_detail_contact_error, Toast.LENGTH_SHORT).show();
			return;
		}

		// Only new email or phone targets are checked against the contacts in the activity's
		// notification list.
		if(mTempNotificationPage.targetType != NotificationPage.TargetType.push && mIsNew && !NotificationMeta.isNotificationContactNew(mTempNotificationPage.target, mNotificationInterface.getNotificationsList())) {
			Toast.makeText(getActivity(), net.jablonet.mobile.R.string.sets_notif_detail_contact_exists, Toast.LENGTH_SHORT).show();
			return;
		}

		// Uses the baseline type. A stored push subscription whose box is now unchecked is saved
		// as a delete request without the target-level delete action.
		if(mNotificationPage.targetType == NotificationPage.TargetType.push) {
			CheckBoxPreference pushPref = (CheckBoxPreference) findPreference(PUSH_NOTIFICATION_KEY);
			if(!mIsNew && !pushPref.isChecked()) {
				//delete
				deleteNotification(false);
				return;
			}
		}

		// Copies the preference states into the working copy before the change check and before
		// the JSON is built.
		getChangesAndUpdatePage();
		// A new page that is not a copy must change at least one item. Stored pages and copies may
		// be saved unchanged.
		if(!hasChanges() && mNotificationPage.isNew && !mNotificationPage.isDuplicated) {
			Toast.makeText(getActivity(), net.jablonet.mobile.R.string.sets_notif_detail_empty_error, Toast.LENGTH_SHORT).show();
			return;
		}

		// Form-encoded body: the device type and the notification JSON are passed through
		// Utils.encode, and serverId is appended as it is.
		String postValue = "service=" + Utils.encode(mNotificationInterface.getDevice().type.toString()) +
				"&serviceId=" + mNotificationInterface.getDevice().serverId +
				"&notifications=" + Utils.encode(prepareRequest().toString());
		((DeviceSettingsActivity) getActivity()).showNotificationWaitFragment();
		Request.INSTANCE.makeRequest("setNotification.json", postValue, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				Log.d("debug", "onResponse: ");
                try {
                    // Stored before status is read, so the reload flag is set even when status is
                    // false or the response cannot be read.
                    StoreHelper.INSTANCE.saveBoolean("reloadNotifications", true);
                	if(response.getBoolean("status")) {
                		// New pages are marked stored and added to the activity's list; stored
                		// pages replace their entry. Both then pop this screen.
                		if(mIsNew) {
							mTempNotificationPage.isNew = false;
                			mNotificationInterface.addNotification(mTempNotificationPage);
                		} else {
                			mNotificationInterface.updateNotification(mTempNotificationPage);
                		}
                		dismissFragment();
                	} else {
						dismissWaitFragment();
					}
                } catch (JSONException e) {
					Log.e(TAG, "onResponse: ", e);
					dismissWaitFragment();
                }
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.d("debug", "onErrorResponse: ");
				error.printStackTrace();
				dismissWaitFragment();
			}
		});
	}

	private void dismissFragment() {
		Log.d("debug", "dismissFragment: ");
		if(mFragmentTransactionHandler != null) {
			mFragmentTransactionHandler.sendMessage(mFragmentTransactionHandler.obtainMessage(MSG_DISMISS_FRAGMENT));
		}
	}

	private void dismissWaitFragment() {
		Log.d("debug", "dismissWaitFragment: ");
		if(mFragmentTransactionHandler != null) {
			mFragmentTransactionHandler.sendMessage(mFragmentTransactionHandler.obtainMessage(MSG_DISMISS_WAIT_FRAGMENT));
		}
	}

	@Override
	public boolean hasChanges() {
		// Updates the working copy from the preferences before comparing.
		return checkIfHasAnyChanges();
	}

	@Override
	public boolean shouldStopBack() {
        // Always reports that back must be intercepted and that a confirmation dialog is wanted.
        return true;
	}

	@Override
	public boolean shouldPresentConfirmationDialog() {
		return true;
	}

	/**
	 * Returns true at the first working item that is not equal to the baseline item under the same
	 * hashmapId. The comparison is that of NotificationItem.equals.
	 */
	private boolean checkIfHasAnyChanges() {
		getChangesAndUpdatePage();

        NotificationItem item;
		NotificationItem originalItem;
        for(Iterator<NotificationItem> iter = mTempNotificationPage.items.values().iterator(); iter.hasNext(); ) {
            item = iter.next();
			originalItem = mNotificationPage.items.get(item.hashmapId);
            if(!item.equals(originalItem)) {
                return true;
            }
        }
		return false;
	}
	
	/**
	 * Builds a one-element array holding target, target_type, an optional target-level "delete"
	 * action and a notifications list. Each entry describes the baseline item found under a
	 * working item's hashmapId, so the request names what the server stored, not the unsaved
	 * edits.
	 */
	private JSONArray prepareDeleteRequest(boolean removeDeleteAction) {
		JSONArray requestArray = new JSONArray();
		JSONObject object = new JSONObject();
		
		try {
			object.put("target", mTempNotificationPage.target);
			object.put("target_type", mTempNotificationPage.targetType.toString());
			if(removeDeleteAction) {
				object.put("action", "delete");
			}
			JSONArray notificationsJsonArray = new JSONArray();
			object.put("notifications", notificationsJsonArray);
			for(NotificationItem item : mTempNotificationPage.items.values()) {
				// The baseline item is passed, so every working item must have a baseline
				// counterpart.
				putDeleteItemToJSON(notificationsJsonArray, mNotificationPage.items.get(item.hashmapId));
			}
			requestArray.put(object);
		} catch (JSONException e) {
			Log.e(TAG, "prepareDeleteRequest: ", e);
		}
		return requestArray;
	}
	
	/**
	 * Same envelope as the delete request but without a target action. Each working item is paired
	 * with its baseline item, which is null for items the baseline lacks.
	 */
	private JSONArray prepareRequest() {
		JSONArray requestArray = new JSONArray();
		JSONObject object = new JSONObject();
		
		try {
			object.put("target", mTempNotificationPage.target);
            object.put("target_type", mTempNotificationPage.targetType.toString());
			JSONArray notificationsJsonArray = new JSONArray();
			object.put("notifications", notificationsJsonArray);

            NotificationItem originalItem;
			for(NotificationItem item : mTempNotificationPage.items.values()) {
				originalItem = mNotificationPage.items.get(item.hashmapId);
				putItemToJSON(notificationsJsonArray, item, originalItem, false);
			}
			requestArray.put(object);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return requestArray;
	}

	private void putDeleteItemToJSON(JSONArray notificationsArray, NotificationItem item) throws JSONException {
		// An unchecked bool item has nothing stored, so it is left out. Every other item is
		// written with a delete action.
		if(item.type != NotificationItem.ItemType.bool || item.boolValue) {
			JSONObject itemJSONObject = new JSONObject();
			itemJSONObject.put("id", item.id);
			itemJSONObject.put("type", item.type);
			if(item.referenceId != null) {
				String referenceId = item.referenceId;
				// Keeps the text before the first underscore: "12_3" becomes "12". Sub-item
				// reference ids below are sent untrimmed.
				if(referenceId.contains("_")) {
					referenceId = referenceId.replace(referenceId.substring(referenceId.indexOf("_")), "");
				}
				itemJSONObject.put("reference_id", referenceId);
			}
			itemJSONObject.put("reference_type", item.referenceType);
			if(item.items != null && item.items.size() > 0) {
				JSONArray subItemsArray = new JSONArray();
				for(NotificationItem subItem : item.items.values()) {
					JSONObject subItemJSONObject = new JSONObject();
					// Select-all rows and unchecked bool sub-items are not sent. A null sub-item
					// type is sent as "unknown".
					if(subItem.type != NotificationItem.ItemType.bool_select_all) {
						subItemJSONObject.put("id", subItem.id);
						if(subItem.type != null) {
							subItemJSONObject.put("type", subItem.type.toString());
						} else {
							subItemJSONObject.put("type", NotificationItem.ItemType.unknown.toString());
						}
						if(subItem.referenceId != null) {
							subItemJSONObject.put("reference_id", subItem.referenceId);
						}
						subItemJSONObject.put("action", "delete");
						if(subItem.type != NotificationItem.ItemType.bool || subItem.boolValue) {
							subItemsArray.put(subItemJSONObject);
						}
					}
				}
				itemJSONObject.put("items", subItemsArray);
			}
			itemJSONObject.put("action", "delete");
			notificationsArray.put(itemJSONObject);
		}
	}
	
	/**
	 * Builds the JSON for one item and, recursively with isNestedItem true, for each of its
	 * sub-items, then appends it only if the inclusion rule below allows it. Ids containing
	 * "create" are not sent. A bool sends its checked state; other types send doubleValue unless
	 * it is -1.
	 */
	private void putItemToJSON(JSONArray notificationsArray, NotificationItem item, NotificationItem originalItem, boolean isNestedItem) throws JSONException {
		JSONObject itemJSONObject = new JSONObject();
		JSONArray subItemsArray = new JSONArray();
		if(item.referenceId != null) {
			String referenceId = item.referenceId;
			if(referenceId.contains("_")) {
				referenceId = referenceId.replace(referenceId.substring(referenceId.indexOf("_")), "");
			}
			itemJSONObject.put("reference_id", referenceId);
		}
		if(!item.id.contains("create")) {
			itemJSONObject.put("id", item.id);
		}
		if(item.type == NotificationItem.ItemType.bool) {
			itemJSONObject.put("value", item.boolValue);
		} else if(item.doubleValue != -1) {
			itemJSONObject.put("value", item.doubleValue);
		}
		if(item.type != null) {
			itemJSONObject.put("type", item.type.toString());
		}
		if(item.sound == null) {
			// A missing sound is replaced by the default sound string and written back into the
			// working item, not only into the JSON.
			item.sound = getString(net.jablonet.mobile.R.string.sets_notif_push_notif_sound_default);
		}
		itemJSONObject.put("sound", item.sound);

		if(item.valueType != null) {
			itemJSONObject.put("value_type", item.valueType);
		}

		if(item.restriction != null) {
			JSONObject restrictionJSONObject = new JSONObject();
			if(item.restriction.restrictionType != null) {
				restrictionJSONObject.put("type", item.restriction.restrictionType.toString());
			}
			if(item.restriction.from != null) {
				restrictionJSONObject.put("from", item.restriction.from);
			}
			if(item.restriction.to != null) {
				restrictionJSONObject.put("to", item.restriction.to);
			}
			itemJSONObject.put("restriction", restrictionJSONObject);
		}

		if(item.periodType != null) {
			itemJSONObject.put("period_type", item.periodType);
		}
		
		NotificationItem originalSubItem;
		if(item.items != null) {
			for(NotificationItem subItem : item.items.values()) {
				originalSubItem = null;
				if(originalItem != null && originalItem.items != null) {
					// Sub-items are matched to baseline sub-items by id; a null match simply means
					// there is nothing to compare.
					originalSubItem = originalItem.items.get(subItem.id);
				}
				putItemToJSON(subItemsArray, subItem, originalSubItem, true);
			}
			itemJSONObject.put("items", subItemsArray);
		}
		
		if(isNestedItem) {
			// Only nested items get an action: on a new page everything is created; otherwise a
			// sub-item without a reference id is created and one with an id is updated.
			if(mIsNew) {
				itemJSONObject.put("action", "create");
			} else {
				itemJSONObject.put("action", item.referenceId == null ? "create" : "update");			
			}
		}
		// decides whether this item goes into the request
		boolean hasSubItems =(item.type != NotificationItem.ItemType.bool_select_all && item.type != NotificationItem.ItemType.section) && (
				(!isNestedItem && (item.type == NotificationItem.ItemType.thermometer || item.type == NotificationItem.ItemType.electrometer) ?  item.items != null && item.items.size() != 0 : true) &&
				(isNestedItem || item.type != NotificationItem.ItemType.list || (item.items != null && item.items.size() != 0)));

		// An unchecked bool that was never stored (no reference id) is dropped; a stored one is
		// sent with a delete action.
		if(item.type == NotificationItem.ItemType.bool && !item.boolValue) {
			if(item.referenceId == null) {
				hasSubItems = false;
			} else {
				itemJSONObject.put("action", "delete");
			}
		}
			
		// Baseline sub-items with no working sub-item under the same hashmapId get delete entries
		// in the same array already placed under "items". They force inclusion of the parent even
		// when the rule above excluded it.
		if(originalItem != null && originalItem.items != null) {
			for(NotificationItem origSubItem : originalItem.items.values()) {
				NotificationItem subItem = item.items.get(origSubItem.hashmapId);
				if(subItem == null) {
					JSONObject origSubItemJSONObject = new JSONObject();
					origSubItemJSONObject.put("id", origSubItem.id);
					if(origSubItem.referenceId != null) {
						origSubItemJSONObject.put("reference_id", origSubItem.referenceId);
					}
					origSubItemJSONObject.put("action", "delete");
					subItemsArray.put(origSubItemJSONObject);
					hasSubItems = true;
				}
			}
		}

		if(hasSubItems) {
			notificationsArray.put(itemJSONObject);
		}
	}
	
	/**
	 * On success the baseline page is removed from the activity's list, the wait dialog is closed
	 * and this screen is popped. Any failure only closes the wait dialog.
	 */
	private void deleteNotification(boolean removeDeleteAction) {
		String postValue = "service=" + Utils.encode(mNotificationInterface.getDevice().type.toString()) + 
							"&serviceId=" + mNotificationInterface.getDevice().serverId + 
							"&notifications=" + Utils.encode(prepareDeleteRequest(removeDeleteAction).toString());
		((DeviceSettingsActivity) getActivity()).showNotificationWaitFragment();
		Request.INSTANCE.makeRequest("setNotification.json", postValue, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getBoolean("status")) {
                        mNotificationInterface.deleteNotification(mNotificationPage);
						dismissWaitFragment();
                        dismissFragment();
                    } else {
						dismissWaitFragment();
					}
                } catch (JSONException e) {
                    e.printStackTrace();
                    dismissWaitFragment();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
				dismissWaitFragment();
            }
        });
	}
	
	@Override
	protected void getChangesAndUpdatePage() {
		// A baseline with a type is an existing target, so the working copy is marked stored.
		if(mNotificationPage.targetType != null) {
			mTempNotificationPage.isNew = false;
		}

        NotificationItem item;
        Preference pActual;
		CheckBoxPreference checkbox;
		for(Iterator<NotificationItem> iter = mTempNotificationPage.items.values().iterator(); iter.hasNext(); ) {
			item = iter.next();
			// Preferences are keyed by hashmapId; items without a row on screen keep their current
			// values.
			pActual = findPreference(item.hashmapId);
			if(pActual == null) {
                continue;
            }
			switch(item.type) {
				case bool:
				case bool_select_all:
					checkbox = (CheckBoxPreference) pActual;
					item.boolValue = checkbox.isChecked();
					break;

				case select_number:
					try {
						// Reads the number from the row's summary: "15" gives 15.0. A missing or
						// unparseable summary leaves the previous value.
						item.doubleValue = Double.parseDouble(pActual.getSummary().toString());
					} catch (Exception e) {
					}
					break;

			}
		}
		
	}
	
	/**
	 * Push pages get a sound row before the items. Clicking it saves the current states into the
	 * working copy and hands it to the activity, which onCreate picks up again when this screen is
	 * recreated. The sound screen is then opened through an action named after the package.
	 */
	private void addAllItems() {
		if(mTempNotificationPage.targetType == NotificationPage.TargetType.push) {
			Preference pushNotificationSound = new Preference(getActivity());
            pushNotificationSound.setTitle(net.jablonet.mobile.R.string.sets_notif_push_notif_sound);
			pushNotificationSound.setIcon(net.jablonet.mobile.R.drawable.ic_volume_up_black_48dp);
			pushNotificationSound.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {
					getChangesAndUpdatePage();
					mNotificationInterface.setSelectedNotificationPage(mTempNotificationPage);
					startActivity(new Intent(getActivity().getPackageName() + ".action.NOTIFICATION_SOUNDS").addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
					return true;
				}
			});
			getPreferenceScreen().addPreference(pushNotificationSound);
		}

		// Item rows are added only when the page has items.
		if(mTempNotificationPage.items.size() > 0) {
			addItems();
		}
	}
	
	private void addItems() {
		// Rows appear in the iteration order of the items map, each built by the inherited
		// addItem.
		for(NotificationItem item : mTempNotificationPage.items.values()) {
			addItem(item);
		}
	}
}
