package cz.talsazo.myjablotron.model.heatingUnits;

import io.realm.RealmObject;

/**
 * Primitive flags, so any flag that was never set reads as false.
 */
public class HeatingUnitContactsDetailPermissions extends RealmObject {
	public boolean email;
	public boolean phone2_call;
	public boolean phone2_text;
	public boolean phone_call;
	public boolean phone_text;
    public boolean save_contact;
}
