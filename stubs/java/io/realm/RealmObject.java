// Stand-in for Realm Java's RealmObject (Realm Java 2.x/3.x is not available here): base of the models; the in-memory store marks the copies it holds.
package io.realm;

import io.realm.internal.RealmObjectProxy;

public abstract class RealmObject implements RealmModel {

    /** The store holding this object, null while unmanaged. */
    transient BaseRealm.Store store;
    /** Set once the object is deleted from its store. */
    transient boolean deleted;

    public final boolean isValid() {
        return isValid(this);
    }

    public static <E extends RealmModel> boolean isValid(E object) {
        return !(object instanceof RealmObject) || !((RealmObject) object).deleted;
    }

    public static <E extends RealmModel> boolean isManaged(E object) {
        return object instanceof RealmObjectProxy || object instanceof RealmObject && ((RealmObject) object).store != null;
    }
}
