package cz.talsazo.myjablotron.model.heatingUnits;

import io.realm.RealmObject;

/**
 * Stored in Realm, so fields must keep Realm-supported types.
 */
public class HeatingUnit extends RealmObject {
	public String client_id;
	public boolean status;
	public String server_id;
	public HeatingUnitDevice device;
	public String checksum;
}
