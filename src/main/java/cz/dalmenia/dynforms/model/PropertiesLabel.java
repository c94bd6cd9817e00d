/*
 * Label text with a nullable Integer color and an alignment that, unlike the headline's, has no
 * default.
 */
package cz.dalmenia.dynforms.model;

public class PropertiesLabel extends Properties {

    public String text;
    public Integer text_color;
    public ItemAlignmentEnum alignment;

}
