/*
 * One radio option with an id, a label and properties that hold its events.
 */
package cz.dalmenia.dynforms.model;

import java.io.Serializable;

public class PropertiesInputRadioItem implements Serializable{

    public String id;
    public String label;
    public PropertiesInputRadioItemProperties properties;

    /**
     * This is a non-static inner class, so each instance needs an enclosing
     * PropertiesInputRadioItem instance.
     */
    public class PropertiesInputRadioItemProperties implements Serializable{
        public PropertiesInputRadioEvents events;
    }

}
