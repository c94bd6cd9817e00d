/*
 * Serializable permission entry with id, icon, title, enabled and value flags, and nested
 * PermissionAction entries.
 */
package cz.talsazo.myjablotron.model;

import java.io.Serializable;
import java.util.List;

public class PermissionItem implements Serializable {
    public List<PermissionAction> actions;
    public boolean enabled;
    public String id;
    public String icon;
    public String title;
    public boolean value;
}
