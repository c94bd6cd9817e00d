/*
 * Serializable root holding the PermissionUser entries plus the category tree under new_users.
 */
package cz.talsazo.myjablotron.model;

import java.io.Serializable;
import java.util.List;

public class Permissions implements Serializable {
    public List<PermissionCategory> new_users;
    public List<PermissionUser> users;
}
