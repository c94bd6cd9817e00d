/*
 * Binds the HeatingUnitScheduleList model to a Realm table. The column-info class resolves column
 * positions once, and each realmGet$/realmSet$ accessor reads or writes the bound row through the
 * shared proxyState. Static helpers cover the rest of the lifecycle: creating or checking the
 * schema and table, building objects from JSON, copying or inserting unmanaged objects, and
 * detaching managed objects up to a depth limit. Copying and inserting recurse into the
 * RealmString and HeatingUnitScheduleListData lists, using identity caches. A proxy must be
 * constructed while BaseRealm.objectContext holds its Realm, row and column info, because
 * injectObjectContext takes its state from there.
 */
package io.realm;

import android.annotation.TargetApi;
import android.util.JsonReader;
import android.util.JsonToken;

import cz.talsazo.myjablotron.model.heatingUnits.RealmString;
import cz.talsazo.myjablotron.model.heatingUnits.schedule.HeatingUnitScheduleList;
import cz.talsazo.myjablotron.model.heatingUnits.schedule.HeatingUnitScheduleListData;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.LinkView;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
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
 * Managed view of one HeatingUnitScheduleList row. It overrides the model's accessors so reads and
 * writes go to the database cells rather than Java fields, and its equality and hashing follow the
 * row rather than the field values.
 */
