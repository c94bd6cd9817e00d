/*
 * Serializable reference by group and id; value and enabled are untyped Object fields.
 */
package cz.talsazo.myjablotron.model;

import java.io.Serializable;

public class PermissionDependency implements Serializable {
    public String group;
    public String id;
    public Object value;
    public Object enabled;
}
