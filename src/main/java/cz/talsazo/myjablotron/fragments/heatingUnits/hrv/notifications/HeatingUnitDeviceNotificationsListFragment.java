/*
 * Shows and manages the notification recipients set up for one heating-unit service, as a
 * preference list. The host activity must implement both the notification and loading interfaces.
 * It holds the pages map and the default page, which this fragment reads on create and resume and
 * writes back after a download. Each resume either rebuilds the screen from the host's cached
 * pages or, when the stored "reloadNotifications" flag is set, first fetches getNotifications.json
 * in the background. makePreferences turns the pages into a push entry for this device plus
 * swipe-to-delete rows; a delete posts setNotification.json, removes the page through the host and
 * rebuilds.
 */
package cz.talsazo.myjablotron.fragments.heatingUnits.hrv.notifications;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;
import android.widget.ListView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Network;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;

import cz.talsazo.myjablotron.common.DeviceInterface;
import cz.talsazo.myjablotron.common.GoogleAnalyticsHelper;
import cz.talsazo.myjablotron.common.LoadingInterface;
import cz.talsazo.myjablotron.common.PushHelper;
import cz.talsazo.myjablotron.common.SerialClone;
import cz.talsazo.myjablotron.common.StoreHelper;
import cz.talsazo.myjablotron.common.ToastLocalDebug;
import cz.talsazo.myjablotron.common.TouchToSwipeListener;
import cz.talsazo.myjablotron.common.Utils;
import cz.talsazo.myjablotron.fragments.settings.library.PreferenceFragment;
import cz.talsazo.myjablotron.model.GAScreen;
import cz.talsazo.myjablotron.model.notifications.NotificationItem;
import cz.talsazo.myjablotron.model.notifications.NotificationPage;
import cz.talsazo.myjablotron.provider.NotificationMeta;
import cz.talsazo.myjablotron.view.preferences.CustomPreferenceScreenWithPadding;
import cz.talsazo.myjablotron.view.preferences.PreferenceWithoutDivider;
import cz.talsazo.myjablotron.view.preferences.SwipeToDeletePreference;
import cz.dalmenia.core.comm.api.TalsazoRequest;
import cz.dalmenia.core.comm.api.Request;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.jablonet.mobile.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements TouchToSwipeListener so swipe rows can report which row was touched, letting an
 * earlier open row be closed.
 */
public class HeatingUnitDeviceNotificationsListFragment extends PreferenceFragment implements TouchToSwipeListener {

	private String deviceType;
	/**
	 * Null until read from the host, and makePreferences builds nothing while it is null.
	 */
	private HashMap<String, NotificationPage> mPages;
	/**
	 * Template page that is deep-cloned for new entries (the add menu item and a missing push
	 * page), so the held instance itself is not changed.
	 */
	private NotificationPage mDefaultPage;

	/**
	 * Set by a row's delete button or by a long press; prepareDeleteRequest and the delete
	 * response both read it, so it must be set before deleteContact runs.
	 */
	private NotificationPage mSelectedNotificationPage;
	/**
	 * Row last reported by setOldTouchPreference; it is closed when another row is touched or
	 * long-pressed.
	 */
	private SwipeToDeletePreference mSelectedSwipePreference;
	private DeviceInterface.NotificationInterface mNotificationInterface;

	private int deviceZoneOffset;
	private int deviceId;
	private LoadingInterface loadingInterface;

	/**
	 * Stores the id, zone offset and type under the same keys onCreate reads back, so the values
	 * survive when the framework re-creates the fragment.
	 */
	public static Fragment newInstance(int deviceId, String deviceType, int deviceZoneOffset) {
		Bundle args = new Bundle();
		args.putInt("cz.talsazo.myjablotron.activity.hrv.HeatingUnitActivity.DEVICE_ID", deviceId);
		args.putInt("cz.talsazo.myjablotron.activity.hrv.HeatingUnitActivity.DEVICE_ZONE_OFFSET", deviceZoneOffset);
		args.putString("cz.talsazo.myjablotron.activity.hrv.HeatingUnitActivity.DEVICE_TYPE", deviceType);
		HeatingUnitDeviceNotificationsListFragment f = new HeatingUnitDeviceNotificationsListFragment();
		f.setArguments(args);
		return f;
	}

	public HeatingUnitDeviceNotificationsListFragment() {
		super();
	}

