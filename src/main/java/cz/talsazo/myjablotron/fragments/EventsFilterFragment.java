/*
 * Drives a drawer-hosted filter panel for a device's event history as the view half of
 * EventsFilterPresenter. Taps on the date field, search, cancel and custom filter go to the
 * presenter, which calls back through the EventsFilterView methods to open pickers, show a date,
 * check a radio button or apply the filter. The device type comes from the arguments or the saved
 * state, and it picks which of two radio groups and custom-filter views is shown. The selected
 * date and event group are kept in static fields here and in HistoryModel, so they outlive this
 * instance and are read back when the view is rebuilt. The host activity must implement
 * HistoryInterface and DeviceInterface, and setUp must receive the drawer before hideFilterDialog
 * runs.
 */
package cz.talsazo.myjablotron.fragments;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.RadioGroup;
import android.widget.TextView;

import cz.talsazo.myjablotron.activity.FragmentActivityCommunication;
import cz.talsazo.myjablotron.common.Constants;
import cz.talsazo.myjablotron.common.DeviceInterface;
import cz.talsazo.myjablotron.common.Utils;
import cz.talsazo.myjablotron.fragments.dialogs.EventsPickerFragment;
import cz.talsazo.myjablotron.model.Device;
import cz.talsazo.myjablotron.mvp.model.HistoryModel;
import cz.talsazo.myjablotron.mvp.presenter.history.EventsFilterPresenter;
import cz.talsazo.myjablotron.mvp.view.events.EventsFilterView;
import cz.talsazo.myjablotron.mvp.view.history.HistoryInterface;

import io.swagger.client.model.EventFilter;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import net.jablonet.mobile.R;

public class EventsFilterFragment extends Fragment implements EventsFilterView {

    public static final String TAG = "EventsFilterFragment";

    private TextView mDateView;
    private RadioGroup mEventsView;
    private View mCancelBtn;
    private View mSearchBtn;
    private DrawerLayout mDrawerLayout;
    private View mCustomFiltr;
    /**
     * Chooses the radio group layout in onCreateView and is passed to the presenter on search and
     * to the events picker.
     */
    private Device.DeviceType mType;
    private Date mTappedDate;
    private HistoryInterface historyFilter;
    private DeviceInterface mDeviceInterface;

    private EventsFilterPresenter mPresenter;

    private DatePickerDialog datePickerDialog;

    // selected graph date from device history
    public static Integer selectedYear;
    public static Integer selectedMonth;
    public static Integer selectedDay;

    /**
     * Returned by getActualDateSelection and changed only through setUserDateSelection;
     * refreshFilterView and clearFilterData reset it to null.
     */
    private Date userDateSelection;

    // selected group of events
    public static int selectedEventGroups;
    /**
     * The checked-change listener writes userSelectedEventGroups on every change, but
     * selectedEventGroups changes only on search, and refreshFilterView re-checks
     * selectedEventGroups, so an unconfirmed choice is dropped on refresh.
     */
    public static int userSelectedEventGroups;


    public EventsFilterFragment() {
    }

