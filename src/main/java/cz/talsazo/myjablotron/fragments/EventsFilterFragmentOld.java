/*
 * Drives the event-history filter panel, where the user picks a day and a set of event groups for
 * one device type and the choice is handed to a presenter that builds and applies the filter. The
 * fragment is a passive view: taps on the date field, search and cancel go to
 * EventsFilterPresenterOld, which calls the view methods here to open the date picker, update the
 * date text, open the event picker or close the panel. The host activity must implement both
 * HistoryInterface and DeviceInterface, because filtering and device access are routed through it.
 * The selected date and ticked groups live in static fields here and in HistoryModel, so they
 * outlive a single fragment instance. The view must be built before the clear and refresh methods
 * run.
 */
package cz.talsazo.myjablotron.fragments;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import cz.talsazo.myjablotron.activity.FragmentActivityCommunication;
import cz.talsazo.myjablotron.common.Constants;
import cz.talsazo.myjablotron.common.DeviceInterface;
import cz.talsazo.myjablotron.common.Utils;
import cz.talsazo.myjablotron.fragments.dialogs.EventsPickerFragment;
import cz.talsazo.myjablotron.model.Device;
import cz.talsazo.myjablotron.model.EventItem;
import cz.talsazo.myjablotron.model.EventItem.EventGroup;
import cz.talsazo.myjablotron.mvp.model.HistoryModel;
import cz.talsazo.myjablotron.mvp.model.HistoryModel.FilterItem;
import cz.talsazo.myjablotron.mvp.presenter.history.EventsFilterPresenterOld;
import cz.talsazo.myjablotron.mvp.view.events.EventsFilterView;
import cz.talsazo.myjablotron.mvp.view.history.HistoryInterface;

import io.swagger.client.model.EventFilter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import net.jablonet.mobile.R;

/**
 * Fragment for filtering event history data
 */
public class EventsFilterFragmentOld extends Fragment implements EventsFilterView {

    /**
     * Set only through setUp. hideFilterDialog closes the drawers on it, so setUp has to be called
     * first.
     */
    private DrawerLayout mDrawerLayout;
    /**
     * Both interfaces point at the host activity and are assigned in onAttach. getDevice,
     * setDevice and applyFilter delegate to them.
     */
    private DeviceInterface mDeviceInterface;
    private HistoryInterface historyFilter;

    /**
     * Created in onCreate. It receives every user action and the date dialog result.
     */
    private EventsFilterPresenterOld mPresenter;
    // logging
    public static final String TAG = "EventsFilterFragmentOld";
    /**
     * Public static date parts shared by all instances and by other classes. clearFilterData sets
     * all three back to null.
     */
    public static Integer selectedYear;
    public static Integer selectedMonth;
    public static Integer selectedDay;
    /**
     * Static group selection that refreshFilterView passes to the presenter through
     * checkFilterGroup on every refresh.
     */
    public static int selectedEventGroups;

    private TextView mDateView;
    private View mSearchBtn;
    private View mCancelBtn;

    private EventsAdapter adapter;

    /**
     * Static list of the groups the user has ticked, which the adapter reads to draw check marks.
     * It is recreated empty in every onCreateView, so clearFilterData and row taps need the view
     * to have been built at least once.
     */
    public static List<EventItem.EventGroup> checkedEvents;

    /**
     * Device type fixed at creation. It decides which groups setupEvents offers and which icons
     * some rows get.
     */
    private Device.DeviceType mType;
    /**
     * Stored by setUserDateSelection and returned by getActualDateSelection. refreshFilterView and
     * clearFilterData set it to null.
     */
    private Date userDateSelection;

    /**
     * Kept after showDatePicker so that later refresh, clear and setFilterView calls can move the
     * dialog's selected day while it exists.
     */
    private DatePickerDialog datePickerDialog;
    /**
     * When true, the group list is emptied and its section labels are hidden, leaving only date
     * filtering.
     */
    private boolean dateOnly = false;
    /**
     * Rows for the adapter, built by setupEvents. The row click logic also walks this list when it
     * ticks every group.
     */
    private List<EventItem.EventGroup> allEvents;

