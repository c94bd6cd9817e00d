package cz.talsazo.myjablotron.model;

/**
 * Keyboard group of a device.
 */
public class Keyboard {
    public int groupId;
    public String name;
    public int deviceId;
}
