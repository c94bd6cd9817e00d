/*
 * Blocking screen for lost or failed connectivity, set up from intent extras. The "priority" extra
 * picks the text and button label, and "message" replaces the text at priority 2. Later intents
 * arriving through onNewIntent can close the screen (when "status" is true) or raise the shown
 * priority, but never lower it. The retry button either rebuilds and restarts a data-update thread
 * from the intent extras (priority 0) or asks Request to repeat its last request. The screen
 * closes when the onResultFinished listener callback runs.
 */
package cz.talsazo.myjablotron.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cz.talsazo.myjablotron.auth.JAAuthorization;
import cz.talsazo.myjablotron.common.Application;
import cz.talsazo.myjablotron.common.JAProgressDialog;
import cz.talsazo.myjablotron.common.StoreHelper;
import cz.talsazo.myjablotron.fragments.DevicesFragment;
import cz.talsazo.myjablotron.model.Device;
import cz.talsazo.myjablotron.network.service.ControlsThread;
import cz.talsazo.myjablotron.network.service.LiteConfigurationThread;
import cz.talsazo.myjablotron.network.service.PicturesThread;
import cz.talsazo.myjablotron.network.service.RootThread;
import cz.talsazo.myjablotron.network.service.WidgetsThread;
import cz.dalmenia.core.comm.api.TalsazoRequest;
import cz.dalmenia.core.comm.api.Request;

import io.swagger.client.model.ServiceLevel;
import io.swagger.client.model.ServiceListType;

import net.jablonet.mobile.R;

public class NoInternetActivity extends FragmentActivity implements TalsazoRequest.OnRepeatListener {

    /**
     * Kept so that a later intent with "status" true can stop the retry thread before the screen
     * finishes.
     */
    private RootThread mThread;

    /**
     * Highest priority shown so far, defaulting to 0 when the extra is absent. Both finishApp and
     * refresh branch on it.
     */
    private int mShowedPriority;
    private String mMessage;
    private JAProgressDialog talsazoProgressDialog;
    @Override
    public void onCreate(Bundle savedStateInstance) {
        super.onCreate(savedStateInstance);
        setContentView(R.layout.activity_no_internet);
        // Tapping outside the window does not close it, so only the screen's buttons can.
        setFinishOnTouchOutside(false);

        mShowedPriority = getIntent().getIntExtra("priority", 0);
        mMessage = getIntent().getStringExtra("message");

        setDialog(mShowedPriority);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(talsazoProgressDialog != null){
            talsazoProgressDialog.dismiss();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        int priority = intent.getIntExtra("priority", 0);
        dissmisDialog();

        // A true "status" stops any running retry thread and finishes the activity. The priority
        // comparison below still runs afterwards.
        if(intent.getBooleanExtra("status", false)) {
            if(mThread != null) {
                mThread.stopThread();
            }
            finish();
        }

        // The priority only ever rises. For example, while showing 1, an intent with 2 switches
        // the text, and an intent with 0 is ignored.
        if (mShowedPriority < priority) {
            mShowedPriority = priority;
            setDialog(mShowedPriority);
        }
    }

    @SuppressLint("StringFormatInvalid")
    private void setDialog(int priority) {
        TextView tvMessage = (TextView)findViewById(android.R.id.text1);
        Button btnContinue = (Button)findViewById(android.R.id.button1);

        // Priorities 1 and 2 label the button Cancel. Any other value, including 0, shows the
        // connection-lost text with the sign-out label, which matches finishApp signing out at 0.
        switch (priority) {
            case 1:
                tvMessage.setText(String.format(getString(R.string.app_message_connection_lost), "MyTALSAZO"));
                btnContinue.setText(android.R.string.cancel);
                break;
            case 2:
                if (mMessage == null) {
                    tvMessage.setText(String.format(getString(R.string.app_message_connection_failed), "MyTALSAZO"));
                } else {
                    tvMessage.setText(mMessage);
                }
                btnContinue.setText(android.R.string.cancel);
                break;
            default:
                tvMessage.setText(String.format(getString(R.string.app_message_connection_lost), "MyTALSAZO"));
                btnContinue.setText(R.string.app_menu_main_item_signout);
                break;
        }
    }

    @Override
    protected void onStart() {
        Application.updateLanguage();
        super.onStart();
    }

    /**
     * Back presses are ignored, which leaves finishApp and refresh as the only ways to leave.
     */
    @Override
    public void onBackPressed() {
        //do nothing
    }

    /**
     * Close the dialog; with priority 0 the user is signed out
     */
    public void finishApp(View view) {
        if (mShowedPriority == 0) {
            JAAuthorization.showLoginScreen(true);
        }
        // The failure counter is cleared on both exit paths, here and in refresh.
        RootThread.clearFailedInternetCounter();
        finish();
    }

    /**
     * Try again
     */
    public void refresh(View view) {
        // The progress dialog is created before the retry starts. onNewIntent, onPause or
        // onResultFinished dismisses it.
        talsazoProgressDialog = new JAProgressDialog(this);
        RootThread.clearFailedInternetCounter();
        if (mShowedPriority == 0) {
            refreshDataUpdate();
        } else {
            Request.INSTANCE.executeLastRequest();
        }
    }

    //PRIVATE

    /**
     * The method retry the last updating action
     */
    private void refreshDataUpdate() {
        Intent intent = getIntent();
        // Expects the "dataUpdateType" extra. The controls and liteConfig cases also read
        // "serviceId" (default -1), "serviceType" and their own extras from the same intent.
        RootThread.DataUpdateType updateType = (RootThread.DataUpdateType) getIntent().getSerializableExtra("dataUpdateType");
        mThread = null;
        switch (updateType) {
            case widgets:
                int mode = StoreHelper.INSTANCE.getInt("LAST_MODE", 0);
                // When the stored LAST_MODE equals FAST_LIST's ordinal, the simple list is
                // requested, otherwise the extended one. A missing key reads as 0.
                ServiceListType viewType = mode == DevicesFragment.DisplayMode.FAST_LIST.ordinal() ? ServiceListType.SIMPLE : ServiceListType.EXTENDED;
                mThread = new WidgetsThread(0L, false, viewType);
                break;
            case photo:
                mThread = new PicturesThread();
                break;
            case controls:
                mThread = new ControlsThread( intent.getIntExtra("serviceId", -1),
                                              intent.getStringExtra("serviceType"),
                                              intent.getBooleanExtra("connect", false),
                                              false, false );
                break;
            case liteConfig:
                mThread = new LiteConfigurationThread(intent.getIntExtra("serviceId", -1),
                                                      intent.getStringExtra("serviceType"),
                                                      (LiteConfigurationThread.LiteConfigrationRequest) intent.getSerializableExtra("request"),
                                                      (ServiceLevel) intent.getSerializableExtra("level"));
                break;
        }

        if (mThread != null) {
            // The thread is marked as a retry before it starts.
            mThread.setRetry(true);
            mThread.startThread();
        }
    }

    private void dissmisDialog(){
        // Posting to the UI thread lets this be called from any thread, while the dismissal itself
        // always runs on the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(talsazoProgressDialog != null){
                    talsazoProgressDialog.dismiss();
                }
            }
        });

    }

    @Override
    public void onResultFinished() {
        dissmisDialog();
        finish();
    }
}
