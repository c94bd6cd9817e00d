// Stand-in for Realm Java's Table (its native library does not load on a JVM): an in-memory table; "native pointers" index a registry of tables and link views.
package io.realm.internal;

import io.realm.RealmFieldType;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps columns as parallel lists and rows as lists of cells in Java memory, where Realm Java
 * keeps them in native storage; the static registry turns each table or link view into its list
 * index, which the native-style static methods take as their pointer.
 */
public class Table {

    public static final boolean NULLABLE = true;
    public static final boolean NOT_NULLABLE = false;

    private static final List<Object> NATIVE = new ArrayList<Object>();

    private final String name;
    private final List<String> names = new ArrayList<String>();
    private final List<RealmFieldType> types = new ArrayList<RealmFieldType>();
    private final List<Boolean> nullables = new ArrayList<Boolean>();
    private final List<Table> targets = new ArrayList<Table>();
    private final List<List<Object>> rows = new ArrayList<List<Object>>();
    private String primaryKey = "";

    Table(String name) {
        this.name = name;
    }

    /**
     * A pointer here is a registry index, not a native address; indexOf matches by equals, and
     * nothing in this class removes an entry.
     */
    static synchronized long pointer(Object object) {
        int index = NATIVE.indexOf(object);
        if (index < 0) {
            NATIVE.add(object);
            index = NATIVE.size() - 1;
        }
        return index;
    }

    static synchronized Object at(long pointer) {
        return NATIVE.get((int) pointer);
    }

    public String getName() {
        return name;
    }

    public long getNativeTablePointer() {
        return pointer(this);
    }

    public long addColumn(RealmFieldType type, String name, boolean isNullable) {
        return addColumn(type, name, isNullable, null);
    }

    public long addColumnLink(RealmFieldType type, String name, Table target) {
        return addColumn(type, name, true, target);
    }

    private long addColumn(RealmFieldType type, String name, boolean isNullable, Table target) {
        names.add(name);
        types.add(type);
        nullables.add(isNullable);
        targets.add(target);
        for (List<Object> row : rows) {
            row.add(initialValue(names.size() - 1));
        }
        return names.size() - 1;
    }

    /** A new cell: an empty link list, null where allowed, else the type's zero value. */
    private Object initialValue(int column) {
        if (types.get(column) == RealmFieldType.LIST) {
            return new LinkView();
        }
        if (nullables.get(column)) {
            return null;
        }
        switch (types.get(column)) {
            case INTEGER: return 0L;
            case FLOAT: return 0f;
            case BOOLEAN: return false;
            case STRING: return "";
            default: return null;
        }
    }

    public long getColumnCount() {
        return names.size();
    }

    public String getColumnName(long columnIndex) {
        return names.get((int) columnIndex);
    }

    public long getColumnIndex(String columnName) {
        return names.indexOf(columnName);
    }

    public RealmFieldType getColumnType(long columnIndex) {
        return types.get((int) columnIndex);
    }

    public boolean isColumnNullable(long columnIndex) {
        return nullables.get((int) columnIndex);
    }

    public Table getLinkTarget(long columnIndex) {
        return targets.get((int) columnIndex);
    }

    public boolean hasSameSchema(Table table) {
        return names.equals(table.names) && types.equals(table.types);
    }

    /** An empty name means no primary key. */
    public void setPrimaryKey(String columnName) {
        primaryKey = columnName;
    }

    public boolean hasPrimaryKey() {
        return !primaryKey.isEmpty();
    }

    public long getPrimaryKey() {
        return getColumnIndex(primaryKey);
    }

    public synchronized long addEmptyRow() {
        List<Object> row = new ArrayList<Object>();
        for (int column = 0; column < names.size(); column++) {
            row.add(initialValue(column));
        }
        rows.add(row);
        return rows.size() - 1;
    }

    synchronized Object get(long columnIndex, long rowIndex) {
        return rows.get((int) rowIndex).get((int) columnIndex);
    }

    synchronized void set(long columnIndex, long rowIndex, Object value) {
        rows.get((int) rowIndex).set((int) columnIndex, value);
    }

    /**
     * Every setter here ignores isDefault.
     */
    public void setNull(long columnIndex, long rowIndex, boolean isDefault) {
        set(columnIndex, rowIndex, null);
    }

    public void setString(long columnIndex, long rowIndex, String value, boolean isDefault) {
        set(columnIndex, rowIndex, value);
    }

    public void setLong(long columnIndex, long rowIndex, long value, boolean isDefault) {
        set(columnIndex, rowIndex, value);
    }

    public void setFloat(long columnIndex, long rowIndex, float value, boolean isDefault) {
        set(columnIndex, rowIndex, value);
    }

    public void setBoolean(long columnIndex, long rowIndex, boolean value, boolean isDefault) {
        set(columnIndex, rowIndex, value);
    }

    public void setLink(long columnIndex, long rowIndex, long value, boolean isDefault) {
        set(columnIndex, rowIndex, value);
    }

    public static long nativeAddEmptyRow(long nativeTablePtr, long rows) {
        final Table table = (Table) at(nativeTablePtr);
        final long first = table.addEmptyRow();
        for (long i = 1; i < rows; i++) {
            table.addEmptyRow();
        }
        return first;
    }

    /**
     * Registers the cell's LinkView on first use, so later calls for the same list return the same
     * pointer.
     */
    public static long nativeGetLinkView(long nativeTablePtr, long columnIndex, long rowIndex) {
        return pointer(((Table) at(nativeTablePtr)).get(columnIndex, rowIndex));
    }

    public static void nativeNullifyLink(long nativeTablePtr, long columnIndex, long rowIndex) {
        ((Table) at(nativeTablePtr)).set(columnIndex, rowIndex, null);
    }

    public static void nativeSetNull(long nativeTablePtr, long columnIndex, long rowIndex, boolean isDefault) {
        ((Table) at(nativeTablePtr)).set(columnIndex, rowIndex, null);
    }

    public static void nativeSetString(long nativeTablePtr, long columnIndex, long rowIndex, String value, boolean isDefault) {
        ((Table) at(nativeTablePtr)).set(columnIndex, rowIndex, value);
    }

    public static void nativeSetLong(long nativeTablePtr, long columnIndex, long rowIndex, long value, boolean isDefault) {
        ((Table) at(nativeTablePtr)).set(columnIndex, rowIndex, value);
    }

    public static void nativeSetFloat(long nativeTablePtr, long columnIndex, long rowIndex, float value, boolean isDefault) {
        ((Table) at(nativeTablePtr)).set(columnIndex, rowIndex, value);
    }

    public static void nativeSetBoolean(long nativeTablePtr, long columnIndex, long rowIndex, boolean value, boolean isDefault) {
        ((Table) at(nativeTablePtr)).set(columnIndex, rowIndex, value);
    }

    public static void nativeSetLink(long nativeTablePtr, long columnIndex, long rowIndex, long value, boolean isDefault) {
        ((Table) at(nativeTablePtr)).set(columnIndex, rowIndex, value);
    }
}
