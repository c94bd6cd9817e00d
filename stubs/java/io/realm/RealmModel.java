// Stand-in for Realm Java's RealmModel (Realm Java 2.x/3.x is not available here): marks classes the store can hold.
package io.realm;

public interface RealmModel {
}
