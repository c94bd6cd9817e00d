/*
 * Holds the display enums for the sharing screens: sharing roles, permission icons, one permission
 * enum per device group type, and the group types themselves. Each string-valued enum fetches its
 * label through Application.getStringData once, while the enum class is being initialized. Its
 * toString returns that stored label, so anything that calls toString shows the label and not the
 * constant name. The seven Permissions enums declare the same fifteen constants in the same order,
 * with the same labels and the same Gson @SerializedName wire keys. An edit to one of them leaves
 * the seven out of step unless it is made in all seven. PermissionsIconEnum pairs those same
 * fifteen names with drawable ids instead of labels.
 */
package cz.talsazo.myjablotron.model.sharing;

import com.google.gson.annotations.SerializedName;

import cz.talsazo.myjablotron.common.Application;

import net.jablonet.mobile.R;

/**
 * Only a container: it declares no fields or methods of its own, and all of its content is the
 * nested enums, each of which is static and usable without an instance.
 */
public class SharingEnumStrings {
    /**
     * Sharing roles in the order OWNER, SUBOWNER, CONTROL, READ, CUSTOM. ordinal() and values()
     * follow this order, so reordering or inserting constants shifts the ordinal of every later
     * role.
     */
    public enum SharingTypeEnum {
        /**
         * Constructor arguments run during enum class initialization, so the label is fixed from
         * then on. A later change in what getStringData returns, for example after a locale
         * switch, does not reach mValue. If getStringData throws here, the JVM fails
         * initialization with ExceptionInInitializerError, and every later use of the enum gets
         * NoClassDefFoundError.
         */
        OWNER(Application.getStringData(R.string.share_role_owner)),
        SUBOWNER(Application.getStringData(R.string.share_role_subowner)),
        CONTROL(Application.getStringData(R.string.share_role_use)),
        READ(Application.getStringData(R.string.share_role_read)),
        CUSTOM(Application.getStringData(R.string.share_role_custom));

        /**
         * Assigned only by the constructor. It is not final, but nothing in this enum reassigns
         * it.
         */
        private String mValue;//lokalizovany string

        SharingTypeEnum(String mValue) {
            this.mValue = mValue;
        }

        /**
         * Returns the stored label in place of the constant name, so string concatenation and list
         * displays show the label. name() still returns OWNER and so on, and valueOf needs the
         * constant name, not the label.
         */
        @Override
        public String toString() {
            return mValue;
        }
    }

    public enum PermissionsIconEnum {
        SHARE(R.drawable.ic_permission_sharing),
        SHOW(R.drawable.ic_permission_read),
        SHOW_HISTORY(R.drawable.ic_permission_events),
        NOTIFICATION(R.drawable.ic_permission_notifications),
        RENAME(R.drawable.ic_permission_rename),
        CONFIGURE(R.drawable.ic_permission_settings),
        CONTROL(R.drawable.ic_permission_control),
        FROM_SECTION(R.drawable.ic_permission_inherit_section),
        SHOW_PICTURE(R.drawable.ic_permission_gallery),
        TAKE_PICTURE(R.drawable.ic_permission_gallery_picture_create),
        SHOW_GRAPH(R.drawable.ic_permission_charts),
        SHOW_LIVESTREAM(R.drawable.ic_permission_live),
        SHOW_VIDEOCLIP(R.drawable.ic_permission_gallery_video),
        CREATE_VIDEOCLIP(R.drawable.ic_permission_gallery_video_create),
        SHOW_STREAM_HISTORY(R.drawable.ic_permission_live_history);

        /**
         * An int resource id from R.drawable, not a text label. Because of that, toString is left
         * as the default constant name and the id is read through getValue.
         */
        private int mValue;

        PermissionsIconEnum(int mValue) {
            this.mValue = mValue;
        }

        /**
         * Returns the drawable id for use where a resource id is expected. The ids come straight
         * from R.drawable with no call to Application, so this enum can initialize independently
         * of getStringData.
         */
        public int getValue() {
            return mValue;
        }
    }

