/*
 * Models one heating unit as a Realm object keyed by id, holding its rooms, circuits, peripheries,
 * connection, permissions and many nested detail objects. Type and status are stored as raw
 * strings and converted to enums on every read. The type decides which of two permission fields
 * getPermissions and setPermissions use, and which connection wrapper getConnection builds. Room
 * lookups walk the rooms list linearly by id. The helper methods go through realmGet$/realmSet$
 * rather than the fields, so they also work on a managed instance whose Realm proxy overrides
 * those accessors.
 */
package cz.talsazo.myjablotron.model.heatingUnits;

import cz.talsazo.myjablotron.model.heatingUnits.hrv.HeatingUnitHRVConnection;
import cz.talsazo.myjablotron.model.heatingUnits.tp207.HeatingUnitConnectedServices;
import cz.talsazo.myjablotron.model.heatingUnits.tp207.HeatingUnitTP207Connection;

import io.realm.HeatingUnitDeviceRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

/**
 * Klasse für ein Heizgerät.
 */
public class HeatingUnitDevice extends RealmObject implements HeatingUnitDeviceRealmProxyInterface {

    /**
     * Variable primaryKey.
     *
     * @return primaryKey.
     */
    public String getId() {
        // Returns the primary key, reading through realmGet$ so a managed instance yields its
        // stored value.
        return realmGet$id();
    }

    /**
     * Gerätetyp.
     *
     * @return Variable Gerätetyp.
     */
    public HeatingUnitType getType() {
        // Converts the stored text on each call; getPermissions, setPermissions and getConnection
        // all branch on this result.
        return HeatingUnitType.fromString(realmGet$type());
    }

    /**
     * Takes raw text, not a HeatingUnitType; the text is stored as given and only interpreted by
     * getType.
     */
    public void setType(String value) {
        realmSet$type(value);
    }

    /**
     * Gerätestatus.
     *
     * @return Variable Gerätestatus.
     */
    public HeatingUnitStatus getStatus() {
        // Converted on each read from the stored text by HeatingUnitStatus.fromString.
        return HeatingUnitStatus.fromString(realmGet$status());
    }

    public void setStatus(String value) {
        realmSet$status(value);
    }

    /**
     * Informationen über die Rechte des Benutzers für dieses Heizgerät.
     *
     * @return Informationen über die Rechte.
     */
    public IHeatingUnitPermissionsBase getPermissions() {
        // futura units use the HRV permission field, while tcu and ac116 use the TP207 field; any
        // other type falls through to return null. If getType returned null, switching on it would
        // throw NullPointerException.
        switch (getType()) {
            case futura:
                return realmGet$permissionsHRV();
            case tcu:
            case ac116:
                return realmGet$permissionsTP207();
        }
        return null;
    }

    /**
     * Routes by the same type rule as getPermissions. The cast throws ClassCastException if the
     * value's class does not match the stored type, and for any other type the value is not stored
     * at all. Set the type before calling this, since the type decides which field receives the
     * value.
     */
    public void setPermissions(IHeatingUnitPermissionsBase value) {
        switch (getType()) {
            case futura:
                realmSet$permissionsHRV((HeatingUnitPermissionsHRV) value);
                break;
            case tcu:
            case ac116:
                realmSet$permissionsTP207((HeatingUnitPermissionsTP207) value);
                break;
        }
    }

    /**
     * Verbindungsinformationen des Geräts zum Netz.
     *
     * @return Informationen über die Verbindung des Geräts zum Netz.
     */
    public HeatingUnitSpecificConnection getConnection() {
        // Returns null when no connection is stored, before the type is even checked.
        if (realmGet$connection() == null) return null;
        // Builds a new wrapper on each call and copies only the SDC value into it. futura yields
        // an HRV connection, tcu a TP207 connection, and every other type, ac116 included, yields
        // null. Assigning fields of the returned wrapper does not alter the stored connection.
        switch (getType()) {
            case futura:
                HeatingUnitHRVConnection connectionHRV = new HeatingUnitHRVConnection();
                connectionHRV.sdc = realmGet$connection().getSDC();
                return connectionHRV;
            case tcu:
                HeatingUnitTP207Connection connectionTP207 = new HeatingUnitTP207Connection();
                connectionTP207.sdc = realmGet$connection().getSDC();
                return connectionTP207;
        }
        return null;
    }

