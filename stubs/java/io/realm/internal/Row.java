// Stand-in for Realm Java's Row (its native library does not load on a JVM): one row of an in-memory Table.
package io.realm.internal;

/**
 * Reads and writes the cells of one in-memory Table row by index; a link is kept as the target
 * row's Long index, so getLink and getLong read the same cell.
 */
public class Row {

    private final Table table;
    private final long index;

    public Row(Table table, long index) {
        this.table = table;
        this.index = index;
    }

    public Table getTable() {
        return table;
    }

    public long getIndex() {
        return index;
    }

    public boolean isNull(long columnIndex) {
        return table.get(columnIndex, index) == null;
    }

    public String getString(long columnIndex) {
        return (String) table.get(columnIndex, index);
    }

    public long getLong(long columnIndex) {
        return (Long) table.get(columnIndex, index);
    }

    public float getFloat(long columnIndex) {
        return (Float) table.get(columnIndex, index);
    }

    public boolean getBoolean(long columnIndex) {
        return (Boolean) table.get(columnIndex, index);
    }

    public void setNull(long columnIndex) {
        table.set(columnIndex, index, null);
    }

    public void setString(long columnIndex, String value) {
        table.set(columnIndex, index, value);
    }

    public void setLong(long columnIndex, long value) {
        table.set(columnIndex, index, value);
    }

    public void setFloat(long columnIndex, float value) {
        table.set(columnIndex, index, value);
    }

    public void setBoolean(long columnIndex, boolean value) {
        table.set(columnIndex, index, value);
    }

    public boolean isNullLink(long columnIndex) {
        return isNull(columnIndex);
    }

    public long getLink(long columnIndex) {
        return getLong(columnIndex);
    }

    public void setLink(long columnIndex, long value) {
        setLong(columnIndex, value);
    }

    public void nullifyLink(long columnIndex) {
        setNull(columnIndex);
    }

    public LinkView getLinkList(long columnIndex) {
        return (LinkView) table.get(columnIndex, index);
    }
}
