/*
 * Holds one device's state, settings and permission flags as public fields, plus the enums that
 * turn server text into constants. The screen-choosing methods decide which class shows the
 * device. The gallery, history and control tab methods read type, serviceLevel and the permission
 * flags, so those fields must be set before any of them is called. getDeviceDetailClass is static
 * and needs only a DeviceType. The enums that take a string map it to a constant ignoring case and
 * fall back to a default constant on null or unmatched text; ExtendedStateType is the one
 * exception and returns null when nothing matches.
 */
package cz.talsazo.myjablotron.model;

import cz.talsazo.myjablotron.activity.AuraDetailActivity;
import cz.talsazo.myjablotron.activity.DeviceDetailActivity;
import cz.talsazo.myjablotron.activity.ThermostatActivity;
import cz.talsazo.myjablotron.activity.hrv.HeatingUnitActivity;
import cz.talsazo.myjablotron.fragments.DeviceInfoNoPermissionFragment;
import cz.talsazo.myjablotron.fragments.DeviceInfoTextFragment;
import cz.talsazo.myjablotron.fragments.EventsFragmentOld;
import cz.talsazo.myjablotron.fragments.HistoryFragment;
import cz.talsazo.myjablotron.fragments.detail.DeviceAthos2Fragment;
import cz.talsazo.myjablotron.fragments.detail.DeviceAthosFragment;
import cz.talsazo.myjablotron.fragments.detail.DeviceAzorFragment;
import cz.talsazo.myjablotron.fragments.detail.DeviceGd02Fragment;
import cz.talsazo.myjablotron.fragments.detail.DeviceGd04kFragment;
import cz.talsazo.myjablotron.fragments.detail.DeviceJAFragment;
import cz.talsazo.myjablotron.fragments.detail.DeviceLiteConnectFragment;
import cz.talsazo.myjablotron.fragments.detail.DeviceOasisFragment;
import cz.talsazo.myjablotron.fragments.gallery.GalleryContentFragment;
import cz.talsazo.myjablotron.fragments.logbook.DeviceLogbookListFragment;
import cz.talsazo.myjablotron.fragments.pictures.PicturesGalleryFragment;
import cz.talsazo.myjablotron.model.deviceSdc.DeviceSDC;

import io.swagger.client.model.ServiceLevel;

import java.io.Serializable;
import java.util.ArrayList;

import net.jablonet.mobile.BuildConfig;

import org.json.JSONArray;
import org.json.JSONException;

@SuppressWarnings({"unused", "WeakerAccess"})
public class Device implements Serializable
{
    // Icon key given as text. Constants are matched by their stored string rather than their name,
    // so TP207 is what getType returns for the text "tcu".
    public enum IconType
    {
        AZOR("AZOR"),
        JA100("JA100"),
        JA100F("JA100F"),
        ATHOS("ATHOS"),
        OASIS("OASIS"),
        GD02("GD02"),
        LOGBOOK("LOGBOOK"),
        GD04K("GD04K"),
        ATHOS2("ATHOS2"),
        AUTOMATION("AUTOMATION"),
        CAR("CAR"),
        VENTILATION("VENTILATION"),
        HEATING("HEATING"),
        UNKNOWN(""),
        FUTURA("FUTURA"),
        TP207("tcu"),
        FLAME("FLAME"),
        JA10("JA10"),
        AC116("AC116"),
        AURA("AURA");

        private String mStringValue;

        IconType(String stringValue)
        {
            this.mStringValue = stringValue;
        }

        @Override
        public String toString()
        {
            return this.mStringValue;
        }

        /**
         * Walks values() in declaration order and returns the first constant whose string equals
         * the input, ignoring case; "ja100f" yields JA100F. Null or unmatched input yields
         * UNKNOWN.
         */
        public static IconType getType(String value)
        {
            if (value == null)
                return UNKNOWN;
            for (IconType iconType : IconType.values()) {
                if (value.equalsIgnoreCase(iconType.mStringValue))
                    return iconType;
            }

            return UNKNOWN;
        }
    }

    // Device model as lower-case text; this is the value that the tab methods and
    // getDeviceDetailClass branch on.
    public enum DeviceType
    {
        AZOR("azor"),
        JA100("ja100"),
        JA100F("ja100f"),
        ATHOS("athos"),
        OASIS("oasis"),
        GD02("gd02"),
        LOGBOOK("logbook"),
        GD04K("gd04k"),
        ATHOS2("athos2"),
        UNKNOWN(""),
        FUTURA("futura"),
        AC116("ac116"),
        TCU("tcu"),
        JA10("ja10"),
        AURA("aura");

        private String stringValue;

