/*
 * Declares seven public static tables of permission rules, one array per device kind, built once
 * when the class is initialised. Each item is keyed by a source permission name and holds records
 * made of a target permission name, an action string that is always CHECK or ENABLE, and two
 * boolean flags. Names are plain strings, so the compiler ties none of them to an enum, and a
 * misspelled name still compiles. The arrays are shared and mutable, so a write to any element is
 * seen by every reader of the table.
 */
package cz.talsazo.myjablotron.model.sharing;

// Dependency rules between sharing permissions, one table per device type.
public class SharingDependencies {

    /**
     * Rules for sections, six items. SHARE lists a CHECK with both flags true for each of
     * SHOW_HISTORY, NOTIFICATION, RENAME, CONTROL and SHOW, and each of those five items lists a
     * CHECK back to SHARE with both flags false. SHOW also lists ENABLE entries in two groups,
     * false/false and true/true, and names SHARE under both CHECK and ENABLE. NOTIFICATION appears
     * only in SHOW's false/false group; its true/true ENABLE entry sits under SHOW_HISTORY
     * instead, which lists NOTIFICATION with both flag pairs.
     */
    public static SharingNewCustomPermissionsConfigItem[] sections = new SharingNewCustomPermissionsConfigItem[]{
            new SharingNewCustomPermissionsConfigItem(
                    "SHARE",
                    new SharingNewCustomPermissionsConfigItemDependency[]{
                            new SharingNewCustomPermissionsConfigItemDependency("SHOW_HISTORY", "CHECK", true, true),
                            new SharingNewCustomPermissionsConfigItemDependency("NOTIFICATION", "CHECK", true, true),
                            new SharingNewCustomPermissionsConfigItemDependency("RENAME", "CHECK", true, true),
                            new SharingNewCustomPermissionsConfigItemDependency("CONTROL", "CHECK", true, true),
                            new SharingNewCustomPermissionsConfigItemDependency("SHOW", "CHECK", true, true),
                    }
            ),
            new SharingNewCustomPermissionsConfigItem(
                    "SHOW",
                    new SharingNewCustomPermissionsConfigItemDependency[]{
                            new SharingNewCustomPermissionsConfigItemDependency("SHARE", "CHECK", false, false),
                            new SharingNewCustomPermissionsConfigItemDependency("SHOW_HISTORY", "ENABLE", false, false),
                            new SharingNewCustomPermissionsConfigItemDependency("NOTIFICATION", "ENABLE", false, false),
                            new SharingNewCustomPermissionsConfigItemDependency("RENAME", "ENABLE", false, false),
                            new SharingNewCustomPermissionsConfigItemDependency("CONTROL", "ENABLE", false, false),
                            new SharingNewCustomPermissionsConfigItemDependency("SHARE", "ENABLE", false, false),

                            new SharingNewCustomPermissionsConfigItemDependency("SHOW_HISTORY", "ENABLE", true, true),
                            new SharingNewCustomPermissionsConfigItemDependency("RENAME", "ENABLE", true, true),
                            new SharingNewCustomPermissionsConfigItemDependency("CONTROL", "ENABLE", true, true),
                            new SharingNewCustomPermissionsConfigItemDependency("SHARE", "ENABLE", true, true),
                    }
            ),
            new SharingNewCustomPermissionsConfigItem(
                    "SHOW_HISTORY",
                    new SharingNewCustomPermissionsConfigItemDependency[]{
                            new SharingNewCustomPermissionsConfigItemDependency("SHARE", "CHECK", false, false),
                            new SharingNewCustomPermissionsConfigItemDependency("NOTIFICATION", "ENABLE", true, true),
                            new SharingNewCustomPermissionsConfigItemDependency("NOTIFICATION", "ENABLE", false, false),
                    }
            ),
            new SharingNewCustomPermissionsConfigItem(
                    "NOTIFICATION",
                    new SharingNewCustomPermissionsConfigItemDependency[]{
                            new SharingNewCustomPermissionsConfigItemDependency("SHARE", "CHECK", false, false),
                    }
            ),
            new SharingNewCustomPermissionsConfigItem(
                    "RENAME",
                    new SharingNewCustomPermissionsConfigItemDependency[]{
                            new SharingNewCustomPermissionsConfigItemDependency("SHARE", "CHECK", false, false),
                    }
            ),
            new SharingNewCustomPermissionsConfigItem(
                    "CONTROL",
                    new SharingNewCustomPermissionsConfigItemDependency[]{
                            new SharingNewCustomPermissionsConfigItemDependency("SHARE", "CHECK", false, false),
                    }
            ),
    };

