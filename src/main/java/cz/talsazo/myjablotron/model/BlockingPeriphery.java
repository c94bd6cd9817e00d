/*
 * Holds a periphery's id, name, bypass message and event group. They are set only through the
 * constructor and read back by getters. The fields are package-visible, so classes in this package
 * can still change them.
 */
package cz.talsazo.myjablotron.model;

public class BlockingPeriphery {

    String peripheryId;
    String bypassMessage;
    EventGroup eventGroup;
    String peripheryName;

    /**
     * The name comes second here, unlike in the field order, so callers pass id, name, message,
     * then group.
     */
    public BlockingPeriphery(String peripheryId, String peripheryName, String bypassMessage, EventGroup eventGroup) {
        this.peripheryId = peripheryId;
        this.bypassMessage = bypassMessage;
        this.eventGroup = eventGroup;
        this.peripheryName = peripheryName;
    }

    public String getPeripheryId() {
        return peripheryId;
    }

    public String getPeripheryName() {
        return peripheryName;
    }

    public String getBypassMessage() {
        return bypassMessage;
    }

    public EventGroup getEventGroup() {
        return eventGroup;
    }

    @Override
    public String toString() {
        // Calls eventGroup.toString() directly, so a null event group throws NullPointerException,
        // while null strings print as "null".
        return "peripheryId: " + peripheryId
                + ", peripheryName: " + peripheryName
                + ", bypassMessage: " + bypassMessage
                + ", eventGroup: " + eventGroup.toString();
    }
}