    /**
     * Stores the general connection object; the type-specific view is only built later, by
     * getConnection.
     */
    public void setConnection(HeatingUnitConnection value) {
        realmSet$connection(value);
    }

    /**
     * Methode zum Erhalten von Räumen anhand von id.
     *
     * @param id ID des gewünschten Raums.
     * @return gefundener Raum, sonst null.
     */
    public HeatingUnitRooms getRoomByID(String id) {
        // Linear scan that returns the first room whose id equals the argument, or null; with
        // duplicate ids the earlier room wins. A room with a null id throws NullPointerException
        // on equals, and a null rooms list throws before the loop starts.
        for (HeatingUnitRooms room : realmGet$rooms()) {
            if (room.realmGet$id().equals(id))
                return room;
        }
        return null;
    }

    /**
     * Methode zum Suchen der Position des Raums mit gegebener ID in der Liste der Räume.
     *
     * @param id ID des zu suchenden Raums.
     * @return Raumposition in der Liste, falls der Raum nicht gefunden wurde -1.
     */
    public int getRoomPositionByID(String id) {
        // Uses the same match rule as getRoomByID but yields the index, for example 2 when the
        // third room matches, or -1 when none does. The list is fetched through realmGet$ on every
        // check.
        for (int i = 0; i < realmGet$rooms().size(); i++) {
            if (realmGet$rooms().get(i).realmGet$id().equals(id))
                return i;
        }
        return -1;
    }

    /**
     * Eindeutiger Identifikator.
     */
    @PrimaryKey
    public String id;
    /**
     * Gerätestatus.
     */
    private String status;
    /**
     * Gerätetyp.
     */
    private String type;
    /**
     * On an unmanaged instance, this and the other list fields stay null until assigned, so the
     * room helpers throw if called before rooms is set.
     */
    public RealmList<HeatingUnitCircuits> circuits;
    /**
     * Informationen über die Verbindung von Geräten mit externen Diensten.
     */
    public RealmList<HeatingUnitConnectedServices> connected_services;
    /**
     * Verbindungsinformationen.
     */
    private HeatingUnitConnection connection;
    /**
     * Kontaktdaten.
     */
    public HeatingUnitContacts contacts;
    public HeatingUnitData data;
    public HeatingUnitDetails details;
    public HeatingUnitLinks links;
    /**
     * Standort
     */
    public HeatingUnitLocation location;
    /**
     * Nachrichten vom System an den Benutzer (Warnungen).
     */
    public HeatingUnitMessages messages;
    /**
     * parent_id and parent_type are kept as plain text; nothing here resolves them to an object.
     */
    public String parent_id;
    public String parent_type;
    public RealmList<HeatingUnitPeriphery> peripheries;
    /**
     * HRV-Objektrechte.
     */
    private HeatingUnitPermissionsHRV permissionsHRV;
    /**
     * TP207 Objektrechte.
     */
    private HeatingUnitPermissionsTP207 permissionsTP207;
    public RealmList<HeatingUnitRooms> rooms;
    /**
     * Einstellungen.
     */
    public HeatingUnitSettings settings;
    public HeatingUnitSummary summary;
    /**
     * time_offset and time_updated are longs whose units are not interpreted anywhere in this
     * class.
     */
    public long time_offset;
    public long time_updated;
    /**
     * Benutzerdefinierter Name des Systems.
     */
    public String title;
    public String checksum;
    /**
     * Erweiterter Status.
     */
    @Ignore
    public Object status_extension;

    @Override
    public String realmGet$checksum() {
        return checksum;
    }

    @Override
    public RealmList<HeatingUnitCircuits> realmGet$circuits() {
        return circuits;
    }

    @Override
    public RealmList<HeatingUnitConnectedServices> realmGet$connected_services() {
        return connected_services;
    }

