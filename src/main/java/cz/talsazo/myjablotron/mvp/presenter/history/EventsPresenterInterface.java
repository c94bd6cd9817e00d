/*
 * Lets the events screen open the filter dialog with a date.
 */
package cz.talsazo.myjablotron.mvp.presenter.history;

import java.util.Date;

public interface EventsPresenterInterface {

    void onShowFilterDialog(Date userFilterDate);
}
