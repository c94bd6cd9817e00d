/*
 * Shows one periphery of the current service, read through a cursor loader, and lets the user
 * switch it to active, inactive or disabled by posting to peripheryBypassSet.json. The host
 * activity must implement DeviceDataInterface, which supplies the service id, device type and
 * fallback codes. Control runs from onActivityCreated (starts the loader) to onLoadFinished (fills
 * the views, stores mPeriphery, wires the buttons) to onClick and onConfirmClick (sends the
 * request). On a code error the response opens a code dialog, and its result re-runs
 * onConfirmClick with the entered code, which is also kept for later requests.
 */
package cz.talsazo.myjablotron.fragments.dialogs.peripheryBypass;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import cz.talsazo.myjablotron.common.Application;
import cz.talsazo.myjablotron.common.DeviceDataInterface;
import cz.talsazo.myjablotron.common.GoogleAnalyticsHelper;
import cz.talsazo.myjablotron.common.TextHelper;
import cz.talsazo.myjablotron.common.Utils;
import cz.talsazo.myjablotron.fragments.dialogs.CodeDialogOld;
import cz.talsazo.myjablotron.fragments.dialogs.InfoDialog;
import cz.talsazo.myjablotron.fragments.dialogs.OnDialogEndListener;
import cz.talsazo.myjablotron.fragments.dialogs.WaitDialog;
import cz.talsazo.myjablotron.model.GAScreen;
import cz.talsazo.myjablotron.model.Periphery;
import cz.talsazo.myjablotron.model.Segment;
import cz.talsazo.myjablotron.provider.PeripheryMeta;
import cz.dalmenia.core.comm.api.Request;

import java.util.HashMap;

import net.jablonet.mobile.BuildConfig;
import net.jablonet.mobile.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment zobrazující detail periferie pro vyřazení.
 */
public class BypassPeripheryDetailFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener {

    /**
     * Set in onAttach from the host activity and read by nearly every method, so the fragment
     * works only under an activity that implements DeviceDataInterface.
     */
    DeviceDataInterface mInterface;
    /**
     * Read from the arguments in onCreateView and used by onCreateLoader as the key of the row to
     * load.
     */
    private String mPeripheryId;
    /**
     * Authorization code entered in the code dialog; it is kept for the fragment's life and used
     * by later onConfirmClick calls that get no explicit code.
     */
    private String mUserCode;
    /**
     * Card code entered in the card-code dialog, kept and reused like mUserCode.
     */
    private String mCardCode;
    /**
     * Stays null until onLoadFinished finds a row; onConfirmClick dereferences it, and the buttons
     * only get their click listener after it is set.
     */
    private Periphery mPeriphery;

    public BypassPeripheryDetailFragment() {
    }

    public static BypassPeripheryDetailFragment newInstance(String peripheryId) {
        BypassPeripheryDetailFragment fragment = new BypassPeripheryDetailFragment();
        Bundle args = new Bundle();
        // Stored with putSerializable but read back with getString in onCreateView; a String value
        // works with both.
        args.putSerializable("peripheryId", peripheryId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the activity does not implement DeviceDataInterface.
        mInterface = (DeviceDataInterface) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.bypass_periphery_detail_fragment, container, false);
        // Needed so onOptionsItemSelected receives the toolbar home item.
        setHasOptionsMenu(true);
        Bundle args = getArguments();
        mPeripheryId = args.getString("peripheryId");

        HashMap<String, String> map = new HashMap<>();
        // Fills the {DeviceType} placeholder of the analytics screen name with the current device
        // type.
        map.put("{DeviceType}", String.valueOf(mInterface.getDeviceType()));
        GoogleAnalyticsHelper.sendScreenName(GAScreen.ServiceDeviceTypeManagePeripheriesDetail, map);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so mPeripheryId is already set when onCreateLoader reads it;
        // with the fixed id 0 an existing loader is reused after a configuration change.
        getLoaderManager().initLoader(0, null, this);
    }