        DeviceType(String stringValue)
        {
            this.stringValue = stringValue;
        }

        @Override
        public String toString()
        {
            return this.stringValue;
        }

        /**
         * An explicit if-chain rather than a loop over values(), so a constant added to the enum
         * is never returned until it also gets a branch here. Example: "JA10" matches ignoring
         * case and gives JA10; null or unmatched text gives UNKNOWN.
         */
        public static DeviceType getType(String stringVal)
        {
            if (stringVal == null)
                return UNKNOWN;
            if (stringVal.equalsIgnoreCase(AZOR.stringValue))
                return AZOR;
            else if (stringVal.equalsIgnoreCase(JA100.stringValue))
                return JA100;
            else if (stringVal.equalsIgnoreCase(JA100F.stringValue))
                return JA100F;
            else if (stringVal.equalsIgnoreCase(ATHOS.stringValue))
                return ATHOS;
            else if (stringVal.equalsIgnoreCase(OASIS.stringValue))
                return OASIS;
            else if (stringVal.equalsIgnoreCase(GD02.stringValue))
                return GD02;
            else if (stringVal.equalsIgnoreCase(LOGBOOK.stringValue))
                return LOGBOOK;
            else if (stringVal.equalsIgnoreCase(GD04K.stringValue))
                return GD04K;
            else if (stringVal.equalsIgnoreCase(ATHOS2.stringValue))
                return ATHOS2;
            else if (stringVal.equalsIgnoreCase(FUTURA.stringValue))
                return FUTURA;
            else if (stringVal.equalsIgnoreCase(AC116.stringValue))
                return AC116;
            else if (stringVal.equalsIgnoreCase(TCU.stringValue))
                return TCU;
            else if (stringVal.equalsIgnoreCase(JA10.stringValue))
                return JA10;
            else if (stringVal.equalsIgnoreCase(AURA.stringValue))
                return AURA;
            else
                return UNKNOWN;
        }
    }

    // getType gives none for null and for any text other than enabled, ready or disabled.
    public enum DeviceStatus
    {
        enabled("enabled"),
        ready("ready"),
        disabled("disabled"),
        none("");

        private String stringValue;

        DeviceStatus(String stringValue)
        {
            this.stringValue = stringValue;
        }

        @Override
        public String toString()
        {
            return this.stringValue;
        }

        public static DeviceStatus getType(String stringVal)
        {
            if (stringVal == null)
                return none;

            if (stringVal.equalsIgnoreCase(enabled.stringValue))
                return enabled;
            else if (stringVal.equalsIgnoreCase(ready.stringValue))
                return ready;
            else if (stringVal.equalsIgnoreCase(disabled.stringValue))
                return disabled;
            else
                return none;
        }
    }

    public enum EventType
    {
        maintenance,
        alarm,
        tamper,
        none,
        failure,
        unknown,
        service;

        public static EventType getType(String str)
        {
            // The literal text "null" is treated like a missing value and gives none, but this
            // check is case-sensitive, so "NULL" falls through to unknown. The text "service" is
            // folded into maintenance, and any other unmatched text gives unknown, not none.
            if (str == null || str.equals("null"))
                return EventType.none;
            if (str.equalsIgnoreCase("maintenance"))
                return EventType.maintenance;
            else if (str.equalsIgnoreCase("alarm"))
                return EventType.alarm;
            else if (str.equalsIgnoreCase("tamper"))
                return EventType.tamper;
            else if (str.equalsIgnoreCase("failure"))
                return EventType.failure;
            else if (str.equalsIgnoreCase("service"))
                return EventType.maintenance;
            else
                return EventType.unknown;
        }
    }

    public enum ArmingMode {
        notAvailable,
        ignore_active_segments,
        check_active_segments;
        //1 = ignore_active_segments, 2 = check_active_segments

        public static ArmingMode getType(int i) {
            // Any code other than 1 or 2, including the 0 that getInt returns, gives notAvailable.
            if (i == 1) return ignore_active_segments;
            if (i == 2) return check_active_segments;
            return notAvailable;
        }

        /**
         * Inverse of getType that compares against the constant names, ignoring case. For example,
         * "Check_Active_Segments" gives 2, and getType(2) gives check_active_segments back.
         * Unmatched text gives 0. str must not be null.
         */
        public static int getInt(String str) {
            if (str.equalsIgnoreCase(ignore_active_segments.name()))
                return 1;
            if (str.equalsIgnoreCase(check_active_segments.name()))
                return 2;
            return 0;
        }
    }