    /**
     * Rules for thermometers, four items, with no SHOW item; FROM_SECTION is the item whose
     * entries ENABLE the others, and it uses mixed flags. Its false/true group names SHARE,
     * SHOW_GRAPH and NOTIFICATION, while its true/false group names only SHARE and SHOW_GRAPH.
     * NOTIFICATION's ENABLE entries with equal flags, false/false and true/true, sit under
     * SHOW_GRAPH. SHARE CHECKs SHOW_GRAPH and NOTIFICATION with true/true, and each of them CHECKs
     * SHARE with false/false. FROM_SECTION is in no CHECK list and has no SHARE CHECK of its own.
     */
    public static SharingNewCustomPermissionsConfigItem[] thermometers = new SharingNewCustomPermissionsConfigItem[]{
            new SharingNewCustomPermissionsConfigItem(
                    "FROM_SECTION",
                    new SharingNewCustomPermissionsConfigItemDependency[]{
                            new SharingNewCustomPermissionsConfigItemDependency("SHARE", "ENABLE", false, true),
                            new SharingNewCustomPermissionsConfigItemDependency("SHOW_GRAPH", "ENABLE", false, true),
                            new SharingNewCustomPermissionsConfigItemDependency("NOTIFICATION", "ENABLE", false, true),


                            new SharingNewCustomPermissionsConfigItemDependency("SHARE", "ENABLE", true, false),
                            new SharingNewCustomPermissionsConfigItemDependency("SHOW_GRAPH", "ENABLE", true, false),
                    }
            ),
            new SharingNewCustomPermissionsConfigItem(
                    "SHARE",
                    new SharingNewCustomPermissionsConfigItemDependency[]{
                            new SharingNewCustomPermissionsConfigItemDependency("SHOW_GRAPH", "CHECK", true, true),
                            new SharingNewCustomPermissionsConfigItemDependency("NOTIFICATION", "CHECK", true, true),
                    }
            ),
            new SharingNewCustomPermissionsConfigItem(
                    "SHOW_GRAPH",
                    new SharingNewCustomPermissionsConfigItemDependency[]{
                            new SharingNewCustomPermissionsConfigItemDependency("SHARE", "CHECK", false, false),
                            new SharingNewCustomPermissionsConfigItemDependency("NOTIFICATION", "ENABLE", false, false),
                            new SharingNewCustomPermissionsConfigItemDependency("NOTIFICATION", "ENABLE", true, true),
                    }
            ),
            new SharingNewCustomPermissionsConfigItem(
                    "NOTIFICATION",
                    new SharingNewCustomPermissionsConfigItemDependency[]{
                            new SharingNewCustomPermissionsConfigItemDependency("SHARE", "CHECK", false, false),
                    }
            ),
    };

