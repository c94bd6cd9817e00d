/*
 * Builds the list of selectable event filters for a device type and requests event history for one
 * device, passing each result or error back to the presenter. getAllFilterEvents is static and
 * returns FilterItem rows, each keyed by a FilterEventsEnum and carrying either an API group or an
 * explicit event list. getData and getDataUpdate both first secure a device through checkDevice,
 * stamp lastRequest, build EventHistoryGetParams and call HistoryApi asynchronously. Their
 * callbacks store the response checksum in a field they share, so each request after a successful
 * one sends the previous checksum. The presenter must implement HistoryModelPresenterInterface,
 * because every network callback casts to it.
 */
package cz.talsazo.myjablotron.mvp.model;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import cz.talsazo.myjablotron.common.Application;
import cz.talsazo.myjablotron.common.ToastLocalDebug;
import cz.talsazo.myjablotron.common.Utils;
import cz.talsazo.myjablotron.fragments.HistoryFragment;
import cz.talsazo.myjablotron.fragments.HistoryFragment.EventsEnum;
import cz.talsazo.myjablotron.fragments.dialogs.EventsPickerFragment;
import cz.talsazo.myjablotron.fragments.dialogs.EventsPickerFragment.FilterEventsEnum;
import cz.talsazo.myjablotron.model.Device;
import cz.talsazo.myjablotron.model.EventItem;
import cz.talsazo.myjablotron.mvp.presenter.Presenter;
import cz.talsazo.myjablotron.mvp.presenter.history.FilterEventsPresenterInterface;
import cz.talsazo.myjablotron.mvp.presenter.history.HistoryModelPresenterInterface;

import io.swagger.client.api.HistoryApi;
import io.swagger.client.model.EventFilter;
import io.swagger.client.model.EventHistoryGetParams;
import io.swagger.client.model.EventHistoryGetResponse;
import io.swagger.client.model.EventMeta;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.jablonet.mobile.R;

/**
 * Each instance serves one presenter and one device; checksum and lastRequest are per instance,
 * while the public static fields are shared by the whole process.
 */
public class HistoryModel {
    public static final String TAG = "HistoryModel";

    /**
     * Cast to HistoryModelPresenterInterface in every network callback, and to
     * FilterEventsPresenterInterface in checkDevice only when it implements that interface.
     */
    private Presenter mPresenter;
    /**
     * Belongs to this HistoryModel only. Set by the constructor, and checkDevice() may refill it
     * from the presenter.
     */
    private Device mDevice;
    /**
     * Checksum from the latest non-null history response; null until the first one arrives.
     * getData and getDataUpdate both read and overwrite it, so a response to either kind of
     * request shapes the next request of both kinds.
     */
    private String checksum;

    /**
     * Public constant; getData and getDataUpdate take their limit from the caller and do not read
     * this value.
     */
    public static final int EVENTS_API_LIMIT = 20;
    /**
     * These static fields hold one value for the whole process, shared by every HistoryModel
     * instance and kept when an instance goes away.
     */
    public static String apiSelectedDateParameter;
    public static Date userSelectedDate;

    public static EventFilter selectedFilter;
    public static EventItem.EventGroup[] selectedEventsOld;
    public static List<HistoryModel.FilterItem> selectedCustomEventTypes;
    /**
     * Wall-clock time in milliseconds of the last request actually sent; set after checkDevice
     * passes and before the API call, so it advances even when that request later fails, and stays
     * unchanged when the device check aborts.
     */
    public long lastRequest;

    /**
     * One row of the event filter picker. Rows that map onto a server group carry that group and a
     * null events list; the others carry a null group and list the concrete events to filter by,
     * and the select-all row has neither.
     */
    public static class FilterItem {
        private boolean allItem; // select all item
        private boolean checked; // current status
        private String text;
        private Drawable image;
        private HistoryFragment.EventsGroupEnum group; // keep, used for filtration API call
        private EventsPickerFragment.FilterEventsEnum viewEvent; // identifies the item in the list
        private List<HistoryFragment.EventsEnum> events; // for conversion events, grouped events in one item

