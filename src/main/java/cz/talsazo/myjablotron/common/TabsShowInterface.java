/*
 * Lets a caller show or hide tabs and query their current visibility.
 */
package cz.talsazo.myjablotron.common;

public interface TabsShowInterface {
    public void showTabs(boolean visible);
    public boolean isTabsVisible();
}
