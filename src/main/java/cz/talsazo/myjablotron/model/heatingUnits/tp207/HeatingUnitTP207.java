/*
 * Top-level TP207 heating unit model. It groups rooms, sections, connected services and
 * peripheries with contacts, messages, location, connection, settings, permissions, timing values
 * and current data. It has no behaviour, and everything is read and written through public fields.
 */
package cz.talsazo.myjablotron.model.heatingUnits.tp207;

import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitCircuits;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitContacts;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitLocation;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitMessages;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitPermissionsTP207;

import io.realm.RealmList;

import java.util.List;

public class HeatingUnitTP207 {
    public List<HeatingUnitTP207Rooms> rooms;
    /**
     * Unlike the other collections, this one is declared as Realm's RealmList rather than a plain
     * List.
     */
    public RealmList<HeatingUnitCircuits> sections;
    public List<HeatingUnitConnectedServices> connected_services;
    public List<HeatingUnitTP207Periphery> peripheries;

    public HeatingUnitContacts contacts;
    public HeatingUnitMessages messages;
    public HeatingUnitLocation location;
    public String title;
    public HeatingUnitTP207Connection connection;
    public HeatingUnitTP207Settings settings;
    public HeatingUnitPermissionsTP207 permissions;
    public long time_offset;
    public long time_updated;
    public HeatingUnitTP207Data data;
}
