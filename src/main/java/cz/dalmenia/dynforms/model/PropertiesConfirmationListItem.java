/*
 * Describes one confirmation list row with id, icon, title and subtitle strings.
 */
package cz.dalmenia.dynforms.model;

import java.io.Serializable;

public class PropertiesConfirmationListItem implements Serializable{

    public String id;
    public String icon;
    public String title;
    public String subtitle;
}
