/*
 * Callback that receives the DeviceMessageControl behind a tapped control button.
 */
package cz.talsazo.myjablotron.common;

import cz.talsazo.myjablotron.model.DeviceMessageControl;

public interface OnControlButtonInterface {
    void onControlButtonClick(DeviceMessageControl deviceMessageControl);
}
