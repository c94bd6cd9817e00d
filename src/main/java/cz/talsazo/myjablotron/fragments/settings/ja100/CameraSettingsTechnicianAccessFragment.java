/*
 * Shows and toggles whether technical service may access a camera. `loadData` fetches the camera
 * settings through `CameraApi`. `handleGetResponse` stores the current access state and the user's
 * permission to change it, updates the status text and syncs the switch. A tap on the switch
 * either opens a confirmation dialog or, when the user may not change the setting, snaps the
 * switch back and shows the server's message. Confirming sends the inverted state through
 * `saveData`, and a successful response flips the local state. All responses and errors go through
 * `refreshView(Object)`, which dispatches by type. The switch listener is detached whenever the
 * code sets the switch itself, so only user taps reach it.
 */
package cz.talsazo.myjablotron.fragments.settings.ja100;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import cz.talsazo.myjablotron.activity.JAActivity;
import cz.talsazo.myjablotron.common.CameraSettingsItemInterface;
import cz.talsazo.myjablotron.common.TextHelper;
import cz.talsazo.myjablotron.common.ToastLocalDebug;
import cz.talsazo.myjablotron.common.Utils;

import io.swagger.client.api.CameraApi;
import io.swagger.client.model.CameraInstallerAccess;
import io.swagger.client.model.CameraSettingsParams;
import io.swagger.client.model.CameraSettingsResponse;
import io.swagger.client.model.CameraSettingsSetResponse;
import io.swagger.client.model.CameraSettingsUpdateParams;
import io.swagger.client.model.CamerasettingsresponseDataPermissions;

import net.jablonet.mobile.R;

/**
 * Fragment for technical service access lock settings.
 */

public class CameraSettingsTechnicianAccessFragment extends Fragment implements CameraSettingsItemInterface{

    public static String TAG = "CamSetTechAccessFrag";

    private TextView accessStatusView;
    private SwitchCompat switchBtn;
    /**
     * Kept in a field so it can be removed and reattached around every programmatic `setChecked`
     * call.
     */
    private CompoundButton.OnCheckedChangeListener switchListener;
    private View loaderOverlay;
    /**
     * Resolved in `onAttach` so the text is ready before any response arrives.
     */
    private String deniedStatusText;

    // Camera settings of Technical Service access
    private Camera camera;
    /**
     * Last access state reported by the server. It is false until a get response arrives and is
     * flipped after each successful set.
     */
    private boolean accessAllowed;
    /**
     * Defaults to false, so every tap is reverted until a get response grants permission. A
     * response without permission data leaves the previous value.
     */
    private boolean userCanSet;
    private String userCanSetMessage;

