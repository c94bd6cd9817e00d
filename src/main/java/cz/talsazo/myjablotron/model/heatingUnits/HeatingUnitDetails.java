/*
 * Groups a heating unit's descriptive details as a Realm object: three strings (firmware version,
 * hardware revision, serial number) and four links to nested Realm objects for cloud status,
 * maintenance, schema readings and statistics. Each realmGet$/realmSet$ pair only reads or assigns
 * the field it names. On a managed instance, Realm's proxy overrides these accessors to read and
 * write the stored object instead.
 */
package cz.talsazo.myjablotron.model.heatingUnits;

import io.realm.HeatingUnitDetailsRealmProxyInterface;
import io.realm.RealmObject;

public class HeatingUnitDetails extends RealmObject implements HeatingUnitDetailsRealmProxyInterface {
    /**
     * Nothing here gives the nested object links a default, so any of them can be null; callers
     * must check before dereferencing.
     */
    public HeatingUnitDetailsCloud cloud;
    public String fw_version;
    public String hw_revision;
    public HeatingUnitDetailsMaintenance maintenance;
    public HeatingUnitDetailsSchema schema;
    public String serial_no;
    public HeatingUnitDetailsStats stats;

    @Override
    public HeatingUnitDetailsCloud realmGet$cloud() {
        return cloud;
    }

    @Override
    public String realmGet$fw_version() {
        return fw_version;
    }

    @Override
    public String realmGet$hw_revision() {
        return hw_revision;
    }

    @Override
    public HeatingUnitDetailsMaintenance realmGet$maintenance() {
        return maintenance;
    }

    @Override
    public HeatingUnitDetailsSchema realmGet$schema() {
        return schema;
    }

    @Override
    public String realmGet$serial_no() {
        return serial_no;
    }

    @Override
    public HeatingUnitDetailsStats realmGet$stats() {
        return stats;
    }

    @Override
    public void realmSet$cloud(HeatingUnitDetailsCloud value) {
        cloud = value;
    }

    @Override
    public void realmSet$fw_version(String value) {
        fw_version = value;
    }

    @Override
    public void realmSet$hw_revision(String value) {
        hw_revision = value;
    }

    @Override
    public void realmSet$maintenance(HeatingUnitDetailsMaintenance value) {
        maintenance = value;
    }

    @Override
    public void realmSet$schema(HeatingUnitDetailsSchema value) {
        schema = value;
    }

    @Override
    public void realmSet$serial_no(String value) {
        serial_no = value;
    }

    @Override
    public void realmSet$stats(HeatingUnitDetailsStats value) {
        stats = value;
    }
}
