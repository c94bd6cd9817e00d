package cz.talsazo.myjablotron.model;

/**
 * How the user signed in; stored by constant name and read back with fromString.
 */
public enum LoginType {
    Talsazo,
    Google,
    Facebook;

    /** Case-insensitive; an unknown name gives Talsazo. */
    public static LoginType fromString(String type) {
        for (LoginType t : values()) {
            if (t.name().equalsIgnoreCase(type)) {
                return t;
            }
        }
        return Talsazo;
    }
}
