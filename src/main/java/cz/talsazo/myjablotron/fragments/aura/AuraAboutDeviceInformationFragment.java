/*
 * Shows device identity, a status banner and connection state from the presenter, plus four
 * buttons that open web links from the device info. update stores the presenter and, once the view
 * exists, passes info and connection to updateInfo and updateConnection, which post their view
 * changes to the UI thread. setStatus sorts the error and warning counts into an OK, failure or
 * warning banner. The link buttons act only once info with links is loaded, and openLink adds an
 * http scheme when none is present.
 */
package cz.talsazo.myjablotron.fragments.aura;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cz.talsazo.myjablotron.common.TextHelper;
import cz.talsazo.myjablotron.common.Utils;
import cz.talsazo.myjablotron.fragments.JAFragment;
import cz.talsazo.myjablotron.mvp.presenter.aura.AuraAboutDevicePresenter;
import cz.talsazo.myjablotron.mvp.view.aura.AuraAboutDevicePageView;

import io.swagger.clientAura.model.Connection;
import io.swagger.clientAura.model.EventCounts;
import io.swagger.clientAura.model.Info;

import net.jablonet.mobile.R;

public class AuraAboutDeviceInformationFragment extends JAFragment implements AuraAboutDevicePageView, View.OnClickListener {

    private TextView serialNumber;
    private TextView hw;
    private  TextView fw;
    private TextView connection;
    private TextView maintenance;
    /**
     * Stored for replay in onViewCreated, and read again by the runnables, setStatus and onClick.
     */
    private AuraAboutDevicePresenter presenter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_aura_about_device_information, container, false);

        serialNumber = (TextView) v.findViewById(R.id.value_serial_number);
        hw = (TextView) v.findViewById(R.id.value_revision_hw);
        fw = (TextView) v.findViewById(R.id.value_revision_fw);
        connection = (TextView) v.findViewById(R.id.value_connect_and_last_synchronization);
        maintenance = (TextView) v.findViewById(R.id.value_maintenance_device);

        v.findViewById(R.id.button_downloads).setOnClickListener(this);
        v.findViewById(R.id.button_about_product).setOnClickListener(this);
        v.findViewById(R.id.button_recommend).setOnClickListener(this);
        v.findViewById(R.id.button_send_feedback).setOnClickListener(this);

        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        update(presenter);
    }

    @Override
    public void update(AuraAboutDevicePresenter presenter) {
        this.presenter = presenter;
        // Both parts are skipped until the view is inflated; onViewCreated repeats the call with
        // the stored presenter.
        if(getView() != null && presenter != null){
            updateInfo(presenter.getInfo());
            updateConnection(presenter.getConnection());
        }
    }

    private void updateInfo(final Info info){
        if(info == null){
            return;
        }
        // The runnable reads presenter.getInfo() again rather than the info argument. It therefore
        // shows whatever info the presenter holds at the moment it runs.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                serialNumber.setText(presenter.getInfo().getSerialNumber());
                hw.setText(presenter.getInfo().getHardwareVersion());
                fw.setText(presenter.getInfo().getFirmwareVersion());
                maintenance.setText(presenter.getInfo().getMaintenanceInfo());
                // setStatus runs inside the same runnable, so the banner is updated on the UI
                // thread together with the text fields.
                setStatus();
            }
        });
    }

    private void updateConnection(final Connection connection) {
        if (connection == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null status shows unknown, ONLINE shows connected, and any other enum value
                // shows disconnected.
                if (connection.getStatus() == null) {
                    AuraAboutDeviceInformationFragment.this.connection.setText(R.string.devices_about_hrv_device_connection_unknown);
                } else if (connection.getStatus() == Connection.StatusEnum.ONLINE) {
                    AuraAboutDeviceInformationFragment.this.connection.setText(R.string.devices_about_hrv_device_connection_connected);
                } else {
                    AuraAboutDeviceInformationFragment.this.connection.setText(R.string.devices_about_hrv_device_connection_disconnected);
                }
                // The time is appended to the status text just set, giving the status label, a
                // comma and the time formatted by TextHelper.formatTime with 0 as its second
                // argument.
                if (connection.getTime() != null) {
                    AuraAboutDeviceInformationFragment.this.connection.setText(AuraAboutDeviceInformationFragment.this.connection.getText().toString() + ", " + TextHelper.formatTime(connection.getTime().getTime(), 0));
                }
            }
        });
    }

    /**
     * Reads info straight from the presenter, so it needs non-null info. It is only called from
     * updateInfo after that method's null check.
     */
    private void setStatus(){
        EventCounts evenCounts = presenter.getInfo().getEventCounts();

        ViewGroup bgStatus = (ViewGroup) getView().findViewById(R.id.bg_status_info_device);
        ImageView statusIcon = (ImageView) getView().findViewById(R.id.icon_status);
        TextView statusTitle = (TextView) getView().findViewById(R.id.title_status);

        // The total decides OK. Otherwise, any error gives the failure banner, with the warning
        // text appended after ", " when warnings also exist. When there are no errors, only
        // warnings remain and the warning banner is shown. For example, 2 errors and 3 warnings
        // show the failure banner titled with the failures_2 text, a comma, then the warnings_3
        // text.
        if(getEventCount(evenCounts) == 0){
            bgStatus.setBackgroundResource(R.drawable.bg_status_info_device_ok);
            statusIcon.setImageResource(R.drawable.icon_page_ok);
            statusIcon.setColorFilter(ContextCompat.getColor(getContext(), kswr.libs.views.R.color.App_Status_Success_Fe));

            statusTitle.setText(R.string.devices_detail_aura_device_information_about_device_status_ok_text);
            statusTitle.setTextColor(ContextCompat.getColor(getContext(), kswr.libs.views.R.color.App_Status_Success_Fe));
        } else if(getErrors(evenCounts) > 0){
            bgStatus.setBackgroundResource(R.drawable.bg_status_info_device_failure);
            statusIcon.setImageResource(R.drawable.icon_page_failure);
            statusIcon.setColorFilter(ContextCompat.getColor(getContext(), kswr.libs.views.R.color.App_Status_Error_Fe));

            statusTitle.setText(getTextToErrors(getErrors(evenCounts)));
            statusTitle.setTextColor(ContextCompat.getColor(getContext(), kswr.libs.views.R.color.App_Status_Error_Fe));
            if(getWarnings(evenCounts) > 0){
                statusTitle.setText(statusTitle.getText().toString() + ", " + getTextToWarnings(getWarnings(evenCounts)));
            }
        } else {
            bgStatus.setBackgroundResource(R.drawable.bg_status_info_device_warning);
            statusIcon.setImageResource(R.drawable.icon_page_warning);
            statusIcon.setColorFilter(ContextCompat.getColor(getContext(), kswr.libs.views.R.color.App_Status_Warning_Fe));

            statusTitle.setText(getTextToWarnings(getWarnings(evenCounts)));
            statusTitle.setTextColor(ContextCompat.getColor(getContext(), kswr.libs.views.R.color.App_Status_Warning_Fe));
        }
    }

    /**
     * A null counts object, or both fields null, counts as 0. Otherwise each null field counts as
     * 0 through getErrors and getWarnings, so 2 errors with null warnings give 2.
     */
    private int getEventCount(EventCounts evenCounts){
        if(evenCounts == null){
            return 0;
        }
        if(evenCounts.getErrors() == null && evenCounts.getWarnings() == null){
            return 0;
        }

        return getErrors(evenCounts) + getWarnings(evenCounts);
    }

    /**
     * Unboxes the Integer, turning null into 0 so callers can add and compare safely.
     */
    private int getWarnings(EventCounts evenCounts){
        if(evenCounts.getWarnings() == null){
            return 0;
        }
        return evenCounts.getWarnings();
    }

    private int getErrors(EventCounts evenCounts){
        if(evenCounts.getErrors() == null){
            return 0;
        }
        return evenCounts.getErrors();
    }

    /**
     * Picks a separate string resource for each count from 1 to 9 and passes the count as the
     * format argument. Any other count, such as 10 or more, uses the plural resource.
     */
    private String getTextToWarnings(int pos){
        String strPos = String.valueOf(pos);
        switch(pos){
            case 1:return getString(R.string.devices_about_hrv_status_warnings_1, strPos);
            case 2:return getString(R.string.devices_about_hrv_status_warnings_2, strPos);
            case 3:return getString(R.string.devices_about_hrv_status_warnings_3, strPos);
            case 4:return getString(R.string.devices_about_hrv_status_warnings_4, strPos);
            case 5:return getString(R.string.devices_about_hrv_status_warnings_5, strPos);
            case 6:return getString(R.string.devices_about_hrv_status_warnings_6, strPos);
            case 7:return getString(R.string.devices_about_hrv_status_warnings_7, strPos);
            case 8:return getString(R.string.devices_about_hrv_status_warnings_8, strPos);
            case 9:return getString(R.string.devices_about_hrv_status_warnings_9, strPos);
            default:return getString(R.string.devices_about_hrv_status_warnings_plural, strPos);
        }
    }

    /**
     * The same per-count mapping as getTextToWarnings, applied to error texts.
     */
    private String getTextToErrors(int pos){
        String strPos = String.valueOf(pos);
        switch(pos){
            case 1:return getString(R.string.devices_about_hrv_status_failures_1, strPos);
            case 2:return getString(R.string.devices_about_hrv_status_failures_2, strPos);
            case 3:return getString(R.string.devices_about_hrv_status_failures_3, strPos);
            case 4:return getString(R.string.devices_about_hrv_status_failures_4, strPos);
            case 5:return getString(R.string.devices_about_hrv_status_failures_5, strPos);
            case 6:return getString(R.string.devices_about_hrv_status_failures_6, strPos);
            case 7:return getString(R.string.devices_about_hrv_status_failures_7, strPos);
            case 8:return getString(R.string.devices_about_hrv_status_failures_8, strPos);
            case 9:return getString(R.string.devices_about_hrv_status_failures_9, strPos);
            default:return getString(R.string.devices_about_hrv_status_failures_plural, strPos);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks do nothing until info with links has been loaded.
        if(presenter != null && presenter.getInfo() != null && presenter.getInfo().getLinks() != null){
            switch (v.getId()){
                case R.id.button_downloads:
                    openLink(presenter.getInfo().getLinks().getDownloads());
                    break;
                case R.id.button_about_product:
                    openLink(presenter.getInfo().getLinks().getInfo());
                    break;
                case R.id.button_recommend:
                    openLink(presenter.getInfo().getLinks().getShare());
                    break;
                case R.id.button_send_feedback:
                    openLink(presenter.getInfo().getLinks().getFeedback());
                    break;
            }
        }
    }

    private void openLink(String url){
        Intent webIntent;
        // A null or blank link shows the generic error toast and opens nothing.
        if(url == null || url.trim().isEmpty()){
            Utils.showGeneralErrorToast(getContext());
            return;
        } else{
            if(!url.startsWith("http://") && !url.startsWith("https://")){
                url = "http://" + url;
            }
        }
        webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(webIntent);
    }
}
