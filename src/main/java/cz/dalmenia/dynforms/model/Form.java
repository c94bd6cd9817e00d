/*
 * Describes a whole form: id, action, messages, behavior flags, texts and the ordered item list in
 * configuration.
 */
package cz.dalmenia.dynforms.model;

import java.io.Serializable;
import java.util.List;

public class Form implements Serializable {

    public String id;
    public String action;
    public Messages messages;
    /**
     * Starts as the default Behavior, so the field is non-null unless overwritten with null.
     */
    public Behavior behavior = new Behavior();
    public List<Item> configuration;
    public Texts texts;
}
