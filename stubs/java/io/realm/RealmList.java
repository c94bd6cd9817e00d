// Stand-in for Realm Java's RealmList (Realm Java 2.x/3.x is not available here): a plain list, or, when a generated proxy builds it over a LinkView, the linked rows.
package io.realm;

import io.realm.internal.LinkView;
import io.realm.internal.RealmObjectProxy;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RealmList<E extends RealmModel> extends AbstractList<E> {

    private final List<E> items = new ArrayList<E>();
    private Class<E> clazz;
    private LinkView view;
    private BaseRealm realm;
    /** True for a list held by the store or built over a LinkView. */
    boolean managed;

    public RealmList() {
    }

    public RealmList(Class<E> clazz, LinkView view, BaseRealm realm) {
        this.clazz = clazz;
        this.view = view;
        this.realm = realm;
        this.managed = true;
    }

    public boolean isManaged() {
        return managed;
    }

    @Override
    public E get(int location) {
        if (view == null) {
            return items.get(location);
        }
        return realm.get(clazz, view.getTargetRowIndex(location), false, Collections.<String>emptyList());
    }

    @Override
    public int size() {
        return view == null ? items.size() : (int) view.size();
    }

    @Override
    public void add(int location, E object) {
        if (view == null) {
            items.add(location, object);
        } else {
            view.insert(location, ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex());
        }
    }

    @Override
    public E set(int location, E object) {
        return items.set(location, object);
    }

    @Override
    public E remove(int location) {
        final E removed = get(location);
        if (view == null) {
            items.remove(location);
        } else {
            view.remove(location);
        }
        return removed;
    }
}