    //CAMERA
    public enum PermissionsEnumCamera {
        /**
         * Camera permissions. CameraCheckboxes in SharingGroup names nine of these fifteen
         * constants. This enum itself supplies only labels and Gson wire keys.
         */
        SHARE(Application.getStringData(R.string.share_permission_sharing)),
        SHOW(Application.getStringData(R.string.share_permission_read)),
        @SerializedName("SHOW-HISTORY")
        SHOW_HISTORY(Application.getStringData(R.string.share_permission_events)),
        NOTIFICATION(Application.getStringData(R.string.share_permission_notifications)),
        RENAME(Application.getStringData(R.string.share_permission_rename)),
        CONFIGURE(Application.getStringData(R.string.share_permission_settings)),
        CONTROL(Application.getStringData(R.string.share_permission_control)),
        /**
         * The same underscore-to-hyphen rule applies to every annotated constant below. For
         * example, the JSON value "TAKE-PICTURE" becomes TAKE_PICTURE. A new multi-word permission
         * needs its own annotation, or Gson will use the underscore form.
         */
        @SerializedName("FROM-SECTION")
        FROM_SECTION(Application.getStringData(R.string.share_permission_inherit_section)),
        @SerializedName("SHOW-PICTURE")
        SHOW_PICTURE(Application.getStringData(R.string.share_permission_gallery)),
        @SerializedName("TAKE-PICTURE")
        TAKE_PICTURE(Application.getStringData(R.string.share_permission_gallery_picture_create)),
        @SerializedName("SHOW-GRAPH")
        SHOW_GRAPH(Application.getStringData(R.string.share_permission_charts)),
        @SerializedName("SHOW-LIVESTREAM")
        SHOW_LIVESTREAM(Application.getStringData(R.string.share_permission_livestream)),
        @SerializedName("SHOW-VIDEOCLIP")
        SHOW_VIDEOCLIP(Application.getStringData(R.string.share_permission_gallery_video)),
        @SerializedName("CREATE-VIDEOCLIP")
        CREATE_VIDEOCLIP(Application.getStringData(R.string.share_permission_gallery_video_create)),
        /**
         * The semicolon after this constant ends the constant list. A new permission goes before
         * it, with its own label, its annotation if needed, and matching entries in the other six
         * Permissions enums and in PermissionsIconEnum.
         */
        @SerializedName("SHOW-STREAM-HISTORY")
        SHOW_STREAM_HISTORY(Application.getStringData(R.string.share_permission_livestream_history));

        private String mValue;

        PermissionsEnumCamera(String mValue) {
            this.mValue = mValue;
        }

        /**
         * Returns the label, not the wire key. Labels repeat across enums: SHOW here and SHOW in
         * every other Permissions enum both come from share_permission_read. So toString alone
         * cannot tell which enum, or which group type, a value belongs to.
         */
        @Override
        public String toString() {
            return mValue;
        }
    }

    //METER
    public enum PermissionsEnumMeter {
        /**
         * Meter permissions, with constants, labels and wire keys identical to
         * PermissionsEnumCamera. MeterCheckboxes in SharingGroup names five of them: SHARE,
         * FROM_SECTION, SHOW_GRAPH, NOTIFICATION, CONFIGURE.
         */
        SHARE(Application.getStringData(R.string.share_permission_sharing)),
        SHOW(Application.getStringData(R.string.share_permission_read)),
        @SerializedName("SHOW-HISTORY")
        SHOW_HISTORY(Application.getStringData(R.string.share_permission_events)),
        NOTIFICATION(Application.getStringData(R.string.share_permission_notifications)),
        RENAME(Application.getStringData(R.string.share_permission_rename)),
        CONFIGURE(Application.getStringData(R.string.share_permission_settings)),
        CONTROL(Application.getStringData(R.string.share_permission_control)),
        @SerializedName("FROM-SECTION")
        FROM_SECTION(Application.getStringData(R.string.share_permission_inherit_section)),
        @SerializedName("SHOW-PICTURE")
        SHOW_PICTURE(Application.getStringData(R.string.share_permission_gallery)),
        @SerializedName("TAKE-PICTURE")
        TAKE_PICTURE(Application.getStringData(R.string.share_permission_gallery_picture_create)),
        @SerializedName("SHOW-GRAPH")
        SHOW_GRAPH(Application.getStringData(R.string.share_permission_charts)),
        @SerializedName("SHOW-LIVESTREAM")
        SHOW_LIVESTREAM(Application.getStringData(R.string.share_permission_livestream)),
        @SerializedName("SHOW-VIDEOCLIP")
        SHOW_VIDEOCLIP(Application.getStringData(R.string.share_permission_gallery_video)),
        @SerializedName("CREATE-VIDEOCLIP")
        CREATE_VIDEOCLIP(Application.getStringData(R.string.share_permission_gallery_video_create)),
        @SerializedName("SHOW-STREAM-HISTORY")
        SHOW_STREAM_HISTORY(Application.getStringData(R.string.share_permission_livestream_history));

