/*
 * Declares paired boolean getters and setters, in Realm's realmGet$ and realmSet$ accessor form,
 * for six permission flags: call and text for two phone numbers, email, and saving the contact.
 */
package io.realm;

public interface HeatingUnitContactsDetailPermissionsRealmProxyInterface {
    public boolean realmGet$phone_call();
    public void realmSet$phone_call(boolean value);
    public boolean realmGet$phone2_call();
    public void realmSet$phone2_call(boolean value);
    public boolean realmGet$phone_text();
    public void realmSet$phone_text(boolean value);
    public boolean realmGet$phone2_text();
    public void realmSet$phone2_text(boolean value);
    public boolean realmGet$email();
    public void realmSet$email(boolean value);
    public boolean realmGet$save_contact();
    public void realmSet$save_contact(boolean value);
}
