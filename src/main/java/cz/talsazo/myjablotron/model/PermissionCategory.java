/*
 * Serializable category with an id and a title, holding PermissionCategoryItem entries as its
 * children.
 */
package cz.talsazo.myjablotron.model;

import java.io.Serializable;
import java.util.List;

public class PermissionCategory implements Serializable {
    public List<PermissionCategoryItem> items;
    public String id;
    public String title;
}
