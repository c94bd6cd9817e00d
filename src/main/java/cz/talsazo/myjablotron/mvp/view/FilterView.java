/*
 * Filter screen contract combining tab hosting and device access with clearing of filter data.
 */
package cz.talsazo.myjablotron.mvp.view;

import cz.talsazo.myjablotron.common.DeviceInterface;
import cz.talsazo.myjablotron.view.TabHostView;

public interface FilterView extends TabHostView, DeviceInterface {

    void clearFilterData();

    void updateFragmentSelection();
}