    /**
     * The type is stored under "type", the key onCreate reads on first creation.
     */
    public static EventsFilterFragment newInstance(Device.DeviceType type, Date tappedDate) {
        EventsFilterFragment fragment = new EventsFilterFragment();
        Bundle args = new Bundle();
        args.putSerializable("type", type);
        args.putSerializable("tapeddate", tappedDate);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // These casts throw ClassCastException unless the host activity implements both
        // interfaces.
        historyFilter = (HistoryInterface) context;
        mDeviceInterface = (DeviceInterface) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The presenter is built before onCreateView, so the listeners and checkFilterGroup calls
        // made there find it set.
        mPresenter = new EventsFilterPresenter(this);
        mPresenter.initialize();

        // On recreation the type comes from the bundle written by onSaveInstanceState; if the key
        // is missing mType stays null and the generic layout is chosen below.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("type")) {
                this.mType = (Device.DeviceType) savedInstanceState.getSerializable("type");
            }
        } else {
            this.mType = (Device.DeviceType) getArguments().getSerializable("type");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("type", mType);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.events_filter_fragment, container, false);

        mDateView = (TextView) root.findViewById(R.id.event_filter_fragment_go_to_date);

        // A date chosen earlier is kept in HistoryModel's static field, so it reappears when this
        // view is rebuilt.
        if(HistoryModel.apiSelectedDateParameter != null){
            mDateView.setText(HistoryModel.apiSelectedDateParameter);
        }

        mDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onFilterDateClick();
            }
        });


        // TCU, AC116 and AURA use the _tcu group and custom filter, and every other type, null
        // included, uses the generic ones; the unused group is hidden. mEventsView is assigned
        // before checkFilterGroup, so eventsCheck has a group to check if the presenter calls it.
        if (mType == Device.DeviceType.TCU || mType == Device.DeviceType.AC116 || mType == Device.DeviceType.AURA) {
            mEventsView = (RadioGroup) root.findViewById(R.id.event_filter_fragment_events_tcu);
            View evemtsViewOther = root.findViewById(R.id.event_filter_fragment_events);
            evemtsViewOther.setVisibility(View.GONE);

            mCustomFiltr = root.findViewById(R.id.customFilter_tcu);
            checkFilterGroup(R.id.all_tcu);
        } else {
            mEventsView = (RadioGroup) root.findViewById(R.id.event_filter_fragment_events);
            View evemtsViewTCU = root.findViewById(R.id.event_filter_fragment_events_tcu);
            evemtsViewTCU.setVisibility(View.GONE);

            mCustomFiltr = root.findViewById(R.id.customFilter);
            checkFilterGroup(R.id.all);
        }

        mEventsView.setVisibility(View.VISIBLE);
        // Records every change, including the default check made just above through the presenter.
        mEventsView.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                userSelectedEventGroups = checkedId;
            }
        });

        mSearchBtn = root.findViewById(R.id.event_filter_fragment_search);
        mSearchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checked id is read again and copied into selectedEventGroups, committing the
                // choice before the presenter builds the filter.
                userSelectedEventGroups = mEventsView.getCheckedRadioButtonId();
                selectedEventGroups = EventsFilterFragment.userSelectedEventGroups;
                mPresenter.onFilterSearchClick(mType);
            }
        });

        mCancelBtn = root.findViewById(R.id.event_filter_fragment_btn_cancel);
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onFilterCancelClick();
            }
        });

        mCustomFiltr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onCustomFilterClick();
            }
        });

        if (savedInstanceState != null) {
            Log.d(TAG, "onCreateView:" + savedInstanceState.get("test"));

        }

        return root;
    }

    /**
     * hideFilterDialog calls closeDrawers on this field, so it must be set before then.
     */
    public void setUp(DrawerLayout drawerLayout) {
        mDrawerLayout = drawerLayout;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    /**
     * Opens at currentDate, or at today when it is null. Calendar.MONTH is zero-based, as
     * DatePickerDialog expects, so a March date passes month 2 unchanged. The picked date goes to
     * the presenter, not to the text field, and the dialog is kept so that refreshFilterView,
     * setFilterView and clearFilterData can move it later.
     */
    @Override
    public void showDatePicker(Date currentDate) {
        int year;
        int month;
        int day;

        if (currentDate == null) {
            GregorianCalendar now = new GregorianCalendar(); // use current date
            year = now.get(Calendar.YEAR);
            month = now.get(Calendar.MONTH);
            day = now.get(Calendar.DAY_OF_MONTH);
        } else {
            year = Utils.getDatePart(currentDate, Calendar.YEAR);
            month = Utils.getDatePart(currentDate, Calendar.MONTH);
            day = Utils.getDatePart(currentDate, Calendar.DAY_OF_MONTH);
        }


        DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int selectedYear, int selectedMonth,
                                  int selectedDay) {
                mPresenter.onFilterDateDialogEnd(selectedYear, selectedMonth, selectedDay);
            }
        };

        datePickerDialog = new DatePickerDialog(getActivity(), datePickerListener, year, month, day);
        datePickerDialog.show();
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void showSelectedDate(String customDate) {
        mDateView.setText(customDate);
    }

    @Override
    public void showEventsPicker(List<HistoryModel.FilterItem> eventsTypes) {

        // The list is copied to an array for the picker's factory, and a null list passes null.
        // The presenter is the callback, so picks made in the picker reach it directly.
        EventsPickerFragment fragment = EventsPickerFragment.newInstance(eventsTypes != null ? eventsTypes.toArray(new HistoryModel.FilterItem[eventsTypes.size()]) : null, mType);
        fragment.setCallback(mPresenter);

        Utils.addFragmentWithAnimation(getActivity().getSupportFragmentManager(),
                fragment,
                R.id.navigationDrawerContainer,
                "EventsPickerFragment",
                true,
                R.anim.enter_from_right,
                R.anim.exit_to_left,
                R.anim.enter_from_left,
                R.anim.exit_to_right);

    }

    @Override
    public void hideFilterDialog() {
        mDrawerLayout.closeDrawers();
    }

    /**
     * RadioGroup returns -1 when no button is checked.
     */
    @Override
    public int getSelectedGroupEvent() {
        return mEventsView.getCheckedRadioButtonId();
    }

    @Override
    public String getDatePlaceHolder() {
        return "";
    }

    @Override
    public void closeEventsView() {
        getActivity().getSupportFragmentManager().popBackStack();
    }

    @Override
    public void showGeneralError() {
        Utils.showGeneralErrorToast(getContext());
    }

    @Override
    public void refreshFilterView() {

        // Only when HistoryModel holds no date are the local selection, the text and any created
        // dialog reset to today; otherwise the stored date stays on screen. The committed group is
        // then re-checked in either case.
        if(HistoryModel.apiSelectedDateParameter == null){
            setUserDateSelection(null);

            if(mDateView != null){
                setDateView("");

                if(datePickerDialog != null){
                    final Calendar c = Calendar.getInstance();
                    int mYear = c.get(Calendar.YEAR); // current year
                    int mMonth = c.get(Calendar.MONTH); // current month
                    int mDay = c.get(Calendar.DAY_OF_MONTH); // current day
                    datePickerDialog.updateDate(mYear, mMonth, mDay);
                }
            }
        }

        checkFilterGroup(EventsFilterFragment.selectedEventGroups);
    }

    @Override
    public void setFilterView(Date userSelection) {

        // Stores the date in HistoryModel's static fields, in Constants.formatIn form, for
        // onCreateView and refreshFilterView to read later; userDateSelection here is left
        // unchanged.
        HistoryModel.userSelectedDate = userSelection;
        HistoryModel.apiSelectedDateParameter = Constants.formatIn.format(HistoryModel.userSelectedDate);

        if(HistoryModel.apiSelectedDateParameter != null){

            if(mDateView != null){
                mDateView.setText(HistoryModel.apiSelectedDateParameter);
            }
        }

        // A dialog already created is moved to the chosen day.
        if(datePickerDialog != null){
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(userSelection.getTime());
            int mYear = c.get(Calendar.YEAR); // selected year
            int mMonth = c.get(Calendar.MONTH); // selected month
            int mDay = c.get(Calendar.DAY_OF_MONTH); // selected day
            datePickerDialog.updateDate(mYear, mMonth, mDay);
        }
    }

    /**
     * The int overload goes to TextView.setText(int), which treats the value as a string resource
     * id, not as a number to print.
     */
    public void setDateView(int dateView) {
        mDateView.setText(dateView);
    }

    public void setDateView(String dateView) {
        mDateView.setText(dateView);
    }

    /**
     * The presenter decides which id to check and answers through eventsCheck.
     */
    @Override
    public void checkFilterGroup(int groupId){
        mPresenter.checkFilterGroup(groupId);
    }

    @Override
    public void eventsCheck(int id){
        // The presenter may call this before onCreateView has set the group; a failure from check
        // is printed and swallowed.
        if(mEventsView != null){
            try {
                mEventsView.check(id);
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }

    @Override
    public Device getDevice() {
        // Both device accessors go to the host activity cast in onAttach.
        return mDeviceInterface.getDevice();
    }

    @Override
    public void setDevice(Device device) {
        mDeviceInterface.setDevice(device);
    }

    @Override
    public void applyFilter(String typeOfEvent, String deviceId, String dateFilter, String rfLabel, EventFilter filter, int selectedButton, String type) {
        // Passes every argument unchanged to the host activity.
        historyFilter.applyFilter(typeOfEvent, deviceId, dateFilter, rfLabel, filter, selectedButton, type);
    }

    @Override
    public void clearFilterData() {

        // Clears the static date parts, the local selection, the text and the dialog date; unlike
        // refreshFilterView, it leaves HistoryModel and the radio group unchanged.
        EventsFilterFragment.selectedYear = null;
        EventsFilterFragment.selectedMonth = null;
        EventsFilterFragment.selectedDay = null;

        setUserDateSelection(null);

        setDateView("");

        if (datePickerDialog != null) {
            final Calendar c = Calendar.getInstance();
            int mYear = c.get(Calendar.YEAR); // current year
            int mMonth = c.get(Calendar.MONTH); // current month
            int mDay = c.get(Calendar.DAY_OF_MONTH); // current day
            datePickerDialog.updateDate(mYear, mMonth, mDay);
        }

    }

    @Override
    public FragmentActivityCommunication getActivityCommunication() {
        // Casts the host activity, which throws ClassCastException if it does not implement
        // FragmentActivityCommunication.
        return (FragmentActivityCommunication) getActivity();
    }

    @Override
    public void updateFragmentSelection() {
        mPresenter.updateFragmentSelection();
    }

    @Override
    public Date getActualDateSelection() {
        return userDateSelection;
    }

    @Override
    public void setUserDateSelection(Date selection){
        this.userDateSelection = selection;
    }

    @Override
    public Context getActivityContext() {
        return getContext();
    }

}
