/*
 * Settings screen for choosing where API requests are sent: one of four predefined endpoints or a
 * custom URL typed by the user. onCreateView reads the current request URL, strips its protocol
 * and compares it with each endpoint's domain plus path to pre-check a box, falling back to Custom
 * when nothing matches. It then wires the five checkboxes so that they act as a single-choice
 * group. The custom text field is shown only while Custom is checked. The Done menu item validates
 * a changed custom URL, saves the chosen URL, applies it to Request, logs the user out and closes
 * the activity.
 */
package cz.talsazo.myjablotron.fragments.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.Toast;

import cz.talsazo.myjablotron.auth.JAAuthorization;
import cz.talsazo.myjablotron.common.StoreHelper;
import cz.talsazo.myjablotron.common.Utils;
import cz.talsazo.myjablotron.network.ApiEndpoints;
import cz.talsazo.myjablotron.network.service.ApiEndpoint;
import cz.talsazo.myjablotron.view.CheckboxView;
import cz.dalmenia.core.comm.api.Request;

import java.net.URISyntaxException;

import net.jablonet.mobile.R;

public class WebserviceChooserFragment extends Fragment {

    /**
     * Store key for the base URL that was last applied, whichever option produced it, not only
     * custom ones.
     */
    public static final String KEY_CUSTOM_URL = "CUSTOM_URL";
    private final String TAG = "WebsChooserFragment";

    private CheckboxView cbDeveloper;
    private CheckboxView cbValidation;
    private CheckboxView cbProduction;
    private CheckboxView cbProxifiedDeveloper;
    private CheckboxView cbCustom;

    private EditText customUrl;
    /**
     * Keeps only the text last saved from the custom field, so the field can be prefilled even
     * after a predefined endpoint was chosen.
     */
    private final String KEY_LAST_CUSTOM_URL = "LAST_CUSTOM_URL";

