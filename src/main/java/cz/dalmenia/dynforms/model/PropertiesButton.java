/*
 * Adds a button style, label, plain action string and a confirmation prompt to the base
 * properties.
 */
package cz.dalmenia.dynforms.model;

public class PropertiesButton extends Properties {

    public PropertiesButtonTypeEnum type;
    public String label;
    public String action;
    public Confirmation confirmation;

}
