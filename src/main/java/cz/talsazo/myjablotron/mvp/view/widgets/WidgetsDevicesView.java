/*
 * Lets a presenter show or hide this screen's loading indicator.
 */
package cz.talsazo.myjablotron.mvp.view.widgets;

public interface WidgetsDevicesView {

    void showLoader();
    void hideLoader();
}
