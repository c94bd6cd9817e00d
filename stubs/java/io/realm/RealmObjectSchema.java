// Stand-in for Realm Java's RealmObjectSchema (Realm Java 2.x/3.x is not available here): the properties of one class.
package io.realm;

import java.util.ArrayList;
import java.util.List;

public class RealmObjectSchema {

    final String className;
    final List<Property> properties = new ArrayList<Property>();

    RealmObjectSchema(String className) {
        this.className = className;
    }

    void add(Property property) {
        properties.add(property);
    }
}