public class HeatingUnitScheduleListRealmProxy
        extends cz.talsazo.myjablotron.model.heatingUnits.schedule.HeatingUnitScheduleList
        implements RealmObjectProxy,
                   HeatingUnitScheduleListRealmProxyInterface
{
    
    /**
     * Holds the table column index of each of the six persisted fields, so accessors can address a
     * cell without looking up its name on every call; an instance is built against one specific
     * table.
     */
    static final class HeatingUnitScheduleListColumnInfo
            extends ColumnInfo implements Cloneable
    {
        
        /**
         * Each index is found by column name, so the order in which initTable adds columns does
         * not have to match the field order here.
         */
        public  long room_idIndex;
        public  long programsIndex;
        public  long restrict_countIndex;
        public  long dataIndex;
        public  long defaultProgramIndex;
        public  long restrict_count_intervalIndex;
        
        HeatingUnitScheduleListColumnInfo(final String path, final Table table) {
            
            // Name-to-index map handed to the base class, sized for the six persisted fields.
            final Map<String, Long> indicesMap = new HashMap<String, Long>(6);
            
            this.room_idIndex = getValidColumnIndex(path, table,
                    "HeatingUnitScheduleList", "room_id");
            indicesMap.put("room_id", this.room_idIndex);
            
            this.programsIndex = getValidColumnIndex(path, table,
                    "HeatingUnitScheduleList", "programs");
            indicesMap.put("programs", this.programsIndex);
            
            this.restrict_countIndex = getValidColumnIndex(path, table,
                    "HeatingUnitScheduleList", "restrict_count");
            indicesMap.put("restrict_count", this.restrict_countIndex);
            
            this.dataIndex = getValidColumnIndex(path, table,
                    "HeatingUnitScheduleList", "data");
            indicesMap.put("data", this.dataIndex);
            
            this.defaultProgramIndex = getValidColumnIndex(path, table,
                    "HeatingUnitScheduleList", "defaultProgram");
            indicesMap.put("defaultProgram", this.defaultProgramIndex);
            
            this.restrict_count_intervalIndex = getValidColumnIndex(path, table,
                    "HeatingUnitScheduleList", "restrict_count_interval");
            indicesMap.put("restrict_count_interval", this.restrict_count_intervalIndex);
            
            // The map is published only after all six lookups succeed, so the base class is given
            // a complete set of indices.
            setIndicesMap(indicesMap);
        }
        
        @Override
        public final void copyColumnInfoFrom(final ColumnInfo other) {
            // The cast runs before any assignment, so passing a different ColumnInfo type throws
            // ClassCastException and leaves this instance unchanged.
            final HeatingUnitScheduleListColumnInfo src =
                    (HeatingUnitScheduleListColumnInfo) other;
            this.room_idIndex = src.room_idIndex;
            this.programsIndex = src.programsIndex;
            this.restrict_countIndex = src.restrict_countIndex;
            this.dataIndex = src.dataIndex;
            this.defaultProgramIndex = src.defaultProgramIndex;
            this.restrict_count_intervalIndex = src.restrict_count_intervalIndex;
            
            setIndicesMap(src.getIndicesMap());
        }
        
        @Override
        public final HeatingUnitScheduleListColumnInfo clone() {
            // Delegates to the base clone and narrows the result, so callers get the column
            // indices back without a cast.
            return (HeatingUnitScheduleListColumnInfo) super.clone();
            
        }
        
    }
    /**
     * Column positions for the table this row belongs to, taken from the object context at
     * injection time.
     */
    private HeatingUnitScheduleListColumnInfo columnInfo;
    /**
     * Links this proxy to its Realm, its row, its default-value policy and its excluded fields; it
     * stays null until injectObjectContext runs.
     */
    private ProxyState<cz.talsazo.myjablotron.model.heatingUnits.schedule.HeatingUnitScheduleList> proxyState;
    /**
     * Created on the first realmGet$programs call and reused afterwards, so repeated calls return
     * the same RealmList instance.
     */
    private RealmList<RealmString> programsRealmList;
    /**
     * Same lazy cache as programsRealmList, for the data link list.
     */
    private RealmList<HeatingUnitScheduleListData> dataRealmList;
    
    /**
     * Persisted field names in declaration order, exposed read-only through getFieldNames.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("room_id");
        fieldNames.add("programs");
        fieldNames.add("restrict_count");
        fieldNames.add("data");
        fieldNames.add("defaultProgram");
        fieldNames.add("restrict_count_interval");
        // Wrapping the list makes it read-only, so callers cannot alter the shared field set.
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }
    
    /**
     * The model's own constructor runs first and may call the overridden setters, which inject the
     * context early. Because proxyState has no initializer, the value set at that point survives,
     * and the null check prevents a second injection. Marking construction finished switches the
     * setters from default-value handling to normal row writes.
     */
    HeatingUnitScheduleListRealmProxy() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.setConstructionFinished();
    }
    
    private void injectObjectContext() {
        // Realm, row, column info and the construction flags all come from
        // BaseRealm.objectContext, so the caller must have set that context for this object before
        // creating the proxy.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.columnInfo = (HeatingUnitScheduleListColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<cz.talsazo.myjablotron.model.heatingUnits.schedule.HeatingUnitScheduleList>(cz.talsazo.myjablotron.model.heatingUnits.schedule.HeatingUnitScheduleList.class, this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        // These two flags govern the setters during construction: the first decides whether model
        // defaults are written at all, the second lists the link fields to skip.
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }
    
    /**
     * Reads room_id straight from the row; checkIfValid runs before the read, so an unusable Realm
     * fails there instead of at the cell access.
     */
    @SuppressWarnings("cast")
    public String realmGet$room_id() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.room_idIndex);
    }
    
    /**
     * Works in two modes. During construction the value is a model default and goes to the table
     * only when the context accepts defaults. After construction it is an ordinary write to the
     * row, where null is stored as a null cell because the column is nullable.
     */
    public void realmSet$room_id(String value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
    
            // copy() creates its object with acceptDefaultValue false and then sets every field
            // itself, so in that case the model's initial room_id is dropped here.
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
    
            // During construction the write goes through the Table, addressed by the row index,
            // instead of through the Row accessors used after construction.
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.room_idIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.room_idIndex, row.getIndex(), value, true);
            return;
        }
                // Normal path: a write on an unusable Realm fails at checkIfValid without touching
                // the row.
                proxyState.getRealm$realm().checkIfValid();
                if (value == null) {
                    proxyState.getRow$realm().setNull(columnInfo.room_idIndex);
                    return;
                }
                proxyState.getRow$realm().setString(columnInfo.room_idIndex, value);
    }
    
    @SuppressWarnings("cast")
    public RealmList<cz.talsazo.myjablotron.model.heatingUnits.RealmString> realmGet$programs() {
        if (proxyState == null) {
            injectObjectContext();
        }
        // Validity is checked on every call, so the cached list is handed out only while the Realm
        // passes checkIfValid.
        proxyState.getRealm$realm().checkIfValid();
        // use the cached value if available
        if (programsRealmList != null) {
            return programsRealmList;
        } else {
            // The RealmList wraps the live link view of this row, so changes made through it go to
            // the database directly.
            LinkView linkView = proxyState.getRow$realm().getLinkList(columnInfo.programsIndex);
            programsRealmList = new RealmList<cz.talsazo.myjablotron.model.heatingUnits.RealmString>(cz.talsazo.myjablotron.model.heatingUnits.RealmString.class, linkView, proxyState.getRealm$realm());
            return programsRealmList;
        }
    }
    
    /**
     * Replaces the whole link list. Existing links are cleared and every element of value is then
     * linked in order, so an empty list and null both leave programs with no links.
     */
    public void realmSet$programs(RealmList<cz.talsazo.myjablotron.model.heatingUnits.RealmString> value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // Fields named in excludeFields are left untouched while the object is being built.
            // createOrUpdateUsingJsonObject puts programs there when its JSON supplies that key,
            // so the model's default list is not written only to be replaced.
            if (proxyState.getExcludeFields$realm().contains("programs")) {
                return;
            }
            // During construction value comes from the model's own code and may hold unmanaged
            // items, which a link column cannot reference. Each such item is copied into this
            // Realm first, while managed and null items are kept as they are. Example: [a
            // unmanaged, b managed] becomes [copy of a, b].
            if (value != null && !value.isManaged()) {
                final Realm realm = (Realm) proxyState.getRealm$realm();
                final RealmList<cz.talsazo.myjablotron.model.heatingUnits.RealmString> original = value;
                value = new RealmList<cz.talsazo.myjablotron.model.heatingUnits.RealmString>();
                for (cz.talsazo.myjablotron.model.heatingUnits.RealmString item : original) {
                    if (item == null || RealmObject.isManaged(item)) {
                        value.add(item);
                    } else {
                        value.add(realm.copyToRealm(item));
                    }
                }
            }
        }
        
        // Both modes meet here. After construction value must already hold managed objects of this
        // Realm, otherwise the loop below throws.
        proxyState.getRealm$realm().checkIfValid();
        LinkView links = proxyState.getRow$realm().getLinkList(columnInfo.programsIndex);
        // Clearing comes first, so if an element is rejected below, the links added before it
        // remain and the old contents are already gone.
        links.clear();
        if (value == null) {
            return;
        }
        for (RealmModel linkedObject : (RealmList<? extends RealmModel>) value) {
            // Only objects that are managed and still valid have a row index that can be linked.
            if (!(RealmObject.isManaged(linkedObject) && RealmObject.isValid(linkedObject))) {
                throw new IllegalArgumentException("Each element of 'value' must be a valid managed object.");
            }
            // Realm instances are compared by identity, so an object from another instance of the
            // same file is rejected as well.
            if (((RealmObjectProxy) linkedObject).realmGet$proxyState().getRealm$realm() != proxyState.getRealm$realm()) {
                throw new IllegalArgumentException("Each element of 'value' must belong to the same Realm.");
            }
            // The link stores the row index in the target table, not a Java reference.
            links.add(((RealmObjectProxy)linkedObject).realmGet$proxyState().getRow$realm().getIndex());
        }
    }
    
    @SuppressWarnings("cast")
    public int realmGet$restrict_count() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        // The cell holds a 64-bit integer, and the int cast keeps only the low 32 bits; a stored
        // 4294967297 reads back as 1.
        return (int) proxyState.getRow$realm().getLong(columnInfo.restrict_countIndex);
    }
    
    /**
     * There is no null branch because the column is non-nullable and an int cannot be null, so
     * both modes simply write the value widened to long.
     */
    public void realmSet$restrict_count(int value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
    
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
    
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.restrict_countIndex, row.getIndex(), value, true);
            return;
        }
                proxyState.getRealm$realm().checkIfValid();
                proxyState.getRow$realm().setLong(columnInfo.restrict_countIndex, value);
    }
    
    /**
     * Same caching scheme as realmGet$programs, over the link list of HeatingUnitScheduleListData
     * rows.
     */
    @SuppressWarnings("cast")
    public RealmList<cz.talsazo.myjablotron.model.heatingUnits.schedule.HeatingUnitScheduleListData> realmGet$data() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        // use the cached value if available
        if (dataRealmList != null) {
            return dataRealmList;
        } else {
            LinkView linkView = proxyState.getRow$realm().getLinkList(columnInfo.dataIndex);
            dataRealmList = new RealmList<cz.talsazo.myjablotron.model.heatingUnits.schedule.HeatingUnitScheduleListData>(cz.talsazo.myjablotron.model.heatingUnits.schedule.HeatingUnitScheduleListData.class, linkView, proxyState.getRealm$realm());
            return dataRealmList;
        }
    }
    
    /**
     * Mirrors realmSet$programs for the data link list, including the construction-time copy of
     * unmanaged items and the exclusion check on the name data.
     */
    public void realmSet$data(RealmList<cz.talsazo.myjablotron.model.heatingUnits.schedule.HeatingUnitScheduleListData> value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (proxyState.getExcludeFields$realm().contains("data")) {
                return;
            }
            // Unmanaged HeatingUnitScheduleListData entries supplied by the model are copied in
            // with realm.copyToRealm, so they become new rows before they are linked.
            if (value != null && !value.isManaged()) {
                final Realm realm = (Realm) proxyState.getRealm$realm();
                final RealmList<cz.talsazo.myjablotron.model.heatingUnits.schedule.HeatingUnitScheduleListData> original = value;
                value = new RealmList<cz.talsazo.myjablotron.model.heatingUnits.schedule.HeatingUnitScheduleListData>();
                for (cz.talsazo.myjablotron.model.heatingUnits.schedule.HeatingUnitScheduleListData item : original) {
                    if (item == null || RealmObject.isManaged(item)) {
                        value.add(item);
                    } else {
                        value.add(realm.copyToRealm(item));
                    }
                }
            }
        }
        
        proxyState.getRealm$realm().checkIfValid();
        LinkView links = proxyState.getRow$realm().getLinkList(columnInfo.dataIndex);
        links.clear();
        if (value == null) {
            return;
        }
        // Each element is checked before its row index is appended, so a failing element throws
        // after the earlier ones are already linked.
        for (RealmModel linkedObject : (RealmList<? extends RealmModel>) value) {
            if (!(RealmObject.isManaged(linkedObject) && RealmObject.isValid(linkedObject))) {
                throw new IllegalArgumentException("Each element of 'value' must be a valid managed object.");
            }
            if (((RealmObjectProxy) linkedObject).realmGet$proxyState().getRealm$realm() != proxyState.getRealm$realm()) {
                throw new IllegalArgumentException("Each element of 'value' must belong to the same Realm.");
            }
            links.add(((RealmObjectProxy)linkedObject).realmGet$proxyState().getRow$realm().getIndex());
        }
    }
    
    @SuppressWarnings("cast")
    public String realmGet$defaultProgram() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        // Returns null when the cell holds null, which the nullable column created in initTable
        // allows.
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.defaultProgramIndex);
    }
    
    /**
     * Same two-mode logic as realmSet$room_id, applied to the defaultProgram column.
     */
    public void realmSet$defaultProgram(String value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
    
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
    
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.defaultProgramIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.defaultProgramIndex, row.getIndex(), value, true);
            return;
        }
                proxyState.getRealm$realm().checkIfValid();
                if (value == null) {
                    proxyState.getRow$realm().setNull(columnInfo.defaultProgramIndex);
                    return;
                }
                proxyState.getRow$realm().setString(columnInfo.defaultProgramIndex, value);
    }
    
    @SuppressWarnings("cast")
    public String realmGet$restrict_count_interval() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.restrict_count_intervalIndex);
    }
    
    /**
     * Same two-mode logic as realmSet$room_id, applied to the restrict_count_interval column.
     */
    public void realmSet$restrict_count_interval(String value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
    
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
    
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.restrict_count_intervalIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.restrict_count_intervalIndex, row.getIndex(), value, true);
            return;
        }
                proxyState.getRealm$realm().checkIfValid();
                if (value == null) {
                    proxyState.getRow$realm().setNull(columnInfo.restrict_count_intervalIndex);
                    return;
                }
                proxyState.getRow$realm().setString(columnInfo.restrict_count_intervalIndex, value);
    }
    
    /**
     * Adds the class description to realmSchema only once. When the class is already present, the
     * existing entry is returned without checking its properties.
     */
    public static RealmObjectSchema createRealmObjectSchema(RealmSchema realmSchema) {
        if (!realmSchema.contains("HeatingUnitScheduleList")) {
            RealmObjectSchema realmObjectSchema = realmSchema.create("HeatingUnitScheduleList");
            realmObjectSchema.add(new Property("room_id", RealmFieldType.STRING, false, false, false));
            // A LIST property can only reference a class that already exists in the schema, so the
            // RealmString description is created on demand first.
            if (!realmSchema.contains("RealmString")) {
                RealmStringRealmProxy.createRealmObjectSchema(realmSchema);
            }
            realmObjectSchema.add(new Property("programs", RealmFieldType.LIST, realmSchema.get("RealmString")));
            // restrict_count is the only property built with its last flag set, which matches the
            // one non-nullable column in initTable.
            realmObjectSchema.add(new Property("restrict_count", RealmFieldType.INTEGER, false, false, true));
            if (!realmSchema.contains("HeatingUnitScheduleListData")) {
                HeatingUnitScheduleListDataRealmProxy.createRealmObjectSchema(realmSchema);
            }
            realmObjectSchema.add(new Property("data", RealmFieldType.LIST, realmSchema.get("HeatingUnitScheduleListData")));
            realmObjectSchema.add(new Property("defaultProgram", RealmFieldType.STRING, false, false, false));
            realmObjectSchema.add(new Property("restrict_count_interval", RealmFieldType.STRING, false, false, false));
            return realmObjectSchema;
        }
        return realmSchema.get("HeatingUnitScheduleList");
    }
    
    /**
     * Creates the backing table and its six columns the first time it is called. An existing table
     * is returned as it is, and checking its shape is left to validateTable.
     */
    public static Table initTable(SharedRealm sharedRealm) {
        if (!sharedRealm.hasTable("class_HeatingUnitScheduleList")) {
            Table table = sharedRealm.getTable("class_HeatingUnitScheduleList");
            // The final true makes the string column nullable, which is what lets the setters
            // store null in room_id, defaultProgram and restrict_count_interval.
            table.addColumn(RealmFieldType.STRING, "room_id", true);
            // A link column needs its target table to exist, so the RealmString table is
            // initialised first if it is absent.
            if (!sharedRealm.hasTable("class_RealmString")) {
                RealmStringRealmProxy.initTable(sharedRealm);
            }
            table.addColumnLink(RealmFieldType.LIST, "programs", sharedRealm.getTable("class_RealmString"));
            table.addColumn(RealmFieldType.INTEGER, "restrict_count", false);
            if (!sharedRealm.hasTable("class_HeatingUnitScheduleListData")) {
                HeatingUnitScheduleListDataRealmProxy.initTable(sharedRealm);
            }
            table.addColumnLink(RealmFieldType.LIST, "data", sharedRealm.getTable("class_HeatingUnitScheduleListData"));
            table.addColumn(RealmFieldType.STRING, "defaultProgram", true);
            table.addColumn(RealmFieldType.STRING, "restrict_count_interval", true);
            table.setPrimaryKey("");
            return table;
        }
        return sharedRealm.getTable("class_HeatingUnitScheduleList");
    }
    
    /**
     * Checks an existing file against this class: the table must be present, have at least six
     * columns and no primary key, and each field must have the expected name, type, nullability
     * and link target. Any mismatch throws RealmMigrationNeededException. On success it returns
     * the column info that the accessors use.
     */
    public static HeatingUnitScheduleListColumnInfo validateTable(SharedRealm sharedRealm, boolean allowExtraColumns) {
        if (!sharedRealm.hasTable("class_HeatingUnitScheduleList")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "The 'HeatingUnitScheduleList' class is missing from the schema for this Realm.");
        }
        Table table = sharedRealm.getTable("class_HeatingUnitScheduleList");
        final long columnCount = table.getColumnCount();
        // Example: 5 columns always throws; 7 columns logs a debug line when allowExtraColumns is
        // true and throws otherwise; exactly 6 skips this block.
        if (columnCount != 6) {
            if (columnCount < 6) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field count is less than expected - expected 6 but was " + columnCount);
            }
            if (allowExtraColumns) {
                RealmLog.debug("Field count is more than expected - expected 6 but was %1$d", columnCount);
            } else {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field count is more than expected - expected 6 but was " + columnCount);
            }
        }
        // Snapshot of every column name and type, so each field check below is a map lookup.
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        for (long i = 0; i < columnCount; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }
    
        // Column indices are resolved before the per-field checks, and the link-target checks
        // below depend on programsIndex and dataIndex.
        final HeatingUnitScheduleListColumnInfo columnInfo =
                new HeatingUnitScheduleListColumnInfo(sharedRealm.getPath(), table);
    
        // A primary key on this table is rejected, whichever column it is on.
        if (table.hasPrimaryKey()) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Primary Key defined for field " + table.getColumnName(table.getPrimaryKey()) + " was removed.");
        }
    
        if (!columnTypes.containsKey("room_id")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'room_id' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("room_id") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'room_id' in existing Realm file.");
        }
        // String columns are expected to be nullable, which is the state initTable creates them
        // in.
        if (!table.isColumnNullable(columnInfo.room_idIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'room_id' is required. Either set @Required to field 'room_id' or migrate using RealmObjectSchema.setNullable().");
        }
    
        if (!columnTypes.containsKey("programs")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'programs'");
        }
        if (columnTypes.get("programs") != RealmFieldType.LIST) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'RealmString' for field 'programs'");
        }
        // Besides having the LIST type, the link must target an existing RealmString table with
        // the same schema, otherwise the links would point at rows of another shape.
        if (!sharedRealm.hasTable("class_RealmString")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing class 'class_RealmString' for field 'programs'");
        }
        Table table_3 = sharedRealm.getTable("class_RealmString");
        if (!table.getLinkTarget(columnInfo.programsIndex).hasSameSchema(table_3)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid RealmList type for field 'programs': '" + table.getLinkTarget(columnInfo.programsIndex).getName() + "' expected - was '" + table_3.getName() + "'");
        }
    
        if (!columnTypes.containsKey("restrict_count")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'restrict_count' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("restrict_count") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'restrict_count' in existing Realm file.");
        }
        // The opposite rule from the strings: restrict_count must not be nullable, matching the
        // primitive int field.
        if (table.isColumnNullable(columnInfo.restrict_countIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'restrict_count' does support null values in the existing Realm file. Use corresponding boxed type for field 'restrict_count' or migrate using RealmObjectSchema.setNullable().");
        }
    
        if (!columnTypes.containsKey("data")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'data'");
        }
        if (columnTypes.get("data") != RealmFieldType.LIST) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'HeatingUnitScheduleListData' for field 'data'");
        }
        // Same target-table checks as for programs, this time against HeatingUnitScheduleListData.
        if (!sharedRealm.hasTable("class_HeatingUnitScheduleListData")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing class 'class_HeatingUnitScheduleListData' for field 'data'");
        }
        Table table_5 = sharedRealm.getTable("class_HeatingUnitScheduleListData");
        if (!table.getLinkTarget(columnInfo.dataIndex).hasSameSchema(table_5)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid RealmList type for field 'data': '" + table.getLinkTarget(columnInfo.dataIndex).getName() + "' expected - was '" + table_5.getName() + "'");
        }
    
        if (!columnTypes.containsKey("defaultProgram")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'defaultProgram' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("defaultProgram") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'defaultProgram' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.defaultProgramIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'defaultProgram' is required. Either set @Required to field 'defaultProgram' or migrate using RealmObjectSchema.setNullable().");
        }
    
        if (!columnTypes.containsKey("restrict_count_interval")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'restrict_count_interval' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("restrict_count_interval") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'restrict_count_interval' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.restrict_count_intervalIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'restrict_count_interval' is required. Either set @Required to field 'restrict_count_interval' or migrate using RealmObjectSchema.setNullable().");
        }
    
        return columnInfo;
    }
    
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }
    
    /**
     * Creates a new managed object with defaults accepted and then applies only the keys present
     * in json; absent keys keep the model's defaults. The defaults for programs and data are
     * suppressed whenever those keys are present. The update flag is only passed on to the
     * creators of the nested list elements.
     */
    @SuppressWarnings("cast")
    public static cz.talsazo.myjablotron.model.heatingUnits.schedule.HeatingUnitScheduleList createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update) throws JSONException {
        // A capacity of 2 covers the only two fields that can be excluded.
        final List<String> excludeFields = new ArrayList<String>(2);
        if (json.has("programs")) {
            excludeFields.add("programs");
        }
        if (json.has("data")) {
            excludeFields.add("data");
        }
        // The model's default setters run during this call, filtered by excludeFields, before any
        // JSON value is applied.
        cz.talsazo.myjablotron.model.heatingUnits.schedule.HeatingUnitScheduleList obj = realm.createObjectInternal(cz.talsazo.myjablotron.model.heatingUnits.schedule.HeatingUnitScheduleList.class, true, excludeFields);
        // An explicit JSON null writes a null cell, while a missing key changes nothing.
        if (json.has("room_id")) {
            if (json.isNull("room_id")) {
                ((HeatingUnitScheduleListRealmProxyInterface) obj).realmSet$room_id(null);
            } else {
                ((HeatingUnitScheduleListRealmProxyInterface) obj).realmSet$room_id((String) json.getString("room_id"));
            }
        }
        // A present but null key unlinks everything. Otherwise the current links are cleared and
        // each array element becomes a RealmString created from its own JSON object, in array
        // order; an array of two objects yields two links.
        if (json.has("programs")) {
            if (json.isNull("programs")) {
                ((HeatingUnitScheduleListRealmProxyInterface) obj).realmSet$programs(null);
            } else {
                ((HeatingUnitScheduleListRealmProxyInterface) obj).realmGet$programs().clear();
                JSONArray array = json.getJSONArray("programs");
                for (int i = 0; i < array.length(); i++) {
                    // getJSONObject throws JSONException when an element is not an object, and the
                    // links added before that element stay in place.
                    cz.talsazo.myjablotron.model.heatingUnits.RealmString item = RealmStringRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    ((HeatingUnitScheduleListRealmProxyInterface) obj).realmGet$programs().add(item);
                }
            }
        }
        // restrict_count maps to a primitive, so a null is refused with an exception instead of
        // being stored.
        if (json.has("restrict_count")) {
            if (json.isNull("restrict_count")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'restrict_count' to null.");
            } else {
                ((HeatingUnitScheduleListRealmProxyInterface) obj).realmSet$restrict_count((int) json.getInt("restrict_count"));
            }
        }
        // Handled like programs, with each element built by HeatingUnitScheduleListDataRealmProxy.
        if (json.has("data")) {
            if (json.isNull("data")) {
                ((HeatingUnitScheduleListRealmProxyInterface) obj).realmSet$data(null);
            } else {
                ((HeatingUnitScheduleListRealmProxyInterface) obj).realmGet$data().clear();
                JSONArray array = json.getJSONArray("data");
                for (int i = 0; i < array.length(); i++) {
                    cz.talsazo.myjablotron.model.heatingUnits.schedule.HeatingUnitScheduleListData item = HeatingUnitScheduleListDataRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    ((HeatingUnitScheduleListRealmProxyInterface) obj).realmGet$data().add(item);
                }
            }
        }
        if (json.has("defaultProgram")) {
            if (json.isNull("defaultProgram")) {
                ((HeatingUnitScheduleListRealmProxyInterface) obj).realmSet$defaultProgram(null);
            } else {
                ((HeatingUnitScheduleListRealmProxyInterface) obj).realmSet$defaultProgram((String) json.getString("defaultProgram"));
            }
        }
        if (json.has("restrict_count_interval")) {
            if (json.isNull("restrict_count_interval")) {
                ((HeatingUnitScheduleListRealmProxyInterface) obj).realmSet$restrict_count_interval(null);
            } else {
                ((HeatingUnitScheduleListRealmProxyInterface) obj).realmSet$restrict_count_interval((String) json.getString("restrict_count_interval"));
            }
        }
        // The object was created managed, so it is returned without any further copy.
        return obj;
    }
    
    /**
     * Reads one JSON object token by token into a plain unmanaged model instance, then copies the
     * whole object into the Realm in one step. The reader must be positioned at the start of an
     * object, and keys this class does not know are skipped.
     */
    @SuppressWarnings("cast")
    @TargetApi(11)
    public static cz.talsazo.myjablotron.model.heatingUnits.schedule.HeatingUnitScheduleList createUsingJsonStream(Realm realm, JsonReader reader) throws IOException {
        // This is a plain instance, not a proxy, so the setters here only fill Java fields, and
        // the model's constructor defaults stay unless a key overrides them.
        final cz.talsazo.myjablotron.model.heatingUnits.schedule.HeatingUnitScheduleList obj = new cz.talsazo.myjablotron.model.heatingUnits.schedule.HeatingUnitScheduleList();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("room_id")) {
                // The null token must be consumed with skipValue, otherwise the reader would still
                // be on it when the next name is requested.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((HeatingUnitScheduleListRealmProxyInterface) obj).realmSet$room_id(null);
                } else {
                    ((HeatingUnitScheduleListRealmProxyInterface) obj).realmSet$room_id((String) reader.nextString());
                }
            } else if (name.equals("programs")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((HeatingUnitScheduleListRealmProxyInterface) obj).realmSet$programs(null);
                } else {
                    ((HeatingUnitScheduleListRealmProxyInterface) obj).realmSet$programs(new RealmList<cz.talsazo.myjablotron.model.heatingUnits.RealmString>());
                    // A fresh list is set first and then filled through the getter, so the items
                    // end up in the list the object actually holds.
                    reader.beginArray();
                    while (reader.hasNext()) {
                        // The RealmString proxy reads each nested element from the same reader and
                        // consumes that element's tokens before the next hasNext call.
                        cz.talsazo.myjablotron.model.heatingUnits.RealmString item = RealmStringRealmProxy.createUsingJsonStream(realm, reader);
                        ((HeatingUnitScheduleListRealmProxyInterface) obj).realmGet$programs().add(item);
                    }
                    reader.endArray();
                }
            } else if (name.equals("restrict_count")) {
                if (reader.peek() == JsonToken.NULL) {
                    // The null is consumed before the throw, but the caller still receives the
                    // exception and no object.
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'restrict_count' to null.");
                } else {
                    ((HeatingUnitScheduleListRealmProxyInterface) obj).realmSet$restrict_count((int) reader.nextInt());
                }
            } else if (name.equals("data")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((HeatingUnitScheduleListRealmProxyInterface) obj).realmSet$data(null);
                } else {
                    ((HeatingUnitScheduleListRealmProxyInterface) obj).realmSet$data(new RealmList<cz.talsazo.myjablotron.model.heatingUnits.schedule.HeatingUnitScheduleListData>());
                    reader.beginArray();
                    while (reader.hasNext()) {
                        cz.talsazo.myjablotron.model.heatingUnits.schedule.HeatingUnitScheduleListData item = HeatingUnitScheduleListDataRealmProxy.createUsingJsonStream(realm, reader);
                        ((HeatingUnitScheduleListRealmProxyInterface) obj).realmGet$data().add(item);
                    }
                    reader.endArray();
                }
            } else if (name.equals("defaultProgram")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((HeatingUnitScheduleListRealmProxyInterface) obj).realmSet$defaultProgram(null);
                } else {
                    ((HeatingUnitScheduleListRealmProxyInterface) obj).realmSet$defaultProgram((String) reader.nextString());
                }
            } else if (name.equals("restrict_count_interval")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((HeatingUnitScheduleListRealmProxyInterface) obj).realmSet$restrict_count_interval(null);
                } else {
                    ((HeatingUnitScheduleListRealmProxyInterface) obj).realmSet$restrict_count_interval((String) reader.nextString());
                }
            } else {
                // The whole value of an unrecognised key is skipped, including any nested object
                // or array.
                reader.skipValue();
            }
        }
        reader.endObject();
        // copyToRealm turns the unmanaged object into rows, together with the nested items
        // collected above.
        return realm.copyToRealm(obj);
    }
    
    /**
     * Returns a managed equivalent of object. Managed objects from the same file are returned
     * untouched, objects from another thread are refused, and anything else is copied unless the
     * cache already maps it.
     */
    public static cz.talsazo.myjablotron.model.heatingUnits.schedule.HeatingUnitScheduleList copyOrUpdate(Realm realm, cz.talsazo.myjablotron.model.heatingUnits.schedule.HeatingUnitScheduleList object, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy cachedProxy = (RealmObjectProxy) object;
            BaseRealm otherRealm = cachedProxy.realmGet$proxyState().getRealm$realm();
            // Thread ids are compared before paths, so an object from another thread fails even
            // when it comes from the same file.
            if (otherRealm != null && otherRealm.threadId != realm.threadId) {
                throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
            }
            // A matching path means the object is already stored in this file, so no row is added.
            if (otherRealm != null && otherRealm.getPath().equals(realm.getPath())) {
                return object;
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // The cache holds the objects already copied in this operation, so shared or circular
        // references map to one managed object.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (cz.talsazo.myjablotron.model.heatingUnits.schedule.HeatingUnitScheduleList) cachedRealmObject;
        } else {
            return copy(realm, object, update, cache);
        }
    }
    
    /**
     * Creates a new row with defaults turned off and then copies every field by hand. Nested list
     * items go through their own proxy's copyOrUpdate unless they are already in the cache.
     */
    public static cz.talsazo.myjablotron.model.heatingUnits.schedule.HeatingUnitScheduleList copy(Realm realm, cz.talsazo.myjablotron.model.heatingUnits.schedule.HeatingUnitScheduleList newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (cz.talsazo.myjablotron.model.heatingUnits.schedule.HeatingUnitScheduleList) cachedRealmObject;
        } else {
            // Because false is passed for defaults, the model's initial values are not written,
            // and the row holds only the values copied below.
            cz.talsazo.myjablotron.model.heatingUnits.schedule.HeatingUnitScheduleList realmObject = realm.createObjectInternal(cz.talsazo.myjablotron.model.heatingUnits.schedule.HeatingUnitScheduleList.class, false, Collections.<String>emptyList());
            // Registering the object before its fields are copied lets a cycle that leads back to
            // newObject reuse this object instead of recursing without end.
            cache.put(newObject, (RealmObjectProxy) realmObject);
            ((HeatingUnitScheduleListRealmProxyInterface) realmObject).realmSet$room_id(((HeatingUnitScheduleListRealmProxyInterface) newObject).realmGet$room_id());
            {
                RealmList<cz.talsazo.myjablotron.model.heatingUnits.RealmString> programsList = ((HeatingUnitScheduleListRealmProxyInterface) newObject).realmGet$programs();
                // A null source list leaves the new object's link list empty.
                if (programsList != null) {
                    RealmList<cz.talsazo.myjablotron.model.heatingUnits.RealmString> programsRealmList = ((HeatingUnitScheduleListRealmProxyInterface) realmObject).realmGet$programs();
                    for (int i = 0; i < programsList.size(); i++) {
                        cz.talsazo.myjablotron.model.heatingUnits.RealmString programsItem = programsList.get(i);
                        // Items already seen in this copy are linked again instead of being copied
                        // twice, so two references to one RealmString become two links to one row.
                        cz.talsazo.myjablotron.model.heatingUnits.RealmString cacheprograms = (cz.talsazo.myjablotron.model.heatingUnits.RealmString) cache.get(programsItem);
                        if (cacheprograms != null) {
                            programsRealmList.add(cacheprograms);
                        } else {
                            programsRealmList.add(RealmStringRealmProxy.copyOrUpdate(realm, programsList.get(i), update, cache));
                        }
                    }
                }
            }
            ((HeatingUnitScheduleListRealmProxyInterface) realmObject).realmSet$restrict_count(((HeatingUnitScheduleListRealmProxyInterface) newObject).realmGet$restrict_count());
            {
                RealmList<cz.talsazo.myjablotron.model.heatingUnits.schedule.HeatingUnitScheduleListData> dataList = ((HeatingUnitScheduleListRealmProxyInterface) newObject).realmGet$data();
                if (dataList != null) {
                    RealmList<cz.talsazo.myjablotron.model.heatingUnits.schedule.HeatingUnitScheduleListData> dataRealmList = ((HeatingUnitScheduleListRealmProxyInterface) realmObject).realmGet$data();
                    for (int i = 0; i < dataList.size(); i++) {
                        cz.talsazo.myjablotron.model.heatingUnits.schedule.HeatingUnitScheduleListData dataItem = dataList.get(i);
                        cz.talsazo.myjablotron.model.heatingUnits.schedule.HeatingUnitScheduleListData cachedata = (cz.talsazo.myjablotron.model.heatingUnits.schedule.HeatingUnitScheduleListData) cache.get(dataItem);
                        if (cachedata != null) {
                            dataRealmList.add(cachedata);
                        } else {
                            dataRealmList.add(HeatingUnitScheduleListDataRealmProxy.copyOrUpdate(realm, dataList.get(i), update, cache));
                        }
                    }
                }
            }
            ((HeatingUnitScheduleListRealmProxyInterface) realmObject).realmSet$defaultProgram(((HeatingUnitScheduleListRealmProxyInterface) newObject).realmGet$defaultProgram());
            ((HeatingUnitScheduleListRealmProxyInterface) realmObject).realmSet$restrict_count_interval(((HeatingUnitScheduleListRealmProxyInterface) newObject).realmGet$restrict_count_interval());
            return realmObject;
        }
    }
    
    /**
     * Writes object as a new row with raw table calls and returns its row index. An object already
     * managed in this file is not copied; its existing index is returned instead. The cache maps
     * every object inserted in this operation to its row.
     */
    public static long insert(Realm realm, cz.talsazo.myjablotron.model.heatingUnits.schedule.HeatingUnitScheduleList object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(cz.talsazo.myjablotron.model.heatingUnits.schedule.HeatingUnitScheduleList.class);
        long tableNativePtr = table.getNativeTablePointer();
        HeatingUnitScheduleListColumnInfo columnInfo = (HeatingUnitScheduleListColumnInfo) realm.schema.getColumnInfo(cz.talsazo.myjablotron.model.heatingUnits.schedule.HeatingUnitScheduleList.class);
        // The row is added and cached before the nested lists are written, so references back to
        // object resolve to this index.
        long rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1);
        cache.put(object, rowIndex);
        String realmGet$room_id = ((HeatingUnitScheduleListRealmProxyInterface)object).realmGet$room_id();
        // Null strings are not written and the new row's cell keeps its initial value, whereas
        // insertOrUpdate writes null explicitly.
        if (realmGet$room_id != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.room_idIndex, rowIndex, realmGet$room_id, false);
        }
    
        RealmList<cz.talsazo.myjablotron.model.heatingUnits.RealmString> programsList = ((HeatingUnitScheduleListRealmProxyInterface) object).realmGet$programs();
        if (programsList != null) {
            // The link view is fetched only for a non-null list, and its links are appended
            // without clearing because the row is new.
            long programsNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.programsIndex, rowIndex);
            for (cz.talsazo.myjablotron.model.heatingUnits.RealmString programsItem : programsList) {
                // Items already inserted in this operation reuse their row index; the others are
                // inserted through the RealmString proxy, which records them in the same cache.
                Long cacheItemIndexprograms = cache.get(programsItem);
                if (cacheItemIndexprograms == null) {
                    cacheItemIndexprograms = RealmStringRealmProxy.insert(realm, programsItem, cache);
                }
                LinkView.nativeAdd(programsNativeLinkViewPtr, cacheItemIndexprograms);
            }
        }
    
        // restrict_count is always written, because a primitive has no absent state.
        Table.nativeSetLong(tableNativePtr, columnInfo.restrict_countIndex, rowIndex, ((HeatingUnitScheduleListRealmProxyInterface)object).realmGet$restrict_count(), false);
    
        RealmList<cz.talsazo.myjablotron.model.heatingUnits.schedule.HeatingUnitScheduleListData> dataList = ((HeatingUnitScheduleListRealmProxyInterface) object).realmGet$data();
        if (dataList != null) {
            long dataNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.dataIndex, rowIndex);
            for (cz.talsazo.myjablotron.model.heatingUnits.schedule.HeatingUnitScheduleListData dataItem : dataList) {
                Long cacheItemIndexdata = cache.get(dataItem);
                if (cacheItemIndexdata == null) {
                    cacheItemIndexdata = HeatingUnitScheduleListDataRealmProxy.insert(realm, dataItem, cache);
                }
                LinkView.nativeAdd(dataNativeLinkViewPtr, cacheItemIndexdata);
            }
        }
    
        String realmGet$defaultProgram = ((HeatingUnitScheduleListRealmProxyInterface)object).realmGet$defaultProgram();
        if (realmGet$defaultProgram != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.defaultProgramIndex, rowIndex, realmGet$defaultProgram, false);
        }
    
        String realmGet$restrict_count_interval = ((HeatingUnitScheduleListRealmProxyInterface)object).realmGet$restrict_count_interval();
        if (realmGet$restrict_count_interval != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.restrict_count_intervalIndex, rowIndex, realmGet$restrict_count_interval, false);
        }
        return rowIndex;
    }
    
    /**
     * Same per-object steps as the single insert, sharing one table pointer and one column info
     * across the iterator.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(cz.talsazo.myjablotron.model.heatingUnits.schedule.HeatingUnitScheduleList.class);
        long tableNativePtr = table.getNativeTablePointer();
        HeatingUnitScheduleListColumnInfo columnInfo = (HeatingUnitScheduleListColumnInfo) realm.schema.getColumnInfo(cz.talsazo.myjablotron.model.heatingUnits.schedule.HeatingUnitScheduleList.class);
        cz.talsazo.myjablotron.model.heatingUnits.schedule.HeatingUnitScheduleList object = null;
        while (objects.hasNext()) {
            object = (cz.talsazo.myjablotron.model.heatingUnits.schedule.HeatingUnitScheduleList) objects.next();
            // Objects already in the cache are skipped, so an object that appears twice in the
            // iterator produces one row.
            if(!cache.containsKey(object)) {
                // Objects already stored in this file are only recorded in the cache, so later
                // links to them use their existing row.
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                long rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1);
                cache.put(object, rowIndex);
                String realmGet$room_id = ((HeatingUnitScheduleListRealmProxyInterface)object).realmGet$room_id();
                if (realmGet$room_id != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.room_idIndex, rowIndex, realmGet$room_id, false);
                }
    
                RealmList<cz.talsazo.myjablotron.model.heatingUnits.RealmString> programsList = ((HeatingUnitScheduleListRealmProxyInterface) object).realmGet$programs();
                if (programsList != null) {
                    long programsNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.programsIndex, rowIndex);
                    for (cz.talsazo.myjablotron.model.heatingUnits.RealmString programsItem : programsList) {
                        Long cacheItemIndexprograms = cache.get(programsItem);
                        if (cacheItemIndexprograms == null) {
                            cacheItemIndexprograms = RealmStringRealmProxy.insert(realm, programsItem, cache);
                        }
                        LinkView.nativeAdd(programsNativeLinkViewPtr, cacheItemIndexprograms);
                    }
                }
    
                Table.nativeSetLong(tableNativePtr, columnInfo.restrict_countIndex, rowIndex, ((HeatingUnitScheduleListRealmProxyInterface)object).realmGet$restrict_count(), false);
    
                RealmList<cz.talsazo.myjablotron.model.heatingUnits.schedule.HeatingUnitScheduleListData> dataList = ((HeatingUnitScheduleListRealmProxyInterface) object).realmGet$data();
                if (dataList != null) {
                    long dataNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.dataIndex, rowIndex);
                    for (cz.talsazo.myjablotron.model.heatingUnits.schedule.HeatingUnitScheduleListData dataItem : dataList) {
                        Long cacheItemIndexdata = cache.get(dataItem);
                        if (cacheItemIndexdata == null) {
                            cacheItemIndexdata = HeatingUnitScheduleListDataRealmProxy.insert(realm, dataItem, cache);
                        }
                        LinkView.nativeAdd(dataNativeLinkViewPtr, cacheItemIndexdata);
                    }
                }
    
                String realmGet$defaultProgram = ((HeatingUnitScheduleListRealmProxyInterface)object).realmGet$defaultProgram();
                if (realmGet$defaultProgram != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.defaultProgramIndex, rowIndex, realmGet$defaultProgram, false);
                }
    
                String realmGet$restrict_count_interval = ((HeatingUnitScheduleListRealmProxyInterface)object).realmGet$restrict_count_interval();
                if (realmGet$restrict_count_interval != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.restrict_count_intervalIndex, rowIndex, realmGet$restrict_count_interval, false);
                }
            }
        }
    }
    
    /**
     * Like insert, but every string field is written even when it is null, both link lists are
     * cleared before they are filled, and nested items go through insertOrUpdate. A new row is
     * added for each object that is not already managed in this file.
     */
    public static long insertOrUpdate(Realm realm, cz.talsazo.myjablotron.model.heatingUnits.schedule.HeatingUnitScheduleList object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(cz.talsazo.myjablotron.model.heatingUnits.schedule.HeatingUnitScheduleList.class);
        long tableNativePtr = table.getNativeTablePointer();
        HeatingUnitScheduleListColumnInfo columnInfo = (HeatingUnitScheduleListColumnInfo) realm.schema.getColumnInfo(cz.talsazo.myjablotron.model.heatingUnits.schedule.HeatingUnitScheduleList.class);
        long rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1);
        cache.put(object, rowIndex);
        String realmGet$room_id = ((HeatingUnitScheduleListRealmProxyInterface)object).realmGet$room_id();
        if (realmGet$room_id != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.room_idIndex, rowIndex, realmGet$room_id, false);
        } else {
            // Null is written explicitly, so the cell ends up null rather than keeping any earlier
            // value.
            Table.nativeSetNull(tableNativePtr, columnInfo.room_idIndex, rowIndex, false);
        }
    
        long programsNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.programsIndex, rowIndex);
        // The link list is cleared before anything is appended, so it ends up holding exactly the
        // source items in order.
        LinkView.nativeClear(programsNativeLinkViewPtr);
        RealmList<cz.talsazo.myjablotron.model.heatingUnits.RealmString> programsList = ((HeatingUnitScheduleListRealmProxyInterface) object).realmGet$programs();
        // A null source list leaves the cleared link list empty.
        if (programsList != null) {
            for (cz.talsazo.myjablotron.model.heatingUnits.RealmString programsItem : programsList) {
                Long cacheItemIndexprograms = cache.get(programsItem);
                if (cacheItemIndexprograms == null) {
                    cacheItemIndexprograms = RealmStringRealmProxy.insertOrUpdate(realm, programsItem, cache);
                }
                LinkView.nativeAdd(programsNativeLinkViewPtr, cacheItemIndexprograms);
            }
        }
    
        Table.nativeSetLong(tableNativePtr, columnInfo.restrict_countIndex, rowIndex, ((HeatingUnitScheduleListRealmProxyInterface)object).realmGet$restrict_count(), false);
    
        long dataNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.dataIndex, rowIndex);
        LinkView.nativeClear(dataNativeLinkViewPtr);
        RealmList<cz.talsazo.myjablotron.model.heatingUnits.schedule.HeatingUnitScheduleListData> dataList = ((HeatingUnitScheduleListRealmProxyInterface) object).realmGet$data();
        if (dataList != null) {
            for (cz.talsazo.myjablotron.model.heatingUnits.schedule.HeatingUnitScheduleListData dataItem : dataList) {
                Long cacheItemIndexdata = cache.get(dataItem);
                if (cacheItemIndexdata == null) {
                    cacheItemIndexdata = HeatingUnitScheduleListDataRealmProxy.insertOrUpdate(realm, dataItem, cache);
                }
                LinkView.nativeAdd(dataNativeLinkViewPtr, cacheItemIndexdata);
            }
        }
    
        String realmGet$defaultProgram = ((HeatingUnitScheduleListRealmProxyInterface)object).realmGet$defaultProgram();
        if (realmGet$defaultProgram != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.defaultProgramIndex, rowIndex, realmGet$defaultProgram, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.defaultProgramIndex, rowIndex, false);
        }
    
        String realmGet$restrict_count_interval = ((HeatingUnitScheduleListRealmProxyInterface)object).realmGet$restrict_count_interval();
        if (realmGet$restrict_count_interval != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.restrict_count_intervalIndex, rowIndex, realmGet$restrict_count_interval, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.restrict_count_intervalIndex, rowIndex, false);
        }
        return rowIndex;
    }
    
    /**
     * Iterator form of insertOrUpdate with the same cache rules as the bulk insert: cached objects
     * are skipped, objects managed in this file are recorded, and all others get a new row with
     * every field written.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(cz.talsazo.myjablotron.model.heatingUnits.schedule.HeatingUnitScheduleList.class);
        long tableNativePtr = table.getNativeTablePointer();
        HeatingUnitScheduleListColumnInfo columnInfo = (HeatingUnitScheduleListColumnInfo) realm.schema.getColumnInfo(cz.talsazo.myjablotron.model.heatingUnits.schedule.HeatingUnitScheduleList.class);
        cz.talsazo.myjablotron.model.heatingUnits.schedule.HeatingUnitScheduleList object = null;
        while (objects.hasNext()) {
            object = (cz.talsazo.myjablotron.model.heatingUnits.schedule.HeatingUnitScheduleList) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                long rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1);
                cache.put(object, rowIndex);
                String realmGet$room_id = ((HeatingUnitScheduleListRealmProxyInterface)object).realmGet$room_id();
                if (realmGet$room_id != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.room_idIndex, rowIndex, realmGet$room_id, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.room_idIndex, rowIndex, false);
                }
    
                long programsNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.programsIndex, rowIndex);
                LinkView.nativeClear(programsNativeLinkViewPtr);
                RealmList<cz.talsazo.myjablotron.model.heatingUnits.RealmString> programsList = ((HeatingUnitScheduleListRealmProxyInterface) object).realmGet$programs();
                if (programsList != null) {
                    for (cz.talsazo.myjablotron.model.heatingUnits.RealmString programsItem : programsList) {
                        Long cacheItemIndexprograms = cache.get(programsItem);
                        if (cacheItemIndexprograms == null) {
                            cacheItemIndexprograms = RealmStringRealmProxy.insertOrUpdate(realm, programsItem, cache);
                        }
                        LinkView.nativeAdd(programsNativeLinkViewPtr, cacheItemIndexprograms);
                    }
                }
    
                Table.nativeSetLong(tableNativePtr, columnInfo.restrict_countIndex, rowIndex, ((HeatingUnitScheduleListRealmProxyInterface)object).realmGet$restrict_count(), false);
    
                long dataNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.dataIndex, rowIndex);
                LinkView.nativeClear(dataNativeLinkViewPtr);
                RealmList<cz.talsazo.myjablotron.model.heatingUnits.schedule.HeatingUnitScheduleListData> dataList = ((HeatingUnitScheduleListRealmProxyInterface) object).realmGet$data();
                if (dataList != null) {
                    for (cz.talsazo.myjablotron.model.heatingUnits.schedule.HeatingUnitScheduleListData dataItem : dataList) {
                        Long cacheItemIndexdata = cache.get(dataItem);
                        if (cacheItemIndexdata == null) {
                            cacheItemIndexdata = HeatingUnitScheduleListDataRealmProxy.insertOrUpdate(realm, dataItem, cache);
                        }
                        LinkView.nativeAdd(dataNativeLinkViewPtr, cacheItemIndexdata);
                    }
                }
    
                String realmGet$defaultProgram = ((HeatingUnitScheduleListRealmProxyInterface)object).realmGet$defaultProgram();
                if (realmGet$defaultProgram != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.defaultProgramIndex, rowIndex, realmGet$defaultProgram, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.defaultProgramIndex, rowIndex, false);
                }
    
                String realmGet$restrict_count_interval = ((HeatingUnitScheduleListRealmProxyInterface)object).realmGet$restrict_count_interval();
                if (realmGet$restrict_count_interval != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.restrict_count_intervalIndex, rowIndex, realmGet$restrict_count_interval, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.restrict_count_intervalIndex, rowIndex, false);
                }
            }
        }
    }
    
    /**
     * Builds an unmanaged copy of realmObject, following links down to maxDepth levels; it returns
     * null past that limit or for a null input. The cache, keyed by managed object, keeps shared
     * references shared in the copy and records the shallowest depth at which each object was
     * filled.
     */
    public static cz.talsazo.myjablotron.model.heatingUnits.schedule.HeatingUnitScheduleList createDetachedCopy(cz.talsazo.myjablotron.model.heatingUnits.schedule.HeatingUnitScheduleList realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
        cz.talsazo.myjablotron.model.heatingUnits.schedule.HeatingUnitScheduleList unmanagedObject;
        if (cachedObject != null) {
            // Reuse the cached object, or refill it when it is now reached at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                return (cz.talsazo.myjablotron.model.heatingUnits.schedule.HeatingUnitScheduleList) cachedObject.object;
            }
            unmanagedObject = (cz.talsazo.myjablotron.model.heatingUnits.schedule.HeatingUnitScheduleList) cachedObject.object;
            // Lowering minDepth before the refill stops the same object from being refilled again
            // at this depth.
            cachedObject.minDepth = currentDepth;
        } else {
            unmanagedObject = new cz.talsazo.myjablotron.model.heatingUnits.schedule.HeatingUnitScheduleList();
            // The copy is cached before its lists are followed, so a cycle back to this object
            // returns the copy still being filled.
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        }
        ((HeatingUnitScheduleListRealmProxyInterface) unmanagedObject).realmSet$room_id(((HeatingUnitScheduleListRealmProxyInterface) realmObject).realmGet$room_id());
        // At the depth limit the list is set to null, not to an empty list. Example: with maxDepth
        // 0, only room_id, restrict_count, defaultProgram and restrict_count_interval are copied.
        if (currentDepth == maxDepth) {
            ((HeatingUnitScheduleListRealmProxyInterface) unmanagedObject).realmSet$programs(null);
        } else {
            RealmList<cz.talsazo.myjablotron.model.heatingUnits.RealmString> managedprogramsList = ((HeatingUnitScheduleListRealmProxyInterface) realmObject).realmGet$programs();
            RealmList<cz.talsazo.myjablotron.model.heatingUnits.RealmString> unmanagedprogramsList = new RealmList<cz.talsazo.myjablotron.model.heatingUnits.RealmString>();
            ((HeatingUnitScheduleListRealmProxyInterface) unmanagedObject).realmSet$programs(unmanagedprogramsList);
            // Elements are detached one level deeper; with currentDepth 0 and maxDepth 1, each
            // RealmString is copied at depth 1, which is already the limit for its own links.
            int nextDepth = currentDepth + 1;
            int size = managedprogramsList.size();
            for (int i = 0; i < size; i++) {
                cz.talsazo.myjablotron.model.heatingUnits.RealmString item = RealmStringRealmProxy.createDetachedCopy(managedprogramsList.get(i), nextDepth, maxDepth, cache);
                unmanagedprogramsList.add(item);
            }
        }
        ((HeatingUnitScheduleListRealmProxyInterface) unmanagedObject).realmSet$restrict_count(((HeatingUnitScheduleListRealmProxyInterface) realmObject).realmGet$restrict_count());
        // The same depth rule applies to data as to programs.
        if (currentDepth == maxDepth) {
            ((HeatingUnitScheduleListRealmProxyInterface) unmanagedObject).realmSet$data(null);
        } else {
            RealmList<cz.talsazo.myjablotron.model.heatingUnits.schedule.HeatingUnitScheduleListData> manageddataList = ((HeatingUnitScheduleListRealmProxyInterface) realmObject).realmGet$data();
            RealmList<cz.talsazo.myjablotron.model.heatingUnits.schedule.HeatingUnitScheduleListData> unmanageddataList = new RealmList<cz.talsazo.myjablotron.model.heatingUnits.schedule.HeatingUnitScheduleListData>();
            ((HeatingUnitScheduleListRealmProxyInterface) unmanagedObject).realmSet$data(unmanageddataList);
            int nextDepth = currentDepth + 1;
            int size = manageddataList.size();
            for (int i = 0; i < size; i++) {
                cz.talsazo.myjablotron.model.heatingUnits.schedule.HeatingUnitScheduleListData item = HeatingUnitScheduleListDataRealmProxy.createDetachedCopy(manageddataList.get(i), nextDepth, maxDepth, cache);
                unmanageddataList.add(item);
            }
        }
        ((HeatingUnitScheduleListRealmProxyInterface) unmanagedObject).realmSet$defaultProgram(((HeatingUnitScheduleListRealmProxyInterface) realmObject).realmGet$defaultProgram());
        ((HeatingUnitScheduleListRealmProxyInterface) unmanagedObject).realmSet$restrict_count_interval(((HeatingUnitScheduleListRealmProxyInterface) realmObject).realmGet$restrict_count_interval());
        return unmanagedObject;
    }
    
    /**
     * Returns "Invalid object" for a proxy whose row or Realm is no longer valid, without reading
     * any cell. Otherwise lists appear only as their size, for example
     * {programs:RealmList<RealmString>[3]}, and null strings appear as the text null.
     */
    @Override
    public String toString() {
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("HeatingUnitScheduleList = [");
        stringBuilder.append("{room_id:");
        stringBuilder.append(realmGet$room_id() != null ? realmGet$room_id() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{programs:");
        stringBuilder.append("RealmList<RealmString>[").append(realmGet$programs().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{restrict_count:");
        stringBuilder.append(realmGet$restrict_count());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{data:");
        stringBuilder.append("RealmList<HeatingUnitScheduleListData>[").append(realmGet$data().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{defaultProgram:");
        stringBuilder.append(realmGet$defaultProgram() != null ? realmGet$defaultProgram() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{restrict_count_interval:");
        stringBuilder.append(realmGet$restrict_count_interval() != null ? realmGet$restrict_count_interval() : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }
    
    /**
     * Exposes the proxy state so that other code can check which Realm and row this object belongs
     * to, as realmSet$programs and copyOrUpdate do.
     */
    @Override
    public ProxyState realmGet$proxyState() {
        return proxyState;
    }
    
    /**
     * The hash is built from the Realm path, the table name and the row index, never from field
     * values, so two proxies for the same row hash alike. The row index is folded to 32 bits by
     * xoring its two halves: 4294967299 (2^32 + 3) becomes 4294967298, and the int cast keeps 2.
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
     * Two proxies are equal when they are the same class and share Realm path, table name and row
     * index, which matches hashCode. A plain unmanaged model object is never equal to a proxy,
     * because the classes differ.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        
        HeatingUnitScheduleListRealmProxy aHeatingUnitScheduleList = (HeatingUnitScheduleListRealmProxy)o;
        
        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aHeatingUnitScheduleList.proxyState.getRealm$realm().getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;
        
        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aHeatingUnitScheduleList.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;
        
        return proxyState.getRow$realm().getIndex() == aHeatingUnitScheduleList.proxyState.getRow$realm().getIndex();
        
    }
    
    /**
     * The table name used by initTable and validateTable: the class name with a class_ prefix.
     */
    public static String getTableName() {
        return "class_HeatingUnitScheduleList";
    }
    
}