        /**
         * checked is not a parameter and starts false, so every new item is unchecked until
         * setChecked is called.
         */
        public FilterItem(boolean all, String text, Drawable image, EventsPickerFragment.FilterEventsEnum viewEvent,
                          HistoryFragment.EventsGroupEnum group, List<HistoryFragment.EventsEnum> events) {

            this.allItem = all;
            this.text = text;
            this.image = image;
            this.viewEvent = viewEvent;
            this.group = group;
            this.events = events;
        }

        public boolean isAllItem() {
            return allItem;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public String getText() {
            return text;
        }

        public Drawable getImage() {
            return image;
        }

        public HistoryFragment.EventsGroupEnum getGroup() {
            return group;
        }

        public List<HistoryFragment.EventsEnum> getEvents() {
            return events;
        }

        /**
         * Identity is checked first, so an item always equals itself, even the select-all row.
         * Otherwise both items need a non-null viewEvent, compared by its string form: two
         * separate ARM rows are equal, while two separate ALL rows are not, because either side
         * being the select-all row makes the result false.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            FilterItem that = (FilterItem) o;

            // custom events might contains more than one HistoryFragment.EventsEnum
            // but they are same from user's perspective,
            // EventsEnum is just extension for API
            // ALL item represent manual picker events which are different than rest of items
            return viewEvent.toString().equals(that.viewEvent.toString()) && !this.isAllItem() && !that.isAllItem();
        }

        /**
         * Hashes only viewEvent, so items that are equal under equals share a hash; a null
         * viewEvent hashes to 0.
         */
        @Override
        public int hashCode() {
            return viewEvent != null ? viewEvent.hashCode() : 0;
        }
    }

    /**
     * The device may be null here; checkDevice tries to fill it in before each request.
     */
    public HistoryModel(Presenter presenter, Device device) {
        mPresenter = presenter;
        mDevice = device;
    }

