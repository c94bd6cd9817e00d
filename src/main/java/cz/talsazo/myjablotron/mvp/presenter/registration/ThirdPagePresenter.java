/*
 * Validates the owner step of the registration wizard and sends the owner's name, customer type,
 * phone, login email and optional service name to the registration API, together with the
 * registration id kept by the activity. As in the device step, a click on next runs validate over
 * all fields. Only when every check passes does it store the activity as mainPresenter, open
 * progress and start the request. The success callback stores the email on the activity, closes
 * the progress UI and picks the next page from the authorization page type returned by the server;
 * the error callback resets the UI and shows the error.
 */
package cz.talsazo.myjablotron.mvp.presenter.registration;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import cz.talsazo.myjablotron.activity.DeviceRegistrationView;
import cz.talsazo.myjablotron.common.Utils;
import cz.talsazo.myjablotron.fragments.registration.ThirdPageWizzardView;
import cz.talsazo.myjablotron.mvp.presenter.Presenter;

import io.swagger.client.api.RegistrationApi;
import io.swagger.client.model.RegistrationUserDataParams;
import io.swagger.client.model.RegistrationUserDataResponse;

import java.util.regex.Pattern;

import net.jablonet.mobile.R;

public class ThirdPagePresenter
        extends Presenter {

    /**
     * Only changes which message a too-short person name shows (company contact versus owner); it
     * does not change the rules themselves.
     */
    public boolean isCompany = false;

    /**
     * Length bounds in characters, set once in the constructor: service name 2 to 64, person name
     * at least 3.
     */
    private final int minLengthServiceName;
    private final int maxLengthServiceName;
    private final int minLengthPersonName;
    private final ThirdPageWizzardView view;
    private DeviceRegistrationView mainPresenter;

    private final Pattern patternPhone = Pattern.compile("^\\+\\d{5,20}$");

    public ThirdPagePresenter(ThirdPageWizzardView view) {
        this.view = view;
        minLengthServiceName = 2;
        maxLengthServiceName = 64;
        minLengthPersonName = 3;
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
            mainPresenter = (DeviceRegistrationView) view.getActivity();
            mainPresenter.openButtonProgress(view.getActivity().getString(R.string.wiz_oem_dvcreg_usr_progress_verifying_account),view.getActivity().getString(R.string.wizard_continue_inprogress_may_take_while));
            // The registration id comes from the activity, where SecondPagePresenter stores it
            // after creating the registration.
            registrationUserDataSet(mainPresenter.getRegistrationId(),view.getPersonName(),view.getCustomerType(),view.getPhoneNumber(),view.getEmail(),view.getServiceName());
        }
    }

    /**
     * Runs every check and collects the result in valid, so all invalid fields are marked in one
     * pass. Email, person name and phone are required; the service name is optional.
     */
    private boolean validate() {
        String email = view.getEmail();
        String userServiceName = view.getServiceName();
        String objectPersonName = view.getPersonName();
        String personPhoneNumber = view.getPhoneNumber();
        boolean valid = true;

        if (email.equals("")) {

            view.showErrorEmail(view.getActivity().getString(R.string.form_validation_field_required));
            valid=false;
        }
        else{
            if (!Utils.validateEmailAddress(email)){
                view.showErrorEmail(view.getActivity().getString(R.string.form_validation_regex_email));
                valid=false;
            }
        }

        // An empty service name is allowed; otherwise its length must lie in 2..64, e.g. "A" (1
        // character) fails the minimum and a 65-character name fails the maximum.
        if (!"".equals(userServiceName)){
            if (userServiceName.length() < minLengthServiceName){
                view.showErrorServiceName(view.getActivity().getString(R.string.wiz_oem_dvcreg_usr_device_name_error_min_length));
                valid=false;
            }
            else{
                if (userServiceName.length() > maxLengthServiceName){
                    view.showErrorServiceName(view.getActivity().getString(R.string.wiz_oem_dvcreg_usr_device_name_error_max_length));
                    valid=false;
                }
            }
        }

        if (objectPersonName.equals("")) {
            view.showErrorPersonName(view.getActivity().getString(R.string.form_validation_field_required));
            valid=false;
        }
        else{
            // With minLengthPersonName at 3, "Al" is rejected while "Ann" passes; the message
            // depends on isCompany.
            if ( objectPersonName.length() < minLengthPersonName ){
                if (isCompany){
                    view.showErrorPersonName(view.getActivity().getString(R.string.wiz_oem_dvcreg_usr_error_company_contact_person_name));
                }
                else{
                    view.showErrorPersonName(view.getActivity().getString(R.string.wiz_oem_dvcreg_usr_error_owner_name));
                }
                valid=false;
            }
        }

        // Unlike the device step, this phone number is required, and it must be a plus followed by
        // 5 to 20 digits.
        if ( personPhoneNumber.equals("")){
            view.showErrorPhoneNumber(view.getActivity().getString(R.string.form_validation_field_required));
            valid=false;
        }
        else {
            if (!patternPhone.matcher(personPhoneNumber).matches()) {
                view.showErrorPhoneNumber(view.getActivity().getString(R.string.form_validation_regex_phone_international));
                valid = false;
            }
        }

        return valid;
    }




    private void registrationUserDataSet(long registrationId,String objectPersonName,String objectCustomerType, String objectPersonPhoneNumber, final String userLoginEmail, String userServiceName) {
        ((DeviceRegistrationView)view.getActivity()).showOverlay();


        final RegistrationUserDataParams params = new RegistrationUserDataParams();
        params.setRegistrationId(registrationId);
        params.setObjectPersonName(objectPersonName);
        params.setObjectCustomerType(objectCustomerType);
        params.setObjectPersonPhoneNumber(objectPersonPhoneNumber);
        params.setUserLoginEmail(userLoginEmail);
        // The service name goes into the request only when one was entered, matching the optional
        // check in validate.
        if ( !("".equals(userServiceName)) ){
            params.setUserServiceName(userServiceName);
        }

        final RegistrationApi api = new RegistrationApi();
        api.storeData(
                params,
                Utils.getAcceptLanguage(),
                Utils.getXVendorId(),
                null,
                Utils.getXClientVersion(),
                Utils.getXClientDevice(),
                new com.android.volley.Response.Listener<RegistrationUserDataResponse>() {
                    @Override
                    public void onResponse(final RegistrationUserDataResponse response) {
                        if (view.isAdded()){

                            // The email is kept on the activity before the response is checked, so
                            // the following login or account page can use it.
                            mainPresenter.setEmail(userLoginEmail);
                            mainPresenter.hideOverlay();
                            mainPresenter.closeButtonProgress();

                            // Without a page type, the progress UI is already closed but no next
                            // page is opened, so the wizard stays on this page.
                            if (response == null || response.getData() == null
                                    || response.getData().getUserAuthorizationPageType() == null) {
                                return;
                            }
                            // New users go to the account creation page, and both kinds of
                            // existing user go to the login page. Any other value matches no case
                            // and leaves the wizard on this page.
                            switch (response.getData().getUserAuthorizationPageType()){
                                case "NEW-USER":
                                    mainPresenter.continueFlow("FourthPageCreateFragment");
                                    break;
                                case "EXISTING-USER-OEM":
                                   mainPresenter.continueFlow("FourthPageLoginFragment");
                                    break;
                                case "EXISTING-USER-MYJABLOTRON":
                                    mainPresenter.continueFlow("FourthPageLoginFragment");
                                    break;
                            }
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError e) {
                        // Results for a detached fragment are dropped, as in the success path.
                        if (view.isAdded()){
                            mainPresenter.hideOverlay();
                            mainPresenter.closeButtonProgress();
                            view.showErrorWindow(e);
                        }
                    }
                });
    }

}
