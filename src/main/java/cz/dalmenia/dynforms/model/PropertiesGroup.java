/*
 * Group properties with a title, a subtitle and a nested Item list, whose items may themselves be
 * groups.
 */
package cz.dalmenia.dynforms.model;

import java.util.List;

public class PropertiesGroup extends Properties{

    public String title;
    public String subtitle;
    public List<Item> items;
}
