/*
 * Base contract for components that hold a current Device. Each nested interface extends it, so an
 * implementer of any of them must also provide getDevice and setDevice. The nested interfaces add
 * wait-screen control, segment access, editing state for notification pages and items, and editing
 * state for a user's device rights.
 */
package cz.talsazo.myjablotron.common;

import cz.talsazo.myjablotron.model.Device;
import cz.talsazo.myjablotron.model.PermissionUser;
import cz.talsazo.myjablotron.model.Segment;
import cz.talsazo.myjablotron.model.ServiceAccess;
import cz.talsazo.myjablotron.model.notifications.NotificationItem;
import cz.talsazo.myjablotron.model.notifications.NotificationPage;

import java.util.HashMap;

import org.json.JSONArray;

public interface DeviceInterface {

    Device getDevice();

    void setDevice(Device device);

    /**
     * Two wait screens, a normal one and a full-screen one, each with its own show and dismiss
     * methods. CodeAuthorizer calls methods with these names on DeviceDetailActivity.
     */
    interface WaitFragmentInterface extends DeviceInterface {
        void showWaitFragment();

        void dismissWaitFragment();

        void showFullScreenWaitFragment();

        void dismissFullScreenWaitFragment();
    }

    interface SegmentInterface extends DeviceInterface {
        Segment getSegment();
    }

    /**
     * Notification pages are kept in a map keyed by String, alongside a selected page, a default
     * page and a selected item.
     */
    interface NotificationInterface extends DeviceInterface {
        void setSelectedNotificationPage(NotificationPage notificationPage);

        NotificationPage getSelectedPage();

        void deleteNotification(NotificationPage notificationPage);

        void addNotification(NotificationPage notificationPage);

        void updateNotification(NotificationPage notificationPage);

        NotificationItem getSelectedNotificationItem();

        void setNotificationItem(NotificationItem item);

        HashMap<String, NotificationPage> getNotificationsList();

        void setNotificationList(HashMap<String, NotificationPage> list);

        void setDefaultPage(NotificationPage page);

        NotificationPage getDefaultPage();
    }


    /**
     * Editing state for one user's permissions; hasChanges returns whatever setHasChanges last
     * stored.
     */
    interface DeviceRightsInterface extends DeviceInterface {
        void setUser(PermissionUser user);

        ServiceAccess getServiceAccess();

        void setServiceAccess(ServiceAccess access);

        String getSelectedRole();

        void setSelectedRole(String role);

        String getNewUserEmail();

        void setNewUserEmail(String email);

        boolean hasChanges();

        void setHasChanges(boolean hasChanges);

        JSONArray getCustomPermissions();

        void setCustomPermissions(JSONArray customPermissions);

        PermissionUser getPermissionUser();
    }
}
