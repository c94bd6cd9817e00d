/*
 * Host-activity contract for toggling a progress indicator and supplying the current Device.
 */
package cz.talsazo.myjablotron.common;

import cz.talsazo.myjablotron.model.Device;

public interface ActivityBaseActionsInterface {
    void showProgress();

    void hideProgress();

    Device getDevice();

}
