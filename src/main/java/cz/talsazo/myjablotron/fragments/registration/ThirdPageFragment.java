/*
 * Third registration wizard page, which collects a contact email, device name, owner name and
 * phone number, plus whether the owner is a person or a company, chosen in an OemSelect. The
 * ThirdPagePresenter created in onCreate is given this page as its view. The page keeps
 * presenter.isCompany in step with customerType whenever the choice changes or the view is
 * rebuilt. The four text values are saved to the arguments bundle in onPause and restored in
 * onResume. The customer type is not stored there, so each newly created view starts again at
 * PERSON. onOptionSelected switches labels and input hints between person and company wording.
 */
package cz.talsazo.myjablotron.fragments.registration;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;

import cz.talsazo.myjablotron.activity.DeviceRegistrationActivity;
import cz.talsazo.myjablotron.fragments.WizzardBaseFragment;
import cz.talsazo.myjablotron.mvp.presenter.Presenter;
import cz.talsazo.myjablotron.mvp.presenter.registration.ThirdPagePresenter;
import cz.talsazo.myjablotron.view.OemApiErrorMessageWindow;
import cz.talsazo.myjablotron.view.OemSelect;
import cz.talsazo.myjablotron.view.OemTextInput;
import cz.dalmenia.core.comm.api.Request;

import net.jablonet.mobile.R;

