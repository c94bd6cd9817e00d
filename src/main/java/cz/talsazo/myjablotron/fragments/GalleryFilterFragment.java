/*
 * Runs the gallery filter drawer: a date field, a list of checkable periphery rows, and search and
 * cancel buttons whose clicks go to GalleryFilterPresenter, which calls back through the
 * GalleryFilterView methods. Rows are built from GalleryModel's static lists. With
 * BuildConfig.FEATURE_NEW_GALLERY they come from GalleryModel.peripheries, turned into FilterItem
 * rows headed by a "select all" row; otherwise they come from GalleryModel.oldPeripheries. Static
 * fields hold the chosen date, the confirmed items and a map of check states, so a filter outlives
 * any one fragment instance. On the new path, child row i always stands for mNewFilterItems entry
 * i.
 */
package cz.talsazo.myjablotron.fragments;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Checkable;
import android.widget.CheckedTextView;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import cz.talsazo.myjablotron.activity.FragmentActivityCommunication;
import cz.talsazo.myjablotron.common.DeviceInterface;
import cz.talsazo.myjablotron.common.TextHelper;
import cz.talsazo.myjablotron.common.Utils;
import cz.talsazo.myjablotron.model.Device;
import cz.talsazo.myjablotron.model.Periphery;
import cz.talsazo.myjablotron.mvp.model.GalleryModel;
import cz.talsazo.myjablotron.mvp.presenter.gallery.GalleryFilterPresenter;
import cz.talsazo.myjablotron.mvp.presenter.gallery.GalleryPresenter;
import cz.talsazo.myjablotron.mvp.view.DeviceDetailView;
import cz.talsazo.myjablotron.mvp.view.gallery.GalleryFilterView;
import cz.talsazo.myjablotron.mvp.view.gallery.GalleryView;
import cz.talsazo.myjablotron.view.TabHostView;

import io.swagger.client.model.MediaGetResponse;
import io.swagger.client.model.VideoverificationlistresponseDataPeriphery;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import net.jablonet.mobile.BuildConfig;
import net.jablonet.mobile.R;

public class GalleryFilterFragment extends Fragment implements GalleryFilterView {

    public static final String TAG = "GalleryFilterFragment";

    private DeviceDetailView drawerNavigation;

    private FragmentActivityCommunication activityCommunication;

    private LinearLayout mPeripheriesView;
    private PeripheriesAdapter mAdapter;
    private List<GalleryModel.FilterItem> mNewFilterItems;
    private TextView textviewDevicesGroup;
    private TextView textviewDevicesGroupHint;

    private DrawerLayout mDrawerLayout;

    private Date mTappedDate;

    /**
     * Fragments current presenter
     */
    private GalleryFilterPresenter mPresenter;

    private TextView mDateView;
    private DatePickerDialog datePickerDialog;

    private View mSearchBtn;
    private View mCancelBtn;

    /**
     * Static so the chosen date outlives the fragment; onCreateView shows it only when all three
     * are set, and clearFilterData resets them to null.
     */
    public static Integer selectedYear = null;
    public static Integer selectedMonth = null;
    public static Integer selectedDay = null;

    /**
     * Items confirmed by getNewFilter; null or empty makes fillFilterItems check every row,
     * otherwise rows are checked by name match against this list.
     */
    public static List<GalleryModel.FilterItem> selectedFilterItems = null;

    private Device.DeviceType mType;
    /**
     * Check state per row, keyed by periphery id (old rows) or component id (new rows); row clicks
     * write to it and the search button hands it to the presenter.
     */
    public static ArrayMap<String, Boolean> mOldGalleryPeripheriesChecks = new ArrayMap<>();

    private final String ALL_ITEM_POSITION = "0";

    private Drawable drawablePIR;
    private Drawable drawableVIDEO;

    /**
     * Puts the device type and tapped date into the argument bundle, which the framework keeps
     * when it recreates the fragment.
     */
    public static GalleryFilterFragment newInstance(Device.DeviceType type, Date tappedDate) {
        GalleryFilterFragment fragment = new GalleryFilterFragment();
        Bundle args = new Bundle();
        args.putSerializable("type", type);
        args.putSerializable("tapeddate", tappedDate);
        fragment.setArguments(args);
        return fragment;
    }

