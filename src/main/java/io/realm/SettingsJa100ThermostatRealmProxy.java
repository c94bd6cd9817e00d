/*
 * Binds the SettingsJa100Thermostat model to a Realm table of sixteen columns. The nested
 * column-info class looks up each field's column position by name, and every realmGet$/realmSet$
 * accessor reads or writes the bound row through those positions. Static helpers define the schema
 * and the table, check an existing table against them, and create managed objects from JSON
 * objects, JSON streams, standalone instances or raw native inserts. A proxy takes its Realm, row,
 * column info and default-value flag from the thread-local object context, either in its
 * constructor or lazily on the first accessor call. Setters behave differently until construction
 * is marked finished. The caches passed to the copy, insert and detach helpers map each source
 * object to its result, so a source seen twice is handled once.
 */
package io.realm;

import android.annotation.TargetApi;
import android.util.JsonReader;
import android.util.JsonToken;

import cz.talsazo.myjablotron.model.SettingsJa100Thermostat;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnInfo;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Managed view of one SettingsJa100Thermostat row. The proxy keeps no field values of its own:
 * every accessor goes through proxyState to the row, so reads show the row's current contents and
 * writes change the row directly rather than a field of this object.
 */
public class SettingsJa100ThermostatRealmProxy extends SettingsJa100Thermostat
        implements RealmObjectProxy, SettingsJa100ThermostatRealmProxyInterface {

    /**
     * Column positions of the sixteen fields within one opened table. Each position is found by
     * name once, so accessors can address cells by index. The positions depend on the table in the
     * file, not on the order in which the fields are declared here.
     */
    static final class SettingsJa100ThermostatColumnInfo extends ColumnInfo
            implements Cloneable {

        /**
         * Each index field holds the column position of the field with the matching name. The
         * accessors, the insert helpers and validateTable read these values instead of looking
         * names up again, so a stale value would send reads and writes to the wrong column.
         */
        public long objectIdIndex;
        public long serviceIdIndex;
        public long thermostatIndexIndex;
        public long thermostatNameIndex;
        public long comfortableValueIndex;
        public long economicValueIndex;
        public long sectionReactionIndex;
        public long temperature_limits_editableIndex;
        public long hysteresisIndex;
        public long tempMinIndex;
        public long tempMaxIndex;
        public long tempBelowIndex;
        public long tempAboveIndex;
        public long calibrationOffsetIndex;
        public long tempTurnedOffIndex;
        public long tamperIndex;

        /**
         * Resolves every field name against table through getValidColumnIndex, passing path and
         * the class name with each lookup. Each position is stored twice, in its own field and in
         * a name-to-position map sized for the sixteen entries. The map is installed after the
         * last lookup.
         */
        SettingsJa100ThermostatColumnInfo(String path, Table table) {
            final Map<String, Long> indicesMap = new HashMap<String, Long>(16);
            this.objectIdIndex = getValidColumnIndex(path, table, "SettingsJa100Thermostat", "objectId");
            indicesMap.put("objectId", this.objectIdIndex);

            this.serviceIdIndex = getValidColumnIndex(path, table, "SettingsJa100Thermostat", "serviceId");
            indicesMap.put("serviceId", this.serviceIdIndex);

            this.thermostatIndexIndex = getValidColumnIndex(path, table, "SettingsJa100Thermostat", "thermostatIndex");
            indicesMap.put("thermostatIndex", this.thermostatIndexIndex);

            this.thermostatNameIndex = getValidColumnIndex(path, table, "SettingsJa100Thermostat", "thermostatName");
            indicesMap.put("thermostatName", this.thermostatNameIndex);

            this.comfortableValueIndex = getValidColumnIndex(path, table, "SettingsJa100Thermostat", "comfortableValue");
            indicesMap.put("comfortableValue", this.comfortableValueIndex);

            this.economicValueIndex = getValidColumnIndex(path, table, "SettingsJa100Thermostat", "economicValue");
            indicesMap.put("economicValue", this.economicValueIndex);

            this.sectionReactionIndex = getValidColumnIndex(path, table, "SettingsJa100Thermostat", "sectionReaction");
            indicesMap.put("sectionReaction", this.sectionReactionIndex);

            this.temperature_limits_editableIndex = getValidColumnIndex(path, table, "SettingsJa100Thermostat", "temperature_limits_editable");
            indicesMap.put("temperature_limits_editable", this.temperature_limits_editableIndex);

            this.hysteresisIndex = getValidColumnIndex(path, table, "SettingsJa100Thermostat", "hysteresis");
            indicesMap.put("hysteresis", this.hysteresisIndex);

            this.tempMinIndex = getValidColumnIndex(path, table, "SettingsJa100Thermostat", "tempMin");
            indicesMap.put("tempMin", this.tempMinIndex);

            this.tempMaxIndex = getValidColumnIndex(path, table, "SettingsJa100Thermostat", "tempMax");
            indicesMap.put("tempMax", this.tempMaxIndex);

            this.tempBelowIndex = getValidColumnIndex(path, table, "SettingsJa100Thermostat", "tempBelow");
            indicesMap.put("tempBelow", this.tempBelowIndex);

            this.tempAboveIndex = getValidColumnIndex(path, table, "SettingsJa100Thermostat", "tempAbove");
            indicesMap.put("tempAbove", this.tempAboveIndex);

            this.calibrationOffsetIndex = getValidColumnIndex(path, table, "SettingsJa100Thermostat", "calibrationOffset");
            indicesMap.put("calibrationOffset", this.calibrationOffsetIndex);

            this.tempTurnedOffIndex = getValidColumnIndex(path, table, "SettingsJa100Thermostat", "tempTurnedOff");
            indicesMap.put("tempTurnedOff", this.tempTurnedOffIndex);

            this.tamperIndex = getValidColumnIndex(path, table, "SettingsJa100Thermostat", "tamper");
            indicesMap.put("tamper", this.tamperIndex);

            // Called only after all sixteen entries have been added, so the map handed over is
            // always complete.
            setIndicesMap(indicesMap);
        }

        /**
         * Overwrites all sixteen positions and the name map with those held by other. other must
         * be a SettingsJa100ThermostatColumnInfo, or the cast throws ClassCastException. Because
         * the update happens in place, any proxy that holds this instance sees the new positions
         * without being rebuilt.
         */
        @Override
        public final void copyColumnInfoFrom(ColumnInfo other) {
            final SettingsJa100ThermostatColumnInfo otherInfo = (SettingsJa100ThermostatColumnInfo) other;
            this.objectIdIndex = otherInfo.objectIdIndex;
            this.serviceIdIndex = otherInfo.serviceIdIndex;
            this.thermostatIndexIndex = otherInfo.thermostatIndexIndex;
            this.thermostatNameIndex = otherInfo.thermostatNameIndex;
            this.comfortableValueIndex = otherInfo.comfortableValueIndex;
            this.economicValueIndex = otherInfo.economicValueIndex;
            this.sectionReactionIndex = otherInfo.sectionReactionIndex;
            this.temperature_limits_editableIndex = otherInfo.temperature_limits_editableIndex;
            this.hysteresisIndex = otherInfo.hysteresisIndex;
            this.tempMinIndex = otherInfo.tempMinIndex;
            this.tempMaxIndex = otherInfo.tempMaxIndex;
            this.tempBelowIndex = otherInfo.tempBelowIndex;
            this.tempAboveIndex = otherInfo.tempAboveIndex;
            this.calibrationOffsetIndex = otherInfo.calibrationOffsetIndex;
            this.tempTurnedOffIndex = otherInfo.tempTurnedOffIndex;
            this.tamperIndex = otherInfo.tamperIndex;

            setIndicesMap(otherInfo.getIndicesMap());
        }

        /**
         * Narrows the result of ColumnInfo.clone to this type so callers need no cast of their
         * own.
         */
        @Override
        public final SettingsJa100ThermostatColumnInfo clone() {
            return (SettingsJa100ThermostatColumnInfo) super.clone();
        }

    }
    /**
     * Set from the object context in injectObjectContext. Every accessor reads its column
     * positions from here, so it must be set before any row access; the lazy injection in each
     * accessor ensures that.
     */
    private SettingsJa100ThermostatColumnInfo columnInfo;
    /**
     * Holds this proxy's Realm, row, default-value flag and excluded fields. It stays null until
     * injectObjectContext runs, which is why the constructor and every accessor test it first.
     */
    private ProxyState<SettingsJa100Thermostat> proxyState;
    /**
     * Field names in the same order as createRealmObjectSchema and initTable use. The static block
     * wraps the list as unmodifiable, so callers of getFieldNames cannot change the shared
     * instance.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("objectId");
        fieldNames.add("serviceId");
        fieldNames.add("thermostatIndex");
        fieldNames.add("thermostatName");
        fieldNames.add("comfortableValue");
        fieldNames.add("economicValue");
        fieldNames.add("sectionReaction");
        fieldNames.add("temperature_limits_editable");
        fieldNames.add("hysteresis");
        fieldNames.add("tempMin");
        fieldNames.add("tempMax");
        fieldNames.add("tempBelow");
        fieldNames.add("tempAbove");
        fieldNames.add("calibrationOffset");
        fieldNames.add("tempTurnedOff");
        fieldNames.add("tamper");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Takes this object's state from the thread-local context unless an accessor already did so,
     * then marks construction finished. Setters called before that point take the
     * under-construction path, which honours the accept-default-value flag. Setters called after
     * it write straight to the row.
     */
    SettingsJa100ThermostatRealmProxy() {
        // proxyState can already be set here. The superclass constructor runs before this body,
        // and any accessor it calls injects the context first, so a second injection is skipped
        // rather than replacing that state.
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.setConstructionFinished();
    }

    /**
     * Reads the context that BaseRealm.objectContext holds for the current thread. It copies the
     * context's column info, Realm, row, accept-default-value flag and excluded fields into a new
     * ProxyState owned by this proxy. Every path that first touches proxyState passes through
     * here.
     */
    private void injectObjectContext() {
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        // The cast assumes the context was prepared for this class. A column info object of
        // another model class would throw ClassCastException here.
        this.columnInfo = (SettingsJa100ThermostatColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<SettingsJa100Thermostat>(SettingsJa100Thermostat.class, this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    /**
     * Returns the string cell as read. Unlike the numeric getters, this getter makes no separate
     * isNull test before reading.
     */
    @SuppressWarnings("cast")
    public String realmGet$objectId() {
        if (proxyState == null) {
            injectObjectContext();
        }
        // checkIfValid is called before the read, so an unusable Realm is reported before the row
        // is touched.
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.objectIdIndex);
    }

    /**
     * Has two write paths. While the object is still under construction, the value goes through
     * the table with the trailing flag true, and only when the context accepts default values.
     * After construction, the Realm is checked and the row is written directly. In both paths null
     * stores a null cell.
     */
    public void realmSet$objectId(String value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        // Construction stays unfinished until the constructor calls setConstructionFinished. This
        // covers any setter the superclass constructor runs.
        if (proxyState.isUnderConstruction()) {
            // When default values are refused, a value assigned during construction is dropped
            // here and the row keeps what it already had. copy creates its rows with this flag
            // false and then writes every field itself.
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                // Writes through the table by column and row index, with the trailing true marking
                // the write as a default value. The Row object is used here only for its position.
                row.getTable().setNull(columnInfo.objectIdIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.objectIdIndex, row.getIndex(), value, true);
            return;
        }

        // After construction, every write first checks the Realm, in the same way as the getters
        // do.
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.objectIdIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.objectIdIndex, value);
        }
    }

    /**
     * The integer column stores 64-bit values, and the cast keeps the low 32 bits. Values written
     * by this class's setters come from an int, so they read back unchanged; for example, 42 is
     * stored as 42L and returned as 42.
     */
    @SuppressWarnings("cast")
    public Integer realmGet$serviceId() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        // The null test must come before getLong, because getLong returns a primitive and cannot
        // signal a null cell. A null cell therefore maps to a null Integer.
        if (proxyState.getRow$realm().isNull(columnInfo.serviceIdIndex)) {
            return null;
        }
        return (int) proxyState.getRow$realm().getLong(columnInfo.serviceIdIndex);
    }

    /**
     * The boxed Integer lets null clear the column. A non-null value is unboxed with intValue and
     * widened to long for setLong in both write paths.
     */
    public void realmSet$serviceId(Integer value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.serviceIdIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setLong(columnInfo.serviceIdIndex, row.getIndex(), value.intValue(), true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.serviceIdIndex);
        } else {
            proxyState.getRow$realm().setLong(columnInfo.serviceIdIndex, value.intValue());
        }
    }

    /**
     * Uses the same nullable integer handling as serviceId, on its own column. For example, a
     * stored 3 reads back as Integer 3 and a null cell as null.
     */
    @SuppressWarnings("cast")
    public Integer realmGet$thermostatIndex() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.thermostatIndexIndex)) {
            return null;
        }
        return (int) proxyState.getRow$realm().getLong(columnInfo.thermostatIndexIndex);
    }

    /**
     * null stores a null cell in both the construction path and the managed path, so the index can
     * be cleared at any time after it was set.
     */
    public void realmSet$thermostatIndex(Integer value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.thermostatIndexIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setLong(columnInfo.thermostatIndexIndex, row.getIndex(), value.intValue(), true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.thermostatIndexIndex);
        } else {
            proxyState.getRow$realm().setLong(columnInfo.thermostatIndexIndex, value.intValue());
        }
    }

    /**
     * Returns the stored string unchanged. As with objectId, no separate null test is made for
     * this column.
     */
    @SuppressWarnings("cast")
    public String realmGet$thermostatName() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.thermostatNameIndex);
    }

    /**
     * Uses the same two-path write as objectId. A value given while construction is unfinished and
     * defaults are refused is discarded, not kept for later.
     */
    public void realmSet$thermostatName(String value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.thermostatNameIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.thermostatNameIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.thermostatNameIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.thermostatNameIndex, value);
        }
    }

    /**
     * Tests for a null cell first, then reads the primitive float and boxes it through the cast.
     * For example, a stored 21.5f reads back as Float 21.5.
     */
    @SuppressWarnings("cast")
    public Float realmGet$comfortableValue() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.comfortableValueIndex)) {
            return null;
        }
        return (java.lang.Float) proxyState.getRow$realm().getFloat(columnInfo.comfortableValueIndex);
    }

    /**
     * In the construction path the value is unboxed explicitly with floatValue. In the managed
     * path it is auto-unboxed into setFloat. Both unboxings are reached only after the null branch
     * has returned.
     */
    public void realmSet$comfortableValue(Float value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.comfortableValueIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setFloat(columnInfo.comfortableValueIndex, row.getIndex(), value.floatValue(), true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.comfortableValueIndex);
        } else {
            proxyState.getRow$realm().setFloat(columnInfo.comfortableValueIndex, value);
        }
    }

    /**
     * Reads a nullable float: a null cell gives null, and anything else gives the stored float.
     * For example, 17.0f reads as Float 17.0.
     */
    @SuppressWarnings("cast")
    public Float realmGet$economicValue() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.economicValueIndex)) {
            return null;
        }
        return (java.lang.Float) proxyState.getRow$realm().getFloat(columnInfo.economicValueIndex);
    }

    /**
     * With construction unfinished and defaults refused, both null and non-null values are
     * ignored. After construction, null clears the cell through setNull.
     */
    public void realmSet$economicValue(Float value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.economicValueIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setFloat(columnInfo.economicValueIndex, row.getIndex(), value.floatValue(), true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.economicValueIndex);
        } else {
            proxyState.getRow$realm().setFloat(columnInfo.economicValueIndex, value);
        }
    }

    /**
     * The narrowing from the stored long to int happens after the null test. A value written
     * through this class, such as 2, reads back as Integer 2.
     */
    @SuppressWarnings("cast")
    public Integer realmGet$sectionReaction() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.sectionReactionIndex)) {
            return null;
        }
        return (int) proxyState.getRow$realm().getLong(columnInfo.sectionReactionIndex);
    }

    /**
     * A non-null value is unboxed with intValue and widened to long, so Integer -1 is stored as
     * -1L.
     */
    public void realmSet$sectionReaction(Integer value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.sectionReactionIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setLong(columnInfo.sectionReactionIndex, row.getIndex(), value.intValue(), true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.sectionReactionIndex);
        } else {
            proxyState.getRow$realm().setLong(columnInfo.sectionReactionIndex, value.intValue());
        }
    }

    /**
     * This is the only field with a primitive type. Its column is created non-nullable, so the
     * getter has no isNull test and never returns null.
     */
    public boolean realmGet$temperature_limits_editable() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.temperature_limits_editableIndex);
    }

    /**
     * Takes a primitive boolean, so neither write path has a null branch. validateTable rejects
     * any file in which this column is nullable, which keeps this type matched to the column.
     */
    public void realmSet$temperature_limits_editable(boolean value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.temperature_limits_editableIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.temperature_limits_editableIndex, value);
    }

    /**
     * Tests for a null cell, then boxes the primitive float read from the hysteresis column.
     */
    @SuppressWarnings("cast")
    public Float realmGet$hysteresis() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.hysteresisIndex)) {
            return null;
        }
        return (java.lang.Float) proxyState.getRow$realm().getFloat(columnInfo.hysteresisIndex);
    }

    /**
     * Writes the float as given, with no range or sign check. Any float value is stored unchanged,
     * negative numbers included.
     */
    public void realmSet$hysteresis(Float value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.hysteresisIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setFloat(columnInfo.hysteresisIndex, row.getIndex(), value.floatValue(), true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.hysteresisIndex);
        } else {
            proxyState.getRow$realm().setFloat(columnInfo.hysteresisIndex, value);
        }
    }

    /**
     * Reads a nullable float: null for a null cell, otherwise the stored value boxed as Float.
     */
    @SuppressWarnings("cast")
    public Float realmGet$tempMin() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.tempMinIndex)) {
            return null;
        }
        return (java.lang.Float) proxyState.getRow$realm().getFloat(columnInfo.tempMinIndex);
    }

    /**
     * No relation to tempMax or any other field is checked; each setter writes only its own
     * column.
     */
    public void realmSet$tempMin(Float value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.tempMinIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setFloat(columnInfo.tempMinIndex, row.getIndex(), value.floatValue(), true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.tempMinIndex);
        } else {
            proxyState.getRow$realm().setFloat(columnInfo.tempMinIndex, value);
        }
    }

    /**
     * Reads a nullable float from its own column, with the same null-first order as the other
     * float getters.
     */
    @SuppressWarnings("cast")
    public Float realmGet$tempMax() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.tempMaxIndex)) {
            return null;
        }
        return (java.lang.Float) proxyState.getRow$realm().getFloat(columnInfo.tempMaxIndex);
    }

    /**
     * Writes only the tempMax column. The value is not compared with tempMin or with any other
     * field.
     */
    public void realmSet$tempMax(Float value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.tempMaxIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setFloat(columnInfo.tempMaxIndex, row.getIndex(), value.floatValue(), true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.tempMaxIndex);
        } else {
            proxyState.getRow$realm().setFloat(columnInfo.tempMaxIndex, value);
        }
    }

    /**
     * Reads a nullable float; the isNull test decides between returning null and reading the float
     * cell.
     */
    @SuppressWarnings("cast")
    public Float realmGet$tempBelow() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.tempBelowIndex)) {
            return null;
        }
        return (java.lang.Float) proxyState.getRow$realm().getFloat(columnInfo.tempBelowIndex);
    }

    /**
     * null clears the cell through setNull or through the table's setNull. Any other value is
     * written as a float.
     */
    public void realmSet$tempBelow(Float value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.tempBelowIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setFloat(columnInfo.tempBelowIndex, row.getIndex(), value.floatValue(), true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.tempBelowIndex);
        } else {
            proxyState.getRow$realm().setFloat(columnInfo.tempBelowIndex, value);
        }
    }

    /**
     * Reads a nullable float; a stored 30.0f reads back as Float 30.0.
     */
    @SuppressWarnings("cast")
    public Float realmGet$tempAbove() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.tempAboveIndex)) {
            return null;
        }
        return (java.lang.Float) proxyState.getRow$realm().getFloat(columnInfo.tempAboveIndex);
    }

    /**
     * Follows the same construction and managed write paths as the other Float setters, on the
     * tempAbove column.
     */
    public void realmSet$tempAbove(Float value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.tempAboveIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setFloat(columnInfo.tempAboveIndex, row.getIndex(), value.floatValue(), true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.tempAboveIndex);
        } else {
            proxyState.getRow$realm().setFloat(columnInfo.tempAboveIndex, value);
        }
    }

    /**
     * Reads a nullable float and keeps its sign as stored; a negative offset such as -0.5f reads
     * back as Float -0.5.
     */
    @SuppressWarnings("cast")
    public Float realmGet$calibrationOffset() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.calibrationOffsetIndex)) {
            return null;
        }
        return (java.lang.Float) proxyState.getRow$realm().getFloat(columnInfo.calibrationOffsetIndex);
    }

    /**
     * Stores the offset unchanged, negative values included. null clears the cell instead of
     * storing 0.
     */
    public void realmSet$calibrationOffset(Float value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.calibrationOffsetIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setFloat(columnInfo.calibrationOffsetIndex, row.getIndex(), value.floatValue(), true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.calibrationOffsetIndex);
        } else {
            proxyState.getRow$realm().setFloat(columnInfo.calibrationOffsetIndex, value);
        }
    }

    /**
     * Reads a nullable float; a null cell gives null rather than 0.
     */
    @SuppressWarnings("cast")
    public Float realmGet$tempTurnedOff() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.tempTurnedOffIndex)) {
            return null;
        }
        return (java.lang.Float) proxyState.getRow$realm().getFloat(columnInfo.tempTurnedOffIndex);
    }

    /**
     * Writes a float or a null cell to the tempTurnedOff column along the usual two paths.
     */
    public void realmSet$tempTurnedOff(Float value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.tempTurnedOffIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setFloat(columnInfo.tempTurnedOffIndex, row.getIndex(), value.floatValue(), true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.tempTurnedOffIndex);
        } else {
            proxyState.getRow$realm().setFloat(columnInfo.tempTurnedOffIndex, value);
        }
    }

    /**
     * The boxed Boolean is backed by a nullable boolean column, unlike
     * temperature_limits_editable. The getter can therefore return true, false or null.
     */
    @SuppressWarnings("cast")
    public Boolean realmGet$tamper() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.tamperIndex)) {
            return null;
        }
        return (java.lang.Boolean) proxyState.getRow$realm().getBoolean(columnInfo.tamperIndex);
    }

    /**
     * null writes a null cell, while true and false are written through setBoolean. In both paths
     * the Boolean is auto-unboxed only after the null branch has returned.
     */
    public void realmSet$tamper(Boolean value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.tamperIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setBoolean(columnInfo.tamperIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.tamperIndex);
        } else {
            proxyState.getRow$realm().setBoolean(columnInfo.tamperIndex, value);
        }
    }

    /**
     * Returns the existing object schema when the schema already contains the class, so repeated
     * calls never add properties twice. Otherwise it registers all sixteen properties in
     * FIELD_NAMES order. The last Property argument is true only for temperature_limits_editable,
     * the one column that initTable makes non-nullable.
     */
    public static RealmObjectSchema createRealmObjectSchema(RealmSchema realmSchema) {
        if (!realmSchema.contains("SettingsJa100Thermostat")) {
            RealmObjectSchema realmObjectSchema = realmSchema.create("SettingsJa100Thermostat");
            realmObjectSchema.add(new Property("objectId", RealmFieldType.STRING, false, false, false));
            realmObjectSchema.add(new Property("serviceId", RealmFieldType.INTEGER, false, false, false));
            realmObjectSchema.add(new Property("thermostatIndex", RealmFieldType.INTEGER, false, false, false));
            realmObjectSchema.add(new Property("thermostatName", RealmFieldType.STRING, false, false, false));
            realmObjectSchema.add(new Property("comfortableValue", RealmFieldType.FLOAT, false, false, false));
            realmObjectSchema.add(new Property("economicValue", RealmFieldType.FLOAT, false, false, false));
            realmObjectSchema.add(new Property("sectionReaction", RealmFieldType.INTEGER, false, false, false));
            realmObjectSchema.add(new Property("temperature_limits_editable", RealmFieldType.BOOLEAN, false, false, true));
            realmObjectSchema.add(new Property("hysteresis", RealmFieldType.FLOAT, false, false, false));
            realmObjectSchema.add(new Property("tempMin", RealmFieldType.FLOAT, false, false, false));
            realmObjectSchema.add(new Property("tempMax", RealmFieldType.FLOAT, false, false, false));
            realmObjectSchema.add(new Property("tempBelow", RealmFieldType.FLOAT, false, false, false));
            realmObjectSchema.add(new Property("tempAbove", RealmFieldType.FLOAT, false, false, false));
            realmObjectSchema.add(new Property("calibrationOffset", RealmFieldType.FLOAT, false, false, false));
            realmObjectSchema.add(new Property("tempTurnedOff", RealmFieldType.FLOAT, false, false, false));
            realmObjectSchema.add(new Property("tamper", RealmFieldType.BOOLEAN, false, false, false));
            return realmObjectSchema;
        }
        return realmSchema.get("SettingsJa100Thermostat");
    }

    /**
     * Creates the backing table with its sixteen columns only when the table does not exist yet.
     * Otherwise it returns the existing table untouched and does not inspect its columns;
     * validateTable performs that check.
     */
    public static Table initTable(SharedRealm sharedRealm) {
        if (!sharedRealm.hasTable("class_SettingsJa100Thermostat")) {
            Table table = sharedRealm.getTable("class_SettingsJa100Thermostat");
            // The third addColumn argument is the nullable flag, which is false only for
            // temperature_limits_editable. Columns are added in FIELD_NAMES order, but ColumnInfo
            // looks each one up by name, so the accessors do not depend on this order.
            table.addColumn(RealmFieldType.STRING, "objectId", true);
            table.addColumn(RealmFieldType.INTEGER, "serviceId", true);
            table.addColumn(RealmFieldType.INTEGER, "thermostatIndex", true);
            table.addColumn(RealmFieldType.STRING, "thermostatName", true);
            table.addColumn(RealmFieldType.FLOAT, "comfortableValue", true);
            table.addColumn(RealmFieldType.FLOAT, "economicValue", true);
            table.addColumn(RealmFieldType.INTEGER, "sectionReaction", true);
            table.addColumn(RealmFieldType.BOOLEAN, "temperature_limits_editable", false);
            table.addColumn(RealmFieldType.FLOAT, "hysteresis", true);
            table.addColumn(RealmFieldType.FLOAT, "tempMin", true);
            table.addColumn(RealmFieldType.FLOAT, "tempMax", true);
            table.addColumn(RealmFieldType.FLOAT, "tempBelow", true);
            table.addColumn(RealmFieldType.FLOAT, "tempAbove", true);
            table.addColumn(RealmFieldType.FLOAT, "calibrationOffset", true);
            table.addColumn(RealmFieldType.FLOAT, "tempTurnedOff", true);
            table.addColumn(RealmFieldType.BOOLEAN, "tamper", true);
            table.setPrimaryKey("");
            return table;
        }
        return sharedRealm.getTable("class_SettingsJa100Thermostat");
    }

    /**
     * Checks an opened file against the sixteen fields and returns the resolved column positions.
     * It throws RealmMigrationNeededException with the file path on the first mismatch. The checks
     * run in a fixed order: the table exists, the column count, no primary key, and then presence,
     * type and nullability for each field in turn.
     */
    public static SettingsJa100ThermostatColumnInfo validateTable(SharedRealm sharedRealm, boolean allowExtraColumns) {
        if (!sharedRealm.hasTable("class_SettingsJa100Thermostat")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "The 'SettingsJa100Thermostat' class is missing from the schema for this Realm.");
        }
        Table table = sharedRealm.getTable("class_SettingsJa100Thermostat");
        final long columnCount = table.getColumnCount();
        // Fewer than 16 columns always fails. More than 16 fails unless allowExtraColumns is true,
        // in which case the count is only logged. For example, 17 columns with allowExtraColumns
        // true logs the count and continues, while 15 columns throws in every case.
        if (columnCount != 16) {
            if (columnCount < 16) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field count is less than expected - expected 16 but was " + columnCount);
            }
            if (allowExtraColumns) {
                RealmLog.debug("Field count is more than expected - expected 16 but was %1$d", columnCount);
            } else {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field count is more than expected - expected 16 but was " + columnCount);
            }
        }
        // Maps every column name to its type, so the per-field checks below can test presence and
        // type by name. Extra columns also enter the map, but no check reads them.
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        for (long i = 0; i < columnCount; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // Column positions are resolved before the per-field checks, and the nullability tests
        // below use these positions.
        final SettingsJa100ThermostatColumnInfo columnInfo = new SettingsJa100ThermostatColumnInfo(sharedRealm.getPath(), table);

        // Any primary key on the stored table is rejected, and the message names the key column.
        // The schema and table definitions above declare no named key.
        if (table.hasPrimaryKey()) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Primary Key defined for field " + table.getColumnName(table.getPrimaryKey()) + " was removed.");
        }

        if (!columnTypes.containsKey("objectId")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'objectId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("objectId") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'objectId' in existing Realm file.");
        }
        // For every nullable field, a non-nullable column throws here, because the setters write
        // null cells and such writes need a nullable column.
        if (!table.isColumnNullable(columnInfo.objectIdIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'objectId' is required. Either set @Required to field 'objectId' or migrate using RealmObjectSchema.setNullable().");
        }

        if (!columnTypes.containsKey("serviceId")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'serviceId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("serviceId") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'Integer' for field 'serviceId' in existing Realm file.");
        }
        // The integer columns follow the same rule: serviceId must exist, be INTEGER and be
        // nullable, matching its Integer accessor that can store and return null.
        if (!table.isColumnNullable(columnInfo.serviceIdIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'serviceId' does not support null values in the existing Realm file. Either set @Required, use the primitive type for field 'serviceId' or migrate using RealmObjectSchema.setNullable().");
        }

        if (!columnTypes.containsKey("thermostatIndex")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'thermostatIndex' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("thermostatIndex") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'Integer' for field 'thermostatIndex' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.thermostatIndexIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'thermostatIndex' does not support null values in the existing Realm file. Either set @Required, use the primitive type for field 'thermostatIndex' or migrate using RealmObjectSchema.setNullable().");
        }

        if (!columnTypes.containsKey("thermostatName")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'thermostatName' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("thermostatName") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'thermostatName' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.thermostatNameIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'thermostatName' is required. Either set @Required to field 'thermostatName' or migrate using RealmObjectSchema.setNullable().");
        }

        // The float fields are checked in the same way: each must exist, be FLOAT and be nullable,
        // matching the Float accessors that store and return null.
        if (!columnTypes.containsKey("comfortableValue")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'comfortableValue' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("comfortableValue") != RealmFieldType.FLOAT) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'Float' for field 'comfortableValue' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.comfortableValueIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'comfortableValue' does not support null values in the existing Realm file. Either set @Required, use the primitive type for field 'comfortableValue' or migrate using RealmObjectSchema.setNullable().");
        }

        if (!columnTypes.containsKey("economicValue")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'economicValue' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("economicValue") != RealmFieldType.FLOAT) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'Float' for field 'economicValue' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.economicValueIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'economicValue' does not support null values in the existing Realm file. Either set @Required, use the primitive type for field 'economicValue' or migrate using RealmObjectSchema.setNullable().");
        }

        if (!columnTypes.containsKey("sectionReaction")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'sectionReaction' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("sectionReaction") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'Integer' for field 'sectionReaction' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.sectionReactionIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'sectionReaction' does not support null values in the existing Realm file. Either set @Required, use the primitive type for field 'sectionReaction' or migrate using RealmObjectSchema.setNullable().");
        }

        if (!columnTypes.containsKey("temperature_limits_editable")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'temperature_limits_editable' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("temperature_limits_editable") != RealmFieldType.BOOLEAN) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'boolean' for field 'temperature_limits_editable' in existing Realm file.");
        }
        // This is the one field whose test is reversed: its column must not be nullable, matching
        // the primitive boolean accessor, so a nullable column fails here.
        if (table.isColumnNullable(columnInfo.temperature_limits_editableIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'temperature_limits_editable' does support null values in the existing Realm file. Use corresponding boxed type for field 'temperature_limits_editable' or migrate using RealmObjectSchema.setNullable().");
        }

        if (!columnTypes.containsKey("hysteresis")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'hysteresis' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("hysteresis") != RealmFieldType.FLOAT) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'Float' for field 'hysteresis' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.hysteresisIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'hysteresis' does not support null values in the existing Realm file. Either set @Required, use the primitive type for field 'hysteresis' or migrate using RealmObjectSchema.setNullable().");
        }

        if (!columnTypes.containsKey("tempMin")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'tempMin' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("tempMin") != RealmFieldType.FLOAT) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'Float' for field 'tempMin' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.tempMinIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'tempMin' does not support null values in the existing Realm file. Either set @Required, use the primitive type for field 'tempMin' or migrate using RealmObjectSchema.setNullable().");
        }

        if (!columnTypes.containsKey("tempMax")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'tempMax' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("tempMax") != RealmFieldType.FLOAT) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'Float' for field 'tempMax' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.tempMaxIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'tempMax' does not support null values in the existing Realm file. Either set @Required, use the primitive type for field 'tempMax' or migrate using RealmObjectSchema.setNullable().");
        }

        if (!columnTypes.containsKey("tempBelow")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'tempBelow' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("tempBelow") != RealmFieldType.FLOAT) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'Float' for field 'tempBelow' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.tempBelowIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'tempBelow' does not support null values in the existing Realm file. Either set @Required, use the primitive type for field 'tempBelow' or migrate using RealmObjectSchema.setNullable().");
        }

        if (!columnTypes.containsKey("tempAbove")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'tempAbove' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("tempAbove") != RealmFieldType.FLOAT) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'Float' for field 'tempAbove' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.tempAboveIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'tempAbove' does not support null values in the existing Realm file. Either set @Required, use the primitive type for field 'tempAbove' or migrate using RealmObjectSchema.setNullable().");
        }

        if (!columnTypes.containsKey("calibrationOffset")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'calibrationOffset' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("calibrationOffset") != RealmFieldType.FLOAT) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'Float' for field 'calibrationOffset' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.calibrationOffsetIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'calibrationOffset' does not support null values in the existing Realm file. Either set @Required, use the primitive type for field 'calibrationOffset' or migrate using RealmObjectSchema.setNullable().");
        }

        if (!columnTypes.containsKey("tempTurnedOff")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'tempTurnedOff' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("tempTurnedOff") != RealmFieldType.FLOAT) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'Float' for field 'tempTurnedOff' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.tempTurnedOffIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'tempTurnedOff' does not support null values in the existing Realm file. Either set @Required, use the primitive type for field 'tempTurnedOff' or migrate using RealmObjectSchema.setNullable().");
        }

        if (!columnTypes.containsKey("tamper")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'tamper' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("tamper") != RealmFieldType.BOOLEAN) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'Boolean' for field 'tamper' in existing Realm file.");
        }
        // tamper is a boxed Boolean, so unlike temperature_limits_editable its column must allow
        // null.
        if (!table.isColumnNullable(columnInfo.tamperIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'tamper' does not support null values in the existing Realm file. Either set @Required, use the primitive type for field 'tamper' or migrate using RealmObjectSchema.setNullable().");
        }

        // Reached only when all sixteen fields pass. The caller receives the positions already
        // resolved by the constructor call above.
        return columnInfo;
    }

    /**
     * Returns the shared unmodifiable list rather than a copy, so repeated calls cost nothing.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * The internal table name is the class name with a class_ prefix. The same literal appears in
     * initTable and validateTable, so all three must change together.
     */
    public static String getTableName() {
        return "class_SettingsJa100Thermostat";
    }

    /**
     * Creates a managed object first, then writes each field found in json through its managed
     * setter. A key absent from json leaves that field as the new row holds it. A key with JSON
     * null clears the field. Keys other than the sixteen names are never read.
     */
    @SuppressWarnings("cast")
    public static SettingsJa100Thermostat createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        final List<String> excludeFields = Collections.emptyList();
        // The true argument accepts default values during construction, and the empty list
        // excludes no field. Any defaults set while the object is constructed therefore reach the
        // row before the JSON values overwrite them.
        SettingsJa100Thermostat obj = realm.createObjectInternal(SettingsJa100Thermostat.class, true, excludeFields);
        final SettingsJa100ThermostatRealmProxyInterface objProxy = (SettingsJa100ThermostatRealmProxyInterface) obj;
        if (json.has("objectId")) {
            if (json.isNull("objectId")) {
                objProxy.realmSet$objectId(null);
            } else {
                objProxy.realmSet$objectId((String) json.getString("objectId"));
            }
        }
        if (json.has("serviceId")) {
            if (json.isNull("serviceId")) {
                objProxy.realmSet$serviceId(null);
            } else {
                // getInt throws JSONException when the value cannot be read as a number. Fields
                // set before that key stay written on the new row.
                objProxy.realmSet$serviceId((int) json.getInt("serviceId"));
            }
        }
        if (json.has("thermostatIndex")) {
            if (json.isNull("thermostatIndex")) {
                objProxy.realmSet$thermostatIndex(null);
            } else {
                objProxy.realmSet$thermostatIndex((int) json.getInt("thermostatIndex"));
            }
        }
        if (json.has("thermostatName")) {
            if (json.isNull("thermostatName")) {
                objProxy.realmSet$thermostatName(null);
            } else {
                objProxy.realmSet$thermostatName((String) json.getString("thermostatName"));
            }
        }
        if (json.has("comfortableValue")) {
            if (json.isNull("comfortableValue")) {
                objProxy.realmSet$comfortableValue(null);
            } else {
                // Numbers are read as double and narrowed to float. For example, 21.55 is stored
                // as the nearest float, roughly 21.549999.
                objProxy.realmSet$comfortableValue((float) json.getDouble("comfortableValue"));
            }
        }
        if (json.has("economicValue")) {
            if (json.isNull("economicValue")) {
                objProxy.realmSet$economicValue(null);
            } else {
                objProxy.realmSet$economicValue((float) json.getDouble("economicValue"));
            }
        }
        if (json.has("sectionReaction")) {
            if (json.isNull("sectionReaction")) {
                objProxy.realmSet$sectionReaction(null);
            } else {
                objProxy.realmSet$sectionReaction((int) json.getInt("sectionReaction"));
            }
        }
        if (json.has("temperature_limits_editable")) {
            if (json.isNull("temperature_limits_editable")) {
                // A JSON null for the one non-nullable field throws IllegalArgumentException. The
                // row created above already exists at that point, holding the fields set before
                // this key.
                throw new IllegalArgumentException("Trying to set non-nullable field 'temperature_limits_editable' to null.");
            } else {
                objProxy.realmSet$temperature_limits_editable((boolean) json.getBoolean("temperature_limits_editable"));
            }
        }
        if (json.has("hysteresis")) {
            if (json.isNull("hysteresis")) {
                objProxy.realmSet$hysteresis(null);
            } else {
                objProxy.realmSet$hysteresis((float) json.getDouble("hysteresis"));
            }
        }
        if (json.has("tempMin")) {
            if (json.isNull("tempMin")) {
                objProxy.realmSet$tempMin(null);
            } else {
                objProxy.realmSet$tempMin((float) json.getDouble("tempMin"));
            }
        }
        if (json.has("tempMax")) {
            if (json.isNull("tempMax")) {
                objProxy.realmSet$tempMax(null);
            } else {
                objProxy.realmSet$tempMax((float) json.getDouble("tempMax"));
            }
        }
        if (json.has("tempBelow")) {
            if (json.isNull("tempBelow")) {
                objProxy.realmSet$tempBelow(null);
            } else {
                objProxy.realmSet$tempBelow((float) json.getDouble("tempBelow"));
            }
        }
        if (json.has("tempAbove")) {
            if (json.isNull("tempAbove")) {
                objProxy.realmSet$tempAbove(null);
            } else {
                objProxy.realmSet$tempAbove((float) json.getDouble("tempAbove"));
            }
        }
        if (json.has("calibrationOffset")) {
            if (json.isNull("calibrationOffset")) {
                objProxy.realmSet$calibrationOffset(null);
            } else {
                objProxy.realmSet$calibrationOffset((float) json.getDouble("calibrationOffset"));
            }
        }
        if (json.has("tempTurnedOff")) {
            if (json.isNull("tempTurnedOff")) {
                objProxy.realmSet$tempTurnedOff(null);
            } else {
                objProxy.realmSet$tempTurnedOff((float) json.getDouble("tempTurnedOff"));
            }
        }
        if (json.has("tamper")) {
            if (json.isNull("tamper")) {
                objProxy.realmSet$tamper(null);
            } else {
                objProxy.realmSet$tamper((boolean) json.getBoolean("tamper"));
            }
        }
        // Returns the managed object created above, not a standalone instance.
        return obj;
    }

    /**
     * Builds a standalone object from the next JSON object in reader, then copies it into realm
     * and returns the managed copy. The stream is read once, in key order. Names are matched
     * against the sixteen fields and anything else is skipped. JsonReader exists on Android from
     * API level 11, hence the annotation.
     */
    @TargetApi(11)
    public static SettingsJa100Thermostat createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // Values are collected on a plain model instance, so nothing reaches the Realm until
        // copyToRealm at the end. A parse error thrown before that point leaves the Realm
        // unchanged by this method.
        SettingsJa100Thermostat obj = new SettingsJa100Thermostat();
        final SettingsJa100ThermostatRealmProxyInterface objProxy = (SettingsJa100ThermostatRealmProxyInterface) obj;
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("objectId")) {
                // peek comes before any read, so a JSON null can be consumed with skipValue.
                // Calling nextString on a null token would throw IllegalStateException.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$objectId(null);
                } else {
                    objProxy.realmSet$objectId((String) reader.nextString());
                }
            } else if (name.equals("serviceId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$serviceId(null);
                } else {
                    // nextInt throws NumberFormatException for a value that cannot be exactly
                    // represented as an int, such as 7.5.
                    objProxy.realmSet$serviceId((int) reader.nextInt());
                }
            } else if (name.equals("thermostatIndex")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$thermostatIndex(null);
                } else {
                    objProxy.realmSet$thermostatIndex((int) reader.nextInt());
                }
            } else if (name.equals("thermostatName")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$thermostatName(null);
                } else {
                    objProxy.realmSet$thermostatName((String) reader.nextString());
                }
            } else if (name.equals("comfortableValue")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$comfortableValue(null);
                } else {
                    // nextDouble also parses a quoted number, so "19.5" gives 19.5 before the cast
                    // to float.
                    objProxy.realmSet$comfortableValue((float) reader.nextDouble());
                }
            } else if (name.equals("economicValue")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$economicValue(null);
                } else {
                    objProxy.realmSet$economicValue((float) reader.nextDouble());
                }
            } else if (name.equals("sectionReaction")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$sectionReaction(null);
                } else {
                    objProxy.realmSet$sectionReaction((int) reader.nextInt());
                }
            } else if (name.equals("temperature_limits_editable")) {
                if (reader.peek() == JsonToken.NULL) {
                    // The null is consumed before the exception is thrown, so the reader is left
                    // after the value. The object being built is abandoned.
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'temperature_limits_editable' to null.");
                } else {
                    // nextBoolean accepts only true or false tokens. A quoted "true" throws
                    // IllegalStateException.
                    objProxy.realmSet$temperature_limits_editable((boolean) reader.nextBoolean());
                }
            } else if (name.equals("hysteresis")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$hysteresis(null);
                } else {
                    objProxy.realmSet$hysteresis((float) reader.nextDouble());
                }
            } else if (name.equals("tempMin")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$tempMin(null);
                } else {
                    objProxy.realmSet$tempMin((float) reader.nextDouble());
                }
            } else if (name.equals("tempMax")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$tempMax(null);
                } else {
                    objProxy.realmSet$tempMax((float) reader.nextDouble());
                }
            } else if (name.equals("tempBelow")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$tempBelow(null);
                } else {
                    objProxy.realmSet$tempBelow((float) reader.nextDouble());
                }
            } else if (name.equals("tempAbove")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$tempAbove(null);
                } else {
                    objProxy.realmSet$tempAbove((float) reader.nextDouble());
                }
            } else if (name.equals("calibrationOffset")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$calibrationOffset(null);
                } else {
                    objProxy.realmSet$calibrationOffset((float) reader.nextDouble());
                }
            } else if (name.equals("tempTurnedOff")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$tempTurnedOff(null);
                } else {
                    objProxy.realmSet$tempTurnedOff((float) reader.nextDouble());
                }
            } else if (name.equals("tamper")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$tamper(null);
                } else {
                    objProxy.realmSet$tamper((boolean) reader.nextBoolean());
                }
            } else {
                // Unknown names are skipped together with their value, including any nested object
                // or array, so extra fields do not stop parsing.
                reader.skipValue();
            }
        }
        // Closes the object opened by beginObject above, and throws if the reader is not at the
        // end of that object.
        reader.endObject();
        // The variable is rebound to the managed copy, and the standalone instance is no longer
        // referenced here.
        obj = realm.copyToRealm(obj);
        return obj;
    }

    /**
     * Returns object itself when it is already managed by a Realm with the same path on the same
     * thread, and rejects managed objects from other threads. Otherwise it returns the copy
     * already in cache or a new one made by copy.
     */
    public static SettingsJa100Thermostat copyOrUpdate(Realm realm, SettingsJa100Thermostat object, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy cachedRealmObject = (RealmObjectProxy) object;
            // A proxy whose Realm is null has no owning Realm, so it falls through to the copy
            // path like a standalone object.
            if (cachedRealmObject.realmGet$proxyState().getRealm$realm() != null) {
                // Thread ids are compared before paths, so an object from the same file opened on
                // another thread still throws IllegalArgumentException.
                if (cachedRealmObject.realmGet$proxyState().getRealm$realm().threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                } else {
                    String pathA = cachedRealmObject.realmGet$proxyState().getRealm$realm().getPath();
                    String pathB = realm.getPath();
                    // The same thread and the same path mean the object already lives in this
                    // Realm, so no copy is made. A different path on the same thread falls through
                    // and is copied.
                    if (pathA.equals(pathB)) {
                        return object;
                    }
                }
            }
        }

        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // cache maps each source object to its managed copy, so a source reached twice yields a
        // single row.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (SettingsJa100Thermostat) cachedRealmObject;
        } else {
            return copy(realm, object, update, cache);
        }
    }

    /**
     * Creates a new row without accepting construction-time defaults and registers it in cache
     * before copying. It then transfers all sixteen fields through the proxy interface's getters
     * and setters, so it works the same for standalone and managed sources.
     */
    public static SettingsJa100Thermostat copy(Realm realm, SettingsJa100Thermostat newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (SettingsJa100Thermostat) cachedRealmObject;
        }

        // The false argument refuses default values during construction. Values assigned while the
        // object is constructed are therefore not written, and only the copied values below reach
        // the row.
        SettingsJa100Thermostat realmObject = realm.createObjectInternal(SettingsJa100Thermostat.class, false, Collections.<String>emptyList());
        // The cache entry is added before the fields are set, so a lookup of the same source
        // during copying finds this row instead of creating another.
        cache.put(newObject, (RealmObjectProxy) realmObject);
        final SettingsJa100ThermostatRealmProxyInterface realmObjectSource = (SettingsJa100ThermostatRealmProxyInterface) newObject;
        final SettingsJa100ThermostatRealmProxyInterface realmObjectCopy = (SettingsJa100ThermostatRealmProxyInterface) realmObject;

        realmObjectCopy.realmSet$objectId(realmObjectSource.realmGet$objectId());
        realmObjectCopy.realmSet$serviceId(realmObjectSource.realmGet$serviceId());
        realmObjectCopy.realmSet$thermostatIndex(realmObjectSource.realmGet$thermostatIndex());
        realmObjectCopy.realmSet$thermostatName(realmObjectSource.realmGet$thermostatName());
        realmObjectCopy.realmSet$comfortableValue(realmObjectSource.realmGet$comfortableValue());
        realmObjectCopy.realmSet$economicValue(realmObjectSource.realmGet$economicValue());
        realmObjectCopy.realmSet$sectionReaction(realmObjectSource.realmGet$sectionReaction());
        // The primitive boolean is copied like the other fields, and no null can occur for it.
        realmObjectCopy.realmSet$temperature_limits_editable(realmObjectSource.realmGet$temperature_limits_editable());
        realmObjectCopy.realmSet$hysteresis(realmObjectSource.realmGet$hysteresis());
        realmObjectCopy.realmSet$tempMin(realmObjectSource.realmGet$tempMin());
        realmObjectCopy.realmSet$tempMax(realmObjectSource.realmGet$tempMax());
        realmObjectCopy.realmSet$tempBelow(realmObjectSource.realmGet$tempBelow());
        realmObjectCopy.realmSet$tempAbove(realmObjectSource.realmGet$tempAbove());
        realmObjectCopy.realmSet$calibrationOffset(realmObjectSource.realmGet$calibrationOffset());
        realmObjectCopy.realmSet$tempTurnedOff(realmObjectSource.realmGet$tempTurnedOff());
        realmObjectCopy.realmSet$tamper(realmObjectSource.realmGet$tamper());
        return realmObject;
    }

    /**
     * Writes one object into a new row with raw native calls and returns the row index, without
     * creating a proxy. An object already managed by a Realm with the same path is not written
     * again; its existing row index is returned instead.
     */
    public static long insert(Realm realm, SettingsJa100Thermostat object, Map<RealmModel,Long> cache) {
        // Unlike copyOrUpdate, this test compares only paths and does not check the owning thread.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(SettingsJa100Thermostat.class);
        long tableNativePtr = table.getNativeTablePointer();
        // Column positions come from the Realm's schema for the class, so they match the table
        // obtained just above.
        SettingsJa100ThermostatColumnInfo columnInfo = (SettingsJa100ThermostatColumnInfo) realm.schema.getColumnInfo(SettingsJa100Thermostat.class);
        // Adds exactly one empty row. Its index goes into cache before any field is written, so
        // the mapping is present even if a later write throws.
        long rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1);
        cache.put(object, rowIndex);
        String realmGet$objectId = ((SettingsJa100ThermostatRealmProxyInterface)object).realmGet$objectId();
        // Null values are skipped rather than written, so those cells keep whatever the new empty
        // row holds; insertOrUpdate writes explicit nulls instead. The trailing false on each
        // native call marks the write as not a default value.
        if (realmGet$objectId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.objectIdIndex, rowIndex, realmGet$objectId, false);
        }
        Integer realmGet$serviceId = ((SettingsJa100ThermostatRealmProxyInterface)object).realmGet$serviceId();
        if (realmGet$serviceId != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.serviceIdIndex, rowIndex, realmGet$serviceId, false);
        }
        Integer realmGet$thermostatIndex = ((SettingsJa100ThermostatRealmProxyInterface)object).realmGet$thermostatIndex();
        if (realmGet$thermostatIndex != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.thermostatIndexIndex, rowIndex, realmGet$thermostatIndex, false);
        }
        String realmGet$thermostatName = ((SettingsJa100ThermostatRealmProxyInterface)object).realmGet$thermostatName();
        if (realmGet$thermostatName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.thermostatNameIndex, rowIndex, realmGet$thermostatName, false);
        }
        Float realmGet$comfortableValue = ((SettingsJa100ThermostatRealmProxyInterface)object).realmGet$comfortableValue();
        if (realmGet$comfortableValue != null) {
            Table.nativeSetFloat(tableNativePtr, columnInfo.comfortableValueIndex, rowIndex, realmGet$comfortableValue, false);
        }
        Float realmGet$economicValue = ((SettingsJa100ThermostatRealmProxyInterface)object).realmGet$economicValue();
        if (realmGet$economicValue != null) {
            Table.nativeSetFloat(tableNativePtr, columnInfo.economicValueIndex, rowIndex, realmGet$economicValue, false);
        }
        Integer realmGet$sectionReaction = ((SettingsJa100ThermostatRealmProxyInterface)object).realmGet$sectionReaction();
        if (realmGet$sectionReaction != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.sectionReactionIndex, rowIndex, realmGet$sectionReaction, false);
        }
        // Written unconditionally, because a primitive boolean has no null to skip.
        Table.nativeSetBoolean(tableNativePtr, columnInfo.temperature_limits_editableIndex, rowIndex, ((SettingsJa100ThermostatRealmProxyInterface)object).realmGet$temperature_limits_editable(), false);
        Float realmGet$hysteresis = ((SettingsJa100ThermostatRealmProxyInterface)object).realmGet$hysteresis();
        if (realmGet$hysteresis != null) {
            Table.nativeSetFloat(tableNativePtr, columnInfo.hysteresisIndex, rowIndex, realmGet$hysteresis, false);
        }
        Float realmGet$tempMin = ((SettingsJa100ThermostatRealmProxyInterface)object).realmGet$tempMin();
        if (realmGet$tempMin != null) {
            Table.nativeSetFloat(tableNativePtr, columnInfo.tempMinIndex, rowIndex, realmGet$tempMin, false);
        }
        Float realmGet$tempMax = ((SettingsJa100ThermostatRealmProxyInterface)object).realmGet$tempMax();
        if (realmGet$tempMax != null) {
            Table.nativeSetFloat(tableNativePtr, columnInfo.tempMaxIndex, rowIndex, realmGet$tempMax, false);
        }
        Float realmGet$tempBelow = ((SettingsJa100ThermostatRealmProxyInterface)object).realmGet$tempBelow();
        if (realmGet$tempBelow != null) {
            Table.nativeSetFloat(tableNativePtr, columnInfo.tempBelowIndex, rowIndex, realmGet$tempBelow, false);
        }
        Float realmGet$tempAbove = ((SettingsJa100ThermostatRealmProxyInterface)object).realmGet$tempAbove();
        if (realmGet$tempAbove != null) {
            Table.nativeSetFloat(tableNativePtr, columnInfo.tempAboveIndex, rowIndex, realmGet$tempAbove, false);
        }
        Float realmGet$calibrationOffset = ((SettingsJa100ThermostatRealmProxyInterface)object).realmGet$calibrationOffset();
        if (realmGet$calibrationOffset != null) {
            Table.nativeSetFloat(tableNativePtr, columnInfo.calibrationOffsetIndex, rowIndex, realmGet$calibrationOffset, false);
        }
        Float realmGet$tempTurnedOff = ((SettingsJa100ThermostatRealmProxyInterface)object).realmGet$tempTurnedOff();
        if (realmGet$tempTurnedOff != null) {
            Table.nativeSetFloat(tableNativePtr, columnInfo.tempTurnedOffIndex, rowIndex, realmGet$tempTurnedOff, false);
        }
        Boolean realmGet$tamper = ((SettingsJa100ThermostatRealmProxyInterface)object).realmGet$tamper();
        if (realmGet$tamper != null) {
            Table.nativeSetBoolean(tableNativePtr, columnInfo.tamperIndex, rowIndex, realmGet$tamper, false);
        }
        return rowIndex;
    }

    /**
     * Bulk form of insert. It resolves the table and column positions once, then walks objects,
     * skipping any object already in cache so that a repeated object gets one row. Objects managed
     * by a Realm with the same path are recorded with their existing index and are not written.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(SettingsJa100Thermostat.class);
        long tableNativePtr = table.getNativeTablePointer();
        SettingsJa100ThermostatColumnInfo columnInfo = (SettingsJa100ThermostatColumnInfo) realm.schema.getColumnInfo(SettingsJa100Thermostat.class);
        SettingsJa100Thermostat object = null;
        while (objects.hasNext()) {
            // The cast assumes every element is a SettingsJa100Thermostat; an element of another
            // model type throws ClassCastException.
            object = (SettingsJa100Thermostat) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex());
                } else {
                    // Each new object gets its own one-row add. As in the single-object version,
                    // the cache entry comes before the field writes.
                    long rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1);
                    cache.put(object, rowIndex);
                    String realmGet$objectId = ((SettingsJa100ThermostatRealmProxyInterface)object).realmGet$objectId();
                    if (realmGet$objectId != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.objectIdIndex, rowIndex, realmGet$objectId, false);
                    }
                    Integer realmGet$serviceId = ((SettingsJa100ThermostatRealmProxyInterface)object).realmGet$serviceId();
                    if (realmGet$serviceId != null) {
                        Table.nativeSetLong(tableNativePtr, columnInfo.serviceIdIndex, rowIndex, realmGet$serviceId, false);
                    }
                    Integer realmGet$thermostatIndex = ((SettingsJa100ThermostatRealmProxyInterface)object).realmGet$thermostatIndex();
                    if (realmGet$thermostatIndex != null) {
                        Table.nativeSetLong(tableNativePtr, columnInfo.thermostatIndexIndex, rowIndex, realmGet$thermostatIndex, false);
                    }
                    String realmGet$thermostatName = ((SettingsJa100ThermostatRealmProxyInterface)object).realmGet$thermostatName();
                    if (realmGet$thermostatName != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.thermostatNameIndex, rowIndex, realmGet$thermostatName, false);
                    }
                    Float realmGet$comfortableValue = ((SettingsJa100ThermostatRealmProxyInterface)object).realmGet$comfortableValue();
                    if (realmGet$comfortableValue != null) {
                        Table.nativeSetFloat(tableNativePtr, columnInfo.comfortableValueIndex, rowIndex, realmGet$comfortableValue, false);
                    }
                    Float realmGet$economicValue = ((SettingsJa100ThermostatRealmProxyInterface)object).realmGet$economicValue();
                    if (realmGet$economicValue != null) {
                        Table.nativeSetFloat(tableNativePtr, columnInfo.economicValueIndex, rowIndex, realmGet$economicValue, false);
                    }
                    Integer realmGet$sectionReaction = ((SettingsJa100ThermostatRealmProxyInterface)object).realmGet$sectionReaction();
                    if (realmGet$sectionReaction != null) {
                        Table.nativeSetLong(tableNativePtr, columnInfo.sectionReactionIndex, rowIndex, realmGet$sectionReaction, false);
                    }
                    Table.nativeSetBoolean(tableNativePtr, columnInfo.temperature_limits_editableIndex, rowIndex, ((SettingsJa100ThermostatRealmProxyInterface)object).realmGet$temperature_limits_editable(), false);
                    Float realmGet$hysteresis = ((SettingsJa100ThermostatRealmProxyInterface)object).realmGet$hysteresis();
                    if (realmGet$hysteresis != null) {
                        Table.nativeSetFloat(tableNativePtr, columnInfo.hysteresisIndex, rowIndex, realmGet$hysteresis, false);
                    }
                    Float realmGet$tempMin = ((SettingsJa100ThermostatRealmProxyInterface)object).realmGet$tempMin();
                    if (realmGet$tempMin != null) {
                        Table.nativeSetFloat(tableNativePtr, columnInfo.tempMinIndex, rowIndex, realmGet$tempMin, false);
                    }
                    Float realmGet$tempMax = ((SettingsJa100ThermostatRealmProxyInterface)object).realmGet$tempMax();
                    if (realmGet$tempMax != null) {
                        Table.nativeSetFloat(tableNativePtr, columnInfo.tempMaxIndex, rowIndex, realmGet$tempMax, false);
                    }
                    Float realmGet$tempBelow = ((SettingsJa100ThermostatRealmProxyInterface)object).realmGet$tempBelow();
                    if (realmGet$tempBelow != null) {
                        Table.nativeSetFloat(tableNativePtr, columnInfo.tempBelowIndex, rowIndex, realmGet$tempBelow, false);
                    }
                    Float realmGet$tempAbove = ((SettingsJa100ThermostatRealmProxyInterface)object).realmGet$tempAbove();
                    if (realmGet$tempAbove != null) {
                        Table.nativeSetFloat(tableNativePtr, columnInfo.tempAboveIndex, rowIndex, realmGet$tempAbove, false);
                    }
                    Float realmGet$calibrationOffset = ((SettingsJa100ThermostatRealmProxyInterface)object).realmGet$calibrationOffset();
                    if (realmGet$calibrationOffset != null) {
                        Table.nativeSetFloat(tableNativePtr, columnInfo.calibrationOffsetIndex, rowIndex, realmGet$calibrationOffset, false);
                    }
                    Float realmGet$tempTurnedOff = ((SettingsJa100ThermostatRealmProxyInterface)object).realmGet$tempTurnedOff();
                    if (realmGet$tempTurnedOff != null) {
                        Table.nativeSetFloat(tableNativePtr, columnInfo.tempTurnedOffIndex, rowIndex, realmGet$tempTurnedOff, false);
                    }
                    Boolean realmGet$tamper = ((SettingsJa100ThermostatRealmProxyInterface)object).realmGet$tamper();
                    if (realmGet$tamper != null) {
                        Table.nativeSetBoolean(tableNativePtr, columnInfo.tamperIndex, rowIndex, realmGet$tamper, false);
                    }
                }
            }
        }
    }

    /**
     * Like insert, adds a new row and returns its index. Unlike insert, it writes every nullable
     * field, storing null values as explicit null cells, so the new row reflects each field of the
     * object. Objects managed by a Realm with the same path return their existing index unchanged.
     */
    public static long insertOrUpdate(Realm realm, SettingsJa100Thermostat object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(SettingsJa100Thermostat.class);
        long tableNativePtr = table.getNativeTablePointer();
        SettingsJa100ThermostatColumnInfo columnInfo = (SettingsJa100ThermostatColumnInfo) realm.schema.getColumnInfo(SettingsJa100Thermostat.class);
        long rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1);
        cache.put(object, rowIndex);
        String realmGet$objectId = ((SettingsJa100ThermostatRealmProxyInterface)object).realmGet$objectId();
        if (realmGet$objectId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.objectIdIndex, rowIndex, realmGet$objectId, false);
        } else {
            // Explicit nulls rely on these columns being nullable, which validateTable requires of
            // every field except temperature_limits_editable. That field is never set to null
            // here.
            Table.nativeSetNull(tableNativePtr, columnInfo.objectIdIndex, rowIndex, false);
        }
        Integer realmGet$serviceId = ((SettingsJa100ThermostatRealmProxyInterface)object).realmGet$serviceId();
        if (realmGet$serviceId != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.serviceIdIndex, rowIndex, realmGet$serviceId, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.serviceIdIndex, rowIndex, false);
        }
        Integer realmGet$thermostatIndex = ((SettingsJa100ThermostatRealmProxyInterface)object).realmGet$thermostatIndex();
        if (realmGet$thermostatIndex != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.thermostatIndexIndex, rowIndex, realmGet$thermostatIndex, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.thermostatIndexIndex, rowIndex, false);
        }
        String realmGet$thermostatName = ((SettingsJa100ThermostatRealmProxyInterface)object).realmGet$thermostatName();
        if (realmGet$thermostatName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.thermostatNameIndex, rowIndex, realmGet$thermostatName, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.thermostatNameIndex, rowIndex, false);
        }
        Float realmGet$comfortableValue = ((SettingsJa100ThermostatRealmProxyInterface)object).realmGet$comfortableValue();
        if (realmGet$comfortableValue != null) {
            Table.nativeSetFloat(tableNativePtr, columnInfo.comfortableValueIndex, rowIndex, realmGet$comfortableValue, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.comfortableValueIndex, rowIndex, false);
        }
        Float realmGet$economicValue = ((SettingsJa100ThermostatRealmProxyInterface)object).realmGet$economicValue();
        if (realmGet$economicValue != null) {
            Table.nativeSetFloat(tableNativePtr, columnInfo.economicValueIndex, rowIndex, realmGet$economicValue, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.economicValueIndex, rowIndex, false);
        }
        Integer realmGet$sectionReaction = ((SettingsJa100ThermostatRealmProxyInterface)object).realmGet$sectionReaction();
        if (realmGet$sectionReaction != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.sectionReactionIndex, rowIndex, realmGet$sectionReaction, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.sectionReactionIndex, rowIndex, false);
        }
        // The primitive boolean is written directly, without the null branch the boxed fields
        // need.
        Table.nativeSetBoolean(tableNativePtr, columnInfo.temperature_limits_editableIndex, rowIndex, ((SettingsJa100ThermostatRealmProxyInterface)object).realmGet$temperature_limits_editable(), false);
        Float realmGet$hysteresis = ((SettingsJa100ThermostatRealmProxyInterface)object).realmGet$hysteresis();
        if (realmGet$hysteresis != null) {
            Table.nativeSetFloat(tableNativePtr, columnInfo.hysteresisIndex, rowIndex, realmGet$hysteresis, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.hysteresisIndex, rowIndex, false);
        }
        Float realmGet$tempMin = ((SettingsJa100ThermostatRealmProxyInterface)object).realmGet$tempMin();
        if (realmGet$tempMin != null) {
            Table.nativeSetFloat(tableNativePtr, columnInfo.tempMinIndex, rowIndex, realmGet$tempMin, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.tempMinIndex, rowIndex, false);
        }
        Float realmGet$tempMax = ((SettingsJa100ThermostatRealmProxyInterface)object).realmGet$tempMax();
        if (realmGet$tempMax != null) {
            Table.nativeSetFloat(tableNativePtr, columnInfo.tempMaxIndex, rowIndex, realmGet$tempMax, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.tempMaxIndex, rowIndex, false);
        }
        Float realmGet$tempBelow = ((SettingsJa100ThermostatRealmProxyInterface)object).realmGet$tempBelow();
        if (realmGet$tempBelow != null) {
            Table.nativeSetFloat(tableNativePtr, columnInfo.tempBelowIndex, rowIndex, realmGet$tempBelow, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.tempBelowIndex, rowIndex, false);
        }
        Float realmGet$tempAbove = ((SettingsJa100ThermostatRealmProxyInterface)object).realmGet$tempAbove();
        if (realmGet$tempAbove != null) {
            Table.nativeSetFloat(tableNativePtr, columnInfo.tempAboveIndex, rowIndex, realmGet$tempAbove, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.tempAboveIndex, rowIndex, false);
        }
        Float realmGet$calibrationOffset = ((SettingsJa100ThermostatRealmProxyInterface)object).realmGet$calibrationOffset();
        if (realmGet$calibrationOffset != null) {
            Table.nativeSetFloat(tableNativePtr, columnInfo.calibrationOffsetIndex, rowIndex, realmGet$calibrationOffset, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.calibrationOffsetIndex, rowIndex, false);
        }
        Float realmGet$tempTurnedOff = ((SettingsJa100ThermostatRealmProxyInterface)object).realmGet$tempTurnedOff();
        if (realmGet$tempTurnedOff != null) {
            Table.nativeSetFloat(tableNativePtr, columnInfo.tempTurnedOffIndex, rowIndex, realmGet$tempTurnedOff, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.tempTurnedOffIndex, rowIndex, false);
        }
        Boolean realmGet$tamper = ((SettingsJa100ThermostatRealmProxyInterface)object).realmGet$tamper();
        if (realmGet$tamper != null) {
            Table.nativeSetBoolean(tableNativePtr, columnInfo.tamperIndex, rowIndex, realmGet$tamper, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.tamperIndex, rowIndex, false);
        }
        return rowIndex;
    }

    /**
     * Bulk form of insertOrUpdate, with the same cache skipping as the bulk insert. The table and
     * column positions are resolved once for all objects.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(SettingsJa100Thermostat.class);
        long tableNativePtr = table.getNativeTablePointer();
        SettingsJa100ThermostatColumnInfo columnInfo = (SettingsJa100ThermostatColumnInfo) realm.schema.getColumnInfo(SettingsJa100Thermostat.class);
        SettingsJa100Thermostat object = null;
        while (objects.hasNext()) {
            object = (SettingsJa100Thermostat) objects.next();
            // containsKey uses the key's equals and hashCode. For proxies these compare the Realm
            // path, the table and the row index, so two proxies of one row count as the same key.
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                } else {
                    long rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1);
                    cache.put(object, rowIndex);
                    String realmGet$objectId = ((SettingsJa100ThermostatRealmProxyInterface)object).realmGet$objectId();
                    if (realmGet$objectId != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.objectIdIndex, rowIndex, realmGet$objectId, false);
                    } else {
                        // A null source value becomes an explicit null cell here, where the bulk
                        // insert would leave the cell untouched.
                        Table.nativeSetNull(tableNativePtr, columnInfo.objectIdIndex, rowIndex, false);
                    }
                    Integer realmGet$serviceId = ((SettingsJa100ThermostatRealmProxyInterface)object).realmGet$serviceId();
                    if (realmGet$serviceId != null) {
                        Table.nativeSetLong(tableNativePtr, columnInfo.serviceIdIndex, rowIndex, realmGet$serviceId, false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.serviceIdIndex, rowIndex, false);
                    }
                    Integer realmGet$thermostatIndex = ((SettingsJa100ThermostatRealmProxyInterface)object).realmGet$thermostatIndex();
                    if (realmGet$thermostatIndex != null) {
                        Table.nativeSetLong(tableNativePtr, columnInfo.thermostatIndexIndex, rowIndex, realmGet$thermostatIndex, false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.thermostatIndexIndex, rowIndex, false);
                    }
                    String realmGet$thermostatName = ((SettingsJa100ThermostatRealmProxyInterface)object).realmGet$thermostatName();
                    if (realmGet$thermostatName != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.thermostatNameIndex, rowIndex, realmGet$thermostatName, false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.thermostatNameIndex, rowIndex, false);
                    }
                    Float realmGet$comfortableValue = ((SettingsJa100ThermostatRealmProxyInterface)object).realmGet$comfortableValue();
                    if (realmGet$comfortableValue != null) {
                        Table.nativeSetFloat(tableNativePtr, columnInfo.comfortableValueIndex, rowIndex, realmGet$comfortableValue, false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.comfortableValueIndex, rowIndex, false);
                    }
                    Float realmGet$economicValue = ((SettingsJa100ThermostatRealmProxyInterface)object).realmGet$economicValue();
                    if (realmGet$economicValue != null) {
                        Table.nativeSetFloat(tableNativePtr, columnInfo.economicValueIndex, rowIndex, realmGet$economicValue, false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.economicValueIndex, rowIndex, false);
                    }
                    Integer realmGet$sectionReaction = ((SettingsJa100ThermostatRealmProxyInterface)object).realmGet$sectionReaction();
                    if (realmGet$sectionReaction != null) {
                        Table.nativeSetLong(tableNativePtr, columnInfo.sectionReactionIndex, rowIndex, realmGet$sectionReaction, false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.sectionReactionIndex, rowIndex, false);
                    }
                    Table.nativeSetBoolean(tableNativePtr, columnInfo.temperature_limits_editableIndex, rowIndex, ((SettingsJa100ThermostatRealmProxyInterface)object).realmGet$temperature_limits_editable(), false);
                    Float realmGet$hysteresis = ((SettingsJa100ThermostatRealmProxyInterface)object).realmGet$hysteresis();
                    if (realmGet$hysteresis != null) {
                        Table.nativeSetFloat(tableNativePtr, columnInfo.hysteresisIndex, rowIndex, realmGet$hysteresis, false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.hysteresisIndex, rowIndex, false);
                    }
                    Float realmGet$tempMin = ((SettingsJa100ThermostatRealmProxyInterface)object).realmGet$tempMin();
                    if (realmGet$tempMin != null) {
                        Table.nativeSetFloat(tableNativePtr, columnInfo.tempMinIndex, rowIndex, realmGet$tempMin, false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.tempMinIndex, rowIndex, false);
                    }
                    Float realmGet$tempMax = ((SettingsJa100ThermostatRealmProxyInterface)object).realmGet$tempMax();
                    if (realmGet$tempMax != null) {
                        Table.nativeSetFloat(tableNativePtr, columnInfo.tempMaxIndex, rowIndex, realmGet$tempMax, false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.tempMaxIndex, rowIndex, false);
                    }
                    Float realmGet$tempBelow = ((SettingsJa100ThermostatRealmProxyInterface)object).realmGet$tempBelow();
                    if (realmGet$tempBelow != null) {
                        Table.nativeSetFloat(tableNativePtr, columnInfo.tempBelowIndex, rowIndex, realmGet$tempBelow, false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.tempBelowIndex, rowIndex, false);
                    }
                    Float realmGet$tempAbove = ((SettingsJa100ThermostatRealmProxyInterface)object).realmGet$tempAbove();
                    if (realmGet$tempAbove != null) {
                        Table.nativeSetFloat(tableNativePtr, columnInfo.tempAboveIndex, rowIndex, realmGet$tempAbove, false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.tempAboveIndex, rowIndex, false);
                    }
                    Float realmGet$calibrationOffset = ((SettingsJa100ThermostatRealmProxyInterface)object).realmGet$calibrationOffset();
                    if (realmGet$calibrationOffset != null) {
                        Table.nativeSetFloat(tableNativePtr, columnInfo.calibrationOffsetIndex, rowIndex, realmGet$calibrationOffset, false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.calibrationOffsetIndex, rowIndex, false);
                    }
                    Float realmGet$tempTurnedOff = ((SettingsJa100ThermostatRealmProxyInterface)object).realmGet$tempTurnedOff();
                    if (realmGet$tempTurnedOff != null) {
                        Table.nativeSetFloat(tableNativePtr, columnInfo.tempTurnedOffIndex, rowIndex, realmGet$tempTurnedOff, false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.tempTurnedOffIndex, rowIndex, false);
                    }
                    Boolean realmGet$tamper = ((SettingsJa100ThermostatRealmProxyInterface)object).realmGet$tamper();
                    if (realmGet$tamper != null) {
                        Table.nativeSetBoolean(tableNativePtr, columnInfo.tamperIndex, rowIndex, realmGet$tamper, false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.tamperIndex, rowIndex, false);
                    }
                }
            }
        }
    }

    /**
     * Produces a standalone copy of realmObject, reusing earlier results through cache keyed by
     * the source. It returns null when realmObject is null or currentDepth exceeds maxDepth. A
     * cached copy made at the same or a shallower depth is returned as is; one made deeper is
     * reused, refilled and given the lower depth.
     */
    public static SettingsJa100Thermostat createDetachedCopy(SettingsJa100Thermostat realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        // For example, with maxDepth 0 a call at depth 0 copies, while a call at depth 1 returns
        // null.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        SettingsJa100Thermostat standaloneObject;
        if (cachedObject != null) {
            // For example, a copy cached with minDepth 2 and requested at depth 3 is returned
            // directly. Requested at depth 1, it is refilled below and its minDepth becomes 1.
            if (currentDepth >= cachedObject.minDepth) {
                return (SettingsJa100Thermostat) cachedObject.object;
            } else {
                standaloneObject = (SettingsJa100Thermostat) cachedObject.object;
                cachedObject.minDepth = currentDepth;
            }
        } else {
            // A new plain instance is cached together with the current depth before its fields are
            // filled.
            standaloneObject = new SettingsJa100Thermostat();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, standaloneObject));
        }
        final SettingsJa100ThermostatRealmProxyInterface standaloneObjectProxy = (SettingsJa100ThermostatRealmProxyInterface) standaloneObject;
        final SettingsJa100ThermostatRealmProxyInterface realmObjectProxy = (SettingsJa100ThermostatRealmProxyInterface) realmObject;

        // All sixteen fields hold plain values, so depth never limits what is copied here; it only
        // decides whether copying happens at all.
        standaloneObjectProxy.realmSet$objectId(realmObjectProxy.realmGet$objectId());
        standaloneObjectProxy.realmSet$serviceId(realmObjectProxy.realmGet$serviceId());
        standaloneObjectProxy.realmSet$thermostatIndex(realmObjectProxy.realmGet$thermostatIndex());
        standaloneObjectProxy.realmSet$thermostatName(realmObjectProxy.realmGet$thermostatName());
        standaloneObjectProxy.realmSet$comfortableValue(realmObjectProxy.realmGet$comfortableValue());
        standaloneObjectProxy.realmSet$economicValue(realmObjectProxy.realmGet$economicValue());
        standaloneObjectProxy.realmSet$sectionReaction(realmObjectProxy.realmGet$sectionReaction());
        standaloneObjectProxy.realmSet$temperature_limits_editable(realmObjectProxy.realmGet$temperature_limits_editable());
        standaloneObjectProxy.realmSet$hysteresis(realmObjectProxy.realmGet$hysteresis());
        standaloneObjectProxy.realmSet$tempMin(realmObjectProxy.realmGet$tempMin());
        standaloneObjectProxy.realmSet$tempMax(realmObjectProxy.realmGet$tempMax());
        standaloneObjectProxy.realmSet$tempBelow(realmObjectProxy.realmGet$tempBelow());
        standaloneObjectProxy.realmSet$tempAbove(realmObjectProxy.realmGet$tempAbove());
        standaloneObjectProxy.realmSet$calibrationOffset(realmObjectProxy.realmGet$calibrationOffset());
        standaloneObjectProxy.realmSet$tempTurnedOff(realmObjectProxy.realmGet$tempTurnedOff());
        standaloneObjectProxy.realmSet$tamper(realmObjectProxy.realmGet$tamper());

        return standaloneObject;
    }

    /**
     * Renders every field as a {name:value} pair, separated by commas inside
     * "SettingsJa100Thermostat = [" and "]", with null fields shown as the text null. An object
     * that is no longer valid gives "Invalid object" without reading the row.
     */
    @Override
    @SuppressWarnings("ArrayToString")
    public String toString() {
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("SettingsJa100Thermostat = [");
        stringBuilder.append("{objectId:");
        // Each nullable getter is called twice, once for the test and once for the value, and each
        // call repeats the Realm check.
        stringBuilder.append(realmGet$objectId() != null ? realmGet$objectId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{serviceId:");
        stringBuilder.append(realmGet$serviceId() != null ? realmGet$serviceId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{thermostatIndex:");
        stringBuilder.append(realmGet$thermostatIndex() != null ? realmGet$thermostatIndex() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{thermostatName:");
        stringBuilder.append(realmGet$thermostatName() != null ? realmGet$thermostatName() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{comfortableValue:");
        stringBuilder.append(realmGet$comfortableValue() != null ? realmGet$comfortableValue() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{economicValue:");
        stringBuilder.append(realmGet$economicValue() != null ? realmGet$economicValue() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{sectionReaction:");
        stringBuilder.append(realmGet$sectionReaction() != null ? realmGet$sectionReaction() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{temperature_limits_editable:");
        // The primitive boolean needs no null handling and prints as true or false.
        stringBuilder.append(realmGet$temperature_limits_editable());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{hysteresis:");
        stringBuilder.append(realmGet$hysteresis() != null ? realmGet$hysteresis() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{tempMin:");
        stringBuilder.append(realmGet$tempMin() != null ? realmGet$tempMin() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{tempMax:");
        stringBuilder.append(realmGet$tempMax() != null ? realmGet$tempMax() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{tempBelow:");
        stringBuilder.append(realmGet$tempBelow() != null ? realmGet$tempBelow() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{tempAbove:");
        stringBuilder.append(realmGet$tempAbove() != null ? realmGet$tempAbove() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{calibrationOffset:");
        stringBuilder.append(realmGet$calibrationOffset() != null ? realmGet$calibrationOffset() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{tempTurnedOff:");
        stringBuilder.append(realmGet$tempTurnedOff() != null ? realmGet$tempTurnedOff() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{tamper:");
        stringBuilder.append(realmGet$tamper() != null ? realmGet$tamper() : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Gives the static helpers, such as copyOrUpdate and insert, access to this proxy's Realm and
     * row through the RealmObjectProxy interface.
     */
    @Override
    public ProxyState realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Hashes the Realm path, the table name and the row index, the same three values equals
     * compares, so equal proxies get equal hashes. The hash starts at 17 and multiplies by 31 at
     * each step. The row index is folded from 64 to 32 bits by XOR with its upper half; for
     * example, index 5 contributes 5 and index 2^32 contributes 1.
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
     * same table, in a Realm with the same path. Field values are not compared, so two rows with
     * identical contents are unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass instead of instanceof, so a plain SettingsJa100Thermostat is never equal
        // to a proxy.
        if (o == null || getClass() != o.getClass()) return false;

        SettingsJa100ThermostatRealmProxy aSettingsJa100Thermostat = (SettingsJa100ThermostatRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aSettingsJa100Thermostat.proxyState.getRealm$realm().getPath();
        // The path comparison handles null: two null paths count as equal, while one null path
        // against a non-null one does not.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aSettingsJa100Thermostat.proxyState.getRow$realm().getTable().getName();

        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Once the path and the table match, the row index alone decides the result.
        if (proxyState.getRow$realm().getIndex() != aSettingsJa100Thermostat.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }

}
