/*
 * Keeps the checked and enabled flags of permission checkboxes consistent across a tree of groups,
 * their sections, devices and checkboxes, and changes the checkbox objects in place. A full
 * recompute runs three passes in a fixed order. First, owners and subowners get each device's
 * share checkbox enabled. Next, the rule tables in SharingDependencies for each group type set or
 * enable dependent checkboxes on the same device, then run again for every checkbox whose state
 * really changed. Last, the share checkbox is disabled on any device whose sectionPresetId points
 * at a section device that is not shared. The section pass runs last, so its disabling wins over
 * the user pass. The groups list must be set before any check runs.
 */
package cz.talsazo.myjablotron.model.sharing;

import io.swagger.client.model.SharingPresetStructure;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SharingItems {
    /**
     * Compared by enum name. Only OWNER and SUBOWNER have an effect; null or any other type leaves
     * share checkboxes as they are.
     */
    private SharingEnumStrings.SharingTypeEnum userType;
    /**
     * Every pass walks this whole tree and writes flags straight into the checkbox objects; no
     * pass returns a result.
     */
    private List<SharingGroup> groups;

    public SharingEnumStrings.SharingTypeEnum getUserType() {
        return userType;
    }

    public void setUserType(SharingEnumStrings.SharingTypeEnum userType) {
        this.userType = userType;
    }

    public List<SharingGroup> getGroups() {
        return groups;
    }

    public void setGroups(List<SharingGroup> groups) {
        this.groups = groups;
    }

    /**
     * Order matters: the enable pass must come before the section pass, or it would undo the
     * section pass's disabling.
     */
    public void checkDependencies() {
        checkUserDependencies();
        checkCheckboxDependencies();
        checkSectionDependencies();
    }

    /**
     * Incremental recompute after one checkbox was toggled; the user-type pass is repeated so that
     * share checkboxes disabled by an earlier section pass can be enabled again, and the rule
     * tables are then applied to all devices so that they disable those their rules disable.
     * The checkbox must be an instance held in groups.
     */
    public void checkDependencies(SharingCheckbox changedCheckbox) {
        checkUserDependencies();
        // Runs the rules this checkbox triggers before the full table pass, so their cascaded
        // results are in place when every device's rules are applied again.
        checkCheckboxDependencies(changedCheckbox);
        checkCheckboxDependencies();
        checkSectionDependencies();
    }

    /**
     * Enables only the first checkbox per device whose permission equals the share name for its
     * group type. The break leaves that device's checkbox loop, and the outer loops go on to the
     * next device.
     */
    private void checkUserDependencies() {
        if (userType != null &&
                (userType.name().equals(SharingEnumStrings.SharingTypeEnum.OWNER.name()) || userType.name().equals(SharingEnumStrings.SharingTypeEnum.SUBOWNER.name())))
            for(SharingGroup group: groups)
                for(SharingSection section: group.getSections())
                    for(SharingDevice device: section.getDevices())
                        for (SharingCheckbox checkbox : device.getCheckboxes()) {
                            String permissionShare;
                            // Each group type has its own permission enum, so the share name is
                            // picked per group type. Types outside the seven listed fall back to
                            // the section share name.
                            switch (group.getGroupType()) {
                                case SECTION:
                                    permissionShare = SharingEnumStrings.PermissionsEnumSection.SHARE.name();
                                    break;
                                case PG:
                                    permissionShare = SharingEnumStrings.PermissionsEnumPg.SHARE.name();
                                    break;
                                case PIR:
                                    permissionShare = SharingEnumStrings.PermissionsEnumPir.SHARE.name();
                                    break;
                                case THERMOMETER:
                                    permissionShare = SharingEnumStrings.PermissionsEnumThermometer.SHARE.name();
                                    break;
                                case THERMOSTAT:
                                    permissionShare = SharingEnumStrings.PermissionsEnumThermostat.SHARE.name();
                                    break;
                                case METER:
                                    permissionShare = SharingEnumStrings.PermissionsEnumMeter.SHARE.name();
                                    break;
                                case CAMERA:
                                    permissionShare = SharingEnumStrings.PermissionsEnumCamera.SHARE.name();
                                    break;
                                default:
                                    permissionShare = SharingEnumStrings.PermissionsEnumSection.SHARE.name();
                                    break;
                            }
                            // Matched by enum constant name, not by enum identity, so the
                            // checkbox's permission only needs a constant with the same name.
                            if (checkbox.getPermission().name().equals(permissionShare)) {
                                //enable checkbox
                                checkbox.setDisabled(false);
                                break;
                            }
                        }

    }


    /**
     * First collects devices in SECTION groups whose share checkbox is unchecked. Then, for every
     * device in any group that names a section through sectionPresetId, it disables that device's
     * share checkbox when the section is one of those collected. Example: a section device with
     * presetId S1 is unshared, so a PG device whose sectionPresetId is S1 gets its PG share
     * checkbox disabled.
     */
    private void checkSectionDependencies() {
        // Holds section devices, not sections. A device with several unchecked share checkboxes is
        // added more than once, which only repeats the same disabling later.
        List<SharingDevice> uncheckedSections = new ArrayList<>();
        for(SharingGroup group: groups) {
            // Only SECTION groups contribute here, so the switch below always resolves to the
            // section share name.
            if (group.getGroupType().name().equals(SharingEnumStrings.GroupTypeEnum.SECTION.name()))
                for(SharingSection section: group.getSections())
                    for (SharingDevice uncheckedDevice : section.getDevices())
                        for (SharingCheckbox checkbox : uncheckedDevice.getCheckboxes()) {
                            String permissionShare;
                            switch (group.getGroupType()) {
                                case SECTION:
                                    permissionShare = SharingEnumStrings.PermissionsEnumSection.SHARE.name();
                                    break;
                                case PG:
                                    permissionShare = SharingEnumStrings.PermissionsEnumPg.SHARE.name();
                                    break;
                                case PIR:
                                    permissionShare = SharingEnumStrings.PermissionsEnumPir.SHARE.name();
                                    break;
                                case THERMOMETER:
                                    permissionShare = SharingEnumStrings.PermissionsEnumThermometer.SHARE.name();
                                    break;
                                case THERMOSTAT:
                                    permissionShare = SharingEnumStrings.PermissionsEnumThermostat.SHARE.name();
                                    break;
                                case METER:
                                    permissionShare = SharingEnumStrings.PermissionsEnumMeter.SHARE.name();
                                    break;
                                case CAMERA:
                                    permissionShare = SharingEnumStrings.PermissionsEnumCamera.SHARE.name();
                                    break;
                                default:
                                    permissionShare = SharingEnumStrings.PermissionsEnumSection.SHARE.name();
                                    break;
                            }
                            if (checkbox.getPermission().name().equals(permissionShare) && !checkbox.isChecked())
                                uncheckedSections.add(uncheckedDevice);
                        }
        }

        // Scans every group, section groups included. Devices with a null or empty sectionPresetId
        // are skipped. Collected devices must have a non-null presetId, since equals is called on
        // it.
        for(SharingGroup group: groups) {
            for(SharingSection sharingSection: group.getSections())
                for (SharingDevice device : sharingSection.getDevices())
                    if (device.getSectionPresetId() != null && !device.getSectionPresetId().isEmpty())
                        for (SharingDevice uncheckedDevice : uncheckedSections)
                            if (uncheckedDevice.getPresetId().equals(device.getSectionPresetId()))
                                for (SharingCheckbox checkbox : device.getCheckboxes()) {
                                    // The share name comes from the linked device's own group
                                    // type, because the checkbox being disabled belongs to that
                                    // device, not to the section.
                                    String permissionShare;
                                    switch (group.getGroupType()) {
                                        case SECTION:
                                            permissionShare = SharingEnumStrings.PermissionsEnumSection.SHARE.name();
                                            break;
                                        case PG:
                                            permissionShare = SharingEnumStrings.PermissionsEnumPg.SHARE.name();
                                            break;
                                        case PIR:
                                            permissionShare = SharingEnumStrings.PermissionsEnumPir.SHARE.name();
                                            break;
                                        case THERMOMETER:
                                            permissionShare = SharingEnumStrings.PermissionsEnumThermometer.SHARE.name();
                                            break;
                                        case THERMOSTAT:
                                            permissionShare = SharingEnumStrings.PermissionsEnumThermostat.SHARE.name();
                                            break;
                                        case METER:
                                            permissionShare = SharingEnumStrings.PermissionsEnumMeter.SHARE.name();
                                            break;
                                        case CAMERA:
                                            permissionShare = SharingEnumStrings.PermissionsEnumCamera.SHARE.name();
                                            break;
                                        default:
                                            permissionShare = SharingEnumStrings.PermissionsEnumSection.SHARE.name();
                                            break;
                                    }
                                    if (checkbox.getPermission().name().equals(permissionShare)) {
                                        //disable checkbox
                                        checkbox.setDisabled(true);
                                        // Only the first share checkbox is disabled. Nothing in
                                        // this pass enables it again; that is left to the user
                                        // pass of the next recompute.
                                        break;
                                    }
                                }
        }
    }

    /**
     * Applies each group's rule table to all its devices. For every checkbox whose permission name
     * equals a rule's itemId, each dependency whose valueToObserve equals that checkbox's checked
     * state acts on the checkbox of the same device named by dependentItemId. Changed checkboxes
     * are cascaded only after the whole group has been scanned.
     */
    private void checkCheckboxDependencies() {
        for(SharingGroup group: groups) {
            SharingNewCustomPermissionsConfigItem[] items = null;
            // There is no default branch, so every group must have one of these seven types or
            // items stays null when its length is read.
            switch (group.getGroupType()) {
                case SECTION:
                    items = SharingDependencies.sections;
                    break;
                case PG:
                    items = SharingDependencies.pgs;
                    break;
                case PIR:
                    items = SharingDependencies.pirs;
                    break;
                case THERMOMETER:
                    items = SharingDependencies.thermometers;
                    break;
                case THERMOSTAT:
                    items = SharingDependencies.thermostats;
                    break;
                case METER:
                    items = SharingDependencies.meters;
                    break;
                case CAMERA:
                    items = SharingDependencies.cameras;
                    break;
            }
            List<SharingCheckbox> changedCheckboxes = new ArrayList<>();
            for(SharingSection section: group.getSections())
                for(SharingDevice device: section.getDevices())
                    for (int i = 0; i < items.length; i++)
                        for (SharingCheckbox checkbox: device.getCheckboxes())
                            if (checkbox.getPermission().name().equals(items[i].getItemId())) {
                                for (int j = 0; j < items[i].getDependencies().length; j++) {
                                    // Example: a rule for A with dependency (B, ENABLE, value
                                    // false, valueToObserve false) fires while A is unchecked and
                                    // sets B's disabled flag to true. If A is checked, this
                                    // dependency does nothing.
                                    if (checkbox.isChecked() == items[i].getDependencies()[j].isValueToObserve()) {
                                        SharingCheckbox checkboxToChange = null;
                                        // Takes the first checkbox on the same device with the
                                        // dependent name. A rule never reaches other devices, and
                                        // a dependent that is not found is skipped without error.
                                        for (SharingCheckbox tempCheckbox : device.getCheckboxes())
                                            if (tempCheckbox.getPermission().name().equals(items[i].getDependencies()[j].getDependentItemId())) {
                                                checkboxToChange = tempCheckbox;
                                                break;
                                            }
                                        if (checkboxToChange != null) {
                                            boolean changeValue = false;
                                            // VISIBLE has no case, so such a dependency leaves
                                            // changeValue false and changes nothing.
                                            switch (items[i].getDependencies()[j].getAction()) {
                                                case CHECK:
                                                    boolean currentChecked = checkboxToChange.isChecked();
                                                    checkboxToChange.setChecked(items[i].getDependencies()[j].isValue());
                                                    changeValue = currentChecked != checkboxToChange.isChecked();
                                                    break;
                                                case ENABLE:
                                                    boolean currentDisabled = checkboxToChange.isDisabled();
                                                    // ENABLE stores the inverse: value true enables the
                                                    // dependent checkbox and value false disables it.
                                                    checkboxToChange.setDisabled(!items[i].getDependencies()[j].isValue());
                                                    changeValue = currentDisabled != checkboxToChange.isDisabled();
                                                    break;
                                            }
                                            // Only real changes are queued. Applying a value the
                                            // checkbox already has does not cascade, which is what
                                            // lets the recursion stop once a step changes nothing.
                                            if (changeValue)
                                                changedCheckboxes.add(checkboxToChange);
                                        }
                                    }
                                }
                            }
            // Cascades after the whole group has been scanned, so first-order effects on all
            // devices of the group are already set before any checkbox's own rules run again.
            for(SharingCheckbox changedCheckbox: changedCheckboxes) {
                checkCheckboxDependencies(changedCheckbox);
            }
        }
    }

    /**
     * Applies only the rules whose itemId is this checkbox's permission, to the device that holds
     * it. It then recurses depth-first on each checkbox those rules actually changed, so depth
     * depends on how long the state keeps changing.
     */
    private void checkCheckboxDependencies(SharingCheckbox changedCheckbox) {
        SharingPresetStructure.GroupTypeEnum groupType = null;
        SharingDevice sharingDevice = null;
        // Found by identity, not by name. The break leaves only the innermost loop, so the scan
        // goes on. A checkbox not held in groups leaves groupType null, and the switch below then
        // throws NullPointerException.
        for(SharingGroup group: groups)
            for(SharingSection section: group.getSections())
                for(SharingDevice device: section.getDevices())
                    for (SharingCheckbox checkbox: device.getCheckboxes())
                        if (checkbox == changedCheckbox) {
                            groupType = group.getGroupType();
                            sharingDevice = device;
                            break;
                        }
        SharingNewCustomPermissionsConfigItem[] items = null;
        switch (groupType) {
            case SECTION:
                items = SharingDependencies.sections;
                break;
            case PG:
                items = SharingDependencies.pgs;
                break;
            case PIR:
                items = SharingDependencies.pirs;
                break;
            case THERMOMETER:
                items = SharingDependencies.thermometers;
                break;
            case THERMOSTAT:
                items = SharingDependencies.thermostats;
                break;
            case METER:
                items = SharingDependencies.meters;
                break;
            case CAMERA:
                items = SharingDependencies.cameras;
                break;
        }
        List<SharingCheckbox> changedCheckboxes = new ArrayList<>();
        // Same matching as the full pass, but the trigger is fixed to the changed checkbox and
        // only its device is searched for dependents.
        for (int i = 0; i < items.length; i++)
            if (changedCheckbox.getPermission().name().equals(items[i].getItemId())) {
                for (int j = 0; j < items[i].getDependencies().length; j++) {
                    if (changedCheckbox.isChecked() == items[i].getDependencies()[j].isValueToObserve()) {
                        SharingCheckbox checkboxToChange = null;
                        for (SharingCheckbox tempCheckbox : sharingDevice.getCheckboxes())
                            if (tempCheckbox.getPermission().name().equals(items[i].getDependencies()[j].getDependentItemId())) {
                                checkboxToChange = tempCheckbox;
                                break;
                            }
                        if (checkboxToChange != null) {
                            boolean changeValue = false;
                            switch (items[i].getDependencies()[j].getAction()) {
                                case CHECK:
                                    boolean currentChecked = checkboxToChange.isChecked();
                                    checkboxToChange.setChecked(items[i].getDependencies()[j].isValue());
                                    changeValue = currentChecked != checkboxToChange.isChecked();
                                    break;
                                case ENABLE:
                                    boolean currentDisabled = checkboxToChange.isDisabled();
                                    checkboxToChange.setDisabled(!items[i].getDependencies()[j].isValue());
                                    changeValue = currentDisabled != checkboxToChange.isDisabled();
                                    break;
                            }
                            if (changeValue)
                                changedCheckboxes.add(checkboxToChange);
                        }
                    }
                }
            }
        for(SharingCheckbox currentCheckbox: changedCheckboxes) {
            checkCheckboxDependencies(currentCheckbox);
        }
    }
}