	/**
	 * Relies on onAttach having run first, since mNotificationInterface is used here; missing
	 * arguments default to 0 for the ints and null for the type. Analytics are sent only when the
	 * host has a device; otherwise an error is logged and a debug toast shown, and the pages are
	 * still read.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setHasOptionsMenu(true);

		deviceId = getArguments().getInt("cz.talsazo.myjablotron.activity.hrv.HeatingUnitActivity.DEVICE_ID", 0);
		deviceZoneOffset = getArguments().getInt("cz.talsazo.myjablotron.activity.hrv.HeatingUnitActivity.DEVICE_ZONE_OFFSET", 0);
		deviceType = getArguments().getString("cz.talsazo.myjablotron.activity.hrv.HeatingUnitActivity.DEVICE_TYPE");

		if (mNotificationInterface.getDevice() != null) {
			HashMap<String, String> screenNameReplacements = new HashMap<>();
			screenNameReplacements.put("{DeviceType}", String.valueOf(mNotificationInterface.getDevice().type.toString()));
			GoogleAnalyticsHelper.sendScreenName(GAScreen.ServiceDeviceTypeSettingsNotifications, screenNameReplacements);
		} else {
			Utils.logError(getClass().getSimpleName(), "mNotificationInterface.getDevice() == null");
			ToastLocalDebug.showLong("mNotificationInterface.getDevice() == null");
		}

		mPages = mNotificationInterface.getNotificationsList();
		mDefaultPage = mNotificationInterface.getDefaultPage();


	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inherited view may be null; only when it exists is the list restyled with the custom
		// one-pixel divider and no padding.
		final View view = super.onCreateView(inflater, container, savedInstanceState);
		if (view != null) {
			final ListView lvList = (ListView) view.findViewById(android.R.id.list);
			lvList.setDivider(getResources().getDrawable(R.drawable.custom_divider));
			lvList.setDividerHeight(1);
			lvList.setPadding(0, 0, 0, 0);
		}
		return view;
	}

	/**
	 * Casting here makes a host that lacks either interface fail with ClassCastException at attach
	 * time instead of later.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mNotificationInterface = (DeviceInterface.NotificationInterface) activity;
		loadingInterface = (LoadingInterface) activity;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.devices_detail_menu_item_notifications);
	}

	/**
	 * Reads the pages from the host again on every resume, so changes made in the detail screen
	 * show up on return.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (StoreHelper.INSTANCE.getBoolean("reloadNotifications")) {
			// The flag is cleared before downloading so one request causes one reload; a failed
			// download sets it again so the next resume retries.
			StoreHelper.INSTANCE.saveBoolean("reloadNotifications", false);
			mPages = mNotificationInterface.getNotificationsList();
			mDefaultPage = mNotificationInterface.getDefaultPage();
			downloadDeviceNotifications(deviceId);
			mNotificationInterface.setSelectedNotificationPage(null);
		} else {
			mPages = mNotificationInterface.getNotificationsList();
			mDefaultPage = mNotificationInterface.getDefaultPage();
			makePreferences();
			mNotificationInterface.setSelectedNotificationPage(null);
		}
	}

	/**
	 * stahni seznam příjemců
	 */
	private void downloadDeviceNotifications(final int serviceId) {
		// Shows the loading indicator; onPostExecute dismisses it after rebuilding the screen,
		// whatever the outcome.
		loadingInterface.showLoading();
		new AsyncTask<Void, Void, Boolean>() {
			// Filled only on a successful parse; stays null when the server reports a false
			// status.
			HashMap<String, NotificationPage> pages;
			NotificationPage defaultPage;
			String defaultPageString;

			@Override
			protected Boolean doInBackground(Void... params) {

				try {
					Network network = new BasicNetwork(new HurlStack());

					// The body carries the deviceId field, while serviceId is only passed to
					// NotificationMeta; the push token is added only when it is non-empty.
					String body = "service=" + deviceType + "&serviceId=" + deviceId;
					String pushToken = PushHelper.INSTANCE.getPushToken();
					if (!pushToken.isEmpty()) {
						body += "&push_token=" + pushToken;
					}
					TalsazoRequest request = new TalsazoRequest(Request.INSTANCE.getHeaders(), Request.getUrl() + "getNotifications.json", body, null, null);

					// Zero retries: a timed-out request goes straight to the catch blocks instead
					// of repeating.
					request.setRetryPolicy(new DefaultRetryPolicy(Request.INSTANCE.getTimeoutInt(), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
					Response response = request.parseNetworkResponse(network.performRequest(request));

					// A false status returns true with pages still null, so onPostExecute keeps
					// the pages already held and only rebuilds.
					if (((JSONObject) response.result).getBoolean("status")) {
						// The whole response is kept as a string: its "notifications" object
						// yields the default page, and the same string together with that default
						// page yields the map of pages.
						defaultPageString = ((JSONObject) response.result).toString();
						JSONObject notificaitonObject = new JSONObject(defaultPageString).getJSONObject("notifications");

						defaultPage = NotificationMeta.getDefaultPage(serviceId, notificaitonObject, null);
						pages = NotificationMeta.getPages(defaultPageString, serviceId, defaultPage);
						JSONObject json = new JSONObject(defaultPageString);

					} else {
						return true;
					}

				} catch (JSONException e) {
					// JSON or network failures return false, which makes onPostExecute set the
					// reload flag and show the error toast.
					e.printStackTrace();
					return false;
				} catch (VolleyError e) {
					e.printStackTrace();
					return false;
				}

				return true;
			}

			@Override
			public void onPostExecute(Boolean success) {
				// Success with null pages is the false-status reply; the screen is still rebuilt
				// from the old pages.
				if (success) {
					if (pages != null) {
						mDefaultPage = defaultPage;
						mPages = pages;
						mNotificationInterface.setDefaultPage(mDefaultPage);
						mNotificationInterface.setNotificationList(mPages);
					}
				} else {
					StoreHelper.INSTANCE.saveBoolean("reloadNotifications", true);
					// The toast is skipped when the fragment was detached while the task ran.
					if (getActivity() != null) {
						Toast.makeText(getActivity(), R.string.app_message_caption_error, Toast.LENGTH_SHORT).show();
					}
				}
				makePreferences();
				loadingInterface.dismissLoading();
			}
		}.execute();
	}

	/**
	 * Rebuilds the whole screen on each call: a header, then either the push entry before a second
	 * header (no pages) or the second header, swipe rows and the push entry given order 1.
	 */
	private void makePreferences() {
		// Without a preference manager, or before any pages are held (the first download failed
		// or is still running), nothing is built.
		if (getPreferenceManager() == null || mPages == null) {
			return;
		}
		PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(getActivity());
		// Counts push entries already placed or set aside, so that the keys and orders of later
		// rows close the gap they leave.
		int pushDevice = 0;
		NotificationPage pushPage = null;

		// jako header uder 'sets_notif_on_this_mobile_device'
		screen.addPreference(new PreferenceWithoutDivider(getActivity(), null, getString(R.string.sets_notif_on_this_mobile_device), 80));

		if (mPages.size() == 0) {
			// pokud nejsou zadne pages je push vzdy na zacatku
			screen.addPreference(addPushNotification(null));
			pushDevice++;
		}

		String headerNotifNS = mPages.values().size() > 0 ? getString(R.string.sets_notif_other_devices)
				: getString(R.string.sets_notif_other_devices_no_records_android);

		// jako header uder 'sets_notif_other_devices' nebo 'sets_notif_other_devices_no_records_android' dle toho jestly nejaky mam
		screen.addPreference(new PreferenceWithoutDivider(getActivity(), null, headerNotifNS, 80));

		// pokud zadne neni zobraz jenom header
		if (mPages.size() == 0) {
			setPreferenceScreen(screen);
			return;
		}

		List<NotificationPage> values = new ArrayList<NotificationPage>(mPages.values());

		for (int i = 0; i < values.size(); i++) {
			NotificationPage notificationPage = values.get(i);

			// Push pages carrying other devices' tokens are skipped entirely; only the page
			// matching this device's token is kept for the push entry.
			if (notificationPage.targetType == NotificationPage.TargetType.push) {
				// push tohoto zarizeni se zobrazi samostatne
				if (PushHelper.INSTANCE.getPushToken().equals(notificationPage.target)) {
					pushPage = notificationPage;
					pushDevice++;
				}
				continue;
			}
			String heading = notificationPage.target;
			String value = Utils.notifChannelToText(getActivity(), notificationPage.targetType);

			// Key and order both equal i + 2 minus the pushes seen so far. For pages [email, this
			// device's push, sms], the email row gets "2" and the sms row "3".
			String prefKey = "" + (i + 2 - pushDevice);

			SwipeToDeletePreference pref = new SwipeToDeletePreference(
					heading,      // hlavicka - cil notifikace
					value,       // typ kanalu doruceni
					prefKey,       //	klíč (pořadí)
					getActivity()
			);
			pref.setKey(prefKey);
			// Each row opens the detail screen by action string, with its page as a serializable
			// extra; the delete listener and the long press read the page back from this extra.
			pref.setIntent(new Intent(getActivity().getPackageName() + ".action.HEATING_UNIT_NOTIFICATION_DETAIL").addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
					.putExtra("notificationPage", notificationPage));
			pref.setOrder(i - pushDevice + 2);
			pref.setOnDeleteListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Looks the row up again by key on the screen that is current at click time,
					// and takes its page from the intent extra.
					mSelectedNotificationPage = (NotificationPage) getPreferenceScreen().findPreference(prefKey).getIntent().getSerializableExtra("notificationPage");
					deleteContact(true);
				}
			});

			pref.setOnTouchToSwipeListener(this);
			screen.addPreference(pref);

		}

