/*
 * Hosts a unit's sharing screens. The launch intent shows the users list, and later intents with
 * the service-access actions stack an existing or new user's rights detail or custom rights on it.
 * The owner flag and title passed to start are read from the launch intent for every screen. The
 * fragments exchange the user, access, role, new e-mail, change flag and custom permissions
 * through this activity as DeviceRightsInterface, which only stores each value until it is
 * replaced.
 */
package cz.talsazo.myjablotron.activity.hrv;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import cz.talsazo.myjablotron.common.DeviceInterface;
import cz.talsazo.myjablotron.fragments.heatingUnits.hrv.sharing.HeatingUnitDeviceSharingCustomFragment;
import cz.talsazo.myjablotron.fragments.heatingUnits.hrv.sharing.HeatingUnitDeviceSharingDetailFragment;
import cz.talsazo.myjablotron.fragments.heatingUnits.hrv.sharing.HeatingUnitDeviceSharingListFragment;
import cz.talsazo.myjablotron.model.PermissionUser;
import cz.talsazo.myjablotron.model.Permissions;
import cz.talsazo.myjablotron.model.ServiceAccess;

import org.json.JSONArray;

/**
 * Sharing of the ventilation unit: the users list, and through the HEATING_UNIT_SERVICE_ACCESS_*
 * actions (single top) a user's rights and custom rights stacked on it.
 */
public class HeatingUnitSharingActivity extends HeatingUnitBaseActivity implements DeviceInterface.DeviceRightsInterface {

    /**
     * Extra keys written by start and read back in createFragment.
     */
    private static final String DEVICE_TITLE = "deviceTitle";
    private static final String DEVICE_IS_OWNER = "deviceIsOwner";

    /**
     * One value of each kind is held at a time. Each setter replaces the field, and each getter
     * returns it unchanged. mHasChanges starts false, and the others start null.
     */
    private PermissionUser mUser;
    private ServiceAccess mServiceAccess;
    private String mSelectedRole;
    private String mNewUserEmail;
    private boolean mHasChanges;
    private JSONArray mCustomPermissions;

    public static void start(Activity activity, String deviceId, String deviceType, int deviceZoneOffset, String title, boolean isOwner) {
        activity.startActivity(intent(activity, HeatingUnitSharingActivity.class, deviceId, deviceType, deviceZoneOffset)
                .putExtra(DEVICE_TITLE, title)
                .putExtra(DEVICE_IS_OWNER, isOwner));
    }

    @Override
    protected Fragment createFragment(Intent intent) {
        // An action of the form <package>.action.NAME is cut down to NAME. A null action becomes
        // the empty string and falls to the list branch.
        String action = intent.getAction() == null ? "" : intent.getAction().replace(getPackageName() + ".action.", "");
        // The owner flag and title are read from the launch intent, not from the intent being
        // handled, so details opened by later intents still get them. A missing owner flag reads
        // as false.
        boolean isOwner = getIntent().getBooleanExtra(DEVICE_IS_OWNER, false);
        String title = getIntent().getStringExtra(DEVICE_TITLE);
        switch (action) {
            case "HEATING_UNIT_SERVICE_ACCESS_DETAIL":
                return HeatingUnitDeviceSharingDetailFragment.newInstance(deviceId, deviceType, isOwner, title,
                        intent.getSerializableExtra("access"), intent.getIntExtra("position", -1));
            case "HEATING_UNIT_SERVICE_ACCESS_DETAIL_NEW":
                // The NEW variants pass the new_users extra in place of an existing access.
                return HeatingUnitDeviceSharingDetailFragment.newInstance(deviceId, deviceType, isOwner, title,
                        intent.getSerializableExtra("new_users"));
            case "HEATING_UNIT_SERVICE_ACCESS_CUSTOM":
                return HeatingUnitDeviceSharingCustomFragment.newInstance(deviceId, deviceType, intent.getSerializableExtra("access"));
            case "HEATING_UNIT_SERVICE_ACCESS_CUSTOM_NEW":
                return HeatingUnitDeviceSharingCustomFragment.newInstance(deviceId, deviceType, (Permissions) intent.getSerializableExtra("new_users"));
            default:
                // An unrecognized action on any intent other than the launch one gets null, so no
                // second list is stacked.
                return intent == getIntent()
                        ? HeatingUnitDeviceSharingListFragment.newInstance(deviceId, deviceType, deviceZoneOffset) : null;
        }
    }

    @Override
    public void setUser(PermissionUser user) {
        mUser = user;
    }

    @Override
    public PermissionUser getPermissionUser() {
        return mUser;
    }

    @Override
    public ServiceAccess getServiceAccess() {
        return mServiceAccess;
    }

    @Override
    public void setServiceAccess(ServiceAccess access) {
        mServiceAccess = access;
    }

    @Override
    public String getSelectedRole() {
        return mSelectedRole;
    }

    @Override
    public void setSelectedRole(String role) {
        mSelectedRole = role;
    }

    @Override
    public String getNewUserEmail() {
        return mNewUserEmail;
    }

    @Override
    public void setNewUserEmail(String email) {
        mNewUserEmail = email;
    }

    @Override
    public boolean hasChanges() {
        return mHasChanges;
    }

    @Override
    public void setHasChanges(boolean hasChanges) {
        mHasChanges = hasChanges;
    }

    @Override
    public JSONArray getCustomPermissions() {
        return mCustomPermissions;
    }

    @Override
    public void setCustomPermissions(JSONArray customPermissions) {
        mCustomPermissions = customPermissions;
    }
}
