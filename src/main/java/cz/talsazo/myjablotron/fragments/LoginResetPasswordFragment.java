/*
 * Shows a password-recovery form that takes an email address, checks it locally and posts it, with
 * the current app language, to the reset-password endpoint. A click on the reset button runs
 * validateFields, then showOverlay, which locks the field and fades in a covering layer, then
 * callAPI. Both network callbacks undo the locked state through hideOverlay. A true "status" in
 * the reply closes the screen by popping the back stack, and any other outcome shows an error
 * toast. The inRegistration flag, set through setInRegistration, decides how the back button
 * leaves the screen.
 */
package cz.talsazo.myjablotron.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import cz.talsazo.myjablotron.common.GoogleAnalyticsHelper;
import cz.talsazo.myjablotron.common.LocalizationHelper;
import cz.talsazo.myjablotron.common.Utils;
import cz.talsazo.myjablotron.model.GAAction;
import cz.talsazo.myjablotron.model.GAScreen;
import cz.talsazo.myjablotron.view.OemButton;
import cz.talsazo.myjablotron.view.OemToast;
import cz.dalmenia.core.comm.api.Request;

import net.jablonet.mobile.R;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginResetPasswordFragment extends JAFragment {

    public static final String PASSWORD_RESET_SENT = ".password_reset_sent";

    public static final String TAG = "LoginResetPasswordFragment";

    private OemButton buttonReset;

    private EditText emailEdit;

    private View overLayout;

    /**
     * When true, the back button pops the fragment manager's back stack instead of calling goBack.
     * It is false unless setInRegistration is called.
     */
    private boolean inRegistration;

    public static LoginResetPasswordFragment newInstance() {
        return new LoginResetPasswordFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_reset_password, container, false);
        overLayout = view.findViewById(R.id.overLayout);
        buttonReset = (OemButton) view.findViewById(R.id.passwordResetButton);
        buttonReset.setOnClickListener(clickListener);
        View buttonBack = view.findViewById(R.id.passwordResetBackButton);
        buttonBack.setOnClickListener(clickListener);
        emailEdit = (EditText) view.findViewById(R.id.textEmailAddressRecovery);
        return view;
    }

    /**
     * Checks run in order and stop at the first failure, which shows its own toast. For example,
     * "" gets the required-field message, and "abc" passes the empty check but fails
     * Utils.validateEmailAddress, so it gets the email-format message.
     */
    private boolean validateFields(String email) {
        if ((email == null) || email.equals("")) {
            OemToast.showError(getContext(), getString(R.string.form_validation_field_required));
            return false;
        } else if (!Utils.validateEmailAddress(email)) {
            OemToast.showError(getContext(), getString(R.string.form_validation_regex_email));
            return false;

        } else {
            return true;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * One listener serves both buttons and tells them apart by view id.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.passwordResetBackButton:
                    if (inRegistration) {
                        getFragmentManager().popBackStack();
                    } else {
                        goBack();
                    }
                    // Clears any validation toast that is still showing, so it does not stay on
                    // screen after the user leaves.
                    OemToast.hideAll(getActivity());
                    break;
                case R.id.passwordResetButton:
                    if (validateFields(emailEdit.getText().toString())) {
                        showOverlay();
                        OemToast.hideAll(getActivity());
                        // v can only be the reset button in this branch, so the cast is safe.
                        // showOverlay also sets the same progress label and loader.
                        OemButton btn = (OemButton) v;
                        btn.setLabelText(getString(R.string.auth_recovery_btn_recover_progress));
                        btn.showLoader();
                        callAPI(emailEdit.getText().toString());
                    }
                    break;
            }
        }
    };

    private void callAPI(String email) {
        // The body is form-encoded. The email passes through Utils.encode so that characters such
        // as '&' or '+' in an address cannot split or corrupt the parameter list.
        String params = "email=" + Utils.encode(email)
                + "&selected_lang=" + LocalizationHelper.getLanguage();

        Request.INSTANCE.makeRequest("resetPassword.json", params, new Response.Listener<JSONObject>() {
            @Override
            @SuppressLint("StringFormatInvalid")
            public void onResponse(final JSONObject response) {
                // The user may have left the screen while the request ran.
                if (!isAdded()) return;
                hideOverlay();
                buttonReset.hideLoader();
                try {
                    // getBoolean throws JSONException when "status" is missing or is not a
                    // boolean, and that sends control to the catch block below.
                    if (response.getBoolean("status")) {
                        GoogleAnalyticsHelper.sendScreenName(GAScreen.LogonPasswordRecoveryStepSuccess);
                        // On success the screen is popped and the user returns to the previous
                        // fragment.
                        getFragmentManager().popBackStack();
                    } else {
                        OemToast.showError(getContext(), String.format(getResources().getString(R.string.logon_msg_new_password_error), "MyAlarmHub", "Example Security Ltd."));
                        GoogleAnalyticsHelper.sendAction(GAAction.LogonPasswordRecoveryStepEmailError);
                    }
                } catch (JSONException e) {
                    // A reply that cannot be read is reported like a connection failure, and the
                    // typed address is cleared.
                    OemToast.showError(getContext(), String.format(getResources().getString(R.string.app_message_connection_unavailable), "MyAlarmHub", "Example Security Ltd."));
                    emailEdit.setText("");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            @SuppressLint("StringFormatInvalid")
            public void onErrorResponse(final VolleyError error) {
                // The network-error path also checks isAdded first, because the request can finish
                // after the fragment has been detached.
                if (!isAdded()) return;
                hideOverlay();
                OemToast.showError(getContext(), String.format(getResources().getString(R.string.app_message_connection_unavailable), "MyAlarmHub", "Example Security Ltd."));
                emailEdit.setText("");
            }
        });
    }

    public void showOverlay() {
        if (isAdded()) {
            buttonReset.showLoader();
            buttonReset.setLabelText(getString(R.string.auth_recovery_btn_recover_progress));
            emailEdit.setEnabled(false);

            // Alpha is reset to 0 before the view is shown, so each call fades in over 300 ms from
            // fully transparent.
            overLayout.setAlpha(0f);
            overLayout.setVisibility(View.VISIBLE);
            overLayout.animate().alpha(1f).setDuration(300).start();
        }
    }

    /**
     * Restores the idle label and re-enables the email field. It does nothing when the fragment is
     * not added.
     */
    public void hideOverlay() {
        if (isAdded()) {
            buttonReset.hideLoader();
            buttonReset.setLabelText(getString(R.string.auth_recovery_btn_recover));

            overLayout.animate().alpha(0f).setDuration(300).start();
            overLayout.setVisibility(View.GONE);
            emailEdit.setEnabled(true);
        }
    }

    /**
     * Must be called before the user presses back to take effect. It only changes how the back
     * button navigates.
     */
    public void setInRegistration(boolean inRegistration) {
        this.inRegistration = inRegistration;
    }
}
