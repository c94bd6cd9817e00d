/*
 * Wraps the onchange list, each entry pairing a value with items.
 */
package cz.dalmenia.dynforms.model;

import java.io.Serializable;
import java.util.List;

public class Events implements Serializable{

    public List<OnChangeEvents> onchange;

}
