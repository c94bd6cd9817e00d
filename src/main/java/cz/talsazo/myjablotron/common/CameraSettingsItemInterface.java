/*
 * Contract for a camera settings item: show or hide a loader, load, refresh, reload with the
 * Camera fragment and save its data.
 */
package cz.talsazo.myjablotron.common;

import cz.talsazo.myjablotron.fragments.settings.ja100.Camera;

public interface CameraSettingsItemInterface {
    void showLoader();

    void hideLoader();

    void loadData();

    void refreshView();

    void refreshView(Object data);

    void reloadData(Camera settingsFragment);

    void saveData(Object data);
}