    /**
     * Builds a new list on each call, always starting with the select-all row. TCU and AC116 add
     * four rows (failure, recovery, settings, info), giving five in all; every other type adds
     * thirteen, giving fourteen. A null deviceType makes the switch throw NullPointerException.
     * Text and icons are resolved through Application and Utils at call time.
     */
    public static List<HistoryModel.FilterItem> getAllFilterEvents(Device.DeviceType deviceType) {
        List<HistoryModel.FilterItem> items = new ArrayList<>();
        // TODO rm null value from group or create new group "all" or something

        // select all item
        items.add(new FilterItem(true,
                Application.getStringData(R.string.app_general_select_all),
                null,
                FilterEventsEnum.ALL,
                null,
                null));

        // alarm
        LayerDrawable icon = Utils.getLayerDrawable(R.drawable.circle_error, R.drawable.history_alarm);
        // The default branch is written first but still runs only for types other than TCU and
        // AC116. Both branches end in break, so no rows fall through from one set into the other.
        // The alarm icon built above is used only in the default branch.
        switch (deviceType) {
            default:
                items.add(new FilterItem(false,
                        Application.getStringData(R.string.events_filter_events_cust_item_alarm),
                        icon,
                        FilterEventsEnum.ALARM,
                        HistoryFragment.EventsGroupEnum.ALARM,
                        null));

                // failure
                Drawable iconFailure = Utils.getLayerDrawable(R.drawable.circle_failure, R.drawable.ic_timeline_alert_failure);
                items.add(new FilterItem(false,
                        Application.getStringData(R.string.events_filter_events_cust_item_failure),
                        iconFailure,
                        FilterEventsEnum.TROUBLE,
                        HistoryFragment.EventsGroupEnum.TROUBLE,
                        null));

                // disarm
                Drawable iconDisarm = Utils.getLayerDrawable(R.drawable.circle, R.drawable.ic_timeline_segment_disarmed);
                items.add(new FilterItem(false,
                        Application.getStringData(R.string.events_filter_events_cust_item_disarm),
                        iconDisarm,
                        FilterEventsEnum.DISARM,
                        HistoryFragment.EventsGroupEnum.DISARM,
                        null));

                // partial arm
                Drawable iconPartialArm = Utils.getLayerDrawable(R.drawable.circle, R.drawable.ic_timeline_segment_armed_partially);
                // Partial arm has no group value here, so it filters by the single ARMED_PARTIALLY
                // event instead.
                items.add(new FilterItem(false,
                        Application.getStringData(R.string.devices_history_type_list_armed_partial),
                        iconPartialArm,
                        FilterEventsEnum.PARTIAL_ARM,
                        null,
                        getEventList(HistoryFragment.EventsEnum.ARMED_PARTIALLY)));

                // arm
                Drawable iconArm = Utils.getLayerDrawable(R.drawable.circle, R.drawable.ic_timeline_segment_armed);
                items.add(new FilterItem(false,
                        Application.getStringData(R.string.events_filter_events_cust_item_arm),
                        iconArm,
                        FilterEventsEnum.ARM,
                        HistoryFragment.EventsGroupEnum.ARM,
                        null));

                // PG on
                Drawable iconPgOn = Utils.getLayerDrawable(R.drawable.circle, R.drawable.ic_timeline_segment_pg_on);
                items.add(new FilterItem(false,
                        Application.getStringData(R.string.events_filter_events_cust_item_pg_on),
                        iconPgOn,
                        FilterEventsEnum.PG_ON,
                        HistoryFragment.EventsGroupEnum.PG_ON,
                        null));

                // PG OFF
                Drawable iconPgOff = Utils.getLayerDrawable(R.drawable.circle, R.drawable.ic_timeline_segment_pg_off);
                items.add(new FilterItem(false,
                        Application.getStringData(R.string.events_filter_events_cust_item_pg_off),
                        iconPgOff,
                        FilterEventsEnum.PG_OFF,
                        HistoryFragment.EventsGroupEnum.PG_OFF,
                        null));

                // temp hi
                Drawable iconTempHi = Utils.getLayerDrawable(R.drawable.circle, R.drawable.ic_timeline_temperature_above);
                items.add(new FilterItem(false,
                        Application.getStringData(R.string.events_filter_events_cust_item_temp_hi),
                        iconTempHi,
                        FilterEventsEnum.TEMP_HI,
                        null,
                        getEventList(HistoryFragment.EventsEnum.THERMOSTAT_TEMPERATURE_HI)));

                // temp lo
                Drawable iconTempLo = Utils.getLayerDrawable(R.drawable.circle, R.drawable.ic_timeline_temperature_below);
                items.add(new FilterItem(false,
                        Application.getStringData(R.string.events_filter_events_cust_item_temp_lo),
                        iconTempLo,
                        FilterEventsEnum.TEMP_LO,
                        null,
                        getEventList(HistoryFragment.EventsEnum.THERMOSTAT_TEMPERATURE_LO)));

                // service mode
                Drawable iconMaintenance = Utils.getLayerDrawable(R.drawable.circle_maintenance, R.drawable.ic_timeline_mode_maintenance);
                // Service mode is the one row that bundles two events, entering and exiting, so
                // selecting it covers both.
                items.add(new FilterItem(false,
                        Application.getStringData(R.string.events_filter_events_cust_item_maintenance),
                        iconMaintenance,
                        FilterEventsEnum.SERVICE_MODE,
                        null,
                        getEventList(HistoryFragment.EventsEnum.SERVICE_MODE_ENTERING, HistoryFragment.EventsEnum.SERVICE_MODE_EXITING)));

                // pulses high
                Drawable iconTariffHi = Utils.getLayerDrawable(R.drawable.circle, R.drawable.ic_timeline_pulses_high);
                items.add(new FilterItem(false,
                        Application.getStringData(R.string.events_filter_events_cust_item_pulses_tariff_hi),
                        iconTariffHi,
                        FilterEventsEnum.TARIFF_HIGH,
                        null,
                        getEventList(HistoryFragment.EventsEnum.ELECTROMETER_TARIFF_CHANGED_TO_HIGH)));

                // pulses low
                Drawable iconTariffLo = Utils.getLayerDrawable(R.drawable.circle, R.drawable.ic_timeline_pulses_low);
                items.add(new FilterItem(false,
                        Application.getStringData(R.string.events_filter_events_cust_item_pulses_tariff_lo),
                        iconTariffLo,
                        FilterEventsEnum.TARIFF_LOW,
                        null,
                        getEventList(HistoryFragment.EventsEnum.ELECTROMETER_TARIFF_CHANGED_TO_LOW)));

                // photo
                Drawable iconPhoto = Utils.getLayerDrawable(R.drawable.circle, R.drawable.ic_timeline_videoverify_acquire_picture);
                items.add(new FilterItem(false,
                        Application.getStringData(R.string.events_filter_events_cust_item_photo),
                        iconPhoto,
                        FilterEventsEnum.PICTURE_DELIVERED,
                        null,
                        getEventList(HistoryFragment.EventsEnum.PICTURE_DELIVERED)));
                break;

            case TCU:
            case AC116:
                // failure
                Drawable iconFailureTcu = Utils.getLayerDrawable(R.drawable.circle_failure, R.drawable.ic_timeline_alert_failure);
                items.add(new FilterItem(false,
                        Application.getStringData(R.string.events_filter_events_cust_item_failure),
                        iconFailureTcu,
                        FilterEventsEnum.TROUBLE,
                        HistoryFragment.EventsGroupEnum.TROUBLE,
                        null));

                // recovery
                Drawable iconRecoveryTcu = Utils.getLayerDrawable(R.drawable.circle, R.drawable.ic_timeline_general_recovered);
                // The recovery row filters on the RECOVERY group but is keyed by
                // FilterEventsEnum.WARNING, and equals and hashCode use that key to identify it.
                items.add(new FilterItem(false,
                        Application.getStringData(R.string.events_filter_events_cust_item_recovery),
                        iconRecoveryTcu,
                        FilterEventsEnum.WARNING,
                        HistoryFragment.EventsGroupEnum.RECOVERY,
                        null));

                // settings
                Drawable iconSettingsTcu = Utils.getLayerDrawable(R.drawable.circle, R.drawable.ic_timeline_general_settings);
                items.add(new FilterItem(false,
                        Application.getStringData(R.string.events_filter_events_cust_item_settings),
                        iconSettingsTcu,
                        FilterEventsEnum.SETTINGS,
                        HistoryFragment.EventsGroupEnum.SETTINGS,
                        null));

                // info
                Drawable iconInfoTcu = Utils.getLayerDrawable(R.drawable.circle, R.drawable.ic_timeline_general_info);
                items.add(new FilterItem(false,
                        Application.getStringData(R.string.events_filter_events_cust_item_info),
                        iconInfoTcu,
                        FilterEventsEnum.INFO,
                        HistoryFragment.EventsGroupEnum.INFO,
                        null));
                break;
        }

        return items;
    }

