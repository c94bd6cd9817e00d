/*
 * Link with href, label and an alignment starting at ItemAlignmentEnum.DEFAULT.
 */
package cz.dalmenia.dynforms.model;

public class PropertiesLink extends Properties {

    public String href;
    public String label;
    public ItemAlignmentEnum alignment = ItemAlignmentEnum.DEFAULT;

}
