package cz.talsazo.myjablotron.model.sharing;

import java.util.List;

/**
 * A named section of a sharing group with its devices; the unnamed section is called "DEFAULT".
 */
public class SharingSection {
    private String name;
    private List<SharingDevice> devices;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<SharingDevice> getDevices() {
        return devices;
    }

    public void setDevices(List<SharingDevice> devices) {
        this.devices = devices;
    }
}