    public static CameraSettingsTechnicianAccessFragment newInstance(Camera camera) {
        Bundle args = new Bundle();
        args.putSerializable("camera", camera);
        CameraSettingsTechnicianAccessFragment fragment = new CameraSettingsTechnicianAccessFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // get serialized camera object from saved instance state or from arguments
        if (savedInstanceState != null && savedInstanceState.containsKey("camera")){
            camera = (Camera) savedInstanceState.getSerializable("camera");
        } else {
            Bundle args = getArguments();
            camera = (Camera) args.getSerializable("camera");
        }

        View view = inflater.inflate(R.layout.fragment_camera_technician_access , null);

        accessStatusView = (TextView) view.findViewById(R.id.camera_technician_access_status);

        switchBtn = (SwitchCompat) view.findViewById(R.id.camera_technician_access_switch);
        switchListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                // The dialog receives the state before the tap, not the new checked value, and
                // `saveData` inverts it later.
                if (userCanSet) {
                    showConfirmationDialog(accessAllowed);
                } else {
                    // Detaching first keeps the revert from calling this listener again.
                    switchBtn.setOnCheckedChangeListener(null);
                    switchBtn.setChecked(accessAllowed);
                    switchBtn.setOnCheckedChangeListener(switchListener);
                    // The message is shown only when it is not blank. The cast requires the host
                    // activity to be a `JAActivity`.
                    if (userCanSetMessage != null && !userCanSetMessage.trim().isEmpty()) {
                        ((JAActivity) getActivity()).showToast(userCanSetMessage);
                    }
                }
            }
        };
        switchBtn.setOnCheckedChangeListener(switchListener);
        loaderOverlay = view.findViewById(R.id.camera_technician_access_loader);

        loadData();

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // `getString` needs an attached context; `onAttach` runs before `onCreateView`, so the
        // text is ready for the first response.
        deniedStatusText = getString(R.string.device_sets_camera_livestream_technical_access_noaccess);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("camera", camera);
    }

    @Override
    public void refreshView() {

    }

    /**
     * The parameter shadows the field, so the buttons act on the state captured when the dialog
     * opened.
     */
    private void showConfirmationDialog(final boolean accessAllowed) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setPositiveButton(R.string.dialog_confirm_btn_continue , new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                saveData(accessAllowed);
            }
        });
        builder.setNegativeButton(R.string.dialog_confirm_btn_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                switchBtn.setOnCheckedChangeListener(null);
                switchBtn.setChecked(accessAllowed);
                switchBtn.setOnCheckedChangeListener(switchListener);
            }
        });

        // Dismissing with back or an outside tap reverts the switch in the same way as the cancel
        // button.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                switchBtn.setOnCheckedChangeListener(null);
                switchBtn.setChecked(accessAllowed);
                switchBtn.setOnCheckedChangeListener(switchListener);
            }
        });

        // The message follows the current state: allowed asks to confirm denial, otherwise it asks
        // to confirm allowing.
        if (accessAllowed)
            builder.setMessage(R.string.device_sets_camera_device_sets_camera_livestream_technical_access_confirm_deny);
        else
            builder.setMessage(R.string.device_sets_camera_device_sets_camera_livestream_technical_access_confirm_allow);

        builder.show();
    }

    @Override
    public void loadData() {
        showLoader();

        CameraSettingsParams params = new CameraSettingsParams();
        params.setObjectDeviceId(camera.id);

        CameraApi api = new CameraApi();
        api.cameraSettingsGet(params, Utils.getXVendorId(), null, Utils.getXClientVersion(), Utils.getXClientDevice(), new Response.Listener<CameraSettingsResponse>() {
            @Override
            public void onResponse(CameraSettingsResponse response) {
                // Both success and error are handed to `refreshView(Object)`, which routes them by
                // runtime type.
                refreshView(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                refreshView(error);
            }
        });
    }

    @Override
    public void saveData(Object object) {
        // Only a Boolean triggers a request; any other object shows a debug toast and sends
        // nothing.
        if (object instanceof Boolean){
            showLoader();

            CameraSettingsUpdateParams params = new CameraSettingsUpdateParams();
            params.setObjectDeviceId(camera.id);

            /*
            If currently access is allowed, new value of parameter has to be false (locked),
            so if all checks went ok, it will be changed from allowed to locked.
            If currently access is locked, new value of parameter has to be true (allowed),
            so if all checks went ok, it will be changed from locked to allowed.
             */
            boolean allowedParameter = !(boolean)object;
            // Example: when access is currently allowed, true arrives here and false is sent,
            // requesting a lock.
            params.setCameraInstallerAccess(allowedParameter);

            CameraApi api = new CameraApi();
            api.cameraSettingsSet(params, Utils.getXVendorId(), null, Utils.getXClientVersion(), Utils.getXClientDevice(), new Response.Listener<CameraSettingsSetResponse>() {
                @Override
                public void onResponse(CameraSettingsSetResponse response) {
                    refreshView(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    refreshView(error);
                }
            });

        } else {
            ToastLocalDebug.showLong("Invalid data object!");
        }
    }

    @Override
    public void refreshView(Object object) {
        // Callbacks can arrive after the fragment is detached, when `getContext` and the views are
        // no longer usable.
        if (!isAdded())
            return;

        // The loader is hidden before dispatching, so it also disappears on null and error
        // results.
        hideLoader();

        if (object == null){
            accessStatusView.setText(null);
            Utils.showGeneralErrorToast(getContext());
            ToastLocalDebug.showLong("response = null");
            return;
        }

        // A get response and a set response are told apart by class; `VolleyError` covers network
        // and HTTP failures from both calls.
        if (object instanceof CameraSettingsResponse){
            handleGetResponse((CameraSettingsResponse) object);

        } else if (object instanceof CameraSettingsSetResponse){
            handleSetResponse((CameraSettingsSetResponse) object);

        } else if (object instanceof VolleyError){
            handleErrorResponse((VolleyError) object);

        } else {
            ToastLocalDebug.showLong("Invalid data object!");
        }
    }

    @Override
    public void showLoader() {
        if (loaderOverlay != null){
            loaderOverlay.setVisibility(View.VISIBLE);
            // Hiding the switch while loading keeps the user from toggling during a request.
            switchBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideLoader() {
        if (loaderOverlay != null){
            loaderOverlay.setVisibility(View.GONE);
            switchBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void reloadData(Camera camera) {
        this.camera = camera;
        loadData();
    }

    private void handleGetResponse(CameraSettingsResponse response){
        if (response.getData() == null) {
            ToastLocalDebug.showLong("response.getData() = null");
            Utils.showGeneralErrorToast(getContext());
            return;
        }

        if (response.getData().getCameraInstallerAccess() == null) {
            ToastLocalDebug.showLong("response.getData().getCameraInstallerAccess() = null");
            Utils.showGeneralErrorToast(getContext());
            return;
        }

        CameraInstallerAccess cameraInstallerAccess = response.getData().getCameraInstallerAccess();

        // A missing `allowed` value counts as denied.
        accessAllowed = cameraInstallerAccess.getAllowed() == null ? false : cameraInstallerAccess.getAllowed();
        if (accessAllowed) {
            accessStatusView.setText(formatAllowedAccessStatusString(cameraInstallerAccess.getAllowedDateTo()));
        } else {
            accessStatusView.setText(deniedStatusText);
        }

        // detach the switch listener, we don't want it to trigger while just displaying data
        switchBtn.setOnCheckedChangeListener(null);
        switchBtn.setChecked(accessAllowed);
        switchBtn.setOnCheckedChangeListener(switchListener);

        CamerasettingsresponseDataPermissions camSetPerissions = response.getData().getPermissions();
        if (camSetPerissions != null && camSetPerissions.getCameraInstallerAccess() != null) {
            // Only an explicit false blocks changes; a null `userCanSet` counts as permitted.
            userCanSet = camSetPerissions.getCameraInstallerAccess().getUserCanSet() == null || camSetPerissions.getCameraInstallerAccess().getUserCanSet();
            userCanSetMessage = camSetPerissions.getCameraInstallerAccess().getMessage();
        }
    }

    private void handleSetResponse(CameraSettingsSetResponse response){
        if (response.getData() == null){ // there was an error
            ToastLocalDebug.showLong("response.getData() = null");
            Utils.showGeneralErrorToast(getContext());
            return;
        }

        // change of access was successful
        accessAllowed = !accessAllowed;
        String allowedDateTo = response.getData().getCameraInstallerAccessDateTo();
        // The status text follows the returned expiry: no date shows the denied text, and a date
        // shows the remaining time.
        if (allowedDateTo == null){
            accessStatusView.setText(deniedStatusText);
        } else {
            accessStatusView.setText(formatAllowedAccessStatusString(allowedDateTo));
        }

        // detach the switch listener, we don't want it to trigger while just displaying data
        switchBtn.setOnCheckedChangeListener(null);
        switchBtn.setChecked(accessAllowed);
        switchBtn.setOnCheckedChangeListener(switchListener);
    }

    private void handleErrorResponse(VolleyError error){
        // On failure the switch returns to the last known state without reopening the dialog.
        switchBtn.setOnCheckedChangeListener(null);
        switchBtn.setChecked(accessAllowed);
        switchBtn.setOnCheckedChangeListener(switchListener);
        Utils.showGeneralErrorToast(getContext());
    }

    /**
     * Returns an empty string for a null date; otherwise the remaining time from `TextHelper` is
     * inserted into the "expires after" text.
     */
    private String formatAllowedAccessStatusString(String datetime){
        if (datetime == null)
            return "";
        String sFormated = String.format(getString(R.string.device_sets_camera_device_sets_camera_livestream_technical_access_expires_after),
                TextHelper.getRemainingTime(datetime));
        return sFormated;
    }

}