    // Device status
    public int serverId;
    public String name;
    public DeviceType type;
    public int index;
    public DeviceStatus status;
    public EventType eventType;
    public long eventTime;
    public EventType detailEventType;
    public DeviceMessage deviceMessage; // may be null
    // Arrays built by ServiceEvent.makeEvents hold eventTime in milliseconds, and makeEvents
    // returns null for missing or malformed JSON.
    public ServiceEvent[] events;
    public String clickMessage;
    public boolean isBlocked;

    public int notifications;
    // Starts at -1 rather than the int default of 0.
    public int notificationsMaxCount = -1;

    // Device settings
    public SettingsStatus settingsStatus;
    public String settingsPassword;
    public boolean settingsSmsPassword;
    public boolean settingsLitePlusAllowed;
    public SettingsTexts settingsTexts;
    public SettingsTextsGd04 settingsTextsGd04;
    public ArrayList<DeviceExtendedState> extendedStates;
    public ShareStatusType shareStatus;
    public boolean isOwner;
    public boolean isVisible;
    public boolean isReadOnly;
    public long zoneOffset;
    public String zoneName;

    public Geofencing geofencing; // may be null

    // Permissions
    public boolean permissionsGallery;
    public boolean permissionsHistory;
    public boolean permissionsNotifications;
    public boolean permissionsSettings;
    public boolean permissionsSettingsChangeRegistration;
    public boolean permissionControlsSections;
    public boolean permissionControlsPgs;
    public boolean permissionControlsKeyboards;
    public boolean permissionControlsMeters;
    public boolean permissionControlsThermometers;
    public boolean permissionChangeUserCode;
    public boolean permissionPosition;
    public boolean permissionRequestMedia;
    public boolean permissionModifyGeofence;
    public boolean permissionsShare;
    public boolean permissionPeripheryBypass;

    public ArmingMode armingMode;

    // The gallery and history tabs test only for LITE, so a null level counts as non-lite there.
    // The control tab treats everything other than FULL or USER, including null, as lite.
    public ServiceLevel serviceLevel;
    public TechnicAccess technicAccess;

    // Kept apart from type. IconType has constants such as CAR and HEATING that have no DeviceType
    // counterpart.
    public IconType icon;

    public DeviceSDC deviceSdc;

    // The checks run in a fixed order: device type first, then service level, then permissions.
    // Every path returns a class and none returns null.
    public Class<?> getGalleryClass()
    {
        // ATHOS devices do not branch on permissionsGallery. With permissionPosition set, they
        // hand off to getHistoryClass, which checks permissionsHistory again. Example: ATHOS on
        // FULL with permissionPosition true and permissionsHistory false ends at
        // DeviceInfoNoPermissionFragment.
        if (this.type == DeviceType.ATHOS || this.type == DeviceType.ATHOS2)
        {
            if (this.serviceLevel == ServiceLevel.LITE)
                return DeviceInfoTextFragment.class;
            else if (permissionPosition)
             return getHistoryClass();
            else
                return DeviceInfoNoPermissionFragment.class;

        }
        else if (this.serviceLevel != ServiceLevel.LITE)
        {
            if (this.permissionsGallery)
            {
                // GalleryContentFragment is chosen only when FEATURE_NEW_GALLERY is on and the
                // type is JA10, JA100 or JA100F. Every other permitted type, or any type with the
                // flag off, gets PicturesGalleryFragment.
                if (BuildConfig.FEATURE_NEW_GALLERY &&
                        (this.type == DeviceType.JA10 || this.type == DeviceType.JA100 ||
                        this.type == Device.DeviceType.JA100F))
                    return GalleryContentFragment.class;

                return PicturesGalleryFragment.class;
            }
            else
                return DeviceInfoNoPermissionFragment.class;
        }
        else
            return DeviceInfoTextFragment.class;
    }


    // history tab
    public Class<?> getHistoryClass()
    {
        // LITE is checked first, then permissionsHistory, and only then the type. AURA gets
        // HistoryFragment even when FEATURE_NEW_HISTORY is off. JA100, JA10, JA100F, TCU and AC116
        // need the flag to get it. Every other case reaches EventsFragmentOld.
        if (this.serviceLevel != ServiceLevel.LITE)
        {
            if (this.permissionsHistory)
            {
                // new history
                if (BuildConfig.FEATURE_NEW_HISTORY
                        && (this.type == DeviceType.JA100 || this.type == DeviceType.JA10 || this.type == Device.DeviceType.JA100F
                            || this.type == DeviceType.TCU || this.type == DeviceType.AC116))
                    return HistoryFragment.class;

                else if (this.type == DeviceType.AURA) {
                    return HistoryFragment.class;
                }
                return EventsFragmentOld.class;
            }
            else
                return DeviceInfoNoPermissionFragment.class;
        }
        else
            return DeviceInfoTextFragment.class;
    }


