/*
 * Shared base of the input properties, with hide_label starting false; required has no default, so
 * it stays null until set.
 */
package cz.dalmenia.dynforms.model;

public class PropertiesInput extends Properties {

    public String label;
    public Boolean hide_label = false;
    public String message;
    public String placeholder;
    public Boolean required;
    public String validation;
    public String validation_message;
}