    /**
     * Copies the given events in order into a new mutable ArrayList; with no arguments it returns
     * an empty list, never null.
     */
    private static List<EventsEnum> getEventList(HistoryFragment.EventsEnum... eventsEnums) {
        ArrayList<EventsEnum> events = new ArrayList<>();
        for (EventsEnum ee : eventsEnums) {
            events.add(ee);
        }
        return events;
    }

    /**
     * Requests one page of history and reports it through onEventsDataResponse. The bounds,
     * filter, limit and updateFrom go into the params unchanged, nulls included. If no device can
     * be found it logs, calls ToastLocalDebug.showShort and returns with no request and no
     * callback.
     */
    public void getData(String dateFrom, String eventFrom, String dateTo, String eventTo,
                        EventFilter filter, int limit, String updateFrom) {

        if (!checkDevice()) {
            Utils.logError("HistoryModel", "mDevice is NULL");
            ToastLocalDebug.showShort("mDevice is NULL");
            return;
        }

        lastRequest = System.currentTimeMillis();

        EventHistoryGetParams params = new EventHistoryGetParams();
        params.setDateFrom(dateFrom);
        params.setEventIdFrom(eventFrom); // TODO .setEventId
        params.setDateTo(dateTo);
        params.setEventIdTo(eventTo); // TODO .setEventId
        params.setFilter(filter);
        params.setLimit(limit);
        // The service id comes from the device, so the request always targets the device this
        // model holds.
        params.setServiceId(mDevice.serverId);
        params.setUpdateFrom(updateFrom); // TODO .setEventId

        // add checksum from last get response or null (to force full data download)
        if (checksum != null && !checksum.isEmpty()) {
            // Meta is attached only when a checksum exists and is non-empty; an empty string
            // counts the same as null.
            EventMeta meta = new EventMeta();
            meta.setChecksum(checksum);
            params.setMeta(meta);
        }

        // A new client per call. The request runs asynchronously, and the listeners below fire
        // later, after this method has returned.
        HistoryApi api = new HistoryApi();
        Response.Listener<EventHistoryGetResponse> reponseListener = new Response.Listener<EventHistoryGetResponse>() {
            @Override
            public void onResponse(EventHistoryGetResponse response) {
                // change checksum
                if (response != null) {
                    // Only a non-null response updates the checksum. A null response still reaches
                    // the presenter below and leaves the stored checksum as it was.
                    checksum = response.getData().getMeta().getChecksum();
                    Log.i(TAG, "getDataUpdate - onResponse: " + response);
                }
                // send response to cached events presenter
                ((HistoryModelPresenterInterface) mPresenter).onEventsDataResponse(response);
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Errors from this full fetch are always reported with refresh set to false.
                Log.e(TAG, "getData() - onErrorResponse: " + volleyError.getMessage());
                ((HistoryModelPresenterInterface) mPresenter).onEventsDataError(volleyError, false);
            }
        };

        // call API with new parameters
        api.eventHistoryGet(params,
                mDevice.type.toString().toUpperCase(),
                Utils.getXVendorId(),
                null,
                Utils.getXClientVersion(),
                Utils.getXClientDevice(),
                Utils.getXClientNamespace(mDevice.type),
                reponseListener,
                errorListener);
    }

