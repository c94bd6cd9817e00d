/*
 * Maps the HeatingUnitSettingsExtendedProperties model onto one row of the
 * class_HeatingUnitSettingsExtendedProperties table. The proxy subclass overrides every
 * realmGet$/realmSet$ accessor, so reads and writes go straight to table columns, found through
 * indices held in the nested ColumnInfo. Static helpers cover the rest of an object's life:
 * building the schema and table with the linked child classes created first, checking an existing
 * file against the 16 expected fields, parsing JSON into managed objects, copying or inserting
 * unmanaged graphs, and pulling managed graphs back out as plain objects. Seven fields are single
 * links handed to the linked classes' proxies; two booleans and seven nullable strings are stored
 * inline. Cache maps passed between the static methods let an object that is reached again reuse
 * the row or copy already made for it, which keeps shared and cyclic references intact.
 */
package io.realm;

import android.annotation.TargetApi;
import android.util.JsonReader;
import android.util.JsonToken;

import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitSettingsExtendedProperties;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitSettingsExtendedPropertiesHRVAuto;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitSettingsExtendedPropertiesHRVBoost;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitSettingsExtendedPropertiesPrograms;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitSettingsExtendedPropertiesTP207Temp;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitSettingsExtendedPropertiesTP207Warnings;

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
 * Managed instances are this subclass, not the plain model. It inherits the model's fields but
 * never uses them: each accessor goes through proxyState to the backing row. equals and hashCode
 * compare Realm path, table name and row index, so two proxy objects over the same row are equal.
 */
