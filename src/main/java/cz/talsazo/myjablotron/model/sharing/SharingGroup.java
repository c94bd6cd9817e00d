/*
 * Models one group in a sharing preset: a group type from the generated SharingPresetStructure
 * client model and a list of SharingSection entries. Nested enums name the permission checkboxes
 * that apply to each group type. Both fields start null and change only through their setters.
 */
package cz.talsazo.myjablotron.model.sharing;

import io.swagger.client.model.SharingPresetStructure;

import java.util.List;

public class SharingGroup {
    /**
     * Uses the client model's GroupTypeEnum rather than SharingEnumStrings.GroupTypeEnum, so it
     * carries no display label. It stays null until setGroupType is called.
     */
    private SharingPresetStructure.GroupTypeEnum groupType;    //Section, PG, Pir, Thermometer, Thermostat,Meter, Camera
    /**
     * Stored by reference: setSections keeps the caller's list and getSections returns that same
     * object, so changes made through either are seen by both. The field is null until set.
     */
    private List<SharingSection> sections;//list sekci

    public SharingGroup() {

    }

    public List<SharingSection> getSections() {
        return sections;
    }

    public void setSections(List<SharingSection> sections) {
        this.sections = sections;
    }

    public SharingPresetStructure.GroupTypeEnum getGroupType() {
        return groupType;
    }

    public void setGroupType(SharingPresetStructure.GroupTypeEnum groupType) {
        this.groupType = groupType;
    }

    //checkboxes enum
    public enum SectionCheckboxes {
        /**
         * Each checkbox name here and below is also a constant in every SharingEnumStrings
         * Permissions enum, so mapping across by name() and valueOf works.
         */
        SHARE,
        SHOW,
        SHOW_HISTORY,
        NOTIFICATION,
        RENAME,
        CONTROL
    }

    public enum PGCheckboxes {
        SHARE,
        SHOW,
        SHOW_HISTORY,
        NOTIFICATION,
        CONTROL
    }

    public enum PIRCheckboxes {
        SHARE,
        FROM_SECTION,
        SHOW_PICTURE,
        TAKE_PICTURE

    }

    public enum ThermometerCheckboxes {
        SHARE,
        FROM_SECTION,
        SHOW_GRAPH,
        NOTIFICATION
    }

    public enum ThermostatCheckboxes {
        SHARE,
        FROM_SECTION,
        SHOW_GRAPH,
        NOTIFICATION,
        CONFIGURE,
        CONTROL
    }

    public enum MeterCheckboxes {
        SHARE,
        FROM_SECTION,
        SHOW_GRAPH,
        NOTIFICATION,
        CONFIGURE

    }

    /**
     * Ordinals do not line up with the Permissions enums. Here CONFIGURE comes after
     * CREATE_VIDEOCLIP, while the Permissions enums put it sixth, so map by name, not ordinal.
     */
    public enum CameraCheckboxes {
        SHARE,
        SHOW,
        SHOW_LIVESTREAM,
        SHOW_STREAM_HISTORY,
        SHOW_VIDEOCLIP,
        CREATE_VIDEOCLIP,
        CONFIGURE,
        NOTIFICATION,
        RENAME
    }
}
