/*
 * Backs the HeatingUnitStatsDataFloat model with a row of the Realm table
 * class_HeatingUnitStatsDataFloat, whose two columns are link lists to RealmLong rows (timestamps)
 * and RealmFloat rows (values). Static methods build and check the schema and table, create
 * objects from JSON, copy unmanaged graphs into a Realm, write objects straight into the table
 * through native calls, and make depth-limited detached copies, handing per-element work to
 * RealmLongRealmProxy and RealmFloatRealmProxy. Instances take their Realm, row and column indices
 * from BaseRealm.objectContext on first use, and accessors go through the row's LinkViews. The
 * cache maps passed through the copy, insert and detach calls let an object reached twice map to
 * one result.
 */
package io.realm;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.JsonReader;
import android.util.JsonToken;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.LinkView;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.SharedRealm;
import io.realm.internal.Table;
import io.realm.log.RealmLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Proxy subclass for managed HeatingUnitStatsDataFloat objects: overriding the realmGet$ and
 * realmSet$ accessors sends field reads and writes to the row's link lists instead of Java fields,
 * while the static members serve schema and copy work with no instance needed.
 */
@SuppressWarnings("all")
public class HeatingUnitStatsDataFloatRealmProxy extends cz.talsazo.myjablotron.model.heatingUnits.stats.HeatingUnitStatsDataFloat
    implements RealmObjectProxy, HeatingUnitStatsDataFloatRealmProxyInterface {

    /**
     * Column indices of the two link-list columns as resolved against one table, so accessors and
     * the insert methods address columns by index rather than by name.
     */
    static final class HeatingUnitStatsDataFloatColumnInfo extends ColumnInfo
        implements Cloneable {

        /**
         * Index of the timestamps link-list column; read by the timestamps accessors, the insert
         * paths and validateTable's link-target check.
         */
        public long timestampsIndex;
        /**
         * Index of the values link-list column, used the same way for the RealmFloat list.
         */
        public long valuesIndex;

        /**
         * Resolves each field name to its column index in the given table through
         * getValidColumnIndex and records both pairs in the name-to-index map passed to
         * setIndicesMap.
         */
        HeatingUnitStatsDataFloatColumnInfo(String path, Table table) {
            // Sized for exactly the two fields this model maps.
            final Map<String, Long> indicesMap = new HashMap<String, Long>(2);
            this.timestampsIndex = getValidColumnIndex(path, table, "HeatingUnitStatsDataFloat", "timestamps");
            indicesMap.put("timestamps", this.timestampsIndex);
            this.valuesIndex = getValidColumnIndex(path, table, "HeatingUnitStatsDataFloat", "values");
            indicesMap.put("values", this.valuesIndex);

            setIndicesMap(indicesMap);
        }

        /**
         * Overwrites this instance's indices with those of another info, so holders of this object
         * see a new layout without swapping the reference; any other ColumnInfo subclass fails the
         * cast with ClassCastException.
         */
        @Override
        public final void copyColumnInfoFrom(ColumnInfo other) {
            final HeatingUnitStatsDataFloatColumnInfo otherInfo = (HeatingUnitStatsDataFloatColumnInfo) other;
            this.timestampsIndex = otherInfo.timestampsIndex;
            this.valuesIndex = otherInfo.valuesIndex;

            // Keeps the name lookup in step with the two index fields just copied.
            setIndicesMap(otherInfo.getIndicesMap());
        }

        /**
         * Narrows the return type of ColumnInfo.clone to this class so callers need no cast.
         */
        @Override
        public final HeatingUnitStatsDataFloatColumnInfo clone() {
            return (HeatingUnitStatsDataFloatColumnInfo) super.clone();
        }

    }
    /**
     * Column indices for this proxy's table; set only by injectObjectContext.
     */
    private HeatingUnitStatsDataFloatColumnInfo columnInfo;
    /**
     * Ties this proxy to its Realm and row; stays null until injectObjectContext runs, which is
     * why every accessor checks it first.
     */
    private ProxyState<cz.talsazo.myjablotron.model.heatingUnits.stats.HeatingUnitStatsDataFloat> proxyState;
    /**
     * Built on first read of timestamps; after that realmGet$timestamps returns this same
     * instance.
     */
    private RealmList<cz.talsazo.myjablotron.model.heatingUnits.RealmLong> timestampsRealmList;
    /**
     * Built on first read of values; after that realmGet$values returns this same instance.
     */
    private RealmList<cz.talsazo.myjablotron.model.heatingUnits.RealmFloat> valuesRealmList;
    /**
     * Field names in declaration order, timestamps then values, wrapped unmodifiable so callers of
     * getFieldNames cannot alter the shared list.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("timestamps");
        fieldNames.add("values");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * The model's own constructor runs before this body, and if it touched a field the accessor
     * already injected the context, so the null check avoids a second injection.
     * setConstructionFinished ends the phase in which setters filter default values; setter calls
     * after it always write.
     */
    HeatingUnitStatsDataFloatRealmProxy() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.setConstructionFinished();
    }

    /**
     * Takes the Realm, row, column info, default-value flag and excluded fields from
     * BaseRealm.objectContext, so a proxy is only usable when constructed while that context holds
     * this object's data; the column info cast fails if the context was prepared for another
     * class.
     */
    private void injectObjectContext() {
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.columnInfo = (HeatingUnitStatsDataFloatColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<cz.talsazo.myjablotron.model.heatingUnits.stats.HeatingUnitStatsDataFloat>(cz.talsazo.myjablotron.model.heatingUnits.stats.HeatingUnitStatsDataFloat.class, this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    /**
     * Returns a list over the row's timestamps links; checkIfValid runs on every call, even when
     * the cached list is returned.
     */
    @SuppressWarnings("cast")
    public RealmList<cz.talsazo.myjablotron.model.heatingUnits.RealmLong> realmGet$timestamps() {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        // use the cached value if available
        if (timestampsRealmList != null) {
            return timestampsRealmList;
        } else {
            // The RealmList wraps the LinkView, so later changes to the row's links show through
            // the cached list without rebuilding it.
            LinkView linkView = proxyState.getRow$realm().getLinkList(columnInfo.timestampsIndex);
            timestampsRealmList = new RealmList<cz.talsazo.myjablotron.model.heatingUnits.RealmLong>(cz.talsazo.myjablotron.model.heatingUnits.RealmLong.class, linkView, proxyState.getRealm$realm());
            return timestampsRealmList;
        }
    }

    /**
     * Replaces the row's timestamps links with the given list's elements. During construction the
     * value is dropped when defaults are not accepted or timestamps is an excluded field, so the
     * model's field initializer cannot overwrite data a copy or JSON import sets; otherwise
     * unmanaged elements are first copied into the Realm.
     */
    public void realmSet$timestamps(RealmList<cz.talsazo.myjablotron.model.heatingUnits.RealmLong> value) {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (proxyState.getExcludeFields$realm().contains("timestamps")) {
                return;
            }
            // Example: an unmanaged list [a, b] with a unmanaged and b managed becomes
            // [copyToRealm(a), b]; null elements are carried over unchanged.
            if (value != null && !value.isManaged()) {
                // copyToRealm needs a typed Realm, so this cast throws ClassCastException for any
                // other BaseRealm.
                final Realm realm = (Realm) proxyState.getRealm$realm();
                RealmList<cz.talsazo.myjablotron.model.heatingUnits.RealmLong> original = value;
                value = new RealmList<cz.talsazo.myjablotron.model.heatingUnits.RealmLong>();
                for (cz.talsazo.myjablotron.model.heatingUnits.RealmLong item : original) {
                    if (item == null || RealmObject.isManaged(item)) {
                        value.add(item);
                    } else {
                        value.add(realm.copyToRealm(item));
                    }
                }
            }
        }

        proxyState.getRealm$realm().checkIfValid();
        LinkView links = proxyState.getRow$realm().getLinkList(columnInfo.timestampsIndex);
        // Clearing comes before validation, so an element rejected below leaves the links holding
        // only the elements added before it.
        links.clear();
        // A null value therefore leaves an empty link list, not an absent one.
        if (value == null) {
            return;
        }
        RealmList<cz.talsazo.myjablotron.model.heatingUnits.RealmLong> original = value;
        for (RealmModel linkedObject : original) {
            // Outside construction nothing is copied, so any unmanaged or invalid element makes
            // this throw.
            if (!(RealmObject.isManaged(linkedObject) && RealmObject.isValid(linkedObject))) {
                throw new IllegalArgumentException("Each element of 'value' must be a valid managed object.");
            }
            // Compared by identity, so even a second Realm instance on the same file is rejected.
            if (((RealmObjectProxy)linkedObject).realmGet$proxyState().getRealm$realm() != proxyState.getRealm$realm()) {
                throw new IllegalArgumentException("Each element of 'value' must belong to the same Realm.");
            }
            // The link stores only the target's row index in the RealmLong table.
            links.add(((RealmObjectProxy)linkedObject).realmGet$proxyState().getRow$realm().getIndex());
        }
    }

    /**
     * Same lazy, cached access as realmGet$timestamps, over the values column and RealmFloat rows.
     */
    @SuppressWarnings("cast")
    public RealmList<cz.talsazo.myjablotron.model.heatingUnits.RealmFloat> realmGet$values() {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        // use the cached value if available
        if (valuesRealmList != null) {
            return valuesRealmList;
        } else {
            LinkView linkView = proxyState.getRow$realm().getLinkList(columnInfo.valuesIndex);
            valuesRealmList = new RealmList<cz.talsazo.myjablotron.model.heatingUnits.RealmFloat>(cz.talsazo.myjablotron.model.heatingUnits.RealmFloat.class, linkView, proxyState.getRealm$realm());
            return valuesRealmList;
        }
    }

    /**
     * Same replacement as realmSet$timestamps, applied to the values column and RealmFloat
     * elements, with "values" as the name checked against the excluded fields.
     */
    public void realmSet$values(RealmList<cz.talsazo.myjablotron.model.heatingUnits.RealmFloat> value) {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (proxyState.getExcludeFields$realm().contains("values")) {
                return;
            }
            // Unmanaged RealmFloat elements are copied into the Realm here; managed and null
            // elements pass through as they are.
            if (value != null && !value.isManaged()) {
                final Realm realm = (Realm) proxyState.getRealm$realm();
                RealmList<cz.talsazo.myjablotron.model.heatingUnits.RealmFloat> original = value;
                value = new RealmList<cz.talsazo.myjablotron.model.heatingUnits.RealmFloat>();
                for (cz.talsazo.myjablotron.model.heatingUnits.RealmFloat item : original) {
                    if (item == null || RealmObject.isManaged(item)) {
                        value.add(item);
                    } else {
                        value.add(realm.copyToRealm(item));
                    }
                }
            }
        }

        proxyState.getRealm$realm().checkIfValid();
        LinkView links = proxyState.getRow$realm().getLinkList(columnInfo.valuesIndex);
        // As with timestamps, the list is cleared before any element is checked.
        links.clear();
        if (value == null) {
            return;
        }
        RealmList<cz.talsazo.myjablotron.model.heatingUnits.RealmFloat> original = value;
        for (RealmModel linkedObject : original) {
            // Outside construction any unmanaged or invalid element makes this throw.
            if (!(RealmObject.isManaged(linkedObject) && RealmObject.isValid(linkedObject))) {
                throw new IllegalArgumentException("Each element of 'value' must be a valid managed object.");
            }
            if (((RealmObjectProxy)linkedObject).realmGet$proxyState().getRealm$realm() != proxyState.getRealm$realm()) {
                throw new IllegalArgumentException("Each element of 'value' must belong to the same Realm.");
            }
            links.add(((RealmObjectProxy)linkedObject).realmGet$proxyState().getRow$realm().getIndex());
        }
    }

    /**
     * Adds the HeatingUnitStatsDataFloat class to the schema if absent, or returns the existing
     * one unchanged. The RealmLong and RealmFloat classes are created first when missing, because
     * each LIST property needs its target's schema from realmSchema.get.
     */
    public static RealmObjectSchema createRealmObjectSchema(RealmSchema realmSchema) {
        if (!realmSchema.contains("HeatingUnitStatsDataFloat")) {
            RealmObjectSchema realmObjectSchema = realmSchema.create("HeatingUnitStatsDataFloat");
            if (!realmSchema.contains("RealmLong")) {
                RealmLongRealmProxy.createRealmObjectSchema(realmSchema);
            }
            realmObjectSchema.add(new Property("timestamps", RealmFieldType.LIST, realmSchema.get("RealmLong")));
            if (!realmSchema.contains("RealmFloat")) {
                RealmFloatRealmProxy.createRealmObjectSchema(realmSchema);
            }
            realmObjectSchema.add(new Property("values", RealmFieldType.LIST, realmSchema.get("RealmFloat")));
            return realmObjectSchema;
        }
        return realmSchema.get("HeatingUnitStatsDataFloat");
    }

    /**
     * Table counterpart of createRealmObjectSchema: creates class_HeatingUnitStatsDataFloat with
     * its two link-list columns, first creating class_RealmLong and class_RealmFloat when needed
     * so addColumnLink has a target table. An existing table is returned without checking its
     * columns; validateTable does that.
     */
    public static Table initTable(SharedRealm sharedRealm) {
        if (!sharedRealm.hasTable("class_HeatingUnitStatsDataFloat")) {
            Table table = sharedRealm.getTable("class_HeatingUnitStatsDataFloat");
            if (!sharedRealm.hasTable("class_RealmLong")) {
                RealmLongRealmProxy.initTable(sharedRealm);
            }
            // Column order follows these calls: timestamps first, values second.
            table.addColumnLink(RealmFieldType.LIST, "timestamps", sharedRealm.getTable("class_RealmLong"));
            if (!sharedRealm.hasTable("class_RealmFloat")) {
                RealmFloatRealmProxy.initTable(sharedRealm);
            }
            table.addColumnLink(RealmFieldType.LIST, "values", sharedRealm.getTable("class_RealmFloat"));
            table.setPrimaryKey("");
            return table;
        }
        return sharedRealm.getTable("class_HeatingUnitStatsDataFloat");
    }

    /**
     * Checks that the stored table matches this model and returns the resolved column indices;
     * every mismatch throws RealmMigrationNeededException carrying the Realm path. Checks run in
     * order: table present, column count, no primary key, then per field its presence, LIST type,
     * target table present and same link-target schema.
     */
    public static HeatingUnitStatsDataFloatColumnInfo validateTable(SharedRealm sharedRealm, boolean allowExtraColumns) {
        if (!sharedRealm.hasTable("class_HeatingUnitStatsDataFloat")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "The 'HeatingUnitStatsDataFloat' class is missing from the schema for this Realm.");
        }
        Table table = sharedRealm.getTable("class_HeatingUnitStatsDataFloat");
        final long columnCount = table.getColumnCount();
        // Example: 3 columns pass with a debug log when allowExtraColumns is true and throw
        // otherwise; 1 column always throws.
        if (columnCount != 2) {
            if (columnCount < 2) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field count is less than expected - expected 2 but was " + columnCount);
            }
            if (allowExtraColumns) {
                RealmLog.debug("Field count is more than expected - expected 2 but was %1$d", columnCount);
            } else {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field count is more than expected - expected 2 but was " + columnCount);
            }
        }
        // Name-to-type map of every column, extras included, so the field checks below look up by
        // name regardless of column position.
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        for (long i = 0; i < columnCount; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // Indices are resolved before the field checks because the link-target comparisons below
        // need them.
        final HeatingUnitStatsDataFloatColumnInfo columnInfo = new HeatingUnitStatsDataFloatColumnInfo(sharedRealm.getPath(), table);

        // The model declares no primary key, so a stored one means the schema differs.
        if (table.hasPrimaryKey()) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Primary Key defined for field " + table.getColumnName(table.getPrimaryKey()) + " was removed.");
        }

        if (!columnTypes.containsKey("timestamps")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'timestamps'");
        }
        if (columnTypes.get("timestamps") != RealmFieldType.LIST) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'RealmLong' for field 'timestamps'");
        }
        if (!sharedRealm.hasTable("class_RealmLong")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing class 'class_RealmLong' for field 'timestamps'");
        }
        Table table_1 = sharedRealm.getTable("class_RealmLong");
        // Compares the table the column actually links to against class_RealmLong by schema, not
        // by identity.
        if (!table.getLinkTarget(columnInfo.timestampsIndex).hasSameSchema(table_1)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid RealmList type for field 'timestamps': '" + table.getLinkTarget(columnInfo.timestampsIndex).getName() + "' expected - was '" + table_1.getName() + "'");
        }

        // The same four checks for values, against class_RealmFloat.
        if (!columnTypes.containsKey("values")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'values'");
        }
        if (columnTypes.get("values") != RealmFieldType.LIST) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'RealmFloat' for field 'values'");
        }
        if (!sharedRealm.hasTable("class_RealmFloat")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing class 'class_RealmFloat' for field 'values'");
        }
        Table table_2 = sharedRealm.getTable("class_RealmFloat");
        if (!table.getLinkTarget(columnInfo.valuesIndex).hasSameSchema(table_2)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid RealmList type for field 'values': '" + table.getLinkTarget(columnInfo.valuesIndex).getName() + "' expected - was '" + table_2.getName() + "'");
        }

        return columnInfo;
    }

    /**
     * Returns the shared unmodifiable list; no copy is made per call.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Creates a managed object from a JSONObject. Keys present go into excludeFields so the
     * setters skip the model's defaults for them during construction; absent keys keep defaults. A
     * null key empties the list; an array clears it and appends one child per element, each built
     * by the element type's createOrUpdateUsingJsonObject with the same update flag. Example:
     * {"values":[{...},{...}]} gives two RealmFloat links and leaves timestamps at its default.
     */
    @SuppressWarnings("cast")
    public static cz.talsazo.myjablotron.model.heatingUnits.stats.HeatingUnitStatsDataFloat createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        final List<String> excludeFields = new ArrayList<String>(2);
        if (json.has("timestamps")) {
            excludeFields.add("timestamps");
        }
        if (json.has("values")) {
            excludeFields.add("values");
        }
        // The true argument accepts default values, unlike copy, which passes false.
        cz.talsazo.myjablotron.model.heatingUnits.stats.HeatingUnitStatsDataFloat obj = realm.createObjectInternal(cz.talsazo.myjablotron.model.heatingUnits.stats.HeatingUnitStatsDataFloat.class, true, excludeFields);
        if (json.has("timestamps")) {
            if (json.isNull("timestamps")) {
                ((HeatingUnitStatsDataFloatRealmProxyInterface) obj).realmSet$timestamps(null);
            } else {
                ((HeatingUnitStatsDataFloatRealmProxyInterface) obj).realmGet$timestamps().clear();
                JSONArray array = json.getJSONArray("timestamps");
                // getJSONObject throws JSONException when an element is not an object, leaving
                // earlier elements already linked.
                for (int i = 0; i < array.length(); i++) {
                    cz.talsazo.myjablotron.model.heatingUnits.RealmLong item = RealmLongRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    ((HeatingUnitStatsDataFloatRealmProxyInterface) obj).realmGet$timestamps().add(item);
                }
            }
        }
        if (json.has("values")) {
            if (json.isNull("values")) {
                ((HeatingUnitStatsDataFloatRealmProxyInterface) obj).realmSet$values(null);
            } else {
                ((HeatingUnitStatsDataFloatRealmProxyInterface) obj).realmGet$values().clear();
                JSONArray array = json.getJSONArray("values");
                for (int i = 0; i < array.length(); i++) {
                    cz.talsazo.myjablotron.model.heatingUnits.RealmFloat item = RealmFloatRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    ((HeatingUnitStatsDataFloatRealmProxyInterface) obj).realmGet$values().add(item);
                }
            }
        }
        return obj;
    }

    /**
     * Parses one JSON object from the stream and stores it with a single copyToRealm call at the
     * end. The reader must sit at the object's opening brace; unknown names are skipped, null sets
     * a list to null, and an array becomes a fresh list filled by the element type's stream
     * parser.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @SuppressWarnings("cast")
    public static cz.talsazo.myjablotron.model.heatingUnits.stats.HeatingUnitStatsDataFloat createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // The parent gathers parsed lists as a plain model instance and is stored only by the
        // copyToRealm at the end.
        cz.talsazo.myjablotron.model.heatingUnits.stats.HeatingUnitStatsDataFloat obj = new cz.talsazo.myjablotron.model.heatingUnits.stats.HeatingUnitStatsDataFloat();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("timestamps")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((HeatingUnitStatsDataFloatRealmProxyInterface) obj).realmSet$timestamps(null);
                } else {
                    ((HeatingUnitStatsDataFloatRealmProxyInterface) obj).realmSet$timestamps(new RealmList<cz.talsazo.myjablotron.model.heatingUnits.RealmLong>());
                    reader.beginArray();
                    while (reader.hasNext()) {
                        cz.talsazo.myjablotron.model.heatingUnits.RealmLong item = RealmLongRealmProxy.createUsingJsonStream(realm, reader);
                        ((HeatingUnitStatsDataFloatRealmProxyInterface) obj).realmGet$timestamps().add(item);
                    }
                    reader.endArray();
                }
            } else if (name.equals("values")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((HeatingUnitStatsDataFloatRealmProxyInterface) obj).realmSet$values(null);
                } else {
                    ((HeatingUnitStatsDataFloatRealmProxyInterface) obj).realmSet$values(new RealmList<cz.talsazo.myjablotron.model.heatingUnits.RealmFloat>());
                    reader.beginArray();
                    while (reader.hasNext()) {
                        cz.talsazo.myjablotron.model.heatingUnits.RealmFloat item = RealmFloatRealmProxy.createUsingJsonStream(realm, reader);
                        ((HeatingUnitStatsDataFloatRealmProxyInterface) obj).realmGet$values().add(item);
                    }
                    reader.endArray();
                }
            } else {
                // skipValue consumes the whole value, nested objects and arrays included.
                reader.skipValue();
            }
        }
        // Consumes the closing brace, leaving the reader just past this object for the caller.
        reader.endObject();
        return realm.copyToRealm(obj);
    }

    /**
     * Returns a managed counterpart of object in realm. An object managed by a Realm on another
     * thread is rejected; one already managed by a Realm with the same path is returned as is; one
     * already copied in this operation comes from cache; anything else goes through copy.
     */
    public static cz.talsazo.myjablotron.model.heatingUnits.stats.HeatingUnitStatsDataFloat copyOrUpdate(Realm realm, cz.talsazo.myjablotron.model.heatingUnits.stats.HeatingUnitStatsDataFloat object, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().threadId != realm.threadId) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        // Matching is by file path, so a managed object from another instance on the same thread
        // and file also comes back unchanged.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return object;
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (cz.talsazo.myjablotron.model.heatingUnits.stats.HeatingUnitStatsDataFloat) cachedRealmObject;
        } else {
            return copy(realm, object, update, cache);
        }
    }

    /**
     * Creates a new managed row and fills both lists from newObject, with default values rejected
     * so the model's initializers leave the new row untouched. The new object is cached before its
     * children are copied, so a graph that leads back to newObject resolves to this same row
     * instead of recursing.
     */
    public static cz.talsazo.myjablotron.model.heatingUnits.stats.HeatingUnitStatsDataFloat copy(Realm realm, cz.talsazo.myjablotron.model.heatingUnits.stats.HeatingUnitStatsDataFloat newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (cz.talsazo.myjablotron.model.heatingUnits.stats.HeatingUnitStatsDataFloat) cachedRealmObject;
        } else {
            // default values are rejected when the managed object is created
            cz.talsazo.myjablotron.model.heatingUnits.stats.HeatingUnitStatsDataFloat realmObject = realm.createObjectInternal(cz.talsazo.myjablotron.model.heatingUnits.stats.HeatingUnitStatsDataFloat.class, false, Collections.<String>emptyList());
            cache.put(newObject, (RealmObjectProxy) realmObject);
            RealmList<cz.talsazo.myjablotron.model.heatingUnits.RealmLong> timestampsList = ((HeatingUnitStatsDataFloatRealmProxyInterface) newObject).realmGet$timestamps();
            // A null source list leaves the managed list empty.
            if (timestampsList != null) {
                RealmList<cz.talsazo.myjablotron.model.heatingUnits.RealmLong> timestampsRealmList = ((HeatingUnitStatsDataFloatRealmProxyInterface) realmObject).realmGet$timestamps();
                for (int i = 0; i < timestampsList.size(); i++) {
                    cz.talsazo.myjablotron.model.heatingUnits.RealmLong timestampsItem = timestampsList.get(i);
                    // A child already copied in this operation is linked to its existing copy;
                    // others go through the element type's copyOrUpdate.
                    cz.talsazo.myjablotron.model.heatingUnits.RealmLong cacheitem = (cz.talsazo.myjablotron.model.heatingUnits.RealmLong) cache.get(timestampsItem);
                    if (cacheitem != null) {
                        timestampsRealmList.add(cacheitem);
                    } else {
                        timestampsRealmList.add(RealmLongRealmProxy.copyOrUpdate(realm, timestampsList.get(i), update, cache));
                    }
                }
            }
            RealmList<cz.talsazo.myjablotron.model.heatingUnits.RealmFloat> valuesList = ((HeatingUnitStatsDataFloatRealmProxyInterface) newObject).realmGet$values();
            if (valuesList != null) {
                RealmList<cz.talsazo.myjablotron.model.heatingUnits.RealmFloat> valuesRealmList = ((HeatingUnitStatsDataFloatRealmProxyInterface) realmObject).realmGet$values();
                for (int i = 0; i < valuesList.size(); i++) {
                    cz.talsazo.myjablotron.model.heatingUnits.RealmFloat valuesItem = valuesList.get(i);
                    cz.talsazo.myjablotron.model.heatingUnits.RealmFloat cacheitem = (cz.talsazo.myjablotron.model.heatingUnits.RealmFloat) cache.get(valuesItem);
                    if (cacheitem != null) {
                        valuesRealmList.add(cacheitem);
                    } else {
                        valuesRealmList.add(RealmFloatRealmProxy.copyOrUpdate(realm, valuesList.get(i), update, cache));
                    }
                }
            }
            return realmObject;
        }
    }

    /**
     * Writes an unmanaged object straight into the table through native calls without building
     * proxies and returns its row index. If it is already managed by a Realm at the same path, its
     * existing index is returned and nothing is written. Each list element is linked by row index,
     * taken from cache or from the element type's insert.
     */
    public static long insert(Realm realm, cz.talsazo.myjablotron.model.heatingUnits.stats.HeatingUnitStatsDataFloat object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(cz.talsazo.myjablotron.model.heatingUnits.stats.HeatingUnitStatsDataFloat.class);
        long tableNativePtr = table.getNativeTablePointer();
        HeatingUnitStatsDataFloatColumnInfo columnInfo = (HeatingUnitStatsDataFloatColumnInfo) realm.schema.getColumnInfo(cz.talsazo.myjablotron.model.heatingUnits.stats.HeatingUnitStatsDataFloat.class);
        // Adds one empty row and keeps its index for the links and the return value.
        long rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1);
        // Cached before the lists are walked so a cycle back to this object finds its row instead
        // of inserting again.
        cache.put(object, rowIndex);
        RealmList<cz.talsazo.myjablotron.model.heatingUnits.RealmLong> timestampsList = ((HeatingUnitStatsDataFloatRealmProxyInterface) object).realmGet$timestamps();
        if (timestampsList != null) {
            // Native handle to this row's timestamps link list; elements are appended in source
            // order.
            long timestampsNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.timestampsIndex, rowIndex);
            for (cz.talsazo.myjablotron.model.heatingUnits.RealmLong timestampsItem : timestampsList) {
                Long cacheItemIndextimestamps = cache.get(timestampsItem);
                if (cacheItemIndextimestamps == null) {
                    cacheItemIndextimestamps = RealmLongRealmProxy.insert(realm, timestampsItem, cache);
                }
                // The link stores the element's row index in the RealmLong table.
                LinkView.nativeAdd(timestampsNativeLinkViewPtr, cacheItemIndextimestamps);
            }
        }
        RealmList<cz.talsazo.myjablotron.model.heatingUnits.RealmFloat> valuesList = ((HeatingUnitStatsDataFloatRealmProxyInterface) object).realmGet$values();
        if (valuesList != null) {
            long valuesNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.valuesIndex, rowIndex);
            for (cz.talsazo.myjablotron.model.heatingUnits.RealmFloat valuesItem : valuesList) {
                Long cacheItemIndexvalues = cache.get(valuesItem);
                if (cacheItemIndexvalues == null) {
                    cacheItemIndexvalues = RealmFloatRealmProxy.insert(realm, valuesItem, cache);
                }
                LinkView.nativeAdd(valuesNativeLinkViewPtr, cacheItemIndexvalues);
            }
        }
        return rowIndex;
    }

    /**
     * Batch form of insert that shares one table pointer and column info across all objects.
     * Objects already in cache are skipped, so repeats in the iterator are written once, and
     * objects managed by a Realm at the same path only get their existing row index cached. Each
     * element must be a HeatingUnitStatsDataFloat or the cast throws ClassCastException.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(cz.talsazo.myjablotron.model.heatingUnits.stats.HeatingUnitStatsDataFloat.class);
        long tableNativePtr = table.getNativeTablePointer();
        HeatingUnitStatsDataFloatColumnInfo columnInfo = (HeatingUnitStatsDataFloatColumnInfo) realm.schema.getColumnInfo(cz.talsazo.myjablotron.model.heatingUnits.stats.HeatingUnitStatsDataFloat.class);
        cz.talsazo.myjablotron.model.heatingUnits.stats.HeatingUnitStatsDataFloat object = null;
        while (objects.hasNext()) {
            object = (cz.talsazo.myjablotron.model.heatingUnits.stats.HeatingUnitStatsDataFloat) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                // From here each object is written exactly as the single-object insert does.
                long rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1);
                cache.put(object, rowIndex);
                RealmList<cz.talsazo.myjablotron.model.heatingUnits.RealmLong> timestampsList = ((HeatingUnitStatsDataFloatRealmProxyInterface) object).realmGet$timestamps();
                if (timestampsList != null) {
                    long timestampsNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.timestampsIndex, rowIndex);
                    for (cz.talsazo.myjablotron.model.heatingUnits.RealmLong timestampsItem : timestampsList) {
                        Long cacheItemIndextimestamps = cache.get(timestampsItem);
                        if (cacheItemIndextimestamps == null) {
                            cacheItemIndextimestamps = RealmLongRealmProxy.insert(realm, timestampsItem, cache);
                        }
                        LinkView.nativeAdd(timestampsNativeLinkViewPtr, cacheItemIndextimestamps);
                    }
                }
                RealmList<cz.talsazo.myjablotron.model.heatingUnits.RealmFloat> valuesList = ((HeatingUnitStatsDataFloatRealmProxyInterface) object).realmGet$values();
                if (valuesList != null) {
                    long valuesNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.valuesIndex, rowIndex);
                    for (cz.talsazo.myjablotron.model.heatingUnits.RealmFloat valuesItem : valuesList) {
                        Long cacheItemIndexvalues = cache.get(valuesItem);
                        if (cacheItemIndexvalues == null) {
                            cacheItemIndexvalues = RealmFloatRealmProxy.insert(realm, valuesItem, cache);
                        }
                        LinkView.nativeAdd(valuesNativeLinkViewPtr, cacheItemIndexvalues);
                    }
                }
            }
        }
    }

    /**
     * Like insert, but elements are written with the element types' insertOrUpdate and each link
     * list is cleared first. No existing row is looked up, since the model has no primary key, so
     * an unmanaged object gets a new row on every call.
     */
    public static long insertOrUpdate(Realm realm, cz.talsazo.myjablotron.model.heatingUnits.stats.HeatingUnitStatsDataFloat object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(cz.talsazo.myjablotron.model.heatingUnits.stats.HeatingUnitStatsDataFloat.class);
        long tableNativePtr = table.getNativeTablePointer();
        HeatingUnitStatsDataFloatColumnInfo columnInfo = (HeatingUnitStatsDataFloatColumnInfo) realm.schema.getColumnInfo(cz.talsazo.myjablotron.model.heatingUnits.stats.HeatingUnitStatsDataFloat.class);
        long rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1);
        cache.put(object, rowIndex);
        long timestampsNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.timestampsIndex, rowIndex);
        // Cleared even when the source list is null, so a null list ends up empty.
        LinkView.nativeClear(timestampsNativeLinkViewPtr);
        RealmList<cz.talsazo.myjablotron.model.heatingUnits.RealmLong> timestampsList = ((HeatingUnitStatsDataFloatRealmProxyInterface) object).realmGet$timestamps();
        if (timestampsList != null) {
            for (cz.talsazo.myjablotron.model.heatingUnits.RealmLong timestampsItem : timestampsList) {
                Long cacheItemIndextimestamps = cache.get(timestampsItem);
                if (cacheItemIndextimestamps == null) {
                    cacheItemIndextimestamps = RealmLongRealmProxy.insertOrUpdate(realm, timestampsItem, cache);
                }
                LinkView.nativeAdd(timestampsNativeLinkViewPtr, cacheItemIndextimestamps);
            }
        }
        long valuesNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.valuesIndex, rowIndex);
        LinkView.nativeClear(valuesNativeLinkViewPtr);
        RealmList<cz.talsazo.myjablotron.model.heatingUnits.RealmFloat> valuesList = ((HeatingUnitStatsDataFloatRealmProxyInterface) object).realmGet$values();
        if (valuesList != null) {
            for (cz.talsazo.myjablotron.model.heatingUnits.RealmFloat valuesItem : valuesList) {
                Long cacheItemIndexvalues = cache.get(valuesItem);
                if (cacheItemIndexvalues == null) {
                    cacheItemIndexvalues = RealmFloatRealmProxy.insertOrUpdate(realm, valuesItem, cache);
                }
                LinkView.nativeAdd(valuesNativeLinkViewPtr, cacheItemIndexvalues);
            }
        }
        return rowIndex;
    }

    /**
     * Batch form of insertOrUpdate, with the same skip rules for cached and already-managed
     * objects as the batch insert.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(cz.talsazo.myjablotron.model.heatingUnits.stats.HeatingUnitStatsDataFloat.class);
        long tableNativePtr = table.getNativeTablePointer();
        HeatingUnitStatsDataFloatColumnInfo columnInfo = (HeatingUnitStatsDataFloatColumnInfo) realm.schema.getColumnInfo(cz.talsazo.myjablotron.model.heatingUnits.stats.HeatingUnitStatsDataFloat.class);
        cz.talsazo.myjablotron.model.heatingUnits.stats.HeatingUnitStatsDataFloat object = null;
        while (objects.hasNext()) {
            object = (cz.talsazo.myjablotron.model.heatingUnits.stats.HeatingUnitStatsDataFloat) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                long rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1);
                cache.put(object, rowIndex);
                long timestampsNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.timestampsIndex, rowIndex);
                LinkView.nativeClear(timestampsNativeLinkViewPtr);
                RealmList<cz.talsazo.myjablotron.model.heatingUnits.RealmLong> timestampsList = ((HeatingUnitStatsDataFloatRealmProxyInterface) object).realmGet$timestamps();
                if (timestampsList != null) {
                    for (cz.talsazo.myjablotron.model.heatingUnits.RealmLong timestampsItem : timestampsList) {
                        Long cacheItemIndextimestamps = cache.get(timestampsItem);
                        if (cacheItemIndextimestamps == null) {
                            cacheItemIndextimestamps = RealmLongRealmProxy.insertOrUpdate(realm, timestampsItem, cache);
                        }
                        LinkView.nativeAdd(timestampsNativeLinkViewPtr, cacheItemIndextimestamps);
                    }
                }
                long valuesNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.valuesIndex, rowIndex);
                LinkView.nativeClear(valuesNativeLinkViewPtr);
                RealmList<cz.talsazo.myjablotron.model.heatingUnits.RealmFloat> valuesList = ((HeatingUnitStatsDataFloatRealmProxyInterface) object).realmGet$values();
                if (valuesList != null) {
                    for (cz.talsazo.myjablotron.model.heatingUnits.RealmFloat valuesItem : valuesList) {
                        Long cacheItemIndexvalues = cache.get(valuesItem);
                        if (cacheItemIndexvalues == null) {
                            cacheItemIndexvalues = RealmFloatRealmProxy.insertOrUpdate(realm, valuesItem, cache);
                        }
                        LinkView.nativeAdd(valuesNativeLinkViewPtr, cacheItemIndexvalues);
                    }
                }
            }
        }
    }

    /**
     * Builds an unmanaged copy of a managed object down to maxDepth levels. A null input or one
     * beyond maxDepth gives null; at exactly maxDepth both lists are set to null; otherwise each
     * element is detached at currentDepth + 1. Example: maxDepth 0 gives a copy with both lists
     * null; maxDepth 1 gives full lists whose elements are detached at depth 1.
     */
    public static cz.talsazo.myjablotron.model.heatingUnits.stats.HeatingUnitStatsDataFloat createDetachedCopy(cz.talsazo.myjablotron.model.heatingUnits.stats.HeatingUnitStatsDataFloat realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        cz.talsazo.myjablotron.model.heatingUnits.stats.HeatingUnitStatsDataFloat unmanagedObject;
        // An object seen before at the same or a smaller depth is returned as is. If it was seen
        // only deeper, for example first at depth 2 and now at depth 1, the same instance is
        // reused but its lists are rebuilt, since depth 1 allows one more level of children.
        if (cachedObject != null) {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                return (cz.talsazo.myjablotron.model.heatingUnits.stats.HeatingUnitStatsDataFloat)cachedObject.object;
            }
            unmanagedObject = (cz.talsazo.myjablotron.model.heatingUnits.stats.HeatingUnitStatsDataFloat)cachedObject.object;
            cachedObject.minDepth = currentDepth;
        } else {
            unmanagedObject = new cz.talsazo.myjablotron.model.heatingUnits.stats.HeatingUnitStatsDataFloat();
            // Cached before the lists are filled, so a cycle back to this object reuses the
            // instance.
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        }
        if (currentDepth == maxDepth) {
            ((HeatingUnitStatsDataFloatRealmProxyInterface) unmanagedObject).realmSet$timestamps(null);
        } else {
            RealmList<cz.talsazo.myjablotron.model.heatingUnits.RealmLong> managedtimestampsList = ((HeatingUnitStatsDataFloatRealmProxyInterface) realmObject).realmGet$timestamps();
            // A fresh list is set on the copy and filled afterwards; when a cached instance is
            // rebuilt, this replaces its earlier list.
            RealmList<cz.talsazo.myjablotron.model.heatingUnits.RealmLong> unmanagedtimestampsList = new RealmList<cz.talsazo.myjablotron.model.heatingUnits.RealmLong>();
            ((HeatingUnitStatsDataFloatRealmProxyInterface) unmanagedObject).realmSet$timestamps(unmanagedtimestampsList);
            int nextDepth = currentDepth + 1;
            int size = managedtimestampsList.size();
            for (int i = 0; i < size; i++) {
                cz.talsazo.myjablotron.model.heatingUnits.RealmLong item = RealmLongRealmProxy.createDetachedCopy(managedtimestampsList.get(i), nextDepth, maxDepth, cache);
                unmanagedtimestampsList.add(item);
            }
        }
        if (currentDepth == maxDepth) {
            ((HeatingUnitStatsDataFloatRealmProxyInterface) unmanagedObject).realmSet$values(null);
        } else {
            RealmList<cz.talsazo.myjablotron.model.heatingUnits.RealmFloat> managedvaluesList = ((HeatingUnitStatsDataFloatRealmProxyInterface) realmObject).realmGet$values();
            RealmList<cz.talsazo.myjablotron.model.heatingUnits.RealmFloat> unmanagedvaluesList = new RealmList<cz.talsazo.myjablotron.model.heatingUnits.RealmFloat>();
            ((HeatingUnitStatsDataFloatRealmProxyInterface) unmanagedObject).realmSet$values(unmanagedvaluesList);
            int nextDepth = currentDepth + 1;
            int size = managedvaluesList.size();
            for (int i = 0; i < size; i++) {
                cz.talsazo.myjablotron.model.heatingUnits.RealmFloat item = RealmFloatRealmProxy.createDetachedCopy(managedvaluesList.get(i), nextDepth, maxDepth, cache);
                unmanagedvaluesList.add(item);
            }
        }
        return unmanagedObject;
    }

    /**
     * Describes the object by list sizes only, not contents; for example 3 timestamps and 3 values
     * give "HeatingUnitStatsDataFloat =
     * [{timestamps:RealmList<RealmLong>[3]},{values:RealmList<RealmFloat>[3]}]". An object that
     * fails RealmObject.isValid gives "Invalid object".
     */
    @Override
    public String toString() {
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("HeatingUnitStatsDataFloat = [");
        stringBuilder.append("{timestamps:");
        stringBuilder.append("RealmList<RealmLong>[").append(realmGet$timestamps().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{values:");
        stringBuilder.append("RealmList<RealmFloat>[").append(realmGet$values().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Lets Realm code reach this proxy's Realm and row; null until injectObjectContext has run.
     */
    @Override
    public ProxyState realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Hashes the Realm path, table name and row index, the same three values equals compares, so
     * equal proxies hash alike. The two name hashes fold into 17 with factor 31, and rowIndex ^
     * (rowIndex >>> 32) folds the 64-bit index into an int, so row 5 adds 5.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal when they have the same class and point at the same row index of the
     * same table in a Realm with the same path, even as distinct instances; field values are never
     * compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        HeatingUnitStatsDataFloatRealmProxy aHeatingUnitStatsDataFloat = (HeatingUnitStatsDataFloatRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aHeatingUnitStatsDataFloat.proxyState.getRealm$realm().getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aHeatingUnitStatsDataFloat.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (proxyState.getRow$realm().getIndex() != aHeatingUnitStatsDataFloat.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }

    /**
     * Matches the class_ table name that initTable and validateTable use.
     */
    public static String getTableName() {
        return "class_HeatingUnitStatsDataFloat";
    }

}
