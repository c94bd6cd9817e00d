/*
 * Links a checkbox Boolean value to the EventInteractionItem entries kept for that value.
 */
package cz.dalmenia.dynforms.model;

import java.io.Serializable;
import java.util.List;

public class PropertiesInputCheckboxEventOnChange implements Serializable{

    public Boolean value;
    public List<EventInteractionItem> items;
}
