/*
 * Renders the sign-in form in one of three LoginMode variants and passes user actions to
 * registered LoginScreenFragmentListener objects instead of signing in itself. The mode comes from
 * the newInstance arguments, from saved instance state, or from setLoginMode. The private
 * two-argument setLoginMode applies it by toggling the email field, the recovery, registration,
 * social and debug views, and the button label. A mode set before the view exists is held through
 * setLoginModePending until onCreateView or onResume. Callers drive the busy state with
 * showLoadingIndicator and hideLoadingIndicator, and can lock the email with
 * setupLoginForRegistration.
 */
package cz.talsazo.myjablotron.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cz.talsazo.myjablotron.activity.DeviceRegistrationActivity;
import cz.talsazo.myjablotron.activity.JAActivity;
import cz.talsazo.myjablotron.auth.JAAuthorization;
import cz.talsazo.myjablotron.auth.JAErrorStatusHandler;
import cz.talsazo.myjablotron.common.Application;
import cz.talsazo.myjablotron.common.Utils;
import cz.talsazo.myjablotron.view.OemApiErrorMessageWindow;
import cz.talsazo.myjablotron.view.OemButton;

import java.util.ArrayList;

import net.jablonet.mobile.BuildConfig;
import net.jablonet.mobile.R;

public class LoginScreenFragment extends JAFragment implements View.OnClickListener, View.OnKeyListener {

    public static final String TAG = "LoginScreenFragment";
    /**
     * The same key stores the mode in both the creation arguments and the saved instance state.
     */
    private static final String KEY_LOGIN_MODE = "LOGIN_MODE";
    /**
     * Set when a mode arrives before the view exists. onCreateView or onResume applies it once and
     * clears it.
     */
    private boolean setLoginModePending;
    private LoginMode mode;
    /**
     * Created lazily by addLoginScreenListener. Each forwarded action is delivered to every
     * listener in the order they were added.
     */
    private ArrayList<LoginScreenFragmentListener> listeners;

    private OemButton btnLogin;
    private View screenOverlay;
    private TextView emailView;
    private View passwordView;
    private View errorWindow;
    private View viewRecoverPassword;
    private TextView textViewSigninRequired;

    public static LoginScreenFragment newInstance(LoginMode loginMode) {
        LoginScreenFragment ret = new LoginScreenFragment();

        Bundle args = new Bundle();
        args.putSerializable(KEY_LOGIN_MODE, loginMode);
        ret.setArguments(args);

        return ret;
    }

    /**
     * Duplicates are not filtered, so a listener added twice receives each event twice.
     */
    public void addLoginScreenListener(LoginScreenFragmentListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<LoginScreenFragmentListener>();
        }
        listeners.add(listener);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Sets the static JAErrorStatusHandler.disabled flag every time the view is built. Nothing
        // in this class sets it back.
        JAErrorStatusHandler.disabled = true;

        View ret = inflater.inflate(R.layout.fragment_oem_login, container, false);
        textViewSigninRequired = (TextView) ret.findViewById(R.id.textViewEnterPassword);

        btnLogin = ret.findViewById(R.id.buttonLogin);
        btnLogin.setOnClickListener(this);
        screenOverlay = ret.findViewById(R.id.overLayout);
        screenOverlay.setOnClickListener(this);

        emailView = ret.findViewById(kswr.libs.views.R.id.email);
        passwordView = ret.findViewById(kswr.libs.views.R.id.password);
        errorWindow = ret.findViewById(R.id.oem_api_error_message_window);

        // Pressing Enter in the password field submits the form through onKey.
        ret.findViewById(kswr.libs.views.R.id.password).setOnKeyListener(this);
        ret.findViewById(R.id.facebookBtn).setOnClickListener(this);
        ret.findViewById(R.id.googleBtn).setOnClickListener(this);

        viewRecoverPassword = ret.findViewById(R.id.view_actionRecoverPassword);
        viewRecoverPassword.setOnClickListener(this);

        ret.findViewById(R.id.view_actionRegisterDevice).setOnClickListener(this);
        ret.findViewById(R.id.socialMergeCancel).setOnClickListener(this);

        // Must run before setLoginMode below, since it fills mode. A mode set before the view
        // existed is kept; otherwise saved state takes precedence over the creation arguments.
        if (setLoginModePending) {
            setLoginModePending = false;
        } else {
            loadArguments(savedInstanceState);
        }

        // The freshly inflated view is passed in because getView() still returns null inside
        // onCreateView.
        setLoginMode(mode, ret);

