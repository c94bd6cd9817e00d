/*
 * Holds the onchange list for one radio option's events.
 */
package cz.dalmenia.dynforms.model;

import java.io.Serializable;
import java.util.List;

public class PropertiesInputRadioEvents implements Serializable{

    public List<PropertiesInputRadioEventOnChange> onchange;
}
