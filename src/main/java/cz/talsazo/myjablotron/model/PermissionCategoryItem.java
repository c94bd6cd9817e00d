/*
 * Serializable group with an id and a title that lists its PermissionItem entries.
 */
package cz.talsazo.myjablotron.model;

import java.io.Serializable;
import java.util.List;

public class PermissionCategoryItem implements Serializable {
    public List<PermissionItem> permissions;
    public String id;
    public String title;
}