public class HeatingUnitSettingsExtendedPropertiesRealmProxy extends HeatingUnitSettingsExtendedProperties
    implements RealmObjectProxy, HeatingUnitSettingsExtendedPropertiesRealmProxyInterface {

    /**
     * Holds the column index of each of the 16 persisted fields, so accessors never look columns
     * up by name. A proxy receives its instance from the thread-local object context when it
     * injects that context. copyColumnInfoFrom can later overwrite the values in place.
     */
    static final class HeatingUnitSettingsExtendedPropertiesColumnInfo extends ColumnInfo
        implements Cloneable {

        /**
         * Index of the link column for warnings. Each field below follows the same pattern: one
         * long per persisted field, declared in schema order.
         */
        public long warningsIndex;
        public long temp_minIndex;
        public long temp_maxIndex;
        /**
         * The four indices from warnings through hysteresis all point at OBJECT link columns.
         * temp_min, temp_max and hysteresis all link into the same TP207Temp table.
         */
        public long hysteresisIndex;
        /**
         * adaptive_modeIndex and stabilization_modeIndex point at non-nullable BOOLEAN columns,
         * which is what validateTable insists on.
         */
        public long adaptive_modeIndex;
        public long stabilization_modeIndex;
        public long programsIndex;
        /**
         * radon_protection and the six fields from hardware_lock onward point at nullable STRING
         * columns. programs, boost and auto, like the first four, point at link columns.
         */
        public long radon_protectionIndex;
        public long boostIndex;
        public long autoIndex;
        public long hardware_lockIndex;
        public long extracomfort_modeIndex;
        public long ui_humidity_displayedIndex;
        public long coolingIndex;
        public long heatingIndex;
        public long bypassIndex;

        /**
         * Resolves each field's index by name against the given table. The file path and class
         * name are passed so getValidColumnIndex can say which file and class a failed lookup
         * belongs to. Each index is also recorded in a name-to-index map for name-based access.
         */
        HeatingUnitSettingsExtendedPropertiesColumnInfo(String path, Table table) {
            // The capacity of 16 matches the number of persisted fields, one map entry each.
            final Map<String, Long> indicesMap = new HashMap<String, Long>(16);

            // Every lookup passes the class name without the class_ prefix. The table argument is
            // already the prefixed table that validateTable fetched.
            this.warningsIndex = getValidColumnIndex(path, table, "HeatingUnitSettingsExtendedProperties", "warnings");
            indicesMap.put("warnings", this.warningsIndex);

            this.temp_minIndex = getValidColumnIndex(path, table, "HeatingUnitSettingsExtendedProperties", "temp_min");
            indicesMap.put("temp_min", this.temp_minIndex);

            this.temp_maxIndex = getValidColumnIndex(path, table, "HeatingUnitSettingsExtendedProperties", "temp_max");
            indicesMap.put("temp_max", this.temp_maxIndex);

            this.hysteresisIndex = getValidColumnIndex(path, table, "HeatingUnitSettingsExtendedProperties", "hysteresis");
            indicesMap.put("hysteresis", this.hysteresisIndex);

            this.adaptive_modeIndex = getValidColumnIndex(path, table, "HeatingUnitSettingsExtendedProperties", "adaptive_mode");
            indicesMap.put("adaptive_mode", this.adaptive_modeIndex);

            this.stabilization_modeIndex = getValidColumnIndex(path, table, "HeatingUnitSettingsExtendedProperties", "stabilization_mode");
            indicesMap.put("stabilization_mode", this.stabilization_modeIndex);

            this.programsIndex = getValidColumnIndex(path, table, "HeatingUnitSettingsExtendedProperties", "programs");
            indicesMap.put("programs", this.programsIndex);

            this.radon_protectionIndex = getValidColumnIndex(path, table, "HeatingUnitSettingsExtendedProperties", "radon_protection");
            indicesMap.put("radon_protection", this.radon_protectionIndex);

            this.boostIndex = getValidColumnIndex(path, table, "HeatingUnitSettingsExtendedProperties", "boost");
            indicesMap.put("boost", this.boostIndex);

            this.autoIndex = getValidColumnIndex(path, table, "HeatingUnitSettingsExtendedProperties", "auto");
            indicesMap.put("auto", this.autoIndex);

            this.hardware_lockIndex = getValidColumnIndex(path, table, "HeatingUnitSettingsExtendedProperties", "hardware_lock");
            indicesMap.put("hardware_lock", this.hardware_lockIndex);

            this.extracomfort_modeIndex = getValidColumnIndex(path, table, "HeatingUnitSettingsExtendedProperties", "extracomfort_mode");
            indicesMap.put("extracomfort_mode", this.extracomfort_modeIndex);

            this.ui_humidity_displayedIndex = getValidColumnIndex(path, table, "HeatingUnitSettingsExtendedProperties", "ui_humidity_displayed");
            indicesMap.put("ui_humidity_displayed", this.ui_humidity_displayedIndex);

            this.coolingIndex = getValidColumnIndex(path, table, "HeatingUnitSettingsExtendedProperties", "cooling");
            indicesMap.put("cooling", this.coolingIndex);

            this.heatingIndex = getValidColumnIndex(path, table, "HeatingUnitSettingsExtendedProperties", "heating");
            indicesMap.put("heating", this.heatingIndex);

            this.bypassIndex = getValidColumnIndex(path, table, "HeatingUnitSettingsExtendedProperties", "bypass");
            indicesMap.put("bypass", this.bypassIndex);

            // The map is published only after all sixteen lookups and puts. If any lookup throws,
            // setIndicesMap is never reached and no partial map is installed.
            setIndicesMap(indicesMap);
        }

        /**
         * Overwrites all sixteen indices and the indices map with those of another info of this
         * same class. Because the object is updated in place, any proxy that already holds this
         * instance sees the new values.
         */
        @Override
        public final void copyColumnInfoFrom(ColumnInfo other) {
            // The unchecked cast throws ClassCastException if a ColumnInfo of another model class
            // is passed in.
            final HeatingUnitSettingsExtendedPropertiesColumnInfo otherInfo = (HeatingUnitSettingsExtendedPropertiesColumnInfo) other;
            this.warningsIndex = otherInfo.warningsIndex;
            this.temp_minIndex = otherInfo.temp_minIndex;
            this.temp_maxIndex = otherInfo.temp_maxIndex;
            this.hysteresisIndex = otherInfo.hysteresisIndex;
            this.adaptive_modeIndex = otherInfo.adaptive_modeIndex;
            this.stabilization_modeIndex = otherInfo.stabilization_modeIndex;
            this.programsIndex = otherInfo.programsIndex;
            this.radon_protectionIndex = otherInfo.radon_protectionIndex;
            this.boostIndex = otherInfo.boostIndex;
            this.autoIndex = otherInfo.autoIndex;
            this.hardware_lockIndex = otherInfo.hardware_lockIndex;
            this.extracomfort_modeIndex = otherInfo.extracomfort_modeIndex;
            this.ui_humidity_displayedIndex = otherInfo.ui_humidity_displayedIndex;
            this.coolingIndex = otherInfo.coolingIndex;
            this.heatingIndex = otherInfo.heatingIndex;
            this.bypassIndex = otherInfo.bypassIndex;

            setIndicesMap(otherInfo.getIndicesMap());
        }

        /**
         * Uses ColumnInfo's clone and narrows the result to this class. Callers then get the
         * per-field index fields without casting.
         */
        @Override
        public final HeatingUnitSettingsExtendedPropertiesColumnInfo clone() {
            return (HeatingUnitSettingsExtendedPropertiesColumnInfo) super.clone();
        }

    }
    /**
     * Set only by injectObjectContext. Every accessor reads its index fields to address a column
     * in this proxy's row.
     */
    private HeatingUnitSettingsExtendedPropertiesColumnInfo columnInfo;
    /**
     * Carries the Realm, row, accept-default flag and excluded-field list for this proxy. It stays
     * null until injectObjectContext runs, which is why every accessor tests it first.
     */
    private ProxyState<HeatingUnitSettingsExtendedProperties> proxyState;
    /**
     * Names of the 16 persisted fields, in the same order as the columns initTable creates. The
     * list is shared by every caller of getFieldNames.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("warnings");
        fieldNames.add("temp_min");
        fieldNames.add("temp_max");
        fieldNames.add("hysteresis");
        fieldNames.add("adaptive_mode");
        fieldNames.add("stabilization_mode");
        fieldNames.add("programs");
        fieldNames.add("radon_protection");
        fieldNames.add("boost");
        fieldNames.add("auto");
        fieldNames.add("hardware_lock");
        fieldNames.add("extracomfort_mode");
        fieldNames.add("ui_humidity_displayed");
        fieldNames.add("cooling");
        fieldNames.add("heating");
        fieldNames.add("bypass");
        // The list is wrapped unmodifiable, so the single shared instance cannot be altered
        // through getFieldNames.
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Java runs the model superclass constructor before this body. Any accessor called from there
     * finds proxyState null and injects the context itself, so the null check here avoids
     * injecting it a second time.
     */
    HeatingUnitSettingsExtendedPropertiesRealmProxy() {
        if (proxyState == null) {
            injectObjectContext();
        }
        // Ends the construction phase. From here on, every setter takes the checked normal path
        // instead of the default-value path.
        proxyState.setConstructionFinished();
    }

    /**
     * Fills a new ProxyState from BaseRealm's thread-local objectContext. The proxy must be
     * created on the same thread that prepared that context, or it will read another object's row
     * and Realm.
     */
    private void injectObjectContext() {
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        // Column indices come from the context rather than being resolved here, so no name lookup
        // happens per object.
        this.columnInfo = (HeatingUnitSettingsExtendedPropertiesColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<HeatingUnitSettingsExtendedProperties>(HeatingUnitSettingsExtendedProperties.class, this);
        // Realm and row are both taken from the context. Every later accessor call uses that row
        // and checks that Realm.
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        // The accept-default flag and the excluded fields matter only while isUnderConstruction is
        // true; the setters ignore them afterwards.
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    /**
     * Returns the linked warnings object as a managed proxy of the target class, or null when the
     * link column is empty. Nothing is cached in this proxy: every call reads the link from the
     * row again.
     */
    @Override
    @SuppressWarnings("cast")
    public HeatingUnitSettingsExtendedPropertiesTP207Warnings realmGet$warnings() {
        // Same lazy injection as the constructor. It covers accessor calls that arrive while the
        // superclass constructor is still running.
        if (proxyState == null) {
            injectObjectContext();
        }
        // checkIfValid throws when the Realm is closed or is used from a thread other than the one
        // that opened it, so no row is read on an unusable instance.
        proxyState.getRealm$realm().checkIfValid();
        // The null test must come first. Reading the link of an empty column would not yield a
        // usable row index.
        if (proxyState.getRow$realm().isNullLink(columnInfo.warningsIndex)) {
            return null;
        }
        // The linked row index is turned into an object of the target class through the Realm. The
        // false and the empty list are the same no-defaults, no-exclusions pair that copy uses
        // when it creates objects.
        return (HeatingUnitSettingsExtendedPropertiesTP207Warnings) proxyState.getRealm$realm().get(HeatingUnitSettingsExtendedPropertiesTP207Warnings.class, proxyState.getRow$realm().getLink(columnInfo.warningsIndex), false, Collections.<String>emptyList());
    }

    /**
     * Two paths. While the proxy is under construction, the write is dropped unless the context
     * accepts defaults and warnings is not excluded; an unmanaged value is then copied into this
     * Realm and linked as a default. After construction, the value must already be a valid managed
     * object of this same Realm instance, otherwise IllegalArgumentException is thrown.
     */
    @Override
    public void realmSet$warnings(HeatingUnitSettingsExtendedPropertiesTP207Warnings value) {
        // The setter may run during the superclass constructor, before this proxy's own
        // constructor has injected the context.
        if (proxyState == null) {
            injectObjectContext();
        }

        // isUnderConstruction stays true until the constructor calls setConstructionFinished.
        if (proxyState.isUnderConstruction()) {
            // copy creates its objects with defaults turned off. In that case any value assigned
            // during construction is discarded, and the row keeps what copy writes afterwards.
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // createOrUpdateUsingJsonObject adds warnings to this list when the JSON has that key.
            // A construction default is then not copied into the Realm, because the JSON value
            // would replace it straight away.
            if (proxyState.getExcludeFields$realm().contains("warnings")) {
                return;
            }
            // Only unmanaged values are copied. The cast assumes the proxy's Realm is a typed
            // Realm, since copyToRealm is called on Realm.
            if (value != null && !RealmObject.isManaged(value)) {
                value = ((Realm) proxyState.getRealm$realm()).copyToRealm((HeatingUnitSettingsExtendedPropertiesTP207Warnings) value);
            }
            // The row from the context is the one this object was created for.
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.nullifyLink(columnInfo.warningsIndex);
            } else {
                // A value that was already managed may have been deleted, or its Realm closed.
                // isValid rejects both before a row index is read from it.
                if (!RealmObject.isValid(value)) {
                    throw new IllegalArgumentException("'value' is not a valid managed object.");
                }
                // Compares Realm instances by identity. A second instance open on the same file is
                // refused here too.
                if (((RealmObjectProxy)value).realmGet$proxyState().getRealm$realm() != proxyState.getRealm$realm()) {
                    throw new IllegalArgumentException("'value' belongs to a different Realm.");
                }
                // The trailing true marks the link as a default value. The table-level call
                // addresses this row by its index.
                row.getTable().setLink(columnInfo.warningsIndex, row.getIndex(), ((RealmObjectProxy)value).realmGet$proxyState().getRow$realm().getIndex(), true);
            }
            // The construction path ends here, so the normal-path validity checks below do not run
            // during construction.
            return;
        }

        // Normal path. The Realm must be valid, and as with any Realm row change the caller must
        // be inside a write transaction.
        proxyState.getRealm$realm().checkIfValid();
        // Passing null only clears the link column. The previously linked warnings object stays in
        // its own table.
        if (value == null) {
            proxyState.getRow$realm().nullifyLink(columnInfo.warningsIndex);
        } else {
            // Unlike the construction path, an unmanaged value is not copied in here; the caller
            // must add it to the Realm first. isManaged is tested before isValid and before the
            // cast below, so a plain model object is reported with this message instead of failing
            // that cast.
            if (!RealmObject.isManaged(value) || !RealmObject.isValid(value)) {
                throw new IllegalArgumentException("'value' is not a valid managed object.");
            }
            // Even a valid managed object is rejected when it lives in a different Realm instance,
            // because a link can only point to a row of the same file handle.
            if (((RealmObjectProxy) value).realmGet$proxyState().getRealm$realm() != proxyState.getRealm$realm()) {
                throw new IllegalArgumentException("'value' belongs to a different Realm.");
            }
            // Only the target's row index is stored. The target table is fixed by the link type
            // the column was created with.
            proxyState.getRow$realm().setLink(columnInfo.warningsIndex, ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getIndex());
        }
    }

    /**
     * Resolves the temp_min link against the TP207Temp class. temp_min, temp_max and hysteresis
     * all link into that class, so one Temp row can be referenced by more than one of these
     * columns.
     */
    @Override
    @SuppressWarnings("cast")
    public HeatingUnitSettingsExtendedPropertiesTP207Temp realmGet$temp_min() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNullLink(columnInfo.temp_minIndex)) {
            return null;
        }
        // Returns a fresh lookup of the linked row each time. Changes another holder makes to that
        // Temp row are visible through the result.
        return (HeatingUnitSettingsExtendedPropertiesTP207Temp) proxyState.getRealm$realm().get(HeatingUnitSettingsExtendedPropertiesTP207Temp.class, proxyState.getRow$realm().getLink(columnInfo.temp_minIndex), false, Collections.<String>emptyList());
    }

    /**
     * Same construction and normal paths as realmSet$warnings, for the temp_min column. For
     * example, JSON with a temp_min object puts temp_min in excludeFields. A Temp default assigned
     * during construction is then ignored, and the JSON child is linked afterwards.
     */
    @Override
    public void realmSet$temp_min(HeatingUnitSettingsExtendedPropertiesTP207Temp value) {
        if (proxyState == null) {
            injectObjectContext();
        }

        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // The exclusion key must match the JSON key and the field name exactly. A renamed
            // field would no longer suppress its default.
            if (proxyState.getExcludeFields$realm().contains("temp_min")) {
                return;
            }
            // Each setter call makes its own copyToRealm. Unmanaged defaults for temp_min,
            // temp_max and hysteresis therefore become separate Temp rows.
            if (value != null && !RealmObject.isManaged(value)) {
                value = ((Realm) proxyState.getRealm$realm()).copyToRealm((HeatingUnitSettingsExtendedPropertiesTP207Temp) value);
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.nullifyLink(columnInfo.temp_minIndex);
            } else {
                // The copy just made is normally valid, but a value that was already managed
                // skipped the copy and still needs this check.
                if (!RealmObject.isValid(value)) {
                    throw new IllegalArgumentException("'value' is not a valid managed object.");
                }
                if (((RealmObjectProxy)value).realmGet$proxyState().getRealm$realm() != proxyState.getRealm$realm()) {
                    throw new IllegalArgumentException("'value' belongs to a different Realm.");
                }
                row.getTable().setLink(columnInfo.temp_minIndex, row.getIndex(), ((RealmObjectProxy)value).realmGet$proxyState().getRow$realm().getIndex(), true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().nullifyLink(columnInfo.temp_minIndex);
        } else {
            // Same rule as for warnings. A Temp object that was never added to a Realm cannot be
            // linked after construction and throws instead of being copied.
            if (!RealmObject.isManaged(value) || !RealmObject.isValid(value)) {
                throw new IllegalArgumentException("'value' is not a valid managed object.");
            }
            if (((RealmObjectProxy) value).realmGet$proxyState().getRealm$realm() != proxyState.getRealm$realm()) {
                throw new IllegalArgumentException("'value' belongs to a different Realm.");
            }
            proxyState.getRow$realm().setLink(columnInfo.temp_minIndex, ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getIndex());
        }
    }

    /**
     * Reads the temp_max link. An empty column yields null, never an invalid object.
     */
    @Override
    @SuppressWarnings("cast")
    public HeatingUnitSettingsExtendedPropertiesTP207Temp realmGet$temp_max() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNullLink(columnInfo.temp_maxIndex)) {
            return null;
        }
        // The lookup uses the same TP207Temp class as temp_min, so either getter may return
        // proxies of the same row.
        return (HeatingUnitSettingsExtendedPropertiesTP207Temp) proxyState.getRealm$realm().get(HeatingUnitSettingsExtendedPropertiesTP207Temp.class, proxyState.getRow$realm().getLink(columnInfo.temp_maxIndex), false, Collections.<String>emptyList());
    }

    /**
     * Mirrors realmSet$temp_min for the temp_max column. Its excluded-field key is "temp_max".
     */
    @Override
    public void realmSet$temp_max(HeatingUnitSettingsExtendedPropertiesTP207Temp value) {
        if (proxyState == null) {
            injectObjectContext();
        }

        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // Only temp_max itself is checked. Excluding temp_min has no effect on this column.
            if (proxyState.getExcludeFields$realm().contains("temp_max")) {
                return;
            }
            // An unmanaged Temp default is copied into the Realm before linking, exactly as for
            // temp_min.
            if (value != null && !RealmObject.isManaged(value)) {
                value = ((Realm) proxyState.getRealm$realm()).copyToRealm((HeatingUnitSettingsExtendedPropertiesTP207Temp) value);
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.nullifyLink(columnInfo.temp_maxIndex);
            } else {
                if (!RealmObject.isValid(value)) {
                    throw new IllegalArgumentException("'value' is not a valid managed object.");
                }
                if (((RealmObjectProxy)value).realmGet$proxyState().getRealm$realm() != proxyState.getRealm$realm()) {
                    throw new IllegalArgumentException("'value' belongs to a different Realm.");
                }
                row.getTable().setLink(columnInfo.temp_maxIndex, row.getIndex(), ((RealmObjectProxy)value).realmGet$proxyState().getRow$realm().getIndex(), true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().nullifyLink(columnInfo.temp_maxIndex);
        } else {
            if (!RealmObject.isManaged(value) || !RealmObject.isValid(value)) {
                throw new IllegalArgumentException("'value' is not a valid managed object.");
            }
            if (((RealmObjectProxy) value).realmGet$proxyState().getRealm$realm() != proxyState.getRealm$realm()) {
                throw new IllegalArgumentException("'value' belongs to a different Realm.");
            }
            proxyState.getRow$realm().setLink(columnInfo.temp_maxIndex, ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getIndex());
        }
    }

    /**
     * hysteresis is stored as a link to a TP207Temp row, not as a number. Callers get a proxy of
     * that row, or null when unset.
     */
    @Override
    @SuppressWarnings("cast")
    public HeatingUnitSettingsExtendedPropertiesTP207Temp realmGet$hysteresis() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNullLink(columnInfo.hysteresisIndex)) {
            return null;
        }
        return (HeatingUnitSettingsExtendedPropertiesTP207Temp) proxyState.getRealm$realm().get(HeatingUnitSettingsExtendedPropertiesTP207Temp.class, proxyState.getRow$realm().getLink(columnInfo.hysteresisIndex), false, Collections.<String>emptyList());
    }

    /**
     * Same two-path write as the other Temp links, with "hysteresis" as the exclusion key.
     */
    @Override
    public void realmSet$hysteresis(HeatingUnitSettingsExtendedPropertiesTP207Temp value) {
        if (proxyState == null) {
            injectObjectContext();
        }

        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // The JSON importer excludes this key whenever the JSON has hysteresis, including when
            // its value is JSON null.
            if (proxyState.getExcludeFields$realm().contains("hysteresis")) {
                return;
            }
            // Defaults that are already managed are linked as they are. Only unmanaged ones are
            // copied.
            if (value != null && !RealmObject.isManaged(value)) {
                value = ((Realm) proxyState.getRealm$realm()).copyToRealm((HeatingUnitSettingsExtendedPropertiesTP207Temp) value);
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.nullifyLink(columnInfo.hysteresisIndex);
            } else {
                if (!RealmObject.isValid(value)) {
                    throw new IllegalArgumentException("'value' is not a valid managed object.");
                }
                if (((RealmObjectProxy)value).realmGet$proxyState().getRealm$realm() != proxyState.getRealm$realm()) {
                    throw new IllegalArgumentException("'value' belongs to a different Realm.");
                }
                row.getTable().setLink(columnInfo.hysteresisIndex, row.getIndex(), ((RealmObjectProxy)value).realmGet$proxyState().getRow$realm().getIndex(), true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().nullifyLink(columnInfo.hysteresisIndex);
        } else {
            if (!RealmObject.isManaged(value) || !RealmObject.isValid(value)) {
                throw new IllegalArgumentException("'value' is not a valid managed object.");
            }
            if (((RealmObjectProxy) value).realmGet$proxyState().getRealm$realm() != proxyState.getRealm$realm()) {
                throw new IllegalArgumentException("'value' belongs to a different Realm.");
            }
            proxyState.getRow$realm().setLink(columnInfo.hysteresisIndex, ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getIndex());
        }
    }

    /**
     * Reads a non-nullable BOOLEAN column, so there is no null check and no boxing. validateTable
     * refuses files in which this column accepts null.
     */
    @Override
    @SuppressWarnings("cast")
    public boolean realmGet$adaptive_mode() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        // The cast is redundant for a primitive; getBoolean already returns boolean.
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.adaptive_modeIndex);
    }

    /**
     * A boolean has no object to validate, so both paths reduce to one column write.
     */
    @Override
    public void realmSet$adaptive_mode(boolean value) {
        if (proxyState == null) {
            injectObjectContext();
        }

        // Unlike the link setters, there is no excludeFields check for booleans. A default is
        // written during construction even when JSON supplies the value later.
        if (proxyState.isUnderConstruction()) {
            // When defaults are not accepted, the constructor's value is dropped and the column
            // keeps whatever the row already held.
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            // Writes through the table with the default flag set, because the proxy is still being
            // built.
            row.getTable().setBoolean(columnInfo.adaptive_modeIndex, row.getIndex(), value, true);
            return;
        }

        // After construction, the write needs a valid Realm; outside a write transaction the Realm
        // rejects it.
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.adaptive_modeIndex, value);
    }

    /**
     * Same non-null boolean read as adaptive_mode, for the stabilization_mode column.
     */
    @Override
    @SuppressWarnings("cast")
    public boolean realmGet$stabilization_mode() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.stabilization_modeIndex);
    }

    /**
     * Mirrors realmSet$adaptive_mode. Construction-time values are honoured only when defaults are
     * accepted, and later writes go through the row.
     */
    @Override
    public void realmSet$stabilization_mode(boolean value) {
        if (proxyState == null) {
            injectObjectContext();
        }

        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            // The default flag is true here. This is the only difference from the normal-path
            // write below.
            row.getTable().setBoolean(columnInfo.stabilization_modeIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.stabilization_modeIndex, value);
    }

    /**
     * Resolves the programs link to a Programs proxy, or to null when no program object is linked.
     */
    @Override
    @SuppressWarnings("cast")
    public HeatingUnitSettingsExtendedPropertiesPrograms realmGet$programs() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNullLink(columnInfo.programsIndex)) {
            return null;
        }
        return (HeatingUnitSettingsExtendedPropertiesPrograms) proxyState.getRealm$realm().get(HeatingUnitSettingsExtendedPropertiesPrograms.class, proxyState.getRow$realm().getLink(columnInfo.programsIndex), false, Collections.<String>emptyList());
    }

    /**
     * Same link rules as the other object fields. A Programs object from another Realm instance
     * throws IllegalArgumentException on either path.
     */
    @Override
    public void realmSet$programs(HeatingUnitSettingsExtendedPropertiesPrograms value) {
        if (proxyState == null) {
            injectObjectContext();
        }

        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // The JSON importer lists programs here when the key is present, so no default
            // Programs row is created just to be replaced.
            if (proxyState.getExcludeFields$realm().contains("programs")) {
                return;
            }
            // A default Programs object that is not yet managed gets its own new row through
            // copyToRealm.
            if (value != null && !RealmObject.isManaged(value)) {
                value = ((Realm) proxyState.getRealm$realm()).copyToRealm((HeatingUnitSettingsExtendedPropertiesPrograms) value);
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.nullifyLink(columnInfo.programsIndex);
            } else {
                if (!RealmObject.isValid(value)) {
                    throw new IllegalArgumentException("'value' is not a valid managed object.");
                }
                if (((RealmObjectProxy)value).realmGet$proxyState().getRealm$realm() != proxyState.getRealm$realm()) {
                    throw new IllegalArgumentException("'value' belongs to a different Realm.");
                }
                row.getTable().setLink(columnInfo.programsIndex, row.getIndex(), ((RealmObjectProxy)value).realmGet$proxyState().getRow$realm().getIndex(), true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().nullifyLink(columnInfo.programsIndex);
        } else {
            if (!RealmObject.isManaged(value) || !RealmObject.isValid(value)) {
                throw new IllegalArgumentException("'value' is not a valid managed object.");
            }
            if (((RealmObjectProxy) value).realmGet$proxyState().getRealm$realm() != proxyState.getRealm$realm()) {
                throw new IllegalArgumentException("'value' belongs to a different Realm.");
            }
            proxyState.getRow$realm().setLink(columnInfo.programsIndex, ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getIndex());
        }
    }

    /**
     * Returns the stored string, or null when the column holds null. The column is nullable, as
     * validateTable requires.
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$radon_protection() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        // Strings are returned as stored. No trimming or conversion happens here.
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.radon_protectionIndex);
    }

    /**
     * Null is written as a real null, not as an empty string. On both paths setNull and setString
     * are separate calls chosen by the null test.
     */
    @Override
    public void realmSet$radon_protection(String value) {
        if (proxyState == null) {
            injectObjectContext();
        }

        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            // During construction a null default is still written, with the default flag set, so
            // the row records null explicitly.
            if (value == null) {
                // setNull is only accepted because initTable creates this column NULLABLE.
                row.getTable().setNull(columnInfo.radon_protectionIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.radon_protectionIndex, row.getIndex(), value, true);
            }
            return;
        }

        // Normal path: the Realm must be valid and writable before the row changes.
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            // Clears to null. A later realmGet$radon_protection returns null, and toString prints
            // the text null.
            proxyState.getRow$realm().setNull(columnInfo.radon_protectionIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.radon_protectionIndex, value);
        }
    }

    /**
     * Resolves the boost link to an HRVBoost proxy, or null.
     */
    @Override
    @SuppressWarnings("cast")
    public HeatingUnitSettingsExtendedPropertiesHRVBoost realmGet$boost() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNullLink(columnInfo.boostIndex)) {
            return null;
        }
        return (HeatingUnitSettingsExtendedPropertiesHRVBoost) proxyState.getRealm$realm().get(HeatingUnitSettingsExtendedPropertiesHRVBoost.class, proxyState.getRow$realm().getLink(columnInfo.boostIndex), false, Collections.<String>emptyList());
    }

    /**
     * Same two-path link write as the other object fields, for the HRVBoost class, with exclusion
     * key "boost".
     */
    @Override
    public void realmSet$boost(HeatingUnitSettingsExtendedPropertiesHRVBoost value) {
        if (proxyState == null) {
            injectObjectContext();
        }

        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // JSON input with a boost key suppresses the construction default for this column
            // only.
            if (proxyState.getExcludeFields$realm().contains("boost")) {
                return;
            }
            if (value != null && !RealmObject.isManaged(value)) {
                value = ((Realm) proxyState.getRealm$realm()).copyToRealm((HeatingUnitSettingsExtendedPropertiesHRVBoost) value);
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.nullifyLink(columnInfo.boostIndex);
            } else {
                if (!RealmObject.isValid(value)) {
                    throw new IllegalArgumentException("'value' is not a valid managed object.");
                }
                if (((RealmObjectProxy)value).realmGet$proxyState().getRealm$realm() != proxyState.getRealm$realm()) {
                    throw new IllegalArgumentException("'value' belongs to a different Realm.");
                }
                row.getTable().setLink(columnInfo.boostIndex, row.getIndex(), ((RealmObjectProxy)value).realmGet$proxyState().getRow$realm().getIndex(), true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().nullifyLink(columnInfo.boostIndex);
        } else {
            if (!RealmObject.isManaged(value) || !RealmObject.isValid(value)) {
                throw new IllegalArgumentException("'value' is not a valid managed object.");
            }
            if (((RealmObjectProxy) value).realmGet$proxyState().getRealm$realm() != proxyState.getRealm$realm()) {
                throw new IllegalArgumentException("'value' belongs to a different Realm.");
            }
            proxyState.getRow$realm().setLink(columnInfo.boostIndex, ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getIndex());
        }
    }

    /**
     * Resolves the auto link to an HRVAuto proxy, or null when the column is empty.
     */
    @Override
    @SuppressWarnings("cast")
    public HeatingUnitSettingsExtendedPropertiesHRVAuto realmGet$auto() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNullLink(columnInfo.autoIndex)) {
            return null;
        }
        // The linked row index is read again on every call, so the result always reflects the
        // current link.
        return (HeatingUnitSettingsExtendedPropertiesHRVAuto) proxyState.getRealm$realm().get(HeatingUnitSettingsExtendedPropertiesHRVAuto.class, proxyState.getRow$realm().getLink(columnInfo.autoIndex), false, Collections.<String>emptyList());
    }

    /**
     * Same two-path link write for the HRVAuto class.
     */
    @Override
    public void realmSet$auto(HeatingUnitSettingsExtendedPropertiesHRVAuto value) {
        if (proxyState == null) {
            injectObjectContext();
        }

        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // "auto" is the exclusion key that createOrUpdateUsingJsonObject adds when the JSON
            // has an auto key.
            if (proxyState.getExcludeFields$realm().contains("auto")) {
                return;
            }
            // An unmanaged HRVAuto default becomes a managed row before the link is written.
            if (value != null && !RealmObject.isManaged(value)) {
                value = ((Realm) proxyState.getRealm$realm()).copyToRealm((HeatingUnitSettingsExtendedPropertiesHRVAuto) value);
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.nullifyLink(columnInfo.autoIndex);
            } else {
                if (!RealmObject.isValid(value)) {
                    throw new IllegalArgumentException("'value' is not a valid managed object.");
                }
                if (((RealmObjectProxy)value).realmGet$proxyState().getRealm$realm() != proxyState.getRealm$realm()) {
                    throw new IllegalArgumentException("'value' belongs to a different Realm.");
                }
                row.getTable().setLink(columnInfo.autoIndex, row.getIndex(), ((RealmObjectProxy)value).realmGet$proxyState().getRow$realm().getIndex(), true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().nullifyLink(columnInfo.autoIndex);
        } else {
            if (!RealmObject.isManaged(value) || !RealmObject.isValid(value)) {
                throw new IllegalArgumentException("'value' is not a valid managed object.");
            }
            if (((RealmObjectProxy) value).realmGet$proxyState().getRealm$realm() != proxyState.getRealm$realm()) {
                throw new IllegalArgumentException("'value' belongs to a different Realm.");
            }
            proxyState.getRow$realm().setLink(columnInfo.autoIndex, ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getIndex());
        }
    }

    /**
     * Nullable string read for hardware_lock. A null column gives null, not an empty string.
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$hardware_lock() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.hardware_lockIndex);
    }

    /**
     * Same null and non-null handling as realmSet$radon_protection, for the hardware_lock column.
     */
    @Override
    public void realmSet$hardware_lock(String value) {
        if (proxyState == null) {
            injectObjectContext();
        }

        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            // During construction a null is written as a default null, not skipped.
            if (value == null) {
                row.getTable().setNull(columnInfo.hardware_lockIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.hardware_lockIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.hardware_lockIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.hardware_lockIndex, value);
        }
    }

    /**
     * Nullable string read for extracomfort_mode.
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$extracomfort_mode() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.extracomfort_modeIndex);
    }

    /**
     * Writes the extracomfort_mode string or null. Construction-time writes are kept only when
     * defaults are accepted.
     */
    @Override
    public void realmSet$extracomfort_mode(String value) {
        if (proxyState == null) {
            injectObjectContext();
        }

        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.extracomfort_modeIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.extracomfort_modeIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.extracomfort_modeIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.extracomfort_modeIndex, value);
        }
    }

    /**
     * Nullable string read for ui_humidity_displayed. The value is stored as text, whatever it
     * represents.
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$ui_humidity_displayed() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.ui_humidity_displayedIndex);
    }

    /**
     * Writes ui_humidity_displayed. A null clears the column rather than storing an empty string.
     */
    @Override
    public void realmSet$ui_humidity_displayed(String value) {
        if (proxyState == null) {
            injectObjectContext();
        }

        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.ui_humidity_displayedIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.ui_humidity_displayedIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.ui_humidity_displayedIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.ui_humidity_displayedIndex, value);
        }
    }

    /**
     * Nullable string read for the cooling column. cooling is stored as text, not as a boolean or
     * an object.
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$cooling() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.coolingIndex);
    }

    /**
     * Writes cooling with the same construction and normal-path rules as the other string setters.
     */
    @Override
    public void realmSet$cooling(String value) {
        if (proxyState == null) {
            injectObjectContext();
        }

        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.coolingIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.coolingIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.coolingIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.coolingIndex, value);
        }
    }

    /**
     * Nullable string read for the heating column.
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$heating() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.heatingIndex);
    }

    /**
     * Writes heating. Passing null stores null on both paths.
     */
    @Override
    public void realmSet$heating(String value) {
        if (proxyState == null) {
            injectObjectContext();
        }

        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.heatingIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.heatingIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.heatingIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.heatingIndex, value);
        }
    }

    /**
     * Nullable string read for bypass, the last of the 16 columns.
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$bypass() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.bypassIndex);
    }

    /**
     * Writes bypass with the same string rules as the other text fields.
     */
    @Override
    public void realmSet$bypass(String value) {
        if (proxyState == null) {
            injectObjectContext();
        }

        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.bypassIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.bypassIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.bypassIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.bypassIndex, value);
        }
    }

    /**
     * Adds this class to the schema only if it is absent, and otherwise returns the entry already
     * there, so repeated calls create nothing twice. Each link target class is created before its
     * property, so realmSchema.get can find it when the link Property is built.
     */
    public static RealmObjectSchema createRealmObjectSchema(RealmSchema realmSchema) {
        // The check uses the bare class name. Table names with the class_ prefix belong to
        // initTable and validateTable.
        if (!realmSchema.contains("HeatingUnitSettingsExtendedProperties")) {
            RealmObjectSchema realmObjectSchema = realmSchema.create("HeatingUnitSettingsExtendedProperties");
            // Creating the child schema recursively lets this class be set up first without its
            // linked classes having been added.
            if (!realmSchema.contains("HeatingUnitSettingsExtendedPropertiesTP207Warnings")) {
                HeatingUnitSettingsExtendedPropertiesTP207WarningsRealmProxy.createRealmObjectSchema(realmSchema);
            }
            realmObjectSchema.add(new Property("warnings", RealmFieldType.OBJECT, realmSchema.get("HeatingUnitSettingsExtendedPropertiesTP207Warnings")));
            // The TP207Temp guard is repeated before temp_min, temp_max and hysteresis. Only the
            // first can find the class missing; the later ones find the schema it created.
            if (!realmSchema.contains("HeatingUnitSettingsExtendedPropertiesTP207Temp")) {
                HeatingUnitSettingsExtendedPropertiesTP207TempRealmProxy.createRealmObjectSchema(realmSchema);
            }
            realmObjectSchema.add(new Property("temp_min", RealmFieldType.OBJECT, realmSchema.get("HeatingUnitSettingsExtendedPropertiesTP207Temp")));
            // The repeated guard leaves the schema unchanged when TP207Temp already exists.
            if (!realmSchema.contains("HeatingUnitSettingsExtendedPropertiesTP207Temp")) {
                HeatingUnitSettingsExtendedPropertiesTP207TempRealmProxy.createRealmObjectSchema(realmSchema);
            }
            realmObjectSchema.add(new Property("temp_max", RealmFieldType.OBJECT, realmSchema.get("HeatingUnitSettingsExtendedPropertiesTP207Temp")));
            if (!realmSchema.contains("HeatingUnitSettingsExtendedPropertiesTP207Temp")) {
                HeatingUnitSettingsExtendedPropertiesTP207TempRealmProxy.createRealmObjectSchema(realmSchema);
            }
            realmObjectSchema.add(new Property("hysteresis", RealmFieldType.OBJECT, realmSchema.get("HeatingUnitSettingsExtendedPropertiesTP207Temp")));
            // The two boolean properties pass true as the last flag, while every string property
            // passes false. This matches the NOT_NULLABLE and NULLABLE columns that initTable
            // creates.
            realmObjectSchema.add(new Property("adaptive_mode", RealmFieldType.BOOLEAN, false, false, true));
            realmObjectSchema.add(new Property("stabilization_mode", RealmFieldType.BOOLEAN, false, false, true));
            if (!realmSchema.contains("HeatingUnitSettingsExtendedPropertiesPrograms")) {
                HeatingUnitSettingsExtendedPropertiesProgramsRealmProxy.createRealmObjectSchema(realmSchema);
            }
            realmObjectSchema.add(new Property("programs", RealmFieldType.OBJECT, realmSchema.get("HeatingUnitSettingsExtendedPropertiesPrograms")));
            // radon_protection is the first of the seven nullable string properties. All of them
            // use the same three false flags.
            realmObjectSchema.add(new Property("radon_protection", RealmFieldType.STRING, false, false, false));
            if (!realmSchema.contains("HeatingUnitSettingsExtendedPropertiesHRVBoost")) {
                HeatingUnitSettingsExtendedPropertiesHRVBoostRealmProxy.createRealmObjectSchema(realmSchema);
            }
            realmObjectSchema.add(new Property("boost", RealmFieldType.OBJECT, realmSchema.get("HeatingUnitSettingsExtendedPropertiesHRVBoost")));
            if (!realmSchema.contains("HeatingUnitSettingsExtendedPropertiesHRVAuto")) {
                HeatingUnitSettingsExtendedPropertiesHRVAutoRealmProxy.createRealmObjectSchema(realmSchema);
            }
            realmObjectSchema.add(new Property("auto", RealmFieldType.OBJECT, realmSchema.get("HeatingUnitSettingsExtendedPropertiesHRVAuto")));
            realmObjectSchema.add(new Property("hardware_lock", RealmFieldType.STRING, false, false, false));
            realmObjectSchema.add(new Property("extracomfort_mode", RealmFieldType.STRING, false, false, false));
            realmObjectSchema.add(new Property("ui_humidity_displayed", RealmFieldType.STRING, false, false, false));
            realmObjectSchema.add(new Property("cooling", RealmFieldType.STRING, false, false, false));
            realmObjectSchema.add(new Property("heating", RealmFieldType.STRING, false, false, false));
            realmObjectSchema.add(new Property("bypass", RealmFieldType.STRING, false, false, false));
            return realmObjectSchema;
        }
        // Returns the existing object schema without checking that its properties match these 16.
        return realmSchema.get("HeatingUnitSettingsExtendedProperties");
    }

    /**
     * Creates the table and its 16 columns in FIELD_NAMES order when the table is absent, creating
     * each linked table first so addColumnLink has a target. An existing table is returned
     * untouched; checking its columns is validateTable's job.
     */
    public static Table initTable(SharedRealm sharedRealm) {
        // Tables carry the class_ prefix. getTableName returns the same string.
        if (!sharedRealm.hasTable("class_HeatingUnitSettingsExtendedProperties")) {
            // getTable is reached only after hasTable returned false, so this call yields the new,
            // empty table that the columns are added to.
            Table table = sharedRealm.getTable("class_HeatingUnitSettingsExtendedProperties");
            if (!sharedRealm.hasTable("class_HeatingUnitSettingsExtendedPropertiesTP207Warnings")) {
                HeatingUnitSettingsExtendedPropertiesTP207WarningsRealmProxy.initTable(sharedRealm);
            }
            // Link columns name their target table. The target table must already exist, hence the
            // initTable call just before.
            table.addColumnLink(RealmFieldType.OBJECT, "warnings", sharedRealm.getTable("class_HeatingUnitSettingsExtendedPropertiesTP207Warnings"));
            if (!sharedRealm.hasTable("class_HeatingUnitSettingsExtendedPropertiesTP207Temp")) {
                HeatingUnitSettingsExtendedPropertiesTP207TempRealmProxy.initTable(sharedRealm);
            }
            table.addColumnLink(RealmFieldType.OBJECT, "temp_min", sharedRealm.getTable("class_HeatingUnitSettingsExtendedPropertiesTP207Temp"));
            if (!sharedRealm.hasTable("class_HeatingUnitSettingsExtendedPropertiesTP207Temp")) {
                HeatingUnitSettingsExtendedPropertiesTP207TempRealmProxy.initTable(sharedRealm);
            }
            table.addColumnLink(RealmFieldType.OBJECT, "temp_max", sharedRealm.getTable("class_HeatingUnitSettingsExtendedPropertiesTP207Temp"));
            if (!sharedRealm.hasTable("class_HeatingUnitSettingsExtendedPropertiesTP207Temp")) {
                HeatingUnitSettingsExtendedPropertiesTP207TempRealmProxy.initTable(sharedRealm);
            }
            table.addColumnLink(RealmFieldType.OBJECT, "hysteresis", sharedRealm.getTable("class_HeatingUnitSettingsExtendedPropertiesTP207Temp"));
            // NOT_NULLABLE matches the primitive boolean accessors, which cannot return null.
            table.addColumn(RealmFieldType.BOOLEAN, "adaptive_mode", Table.NOT_NULLABLE);
            table.addColumn(RealmFieldType.BOOLEAN, "stabilization_mode", Table.NOT_NULLABLE);
            if (!sharedRealm.hasTable("class_HeatingUnitSettingsExtendedPropertiesPrograms")) {
                HeatingUnitSettingsExtendedPropertiesProgramsRealmProxy.initTable(sharedRealm);
            }
            table.addColumnLink(RealmFieldType.OBJECT, "programs", sharedRealm.getTable("class_HeatingUnitSettingsExtendedPropertiesPrograms"));
            // NULLABLE lets the string setters store null, and validateTable later requires this
            // flag.
            table.addColumn(RealmFieldType.STRING, "radon_protection", Table.NULLABLE);
            if (!sharedRealm.hasTable("class_HeatingUnitSettingsExtendedPropertiesHRVBoost")) {
                HeatingUnitSettingsExtendedPropertiesHRVBoostRealmProxy.initTable(sharedRealm);
            }
            table.addColumnLink(RealmFieldType.OBJECT, "boost", sharedRealm.getTable("class_HeatingUnitSettingsExtendedPropertiesHRVBoost"));
            if (!sharedRealm.hasTable("class_HeatingUnitSettingsExtendedPropertiesHRVAuto")) {
                HeatingUnitSettingsExtendedPropertiesHRVAutoRealmProxy.initTable(sharedRealm);
            }
            table.addColumnLink(RealmFieldType.OBJECT, "auto", sharedRealm.getTable("class_HeatingUnitSettingsExtendedPropertiesHRVAuto"));
            // The remaining six string columns are added in the same order as FIELD_NAMES, so in a
            // fresh table the column positions match that list.
            table.addColumn(RealmFieldType.STRING, "hardware_lock", Table.NULLABLE);
            table.addColumn(RealmFieldType.STRING, "extracomfort_mode", Table.NULLABLE);
            table.addColumn(RealmFieldType.STRING, "ui_humidity_displayed", Table.NULLABLE);
            table.addColumn(RealmFieldType.STRING, "cooling", Table.NULLABLE);
            table.addColumn(RealmFieldType.STRING, "heating", Table.NULLABLE);
            table.addColumn(RealmFieldType.STRING, "bypass", Table.NULLABLE);
            table.setPrimaryKey("");
            // Returns the new table with its columns in place.
            return table;
        }
        // An existing table comes back unchanged, with no comparison against the expected columns.
        return sharedRealm.getTable("class_HeatingUnitSettingsExtendedProperties");
    }

    /**
     * Checks an existing file against this class and returns column indices resolved from that
     * file. Any mismatch throws RealmMigrationNeededException carrying the file path, so no
     * accessor ever reads the wrong column. Checks run in field order and stop at the first
     * failure.
     */
    public static HeatingUnitSettingsExtendedPropertiesColumnInfo validateTable(SharedRealm sharedRealm, boolean allowExtraColumns) {
        // A missing class table means the file predates this class or had it removed, so a
        // migration is required.
        if (!sharedRealm.hasTable("class_HeatingUnitSettingsExtendedProperties")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "The 'HeatingUnitSettingsExtendedProperties' class is missing from the schema for this Realm.");
        }
        Table table = sharedRealm.getTable("class_HeatingUnitSettingsExtendedProperties");
        // The column count is read once and reused for the count check and for the name map loop.
        final long columnCount = table.getColumnCount();
        // Exactly 16 columns are expected. With 15 it always throws. With 17 it throws unless
        // allowExtraColumns is true, in which case it only logs; all lookups go by name, so the
        // extra column is ignored.
        if (columnCount != 16) {
            if (columnCount < 16) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field count is less than expected - expected 16 but was " + columnCount);
            }
            // Extra columns are tolerated only on request, and the count is then reported at debug
            // level.
            if (allowExtraColumns) {
                RealmLog.debug("Field count is more than expected - expected 16 but was %1$d", columnCount);
            } else {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field count is more than expected - expected 16 but was " + columnCount);
            }
        }
        // Maps column name to type, so each field is found by name, wherever it sits in the file.
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        for (long i = 0; i < columnCount; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // Indices are resolved by name here. The nullability and link-target checks below use
        // them, and the same object is returned at the end.
        final HeatingUnitSettingsExtendedPropertiesColumnInfo columnInfo = new HeatingUnitSettingsExtendedPropertiesColumnInfo(sharedRealm.getPath(), table);

        // This class declares no primary key, so a table that still has one must be migrated. The
        // message names the key column found.
        if (table.hasPrimaryKey()) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Primary Key defined for field " + table.getColumnName(table.getPrimaryKey()) + " was removed.");
        }

        // Each link field goes through four checks in order: the column exists, its type is
        // OBJECT, the target class table exists, and the column actually links to that table.
        if (!columnTypes.containsKey("warnings")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'warnings' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        // A column with the right name but a non-link type, say STRING, fails here before any link
        // target is looked at.
        if (columnTypes.get("warnings") != RealmFieldType.OBJECT) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'HeatingUnitSettingsExtendedPropertiesTP207Warnings' for field 'warnings'");
        }
        // The expected target table must exist on its own. A link column alone does not prove it.
        if (!sharedRealm.hasTable("class_HeatingUnitSettingsExtendedPropertiesTP207Warnings")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing class 'class_HeatingUnitSettingsExtendedPropertiesTP207Warnings' for field 'warnings'");
        }
        Table table_1 = sharedRealm.getTable("class_HeatingUnitSettingsExtendedPropertiesTP207Warnings");
        // hasSameSchema compares the table the column really links to with the expected table. A
        // link pointing at some other class is caught even when the expected class also exists.
        if (!table.getLinkTarget(columnInfo.warningsIndex).hasSameSchema(table_1)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid RealmObject for field 'warnings': '" + table.getLinkTarget(columnInfo.warningsIndex).getName() + "' expected - was '" + table_1.getName() + "'");
        }
        if (!columnTypes.containsKey("temp_min")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'temp_min' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("temp_min") != RealmFieldType.OBJECT) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'HeatingUnitSettingsExtendedPropertiesTP207Temp' for field 'temp_min'");
        }
        if (!sharedRealm.hasTable("class_HeatingUnitSettingsExtendedPropertiesTP207Temp")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing class 'class_HeatingUnitSettingsExtendedPropertiesTP207Temp' for field 'temp_min'");
        }
        // The Temp table is fetched again for temp_min, temp_max and hysteresis. Each check
        // compares its own column's link target with it.
        Table table_2 = sharedRealm.getTable("class_HeatingUnitSettingsExtendedPropertiesTP207Temp");
        if (!table.getLinkTarget(columnInfo.temp_minIndex).hasSameSchema(table_2)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid RealmObject for field 'temp_min': '" + table.getLinkTarget(columnInfo.temp_minIndex).getName() + "' expected - was '" + table_2.getName() + "'");
        }
        if (!columnTypes.containsKey("temp_max")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'temp_max' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("temp_max") != RealmFieldType.OBJECT) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'HeatingUnitSettingsExtendedPropertiesTP207Temp' for field 'temp_max'");
        }
        if (!sharedRealm.hasTable("class_HeatingUnitSettingsExtendedPropertiesTP207Temp")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing class 'class_HeatingUnitSettingsExtendedPropertiesTP207Temp' for field 'temp_max'");
        }
        // Same Temp target check as for temp_min, now against the temp_max column's link target.
        Table table_3 = sharedRealm.getTable("class_HeatingUnitSettingsExtendedPropertiesTP207Temp");
        if (!table.getLinkTarget(columnInfo.temp_maxIndex).hasSameSchema(table_3)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid RealmObject for field 'temp_max': '" + table.getLinkTarget(columnInfo.temp_maxIndex).getName() + "' expected - was '" + table_3.getName() + "'");
        }
        if (!columnTypes.containsKey("hysteresis")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'hysteresis' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("hysteresis") != RealmFieldType.OBJECT) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'HeatingUnitSettingsExtendedPropertiesTP207Temp' for field 'hysteresis'");
        }
        if (!sharedRealm.hasTable("class_HeatingUnitSettingsExtendedPropertiesTP207Temp")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing class 'class_HeatingUnitSettingsExtendedPropertiesTP207Temp' for field 'hysteresis'");
        }
        Table table_4 = sharedRealm.getTable("class_HeatingUnitSettingsExtendedPropertiesTP207Temp");
        if (!table.getLinkTarget(columnInfo.hysteresisIndex).hasSameSchema(table_4)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid RealmObject for field 'hysteresis': '" + table.getLinkTarget(columnInfo.hysteresisIndex).getName() + "' expected - was '" + table_4.getName() + "'");
        }
        // Boolean fields go through three checks: present, of type BOOLEAN, and not nullable.
        if (!columnTypes.containsKey("adaptive_mode")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'adaptive_mode' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("adaptive_mode") != RealmFieldType.BOOLEAN) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'boolean' for field 'adaptive_mode' in existing Realm file.");
        }
        // A nullable boolean column cannot back the primitive boolean accessors, so it triggers a
        // migration.
        if (table.isColumnNullable(columnInfo.adaptive_modeIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'adaptive_mode' does support null values in the existing Realm file. Use corresponding boxed type for field 'adaptive_mode' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("stabilization_mode")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'stabilization_mode' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("stabilization_mode") != RealmFieldType.BOOLEAN) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'boolean' for field 'stabilization_mode' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.stabilization_modeIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'stabilization_mode' does support null values in the existing Realm file. Use corresponding boxed type for field 'stabilization_mode' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("programs")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'programs' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("programs") != RealmFieldType.OBJECT) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'HeatingUnitSettingsExtendedPropertiesPrograms' for field 'programs'");
        }
        if (!sharedRealm.hasTable("class_HeatingUnitSettingsExtendedPropertiesPrograms")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing class 'class_HeatingUnitSettingsExtendedPropertiesPrograms' for field 'programs'");
        }
        Table table_5 = sharedRealm.getTable("class_HeatingUnitSettingsExtendedPropertiesPrograms");
        if (!table.getLinkTarget(columnInfo.programsIndex).hasSameSchema(table_5)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid RealmObject for field 'programs': '" + table.getLinkTarget(columnInfo.programsIndex).getName() + "' expected - was '" + table_5.getName() + "'");
        }
        // String fields go through three checks: present, of type STRING, and nullable.
        if (!columnTypes.containsKey("radon_protection")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'radon_protection' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("radon_protection") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'radon_protection' in existing Realm file.");
        }
        // The string accessors read and write null, so a column created as required (non-null)
        // must be migrated before use.
        if (!table.isColumnNullable(columnInfo.radon_protectionIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'radon_protection' is required. Either set @Required to field 'radon_protection' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("boost")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'boost' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("boost") != RealmFieldType.OBJECT) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'HeatingUnitSettingsExtendedPropertiesHRVBoost' for field 'boost'");
        }
        if (!sharedRealm.hasTable("class_HeatingUnitSettingsExtendedPropertiesHRVBoost")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing class 'class_HeatingUnitSettingsExtendedPropertiesHRVBoost' for field 'boost'");
        }
        Table table_6 = sharedRealm.getTable("class_HeatingUnitSettingsExtendedPropertiesHRVBoost");
        if (!table.getLinkTarget(columnInfo.boostIndex).hasSameSchema(table_6)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid RealmObject for field 'boost': '" + table.getLinkTarget(columnInfo.boostIndex).getName() + "' expected - was '" + table_6.getName() + "'");
        }
        if (!columnTypes.containsKey("auto")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'auto' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("auto") != RealmFieldType.OBJECT) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'HeatingUnitSettingsExtendedPropertiesHRVAuto' for field 'auto'");
        }
        if (!sharedRealm.hasTable("class_HeatingUnitSettingsExtendedPropertiesHRVAuto")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing class 'class_HeatingUnitSettingsExtendedPropertiesHRVAuto' for field 'auto'");
        }
        Table table_7 = sharedRealm.getTable("class_HeatingUnitSettingsExtendedPropertiesHRVAuto");
        if (!table.getLinkTarget(columnInfo.autoIndex).hasSameSchema(table_7)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid RealmObject for field 'auto': '" + table.getLinkTarget(columnInfo.autoIndex).getName() + "' expected - was '" + table_7.getName() + "'");
        }
        if (!columnTypes.containsKey("hardware_lock")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'hardware_lock' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("hardware_lock") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'hardware_lock' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.hardware_lockIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'hardware_lock' is required. Either set @Required to field 'hardware_lock' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("extracomfort_mode")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'extracomfort_mode' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("extracomfort_mode") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'extracomfort_mode' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.extracomfort_modeIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'extracomfort_mode' is required. Either set @Required to field 'extracomfort_mode' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("ui_humidity_displayed")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'ui_humidity_displayed' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("ui_humidity_displayed") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'ui_humidity_displayed' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.ui_humidity_displayedIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'ui_humidity_displayed' is required. Either set @Required to field 'ui_humidity_displayed' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("cooling")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'cooling' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("cooling") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'cooling' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.coolingIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'cooling' is required. Either set @Required to field 'cooling' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("heating")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'heating' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("heating") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'heating' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.heatingIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'heating' is required. Either set @Required to field 'heating' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("bypass")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'bypass' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("bypass") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'bypass' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.bypassIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'bypass' is required. Either set @Required to field 'bypass' or migrate using RealmObjectSchema.setNullable().");
        }
        // Returned only after all 16 fields have passed. Callers can then use these indices for
        // every accessor.
        return columnInfo;
    }

    /**
     * Returns the shared unmodifiable list. Adding or removing an entry through it throws
     * UnsupportedOperationException.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Always creates one new managed object. This class has no primary key, so update is only
     * passed on to the nested objects. Each key present in the JSON is then copied in; absent keys
     * keep whatever construction wrote, and JSON null clears a field except for the two booleans,
     * which throw.
     */
    public static HeatingUnitSettingsExtendedProperties createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // Capacity 7 covers the seven link fields, the only ones that can be excluded.
        final List<String> excludeFields = new ArrayList<String>(7);
        if (json.has("warnings")) {
            excludeFields.add("warnings");
        }
        if (json.has("temp_min")) {
            excludeFields.add("temp_min");
        }
        if (json.has("temp_max")) {
            excludeFields.add("temp_max");
        }
        if (json.has("hysteresis")) {
            excludeFields.add("hysteresis");
        }
        if (json.has("programs")) {
            excludeFields.add("programs");
        }
        if (json.has("boost")) {
            excludeFields.add("boost");
        }
        if (json.has("auto")) {
            excludeFields.add("auto");
        }
        // true asks for construction defaults to be written. excludeFields stops them only for the
        // links the JSON will set below, so no throwaway child rows are created for those.
        HeatingUnitSettingsExtendedProperties obj = realm.createObjectInternal(HeatingUnitSettingsExtendedProperties.class, true, excludeFields);

        // has is true for a key with a JSON null value too. Such keys were also excluded above,
        // and are then cleared here.
        if (json.has("warnings")) {
            // isNull distinguishes a JSON null from a nested object, so the field is cleared
            // instead of parsed.
            if (json.isNull("warnings")) {
                ((HeatingUnitSettingsExtendedPropertiesRealmProxyInterface) obj).realmSet$warnings(null);
            } else {
                // The nested JSON object goes to the child proxy, which builds the child in the
                // same Realm and returns it for linking. A value that is not an object makes
                // getJSONObject throw JSONException.
                HeatingUnitSettingsExtendedPropertiesTP207Warnings warningsObj = HeatingUnitSettingsExtendedPropertiesTP207WarningsRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("warnings"), update);
                ((HeatingUnitSettingsExtendedPropertiesRealmProxyInterface) obj).realmSet$warnings(warningsObj);
            }
        }
        if (json.has("temp_min")) {
            if (json.isNull("temp_min")) {
                ((HeatingUnitSettingsExtendedPropertiesRealmProxyInterface) obj).realmSet$temp_min(null);
            } else {
                HeatingUnitSettingsExtendedPropertiesTP207Temp temp_minObj = HeatingUnitSettingsExtendedPropertiesTP207TempRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("temp_min"), update);
                ((HeatingUnitSettingsExtendedPropertiesRealmProxyInterface) obj).realmSet$temp_min(temp_minObj);
            }
        }
        if (json.has("temp_max")) {
            if (json.isNull("temp_max")) {
                ((HeatingUnitSettingsExtendedPropertiesRealmProxyInterface) obj).realmSet$temp_max(null);
            } else {
                HeatingUnitSettingsExtendedPropertiesTP207Temp temp_maxObj = HeatingUnitSettingsExtendedPropertiesTP207TempRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("temp_max"), update);
                ((HeatingUnitSettingsExtendedPropertiesRealmProxyInterface) obj).realmSet$temp_max(temp_maxObj);
            }
        }
        if (json.has("hysteresis")) {
            if (json.isNull("hysteresis")) {
                ((HeatingUnitSettingsExtendedPropertiesRealmProxyInterface) obj).realmSet$hysteresis(null);
            } else {
                HeatingUnitSettingsExtendedPropertiesTP207Temp hysteresisObj = HeatingUnitSettingsExtendedPropertiesTP207TempRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("hysteresis"), update);
                ((HeatingUnitSettingsExtendedPropertiesRealmProxyInterface) obj).realmSet$hysteresis(hysteresisObj);
            }
        }
        // Boolean keys are optional. When absent, the column keeps its construction value.
        if (json.has("adaptive_mode")) {
            if (json.isNull("adaptive_mode")) {
                // A primitive boolean column has no null state, so a JSON null is rejected.
                throw new IllegalArgumentException("Trying to set non-nullable field 'adaptive_mode' to null.");
            } else {
                ((HeatingUnitSettingsExtendedPropertiesRealmProxyInterface) obj).realmSet$adaptive_mode((boolean) json.getBoolean("adaptive_mode"));
            }
        }
        if (json.has("stabilization_mode")) {
            if (json.isNull("stabilization_mode")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'stabilization_mode' to null.");
            } else {
                ((HeatingUnitSettingsExtendedPropertiesRealmProxyInterface) obj).realmSet$stabilization_mode((boolean) json.getBoolean("stabilization_mode"));
            }
        }
        if (json.has("programs")) {
            if (json.isNull("programs")) {
                ((HeatingUnitSettingsExtendedPropertiesRealmProxyInterface) obj).realmSet$programs(null);
            } else {
                HeatingUnitSettingsExtendedPropertiesPrograms programsObj = HeatingUnitSettingsExtendedPropertiesProgramsRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("programs"), update);
                ((HeatingUnitSettingsExtendedPropertiesRealmProxyInterface) obj).realmSet$programs(programsObj);
            }
        }
        // Strings accept a JSON null and store it as null.
        if (json.has("radon_protection")) {
            if (json.isNull("radon_protection")) {
                ((HeatingUnitSettingsExtendedPropertiesRealmProxyInterface) obj).realmSet$radon_protection(null);
            } else {
                ((HeatingUnitSettingsExtendedPropertiesRealmProxyInterface) obj).realmSet$radon_protection((String) json.getString("radon_protection"));
            }
        }
        if (json.has("boost")) {
            if (json.isNull("boost")) {
                ((HeatingUnitSettingsExtendedPropertiesRealmProxyInterface) obj).realmSet$boost(null);
            } else {
                HeatingUnitSettingsExtendedPropertiesHRVBoost boostObj = HeatingUnitSettingsExtendedPropertiesHRVBoostRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("boost"), update);
                ((HeatingUnitSettingsExtendedPropertiesRealmProxyInterface) obj).realmSet$boost(boostObj);
            }
        }
        if (json.has("auto")) {
            if (json.isNull("auto")) {
                ((HeatingUnitSettingsExtendedPropertiesRealmProxyInterface) obj).realmSet$auto(null);
            } else {
                HeatingUnitSettingsExtendedPropertiesHRVAuto autoObj = HeatingUnitSettingsExtendedPropertiesHRVAutoRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("auto"), update);
                ((HeatingUnitSettingsExtendedPropertiesRealmProxyInterface) obj).realmSet$auto(autoObj);
            }
        }
        if (json.has("hardware_lock")) {
            if (json.isNull("hardware_lock")) {
                ((HeatingUnitSettingsExtendedPropertiesRealmProxyInterface) obj).realmSet$hardware_lock(null);
            } else {
                ((HeatingUnitSettingsExtendedPropertiesRealmProxyInterface) obj).realmSet$hardware_lock((String) json.getString("hardware_lock"));
            }
        }
        if (json.has("extracomfort_mode")) {
            if (json.isNull("extracomfort_mode")) {
                ((HeatingUnitSettingsExtendedPropertiesRealmProxyInterface) obj).realmSet$extracomfort_mode(null);
            } else {
                ((HeatingUnitSettingsExtendedPropertiesRealmProxyInterface) obj).realmSet$extracomfort_mode((String) json.getString("extracomfort_mode"));
            }
        }
        if (json.has("ui_humidity_displayed")) {
            if (json.isNull("ui_humidity_displayed")) {
                ((HeatingUnitSettingsExtendedPropertiesRealmProxyInterface) obj).realmSet$ui_humidity_displayed(null);
            } else {
                ((HeatingUnitSettingsExtendedPropertiesRealmProxyInterface) obj).realmSet$ui_humidity_displayed((String) json.getString("ui_humidity_displayed"));
            }
        }
        if (json.has("cooling")) {
            if (json.isNull("cooling")) {
                ((HeatingUnitSettingsExtendedPropertiesRealmProxyInterface) obj).realmSet$cooling(null);
            } else {
                ((HeatingUnitSettingsExtendedPropertiesRealmProxyInterface) obj).realmSet$cooling((String) json.getString("cooling"));
            }
        }
        if (json.has("heating")) {
            if (json.isNull("heating")) {
                ((HeatingUnitSettingsExtendedPropertiesRealmProxyInterface) obj).realmSet$heating(null);
            } else {
                ((HeatingUnitSettingsExtendedPropertiesRealmProxyInterface) obj).realmSet$heating((String) json.getString("heating"));
            }
        }
        if (json.has("bypass")) {
            if (json.isNull("bypass")) {
                ((HeatingUnitSettingsExtendedPropertiesRealmProxyInterface) obj).realmSet$bypass(null);
            } else {
                ((HeatingUnitSettingsExtendedPropertiesRealmProxyInterface) obj).realmSet$bypass((String) json.getString("bypass"));
            }
        }
        // Returns the managed object created at the start of this method, with every JSON-supplied
        // field applied.
        return obj;
    }

    @TargetApi(11)
    public static HeatingUnitSettingsExtendedProperties createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // A plain model instance collects the values first. No row exists until the copy at the
        // end.
        HeatingUnitSettingsExtendedProperties obj = new HeatingUnitSettingsExtendedProperties();
        // The reader must be positioned at the start of an object, or beginObject throws.
        reader.beginObject();
        // Keys may come in any order, and a repeated key overwrites the earlier value.
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("warnings")) {
                // A JSON null is consumed with skipValue before the field is cleared, so the
                // reader stays aligned for the next name.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((HeatingUnitSettingsExtendedPropertiesRealmProxyInterface) obj).realmSet$warnings(null);
                } else {
                    // The child proxy reads the whole nested object from this same reader. When it
                    // returns, the reader is past that object.
                    HeatingUnitSettingsExtendedPropertiesTP207Warnings warningsObj = HeatingUnitSettingsExtendedPropertiesTP207WarningsRealmProxy.createUsingJsonStream(realm, reader);
                    ((HeatingUnitSettingsExtendedPropertiesRealmProxyInterface) obj).realmSet$warnings(warningsObj);
                }
            } else if (name.equals("temp_min")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((HeatingUnitSettingsExtendedPropertiesRealmProxyInterface) obj).realmSet$temp_min(null);
                } else {
                    HeatingUnitSettingsExtendedPropertiesTP207Temp temp_minObj = HeatingUnitSettingsExtendedPropertiesTP207TempRealmProxy.createUsingJsonStream(realm, reader);
                    ((HeatingUnitSettingsExtendedPropertiesRealmProxyInterface) obj).realmSet$temp_min(temp_minObj);
                }
            } else if (name.equals("temp_max")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((HeatingUnitSettingsExtendedPropertiesRealmProxyInterface) obj).realmSet$temp_max(null);
                } else {
                    HeatingUnitSettingsExtendedPropertiesTP207Temp temp_maxObj = HeatingUnitSettingsExtendedPropertiesTP207TempRealmProxy.createUsingJsonStream(realm, reader);
                    ((HeatingUnitSettingsExtendedPropertiesRealmProxyInterface) obj).realmSet$temp_max(temp_maxObj);
                }
            } else if (name.equals("hysteresis")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((HeatingUnitSettingsExtendedPropertiesRealmProxyInterface) obj).realmSet$hysteresis(null);
                } else {
                    HeatingUnitSettingsExtendedPropertiesTP207Temp hysteresisObj = HeatingUnitSettingsExtendedPropertiesTP207TempRealmProxy.createUsingJsonStream(realm, reader);
                    ((HeatingUnitSettingsExtendedPropertiesRealmProxyInterface) obj).realmSet$hysteresis(hysteresisObj);
                }
            } else if (name.equals("adaptive_mode")) {
                // A null cannot be stored in the primitive boolean, so parsing stops with
                // IllegalArgumentException.
                if (reader.peek() == JsonToken.NULL) {
                reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'adaptive_mode' to null.");
                } else {
                    ((HeatingUnitSettingsExtendedPropertiesRealmProxyInterface) obj).realmSet$adaptive_mode((boolean) reader.nextBoolean());
                }
            } else if (name.equals("stabilization_mode")) {
                if (reader.peek() == JsonToken.NULL) {
                reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'stabilization_mode' to null.");
                } else {
                    ((HeatingUnitSettingsExtendedPropertiesRealmProxyInterface) obj).realmSet$stabilization_mode((boolean) reader.nextBoolean());
                }
            } else if (name.equals("programs")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((HeatingUnitSettingsExtendedPropertiesRealmProxyInterface) obj).realmSet$programs(null);
                } else {
                    HeatingUnitSettingsExtendedPropertiesPrograms programsObj = HeatingUnitSettingsExtendedPropertiesProgramsRealmProxy.createUsingJsonStream(realm, reader);
                    ((HeatingUnitSettingsExtendedPropertiesRealmProxyInterface) obj).realmSet$programs(programsObj);
                }
            } else if (name.equals("radon_protection")) {
                // Strings read with nextString; a JSON null becomes a null field.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((HeatingUnitSettingsExtendedPropertiesRealmProxyInterface) obj).realmSet$radon_protection(null);
                } else {
                    ((HeatingUnitSettingsExtendedPropertiesRealmProxyInterface) obj).realmSet$radon_protection((String) reader.nextString());
                }
            } else if (name.equals("boost")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((HeatingUnitSettingsExtendedPropertiesRealmProxyInterface) obj).realmSet$boost(null);
                } else {
                    HeatingUnitSettingsExtendedPropertiesHRVBoost boostObj = HeatingUnitSettingsExtendedPropertiesHRVBoostRealmProxy.createUsingJsonStream(realm, reader);
                    ((HeatingUnitSettingsExtendedPropertiesRealmProxyInterface) obj).realmSet$boost(boostObj);
                }
            } else if (name.equals("auto")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((HeatingUnitSettingsExtendedPropertiesRealmProxyInterface) obj).realmSet$auto(null);
                } else {
                    HeatingUnitSettingsExtendedPropertiesHRVAuto autoObj = HeatingUnitSettingsExtendedPropertiesHRVAutoRealmProxy.createUsingJsonStream(realm, reader);
                    ((HeatingUnitSettingsExtendedPropertiesRealmProxyInterface) obj).realmSet$auto(autoObj);
                }
            } else if (name.equals("hardware_lock")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((HeatingUnitSettingsExtendedPropertiesRealmProxyInterface) obj).realmSet$hardware_lock(null);
                } else {
                    ((HeatingUnitSettingsExtendedPropertiesRealmProxyInterface) obj).realmSet$hardware_lock((String) reader.nextString());
                }
            } else if (name.equals("extracomfort_mode")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((HeatingUnitSettingsExtendedPropertiesRealmProxyInterface) obj).realmSet$extracomfort_mode(null);
                } else {
                    ((HeatingUnitSettingsExtendedPropertiesRealmProxyInterface) obj).realmSet$extracomfort_mode((String) reader.nextString());
                }
            } else if (name.equals("ui_humidity_displayed")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((HeatingUnitSettingsExtendedPropertiesRealmProxyInterface) obj).realmSet$ui_humidity_displayed(null);
                } else {
                    ((HeatingUnitSettingsExtendedPropertiesRealmProxyInterface) obj).realmSet$ui_humidity_displayed((String) reader.nextString());
                }
            } else if (name.equals("cooling")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((HeatingUnitSettingsExtendedPropertiesRealmProxyInterface) obj).realmSet$cooling(null);
                } else {
                    ((HeatingUnitSettingsExtendedPropertiesRealmProxyInterface) obj).realmSet$cooling((String) reader.nextString());
                }
            } else if (name.equals("heating")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((HeatingUnitSettingsExtendedPropertiesRealmProxyInterface) obj).realmSet$heating(null);
                } else {
                    ((HeatingUnitSettingsExtendedPropertiesRealmProxyInterface) obj).realmSet$heating((String) reader.nextString());
                }
            } else if (name.equals("bypass")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((HeatingUnitSettingsExtendedPropertiesRealmProxyInterface) obj).realmSet$bypass(null);
                } else {
                    ((HeatingUnitSettingsExtendedPropertiesRealmProxyInterface) obj).realmSet$bypass((String) reader.nextString());
                }
            } else {
                // Unknown names are skipped together with their whole value, including nested
                // objects or arrays.
                reader.skipValue();
            }
        }
        // Consumes the closing brace, leaving the reader just after this object for the caller.
        reader.endObject();
        // Copies the finished graph into the Realm and returns the managed copy, not the plain
        // instance built above.
        return realm.copyToRealm(obj);
    }

    /**
     * Entry point for copying a model object into a Realm. Objects from a Realm on another thread
     * are refused. Objects already managed by a Realm with the same file path come back unchanged.
     * Otherwise a copy made earlier in the same operation is reused, or copy makes a new one.
     */
    public static HeatingUnitSettingsExtendedProperties copyOrUpdate(Realm realm, HeatingUnitSettingsExtendedProperties object, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        // instanceof RealmObjectProxy is false for plain model instances, so they skip both checks
        // and are always copied or taken from the cache.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().threadId != realm.threadId) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        // Comparing by path means an object from another instance of the same file on this thread
        // counts as already present and is not duplicated.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return object;
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // The cache holds the copies made so far in this operation. An object reached twice maps
        // to one managed copy.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (HeatingUnitSettingsExtendedProperties) cachedRealmObject;
        } else {
            return copy(realm, object, update, cache);
        }
    }

    /**
     * Creates an empty managed object with defaults off and fills every field from the source. The
     * new object is cached before any link is followed, so a path through the children that
     * reaches newObject again gets this copy instead of a second one.
     */
    public static HeatingUnitSettingsExtendedProperties copy(Realm realm, HeatingUnitSettingsExtendedProperties newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        // copy is also reached directly, so it checks the cache itself rather than relying on
        // copyOrUpdate.
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (HeatingUnitSettingsExtendedProperties) cachedRealmObject;
        } else {
            // false with no exclusions means construction defaults are ignored. Every column is
            // then written from the source below.
            HeatingUnitSettingsExtendedProperties realmObject = realm.createObjectInternal(HeatingUnitSettingsExtendedProperties.class, false, Collections.<String>emptyList());
            // Registered before the fields are copied. Recursion into children can find this copy
            // even while it is still half filled.
            cache.put(newObject, (RealmObjectProxy) realmObject);

            // The source is read through the accessor interface. It may be a plain unmanaged
            // object or a proxy from another Realm.
            HeatingUnitSettingsExtendedPropertiesRealmProxyInterface realmObjectSource = (HeatingUnitSettingsExtendedPropertiesRealmProxyInterface) newObject;
            HeatingUnitSettingsExtendedPropertiesRealmProxyInterface realmObjectCopy = (HeatingUnitSettingsExtendedPropertiesRealmProxyInterface) realmObject;

            // For each link, a child already copied in this operation is reused from the cache;
            // otherwise the child proxy's copyOrUpdate copies it. For example, if temp_min and
            // temp_max hold the same Temp object and the child copy records itself in the cache,
            // the second lookup hits it and both columns link to one row.
            HeatingUnitSettingsExtendedPropertiesTP207Warnings warningsObj = realmObjectSource.realmGet$warnings();
            if (warningsObj != null) {
                // The cache is keyed by the source child, so the lookup finds any copy made while
                // copying other fields or other parents.
                HeatingUnitSettingsExtendedPropertiesTP207Warnings cachewarnings = (HeatingUnitSettingsExtendedPropertiesTP207Warnings) cache.get(warningsObj);
                if (cachewarnings != null) {
                    realmObjectCopy.realmSet$warnings(cachewarnings);
                } else {
                    // copyOrUpdate, not copy, so a child already managed by this Realm is linked
                    // as it is rather than duplicated.
                    realmObjectCopy.realmSet$warnings(HeatingUnitSettingsExtendedPropertiesTP207WarningsRealmProxy.copyOrUpdate(realm, warningsObj, update, cache));
                }
            } else {
                // Clears the link on the new row. The object has finished construction, so this
                // goes through the normal setter path.
                realmObjectCopy.realmSet$warnings(null);
            }

            HeatingUnitSettingsExtendedPropertiesTP207Temp temp_minObj = realmObjectSource.realmGet$temp_min();
            if (temp_minObj != null) {
                HeatingUnitSettingsExtendedPropertiesTP207Temp cachetemp_min = (HeatingUnitSettingsExtendedPropertiesTP207Temp) cache.get(temp_minObj);
                if (cachetemp_min != null) {
                    realmObjectCopy.realmSet$temp_min(cachetemp_min);
                } else {
                    realmObjectCopy.realmSet$temp_min(HeatingUnitSettingsExtendedPropertiesTP207TempRealmProxy.copyOrUpdate(realm, temp_minObj, update, cache));
                }
            } else {
                realmObjectCopy.realmSet$temp_min(null);
            }

            HeatingUnitSettingsExtendedPropertiesTP207Temp temp_maxObj = realmObjectSource.realmGet$temp_max();
            if (temp_maxObj != null) {
                HeatingUnitSettingsExtendedPropertiesTP207Temp cachetemp_max = (HeatingUnitSettingsExtendedPropertiesTP207Temp) cache.get(temp_maxObj);
                if (cachetemp_max != null) {
                    realmObjectCopy.realmSet$temp_max(cachetemp_max);
                } else {
                    realmObjectCopy.realmSet$temp_max(HeatingUnitSettingsExtendedPropertiesTP207TempRealmProxy.copyOrUpdate(realm, temp_maxObj, update, cache));
                }
            } else {
                realmObjectCopy.realmSet$temp_max(null);
            }

            HeatingUnitSettingsExtendedPropertiesTP207Temp hysteresisObj = realmObjectSource.realmGet$hysteresis();
            if (hysteresisObj != null) {
                HeatingUnitSettingsExtendedPropertiesTP207Temp cachehysteresis = (HeatingUnitSettingsExtendedPropertiesTP207Temp) cache.get(hysteresisObj);
                if (cachehysteresis != null) {
                    realmObjectCopy.realmSet$hysteresis(cachehysteresis);
                } else {
                    realmObjectCopy.realmSet$hysteresis(HeatingUnitSettingsExtendedPropertiesTP207TempRealmProxy.copyOrUpdate(realm, hysteresisObj, update, cache));
                }
            } else {
                realmObjectCopy.realmSet$hysteresis(null);
            }

            // Booleans are copied by value through the accessors. Every source boolean overwrites
            // the new row.
            realmObjectCopy.realmSet$adaptive_mode(realmObjectSource.realmGet$adaptive_mode());
            realmObjectCopy.realmSet$stabilization_mode(realmObjectSource.realmGet$stabilization_mode());

            HeatingUnitSettingsExtendedPropertiesPrograms programsObj = realmObjectSource.realmGet$programs();
            if (programsObj != null) {
                HeatingUnitSettingsExtendedPropertiesPrograms cacheprograms = (HeatingUnitSettingsExtendedPropertiesPrograms) cache.get(programsObj);
                if (cacheprograms != null) {
                    realmObjectCopy.realmSet$programs(cacheprograms);
                } else {
                    realmObjectCopy.realmSet$programs(HeatingUnitSettingsExtendedPropertiesProgramsRealmProxy.copyOrUpdate(realm, programsObj, update, cache));
                }
            } else {
                realmObjectCopy.realmSet$programs(null);
            }

            // Strings are copied including null; the setter turns null into a stored null.
            realmObjectCopy.realmSet$radon_protection(realmObjectSource.realmGet$radon_protection());

            HeatingUnitSettingsExtendedPropertiesHRVBoost boostObj = realmObjectSource.realmGet$boost();
            if (boostObj != null) {
                HeatingUnitSettingsExtendedPropertiesHRVBoost cacheboost = (HeatingUnitSettingsExtendedPropertiesHRVBoost) cache.get(boostObj);
                if (cacheboost != null) {
                    realmObjectCopy.realmSet$boost(cacheboost);
                } else {
                    realmObjectCopy.realmSet$boost(HeatingUnitSettingsExtendedPropertiesHRVBoostRealmProxy.copyOrUpdate(realm, boostObj, update, cache));
                }
            } else {
                realmObjectCopy.realmSet$boost(null);
            }

            HeatingUnitSettingsExtendedPropertiesHRVAuto autoObj = realmObjectSource.realmGet$auto();
            if (autoObj != null) {
                HeatingUnitSettingsExtendedPropertiesHRVAuto cacheauto = (HeatingUnitSettingsExtendedPropertiesHRVAuto) cache.get(autoObj);
                if (cacheauto != null) {
                    realmObjectCopy.realmSet$auto(cacheauto);
                } else {
                    realmObjectCopy.realmSet$auto(HeatingUnitSettingsExtendedPropertiesHRVAutoRealmProxy.copyOrUpdate(realm, autoObj, update, cache));
                }
            } else {
                realmObjectCopy.realmSet$auto(null);
            }

            realmObjectCopy.realmSet$hardware_lock(realmObjectSource.realmGet$hardware_lock());
            realmObjectCopy.realmSet$extracomfort_mode(realmObjectSource.realmGet$extracomfort_mode());
            realmObjectCopy.realmSet$ui_humidity_displayed(realmObjectSource.realmGet$ui_humidity_displayed());
            realmObjectCopy.realmSet$cooling(realmObjectSource.realmGet$cooling());
            realmObjectCopy.realmSet$heating(realmObjectSource.realmGet$heating());
            realmObjectCopy.realmSet$bypass(realmObjectSource.realmGet$bypass());
            // Returns the managed object, which is also the value cached for newObject.
            return realmObject;
        }
    }

    /**
     * Writes one object straight into a new row with native table calls, without creating a
     * managed proxy, and returns the row index. An object already managed by a Realm with the same
     * path only returns its existing row index. Null links and null strings are left untouched on
     * the new row; both booleans are always written.
     */
    public static long insert(Realm realm, HeatingUnitSettingsExtendedProperties object, Map<RealmModel,Long> cache) {
        // No cache lookup happens for the top object here; only the path test prevents a second
        // row for a managed object.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        // The table, native pointer and column info are fetched once and used for every write
        // below.
        Table table = realm.getTable(HeatingUnitSettingsExtendedProperties.class);
        // Native calls take the raw table pointer, which avoids going through a Row wrapper per
        // field.
        long tableNativePtr = table.getNativeTablePointer();
        HeatingUnitSettingsExtendedPropertiesColumnInfo columnInfo = (HeatingUnitSettingsExtendedPropertiesColumnInfo) realm.schema.getColumnInfo(HeatingUnitSettingsExtendedProperties.class);
        // Appends exactly one empty row and returns its index.
        long rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1);
        // The index is cached before links are followed, so a reference back to this object reuses
        // the row rather than inserting another.
        cache.put(object, rowIndex);

        HeatingUnitSettingsExtendedPropertiesRealmProxyInterface realmObjectSource = (HeatingUnitSettingsExtendedPropertiesRealmProxyInterface) object;

        HeatingUnitSettingsExtendedPropertiesTP207Warnings warningsObj = realmObjectSource.realmGet$warnings();
        // A null link is skipped, leaving the link column as the new row has it.
        if (warningsObj != null) {
            // A child inserted earlier in the same operation is linked by its cached row index, so
            // shared children produce one row.
            Long cachewarnings = cache.get(warningsObj);
            if (cachewarnings != null) {
                // The final false marks this as an ordinary write, not a default value.
                Table.nativeSetLink(tableNativePtr, columnInfo.warningsIndex, rowIndex, cachewarnings, false);
            } else {
                // The child insert returns the child's row index in its own table, which becomes
                // the link value.
                Table.nativeSetLink(tableNativePtr, columnInfo.warningsIndex, rowIndex, HeatingUnitSettingsExtendedPropertiesTP207WarningsRealmProxy.insert(realm, warningsObj, cache), false);
            }
        }

        HeatingUnitSettingsExtendedPropertiesTP207Temp temp_minObj = realmObjectSource.realmGet$temp_min();
        if (temp_minObj != null) {
            Long cachetemp_min = cache.get(temp_minObj);
            if (cachetemp_min != null) {
                Table.nativeSetLink(tableNativePtr, columnInfo.temp_minIndex, rowIndex, cachetemp_min, false);
            } else {
                Table.nativeSetLink(tableNativePtr, columnInfo.temp_minIndex, rowIndex, HeatingUnitSettingsExtendedPropertiesTP207TempRealmProxy.insert(realm, temp_minObj, cache), false);
            }
        }

        HeatingUnitSettingsExtendedPropertiesTP207Temp temp_maxObj = realmObjectSource.realmGet$temp_max();
        if (temp_maxObj != null) {
            Long cachetemp_max = cache.get(temp_maxObj);
            if (cachetemp_max != null) {
                Table.nativeSetLink(tableNativePtr, columnInfo.temp_maxIndex, rowIndex, cachetemp_max, false);
            } else {
                Table.nativeSetLink(tableNativePtr, columnInfo.temp_maxIndex, rowIndex, HeatingUnitSettingsExtendedPropertiesTP207TempRealmProxy.insert(realm, temp_maxObj, cache), false);
            }
        }

        HeatingUnitSettingsExtendedPropertiesTP207Temp hysteresisObj = realmObjectSource.realmGet$hysteresis();
        if (hysteresisObj != null) {
            Long cachehysteresis = cache.get(hysteresisObj);
            if (cachehysteresis != null) {
                Table.nativeSetLink(tableNativePtr, columnInfo.hysteresisIndex, rowIndex, cachehysteresis, false);
            } else {
                Table.nativeSetLink(tableNativePtr, columnInfo.hysteresisIndex, rowIndex, HeatingUnitSettingsExtendedPropertiesTP207TempRealmProxy.insert(realm, hysteresisObj, cache), false);
            }
        }
        // Primitive booleans are always written; there is no null case to skip.
        Table.nativeSetBoolean(tableNativePtr, columnInfo.adaptive_modeIndex, rowIndex, realmObjectSource.realmGet$adaptive_mode(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.stabilization_modeIndex, rowIndex, realmObjectSource.realmGet$stabilization_mode(), false);

        HeatingUnitSettingsExtendedPropertiesPrograms programsObj = realmObjectSource.realmGet$programs();
        if (programsObj != null) {
            Long cacheprograms = cache.get(programsObj);
            if (cacheprograms != null) {
                Table.nativeSetLink(tableNativePtr, columnInfo.programsIndex, rowIndex, cacheprograms, false);
            } else {
                Table.nativeSetLink(tableNativePtr, columnInfo.programsIndex, rowIndex, HeatingUnitSettingsExtendedPropertiesProgramsRealmProxy.insert(realm, programsObj, cache), false);
            }
        }
        // A null string is skipped, leaving the column at the new row's initial value.
        String realmGet$radon_protection = realmObjectSource.realmGet$radon_protection();
        if (realmGet$radon_protection != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.radon_protectionIndex, rowIndex, realmGet$radon_protection, false);
        }

        HeatingUnitSettingsExtendedPropertiesHRVBoost boostObj = realmObjectSource.realmGet$boost();
        if (boostObj != null) {
            Long cacheboost = cache.get(boostObj);
            if (cacheboost != null) {
                Table.nativeSetLink(tableNativePtr, columnInfo.boostIndex, rowIndex, cacheboost, false);
            } else {
                Table.nativeSetLink(tableNativePtr, columnInfo.boostIndex, rowIndex, HeatingUnitSettingsExtendedPropertiesHRVBoostRealmProxy.insert(realm, boostObj, cache), false);
            }
        }

        HeatingUnitSettingsExtendedPropertiesHRVAuto autoObj = realmObjectSource.realmGet$auto();
        if (autoObj != null) {
            Long cacheauto = cache.get(autoObj);
            if (cacheauto != null) {
                Table.nativeSetLink(tableNativePtr, columnInfo.autoIndex, rowIndex, cacheauto, false);
            } else {
                Table.nativeSetLink(tableNativePtr, columnInfo.autoIndex, rowIndex, HeatingUnitSettingsExtendedPropertiesHRVAutoRealmProxy.insert(realm, autoObj, cache), false);
            }
        }
        String realmGet$hardware_lock = realmObjectSource.realmGet$hardware_lock();
        if (realmGet$hardware_lock != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.hardware_lockIndex, rowIndex, realmGet$hardware_lock, false);
        }
        String realmGet$extracomfort_mode = realmObjectSource.realmGet$extracomfort_mode();
        if (realmGet$extracomfort_mode != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.extracomfort_modeIndex, rowIndex, realmGet$extracomfort_mode, false);
        }
        String realmGet$ui_humidity_displayed = realmObjectSource.realmGet$ui_humidity_displayed();
        if (realmGet$ui_humidity_displayed != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.ui_humidity_displayedIndex, rowIndex, realmGet$ui_humidity_displayed, false);
        }
        String realmGet$cooling = realmObjectSource.realmGet$cooling();
        if (realmGet$cooling != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.coolingIndex, rowIndex, realmGet$cooling, false);
        }
        String realmGet$heating = realmObjectSource.realmGet$heating();
        if (realmGet$heating != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.heatingIndex, rowIndex, realmGet$heating, false);
        }
        String realmGet$bypass = realmObjectSource.realmGet$bypass();
        if (realmGet$bypass != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.bypassIndex, rowIndex, realmGet$bypass, false);
        }
        // Callers use the returned index, for example as the link value when this object is a
        // child of another insert.
        return rowIndex;
    }

    /**
     * Bulk insert: fetches the table, pointer and column info once, then inserts each object in
     * turn. The cache survives across the loop, so repeated appearances of the same object produce
     * one row, and children shared by several objects are inserted once.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(HeatingUnitSettingsExtendedProperties.class);
        long tableNativePtr = table.getNativeTablePointer();
        HeatingUnitSettingsExtendedPropertiesColumnInfo columnInfo = (HeatingUnitSettingsExtendedPropertiesColumnInfo) realm.schema.getColumnInfo(HeatingUnitSettingsExtendedProperties.class);
        HeatingUnitSettingsExtendedProperties object = null;
        // Each element must be this model class; anything else fails the cast with
        // ClassCastException.
        while (objects.hasNext()) {
            object = (HeatingUnitSettingsExtendedProperties) objects.next();
            // Objects already handled, whether earlier in this loop or by a parent insert, are
            // skipped entirely.
            if(!cache.containsKey(object)) {
                // A managed object of a Realm with the same path only has its existing index
                // recorded, so later links to it point at the real row.
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                } else {
                    // New row for an unmanaged or foreign object, cached at once as in the single
                    // insert.
                    long rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1);
                    cache.put(object, rowIndex);

                    HeatingUnitSettingsExtendedPropertiesRealmProxyInterface realmObjectSource = (HeatingUnitSettingsExtendedPropertiesRealmProxyInterface) object;

                    HeatingUnitSettingsExtendedPropertiesTP207Warnings warningsObj = realmObjectSource.realmGet$warnings();
                    if (warningsObj != null) {
                        Long cachewarnings = cache.get(warningsObj);
                        if (cachewarnings != null) {
                            // Links in this loop go through the Table object's setLink with the
                            // same column, row, child index and non-default flag as the native
                            // call in the single insert.
                            table.setLink(columnInfo.warningsIndex, rowIndex, cachewarnings, false);
                        } else {
                            table.setLink(columnInfo.warningsIndex, rowIndex, HeatingUnitSettingsExtendedPropertiesTP207WarningsRealmProxy.insert(realm, warningsObj, cache), false);
                        }
                    }

                    HeatingUnitSettingsExtendedPropertiesTP207Temp temp_minObj = realmObjectSource.realmGet$temp_min();
                    if (temp_minObj != null) {
                        Long cachetemp_min = cache.get(temp_minObj);
                        if (cachetemp_min != null) {
                            table.setLink(columnInfo.temp_minIndex, rowIndex, cachetemp_min, false);
                        } else {
                            table.setLink(columnInfo.temp_minIndex, rowIndex, HeatingUnitSettingsExtendedPropertiesTP207TempRealmProxy.insert(realm, temp_minObj, cache), false);
                        }
                    }

                    HeatingUnitSettingsExtendedPropertiesTP207Temp temp_maxObj = realmObjectSource.realmGet$temp_max();
                    if (temp_maxObj != null) {
                        Long cachetemp_max = cache.get(temp_maxObj);
                        if (cachetemp_max != null) {
                            table.setLink(columnInfo.temp_maxIndex, rowIndex, cachetemp_max, false);
                        } else {
                            table.setLink(columnInfo.temp_maxIndex, rowIndex, HeatingUnitSettingsExtendedPropertiesTP207TempRealmProxy.insert(realm, temp_maxObj, cache), false);
                        }
                    }

                    HeatingUnitSettingsExtendedPropertiesTP207Temp hysteresisObj = realmObjectSource.realmGet$hysteresis();
                    if (hysteresisObj != null) {
                        Long cachehysteresis = cache.get(hysteresisObj);
                        if (cachehysteresis != null) {
                            table.setLink(columnInfo.hysteresisIndex, rowIndex, cachehysteresis, false);
                        } else {
                            table.setLink(columnInfo.hysteresisIndex, rowIndex, HeatingUnitSettingsExtendedPropertiesTP207TempRealmProxy.insert(realm, hysteresisObj, cache), false);
                        }
                    }
                    // The booleans are read by casting object again instead of through
                    // realmObjectSource; both refer to the same instance.
                    Table.nativeSetBoolean(tableNativePtr, columnInfo.adaptive_modeIndex, rowIndex, ((HeatingUnitSettingsExtendedPropertiesRealmProxyInterface) object).realmGet$adaptive_mode(), false);
                    Table.nativeSetBoolean(tableNativePtr, columnInfo.stabilization_modeIndex, rowIndex, ((HeatingUnitSettingsExtendedPropertiesRealmProxyInterface) object).realmGet$stabilization_mode(), false);

                    HeatingUnitSettingsExtendedPropertiesPrograms programsObj = realmObjectSource.realmGet$programs();
                    if (programsObj != null) {
                        Long cacheprograms = cache.get(programsObj);
                        if (cacheprograms != null) {
                            table.setLink(columnInfo.programsIndex, rowIndex, cacheprograms, false);
                        } else {
                            table.setLink(columnInfo.programsIndex, rowIndex, HeatingUnitSettingsExtendedPropertiesProgramsRealmProxy.insert(realm, programsObj, cache), false);
                        }
                    }
                    // As in the single insert, null strings are skipped and only non-null values
                    // are written.
                    String realmGet$radon_protection = realmObjectSource.realmGet$radon_protection();
                    if (realmGet$radon_protection != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.radon_protectionIndex, rowIndex, realmGet$radon_protection, false);
                    }

                    HeatingUnitSettingsExtendedPropertiesHRVBoost boostObj = realmObjectSource.realmGet$boost();
                    if (boostObj != null) {
                        Long cacheboost = cache.get(boostObj);
                        if (cacheboost != null) {
                            table.setLink(columnInfo.boostIndex, rowIndex, cacheboost, false);
                        } else {
                            table.setLink(columnInfo.boostIndex, rowIndex, HeatingUnitSettingsExtendedPropertiesHRVBoostRealmProxy.insert(realm, boostObj, cache), false);
                        }
                    }

                    HeatingUnitSettingsExtendedPropertiesHRVAuto autoObj = realmObjectSource.realmGet$auto();
                    if (autoObj != null) {
                        Long cacheauto = cache.get(autoObj);
                        if (cacheauto != null) {
                            table.setLink(columnInfo.autoIndex, rowIndex, cacheauto, false);
                        } else {
                            table.setLink(columnInfo.autoIndex, rowIndex, HeatingUnitSettingsExtendedPropertiesHRVAutoRealmProxy.insert(realm, autoObj, cache), false);
                        }
                    }
                    String realmGet$hardware_lock = realmObjectSource.realmGet$hardware_lock();
                    if (realmGet$hardware_lock != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.hardware_lockIndex, rowIndex, realmGet$hardware_lock, false);
                    }
                    String realmGet$extracomfort_mode = realmObjectSource.realmGet$extracomfort_mode();
                    if (realmGet$extracomfort_mode != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.extracomfort_modeIndex, rowIndex, realmGet$extracomfort_mode, false);
                    }
                    String realmGet$ui_humidity_displayed = realmObjectSource.realmGet$ui_humidity_displayed();
                    if (realmGet$ui_humidity_displayed != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.ui_humidity_displayedIndex, rowIndex, realmGet$ui_humidity_displayed, false);
                    }
                    String realmGet$cooling = realmObjectSource.realmGet$cooling();
                    if (realmGet$cooling != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.coolingIndex, rowIndex, realmGet$cooling, false);
                    }
                    String realmGet$heating = realmObjectSource.realmGet$heating();
                    if (realmGet$heating != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.heatingIndex, rowIndex, realmGet$heating, false);
                    }
                    String realmGet$bypass = realmObjectSource.realmGet$bypass();
                    if (realmGet$bypass != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.bypassIndex, rowIndex, realmGet$bypass, false);
                    }
                }
            }
        }
    }

    /**
     * Like insert, but every nullable field is written on the new row: null links are nullified
     * and null strings set to null explicitly. The class has no primary key, so there is no
     * existing row to match, and each call on an object not already in this Realm appends a new
     * row. Linked children go through their own insertOrUpdate.
     */
    public static long insertOrUpdate(Realm realm, HeatingUnitSettingsExtendedProperties object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(HeatingUnitSettingsExtendedProperties.class);
        long tableNativePtr = table.getNativeTablePointer();
        HeatingUnitSettingsExtendedPropertiesColumnInfo columnInfo = (HeatingUnitSettingsExtendedPropertiesColumnInfo) realm.schema.getColumnInfo(HeatingUnitSettingsExtendedProperties.class);
        // A fresh row is added on every call. For example, calling this twice with the same
        // unmanaged object and two separate caches yields two rows.
        long rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1);
        cache.put(object, rowIndex);

        HeatingUnitSettingsExtendedPropertiesRealmProxyInterface realmObjectSource = (HeatingUnitSettingsExtendedPropertiesRealmProxyInterface) object;

        HeatingUnitSettingsExtendedPropertiesTP207Warnings warningsObj = realmObjectSource.realmGet$warnings();
        if (warningsObj != null) {
            Long cachewarnings = cache.get(warningsObj);
            if (cachewarnings != null) {
                Table.nativeSetLink(tableNativePtr, columnInfo.warningsIndex, rowIndex, cachewarnings, false);
            } else {
                // Children use insertOrUpdate, so a child class with a primary key can update its
                // existing row instead of adding one.
                Table.nativeSetLink(tableNativePtr, columnInfo.warningsIndex, rowIndex, HeatingUnitSettingsExtendedPropertiesTP207WarningsRealmProxy.insertOrUpdate(realm, warningsObj, cache), false);
            }
        } else {
            // Null links are cleared explicitly rather than left as the new row has them.
            Table.nativeNullifyLink(tableNativePtr, columnInfo.warningsIndex, rowIndex);
        }

        HeatingUnitSettingsExtendedPropertiesTP207Temp temp_minObj = realmObjectSource.realmGet$temp_min();
        if (temp_minObj != null) {
            Long cachetemp_min = cache.get(temp_minObj);
            if (cachetemp_min != null) {
                Table.nativeSetLink(tableNativePtr, columnInfo.temp_minIndex, rowIndex, cachetemp_min, false);
            } else {
                Table.nativeSetLink(tableNativePtr, columnInfo.temp_minIndex, rowIndex, HeatingUnitSettingsExtendedPropertiesTP207TempRealmProxy.insertOrUpdate(realm, temp_minObj, cache), false);
            }
        } else {
            Table.nativeNullifyLink(tableNativePtr, columnInfo.temp_minIndex, rowIndex);
        }

        HeatingUnitSettingsExtendedPropertiesTP207Temp temp_maxObj = realmObjectSource.realmGet$temp_max();
        if (temp_maxObj != null) {
            Long cachetemp_max = cache.get(temp_maxObj);
            if (cachetemp_max != null) {
                Table.nativeSetLink(tableNativePtr, columnInfo.temp_maxIndex, rowIndex, cachetemp_max, false);
            } else {
                Table.nativeSetLink(tableNativePtr, columnInfo.temp_maxIndex, rowIndex, HeatingUnitSettingsExtendedPropertiesTP207TempRealmProxy.insertOrUpdate(realm, temp_maxObj, cache), false);
            }
        } else {
            Table.nativeNullifyLink(tableNativePtr, columnInfo.temp_maxIndex, rowIndex);
        }

        HeatingUnitSettingsExtendedPropertiesTP207Temp hysteresisObj = realmObjectSource.realmGet$hysteresis();
        if (hysteresisObj != null) {
            Long cachehysteresis = cache.get(hysteresisObj);
            if (cachehysteresis != null) {
                Table.nativeSetLink(tableNativePtr, columnInfo.hysteresisIndex, rowIndex, cachehysteresis, false);
            } else {
                Table.nativeSetLink(tableNativePtr, columnInfo.hysteresisIndex, rowIndex, HeatingUnitSettingsExtendedPropertiesTP207TempRealmProxy.insertOrUpdate(realm, hysteresisObj, cache), false);
            }
        } else {
            Table.nativeNullifyLink(tableNativePtr, columnInfo.hysteresisIndex, rowIndex);
        }
        // Booleans are always written, as in insert.
        Table.nativeSetBoolean(tableNativePtr, columnInfo.adaptive_modeIndex, rowIndex, realmObjectSource.realmGet$adaptive_mode(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.stabilization_modeIndex, rowIndex, realmObjectSource.realmGet$stabilization_mode(), false);

        HeatingUnitSettingsExtendedPropertiesPrograms programsObj = realmObjectSource.realmGet$programs();
        if (programsObj != null) {
            Long cacheprograms = cache.get(programsObj);
            if (cacheprograms != null) {
                Table.nativeSetLink(tableNativePtr, columnInfo.programsIndex, rowIndex, cacheprograms, false);
            } else {
                Table.nativeSetLink(tableNativePtr, columnInfo.programsIndex, rowIndex, HeatingUnitSettingsExtendedPropertiesProgramsRealmProxy.insertOrUpdate(realm, programsObj, cache), false);
            }
        } else {
            Table.nativeNullifyLink(tableNativePtr, columnInfo.programsIndex, rowIndex);
        }
        String realmGet$radon_protection = realmObjectSource.realmGet$radon_protection();
        if (realmGet$radon_protection != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.radon_protectionIndex, rowIndex, realmGet$radon_protection, false);
        } else {
            // Null strings are stored as an explicit null, with the default flag false.
            Table.nativeSetNull(tableNativePtr, columnInfo.radon_protectionIndex, rowIndex, false);
        }

        HeatingUnitSettingsExtendedPropertiesHRVBoost boostObj = realmObjectSource.realmGet$boost();
        if (boostObj != null) {
            Long cacheboost = cache.get(boostObj);
            if (cacheboost != null) {
                Table.nativeSetLink(tableNativePtr, columnInfo.boostIndex, rowIndex, cacheboost, false);
            } else {
                Table.nativeSetLink(tableNativePtr, columnInfo.boostIndex, rowIndex, HeatingUnitSettingsExtendedPropertiesHRVBoostRealmProxy.insertOrUpdate(realm, boostObj, cache), false);
            }
        } else {
            Table.nativeNullifyLink(tableNativePtr, columnInfo.boostIndex, rowIndex);
        }

        HeatingUnitSettingsExtendedPropertiesHRVAuto autoObj = realmObjectSource.realmGet$auto();
        if (autoObj != null) {
            Long cacheauto = cache.get(autoObj);
            if (cacheauto != null) {
                Table.nativeSetLink(tableNativePtr, columnInfo.autoIndex, rowIndex, cacheauto, false);
            } else {
                Table.nativeSetLink(tableNativePtr, columnInfo.autoIndex, rowIndex, HeatingUnitSettingsExtendedPropertiesHRVAutoRealmProxy.insertOrUpdate(realm, autoObj, cache), false);
            }
        } else {
            Table.nativeNullifyLink(tableNativePtr, columnInfo.autoIndex, rowIndex);
        }
        String realmGet$hardware_lock = realmObjectSource.realmGet$hardware_lock();
        if (realmGet$hardware_lock != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.hardware_lockIndex, rowIndex, realmGet$hardware_lock, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.hardware_lockIndex, rowIndex, false);
        }
        String realmGet$extracomfort_mode = realmObjectSource.realmGet$extracomfort_mode();
        if (realmGet$extracomfort_mode != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.extracomfort_modeIndex, rowIndex, realmGet$extracomfort_mode, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.extracomfort_modeIndex, rowIndex, false);
        }
        String realmGet$ui_humidity_displayed = realmObjectSource.realmGet$ui_humidity_displayed();
        if (realmGet$ui_humidity_displayed != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.ui_humidity_displayedIndex, rowIndex, realmGet$ui_humidity_displayed, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.ui_humidity_displayedIndex, rowIndex, false);
        }
        String realmGet$cooling = realmObjectSource.realmGet$cooling();
        if (realmGet$cooling != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.coolingIndex, rowIndex, realmGet$cooling, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.coolingIndex, rowIndex, false);
        }
        String realmGet$heating = realmObjectSource.realmGet$heating();
        if (realmGet$heating != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.heatingIndex, rowIndex, realmGet$heating, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.heatingIndex, rowIndex, false);
        }
        String realmGet$bypass = realmObjectSource.realmGet$bypass();
        if (realmGet$bypass != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.bypassIndex, rowIndex, realmGet$bypass, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.bypassIndex, rowIndex, false);
        }
        // Returns the index of the row just written.
        return rowIndex;
    }

    /**
     * Bulk form of insertOrUpdate. The table, pointer and column info are fetched once, and
     * objects already in the cache are skipped, so each distinct object in the iterator gets one
     * row.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(HeatingUnitSettingsExtendedProperties.class);
        long tableNativePtr = table.getNativeTablePointer();
        HeatingUnitSettingsExtendedPropertiesColumnInfo columnInfo = (HeatingUnitSettingsExtendedPropertiesColumnInfo) realm.schema.getColumnInfo(HeatingUnitSettingsExtendedProperties.class);
        HeatingUnitSettingsExtendedProperties object = null;
        while (objects.hasNext()) {
            object = (HeatingUnitSettingsExtendedProperties) objects.next();
            // An object first handled as a child of an earlier element is not written again.
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                } else {
                    long rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1);
                    cache.put(object, rowIndex);

                    HeatingUnitSettingsExtendedPropertiesRealmProxyInterface realmObjectSource = (HeatingUnitSettingsExtendedPropertiesRealmProxyInterface) object;

                    HeatingUnitSettingsExtendedPropertiesTP207Warnings warningsObj = realmObjectSource.realmGet$warnings();
                    if (warningsObj != null) {
                        Long cachewarnings = cache.get(warningsObj);
                        if (cachewarnings != null) {
                            Table.nativeSetLink(tableNativePtr, columnInfo.warningsIndex, rowIndex, cachewarnings, false);
                        } else {
                            Table.nativeSetLink(tableNativePtr, columnInfo.warningsIndex, rowIndex, HeatingUnitSettingsExtendedPropertiesTP207WarningsRealmProxy.insertOrUpdate(realm, warningsObj, cache), false);
                        }
                    } else {
                        // Every null link on a new row is nullified explicitly, matching the
                        // single insertOrUpdate.
                        Table.nativeNullifyLink(tableNativePtr, columnInfo.warningsIndex, rowIndex);
                    }

                    HeatingUnitSettingsExtendedPropertiesTP207Temp temp_minObj = realmObjectSource.realmGet$temp_min();
                    if (temp_minObj != null) {
                        Long cachetemp_min = cache.get(temp_minObj);
                        if (cachetemp_min != null) {
                            Table.nativeSetLink(tableNativePtr, columnInfo.temp_minIndex, rowIndex, cachetemp_min, false);
                        } else {
                            Table.nativeSetLink(tableNativePtr, columnInfo.temp_minIndex, rowIndex, HeatingUnitSettingsExtendedPropertiesTP207TempRealmProxy.insertOrUpdate(realm, temp_minObj, cache), false);
                        }
                    } else {
                        Table.nativeNullifyLink(tableNativePtr, columnInfo.temp_minIndex, rowIndex);
                    }

                    HeatingUnitSettingsExtendedPropertiesTP207Temp temp_maxObj = realmObjectSource.realmGet$temp_max();
                    if (temp_maxObj != null) {
                        Long cachetemp_max = cache.get(temp_maxObj);
                        if (cachetemp_max != null) {
                            Table.nativeSetLink(tableNativePtr, columnInfo.temp_maxIndex, rowIndex, cachetemp_max, false);
                        } else {
                            Table.nativeSetLink(tableNativePtr, columnInfo.temp_maxIndex, rowIndex, HeatingUnitSettingsExtendedPropertiesTP207TempRealmProxy.insertOrUpdate(realm, temp_maxObj, cache), false);
                        }
                    } else {
                        Table.nativeNullifyLink(tableNativePtr, columnInfo.temp_maxIndex, rowIndex);
                    }

                    HeatingUnitSettingsExtendedPropertiesTP207Temp hysteresisObj = realmObjectSource.realmGet$hysteresis();
                    if (hysteresisObj != null) {
                        Long cachehysteresis = cache.get(hysteresisObj);
                        if (cachehysteresis != null) {
                            Table.nativeSetLink(tableNativePtr, columnInfo.hysteresisIndex, rowIndex, cachehysteresis, false);
                        } else {
                            Table.nativeSetLink(tableNativePtr, columnInfo.hysteresisIndex, rowIndex, HeatingUnitSettingsExtendedPropertiesTP207TempRealmProxy.insertOrUpdate(realm, hysteresisObj, cache), false);
                        }
                    } else {
                        Table.nativeNullifyLink(tableNativePtr, columnInfo.hysteresisIndex, rowIndex);
                    }
                    Table.nativeSetBoolean(tableNativePtr, columnInfo.adaptive_modeIndex, rowIndex, ((HeatingUnitSettingsExtendedPropertiesRealmProxyInterface) object).realmGet$adaptive_mode(), false);
                    Table.nativeSetBoolean(tableNativePtr, columnInfo.stabilization_modeIndex, rowIndex, ((HeatingUnitSettingsExtendedPropertiesRealmProxyInterface) object).realmGet$stabilization_mode(), false);

                    HeatingUnitSettingsExtendedPropertiesPrograms programsObj = realmObjectSource.realmGet$programs();
                    if (programsObj != null) {
                        Long cacheprograms = cache.get(programsObj);
                        if (cacheprograms != null) {
                            Table.nativeSetLink(tableNativePtr, columnInfo.programsIndex, rowIndex, cacheprograms, false);
                        } else {
                            Table.nativeSetLink(tableNativePtr, columnInfo.programsIndex, rowIndex, HeatingUnitSettingsExtendedPropertiesProgramsRealmProxy.insertOrUpdate(realm, programsObj, cache), false);
                        }
                    } else {
                        Table.nativeNullifyLink(tableNativePtr, columnInfo.programsIndex, rowIndex);
                    }
                    String realmGet$radon_protection = realmObjectSource.realmGet$radon_protection();
                    if (realmGet$radon_protection != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.radon_protectionIndex, rowIndex, realmGet$radon_protection, false);
                    } else {
                        // Null strings are written as null here too, unlike the bulk insert, which
                        // skips them.
                        Table.nativeSetNull(tableNativePtr, columnInfo.radon_protectionIndex, rowIndex, false);
                    }

                    HeatingUnitSettingsExtendedPropertiesHRVBoost boostObj = realmObjectSource.realmGet$boost();
                    if (boostObj != null) {
                        Long cacheboost = cache.get(boostObj);
                        if (cacheboost != null) {
                            Table.nativeSetLink(tableNativePtr, columnInfo.boostIndex, rowIndex, cacheboost, false);
                        } else {
                            Table.nativeSetLink(tableNativePtr, columnInfo.boostIndex, rowIndex, HeatingUnitSettingsExtendedPropertiesHRVBoostRealmProxy.insertOrUpdate(realm, boostObj, cache), false);
                        }
                    } else {
                        Table.nativeNullifyLink(tableNativePtr, columnInfo.boostIndex, rowIndex);
                    }

                    HeatingUnitSettingsExtendedPropertiesHRVAuto autoObj = realmObjectSource.realmGet$auto();
                    if (autoObj != null) {
                        Long cacheauto = cache.get(autoObj);
                        if (cacheauto != null) {
                            Table.nativeSetLink(tableNativePtr, columnInfo.autoIndex, rowIndex, cacheauto, false);
                        } else {
                            Table.nativeSetLink(tableNativePtr, columnInfo.autoIndex, rowIndex, HeatingUnitSettingsExtendedPropertiesHRVAutoRealmProxy.insertOrUpdate(realm, autoObj, cache), false);
                        }
                    } else {
                        Table.nativeNullifyLink(tableNativePtr, columnInfo.autoIndex, rowIndex);
                    }
                    String realmGet$hardware_lock = realmObjectSource.realmGet$hardware_lock();
                    if (realmGet$hardware_lock != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.hardware_lockIndex, rowIndex, realmGet$hardware_lock, false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.hardware_lockIndex, rowIndex, false);
                    }
                    String realmGet$extracomfort_mode = realmObjectSource.realmGet$extracomfort_mode();
                    if (realmGet$extracomfort_mode != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.extracomfort_modeIndex, rowIndex, realmGet$extracomfort_mode, false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.extracomfort_modeIndex, rowIndex, false);
                    }
                    String realmGet$ui_humidity_displayed = realmObjectSource.realmGet$ui_humidity_displayed();
                    if (realmGet$ui_humidity_displayed != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.ui_humidity_displayedIndex, rowIndex, realmGet$ui_humidity_displayed, false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.ui_humidity_displayedIndex, rowIndex, false);
                    }
                    String realmGet$cooling = realmObjectSource.realmGet$cooling();
                    if (realmGet$cooling != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.coolingIndex, rowIndex, realmGet$cooling, false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.coolingIndex, rowIndex, false);
                    }
                    String realmGet$heating = realmObjectSource.realmGet$heating();
                    if (realmGet$heating != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.heatingIndex, rowIndex, realmGet$heating, false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.heatingIndex, rowIndex, false);
                    }
                    String realmGet$bypass = realmObjectSource.realmGet$bypass();
                    if (realmGet$bypass != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.bypassIndex, rowIndex, realmGet$bypass, false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.bypassIndex, rowIndex, false);
                    }
                }
            }
        }
    }

    /**
     * Builds a plain unmanaged copy of a managed object, following links up to maxDepth levels.
     * For each source object the cache records the copy and the shallowest depth at which it was
     * filled, so each source becomes one unmanaged object.
     */
    public static HeatingUnitSettingsExtendedProperties createDetachedCopy(HeatingUnitSettingsExtendedProperties realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // Example with maxDepth 1: this object at depth 0 is copied, its children are copied at
        // depth 1, and their links at depth 2 exceed maxDepth and come back null. A null source
        // also returns null, which is how empty links end up null in the copy.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        // The cache is keyed by the managed source, so an object reached along two paths maps to
        // one copy.
        RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
        HeatingUnitSettingsExtendedProperties unmanagedObject;
        if (cachedObject != null) {
            // If the object was already filled at this depth or shallower, that copy is at least
            // as complete and is returned as is.
            if (currentDepth >= cachedObject.minDepth) {
                return (HeatingUnitSettingsExtendedProperties)cachedObject.object;
            }
            // Reached now at a shallower depth than before, say 1 after 2. The same copy is
            // refilled below with one more level of links, and its minDepth is lowered.
            unmanagedObject = (HeatingUnitSettingsExtendedProperties)cachedObject.object;
            cachedObject.minDepth = currentDepth;
        } else {
            // A new plain model instance, not a proxy, so it has no Realm or row behind it.
            unmanagedObject = new HeatingUnitSettingsExtendedProperties();
            // The copy is registered before its links are followed. A cycle back to realmObject
            // then returns this copy instead of recursing forever, because the second visit is at
            // a greater depth.
            cache.put(realmObject, new RealmObjectProxy.CacheData(currentDepth, unmanagedObject));
        }

        HeatingUnitSettingsExtendedPropertiesRealmProxyInterface unmanagedCopy = (HeatingUnitSettingsExtendedPropertiesRealmProxyInterface) unmanagedObject;
        HeatingUnitSettingsExtendedPropertiesRealmProxyInterface realmSource = (HeatingUnitSettingsExtendedPropertiesRealmProxyInterface) realmObject;

        // Deep copy of warnings
        unmanagedCopy.realmSet$warnings(HeatingUnitSettingsExtendedPropertiesTP207WarningsRealmProxy.createDetachedCopy(realmSource.realmGet$warnings(), currentDepth + 1, maxDepth, cache));

        // Deep copy of temp_min
        unmanagedCopy.realmSet$temp_min(HeatingUnitSettingsExtendedPropertiesTP207TempRealmProxy.createDetachedCopy(realmSource.realmGet$temp_min(), currentDepth + 1, maxDepth, cache));

        // Deep copy of temp_max
        unmanagedCopy.realmSet$temp_max(HeatingUnitSettingsExtendedPropertiesTP207TempRealmProxy.createDetachedCopy(realmSource.realmGet$temp_max(), currentDepth + 1, maxDepth, cache));

        // Deep copy of hysteresis
        unmanagedCopy.realmSet$hysteresis(HeatingUnitSettingsExtendedPropertiesTP207TempRealmProxy.createDetachedCopy(realmSource.realmGet$hysteresis(), currentDepth + 1, maxDepth, cache));
        // Booleans and strings are copied by value and do not depend on depth.
        unmanagedCopy.realmSet$adaptive_mode(realmSource.realmGet$adaptive_mode());
        unmanagedCopy.realmSet$stabilization_mode(realmSource.realmGet$stabilization_mode());

        // Deep copy of programs
        unmanagedCopy.realmSet$programs(HeatingUnitSettingsExtendedPropertiesProgramsRealmProxy.createDetachedCopy(realmSource.realmGet$programs(), currentDepth + 1, maxDepth, cache));
        // radon_protection is copied inline between the link fields, following the schema order.
        unmanagedCopy.realmSet$radon_protection(realmSource.realmGet$radon_protection());

        // Deep copy of boost
        unmanagedCopy.realmSet$boost(HeatingUnitSettingsExtendedPropertiesHRVBoostRealmProxy.createDetachedCopy(realmSource.realmGet$boost(), currentDepth + 1, maxDepth, cache));

        // Deep copy of auto
        unmanagedCopy.realmSet$auto(HeatingUnitSettingsExtendedPropertiesHRVAutoRealmProxy.createDetachedCopy(realmSource.realmGet$auto(), currentDepth + 1, maxDepth, cache));
        unmanagedCopy.realmSet$hardware_lock(realmSource.realmGet$hardware_lock());
        unmanagedCopy.realmSet$extracomfort_mode(realmSource.realmGet$extracomfort_mode());
        unmanagedCopy.realmSet$ui_humidity_displayed(realmSource.realmGet$ui_humidity_displayed());
        unmanagedCopy.realmSet$cooling(realmSource.realmGet$cooling());
        unmanagedCopy.realmSet$heating(realmSource.realmGet$heating());
        unmanagedCopy.realmSet$bypass(realmSource.realmGet$bypass());

        // Returns the plain copy. Changes to it do not reach the Realm until it is copied back in.
        return unmanagedObject;
    }

    /**
     * Returns "Invalid object" once the row is deleted or the Realm closed; otherwise it lists
     * every field in schema order. Links print only the target type name or null, never the linked
     * object's content, so printing does not walk the object graph. For example, adaptive_mode
     * true prints as {adaptive_mode:true}.
     */
    @Override
    public String toString() {
        // Checked first because the getters below would throw on an invalid object.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("HeatingUnitSettingsExtendedProperties = [");
        stringBuilder.append("{warnings:");
        // A non-null link prints the target class name, so two different Temp rows look the same
        // in this output.
        stringBuilder.append(realmGet$warnings() != null ? "HeatingUnitSettingsExtendedPropertiesTP207Warnings" : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{temp_min:");
        stringBuilder.append(realmGet$temp_min() != null ? "HeatingUnitSettingsExtendedPropertiesTP207Temp" : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{temp_max:");
        stringBuilder.append(realmGet$temp_max() != null ? "HeatingUnitSettingsExtendedPropertiesTP207Temp" : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{hysteresis:");
        stringBuilder.append(realmGet$hysteresis() != null ? "HeatingUnitSettingsExtendedPropertiesTP207Temp" : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{adaptive_mode:");
        // Booleans print as true or false through StringBuilder.append.
        stringBuilder.append(realmGet$adaptive_mode());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{stabilization_mode:");
        stringBuilder.append(realmGet$stabilization_mode());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{programs:");
        stringBuilder.append(realmGet$programs() != null ? "HeatingUnitSettingsExtendedPropertiesPrograms" : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{radon_protection:");
        // The getter is called twice, once for the null test and once for the value, and each call
        // reads the row.
        stringBuilder.append(realmGet$radon_protection() != null ? realmGet$radon_protection() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{boost:");
        stringBuilder.append(realmGet$boost() != null ? "HeatingUnitSettingsExtendedPropertiesHRVBoost" : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{auto:");
        stringBuilder.append(realmGet$auto() != null ? "HeatingUnitSettingsExtendedPropertiesHRVAuto" : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{hardware_lock:");
        stringBuilder.append(realmGet$hardware_lock() != null ? realmGet$hardware_lock() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{extracomfort_mode:");
        stringBuilder.append(realmGet$extracomfort_mode() != null ? realmGet$extracomfort_mode() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{ui_humidity_displayed:");
        stringBuilder.append(realmGet$ui_humidity_displayed() != null ? realmGet$ui_humidity_displayed() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{cooling:");
        stringBuilder.append(realmGet$cooling() != null ? realmGet$cooling() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{heating:");
        stringBuilder.append(realmGet$heating() != null ? realmGet$heating() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{bypass:");
        stringBuilder.append(realmGet$bypass() != null ? realmGet$bypass() : "null");
        stringBuilder.append("}");
        // The entries are joined with commas, with no trailing comma before the closing bracket.
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Exposes this proxy's state to the static helpers and to other proxies, which read the Realm
     * and row of a linked value through it.
     */
    @Override
    public ProxyState realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Combines file path, table name and row index so it agrees with equals. The row index is
     * folded to 32 bits by XOR of its halves: index 5 gives 5, while index 4294967297 (2^32 + 1)
     * becomes 4294967297 ^ 1 = 4294967296, which casts to int 0.
     */
    @Override
    public int hashCode() {
        // Uses proxyState directly without a validity check, so the hash reflects the current path
        // and row.
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // The shift and XOR fold the long row index before the int cast, so high bits also affect
        // the hash.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal when they point at the same row of the same table in the same file,
     * even if they are distinct Java objects.
     */
    @Override
    public boolean equals(Object o) {
        // The same instance short-circuits before any Realm access.
        if (this == o) return true;
        // getClass equality means only proxies of this exact class can be equal. A plain unmanaged
        // model object never equals a proxy, even with identical field values.
        if (o == null || getClass() != o.getClass()) return false;

        HeatingUnitSettingsExtendedPropertiesRealmProxy aHeatingUnitSettingsExtendedProperties = (HeatingUnitSettingsExtendedPropertiesRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aHeatingUnitSettingsExtendedProperties.proxyState.getRealm$realm().getPath();
        // Null-safe path comparison: two null paths count as equal, and only then does the
        // comparison move on to the table name.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aHeatingUnitSettingsExtendedProperties.proxyState.getRow$realm().getTable().getName();
        // Table names are compared with the same null-safe rule before the row index is checked.
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // The row index is compared last, as a primitive long.
        if (proxyState.getRow$realm().getIndex() != aHeatingUnitSettingsExtendedProperties.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }

    /**
     * The class_ prefixed table name, the same string initTable and validateTable use to find the
     * table.
     */
    public static String getTableName() {
        return "class_HeatingUnitSettingsExtendedProperties";
    }
}
