/*
 * Models one permission checkbox as a permission value plus checked and disabled flags, both
 * starting false. The disabled flag overrides the checked one, so isChecked is the reliable read,
 * not the value last passed to setChecked.
 */
package cz.talsazo.myjablotron.model.sharing;

import io.swagger.client.model.SharingGroupPresetDetail;

public class SharingCheckbox {
    private SharingGroupPresetDetail.PermissionsEnum permission;
    private boolean checked = false;
    private boolean disabled = false;

    public SharingGroupPresetDetail.PermissionsEnum getPermission() {
        return permission;
    }

    public void setPermission(SharingGroupPresetDetail.PermissionsEnum permission) {
        this.permission = permission;
    }

    // A disabled checkbox never reports as checked.
    public boolean isChecked() {
        return !isDisabled() && checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isDisabled() {
        return disabled;
    }

    // Disabling a checkbox clears its checked state.
    public void setDisabled(boolean disabled) {
        // Only an enabled-to-disabled change resets checked; a setChecked(true) made while
        // disabled is kept and shows again after re-enabling.
        if (!this.disabled && disabled) {
            setChecked(false);
        }
        this.disabled = disabled;
    }

}
