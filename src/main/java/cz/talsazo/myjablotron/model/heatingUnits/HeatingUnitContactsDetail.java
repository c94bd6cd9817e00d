/*
 * Realm object describing one contact person: name, company, picture, two phone numbers and an
 * email, plus a linked permissions object. Every field is a nullable reference, and each proxy
 * accessor reads or writes the field of the same name directly.
 */
package cz.talsazo.myjablotron.model.heatingUnits;

import io.realm.HeatingUnitContactsDetailRealmProxyInterface;
import io.realm.RealmObject;

public class HeatingUnitContactsDetail extends RealmObject implements HeatingUnitContactsDetailRealmProxyInterface {
	public String company;
	public String email;
	public String name;
	public String phone;
	public String phone2;
    public String picture;
    /**
     * May be null; this class supplies no default permissions object, so callers reading flags
     * must check it first.
     */
    public HeatingUnitContactsDetailPermissions permissions;

	@Override
	public String realmGet$name() {
		return name;
	}

	@Override
	public void realmSet$name(String value) {
		name = value;
	}

	@Override
	public String realmGet$picture() {
		return picture;
	}

	@Override
	public void realmSet$picture(String value) {
		picture = value;
	}

	@Override
	public String realmGet$company() {
		return company;
	}

	@Override
	public void realmSet$company(String value) {
		company = value;
	}

	@Override
	public String realmGet$phone() {
		return phone;
	}

	@Override
	public void realmSet$phone(String value) {
		phone = value;
	}

	@Override
	public String realmGet$phone2() {
		return phone2;
	}

	@Override
	public void realmSet$phone2(String value) {
		phone2 = value;
	}

	@Override
	public String realmGet$email() {
		return email;
	}

	@Override
	public void realmSet$email(String value) {
		email = value;
	}

	@Override
	public HeatingUnitContactsDetailPermissions realmGet$permissions() {
		return permissions;
	}

	@Override
	public void realmSet$permissions(HeatingUnitContactsDetailPermissions value) {
		permissions = value;
	}
}
