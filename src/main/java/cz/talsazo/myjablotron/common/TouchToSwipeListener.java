/*
 * Callback with two methods, each taking a string id.
 */
package cz.talsazo.myjablotron.common;

public interface TouchToSwipeListener {
    public void closeOld(String odId);
    public void setOldTouchPreference(String oid);
}
