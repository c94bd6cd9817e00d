// Stand-in for Realm Java's RealmQuery (Realm Java 2.x/3.x is not available here): filters the stored objects of one class.
package io.realm;

import java.util.ArrayList;
import java.util.List;

public class RealmQuery<E extends RealmModel> {

    private List<E> items;

    RealmQuery(List<E> items) {
        this.items = items;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        final List<E> kept = new ArrayList<E>();
        for (E item : items) {
            Object fieldValue = BaseRealm.fieldValue(item, fieldName);
            if (value == null ? fieldValue == null : value.equals(fieldValue)) {
                kept.add(item);
            }
        }
        items = kept;
        return this;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<E>(items);
    }

    public E findFirst() {
        return items.isEmpty() ? null : items.get(0);
    }
}