    /**
     * Rules for thermostats, six items, shaped like the thermometer table with CONFIGURE and
     * CONTROL added. FROM_SECTION's false/true ENABLE group names SHARE, SHOW_GRAPH, NOTIFICATION,
     * CONFIGURE and CONTROL, and its true/false group names the same minus NOTIFICATION, whose
     * equal-flag ENABLE pair sits under SHOW_GRAPH. SHARE CHECKs the four other permissions with
     * true/true, and each has its own item that CHECKs SHARE with false/false. Adding a permission
     * in the same shape as the existing rows means touching FROM_SECTION's groups, SHARE's CHECK
     * list and a new item with the CHECK back to SHARE.
     */
    public static SharingNewCustomPermissionsConfigItem[] thermostats = new SharingNewCustomPermissionsConfigItem[]{
            new SharingNewCustomPermissionsConfigItem(
                    "FROM_SECTION",
                    new SharingNewCustomPermissionsConfigItemDependency[]{
                            new SharingNewCustomPermissionsConfigItemDependency("SHARE", "ENABLE", false, true),
                            new SharingNewCustomPermissionsConfigItemDependency("SHOW_GRAPH", "ENABLE", false, true),
                            new SharingNewCustomPermissionsConfigItemDependency("NOTIFICATION", "ENABLE", false, true),
                            new SharingNewCustomPermissionsConfigItemDependency("CONFIGURE", "ENABLE", false, true),
                            new SharingNewCustomPermissionsConfigItemDependency("CONTROL", "ENABLE", false, true),


                            new SharingNewCustomPermissionsConfigItemDependency("SHARE", "ENABLE", true, false),
                            new SharingNewCustomPermissionsConfigItemDependency("SHOW_GRAPH", "ENABLE", true, false),
                            new SharingNewCustomPermissionsConfigItemDependency("CONFIGURE", "ENABLE", true, false),
                            new SharingNewCustomPermissionsConfigItemDependency("CONTROL", "ENABLE", true, false),
                    }
            ),
            new SharingNewCustomPermissionsConfigItem(
                    "SHARE",
                    new SharingNewCustomPermissionsConfigItemDependency[]{
                            new SharingNewCustomPermissionsConfigItemDependency("SHOW_GRAPH", "CHECK", true, true),
                            new SharingNewCustomPermissionsConfigItemDependency("NOTIFICATION", "CHECK", true, true),
                            new SharingNewCustomPermissionsConfigItemDependency("CONFIGURE", "CHECK", true, true),
                            new SharingNewCustomPermissionsConfigItemDependency("CONTROL", "CHECK", true, true),
                    }
            ),
            new SharingNewCustomPermissionsConfigItem(
                    "SHOW_GRAPH",
                    new SharingNewCustomPermissionsConfigItemDependency[]{
                            new SharingNewCustomPermissionsConfigItemDependency("SHARE", "CHECK", false, false),
                            new SharingNewCustomPermissionsConfigItemDependency("NOTIFICATION", "ENABLE", false, false),
                            new SharingNewCustomPermissionsConfigItemDependency("NOTIFICATION", "ENABLE", true, true),
                    }
            ),
            new SharingNewCustomPermissionsConfigItem(
                    "NOTIFICATION",
                    new SharingNewCustomPermissionsConfigItemDependency[]{
                            new SharingNewCustomPermissionsConfigItemDependency("SHARE", "CHECK", false, false),
                    }
            ),
            new SharingNewCustomPermissionsConfigItem(
                    "CONFIGURE",
                    new SharingNewCustomPermissionsConfigItemDependency[]{
                            new SharingNewCustomPermissionsConfigItemDependency("SHARE", "CHECK", false, false),
                    }
            ),
            new SharingNewCustomPermissionsConfigItem(
                    "CONTROL",
                    new SharingNewCustomPermissionsConfigItemDependency[]{
                            new SharingNewCustomPermissionsConfigItemDependency("SHARE", "CHECK", false, false),
                    }
            ),
    };

