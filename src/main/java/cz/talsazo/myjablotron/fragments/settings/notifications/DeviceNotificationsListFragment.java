/*
 * Shows a device's notification targets as a preference list and lets the user add, open or delete
 * them. The host activity must implement DeviceInterface.NotificationInterface and be a
 * DeviceSettingsActivity. The activity supplies the pages, the default page and the device, and it
 * is told about every change. onResume either rebuilds the list from the activity's cached pages
 * or, when the stored reloadNotifications flag is set, first fetches getNotifications.json in the
 * background. Each row carries its NotificationPage in an intent that opens the detail screen.
 * Deleting posts setNotification.json for the selected page, tells the activity to remove it and
 * rebuilds the list.
 */
package cz.talsazo.myjablotron.fragments.settings.notifications;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Network;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;

import cz.talsazo.myjablotron.activity.DeviceSettingsActivity;
import cz.talsazo.myjablotron.common.DeviceInterface;
import cz.talsazo.myjablotron.common.GoogleAnalyticsHelper;
import cz.talsazo.myjablotron.common.PushHelper;
import cz.talsazo.myjablotron.common.SerialClone;
import cz.talsazo.myjablotron.common.StoreHelper;
import cz.talsazo.myjablotron.common.ToastLocalDebug;
import cz.talsazo.myjablotron.common.TouchToSwipeListener;
import cz.talsazo.myjablotron.common.Utils;
import cz.talsazo.myjablotron.fragments.settings.library.PreferenceFragment;
import cz.talsazo.myjablotron.model.Device;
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

public class DeviceNotificationsListFragment extends PreferenceFragment implements TouchToSwipeListener
{

    private final String TAG = "DeviceNotifListFragment";

    /**
     * Set from the host activity in onAttach, which runs before onCreate; every other method reads
     * the device, the pages and the default page through it.
     */
    private DeviceInterface.NotificationInterface mNotificationInterface;
    /**
     * Pages as returned by the activity or the download; the iteration order of the values decides
     * each row's key and order in makePreferences.
     */
    private HashMap<String, NotificationPage> mPages = new HashMap<>();
    /**
     * Template that is cloned for a newly added page and for the push row when no page matches
     * this phone's push token.
     */
    private NotificationPage mDefaultPage;
    /**
     * Page picked by a row's delete button or by a long-click; prepareDeleteRequest and the delete
     * success callback both read it.
     */
    private NotificationPage mSelectedNotificationPage;
    /**
     * Last swipe row reported through setOldTouchPreference; it is closed when a different row is
     * opened.
     */
    private SwipeToDeletePreference mSelectedSwipePreference;

    /**
     * Stays false for TCU devices, and also when the device is null, because onCreate then never
     * assigns it.
     */
    private boolean mShowPushNotifSettings;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Enables onCreateOptionsMenu, which adds the add-notification item.
        setHasOptionsMenu(true);

        // With a null device, analytics and the push flag are skipped and the problem is only
        // logged; pages are still read below.
        if (mNotificationInterface.getDevice() != null)
        {
            HashMap<String, String> labels = new HashMap<>();
            labels.put("{DeviceType}", String.valueOf(mNotificationInterface.getDevice().type.toString()));
            GoogleAnalyticsHelper.sendScreenName(GAScreen.ServiceDeviceTypeSettingsNotifications, labels);

            mShowPushNotifSettings = mNotificationInterface.getDevice().type == Device.DeviceType.TCU ? false : true;
        }
        else
        {
            Utils.logError(getClass().getSimpleName(), "mNotificationInterface.getDevice() == null");
            ToastLocalDebug.showLong("mNotificationInterface.getDevice() == null");
        }

        mPages = mNotificationInterface.getNotificationsList();
        mDefaultPage = mNotificationInterface.getDefaultPage();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // The superclass may return no view, in which case list styling is skipped.
        if (view != null)
        {
            ListView listView = (ListView) view.findViewById(android.R.id.list);
            // Replaces the list divider with a custom one at 1 pixel high and removes the list
            // padding.
            listView.setDivider(getResources().getDrawable(R.drawable.custom_divider));
            listView.setDividerHeight(1);
            listView.setPadding(0, 0, 0, 0);
        }

