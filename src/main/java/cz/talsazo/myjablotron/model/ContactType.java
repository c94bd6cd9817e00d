/*
 * Contact categories parsed from text without regard to case.
 */
package cz.talsazo.myjablotron.model;

public enum ContactType {
    unknown, technical, support;

    /**
     * Null or unmatched text, e.g. "Sales", falls back to unknown.
     */
    public static ContactType fromString(String s) {

        for (ContactType type : ContactType.values()) {
            if(type.name().equalsIgnoreCase(s)) {
                return type;
            }
        }
        return unknown;
    }
}