public class ThirdPageFragment extends WizzardBaseFragment implements ThirdPageWizzardView,
        OemSelect.OptionSelectedInterface {

    public static final String TAG = "ThirdPageFragment";

    /**
     * These keys are written by saveUserData and read back in onResume.
     */
    private static final String PERSISTENT_VARIABLE_BUNDLE_KEY_EMAIL_ADDRESS = "emailAddress";
    private static final String PERSISTENT_VARIABLE_BUNDLE_KEY_DEVICE_NAME = "deviceName";
    private static final String PERSISTENT_VARIABLE_BUNDLE_KEY_PERSON_NAME = "personName";
    private static final String PERSISTENT_VARIABLE_BUNDLE_KEY_PHONE_NUMBER = "phoneNumber";


    /**
     * The constant order is part of the contract. onOptionSelected maps the select's option index
     * through values()[option], so 0 is PERSON and 1 is COMPANY, and getCustomerType sends name().
     * Reordering or inserting constants changes both.
     */
    public enum CustomerTypeEnum {
        PERSON,
        COMPANY
    }

    private CustomerTypeEnum customerType = CustomerTypeEnum.PERSON;

    private ThirdPagePresenter presenter;

    private OemTextInput emailAddressView;
    private OemTextInput deviceNameView;
    private OemTextInput personNameView;
    private OemTextInput phoneNumberView;

    private TextView nameLabel;
    private TextView phoneLabel;

    private OemApiErrorMessageWindow errorWindow;

    public ThirdPageFragment(){

    }
    public static ThirdPageFragment newInstance(int position){
        // Stores the wizard position under "position" in the arguments bundle that later holds the
        // saved text values.
        ThirdPageFragment fragment = new ThirdPageFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new ThirdPagePresenter(this);
        presenter.initialize();
        // The public isCompany field is set directly. false matches customerType's PERSON default.
        presenter.isCompany = false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_registration_device_oem_page_3,null);

        OemSelect select = (OemSelect)view.findViewById(R.id.device_owner_select);
        // Registers this page so that selections reach onOptionSelected.
        select.setInterface(this);
        // A freshly inflated select shows person, so the customer type follows it.
        customerType = CustomerTypeEnum.PERSON;
        presenter.isCompany = false;

        emailAddressView = (OemTextInput) view.findViewById(R.id.email_address);

        deviceNameView = (OemTextInput) view.findViewById(R.id.device_name);

        personNameView = (OemTextInput) view.findViewById(R.id.device_owner);
        phoneNumberView = (OemTextInput) view.findViewById(R.id.phone_number);

        nameLabel = (TextView) view.findViewById(R.id.name_label);
        phoneLabel = (TextView)view.findViewById(R.id.phone_label);

        errorWindow = (OemApiErrorMessageWindow) view.findViewById(R.id.oem_api_error_message_window);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        Bundle bundle = getArguments();
        // Each field is restored only when its key is present, which first happens after onPause
        // has run saveUserData. The customer type and labels are not restored here.
        if (bundle != null) {
            if (bundle.get(PERSISTENT_VARIABLE_BUNDLE_KEY_EMAIL_ADDRESS) != null) {
                String emailAddress = bundle.getString(PERSISTENT_VARIABLE_BUNDLE_KEY_EMAIL_ADDRESS);
                emailAddressView.setText(emailAddress);
            }

            if (bundle.get(PERSISTENT_VARIABLE_BUNDLE_KEY_DEVICE_NAME) != null) {
                String deviceName = bundle.getString(PERSISTENT_VARIABLE_BUNDLE_KEY_DEVICE_NAME);
                deviceNameView.setText(deviceName);
            }

            if (bundle.get(PERSISTENT_VARIABLE_BUNDLE_KEY_PERSON_NAME) != null) {
                String personName = bundle.getString(PERSISTENT_VARIABLE_BUNDLE_KEY_PERSON_NAME);
                personNameView.setText(personName);
            }

            if (bundle.get(PERSISTENT_VARIABLE_BUNDLE_KEY_PHONE_NUMBER) != null) {
                String phoneNumber = bundle.getString(PERSISTENT_VARIABLE_BUNDLE_KEY_PHONE_NUMBER);
                phoneNumberView.setText(phoneNumber);
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();

        saveUserData();
    }

    @Override
    public void saveUserData() {
        // Empty fields are saved as empty strings, so after the first pause onResume overwrites
        // all four fields.
        String emailAddress = emailAddressView.getText();
        String deviceName = deviceNameView.getText();
        String personName = personNameView.getText();
        String phoneNumber = phoneNumberView.getText();
        getArguments().putString(PERSISTENT_VARIABLE_BUNDLE_KEY_EMAIL_ADDRESS, emailAddress);
        getArguments().putString(PERSISTENT_VARIABLE_BUNDLE_KEY_DEVICE_NAME, deviceName);
        getArguments().putString(PERSISTENT_VARIABLE_BUNDLE_KEY_PERSON_NAME, personName);
        getArguments().putString(PERSISTENT_VARIABLE_BUNDLE_KEY_PHONE_NUMBER, phoneNumber);
    }

    @Override
    public void onOptionSelected(int option) {

        // The select's index picks the constant. For example, option 1 gives COMPANY, which sets
        // the company labels and hints and sets isCompany to true. An index outside 0..1 throws
        // ArrayIndexOutOfBoundsException before the switch.
        customerType = CustomerTypeEnum.values()[option];
        switch (customerType) {
            case PERSON:
                nameLabel.setText(getString(R.string.wiz_oem_dvcreg_usr_owner_person_name));
                personNameView.setInputHint(getString(R.string.wiz_oem_dvcreg_usr_owner_person_name_pholder));
                phoneLabel.setText(getString(R.string.wiz_oem_dvcreg_usr_owner_person_phone));
                phoneNumberView.setInputHint(getString(R.string.wiz_oem_dvcreg_usr_owner_person_phone_pholder));
                presenter.isCompany = false;
                break;
            case COMPANY:
                nameLabel.setText(getString(R.string.wiz_oem_dvcreg_usr_owner_company_contact_name));
                personNameView.setInputHint(getString(R.string.wiz_oem_dvcreg_usr_owner_company_contact_name_pholder));
                phoneLabel.setText(getString(R.string.wiz_oem_dvcreg_usr_owner_company_phone));
                phoneNumberView.setInputHint(getString(R.string.wiz_oem_dvcreg_usr_owner_company_phone_pholder));
                presenter.isCompany = true;
                break;
            // With only the two current constants, this branch is never taken.
            default:
                break;
        }
    }

    @Override
    public Presenter getPresenter() {
        return presenter;
    }

    @Override
    public String getFragmentsTag() {
        return TAG;
    }

    @Override
    public Context getAppContext() {
        // Unlike the other pages, which use the Application singleton, this page takes the context
        // from the activity, so it needs the fragment to be attached.
        return getActivity().getApplicationContext();
    }

    @Override
    public void showErrorWindow(VolleyError error) {
        // getView() must be non-null. The activity shows the error messages in this page's own
        // error window after the scroll view has moved to the top.
        ScrollView scroll_view = (ScrollView) getView().findViewById(R.id.scroll_view);
        scroll_view.smoothScrollTo(0, 0);
        String[] errors = Request.getErrorMessages(error);

        DeviceRegistrationActivity activity = (DeviceRegistrationActivity) getActivity();
        activity.showErrorWindow(errors, errorWindow);
    }

    @Override
    public String getEmail() {
        return emailAddressView.getText();
    }

    @Override
    public String getServiceName() {
        return deviceNameView.getText();
    }

    @Override
    public String getPersonName() {
        return personNameView.getText();
    }

    @Override
    public String getCustomerType() {
        // Returns "PERSON" or "COMPANY", the enum constant's name.
        return customerType.name();
    }

    @Override
    public String getPhoneNumber() {
        return phoneNumberView.getText();
    }

    @Override
    public void showErrorEmail(String message) {
        emailAddressView.showErrorMessage(message);
    }

    @Override
    public void showErrorServiceName(String message) {
        deviceNameView.showErrorMessage(message);
    }

    @Override
    public void showErrorPersonName(String message) {
        personNameView.showErrorMessage(message);
    }

    @Override
    public void showErrorPhoneNumber(String message) {
        phoneNumberView.showErrorMessage(message);
    }
}
