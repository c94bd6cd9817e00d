/*
 * Radio input with its options, a string value that is null by default, and submit_on_selection
 * starting false.
 */
package cz.dalmenia.dynforms.model;

import java.util.List;

public class PropertiesInputRadio extends PropertiesInput{

    public List<PropertiesInputRadioItem> items;
    public Boolean submit_on_selection = false;
    public String value = null;
}
