/*
 * Callbacks a host implements to open, close, enable or disable a right-side drawer and to drive
 * graph settings: unit conversion, comparing by device value or time ratio, the selected device,
 * the center date and the zoom mode.
 */
package cz.talsazo.myjablotron.common;

import cz.talsazo.myjablotron.fragments.graph.GraphFragment;
import cz.talsazo.myjablotron.model.Segment;

import java.util.Date;

public interface OnDrawerChangeState {
    void changeRightDrawerState(boolean open);
    void disableRightDrawer();

    //graf functions
    void enableRightDrawer();
    void changeGraphConversion(GraphFragment.GrafConversion grafConversion);
    void DisableCompareMode();
    void ChangeDeviceCompare(Segment device,float value);
    void ChangeTimeCompare(float timeRatio);
    void changeDevice(Segment device);

    boolean ElektroDeviceSettings(boolean electro);
    boolean isRightDrawerOpen();

    void changeGraphCenter(Date date);

    void changeGraphZoomMode(GraphFragment.GraphZoomMode zoomModeDay);

    void ChangeFragment();
}