    // Set when the user picks another option; the URL is then saved and the user logged out
    private boolean mHasChanges = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called and the Done item never appears.
        setHasOptionsMenu(true);
    }

    /**
     * Only hides the field; its text stays in the EditText and is reused if Custom is chosen
     * again.
     */
    private void removeCustomURL() {
        customUrl.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.webservice_chooser, container, false);

        // The protocol is stripped because endpoints are matched on domain plus path alone; if
        // stripping fails, the full string is compared as is.
        String currentURL = Request.getUrl();
        try {
            currentURL = Utils.getURIWithoutProtocol(currentURL);
        } catch (URISyntaxException e) {
            Log.e(TAG, "onCreateView: ", e);
        }

        // check URLs and if there is no match -> select custom option
        boolean wasFound = false;
        cbDeveloper = (CheckboxView) view.findViewById(R.id.cbApiDeveloper);
        ApiEndpoint developerApi = ApiEndpoints.getEndPoint("Developer");
        // The match must be exact string equality, so a trailing slash or a different case on
        // either side means no match.
        if (currentURL.equals(developerApi.domain + developerApi.path)) {
            cbDeveloper.setValue(true);
            wasFound = true;
        }
        cbValidation = (CheckboxView) view.findViewById(R.id.cbApiValidation);
        ApiEndpoint validationApi = ApiEndpoints.getEndPoint("Validation");
        if (currentURL.equals(validationApi.domain + validationApi.path)) {
            cbValidation.setValue(true);
            wasFound = true;
        }
        cbProduction = (CheckboxView) view.findViewById(R.id.cbApiProduction);
        ApiEndpoint productionApi = ApiEndpoints.getEndPoint("Production");
        if (currentURL.equals(productionApi.domain + productionApi.path)) {
            cbProduction.setValue(true);
            wasFound = true;
        }

        cbProxifiedDeveloper = (CheckboxView) view.findViewById(R.id.cbApiProxifiedDeveloper);
        ApiEndpoint proxifiedApi = ApiEndpoints.getEndPoint("Proxified Developer");
        if (currentURL.equals(proxifiedApi.domain + proxifiedApi.path)) {
            cbProxifiedDeveloper.setValue(true);
            wasFound = true;
        }
        // if nothing was checked, then probably custom API was set
        cbCustom = (CheckboxView) view.findViewById(R.id.cbApiCustom);
        // Custom starts checked only when none of the four predefined checks matched.
        cbCustom.setValue(!wasFound);

        customUrl = (EditText) view.findViewById(R.id.textApiCustom);

        // These listeners are attached after the initial setValue calls, so pre-checking above
        // cannot fire them. Each listener ignores the checked argument, forces its own box on and
        // the other four off, and sets mHasChanges. Tapping an already checked box therefore keeps
        // it checked, but still counts as a change.
        cbDeveloper.setOnCheckChangeListener(new CheckboxView.OnCheckChangeListener() {
            @Override
            public void onCheckedChange(boolean checked) {
                mHasChanges = true;
                cbDeveloper.setValue(true);
                cbValidation.setValue(false);
                cbProduction.setValue(false);
                cbProxifiedDeveloper.setValue(false);
                cbCustom.setValue(false);
                removeCustomURL();
            }
        });
        cbValidation.setOnCheckChangeListener(new CheckboxView.OnCheckChangeListener() {
            @Override
            public void onCheckedChange(boolean checked) {
                mHasChanges = true;
                cbDeveloper.setValue(false);
                cbValidation.setValue(true);
                cbProduction.setValue(false);
                cbProxifiedDeveloper.setValue(false);
                cbCustom.setValue(false);
                removeCustomURL();
            }
        });
        cbProduction.setOnCheckChangeListener(new CheckboxView.OnCheckChangeListener() {
            @Override
            public void onCheckedChange(boolean checked) {
                mHasChanges = true;
                cbDeveloper.setValue(false);
                cbValidation.setValue(false);
                cbProduction.setValue(true);
                cbProxifiedDeveloper.setValue(false);
                cbCustom.setValue(false);
                removeCustomURL();
            }
        });
        cbProxifiedDeveloper.setOnCheckChangeListener(new CheckboxView.OnCheckChangeListener() {
            @Override
            public void onCheckedChange(boolean checked) {
                mHasChanges = true;
                cbDeveloper.setValue(false);
                cbValidation.setValue(false);
                cbProduction.setValue(false);
                cbProxifiedDeveloper.setValue(true);
                cbCustom.setValue(false);
                removeCustomURL();
            }
        });
        cbCustom.setOnCheckChangeListener(new CheckboxView.OnCheckChangeListener() {
            @Override
            public void onCheckedChange(boolean checked) {
                mHasChanges = true;
                cbDeveloper.setValue(false);
                cbValidation.setValue(false);
                cbProduction.setValue(false);
                cbProxifiedDeveloper.setValue(false);
                cbCustom.setValue(true);
                // Unlike the other four listeners, this one reveals the custom field instead of
                // hiding it.
                customUrl.setVisibility(View.VISIBLE);
            }
        });

        // The field is prefilled from the last saved custom text, whichever option is currently
        // active.
        customUrl.setText(StoreHelper.INSTANCE.getString(KEY_LAST_CUSTOM_URL));
        // display if Custom was checked before
        if (cbCustom.isChecked()) {
            customUrl.setVisibility(View.VISIBLE);
        } else {
            customUrl.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.done, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.item_done) {
            // check new url

            boolean hasCustomUrlChanged = cbCustom.isChecked() &&
                    !customUrl.getText().toString().equals(Request.getUrl());

            // hasCustomUrlChanged compares the raw field text with Request.getUrl() including its
            // protocol, unlike the protocol-free comparison in onCreateView. If the field equals
            // the full current URL, no change is flagged. An invalid URL shows a toast and returns
            // true, consuming the click: the screen stays open and nothing is saved.
            if (hasCustomUrlChanged) {
                if (!URLUtil.isValidUrl(customUrl.getText().toString())) {
                    Toast.makeText(getActivity(), getString(R.string.sets_webservice_invalid_custom_api), Toast.LENGTH_SHORT).show();
                    return true;
                }
            }

            // Saving and logout happen only if a box was tapped or the custom text differs;
            // otherwise Done just closes the screen.
            if (mHasChanges || hasCustomUrlChanged) {
                // Url has been selected -> save it and log out
                String currentCheckedUrl = "";
                // The first checked box in this order wins. Predefined endpoints are saved through
                // getBaseUrl, not the domain plus path form used for matching.
                if (cbDeveloper.isChecked()) {
                    currentCheckedUrl = ApiEndpoints.getEndPoint("Developer").getBaseUrl();
                } else if (cbValidation.isChecked()) {
                    currentCheckedUrl = ApiEndpoints.getEndPoint("Validation").getBaseUrl();
                } else if (cbProduction.isChecked()) {
                    currentCheckedUrl = ApiEndpoints.getEndPoint("Production").getBaseUrl();
                } else if (cbProxifiedDeveloper.isChecked()) {
                    currentCheckedUrl = ApiEndpoints.getEndPoint("Proxified Developer").getBaseUrl();
                } else if (cbCustom.isChecked()) {
                    currentCheckedUrl = customUrl.getText().toString();
                    // Only here is KEY_LAST_CUSTOM_URL updated, so predefined choices leave the
                    // remembered custom text untouched.
                    StoreHelper.INSTANCE.saveString(KEY_LAST_CUSTOM_URL, currentCheckedUrl);
                }
                StoreHelper.INSTANCE.saveString(KEY_CUSTOM_URL, currentCheckedUrl);
                // Request is given the value read back from the store, so the live base URL always
                // equals what was just persisted under KEY_CUSTOM_URL.
                Request.INSTANCE.setBaseUrl(StoreHelper.INSTANCE.getString(KEY_CUSTOM_URL));

                // Log out user
                JAAuthorization.logOut();
            }
            // The activity is finished on Done whether or not anything changed. The invalid-URL
            // case has already returned above.
            getActivity().finish();
        }
        // Other items fall through to default handling; for Done, the super result is returned
        // after finish has been requested.
        return super.onOptionsItemSelected(item);
    }
}
