/*
 * Describes one form item by id, type and properties, with visible and enabled both starting true.
 */
package cz.dalmenia.dynforms.model;

import java.io.Serializable;

public class Item implements Serializable{

    public String id;
    public ItemTypeEnum type;
    /**
     * Declared as the base Properties, which holds only hint; type-specific fields live on
     * subclasses.
     */
    public Properties properties;

    public float value;

    public Boolean visible = true;

    public boolean enabled = true;
}
