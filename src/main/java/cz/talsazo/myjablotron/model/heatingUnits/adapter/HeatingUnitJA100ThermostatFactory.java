/*
 * Converts a stored HeatingUnitDevice into a HUJA100Thermostat. Checksum and circuits are copied
 * and the device data is wrapped in HUJA100ThermostatData. bindRooms then builds one
 * HUJA100ThermostatRooms per stored room, each with its own wrapped data.
 */
package cz.talsazo.myjablotron.model.heatingUnits.adapter;

import android.util.Log;

import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitDevice;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitRooms;
import cz.talsazo.myjablotron.model.heatingUnits.ja100thermostat.HUJA100Thermostat;
import cz.talsazo.myjablotron.model.heatingUnits.ja100thermostat.HUJA100ThermostatData;
import cz.talsazo.myjablotron.model.heatingUnits.ja100thermostat.HUJA100ThermostatRooms;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates heatingUnits nice Java Object from the RealmObject
 */
public class HeatingUnitJA100ThermostatFactory
{
	/**
	 * Private, so the class is used only through its static methods.
	 */
	private HeatingUnitJA100ThermostatFactory()
	{
	}


	public static HUJA100Thermostat getHeatingUnitJA100Thermostat(HeatingUnitDevice heatingUnitService)
	{
		HUJA100Thermostat service = new HUJA100Thermostat();

		service.checksum = heatingUnitService.realmGet$checksum();
		service.circuits = heatingUnitService.realmGet$circuits();

		Log.e("TEST", "TEST: service.data: " + heatingUnitService.realmGet$data());
		// The unit's data is wrapped the same way as each room's data in bindRooms.
		service.data = new HUJA100ThermostatData(heatingUnitService.realmGet$data());

		bindRooms(service, heatingUnitService.realmGet$rooms());

		return service;
	}


	/**
	 * roomsListDB must not be null, since size() is called without a check. An empty list gives an
	 * empty rooms list, and room order follows the stored list.
	 */
	private static void bindRooms(HUJA100Thermostat service, List<HeatingUnitRooms> roomsListDB)
	{
		service.rooms = new ArrayList<>();

		for (int i = 0; i < roomsListDB.size(); i++)
		{
			HUJA100ThermostatRooms room = new HUJA100ThermostatRooms();
			room.id = roomsListDB.get(i).realmGet$id();
			room.title = roomsListDB.get(i).realmGet$title();
			room.status = roomsListDB.get(i).realmGet$status();
			room.index = roomsListDB.get(i).realmGet$index();
			room.time_updated = roomsListDB.get(i).realmGet$time_updated();

			room.data = new HUJA100ThermostatData(roomsListDB.get(i).realmGet$data());

			service.rooms.add(room);
		}
	}
}