    /**
     * Sends the same request as getData but answers through onEventsUpdateResponse. The refresh
     * flag goes into both the success and the error callback; it changes only the log text and
     * what the presenter is told, not the request. It is final so the anonymous listeners can
     * capture it.
     */
    public void getDataUpdate(String dateFrom, String eventFrom,
                              String dateTo, String eventTo,
                              EventFilter filter, int limit, String updateFrom, final boolean refresh) {

        if (!checkDevice()) {
            Utils.logError("HistoryModel", "mDevice is NULL");
            ToastLocalDebug.showShort("mDevice is NULL");
            return;
        }

        lastRequest = System.currentTimeMillis();

        Log.d(TAG, "Updating history data - " + (refresh ? "MANUAL" : "AUTO"));

        EventHistoryGetParams params = new EventHistoryGetParams();
        params.setDateFrom(dateFrom);
        params.setEventIdFrom(eventFrom); // TODO .setEventId
        params.setDateTo(dateTo);
        params.setEventIdTo(eventTo); // TODO .setEventId
        params.setFilter(filter);
        params.setLimit(limit);
        params.setServiceId(mDevice.serverId);
        params.setUpdateFrom(updateFrom); // TODO .setEventId

        // add checksum from last get response
        if (checksum != null && !checksum.isEmpty()) {
            EventMeta meta = new EventMeta();
            meta.setChecksum(checksum);
            params.setMeta(meta);
        }

        HistoryApi api = new HistoryApi();
        Response.Listener<EventHistoryGetResponse> reponseListener = new Response.Listener<EventHistoryGetResponse>() {
            @Override
            public void onResponse(EventHistoryGetResponse response) {
                // change checksum
                if (response != null) {
                    checksum = response.getData().getMeta().getChecksum();
                    Log.i(TAG, "getDataUpdate - onResponse: " + response);
                }
                // send response to cached events presenter
                ((HistoryModelPresenterInterface) mPresenter).onEventsUpdateResponse(response, refresh);
            }
        };
        // The error path uses onEventsDataError, the same callback getData uses, but passes the
        // caller's refresh flag instead of false.
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e(TAG, "getUpdateData() - onErrorResponse: " + volleyError.getMessage());
                ((HistoryModelPresenterInterface) mPresenter).onEventsDataError(volleyError, refresh);
            }
        };

        // call API with new parameters
        api.eventHistoryGet(params,
                mDevice.type.toString().toUpperCase(),
                Utils.getXVendorId(),
                null,
                Utils.getXClientVersion(),
                Utils.getXClientDevice(),
                Utils.getXClientNamespace(mDevice.type),
                reponseListener,
                errorListener);
    }

    /**
     * Returns true at once when a device is present. Otherwise the device is looked up only when
     * the presenter implements FilterEventsPresenterInterface, and the result is false if it is
     * still null. A device that is found is kept, so later calls skip the lookup.
     */
    private boolean checkDevice() {
        if (mDevice == null) {
            // try to restore the device from the presenter
            if (mPresenter instanceof FilterEventsPresenterInterface) {
                // This writes only this model's field; other HistoryModels keep their own device.
                mDevice = ((FilterEventsPresenterInterface) mPresenter).getDevice();
            }
            return !(mDevice == null);
        }
        return true;
    }
}