    /**
     * Rules for meters, five items, with no CONTROL permission. FROM_SECTION has four ENABLE
     * entries with false/true flags, for SHARE, SHOW_GRAPH, NOTIFICATION and CONFIGURE, followed
     * by four with true/false flags. SHARE CHECKs SHOW_GRAPH, NOTIFICATION and CONFIGURE with
     * true/true, and each of those three items CHECKs SHARE back with false/false. SHOW_GRAPH also
     * lists NOTIFICATION as ENABLE twice, once with false/false and once with true/true, the same
     * chain the thermometer and thermostat tables use.
     */
    public static SharingNewCustomPermissionsConfigItem[] meters = new SharingNewCustomPermissionsConfigItem[]{
            new SharingNewCustomPermissionsConfigItem(
                    "FROM_SECTION",
                    new SharingNewCustomPermissionsConfigItemDependency[]{
                            new SharingNewCustomPermissionsConfigItemDependency("SHARE", "ENABLE", false, true),
                            new SharingNewCustomPermissionsConfigItemDependency("SHOW_GRAPH", "ENABLE", false, true),
                            new SharingNewCustomPermissionsConfigItemDependency("NOTIFICATION", "ENABLE", false, true),
                            new SharingNewCustomPermissionsConfigItemDependency("CONFIGURE", "ENABLE", false, true),


                            new SharingNewCustomPermissionsConfigItemDependency("SHARE", "ENABLE", true, false),
                            new SharingNewCustomPermissionsConfigItemDependency("SHOW_GRAPH", "ENABLE", true, false),
                            new SharingNewCustomPermissionsConfigItemDependency("NOTIFICATION_ENABLE", "ENABLE", true, false),
                            new SharingNewCustomPermissionsConfigItemDependency("CONFIGURE", "ENABLE", true, false),
                    }
            ),
            new SharingNewCustomPermissionsConfigItem(
                    "SHARE",
                    new SharingNewCustomPermissionsConfigItemDependency[]{
                            new SharingNewCustomPermissionsConfigItemDependency("SHOW_GRAPH", "CHECK", true, true),
                            new SharingNewCustomPermissionsConfigItemDependency("NOTIFICATION", "CHECK", true, true),
                            new SharingNewCustomPermissionsConfigItemDependency("CONFIGURE", "CHECK", true, true),
                    }
            ),
            new SharingNewCustomPermissionsConfigItem(
                    "SHOW_GRAPH",
                    new SharingNewCustomPermissionsConfigItemDependency[]{
                            new SharingNewCustomPermissionsConfigItemDependency("SHARE", "CHECK", false, false),
                            new SharingNewCustomPermissionsConfigItemDependency("NOTIFICATION", "ENABLE", false, false),
                            new SharingNewCustomPermissionsConfigItemDependency("NOTIFICATION", "ENABLE", true, true),
                    }
            ),
            new SharingNewCustomPermissionsConfigItem(
                    "NOTIFICATION",
                    new SharingNewCustomPermissionsConfigItemDependency[]{
                            new SharingNewCustomPermissionsConfigItemDependency("SHARE", "CHECK", false, false),
                    }
            ),
            new SharingNewCustomPermissionsConfigItem(
                    "CONFIGURE",
                    new SharingNewCustomPermissionsConfigItemDependency[]{
                            new SharingNewCustomPermissionsConfigItemDependency("SHARE", "CHECK", false, false),
                    }
            ),
    };

