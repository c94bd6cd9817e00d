// Stand-in for Realm Java's RealmSchema (Realm Java 2.x/3.x is not available here): class schemas, and column info taken from the generated proxies.
package io.realm;

import io.realm.internal.ColumnInfo;
import io.realm.internal.SharedRealm;

import java.util.HashMap;
import java.util.Map;

public class RealmSchema {

    private final BaseRealm realm;
    private final Map<String, RealmObjectSchema> classes = new HashMap<String, RealmObjectSchema>();
    private final Map<Class<?>, ColumnInfo> columnInfos = new HashMap<Class<?>, ColumnInfo>();

    RealmSchema(BaseRealm realm) {
        this.realm = realm;
    }

    public boolean contains(String className) {
        return classes.containsKey(className);
    }

    public RealmObjectSchema create(String className) {
        RealmObjectSchema schema = new RealmObjectSchema(className);
        classes.put(className, schema);
        return schema;
    }

    public RealmObjectSchema get(String className) {
        return classes.get(className);
    }

    /** Creates the class's table through its proxy's initTable if needed, then validates it. */
    synchronized ColumnInfo getColumnInfo(Class<? extends RealmModel> clazz) {
        ColumnInfo info = columnInfos.get(clazz);
        if (info == null) {
            try {
                Class<?> proxy = BaseRealm.proxyClass(clazz);
                proxy.getMethod("initTable", SharedRealm.class).invoke(null, realm.sharedRealm);
                info = (ColumnInfo) proxy.getMethod("validateTable", SharedRealm.class, boolean.class).invoke(null, realm.sharedRealm, true);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            columnInfos.put(clazz, info);
        }
        return info;
    }
}
