/*
 * Serializable action node: a boolean value plus the PermissionDependency entries it lists.
 */
package cz.talsazo.myjablotron.model;

import java.io.Serializable;
import java.util.List;

public class PermissionAction implements Serializable {
    public List<PermissionDependency> dependencies;
    public boolean value;
}
