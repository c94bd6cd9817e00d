/*
 * Drives the gallery filter dialog: it collects a picked day and the checked devices. On search,
 * it either asks GalleryModel for a fresh filtered page or, on the older gallery path, pushes time
 * and peripheral filters into an OldGalleryView. Chosen values are shared with other presenters
 * through static fields on GalleryModel and GalleryFilterFragment, so a picked date only takes
 * effect once onFilterSearchClick copies it over. Progress and filter-state changes reach the
 * activity as local broadcasts. Data responses for the current device are passed back to the view.
 */
package cz.talsazo.myjablotron.mvp.presenter.gallery;

import android.support.v4.util.ArrayMap;

import com.android.volley.VolleyError;

import cz.talsazo.myjablotron.common.Constants;
import cz.talsazo.myjablotron.common.DeviceInterface;
import cz.talsazo.myjablotron.common.TextHelper;
import cz.talsazo.myjablotron.fragments.GalleryFilterFragment;
import cz.talsazo.myjablotron.model.Device;
import cz.talsazo.myjablotron.mvp.model.GalleryModel;
import cz.talsazo.myjablotron.mvp.presenter.Presenter;
import cz.talsazo.myjablotron.mvp.view.gallery.GalleryFilterView;
import cz.talsazo.myjablotron.mvp.view.gallery.GalleryView;
import cz.talsazo.myjablotron.mvp.view.gallery.OldGalleryView;

import io.swagger.client.model.EventMediaFilter;
import io.swagger.client.model.MediaGetResponse;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.jablonet.mobile.BuildConfig;

public class GalleryFilterPresenter extends Presenter implements FilterGalleryPresenterInterface, GalleryModelPresenterInterface {

    private GalleryFilterView mView;
    private GalleryModel mModel;
    private final DeviceInterface devInterface;

    /**
     * Day picked in the date dialog. It is held here and only reaches GalleryModel.selectedDate
     * when a search publishes it.
     */
    private Date userSelectedDate;

    /**
     * Set when the user changes peripheral checks. On the older gallery path it makes the search
     * apply the peripheral filter instead of the time filter; both search and cancel reset it.
     */
    private boolean peripheriesChanges;


    /**
     * The view must also implement DeviceInterface or the cast throws ClassCastException. The
     * model is built for that device with this presenter passed in.
     */
    public GalleryFilterPresenter(GalleryFilterView view) {

        mView = view;

        devInterface = (DeviceInterface) view;
        mModel = new GalleryModel(this, devInterface.getDevice());

    }

    @Override
    public void initialize() {

    }




    /**
     * The new-gallery branch needs the build feature flag and a JA100, JA10 or JA100F device.
     * Every other case takes the older path, which filters an OldGalleryView in place.
     */
    public void onFilterSearchClick(ArrayMap<String, Boolean> mOldGalleryPeripheriesChecks) {
        // Published first, since both branches and the other presenters read the static
        // GalleryModel.selectedDate; a null pick clears the date filter.
        GalleryModel.selectedDate = userSelectedDate;

        if (BuildConfig.FEATURE_NEW_GALLERY && (
                devInterface.getDevice().type == Device.DeviceType.JA100 ||
                        devInterface.getDevice().type == Device.DeviceType.JA10 ||
                        devInterface.getDevice().type == Device.DeviceType.JA100F
        )) {

            mView.hideFilterDialog();
            mView.getActivityCommunication().sendLocalBroadcast("show.gallery.progress");

            String date = null;
            if (GalleryModel.selectedDate != null) {
                // Uses the shared Constants.formatIn pattern, the same one the update requests
                // use.
                date = Constants.formatIn.format(GalleryModel.selectedDate);
            }

            // A null filter means no device restriction; see getFilterObject.
            EventMediaFilter filter = getFilterObject(mView.getNewFilter());

            // First page of 20 records up to the chosen date, with no paging cursor.
            mModel.getData(null, null, date, null, 20, filter);

            // The clear broadcast is sent only when neither a date nor a device restriction is
            // active, e.g. all devices checked and no date picked.
            if (GalleryModel.selectedDate == null && filter == null) mView.getActivityCommunication().sendLocalBroadcast("clear.selected.filter");
            else mView.getActivityCommunication().sendLocalBroadcast("show.selected.filter");


            // Stored statically so GalleryPresenter.getNextData and update and
            // GalleryPeripheryPresenter.requestUpdate keep using the same device restriction.
            GalleryModel.selectedFilter = getFilterObject(mView.getNewFilter());
            GalleryModel.filtered = mView.isFiltered();

        } else {

            mView.getActivityCommunication().sendLocalBroadcast("show.gallery.progress");
            mView.getActivityCommunication().sendLocalBroadcast("show.selected.filter");


            GalleryView galleryView = mView.getGalleryView();
            if (galleryView != null && galleryView instanceof OldGalleryView) {
                OldGalleryView galleryFragmentInterface = (OldGalleryView) galleryView;

                Date selectedDate = GalleryModel.selectedDate;

                // Without a picked date the time filter is set to the current time.
                if (selectedDate != null) galleryFragmentInterface.setTimeFilter(selectedDate.getTime());
                else galleryFragmentInterface.setTimeFilter(new Date().getTime());

                galleryFragmentInterface.setPirFilter(GalleryFilterFragment.mOldGalleryPeripheriesChecks);

                mView.getActivityCommunication().sendLocalBroadcast("show.selected.filter");


                // A peripheral change takes priority. The time filter is applied only when no
                // peripheral checks changed, with a null date meaning now.
                if (peripheriesChanges) {
                    galleryFragmentInterface.applyPirFilter(mOldGalleryPeripheriesChecks);
                } else {
                    if (selectedDate == null) selectedDate = new Date();
                    galleryFragmentInterface.applyFilterByTime(selectedDate.getTime());
                }
                // Reset so the next search falls back to the time filter unless peripherals change
                // again.
                peripheriesChanges = false;
                mView.hideFilterDialog();
            }
        }

    }

