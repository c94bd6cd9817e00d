/*
 * Holds Realm accessor pairs for a contact record, with six String fields for name, picture,
 * company, two phone numbers and email, plus a nested permissions object.
 */
package io.realm;

import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitContactsDetailPermissions;

public interface HeatingUnitContactsDetailRealmProxyInterface {
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$picture();
    public void realmSet$picture(String value);
    public String realmGet$company();
    public void realmSet$company(String value);
    public String realmGet$phone();
    public void realmSet$phone(String value);
    public String realmGet$phone2();
    public void realmSet$phone2(String value);
    public String realmGet$email();
    public void realmSet$email(String value);
    /**
     * Permissions is a link to another Realm object rather than a plain value, so its flags are
     * read and written through that object's own accessors.
     */
    public HeatingUnitContactsDetailPermissions realmGet$permissions();
    public void realmSet$permissions(HeatingUnitContactsDetailPermissions value);
}
