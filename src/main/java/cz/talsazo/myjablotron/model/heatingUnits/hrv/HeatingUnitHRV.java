/*
 * Holds the parsed state of one HRV unit and offers lookups over its peripheries and rooms.
 * getPeripheriesForType and isAvailableCO2Sensor scan peripheries, and getRoomByID scans rooms.
 * All three treat a null list as holding nothing.
 */
package cz.talsazo.myjablotron.model.heatingUnits.hrv;

import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitCircuits;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitContacts;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitDetails;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitLinks;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitLocation;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitMessages;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitPermissionsHRV;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitSummary;

import io.realm.RealmList;

import java.util.ArrayList;
import java.util.List;

/**
 * Model for json response
 */
public class HeatingUnitHRV
{
	public HeatingUnitDetails          details;
	public HeatingUnitLinks            links;
	public HeatingUnitLocation         location;
	public HeatingUnitSummary          summary;
	public HeatingUnitPermissionsHRV   permissions;
	public HeatingUnitContacts         contacts;
	public HeatingUnitMessages         messages;
	public HeatingUnitHRVConnection    connection;
	public HeatingUnitHRVSettings      settings;
	public RealmList<HeatingUnitCircuits> circuits;
	public HeatingUnitHRVData          data;

	public List<HeatingUnitHRVRooms>      rooms;

	public List<HeatingUnitHRVPeriphery> peripheries;


	/**
	 * Returns a new list on each call. It holds, in list order, only the peripheries whose type
	 * matches and whose removable flag is set, so a matching but non-removable periphery is left
	 * out.
	 */
	public List<HeatingUnitHRVPeriphery> getPeripheriesForType(HeatingUnitHRVPeripheryType type)
	{
		if(peripheries == null)
		{
			return new ArrayList<>();
		}

		List<HeatingUnitHRVPeriphery> periphery = new ArrayList<>();

		for(HeatingUnitHRVPeriphery p : peripheries)
		{
			if(p.type == type && p.removable)
			{
				periphery.add(p);
			}
		}

		return periphery;
	}


	/**
	 * Linear search that returns the first room with an equal id, or null. Each room must have a
	 * non-null id, since equals is called on it; a null argument simply matches nothing.
	 */
	public HeatingUnitHRVRooms getRoomByID(String id)
	{
		if(rooms == null)
		{
			return null;
		}

		for(HeatingUnitHRVRooms room : rooms)
		{
			if(room.id.equals(id))
			{
				return room;
			}
		}

		return null;
	}


	/**
	 * Unlike getPeripheriesForType, any periphery of type SENSOR_CO2 counts here, whether or not
	 * it is removable.
	 */
	public boolean isAvailableCO2Sensor()
	{
		if(peripheries == null)
		{
			return false;
		}

		for(HeatingUnitHRVPeriphery periphery : peripheries)
		{
			if(periphery.type == HeatingUnitHRVPeripheryType.SENSOR_CO2)
			{
				return true;
			}
		}

		return false;
	}
}
