/*
 * Turns the choices in the history filter dialog into an event filter and a date parameter, stores
 * them in static fields of HistoryModel, and asks the view to apply them with a page size of
 * LIMIT. The checked option and the date are read back from the view when search is pressed, while
 * the custom event list is stored earlier by onEventsSelected(). Because this state lives in
 * HistoryModel and in static fields of EventsFilterFragment, updateFragmentSelection() can restore
 * the dialog from it.
 */
package cz.talsazo.myjablotron.mvp.presenter.history;

import cz.talsazo.myjablotron.common.Constants;
import cz.talsazo.myjablotron.common.TextHelper;
import cz.talsazo.myjablotron.fragments.EventsFilterFragment;
import cz.talsazo.myjablotron.fragments.HistoryFragment;
import cz.talsazo.myjablotron.model.Device;
import cz.talsazo.myjablotron.mvp.model.HistoryModel;
import cz.talsazo.myjablotron.mvp.presenter.Presenter;
import cz.talsazo.myjablotron.mvp.view.events.EventsFilterView;

import io.swagger.client.model.EventFilter;
import io.swagger.client.model.EventGroupType;
import io.swagger.client.model.EventType;

import java.util.Calendar;
import java.util.List;

import net.jablonet.mobile.R;

public class EventsFilterPresenter extends Presenter implements FilterEventsPresenterInterface {

    public static final int LIMIT = 20;

    private EventsFilterView mView;
    /**
     * Id of the checked filter option, kept so updateFragmentSelection() can check it again.
     */
    private int userEventSelection;

    public EventsFilterPresenter(EventsFilterView filterView) {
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
        userEventSelection = mView.getSelectedGroupEvent();
        HistoryModel.userSelectedDate = mView.getActualDateSelection();
        
        // When no date is chosen, apiSelectedDateParameter keeps the value it already had.
        if (HistoryModel.userSelectedDate != null) {
            HistoryModel.apiSelectedDateParameter = Constants.formatIn.format(HistoryModel.userSelectedDate);
        }

        // The two "all" options clear the filter, the two custom options build it from
        // HistoryModel.selectedCustomEventTypes, and any other option is mapped to an event group
        // by getGroupEvents().
        if (userEventSelection != R.id.all && userEventSelection != R.id.all_tcu) {
            if (userEventSelection != R.id.customFilter && userEventSelection != R.id.customFilter_tcu) {
                HistoryModel.selectedFilter = getGroupEvents(userEventSelection, deviceType);

                HistoryModel.userSelectedDate = mView.getActualDateSelection();
                if (mView.getActualDateSelection() != null) {
                    HistoryModel.apiSelectedDateParameter = Constants.formatIn.format(mView.getActualDateSelection());
                }
            } else {
                HistoryModel.selectedFilter = fillFilterObject(HistoryModel.selectedCustomEventTypes);
            }
        } else {
            HistoryModel.selectedFilter = null;
        }
        
        // Only the date parameter, the filter and LIMIT are passed; the other arguments are null.
        mView.applyFilter(null, null, HistoryModel.apiSelectedDateParameter, null, HistoryModel.selectedFilter, LIMIT, null);

        mView.hideFilterDialog();
    }

    /**
     * trouble and trouble_tcu map to the TROUBLE group and troubleAndSabotage to ALARM; any other
     * id gives null, the same value the "all" options set.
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

    /**
     * Returns null, as the "all" options do, when the list is null or empty, when its first item
     * is the checked all item, or when no checked item adds a group or an event. Otherwise each
     * checked item adds its group to the event groups and its events to the event types; for
     * example, a checked group item plus a checked item with two events gives one group and two
     * event types.
     */
    private EventFilter fillFilterObject(List<HistoryModel.FilterItem> selectedEvents) {
        if (selectedEvents == null || selectedEvents.size() < 1) return null;

        if (selectedEvents.get(0).isAllItem() && selectedEvents.get(0).isChecked() ) {
            return null;
        }

        EventFilter eventFilter = new EventFilter();

        EventType eventType = new EventType();
        EventGroupType eventGroupType = new EventGroupType();

        for (int i = 0; i < selectedEvents.size(); i++) {
            HistoryModel.FilterItem item = selectedEvents.get(i);

            if (item.isChecked()) {
                if (item.getGroup() != null) {
                    eventGroupType.add(item.getGroup().toString());
                }
                if (item.getEvents() != null) {
                    for (HistoryFragment.EventsEnum event : item.getEvents()) {
                        eventType.add(event.toString());
                    }
                }
            }
        }

        if (eventGroupType.size() > 0) {
            eventFilter.setEventGroup(eventGroupType);
        }

        if (eventType.size() > 0) {
            eventFilter.setEvent(eventType);
        }

        if (eventFilter.getEventGroup() == null && eventFilter.getEvent() == null) {
            return null;
        } else {
            return eventFilter;
        }
    }

    public void onFilterCancelClick() {
        mView.hideFilterDialog();
    }

    @Override
    public void onFilterDateClick() {
        mView.showDatePicker(HistoryModel.userSelectedDate);
    }

    /**
     * monthOfYear is used directly as Calendar.MONTH, so it is zero-based (0 is January). clear()
     * resets every field first, so no part of the current time carries over, and the time becomes
     * 23:59:59.999 of the chosen day. The day is also kept in static fields of
     * EventsFilterFragment.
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
     * Restores the dialog: shows the stored date, or the view's placeholder when there is none,
     * and checks the remembered option again.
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

    public void checkFilterGroup(int eventType) {
        userEventSelection = eventType;
        mView.eventsCheck(eventType);
    }
}
