/*
 * Shows and edits one contact's share of a device: an email field and a group of role check boxes,
 * with confirm and delete actions that post a permissions change to setRights.json. The host
 * activity is reached through the rights interface captured in onAttach and holds the shared
 * state: selected role, change flag, current user, pending email, custom permissions and the
 * device. onCreate picks the starting role, makeView builds the preference screen from that state,
 * and the click listeners make the role boxes act as a single choice while writing the choice back
 * to the activity. A successful server reply pops the fragment off the back stack; a failed one
 * hides the progress dialog and keeps the screen.
 */
package cz.talsazo.myjablotron.fragments.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import cz.talsazo.myjablotron.common.ActivityBaseActionsInterface;
import cz.talsazo.myjablotron.common.Application;
import cz.talsazo.myjablotron.common.DeviceInterface;
import cz.talsazo.myjablotron.common.Utils;
import cz.talsazo.myjablotron.fragments.settings.library.PreferenceFragment;
import cz.talsazo.myjablotron.model.Device;
import cz.talsazo.myjablotron.model.PermissionCategory;
import cz.talsazo.myjablotron.model.PermissionCategoryItem;
import cz.talsazo.myjablotron.model.PermissionDefaults;
import cz.talsazo.myjablotron.model.PermissionItem;
import cz.talsazo.myjablotron.model.PermissionUser;
import cz.talsazo.myjablotron.model.Permissions;
import cz.talsazo.myjablotron.model.ServiceAccess;
import cz.talsazo.myjablotron.model.UserRights;
import cz.talsazo.myjablotron.view.preferences.JACheckBoxPreference;
import cz.talsazo.myjablotron.view.preferences.JAPreferenceCategory;
import cz.talsazo.myjablotron.view.preferences.SummaryEditTextPreference;
import cz.dalmenia.core.comm.api.Request;

import java.io.Serializable;
import java.util.Arrays;

import kswr.libs.views.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Device sharing detail fragment.
 */
public class DeviceSharingDetailFragment extends PreferenceFragment {

    /**
     * Keys under which the preferences are added to the screen; saveAccess and the custom listener
     * look the email field up again by EMAIL_KEY.
     */
    private static final String EMAIL_KEY = "EMAIL_KEY";
    private static final String READ_KEY = "READ_KEY";
    private static final String WRITE_KEY = "WRITE_KEY";
    private static final String CUSTOM_KEY = "CUSTOM_KEY";
    private static final String SHARE_KEY = "SHARE_KEY";
    /**
     * The host activity, cast in onAttach, so the activity must implement this interface or the
     * cast throws ClassCastException; nearly all reads and writes of the role, change flag and
     * contact go through it.
     */
    private DeviceInterface.DeviceRightsInterface mDeviceInterface;
    /**
     * Taken from Application and may be null; its roles decide which check boxes appear and in
     * what order, and its permissions fill missing titles and icons.
     */
    private PermissionDefaults mDefaults;
    /**
     * Set only when the fragment was created as a blank new user; a new contact is sent with
     * action "create", and the custom screen opens for it, only while this is non-null.
     */
    private Permissions mNewUsersPermission;
    /**
     * The contact being edited, or null for a new one; it comes from the "access" argument and is
     * replaced in makeView when the activity holds a permission user.
     */
    private PermissionUser mUser;

