/*
 * Lets the user edit the device's setting names as a list of inline text fields, filled from a
 * cursor loader that filters by the name types given at creation. onCreate reads those types,
 * onActivityCreated restores or creates the map of edits and then starts the loader,
 * onLoadFinished builds one field per row, and onTextChanged records each edit in the map. When
 * the host asks for changes, the edited names are written to the content provider on a background
 * thread and also returned as a JSON request string keyed by the name types.
 */
package cz.talsazo.myjablotron.fragments.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceScreen;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import cz.talsazo.myjablotron.common.Application;
import cz.talsazo.myjablotron.common.DeviceInterface;
import cz.talsazo.myjablotron.fragments.settings.library.ConfirmationFragment;
import cz.talsazo.myjablotron.model.SettingsName;
import cz.talsazo.myjablotron.provider.SettingsNameMeta;
import cz.talsazo.myjablotron.view.preferences.InlineEditTextPreference;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Map;

import net.jablonet.mobile.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceSettingsNameEditFragment extends ConfirmationFragment implements LoaderManager.LoaderCallbacks<Cursor>, InlineEditTextPreference.OnTextChangedListener {
    private final String TAG = "DevSettNameEditFragment";
    /**
     * Holds only the names the user has touched, keyed by nameKey. It is saved under "map" across
     * recreation, and whether it is empty decides hasChanges.
     */
    private HashMap<String, SettingsName> mEditedFields;
    private DeviceInterface mDeviceInterface;

    /**
     * The name types from the arguments; they filter the loader and become the key of the entry
     * returned by getChanges.
     */
    private SettingsName.SettingsNameType[] mType;

    public DeviceSettingsNameEditFragment() {
    }

    /**
     * The varargs array is stored as one serializable under "type" and read back in onCreate.
     */
    public static DeviceSettingsNameEditFragment newInstance(SettingsName.SettingsNameType... type) {
        DeviceSettingsNameEditFragment fragment = new DeviceSettingsNameEditFragment();

        Bundle args = new Bundle();
        args.putSerializable("type", type);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The host must implement DeviceInterface or this cast throws; it supplies the device used
        // by the loader and the JSON request.
        mDeviceInterface = (DeviceInterface) activity;
    }

    public void presentEmptyInputsDialog() {
        new AlertDialog.Builder(getActivity())
                .setNegativeButton(getString(R.string.devices_detail_dialog_btn_ok), null)
                .setMessage(getString(R.string.sets_device_validation_empty_names))
                .show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mType = (SettingsName.SettingsNameType[]) getArguments().getSerializable("type");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The map must exist before the loader starts, because onLoadFinished and onTextChanged
        // both read it; restoring it lets rebuilt fields show the user's text instead of the
        // stored values.
        if (savedInstanceState != null && savedInstanceState.containsKey("map")) {
            mEditedFields = (HashMap<String, SettingsName>) savedInstanceState.getSerializable("map");
        } else {
            mEditedFields = new HashMap<>();
        }

        // Lets the list take focus itself before its child edit fields.
        getListView().setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);

        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public void onPause() {
        super.onPause();
        hideKeyboard(getListView());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putSerializable("map", mEditedFields);
    }

    /**
     * Returns early if the view is not created yet; otherwise clears list focus and hides the soft
     * keyboard through the given view's window token.
     */
    private void hideKeyboard(View view) {
        if (getView() == null || getListView() == null)
            return;

        getListView().clearFocus();

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Builds {"service", "serviceId", "data": {"settings_names": [{"name_type", "name_key",
     * "name_value"}, ...]}} with one element per edited name, in HashMap iteration order rather
     * than screen order; an empty map gives an empty array.
     */
    private String prepareEditedData() throws JSONException {
        JSONObject requestJson = new JSONObject();
        requestJson.put("service", mDeviceInterface.getDevice().type.toString());
        requestJson.put("serviceId", mDeviceInterface.getDevice().serverId);

        JSONObject data = new JSONObject();

        requestJson.put("data", data);

        JSONArray settingsNames = new JSONArray();
        data.put("settings_names", settingsNames);

        for (Map.Entry<String, SettingsName> entry : mEditedFields.entrySet()) {
            JSONObject settingsName = new JSONObject();
            settingsName.put("name_type", entry.getValue().segmentType.toString());
            settingsName.put("name_key", entry.getValue().nameKey);
            settingsName.put("name_value", entry.getValue().nameValue);

            settingsNames.put(settingsName);
        }

        return requestJson.toString();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        return SettingsNameMeta.getLoader(getActivity(), mDeviceInterface.getDevice().serverId, mType);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
        // An empty cursor returns without setting a new screen.
        if (!cursor.moveToFirst())
            return;

        PreferenceScreen screen = createPrefScreen();

        do {
            SettingsName settingsName = SettingsNameMeta.make(cursor);

            InlineEditTextPreference pref = new InlineEditTextPreference(getActivity());

            // An edit already in the map wins over the stored value, so restored edits survive a
            // reload.
            if (mEditedFields.get(settingsName.nameKey) == null)
                pref.setText(settingsName.nameValue);
            else {
                pref.setText(mEditedFields.get(settingsName.nameKey).nameValue);
            }
            // The tag is the SettingsName object that onTextChanged later mutates and stores.
            pref.setTag(settingsName);
            pref.setOnTextChangedListener(this);
            pref.setHeight(getResources().getDimensionPixelSize(kswr.libs.views.R.dimen.default_inline_edittext_height));
            screen.addPreference(pref);
        } while (cursor.moveToNext());

        setPreferenceScreen(screen);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public void onTextChanged(Object tag, String newText) {
        // Sets the new text on the tagged object and puts it under its key, replacing any earlier
        // edit; typing the original text back still leaves the entry in the map.
        SettingsName name = (SettingsName) tag;
        name.nameValue = newText;

        mEditedFields.put(name.nameKey, name);
    }

    private void saveChanges() {
        // Writes the edited map to the provider off the UI thread; the caller does not wait for it
        // to finish.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                SettingsNameMeta.update(Application.getResolver(), mEditedFields);
                return null;
            }
        }.execute();
    }

    @Override
    public boolean hasChanges() {
        return mEditedFields.size() != 0;
    }

    /**
     * Checks only edited fields and matches only the exact empty string, so a name of spaces
     * passes.
     */
    public boolean hasEmptyValue() {
        for (String key : mEditedFields.keySet()) {
            if (mEditedFields.get(key).nameValue.equals(""))
                return true;
        }
        return false;
    }


    @Override
    public boolean shouldPresentConfirmationDialog() {
        return false;
    }

    /**
     * Starts the background save first, then returns the types paired with the JSON request; if
     * building the JSON fails it logs and returns null, but the save has already been started.
     */
    @Override
    public Map.Entry<Object, String> getChanges() {
        try {
            saveChanges();
            return new AbstractMap.SimpleEntry<>((Object) mType, prepareEditedData());
        } catch (JSONException e) {
            Log.e(TAG, "getChanges: ", e);
        }
        return null;
    }

    @Override
    public boolean shouldStopBack() {
        return false;
    }
}
