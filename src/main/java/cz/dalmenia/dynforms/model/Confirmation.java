/*
 * Holds the text and the two button labels of a confirmation prompt that PropertiesButton can
 * carry.
 */
package cz.dalmenia.dynforms.model;

import java.io.Serializable;

public class Confirmation implements Serializable{

    public String text;
    public String button_ok;
    public String button_cancel;

}