    /**
     * Rules for cameras, nine items, with no FROM_SECTION item. SHARE CHECKs eight names with
     * true/true, SHOW not among them, and SHOW carries no SHARE CHECK, unlike the section and PG
     * tables. SHOW's false/false ENABLE group names SHARE, RENAME, the four stream and clip
     * permissions, CONFIGURE and NOTIFICATION. Its true/true group omits SHOW_STREAM_HISTORY and
     * CREATE_VIDEOCLIP, whose true/true entries sit under SHOW_LIVESTREAM and SHOW_VIDEOCLIP
     * instead, giving the chains SHOW, SHOW_LIVESTREAM, SHOW_STREAM_HISTORY and SHOW,
     * SHOW_VIDEOCLIP, CREATE_VIDEOCLIP. Every item other than SHARE and SHOW CHECKs SHARE with
     * false/false.
     */
    public static SharingNewCustomPermissionsConfigItem[] cameras = new SharingNewCustomPermissionsConfigItem[]{
            new SharingNewCustomPermissionsConfigItem(
                    "SHARE",
                    new SharingNewCustomPermissionsConfigItemDependency[]{
                            new SharingNewCustomPermissionsConfigItemDependency("SHOW_HISTORY", "CHECK", true, true),
                            new SharingNewCustomPermissionsConfigItemDependency("RENAME", "CHECK", true, true),
                            new SharingNewCustomPermissionsConfigItemDependency("SHOW_LIVESTREAM", "CHECK", true, true),
                            new SharingNewCustomPermissionsConfigItemDependency("SHOW_STREAM_HISTORY", "CHECK", true, true),
                            new SharingNewCustomPermissionsConfigItemDependency("SHOW_VIDEOCLIP", "CHECK", true, true),
                            new SharingNewCustomPermissionsConfigItemDependency("CREATE_VIDEOCLIP", "CHECK", true, true),
                            new SharingNewCustomPermissionsConfigItemDependency("NOTIFICATION", "CHECK", true, true),
                            new SharingNewCustomPermissionsConfigItemDependency("CONFIGURE", "CHECK", true, true),
                    }
            ),
            new SharingNewCustomPermissionsConfigItem(
                    "SHOW",
                    new SharingNewCustomPermissionsConfigItemDependency[]{
                            new SharingNewCustomPermissionsConfigItemDependency("SHARE", "ENABLE", false, false),

                            new SharingNewCustomPermissionsConfigItemDependency("RENAME", "ENABLE", false, false),
                            new SharingNewCustomPermissionsConfigItemDependency("RENAME", "ENABLE", true, true),

                            new SharingNewCustomPermissionsConfigItemDependency("SHOW_LIVESTREAM", "ENABLE", false, false),
                            new SharingNewCustomPermissionsConfigItemDependency("SHOW_STREAM_HISTORY", "ENABLE", false, false),
                            new SharingNewCustomPermissionsConfigItemDependency("SHOW_VIDEOCLIP", "ENABLE", false, false),
                            new SharingNewCustomPermissionsConfigItemDependency("CREATE_VIDEOCLIP", "ENABLE", false, false),
                            new SharingNewCustomPermissionsConfigItemDependency("CONFIGURE", "ENABLE", false, false),


                            new SharingNewCustomPermissionsConfigItemDependency("SHARE", "ENABLE", true, true),
                            new SharingNewCustomPermissionsConfigItemDependency("SHOW_LIVESTREAM", "ENABLE", true, true),
                            new SharingNewCustomPermissionsConfigItemDependency("SHOW_VIDEOCLIP", "ENABLE", true, true),

                            new SharingNewCustomPermissionsConfigItemDependency("NOTIFICATION", "ENABLE", true, true),
                            new SharingNewCustomPermissionsConfigItemDependency("NOTIFICATION", "ENABLE", false, false),
                            new SharingNewCustomPermissionsConfigItemDependency("CONFIGURE", "ENABLE", true, true),
                    }
            ),
            new SharingNewCustomPermissionsConfigItem(
                    "RENAME",
                    new SharingNewCustomPermissionsConfigItemDependency[]{
                            new SharingNewCustomPermissionsConfigItemDependency("SHARE", "CHECK", false, false),
                    }
            ),
            new SharingNewCustomPermissionsConfigItem(
                    "SHOW_LIVESTREAM",
                    new SharingNewCustomPermissionsConfigItemDependency[]{
                            new SharingNewCustomPermissionsConfigItemDependency("SHARE", "CHECK", false, false),
                            new SharingNewCustomPermissionsConfigItemDependency("SHOW_STREAM_HISTORY", "ENABLE", true, true),
                            new SharingNewCustomPermissionsConfigItemDependency("SHOW_STREAM_HISTORY", "ENABLE", false, false),
                    }
            ),
            new SharingNewCustomPermissionsConfigItem(
                    "SHOW_STREAM_HISTORY",
                    new SharingNewCustomPermissionsConfigItemDependency[]{
                            new SharingNewCustomPermissionsConfigItemDependency("SHARE", "CHECK", false, false),
                    }
            ),
            new SharingNewCustomPermissionsConfigItem(
                    "SHOW_VIDEOCLIP",
                    new SharingNewCustomPermissionsConfigItemDependency[]{
                            new SharingNewCustomPermissionsConfigItemDependency("SHARE", "CHECK", false, false),
                            new SharingNewCustomPermissionsConfigItemDependency("CREATE_VIDEOCLIP", "ENABLE", true, true),
                            new SharingNewCustomPermissionsConfigItemDependency("CREATE_VIDEOCLIP", "ENABLE", false, false),
                    }
            ),
            new SharingNewCustomPermissionsConfigItem(
                    "CREATE_VIDEOCLIP",
                    new SharingNewCustomPermissionsConfigItemDependency[]{
                            new SharingNewCustomPermissionsConfigItemDependency("SHARE", "CHECK", false, false),
                    }
            ),
            new SharingNewCustomPermissionsConfigItem(
                    "NOTIFICATION",
                    new SharingNewCustomPermissionsConfigItemDependency[]{
                            new SharingNewCustomPermissionsConfigItemDependency("SHARE", "CHECK", false, false),
                    }
            ),
            new SharingNewCustomPermissionsConfigItem(
                    "CONFIGURE",
                    new SharingNewCustomPermissionsConfigItemDependency[]{
                            new SharingNewCustomPermissionsConfigItemDependency("SHARE", "CHECK", false, false),
                    }
            ),
    };