        private String mValue;

        PermissionsEnumMeter(String mValue) {
            this.mValue = mValue;
        }

        /**
         * Same behaviour as the camera enum: the label fetched at class initialization, with no
         * per-call lookup.
         */
        @Override
        public String toString() {
            return mValue;
        }
    }

    //Thermostat
    public enum PermissionsEnumThermostat {
        /**
         * Thermostat permissions, again identical in constants, labels and wire keys.
         * ThermostatCheckboxes names six of them, including CONFIGURE and CONTROL, which
         * ThermometerCheckboxes lacks.
         */
        SHARE(Application.getStringData(R.string.share_permission_sharing)),
        SHOW(Application.getStringData(R.string.share_permission_read)),
        @SerializedName("SHOW-HISTORY")
        SHOW_HISTORY(Application.getStringData(R.string.share_permission_events)),
        NOTIFICATION(Application.getStringData(R.string.share_permission_notifications)),
        RENAME(Application.getStringData(R.string.share_permission_rename)),
        CONFIGURE(Application.getStringData(R.string.share_permission_settings)),
        CONTROL(Application.getStringData(R.string.share_permission_control)),
        @SerializedName("FROM-SECTION")
        FROM_SECTION(Application.getStringData(R.string.share_permission_inherit_section)),
        @SerializedName("SHOW-PICTURE")
        SHOW_PICTURE(Application.getStringData(R.string.share_permission_gallery)),
        @SerializedName("TAKE-PICTURE")
        TAKE_PICTURE(Application.getStringData(R.string.share_permission_gallery_picture_create)),
        @SerializedName("SHOW-GRAPH")
        SHOW_GRAPH(Application.getStringData(R.string.share_permission_charts)),
        @SerializedName("SHOW-LIVESTREAM")
        SHOW_LIVESTREAM(Application.getStringData(R.string.share_permission_livestream)),
        @SerializedName("SHOW-VIDEOCLIP")
        SHOW_VIDEOCLIP(Application.getStringData(R.string.share_permission_gallery_video)),
        @SerializedName("CREATE-VIDEOCLIP")
        CREATE_VIDEOCLIP(Application.getStringData(R.string.share_permission_gallery_video_create)),
        @SerializedName("SHOW-STREAM-HISTORY")
        SHOW_STREAM_HISTORY(Application.getStringData(R.string.share_permission_livestream_history));

        private String mValue;

        PermissionsEnumThermostat(String mValue) {
            this.mValue = mValue;
        }

        @Override
        public String toString() {
            return mValue;
        }
    }

    //Thermometer
    public enum PermissionsEnumThermometer {
        /**
         * Thermometer permissions, the same fifteen entries. ThermometerCheckboxes names only
         * four: SHARE, FROM_SECTION, SHOW_GRAPH, NOTIFICATION.
         */
        SHARE(Application.getStringData(R.string.share_permission_sharing)),
        SHOW(Application.getStringData(R.string.share_permission_read)),
        @SerializedName("SHOW-HISTORY")
        SHOW_HISTORY(Application.getStringData(R.string.share_permission_events)),
        NOTIFICATION(Application.getStringData(R.string.share_permission_notifications)),
        RENAME(Application.getStringData(R.string.share_permission_rename)),
        CONFIGURE(Application.getStringData(R.string.share_permission_settings)),
        CONTROL(Application.getStringData(R.string.share_permission_control)),
        @SerializedName("FROM-SECTION")
        FROM_SECTION(Application.getStringData(R.string.share_permission_inherit_section)),
        @SerializedName("SHOW-PICTURE")
        SHOW_PICTURE(Application.getStringData(R.string.share_permission_gallery)),
        @SerializedName("TAKE-PICTURE")
        TAKE_PICTURE(Application.getStringData(R.string.share_permission_gallery_picture_create)),
        @SerializedName("SHOW-GRAPH")
        SHOW_GRAPH(Application.getStringData(R.string.share_permission_charts)),
        @SerializedName("SHOW-LIVESTREAM")
        SHOW_LIVESTREAM(Application.getStringData(R.string.share_permission_livestream)),
        @SerializedName("SHOW-VIDEOCLIP")
        SHOW_VIDEOCLIP(Application.getStringData(R.string.share_permission_gallery_video)),
        @SerializedName("CREATE-VIDEOCLIP")
        CREATE_VIDEOCLIP(Application.getStringData(R.string.share_permission_gallery_video_create)),
        @SerializedName("SHOW-STREAM-HISTORY")
        SHOW_STREAM_HISTORY(Application.getStringData(R.string.share_permission_livestream_history));

