/*
 * Rights data for a device: allowed rights, per-user rights, client and server ids, and a
 * checksum.
 */
package cz.talsazo.myjablotron.model;

import java.io.Serializable;
import java.util.List;

public class DeviceRights implements Serializable
{
    public List<AllowedRights> allowed_rights;

    public String client_id;
    public String server_id;
    public String checksum;
    public List<UserRights> user_rights;
}
