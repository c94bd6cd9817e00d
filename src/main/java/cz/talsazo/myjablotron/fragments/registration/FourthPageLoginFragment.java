/*
 * Fourth registration wizard page, which signs the user in through an embedded login screen rather
 * than through fields of its own. onCreate builds a FourthPagePresenter and a LoginScreenFragment
 * in REGISTRATION mode, places that fragment in the activity's login container, and registers both
 * the activity and this page as its listeners. The FourthPageWizzardView calls the presenter can
 * make are answered by reading, setting or toggling the login screen's email and password views
 * and its loading indicator. A login button click is passed on to the presenter. On pause, the
 * typed email and password are stored in the fragment's arguments bundle, and the stored email is
 * read back when the page becomes visible.
 */
package cz.talsazo.myjablotron.fragments.registration;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.android.volley.VolleyError;

import cz.talsazo.myjablotron.activity.DeviceRegistrationActivity;
import cz.talsazo.myjablotron.activity.DeviceRegistrationView;
import cz.talsazo.myjablotron.common.Application;
import cz.talsazo.myjablotron.common.Utils;
import cz.talsazo.myjablotron.fragments.LoginScreenFragment;
import cz.talsazo.myjablotron.fragments.WizzardBaseFragment;
import cz.talsazo.myjablotron.mvp.presenter.Presenter;
import cz.talsazo.myjablotron.mvp.presenter.registration.FourthPagePresenter;
import cz.talsazo.myjablotron.view.OemApiErrorMessageWindow;
import cz.dalmenia.core.comm.api.Request;

import net.jablonet.mobile.R;

/**
 * Implements LoginScreenFragmentListener so that login screen button events reach this page, but
 * only the login button click is acted on here.
 */
public class FourthPageLoginFragment extends WizzardBaseFragment implements  FourthPageWizzardView, LoginScreenFragment.LoginScreenFragmentListener {

    public static final String TAG = "FourthPageLoginFragment";

    /**
     * These are the keys under which saveUserData stores the typed values in the fragment's
     * arguments bundle. Only the email key is read back in this class.
     */
    private static final String PERSISTENT_VARIABLE_BUNDLE_KEY_EMAIL = "email";
    private static final String PERSISTENT_VARIABLE_BUNDLE_KEY_PASSWORD = "password";

    private OemApiErrorMessageWindow errorWindow;
    private LoginScreenFragment fragmentLogin;
    private FourthPagePresenter presenter;

