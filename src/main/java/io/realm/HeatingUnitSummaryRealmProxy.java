/*
 * Binds the HeatingUnitSummary model to a Realm table, so that each getter and setter reads or
 * writes a column of one row instead of a Java field. The nested column-info class resolves the 16
 * column indices once per table. Each instance accessor attaches the proxy to its realm, row and
 * column info from the shared object context the first time it is needed, then works on the row.
 * Static helpers create or check the schema and table, copy unmanaged objects in through the
 * accessors (copy), through native table calls (insert, insertOrUpdate) or from JSON, and build
 * depth-limited unmanaged copies. The three RealmInt lists are handled by calling the matching
 * RealmIntRealmProxy helper for each element.
 */
package io.realm;

import android.annotation.TargetApi;
import android.util.JsonReader;
import android.util.JsonToken;

import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitSummary;
import cz.talsazo.myjablotron.model.heatingUnits.RealmInt;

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
 * Subclasses the model so a managed row can be handed out wherever a HeatingUnitSummary is
 * expected, with every persisted field routed to a table column. RealmObjectProxy exposes the
 * ProxyState that the static helpers use to find an object's realm and row. The accessor interface
 * lets those helpers read and write both proxies and plain model instances through the same
 * realmGet$ and realmSet$ calls.
 */
@SuppressWarnings("all")
public class HeatingUnitSummaryRealmProxy extends HeatingUnitSummary implements RealmObjectProxy, HeatingUnitSummaryRealmProxyInterface {
   /**
    * Caches the native column index of each of the 16 persisted fields of the HeatingUnitSummary
    * table. validateTable builds an instance, and every accessor call then reads from it, so
    * columns are looked up by name once per table rather than once per field access.
    */
   static final class HeatingUnitSummaryColumnInfo extends ColumnInfo implements Cloneable {
      /**
       * Each field holds the column index of the persisted field whose name it carries before the
       * Index suffix. The values only hold for the table they were resolved from; using them
       * against a table with a different column layout would read or write the wrong columns.
       */
      public long filter_healthIndex;
      public long filter_health_unitsIndex;
      public long airflowIndex;
      public long airflow_unitsIndex;
      public long fan_performance_ratioIndex;
      public long fan_performance_ratio_unitsIndex;
      public long fan_performance_overpressure_ratioIndex;
      public long fan_performance_overpressure_ratio_unitsIndex;
      public long device_consumptionIndex;
      public long device_consumption_unitsIndex;
      public long temperature_adjustments_consumptionIndex;
      public long temperature_adjustments_consumption_unitsIndex;
      public long heating_recovered_currentIndex;
      public long heating_recovered_current_unitsIndex;
      public long current_servo_dryingIndex;
      public long current_servo_bypassIndex;
      /**
       * Resolves all 16 field names against the given table and records each index twice: in its
       * own field, for the accessors, and in a name-to-index map for the base class. Because
       * lookup is by name, the physical column order in the file may differ from the order used
       * here.
       */
      HeatingUnitSummaryColumnInfo(String path, Table table) {
         // Sized for the 16 entries that follow.
         final Map<String, Long> indicesMap = new HashMap<String, Long>(16);
         this.filter_healthIndex = getValidColumnIndex(path, table, "HeatingUnitSummary", "filter_health");
         indicesMap.put("filter_health", this.filter_healthIndex);
         this.filter_health_unitsIndex = getValidColumnIndex(path, table, "HeatingUnitSummary", "filter_health_units");
         indicesMap.put("filter_health_units", this.filter_health_unitsIndex);
         this.airflowIndex = getValidColumnIndex(path, table, "HeatingUnitSummary", "airflow");
         indicesMap.put("airflow", this.airflowIndex);
         this.airflow_unitsIndex = getValidColumnIndex(path, table, "HeatingUnitSummary", "airflow_units");
         indicesMap.put("airflow_units", this.airflow_unitsIndex);
         this.fan_performance_ratioIndex = getValidColumnIndex(path, table, "HeatingUnitSummary", "fan_performance_ratio");
         indicesMap.put("fan_performance_ratio", this.fan_performance_ratioIndex);
         this.fan_performance_ratio_unitsIndex = getValidColumnIndex(path, table, "HeatingUnitSummary", "fan_performance_ratio_units");
         indicesMap.put("fan_performance_ratio_units", this.fan_performance_ratio_unitsIndex);
         this.fan_performance_overpressure_ratioIndex = getValidColumnIndex(path, table, "HeatingUnitSummary", "fan_performance_overpressure_ratio");
         indicesMap.put("fan_performance_overpressure_ratio", this.fan_performance_overpressure_ratioIndex);
         this.fan_performance_overpressure_ratio_unitsIndex = getValidColumnIndex(path, table, "HeatingUnitSummary", "fan_performance_overpressure_ratio_units");
         indicesMap.put("fan_performance_overpressure_ratio_units", this.fan_performance_overpressure_ratio_unitsIndex);
         this.device_consumptionIndex = getValidColumnIndex(path, table, "HeatingUnitSummary", "device_consumption");
         indicesMap.put("device_consumption", this.device_consumptionIndex);
         this.device_consumption_unitsIndex = getValidColumnIndex(path, table, "HeatingUnitSummary", "device_consumption_units");
         indicesMap.put("device_consumption_units", this.device_consumption_unitsIndex);
         this.temperature_adjustments_consumptionIndex = getValidColumnIndex(path, table, "HeatingUnitSummary", "temperature_adjustments_consumption");
         indicesMap.put("temperature_adjustments_consumption", this.temperature_adjustments_consumptionIndex);
         this.temperature_adjustments_consumption_unitsIndex = getValidColumnIndex(path, table, "HeatingUnitSummary", "temperature_adjustments_consumption_units");
         indicesMap.put("temperature_adjustments_consumption_units", this.temperature_adjustments_consumption_unitsIndex);
         this.heating_recovered_currentIndex = getValidColumnIndex(path, table, "HeatingUnitSummary", "heating_recovered_current");
         indicesMap.put("heating_recovered_current", this.heating_recovered_currentIndex);
         this.heating_recovered_current_unitsIndex = getValidColumnIndex(path, table, "HeatingUnitSummary", "heating_recovered_current_units");
         indicesMap.put("heating_recovered_current_units", this.heating_recovered_current_unitsIndex);
         this.current_servo_dryingIndex = getValidColumnIndex(path, table, "HeatingUnitSummary", "current_servo_drying");
         indicesMap.put("current_servo_drying", this.current_servo_dryingIndex);
         this.current_servo_bypassIndex = getValidColumnIndex(path, table, "HeatingUnitSummary", "current_servo_bypass");
         indicesMap.put("current_servo_bypass", this.current_servo_bypassIndex);
         // Hands the finished map to the ColumnInfo base class. This has to come after all 16
         // puts, or the base class would receive a partial map.
         setIndicesMap(indicesMap);
      }

      /**
       * Overwrites this instance's indices with those of another instance in place, so any proxy
       * that already holds a reference to this object sees the new indices on its next access. The
       * cast throws ClassCastException if other is the column info of a different model class.
       */
      @Override
      public final void copyColumnInfoFrom(ColumnInfo other) {
         final HeatingUnitSummaryColumnInfo otherInfo = (HeatingUnitSummaryColumnInfo) other;
         this.filter_healthIndex = otherInfo.filter_healthIndex;
         this.filter_health_unitsIndex = otherInfo.filter_health_unitsIndex;
         this.airflowIndex = otherInfo.airflowIndex;
         this.airflow_unitsIndex = otherInfo.airflow_unitsIndex;
         this.fan_performance_ratioIndex = otherInfo.fan_performance_ratioIndex;
         this.fan_performance_ratio_unitsIndex = otherInfo.fan_performance_ratio_unitsIndex;
         this.fan_performance_overpressure_ratioIndex = otherInfo.fan_performance_overpressure_ratioIndex;
         this.fan_performance_overpressure_ratio_unitsIndex = otherInfo.fan_performance_overpressure_ratio_unitsIndex;
         this.device_consumptionIndex = otherInfo.device_consumptionIndex;
         this.device_consumption_unitsIndex = otherInfo.device_consumption_unitsIndex;
         this.temperature_adjustments_consumptionIndex = otherInfo.temperature_adjustments_consumptionIndex;
         this.temperature_adjustments_consumption_unitsIndex = otherInfo.temperature_adjustments_consumption_unitsIndex;
         this.heating_recovered_currentIndex = otherInfo.heating_recovered_currentIndex;
         this.heating_recovered_current_unitsIndex = otherInfo.heating_recovered_current_unitsIndex;
         this.current_servo_dryingIndex = otherInfo.current_servo_dryingIndex;
         this.current_servo_bypassIndex = otherInfo.current_servo_bypassIndex;

         // The map is taken from the other instance as well, which keeps the name-based and the
         // field-based indices in agreement after the copy.
         setIndicesMap(otherInfo.getIndicesMap());
      }

      /**
       * Narrows the return type of the base class clone, so callers get this type without a cast.
       */
      @Override
      public final HeatingUnitSummaryColumnInfo clone() {
         return (HeatingUnitSummaryColumnInfo) super.clone();
      }

   }
   /**
    * Column indices used by every accessor on this instance, filled in by injectObjectContext from
    * the context that created the proxy.
    */
   private HeatingUnitSummaryColumnInfo columnInfo;
   /**
    * Binds this proxy to its realm and row. It stays null until injectObjectContext runs, which is
    * why every accessor tests it first: Java runs the HeatingUnitSummary constructor before the
    * body of this class's constructor, so a setter called from the model constructor reaches this
    * class while the field is still unset.
    */
   private ProxyState<HeatingUnitSummary> proxyState;
   /**
    * Per-instance caches of the managed list wrappers, one per list field. Each is created on the
    * first getter call and returned again afterwards, so all callers of that getter share one
    * RealmList that reads and writes the row's link list directly.
    */
   private RealmList<RealmInt> airflowRealmList;
   private RealmList<RealmInt> fan_performance_ratioRealmList;
   private RealmList<RealmInt> fan_performance_overpressure_ratioRealmList;
   /**
    * Names of the 16 persisted fields, in the order in which createRealmObjectSchema and initTable
    * add them. getFieldNames returns this list as it is.
    */
   private static final List<String> FIELD_NAMES;
   static {
      List<String> fieldNames = new ArrayList<String>();
      fieldNames.add("filter_health");
      fieldNames.add("filter_health_units");
      fieldNames.add("airflow");
      fieldNames.add("airflow_units");
      fieldNames.add("fan_performance_ratio");
      fieldNames.add("fan_performance_ratio_units");
      fieldNames.add("fan_performance_overpressure_ratio");
      fieldNames.add("fan_performance_overpressure_ratio_units");
      fieldNames.add("device_consumption");
      fieldNames.add("device_consumption_units");
      fieldNames.add("temperature_adjustments_consumption");
      fieldNames.add("temperature_adjustments_consumption_units");
      fieldNames.add("heating_recovered_current");
      fieldNames.add("heating_recovered_current_units");
      fieldNames.add("current_servo_drying");
      fieldNames.add("current_servo_bypass");
      // Wrapped so callers of getFieldNames cannot change the shared list; add or remove on it
      // throws UnsupportedOperationException.
      FIELD_NAMES = Collections.unmodifiableList(fieldNames);
   }

   /**
    * The realm creates proxies with an object context already prepared. If a setter in the model
    * constructor has already injected that context, it is not read a second time.
    */
   HeatingUnitSummaryRealmProxy() {
      if (proxyState == null) {
         injectObjectContext();
      }
      // Marks construction as finished, so later setter calls take the normal write path. Any
      // setter call made before this point, from the model constructor, took the
      // under-construction path, which writes only when default values are accepted.
      proxyState.setConstructionFinished();
   }

   /**
    * Copies the realm, the row, the default-value policy and the excluded field names from the
    * shared object context into a new ProxyState. The context must have been prepared for this
    * class before the proxy is built, because its column info is cast to this class's type and a
    * mismatch throws ClassCastException.
    */
   private void injectObjectContext() {
      final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
      this.columnInfo = (HeatingUnitSummaryColumnInfo) context.getColumnInfo();
      this.proxyState = new ProxyState<HeatingUnitSummary>(HeatingUnitSummary.class, this);
      proxyState.setRealm$realm(context.getRealm());
      proxyState.setRow$realm(context.getRow());
      // Decides whether setter calls made during construction are written to the row or dropped.
      proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
      // Names of list fields whose setters return early during construction.
      // createOrUpdateUsingJsonObject fills this with the lists it writes itself.
      proxyState.setExcludeFields$realm(context.getExcludeFields());
   }

   /**
    * Reads the int field from its column. The column holds a long and the cast keeps its low 32
    * bits, so a value of 4294967297 written by other means would read back as 1. Values written
    * through the setter stay in range because they start as int.
    */
   @SuppressWarnings("cast")
   public int realmGet$filter_health() {
      if (proxyState == null) {
         // Called from model's constructor
         injectObjectContext();
      }
      // checkIfValid throws IllegalStateException when the realm is closed or is used from a
      // thread other than the one that opened it. In those cases no read reaches the row.
      proxyState.getRealm$realm().checkIfValid();
      return (int) proxyState.getRow$realm().getLong(columnInfo.filter_healthIndex);
   }

   /**
    * Writes the int field. During construction the write goes through the table with its trailing
    * flag set to true, and it is skipped entirely when the context does not accept default values.
    * After construction it goes through the row, following the same validity check the getter
    * makes. The int widens to long without loss.
    */
   public void realmSet$filter_health(int value) {
      if (proxyState == null) {
         // Called from model's constructor
         injectObjectContext();
      }
      if (proxyState.isUnderConstruction()) {
         if (!proxyState.getAcceptDefaultValue$realm()) return;
         final Row row = proxyState.getRow$realm();
         row.getTable().setLong(columnInfo.filter_healthIndex, row.getIndex(), value, true);
         return;
      }

      proxyState.getRealm$realm().checkIfValid();
      proxyState.getRow$realm().setLong(columnInfo.filter_healthIndex, value);
   }

