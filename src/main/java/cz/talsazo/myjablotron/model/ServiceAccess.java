/*
 * Serializable per-service access data combining the Permissions tree, the PermissionDefaults,
 * client and server ids, and a checksum.
 */
package cz.talsazo.myjablotron.model;

import java.io.Serializable;

public class ServiceAccess implements Serializable {
    public String client_id;
    public Permissions permissions;
    public PermissionDefaults defaults;
    public String server_id;
    public String checksum;
    public int serviceId;
}
