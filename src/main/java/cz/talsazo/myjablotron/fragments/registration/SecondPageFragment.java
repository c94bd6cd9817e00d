/*
 * Second registration wizard page, which collects a registration key, a master code and a phone
 * number in three OemTextInput fields. The SecondPagePresenter created in onCreate is given this
 * page as its view, which exposes the values through the SecondWizzardPageView getters and shows
 * errors per field or through showErrorWindow. Values are kept in the fragment's arguments bundle
 * between visits: onPause writes all three fields and onResume puts them back. saveScannedKey
 * writes a key into that bundle so the next onResume shows it. The key field's drawable button
 * starts a barcode scan.
 */
package cz.talsazo.myjablotron.fragments.registration;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.android.volley.VolleyError;

import cz.talsazo.myjablotron.activity.DeviceRegistrationActivity;
import cz.talsazo.myjablotron.common.Application;
import cz.talsazo.myjablotron.common.Utils;
import cz.talsazo.myjablotron.fragments.WizzardBaseFragment;
import cz.talsazo.myjablotron.mvp.presenter.Presenter;
import cz.talsazo.myjablotron.mvp.presenter.registration.SecondPagePresenter;
import cz.talsazo.myjablotron.view.OemApiErrorMessageWindow;
import cz.talsazo.myjablotron.view.OemTextInput;
import cz.dalmenia.core.comm.api.Request;

import java.util.regex.Pattern;

import net.jablonet.mobile.R;