   /**
    * Returns null when the column holds null. initTable creates string columns as nullable, and
    * validateTable rejects a file where they are not.
    */
   @SuppressWarnings("cast")
   public String realmGet$filter_health_units() {
      if (proxyState == null) {
         // Called from model's constructor
         injectObjectContext();
      }
      proxyState.getRealm$realm().checkIfValid();
      return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.filter_health_unitsIndex);
   }

   /**
    * Writes the string field and maps null to setNull, because setString is only ever called here
    * with a non-null value. The construction branch and the validity check behave as in
    * realmSet$filter_health.
    */
   public void realmSet$filter_health_units(String value) {
      if (proxyState == null) {
         // Called from model's constructor
         injectObjectContext();
      }
      if (proxyState.isUnderConstruction()) {
         if (!proxyState.getAcceptDefaultValue$realm()) return;
         final Row row = proxyState.getRow$realm();
         if (value == null) {
            row.getTable().setNull(columnInfo.filter_health_unitsIndex, row.getIndex(), true);
         } else {
            row.getTable().setString(columnInfo.filter_health_unitsIndex, row.getIndex(), value, true);
         }
         return;
      }

      proxyState.getRealm$realm().checkIfValid();
      if (value == null) {
         proxyState.getRow$realm().setNull(columnInfo.filter_health_unitsIndex);
      } else {
         proxyState.getRow$realm().setString(columnInfo.filter_health_unitsIndex, value);
      }
   }

   /**
    * Returns the cached wrapper if there is one; otherwise it wraps the row's link list for the
    * airflow column and caches it. A valid proxy never gets null here, and adding to or removing
    * from the result changes the stored links at once.
    */
   @SuppressWarnings("cast")
   public RealmList<RealmInt> realmGet$airflow() {
      if (proxyState == null) {
         // Called from model's constructor
         injectObjectContext();
      }
      proxyState.getRealm$realm().checkIfValid();
      // use the cached value if available
      if (airflowRealmList != null) {
         return airflowRealmList;
      } else {
         LinkView linkView = proxyState.getRow$realm().getLinkList(columnInfo.airflowIndex);
         airflowRealmList = new RealmList<RealmInt>(RealmInt.class, linkView, proxyState.getRealm$realm());
         return airflowRealmList;
      }
   }

   /**
    * Replaces every link in the airflow list with the elements of value. During construction it
    * does nothing when defaults are not accepted or when the field is listed as excluded. An
    * unmanaged list is first rebuilt: each unmanaged element is copied into this realm with
    * copyToRealm, while null and managed elements are kept as they are.
    */
   public void realmSet$airflow(RealmList<RealmInt> value) {
      if (proxyState == null) {
         // Called from model's constructor
         injectObjectContext();
      }
      if (proxyState.isUnderConstruction()) {
         if (!proxyState.getAcceptDefaultValue$realm()) return;
         if (proxyState.getExcludeFields$realm().contains("airflow")) {
            return;
         }
         if (value != null && !value.isManaged()) {
            // The cast requires the proxy to belong to a Realm instance; any other BaseRealm
            // subclass here throws ClassCastException.
            final Realm realm = (Realm) proxyState.getRealm$realm();
            final RealmList<RealmInt> original = value;
            // A new list is built, so the caller's list keeps the elements that were passed in
            // rather than having them replaced by managed copies.
            value = new RealmList<RealmInt>();
            for (RealmInt item : original) {
               if (item == null || RealmObject.isManaged(item)) {
                  value.add(item);
               } else {
                  value.add(realm.copyToRealm(item));
               }
            }
         }
      }

      // From here the construction path and the normal path share the same steps: check the realm,
      // clear the existing links, then add one link per element.
      proxyState.getRealm$realm().checkIfValid();
      LinkView links = proxyState.getRow$realm().getLinkList(columnInfo.airflowIndex);
      // The links are cleared before any element is checked. A null value therefore leaves the
      // list empty. An element that fails a check below throws after the elements ahead of it were
      // already linked: for value [a, b] with b from another realm, the list ends up holding only
      // a.
      links.clear();
      if (value == null) {
         return;
      }
      for (RealmModel linkedObject : (RealmList<? extends RealmModel>) value) {
         if (!RealmObject.isManaged(linkedObject) || !RealmObject.isValid(linkedObject)) {
            throw new IllegalArgumentException("Each element of 'value' must be a valid managed object.");
         }
         // Elements must come from this very realm instance, compared by reference, not merely
         // from a realm at the same path.
         if (((RealmObjectProxy)linkedObject).realmGet$proxyState().getRealm$realm() != proxyState.getRealm$realm()) {
            throw new IllegalArgumentException("Each element of 'value' must belong to the same Realm.");
         }
         // A link stores the element's row index in the RealmInt table. The same RealmInt may
         // appear more than once, which gives repeated links to one row.
         links.add(((RealmObjectProxy)linkedObject).realmGet$proxyState().getRow$realm().getIndex());
      }
   }

   /**
    * Reads airflow_units the same way as the other string getters, returning null for a null
    * column.
    */
   @SuppressWarnings("cast")
   public String realmGet$airflow_units() {
      if (proxyState == null) {
         // Called from model's constructor
         injectObjectContext();
      }
      proxyState.getRealm$realm().checkIfValid();
      return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.airflow_unitsIndex);
   }

   /**
    * Writes airflow_units with the same null handling and construction branch as
    * realmSet$filter_health_units.
    */
   public void realmSet$airflow_units(String value) {
      if (proxyState == null) {
         // Called from model's constructor
         injectObjectContext();
      }
      if (proxyState.isUnderConstruction()) {
         if (!proxyState.getAcceptDefaultValue$realm()) return;
         final Row row = proxyState.getRow$realm();
         if (value == null) {
            row.getTable().setNull(columnInfo.airflow_unitsIndex, row.getIndex(), true);
         } else {
            row.getTable().setString(columnInfo.airflow_unitsIndex, row.getIndex(), value, true);
         }
         return;
      }

      proxyState.getRealm$realm().checkIfValid();
      if (value == null) {
         proxyState.getRow$realm().setNull(columnInfo.airflow_unitsIndex);
      } else {
         proxyState.getRow$realm().setString(columnInfo.airflow_unitsIndex, value);
      }
   }

   /**
    * Wraps and caches the fan_performance_ratio link list on first use, as realmGet$airflow does
    * for its column. The cache belongs to each proxy instance, so two proxies for one row hold
    * separate wrappers over the same links.
    */
   @SuppressWarnings("cast")
   public RealmList<RealmInt> realmGet$fan_performance_ratio() {
      if (proxyState == null) {
         // Called from model's constructor
         injectObjectContext();
      }
      proxyState.getRealm$realm().checkIfValid();
      // use the cached value if available
      if (fan_performance_ratioRealmList != null) {
         return fan_performance_ratioRealmList;
      } else {
         LinkView linkView = proxyState.getRow$realm().getLinkList(columnInfo.fan_performance_ratioIndex);
         fan_performance_ratioRealmList = new RealmList<RealmInt>(RealmInt.class, linkView, proxyState.getRealm$realm());
         return fan_performance_ratioRealmList;
      }
   }

   /**
    * Replaces the fan_performance_ratio links in the same steps as realmSet$airflow. During
    * construction it skips the write when defaults are rejected or the name is excluded, and
    * copies unmanaged elements into the realm. It then clears the list and relinks it, checking
    * that each element is managed, valid and from this realm.
    */
   public void realmSet$fan_performance_ratio(RealmList<RealmInt> value) {
      if (proxyState == null) {
         // Called from model's constructor
         injectObjectContext();
      }
      if (proxyState.isUnderConstruction()) {
         if (!proxyState.getAcceptDefaultValue$realm()) return;
         // The excluded name has to match the field name exactly. createOrUpdateUsingJsonObject
         // adds this name only when its JSON carries the key.
         if (proxyState.getExcludeFields$realm().contains("fan_performance_ratio")) {
            return;
         }
         if (value != null && !value.isManaged()) {
            final Realm realm = (Realm) proxyState.getRealm$realm();
            final RealmList<RealmInt> original = value;
            value = new RealmList<RealmInt>();
            for (RealmInt item : original) {
               if (item == null || RealmObject.isManaged(item)) {
                  value.add(item);
               } else {
                  value.add(realm.copyToRealm(item));
               }
            }
         }
      }

      proxyState.getRealm$realm().checkIfValid();
      LinkView links = proxyState.getRow$realm().getLinkList(columnInfo.fan_performance_ratioIndex);
      links.clear();
      if (value == null) {
         return;
      }
      for (RealmModel linkedObject : (RealmList<? extends RealmModel>) value) {
         if (!RealmObject.isManaged(linkedObject) || !RealmObject.isValid(linkedObject)) {
            throw new IllegalArgumentException("Each element of 'value' must be a valid managed object.");
         }
         if (((RealmObjectProxy)linkedObject).realmGet$proxyState().getRealm$realm() != proxyState.getRealm$realm()) {
            throw new IllegalArgumentException("Each element of 'value' must belong to the same Realm.");
         }
         links.add(((RealmObjectProxy)linkedObject).realmGet$proxyState().getRow$realm().getIndex());
      }
   }

   /**
    * Reads fan_performance_ratio_units, returning null for a null column.
    */
   @SuppressWarnings("cast")
   public String realmGet$fan_performance_ratio_units() {
      if (proxyState == null) {
         // Called from model's constructor
         injectObjectContext();
      }
      proxyState.getRealm$realm().checkIfValid();
      return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.fan_performance_ratio_unitsIndex);
   }

   /**
    * Writes fan_performance_ratio_units; null becomes setNull in both the construction branch and
    * the normal branch.
    */
   public void realmSet$fan_performance_ratio_units(String value) {
      if (proxyState == null) {
         // Called from model's constructor
         injectObjectContext();
      }
      if (proxyState.isUnderConstruction()) {
         if (!proxyState.getAcceptDefaultValue$realm()) return;
         final Row row = proxyState.getRow$realm();
         if (value == null) {
            row.getTable().setNull(columnInfo.fan_performance_ratio_unitsIndex, row.getIndex(), true);
         } else {
            row.getTable().setString(columnInfo.fan_performance_ratio_unitsIndex, row.getIndex(), value, true);
         }
         return;
      }

      proxyState.getRealm$realm().checkIfValid();
      if (value == null) {
         proxyState.getRow$realm().setNull(columnInfo.fan_performance_ratio_unitsIndex);
      } else {
         proxyState.getRow$realm().setString(columnInfo.fan_performance_ratio_unitsIndex, value);
      }
   }

   /**
    * Wraps and caches the fan_performance_overpressure_ratio link list on first use; later calls
    * return the same wrapper without reading the row again.
    */
   @SuppressWarnings("cast")
   public RealmList<RealmInt> realmGet$fan_performance_overpressure_ratio() {
      if (proxyState == null) {
         // Called from model's constructor
         injectObjectContext();
      }
      proxyState.getRealm$realm().checkIfValid();
      // use the cached value if available
      if (fan_performance_overpressure_ratioRealmList != null) {
         return fan_performance_overpressure_ratioRealmList;
      } else {
         LinkView linkView = proxyState.getRow$realm().getLinkList(columnInfo.fan_performance_overpressure_ratioIndex);
         fan_performance_overpressure_ratioRealmList = new RealmList<RealmInt>(RealmInt.class, linkView, proxyState.getRealm$realm());
         return fan_performance_overpressure_ratioRealmList;
      }
   }

   /**
    * Replaces the fan_performance_overpressure_ratio links. A null value clears the list rather
    * than storing null, so the getter still returns an empty, non-null list afterwards.
    */
   public void realmSet$fan_performance_overpressure_ratio(RealmList<RealmInt> value) {
      if (proxyState == null) {
         // Called from model's constructor
         injectObjectContext();
      }
      if (proxyState.isUnderConstruction()) {
         if (!proxyState.getAcceptDefaultValue$realm()) return;
         if (proxyState.getExcludeFields$realm().contains("fan_performance_overpressure_ratio")) {
            return;
         }
         // Only an unmanaged list is rebuilt here. A managed list is linked element by element
         // below, without any copying.
         if (value != null && !value.isManaged()) {
            final Realm realm = (Realm) proxyState.getRealm$realm();
            final RealmList<RealmInt> original = value;
            value = new RealmList<RealmInt>();
            for (RealmInt item : original) {
               if (item == null || RealmObject.isManaged(item)) {
                  value.add(item);
               } else {
                  value.add(realm.copyToRealm(item));
               }
            }
         }
      }

      proxyState.getRealm$realm().checkIfValid();
      LinkView links = proxyState.getRow$realm().getLinkList(columnInfo.fan_performance_overpressure_ratioIndex);
      links.clear();
      if (value == null) {
         return;
      }
      for (RealmModel linkedObject : (RealmList<? extends RealmModel>) value) {
         if (!RealmObject.isManaged(linkedObject) || !RealmObject.isValid(linkedObject)) {
            throw new IllegalArgumentException("Each element of 'value' must be a valid managed object.");
         }
         if (((RealmObjectProxy)linkedObject).realmGet$proxyState().getRealm$realm() != proxyState.getRealm$realm()) {
            throw new IllegalArgumentException("Each element of 'value' must belong to the same Realm.");
         }
         links.add(((RealmObjectProxy)linkedObject).realmGet$proxyState().getRow$realm().getIndex());
      }
   }

   /**
    * Reads fan_performance_overpressure_ratio_units, returning null for a null column.
    */
   @SuppressWarnings("cast")
   public String realmGet$fan_performance_overpressure_ratio_units() {
      if (proxyState == null) {
         // Called from model's constructor
         injectObjectContext();
      }
      proxyState.getRealm$realm().checkIfValid();
      return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.fan_performance_overpressure_ratio_unitsIndex);
   }

   /**
    * Writes fan_performance_overpressure_ratio_units with the usual null-to-setNull mapping.
    */
   public void realmSet$fan_performance_overpressure_ratio_units(String value) {
      if (proxyState == null) {
         // Called from model's constructor
         injectObjectContext();
      }
      if (proxyState.isUnderConstruction()) {
         if (!proxyState.getAcceptDefaultValue$realm()) return;
         final Row row = proxyState.getRow$realm();
         if (value == null) {
            row.getTable().setNull(columnInfo.fan_performance_overpressure_ratio_unitsIndex, row.getIndex(), true);
         } else {
            row.getTable().setString(columnInfo.fan_performance_overpressure_ratio_unitsIndex, row.getIndex(), value, true);
         }
         return;
      }

      proxyState.getRealm$realm().checkIfValid();
      if (value == null) {
         proxyState.getRow$realm().setNull(columnInfo.fan_performance_overpressure_ratio_unitsIndex);
      } else {
         proxyState.getRow$realm().setString(columnInfo.fan_performance_overpressure_ratio_unitsIndex, value);
      }
   }

   /**
    * Reads device_consumption and narrows the stored long to int, as realmGet$filter_health does.
    */
   @SuppressWarnings("cast")
   public int realmGet$device_consumption() {
      if (proxyState == null) {
         // Called from model's constructor
         injectObjectContext();
      }
      proxyState.getRealm$realm().checkIfValid();
      return (int) proxyState.getRow$realm().getLong(columnInfo.device_consumptionIndex);
   }

   /**
    * Writes device_consumption. There is no null path: the column is created non-nullable and the
    * parameter is a primitive int.
    */
   public void realmSet$device_consumption(int value) {
      if (proxyState == null) {
         // Called from model's constructor
         injectObjectContext();
      }
      if (proxyState.isUnderConstruction()) {
         if (!proxyState.getAcceptDefaultValue$realm()) return;
         final Row row = proxyState.getRow$realm();
         row.getTable().setLong(columnInfo.device_consumptionIndex, row.getIndex(), value, true);
         return;
      }

      proxyState.getRealm$realm().checkIfValid();
      proxyState.getRow$realm().setLong(columnInfo.device_consumptionIndex, value);
   }

   /**
    * Reads device_consumption_units, returning null for a null column.
    */
   @SuppressWarnings("cast")
   public String realmGet$device_consumption_units() {
      if (proxyState == null) {
         // Called from model's constructor
         injectObjectContext();
      }
      proxyState.getRealm$realm().checkIfValid();
      return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.device_consumption_unitsIndex);
   }

   /**
    * Writes device_consumption_units; null is stored through setNull.
    */
   public void realmSet$device_consumption_units(String value) {
      if (proxyState == null) {
         // Called from model's constructor
         injectObjectContext();
      }
      if (proxyState.isUnderConstruction()) {
         if (!proxyState.getAcceptDefaultValue$realm()) return;
         final Row row = proxyState.getRow$realm();
         if (value == null) {
            row.getTable().setNull(columnInfo.device_consumption_unitsIndex, row.getIndex(), true);
         } else {
            row.getTable().setString(columnInfo.device_consumption_unitsIndex, row.getIndex(), value, true);
         }
         return;
      }

      proxyState.getRealm$realm().checkIfValid();
      if (value == null) {
         proxyState.getRow$realm().setNull(columnInfo.device_consumption_unitsIndex);
      } else {
         proxyState.getRow$realm().setString(columnInfo.device_consumption_unitsIndex, value);
      }
   }

   /**
    * Reads temperature_adjustments_consumption, keeping the low 32 bits of the stored long.
    */
   @SuppressWarnings("cast")
   public int realmGet$temperature_adjustments_consumption() {
      if (proxyState == null) {
         // Called from model's constructor
         injectObjectContext();
      }
      proxyState.getRealm$realm().checkIfValid();
      return (int) proxyState.getRow$realm().getLong(columnInfo.temperature_adjustments_consumptionIndex);
   }

   /**
    * Writes temperature_adjustments_consumption. During construction the value is dropped unless
    * defaults are accepted.
    */
   public void realmSet$temperature_adjustments_consumption(int value) {
      if (proxyState == null) {
         // Called from model's constructor
         injectObjectContext();
      }
      if (proxyState.isUnderConstruction()) {
         if (!proxyState.getAcceptDefaultValue$realm()) return;
         final Row row = proxyState.getRow$realm();
         row.getTable().setLong(columnInfo.temperature_adjustments_consumptionIndex, row.getIndex(), value, true);
         return;
      }

      proxyState.getRealm$realm().checkIfValid();
      proxyState.getRow$realm().setLong(columnInfo.temperature_adjustments_consumptionIndex, value);
   }

   /**
    * Reads temperature_adjustments_consumption_units, returning null for a null column.
    */
   @SuppressWarnings("cast")
   public String realmGet$temperature_adjustments_consumption_units() {
      if (proxyState == null) {
         // Called from model's constructor
         injectObjectContext();
      }
      proxyState.getRealm$realm().checkIfValid();
      return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.temperature_adjustments_consumption_unitsIndex);
   }

   /**
    * Writes temperature_adjustments_consumption_units, mapping null to setNull.
    */
   public void realmSet$temperature_adjustments_consumption_units(String value) {
      if (proxyState == null) {
         // Called from model's constructor
         injectObjectContext();
      }
      if (proxyState.isUnderConstruction()) {
         if (!proxyState.getAcceptDefaultValue$realm()) return;
         final Row row = proxyState.getRow$realm();
         if (value == null) {
            row.getTable().setNull(columnInfo.temperature_adjustments_consumption_unitsIndex, row.getIndex(), true);
         } else {
            row.getTable().setString(columnInfo.temperature_adjustments_consumption_unitsIndex, row.getIndex(), value, true);
         }
         return;
      }

      proxyState.getRealm$realm().checkIfValid();
      if (value == null) {
         proxyState.getRow$realm().setNull(columnInfo.temperature_adjustments_consumption_unitsIndex);
      } else {
         proxyState.getRow$realm().setString(columnInfo.temperature_adjustments_consumption_unitsIndex, value);
      }
   }

   /**
    * Reads heating_recovered_current, narrowing the stored long to int.
    */
   @SuppressWarnings("cast")
   public int realmGet$heating_recovered_current() {
      if (proxyState == null) {
         // Called from model's constructor
         injectObjectContext();
      }
      proxyState.getRealm$realm().checkIfValid();
      return (int) proxyState.getRow$realm().getLong(columnInfo.heating_recovered_currentIndex);
   }

   /**
    * Writes heating_recovered_current. The same construction-time rule applies as for the other
    * int setters.
    */
   public void realmSet$heating_recovered_current(int value) {
      if (proxyState == null) {
         // Called from model's constructor
         injectObjectContext();
      }
      if (proxyState.isUnderConstruction()) {
         if (!proxyState.getAcceptDefaultValue$realm()) return;
         final Row row = proxyState.getRow$realm();
         row.getTable().setLong(columnInfo.heating_recovered_currentIndex, row.getIndex(), value, true);
         return;
      }

      proxyState.getRealm$realm().checkIfValid();
      proxyState.getRow$realm().setLong(columnInfo.heating_recovered_currentIndex, value);
   }

   /**
    * Reads heating_recovered_current_units, returning null for a null column.
    */
   @SuppressWarnings("cast")
   public String realmGet$heating_recovered_current_units() {
      if (proxyState == null) {
         // Called from model's constructor
         injectObjectContext();
      }
      proxyState.getRealm$realm().checkIfValid();
      return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.heating_recovered_current_unitsIndex);
   }

   /**
    * Writes heating_recovered_current_units, mapping null to setNull.
    */
   public void realmSet$heating_recovered_current_units(String value) {
      if (proxyState == null) {
         // Called from model's constructor
         injectObjectContext();
      }
      if (proxyState.isUnderConstruction()) {
         if (!proxyState.getAcceptDefaultValue$realm()) return;
         final Row row = proxyState.getRow$realm();
         if (value == null) {
            row.getTable().setNull(columnInfo.heating_recovered_current_unitsIndex, row.getIndex(), true);
         } else {
            row.getTable().setString(columnInfo.heating_recovered_current_unitsIndex, row.getIndex(), value, true);
         }
         return;
      }

      proxyState.getRealm$realm().checkIfValid();
      if (value == null) {
         proxyState.getRow$realm().setNull(columnInfo.heating_recovered_current_unitsIndex);
      } else {
         proxyState.getRow$realm().setString(columnInfo.heating_recovered_current_unitsIndex, value);
      }
   }

   /**
    * Returns null for a null column before calling getBoolean, whose primitive result cannot
    * express null. A stored true or false is boxed on return.
    */
   @SuppressWarnings("cast")
   public Boolean realmGet$current_servo_drying() {
      if (proxyState == null) {
         // Called from model's constructor
         injectObjectContext();
      }
      proxyState.getRealm$realm().checkIfValid();
      if (proxyState.getRow$realm().isNull(columnInfo.current_servo_dryingIndex)) {
         return null;
      }
      return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.current_servo_dryingIndex);
   }

   /**
    * Writes current_servo_drying. Null goes to setNull, and only a non-null value is unboxed for
    * setBoolean, which avoids the NullPointerException that unboxing null would throw.
    */
   public void realmSet$current_servo_drying(Boolean value) {
      if (proxyState == null) {
         // Called from model's constructor
         injectObjectContext();
      }
      if (proxyState.isUnderConstruction()) {
         if (!proxyState.getAcceptDefaultValue$realm()) return;
         final Row row = proxyState.getRow$realm();
         if (value == null) {
            row.getTable().setNull(columnInfo.current_servo_dryingIndex, row.getIndex(), true);
         } else {
            row.getTable().setBoolean(columnInfo.current_servo_dryingIndex, row.getIndex(), value, true);
         }
         return;
      }

      proxyState.getRealm$realm().checkIfValid();
      if (value == null) {
         proxyState.getRow$realm().setNull(columnInfo.current_servo_dryingIndex);
      } else {
         proxyState.getRow$realm().setBoolean(columnInfo.current_servo_dryingIndex, value);
      }
   }

   /**
    * Reads current_servo_bypass; the null check comes before the primitive read, as in
    * realmGet$current_servo_drying.
    */
   @SuppressWarnings("cast")
   public Boolean realmGet$current_servo_bypass() {
      if (proxyState == null) {
         // Called from model's constructor
         injectObjectContext();
      }
      proxyState.getRealm$realm().checkIfValid();
      if (proxyState.getRow$realm().isNull(columnInfo.current_servo_bypassIndex)) {
         return null;
      }
      return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.current_servo_bypassIndex);
   }

   /**
    * Writes current_servo_bypass; null is stored through setNull and any other value is unboxed
    * for setBoolean.
    */
   public void realmSet$current_servo_bypass(Boolean value) {
      if (proxyState == null) {
         // Called from model's constructor
         injectObjectContext();
      }
      if (proxyState.isUnderConstruction()) {
         if (!proxyState.getAcceptDefaultValue$realm()) return;
         final Row row = proxyState.getRow$realm();
         if (value == null) {
            row.getTable().setNull(columnInfo.current_servo_bypassIndex, row.getIndex(), true);
         } else {
            row.getTable().setBoolean(columnInfo.current_servo_bypassIndex, row.getIndex(), value, true);
         }
         return;
      }

      proxyState.getRealm$realm().checkIfValid();
      if (value == null) {
         proxyState.getRow$realm().setNull(columnInfo.current_servo_bypassIndex);
      } else {
         proxyState.getRow$realm().setBoolean(columnInfo.current_servo_bypassIndex, value);
      }
   }

   /**
    * Returns the HeatingUnitSummary entry of realmSchema, creating it with all 16 properties when
    * it is missing. An existing entry is returned unchanged, without its properties being checked.
    * The last Property flag is true for the four int fields and false for the strings and
    * Booleans, which matches initTable making the int columns non-nullable and the others
    * nullable.
    */
   public static RealmObjectSchema createRealmObjectSchema(RealmSchema realmSchema) {
      if (!realmSchema.contains("HeatingUnitSummary")) {
         RealmObjectSchema realmObjectSchema = realmSchema.create("HeatingUnitSummary");
         realmObjectSchema.add(new Property("filter_health", RealmFieldType.INTEGER, false, false, true));
         realmObjectSchema.add(new Property("filter_health_units", RealmFieldType.STRING, false, false, false));
         // The list properties need the RealmInt entry as their target, so it is created first
         // when absent. The checks before the second and third lists then find it already present.
         if (!realmSchema.contains("RealmInt")) {
            RealmIntRealmProxy.createRealmObjectSchema(realmSchema);
         }
         // realmSchema.get runs after the entry is known to exist, so the list property has a
         // target schema.
         realmObjectSchema.add(new Property("airflow", RealmFieldType.LIST, realmSchema.get("RealmInt")));
         realmObjectSchema.add(new Property("airflow_units", RealmFieldType.STRING, false, false, false));
         if (!realmSchema.contains("RealmInt")) {
            RealmIntRealmProxy.createRealmObjectSchema(realmSchema);
         }
         realmObjectSchema.add(new Property("fan_performance_ratio", RealmFieldType.LIST, realmSchema.get("RealmInt")));
         realmObjectSchema.add(new Property("fan_performance_ratio_units", RealmFieldType.STRING, false, false, false));
         if (!realmSchema.contains("RealmInt")) {
            RealmIntRealmProxy.createRealmObjectSchema(realmSchema);
         }
         realmObjectSchema.add(new Property("fan_performance_overpressure_ratio", RealmFieldType.LIST, realmSchema.get("RealmInt")));
         realmObjectSchema.add(new Property("fan_performance_overpressure_ratio_units", RealmFieldType.STRING, false, false, false));
         realmObjectSchema.add(new Property("device_consumption", RealmFieldType.INTEGER, false, false, true));
         realmObjectSchema.add(new Property("device_consumption_units", RealmFieldType.STRING, false, false, false));
         realmObjectSchema.add(new Property("temperature_adjustments_consumption", RealmFieldType.INTEGER, false, false, true));
         realmObjectSchema.add(new Property("temperature_adjustments_consumption_units", RealmFieldType.STRING, false, false, false));
         realmObjectSchema.add(new Property("heating_recovered_current", RealmFieldType.INTEGER, false, false, true));
         realmObjectSchema.add(new Property("heating_recovered_current_units", RealmFieldType.STRING, false, false, false));
         realmObjectSchema.add(new Property("current_servo_drying", RealmFieldType.BOOLEAN, false, false, false));
         realmObjectSchema.add(new Property("current_servo_bypass", RealmFieldType.BOOLEAN, false, false, false));
         return realmObjectSchema;
      }
      return realmSchema.get("HeatingUnitSummary");
   }

   /**
    * Creates the class_HeatingUnitSummary table with its 16 columns when it is missing, and
    * returns it. An existing table is returned as it is found, and the column checks are left to
    * validateTable. The third addColumn argument marks the column nullable: false for the int
    * fields, true for the strings and Booleans.
    */
   public static Table initTable(SharedRealm sharedRealm) {
      if (!sharedRealm.hasTable("class_HeatingUnitSummary")) {
         Table table = sharedRealm.getTable("class_HeatingUnitSummary");
         table.addColumn(RealmFieldType.INTEGER, "filter_health", false);
         table.addColumn(RealmFieldType.STRING, "filter_health_units", true);
         // A link column needs its target table to exist, so class_RealmInt is created through
         // RealmIntRealmProxy before the first list column. The two later checks find it in place.
         if (!sharedRealm.hasTable("class_RealmInt")) {
            RealmIntRealmProxy.initTable(sharedRealm);
         }
         // Adds a list column whose entries are row indices into class_RealmInt.
         table.addColumnLink(RealmFieldType.LIST, "airflow", sharedRealm.getTable("class_RealmInt"));
         table.addColumn(RealmFieldType.STRING, "airflow_units", true);
         if (!sharedRealm.hasTable("class_RealmInt")) {
            RealmIntRealmProxy.initTable(sharedRealm);
         }
         table.addColumnLink(RealmFieldType.LIST, "fan_performance_ratio", sharedRealm.getTable("class_RealmInt"));
         table.addColumn(RealmFieldType.STRING, "fan_performance_ratio_units", true);
         if (!sharedRealm.hasTable("class_RealmInt")) {
            RealmIntRealmProxy.initTable(sharedRealm);
         }
         table.addColumnLink(RealmFieldType.LIST, "fan_performance_overpressure_ratio", sharedRealm.getTable("class_RealmInt"));
         table.addColumn(RealmFieldType.STRING, "fan_performance_overpressure_ratio_units", true);
         table.addColumn(RealmFieldType.INTEGER, "device_consumption", false);
         table.addColumn(RealmFieldType.STRING, "device_consumption_units", true);
         table.addColumn(RealmFieldType.INTEGER, "temperature_adjustments_consumption", false);
         table.addColumn(RealmFieldType.STRING, "temperature_adjustments_consumption_units", true);
         table.addColumn(RealmFieldType.INTEGER, "heating_recovered_current", false);
         table.addColumn(RealmFieldType.STRING, "heating_recovered_current_units", true);
         table.addColumn(RealmFieldType.BOOLEAN, "current_servo_drying", true);
         table.addColumn(RealmFieldType.BOOLEAN, "current_servo_bypass", true);
         table.setPrimaryKey("");
         return table;
      }
      return sharedRealm.getTable("class_HeatingUnitSummary");
   }

   /**
    * Checks that an existing class_HeatingUnitSummary table matches this model, and returns the
    * resolved column indices. Every mismatch throws RealmMigrationNeededException carrying the
    * realm path. The checks run in field order, so only the first problem found is reported.
    */
   public static HeatingUnitSummaryColumnInfo validateTable(SharedRealm sharedRealm, boolean allowExtraColumns) {
      if (!sharedRealm.hasTable("class_HeatingUnitSummary")) {
         throw new RealmMigrationNeededException(sharedRealm.getPath(), "The 'HeatingUnitSummary' class is missing from the schema for this Realm.");
      }
      Table table = sharedRealm.getTable("class_HeatingUnitSummary");
      // Fewer than 16 columns always fails. More than 16 is only logged when allowExtraColumns is
      // true and fails otherwise: a table with 18 columns passes here with a debug log line when
      // extra columns are allowed. Exactly 16 skips both branches.
      final long columnCount = table.getColumnCount();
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
      // Maps the name of every column, extras included, to its type. The checks below use it to
      // test each field's presence and type.
      Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
      for (long i = 0; i < columnCount; i++) {
         columnTypes.put(table.getColumnName(i), table.getColumnType(i));
      }

      // The column indices are resolved before the per-field checks, because the nullability and
      // link-target checks need them.
      final HeatingUnitSummaryColumnInfo columnInfo = new HeatingUnitSummaryColumnInfo(sharedRealm.getPath(), table);

      // The model has no primary key, so a table that has one is rejected.
      if (table.hasPrimaryKey()) {
         throw new RealmMigrationNeededException(sharedRealm.getPath(), "Primary Key defined for field " + table.getColumnName(table.getPrimaryKey()) + " was removed.");
      }

      // Each scalar field is checked in three steps: the column exists, it has the expected type,
      // and its nullability matches the Java type.
      if (!columnTypes.containsKey("filter_health")) {
         throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'filter_health' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
      }
      if (columnTypes.get("filter_health") != RealmFieldType.INTEGER) {
         throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'filter_health' in existing Realm file.");
      }
      // int fields map to a primitive that cannot hold null, so their columns must not be
      // nullable.
      if (table.isColumnNullable(columnInfo.filter_healthIndex)) {
         throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'filter_health' does support null values in the existing Realm file. Use corresponding boxed type for field 'filter_health' or migrate using RealmObjectSchema.setNullable().");
      }
      if (!columnTypes.containsKey("filter_health_units")) {
         throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'filter_health_units' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
      }
      if (columnTypes.get("filter_health_units") != RealmFieldType.STRING) {
         throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'filter_health_units' in existing Realm file.");
      }
      // String columns must be nullable, since the String accessors read and write null.
      if (!table.isColumnNullable(columnInfo.filter_health_unitsIndex)) {
         throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'filter_health_units' is required. Either set @Required to field 'filter_health_units' or migrate using RealmObjectSchema.setNullable().");
      }
      // A list field is checked for existence, for LIST type, for the presence of class_RealmInt
      // and for a link target with the same schema as that table. Nullability is not checked for
      // lists.
      if (!columnTypes.containsKey("airflow")) {
         throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'airflow'");
      }
      if (columnTypes.get("airflow") != RealmFieldType.LIST) {
         throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'RealmInt' for field 'airflow'");
      }
      if (!sharedRealm.hasTable("class_RealmInt")) {
         throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing class 'class_RealmInt' for field 'airflow'");
      }
      Table table_1 = sharedRealm.getTable("class_RealmInt");
      // hasSameSchema compares the column's actual link target with class_RealmInt, so a list
      // pointing at a table with a different layout is rejected.
      if (!table.getLinkTarget(columnInfo.airflowIndex).hasSameSchema(table_1)) {
         throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid RealmList type for field 'airflow': '" + table.getLinkTarget(columnInfo.airflowIndex).getName() + "' expected - was '" + table_1.getName() + "'");
      }
      if (!columnTypes.containsKey("airflow_units")) {
         throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'airflow_units' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
      }
      if (columnTypes.get("airflow_units") != RealmFieldType.STRING) {
         throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'airflow_units' in existing Realm file.");
      }
      if (!table.isColumnNullable(columnInfo.airflow_unitsIndex)) {
         throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'airflow_units' is required. Either set @Required to field 'airflow_units' or migrate using RealmObjectSchema.setNullable().");
      }
      // The same four checks as for airflow, against the fan_performance_ratio column.
      if (!columnTypes.containsKey("fan_performance_ratio")) {
         throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'fan_performance_ratio'");
      }
      if (columnTypes.get("fan_performance_ratio") != RealmFieldType.LIST) {
         throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'RealmInt' for field 'fan_performance_ratio'");
      }
      if (!sharedRealm.hasTable("class_RealmInt")) {
         throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing class 'class_RealmInt' for field 'fan_performance_ratio'");
      }
      Table table_2 = sharedRealm.getTable("class_RealmInt");
      if (!table.getLinkTarget(columnInfo.fan_performance_ratioIndex).hasSameSchema(table_2)) {
         throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid RealmList type for field 'fan_performance_ratio': '" + table.getLinkTarget(columnInfo.fan_performance_ratioIndex).getName() + "' expected - was '" + table_2.getName() + "'");
      }
      if (!columnTypes.containsKey("fan_performance_ratio_units")) {
         throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'fan_performance_ratio_units' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
      }
      if (columnTypes.get("fan_performance_ratio_units") != RealmFieldType.STRING) {
         throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'fan_performance_ratio_units' in existing Realm file.");
      }
      if (!table.isColumnNullable(columnInfo.fan_performance_ratio_unitsIndex)) {
         throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'fan_performance_ratio_units' is required. Either set @Required to field 'fan_performance_ratio_units' or migrate using RealmObjectSchema.setNullable().");
      }
      // The same four checks again for fan_performance_overpressure_ratio; the RealmInt table is
      // fetched afresh for each list.
      if (!columnTypes.containsKey("fan_performance_overpressure_ratio")) {
         throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'fan_performance_overpressure_ratio'");
      }
      if (columnTypes.get("fan_performance_overpressure_ratio") != RealmFieldType.LIST) {
         throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'RealmInt' for field 'fan_performance_overpressure_ratio'");
      }
      if (!sharedRealm.hasTable("class_RealmInt")) {
         throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing class 'class_RealmInt' for field 'fan_performance_overpressure_ratio'");
      }
      Table table_3 = sharedRealm.getTable("class_RealmInt");
      if (!table.getLinkTarget(columnInfo.fan_performance_overpressure_ratioIndex).hasSameSchema(table_3)) {
         throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid RealmList type for field 'fan_performance_overpressure_ratio': '" + table.getLinkTarget(columnInfo.fan_performance_overpressure_ratioIndex).getName() + "' expected - was '" + table_3.getName() + "'");
      }
      if (!columnTypes.containsKey("fan_performance_overpressure_ratio_units")) {
         throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'fan_performance_overpressure_ratio_units' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
      }
      if (columnTypes.get("fan_performance_overpressure_ratio_units") != RealmFieldType.STRING) {
         throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'fan_performance_overpressure_ratio_units' in existing Realm file.");
      }
      if (!table.isColumnNullable(columnInfo.fan_performance_overpressure_ratio_unitsIndex)) {
         throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'fan_performance_overpressure_ratio_units' is required. Either set @Required to field 'fan_performance_overpressure_ratio_units' or migrate using RealmObjectSchema.setNullable().");
      }
      // device_consumption follows the int rules: it must be present, of INTEGER type and not
      // nullable.
      if (!columnTypes.containsKey("device_consumption")) {
         throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'device_consumption' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
      }
      if (columnTypes.get("device_consumption") != RealmFieldType.INTEGER) {
         throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'device_consumption' in existing Realm file.");
      }
      if (table.isColumnNullable(columnInfo.device_consumptionIndex)) {
         throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'device_consumption' does support null values in the existing Realm file. Use corresponding boxed type for field 'device_consumption' or migrate using RealmObjectSchema.setNullable().");
      }
      if (!columnTypes.containsKey("device_consumption_units")) {
         throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'device_consumption_units' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
      }
      if (columnTypes.get("device_consumption_units") != RealmFieldType.STRING) {
         throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'device_consumption_units' in existing Realm file.");
      }
      if (!table.isColumnNullable(columnInfo.device_consumption_unitsIndex)) {
         throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'device_consumption_units' is required. Either set @Required to field 'device_consumption_units' or migrate using RealmObjectSchema.setNullable().");
      }
      // temperature_adjustments_consumption follows the same int rules.
      if (!columnTypes.containsKey("temperature_adjustments_consumption")) {
         throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'temperature_adjustments_consumption' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
      }
      if (columnTypes.get("temperature_adjustments_consumption") != RealmFieldType.INTEGER) {
         throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'temperature_adjustments_consumption' in existing Realm file.");
      }
      if (table.isColumnNullable(columnInfo.temperature_adjustments_consumptionIndex)) {
         throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'temperature_adjustments_consumption' does support null values in the existing Realm file. Use corresponding boxed type for field 'temperature_adjustments_consumption' or migrate using RealmObjectSchema.setNullable().");
      }
      if (!columnTypes.containsKey("temperature_adjustments_consumption_units")) {
         throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'temperature_adjustments_consumption_units' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
      }
      if (columnTypes.get("temperature_adjustments_consumption_units") != RealmFieldType.STRING) {
         throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'temperature_adjustments_consumption_units' in existing Realm file.");
      }
      if (!table.isColumnNullable(columnInfo.temperature_adjustments_consumption_unitsIndex)) {
         throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'temperature_adjustments_consumption_units' is required. Either set @Required to field 'temperature_adjustments_consumption_units' or migrate using RealmObjectSchema.setNullable().");
      }
      // heating_recovered_current follows the same int rules.
      if (!columnTypes.containsKey("heating_recovered_current")) {
         throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'heating_recovered_current' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
      }
      if (columnTypes.get("heating_recovered_current") != RealmFieldType.INTEGER) {
         throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'heating_recovered_current' in existing Realm file.");
      }
      if (table.isColumnNullable(columnInfo.heating_recovered_currentIndex)) {
         throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'heating_recovered_current' does support null values in the existing Realm file. Use corresponding boxed type for field 'heating_recovered_current' or migrate using RealmObjectSchema.setNullable().");
      }
      if (!columnTypes.containsKey("heating_recovered_current_units")) {
         throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'heating_recovered_current_units' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
      }
      if (columnTypes.get("heating_recovered_current_units") != RealmFieldType.STRING) {
         throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'heating_recovered_current_units' in existing Realm file.");
      }
      if (!table.isColumnNullable(columnInfo.heating_recovered_current_unitsIndex)) {
         throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'heating_recovered_current_units' is required. Either set @Required to field 'heating_recovered_current_units' or migrate using RealmObjectSchema.setNullable().");
      }
      // Boolean fields are boxed, so their columns must be nullable, the same rule as for the
      // strings.
      if (!columnTypes.containsKey("current_servo_drying")) {
         throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'current_servo_drying' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
      }
      if (columnTypes.get("current_servo_drying") != RealmFieldType.BOOLEAN) {
         throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'Boolean' for field 'current_servo_drying' in existing Realm file.");
      }
      if (!table.isColumnNullable(columnInfo.current_servo_dryingIndex)) {
         throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'current_servo_drying' does not support null values in the existing Realm file. Either set @Required, use the primitive type for field 'current_servo_drying' or migrate using RealmObjectSchema.setNullable().");
      }
      if (!columnTypes.containsKey("current_servo_bypass")) {
         throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'current_servo_bypass' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
      }
      if (columnTypes.get("current_servo_bypass") != RealmFieldType.BOOLEAN) {
         throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'Boolean' for field 'current_servo_bypass' in existing Realm file.");
      }
      if (!table.isColumnNullable(columnInfo.current_servo_bypassIndex)) {
         throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'current_servo_bypass' does not support null values in the existing Realm file. Either set @Required, use the primitive type for field 'current_servo_bypass' or migrate using RealmObjectSchema.setNullable().");
      }
      // Reached only when all 16 fields have passed; the returned indices are then valid for this
      // table.
      return columnInfo;
   }

   /**
    * Returns the shared, unmodifiable field name list; no copy is made per call.
    */
   public static List<String> getFieldNames() {
      return FIELD_NAMES;
   }

   /**
    * Creates one new HeatingUnitSummary row and fills it from the keys present in json. Keys that
    * are absent leave the new row's value in place, and unknown keys are ignored. The update flag
    * does not change how this object is created; it is only passed on to the RealmInt creation for
    * list elements.
    */
   public static HeatingUnitSummary createOrUpdateUsingJsonObject(Realm realm, JSONObject json,
         boolean update) throws JSONException {
      // List fields present in json are excluded from construction-time writes, so a list value
      // assigned in the model constructor is not stored for them; the JSON contents fill them
      // below. The capacity of 3 covers the three list fields.
      final List<String> excludeFields = new ArrayList<String>(3);
      if (json.has("airflow")) {
         excludeFields.add("airflow");
      }
      if (json.has("fan_performance_ratio")) {
         excludeFields.add("fan_performance_ratio");
      }
      if (json.has("fan_performance_overpressure_ratio")) {
         excludeFields.add("fan_performance_overpressure_ratio");
      }
      // The excluded names reach the new proxy through its object context, and its list setters
      // consult them while construction runs.
      HeatingUnitSummary obj = realm.createObjectInternal(HeatingUnitSummary.class, true, excludeFields);
      // A key holding JSON null is rejected for int fields, because their columns cannot hold
      // null. The exception is thrown after the row was created above, and fields handled earlier
      // in this method may already be written.
      if (json.has("filter_health")) {
         if (json.isNull("filter_health")) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'filter_health' to null.");
         } else {
            ((HeatingUnitSummaryRealmProxyInterface) obj).realmSet$filter_health((int) json.getInt("filter_health"));
         }
      }
      // A string key holding JSON null stores null; any other value is read with getString.
      if (json.has("filter_health_units")) {
         if (json.isNull("filter_health_units")) {
            ((HeatingUnitSummaryRealmProxyInterface) obj).realmSet$filter_health_units(null);
         } else {
            ((HeatingUnitSummaryRealmProxyInterface) obj).realmSet$filter_health_units((String) json.getString("filter_health_units"));
         }
      }
      // A JSON null clears the airflow links through the setter. An array replaces the list
      // contents with RealmInt objects, one per array element.
      if (json.has("airflow")) {
         if (json.isNull("airflow")) {
            ((HeatingUnitSummaryRealmProxyInterface) obj).realmSet$airflow(null);
         } else {
            HeatingUnitSummaryRealmProxyInterface objProxy = (HeatingUnitSummaryRealmProxyInterface) obj;
            // The list is cleared first, so its final contents are exactly the array's elements,
            // in array order.
            objProxy.realmGet$airflow().clear();
            JSONArray array = json.getJSONArray("airflow");
            for (int i = 0; i < array.length(); i++) {
               // Each array element must be a JSON object; an element such as a bare number makes
               // getJSONObject throw JSONException.
               JSONObject item = array.getJSONObject(i);
               // RealmIntRealmProxy creates or updates the RealmInt row with the same update flag,
               // and the result is linked at the end of the list.
               RealmInt realmGet$airflow = RealmIntRealmProxy.createOrUpdateUsingJsonObject(realm, item, update);
               objProxy.realmGet$airflow().add(realmGet$airflow);
            }
         }
      }
      if (json.has("airflow_units")) {
         if (json.isNull("airflow_units")) {
            ((HeatingUnitSummaryRealmProxyInterface) obj).realmSet$airflow_units(null);
         } else {
            ((HeatingUnitSummaryRealmProxyInterface) obj).realmSet$airflow_units((String) json.getString("airflow_units"));
         }
      }
      // fan_performance_ratio follows the same null-or-array rules as airflow.
      if (json.has("fan_performance_ratio")) {
         if (json.isNull("fan_performance_ratio")) {
            ((HeatingUnitSummaryRealmProxyInterface) obj).realmSet$fan_performance_ratio(null);
         } else {
            HeatingUnitSummaryRealmProxyInterface objProxy = (HeatingUnitSummaryRealmProxyInterface) obj;
            objProxy.realmGet$fan_performance_ratio().clear();
            JSONArray array = json.getJSONArray("fan_performance_ratio");
            for (int i = 0; i < array.length(); i++) {
               JSONObject item = array.getJSONObject(i);
               RealmInt realmGet$fan_performance_ratio = RealmIntRealmProxy.createOrUpdateUsingJsonObject(realm, item, update);
               objProxy.realmGet$fan_performance_ratio().add(realmGet$fan_performance_ratio);
            }
         }
      }
      if (json.has("fan_performance_ratio_units")) {
         if (json.isNull("fan_performance_ratio_units")) {
            ((HeatingUnitSummaryRealmProxyInterface) obj).realmSet$fan_performance_ratio_units(null);
         } else {
            ((HeatingUnitSummaryRealmProxyInterface) obj).realmSet$fan_performance_ratio_units((String) json.getString("fan_performance_ratio_units"));
         }
      }
      // fan_performance_overpressure_ratio follows the same null-or-array rules as airflow.
      if (json.has("fan_performance_overpressure_ratio")) {
         if (json.isNull("fan_performance_overpressure_ratio")) {
            ((HeatingUnitSummaryRealmProxyInterface) obj).realmSet$fan_performance_overpressure_ratio(null);
         } else {
            HeatingUnitSummaryRealmProxyInterface objProxy = (HeatingUnitSummaryRealmProxyInterface) obj;
            objProxy.realmGet$fan_performance_overpressure_ratio().clear();
            JSONArray array = json.getJSONArray("fan_performance_overpressure_ratio");
            for (int i = 0; i < array.length(); i++) {
               JSONObject item = array.getJSONObject(i);
               RealmInt realmGet$fan_performance_overpressure_ratio = RealmIntRealmProxy.createOrUpdateUsingJsonObject(realm, item, update);
               objProxy.realmGet$fan_performance_overpressure_ratio().add(realmGet$fan_performance_overpressure_ratio);
            }
         }
      }
      if (json.has("fan_performance_overpressure_ratio_units")) {
         if (json.isNull("fan_performance_overpressure_ratio_units")) {
            ((HeatingUnitSummaryRealmProxyInterface) obj).realmSet$fan_performance_overpressure_ratio_units(null);
         } else {
            ((HeatingUnitSummaryRealmProxyInterface) obj).realmSet$fan_performance_overpressure_ratio_units((String) json.getString("fan_performance_overpressure_ratio_units"));
         }
      }
      // JSON null is rejected here as for filter_health.
      if (json.has("device_consumption")) {
         if (json.isNull("device_consumption")) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'device_consumption' to null.");
         } else {
            ((HeatingUnitSummaryRealmProxyInterface) obj).realmSet$device_consumption((int) json.getInt("device_consumption"));
         }
      }
      if (json.has("device_consumption_units")) {
         if (json.isNull("device_consumption_units")) {
            ((HeatingUnitSummaryRealmProxyInterface) obj).realmSet$device_consumption_units(null);
         } else {
            ((HeatingUnitSummaryRealmProxyInterface) obj).realmSet$device_consumption_units((String) json.getString("device_consumption_units"));
         }
      }
      // JSON null is rejected for this int field as well.
      if (json.has("temperature_adjustments_consumption")) {
         if (json.isNull("temperature_adjustments_consumption")) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'temperature_adjustments_consumption' to null.");
         } else {
            ((HeatingUnitSummaryRealmProxyInterface) obj).realmSet$temperature_adjustments_consumption((int) json.getInt("temperature_adjustments_consumption"));
         }
      }
      if (json.has("temperature_adjustments_consumption_units")) {
         if (json.isNull("temperature_adjustments_consumption_units")) {
            ((HeatingUnitSummaryRealmProxyInterface) obj).realmSet$temperature_adjustments_consumption_units(null);
         } else {
            ((HeatingUnitSummaryRealmProxyInterface) obj).realmSet$temperature_adjustments_consumption_units((String) json.getString("temperature_adjustments_consumption_units"));
         }
      }
      // The same rejection applies to heating_recovered_current.
      if (json.has("heating_recovered_current")) {
         if (json.isNull("heating_recovered_current")) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'heating_recovered_current' to null.");
         } else {
            ((HeatingUnitSummaryRealmProxyInterface) obj).realmSet$heating_recovered_current((int) json.getInt("heating_recovered_current"));
         }
      }
      if (json.has("heating_recovered_current_units")) {
         if (json.isNull("heating_recovered_current_units")) {
            ((HeatingUnitSummaryRealmProxyInterface) obj).realmSet$heating_recovered_current_units(null);
         } else {
            ((HeatingUnitSummaryRealmProxyInterface) obj).realmSet$heating_recovered_current_units((String) json.getString("heating_recovered_current_units"));
         }
      }
      // Boolean keys accept JSON null and store null; other values are read with getBoolean.
      if (json.has("current_servo_drying")) {
         if (json.isNull("current_servo_drying")) {
            ((HeatingUnitSummaryRealmProxyInterface) obj).realmSet$current_servo_drying(null);
         } else {
            ((HeatingUnitSummaryRealmProxyInterface) obj).realmSet$current_servo_drying((boolean) json.getBoolean("current_servo_drying"));
         }
      }
      if (json.has("current_servo_bypass")) {
         if (json.isNull("current_servo_bypass")) {
            ((HeatingUnitSummaryRealmProxyInterface) obj).realmSet$current_servo_bypass(null);
         } else {
            ((HeatingUnitSummaryRealmProxyInterface) obj).realmSet$current_servo_bypass((boolean) json.getBoolean("current_servo_bypass"));
         }
      }
      return obj;
   }

   /**
    * Builds the object from a streaming reader; android.util.JsonReader needs API level 11. Fields
    * are collected on a plain model instance, and the whole object is copied into the realm only
    * after the closing brace is read. Unknown names are skipped, a repeated name overwrites the
    * earlier value, and a repeated list name starts a fresh list.
    */
   @TargetApi(11)
   public static HeatingUnitSummary createUsingJsonStream(Realm realm, JsonReader reader)
         throws IOException {
      // A plain, unmanaged instance; nothing is written to the realm for it until copyToRealm at
      // the end.
      HeatingUnitSummary obj = new HeatingUnitSummary();
      reader.beginObject();
      while (reader.hasNext()) {
         String name = reader.nextName();
         if (name.equals("filter_health")) {
            // The null token is consumed with skipValue before the throw, leaving the reader
            // positioned after the value.
            if (reader.peek() == JsonToken.NULL) {
               reader.skipValue();
               throw new IllegalArgumentException("Trying to set non-nullable field 'filter_health' to null.");
            } else {
               ((HeatingUnitSummaryRealmProxyInterface) obj).realmSet$filter_health((int) reader.nextInt());
            }
         } else if (name.equals("filter_health_units")) {
            if (reader.peek() == JsonToken.NULL) {
               reader.skipValue();
               ((HeatingUnitSummaryRealmProxyInterface) obj).realmSet$filter_health_units(null);
            } else {
               ((HeatingUnitSummaryRealmProxyInterface) obj).realmSet$filter_health_units((String) reader.nextString());
            }
         } else if (name.equals("airflow")) {
            if (reader.peek() == JsonToken.NULL) {
               reader.skipValue();
               ((HeatingUnitSummaryRealmProxyInterface) obj).realmSet$airflow(null);
            } else {
               HeatingUnitSummaryRealmProxyInterface objProxy = (HeatingUnitSummaryRealmProxyInterface) obj;
               // A fresh list is set before the array is read, so elements go into a new list even
               // when the name appeared earlier in the stream.
               objProxy.realmSet$airflow(new RealmList<RealmInt>());
               reader.beginArray();
               while (reader.hasNext()) {
                  // Each array element is parsed as a RealmInt object by its own proxy, reading
                  // from the same reader.
                  RealmInt item = RealmIntRealmProxy.createUsingJsonStream(realm, reader);
                  objProxy.realmGet$airflow().add(item);
               }
               // Closes the array opened by beginArray, which throws IllegalStateException if the
               // value is not an array.
               reader.endArray();
            }
         } else if (name.equals("airflow_units")) {
            if (reader.peek() == JsonToken.NULL) {
               reader.skipValue();
               ((HeatingUnitSummaryRealmProxyInterface) obj).realmSet$airflow_units(null);
            } else {
               ((HeatingUnitSummaryRealmProxyInterface) obj).realmSet$airflow_units((String) reader.nextString());
            }
         } else if (name.equals("fan_performance_ratio")) {
            if (reader.peek() == JsonToken.NULL) {
               reader.skipValue();
               ((HeatingUnitSummaryRealmProxyInterface) obj).realmSet$fan_performance_ratio(null);
            } else {
               HeatingUnitSummaryRealmProxyInterface objProxy = (HeatingUnitSummaryRealmProxyInterface) obj;
               objProxy.realmSet$fan_performance_ratio(new RealmList<RealmInt>());
               reader.beginArray();
               while (reader.hasNext()) {
                  RealmInt item = RealmIntRealmProxy.createUsingJsonStream(realm, reader);
                  objProxy.realmGet$fan_performance_ratio().add(item);
               }
               reader.endArray();
            }
         } else if (name.equals("fan_performance_ratio_units")) {
            if (reader.peek() == JsonToken.NULL) {
               reader.skipValue();
               ((HeatingUnitSummaryRealmProxyInterface) obj).realmSet$fan_performance_ratio_units(null);
            } else {
               ((HeatingUnitSummaryRealmProxyInterface) obj).realmSet$fan_performance_ratio_units((String) reader.nextString());
            }
         } else if (name.equals("fan_performance_overpressure_ratio")) {
            if (reader.peek() == JsonToken.NULL) {
               reader.skipValue();
               ((HeatingUnitSummaryRealmProxyInterface) obj).realmSet$fan_performance_overpressure_ratio(null);
            } else {
               HeatingUnitSummaryRealmProxyInterface objProxy = (HeatingUnitSummaryRealmProxyInterface) obj;
               objProxy.realmSet$fan_performance_overpressure_ratio(new RealmList<RealmInt>());
               reader.beginArray();
               while (reader.hasNext()) {
                  RealmInt item = RealmIntRealmProxy.createUsingJsonStream(realm, reader);
                  objProxy.realmGet$fan_performance_overpressure_ratio().add(item);
               }
               reader.endArray();
            }
         } else if (name.equals("fan_performance_overpressure_ratio_units")) {
            if (reader.peek() == JsonToken.NULL) {
               reader.skipValue();
               ((HeatingUnitSummaryRealmProxyInterface) obj).realmSet$fan_performance_overpressure_ratio_units(null);
            } else {
               ((HeatingUnitSummaryRealmProxyInterface) obj).realmSet$fan_performance_overpressure_ratio_units((String) reader.nextString());
            }
         } else if (name.equals("device_consumption")) {
            // The null token is skipped before throwing, as for filter_health.
            if (reader.peek() == JsonToken.NULL) {
               reader.skipValue();
               throw new IllegalArgumentException("Trying to set non-nullable field 'device_consumption' to null.");
            } else {
               ((HeatingUnitSummaryRealmProxyInterface) obj).realmSet$device_consumption((int) reader.nextInt());
            }
         } else if (name.equals("device_consumption_units")) {
            if (reader.peek() == JsonToken.NULL) {
               reader.skipValue();
               ((HeatingUnitSummaryRealmProxyInterface) obj).realmSet$device_consumption_units(null);
            } else {
               ((HeatingUnitSummaryRealmProxyInterface) obj).realmSet$device_consumption_units((String) reader.nextString());
            }
         } else if (name.equals("temperature_adjustments_consumption")) {
            if (reader.peek() == JsonToken.NULL) {
               reader.skipValue();
               throw new IllegalArgumentException("Trying to set non-nullable field 'temperature_adjustments_consumption' to null.");
            } else {
               ((HeatingUnitSummaryRealmProxyInterface) obj).realmSet$temperature_adjustments_consumption((int) reader.nextInt());
            }
         } else if (name.equals("temperature_adjustments_consumption_units")) {
            if (reader.peek() == JsonToken.NULL) {
               reader.skipValue();
               ((HeatingUnitSummaryRealmProxyInterface) obj).realmSet$temperature_adjustments_consumption_units(null);
            } else {
               ((HeatingUnitSummaryRealmProxyInterface) obj).realmSet$temperature_adjustments_consumption_units((String) reader.nextString());
            }
         } else if (name.equals("heating_recovered_current")) {
            if (reader.peek() == JsonToken.NULL) {
               reader.skipValue();
               throw new IllegalArgumentException("Trying to set non-nullable field 'heating_recovered_current' to null.");
            } else {
               ((HeatingUnitSummaryRealmProxyInterface) obj).realmSet$heating_recovered_current((int) reader.nextInt());
            }
         } else if (name.equals("heating_recovered_current_units")) {
            if (reader.peek() == JsonToken.NULL) {
               reader.skipValue();
               ((HeatingUnitSummaryRealmProxyInterface) obj).realmSet$heating_recovered_current_units(null);
            } else {
               ((HeatingUnitSummaryRealmProxyInterface) obj).realmSet$heating_recovered_current_units((String) reader.nextString());
            }
         } else if (name.equals("current_servo_drying")) {
            if (reader.peek() == JsonToken.NULL) {
               reader.skipValue();
               ((HeatingUnitSummaryRealmProxyInterface) obj).realmSet$current_servo_drying(null);
            } else {
               ((HeatingUnitSummaryRealmProxyInterface) obj).realmSet$current_servo_drying((boolean) reader.nextBoolean());
            }
         } else if (name.equals("current_servo_bypass")) {
            if (reader.peek() == JsonToken.NULL) {
               reader.skipValue();
               ((HeatingUnitSummaryRealmProxyInterface) obj).realmSet$current_servo_bypass(null);
            } else {
               ((HeatingUnitSummaryRealmProxyInterface) obj).realmSet$current_servo_bypass((boolean) reader.nextBoolean());
            }
         } else {
            // The value of an unrecognised name is skipped, nested objects and arrays included,
            // and parsing continues with the next name.
            reader.skipValue();
         }
      }
      reader.endObject();
      // Returns the managed copy, not obj; obj stays unmanaged.
      return realm.copyToRealm(obj);
   }

   /**
    * Returns a managed HeatingUnitSummary for object. An object already managed by a realm at the
    * same path is returned as it is, one already copied during this operation comes from cache,
    * and any other object goes through copy. The update flag only reaches the RealmInt elements.
    */
   public static HeatingUnitSummary copyOrUpdate(Realm realm, HeatingUnitSummary object, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
      // Managed objects from a realm opened on another thread are rejected before anything is read
      // from them.
      if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().threadId != realm.threadId) {
         throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
      }
      // The same path means the same realm file, so no copy is made; the object is returned as it
      // is.
      if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
         return object;
      }
      final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
      // cache maps source objects to the proxies already created for them in this operation, so an
      // object that is reached twice is copied once.
      Object realmObject = cache.get(object);
      if (realmObject != null) {
         return (HeatingUnitSummary) realmObject;
      }

      return copy(realm, object, update, cache);
   }

   /**
    * Creates a new row and copies every field from newObject into it through the accessors. The
    * new proxy goes into cache before any field is copied, so if the same source object is met
    * again while list elements are copied, the row being built is reused instead of a second row
    * being made.
    */
   public static HeatingUnitSummary copy(Realm realm, HeatingUnitSummary newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
      RealmObjectProxy realmObject = cache.get(newObject);
      if (realmObject != null) {
         return (HeatingUnitSummary) realmObject;
      }

      // Created with an empty excluded list. The proxy's construction is already finished when it
      // comes back, so the setters below take the normal write path.
      HeatingUnitSummary realmObject1 = realm.createObjectInternal(HeatingUnitSummary.class, false, Collections.<String>emptyList());
      cache.put(newObject, (RealmObjectProxy) realmObject1);
      HeatingUnitSummaryRealmProxyInterface realmObjectSource = (HeatingUnitSummaryRealmProxyInterface) newObject;
      HeatingUnitSummaryRealmProxyInterface realmObjectCopy = (HeatingUnitSummaryRealmProxyInterface) realmObject1;
      realmObjectCopy.realmSet$filter_health(realmObjectSource.realmGet$filter_health());
      realmObjectCopy.realmSet$filter_health_units(realmObjectSource.realmGet$filter_health_units());

      // A null source list leaves the new row's list empty. Elements already in cache are linked
      // as they are; others go through RealmIntRealmProxy.copyOrUpdate. If one RealmInt appears
      // twice, the second pass finds it in cache and links the same row again, giving two links to
      // one row.
      RealmList<RealmInt> airflowList = realmObjectSource.realmGet$airflow();
      if (airflowList != null) {
         // Appending to the new row's managed list writes the links directly.
         RealmList<RealmInt> airflowRealmList = realmObjectCopy.realmGet$airflow();
         for (int i = 0; i < airflowList.size(); i++) {
            RealmInt item = airflowList.get(i);
            RealmInt cacheitem = (RealmInt) cache.get(item);
            if (cacheitem != null) {
               airflowRealmList.add(cacheitem);
            } else {
               airflowRealmList.add(RealmIntRealmProxy.copyOrUpdate(realm, airflowList.get(i), update, cache));
            }
         }
      }

      realmObjectCopy.realmSet$airflow_units(realmObjectSource.realmGet$airflow_units());

      // fan_performance_ratio is copied with the same cache-first element handling as airflow.
      RealmList<RealmInt> fan_performance_ratioList = realmObjectSource.realmGet$fan_performance_ratio();
      if (fan_performance_ratioList != null) {
         RealmList<RealmInt> fan_performance_ratioRealmList = realmObjectCopy.realmGet$fan_performance_ratio();
         for (int i = 0; i < fan_performance_ratioList.size(); i++) {
            RealmInt item = fan_performance_ratioList.get(i);
            RealmInt cacheitem = (RealmInt) cache.get(item);
            if (cacheitem != null) {
               fan_performance_ratioRealmList.add(cacheitem);
            } else {
               fan_performance_ratioRealmList.add(RealmIntRealmProxy.copyOrUpdate(realm, fan_performance_ratioList.get(i), update, cache));
            }
         }
      }

      realmObjectCopy.realmSet$fan_performance_ratio_units(realmObjectSource.realmGet$fan_performance_ratio_units());

      // fan_performance_overpressure_ratio is copied with the same cache-first element handling.
      RealmList<RealmInt> fan_performance_overpressure_ratioList = realmObjectSource.realmGet$fan_performance_overpressure_ratio();
      if (fan_performance_overpressure_ratioList != null) {
         RealmList<RealmInt> fan_performance_overpressure_ratioRealmList = realmObjectCopy.realmGet$fan_performance_overpressure_ratio();
         for (int i = 0; i < fan_performance_overpressure_ratioList.size(); i++) {
            RealmInt item = fan_performance_overpressure_ratioList.get(i);
            RealmInt cacheitem = (RealmInt) cache.get(item);
            if (cacheitem != null) {
               fan_performance_overpressure_ratioRealmList.add(cacheitem);
            } else {
               fan_performance_overpressure_ratioRealmList.add(RealmIntRealmProxy.copyOrUpdate(realm, fan_performance_overpressure_ratioList.get(i), update, cache));
            }
         }
      }

      realmObjectCopy.realmSet$fan_performance_overpressure_ratio_units(realmObjectSource.realmGet$fan_performance_overpressure_ratio_units());
      // Scalar fields are copied by value; nullable strings and Booleans carry their null across
      // through the setters.
      realmObjectCopy.realmSet$device_consumption(realmObjectSource.realmGet$device_consumption());
      realmObjectCopy.realmSet$device_consumption_units(realmObjectSource.realmGet$device_consumption_units());
      realmObjectCopy.realmSet$temperature_adjustments_consumption(realmObjectSource.realmGet$temperature_adjustments_consumption());
      realmObjectCopy.realmSet$temperature_adjustments_consumption_units(realmObjectSource.realmGet$temperature_adjustments_consumption_units());
      realmObjectCopy.realmSet$heating_recovered_current(realmObjectSource.realmGet$heating_recovered_current());
      realmObjectCopy.realmSet$heating_recovered_current_units(realmObjectSource.realmGet$heating_recovered_current_units());
      realmObjectCopy.realmSet$current_servo_drying(realmObjectSource.realmGet$current_servo_drying());
      realmObjectCopy.realmSet$current_servo_bypass(realmObjectSource.realmGet$current_servo_bypass());
      return realmObject1;
   }

   /**
    * Writes object straight into the table through native calls, without creating a proxy, and
    * returns the new row index. An object already managed in a realm at the same path is not
    * written again; its existing row index is returned. Null strings and Booleans are not written,
    * so those columns keep the value a new row starts with.
    */
   public static long insert(Realm realm, HeatingUnitSummary object, Map<RealmModel,Long> cache) {
      if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
         return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
      }
      Table table = realm.getTable(HeatingUnitSummary.class);
      // The native pointer and the column info are fetched once and used for every write below.
      long tableNativePtr = table.getNativeTablePointer();
      HeatingUnitSummaryColumnInfo columnInfo = (HeatingUnitSummaryColumnInfo) realm.schema.getColumnInfo(HeatingUnitSummary.class);
      // Adds one empty row; the index it returns is the target of all writes below.
      long rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1);
      // Recorded in cache before any list is written, so the source object maps to this row if it
      // is met again during nested inserts.
      cache.put(object, rowIndex);
      HeatingUnitSummaryRealmProxyInterface objProxy = (HeatingUnitSummaryRealmProxyInterface) object;
      // int fields are always written, since a primitive has no null state.
      Table.nativeSetLong(tableNativePtr, columnInfo.filter_healthIndex, rowIndex, objProxy.realmGet$filter_health(), false);
      String realmGet$filter_health_units = objProxy.realmGet$filter_health_units();
      if (realmGet$filter_health_units != null) {
         Table.nativeSetString(tableNativePtr, columnInfo.filter_health_unitsIndex, rowIndex, realmGet$filter_health_units, false);
      }

      // A null list writes nothing. Each element is looked up in cache and inserted through
      // RealmIntRealmProxy only when it is missing there; either way its row index is appended to
      // this row's link list.
      RealmList<RealmInt> airflowList = objProxy.realmGet$airflow();
      if (airflowList != null) {
         // The link view of the new row is fetched only when there is a list to write.
         long airflowNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.airflowIndex, rowIndex);
         for (RealmInt airflowItem : airflowList) {
            Long cacheItemIndexairflow = cache.get(airflowItem);
            if (cacheItemIndexairflow == null) {
               cacheItemIndexairflow = RealmIntRealmProxy.insert(realm, airflowItem, cache);
            }
            LinkView.nativeAdd(airflowNativeLinkViewPtr, cacheItemIndexairflow);
         }
      }

      String realmGet$airflow_units = objProxy.realmGet$airflow_units();
      if (realmGet$airflow_units != null) {
         Table.nativeSetString(tableNativePtr, columnInfo.airflow_unitsIndex, rowIndex, realmGet$airflow_units, false);
      }

      // fan_performance_ratio elements are inserted or reused from cache and linked in list order.
      RealmList<RealmInt> fan_performance_ratioList = objProxy.realmGet$fan_performance_ratio();
      if (fan_performance_ratioList != null) {
         long fan_performance_ratioNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.fan_performance_ratioIndex, rowIndex);
         for (RealmInt fan_performance_ratioItem : fan_performance_ratioList) {
            Long cacheItemIndexfan_performance_ratio = cache.get(fan_performance_ratioItem);
            if (cacheItemIndexfan_performance_ratio == null) {
               cacheItemIndexfan_performance_ratio = RealmIntRealmProxy.insert(realm, fan_performance_ratioItem, cache);
            }
            LinkView.nativeAdd(fan_performance_ratioNativeLinkViewPtr, cacheItemIndexfan_performance_ratio);
         }
      }

      String realmGet$fan_performance_ratio_units = objProxy.realmGet$fan_performance_ratio_units();
      if (realmGet$fan_performance_ratio_units != null) {
         Table.nativeSetString(tableNativePtr, columnInfo.fan_performance_ratio_unitsIndex, rowIndex, realmGet$fan_performance_ratio_units, false);
      }

      // fan_performance_overpressure_ratio elements are inserted or reused from cache and linked
      // in list order.
      RealmList<RealmInt> fan_performance_overpressure_ratioList = objProxy.realmGet$fan_performance_overpressure_ratio();
      if (fan_performance_overpressure_ratioList != null) {
         long fan_performance_overpressure_ratioNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.fan_performance_overpressure_ratioIndex, rowIndex);
         for (RealmInt fan_performance_overpressure_ratioItem : fan_performance_overpressure_ratioList) {
            Long cacheItemIndexfan_performance_overpressure_ratio = cache.get(fan_performance_overpressure_ratioItem);
            if (cacheItemIndexfan_performance_overpressure_ratio == null) {
               cacheItemIndexfan_performance_overpressure_ratio = RealmIntRealmProxy.insert(realm, fan_performance_overpressure_ratioItem, cache);
            }
            LinkView.nativeAdd(fan_performance_overpressure_ratioNativeLinkViewPtr, cacheItemIndexfan_performance_overpressure_ratio);
         }
      }

      String realmGet$fan_performance_overpressure_ratio_units = objProxy.realmGet$fan_performance_overpressure_ratio_units();
      if (realmGet$fan_performance_overpressure_ratio_units != null) {
         Table.nativeSetString(tableNativePtr, columnInfo.fan_performance_overpressure_ratio_unitsIndex, rowIndex, realmGet$fan_performance_overpressure_ratio_units, false);
      }
      Table.nativeSetLong(tableNativePtr, columnInfo.device_consumptionIndex, rowIndex, objProxy.realmGet$device_consumption(), false);
      String realmGet$device_consumption_units = objProxy.realmGet$device_consumption_units();
      if (realmGet$device_consumption_units != null) {
         Table.nativeSetString(tableNativePtr, columnInfo.device_consumption_unitsIndex, rowIndex, realmGet$device_consumption_units, false);
      }
      Table.nativeSetLong(tableNativePtr, columnInfo.temperature_adjustments_consumptionIndex, rowIndex, objProxy.realmGet$temperature_adjustments_consumption(), false);
      String realmGet$temperature_adjustments_consumption_units = objProxy.realmGet$temperature_adjustments_consumption_units();
      if (realmGet$temperature_adjustments_consumption_units != null) {
         Table.nativeSetString(tableNativePtr, columnInfo.temperature_adjustments_consumption_unitsIndex, rowIndex, realmGet$temperature_adjustments_consumption_units, false);
      }
      Table.nativeSetLong(tableNativePtr, columnInfo.heating_recovered_currentIndex, rowIndex, objProxy.realmGet$heating_recovered_current(), false);
      String realmGet$heating_recovered_current_units = objProxy.realmGet$heating_recovered_current_units();
      if (realmGet$heating_recovered_current_units != null) {
         Table.nativeSetString(tableNativePtr, columnInfo.heating_recovered_current_unitsIndex, rowIndex, realmGet$heating_recovered_current_units, false);
      }
      // A null Boolean is skipped, like a null string.
      Boolean realmGet$current_servo_drying = objProxy.realmGet$current_servo_drying();
      if (realmGet$current_servo_drying != null) {
         Table.nativeSetBoolean(tableNativePtr, columnInfo.current_servo_dryingIndex, rowIndex, realmGet$current_servo_drying, false);
      }
      Boolean realmGet$current_servo_bypass = objProxy.realmGet$current_servo_bypass();
      if (realmGet$current_servo_bypass != null) {
         Table.nativeSetBoolean(tableNativePtr, columnInfo.current_servo_bypassIndex, rowIndex, realmGet$current_servo_bypass, false);
      }
      return rowIndex;
   }

   /**
    * Inserts every HeatingUnitSummary in objects with the same field writes as the single-object
    * insert, sharing one table pointer, one column info and one cache across the batch. Objects
    * already in cache are skipped, so an object listed twice is inserted once. Nothing is
    * returned; afterwards the cache holds each object's row index.
    */
   public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
      Table table = realm.getTable(HeatingUnitSummary.class);
      long tableNativePtr = table.getNativeTablePointer();
      HeatingUnitSummaryColumnInfo columnInfo = (HeatingUnitSummaryColumnInfo) realm.schema.getColumnInfo(HeatingUnitSummary.class);
      HeatingUnitSummary object = null;
      while (objects.hasNext()) {
         object = (HeatingUnitSummary) objects.next();
         // cache may already hold this object, from an earlier element's nested insert or from the
         // caller.
         if (!cache.containsKey(object)) {
            // Managed objects of a realm at the same path are only recorded with their existing
            // row index, then skipped.
            if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
               cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
               continue;
            }
            // Rows are added one at a time, and each is recorded in cache at once.
            long rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1);
            cache.put(object, rowIndex);
            Table.nativeSetLong(tableNativePtr, columnInfo.filter_healthIndex, rowIndex, ((HeatingUnitSummaryRealmProxyInterface)object).realmGet$filter_health(), false);
            String realmGet$filter_health_units = ((HeatingUnitSummaryRealmProxyInterface)object).realmGet$filter_health_units();
            if (realmGet$filter_health_units != null) {
               Table.nativeSetString(tableNativePtr, columnInfo.filter_health_unitsIndex, rowIndex, realmGet$filter_health_units, false);
            }

            RealmList<RealmInt> airflowList = ((HeatingUnitSummaryRealmProxyInterface)object).realmGet$airflow();
            if (airflowList != null) {
               long airflowNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.airflowIndex, rowIndex);
               for (RealmInt airflowItem : airflowList) {
                  Long cacheItemIndexairflow = cache.get(airflowItem);
                  if (cacheItemIndexairflow == null) {
                     cacheItemIndexairflow = RealmIntRealmProxy.insert(realm, airflowItem, cache);
                  }
                  LinkView.nativeAdd(airflowNativeLinkViewPtr, cacheItemIndexairflow);
               }
            }

            String realmGet$airflow_units = ((HeatingUnitSummaryRealmProxyInterface)object).realmGet$airflow_units();
            if (realmGet$airflow_units != null) {
               Table.nativeSetString(tableNativePtr, columnInfo.airflow_unitsIndex, rowIndex, realmGet$airflow_units, false);
            }

            RealmList<RealmInt> fan_performance_ratioList = ((HeatingUnitSummaryRealmProxyInterface)object).realmGet$fan_performance_ratio();
            if (fan_performance_ratioList != null) {
               long fan_performance_ratioNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.fan_performance_ratioIndex, rowIndex);
               for (RealmInt fan_performance_ratioItem : fan_performance_ratioList) {
                  Long cacheItemIndexfan_performance_ratio = cache.get(fan_performance_ratioItem);
                  if (cacheItemIndexfan_performance_ratio == null) {
                     cacheItemIndexfan_performance_ratio = RealmIntRealmProxy.insert(realm, fan_performance_ratioItem, cache);
                  }
                  LinkView.nativeAdd(fan_performance_ratioNativeLinkViewPtr, cacheItemIndexfan_performance_ratio);
               }
            }

            String realmGet$fan_performance_ratio_units = ((HeatingUnitSummaryRealmProxyInterface)object).realmGet$fan_performance_ratio_units();
            if (realmGet$fan_performance_ratio_units != null) {
               Table.nativeSetString(tableNativePtr, columnInfo.fan_performance_ratio_unitsIndex, rowIndex, realmGet$fan_performance_ratio_units, false);
            }

            RealmList<RealmInt> fan_performance_overpressure_ratioList = ((HeatingUnitSummaryRealmProxyInterface)object).realmGet$fan_performance_overpressure_ratio();
            if (fan_performance_overpressure_ratioList != null) {
               long fan_performance_overpressure_ratioNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.fan_performance_overpressure_ratioIndex, rowIndex);
               for (RealmInt fan_performance_overpressure_ratioItem : fan_performance_overpressure_ratioList) {
                  Long cacheItemIndexfan_performance_overpressure_ratio = cache.get(fan_performance_overpressure_ratioItem);
                  if (cacheItemIndexfan_performance_overpressure_ratio == null) {
                     cacheItemIndexfan_performance_overpressure_ratio = RealmIntRealmProxy.insert(realm, fan_performance_overpressure_ratioItem, cache);
                  }
                  LinkView.nativeAdd(fan_performance_overpressure_ratioNativeLinkViewPtr, cacheItemIndexfan_performance_overpressure_ratio);
               }
            }

            String realmGet$fan_performance_overpressure_ratio_units = ((HeatingUnitSummaryRealmProxyInterface)object).realmGet$fan_performance_overpressure_ratio_units();
            if (realmGet$fan_performance_overpressure_ratio_units != null) {
               Table.nativeSetString(tableNativePtr, columnInfo.fan_performance_overpressure_ratio_unitsIndex, rowIndex, realmGet$fan_performance_overpressure_ratio_units, false);
            }
            Table.nativeSetLong(tableNativePtr, columnInfo.device_consumptionIndex, rowIndex, ((HeatingUnitSummaryRealmProxyInterface)object).realmGet$device_consumption(), false);
            String realmGet$device_consumption_units = ((HeatingUnitSummaryRealmProxyInterface)object).realmGet$device_consumption_units();
            if (realmGet$device_consumption_units != null) {
               Table.nativeSetString(tableNativePtr, columnInfo.device_consumption_unitsIndex, rowIndex, realmGet$device_consumption_units, false);
            }
            Table.nativeSetLong(tableNativePtr, columnInfo.temperature_adjustments_consumptionIndex, rowIndex, ((HeatingUnitSummaryRealmProxyInterface)object).realmGet$temperature_adjustments_consumption(), false);
            String realmGet$temperature_adjustments_consumption_units = ((HeatingUnitSummaryRealmProxyInterface)object).realmGet$temperature_adjustments_consumption_units();
            if (realmGet$temperature_adjustments_consumption_units != null) {
               Table.nativeSetString(tableNativePtr, columnInfo.temperature_adjustments_consumption_unitsIndex, rowIndex, realmGet$temperature_adjustments_consumption_units, false);
            }
            Table.nativeSetLong(tableNativePtr, columnInfo.heating_recovered_currentIndex, rowIndex, ((HeatingUnitSummaryRealmProxyInterface)object).realmGet$heating_recovered_current(), false);
            String realmGet$heating_recovered_current_units = ((HeatingUnitSummaryRealmProxyInterface)object).realmGet$heating_recovered_current_units();
            if (realmGet$heating_recovered_current_units != null) {
               Table.nativeSetString(tableNativePtr, columnInfo.heating_recovered_current_unitsIndex, rowIndex, realmGet$heating_recovered_current_units, false);
            }
            Boolean realmGet$current_servo_drying = ((HeatingUnitSummaryRealmProxyInterface)object).realmGet$current_servo_drying();
            if (realmGet$current_servo_drying != null) {
               Table.nativeSetBoolean(tableNativePtr, columnInfo.current_servo_dryingIndex, rowIndex, realmGet$current_servo_drying, false);
            }
            Boolean realmGet$current_servo_bypass = ((HeatingUnitSummaryRealmProxyInterface)object).realmGet$current_servo_bypass();
            if (realmGet$current_servo_bypass != null) {
               Table.nativeSetBoolean(tableNativePtr, columnInfo.current_servo_bypassIndex, rowIndex, realmGet$current_servo_bypass, false);
            }
         }
      }
   }

   /**
    * Works like insert, but every nullable column is written explicitly, with nativeSetNull for
    * null values, and each link list is cleared before it is refilled. A fresh row is added for
    * every object not already managed here, so the writes target a new row; nested RealmInt
    * elements go through RealmIntRealmProxy.insertOrUpdate.
    */
   public static long insertOrUpdate(Realm realm, HeatingUnitSummary object, Map<RealmModel,Long> cache) {
      if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
         return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
      }
      Table table = realm.getTable(HeatingUnitSummary.class);
      long tableNativePtr = table.getNativeTablePointer();
      HeatingUnitSummaryColumnInfo columnInfo = (HeatingUnitSummaryColumnInfo) realm.schema.getColumnInfo(HeatingUnitSummary.class);
      long rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1);
      cache.put(object, rowIndex);
      HeatingUnitSummaryRealmProxyInterface objProxy = (HeatingUnitSummaryRealmProxyInterface) object;
      Table.nativeSetLong(tableNativePtr, columnInfo.filter_healthIndex, rowIndex, objProxy.realmGet$filter_health(), false);
      String realmGet$filter_health_units = objProxy.realmGet$filter_health_units();
      if (realmGet$filter_health_units != null) {
         Table.nativeSetString(tableNativePtr, columnInfo.filter_health_unitsIndex, rowIndex, realmGet$filter_health_units, false);
      } else {
         // Null is written explicitly here, where insert leaves the column as it is.
         Table.nativeSetNull(tableNativePtr, columnInfo.filter_health_unitsIndex, rowIndex, false);
      }

      // The link view is fetched and cleared even when the source list is null, which leaves an
      // empty list in that case.
      long airflowNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.airflowIndex, rowIndex);
      LinkView.nativeClear(airflowNativeLinkViewPtr);
      RealmList<RealmInt> airflowList = objProxy.realmGet$airflow();
      if (airflowList != null) {
         for (RealmInt airflowItem : airflowList) {
            Long cacheItemIndexairflow = cache.get(airflowItem);
            if (cacheItemIndexairflow == null) {
               // Nested elements use insertOrUpdate, so the rules of that helper for existing rows
               // apply to them.
               cacheItemIndexairflow = RealmIntRealmProxy.insertOrUpdate(realm, airflowItem, cache);
            }
            LinkView.nativeAdd(airflowNativeLinkViewPtr, cacheItemIndexairflow);
         }
      }

      String realmGet$airflow_units = objProxy.realmGet$airflow_units();
      if (realmGet$airflow_units != null) {
         Table.nativeSetString(tableNativePtr, columnInfo.airflow_unitsIndex, rowIndex, realmGet$airflow_units, false);
      } else {
         Table.nativeSetNull(tableNativePtr, columnInfo.airflow_unitsIndex, rowIndex, false);
      }

      // fan_performance_ratio is cleared and refilled with the same cache-first element handling.
      long fan_performance_ratioNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.fan_performance_ratioIndex, rowIndex);
      LinkView.nativeClear(fan_performance_ratioNativeLinkViewPtr);
      RealmList<RealmInt> fan_performance_ratioList = objProxy.realmGet$fan_performance_ratio();
      if (fan_performance_ratioList != null) {
         for (RealmInt fan_performance_ratioItem : fan_performance_ratioList) {
            Long cacheItemIndexfan_performance_ratio = cache.get(fan_performance_ratioItem);
            if (cacheItemIndexfan_performance_ratio == null) {
               cacheItemIndexfan_performance_ratio = RealmIntRealmProxy.insertOrUpdate(realm, fan_performance_ratioItem, cache);
            }
            LinkView.nativeAdd(fan_performance_ratioNativeLinkViewPtr, cacheItemIndexfan_performance_ratio);
         }
      }

      String realmGet$fan_performance_ratio_units = objProxy.realmGet$fan_performance_ratio_units();
      if (realmGet$fan_performance_ratio_units != null) {
         Table.nativeSetString(tableNativePtr, columnInfo.fan_performance_ratio_unitsIndex, rowIndex, realmGet$fan_performance_ratio_units, false);
      } else {
         Table.nativeSetNull(tableNativePtr, columnInfo.fan_performance_ratio_unitsIndex, rowIndex, false);
      }

      // fan_performance_overpressure_ratio is cleared and refilled with the same cache-first
      // element handling.
      long fan_performance_overpressure_ratioNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.fan_performance_overpressure_ratioIndex, rowIndex);
      LinkView.nativeClear(fan_performance_overpressure_ratioNativeLinkViewPtr);
      RealmList<RealmInt> fan_performance_overpressure_ratioList = objProxy.realmGet$fan_performance_overpressure_ratio();
      if (fan_performance_overpressure_ratioList != null) {
         for (RealmInt fan_performance_overpressure_ratioItem : fan_performance_overpressure_ratioList) {
            Long cacheItemIndexfan_performance_overpressure_ratio = cache.get(fan_performance_overpressure_ratioItem);
            if (cacheItemIndexfan_performance_overpressure_ratio == null) {
               cacheItemIndexfan_performance_overpressure_ratio = RealmIntRealmProxy.insertOrUpdate(realm, fan_performance_overpressure_ratioItem, cache);
            }
            LinkView.nativeAdd(fan_performance_overpressure_ratioNativeLinkViewPtr, cacheItemIndexfan_performance_overpressure_ratio);
         }
      }

      String realmGet$fan_performance_overpressure_ratio_units = objProxy.realmGet$fan_performance_overpressure_ratio_units();
      if (realmGet$fan_performance_overpressure_ratio_units != null) {
         Table.nativeSetString(tableNativePtr, columnInfo.fan_performance_overpressure_ratio_unitsIndex, rowIndex, realmGet$fan_performance_overpressure_ratio_units, false);
      } else {
         Table.nativeSetNull(tableNativePtr, columnInfo.fan_performance_overpressure_ratio_unitsIndex, rowIndex, false);
      }
      // int columns are written unconditionally, as in insert.
      Table.nativeSetLong(tableNativePtr, columnInfo.device_consumptionIndex, rowIndex, objProxy.realmGet$device_consumption(), false);
      String realmGet$device_consumption_units = objProxy.realmGet$device_consumption_units();
      if (realmGet$device_consumption_units != null) {
         Table.nativeSetString(tableNativePtr, columnInfo.device_consumption_unitsIndex, rowIndex, realmGet$device_consumption_units, false);
      } else {
         Table.nativeSetNull(tableNativePtr, columnInfo.device_consumption_unitsIndex, rowIndex, false);
      }
      Table.nativeSetLong(tableNativePtr, columnInfo.temperature_adjustments_consumptionIndex, rowIndex, objProxy.realmGet$temperature_adjustments_consumption(), false);
      String realmGet$temperature_adjustments_consumption_units = objProxy.realmGet$temperature_adjustments_consumption_units();
      if (realmGet$temperature_adjustments_consumption_units != null) {
         Table.nativeSetString(tableNativePtr, columnInfo.temperature_adjustments_consumption_unitsIndex, rowIndex, realmGet$temperature_adjustments_consumption_units, false);
      } else {
         Table.nativeSetNull(tableNativePtr, columnInfo.temperature_adjustments_consumption_unitsIndex, rowIndex, false);
      }
      Table.nativeSetLong(tableNativePtr, columnInfo.heating_recovered_currentIndex, rowIndex, objProxy.realmGet$heating_recovered_current(), false);
      String realmGet$heating_recovered_current_units = objProxy.realmGet$heating_recovered_current_units();
      if (realmGet$heating_recovered_current_units != null) {
         Table.nativeSetString(tableNativePtr, columnInfo.heating_recovered_current_unitsIndex, rowIndex, realmGet$heating_recovered_current_units, false);
      } else {
         Table.nativeSetNull(tableNativePtr, columnInfo.heating_recovered_current_unitsIndex, rowIndex, false);
      }
      // A null Boolean is written as an explicit null.
      Boolean realmGet$current_servo_drying = objProxy.realmGet$current_servo_drying();
      if (realmGet$current_servo_drying != null) {
         Table.nativeSetBoolean(tableNativePtr, columnInfo.current_servo_dryingIndex, rowIndex, realmGet$current_servo_drying, false);
      } else {
         Table.nativeSetNull(tableNativePtr, columnInfo.current_servo_dryingIndex, rowIndex, false);
      }
      Boolean realmGet$current_servo_bypass = objProxy.realmGet$current_servo_bypass();
      if (realmGet$current_servo_bypass != null) {
         Table.nativeSetBoolean(tableNativePtr, columnInfo.current_servo_bypassIndex, rowIndex, realmGet$current_servo_bypass, false);
      } else {
         Table.nativeSetNull(tableNativePtr, columnInfo.current_servo_bypassIndex, rowIndex, false);
      }
      return rowIndex;
   }

   /**
    * Batch form of insertOrUpdate: each object gets the same explicit null writes and list
    * clearing, objects already in cache are skipped, and managed objects of a realm at the same
    * path are only recorded.
    */
   public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
      Table table = realm.getTable(HeatingUnitSummary.class);
      long tableNativePtr = table.getNativeTablePointer();
      HeatingUnitSummaryColumnInfo columnInfo = (HeatingUnitSummaryColumnInfo) realm.schema.getColumnInfo(HeatingUnitSummary.class);
      HeatingUnitSummary object = null;
      while (objects.hasNext()) {
         object = (HeatingUnitSummary) objects.next();
         // An object that appeared earlier in objects, or was reached as a nested element, is not
         // written again.
         if (!cache.containsKey(object)) {
            if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
               cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
               continue;
            }
            long rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1);
            cache.put(object, rowIndex);
            Table.nativeSetLong(tableNativePtr, columnInfo.filter_healthIndex, rowIndex, ((HeatingUnitSummaryRealmProxyInterface)object).realmGet$filter_health(), false);
            String realmGet$filter_health_units = ((HeatingUnitSummaryRealmProxyInterface)object).realmGet$filter_health_units();
            if (realmGet$filter_health_units != null) {
               Table.nativeSetString(tableNativePtr, columnInfo.filter_health_unitsIndex, rowIndex, realmGet$filter_health_units, false);
            } else {
               Table.nativeSetNull(tableNativePtr, columnInfo.filter_health_unitsIndex, rowIndex, false);
            }

            // Cleared before refilling, as in the single-object form.
            long airflowNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.airflowIndex, rowIndex);
            LinkView.nativeClear(airflowNativeLinkViewPtr);
            RealmList<RealmInt> airflowList = ((HeatingUnitSummaryRealmProxyInterface)object).realmGet$airflow();
            if (airflowList != null) {
               for (RealmInt airflowItem : airflowList) {
                  Long cacheItemIndexairflow = cache.get(airflowItem);
                  if (cacheItemIndexairflow == null) {
                     cacheItemIndexairflow = RealmIntRealmProxy.insertOrUpdate(realm, airflowItem, cache);
                  }
                  LinkView.nativeAdd(airflowNativeLinkViewPtr, cacheItemIndexairflow);
               }
            }

            String realmGet$airflow_units = ((HeatingUnitSummaryRealmProxyInterface)object).realmGet$airflow_units();
            if (realmGet$airflow_units != null) {
               Table.nativeSetString(tableNativePtr, columnInfo.airflow_unitsIndex, rowIndex, realmGet$airflow_units, false);
            } else {
               Table.nativeSetNull(tableNativePtr, columnInfo.airflow_unitsIndex, rowIndex, false);
            }

            long fan_performance_ratioNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.fan_performance_ratioIndex, rowIndex);
            LinkView.nativeClear(fan_performance_ratioNativeLinkViewPtr);
            RealmList<RealmInt> fan_performance_ratioList = ((HeatingUnitSummaryRealmProxyInterface)object).realmGet$fan_performance_ratio();
            if (fan_performance_ratioList != null) {
               for (RealmInt fan_performance_ratioItem : fan_performance_ratioList) {
                  Long cacheItemIndexfan_performance_ratio = cache.get(fan_performance_ratioItem);
                  if (cacheItemIndexfan_performance_ratio == null) {
                     cacheItemIndexfan_performance_ratio = RealmIntRealmProxy.insertOrUpdate(realm, fan_performance_ratioItem, cache);
                  }
                  LinkView.nativeAdd(fan_performance_ratioNativeLinkViewPtr, cacheItemIndexfan_performance_ratio);
               }
            }

            String realmGet$fan_performance_ratio_units = ((HeatingUnitSummaryRealmProxyInterface)object).realmGet$fan_performance_ratio_units();
            if (realmGet$fan_performance_ratio_units != null) {
               Table.nativeSetString(tableNativePtr, columnInfo.fan_performance_ratio_unitsIndex, rowIndex, realmGet$fan_performance_ratio_units, false);
            } else {
               Table.nativeSetNull(tableNativePtr, columnInfo.fan_performance_ratio_unitsIndex, rowIndex, false);
            }

            long fan_performance_overpressure_ratioNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.fan_performance_overpressure_ratioIndex, rowIndex);
            LinkView.nativeClear(fan_performance_overpressure_ratioNativeLinkViewPtr);
            RealmList<RealmInt> fan_performance_overpressure_ratioList = ((HeatingUnitSummaryRealmProxyInterface)object).realmGet$fan_performance_overpressure_ratio();
            if (fan_performance_overpressure_ratioList != null) {
               for (RealmInt fan_performance_overpressure_ratioItem : fan_performance_overpressure_ratioList) {
                  Long cacheItemIndexfan_performance_overpressure_ratio = cache.get(fan_performance_overpressure_ratioItem);
                  if (cacheItemIndexfan_performance_overpressure_ratio == null) {
                     cacheItemIndexfan_performance_overpressure_ratio = RealmIntRealmProxy.insertOrUpdate(realm, fan_performance_overpressure_ratioItem, cache);
                  }
                  LinkView.nativeAdd(fan_performance_overpressure_ratioNativeLinkViewPtr, cacheItemIndexfan_performance_overpressure_ratio);
               }
            }

            String realmGet$fan_performance_overpressure_ratio_units = ((HeatingUnitSummaryRealmProxyInterface)object).realmGet$fan_performance_overpressure_ratio_units();
            if (realmGet$fan_performance_overpressure_ratio_units != null) {
               Table.nativeSetString(tableNativePtr, columnInfo.fan_performance_overpressure_ratio_unitsIndex, rowIndex, realmGet$fan_performance_overpressure_ratio_units, false);
            } else {
               Table.nativeSetNull(tableNativePtr, columnInfo.fan_performance_overpressure_ratio_unitsIndex, rowIndex, false);
            }
            Table.nativeSetLong(tableNativePtr, columnInfo.device_consumptionIndex, rowIndex, ((HeatingUnitSummaryRealmProxyInterface)object).realmGet$device_consumption(), false);
            String realmGet$device_consumption_units = ((HeatingUnitSummaryRealmProxyInterface)object).realmGet$device_consumption_units();
            if (realmGet$device_consumption_units != null) {
               Table.nativeSetString(tableNativePtr, columnInfo.device_consumption_unitsIndex, rowIndex, realmGet$device_consumption_units, false);
            } else {
               Table.nativeSetNull(tableNativePtr, columnInfo.device_consumption_unitsIndex, rowIndex, false);
            }
            Table.nativeSetLong(tableNativePtr, columnInfo.temperature_adjustments_consumptionIndex, rowIndex, ((HeatingUnitSummaryRealmProxyInterface)object).realmGet$temperature_adjustments_consumption(), false);
            String realmGet$temperature_adjustments_consumption_units = ((HeatingUnitSummaryRealmProxyInterface)object).realmGet$temperature_adjustments_consumption_units();
            if (realmGet$temperature_adjustments_consumption_units != null) {
               Table.nativeSetString(tableNativePtr, columnInfo.temperature_adjustments_consumption_unitsIndex, rowIndex, realmGet$temperature_adjustments_consumption_units, false);
            } else {
               Table.nativeSetNull(tableNativePtr, columnInfo.temperature_adjustments_consumption_unitsIndex, rowIndex, false);
            }
            Table.nativeSetLong(tableNativePtr, columnInfo.heating_recovered_currentIndex, rowIndex, ((HeatingUnitSummaryRealmProxyInterface)object).realmGet$heating_recovered_current(), false);
            String realmGet$heating_recovered_current_units = ((HeatingUnitSummaryRealmProxyInterface)object).realmGet$heating_recovered_current_units();
            if (realmGet$heating_recovered_current_units != null) {
               Table.nativeSetString(tableNativePtr, columnInfo.heating_recovered_current_unitsIndex, rowIndex, realmGet$heating_recovered_current_units, false);
            } else {
               Table.nativeSetNull(tableNativePtr, columnInfo.heating_recovered_current_unitsIndex, rowIndex, false);
            }
            Boolean realmGet$current_servo_drying = ((HeatingUnitSummaryRealmProxyInterface)object).realmGet$current_servo_drying();
            if (realmGet$current_servo_drying != null) {
               Table.nativeSetBoolean(tableNativePtr, columnInfo.current_servo_dryingIndex, rowIndex, realmGet$current_servo_drying, false);
            } else {
               Table.nativeSetNull(tableNativePtr, columnInfo.current_servo_dryingIndex, rowIndex, false);
            }
            Boolean realmGet$current_servo_bypass = ((HeatingUnitSummaryRealmProxyInterface)object).realmGet$current_servo_bypass();
            if (realmGet$current_servo_bypass != null) {
               Table.nativeSetBoolean(tableNativePtr, columnInfo.current_servo_bypassIndex, rowIndex, realmGet$current_servo_bypass, false);
            } else {
               Table.nativeSetNull(tableNativePtr, columnInfo.current_servo_bypassIndex, rowIndex, false);
            }
         }
      }
   }

   /**
    * Builds an unmanaged copy of realmObject, following lists down to maxDepth. Depth counts from
    * the object passed first: the lists of an object at maxDepth are set to null, and an object
    * deeper than maxDepth becomes null. cache maps each managed object to its unmanaged copy and
    * the shallowest depth it was copied at, so a shared object is copied once.
    */
   public static HeatingUnitSummary createDetachedCopy(HeatingUnitSummary realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
      // With maxDepth 0, a top-level call copies only the scalar fields and leaves all three lists
      // null; a call at depth 1 with maxDepth 0 returns null.
      if (currentDepth > maxDepth || realmObject == null) {
         return null;
      }
      RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
      HeatingUnitSummary unmanagedObject;
      if (cachedObject != null) {
         // Reuse cached object or recreate it because it was encountered at a lower depth.
         if (currentDepth >= cachedObject.minDepth) {
            // Already copied at the same or a shallower depth, so its copy reaches at least as
            // far; it is returned untouched.
            return (HeatingUnitSummary)cachedObject.object;
         }
         // Met again at a shallower depth than before: the existing copy is refilled so its lists
         // can reach further, and minDepth is lowered so later encounters compare against the new
         // depth. An object first copied at depth 2 and later reached at depth 1 is filled again
         // at depth 1.
         unmanagedObject = (HeatingUnitSummary)cachedObject.object;
         cachedObject.minDepth = currentDepth;
      } else {
         // First encounter: the copy is cached before its fields are filled, so a reference back
         // to this object while lists are copied resolves to this copy.
         unmanagedObject = new HeatingUnitSummary();
         cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
      }
      HeatingUnitSummaryRealmProxyInterface unmanagedCopy = (HeatingUnitSummaryRealmProxyInterface) unmanagedObject;
      HeatingUnitSummaryRealmProxyInterface realmSource = (HeatingUnitSummaryRealmProxyInterface) realmObject;
      unmanagedCopy.realmSet$filter_health(realmSource.realmGet$filter_health());
      unmanagedCopy.realmSet$filter_health_units(realmSource.realmGet$filter_health_units());

      // Deep copy of airflow
      if (currentDepth == maxDepth) {
         // At the depth limit the list is set to null rather than left empty, so a null list in
         // the copy marks where copying stopped.
         unmanagedCopy.realmSet$airflow(null);
      } else {
         RealmList<RealmInt> managedairflowList = realmSource.realmGet$airflow();
         // The new list is attached to the copy before it is filled; elements are added in source
         // order.
         RealmList<RealmInt> unmanagedairflowList = new RealmList<RealmInt>();
         unmanagedCopy.realmSet$airflow(unmanagedairflowList);
         // Each list element is one level deeper. With maxDepth 1, a top-level object's RealmInt
         // elements are copied at depth 1, and copying inside them stops at that level.
         int nextDepth = currentDepth + 1;
         int size = managedairflowList.size();
         for (int i = 0; i < size; i++) {
            RealmInt item = RealmIntRealmProxy.createDetachedCopy(managedairflowList.get(i), nextDepth, maxDepth, cache);
            unmanagedairflowList.add(item);
         }
      }

      unmanagedCopy.realmSet$airflow_units(realmSource.realmGet$airflow_units());

      // Deep copy of fan_performance_ratio
      if (currentDepth == maxDepth) {
         // fan_performance_ratio is nulled at the limit or copied element by element one level
         // deeper, as airflow is.
         unmanagedCopy.realmSet$fan_performance_ratio(null);
      } else {
         RealmList<RealmInt> managedfan_performance_ratioList = realmSource.realmGet$fan_performance_ratio();
         RealmList<RealmInt> unmanagedfan_performance_ratioList = new RealmList<RealmInt>();
         unmanagedCopy.realmSet$fan_performance_ratio(unmanagedfan_performance_ratioList);
         int nextDepth = currentDepth + 1;
         int size = managedfan_performance_ratioList.size();
         for (int i = 0; i < size; i++) {
            RealmInt item = RealmIntRealmProxy.createDetachedCopy(managedfan_performance_ratioList.get(i), nextDepth, maxDepth, cache);
            unmanagedfan_performance_ratioList.add(item);
         }
      }

      unmanagedCopy.realmSet$fan_performance_ratio_units(realmSource.realmGet$fan_performance_ratio_units());

      // Deep copy of fan_performance_overpressure_ratio
      if (currentDepth == maxDepth) {
         // fan_performance_overpressure_ratio follows the same depth rule.
         unmanagedCopy.realmSet$fan_performance_overpressure_ratio(null);
      } else {
         RealmList<RealmInt> managedfan_performance_overpressure_ratioList = realmSource.realmGet$fan_performance_overpressure_ratio();
         RealmList<RealmInt> unmanagedfan_performance_overpressure_ratioList = new RealmList<RealmInt>();
         unmanagedCopy.realmSet$fan_performance_overpressure_ratio(unmanagedfan_performance_overpressure_ratioList);
         int nextDepth = currentDepth + 1;
         int size = managedfan_performance_overpressure_ratioList.size();
         for (int i = 0; i < size; i++) {
            RealmInt item = RealmIntRealmProxy.createDetachedCopy(managedfan_performance_overpressure_ratioList.get(i), nextDepth, maxDepth, cache);
            unmanagedfan_performance_overpressure_ratioList.add(item);
         }
      }

      unmanagedCopy.realmSet$fan_performance_overpressure_ratio_units(realmSource.realmGet$fan_performance_overpressure_ratio_units());
      // Scalars are copied at every depth, maxDepth included.
      unmanagedCopy.realmSet$device_consumption(realmSource.realmGet$device_consumption());
      unmanagedCopy.realmSet$device_consumption_units(realmSource.realmGet$device_consumption_units());
      unmanagedCopy.realmSet$temperature_adjustments_consumption(realmSource.realmGet$temperature_adjustments_consumption());
      unmanagedCopy.realmSet$temperature_adjustments_consumption_units(realmSource.realmGet$temperature_adjustments_consumption_units());
      unmanagedCopy.realmSet$heating_recovered_current(realmSource.realmGet$heating_recovered_current());
      unmanagedCopy.realmSet$heating_recovered_current_units(realmSource.realmGet$heating_recovered_current_units());
      unmanagedCopy.realmSet$current_servo_drying(realmSource.realmGet$current_servo_drying());
      unmanagedCopy.realmSet$current_servo_bypass(realmSource.realmGet$current_servo_bypass());

      return unmanagedObject;
   }

   /**
    * Builds a one-line description with each field in braces, in FIELD_NAMES order. Lists show
    * only their size, as in RealmList<RealmInt>[3], and null strings and Booleans print as null. A
    * deleted or otherwise invalid object yields Invalid object, and no column is read.
    */
   @Override
   @SuppressWarnings("ArrayToString")
   public String toString() {
      if (!RealmObject.isValid(this)) {
         return "Invalid object";
      }
      StringBuilder stringBuilder = new StringBuilder("HeatingUnitSummary = [");
      stringBuilder.append("{filter_health:");
      stringBuilder.append(realmGet$filter_health());
      stringBuilder.append("}");
      stringBuilder.append(",");
      stringBuilder.append("{filter_health_units:");
      stringBuilder.append(realmGet$filter_health_units() != null ? realmGet$filter_health_units() : "null");
      stringBuilder.append("}");
      stringBuilder.append(",");
      stringBuilder.append("{airflow:");
      // Only the size is printed, so the description does not read the linked RealmInt rows.
      stringBuilder.append("RealmList<RealmInt>[").append(realmGet$airflow().size()).append("]");
      stringBuilder.append("}");
      stringBuilder.append(",");
      stringBuilder.append("{airflow_units:");
      stringBuilder.append(realmGet$airflow_units() != null ? realmGet$airflow_units() : "null");
      stringBuilder.append("}");
      stringBuilder.append(",");
      stringBuilder.append("{fan_performance_ratio:");
      stringBuilder.append("RealmList<RealmInt>[").append(realmGet$fan_performance_ratio().size()).append("]");
      stringBuilder.append("}");
      stringBuilder.append(",");
      stringBuilder.append("{fan_performance_ratio_units:");
      stringBuilder.append(realmGet$fan_performance_ratio_units() != null ? realmGet$fan_performance_ratio_units() : "null");
      stringBuilder.append("}");
      stringBuilder.append(",");
      stringBuilder.append("{fan_performance_overpressure_ratio:");
      stringBuilder.append("RealmList<RealmInt>[").append(realmGet$fan_performance_overpressure_ratio().size()).append("]");
      stringBuilder.append("}");
      stringBuilder.append(",");
      stringBuilder.append("{fan_performance_overpressure_ratio_units:");
      stringBuilder.append(realmGet$fan_performance_overpressure_ratio_units() != null ? realmGet$fan_performance_overpressure_ratio_units() : "null");
      stringBuilder.append("}");
      stringBuilder.append(",");
      stringBuilder.append("{device_consumption:");
      stringBuilder.append(realmGet$device_consumption());
      stringBuilder.append("}");
      stringBuilder.append(",");
      stringBuilder.append("{device_consumption_units:");
      stringBuilder.append(realmGet$device_consumption_units() != null ? realmGet$device_consumption_units() : "null");
      stringBuilder.append("}");
      stringBuilder.append(",");
      stringBuilder.append("{temperature_adjustments_consumption:");
      stringBuilder.append(realmGet$temperature_adjustments_consumption());
      stringBuilder.append("}");
      stringBuilder.append(",");
      stringBuilder.append("{temperature_adjustments_consumption_units:");
      stringBuilder.append(realmGet$temperature_adjustments_consumption_units() != null ? realmGet$temperature_adjustments_consumption_units() : "null");
      stringBuilder.append("}");
      stringBuilder.append(",");
      stringBuilder.append("{heating_recovered_current:");
      stringBuilder.append(realmGet$heating_recovered_current());
      stringBuilder.append("}");
      stringBuilder.append(",");
      stringBuilder.append("{heating_recovered_current_units:");
      stringBuilder.append(realmGet$heating_recovered_current_units() != null ? realmGet$heating_recovered_current_units() : "null");
      stringBuilder.append("}");
      stringBuilder.append(",");
      stringBuilder.append("{current_servo_drying:");
      stringBuilder.append(realmGet$current_servo_drying() != null ? (Object) realmGet$current_servo_drying() : "null");
      stringBuilder.append("}");
      stringBuilder.append(",");
      stringBuilder.append("{current_servo_bypass:");
      stringBuilder.append(realmGet$current_servo_bypass() != null ? (Object) realmGet$current_servo_bypass() : "null");
      stringBuilder.append("}");
      stringBuilder.append("]");
      return stringBuilder.toString();
   }

   /**
    * Returns the binding that the helpers use to reach this proxy's realm and row; it is set while
    * the proxy is constructed.
    */
   @Override
   public ProxyState realmGet$proxyState() {
      return proxyState;
   }

   /**
    * Hashes the realm path, the table name and the row index, the same three values equals
    * compares, so equal proxies give equal hashes. The row index is folded to 32 bits by XOR of
    * its two halves: for index 5 the last term adds 5.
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
    * Two proxies are equal when they are of this exact class and point to the same row index of
    * the same table, in a realm at the same path. Distinct proxy instances for one row are
    * therefore equal, while a plain unmanaged HeatingUnitSummary never equals a proxy because the
    * classes differ.
    */
   @Override
   public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;

      HeatingUnitSummaryRealmProxy aHeatingUnitSummary = (HeatingUnitSummaryRealmProxy)o;

      String path = proxyState.getRealm$realm().getPath();
      String otherPath = aHeatingUnitSummary.proxyState.getRealm$realm().getPath();
      if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

      String tableName = proxyState.getRow$realm().getTable().getName();
      String otherTableName = aHeatingUnitSummary.proxyState.getRow$realm().getTable().getName();
      if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

      if (proxyState.getRow$realm().getIndex() != aHeatingUnitSummary.proxyState.getRow$realm().getIndex()) return false;

      return true;
   }

   /**
    * The class name with the class_ prefix; initTable and validateTable use the same string.
    */
   public static String getTableName() {
      return "class_HeatingUnitSummary";
   }
}
