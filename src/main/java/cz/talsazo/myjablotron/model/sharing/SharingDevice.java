/*
 * Plain bean for one shared device: two preset ids, a display name and its permission checkboxes.
 * The checkbox list is stored and returned as the same reference, so a caller that changes the
 * list changes the device.
 */
package cz.talsazo.myjablotron.model.sharing;

import java.util.List;

public class SharingDevice {
    private String presetId;
    private String sectionPresetId;
    private String name;
    /**
     * Null until setCheckboxes is called.
     */
    private List<SharingCheckbox> checkboxes;

    public String getPresetId() {
        return presetId;
    }

    public void setPresetId(String presetId) {
        this.presetId = presetId;
    }

    public String getSectionPresetId() {
        return sectionPresetId;
    }

    public void setSectionPresetId(String sectionPresetId) {
        this.sectionPresetId = sectionPresetId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<SharingCheckbox> getCheckboxes() {
        return checkboxes;
    }

    public void setCheckboxes(List<SharingCheckbox> checkboxes) {
        this.checkboxes = checkboxes;
    }

}
