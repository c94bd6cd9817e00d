/*
 * Realm object of six boolean flags attached to a contact detail, each read and written through
 * its proxy accessor without conversion. Because the flags are primitive booleans, any flag that
 * is never set stays false rather than null.
 */
package cz.talsazo.myjablotron.model.heatingUnits;

import io.realm.HeatingUnitContactsDetailPermissionsRealmProxyInterface;
import io.realm.RealmObject;

public class HeatingUnitContactsDetailPermissions extends RealmObject implements HeatingUnitContactsDetailPermissionsRealmProxyInterface {
	/**
	 * This email is a boolean flag, unlike the email address String of the same name in
	 * HeatingUnitContactsDetail.
	 */
	public boolean email;
	public boolean phone2_call;
	public boolean phone2_text;
	public boolean phone_call;
	public boolean phone_text;
    public boolean save_contact;

	@Override
	public boolean realmGet$phone_call() {
		return phone_call;
	}

	@Override
	public void realmSet$phone_call(boolean value) {
		phone_call = value;
	}

	@Override
	public boolean realmGet$phone2_call() {
		return phone2_call;
	}

	@Override
	public void realmSet$phone2_call(boolean value) {
		phone2_call = value;
	}

	@Override
	public boolean realmGet$phone_text() {
		return phone_text;
	}

	@Override
	public void realmSet$phone_text(boolean value) {
		phone_text = value;
	}

	@Override
	public boolean realmGet$phone2_text() {
		return phone2_text;
	}

	@Override
	public void realmSet$phone2_text(boolean value) {
		phone2_text = value;
	}

	@Override
	public boolean realmGet$email() {
		return email;
	}

	@Override
	public void realmSet$email(boolean value) {
		email = value;
	}

	@Override
	public boolean realmGet$save_contact() {
		return save_contact;
	}

	@Override
	public void realmSet$save_contact(boolean value) {
		save_contact = value;
	}
}