    /**
     * Stores the type and the tapped date as arguments. Without a "dateonly" entry, onCreate
     * leaves the flag at its false default.
     */
    public static EventsFilterFragmentOld newInstance(final Device.DeviceType type, Date tappedDate) {
        EventsFilterFragmentOld f = new EventsFilterFragmentOld();
        Bundle args = new Bundle();
        args.putSerializable("type", type);
        args.putSerializable("tapeddate",tappedDate);
        f.setArguments(args);
        return f;
    }

    /**
     * Same as the two-argument factory, plus the date-only flag, which is boxed to a Boolean when
     * stored.
     */
    public static EventsFilterFragmentOld newInstance(final Device.DeviceType type, Date tappedDate,boolean dateOfly) {
        EventsFilterFragmentOld f = new EventsFilterFragmentOld();
        Bundle args = new Bundle();
        args.putSerializable("type", type);
        args.putSerializable("tapeddate",tappedDate);
        args.putSerializable("dateonly",dateOfly);
        f.setArguments(args);

        return f;
    }

    /**
     * Android needs a public no-argument constructor to recreate fragments. State then comes from
     * the saved bundle or from the arguments that newInstance set.
     */
    public EventsFilterFragmentOld() {

    }


    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // Casts the context to both interfaces. A host activity that lacks either one makes attach
        // fail with a ClassCastException.
        historyFilter = (HistoryInterface) context;
        mDeviceInterface = (DeviceInterface) context;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is built and initialized before the type and flag are read, so it exists
        // before any view callback can reach it.
        mPresenter = new EventsFilterPresenterOld(this);
        mPresenter.initialize();