    public FourthPageLoginFragment() {
    }
    public static FourthPageLoginFragment newInstance(int position){
        // The bundle created here is the same arguments bundle that saveUserData later writes
        // into, so getArguments() is non-null for instances made through this factory.
        FourthPageLoginFragment fragment = new FourthPageLoginFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created and initialized before the login screen is attached, so it
        // exists by the time onLoginBtnClick can call it.
        presenter = new FourthPagePresenter(this);
        presenter.initialize();
        // Embed the login screen in the activity's login container and listen to its events.
        fragmentLogin = LoginScreenFragment.newInstance(LoginScreenFragment.LoginMode.REGISTRATION);
        // The cast requires the host to be a DeviceRegistrationActivity and throws
        // ClassCastException otherwise. Because the activity is registered as a second listener,
        // it receives every login screen event as well as this page.
        fragmentLogin.addLoginScreenListener((DeviceRegistrationActivity) getActivity());
        fragmentLogin.addLoginScreenListener(this);

        // The login screen is placed in the activity's containerLogonActivity under the tag
        // "LoginScreenFragment", not inside this fragment's own layout.
        Utils.replaceFragment(getActivity().getSupportFragmentManager(), fragmentLogin, R.id.containerLogonActivity, "LoginScreenFragment", false);
    }



    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_registration_device_oem_page_4, container, false);

        // The error window belongs to the login fragment's layout, so this page's errors are shown
        // there. That layout is not yet made here (null), so showErrorWindow looks it up again.
        errorWindow = fragmentLogin.getErrorWindow();

        return view;
    }


    @Override
    public void onResume() {
        super.onResume();

        ((DeviceRegistrationView) getActivity()).disableBackPressMethod(true);
        // The disableBackPressMethod(true) call above is paired with disableBackPressMethod(false)
        // in onPause, so back press stays blocked only while this page is resumed.
        presenter.resume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            String email = ((DeviceRegistrationView) getActivity()).getEmail();
            Bundle bundle = getArguments();
            if (bundle != null) {
                String emailBundle = bundle.getString(PERSISTENT_VARIABLE_BUNDLE_KEY_EMAIL);
                if (emailBundle != null && !emailBundle.trim().isEmpty()) {
                    email = emailBundle;
                }
            }
            fragmentLogin.getEmailView().setText(email);
            fragmentLogin.getEmailView().setEnabled(false);

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The current email and password are stored before back press is allowed again.
        saveUserData();
        ((DeviceRegistrationView) getActivity()).disableBackPressMethod(false);
    }



    @Override
    public String getUserName() {
        return fragmentLogin.getEmailView().getText().toString();
    }

    @Override
    public void setUserName(String userName) {
        fragmentLogin.getEmailView().setText(userName);
    }

    @Override
    public String getPassword() {
        return fragmentLogin.getPasswordView().getText().toString();
    }

    @Override
    public String getPassword2() {
        // This page has a single password field, so the second password is always empty.
        // focusPassword2, setButtonText, showButtonLoading and hideButtonLoading have no work to
        // do.
        return "";
    }

    @Override
    public void focusPassword() {
        fragmentLogin.focusPassword();
    }

    @Override
    public void focusPassword2() {

    }

    @Override
    public void clearPassword() {
        // Setting null text empties the password field.
        fragmentLogin.getPasswordView().setText(null);
    }

    @Override
    public void setButtonText(boolean isQuick) {

    }

    @Override
    public void showOverlay() {
        // The presenter's overlay is shown as the login screen's loading indicator.
        fragmentLogin.showLoadingIndicator();
    }

    @Override
    public void hideOverlay() {
        fragmentLogin.hideLoadingIndicator();
    }

    @Override
    public void showButtonLoading() {

    }

    @Override
    public void hideButtonLoading() {

    }

    @Override
    public Presenter getPresenter() {
        return presenter;
    }

    @Override
    public Context getAppContext() {
        // The Application singleton supplies the context, so this call does not depend on
        // getActivity().
        return Application.getApplication().getApplicationContext();
    }

    @Override
    public void showErrorWindow(VolleyError error) {
        // The steps are: scroll this page to the top, turn the Volley error into message strings,
        // fetch the login screen's error window, and let the activity display the messages in it.
        // getView() must be non-null, which means the call must come after onCreateView and while
        // the view exists.
        ScrollView scroll_view = (ScrollView) getView().findViewById(R.id.scroll_view);
        scroll_view.smoothScrollTo(0,0);
        String [] errors = Request.getErrorMessages(error);

        errorWindow = fragmentLogin.getErrorWindow();
        DeviceRegistrationActivity activity = (DeviceRegistrationActivity) getActivity();
        activity.showErrorWindow(errors, errorWindow);
    }

    @Override
    public void saveUserData() {
        // Both keys are overwritten on each call, with empty strings when the fields are empty.
        getArguments().putString(PERSISTENT_VARIABLE_BUNDLE_KEY_EMAIL, fragmentLogin.getEmailView().getText().toString());
        getArguments().putString(PERSISTENT_VARIABLE_BUNDLE_KEY_PASSWORD, fragmentLogin.getPasswordView().getText().toString());
    }

    @Override
    public String getFragmentsTag() {
        return TAG;
    }

    public LoginScreenFragment getLoginScreen() {
        return fragmentLogin;
    }

    @Override
    public void onLoginBtnClick(String email, String password, LoginScreenFragment.LoginMode id) {
        // The email, password and mode passed by the login screen are not used here. Only
        // presenter.onLoginClicked(false) is called.
        presenter.onLoginClicked(false);
    }

    @Override
    public void onGoogleClick() {
        // IGNORE
    }

    @Override
    public void onFacebookClick() {
        // IGNORE
    }

    @Override
    public void onRegistrationClick() {
        // IGNORE
    }

    @Override
    public void onResetPasswordClick(boolean sendEmail) {
        // IGNORE
    }

    @Override
    public void onDebugSettingsClick() {
        // IGNORE
    }
}
