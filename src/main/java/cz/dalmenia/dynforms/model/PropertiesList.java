/*
 * List input with its rows, a string value and submit_on_selection starting false.
 */
package cz.dalmenia.dynforms.model;

import java.util.List;

public class PropertiesList extends PropertiesInput {

    public List<PropertiesListItem> items;
    public String value;
    public Boolean submit_on_selection = false;
}