public class SecondPageFragment extends WizzardBaseFragment implements SecondWizzardPageView,
        OemTextInput.DrawableButtonInterface {

    public static final String TAG = "SecondPageFragment";

    /**
     * These keys are written by saveUserData and saveScannedKey and are read back in onResume.
     */
    private static final String PERSISTENT_VARIABLE_BUNDLE_KEY_REGISTER_KEY = "registerKey";
    private static final String PERSISTENT_VARIABLE_BUNDLE_KEY_MASTER_CODE = "masterCode";
    private static final String PERSISTENT_VARIABLE_BUNDLE_KEY_PHONE_NUMBER = "phoneNumber";

    private OemTextInput registerKeyView;
    private OemTextInput masterCodeView;
    private OemTextInput phoneNumberNameView;

    private OemApiErrorMessageWindow errorWindow;

    private SecondPagePresenter presenter;

    // Registration key, optionally embedded in a query string
    private final Pattern patternKey = Pattern.compile("^(?:.+=)?(([0-9A-HJKMNP-Za-hjkmnp-z]{5}-[0-9A-HJKMNP-Za-hjkmnp-z]{5}-[0-9A-HJKMNP-Za-hjkmnp-z]{4})|(1400-40-3[3|4]\\d{2}-\\d{4}))(?:&.+)?$");

    public SecondPageFragment() {}

    public static SecondPageFragment newInstance(int position) {
        // Stores the wizard position under "position" in the arguments bundle that later holds the
        // saved field values, so getArguments() is non-null for instances made here.
        SecondPageFragment fragment = new SecondPageFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new SecondPagePresenter(this);
        presenter.initialize();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_registration_device_oem_page_2, null);

        registerKeyView = (OemTextInput) view.findViewById(R.id.register_key);
        // Routes clicks on the key field's drawable button to onButtonClicked.
        registerKeyView.setButtonInterface(this);

        masterCodeView = (OemTextInput) view.findViewById(R.id.master_code_view);

        phoneNumberNameView = (OemTextInput) view.findViewById(R.id.phone_number);

        errorWindow = (OemApiErrorMessageWindow) view.findViewById(R.id.oem_api_error_message_window);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        Bundle bundle = getArguments();
        if (bundle != null) {
            // These keys are absent until the page has been paused once, so a first visit leaves
            // the fields as inflated. The stored key and master code pass through checkAndAddDashes
            // again, including a scanned key.
            if (bundle.get(PERSISTENT_VARIABLE_BUNDLE_KEY_REGISTER_KEY) != null) {
                String key = bundle.getString(PERSISTENT_VARIABLE_BUNDLE_KEY_REGISTER_KEY);
                registerKeyView.setText(Utils.checkAndAddDashes(key));
            }

            if (bundle.get(PERSISTENT_VARIABLE_BUNDLE_KEY_MASTER_CODE) != null) {
                String key = bundle.getString(PERSISTENT_VARIABLE_BUNDLE_KEY_MASTER_CODE);
                masterCodeView.setText(Utils.checkAndAddDashes(key));
            }

            if (bundle.get(PERSISTENT_VARIABLE_BUNDLE_KEY_PHONE_NUMBER) != null) {
                phoneNumberNameView.setText(bundle.getString(PERSISTENT_VARIABLE_BUNDLE_KEY_PHONE_NUMBER));
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();

        // Saving on every pause is what gives onResume something to restore when the page comes
        // back.
        saveUserData();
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
    public String getRegistrationKey() {
        return registerKeyView.getText();
    }

    @Override
    public String getMasterCode() {
        return masterCodeView.getText();
    }

    @Override
    public String getPhoneNumber() {
        return phoneNumberNameView.getText();
    }

    @Override
    public void showErrorRegistrationKey(String message) {
        registerKeyView.showErrorMessage(message);
    }

    @Override
    public void showErrorMasterCode(String message) {
        masterCodeView.showErrorMessage(message);
    }

    @Override
    public void showErrorPhoneNumber(String message) {
        phoneNumberNameView.showErrorMessage(message);
    }

    @Override
    public Context getAppContext() {
        return Application.getApplication().getApplicationContext();
    }

    @Override
    public void onButtonClicked() {
        // Starts a barcode scan from the host activity. A scanned value enters this page only
        // through saveScannedKey or setText.
        Utils.scanBarCode(getActivity());
    }

    public void setText(String text) {
        Log.i("test","test - setText - " + text);
        // The text is written straight into the key field without passing through
        // checkAndAddDashes, unlike the saveScannedKey path. The call needs onCreateView to have
        // run.
        registerKeyView.setText(text);
    }

    @Override
    public void showErrorWindow(@Nullable VolleyError error) {
        // getView() must be non-null. The possibly null error is handed to
        // Request.getErrorMessages as it is, and the activity shows the resulting messages in this
        // page's own error window.
        ScrollView scroll_view = (ScrollView) getView().findViewById(R.id.scroll_view);
        scroll_view.smoothScrollTo(0, 0);
        String[] errors = Request.getErrorMessages(error);

        DeviceRegistrationActivity activity = (DeviceRegistrationActivity) getActivity();
        activity.showErrorWindow(errors, errorWindow);
    }

    public void saveScannedKey(String message){
        // The dashed key is only stored here. It appears in the field at the next onResume. If
        // this is called while the page is resumed, the following onPause runs saveUserData and
        // replaces the stored key with the field's current text.
        String correct_key = Utils.checkAndAddDashes(message);
        getArguments().putString(PERSISTENT_VARIABLE_BUNDLE_KEY_REGISTER_KEY, correct_key);
    }

    @Override
    public void saveUserData(){
        // Empty fields are stored as empty strings, so after the first pause onResume finds all
        // three keys non-null and overwrites every field.
        String key = registerKeyView.getText().toString();
        String masterCode = masterCodeView.getText().toString();
        String phoneNumber = phoneNumberNameView.getText().toString();
        // The key, master code and phone number are kept.
        getArguments().putString(PERSISTENT_VARIABLE_BUNDLE_KEY_REGISTER_KEY, key);
        getArguments().putString(PERSISTENT_VARIABLE_BUNDLE_KEY_MASTER_CODE, masterCode);
        getArguments().putString(PERSISTENT_VARIABLE_BUNDLE_KEY_PHONE_NUMBER, phoneNumber);
    }
}
