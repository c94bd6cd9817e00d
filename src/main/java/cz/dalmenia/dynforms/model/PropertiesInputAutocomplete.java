/*
 * Autocomplete input settings: the selected AutocompleteItem, submit and restriction flags, a
 * Remote source and display texts; the Boolean flags have no defaults and start null.
 */
package cz.dalmenia.dynforms.model;

import java.io.Serializable;

public class PropertiesInputAutocomplete extends PropertiesInput implements Serializable{

    public AutocompleteItem value;
    public Boolean submit_on_selection;
    public Boolean restrict_to_items;
    public Remote remote;
    public AutocompleteTexts texts;


}
