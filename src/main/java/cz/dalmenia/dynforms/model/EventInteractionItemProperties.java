/*
 * Bundles property values for an item named in an event, mixing input fields such as label and
 * validation with display fields such as subtitle and href; each field is a reference type and may
 * be null.
 */
package cz.dalmenia.dynforms.model;

import java.io.Serializable;
import java.util.List;

public class EventInteractionItemProperties implements Serializable{

    public String title;
    public String text;
    public String label;
    public Boolean hide_label;
    public String hint;
    public String placeholder;
    public Boolean required;
    public List<FeaturesEnum> features;
    /**
     * Typed as Object, so any kind of value can be held here.
     */
    public Object value;
    public String validation;
    public String validation_message;
    public String subtitle;
    public String href;

}
