/*
 * Select input with options and a string value, with show_filter and submit_on_selection both
 * starting false.
 */
package cz.dalmenia.dynforms.model;

import java.util.List;

public class PropertiesInputSelect extends PropertiesInput {

    public List<PropertiesInputSelectItem> items;
    public Boolean show_filter = false;
    public String value;
    public Boolean submit_on_selection = false;

}
