/*
 * Serializable per-user record with id, role, editable and removable flags, and PermissionCategory
 * trees that reach PermissionItem through PermissionCategoryItem.
 */
package cz.talsazo.myjablotron.model;

import java.io.Serializable;
import java.util.List;

public class PermissionUser implements Serializable {
    public List<PermissionCategory> permissions;
    public String id;
    public String role;
    public boolean editable;
    public boolean removable;
}