		// pushPage stays null when no page matches this device's token, and addPushNotification
		// then builds a new push template.
		screen.addPreference(addPushNotification(pushPage));
		setPreferenceScreen(screen);
		// The long-press listener needs the list view, which does not exist before the view is
		// created; the screen is still set in that case.
		if (getView() == null || this.getListView() == null) {
			return;
		}

		this.getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 1 is not handled, and the event is left unconsumed.
				if (position == 1) {
					return false;
				}
				// Position minus one is used as the row key, so position 3 selects the row with
				// key "2"; a position with no matching key is consumed without any action.
				int key = position - 1;
				SwipeToDeletePreference preference = (SwipeToDeletePreference) getPreferenceScreen().findPreference(String.valueOf(key));
				if (preference != null) {
					mSelectedNotificationPage = (NotificationPage) preference.getIntent().getSerializableExtra("notificationPage");
					if (mSelectedSwipePreference != null) {
						mSelectedSwipePreference.closeSwipeLayout();
					}
					preference.openSwipeLayout();
				}

				return true;
			}
		});


	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.device_settings_add, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.device_add) {
			// A deep copy, so marking it new and setting the service id leave mDefaultPage
			// untouched.
			NotificationPage deepClone = SerialClone.clone(mDefaultPage);
			deepClone.isNew = true;
			deepClone.serviceId = deviceId;
			startActivity(new Intent(getActivity().getPackageName() + ".action.HEATING_UNIT_NOTIFICATION_DETAIL").addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP).putExtra("notificationPage", deepClone));


			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public int getNotificationsCount() {
		// Counts the top-level preferences minus one, never below zero; the headers and the push
		// entry are part of that count.
		int pocet = getPreferenceScreen().getPreferenceCount();

		return (pocet > 0) ? (pocet - 1) : 0;
	}

	private Preference addPushNotification(NotificationPage np) {
		CustomPreferenceScreenWithPadding pushsettings = new CustomPreferenceScreenWithPadding(getActivity());
		pushsettings.setTitle(R.string.sets_notif_push);
		// Order 1 is set only when pages exist.
		if (mPages.size() > 0) {
			pushsettings.setOrder(1);
		}
		// Without a matching page, a clone of the default page becomes a new push page aimed at
		// this device's token and service.
		if (np == null) {
			np = SerialClone.clone(mDefaultPage);
			np.isNew = true;
			np.targetType = NotificationPage.TargetType.push;
			np.target = PushHelper.INSTANCE.getPushToken();
			np.serviceId = deviceId;
		}
		pushsettings.setIntent(new Intent(getActivity().getPackageName() + ".action.HEATING_UNIT_NOTIFICATION_DETAIL").addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
				.putExtra("notificationPage", np));

		if (PushHelper.INSTANCE.isPushAvailable()) {
			// With push available, an existing page reads as on and a new template as off; without
			// push, the entry is disabled and shows the error summary.
			pushsettings.setSummary(getString(!np.isNew ? R.string.sets_notif_push_on : R.string.sets_notif_push_off));
		} else {

			pushsettings.setSummary(getString(R.string.sets_notif_push_error));
		}


		pushsettings.setEnabled(PushHelper.INSTANCE.isPushAvailable());


		return pushsettings;
	}

	private void deleteContact(boolean isDeleted) {
		try {
			// Errors from building the body are printed and swallowed; because the body is built
			// before showLoading, no loading indicator is left showing.
			deleteNotification(isDeleted);

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}


	}

	/**
	 * Prida NotificationItem do JSON pole pozadavku na smazani
	 *
	 * @param itemsArray
	 * @param notificationItem
	 * @throws JSONException
	 */
	private void putDeleteItemToJSON(JSONArray itemsArray, NotificationItem notificationItem) throws JSONException {
		// A boolean item that is off is left out entirely, together with its sub-items.
		if ((notificationItem.type == NotificationItem.ItemType.bool) && !(notificationItem.boolValue)) {
			return;
		}
		JSONObject nJson = new JSONObject();

		nJson.put("id", notificationItem.id);
		nJson.put("type", notificationItem.type);
		if (notificationItem.referenceId != null) {
			String referenceId = notificationItem.referenceId;
			// Drops everything from the first underscore on, so "12_3" becomes "12"; the reference
			// ids of sub-items below are sent unchanged.
			if (referenceId.contains("_")) {
				referenceId = referenceId.replace(referenceId.substring(referenceId.indexOf("_")), "");
			}
			nJson.put("reference_id", referenceId);
		}
		nJson.put("reference_type", notificationItem.referenceType);

		if (notificationItem.items != null && notificationItem.items.size() > 0) {
			JSONArray sitems = new JSONArray();

			for (NotificationItem sn : notificationItem.items.values()) {
				JSONObject nsJson = new JSONObject();
				// Select-all entries are not sent, and sub-items whose boolean is off are dropped
				// after being built; each kept sub-item is tagged with the delete action.
				if (sn.type != NotificationItem.ItemType.bool_select_all) {
					nsJson.put("id", sn.id);
					nsJson.put("type", sn.type.toString());
					if (sn.referenceId != null) {
						nsJson.put("reference_id", sn.referenceId);
					}
					nsJson.put("action", "delete");
					if (sn.type == NotificationItem.ItemType.bool) {
						if (!sn.boolValue) {
							continue;
						}
					}
					sitems.put(nsJson);
				}
			}
			nJson.put("items", sitems);
		}
		nJson.put("action", "delete");

		itemsArray.put(nJson);
	}

	private JSONArray prepareDeleteRequest(boolean isDeleted) {
		// Builds a one-element array holding the page's target and type, the delete action only
		// when isDeleted, and a notifications array filled by putDeleteItemToJSON.
		JSONArray array = new JSONArray();

		JSONObject json = new JSONObject();

		try {
			json.put("target", mSelectedNotificationPage.target);
			json.put("target_type", mSelectedNotificationPage.targetType.toString());
			if (isDeleted) {
				json.put("action", "delete");
			}
			JSONArray itemsArray = new JSONArray();
			json.put("notifications", itemsArray);

			// Each item is looked up again through its hashmapId, which relies on the items map
			// being keyed by that id.
			for (NotificationItem n : mSelectedNotificationPage.items.values()) {
				putDeleteItemToJSON(itemsArray, mSelectedNotificationPage.items.get(n.hashmapId));
			}
			array.put(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return array;
	}

	private void deleteNotification(boolean isDeleted) throws JSONException, UnsupportedEncodingException {
		// Both the type and the JSON are URL-encoded here; an encoding failure throws before the
		// loading indicator is shown.
		final String body = "service=" + Utils.encode(deviceType) + "&serviceId=" + deviceId + "&notifications=" + Utils.encode(prepareDeleteRequest(isDeleted).toString());
		loadingInterface.showLoading();
		Request.INSTANCE.makeRequest("setNotification.json", body, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					// Only a true status removes the page through the host and rebuilds; a false
					// status or a parse failure just dismisses loading, with no message.
					if (response.getBoolean("status")) {

						mNotificationInterface.deleteNotification(mSelectedNotificationPage);
						loadingInterface.dismissLoading();
						makePreferences();

					} else {
						loadingInterface.dismissLoading();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					loadingInterface.dismissLoading();
				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Network errors are printed and loading is dismissed; the row stays on screen.
				error.printStackTrace();
				loadingInterface.dismissLoading();
			}
		});
	}

	/**
	 * Called by a swipe row when it is touched; stores that row so closeOld can close it later.
	 */
	@Override
	public void setOldTouchPreference(String key) {
		mSelectedSwipePreference = (SwipeToDeletePreference) getPreferenceScreen().findPreference(key);
	}

	/**
	 * Closes the stored row unless it has the given key, so touching the same row again leaves it
	 * open.
	 */
	@Override
	public void closeOld(String key) {
		if (mSelectedSwipePreference != null) {
			if (!mSelectedSwipePreference.getKey().equals(key)) {
				mSelectedSwipePreference.closeSwipeLayout();
			}
		}
	}
}
