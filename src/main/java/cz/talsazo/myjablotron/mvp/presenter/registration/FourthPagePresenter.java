/*
 * onLoginClicked validates the form, puts the page into its loading state, then sends either
 * createAccount or checkAccountCredentials. Both calls carry the same registration id, email and
 * password, and one pair of listeners serves either call. On success the loading state is cleared
 * and the activity continues to the FifthPageFragment step. On failure the loading state is
 * cleared, the password is emptied and the error is shown. resume sets the button text back with
 * setButtonText(false).
 */
package cz.talsazo.myjablotron.mvp.presenter.registration;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import cz.talsazo.myjablotron.activity.DeviceRegistrationView;
import cz.talsazo.myjablotron.common.Utils;
import cz.talsazo.myjablotron.fragments.registration.FourthPageWizzardView;
import cz.talsazo.myjablotron.mvp.presenter.Presenter;
import cz.talsazo.myjablotron.view.OemToast;

import io.swagger.client.api.RegistrationApi;
import io.swagger.client.model.RegistrationAccountCheckParams;
import io.swagger.client.model.RegistrationAccountCreateParams;
import io.swagger.client.model.Success;

import net.jablonet.mobile.R;

/**
 * Presenter for the fourth wizard page. It attaches the registration to an existing account
 * (credentials check) or to a new one (account creation), then moves the flow to the last page.
 */
public class FourthPagePresenter extends Presenter {

    private final FourthPageWizzardView view;

    public FourthPagePresenter(FourthPageWizzardView view) {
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
        view.setButtonText(false);
    }

    /**
     * createAccount is true on the create-account variant, where the password is typed twice.
     */
    public void onLoginClicked(boolean createAccount) {
        // validate has already shown the problem, so nothing is sent and the page stays in its
        // idle state.
        if (!validate(createAccount)) {
            return;
        }
        final DeviceRegistrationView mainPresenter = (DeviceRegistrationView) view.getActivity();
        view.showOverlay();
        view.showButtonLoading();
        // setButtonText(true) here is reverted by setButtonText(false) in stopProgress and in
        // resume.
        view.setButtonText(true);

        // Shared by both API calls below; each callback checks isAdded first, so a reply arriving
        // after the page is gone changes nothing.
        Response.Listener<Success> responseListener = new Response.Listener<Success>() {
            @Override
            public void onResponse(Success response) {
                if (view.isAdded()) {
                    stopProgress();
                    // The string names the next wizard step for the activity's flow.
                    mainPresenter.continueFlow("FifthPageFragment");
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                if (view.isAdded()) {
                    stopProgress();
                    // The password is cleared after every failed attempt, so the user must type it
                    // again.
                    view.clearPassword();
                    view.showErrorWindow(e);
                }
            }
        };

        RegistrationApi api = new RegistrationApi();
        if (createAccount) {
            RegistrationAccountCreateParams params = new RegistrationAccountCreateParams();
            params.setRegistrationId(mainPresenter.getRegistrationId());
            params.setUserLoginEmail(view.getUserName());
            params.setUserLoginPassword(view.getPassword());
            // Same header arguments as the finish call; only the endpoint and the params class
            // differ between the two branches.
            api.createAccount(params, Utils.getAcceptLanguage(), Utils.getXVendorId(), null,
                    Utils.getXClientVersion(), Utils.getXClientDevice(), responseListener, errorListener);
        } else {
            RegistrationAccountCheckParams params = new RegistrationAccountCheckParams();
            params.setRegistrationId(mainPresenter.getRegistrationId());
            params.setUserLoginEmail(view.getUserName());
            params.setUserLoginPassword(view.getPassword());
            api.checkAccountCredentials(params, Utils.getAcceptLanguage(), Utils.getXVendorId(), null,
                    Utils.getXClientVersion(), Utils.getXClientDevice(), responseListener, errorListener);
        }
    }

    /**
     * Reverses the three loading steps of onLoginClicked; it is called from both callbacks.
     */
    private void stopProgress() {
        view.hideOverlay();
        view.hideButtonLoading();
        view.setButtonText(false);
    }

    /**
     * Stops at the first problem, shows it as an error toast and focuses the field.
     */
    private boolean validate(boolean createAccount) {
        String email = view.getUserName();
        String password = view.getPassword();
        // A blank or malformed email fails first; unlike the password cases, no field is focused.
        if (email == null || email.trim().isEmpty() || !Utils.validateEmailAddress(email)) {
            OemToast.showError(view.getActivity(), view.getActivity().getString(R.string.form_validation_regex_email));
            return false;
        }
        // The password is not trimmed, so a password of only spaces passes this check.
        if (password == null || password.isEmpty()) {
            OemToast.showError(view.getActivity(), view.getActivity().getString(R.string.form_validation_field_required));
            view.focusPassword();
            return false;
        }
        // Only the create-account variant compares with the second field, and String.equals
        // requires an exact, case-sensitive match.
        if (createAccount && !password.equals(view.getPassword2())) {
            OemToast.showError(view.getActivity(), view.getActivity().getString(R.string.sets_application_password_change_error_mismatch));
            view.focusPassword2();
            return false;
        }
        return true;
    }
}
