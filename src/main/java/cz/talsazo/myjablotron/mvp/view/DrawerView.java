/*
 * Drawer-level view that can show or hide the filter.
 */
package cz.talsazo.myjablotron.mvp.view;

public interface DrawerView extends ActivityView {

    void showFilter();

    void hideFilter();
}
