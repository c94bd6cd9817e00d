/*
 * Serializable pair of lists: default PermissionItem entries and role names as plain strings.
 */
package cz.talsazo.myjablotron.model;

import java.io.Serializable;
import java.util.List;

public class PermissionDefaults implements Serializable {
    public List<PermissionItem> permissions;
    public List<String> roles;
}
