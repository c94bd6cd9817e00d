/*
 * Event history filter contract. The view keeps the selected event group and date and shows date
 * and event pickers. applyFilter hands back the chosen dates, title, group, EventFilter, month
 * offset and icon.
 */
package cz.talsazo.myjablotron.mvp.view.events;

import android.content.Context;

import cz.talsazo.myjablotron.mvp.model.HistoryModel;
import cz.talsazo.myjablotron.mvp.view.FilterView;

import io.swagger.client.model.EventFilter;

import java.util.Date;
import java.util.List;

public interface EventsFilterView extends FilterView {

    void hideFilterDialog();

    void applyFilter(String startDate, String endDate, String title, String group, EventFilter filter, int monthsOffset, String filterIcon);

    void setFilterView(Date date);

    void refreshFilterView();

    int getSelectedGroupEvent();
     /**
      * Marks the given group as checked; getSelectedGroupEvent reads the current selection.
      */
     void checkFilterGroup(int group);

    void setUserDateSelection(Date date);

    String getDatePlaceHolder();

    Date getActualDateSelection();

    void showSelectedDate(String string);

    void eventsCheck(int type);

    void showDatePicker(Date date);

    /**
     * Context of the hosting activity, needed by callers that only hold this interface.
     */
    Context getActivityContext();

    void showGeneralError();

    void showEventsPicker(List<HistoryModel.FilterItem> items);

    void closeEventsView();

}
