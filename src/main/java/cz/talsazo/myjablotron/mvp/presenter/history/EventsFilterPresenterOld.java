/*
 * Handles the history filter dialog by announcing the selection rather than applying a filter. On
 * search it copies the events checked in EventsFilterFragmentOld into
 * HistoryModel.selectedEventsOld, stores the chosen option and date, and sends a local
 * "filter_selected" broadcast. The date picker, custom event picker and restore steps behave as in
 * EventsFilterPresenter, through the same static fields of HistoryModel and EventsFilterFragment.
 */
package cz.talsazo.myjablotron.mvp.presenter.history;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import cz.talsazo.myjablotron.common.Constants;
import cz.talsazo.myjablotron.common.TextHelper;
import cz.talsazo.myjablotron.fragments.EventsFilterFragment;
import cz.talsazo.myjablotron.fragments.EventsFilterFragmentOld;
import cz.talsazo.myjablotron.fragments.HistoryFragment;
import cz.talsazo.myjablotron.model.Device;
import cz.talsazo.myjablotron.model.EventItem;
import cz.talsazo.myjablotron.mvp.model.HistoryModel;
import cz.talsazo.myjablotron.mvp.presenter.Presenter;
import cz.talsazo.myjablotron.mvp.view.events.EventsFilterView;

import io.swagger.client.model.EventFilter;
import io.swagger.client.model.EventGroupType;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import net.jablonet.mobile.R;

public class EventsFilterPresenterOld extends Presenter implements FilterEventsPresenterInterface {

    public static final int LIMIT = 20;

    private EventsFilterView mView;
    private int userEventSelection;

    public EventsFilterPresenterOld(EventsFilterView filterView) {
        mView = filterView;
    }

    @Override
    public void initialize() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void pause() {

    }

    public void onFilterSearchClick(Device.DeviceType deviceType) {
        // Copies the static checkedEvents collection into a new array of exactly its size, so
        // later changes to that collection do not alter HistoryModel.selectedEventsOld.
        EventItem.EventGroup[] checkedEventsArray = new EventItem.EventGroup[EventsFilterFragmentOld.checkedEvents.size()];
        HistoryModel.selectedEventsOld = Arrays.copyOfRange(EventsFilterFragmentOld.checkedEvents.toArray(checkedEventsArray), 0, EventsFilterFragmentOld.checkedEvents.size());

        userEventSelection = mView.getSelectedGroupEvent();
        HistoryModel.userSelectedDate = mView.getActualDateSelection();

        // Without a chosen date, apiSelectedDateParameter keeps its earlier value.
        if (HistoryModel.userSelectedDate != null) {
            HistoryModel.apiSelectedDateParameter = Constants.formatIn.format(HistoryModel.userSelectedDate);
        }

        // The intent carries only the action and no extras; the new selection exists only in
        // HistoryModel's static fields.
        Intent intent = new Intent("filter_selected");
        LocalBroadcastManager.getInstance(mView.getActivityContext()).sendBroadcast(intent);

        mView.hideFilterDialog();
    }

    /**
     * trouble and trouble_tcu give the TROUBLE group, troubleAndSabotage gives ALARM, and any
     * other id gives null.
     */
    private EventFilter getGroupEvents(int resourceId, Device.DeviceType deviceType) {
        EventFilter eventFilter = new EventFilter();
        EventGroupType eventGroupType = new EventGroupType();

        switch (resourceId) {
            case R.id.trouble:
                eventGroupType.add(HistoryFragment.EventsGroupEnum.TROUBLE.toString());
                break;
            case R.id.troubleAndSabotage:
                eventGroupType.add(HistoryFragment.EventsGroupEnum.ALARM.toString());
                break;
            case R.id.trouble_tcu:
                eventGroupType.add(HistoryFragment.EventsGroupEnum.TROUBLE.toString());
                break;
            default:
                return null;
        }

        eventFilter.setEventGroup(eventGroupType);

        return eventFilter;
    }

    public void onFilterCancelClick() {
        mView.hideFilterDialog();
    }

    @Override
    public void onFilterDateClick() {
        mView.showDatePicker(HistoryModel.userSelectedDate);
    }

    /**
     * Same date handling as EventsFilterPresenter: monthOfYear is zero-based as Calendar.MONTH,
     * and the time is set to 23:59:59.999 of the chosen day.
     */
    public void onFilterDateDialogEnd(int year, int monthOfYear, int dayOfMonth) {
        String text = TextHelper.formatDate(year, monthOfYear, dayOfMonth);
        mView.showSelectedDate(text);

        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, monthOfYear);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        calendar.set(Calendar.HOUR, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);

        EventsFilterFragment.selectedYear = year;
        EventsFilterFragment.selectedMonth = monthOfYear;
        EventsFilterFragment.selectedDay = dayOfMonth;

        mView.setUserDateSelection(calendar.getTime());
    }

    @Override
    public void onCustomFilterClick() {
        mView.showEventsPicker(HistoryModel.selectedCustomEventTypes);
    }

    @Override
    public void onEventsSelected(List<HistoryModel.FilterItem> selectedEvents) {
        HistoryModel.selectedCustomEventTypes = selectedEvents;
        mView.closeEventsView();
    }

    @Override
    public void onCancelClick() {
        mView.closeEventsView();
    }

    @Override
    public Device getDevice() {
        return mView.getDevice();
    }

    /**
     * Shows the stored date or the view's placeholder, then checks the remembered option again.
     */
    public void updateFragmentSelection() {
        mView.showSelectedDate(getText());
        mView.checkFilterGroup(userEventSelection);
    }

    private String getText() {
        if (HistoryModel.userSelectedDate == null) {
            return mView.getDatePlaceHolder();
        }
        return TextHelper.formatDate(HistoryModel.userSelectedDate);
    }

    /**
     * Stores the option so a later updateFragmentSelection() restores it.
     */
    public void checkFilterGroup(int eventType) {
        userEventSelection = eventType;
        mView.eventsCheck(eventType);
    }
}
