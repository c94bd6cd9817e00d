/*
 * Pairs a trigger value with the list of full Item objects tied to it.
 */
package cz.dalmenia.dynforms.model;

import java.io.Serializable;
import java.util.List;

public class OnChangeEvents implements Serializable{

    public String value;
    public List<Item> items;

}
