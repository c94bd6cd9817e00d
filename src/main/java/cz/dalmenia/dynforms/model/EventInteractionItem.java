/*
 * Names an item by id and carries the properties and visibility to apply for an event.
 */
package cz.dalmenia.dynforms.model;

import java.io.Serializable;

public class EventInteractionItem implements Serializable{

    public String id;
    public EventInteractionItemProperties properties;
    /**
     * Boxed Boolean, so null stays distinct from false.
     */
    public Boolean visible;
}
