/*
 * Callbacks the hosting activity supplies: temperature and program change notices, dismissing the
 * wait fragment, and access to the heating unit and device.
 */
package cz.talsazo.myjablotron.fragments.thermostat;

import cz.talsazo.myjablotron.model.Device;
import cz.talsazo.myjablotron.model.heatingUnits.tp207.HeatingUnitTP207;

public interface ThermostatInterface {
    void temperatureChanged(float newTemperature, String roomID);
    void programChanged(String scheduleID, String newProgramName);
    void dismissWaitFragment();
    HeatingUnitTP207 getHeatingUnitTP207();
    Device getDevice();
}