    /**
     * Opustí detail periferie a vrátí se zpět
     */
    public void onCancelClick() {
        // Also called from the delayed runnable in onLoadFinished, which can run after the
        // fragment has been detached.
        if (getActivity() != null) {
            // If the detail was pushed on the back stack it is popped; otherwise it is the
            // activity's only content and the whole activity closes.
            if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
                getActivity().getSupportFragmentManager().popBackStack();
            } else {
                getActivity().finish();
            }
        }
    }

    /**
     * Odešle požadavek na změnu stavu periferie
     */
    public void onConfirmClick(final String status, String authorizationCode, String cardCode) {
        // Parameters are concatenated into one query string with their values as given.
        String sendContentParams = "service_id=" + mInterface.getServiceId();
        sendContentParams += "&service=" + mInterface.getDeviceType();
        sendContentParams += "&periphery_id=" + mPeriphery.peripheryIndex;
        // Code precedence is the explicit argument, then the code saved from an earlier dialog,
        // then the activity's code; if all are null the parameter is left out. Example: the dialog
        // returns "1234", so onConfirmClick(status, "1234", null) sends authorization_code=1234
        // and takes the card code from mCardCode or the activity.
        if (authorizationCode != null) {
            sendContentParams += "&authorization_code=" + authorizationCode;
        } else if (mUserCode != null) {
            sendContentParams += "&authorization_code=" + mUserCode;
        } else if (mInterface.getAuthorizationCode() != null) {
            sendContentParams += "&authorization_code=" + mInterface.getAuthorizationCode();
        }
        if (cardCode != null) {
            sendContentParams += "&card_code=" + cardCode;
        } else if (mCardCode != null) {
            sendContentParams += "&card_code=" + mCardCode;
        } else if (mInterface.getCardCode() != null) {
            sendContentParams += "&card_code=" + mInterface.getCardCode();
        }
        // status is an enum constant name from onClick, e.g. "active".
        sendContentParams += "&periphery_status=" + status;

        // Shown before the request and dismissed in both the success and the error listener.
        final WaitDialog dialog = getWaitDialog();

        // kódy se do logu nevypisují
        Log.e("peripheryBypassSet", "request: periphery_id=" + mPeriphery.peripheryIndex + "&periphery_status=" + status);
        Request.INSTANCE.makeRequest("peripheryBypassSet.json", sendContentParams,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("peripheryBypassSet", "response: " + response.toString());
                        try {

                            // Dismissed only while the dialog is shown and the activity is alive,
                            // since a dismiss after the activity has finished or saved its state
                            // can throw.
                            if (dialog != null && dialog.isResumed() && !dialog.isRemoving() && Utils.activityIsNotFinishingAndDestroyed(getActivity())) {
                                dialog.dismiss();
                            }

                            // On success only the stored periphery row is updated; this method
                            // changes no view directly.
                            if (response.getBoolean("status")) {
                                JSONObject periphery = response.optJSONObject("periphery");
                                if (periphery != null) {
                                    PeripheryMeta.update(periphery);
                                }

                            } else {
                                // optString gives an empty string when the key is missing, so the
                                // equals checks below cannot hit null and an unknown status simply
                                // does nothing.
                                String error_status = response.optString("error_status");

                                // Once the fragment is detached there is no activity to show a
                                // dialog in.
                                if (getActivity() == null) {
                                    return;
                                }

                                // The server asks for a user code or rejected the one sent: a code
                                // dialog is opened and its result retried.
                                if (error_status.equals("code_needed") || error_status.equals("wrong_code")) {

                                    CodeDialogOld codeDialog = CodeDialogOld.newInstance(
                                            CodeDialogOld.CodeDialogTypeOld.bypassPeripheryCode, status, Segment.SegmentState.authorize, null);
                                    codeDialog.setOnDialogEndListener(new OnDialogEndListener() {
                                        @Override
                                        public void onDialogEnd(Object result) {
                                            // A null result or a cancel leaves the request unsent
                                            // and shows nothing more.
                                            if (result != null) {
                                                mUserCode = (String) result;
                                                // The card code is passed as null, so the retry
                                                // falls back to mCardCode or the activity's card
                                                // code.
                                                onConfirmClick(status, mUserCode, null);
                                            }
                                        }

                                        @Override
                                        public void onDialogCancel() {

                                        }
                                    });

                                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                                    fragmentTransaction.add(codeDialog, "changeUserCode");
                                    // The response can arrive after onSaveInstanceState, where a
                                    // plain commit would throw; the dialog may then be lost on
                                    // state restore.
                                    fragmentTransaction.commitAllowingStateLoss();

                                } else if (error_status.equals("card_code_needed") || error_status.equals("wrong_card_code")) {

                                    // Same flow as above for a missing or rejected card code.
                                    CodeDialogOld codeDialog = CodeDialogOld.newInstance(
                                            CodeDialogOld.CodeDialogTypeOld.bypassPeripheryCardCode, null, null, null);

                                    codeDialog.setOnDialogEndListener(new OnDialogEndListener() {
                                        @Override
                                        public void onDialogEnd(Object result) {
                                            if (result != null) {
                                                mCardCode = (String) result;
                                                // The authorization code is passed as null here, so
                                                // the retry uses mUserCode or the activity's code.
                                                onConfirmClick(status, null, mCardCode);
                                            }
                                        }

                                        @Override
                                        public void onDialogCancel() {

                                        }
                                    });

                                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                                    fragmentTransaction.add(codeDialog, "changeUserCode");
                                    fragmentTransaction.commitAllowingStateLoss();

                                } else if (error_status.equals("error_dialog")) {
                                    // Only the redirect_mycompany type is handled; other error
                                    // types show nothing.
                                    String error_type = response.optString("error_type");
                                    if (error_type.equals("redirect_mycompany")) {

                                        String error_message = response.optString("error_message");

                                        // Passes the activity's codes, not the ones entered in
                                        // this fragment's dialogs.
                                        InfoDialog infoDialog = InfoDialog.newInstance(
                                                mInterface.getAuthorizationCode(),
                                                mInterface.getCardCode(),
                                                mInterface.getServiceId(),
                                                InfoDialog.InfoDialogType.myCompany,
                                                error_message, mInterface.getDeviceType());
                                        // getActivity was checked non-null above and everything
                                        // since runs synchronously on the main thread.
                                        FragmentTransaction fragmentTransaction = BypassPeripheryDetailFragment.this.getActivity().getSupportFragmentManager().beginTransaction();
                                        fragmentTransaction.add(infoDialog, "infoDialog");
                                        fragmentTransaction.commitAllowingStateLoss();
                                    }

                                }
                            }
                        } catch (JSONException e) {
                            // Thrown by getBoolean when "status" is missing or not a boolean; it
                            // is only printed, after the wait dialog was already dismissed.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network errors only close the wait dialog; the user gets no message.
                        if (dialog != null && dialog.isResumed() && !dialog.isRemoving() && Utils.activityIsNotFinishingAndDestroyed(getActivity())) {
                            dialog.dismiss();
                        }
                    }
                });

    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {

            //toolbar - nahoru
            case android.R.id.home:
                // The toolbar up arrow leaves the detail the same way as the cancel path.
                onCancelClick();
                return true;
            default:
                return super.onOptionsItemSelected(item);

        }
    }

    private WaitDialog getWaitDialog() {
        // The commit is asynchronous, so the dialog is not resumed at once; this is why the
        // listeners check isResumed before dismissing.
        WaitDialog dialog = WaitDialog.newInstance(true);
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(dialog, "waitDialog");
        fragmentTransaction.commitAllowingStateLoss();
        return dialog;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Log.e("PeripheryCheck", "onCreateLoader - service_id: " + mInterface.getServiceId() + ", id: " + mPeripheryId);
        // Queries the one periphery matching service id, device type and periphery id.
        return PeripheryMeta.getLoader(getActivity(), mInterface.getServiceId(), mInterface.getDeviceType(), mPeripheryId);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // False when the cursor is empty, e.g. the periphery no longer exists; only the first row
        // is used.
        if (cursor.moveToFirst()) {
            mPeriphery = PeripheryMeta.make(cursor);

            //Zpracování polí k vyplnění

            TextView type = (TextView) getView().findViewById(R.id.type);
            TextView title = (TextView) getView().findViewById(R.id.title);
            TextView location = (TextView) getView().findViewById(R.id.location);
            ImageView image = (ImageView) getView().findViewById(R.id.image);
            ImageView imageCircle = (ImageView) getView().findViewById(R.id.image_icon_circle);
            ProgressBar loading = (ProgressBar) getView().findViewById(R.id.image_icon_loading);
            TextView text_title = (TextView) getView().findViewById(R.id.message_title);
            TextView text = (TextView) getView().findViewById(R.id.message_text);
            Button activation_periphery = (Button) getView().findViewById(R.id.activation_periphery);
            Button block_periphery = (Button) getView().findViewById(R.id.block_periphery);
            Button switch_off_periphery = (Button) getView().findViewById(R.id.switch_off_periphery);

            // Listeners are attached only here, after mPeriphery is set, so a click cannot reach
            // onConfirmClick with a null periphery.
            activation_periphery.setOnClickListener(this);
            block_periphery.setOnClickListener(this);
            switch_off_periphery.setOnClickListener(this);

            //Nastavení tlačítek k deaktivaci/aktivaci

            if (mPeriphery.permissionChangeStatusActivate) {
                activation_periphery.setVisibility(View.VISIBLE);
            } else {
                activation_periphery.setVisibility(View.GONE);
            }

            if (mPeriphery.permissionChangeStatusDeactivate) {
                block_periphery.setVisibility(View.VISIBLE);
            } else {
                block_periphery.setVisibility(View.GONE);
            }

            if (mPeriphery.permissionChangeStatusDisable) {
                switch_off_periphery.setVisibility(View.VISIBLE);
            } else {
                switch_off_periphery.setVisibility(View.GONE);
            }

            // A build-time flag decides whether the periphery type is shown at all.
            if (BuildConfig.FEATURE_PERIFERIES_TYPE) {
                type.setText(mPeriphery.peripheryType);
            } else {
                type.setVisibility(View.GONE);
            }

            title.setText(mPeriphery.peripheryName);

            //Vyplnění nebo smazání názvu místnosti
            if (!TextHelper.isEmpty(mPeriphery.locationTitle)) {
                // Example: location id 3 with title "Kitchen" shows "3 / Kitchen"; otherwise the
                // text is cleared so a repeated load cannot leave stale text.
                location.setText(mPeriphery.locationID + " / " + mPeriphery.locationTitle);
            } else {
                location.setText("");
            }

            //Vložení ikony periferie
            imageCircle.setImageResource(R.drawable.icon_segment_periphery_control_panel_1080);
            switch (mPeriphery.status) {
                case active:
                    imageCircle.setImageResource(R.drawable.icon_segment_periphery_status_active_1080);
                    break;
                case inactive:
                    imageCircle.setImageResource(R.drawable.icon_segment_periphery_status_inactive_1080);
                    break;
                case disabled:
                    imageCircle.setImageResource(R.drawable.icon_segment_periphery_status_disabled_1080);
                    break;
                case unknown:
                    imageCircle.setImageDrawable(null);
                    break;
                case loading:
                    imageCircle.setImageResource(R.drawable.icon_segment_periphery_status_loading_1080);
                    break;
                case control_panel:
                    imageCircle.setImageResource(R.drawable.icon_segment_periphery_control_panel_1080);
                    break;
                default:
                    break;
            }

            //Vyplnění nadpisu stavové hlášky
            if (!TextHelper.isEmpty(mPeriphery.summaryHeadline)) {
                // Set only when non-empty, so an empty headline keeps whatever the view already
                // shows.
                text_title.setText(mPeriphery.summaryHeadline);
            }

            //Vyplnění stavové hlášky
            if (!TextHelper.isEmpty(mPeriphery.summaryText)) {
                text.setText(mPeriphery.summaryText);
            }

        } else {

            // Leaving is posted to the main looper instead of called directly, because fragment
            // transactions are not allowed inside onLoadFinished; the toast uses the application
            // context so it still shows after the fragment is gone.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    onCancelClick();
                    Toast.makeText(Application.getApplication(), Application.getApplication().getString(R.string.periphery_detail_not_available_anymore), Toast.LENGTH_SHORT).show();
                }
            }, 250);

        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public void onClick(final View v) {
        // Maps each button to a target status name; both codes are null, so onConfirmClick uses
        // its stored or activity codes.
        switch (v.getId()) {
            case R.id.activation_periphery:
                onConfirmClick(Periphery.PeripheryStatus.active.toString(), null, null);
                break;
            case R.id.block_periphery:
                onConfirmClick(Periphery.PeripheryStatus.inactive.toString(), null, null);
                break;
            case R.id.switch_off_periphery:
                onConfirmClick(Periphery.PeripheryStatus.disabled.toString(), null, null);
                break;

        }
    }

}
