/*
 * Pairs an extended state kind from Device.ExtendedStateType with its text value.
 */
package cz.talsazo.myjablotron.model;

import java.io.Serializable;

public class DeviceExtendedState implements Serializable
{
    public String value;
    public Device.ExtendedStateType type;
}
