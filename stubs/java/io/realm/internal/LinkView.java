// Stand-in for Realm Java's LinkView (its native library does not load on a JVM): the row indices a list column links to.
package io.realm.internal;

import java.util.ArrayList;
import java.util.List;

public class LinkView {

    private final List<Long> rows = new ArrayList<Long>();

    public static void nativeAdd(long nativeLinkViewPtr, long rowIndex) {
        ((LinkView) Table.at(nativeLinkViewPtr)).add(rowIndex);
    }

    public static void nativeClear(long nativeLinkViewPtr) {
        ((LinkView) Table.at(nativeLinkViewPtr)).clear();
    }

    public void add(long rowIndex) {
        rows.add(rowIndex);
    }

    public void insert(long pos, long rowIndex) {
        rows.add((int) pos, rowIndex);
    }

    public void remove(long pos) {
        rows.remove((int) pos);
    }

    public void clear() {
        rows.clear();
    }

    public long size() {
        return rows.size();
    }

    public long getTargetRowIndex(long pos) {
        return rows.get((int) pos);
    }
}
