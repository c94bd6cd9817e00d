// Stand-in for Realm Java's RealmChangeListener (Realm Java 2.x/3.x is not available here).
package io.realm;

public interface RealmChangeListener<T> {

    void onChange(T element);
}