    /**
     * Returns new device sharing detail fragment with arguments
     *
     * @param access single permission access
     * @param position position in permissions array
     * @return fragment
     */
    public static Fragment newInstance(Serializable access, int position) {
        // onCreate casts "access" back to PermissionUser, so the value passed must be one; no
        // "new_users" entry is stored, so onCreate's getBoolean reads false.
        Fragment fragment = new DeviceSharingDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable("access", access);
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns new device sharing detail fragment with arguments
     *
     * @param newUser true if it is blank new user
     * @return fragment
     */
    public static Fragment newInstance(boolean newUser) {
        // No "access" entry is stored, so mUser starts null: the delete item is removed and the
        // email field stays editable.
        Fragment fragment = new DeviceSharingDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable("new_users", newUser);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // onAttach runs before onCreate, which already calls this interface to set the role.
        mDeviceInterface = (DeviceInterface.DeviceRightsInterface) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing "new_users" key reads as false, so fragments from the other factory skip this.
        if (getArguments().getBoolean("new_users")) {
            mNewUsersPermission = DeviceSharingPermissionsDataHolder.getPermissions();
        }

        // Null when the fragment was made by newInstance(boolean).
        this.mUser = (PermissionUser) getArguments().getSerializable("access");
        mDefaults = Application.getPermissionDefaults();

        // An existing contact keeps its role; a new one gets the first default role, or the read
        // role when there are no defaults or the list is empty. For example, default roles
        // ["write", "custom"] give "write".
        if (mUser != null) {
            mDeviceInterface.setSelectedRole(mUser.role);
        } else {
            if (mDefaults == null || mDefaults.roles == null || mDefaults.roles.size() <= 0) {
                mDeviceInterface.setSelectedRole(UserRights.AccesRights.read.toString());
            } else {
                mDeviceInterface.setSelectedRole(mDefaults.roles.get(0));
            }
        }

        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null) {
            // Only vertical padding is added, the same dimension at top and bottom, none at the
            // sides.
            view.setPadding(0, this.getResources().getDimensionPixelSize(R.dimen.default_settings_dimen), 0,
                    this.getResources().getDimensionPixelSize(R.dimen.default_settings_dimen));
        }
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(net.jablonet.mobile.R.menu.device_service_access_detail_menu, menu);

        if (mUser == null) {
            // A contact not yet stored on the server has nothing to delete.
            menu.removeItem(net.jablonet.mobile.R.id.delete_menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == net.jablonet.mobile.R.id.delete_menu) {
            // The progress dialog is shown before the request; the request's failure paths hide it
            // again, and success leaves by popping the back stack.
            createWaitDialog();
            deleteAccess();
            return true;
        } else if (item.getItemId() == net.jablonet.mobile.R.id.confirm_menu) {
            try {
                createWaitDialog();
                // A JSONException while building the payload is only printed here.
                saveAccess(mDeviceInterface.getDevice());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Deletes access
     */
    private void deleteAccess() {
        try {
            // Reached only for an existing contact, since the delete item is removed when mUser is
            // null.
            String userId = mUser.id;

            JSONObject data = new JSONObject();

            JSONObject permissions = new JSONObject();

            JSONArray users = new JSONArray();

            // The body sent is {"permissions":{"users":[{"id":<contact id>,"action":"delete"}]}}.
            JSONObject access = new JSONObject();
            access.put("id", userId);
            access.put("action", "delete");

            users.put(access);

            permissions.put("users", users);

            data.put("permissions", permissions);

            // The JSON is passed through Utils.encode before it is appended to the query string.
            String parameters = "service=" + mDeviceInterface.getDevice().type.toString() + "&serviceId="
                    + mDeviceInterface.getDevice().serverId + "&data=" + Utils.encode(data.toString());

            Request.INSTANCE.makeRequest(
                    "setRights.json",
                    parameters,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // On status true the screen closes; getFragmentManager is checked
                                // because the reply can arrive after the fragment is detached.
                                if (response.getBoolean("status")) {
                                    if (getFragmentManager() != null) {
                                        getFragmentManager().popBackStack();
                                    }
                                } else {
                                    dismissWaitDialog();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                dismissWaitDialog();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (error != null) {
                                // Logged with a null tag; the dialog is hidden whether or not an
                                // error object came with the failure.
                                Log.e((String) null, error.toString());
                            }

                            dismissWaitDialog();
                        }
                    }
            );
        } catch (JSONException e) {
            Log.e("deleteAccess", "Error", e);
            dismissWaitDialog();
        }
    }

    /**
     * Saves access
     * 
     * @param device Device instance
     */
    private void saveAccess(final Device device) throws JSONException {

        // An existing contact with no changes closes without any request; a new contact always
        // continues.
        if (mUser != null && !mDeviceInterface.hasChanges()) {
            getFragmentManager().popBackStack();
            return;
        }

        SummaryEditTextPreference contactPref = (SummaryEditTextPreference) getPreferenceScreen().findPreference(EMAIL_KEY);
        // The id sent is the field's text: for an existing contact makeView set it to mUser.id and
        // disabled the field, for a new one it is whatever was typed.
        String userId = contactPref.getText();
    
        // An address that fails validation shows a toast and stops before any request.
        if (!Utils.validateEmailAddress(userId)) {
            Toast.makeText(getActivity(), net.jablonet.mobile.R.string.sets_notif_detail_contact_error, Toast.LENGTH_SHORT).show();
            dismissWaitDialog();
            return;
        }
        
        String role = mDeviceInterface.getSelectedRole();

        // Only new contacts are checked against the activity's current share list; isContactNotNew
        // has already shown a toast on a match.
        if(mUser == null){
            
            boolean checkContact = isContactNotNew(userId);

            if (checkContact) {
                dismissWaitDialog();
                return;
            }
        }
        
        JSONObject data = new JSONObject();

        JSONObject permissions = new JSONObject();

        JSONArray users = new JSONArray();

        JSONObject access = new JSONObject();
        access.put("id", userId);

        // UPDATE
        if (mUser != null) {
            access.put("action", "update");
        } else {
            // A new contact created without the blank-new-user argument is sent with no "action"
            // key.
            if (mNewUsersPermission != null) {
                access.put("action", "create");
            }
        }

        // The role is always sent; only the custom role also carries the permission set the
        // activity collected.
        access.put("role", role);

        if (UserRights.AccesRights.getRights(role) == UserRights.AccesRights.custom) {
            access.put("permissions", mDeviceInterface.getCustomPermissions());
        }

        users.put(access);

        permissions.put("users", users);

        data.put("permissions", permissions);

        // Gives, for example, service=<device type>&serviceId=<server
        // id>&data={"permissions":{"users":[{"id":...,"action":"update","role":...}]}}.
        String parameters = "service=" + device.type.toString() + "&serviceId=" + device.serverId
                + "&data=" + data.toString();

        Request.INSTANCE.makeRequest(
                "setRights.json",
                parameters,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Unlike deleteAccess, a false status here also shows the general
                            // error toast.
                            if (response.getBoolean("status")) {
                                if (getFragmentManager() != null) {
                                    getFragmentManager().popBackStack();
                                }
                            } else {

                                Utils.showGeneralErrorToast(getContext());
                                dismissWaitDialog();
                            }
                        } catch (JSONException e) {
                            Utils.logError(getClass().getSimpleName(), "JSON exception");
                            dismissWaitDialog();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (error != null) {
                            Log.e((String) null, error.toString());
                        }

                        dismissWaitDialog();
                    }
                }
        );
    }

    /**
     * Checks existing sharing contact
     */
    private boolean isContactNotNew(String userId) {

            // Ids are compared with equals, so matching is exact and case-sensitive; a null share
            // list, permissions or users list counts as no match.
            ServiceAccess serviceAccess = mDeviceInterface.getServiceAccess();
            
            if (serviceAccess != null && serviceAccess.permissions != null && serviceAccess.permissions.users != null) {
                for(PermissionUser p : serviceAccess.permissions.users) {

                    if(p.id.equals(userId)) {

                        Toast.makeText(getActivity(), net.jablonet.mobile.R.string.sets_sharing_detail_contact_exists, Toast.LENGTH_SHORT).show();
                        return true;
                    }
                }
            }
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Builds the screen from the activity's current state; each call creates a fresh
        // preference screen that replaces the previous one.
        makeView();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Makes view
     */
    private void makeView() {
        String newUserEmail = null;
        // The activity's permission user overrides the argument; failing that, an email saved
        // earlier by the custom listener is restored into the field.
        if (mDeviceInterface.getPermissionUser() != null) {
            mUser = mDeviceInterface.getPermissionUser();
        } else if (mDeviceInterface.getNewUserEmail() != null) {
            newUserEmail = mDeviceInterface.getNewUserEmail();
        }

        // Set in onCreate or by a role listener, so it reflects the last choice stored in the
        // activity.
        String role = mDeviceInterface.getSelectedRole();

        PreferenceScreen preferenceScreen = getPreferenceManager().createPreferenceScreen(getActivity());

        final SummaryEditTextPreference contact = new SummaryEditTextPreference(getActivity());
        contact.setTitle(getString(net.jablonet.mobile.R.string.sets_sharing_detail_contact));
        contact.setPersistent(false);
        contact.setDialogTitle(net.jablonet.mobile.R.string.sets_sharing_detail_contact);
        contact.setKey(EMAIL_KEY);
        // Resource id 0 removes the edit text's background.
        contact.getEditText().setBackgroundResource(0);
        contact.getEditText().setHint(net.jablonet.mobile.R.string.sets_sharing_detail_contact);
        contact.getEditText().setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        if (mUser != null) {
            contact.setText(mUser.id);
        } else if (newUserEmail != null) {
            contact.setText(newUserEmail);
        } else {
            contact.setText("");
        }

        // An existing contact's email cannot be edited, since it is the id sent to the server.
        contact.setEnabled(mUser == null);

        preferenceScreen.addPreference(contact);

        JAPreferenceCategory preferenceCategory = new JAPreferenceCategory(getActivity());
        // The category is titled with the device name in upper case.
        preferenceCategory.setTitle(mDeviceInterface.getDevice().name.toUpperCase());
        preferenceScreen.addPreference(preferenceCategory);

        final JACheckBoxPreference read = new JACheckBoxPreference(getActivity());
        read.setTitle(net.jablonet.mobile.R.string.sets_sharing_detail_read);
        read.setPersistent(false);
        read.setKey(READ_KEY);
        // Each box is checked only when the role maps to its own right; a null role leaves every
        // box unchecked.
        if (role != null) {
            read.setChecked(UserRights.AccesRights.getRights(role) == UserRights.AccesRights.read);
        }


        final JACheckBoxPreference write = new JACheckBoxPreference(getActivity());
        write.setTitle(net.jablonet.mobile.R.string.sets_sharing_detail_edit);
        if (role != null) {
            write.setChecked(UserRights.AccesRights.getRights(role) == UserRights.AccesRights.write);
        }
        write.setKey(WRITE_KEY);
        write.setPersistent(false);


        final JACheckBoxPreference custom = new JACheckBoxPreference(getActivity());
        custom.setTitle(net.jablonet.mobile.R.string.sets_sharing_detail_custom);
        if (role != null) {
            custom.setChecked(UserRights.AccesRights.getRights(role) == UserRights.AccesRights.custom);
        }
        custom.setKey(CUSTOM_KEY);
        custom.setPersistent(false);

        // Merging runs only when the custom role is offered and the user's permissions pass
        // isCustomContentValid; it edits those permission objects in place.
        if (hasRole("custom") && isCustomContentValid()) {
            mergeCustomWithDefaults();
        }

        final JACheckBoxPreference share = new JACheckBoxPreference(getActivity());
        share.setTitle(net.jablonet.mobile.R.string.sets_sharing_detail_permission_write_with_share);
        if (role != null) {
            share.setChecked(UserRights.AccesRights.getRights(role) == UserRights.AccesRights.share);
        }

        // Check boxes appear in the order of the default roles, and a role missing from that list
        // gets no check box. Without defaults or roles, hasRole allows all four, in this order.
        // Share is added only for the device owner.
        for (String roleOption : mDefaults != null && mDefaults.roles != null ? mDefaults.roles
                : Arrays.asList("read", "write", "custom", "share")) {
            switch (roleOption) {
                case "read":
                    preferenceCategory.addPreference(read);
                    break;
                case "write":
                    preferenceCategory.addPreference(write);
                    break;
                case "custom":
                    preferenceCategory.addPreference(custom);
                    break;
                case "share":

                    // The share box is added and given its listener only for the device owner; for
                    // others it is never shown, though the other listeners still clear it.
                    if (mDeviceInterface.getDevice().isOwner) {
                        share.setKey(SHARE_KEY);
                        share.setPersistent(false);
                        preferenceCategory.addPreference(share);
                        share.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                            @Override
                            public boolean onPreferenceClick(Preference pref) {
                                // Every click sets the change flag, even one that selects the role
                                // already chosen. When the box reports checked, the other three
                                // are cleared; it is then forced back to checked, so a click never
                                // leaves it cleared.
                                mDeviceInterface.setHasChanges(true);
                                if (((JACheckBoxPreference) pref).isChecked()) {
                                    read.setChecked(!share.isChecked());
                                    write.setChecked(!share.isChecked());
                                    custom.setChecked(!share.isChecked());
                                }

                                share.setChecked(true);

                                mDeviceInterface.setSelectedRole(UserRights.AccesRights.share.toString());
                                return true;
                            }
                        });
                    }

                    break;
                default:
                    break;
            }
        }

        read.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference pref) {
                // Same pattern as share: clear the other boxes when this one reports checked, then
                // force it checked and store the read role.
                mDeviceInterface.setHasChanges(true);
                if (((JACheckBoxPreference) pref).isChecked()) {
                    write.setChecked(!read.isChecked());
                    share.setChecked(!read.isChecked());
                    custom.setChecked(!read.isChecked());
                }

                read.setChecked(true);

                mDeviceInterface.setSelectedRole(UserRights.AccesRights.read.toString());

                return true;
            }
        });

        write.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference pref) {
                // Same single-choice pattern for the write role.
                mDeviceInterface.setHasChanges(true);
                if (((JACheckBoxPreference) pref).isChecked()) {
                    read.setChecked(!write.isChecked());
                    share.setChecked(!write.isChecked());
                    custom.setChecked(!write.isChecked());
                }

                write.setChecked(true);

                mDeviceInterface.setSelectedRole(UserRights.AccesRights.write.toString());

                return true;
            }
        });

        custom.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference pref) {
                // Same single-choice pattern, then the custom screen is opened to pick individual
                // permissions.
                mDeviceInterface.setHasChanges(true);
                if (((JACheckBoxPreference) pref).isChecked()) {
                    read.setChecked(!custom.isChecked());
                    share.setChecked(!custom.isChecked());
                    write.setChecked(!custom.isChecked());
                }

                custom.setChecked(true);

                mDeviceInterface.setSelectedRole(UserRights.AccesRights.custom.toString());

                SummaryEditTextPreference contactPref = (SummaryEditTextPreference)
                        getPreferenceScreen().findPreference(EMAIL_KEY);
                // The typed email is kept in the activity so makeView can put it back into the
                // field when the screen is rebuilt for a new contact.
                String newUserEmail = contactPref.getText();
                mDeviceInterface.setNewUserEmail(newUserEmail);

                // An existing contact is passed to the custom screen; a new one opens it only when
                // made as a blank new user, otherwise no screen opens but the role stays custom.
                if (mUser != null) {
                    startActivity(
                            new Intent(getActivity().getPackageName() + ".action.SERVICE_ACCESS_CUSTOM").
                                    addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP).
                                    putExtra("access", mUser));
                } else {
                    if (mNewUsersPermission != null) {
                        startActivity(new Intent(getActivity().getPackageName() + ".action.SERVICE_ACCESS_CUSTOM_NEW").
                                addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP).putExtra("new_users", true));
                    }
                }



                return true;
            }
        });

        // The screen is assembled fully, then installed in one step.
        setPreferenceScreen(preferenceScreen);
    }

    /**
     * Check if there is some custom content (permissions)
     * @return True, if content is valid
     */
    private boolean isCustomContentValid() {

        // Returns false as soon as a category has no items or an item has no permissions, and true
        // at the first permission with a non-blank id. For example, one category with items
        // [{permissions:[{id:" "},{id:"a"}]}] returns true on "a", while a first category with an
        // empty item list returns false before later ones are seen.
        if (mUser == null || mUser.permissions == null || mUser.permissions.size() == 0) {
            return false;
        }

        for (PermissionCategory permission : mUser.permissions) {
            if (permission.items == null || permission.items.size() == 0) {
                return false;
            }

            for (PermissionCategoryItem item : permission.items) {
                if (item.permissions == null || item.permissions.size() == 0) {
                    return false;
                }

                for (PermissionItem permissionItem : item.permissions) {
                    if (permissionItem.id != null && !permissionItem.id.trim().isEmpty()) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Fills only null titles and icons and keeps values already present. The default is looked up
     * at most once per item and shared between title and icon. A category or item without a list
     * has nothing to fill.
     */
    private void mergeCustomWithDefaults() {

        PermissionItem defaultItem;

        for (PermissionCategory permission : mUser.permissions) {
            if (permission.items == null) continue;
            for (PermissionCategoryItem item : permission.items) {
                if (item.permissions == null) continue;

                for (PermissionItem permissionItem : item.permissions) {
                    // Reset for each permission so one item's default is never reused for the
                    // next.
                    defaultItem = null;

                    if (permissionItem.title == null) {
                        // findDefaultById never returns null, so an unknown id gets the title
                        // "---".
                        defaultItem = findDefaultById(permissionItem.id);
                        permissionItem.title = defaultItem.title;
                    }

                    if (permissionItem.icon == null) {
                        if (defaultItem == null) {
                            defaultItem = findDefaultById(permissionItem.id);
                        }

                        permissionItem.icon = defaultItem.icon;
                    }
                }
            }
        }
    }

    /**
     * Find PermissionItem by ID
     * @param id Permission item ID
     * @return Permission item, or invalid PermissionItem if no Id matched
     */
    private PermissionItem findDefaultById(String id) {

        PermissionItem dummyItem;

        // Ids not found among the defaults (or with no defaults) get a placeholder instead of
        // null: empty id, disabled, false value, title "---" and empty icon.
        if (mDefaults != null && mDefaults.permissions != null) {
            for (PermissionItem item : mDefaults.permissions) {
                // The first default with an equal id wins; each default item needs a non-null id
                // for this comparison.
                if (item.id.equals(id)) {
                    return item;
                }
            }
        }

        dummyItem = new PermissionItem();
        dummyItem.id = "";
        dummyItem.enabled = false;
        dummyItem.value = false;
        dummyItem.title = "---";
        dummyItem.icon = "";

        return dummyItem;
    }

    /**
     * Check of defined roles
     * @param roleName Role name
     * @return true if role exists in received roles array, or no defaults or roles were received
     */
    public boolean hasRole(String roleName) {

        // With no defaults or no role list every role counts as present, so makeView falls back to
        // offering all four.
        if (mDefaults == null || mDefaults.roles == null) {
            return true;
        }

        for (String role : mDefaults.roles) {
            // Names must match exactly, including case.
            if (role.equals(roleName)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Create dialog indicating background work
     */
    private void createWaitDialog() {
        ((ActivityBaseActionsInterface) getActivity()).showProgress();
    }

    /**
     * Dismiss wait dialog
     */
    private void dismissWaitDialog() {
        // A reply may arrive after the fragment has left its activity, whose dialog went with it.
        if (getActivity() != null) {
            ((ActivityBaseActionsInterface) getActivity()).hideProgress();
        }
    }
}
