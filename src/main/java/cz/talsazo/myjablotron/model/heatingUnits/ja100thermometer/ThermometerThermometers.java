/*
 * Holds one thermometer as a Realm-stored object: its id, index, title, status, temperature,
 * last-update value, permission, pg link and a list of controls. Each public field has a realmGet$
 * and a realmSet$ method required by the Realm proxy interface, and here each one only reads or
 * writes that field.
 */
package cz.talsazo.myjablotron.model.heatingUnits.ja100thermometer;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.ThermometerThermometersRealmProxyInterface;

/**
 * Extending RealmObject lets Realm store instances, and the proxy interface fixes the accessor
 * names, so renaming a field means renaming both of its accessors.
 */
public class ThermometerThermometers extends RealmObject implements ThermometerThermometersRealmProxyInterface {
	public RealmList<ThermometerControls> controls;
	public String id;
	public int index;
	public long last_updated;
	public ThermometerPermission permission;
	public ThermometerPG pg;
	public String status;
	public float temperature;
	public String title;

	@Override
	public RealmList<ThermometerControls> realmGet$controls() {
		return controls;
	}

	@Override
	public String realmGet$id() {
		return id;
	}

	@Override
	public int realmGet$index() {
		return index;
	}

	@Override
	public long realmGet$last_updated() {
		return last_updated;
	}

	@Override
	public ThermometerPermission realmGet$permission() {
		return permission;
	}

	@Override
	public ThermometerPG realmGet$pg() {
		return pg;
	}

	@Override
	public String realmGet$status() {
		return status;
	}

	@Override
	public float realmGet$temperature() {
		return temperature;
	}

	@Override
	public String realmGet$title() {
		return title;
	}

	@Override
	public void realmSet$controls(RealmList controls) {
		this.controls = controls;
	}

	@Override
	public void realmSet$id(String id) {
		this.id = id;
	}

	@Override
	public void realmSet$index(int index) {
		this.index = index;
	}

	@Override
	public void realmSet$last_updated(long last_updated) {
		this.last_updated = last_updated;
	}

	@Override
	public void realmSet$permission(ThermometerPermission permission) {
		this.permission = permission;
	}

	@Override
	public void realmSet$pg(ThermometerPG pg) {
		this.pg = pg;
	}

	@Override
	public void realmSet$status(String status) {
		this.status = status;
	}

	@Override
	public void realmSet$temperature(float temperature) {
		this.temperature = temperature;
	}

	@Override
	public void realmSet$title(String title) {
		this.title = title;
	}
}
