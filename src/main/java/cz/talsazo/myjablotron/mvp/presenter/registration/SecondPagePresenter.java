/*
 * Validates the device step of a registration wizard and sends the device identifier, optional SIM
 * phone number and access code to the registration API. A click on next runs validate, which marks
 * every bad field at once. Only when all checks pass does it take the hosting activity as
 * mainPresenter, show progress and start the request. The asynchronous callbacks rely on the
 * mainPresenter set by that click and act only while the fragment view is still added. On success
 * they store the returned registration id, close the progress UI and move the wizard to
 * ThirdPageFragment.
 */
package cz.talsazo.myjablotron.mvp.presenter.registration;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import cz.talsazo.myjablotron.activity.DeviceRegistrationActivity;
import cz.talsazo.myjablotron.activity.DeviceRegistrationView;
import cz.talsazo.myjablotron.common.Utils;
import cz.talsazo.myjablotron.fragments.registration.SecondWizzardPageView;
import cz.talsazo.myjablotron.mvp.presenter.Presenter;

import io.swagger.client.api.RegistrationApi;
import io.swagger.client.model.RegistrationCreateParams;
import io.swagger.client.model.RegistrationCreateResponse;
import io.swagger.client.model.RegistrationcreateresponseData;

import java.util.regex.Pattern;

import net.jablonet.mobile.R;

public class SecondPagePresenter extends Presenter {
    public static final String TAG = "SecondPagePresenter";
    private final SecondWizzardPageView view;
    /**
     * Activity behind the view, cast to DeviceRegistrationView; it stays null until
     * onNextButtonClicked passes validation, and both response callbacks use it, so they must only
     * run after that assignment.
     */
    private DeviceRegistrationView mainPresenter;

    // registration key (three groups of 5-5-4 characters) or serial number
    private final Pattern patternKey = Pattern.compile("^([0-9A-HJKMNP-Za-hjkmnp-z]{5}-[0-9A-HJKMNP-Za-hjkmnp-z]{5}-[0-9A-HJKMNP-Za-hjkmnp-z]{4})$|(1400-40-3[3|4]\\d{2}-\\d{4})$");
    // 4, 6 or 8 digit code, optionally prefixed by a number and '*'
    private final Pattern patternMaster = Pattern.compile("^([\\d]{4}|[\\d]{6}|[\\d]{8})$|^(\\d{1,3}\\*([\\d]{4}|[\\d]{6}|[\\d]{8}))$");
    /**
     * SIM number in international form: a plus and 5 to 20 digits, so "+420123456789" passes while
     * "420123456789" or "+1234" fail.
     */
    private final Pattern patternPhone = Pattern.compile("^\\+\\d{5,20}$");


    public SecondPagePresenter(SecondWizzardPageView view) {
        this.view = view;
    }

    @Override
    public void initialize() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    public void onNextButtonClicked() {
        if (validate()) {
            // Assigned here, before the request is sent, because both API callbacks dereference
            // mainPresenter.
            mainPresenter = (DeviceRegistrationView) view.getActivity();
            mainPresenter.openButtonProgress(view.getActivity().getString(R.string.wiz_oem_dvcreg_dvc_progress_connecting),view.getActivity().getString(R.string.wizard_continue_inprogress_may_take_while));
            registrationCreate(view.getRegistrationKey(),view.getPhoneNumber(),view.getMasterCode());
        }
    }

    /**
     * Checks all three fields without stopping at the first failure, so each invalid field shows
     * its own error; the key and code are required, the phone number may be empty. Returns true
     * only when no check failed.
     */
    private boolean validate() {
        boolean valid = true;
        String registrationKey = view.getRegistrationKey();
        String masterCode = view.getMasterCode();
        String phoneNumber = view.getPhoneNumber();


        if (registrationKey.equals("")) {
            view.showErrorRegistrationKey(view.getActivity().getString(R.string.form_validation_field_required));
            valid=false;
        }
        else{
            if (!patternKey.matcher(registrationKey).matches()){
                view.showErrorRegistrationKey(view.getActivity().getString(R.string.wiz_oem_dvcreg_dvc_error_regkey_sn_not_match));
                valid=false;
            }
        }


        if (masterCode.equals("")) {
            view.showErrorMasterCode(view.getActivity().getString(R.string.form_validation_field_required));
            valid=false;
        }
        else{
            // By patternMaster, "1234" and "12*123456" pass, while "12345" (five digits) and
            // "1234*1234" (four-digit prefix) fail.
            if (!patternMaster.matcher(masterCode).matches()){
                view.showErrorMasterCode(view.getActivity().getString(R.string.wiz_oem_dvcreg_dvc_error_access_code_not_match));
                valid=false;
            }
        }

        // An empty phone number skips the format check and counts as valid; registrationCreate
        // then leaves it out of the request.
        if (!phoneNumber.equals("") ){
            if (!patternPhone.matcher(phoneNumber).matches())
            {
                view.showErrorPhoneNumber(view.getActivity().getString(R.string.wiz_oem_dvcreg_dvc_error_sim_phone_not_match));
                valid=false;
            }
        }

        return valid;
    }


    /**
     * Builds the create-registration request and sends it through Volley; the overlay shown here
     * stays up until one of the two callbacks hides it.
     */
    private void registrationCreate(String deviceIdentification,String phoneNumber, String userCode) {
        ((DeviceRegistrationActivity) view.getActivity()).showOverlay();

        final RegistrationCreateParams params = new RegistrationCreateParams();
        params.setDeviceIdentification(deviceIdentification);
        if (!(phoneNumber.equals("") )  ) {
            Log.i("test","test - phone Number " + phoneNumber);
            params.setDevicePhoneNumber(phoneNumber);
        }
        else {
            Log.i("test","test - phone Number not set");
        }
        params.setDeviceUserCode(userCode);

        final RegistrationApi api = new RegistrationApi();

        api.register(
                params,
                Utils.getAcceptLanguage(),
                Utils.getXVendorId(),
                null,
                Utils.getXClientVersion(),
                Utils.getXClientDevice(),
                new com.android.volley.Response.Listener<RegistrationCreateResponse>() {
                    @Override
                    public void onResponse(final RegistrationCreateResponse response) {
                        // The answer can arrive after the user has left the page, so the result is
                        // ignored when the fragment is no longer added, and its activity and view
                        // are not touched.
                        if (view.isAdded()){

                            final RegistrationcreateresponseData data = response != null ? response.getData() : null;
                            // A response without data is treated like a network failure: the UI is
                            // reset and a generic network error is shown instead of moving on.
                            if (response == null || data == null) {

                                mainPresenter.closeButtonProgress();
                                mainPresenter.hideOverlay();
                                final VolleyError e = new VolleyError(view.getActivity().getString(R.string.app_error_network));
                                view.showErrorWindow(e);
                                return;
                            }

                            // The registration id is kept on the activity so the next wizard page
                            // can send it along with the user data.
                            mainPresenter.setRegistrationId(data.getRegistrationId());
                            mainPresenter.hideOverlay();
                            mainPresenter.closeButtonProgress();

                            mainPresenter.continueFlow("ThirdPageFragment");

                        }else{
                            Log.d(TAG,"onResponse -> view not added");
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError e) {
                        // Same detached-view guard as the success path; the error is logged and
                        // shown in the error window.
                        if (view.isAdded()){

                            Log.w(TAG, "onErrorResponse", e);
                            mainPresenter.closeButtonProgress();
                            mainPresenter.hideOverlay();
                            view.showErrorWindow(e);

                        }else{
                            Log.d(TAG,"onResponse -> view not added");
                        }
                    }
                });
    }

}