        private String mValue;

        PermissionsEnumThermometer(String mValue) {
            this.mValue = mValue;
        }

        @Override
        public String toString() {
            return mValue;
        }
    }

    //PIR
    public enum PermissionsEnumPir {
        /**
         * PIR permissions, identical to the other Permissions enums. PIRCheckboxes names four of
         * them, which are SHARE, FROM_SECTION, SHOW_PICTURE and TAKE_PICTURE.
         */
        SHARE(Application.getStringData(R.string.share_permission_sharing)),
        SHOW(Application.getStringData(R.string.share_permission_read)),

        @SerializedName("SHOW-HISTORY")
        SHOW_HISTORY(Application.getStringData(R.string.share_permission_events)),
        NOTIFICATION(Application.getStringData(R.string.share_permission_notifications)),
        RENAME(Application.getStringData(R.string.share_permission_rename)),
        CONFIGURE(Application.getStringData(R.string.share_permission_settings)),
        CONTROL(Application.getStringData(R.string.share_permission_control)),
        @SerializedName("FROM-SECTION")
        FROM_SECTION(Application.getStringData(R.string.share_permission_inherit_section)),
        @SerializedName("SHOW-PICTURE")
        SHOW_PICTURE(Application.getStringData(R.string.share_permission_gallery)),
        @SerializedName("TAKE-PICTURE")
        TAKE_PICTURE(Application.getStringData(R.string.share_permission_gallery_picture_create)),
        @SerializedName("SHOW-GRAPH")
        SHOW_GRAPH(Application.getStringData(R.string.share_permission_charts)),
        @SerializedName("SHOW-LIVESTREAM")
        SHOW_LIVESTREAM(Application.getStringData(R.string.share_permission_livestream)),
        @SerializedName("SHOW-VIDEOCLIP")
        SHOW_VIDEOCLIP(Application.getStringData(R.string.share_permission_gallery_video)),
        @SerializedName("CREATE-VIDEOCLIP")
        CREATE_VIDEOCLIP(Application.getStringData(R.string.share_permission_gallery_video_create)),
        @SerializedName("SHOW-STREAM-HISTORY")
        SHOW_STREAM_HISTORY(Application.getStringData(R.string.share_permission_livestream_history));

        private String mValue;

        PermissionsEnumPir(String mValue) {
            this.mValue = mValue;
        }

        @Override
        public String toString() {
            return mValue;
        }
    }

    //PG
    public enum PermissionsEnumPg {
        /**
         * PG permissions, identical in constants, labels and wire keys. PGCheckboxes names five:
         * SHARE, SHOW, SHOW_HISTORY, NOTIFICATION, CONTROL.
         */
        SHARE(Application.getStringData(R.string.share_permission_sharing)),
        SHOW(Application.getStringData(R.string.share_permission_read)),
        @SerializedName("SHOW-HISTORY")
        SHOW_HISTORY(Application.getStringData(R.string.share_permission_events)),
        NOTIFICATION(Application.getStringData(R.string.share_permission_notifications)),
        RENAME(Application.getStringData(R.string.share_permission_rename)),
        CONFIGURE(Application.getStringData(R.string.share_permission_settings)),
        CONTROL(Application.getStringData(R.string.share_permission_control)),
        @SerializedName("FROM-SECTION")
        FROM_SECTION(Application.getStringData(R.string.share_permission_inherit_section)),
        @SerializedName("SHOW-PICTURE")
        SHOW_PICTURE(Application.getStringData(R.string.share_permission_gallery)),
        @SerializedName("TAKE-PICTURE")
        TAKE_PICTURE(Application.getStringData(R.string.share_permission_gallery_picture_create)),
        @SerializedName("SHOW-GRAPH")
        SHOW_GRAPH(Application.getStringData(R.string.share_permission_charts)),
        @SerializedName("SHOW-LIVESTREAM")
        SHOW_LIVESTREAM(Application.getStringData(R.string.share_permission_livestream)),
        @SerializedName("SHOW-VIDEOCLIP")
        SHOW_VIDEOCLIP(Application.getStringData(R.string.share_permission_gallery_video)),
        @SerializedName("CREATE-VIDEOCLIP")
        CREATE_VIDEOCLIP(Application.getStringData(R.string.share_permission_gallery_video_create)),
        @SerializedName("SHOW-STREAM-HISTORY")
        SHOW_STREAM_HISTORY(Application.getStringData(R.string.share_permission_livestream_history));

