/*
 * One rule row for SharingItems: itemId is compared with a checkbox's permission enum name. When
 * they match, each dependency is tested against that checkbox's checked state and applied to
 * another checkbox on the same device.
 */
package cz.talsazo.myjablotron.model.sharing;

public class SharingNewCustomPermissionsConfigItem {
    private String itemId;

    private SharingNewCustomPermissionsConfigItemDependency[] dependencies;

    public SharingNewCustomPermissionsConfigItem(String itemId, SharingNewCustomPermissionsConfigItemDependency[] dependencies) {
        this.itemId = itemId;
        this.dependencies = dependencies;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public SharingNewCustomPermissionsConfigItemDependency[] getDependencies() {
        return dependencies;
    }

    public void setDependencies(SharingNewCustomPermissionsConfigItemDependency[] dependencies) {
        this.dependencies = dependencies;
    }
}
