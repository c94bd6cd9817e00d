/*
 * Declares the accessor contract for a heating unit device record, with each field exposed as a
 * realmGet$ and realmSet$ pair. Scalar fields (id, checksum, two timestamps, type, parent
 * reference, status and title) sit beside links to single nested objects and RealmList
 * collections. One device record is therefore the root from which its circuits, rooms,
 * peripheries, messages, settings and other sub-records are reached. A caller reads or replaces
 * each part through its own pair, and no accessor here depends on another being called first.
 */
package io.realm;

import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitCircuits;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitConnection;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitContacts;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitData;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitDetails;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitLinks;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitLocation;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitMessages;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitPeriphery;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitPermissionsHRV;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitPermissionsTP207;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitRooms;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitSettings;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitSummary;
import cz.talsazo.myjablotron.model.heatingUnits.tp207.HeatingUnitConnectedServices;

public interface HeatingUnitDeviceRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$checksum();
    public void realmSet$checksum(String value);
    /**
     * time_updated and time_offset are primitive long, so unlike the String fields around them
     * they cannot hold null.
     */
    public long realmGet$time_updated();
    public void realmSet$time_updated(long value);

    public long realmGet$time_offset();
    public void realmSet$time_offset(long value);
    public String realmGet$type();
    public void realmSet$type(String value);
    /**
     * parent_type and parent_id are plain strings rather than a Realm link. A parent is found by
     * matching these values, not followed as an object reference.
     */
    public String realmGet$parent_type();
    public void realmSet$parent_type(String value);
    public String realmGet$parent_id();
    public void realmSet$parent_id(String value);

    public String realmGet$status();
    public void realmSet$status(String value);
    public String realmGet$title();
    public void realmSet$title(String value);
    public HeatingUnitLocation realmGet$location();
    public void realmSet$location(HeatingUnitLocation value);
    /**
     * circuits, rooms, connected_services and peripheries are RealmList fields. Each setter takes
     * a whole list, and each getter returns a list that can hold many entries of one model type.
     */
    public RealmList<HeatingUnitCircuits> realmGet$circuits();
    public void realmSet$circuits(RealmList<HeatingUnitCircuits> value);
    public RealmList<HeatingUnitRooms> realmGet$rooms();
    public void realmSet$rooms(RealmList<HeatingUnitRooms> value);
    public RealmList<HeatingUnitConnectedServices> realmGet$connected_services();
    public void realmSet$connected_services(RealmList<HeatingUnitConnectedServices> value);
    /**
     * Two permission fields, one typed for HRV and one typed for TP207, are declared side by side.
     * Each is a single linked object with its own getter and setter.
     */
    public HeatingUnitPermissionsHRV realmGet$permissionsHRV();
    public void realmSet$permissionsHRV(HeatingUnitPermissionsHRV value);
    public HeatingUnitPermissionsTP207 realmGet$permissionsTP207();
    public void realmSet$permissionsTP207(HeatingUnitPermissionsTP207 value);
    public RealmList<HeatingUnitPeriphery> realmGet$peripheries();
    public void realmSet$peripheries(RealmList<HeatingUnitPeriphery> value);
    /**
     * From connection down to data, each field is a single linked object rather than a list. Each
     * setter replaces the whole sub-record that the matching getter returns.
     */
    public HeatingUnitConnection realmGet$connection();
    public void realmSet$connection(HeatingUnitConnection value);
    public HeatingUnitMessages realmGet$messages();
    public void realmSet$messages(HeatingUnitMessages value);
    public HeatingUnitSummary realmGet$summary();
    public void realmSet$summary(HeatingUnitSummary value);
    public HeatingUnitContacts realmGet$contacts();
    public void realmSet$contacts(HeatingUnitContacts value);
    public HeatingUnitDetails realmGet$details();
    public void realmSet$details(HeatingUnitDetails value);
    public HeatingUnitSettings realmGet$settings();
    public void realmSet$settings(HeatingUnitSettings value);
    public HeatingUnitLinks realmGet$links();
    public void realmSet$links(HeatingUnitLinks value);
    public HeatingUnitData realmGet$data();
    public void realmSet$data(HeatingUnitData value);
}
