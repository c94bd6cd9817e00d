/*
 * A device message made of a type, a headline, body text and the controls offered with it.
 */
package cz.talsazo.myjablotron.model;

import java.io.Serializable;
import java.util.List;

public class DeviceMessage implements Serializable{
    public DeviceMessageType type;
    public String headline;
    public String text;

    public List<DeviceMessageControl> controls;
}
