/*
 * An autocomplete search, made of the item string it targets and the query text.
 */
package cz.dalmenia.dynforms.model;

import java.io.Serializable;

public class Search implements Serializable{

    public String item;
    public String query;
}
