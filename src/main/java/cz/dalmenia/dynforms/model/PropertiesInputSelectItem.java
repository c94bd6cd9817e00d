/*
 * One select option, an id with the title shown for it.
 */
package cz.dalmenia.dynforms.model;

import java.io.Serializable;

public class PropertiesInputSelectItem implements Serializable{

    public String id;
    public String title;

}
