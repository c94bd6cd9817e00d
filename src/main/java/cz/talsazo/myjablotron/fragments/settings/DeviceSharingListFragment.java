/*
 * Shows the users a device is shared with as a list of swipe-to-delete rows, and lets the user
 * open, delete or add one. After the activity is created, the fragment fetches the rights from the
 * server and stores the JSON through ServiceAccessMeta. A cursor loader keyed by the device
 * serverId reads that stored record back, and onLoadFinished rebuilds the preference screen from
 * it. Deleting a user posts a delete action and, on success, fetches the rights again. State is
 * shared with the host activity, which must implement both DeviceInterface.DeviceRightsInterface
 * and ActivityBaseActionsInterface.
 */
package cz.talsazo.myjablotron.fragments.settings;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import cz.talsazo.myjablotron.common.ActivityBaseActionsInterface;
import cz.talsazo.myjablotron.common.Application;
import cz.talsazo.myjablotron.common.DeviceInterface;
import cz.talsazo.myjablotron.common.GoogleAnalyticsHelper;
import cz.talsazo.myjablotron.common.ToastLocalDebug;
import cz.talsazo.myjablotron.common.TouchToSwipeListener;
import cz.talsazo.myjablotron.common.Utils;
import cz.talsazo.myjablotron.fragments.settings.library.PreferenceFragment;
import cz.talsazo.myjablotron.model.GAScreen;
import cz.talsazo.myjablotron.model.PermissionUser;
import cz.talsazo.myjablotron.model.ServiceAccess;
import cz.talsazo.myjablotron.provider.ServiceAccessMeta;
import cz.talsazo.myjablotron.view.preferences.SwipeToDeletePreference;
import cz.dalmenia.core.comm.api.Request;

import java.util.HashMap;

