/*
 * Builds the global settings screen from a preference resource each time the fragment resumes,
 * then removes or locks entries depending on build feature flags, debug mode and fingerprint
 * hardware. The newsletter checkbox mirrors a value held on the server: it is fetched with one
 * request and changed with another. Authorization checkboxes read and write their state through
 * JAAuthorization, and a shared-preference listener reacts to user edits. checkAutologinSettings
 * ties the entries together: while either fingerprint option is on, remembering access data is
 * forced on and cannot be changed.
 */
package cz.talsazo.myjablotron.fragments.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import cz.talsazo.myjablotron.auth.JAAuthorization;
import cz.talsazo.myjablotron.common.Application;
import cz.talsazo.myjablotron.common.StoreHelper;
import cz.talsazo.myjablotron.fragments.settings.library.PreferenceFragment;
import cz.talsazo.myjablotron.view.preferences.CheckBoxPreferenceWithLoader;
import cz.dalmenia.core.comm.api.Request;
import cz.dalmenia.libs.authorization.Authorization;

import java.util.ArrayList;

import net.jablonet.mobile.BuildConfig;
import net.jablonet.mobile.R;

import org.json.JSONException;
import org.json.JSONObject;

public class GlobalSettingsFragment extends PreferenceFragment implements
        SharedPreferences.OnSharedPreferenceChangeListener {
    public static String TAG = GlobalSettingsFragment.class.getSimpleName();
    /**
     * Its checked state comes from the server response, and its loader stays visible while a
     * newsletter request is running.
     */
    private CheckBoxPreferenceWithLoader newsLetterPrefs;

    /**
     * Stays null until setAuthorizationSection runs, which is why onDestroy checks it before
     * reading it.
     */
    private CheckBoxPreference autoLoginPreference;
    /**
     * Both fingerprint entries are read by checkAutologinSettings, so they must be assigned before
     * that method is called.
     */
    CheckBoxPreference touchIdSignInPreference;
    CheckBoxPreference touchIdControlPreference;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        // The screen is rebuilt before the superclass resumes, so a returning user sees the
        // current account and fingerprint state.
        initialize();
        super.onResume();
    }

    /**
     * Empties any screen left from an earlier resume before the resource is loaded again, then
     * fills in each section.
     */
    private void initialize() {
        PreferenceScreen screen = getPreferenceScreen();
        if (screen != null) {
            screen.removeAll();
        }
        addPreferencesFromResource(R.xml.global_settings);
        SharedPreferences prefs = getPreferenceManager().getSharedPreferences();
        // A listener registered here is removed in onPause, so each resume leaves one
        // registration.
        prefs.registerOnSharedPreferenceChangeListener(this);

        // change password
        Preference changePassword = findPreference(getString(R.string.changesPassKey));
        if (changePassword != null) {
            changePassword.setIntent(new Intent(getActivity().getPackageName() + ".action.ACCOUNT_SETTINGS"));
        }

        newsLetterPrefs = (CheckBoxPreferenceWithLoader) findPreference(getString(R.string.newsletterKey));
        if (BuildConfig.FEATURE_NEWSLETTER) {
            getReceiveNewsletterSettings();
            newsLetterPrefs.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Unchecking asks for confirmation first, while checking sends the new value
                    // right away.
                    if (!(Boolean) newValue) {
                        showControlWithCodeDialog((CheckBoxPreferenceWithLoader) preference);
                    } else {
                        updateReceiveNewsletterSettings(true);
                    }
                    // Returning false leaves the checkbox as it was. It changes only when
                    // getReceiveNewsletterSettings reads the stored value back from the server.
                    return false;
                }
            });
        } else {
            ((PreferenceCategory) findPreference("user_account_category")).removePreference(newsLetterPrefs);
        }

        PreferenceCategory otherPreferences = (PreferenceCategory) findPreference("sets_application_additional_options");
        // ACRA nastaveni
        CheckBoxPreference helpImprove = (CheckBoxPreference) findPreference(getString(R.string.helpImproveKey));
        if (BuildConfig.FEATURE_HELP_US_IMPROVE) {
            setACRA(helpImprove);
        } else {
            otherPreferences.removePreference(helpImprove);
        }

        // custom webservice link
        Preference customWebservice = findPreference("custom_webservice_key");
        // The custom webservice entry is kept only in local debug, developer debug or validation
        // builds. Every other build removes it.
        if (Application.isLocalDebug() || Application.isDeveloperDebug() || Application.isValidation()) {
            customWebservice.setIntent(new Intent(getActivity().getPackageName() + ".action.CUSTOM_WEBSERVICE"));
        } else {
            PreferenceCategory additional = (PreferenceCategory) findPreference("sets_application_additional_options");
            additional.removePreference(customWebservice);
        }

        // The category is dropped when nothing is left in it. For example, with
        // FEATURE_HELP_US_IMPROVE off in a release build, both entries are removed and the count
        // is 0.
        if (otherPreferences.getPreferenceCount() == 0) {
            PreferenceScreen root = (PreferenceScreen) findPreference("global_settings_prefs");
            root.removePreference(otherPreferences);
        }

        // This must run after addPreferencesFromResource, because it looks up the authorization
        // entries on the newly built screen.
        setAuthorizationSection();
    }

    /**
     * When users may not disable logging, the checkbox is locked in the checked state. Otherwise
     * each change is stored and switches the logger on or off. Returning true lets the checkbox
     * take the new value.
     */
    private void setACRA(CheckBoxPreference preference) {
        if (!BuildConfig.LOG_ALLOW_USER_DISABLE) {
            preference.setChecked(true);
            preference.setEnabled(false);
        } else {
            preference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    boolean helpImprove = (boolean) newValue;
                    StoreHelper.INSTANCE.saveBoolean(getString(R.string.helpImproveKey), helpImprove);
                    if (helpImprove) {
                        Application.getApplication().enableLogger();
                    } else {
                        Application.getApplication().disableLogger();
                    }

                    // Runs in both branches, so the logger restarts with the flag that was just
                    // stored.
                    Application.getApplication().startLogger();

                    return true;
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        view.setPadding(0, getResources().getDimensionPixelSize(kswr.libs.views.R.dimen.default_settings_dimen), 0,
                getResources().getDimensionPixelSize(kswr.libs.views.R.dimen.default_settings_dimen));

        hideOverscroll(view);

        return view;
    }

    /**
     * Walks every view under the container and turns off the overscroll effect on each ListView it
     * finds.
     */
    private void hideOverscroll(View container) {
        for (View v: getAllChildren(container)) {
            if (v instanceof ListView) {
                ((ListView) v).setOverScrollMode(View.OVER_SCROLL_NEVER);
            }
        }
    }

    /**
     * For a group that holds one ListView, the result is [ListView, ListView]. The child is added
     * once directly and once more by the recursive call, so the mode is simply set twice.
     */
    private ArrayList<View> getAllChildren(View v) {
        if (!(v instanceof ViewGroup)) {
            ArrayList<View> viewArrayList = new ArrayList<>();
            viewArrayList.add(v);
            return viewArrayList;
        }

        ArrayList<View> result = new ArrayList<>();
        ViewGroup vg = (ViewGroup)v;
        for (int i = 0; i < vg.getChildCount(); i++) {
            View child = vg.getChildAt(i);
            ArrayList<View> viewArrayList = new ArrayList<>();
            viewArrayList.add(child);
            viewArrayList.addAll(getAllChildren(child));
            result.addAll(viewArrayList);
        }
        return result;
    }

    @Override
    public void onPause() {
        super.onPause();
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // When remembering access data is off, the stored accounts are deleted as the screen goes
        // away.
        if (autoLoginPreference != null && !autoLoginPreference.isChecked()) {
            JAAuthorization.deleteAllAccounts();
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        if (key.equals(getString(R.string.language_key))) {
            // Finishing the activity makes the language change take effect once the screen is
            // opened again.
            getActivity().finish();
        } else if (key.equals(getString(R.string.autologin_key))) {
            boolean isChecked = prefs.getBoolean(key, false);

            setRememberAccessData(isChecked);

            // Turning on remembered access with no stored account starts authorization, so there
            // is an account to remember.
            if (isChecked && !JAAuthorization.isAnyAccountPresent()) {
                JAAuthorization.startAuthorization();
            }
        } else if (key.equals(getString(R.string.touchIdSignIn))) {
            boolean isChecked = prefs.getBoolean(key, false);
            setFingerprintLoginSettings(isChecked);
            // Each fingerprint change goes through checkAutologinSettings, which may force
            // remembered access on.
            checkAutologinSettings();
        } else if (key.equals(getString(R.string.touchIdControl))) {
            boolean isChecked = prefs.getBoolean(key, false);

            JAAuthorization.setFingerprintControlCheckRequired(isChecked);
            if (!isChecked) {
                // Turning off fingerprint control also deletes all stored codes.
                JAAuthorization.deleteAllCodes();
            }

            checkAutologinSettings();
        }
    }

    private void setAuthorizationSection() {
        PreferenceCategory authSection = (PreferenceCategory) findPreference("authorization_category");
        autoLoginPreference = (CheckBoxPreference) findPreference(getString(R.string.autologin_key));
        autoLoginPreference.setChecked(getRememberAccessData());
        touchIdSignInPreference = (CheckBoxPreference) findPreference(getString(R.string.touchIdSignIn));
        touchIdControlPreference = (CheckBoxPreference) findPreference(getString(R.string.touchIdControl));

        // Without fingerprint hardware, both fingerprint entries are removed and both stored flags
        // are cleared. The setters skip the write when no account exists.
        if (!Authorization.isFingerprintHardwareDetected(getContext())) {
            authSection.removePreference(touchIdSignInPreference);
            authSection.removePreference(touchIdControlPreference);

            setFingerprintLoginSettings(false);
            setFingerprintControlSettings(false);
        } else {
            if (!BuildConfig.FEATURE_TOUCH_ID_SIGN_IN) {
                touchIdSignInPreference.setChecked(false);
                setFingerprintLoginSettings(false);
                authSection.removePreference(touchIdSignInPreference);
            } else {
                // If fingerprints are not enabled on the device, the entry is shown but disabled
                // and unchecked.
                if (Authorization.isFingerPrintEnabled(getContext())) {
                    touchIdSignInPreference.setEnabled(true);
                    touchIdSignInPreference.setChecked(getFingerprintLoginSettings());
                } else {
                    touchIdSignInPreference.setEnabled(false);
                    touchIdSignInPreference.setChecked(false);
                }
            }

            if (!BuildConfig.FEATURE_TOUCH_ID_CONTROL) {
                touchIdControlPreference.setChecked(false);
                setFingerprintControlSettings(false);

                authSection.removePreference(touchIdControlPreference);
            } else {
                if (Authorization.isFingerPrintEnabled(getContext())) {
                    touchIdControlPreference.setEnabled(true);
                    touchIdControlPreference.setChecked(getFingerprintControlSettings());
                } else {
                    touchIdControlPreference.setEnabled(false);
                    touchIdControlPreference.setChecked(false);
                }
            }
        }

        checkAutologinSettings();
    }

    /**
     * "Yes" sends false to the server. Cancel does nothing, and the checkbox stays checked because
     * the change listener returned false.
     */
    private void showControlWithCodeDialog(final CheckBoxPreference preference) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setMessage(R.string.sets_application_newsletter_message);
        dialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface popup, int which) {
                updateReceiveNewsletterSettings(false);
            }
        });
        dialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface popup, int which) {
            }
        });
        AlertDialog alertDialog = dialog.create();
        alertDialog.show();
    }

    /**
     * The payload reads, for example, "accepts_newsletters=false". On success the value is fetched
     * again, and that fetch hides the loader. On error the loader is hidden here.
     */
    private void updateReceiveNewsletterSettings(boolean newSettings) {
        String payload = "accepts_newsletters=" + newSettings;
        newsLetterPrefs.showLoader();
        Request.INSTANCE.makeRequest("updateGlobalSettings.json", payload, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                getReceiveNewsletterSettings();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                newsLetterPrefs.hideLoader();
            }
        });
    }

    /**
     * The loader is hidden on every path. A false status or a JSON error leaves the checkbox
     * unchanged, and a response that arrives after the fragment has left is not applied.
     */
    private void getReceiveNewsletterSettings() {
        newsLetterPrefs.showLoader();
        Request.INSTANCE.makeRequest("getGlobalSettings.json", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject result) {
                        try {
                            if (result.getBoolean("status")) {
                                if (getActivity() != null && isAdded()) {
                                    boolean acceptsNewsletters = result.getBoolean("accepts_newsletters");
                                    newsLetterPrefs.setChecked(acceptsNewsletters);
                                }
                            }
                        } catch (JSONException e) {
                            Log.e(TAG, "onResponse: ", e);
                        }
                        newsLetterPrefs.hideLoader();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        newsLetterPrefs.hideLoader();
                    }
                });
    }

    // touchid autologin
    private boolean getRememberAccessData() {
        return JAAuthorization.rememberUserAccessData();
    }

    private void setRememberAccessData(boolean checked) {
        JAAuthorization.setRememberUserAccessData(checked);
    }

    /**
     * Returns false whenever no account is present, whatever the stored flag says.
     */
    private boolean getFingerprintLoginSettings() {
        return JAAuthorization.isAnyAccountPresent() && JAAuthorization.isFingerprintLoginCheckRequired();
    }

    /**
     * Does nothing when no account exists, so a flag is never stored without an account.
     */
    private void setFingerprintLoginSettings(boolean checked) {
        if (JAAuthorization.isAnyAccountPresent()) {
            JAAuthorization.setFingerprintLoginCheckRequired(checked);
        }
    }

    private boolean getFingerprintControlSettings() {
        return JAAuthorization.isAnyAccountPresent() && JAAuthorization.isFingerprintControlCheckRequired();
    }

    private void setFingerprintControlSettings(boolean checked) {
        if (JAAuthorization.isAnyAccountPresent()) {
            JAAuthorization.setFingerprintControlCheckRequired(checked);
        }
    }

    /**
     * Remembered access is locked on while either fingerprint option is checked. For example, with
     * sign-in on and control off, it is checked, disabled and saved as true.
     */
    private void checkAutologinSettings() {
        if (!touchIdSignInPreference.isChecked() && !touchIdControlPreference.isChecked()) {
            autoLoginPreference.setEnabled(true);
        } else {
            autoLoginPreference.setChecked(true);
            autoLoginPreference.setEnabled(false);

            setRememberAccessData(true);
        }

        // Remembering access with no stored account starts authorization, the same as a user edit
        // would.
        if (autoLoginPreference.isChecked() && !JAAuthorization.isAnyAccountPresent()) {
            JAAuthorization.startAuthorization();
        }
    }
}