        return view;
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // A host that does not implement NotificationInterface fails here with a
        // ClassCastException.
        mNotificationInterface = (DeviceInterface.NotificationInterface) activity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        // The title call below needs an AppCompatActivity host that has a support action bar.
        super.onActivityCreated(savedInstanceState);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.devices_detail_menu_item_notifications);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // The reload branch rebuilds the list only after the download finishes, in onPostExecute.
        // The other branch rebuilds at once from the activity's cached pages.
        if (StoreHelper.INSTANCE.getBoolean("reloadNotifications"))
        {
            // The flag is cleared before the download starts, so each request to reload triggers
            // only one fetch.
            StoreHelper.INSTANCE.saveBoolean("reloadNotifications", false);
            mPages = mNotificationInterface.getNotificationsList();
            mDefaultPage = mNotificationInterface.getDefaultPage();
            downloadDeviceNotifications(mNotificationInterface.getDevice().serverId);
            // Both branches clear the activity's selected page when this list becomes visible
            // again.
            mNotificationInterface.setSelectedNotificationPage(null);
        }
        else
        {
            mPages = mNotificationInterface.getNotificationsList();
            mDefaultPage = mNotificationInterface.getDefaultPage();
            makePreferences();
            mNotificationInterface.setSelectedNotificationPage(null);
        }
    }

    /**
     * Shows the wait screen, then performs the request on a background thread. On success it
     * replaces the pages both here and in the activity, then rebuilds the list. The wait screen is
     * dismissed in every outcome.
     */
    private void downloadDeviceNotifications(final int serviceId)
    {
        showWaitFragment();
        new AsyncTask<Void, Void, Boolean>()
        {
            HashMap<String, NotificationPage> pages;
            NotificationPage defaultPage;
            String defaultPageString;

            @Override
            protected Boolean doInBackground(Void... params)
            {
                try
                {
                    // The request runs synchronously on the worker thread through a bare
                    // BasicNetwork, not through a request queue.
                    Network network = new BasicNetwork(new HurlStack());

                    String requestText = "service=" + mNotificationInterface.getDevice().type.toString();
                    requestText += "&serviceId=" + mNotificationInterface.getDevice().serverId;

                    String pushToken = PushHelper.INSTANCE.getPushToken();
                    // The push token is sent only when one exists, so the server can relate the
                    // response to this phone.
                    if (!pushToken.isEmpty())
                        requestText += "&push_token=" + pushToken;

                    TalsazoRequest talsazoRequest = new TalsazoRequest(Request.INSTANCE.getHeaders(),
                            Request.getUrl() + "getNotifications.json", requestText, null, null);
                    // Sets no retries and a backoff multiplier of 1.0, so the request gets one
                    // attempt with the configured timeout.
                    talsazoRequest.setRetryPolicy(new DefaultRetryPolicy(Request.INSTANCE.getTimeoutInt(),
                            0, 1.0f));
                    Response response = talsazoRequest.parseNetworkResponse(network.performRequest(talsazoRequest));

                    // A false status still returns true but leaves pages null, so onPostExecute
                    // rebuilds from the pages already held without replacing them.
                    if (!((JSONObject) response.result).getBoolean("status"))
                    {
                        return true;
                    }

                    // getPages takes the raw response string, while getDefaultPage takes the
                    // parsed notifications object.
                    String responseString = ((JSONObject) response.result).toString();
                    JSONObject object = new JSONObject(responseString);
                    // These results are assigned to the fragment's fields and pushed to the
                    // activity in onPostExecute, where the list is built from them.
                    defaultPage = NotificationMeta.getDefaultPage(serviceId, object.getJSONObject("notifications"), null);
                    pages = NotificationMeta.getPages(responseString, serviceId, defaultPage);
                } catch (JSONException e)
                {
                    // A parse or network failure returns false, so onPostExecute skips the rebuild
                    // and only removes the wait screen.
                    Log.e(TAG, "doInBackground: ", e);
                    return false;
                } catch (VolleyError e)
                {
                    e.printStackTrace();
                    return false;
                }
                return true;
            }

            @Override
            public void onPostExecute(Boolean success)
            {
                if (success)
                {
                    if (pages != null)
                    {
                        mDefaultPage = defaultPage;
                        mPages = pages;
                        mNotificationInterface.setDefaultPage(mDefaultPage);
                        mNotificationInterface.setNotificationList(mPages);
                    }
                    makePreferences();
                }
                dismissWaitFragment();
            }
        }.execute();
    }

    private void showWaitFragment()
    {
        // Returns early if the fragment is detached, because the callback may arrive after the
        // activity is gone.
        if (getActivity() == null) return;

        ((DeviceSettingsActivity) getActivity()).showNotificationWaitFragment();
    }

    /**
     * Builds a new preference screen. It adds the headers, one swipe row per non-push page and the
     * push row for this phone, then installs a long-click handler. It returns without changes
     * while the pages, the preference manager or the activity are missing.
     */
    private void makePreferences()
    {
        if (mPages == null)
            return;

        if (getPreferenceManager() == null)
            return;

        if (getActivity() == null)
            return;

        PreferenceScreen preferenceScreen = getPreferenceManager().createPreferenceScreen(getActivity());

        if (mShowPushNotifSettings)
        {
            PreferenceWithoutDivider push = new PreferenceWithoutDivider(getActivity(),
                    null, getString(R.string.sets_notif_on_this_mobile_device), Gravity.BOTTOM);
            preferenceScreen.addPreference(push);
        }

        NotificationPage pushPage = null;
        int pushOrder = 0;

        // With no pages, the push row is added here without an explicit order. Its page is cloned
        // from the default page because pushPage is still null.
        if (mShowPushNotifSettings && mPages.size() == 0)
        {
            preferenceScreen.addPreference(addPushNotification(pushPage));
            pushOrder++;
        }

        //other notifications part
        if ((mShowPushNotifSettings || mPages.values().size() == 0))
        {
            String text = mPages.values().size() > 0 ? getString(R.string.sets_notif_other_devices) :
                    getString(R.string.sets_notif_other_devices_no_records_android);
            PreferenceWithoutDivider other = new PreferenceWithoutDivider(getActivity(),
                    null, text, Gravity.BOTTOM);
            preferenceScreen.addPreference(other);
        }

        // An empty list ends here, without swipe rows, the long-click handler or the trailing push
        // row.
        if (mPages.size() == 0)
        {
            setPreferenceScreen(preferenceScreen);
            return;
        }

        List<NotificationPage> list = new ArrayList<>(mPages.values());
        for (int i = 0; i < list.size(); i++)
        {
            NotificationPage page = list.get(i);
            // A push page whose target matches this phone's token becomes the push row, not a
            // swipe row. Push pages for other tokens get no row.
            if (page.targetType == NotificationPage.TargetType.push)
            {
                if (PushHelper.INSTANCE.getPushToken().equals(page.target))
                {
                    pushOrder++;
                    pushPage = page;
                }
            }
            else
            {
                final String name = page.target;
                // Keys and orders start at 2 and skip the push page. For [email, own push, sms],
                // email gets i=0 → "2" and the push page raises pushOrder to 1. sms then gets i=2
                // → 2+2−1 = "3".
                final String key = "" + (i + 2 - pushOrder);
                String notificationChannel = Utils.notifChannelToText(getActivity(), page.targetType);
                SwipeToDeletePreference preference = new SwipeToDeletePreference(name,
                        notificationChannel, key, getActivity());
                preference.setKey(key);
                Intent intent = new Intent(getActivity().getPackageName() + ".action.NOTIFICATION_DETAIL").addFlags(
                        Intent.FLAG_ACTIVITY_SINGLE_TOP).putExtra("notificationPage", page);
                preference.setIntent(intent);
                int order = i - pushOrder + 2;
                preference.setOrder(order);
                preference.setOnDeleteListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // The page is read back from the row's intent by its key, not captured
                        // directly, so the delete works on whatever row holds that key at click
                        // time.
                        mSelectedNotificationPage = (NotificationPage) getPreferenceScreen().findPreference(key).getIntent().getSerializableExtra("notificationPage");
                        deleteContact(true);
                    }
                });
                // Swipe rows report their touches to this fragment, which tracks the open row
                // through setOldTouchPreference and closeOld.
                preference.setOnTouchToSwipeListener(this);
                preferenceScreen.addPreference(preference);
            }
        }

        // The push row goes last, with order 1 set in addPushNotification. It uses the matched
        // push page, or a clone of the default page when none matched.
        if (mNotificationInterface.getDevice().type != Device.DeviceType.TCU)
            preferenceScreen.addPreference(addPushNotification(pushPage));

        setPreferenceScreen(preferenceScreen);

        if (getView() != null && getListView() != null)
        {
            getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
            {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view,
                                               int index, long id)
                {
                    // Position 1 is not handled here, so returning false leaves that long-click to
                    // the normal handling.
                    if (index == 1)
                        return false;

                    // List position p is looked up as key p−1, so position 3 finds key "2". A
                    // position with no matching key yields null and is ignored.
                    SwipeToDeletePreference pref = (SwipeToDeletePreference) getPreferenceScreen().findPreference(String.valueOf(index - 1));
                    if (pref != null)
                    {
                        mSelectedNotificationPage = (NotificationPage) pref.getIntent().getSerializableExtra("notificationPage");
                        // Closes the row last reported by the swipe listener before opening this
                        // one.
                        if (mSelectedSwipePreference != null)
                        {
                            mSelectedSwipePreference.closeSwipeLayout();
                        }

                        pref.openSwipeLayout();
                    }
                    return true;
                }
            });
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.device_settings_add, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int itemID = item.getItemId();
        if (itemID == R.id.device_add)
        {
            // A maximum of −1 means there is no limit. With a maximum of 5 and five swipe rows on
            // screen, the toast is shown instead of the detail screen.
            int maxNotifCount = mNotificationInterface.getDevice().notificationsMaxCount;
            if (maxNotifCount != -1 && getNotificationsCount() >= maxNotifCount)
            {
                Toast.makeText(getActivity().getApplicationContext(), R.string.sets_notif_add_error_full,
                        Toast.LENGTH_LONG).show();
            } else
            {
                // The new page is a deep copy of the default page, so editing it leaves the
                // template unchanged.
                NotificationPage page = SerialClone.clone(mDefaultPage);
                page.isNew = true;
                page.serviceId = mNotificationInterface.getDevice().serverId;
                startActivity(new Intent(getActivity().getPackageName() + ".action.NOTIFICATION_DETAIL").addFlags(
                        Intent.FLAG_ACTIVITY_SINGLE_TOP).putExtra("notificationPage", page));
            }

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public int getNotificationsCount()
    {
        int notifCount = 0;
        // Only the notification rows are counted, not headers or the push row.
        for (int i = 0; i < getPreferenceScreen().getPreferenceCount(); i++)
        {
            if (getPreferenceScreen().getPreference(i) instanceof SwipeToDeletePreference)
                notifCount++;
        }
        return notifCount;
    }

    private Preference addPushNotification(NotificationPage pushPage)
    {
        // Builds the row that opens this phone's push settings.
        Preference pushNotifPref = new CustomPreferenceScreenWithPadding(getActivity());
        pushNotifPref.setTitle(R.string.sets_notif_push);

        // Order 1 places the push row before the swipe rows, whose orders start at 2.
        if (mPages.size() > 0)
            pushNotifPref.setOrder(1);

        // Without a page for this phone's token, a new one is cloned from the default page and
        // pointed at the current push token and this device.
        if (pushPage == null)
        {
            pushPage = SerialClone.clone(mDefaultPage);
            pushPage.targetType = NotificationPage.TargetType.push;
            pushPage.target = PushHelper.INSTANCE.getPushToken();
            pushPage.serviceId = mNotificationInterface.getDevice().serverId;
        }

        Intent intent = new Intent(getActivity().getPackageName() + ".action.NOTIFICATION_DETAIL").addFlags(
                Intent.FLAG_ACTIVITY_SINGLE_TOP).putExtra("notificationPage", pushPage);
        pushNotifPref.setIntent(intent);

        // The summary shows off when the page is new (not yet on the server) and on otherwise. An
        // error text is shown when push is unavailable, and the row is then disabled.
        if (PushHelper.INSTANCE.isPushAvailable())
            pushNotifPref.setSummary(getString(pushPage.isNew ? R.string.sets_notif_push_off : R.string.sets_notif_push_on));
        else
            pushNotifPref.setSummary(getString(R.string.sets_notif_push_error));

        pushNotifPref.setEnabled(PushHelper.INSTANCE.isPushAvailable());

        return pushNotifPref;
    }

    /**
     * Forwards to deleteNotification and only logs JSON or encoding failures. These occur before
     * the wait screen is shown, so nothing is left to dismiss.
     */
    private void deleteContact(boolean delete)
    {
        try
        {
            deleteNotification(delete);
        } catch (JSONException e)
        {
            Log.e(TAG, "deleteContact: ", e);
        } catch (UnsupportedEncodingException e)
        {
            Log.e(TAG, "deleteContact: ", e);
        }
    }

    /**
     * Appends a delete entry for one item unless it is a bool item set to false.
     */
    private void putDeleteItemToJSON(JSONArray result, NotificationItem item) throws JSONException
    {
        if (item.type != NotificationItem.ItemType.bool || item.boolValue)
        {
            JSONObject json = new JSONObject();
            json.put("id", item.id);
            json.put("type", item.type);

            if (item.referenceId != null)
            {
                String referenceID = item.referenceId;
                if (referenceID.contains("_"))
                {
                    // The reference id is cut at its first underscore, so "12_3" becomes "12".
                    // Child reference ids are sent unchanged.
                    String toDelete = referenceID.substring(referenceID.indexOf("_"));
                    referenceID = referenceID.replace(toDelete, "");
                }
                json.put("reference_id", referenceID);
            }
            json.put("reference_type", item.referenceType);

            if (item.items != null && item.items.size() > 0)
            {
                JSONArray jsonItems = new JSONArray();
                for (NotificationItem child : item.items.values())
                {
                    // Children without a type and select-all toggles are never sent. Bool children
                    // set to false are also dropped, so items can end up as an empty array.
                    if (child.type == null || child.type == NotificationItem.ItemType.bool_select_all)
                        continue;

                    JSONObject jsonChild = new JSONObject();
                    jsonChild.put("id", child.id);
                    jsonChild.put("type", child.type.toString());

                    if (child.referenceId != null)
                    {
                        jsonChild.put("reference_id", child.referenceId);
                    }
                    jsonChild.put("action", "delete");
                    if (!(child.type == NotificationItem.ItemType.bool && !child.boolValue))
                    {
                        jsonItems.put(jsonChild);
                    }
                }

                json.put("items", jsonItems);
            }
            json.put("action", "delete");
            result.put(json);
        }
    }

    /**
     * Wraps the selected page in a one-element array holding its target, its target type, an
     * optional delete action and its items. On a JSONException the object is not appended, and the
     * array is returned empty.
     */
    private JSONArray prepareDeleteRequest(boolean delete)
    {
        JSONArray result = new JSONArray();
        JSONObject result1 = new JSONObject();
        try
        {
            result1.put("target", mSelectedNotificationPage.target);
            result1.put("target_type", mSelectedNotificationPage.targetType.toString());

            if (delete)
                result1.put("action", "delete");

            JSONArray items = new JSONArray();
            result1.put("notifications", items);
            for (NotificationItem item : mSelectedNotificationPage.items.values())
            {
                // Each item is fetched again from the map by its hashmapId and is not used
                // directly from the iteration.
                putDeleteItemToJSON(items, mSelectedNotificationPage.items.get(item.hashmapId));
            }
            result.put(result1);
        } catch (JSONException e)
        {
            Log.e(TAG, "deleteContact: ", e);
        }

        return result;
    }

    private void deleteNotification(boolean delete) throws JSONException, UnsupportedEncodingException
    {
        // Sends form-encoded fields: the device type, the server id and the delete JSON.
        String requestText = "service=" + Utils.encode(mNotificationInterface.getDevice().type.toString());
        requestText += "&serviceId=" + mNotificationInterface.getDevice().serverId;
        requestText += "&notifications=" + Utils.encode(prepareDeleteRequest(delete).toString());
        // The wait screen is shown only after the request text has been built, so an encoding
        // failure never leaves it open.
        showWaitFragment();
        Request.INSTANCE.makeRequest("setNotification.json", requestText, new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject json)
            {
                try
                {
                    // Only a true status removes the page from the activity and rebuilds the list.
                    // A false status or a transport error only removes the wait screen and leaves
                    // the rows as they were.
                    if (json.getBoolean("status"))
                    {
                        mNotificationInterface.deleteNotification(mSelectedNotificationPage);
                        dismissWaitFragment();
                        makePreferences();
                    } else
                    {
                        dismissWaitFragment();
                    }
                } catch (JSONException e)
                {
                    Log.e(TAG, "deleteContact: ", e);
                    dismissWaitFragment();
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                error.printStackTrace();
                dismissWaitFragment();
            }
        });
    }

    private void dismissWaitFragment()
    {
        if (getActivity() == null) return;
        ((DeviceSettingsActivity) getActivity()).dismissNotificationWaitFragment();
    }

    @Override
    public void setOldTouchPreference(String key)
    {
        // Called by a swipe row as it is touched; it remembers that row so the long-click handler
        // and closeOld can close it later.
        mSelectedSwipePreference = (SwipeToDeletePreference) getPreferenceScreen().findPreference(key);
    }

    @Override
    public void closeOld(String key)
    {
        // The remembered row is closed only if it differs from the row now being touched; the same
        // row stays as it is.
        if (mSelectedSwipePreference != null && !mSelectedSwipePreference.getKey().equals(key))
        {
            mSelectedSwipePreference.closeSwipeLayout();
        }
    }

}
