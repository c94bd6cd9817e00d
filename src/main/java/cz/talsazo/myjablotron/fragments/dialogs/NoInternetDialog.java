/*
 * A non-cancelable alert reports a lost connection and offers to retry or sign out. The host
 * activity must implement DeviceInterface.WaitFragmentInterface, because onAttach casts to it and
 * the buttons and dismiss() use it. Retry shows the full-screen wait fragment, clears RootThread's
 * failed-internet counter and restarts the failed update through SynchronisationService. Which
 * update is restarted, and with which extras, is chosen by the serialized "dataUpdateType"
 * argument that newInstance stores. Sign out shows the login screen and also clears the counter.
 */
package cz.talsazo.myjablotron.fragments.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;

import cz.talsazo.myjablotron.auth.JAAuthorization;
import cz.talsazo.myjablotron.common.Application;
import cz.talsazo.myjablotron.common.DeviceInterface;
import cz.talsazo.myjablotron.common.StoreHelper;
import cz.talsazo.myjablotron.fragments.DevicesFragment;
import cz.talsazo.myjablotron.network.service.LiteConfigurationThread;
import cz.talsazo.myjablotron.network.service.RootThread;
import cz.talsazo.myjablotron.network.service.SynchronisationService;

import io.swagger.client.model.ServiceLevel;

import net.jablonet.mobile.R;

/**
 * Informs that the internet connection was lost and lets the user
 * retry the data update or sign out.
 */
public class NoInternetDialog extends DialogFragment {

    public static final String TAG = "NoInternetDialog";

    // should be called to get new instance of this dialog class
    public static NoInternetDialog newInstance(Bundle params) {
        NoInternetDialog instance = new NoInternetDialog();
        instance.setArguments(params);
        return instance;
    }

    /**
     * Set in onAttach and used by the retry button and by dismiss(), so it must not be used before
     * the fragment is attached.
     */
    private DeviceInterface.WaitFragmentInterface waitInterface;

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);

        // A host that does not implement the interface makes this cast throw ClassCastException on
        // attach.
        waitInterface = (DeviceInterface.WaitFragmentInterface) activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With cancel disabled, back and outside taps do nothing, so the dialog only closes
        // through one of its two buttons.
        setCancelable(false);
    }

    @Override
    public Dialog onCreateDialog(Bundle arguments) {
        return new AlertDialog.Builder(getActivity())
            .setTitle(R.string.app_name)
            .setMessage(String.format(getString(R.string.app_message_connection_lost), "MyTALSAZO"))
            .setPositiveButton(getString(R.string.app_message_btn_try_again), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // The wait fragment is shown before the refresh starts and is removed again in
                    // dismiss().
                    waitInterface.showFullScreenWaitFragment();
                    // The counter is cleared before the new request is started, so the retried
                    // request is counted from zero.
                    RootThread.clearFailedInternetCounter();
                    refreshDataUpdate();
                    dialog.cancel();
                }
            })
            .setNegativeButton(getString(R.string.app_menu_main_item_signout), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    JAAuthorization.showLoginScreen(true);
                    RootThread.clearFailedInternetCounter();
                    dialog.cancel();
                }
            }).create();
    }

    // start data synchronization service for update data
    private void refreshDataUpdate() {
        Bundle arguments = getArguments();

        // Callers must supply "dataUpdateType"; a switch on a null enum throws
        // NullPointerException.
        RootThread.DataUpdateType type = (RootThread.DataUpdateType) arguments.getSerializable("dataUpdateType");

        Context context = Application.getContext();

        Intent refreshIntent;
        int serviceId;
        String serviceType;

        switch (type) {
            case photo:
                refreshIntent = new Intent(context, SynchronisationService.class)
                    .putExtra("getPictures", true);
                context.startService(refreshIntent);
                break;
            case liteConfig:
                LiteConfigurationThread.LiteConfigrationRequest request =
                    (LiteConfigurationThread.LiteConfigrationRequest) arguments.getSerializable("request");

                ServiceLevel level = (ServiceLevel) arguments.getSerializable("level");
                // A missing "serviceId" reads as -1 and is passed on unchanged.
                serviceId = arguments.getInt("serviceId", -1);
                serviceType = arguments.getString("serviceType");

                refreshIntent = new Intent(context, SynchronisationService.class)
                    .putExtra("getLite", true)
                    .putExtra("request", request)
                    .putExtra("level", level)
                    .putExtra("serviceId", serviceId)
                    .putExtra("serviceType", serviceType);
                context.startService(refreshIntent);
                break;
            case widgets:
                // An unset LAST_MODE reads as 0, so it gives "simple" only if FAST_LIST is the
                // first DisplayMode constant; any stored value other than FAST_LIST's ordinal
                // gives "extended".
                String devicesDisplay = StoreHelper.INSTANCE.getInt("LAST_MODE", 0).intValue() == DevicesFragment.DisplayMode.FAST_LIST.ordinal() ? "simple" : "extended";
                refreshIntent = new Intent(context, SynchronisationService.class)
                    .putExtra("getServiceList", true)
                    .putExtra("CLIENT_ID", StoreHelper.INSTANCE.getLong("CLIENT_ID"))
                    .putExtra("wipeData", false)
                    .putExtra("listType", devicesDisplay);
                context.startService(refreshIntent);
                break;
            case controls:
                serviceId = arguments.getInt("serviceId", -1);
                serviceType = arguments.getString("serviceType");

                // Controls are restarted through the service's own helper rather than a hand-built
                // intent, passing the same id and type that were saved in the arguments.
                SynchronisationService.startControls(context, serviceId, serviceType, true, false, false);
                break;
            // Any other type starts no service.
            default:
                break;
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Whenever dismiss() is called on this fragment, the full-screen wait fragment is also
        // removed.
        waitInterface.dismissFullScreenWaitFragment();
    }
}
