/*
 * Shows a form with the old password and two copies of the new one. Pressing the done action
 * checks the fields locally and sends them to the server. While the request runs, a wait dialog
 * covers the screen. A successful response closes the activity. A server-side failure shows a
 * matching message and clears the fields so they can be entered again. The soft keyboard opens
 * when the form is first drawn and whenever the fields are cleared, and it closes on pause.
 */
package cz.talsazo.myjablotron.fragments.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import cz.talsazo.myjablotron.common.Utils;
import cz.talsazo.myjablotron.fragments.dialogs.WaitDialog;
import cz.talsazo.myjablotron.fragments.settings.library.PreferenceFragment;
import cz.talsazo.myjablotron.view.preferences.InlineEditTextPreference;
import cz.dalmenia.core.comm.api.Request;

import net.jablonet.mobile.R;

import org.json.JSONException;
import org.json.JSONObject;

public class PasswordResetFragment extends PreferenceFragment  {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, the done item inflated in onCreateOptionsMenu would not be added to
        // the menu.
        setHasOptionsMenu(true);
        addPreferencesFromResource(R.xml.password_reset);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.done, menu);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getListView().setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        // focus the old password field and show the keyboard once the list is laid out
        getListView().getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself, so focus and the keyboard are requested only on the
                // first draw. Returning true lets that draw go ahead.
                getListView().getViewTreeObserver().removeOnPreDrawListener(this);
                InlineEditTextPreference password = ((InlineEditTextPreference) getPreferenceScreen().findPreference(getString(R.string.old_password)));
                password.getEditText().requestFocus();

                showKeyboard();
                return true;
            }
        });

        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setTitle(R.string.app_menu_main_item_settings);
    }

    @Override
    public void onPause() {
        super.onPause();
        hideKeyboard();
    }

    private void showKeyboard() {
        InputMethodManager keyboard = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard's current state rather than always opening it.
        keyboard.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    private void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager)
                getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the fragment's window token, so it needs a view that has already been created.
        inputManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Checks run in this order: empty old password, empty new password, empty repeat,
        // mismatch, then length. Only the first failure is reported. For example, "ab" typed twice
        // passes the match check but fails the length check, since 2 is less than 3.
        if (item.getItemId() == R.id.item_done) {

            String old_password = ((InlineEditTextPreference) getPreferenceScreen().findPreference(getString(R.string.old_password))).getText();
            if (TextUtils.isEmpty(old_password)) {
                Toast.makeText(getActivity(), R.string.sets_application_password_change_error_auth, Toast.LENGTH_SHORT).show();
            } else {
                String new_password = ((InlineEditTextPreference) getPreferenceScreen().findPreference(getString(R.string.new_password))).getText();
                if (TextUtils.isEmpty(new_password)) {
                    Toast.makeText(getActivity(), R.string.sets_application_password_change_error_invalid, Toast.LENGTH_SHORT).show();
                } else {
                    String new_password_again = ((InlineEditTextPreference) getPreferenceScreen().findPreference(getString(R.string.new_password_again))).getText();
                    if (TextUtils.isEmpty(new_password_again)) {
                        Toast.makeText(getActivity(), R.string.sets_application_password_change_error_invalid, Toast.LENGTH_SHORT).show();
                    } else {
                        if (new_password.equals(new_password_again)) {
                            if (new_password.length() < 3) {
                                Toast.makeText(getActivity(), R.string.sets_application_password_change_error_invalid, Toast.LENGTH_SHORT).show();
                            } else {
                                hideKeyboard();
                                sendPasswords(old_password, new_password, new_password_again);
                            }
                        } else {
                            Toast.makeText(getActivity(), R.string.sets_application_password_change_error_mismatch, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            // Returns true on every path, so a failed check still consumes the done item.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void sendPasswords(String currentPassword, String newPassword, String newPasswordAgain) {
        // Each value goes through Utils.encode before being joined into a key=value string
        // separated by "&".
        String payload = "current_password=" + Utils.encode(currentPassword);
        payload += "&new_password=" + Utils.encode(newPassword);
        payload += "&new_password_again=" + Utils.encode(newPasswordAgain);

        final WaitDialog dialog = WaitDialog.newInstance(true);

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.add(dialog, "waitDialog");
        // Committing with state loss allowed avoids an exception if the activity has already saved
        // its state.
        transaction.commitAllowingStateLoss();

        Request.INSTANCE.makeRequest("changePassword.json", payload,
                new Response.Listener<JSONObject>() {
                    @SuppressLint({"StringFormatInvalid"})
                    @Override
                    public void onResponse(JSONObject response) {
                        // The dialog is dismissed before parsing, so a JSON error cannot leave it
                        // on screen.
                        dialog.dismissAllowingStateLoss();

                        try {
                            boolean status = response.getBoolean("status");
                            if (status) {
                                // The activity may already be gone when the response arrives. In
                                // that case nothing is shown.
                                if (getActivity() != null) {
                                    getActivity().finish();
                                    Toast.makeText(
                                            getActivity(),
                                            String.format(getString(R.string.sets_application_password_change_success), "MyTALSAZO"),
                                            Toast.LENGTH_SHORT).show();
                                }
                            } else if (getActivity() != null) {
                                // If "error_status" is missing, getString throws. The catch below
                                // then handles it, and the fields are not cleared.
                                String errorStatus = response.getString("error_status");
                                if (errorStatus.equals("not_logged_in")) {
                                    Toast.makeText(
                                            getActivity(),
                                            R.string.sets_application_password_change_error_auth,
                                            Toast.LENGTH_SHORT).show();
                                } else if (errorStatus.equals(
                                        "password_change_failed")) {
                                    Toast.makeText(
                                            getActivity(),
                                            R.string.sets_application_password_change_error_invalid,
                                            Toast.LENGTH_SHORT).show();
                                } else if (errorStatus.equals(
                                        "password_mismatch")) {
                                    Toast.makeText(
                                            getActivity(),
                                            R.string.sets_application_password_change_error_mismatch,
                                            Toast.LENGTH_SHORT).show();
                                }

                                // An error_status other than the three listed shows no message,
                                // but the fields are still cleared.
                                clearPreferences();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network or server error keeps the typed fields, so the user can retry
                        // without entering them again.
                        dialog.dismissAllowingStateLoss();
                        if (getActivity() != null) {
                            Toast.makeText(
                                    getActivity(),
                                    R.string.sets_application_password_change_error_invalid,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Each field is checked for null before being cleared, and focus returns to the old password
     * field so input starts there again.
     */
    private void clearPreferences() {
        InlineEditTextPreference oldPassword = ((InlineEditTextPreference) getPreferenceScreen().findPreference(getString(R.string.old_password)));
        if (oldPassword != null) {
            oldPassword.getEditText().setText(null);
            oldPassword.getEditText().requestFocus();
        }

        InlineEditTextPreference newPassword = ((InlineEditTextPreference) getPreferenceScreen().findPreference(getString(R.string.new_password)));
        if (newPassword != null) {
            newPassword.getEditText().setText(null);
        }

        InlineEditTextPreference newPasswordAgain = ((InlineEditTextPreference) getPreferenceScreen().findPreference(getString(R.string.new_password_again)));
        if (newPasswordAgain != null) {
            newPasswordAgain.getEditText().setText(null);
        }

        showKeyboard();
    }
}
