/*
 * Input properties for a confirmation list: its rows, a value held as a string list, and
 * submit_on_selection, false unless set.
 */
package cz.dalmenia.dynforms.model;

import java.util.List;

public class PropertiesConfirmationList extends PropertiesInput {

    public List<PropertiesConfirmationListItem> items;

    public List<String> value;

    public Boolean submit_on_selection = false;

}