        // A saved bundle takes precedence. On a fresh start getArguments is read, which
        // newInstance provides. The cast unboxes the stored Boolean back into the primitive flag.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("type")) {
                mType = (Device.DeviceType) savedInstanceState.getSerializable("type");
            }
            if (savedInstanceState.containsKey("dateonly")) {
                dateOnly = (boolean) savedInstanceState.getSerializable("dateonly");
            }
        } else
        {
            mType =  (Device.DeviceType) getArguments().getSerializable("type");
            if (getArguments().containsKey("dateonly")) {
                dateOnly = (boolean) getArguments().getSerializable("dateonly");
            }
        }
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(final Bundle bundle) {
        // Saves the type and the date-only flag so onCreate can restore them after recreation,
        // before setupEvents needs mType.
        super.onSaveInstanceState(bundle);
        bundle.putSerializable("type", mType);
        bundle.putSerializable("dateonly", dateOnly);
    }

    @Override
    public View onCreateView (final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.events_filter_fragment_old, container, false);

        mDateView = (TextView) rootView.findViewById(R.id.event_filter_fragment_go_to_date);
        // HistoryModel.apiSelectedDateParameter is static, so a date picked earlier shows again
        // when the view is rebuilt.
        if (HistoryModel.apiSelectedDateParameter != null)
            mDateView.setText(HistoryModel.apiSelectedDateParameter);
        mDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Only forwards the tap. The picker itself is opened when showDatePicker is
                // called.
                mPresenter.onFilterDateClick();
            }
        });
        // Must run before the adapter is built, because it fills allEvents. It also reads mType,
        // which onCreate has already set.
        setupEvents();
        if(dateOnly) {// date-only mode hides the event group section
            rootView.findViewById(R.id.section_label_events_group).setVisibility(View.GONE);
            rootView.findViewById(R.id.section_label_events_group_hint).setVisibility(View.GONE);
        }
        // Resetting the static list drops ticks from an earlier view. Combined with isAllChecked
        // being set below, every row first shows as checked even though the list is empty.
        checkedEvents = new ArrayList<>();
        adapter = new EventsAdapter(getActivity(), R.layout.item_event_type, android.R.id.text1, allEvents);
        final ListView lv = (ListView) rootView.findViewById(R.id.event_fragment_events_list);
        lv.setAdapter(adapter);
        // Tapping a row only redraws. The actual tick toggling is done by the click listener that
        // each row's CheckedTextView gets in getView.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> adapterView, final View view, final int i, final long l) {
                adapter.notifyDataSetChanged();

            }
        });
        // Starts in the select-all state, so getView draws every row checked regardless of
        // checkedEvents.
        adapter.isAllChecked = true;
        mSearchBtn = rootView.findViewById(R.id.event_filter_fragment_search);
        mSearchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Passes the device type so the presenter can build the search for that type.
                mPresenter.onFilterSearchClick( mType);
            }
        });

        mCancelBtn = rootView.findViewById(R.id.event_filter_fragment_btn_cancel);
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                mPresenter.onFilterCancelClick();
            }
        });

        if (savedInstanceState != null) {
            Log.d(TAG, "onCreateView:" + savedInstanceState.get("test"));
        }
        return rootView;
    }


    /**
     * The host must call this before hideFilterDialog can work.
     */
    public void setUp(final DrawerLayout drawerLayout) {
        mDrawerLayout = drawerLayout;
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void showDatePicker(Date actualDate) {
        // Calendar months are zero-based, and DatePickerDialog expects the same, so the values
        // pass through without conversion; March, for example, is 2.
        int year,month,day;
        // With no date given, the dialog opens on today.
        if (actualDate == null) {
            GregorianCalendar calendar = new GregorianCalendar();
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
        } else {
            // Reads the parts of actualDate with Utils.getDatePart, using the same Calendar field
            // constants as the branch above.
            year = Utils.getDatePart(actualDate,Calendar.YEAR);
            month = Utils.getDatePart(actualDate,Calendar.MONTH);
            day = Utils.getDatePart(actualDate,Calendar.DAY_OF_MONTH);
        }
        DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
            // when a date is set in the dialog, below method will be called.
            @Override
            public void onDateSet(DatePicker view, int selectedYear,
                                  int selectedMonth, int selectedDay) {
                // These parameters shadow the static selectedYear, selectedMonth and selectedDay
                // fields. They are the dialog's values, passed straight to the presenter, and the
                // static fields are not touched here.
                mPresenter.onFilterDateDialogEnd(selectedYear, selectedMonth, selectedDay);
            }
        };
        // Kept in a field so later refreshes can update the date shown in the open dialog.
        datePickerDialog = new DatePickerDialog(getActivity(), listener, year, month, day);
        datePickerDialog.show();
    }



    private void setupEvents() {
        // Starts from 13 general groups with "all" first. The cases below trim or replace this
        // list by device type.
        allEvents = new ArrayList<>();
        allEvents.add(EventGroup.all);
        allEvents.add(EventGroup.alarm);
        allEvents.add(EventGroup.armedPartial);
        allEvents.add(EventGroup.armed);
        allEvents.add(EventGroup.disarmed);
        allEvents.add(EventGroup.energyRateHigh);
        allEvents.add(EventGroup.energyRateLow);
        allEvents.add(EventGroup.failure );
        allEvents.add(EventGroup.def);
        allEvents.add(EventGroup.outputOff);
        allEvents.add(EventGroup.outputOn);
        allEvents.add(EventGroup.picture);
        allEvents.add(EventGroup.service);

        // mType must be non-null here, because a switch on a null enum throws
        // NullPointerException. AZOR and ATHOS remove seven groups, leaving six: all, alarm,
        // armed, disarmed, failure and def. OASIS drops the two energy-rate groups, leaving
        // eleven.
        switch (mType) {
            case AZOR:
                allEvents.remove(EventGroup.armedPartial);
                allEvents.remove(EventGroup.energyRateHigh);
                allEvents.remove(EventGroup.energyRateLow);
                allEvents.remove(EventGroup.picture);
                allEvents.remove(EventGroup.outputOff);
                allEvents.remove(EventGroup.outputOn);
                allEvents.remove(EventGroup.service);
                break;
            case ATHOS2:
            case ATHOS:
                allEvents.remove(EventGroup.armedPartial);
                allEvents.remove(EventGroup.energyRateHigh);
                allEvents.remove(EventGroup.energyRateLow);
                allEvents.remove(EventGroup.picture);
                allEvents.remove(EventGroup.outputOff);
                allEvents.remove(EventGroup.outputOn);
                allEvents.remove(EventGroup.service);
                break;
            case OASIS:
                allEvents.remove(EventGroup.energyRateHigh);
                allEvents.remove(EventGroup.energyRateLow);
                break;
            // The TCU list is replaced entirely with four rows: all, info, settingsChanged and
            // warning.
            case TCU:
                allEvents.clear();
                allEvents.add(EventGroup.all);
                allEvents.add(EventGroup.info);
                allEvents.add(EventGroup.settingsChanged);
                allEvents.add(EventGroup.warning);
                break;
            // Removing eight groups leaves all, failure, def, outputOff and outputOn. Four more
            // are then appended, giving nine rows.
            case GD02:
            case GD04K:
                allEvents.remove(EventGroup.alarm);
                allEvents.remove(EventGroup.armedPartial);
                allEvents.remove(EventGroup.armed);
                allEvents.remove(EventGroup.disarmed);
                allEvents.remove(EventGroup.energyRateHigh);
                allEvents.remove(EventGroup.energyRateLow);
                allEvents.remove(EventGroup.picture);
                allEvents.remove(EventGroup.service);
                allEvents.add(EventGroup.inputOn);
                allEvents.add(EventGroup.inputOff);
                allEvents.add(EventGroup.info);
                allEvents.add(EventGroup.warning);
                break;
            // Other types keep all 13 groups.
            default:
        }
        // Runs after the switch, so date-only mode ends with an empty list and the adapter shows
        // no rows, whatever the type.
        if (dateOnly) allEvents.clear();

    }

    @Override
    public void showSelectedDate(String formatedDate) {
        // Receives text that is already formatted and shows it unchanged.
        mDateView.setText(formatedDate);
    }

    @Override
    public void showEventsPicker(List<FilterItem> checked) {
        // The ticked items go to the picker as an array, or as null when the list is null. The
        // presenter is set as the picker's callback, so picks go straight back to it.
        final EventsPickerFragment ef = EventsPickerFragment.newInstance(checked != null ? checked.toArray(new FilterItem[checked.size()]) : null, mType);
        ef.setCallback(mPresenter);
        // Shown in the navigation drawer container over this panel. closeEventsView later pops the
        // back stack to return.
        Utils.addFragmentWithAnimation(getActivity().getSupportFragmentManager(),
                ef, R.id.navigationDrawerContainer , "EventsPickerFragment", true,
                R.anim.enter_from_right,
                R.anim.exit_to_left,
                R.anim.enter_from_left,
                R.anim.exit_to_right);

    }

    @Override
    public void hideFilterDialog() {
        // Depends on setUp having supplied the drawer.
        mDrawerLayout.closeDrawers();
    }

    @Override
    public void closeEventsView() {
        getActivity().getSupportFragmentManager().popBackStack(); //closes actual fragment
    }

    @Override
    public void showGeneralError() {
        Utils.showGeneralErrorToast(getContext());
    }

    @Override
    public void refreshFilterView() {
        // Acts only when no API date is held. In that case the local selection, the date text and
        // any open dialog are reset to today. Otherwise the date view is left as it is.
        if (HistoryModel.apiSelectedDateParameter == null)
        {
            setUserDateSelection(null);
            if (mDateView != null)
            {
                setDateView("");
                if (datePickerDialog != null)
                {   //refresh dialog
                    Calendar calendar = Calendar.getInstance();
                    int year = calendar.get(Calendar.YEAR);
                    int month = calendar.get(Calendar.MONTH);
                    int day = calendar.get(Calendar.DAY_OF_MONTH);
                    datePickerDialog.updateDate(year,month,day);
                }
            }
        }
        // Runs in both cases, so the static group selection is pushed to the presenter again.
        checkFilterGroup(selectedEventGroups);


    }

    @Override
    public void setFilterView(Date date) {
        // Writes both static HistoryModel fields, so other code reading HistoryModel sees this
        // date. The date must be non-null, because it is formatted here and read with getTime
        // below.
        HistoryModel.userSelectedDate = date;
        HistoryModel.apiSelectedDateParameter = Constants.formatIn.format(HistoryModel.userSelectedDate);
        // The mDateView check lets this run before the view exists. onCreateView then picks up the
        // stored text.
        if (HistoryModel.apiSelectedDateParameter != null&&mDateView!=null)
            mDateView.setText(HistoryModel.apiSelectedDateParameter);
        if (datePickerDialog != null)
        {   //refresh dialog
            // The Calendar is built from the date's millis, so the dialog shows the same day in
            // the device's default time zone.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(date.getTime());
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            datePickerDialog.updateDate(year,month,day);
        }
    }

    /**
     * This view method has an empty body, so the count passed in is ignored.
     */
    @Override
    public void eventsCheck(int count) {

    }

    /**
     * Always returns an empty string as the placeholder.
     */
    @Override
    public String getDatePlaceHolder() {
        return "";
    }

    /**
     * Unlike the String overload, this has no null check, so it may only be called after
     * onCreateView.
     */
    public void setDateView(int resource) {
        mDateView.setText(resource);
    }

    public void setDateView(String date) {
        if (mDateView != null) mDateView.setText(date);
    }

    /**
     * Always reports 0, whatever the user has ticked. The tick state itself is kept in
     * checkedEvents.
     */
    @Override
    public int getSelectedGroupEvent() {
        return 0;
    }

    @Override
    public void checkFilterGroup(int check) {
        // The presenter decides what the group value means for the filter.
        mPresenter.checkFilterGroup(check);
    }

    @Override
    public Device getDevice() {
        return mDeviceInterface.getDevice();
    }

    @Override
    public void setDevice(final Device device) {
        mDeviceInterface.setDevice(device);
    }

    @Override
    public void clearFilterData() {
        // Nulls the static date parts and the local selection, then empties the static
        // checkedEvents. That list must already exist from onCreateView. The adapter's
        // isAllChecked is left unchanged, so after the redraw the rows still follow that flag.
        EventsFilterFragmentOld.selectedYear = null;
        EventsFilterFragmentOld.selectedMonth = null;
        EventsFilterFragmentOld.selectedDay = null;
        setUserDateSelection(null);
        EventsFilterFragmentOld.checkedEvents.clear();
        if (this.adapter != null) this.adapter.notifyDataSetChanged();
        setDateView("");
        if (datePickerDialog != null)
        {   //refresh dialog
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            datePickerDialog.updateDate(year,month,day);
        }

    }

    @Override
    public FragmentActivityCommunication getActivityCommunication() {
        // Casts the host activity, which must implement FragmentActivityCommunication. It is null
        // while the fragment is detached.
        return (FragmentActivityCommunication) getActivity();
    }

    @Override
    public void updateFragmentSelection() {
        mPresenter.updateFragmentSelection();
    }

    @Override
    public Date getActualDateSelection() {
        return this.userDateSelection;
    }

    @Override
    public void setUserDateSelection(Date date) {
        this.userDateSelection = date;
    }

    @Override
    public Context getActivityContext() {
        return getActivity();
    }

    @Override
    public void applyFilter(String dateFormated, String deviceId, String description, String filters, EventFilter eventFilter, int seekPos, String objectId) {
        // Passes every argument unchanged to the host activity, which applies the filter.
        historyFilter.applyFilter(dateFormated,deviceId,description,filters,eventFilter,seekPos,objectId);
    }

    @Override
    public void showProgress() {

    }

    /**
     * Empty, like showProgress, so this panel shows no progress state.
     */
    @Override
    public void hideProgress() {

    }

    /**
     * Draws each group as a checkable row with an icon and a label, and owns the select-all logic.
     * When drawing, the two flags override checkedEvents: isAllChecked forces rows checked, and
     * isAllUnchecked forces the non-"all" rows unchecked.
     */
    private class EventsAdapter extends ArrayAdapter<EventGroup> {
        private boolean isAllChecked = false;
        private boolean isAllUnchecked = false;

        public EventsAdapter(Context context, int resource, int textViewResourceId, List<EventGroup> objects) {
            super(context, resource, textViewResourceId, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The superclass inflates or reuses the row and fills text1 with the item's toString.
            // The text is replaced below.
            View view = super.getView(position, convertView, parent);
            final CheckedTextView text = (CheckedTextView) view.findViewById(android.R.id.text1);
            text.setCheckMarkDrawable(R.drawable.events_filter_checkbox_background);
            final EventGroup item = getItem(position);

            // Each case sets a left icon and a label. Groups without a case, such as def, get the
            // general icon and the default label. The camera groups reuse the armed and disarmed
            // labels but with eye icons.
            switch (item) {
                case all:
                    text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    text.setText(R.string.app_general_select_all);
                    break;
                case alarm:
                    text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_history_status_alarm_1080, 0, 0, 0);
                    text.setText(R.string.devices_history_type_list_alarm);
                    break;
                case armed:
                    text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_history_armed_1080, 0, 0, 0);
                    text.setText(R.string.devices_history_type_list_armed);
                    break;
                case armedPartial:
                    text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_history_armed_partial_1080, 0, 0, 0);
                    text.setText(R.string.devices_history_type_list_armed_partial);
                    break;
                case cameraArmed:
                    text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_history_eye_opened_1080, 0, 0, 0);
                    text.setText(R.string.devices_history_type_list_armed);
                    break;
                case cameraDisarmed:
                    text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_history_eye_closed_1080, 0, 0, 0);
                    text.setText(R.string.devices_history_type_list_disarmed);
                    break;
                case disarmed:
                    text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_history_disarmed_1080, 0, 0, 0);
                    text.setText(R.string.devices_history_type_list_disarmed);
                    break;
                case energyRateHigh:
                    text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_history_energy_rate_standard_1080, 0, 0, 0);
                    text.setText(R.string.devices_history_type_list_energy_rate_standard);
                    break;
                case energyRateLow:
                    text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_history_energy_rate_low_1080, 0, 0, 0);
                    text.setText(R.string.devices_history_type_list_energy_rate_low);
                    break;
                case failure:
                    text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_history_status_failure_1080, 0, 0, 0);
                    text.setText(R.string.devices_history_type_list_failure);
                    break;
                case picture:
                    text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_history_picture_1080, 0, 0, 0);
                    text.setText(R.string.devices_history_type_list_picture);
                    break;
                case settingsChanged:
                    text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_history_settings_changed_1080, 0, 0, 0);
                    text.setText(R.string.devices_history_type_list_settings_changed);
                    break;
                case info:
                    text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_history_status_information_1080, 0, 0, 0);
                    text.setText(R.string.devices_history_type_list_information);
                    break;
                case warning:
                    // The label is the same for every type, but TCU gets the failure icon and
                    // other types get the alert icon.
                    text.setCompoundDrawablesWithIntrinsicBounds(mType == Device.DeviceType.TCU ? R.drawable.icon_history_status_failure_1080 : R.drawable.icon_history_status_alert_1080, 0, 0, 0);
                    text.setText(R.string.devices_history_type_list_alert);
                    break;
                case temperatureLo:
                    text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_history_temperature_low_1080, 0, 0, 0);
                    text.setText(R.string.devices_history_type_list_temperature_low);
                    break;
                case temperatureOk:
                    text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_history_temperature_ok_1080, 0, 0, 0);
                    text.setText(R.string.devices_history_type_list_temperature_ok);
                    break;
                case temperatureHi:
                    text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_history_temperature_high_1080, 0, 0, 0);
                    text.setText(R.string.devices_history_type_list_temperature_high);
                    break;
                case outputOff:
                    if (mType == Device.DeviceType.GD02 || mType == Device.DeviceType.GD04K) {
                        text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_history_switch_off_green_1080, 0, 0, 0);
                    } else {
                        text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_history_switch_off_green_1080, 0, 0, 0);
                    }
                    text.setText(R.string.devices_history_type_list_output_off);
                    break;
                case outputOn:
                    if (mType == Device.DeviceType.GD02 || mType == Device.DeviceType.GD04K) {
                        text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_history_switch_on_green_1080, 0, 0, 0);
                    } else {
                        text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_history_switch_on_green_1080, 0, 0, 0);
                    }
                    text.setText(R.string.devices_history_type_list_output_on);
                    break;
                case service:
                    text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_history_status_maintenance_1080, 0, 0, 0);
                    text.setText(R.string.devices_history_type_list_maintenance);
                    break;
                case inputOn:
                    text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_history_switch_on_green_1080, 0, 0, 0);
                    text.setText(R.string.devices_history_type_list_input_on);
                    break;
                case inputOff:
                    text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_history_switch_off_green_1080, 0, 0, 0);
                    text.setText(R.string.devices_history_type_list_input_off);
                    break;

                default:
                    text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_history_general_1080, 0, 0, 0);
                    text.setText(R.string.devices_history_type_list_default);
                    break;
            }

            // The base state comes from checkedEvents and is then adjusted by the flags below.
            if (checkedEvents.contains(item)) {
                text.setChecked(true);
            } else {
                text.setChecked(false);
            }

            // The "all" row follows only isAllChecked. Other rows are forced checked while
            // select-all is active and not cleared, and forced unchecked after "all" was cleared.
            // With neither flag set, checkedEvents decides. Right after onCreateView, for example,
            // isAllChecked is true and checkedEvents is empty, so every row draws checked.
            if (item == EventGroup.all && !isAllChecked) {//for visual check of All;
                text.setChecked(false);
            } else if (item == EventGroup.all && isAllChecked) {
                text.setChecked(true);
            } else if (isAllChecked && !isAllUnchecked) //for visual check
            {
                text.setChecked(true);
            } else if (isAllUnchecked) {
                text.setChecked(false);
            }

            // A new listener is set on every getView call, so a recycled row acts on the item it
            // shows now. isChecked inside it reflects the state drawn just above.
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any tap on a specific group leaves the cleared state, so the other rows go
                    // back to following checkedEvents.
                    if (item != EventGroup.all) isAllUnchecked = false;

                    // Unticking one group during select-all first copies the implied selection
                    // into checkedEvents, without "all", and then removes the item. For AZOR's six
                    // rows that gives five groups, and unticking armed leaves four: alarm,
                    // disarmed, failure and def.
                    if (text.isChecked() && item != EventGroup.all) {
                        text.setChecked(false);
                        if (isAllChecked) {
                            for (EventGroup group : allEvents) {
                                if (!checkedEvents.contains(group)) {
                                    checkedEvents.add(group);
                                }
                            }
                            checkedEvents.remove(EventGroup.all);
                        }
                        checkedEvents.remove(item);
                        isAllChecked = false;
                        notifyDataSetChanged();
                    } else if (text.isChecked()) {
                        // Reached only for a checked "all" row. It just loses its own entry here,
                        // and the block below clears the rest.
                        text.setChecked(false);
                        checkedEvents.remove(item);
                        notifyDataSetChanged();
                    } else {
                        // An unchecked row of any kind is ticked and added. For "all", the block
                        // below then adds the remaining groups.
                        text.setChecked(true);
                        checkedEvents.add(item);
                        notifyDataSetChanged();
                    }

                    // Toggles select-all. Turning it off empties checkedEvents and sets
                    // isAllUnchecked, so every row draws unchecked. Turning it on adds each
                    // missing group from allEvents and skips those already present, so no group is
                    // listed twice.
                    if (item == EventGroup.all) {
                        if (isAllChecked) {
                            isAllChecked = false;
                            checkedEvents.clear();
                            isAllUnchecked = true;
                        } else {
                            for (EventGroup group : allEvents) {
                                if (!checkedEvents.contains(group)) {
                                    checkedEvents.add(group);
                                }
                            }
                            isAllChecked = true;
                            isAllUnchecked = false;
                        }
                        notifyDataSetChanged();
                    }

                }
            });

            return view;
        }
    }

}
