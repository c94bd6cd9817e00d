/*
 * Realm-persisted record of one heating unit, pairing client and server identifiers with a status
 * flag, a checksum and a linked device. Each realmGet$/realmSet$ pair implements the proxy
 * interface by reading or writing the public field of the same name, with no conversion or
 * validation.
 */
package cz.talsazo.myjablotron.model.heatingUnits;

import io.realm.HeatingUnitRealmProxyInterface;
import io.realm.RealmObject;

public class HeatingUnit extends RealmObject implements HeatingUnitRealmProxyInterface {
	public String client_id;
	public boolean status;
	public String server_id;
	public HeatingUnitDevice device;
	public String checksum;

	@Override
	public String realmGet$server_id() {
		return server_id;
	}

	@Override
	public void realmSet$server_id(String value) {
		server_id = value;
	}

	@Override
	public String realmGet$client_id() {
		return client_id;
	}

	@Override
	public void realmSet$client_id(String value) {
		client_id = value;
	}

	@Override
	public String realmGet$checksum() {
		return checksum;
	}

	@Override
	public void realmSet$checksum(String value) {
		checksum = value;
	}

	@Override
	public boolean realmGet$status() {
		return status;
	}

	@Override
	public void realmSet$status(boolean value) {
		status = value;
	}

	@Override
	public HeatingUnitDevice realmGet$device() {
		return device;
	}

	@Override
	public void realmSet$device(HeatingUnitDevice value) {
		device = value;
	}
}