import net.jablonet.mobile.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceSharingListFragment extends PreferenceFragment implements LoaderManager.LoaderCallbacks<Cursor>, TouchToSwipeListener {

    /**
     * The host activity seen through its rights interface; it holds the device, the loaded
     * ServiceAccess and the editing state that detail screens fill in.
     */
    private DeviceInterface.DeviceRightsInterface mDeviceInterface;

    /**
     * The row whose swipe layout was last touched, so that only one row at a time stays open.
     */
    private SwipeToDeletePreference mSelectedSwipePreference;

    /**
     * The user a delete acts on; it is set by the delete button or a long click before
     * deleteContact runs.
     */
    private PermissionUser mSelectedUser;

    private MenuItem mAddItem;

    /**
     * Chooses how rights are stored: in a file whose path goes into the database, or as JSON
     * directly in the database. The same flag picks makeFromFile or make when the data is read
     * back, so both sides always agree.
     */
    private boolean saveToFile = true;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host activity does not implement the rights
        // interface, and every later method relies on this field.
        mDeviceInterface = (DeviceInterface.DeviceRightsInterface) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (mDeviceInterface.getDevice() != null) {
            HashMap<String, String> params = new HashMap<>();
            // Fills the {DeviceType} placeholder of the analytics screen name with the device
            // type.
            params.put("{DeviceType}", String.valueOf(mDeviceInterface.getDevice().type.toString()));
            GoogleAnalyticsHelper.sendScreenName(GAScreen.ServiceDeviceTypeSettingsSharing, params);
        } else {
            Utils.logError(getClass().getSimpleName(), "mNotificationInterface.getDevice() == null");
            ToastLocalDebug.showLong("mNotificationInterface.getDevice() == null");
        }

        // Without this call onCreateOptionsMenu is never called, so the add item would not exist.
        setHasOptionsMenu(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null) {
            ListView listView = (ListView) view.findViewById(android.R.id.list);
            // Restyles the list that the preference fragment inflates: a custom one-pixel divider
            // and no padding.
            listView.setDivider(getResources().getDrawable(R.drawable.custom_divider));
            listView.setDividerHeight(1);
            listView.setPadding(0, 0, 0, 0);
        }

        return view;
    }

    /**
     * Vymazat info o uživateli, role, email noveho uzivatele
     */
    @Override
    public void onResume() {
        super.onResume();

        // Clears whatever a previous detail or new-user screen left on the activity, so each visit
        // back to the list starts from a clean state.
        mDeviceInterface.setUser(null);
        mDeviceInterface.setCustomPermissions(null);
        mDeviceInterface.setNewUserEmail(null);
        mDeviceInterface.setSelectedRole(null);
        mDeviceInterface.setHasChanges(false);

    }

    private void downloadRights() {
        // The progress indicator opened here is hidden in every outcome: after the stored data is
        // written, after a JSON error, or after a network error.
        createWaitDialog();

        // The device type is URL-encoded and the numeric serverId is appended as it is.
        String arguments = "service=" + Utils.encode(mDeviceInterface.getDevice().type.toString()) + "&serviceId=" + mDeviceInterface.getDevice().serverId;

        Request.INSTANCE.makeRequest("getRights.json", arguments, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {

                    if (response.has("permissions")) {

                        // Renames permissions.new to permissions.new_users before the response is
                        // stored. For example, {"permissions":{"new":[…]}} becomes
                        // {"permissions":{"new_users":[…]}}.
                        JSONArray array = response.getJSONObject("permissions").getJSONArray("new");

                        response.getJSONObject("permissions").remove("new");

                        response.getJSONObject("permissions").put("new_users", array);
                    }

                    if (saveToFile){
                        // Writes the whole response to a file and stores only the returned path
                        // for this serverId; a null or empty path means nothing is stored and an
                        // error toast is shown.
                        String path = ServiceAccessMeta.saveRightsToFile(response.toString(),getContext());
                        if (path != null && !path.isEmpty()) {
                            ServiceAccessMeta.insertWithFilePath(path, mDeviceInterface.getDevice().serverId);
                        } else {
                            Utils.logError(getClass().getEnclosingClass().getSimpleName(), "file path is null or empty");
                            Utils.showSimpleErrorToast();
                        }
                    } else {
                        // insert service access to database
                        ServiceAccessMeta.insert(response.toString(), mDeviceInterface.getDevice().serverId);
                    }


                } catch (JSONException ex) {
                    Utils.logError(getClass().getEnclosingClass().getSimpleName(), "JSONException: " + ex.getMessage());
                    Utils.showGeneralErrorToast(getContext());
                }
                dismissWaitDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null) {
                    Log.e(null, error.toString());
                }
                dismissWaitDialog();
                Utils.showGeneralErrorToast(getContext());
            }
        });

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Fetches fresh rights from the server, then attaches the loader that shows what is
        // stored. Any record already stored for the device can therefore appear before the
        // download ends.
        super.onActivityCreated(savedInstanceState);

        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();

        if (actionBar != null) {
            actionBar.setTitle(R.string.devices_detail_menu_item_sharing);
        }

        downloadRights();

        // Prepare the loader.  Either re-connect with an existing one, or start a new one.
        getLoaderManager().initLoader(0, null, this);

        // Shows progress a second time, after the loader has been started.
        createWaitDialog();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.device_settings_add, menu);
        mAddItem = menu.findItem(R.id.device_add);
        // The add item stays hidden until onLoadFinished finds roles to offer.
        mAddItem.setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            switch (item.getItemId()) {
                case R.id.device_add:
                    // If no ServiceAccess has loaded yet, the tap is consumed and nothing happens.
                    if (mDeviceInterface.getServiceAccess() != null) {
                        Intent intent = new Intent(getActivity().getPackageName() + ".action.SERVICE_ACCESS_DETAIL_NEW");
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("new_users", true);
                        // The permissions reach the new-user screen through the static holder; the
                        // intent carries only the new_users flag.
                        DeviceSharingPermissionsDataHolder.setPermissions(mDeviceInterface.getServiceAccess().permissions);
                        startActivity(intent);
                    }
                    return true;
                default:
                    return super.onOptionsItemSelected(item);
            }
        } catch (Exception e) {
            Log.e("", e.getMessage());
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return ServiceAccessMeta.getLoader(getActivity(), mDeviceInterface.getDevice().serverId);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        try {
            // The screen is rebuilt from scratch on every load, so rows from an earlier load never
            // linger.
            final PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(getActivity());

            setPreferenceScreen(screen);

            if (data.getCount() != 0 && data.moveToFirst()) {
                ServiceAccess access;

                if (saveToFile) {
                    access = ServiceAccessMeta.makeFromFile(data);
                } else {
                    access = ServiceAccessMeta.make(data);
                }

                mDeviceInterface.setServiceAccess(access);

                boolean showInvite = false;

                if (access != null) {
                    // Publishes the loaded defaults application-wide before any rows are built.
                    Application.setPermissionDefaults(access.defaults);

                    // Inviting and editing are allowed only when the defaults offer at least one
                    // role; the same flag enables the rows and shows the add item.
                    if (access.defaults != null && access.defaults.roles != null && access.defaults.roles.size() > 0) {
                        showInvite = true;
                    } else {
                        showInvite = false;
                    }

                    if (access.permissions != null && access.permissions.users != null) {
                        // key counts only the rows actually added, so keys run "0","1",… in step
                        // with list positions, while i is the index in the full users list. For
                        // example, users [A not editable, B editable] gives B the key "0" and
                        // position 1.
                        int key = 0;

                        for (int i = 0; i < access.permissions.users.size(); i++) {

                            PermissionUser user = access.permissions.users.get(i);

                            // Users without permissions, or not editable, get no row.
                            if (user.permissions != null && user.editable) {

                                final SwipeToDeletePreference swipePref = new SwipeToDeletePreference(user.id, "" + key, getActivity());
                                // The detail intent carries the user and its index in the full
                                // list.
                                swipePref.setIntent(new Intent(getActivity().getPackageName() + ".action.SERVICE_ACCESS_DETAIL").addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP).putExtra("access", user).putExtra("position", i));
                                swipePref.setPersistent(false);

                                final String k = "" + key;

                                key++;

                                swipePref.setKey(k);
                                swipePref.setOnTouchToSwipeListener(this);
                                swipePref.setEnabled(showInvite);
                                swipePref.setOnDeleteListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        // Looks the row up by the captured key and reads its user
                                        // back from the intent, so the delete acts on the user of
                                        // this row.
                                        mSelectedUser = (PermissionUser) getPreferenceScreen().findPreference(k).getIntent().getSerializableExtra("access");
                                        deleteContact();
                                    }
                                });

                                screen.addPreference(swipePref);
                            }
                        }
                    }

                }


                // Stops before the list setup if the fragment no longer has a view.
                if (getView() == null)
                    return;

                ListView lv = getListView();

                if (lv == null)
                    return;

                getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                                   int position, long id) {

                        // The list position doubles as the preference key, which holds only
                        // because keys are consecutive from "0" and the screen contains only these
                        // rows.
                        Preference pref = getPreferenceScreen().findPreference("" + position);

                        mSelectedUser = (PermissionUser) pref.getIntent().getSerializableExtra("access");
                        SwipeToDeletePreference swipePref = (SwipeToDeletePreference) getPreferenceScreen().findPreference(String.valueOf(position));

                        if (swipePref != null) {
                            // Closes the row that was open before opening this one.
                            if (mSelectedSwipePreference != null) {
                                mSelectedSwipePreference.closeSwipeLayout();
                            }

                            swipePref.openSwipeLayout();
                        }
                        return true;
                    }
                });

                if (mAddItem != null) {
                    mAddItem.setVisible(showInvite);

                    // When no roles are available the add item stays hidden and a general error
                    // toast is shown.
                    if (!showInvite) {
                        Utils.showGeneralErrorToast(getContext());
                    }
                }

            }
        } catch (IllegalStateException e) {
            // On an IllegalStateException during the rebuild, the progress indicator is hidden and
            // the error is logged.
            Log.e("DeviceSharingListFrag", "onLoadFinished IllegalStateException");
            dismissWaitDialog();
        }

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }


    /**
     * Posts a delete action for mSelectedUser, which must already be set. On a true status it
     * fetches the rights again through downloadRights, which shows and hides progress on its own;
     * any other outcome just hides progress.
     */
    private void deleteContact() {
        createWaitDialog();

        try {
            final JSONObject permissions = new JSONObject();
            final JSONObject permissions_users = new JSONObject();
            final JSONArray users = new JSONArray();

            final JSONObject user = new JSONObject();
            // The request body has the form
            // {"permissions":{"users":[{"id":…,"action":"delete"}]}}. Other actions are not built
            // here.
            user.put("id", mSelectedUser.id);
            user.put("action", "delete");

            users.put(user);
            permissions_users.put("users", users);
            permissions.put("permissions", permissions_users);

            // Here the type is not URL-encoded, unlike in downloadRights. The JSON data is, so a
            // user id with a plus or ampersand reaches the server whole.
            String arguments = "service=" + mDeviceInterface.getDevice().type.toString() + "&serviceId=" + mDeviceInterface.getDevice().serverId + "&data=" + Utils.encode(permissions.toString());

            Request.INSTANCE.makeRequest("setRights.json", arguments, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {


                    try {
                        // A response without a boolean status throws a JSONException and ends in
                        // the catch below.
                        if (response.getBoolean("status")) {
                            downloadRights();

                        } else {
                            dismissWaitDialog();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        dismissWaitDialog();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (error != null) {
                        Log.e(null, error.toString());
                    }
                    dismissWaitDialog();
                }
            });


        } catch (JSONException e) {
            e.printStackTrace();
            dismissWaitDialog();
        }
    }

    /**
     * A swipe-listener callback that records the touched row so that closeOld can close it later.
     */
    @Override
    public void setOldTouchPreference(String key) {
        mSelectedSwipePreference = (SwipeToDeletePreference) getPreferenceScreen().findPreference(key);
    }

    @Override
    public void closeOld(String key) {
        // Closes the stored row only if it differs from the one now being swiped, so touching the
        // same row again leaves it open.
        if (mSelectedSwipePreference != null && !mSelectedSwipePreference.getKey().equals(key)) {
            mSelectedSwipePreference.closeSwipeLayout();
        }
    }

    /**
     * Progress is shown only while the activity is neither finishing nor destroyed, so network
     * callbacks that arrive after the user has left do nothing.
     */
    private void createWaitDialog() {
        FragmentActivity activity = getActivity();

        if (Utils.activityIsNotFinishingAndDestroyed(activity)) {
            ((ActivityBaseActionsInterface) activity).showProgress();
        }
    }

    private void dismissWaitDialog() {
        FragmentActivity activity = getActivity();

        // The activity must implement ActivityBaseActionsInterface, or this cast throws.
        if (Utils.activityIsNotFinishingAndDestroyed(activity)) {
            ((ActivityBaseActionsInterface) activity).hideProgress();
        }
    }
}