    /**
     * Rules for PIR detectors, four items, using the FROM_SECTION shape. FROM_SECTION's false/true
     * ENABLE group names SHARE, SHOW_PICTURE and TAKE_PICTURE, and its true/false group names only
     * SHARE and SHOW_PICTURE. TAKE_PICTURE's equal-flag ENABLE pair, false/false and true/true,
     * sits under SHOW_PICTURE, so TAKE_PICTURE is reached through SHOW_PICTURE the way
     * NOTIFICATION is reached through SHOW_GRAPH in the thermometer table. SHARE CHECKs
     * SHOW_PICTURE and TAKE_PICTURE with true/true, and each of them CHECKs SHARE back with
     * false/false.
     */
    public static SharingNewCustomPermissionsConfigItem[] pirs = new SharingNewCustomPermissionsConfigItem[]{
            new SharingNewCustomPermissionsConfigItem(
                    "FROM_SECTION",
                    new SharingNewCustomPermissionsConfigItemDependency[]{
                            new SharingNewCustomPermissionsConfigItemDependency("SHARE", "ENABLE", false, true),
                            new SharingNewCustomPermissionsConfigItemDependency("SHOW_PICTURE", "ENABLE", false, true),
                            new SharingNewCustomPermissionsConfigItemDependency("TAKE_PICTURE", "ENABLE", false, true),

                            new SharingNewCustomPermissionsConfigItemDependency("SHARE", "ENABLE", true, false),
                            new SharingNewCustomPermissionsConfigItemDependency("SHOW_PICTURE", "ENABLE", true, false),
                    }
            ),
            new SharingNewCustomPermissionsConfigItem(
                    "SHARE",
                    new SharingNewCustomPermissionsConfigItemDependency[]{
                            new SharingNewCustomPermissionsConfigItemDependency("SHOW_PICTURE", "CHECK", true, true),
                            new SharingNewCustomPermissionsConfigItemDependency("TAKE_PICTURE", "CHECK", true, true),
                    }
            ),
            new SharingNewCustomPermissionsConfigItem(
                    "SHOW_PICTURE",
                    new SharingNewCustomPermissionsConfigItemDependency[]{
                            new SharingNewCustomPermissionsConfigItemDependency("SHARE", "CHECK", false, false),
                            new SharingNewCustomPermissionsConfigItemDependency("TAKE_PICTURE", "ENABLE", false, false),
                            new SharingNewCustomPermissionsConfigItemDependency("TAKE_PICTURE", "ENABLE", true, true),
                    }
            ),
            new SharingNewCustomPermissionsConfigItem(
                    "TAKE_PICTURE",
                    new SharingNewCustomPermissionsConfigItemDependency[]{
                            new SharingNewCustomPermissionsConfigItemDependency("SHARE", "CHECK", false, false),
                    }
            ),
    };

