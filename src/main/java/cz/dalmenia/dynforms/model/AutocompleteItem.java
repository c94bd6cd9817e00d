/*
 * One autocomplete suggestion, an id paired with the title shown for it.
 */
package cz.dalmenia.dynforms.model;

import java.io.Serializable;

public class AutocompleteItem implements Serializable{

    public String id;
    public String title;

}
