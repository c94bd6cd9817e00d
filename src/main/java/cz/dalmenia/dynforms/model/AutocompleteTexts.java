/*
 * Groups three display strings for an autocomplete field: before searching, when nothing matches,
 * and when restricted to items.
 */
package cz.dalmenia.dynforms.model;

import java.io.Serializable;

public class AutocompleteTexts implements Serializable{

    public String before_search;
    public String no_results;
    public String restricted_to_item;
}
