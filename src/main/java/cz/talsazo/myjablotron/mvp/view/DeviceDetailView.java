/*
 * View for the device detail screen, adding filter state, line and gallery progress, and local
 * broadcast receiver handling to the drawer view.
 */
package cz.talsazo.myjablotron.mvp.view;

public interface DeviceDetailView extends DrawerView {

    boolean isFilterOpen();

    void showLineProgress();

    void hideLineProgress();

    void refreshFilterPeripheries();

    void showSelectedFilter();

    void clearSelectedFilter();

    void registerLocalBroadcastReceiver(String... actions);

    void unregisterBroadcastReceiver(String... actions);

    void initLocalBroadcastReceiver();

    void showGalleryProgress();

    void hideGalleryProgress();

}