        private String mValue;

        PermissionsEnumPg(String mValue) {
            this.mValue = mValue;
        }

        @Override
        public String toString() {
            return mValue;
        }
    }

    //Section
    public enum PermissionsEnumSection {
        /**
         * Section permissions, identical to the others. SectionCheckboxes names six of them, the
         * same five as PG plus RENAME.
         */
        SHARE(Application.getStringData(R.string.share_permission_sharing)),
        SHOW(Application.getStringData(R.string.share_permission_read)),
        @SerializedName("SHOW-HISTORY")
        SHOW_HISTORY(Application.getStringData(R.string.share_permission_events)),
        NOTIFICATION(Application.getStringData(R.string.share_permission_notifications)),
        RENAME(Application.getStringData(R.string.share_permission_rename)),
        CONFIGURE(Application.getStringData(R.string.share_permission_settings)),
        CONTROL(Application.getStringData(R.string.share_permission_control)),
        @SerializedName("FROM-SECTION")
        FROM_SECTION(Application.getStringData(R.string.share_permission_inherit_section)),
        @SerializedName("SHOW-PICTURE")
        SHOW_PICTURE(Application.getStringData(R.string.share_permission_gallery)),
        @SerializedName("TAKE-PICTURE")
        TAKE_PICTURE(Application.getStringData(R.string.share_permission_gallery_picture_create)),
        @SerializedName("SHOW-GRAPH")
        SHOW_GRAPH(Application.getStringData(R.string.share_permission_charts)),
        @SerializedName("SHOW-LIVESTREAM")
        SHOW_LIVESTREAM(Application.getStringData(R.string.share_permission_livestream)),
        @SerializedName("SHOW-VIDEOCLIP")
        SHOW_VIDEOCLIP(Application.getStringData(R.string.share_permission_gallery_video)),
        @SerializedName("CREATE-VIDEOCLIP")
        CREATE_VIDEOCLIP(Application.getStringData(R.string.share_permission_gallery_video_create)),
        @SerializedName("SHOW-STREAM-HISTORY")
        SHOW_STREAM_HISTORY(Application.getStringData(R.string.share_permission_livestream_history));

        private String mValue;

        PermissionsEnumSection(String mValue) {
            this.mValue = mValue;
        }

        @Override
        public String toString() {
            return mValue;
        }
    }

    //CUSTOM GROUP TYPES ENUM
    public enum GroupTypeEnum {
        /**
         * Group types with plural display labels, one for each Permissions enum above. This enum
         * is a different type from SharingPresetStructure.GroupTypeEnum, which SharingGroup uses.
         * Converting between the two has to go through an explicit mapping or matching names, not
         * identity or equals.
         */
        SECTION(Application.getStringData(R.string.share_group_sections)),
        PG(Application.getStringData(R.string.share_group_pgs)),
        PIR(Application.getStringData(R.string.share_group_pir)),
        THERMOMETER(Application.getStringData(R.string.share_group_thermometers)),
        THERMOSTAT(Application.getStringData(R.string.share_group_thermostats)),
        METER(Application.getStringData(R.string.share_group_meters)),
        CAMERA(Application.getStringData(R.string.share_group_cameras));

        private String mValue;

        GroupTypeEnum(String mValue) {
            this.mValue = mValue;
        }

        /**
         * Like the other string enums, this returns the label, so valueOf(toString()) would not
         * find a constant. Use name() for any round trip.
         */
        @Override
        public String toString() {
            return mValue;
        }
    }


}
