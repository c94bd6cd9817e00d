/*
 * Carries one autocomplete exchange: client and server ids, the form, the search being made,
 * untyped server data and the matching items.
 */
package cz.dalmenia.dynforms.model;

import java.io.Serializable;
import java.util.List;

public class AutocompleteData implements Serializable{

    public String client_id;
    public String server_id;
    public Form form;
    public Search search;
    public Object server_data;
    public List<AutocompleteItem> data;

}