    /**
     * Rules for PGs, five items, matching the section table with RENAME left out. SHARE CHECKs
     * SHOW_HISTORY, NOTIFICATION, CONTROL and SHOW with true/true, and each of those CHECKs SHARE
     * with false/false. SHOW lists ENABLE with false/false for SHOW_HISTORY, NOTIFICATION, CONTROL
     * and SHARE, and with true/true for SHOW_HISTORY, CONTROL and SHARE. NOTIFICATION's true/true
     * ENABLE entry sits under SHOW_HISTORY, which lists NOTIFICATION with both flag pairs.
     */
    public static SharingNewCustomPermissionsConfigItem[] pgs = new SharingNewCustomPermissionsConfigItem[]{
            new SharingNewCustomPermissionsConfigItem(
                    "SHARE",
                    new SharingNewCustomPermissionsConfigItemDependency[]{
                            new SharingNewCustomPermissionsConfigItemDependency("SHOW_HISTORY", "CHECK", true, true),
                            new SharingNewCustomPermissionsConfigItemDependency("NOTIFICATION", "CHECK", true, true),
                            new SharingNewCustomPermissionsConfigItemDependency("CONTROL", "CHECK", true, true),
                            new SharingNewCustomPermissionsConfigItemDependency("SHOW", "CHECK", true, true),
                    }
            ),
            new SharingNewCustomPermissionsConfigItem(
                    "SHOW",
                    new SharingNewCustomPermissionsConfigItemDependency[]{
                            new SharingNewCustomPermissionsConfigItemDependency("SHARE", "CHECK", false, false),
                            new SharingNewCustomPermissionsConfigItemDependency("SHOW_HISTORY", "ENABLE", false, false),
                            new SharingNewCustomPermissionsConfigItemDependency("NOTIFICATION", "ENABLE", false, false),
                            new SharingNewCustomPermissionsConfigItemDependency("CONTROL", "ENABLE", false, false),
                            new SharingNewCustomPermissionsConfigItemDependency("SHARE", "ENABLE", false, false),

                            new SharingNewCustomPermissionsConfigItemDependency("SHOW_HISTORY", "ENABLE", true, true),
                            new SharingNewCustomPermissionsConfigItemDependency("CONTROL", "ENABLE", true, true),
                            new SharingNewCustomPermissionsConfigItemDependency("SHARE", "ENABLE", true, true),
                    }
            ),
            new SharingNewCustomPermissionsConfigItem(
                    "SHOW_HISTORY",
                    new SharingNewCustomPermissionsConfigItemDependency[]{
                            new SharingNewCustomPermissionsConfigItemDependency("SHARE", "CHECK", false, false),
                            new SharingNewCustomPermissionsConfigItemDependency("NOTIFICATION", "ENABLE", true, true),
                            new SharingNewCustomPermissionsConfigItemDependency("NOTIFICATION", "ENABLE", false, false),
                    }
            ),
            new SharingNewCustomPermissionsConfigItem(
                    "NOTIFICATION",
                    new SharingNewCustomPermissionsConfigItemDependency[]{
                            new SharingNewCustomPermissionsConfigItemDependency("SHARE", "CHECK", false, false),
                    }
            ),
            new SharingNewCustomPermissionsConfigItem(
                    "CONTROL",
                    new SharingNewCustomPermissionsConfigItemDependency[]{
                            new SharingNewCustomPermissionsConfigItemDependency("SHARE", "CHECK", false, false),
                    }
            ),
    };
}
