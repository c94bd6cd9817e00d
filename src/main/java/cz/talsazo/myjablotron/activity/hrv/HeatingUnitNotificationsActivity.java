/*
 * Hosts a unit's notification settings. The launch intent shows the list, and each later intent
 * whose action names a detail, group, thermo, electro or sound screen creates that fragment on
 * top. The fragments share their working data through this activity as NotificationInterface: a
 * map of pages keyed by target, a default page, and the selected page and item. The activity only
 * stores these values, so one fragment must set them before the next one reads them.
 */
package cz.talsazo.myjablotron.activity.hrv;

import cz.talsazo.myjablotron.common.StoreHelper;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import cz.talsazo.myjablotron.common.DeviceInterface;
import cz.talsazo.myjablotron.common.PerformBackCallback;
import cz.talsazo.myjablotron.fragments.heatingUnits.hrv.notifications.HeatingUnitDeviceNotificationDetailFragment;
import cz.talsazo.myjablotron.fragments.heatingUnits.hrv.notifications.HeatingUnitDeviceNotificationDetailGroupFragment;
import cz.talsazo.myjablotron.fragments.heatingUnits.hrv.notifications.HeatingUnitDeviceNotificationDetailSoundFragment;
import cz.talsazo.myjablotron.fragments.heatingUnits.hrv.notifications.HeatingUnitDeviceNotificationElectroDetailFragment;
import cz.talsazo.myjablotron.fragments.heatingUnits.hrv.notifications.HeatingUnitDeviceNotificationThermoDetailFragment;
import cz.talsazo.myjablotron.fragments.heatingUnits.hrv.notifications.HeatingUnitDeviceNotificationsListFragment;
import cz.talsazo.myjablotron.model.notifications.NotificationItem;
import cz.talsazo.myjablotron.model.notifications.NotificationPage;

import java.util.HashMap;

/**
 * Notification settings of the ventilation unit. The list opens its details through the
 * HEATING_UNIT_* actions, which come back here (single top) and stack on the list.
 */
public class HeatingUnitNotificationsActivity extends HeatingUnitBaseActivity implements DeviceInterface.NotificationInterface, PerformBackCallback {

    /**
     * Pages keyed by their target. It stays null until setNotificationList is called, and until
     * then add, update and delete do nothing.
     */
    private HashMap<String, NotificationPage> mNotifications;
    private NotificationPage mDefaultPage;
    /**
     * The selected page and item are set by one fragment and read by the fragment opened after it.
     * Both are null until set.
     */
    private NotificationPage mSelectedPage;
    private NotificationItem mSelectedItem;

    public static void start(Activity activity, int deviceId, String deviceType, int deviceZoneOffset) {
        activity.startActivity(intent(activity, HeatingUnitNotificationsActivity.class, String.valueOf(deviceId), deviceType, deviceZoneOffset));
    }

    @Override
    protected Fragment createFragment(Intent intent) {
        // An action of the form <package>.action.NAME is cut down to NAME. For example, with
        // package a.b, "a.b.action.HEATING_UNIT_THERMO_DETAIL" becomes
        // "HEATING_UNIT_THERMO_DETAIL". A null action becomes the empty string and falls to the
        // default branch.
        String action = intent.getAction() == null ? "" : intent.getAction().replace(getPackageName() + ".action.", "");
        switch (action) {
            case "HEATING_UNIT_NOTIFICATION_DETAIL":
                // The detail receives the whole page from the notificationPage extra. The group,
                // thermo and electro screens below receive only a string extra.
                return HeatingUnitDeviceNotificationDetailFragment.newInstance(Integer.parseInt(deviceId), deviceType, deviceZoneOffset,
                        (NotificationPage) intent.getSerializableExtra("notificationPage"));
            case "HEATING_UNIT_NOTIFICATION_DETAIL_LIST":
                return HeatingUnitDeviceNotificationDetailGroupFragment.newInstance(intent.getStringExtra("groupId"));
            case "HEATING_UNIT_THERMO_DETAIL":
                return HeatingUnitDeviceNotificationThermoDetailFragment.newInstance(intent.getStringExtra("id"));
            case "HEATING_UNIT_ELECTRO_DETAIL":
                return HeatingUnitDeviceNotificationElectroDetailFragment.newInstance(intent.getStringExtra("id"));
            case "HEATING_UNIT_NOTIFICATION_SOUNDS":
                return HeatingUnitDeviceNotificationDetailSoundFragment.newInstance();
            default:
                // the list downloads the unit's notifications when it is first shown
                StoreHelper.INSTANCE.saveBoolean("reloadNotifications", intent == getIntent());
                // Any other intent with an unrecognized action stores false for the flag above and
                // gets null, so no second list is stacked.
                return intent == getIntent()
                        ? HeatingUnitDeviceNotificationsListFragment.newInstance(Integer.parseInt(deviceId), deviceType, deviceZoneOffset) : null;
        }
    }

    /**
     * A detail's "Leave" without saving goes back to the screen below it.
     */
    @Override
    public void performBack() {
        onBackPressed();
    }

    @Override
    public void setSelectedNotificationPage(NotificationPage notificationPage) {
        mSelectedPage = notificationPage;
    }

    @Override
    public NotificationPage getSelectedPage() {
        return mSelectedPage;
    }

    /**
     * Pages are kept by target; adding an existing target replaces it.
     */
    @Override
    public void addNotification(NotificationPage notificationPage) {
        if (notificationPage != null && mNotifications != null) {
            mNotifications.put(notificationPage.target, notificationPage);
        }
    }

    @Override
    public void updateNotification(NotificationPage notificationPage) {
        // Update is the same as add, because put replaces any page already stored under the same
        // target.
        addNotification(notificationPage);
    }

    @Override
    public void deleteNotification(NotificationPage notificationPage) {
        // Removal goes by target, so whatever page is stored under that target is removed, not
        // only this instance.
        if (notificationPage != null && mNotifications != null) {
            mNotifications.remove(notificationPage.target);
        }
    }

    @Override
    public NotificationItem getSelectedNotificationItem() {
        return mSelectedItem;
    }

    @Override
    public void setNotificationItem(NotificationItem item) {
        mSelectedItem = item;
    }

    @Override
    public HashMap<String, NotificationPage> getNotificationsList() {
        // Returns the map itself, so changes a caller makes to it change this activity's state.
        return mNotifications;
    }

    @Override
    public void setNotificationList(HashMap<String, NotificationPage> list) {
        // Stores the given map, not a copy, so later add and delete calls also change the caller's
        // map.
        mNotifications = list;
    }

    @Override
    public void setDefaultPage(NotificationPage page) {
        mDefaultPage = page;
    }

    @Override
    public NotificationPage getDefaultPage() {
        return mDefaultPage;
    }
}