    /**
     * Marks peripheral checks as changed and drops the fragment's remembered year, month and day,
     * so showDatePicker receives nulls next time.
     */
    public void onPeripheriesChanges() {
        peripheriesChanges = true;
        GalleryFilterFragment.selectedYear = null;
        GalleryFilterFragment.selectedMonth = null;
        GalleryFilterFragment.selectedDay = null;
    }


    /**
     * Checked non-all items contribute their component IDs as strings, and any unchecked one marks
     * the filter as partial. Example: B (id 5) checked and C (id 7) unchecked gives objectDevice
     * ["5"]. All checked, none checked, or a null list each give null, meaning no device
     * restriction.
     */
    private EventMediaFilter getFilterObject(List<GalleryModel.FilterItem> filterItems) {


        if (filterItems != null) {

            EventMediaFilter filter = new EventMediaFilter();
            List<String> selectedDevices = new ArrayList<>();

            boolean isFilteredAll = true;

            for (GalleryModel.FilterItem fi : filterItems) {
                if (!fi.isAllItem()) {
                    if (fi.isChecked()) {
                        selectedDevices.add(String.valueOf(fi.getComponentID()));
                    } else {
                        isFilteredAll = false;
                    }
                }
            }

            if (!isFilteredAll && selectedDevices.size() > 0) {
                filter.setObjectDevice(selectedDevices);
            } else {
                filter = null;
            }

            return filter;

        }
        return null;
    }

    @Override
    public void onFilterDateClick() {
        mView.showDatePicker(GalleryFilterFragment.selectedYear, GalleryFilterFragment.selectedMonth, GalleryFilterFragment.selectedDay);
    }


    /**
     * monthOfYear goes straight into Calendar.MONTH, so it must be zero-based (0 = January). The
     * time is pushed to the end of that day.
     */
    public void onFilterDateDialogEnd(int year, int monthOfYear, int dayOfMonth) {
        String selectedDate = TextHelper.formatDate(year, monthOfYear, dayOfMonth);
        mView.showSelectedDate(selectedDate);

        Calendar cal = Calendar.getInstance();
        // clear() wipes the fields taken from the current time, so only the values set below
        // count.
        cal.clear();
        cal.set(Calendar.YEAR,year);
        cal.set(Calendar.MONTH,monthOfYear);
        cal.set(Calendar.DATE, dayOfMonth);
        cal.set(Calendar.HOUR, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        cal.set(Calendar.MILLISECOND, 999);

        // Kept on the fragment so the next date picker opens at this day.
        GalleryFilterFragment.selectedYear = year;
        GalleryFilterFragment.selectedMonth = monthOfYear;
        GalleryFilterFragment.selectedDay = dayOfMonth;

        userSelectedDate = cal.getTime();


    }

    /**
     * Drops a pending peripheral change. The picked date stays in userSelectedDate and is not
     * published to GalleryModel.
     */
    public void onFilterCancelClick() {
        peripheriesChanges = false;
        mView.hideFilterDialog();
    }



    // model response gets forwarded here

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void onGalleryUpdateResponse(MediaGetResponse response, int serverId) {
        // update response is not handled by this presenter
    }

    @Override
    public void onGalleryDataResponse(MediaGetResponse response, int serverId) {
        // Shown only when the view's device matches serverId. Data for another device, or with no
        // device, is dropped and no hide-progress broadcast is sent.
        if (mView.getDevice() != null) {
            if (mView.getDevice().serverId == serverId) {
                mView.sendData(response);
                mView.getActivityCommunication().sendLocalBroadcast("hide.gallery.progress");
            }
        }
    }

    @Override
    public void onGalleryDataError(VolleyError error, boolean isUpdate) {
        // Any fetch error hides progress and shows a generic error, whether it was an update or
        // not.
        mView.hideProgress();
        mView.showGeneralError();
    }



    /**
     * Refreshes the dialog from shared state: the published date (or the placeholder when none)
     * and the device list.
     */
    public void updateFragmentSelection() {
        mView.showSelectedDate(getText());
        mView.updateFilterDevices();
    }


    private String getText() {
        String text;
        if (GalleryModel.selectedDate == null) text = mView.getDatePlaceHolder();
        else text = TextHelper.formatDate(GalleryModel.selectedDate);

        return text;
    }
}
