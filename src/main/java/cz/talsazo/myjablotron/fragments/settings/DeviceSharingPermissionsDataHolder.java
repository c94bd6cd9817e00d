/*
 * Holds one Permissions object in a static field, so the sharing list can pass it to the new-user
 * screen outside intent extras.
 */
package cz.talsazo.myjablotron.fragments.settings;

import cz.talsazo.myjablotron.model.Permissions;

public class DeviceSharingPermissionsDataHolder {

    private static Permissions mPermissions;

    public static Permissions getPermissions() {
        return mPermissions;
    }

    public static void setPermissions(Permissions mPermissions) {
        DeviceSharingPermissionsDataHolder.mPermissions = mPermissions;
    }
}
