/*
 * Holds the checkbox onchange list, each entry keyed by a Boolean value.
 */
package cz.dalmenia.dynforms.model;

import java.io.Serializable;
import java.util.List;

public class PropertiesInputCheckboxEvents implements Serializable{

    public List<PropertiesInputCheckboxEventOnChange> onchange;
}