    // control tab
    public Class<?> getControllClass()
    {
        // Example: a USER-level OASIS passes to controlClass and gets DeviceOasisFragment. A LITE
        // or null-level device of any type gets DeviceLiteConnectFragment without its type being
        // looked at.
        boolean isLite = this.serviceLevel != ServiceLevel.FULL && this.serviceLevel != ServiceLevel.USER;

        return (!isLite) ? controlClass() : DeviceLiteConnectFragment.class;
    }


    // Maps the same ten types that getDeviceDetailClass sends to DeviceDetailActivity. FUTURA,
    // TCU, AC116, AURA and UNKNOWN reach default and return null, so the caller must handle a null
    // class. type must be set, because switching on a null enum throws NullPointerException.
    private Class<?> controlClass()
    {
        switch (this.type)
        {
            case JA100:
            case JA10:
            case JA100F:
                return DeviceJAFragment.class;
            case AZOR:
                return DeviceAzorFragment.class;
            case OASIS:
                return DeviceOasisFragment.class;
            case GD02:
                return DeviceGd02Fragment.class;
            case GD04K:
                return DeviceGd04kFragment.class;
            case ATHOS:
                return DeviceAthosFragment.class;
            case ATHOS2:
                return DeviceAthos2Fragment.class;
            case LOGBOOK:
                return DeviceLogbookListFragment.class;

            default:
                return null;
        }
    }

    // The array is rebuilt on every call and scanned first, so its ten types always open
    // DeviceDetailActivity. Other types go through the switch. Example: TCU is not in the array,
    // so the switch returns ThermostatActivity. UNKNOWN reaches default and gets null.
    public static Class<?> getDeviceDetailClass(Device.DeviceType type)
    {
        Device.DeviceType[] deviceFullType = new DeviceType[]
                {Device.DeviceType.ATHOS, Device.DeviceType.ATHOS2, Device.DeviceType.AZOR, Device.DeviceType.GD02,
                        Device.DeviceType.GD04K, Device.DeviceType.JA10, Device.DeviceType.JA100, Device.DeviceType.JA100F, Device.DeviceType.LOGBOOK, Device.DeviceType.OASIS};

        for (Device.DeviceType el : deviceFullType)
            if (el == type)
                return DeviceDetailActivity.class;

        switch (type)
        {
            case FUTURA:
                return HeatingUnitActivity.class;
            case TCU: case AC116:
                return ThermostatActivity.class;
            case AURA:
                return AuraDetailActivity.class;

            default:
                return null;
        }
    }

    public enum ShareStatusType
    {
        OWNER("OWNER"),
        SHARED("SHARED"),
        OWNER_SHARED("OWNER_SHARED"),
        UNKNOWN("UNKNOWN");


        String mStringValue;

        ShareStatusType(String stringValue)
        {
            this.mStringValue = stringValue;
        }

        @Override
        public String toString()
        {
            return this.mStringValue;
        }

        /**
         * Matches the stored strings ignoring case, so "owner_shared" gives OWNER_SHARED. Null or
         * unmatched text gives UNKNOWN.
         */
        public static ShareStatusType getType(String str) {
            if (str == null)
                return ShareStatusType.UNKNOWN;

            for(ShareStatusType status : ShareStatusType.values())
                if(status.mStringValue.equalsIgnoreCase(str))
                    return status;

            return ShareStatusType.UNKNOWN;
        }


    }


    // One dated entry with a description; makeEvents builds arrays of these.
    public static class ServiceEvent implements Serializable
    {
        public long eventTime;
        public String eventDescription;

