// Stand-in for Realm Java's Property (Realm Java 2.x/3.x is not available here): one field of a class in the schema.
package io.realm;

public class Property {

    final String name;
    final RealmFieldType type;
    final RealmObjectSchema linkedTo;
    final boolean primary;
    final boolean indexed;
    final boolean required;

    public Property(String name, RealmFieldType type, boolean primary, boolean indexed, boolean required) {
        this.name = name;
        this.type = type;
        this.linkedTo = null;
        this.primary = primary;
        this.indexed = indexed;
        this.required = required;
    }

    public Property(String name, RealmFieldType type, RealmObjectSchema linkedTo) {
        this.name = name;
        this.type = type;
        this.linkedTo = linkedTo;
        this.primary = false;
        this.indexed = false;
        this.required = false;
    }
}
