/*
 * Abstract base that gives each specific connection type a shared public DeviceSDC field.
 */
package cz.talsazo.myjablotron.model.heatingUnits;

import cz.talsazo.myjablotron.model.deviceSdc.DeviceSDC;

public abstract class HeatingUnitSpecificConnection {
    public DeviceSDC sdc;
}