    public GalleryFilterFragment() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both casts throw ClassCastException unless the host implements DeviceDetailView and
        // FragmentActivityCommunication.
        drawerNavigation = (DeviceDetailView) context;
        activityCommunication = (FragmentActivityCommunication) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate, before onCreateView, so the click listeners attached there always
        // find a presenter.
        mPresenter = new GalleryFilterPresenter(this);
        mPresenter.initialize();

        // Loaded once and shared by every camera or PIR row that fillRowView builds.
        drawablePIR = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_gallery_item_type_pir, null);
        drawableVIDEO = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_gallery_item_type_video, null);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.gallery_filter_fragment, container, false);

        textviewDevicesGroup = (TextView) view.findViewById(R.id.section_label_devices_group);
        textviewDevicesGroupHint = (TextView) view.findViewById(R.id.section_label_devices_group_hint);


        mDateView = (TextView) view.findViewById(R.id.gallery_filter_fragment_go_to_date);
        if (selectedYear != null && selectedMonth != null && selectedDay != null) {
            mDateView.setText(TextHelper.formatDate(selectedYear, selectedMonth, selectedDay));
        }

        mDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.onFilterDateClick();
            }
        });

        mPeripheriesView = (LinearLayout) view.findViewById(R.id.periphery_list);


        mSearchBtn = view.findViewById(R.id.gallery_filter_fragment_search);
        mSearchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.onFilterSearchClick(mOldGalleryPeripheriesChecks);
            }
        });

        mCancelBtn = view.findViewById(R.id.gallery_filter_fragment_cancel);
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.onFilterCancelClick();
            }
        });

        if (savedInstanceState != null) {
            Log.d(TAG, "onCreateView:" + savedInstanceState.get("test"));
        }

        return view;
    }

    @Override
    public void refreshPeripheries() {
        Log.d("test", "test - GalleryModel.peripheries " + GalleryModel.peripheries);
        Log.d("test", "test - GalleryModel.oldPeripheries " + GalleryModel.oldPeripheries);

        if (BuildConfig.FEATURE_NEW_GALLERY) {

            if (GalleryModel.peripheries != null) {

                ArrayList<VideoverificationlistresponseDataPeriphery> allDevices = GalleryModel.peripheries;
                // Sorting happens before fillFilterItems, so rows and mNewFilterItems both follow
                // the order sortPeripheries leaves in the list.
                GalleryModel.sortPeripheries(allDevices);

                // Kept so getNewFilter, updateFilterDevices and isFiltered can map row indexes
                // back to items, with the select-all item at index 0.
                mNewFilterItems = fillFilterItems(allDevices);

                loadPeripheriesToView(mNewFilterItems, mPeripheriesView);

                // Even an empty list yields one select-all row, but the section labels are hidden.
                if(GalleryModel.peripheries.size() == 0){
                    textviewDevicesGroup.setVisibility(View.GONE);
                    textviewDevicesGroupHint.setVisibility(View.GONE);
                }else{
                    textviewDevicesGroup.setVisibility(View.VISIBLE);
                    textviewDevicesGroupHint.setVisibility(View.VISIBLE);
                }
            }else{
                textviewDevicesGroup.setVisibility(View.GONE);
                textviewDevicesGroupHint.setVisibility(View.GONE);

            }
        } else {

            // On a null or empty list the rows are not rebuilt, so whatever rows the container
            // already holds stay.
            if (GalleryModel.oldPeripheries != null && GalleryModel.oldPeripheries.size() > 0) {
                loadPeripheriesToView(GalleryModel.oldPeripheries, mPeripheriesView);
            }

            // This runs after the rows are built. The rows therefore take the stored states first,
            // and then every listed periphery id missing from the map is set to true.
            loadPeripheryChecks(mOldGalleryPeripheriesChecks);
        }
    }


    /**
     * Builds old-style rows tagged with the periphery id; a click flips the row, notifies the
     * presenter and records the new state in the shared map.
     */
    private void loadPeripheriesToView(ArrayList<Periphery> lPeripheries, LinearLayout mPeripheriesView) {
        mPeripheriesView.removeAllViews();

        for (Periphery periphery : lPeripheries) {

            // Inflated without a parent, so the root's layout_ attributes are ignored and addView
            // applies the container's default layout params.
            CheckedTextView oldItemRow = (CheckedTextView) LinearLayout.inflate(getActivity(), R.layout.item_gallery_filter_device, null);
            fillRowView(oldItemRow, periphery);

            oldItemRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Checkable cview = (Checkable) view;
                    boolean checked = !cview.isChecked();
                    cview.setChecked(checked);

                    mPresenter.onPeripheriesChanges();

                    mOldGalleryPeripheriesChecks.put((String) view.getTag(), checked);
                }
            });

            mPeripheriesView.addView(oldItemRow);
        }
    }

    /**
     * Builds new-style rows whose tags carry the select-all flag and component id; a click flips
     * the row, resyncs the other rows and records the state.
     */
    private void loadPeripheriesToView(List<GalleryModel.FilterItem> lPeripheries, LinearLayout mPeripheriesView) {
        mPeripheriesView.removeAllViews();

        for (GalleryModel.FilterItem periphery : lPeripheries) {

            CheckedTextView itemRow = (CheckedTextView) LinearLayout.inflate(getActivity(), R.layout.item_gallery_filter_device, null);
            fillRowView(itemRow, periphery);


            itemRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Checkable cview = (Checkable) view;
                    boolean checked = !cview.isChecked();
                    cview.setChecked(checked);

                    // Must follow setChecked, because updateAllItemSelection reads the toggled
                    // state of row 0 or of the other rows.
                    updateAllItemSelection(((Boolean) view.getTag(R.id.view_tag_allitem)).booleanValue());

                    mOldGalleryPeripheriesChecks.put((String) view.getTag(R.id.view_tag_componentid), checked);

                }
            });

            mPeripheriesView.addView(itemRow);
        }
    }


    /**
     * Re-applies check marks: when a confirmed selection exists, membership in it decides (by
     * FilterItem equality); otherwise each item's own flag does. Expects one child row per item,
     * since getChildAt returns null past the end.
     */
    @Override
    public void updateFilterDevices() {
        if (mNewFilterItems != null) {
            if (mPeripheriesView != null) {
                for (GalleryModel.FilterItem peripheryFilterItem : mNewFilterItems) {
                    // indexOf gives the first equal item's position, which matches the loop
                    // position as long as no two items in the list are equal.
                    int indexOfDevice = mNewFilterItems.indexOf(peripheryFilterItem);
                    Checkable oldItemRow = (Checkable) mPeripheriesView.getChildAt(indexOfDevice);
                    if (selectedFilterItems != null) {
                        if (selectedFilterItems.contains(peripheryFilterItem)) {
                            oldItemRow.setChecked(true);
                        } else {
                            oldItemRow.setChecked(false);
                        }
                    } else {
                        oldItemRow.setChecked(peripheryFilterItem.isChecked());
                    }
                }
            }
        }
    }


    /**
     * Row 0 is the select-all row. When it was pressed, its new state is copied to every row;
     * otherwise row 0 becomes checked only if rows 1 to n-1 are all checked. Example: rows [all, A
     * checked, B unchecked] stop at B and uncheck row 0; with only row 0 present the loop never
     * runs and row 0 is checked.
     */
    public void updateAllItemSelection(boolean isAllItemPressed) {
        boolean hasAllItemChecked = true;
        if (isAllItemPressed) {

            hasAllItemChecked = ((Checkable) mPeripheriesView.getChildAt(0)).isChecked();

            for (int i = 0; i < mPeripheriesView.getChildCount(); i++) {
                ((Checkable) mPeripheriesView.getChildAt(i)).setChecked(hasAllItemChecked);
            }
        } else {

            for (int i = 1; i < mPeripheriesView.getChildCount(); i++) {
                hasAllItemChecked = ((Checkable) mPeripheriesView.getChildAt(i)).isChecked();
                if (!hasAllItemChecked) break;
            }
            ((Checkable) mPeripheriesView.getChildAt(0)).setChecked(hasAllItemChecked);
        }

    }

    /**
     * Works from FilterItem flags, not view states, for the non-select-all case. position is
     * 1-based, so position 1 is the select-all item. Pressing select-all sets every row view to
     * isChecked; otherwise items 2..n are scanned and the result goes to item 0 and row 0.
     * Example: items [all, A true, B false] give false.
     */
    public void oldupdateSelection(List<GalleryModel.FilterItem> lFilterItems, boolean isAllItemPressed, String componentID, boolean isChecked) {
        boolean hasAllItemChecked = true;
        int position = 0;
        for (GalleryModel.FilterItem filterItem : lFilterItems) {
            position++;
            if (isAllItemPressed) {

                ((Checkable) mPeripheriesView.getChildAt(position - 1)).setChecked(isChecked);
            } else {
                // the first row is the "select all" item
                if (position == 1) continue;
                if (hasAllItemChecked && !filterItem.isChecked()) {
                    hasAllItemChecked = false;
                }
            }
        }

        if (!isAllItemPressed) updateAllItemState(lFilterItems, hasAllItemChecked);
    }

    /**
     * Keeps model item 0 and view row 0 in step; needs a non-empty list and an existing first row.
     */
    private void updateAllItemState(List<GalleryModel.FilterItem> lFilterItems, boolean isChecked) {
        lFilterItems.get(0).setChecked(isChecked);
        ((Checkable) mPeripheriesView.getChildAt(0)).setChecked(isChecked);
    }


    private void loadPeripheryChecks(ArrayMap<String, Boolean> oldGalleryPeripheriesChecks) {
        if (GalleryModel.oldPeripheries != null) {


            for (int i = 0; i < GalleryModel.oldPeripheries.size(); i++) {

                // Only missing ids are added as true, so a stored false stays unchecked on the
                // next rebuild.
                if (!oldGalleryPeripheriesChecks.containsKey(GalleryModel.oldPeripheries.get(i).peripheryId)) {
                    oldGalleryPeripheriesChecks.put(GalleryModel.oldPeripheries.get(i).peripheryId, true);
                }

            }
        }

    }


    /**
     * Always starts with the select-all row. With a non-empty confirmed selection, every row
     * starts unchecked and a periphery is checked if its name equals any confirmed item's name;
     * otherwise every row is checked. Example: peripheries Door and Hall with a confirmed item
     * named Hall give [all unchecked, Door unchecked, Hall checked].
     */
    private List<GalleryModel.FilterItem> fillFilterItems(ArrayList<VideoverificationlistresponseDataPeriphery> peripheries) {

        List<GalleryModel.FilterItem> lFilterItems = new ArrayList<>();

        if (selectedFilterItems != null && selectedFilterItems.size() != 0) {

            // In this branch the select-all row stays unchecked even if every periphery matches by
            // name.
            GalleryModel.FilterItem allItem = new GalleryModel.FilterItem(true, getResources().getString(R.string.app_general_select_all));
            allItem.setChecked(false);
            lFilterItems.add(allItem);

            if (peripheries != null) {

                for (int i = 0; i < peripheries.size(); i++) {
                    VideoverificationlistresponseDataPeriphery periphery = peripheries.get(i);

                    GalleryModel.FilterItem filterItemView = new GalleryModel.FilterItem(periphery.getObjectDeviceId(), periphery.getPeripheryName(), periphery.getPeripheryType(), false);

                    filterItemView.setChecked(false);
                    for (GalleryModel.FilterItem selectedFilterItem : selectedFilterItems) {
                        if (filterItemView.getName().equals(selectedFilterItem.getName())) {
                            filterItemView.setChecked(true);
                        }
                    }
                    lFilterItems.add(filterItemView);

                }
            }

        } else {
            GalleryModel.FilterItem allItem = new GalleryModel.FilterItem(true, getResources().getString(R.string.app_general_select_all));
            allItem.setChecked(true);
            lFilterItems.add(allItem);


            if (peripheries != null) {

                for (int i = 0; i < peripheries.size(); i++) {
                    VideoverificationlistresponseDataPeriphery periphery = peripheries.get(i);

                    GalleryModel.FilterItem filterItemView = new GalleryModel.FilterItem(periphery.getObjectDeviceId(), periphery.getPeripheryName(), periphery.getPeripheryType(), false);

                    filterItemView.setChecked(true);
                    lFilterItems.add(filterItemView);

                }
            }
        }


        return lFilterItems;
    }

    public void setUp(DrawerLayout drawerLayout) {
        this.mDrawerLayout = drawerLayout;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void hideFilterDialog() {
        drawerNavigation.hideFilter();
    }

    @Override
    public void showEmptyView() {
    }

    @Override
    public void showGeneralError() {
        Utils.showGeneralErrorToast(getContext());
    }


    @Override
    public void showProgress() {
    }

    @Override
    public void hideProgress() {
    }

    /**
     * If any part is null, the dialog opens on today's date; Calendar.MONTH is zero-based, as
     * DatePickerDialog expects.
     */
    @Override
    public void showDatePicker(Integer filterDialogYear, Integer filterDialogMonth, Integer filterDialogDay) {

        GregorianCalendar now = new GregorianCalendar();
        if (filterDialogYear == null || filterDialogMonth == null || filterDialogDay == null) {
            filterDialogYear = now.get(Calendar.YEAR);
            filterDialogMonth = now.get(Calendar.MONTH);
            filterDialogDay = now.get(Calendar.DAY_OF_MONTH);
        }

        DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
            // called when the user confirms a date in the dialog
            @Override
            public void onDateSet(DatePicker view, int selectedYear,
                                  int selectedMonth, int selectedDay) {

                // Forwarded unchanged, with the month zero-based as DatePickerDialog reports it.
                mPresenter.onFilterDateDialogEnd(selectedYear, selectedMonth, selectedDay);
            }
        };


        Calendar calendar = Calendar.getInstance();

        datePickerDialog = new DatePickerDialog(getActivity(), onDateSetListener, filterDialogYear, filterDialogMonth, filterDialogDay);
        datePickerDialog.show();


    }


    @Override
    public void showSelectedDate(String selectedDate) {

        mDateView.setText(selectedDate);
    }

    @Override
    public void nextRun(boolean local) {
    }

    @Override
    public void setDevice(Device device) {
    }

    /**
     * Returns null when the fragment has no activity; throws ClassCastException if the activity
     * does not implement DeviceInterface.
     */
    @Override
    public Device getDevice() {
        DeviceInterface deviceInterface = (DeviceInterface) getActivityCommunication();

        if (deviceInterface != null) {
            return deviceInterface.getDevice();
        } else {
            return null;
        }
    }

    @Override
    public FragmentActivityCommunication getActivityCommunication() {
        return (FragmentActivityCommunication) getActivity();
    }


    /**
     * Sets the check state, text and the two tags that the row click listener reads. Rows other
     * than select-all get a video icon for CAMERA, a PIR icon for PIR, and none for any other
     * type.
     */
    private void fillRowView(CheckedTextView itemRow, GalleryModel.FilterItem periphery) {

        itemRow.setChecked(periphery.isChecked());
        itemRow.setText(periphery.getName());
        itemRow.setTag(R.id.view_tag_allitem, periphery.isAllItem());
        itemRow.setTag(R.id.view_tag_componentid, periphery.getComponentID());

        itemRow.setMaxLines(1);

        itemRow.setCheckMarkDrawable(R.drawable.gallery_filter_checkbox_background);
        if (!periphery.isAllItem()) {
            if (periphery.getType().equals(VideoverificationlistresponseDataPeriphery.PeripheryTypeEnum.CAMERA)) {
                itemRow.setCompoundDrawablesWithIntrinsicBounds(drawableVIDEO, null, null, null);
            } else if (periphery.getType().equals(VideoverificationlistresponseDataPeriphery.PeripheryTypeEnum.PIR)) {
                itemRow.setCompoundDrawablesWithIntrinsicBounds(drawablePIR, null, null, null);
            }
        }
    }

    /**
     * With an empty map every row is checked; otherwise the stored value is used, and an absent id
     * counts as checked. Example: map {p1: false} leaves p1 unchecked and p2 checked.
     */
    private void fillRowView(CheckedTextView oldItemRow, Periphery periphery) {
        oldItemRow.setCheckMarkDrawable(R.drawable.gallery_filter_checkbox_background);
        oldItemRow.setText(periphery.peripheryName);
        oldItemRow.setTag(periphery.peripheryId);


        if (mOldGalleryPeripheriesChecks != null && mOldGalleryPeripheriesChecks.size() >= 1) {

            Boolean storedCheck = mOldGalleryPeripheriesChecks.get(periphery.peripheryId);
            oldItemRow.setChecked(storedCheck == null || storedCheck);
        } else {
            oldItemRow.setChecked(true);
        }

    }

    /**
     * Binds FilterItems through fillRowView, reusing convertView when one is given and looking up
     * android.R.id.text1 inside the row layout.
     */
    private class PeripheriesAdapter extends ArrayAdapter<GalleryModel.FilterItem> {

        public PeripheriesAdapter(Context context, int resource, int textViewResourceId, List<GalleryModel.FilterItem> objects) {
            super(context, resource, textViewResourceId, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_gallery_filter_device, parent, false);
            }
            CheckedTextView textView = (CheckedTextView) convertView.findViewById(android.R.id.text1);
            textView.setCheckMarkDrawable(R.drawable.gallery_filter_checkbox_background);
            GalleryModel.FilterItem item = getItem(position);


            fillRowView(textView, item);

            return convertView;
        }
    }

    /**
     * Hands the media response to the host activity through
     * FragmentActivityCommunication.updateGalleryView.
     */
    @Override
    public void sendData(MediaGetResponse response) {

        ((FragmentActivityCommunication) getActivity()).updateGalleryView(response);
    }

    /**
     * Copies each row's check state into mNewFilterItems by index and syncs selectedFilterItems:
     * checked items are added once, unchecked ones removed, the select-all item included. Needs
     * mNewFilterItems to have at least as many entries as there are rows. Returns the same list it
     * updated.
     */
    @Override
    public List<GalleryModel.FilterItem> getNewFilter() {

        if (selectedFilterItems == null) selectedFilterItems = new ArrayList<>();


        for (int position = 0; position < mPeripheriesView.getChildCount(); position++) {
            Checkable rowView = (Checkable) mPeripheriesView.getChildAt(position);
            GalleryModel.FilterItem item = mNewFilterItems.get(position);

            item.setChecked(rowView.isChecked());
            if (item.isChecked()) {
                if (!selectedFilterItems.contains(item)) {
                    selectedFilterItems.add(item);
                }
            } else {
                selectedFilterItems.remove(item);
            }
        }

        return mNewFilterItems;
    }

    /**
     * A selected date earlier than now counts as filtered. Otherwise the peripheries count only
     * when partly checked, with the select-all item included in the count. Example: [all
     * unchecked, A checked, B unchecked] gives 1 of 3, so true; 0 or 3 of 3 gives false.
     */
    @Override
    public boolean isFiltered() {
        if (GalleryModel.selectedDate != null) {
            if (GalleryModel.selectedDate.before(new Date())) {
                return true;
            }
        }


        if (mNewFilterItems == null) {
            return false;
        }

        int count = getCheckedPeripheriesCount(mNewFilterItems);
        if (count == 0 || count == mNewFilterItems.size()) {
            return false;
        }
        return true;
    }

    /**
     * Returns null when the host's current tab is not a GalleryView.
     */
    @Override
    public GalleryView getGalleryView() {

        TabHostView f = getActivityCommunication().getCurrentFragment();
        if (f instanceof GalleryView) return (GalleryView) f;

        return null;
    }

    /**
     * Resets the static filter state here, in GalleryModel and via GalleryPresenter.clearData. The
     * nulls must come before refreshPeripheries, because fillFilterItems reads selectedFilterItems
     * and, finding it null, checks every new row. mOldGalleryPeripheriesChecks is left as it is.
     */
    @Override
    public void clearFilterData() {
        GalleryFilterFragment.selectedYear = null;
        GalleryFilterFragment.selectedMonth = null;
        GalleryFilterFragment.selectedDay = null;
        GalleryModel.selectedDate = null;

        GalleryModel.selectedFilter = null;
        GalleryModel.filtered = false;

        GalleryPresenter.clearData = true;

        selectedFilterItems = null;
        mNewFilterItems = null;

        refreshPeripheries();

        mDateView.setText(getDatePlaceHolder());
    }

    @Override
    public void updateFragmentSelection() {
        mPresenter.updateFragmentSelection();
    }


    @Override
    public String getDatePlaceHolder() {
        return "";
    }

    /**
     * Counts every checked item, the select-all item included.
     */
    private int getCheckedPeripheriesCount(List<GalleryModel.FilterItem> mFilterItems) {
        int result = 0;
        for (GalleryModel.FilterItem filterItem : mFilterItems) {
            if (filterItem.isChecked()) result++;
        }
        return result;
    }
}