        return ret;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This is a second chance for a pending mode. If getView() is still null here, the
        // one-argument setLoginMode simply stores it as pending again.
        if (setLoginModePending) {
            setLoginModePending = false;
            setLoginMode(mode);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Tells a DeviceRegistrationActivity host that the login screen is now showing.
        if (getActivity() instanceof DeviceRegistrationActivity) {
            ((DeviceRegistrationActivity) getActivity()).setLoginVisible();
        }

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Saved so that loadArguments can restore a mode changed after creation, for example after
        // a rotation, instead of falling back to the original argument.
        savedInstanceState.putSerializable(KEY_LOGIN_MODE, mode);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.socialMergeCancel:
                // Cancelling a merge is handled here rather than forwarded: the form switches back
                // to DEFAULT.
                setLoginMode(LoginMode.DEFAULT, getView());
                break;

            case R.id.view_actionRegisterDevice:
                for (LoginScreenFragmentListener l : listeners) {
                    l.onRegistrationClick();
                }
                break;

            case R.id.buttonLogin:
                Utils.hideKeyboard(getActivity());

                for (LoginScreenFragmentListener l : listeners) {
                    // The email and password are read from the views at click time, so listeners
                    // get the current field contents.
                    l.onLoginBtnClick(getName(), getPassword(), mode);
                }

                break;

            case R.id.facebookBtn:
                for (LoginScreenFragmentListener l : listeners) {
                    l.onFacebookClick();
                }
                break;

            case R.id.googleBtn:
                for (LoginScreenFragmentListener l : listeners) {
                    l.onGoogleClick();
                }
                break;

            case R.id.view_actionRecoverPassword:
                for (LoginScreenFragmentListener l : listeners) {
                    // Passes true only when the form is in REGISTRATION mode.
                    l.onResetPasswordClick(mode == LoginMode.REGISTRATION);
                }
                break;

            // This view only gets this listener in setDebugViews, in DEFAULT mode on local-debug,
            // developer-debug or validation builds.
            case R.id.dev_selectEndpoint:
                for (LoginScreenFragmentListener l : listeners) {
                    l.onDebugSettingsClick();
                }
                break;
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key-up of Enter submits, so one press produces a single submit rather than one
        // for down and one for up. Returning true consumes the event, and any other key passes
        // through.
        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
            Utils.hideKeyboard(getActivity());

            for (LoginScreenFragmentListener l : listeners) {
                l.onLoginBtnClick(getName(), getPassword(), mode);
            }

            return true;
        }
        return false;
    }

    @Override
    public void showLoadingIndicator() {
        // The fade runs only when the overlay is not already visible, so repeated calls do not
        // restart it from alpha 0.
        if (screenOverlay != null && screenOverlay.getVisibility() != View.VISIBLE) {
            screenOverlay.setAlpha(0f);
            screenOverlay.setVisibility(View.VISIBLE);
            screenOverlay.animate().alpha(1f).setDuration(400);
        }
        setLoginBtnText(true);

        if (btnLogin != null) {
            btnLogin.showLoader();
        }
    }

    @Override
    public void hideLoadingIndicator() {
        if (btnLogin != null) {
            btnLogin.hideLoader();
        }

        if (screenOverlay != null) {
            // The overlay is hidden at once, without the fade used when showing it.
            screenOverlay.setVisibility(View.GONE);
        }
        setLoginBtnText(false);
    }

    /**
     * If the view is not created yet, the mode is stored and applied once the view exists. Otherwise it is
     * applied immediately.
     */
    public void setLoginMode(LoginMode loginMode) {
        // A null view means onCreateView has not run yet, or the view was destroyed.
        if (getView() == null) {
            setLoginModePending = true;
            mode = loginMode;
        } else {
            setLoginMode(loginMode, getView());
        }
    }

    public void focusName() {
        // The view must exist, because getView() is dereferenced directly.
        TextView nameView = (TextView) getView().findViewById(kswr.libs.views.R.id.email);
        nameView.requestFocus();
        Utils.showKeyboard(getActivity());
    }

    public void focusPassword() {
        TextView passwordView = (TextView) getView().findViewById(kswr.libs.views.R.id.password);
        passwordView.requestFocus();
        Utils.showKeyboard(getActivity());
    }

    /**
     * Returns null until onCreateView has assigned the field.
     */
    public EditText getEmailView() {
        return (EditText) emailView;
    }

    public EditText getPasswordView() {
        return (EditText) passwordView;
    }

    public OemApiErrorMessageWindow getErrorWindow() {
        return (OemApiErrorMessageWindow) errorWindow;
    }

    private void setLoginMode(LoginMode loginMode, View fragment) {
        mode = loginMode;

        // MERGE locks the email to JAAuthorization.getAccountName(). It hides recovery,
        // registration and social sign-in, so only the password field and the merge button remain.
        if (mode == LoginMode.MERGE) {
            ((JAActivity) getActivity()).showJAInfoToast(getString(R.string.auth_thirdparty_merge_text));

            // The account to link is the one the social sign-in named.
            ((TextView) fragment.findViewById(kswr.libs.views.R.id.email)).setText(JAAuthorization.getAccountName());
            fragment.findViewById(kswr.libs.views.R.id.email).setEnabled(false);
            fragment.findViewById(R.id.socialMergeCancel).setVisibility(View.VISIBLE);
            fragment.findViewById(R.id.view_actionRecoverPassword).setVisibility(View.GONE);
            fragment.findViewById(R.id.view_actionRegisterDevice).setVisibility(View.GONE);

            fragment.findViewById(R.id.view_socialContainer).setVisibility(View.GONE);
        } else {
            // Registration and social views are made visible only in DEFAULT. In REGISTRATION they
            // keep whatever visibility they already had, from the layout or from an earlier mode.
            fragment.findViewById(kswr.libs.views.R.id.email).setEnabled(true);
            fragment.findViewById(R.id.socialMergeCancel).setVisibility(View.GONE);
            fragment.findViewById(R.id.view_actionRecoverPassword).setVisibility(View.VISIBLE);

            // Registration button can't be shown while signing in to existing registration
            if (BuildConfig.FEATURE_OEM_REGISTRATION && mode == LoginMode.DEFAULT)
                fragment.findViewById(R.id.view_actionRegisterDevice).setVisibility(View.VISIBLE);

            if (BuildConfig.FEATURE_SOCIAL_NETWORK && mode == LoginMode.DEFAULT) {
                fragment.findViewById(R.id.view_socialContainer).setVisibility(View.VISIBLE);
            }
        }

        // Resets the label to the idle text for the new mode.
        setLoginBtnText(false);
        setDebugViews(fragment);
    }


    private void setDebugViews(View fragment) {

        // The endpoint selector appears only in DEFAULT mode and only on local-debug,
        // developer-debug or validation builds.
        if (mode == LoginMode.DEFAULT) {
            if (Application.isLocalDebug() || Application.isDeveloperDebug() || Application.isValidation()) {
                View selectServerBtn = fragment.findViewById(R.id.dev_selectEndpoint);
                selectServerBtn.setOnClickListener(this);
                selectServerBtn.setVisibility(View.VISIBLE);
            }

            // When the AUTH_CREDENTIALS_FILLED_AT_LOGON build flag is set, both fields are emptied
            // each time DEFAULT is applied.
            if (BuildConfig.AUTH_CREDENTIALS_FILLED_AT_LOGON) {
                ((TextView) fragment.findViewById(kswr.libs.views.R.id.email)).setText("");
                ((TextView) fragment.findViewById(kswr.libs.views.R.id.password)).setText("");
            }
        } else {
            // In MERGE and REGISTRATION the endpoint selector is always hidden.
            fragment.findViewById(R.id.dev_selectEndpoint).setVisibility(View.GONE);
        }
    }

    private String getName() {
        return ((TextView) getView().findViewById(kswr.libs.views.R.id.email)).getText().toString();
    }

    private String getPassword() {
        return ((TextView) getView().findViewById(kswr.libs.views.R.id.password)).getText().toString();
    }

    private void setLoginBtnText(boolean progress) {
        // getString needs an attached context, so the call logs and returns when the fragment is
        // not added.
        if (!isAdded()) {
            Log.e(TAG, "Can't set button text - fragment is not added");
            return;
        }

        int id = 0;

        // REGISTRATION and DEFAULT share the sign-in labels, and MERGE uses the finish labels. For
        // example, progress=true in MERGE gives auth_thirdparty_merge_btn_finish_progress.
        switch (mode) {
            case REGISTRATION:
            case DEFAULT:
                id = progress ? R.string.auth_signin_btn_progress : R.string.auth_signin_btn;
                break;
            case MERGE:
                id = progress ? R.string.auth_thirdparty_merge_btn_finish_progress : R.string.auth_thirdparty_merge_btn_finish;
                break;
        }

        btnLogin.setLabelText(getString(id));
    }

    /**
     * Saved state wins over the creation arguments whenever it holds the key.
     */
    private void loadArguments(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_LOGIN_MODE)) {
            mode = (LoginMode) savedInstanceState.getSerializable(KEY_LOGIN_MODE);
        } else {
            mode = (LoginMode) getArguments().getSerializable(KEY_LOGIN_MODE);
        }
    }

    public enum LoginMode {
        DEFAULT,
        MERGE,
        REGISTRATION
    }

    /**
     * Does nothing until the fragment is added. A later non-MERGE setLoginMode makes the recovery
     * link visible again and re-enables the email field, undoing part of this setup.
     */
    public void setupLoginForRegistration(final String email) {
        if (!isAdded()) {
            return;
        }

        textViewSigninRequired.setVisibility(View.VISIBLE);

        viewRecoverPassword.setVisibility(View.GONE);

        emailView.setEnabled(false);
        emailView.setText(email);
    }

    /**
     * Receives every action the form does not handle itself. The loginMode argument lets a
     * receiver tell a normal sign-in from a merge or registration sign-in.
     */
    public interface LoginScreenFragmentListener {
        void onLoginBtnClick(String email, String password, LoginMode loginMode);

        void onFacebookClick();

        void onGoogleClick();

        void onResetPasswordClick(boolean inRegistration);

        void onDebugSettingsClick();

        void onRegistrationClick();
    }
}