    @Override
    public HeatingUnitConnection realmGet$connection() {
        return connection;
    }

    @Override
    public HeatingUnitContacts realmGet$contacts() {
        return contacts;
    }

    @Override
    public HeatingUnitData realmGet$data() {
        return data;
    }

    @Override
    public HeatingUnitDetails realmGet$details() {
        return details;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public HeatingUnitLinks realmGet$links() {
        return links;
    }

    @Override
    public HeatingUnitLocation realmGet$location() {
        return location;
    }

    @Override
    public HeatingUnitMessages realmGet$messages() {
        return messages;
    }

    @Override
    public String realmGet$parent_id() {
        return parent_id;
    }

    @Override
    public String realmGet$parent_type() {
        return parent_type;
    }

    @Override
    public RealmList<HeatingUnitPeriphery> realmGet$peripheries() {
        return peripheries;
    }

    @Override
    public HeatingUnitPermissionsHRV realmGet$permissionsHRV() {
        return permissionsHRV;
    }

    @Override
    public HeatingUnitPermissionsTP207 realmGet$permissionsTP207() {
        return permissionsTP207;
    }

    @Override
    public RealmList<HeatingUnitRooms> realmGet$rooms() {
        return rooms;
    }

    @Override
    public HeatingUnitSettings realmGet$settings() {
        return settings;
    }

    @Override
    public String realmGet$status() {
        return status;
    }

    @Override
    public HeatingUnitSummary realmGet$summary() {
        return summary;
    }

    @Override
    public long realmGet$time_offset() {
        return time_offset;
    }

    @Override
    public long realmGet$time_updated() {
        return time_updated;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public String realmGet$type() {
        return type;
    }

    @Override
    public void realmSet$checksum(String value) {
        checksum = value;
    }

    /**
     * The raw RealmList parameter type means any list is accepted without a compile-time check of
     * its element type; the same holds for the other list setters.
     */
    @Override
    public void realmSet$circuits(RealmList value) {
        circuits = value;
    }

    @Override
    public void realmSet$connected_services(RealmList value) {
        connected_services = value;
    }

    @Override
    public void realmSet$connection(HeatingUnitConnection value) {
        connection = value;
    }

    @Override
    public void realmSet$contacts(HeatingUnitContacts value) {
        contacts = value;
    }

    @Override
    public void realmSet$data(HeatingUnitData value) {
        data = value;
    }

    @Override
    public void realmSet$details(HeatingUnitDetails value) {
        details = value;
    }

    @Override
    public void realmSet$id(String value) {
        id = value;
    }

    @Override
    public void realmSet$links(HeatingUnitLinks value) {
        links = value;
    }

    @Override
    public void realmSet$location(HeatingUnitLocation value) {
        location = value;
    }

    @Override
    public void realmSet$messages(HeatingUnitMessages value) {
        messages = value;
    }

    @Override
    public void realmSet$parent_id(String value) {
        parent_id = value;
    }

    @Override
    public void realmSet$parent_type(String value) {
        parent_type = value;
    }

    @Override
    public void realmSet$peripheries(RealmList value) {
        peripheries = value;
    }

    @Override
    public void realmSet$permissionsHRV(HeatingUnitPermissionsHRV value) {
        permissionsHRV = value;
    }

    @Override
    public void realmSet$permissionsTP207(HeatingUnitPermissionsTP207 value) {
        permissionsTP207 = value;
    }

    @Override
    public void realmSet$rooms(RealmList value) {
        rooms = value;
    }

    @Override
    public void realmSet$settings(HeatingUnitSettings value) {
        settings = value;
    }

    @Override
    public void realmSet$status(String value) {
        status = value;
    }

    @Override
    public void realmSet$summary(HeatingUnitSummary value) {
        summary = value;
    }

    @Override
    public void realmSet$time_offset(long value) {
        time_offset = value;
    }

    @Override
    public void realmSet$time_updated(long value) {
        time_updated = value;
    }

    @Override
    public void realmSet$title(String value) {
        title = value;
    }

    @Override
    public void realmSet$type(String value) {
        type = value;
    }
}
