/*
 * Headline text with an alignment that starts at ItemAlignmentEnum.DEFAULT.
 */
package cz.dalmenia.dynforms.model;

public class PropertiesHeadline extends Properties {

    public String text;
    public ItemAlignmentEnum alignment = ItemAlignmentEnum.DEFAULT;

}
