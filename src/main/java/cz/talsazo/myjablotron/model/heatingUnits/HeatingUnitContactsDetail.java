package cz.talsazo.myjablotron.model.heatingUnits;

import io.realm.RealmObject;

/**
 * Contact data; permissions holds the per-channel flags for this contact.
 */
public class HeatingUnitContactsDetail extends RealmObject {
	public String company;
	public String email;
	public String name;
	public String phone;
	public String phone2;
    public String picture;
    public HeatingUnitContactsDetailPermissions permissions;
 }
