// Stand-in for Realm Java's RealmFieldType (Realm Java 2.x/3.x is not available here): the column types the proxies use.
package io.realm;

public enum RealmFieldType {
    INTEGER, BOOLEAN, STRING, FLOAT, OBJECT, LIST
}
