package cz.talsazo.myjablotron.model.deviceSdc;

import java.io.Serializable;

/**
 * Notification attached to a device SDC.
 */
public class DeviceSdcNotification implements Serializable {

    /**
     * Either field may be null; DeviceSDC.toString prints those as null.
     */
    public String title;
    public String message;
}
