/*
 * Loads two independent pieces of device data, its info and its connection, for an about-device
 * screen, and shows the pages only after both requests have answered. The constructor reads the
 * device id, timezone offset and name from the launching intent. initialize builds the views and
 * the model, and start fires both requests at once. The two responded flags are the shared state
 * the callbacks use as a join: whichever answer arrives second, success or error, calls showPages.
 * The view then reads the results through getInfo and getConnection.
 */
package cz.talsazo.myjablotron.mvp.presenter.aura;

import android.content.Intent;
import android.os.Bundle;

import cz.talsazo.myjablotron.common.Application;
import cz.talsazo.myjablotron.mvp.model.AuraAboutDeviceModel;
import cz.talsazo.myjablotron.mvp.model.AuraCommunication;
import cz.talsazo.myjablotron.mvp.presenter.Presenter;
import cz.talsazo.myjablotron.mvp.view.aura.AuraAboutDeviceView;

import io.swagger.clientAura.model.Connection;
import io.swagger.clientAura.model.Info;

import net.jablonet.mobile.R;

public class AuraAboutDevicePresenter extends Presenter {

    private AuraAboutDeviceView view;

    private long deviceId;
    private long timezoneOffset;
    private String deviceName;

    private AuraAboutDeviceModel model;

    private Info info;
    private Connection connection;

    private boolean infoResponded;
    private boolean connectionResponded;

    private int selectedPage;

    /**
     * Missing long extras default to 0, and a missing name leaves deviceName null.
     */
    public AuraAboutDevicePresenter(AuraAboutDeviceView view, Intent intent) {
        this.view = view;
        this.deviceId = intent.getLongExtra("deviceId", 0);
        this.timezoneOffset = intent.getLongExtra("timezoneOffset", 0);
        this.deviceName = intent.getStringExtra("deviceName");
    }

    @Override
    public void initialize() {
        this.view.initViews();
        this.view.showLoadingIndicator();
        // The model must exist before start is called, because fetchData uses it straight away.
        this.model = new AuraAboutDeviceModel();

        this.view.setActionBarTitle(Application
                .getStringData(R.string.devices_detail_aura_device_information_title));
        this.view.setActionBarSubtitle(this.deviceName);
    }

    public void start() {
        this.fetchData();
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    /**
     * The four keys written here are the ones onRestoreInstanceState reads back; a null bundle
     * there leaves the fields as the intent set them.
     */
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putLong("deviceId", this.deviceId);
        savedInstanceState.putLong("timezoneOffset", this.timezoneOffset);
        savedInstanceState.putString("deviceName", this.deviceName);
        savedInstanceState.putInt("selectedPage", this.selectedPage);
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            this.deviceId = savedInstanceState.getLong("deviceId");
            this.timezoneOffset = savedInstanceState.getLong("timezoneOffset");
            this.deviceName = savedInstanceState.getString("deviceName");
            this.selectedPage = savedInstanceState.getInt("selectedPage");
        }
    }

    public void onPageSelected(int position) {
        this.selectedPage = position;
    }

    public int getSelectedPage() {
        return this.selectedPage;
    }

    public Info getInfo() {
        return this.info;
    }

    public Connection getConnection() {
        return this.connection;
    }

    /**
     * Both requests run at the same time, with no ordering between them. The responded flags are
     * never cleared, so they only mark that each request has answered at least once since
     * construction.
     */
    private void fetchData() {
        this.view.showLoadingIndicator();
        this.model.getInfo(this.deviceId, this.view, new AuraCommunication.ResponseListener() {
            @Override
            public void onSuccess(Object response) {
                onDataLoaded((Info) response);
            }

            @Override
            public void onError() {
                // An error marks this request as answered. showPages then runs once the other
                // request has answered too, with info still null.
                infoResponded = true;
                if (connectionResponded)
                    view.showPages();
            }
        });
        this.model.getConnection(this.deviceId, this.view, new AuraCommunication.ResponseListener() {
            @Override
            public void onSuccess(Object response) {
                onDataLoaded((Connection) response);
            }

            @Override
            public void onError() {
                connectionResponded = true;
                if (infoResponded)
                    view.showPages();
            }
        });
    }

    /**
     * For example, if connection succeeds first, its flag is set but infoResponded is still false,
     * so nothing shows. When info then arrives here, connectionResponded is already true and
     * showPages runs once.
     */
    private void onDataLoaded(Info info) {
        this.info = info;
        this.infoResponded = true;
        if (this.connectionResponded)
            this.view.showPages();
    }

    private void onDataLoaded(Connection connection) {
        this.connection = connection;
        this.connectionResponded = true;
        if (this.infoResponded)
            this.view.showPages();
    }
}
