package cz.talsazo.myjablotron.model.heatingUnits.ja100thermostat;

import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitCircuits;

import io.realm.RealmList;

import java.util.List;

/**
 * Class representing JA100 Thermostat heating unit.
 */
public class HUJA100Thermostat {

	/**
	 * Identification checksum
	 */
	public String checksum;

	/**
	 * Control circuits.
	 */
	public RealmList<HeatingUnitCircuits> circuits;

	/**
	 * Standard data.
	 */
	public HUJA100ThermostatData data;

	/**
	 * Room controls.
	 */
	public List<HUJA100ThermostatRooms> rooms;

	/**
	 * Get room by identification string
	 * @param id id of room in {@link #rooms}.
	 * @return room or null if not found.
     */
	public HUJA100ThermostatRooms getRoomByID(String id) {
		// A missing rooms list gives null, the same result as an unknown id.
		if (rooms == null) {
			return null;
		}
		// Linear scan; when ids repeat, the first matching room in list order is returned.
		for (HUJA100ThermostatRooms room: rooms){
				if (room.id.equals( id)) {
				return room;
			}
		}
		return null;
	}
}