        /**
         * Expects a JSON array of two-element arrays, each as [seconds, description]. Seconds are
         * multiplied by 1000, so [[60,"Check"]] gives one event with eventTime 60000. A null
         * input, invalid JSON, or any element that cannot be read this way makes the whole result
         * null rather than a partial array.
         */
        public static ServiceEvent[] makeEvents(String events) {
            if (events == null) return null;
            try {
                JSONArray allEvents = new JSONArray(events);
                ServiceEvent[] serviceEvents = new ServiceEvent[allEvents.length()];
                int count = allEvents.length();
                for (int j = 0; j < count; j++) {
                    JSONArray el = allEvents.getJSONArray(j);
                    ServiceEvent e = new ServiceEvent();
                    e.eventTime = el.getLong(0) * 1000;
                    e.eventDescription = el.getString(1);
                    serviceEvents[j] = e;
                }
                return serviceEvents;
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    // Has no members; it serves only as a common supertype, which AthosInformation extends.
    public static class ServiceInformation
    {

    }

    // Position, motion and speed data for a single device.
    public static class AthosInformation extends ServiceInformation
    {
        public Geofencing geofencing; // may be null
        public Segment.SegmentInformation speed;
        public double latitude;
        public double longitude;
        public String positionAddress;
        public long positionTime;
        public boolean isMoving;
    }

    public enum SettingsStatus
    {
        ready("ready"),
        waiting("waiting"),
        unknow(""),
        busy("busy");

        private String stringValue;

        SettingsStatus(String stringValue)
        {
            this.stringValue = stringValue;
        }

        @Override
        public String toString()
        {
            return this.stringValue;
        }

        /**
         * Gives unknow for null and for any text other than ready, waiting or busy.
         */
        public static SettingsStatus getType(String stringVal) {
            if (stringVal == null)
                return unknow;

            if (stringVal.equalsIgnoreCase(ready.stringValue))
                return ready;
            else if (stringVal.equalsIgnoreCase(waiting.stringValue))
                return waiting;
            else if (stringVal.equalsIgnoreCase(busy.stringValue))
                return busy;
            else
                return unknow;
        }
    }

    public enum TechnicAccess
    {
        full("full"),
        /**
         * Matched by the text "technic", not by the constant's own name.
         */
        technical("technic"),
        none("none"),
        unknow("");

        private String stringValue;

        TechnicAccess(String stringValue)
        {
            this.stringValue = stringValue;
        }

        @Override
        public String toString()
        {
            return this.stringValue;
        }

        /**
         * Gives unknow for null and for any text other than full, technic or none.
         */
        public static TechnicAccess getType(String stringVal) {
            if (stringVal == null)
                return unknow;

            if (stringVal.equalsIgnoreCase(full.stringValue))
                return full;
            else if (stringVal.equalsIgnoreCase(technical.stringValue))
                return technical;
            else if (stringVal.equalsIgnoreCase(none.stringValue))
                return none;
            else
                return unknow;
        }
    }

    public enum MotionState
    {
        moving,
        standing,
        unknown
    }

    // Each stored string equals its constant name, so getType in effect matches names ignoring
    // case.
    public enum ExtendedStateType
    {
        ARM("ARM"),
        DISARM("DISARM"),
        PART_ARM("PART_ARM"),
        PART_DISARM("PART_DISARM"),
        ARM_EYE("ARM_EYE"),
        DISARM_EYE("DISARM_EYE"),
        UNKNOWN("UNKNOWN"),
        IO_ON("IO_ON"),
        IO_OFF("IO_OFF"),
        IO_ON_INVERSION("IO_ON_INVERSION"),
        IO_OFF_INVERSION("IO_OFF_INVERSION"),
        HEATING_ON("HEATING_ON"),
        HEATING_OFF("HEATING_OFF"),
        COOLING_ON("COOLING_ON"),
        COOLING_OFF("COOLING_OFF"),
        MOVING_ON("MOVING_ON"),
        MOVING_OFF("MOVING_OFF"),
        FAN("FAN"),
        TURNED_OFF("TURNED_OFF"),
        STAND_BY("STAND_BY"),
        RECUPERATION("RECUPERATION"),
        RECUPERATION_WARM("RECUPERATION_WARM"),
        RECUPERATION_COOLBREEZE("RECUPERATION_COOLBREEZE"),
        RECUPERATION_BYPASS("RECUPERATION_BYPASS"),
        RECUPERATION_MODE_AUTO("RECUPERATION_MODE_AUTO"),
        RECUPERATION_OUTSIDE_TEMP_WARNING("RECUPERATION_OUTSIDE_TEMP_WARNING"),
        TEMPERATURE("TEMPERATURE"),
        HEATING_PROGRAM_COMFORT("HEATING_PROGRAM_COMFORT"),
        HEATING_PROGRAM_EXTRACOMFORT("HEATING_PROGRAM_EXTRACOMFORT"),
        HEATING_PROGRAM_ECONOMY("HEATING_PROGRAM_ECONOMY");


        private String mStringValue;

        ExtendedStateType(String stringValue) {
            this.mStringValue = stringValue;
        }

        @Override
        public String toString() {
            return this.mStringValue;
        }

        /**
         * Returns null instead of UNKNOWN when nothing matches, so callers must check the result.
         * A null str throws NullPointerException at the first comparison.
         */
        public static ExtendedStateType getType(String str)
        {
            for (ExtendedStateType extendedStateType : ExtendedStateType.values()) {
                if (str.equalsIgnoreCase(extendedStateType.toString()))
                    return extendedStateType;
            }

            return null;
        }

    }
}
