/*
 * Shows an editable list of device text messages for two device types and turns the edits into a
 * JSON change set. onAttach keeps the host activity as the DeviceInterface. onCreate picks the
 * matching texts model from that device. onActivityCreated then builds the screen: for GD02 it
 * first loads the input and output names through a loader, and for GD04K it builds the screen
 * directly. Every edit field is non-persistent and sends changes to onPreferenceChange, which
 * writes the new text into the model and sets the changed flag. getChanges later serialises the
 * model through prepareMap and saveChanges, and saveChanges also stores the JSON with DeviceMeta.
 */
package cz.talsazo.myjablotron.fragments.settings.gd02;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cz.talsazo.myjablotron.common.DeviceInterface;
import cz.talsazo.myjablotron.fragments.settings.library.ConfirmationFragment;
import cz.talsazo.myjablotron.model.Device;
import cz.talsazo.myjablotron.model.SettingsName;
import cz.talsazo.myjablotron.model.SettingsTexts;
import cz.talsazo.myjablotron.model.SettingsTextsGd04;
import cz.talsazo.myjablotron.provider.DeviceMeta;
import cz.talsazo.myjablotron.provider.SettingsNameMeta;
import cz.talsazo.myjablotron.view.preferences.SummaryEditTextPreference;

import java.util.AbstractMap;
import java.util.Map;

import net.jablonet.mobile.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * GD-02 / GD-04K
 * - setup texts
 */
public class TextsSettingsFragment extends ConfirmationFragment implements Preference.OnPreferenceChangeListener, LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Category titles for GD02, filled by onLoadFinished in cursor order. The first input row
     * fills slot 1 and the second fills slot 2, and the same goes for outputs. A slot left null
     * means setupGd02Options leaves out that whole category and its fields.
     */
    private String mInput1Name, mInput2Name, mOutput1Name, mOutput2Name;

    /**
     * Only the model matching mDeviceType is assigned in onCreate, and the other stays null.
     * onPreferenceChange and saveChanges write to or read from whichever model matches the keys or
     * type in use.
     */
    private SettingsTexts mTextsGd02;
    private SettingsTextsGd04 mTextsGd04;
    private Device.DeviceType mDeviceType;

    /**
     * Set in onAttach by casting the host activity, so the host must implement DeviceInterface or
     * the cast throws. onCreate, the loader and prepareMap all read the current device through it.
     */
    private DeviceInterface mDeviceInterface;


    /**
     * Preference keys for the GD02 fields. Persistence is turned off on every field, so these keys
     * are never stored. They only let onPreferenceChange tell which model field an edit belongs
     * to.
     */
    private static final String TEXTS_INPUT_0_ACTIVATE = "input_0_activate";
    private static final String TEXTS_INPUT_0_DEACTIVATE = "input_0_deactivate";
    private static final String TEXTS_INPUT_1_ACTIVATE = "input_1_activate";
    private static final String TEXTS_INPUT_1_DEACTIVATE = "input_1_deactivate";
    private static final String TEXTS_OUTPUT_0_ACTIVATE = "output_0_activate";
    private static final String TEXTS_OUTPUT_0_DEACTIVATE = "output_0_deactivate";
    private static final String TEXTS_OUTPUT_1_ACTIVATE = "output_1_activate";
    private static final String TEXTS_OUTPUT_1_DEACTIVATE = "output_1_deactivate";
    private static final String TEXTS_OUTPUT_0_ACTIVATE_SMS = "output_0_activateSms";
    private static final String TEXTS_OUTPUT_0_DEACTIVATE_SMS = "output_0_deactivateSms";
    private static final String TEXTS_OUTPUT_1_ACTIVATE_SMS = "output_1_activateSms";
    private static final String TEXTS_OUTPUT_1_DEACTIVATE_SMS = "output_1_deactivateSms";

    /**
     * Preference keys for the GD04K fields, used for dispatch in onPreferenceChange in the same
     * way as the GD02 keys.
     */
    private static final String TEXTS_PROGRAM_OK = "program_ok";
    private static final String TEXTS_PROGRAM_ERROR = "program_error";
    private static final String TEXTS_POWER_ON = "power_on";
    private static final String TEXTS_POWER_FAIL = "power_fail";
    private static final String TEXTS_LINE_OK = "line_ok";
    private static final String TEXTS_LINE_ERROR = "line_error";
    private static final String TEXTS_POWER_RESTORED = "power_restored";
    private static final String TEXTS_ERASED = "erased";
    private static final String TEXTS_STATUS = "status";
    private static final String TEXTS_OK = "ok";
    private static final String TEXTS_ERROR = "error";

    /**
     * Set to true by every accepted edit in onPreferenceChange, with no comparison against the
     * earlier text. This class never sets it back to false, and hasChanges reports it.
     */
    private boolean mIsPreferenceChanged;


    /**
     * Runs after onAttach in the fragment lifecycle, so mDeviceInterface is already set here. It
     * chooses which texts model to edit from the device type, and any other type leaves both
     * models null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mDeviceType = mDeviceInterface.getDevice().type;

        if (mDeviceType == Device.DeviceType.GD02) {
            mTextsGd02 = mDeviceInterface.getDevice().settingsTexts;
        } else if (mDeviceType == Device.DeviceType.GD04K) {
            mTextsGd04 = mDeviceInterface.getDevice().settingsTextsGd04;
        }

        if (mTextsGd02 == null && mTextsGd04 == null) {
            return;
        }
    }

    /**
     * Keeps the host activity as the device source before onCreate reads from it.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        mDeviceInterface = (DeviceInterface) activity;
    }

    /**
     * Sets the action bar title, which needs an AppCompatActivity host with a support action bar,
     * and then starts building the screen. GD02 waits for the names loader, because its categories
     * are titled with input and output names. GD04K has no categories, so it builds the screen at
     * once. Any other type gets no preference screen.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.sets_device_gd02_text_commands);

        switch (mDeviceType) {
            case GD02:
                // The screen is built later in onLoadFinished, once the cursor arrives.
                getLoaderManager().initLoader(0, null, this);
                break;
            case GD04K:
                this.setupGd04Options();
                break;
            default:
                // do nothing
                break;
        }

    }

    /**
     * Pads the preference list by 10 pixels on each side. The null check covers the case where the
     * superclass returns no view, and the list is looked up by the standard list id.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        if (null != view) {
            ListView lv = (ListView) view.findViewById(android.R.id.list);
            lv.setPadding(10, 10, 10, 10);
        }

        return view;
    }

    /**
     * Only one loader id (0) is ever started, so id and args are not checked. The query asks for
     * the device's stored names of the input and output types, keyed by its serverId.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return SettingsNameMeta.getLoader(getActivity(), mDeviceInterface.getDevice().serverId, SettingsName.SettingsNameType.input, SettingsName.SettingsNameType.output);
    }

    /**
     * Fills the four name slots from the cursor and then rebuilds the GD02 screen. With a null
     * cursor nothing is built. Example: rows input A, output X, input B, input C give input names
     * A and B, ignore C, and give output 1 X and output 2 null, so the second output category is
     * left out. If the loader delivers again, slots that are already filled keep their first
     * values and the screen is built again from scratch.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

        if (data == null) {
            return;
        }

        // first two input and first two output names are used as category titles
        if (data.moveToFirst()) {
            // The do-while runs only after moveToFirst succeeds, so an empty cursor skips the loop
            // but still builds a screen with just the info row.
            do {
                SettingsName settingsName = SettingsNameMeta.make(data);

                if (settingsName.segmentType == SettingsName.SettingsNameType.input) {
                    if (mInput1Name == null) {
                        mInput1Name = settingsName.nameValue;
                    } else if (mInput2Name == null) {
                        mInput2Name = settingsName.nameValue;
                    }
                } else if (settingsName.segmentType == SettingsName.SettingsNameType.output) {
                    if (mOutput1Name == null) {
                        mOutput1Name = settingsName.nameValue;
                    } else if (mOutput2Name == null) {
                        mOutput2Name = settingsName.nameValue;
                    }
                }

            } while (data.moveToNext());
        }


        this.setupGd02Options();
    }

    /**
     * Nothing here holds the cursor, so a reset needs no cleanup, and the loaded names stay in
     * their fields.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    /**
     * Replaces the current preference screen with a new one: a non-selectable info row and then
     * ten edit fields, each showing the current GD04K model text. Every field has persistence off
     * and this fragment as its listener, so an edit changes only mTextsGd04 through
     * onPreferenceChange. This assumes onCreate found a GD04K model, because each field reads from
     * mTextsGd04.
     */
    private void setupGd04Options() {
        PreferenceScreen preferenceScreen = getPreferenceManager().createPreferenceScreen(getActivity());
        setPreferenceScreen(preferenceScreen);

        // Info row made only from the texts_description layout, with no key and not selectable, so
        // it never reaches onPreferenceChange.
        Preference info = new Preference(getActivity());
        info.setSelectable(false);
        info.setLayoutResource(R.layout.texts_description);
        preferenceScreen.addPreference(info);

        SummaryEditTextPreference programOk = new SummaryEditTextPreference(getActivity());
        programOk.setTitle(R.string.sets_device_gd04_text_commands_program_ok);
        programOk.setDialogTitle(R.string.sets_device_gd04_text_commands_program_ok);
        programOk.setText(mTextsGd04.programOk);
        programOk.setKey(TEXTS_PROGRAM_OK);
        programOk.setPersistent(false);
        programOk.setOnPreferenceChangeListener(this);
        preferenceScreen.addPreference(programOk);

        SummaryEditTextPreference programError = new SummaryEditTextPreference(getActivity());
        programError.setTitle(R.string.sets_device_gd04_text_commands_program_error);
        programError.setDialogTitle(R.string.sets_device_gd04_text_commands_program_error);
        programError.setText(mTextsGd04.programError);
        programError.setKey(TEXTS_PROGRAM_ERROR);
        programError.setPersistent(false);
        programError.setOnPreferenceChangeListener(this);
        preferenceScreen.addPreference(programError);

        SummaryEditTextPreference powerOn = new SummaryEditTextPreference(getActivity());
        powerOn.setTitle(R.string.sets_device_gd04_text_commands_power_on);
        powerOn.setDialogTitle(R.string.sets_device_gd04_text_commands_power_on);
        powerOn.setText(mTextsGd04.powerOn);
        powerOn.setKey(TEXTS_POWER_ON);
        powerOn.setPersistent(false);
        powerOn.setOnPreferenceChangeListener(this);
        preferenceScreen.addPreference(powerOn);

        SummaryEditTextPreference powerFail = new SummaryEditTextPreference(getActivity());
        powerFail.setTitle(R.string.sets_device_gd04_text_commands_power_fail);
        powerFail.setDialogTitle(R.string.sets_device_gd04_text_commands_power_fail);
        powerFail.setText(mTextsGd04.powerFail);
        powerFail.setKey(TEXTS_POWER_FAIL);
        powerFail.setPersistent(false);
        powerFail.setOnPreferenceChangeListener(this);
        preferenceScreen.addPreference(powerFail);

        SummaryEditTextPreference lineOk = new SummaryEditTextPreference(getActivity());
        lineOk.setTitle(R.string.sets_device_gd04_text_commands_line_ok);
        lineOk.setDialogTitle(R.string.sets_device_gd04_text_commands_line_ok);
        lineOk.setText(mTextsGd04.lineOk);
        lineOk.setKey(TEXTS_LINE_OK);
        lineOk.setPersistent(false);
        lineOk.setOnPreferenceChangeListener(this);
        preferenceScreen.addPreference(lineOk);

        SummaryEditTextPreference powerRestored = new SummaryEditTextPreference(getActivity());
        powerRestored.setTitle(R.string.sets_device_gd04_text_commands_power_restored);
        powerRestored.setDialogTitle(R.string.sets_device_gd04_text_commands_power_restored);
        powerRestored.setText(mTextsGd04.powerRestored);
        powerRestored.setKey(TEXTS_POWER_RESTORED);
        powerRestored.setPersistent(false);
        powerRestored.setOnPreferenceChangeListener(this);
        preferenceScreen.addPreference(powerRestored);

        SummaryEditTextPreference erased = new SummaryEditTextPreference(getActivity());
        erased.setTitle(R.string.sets_device_gd04_text_commands_erased);
        erased.setDialogTitle(R.string.sets_device_gd04_text_commands_erased);
        erased.setText(mTextsGd04.erased);
        erased.setKey(TEXTS_ERASED);
        erased.setPersistent(false);
        erased.setOnPreferenceChangeListener(this);
        preferenceScreen.addPreference(erased);

        SummaryEditTextPreference status = new SummaryEditTextPreference(getActivity());
        status.setTitle(R.string.sets_device_gd04_text_commands_status);
        status.setDialogTitle(R.string.sets_device_gd04_text_commands_status);
        status.setText(mTextsGd04.status);
        status.setKey(TEXTS_STATUS);
        status.setPersistent(false);
        status.setOnPreferenceChangeListener(this);
        preferenceScreen.addPreference(status);

        SummaryEditTextPreference ok = new SummaryEditTextPreference(getActivity());
        ok.setTitle(R.string.sets_device_gd04_text_commands_ok);
        ok.setDialogTitle(R.string.sets_device_gd04_text_commands_ok);
        ok.setText(mTextsGd04.ok);
        ok.setKey(TEXTS_OK);
        ok.setPersistent(false);
        ok.setOnPreferenceChangeListener(this);
        preferenceScreen.addPreference(ok);

        SummaryEditTextPreference error = new SummaryEditTextPreference(getActivity());
        error.setTitle(R.string.sets_device_gd04_text_commands_error);
        error.setDialogTitle(R.string.sets_device_gd04_text_commands_error);
        error.setText(mTextsGd04.error);
        error.setKey(TEXTS_ERROR);
        error.setPersistent(false);
        error.setOnPreferenceChangeListener(this);
        preferenceScreen.addPreference(error);
    }


    /**
     * Builds the GD02 screen from the info row plus one category for each named slot. Each input
     * category holds two fields, and each output category holds four: two notification texts and
     * two switching texts. Example: if only input A and output X were loaded, the screen shows the
     * info row, A with 2 fields and X with 4 fields, so 6 edit fields in all. Fields are added
     * straight to the screen after their category, so the order of addPreference calls decides
     * which category heading each one appears under.
     */
    private void setupGd02Options() {
        PreferenceScreen preferenceScreen = getPreferenceManager().createPreferenceScreen(getActivity());
        setPreferenceScreen(preferenceScreen);

        Preference info = new Preference(getActivity());
        info.setSelectable(false);
        info.setLayoutResource(R.layout.texts_description);
        preferenceScreen.addPreference(info);

        // Slot 1 is filled before slot 2 in onLoadFinished, so when this block is skipped, the
        // input 2 block below is skipped too.
        if (mInput1Name != null) {

            PreferenceCategory category = new PreferenceCategory(getActivity());
            category.setTitle(mInput1Name);
            info.setLayoutResource(R.layout.texts_description);
            preferenceScreen.addPreference(category);

            SummaryEditTextPreference input0Activate = new SummaryEditTextPreference(getActivity());
            input0Activate.setTitle(R.string.sets_device_gd02_text_commands_in1_activate);
            input0Activate.setDialogTitle(R.string.sets_device_gd02_text_commands_in1_activate);
            input0Activate.setText(mTextsGd02.input0Activate);
            input0Activate.setKey(TEXTS_INPUT_0_ACTIVATE);
            input0Activate.setPersistent(false);
            input0Activate.setOnPreferenceChangeListener(this);
            preferenceScreen.addPreference(input0Activate);

            SummaryEditTextPreference input0Deactivate = new SummaryEditTextPreference(getActivity());
            input0Deactivate.setTitle(R.string.sets_device_gd02_text_commands_in1_deactivate);
            input0Deactivate.setDialogTitle(R.string.sets_device_gd02_text_commands_in1_deactivate);
            input0Deactivate.setDefaultValue(mTextsGd02.input0Deactivate);
            input0Deactivate.setKey(TEXTS_INPUT_0_DEACTIVATE);
            input0Deactivate.setPersistent(false);
            input0Deactivate.setOnPreferenceChangeListener(this);
            preferenceScreen.addPreference(input0Deactivate);

        }

        if (mInput2Name != null) {

            PreferenceCategory category = new PreferenceCategory(getActivity());
            category.setTitle(mInput2Name);
            preferenceScreen.addPreference(category);

            SummaryEditTextPreference input1Activate = new SummaryEditTextPreference(getActivity());
            input1Activate.setTitle(R.string.sets_device_gd02_text_commands_in2_activate);
            input1Activate.setDialogTitle(R.string.sets_device_gd02_text_commands_in2_activate);
            input1Activate.setDefaultValue(mTextsGd02.input1Activate);
            input1Activate.setKey(TEXTS_INPUT_1_ACTIVATE);
            input1Activate.setPersistent(false);
            input1Activate.setOnPreferenceChangeListener(this);
            preferenceScreen.addPreference(input1Activate);

            SummaryEditTextPreference input1Deactivate = new SummaryEditTextPreference(getActivity());
            input1Deactivate.setTitle(R.string.sets_device_gd02_text_commands_in2_deactivate);
            input1Deactivate.setDialogTitle(R.string.sets_device_gd02_text_commands_in2_deactivate);
            input1Deactivate.setDefaultValue(mTextsGd02.input1Deactivate);
            input1Deactivate.setKey(TEXTS_INPUT_1_DEACTIVATE);
            input1Deactivate.setPersistent(false);
            input1Deactivate.setOnPreferenceChangeListener(this);
            preferenceScreen.addPreference(input1Deactivate);

        }

        // Each output gets two pairs of texts. The on and off notification texts use the plain
        // keys, and the switch-on and switch-off texts use the keys ending in Sms.
        if (mOutput1Name != null) {
            PreferenceCategory category = new PreferenceCategory(getActivity());
            category.setTitle(mOutput1Name);
            preferenceScreen.addPreference(category);

            SummaryEditTextPreference output0Activate = new SummaryEditTextPreference(getActivity());
            output0Activate.setTitle(R.string.sets_device_gd02_text_commands_out1_notify_switched_on);
            output0Activate.setDialogTitle(R.string.sets_device_gd02_text_commands_out1_notify_switched_on);
            output0Activate.setDefaultValue(mTextsGd02.output0Activate);
            output0Activate.setKey(TEXTS_OUTPUT_0_ACTIVATE);
            output0Activate.setPersistent(false);
            output0Activate.setOnPreferenceChangeListener(this);
            preferenceScreen.addPreference(output0Activate);

            SummaryEditTextPreference output0Deactivate = new SummaryEditTextPreference(getActivity());
            output0Deactivate.setTitle(R.string.sets_device_gd02_text_commands_out1_notify_switched_off);
            output0Deactivate.setDialogTitle(R.string.sets_device_gd02_text_commands_out1_notify_switched_off);
            output0Deactivate.setDefaultValue(mTextsGd02.output0Deactivate);
            output0Deactivate.setKey(TEXTS_OUTPUT_0_DEACTIVATE);
            output0Deactivate.setPersistent(false);
            output0Deactivate.setOnPreferenceChangeListener(this);
            preferenceScreen.addPreference(output0Deactivate);

            SummaryEditTextPreference output0ActivateSms = new SummaryEditTextPreference(getActivity());
            output0ActivateSms.setTitle(R.string.sets_device_gd02_text_commands_out1_switch_on);
            output0ActivateSms.setDialogTitle(R.string.sets_device_gd02_text_commands_out1_switch_on);
            output0ActivateSms.setDefaultValue(mTextsGd02.output0ActivateSms);
            output0ActivateSms.setKey(TEXTS_OUTPUT_0_ACTIVATE_SMS);
            output0ActivateSms.setPersistent(false);
            output0ActivateSms.setOnPreferenceChangeListener(this);
            preferenceScreen.addPreference(output0ActivateSms);

            SummaryEditTextPreference output0DeactivateSms = new SummaryEditTextPreference(getActivity());
            output0DeactivateSms.setTitle(R.string.sets_device_gd02_text_commands_out1_switch_off);
            output0DeactivateSms.setDialogTitle(R.string.sets_device_gd02_text_commands_out1_switch_off);
            output0DeactivateSms.setDefaultValue(mTextsGd02.output0DeactivateSms);
            output0DeactivateSms.setKey(TEXTS_OUTPUT_0_DEACTIVATE_SMS);
            output0DeactivateSms.setPersistent(false);
            output0DeactivateSms.setOnPreferenceChangeListener(this);
            preferenceScreen.addPreference(output0DeactivateSms);
        }

        if (mOutput2Name != null) {
            PreferenceCategory category = new PreferenceCategory(getActivity());
            category.setTitle(mOutput2Name);
            preferenceScreen.addPreference(category);

            SummaryEditTextPreference output1Activate = new SummaryEditTextPreference(getActivity());
            output1Activate.setTitle(R.string.sets_device_gd02_text_commands_out2_notify_switched_on);
            output1Activate.setDialogTitle(R.string.sets_device_gd02_text_commands_out2_notify_switched_on);
            output1Activate.setDefaultValue(mTextsGd02.output1Activate);
            output1Activate.setKey(TEXTS_OUTPUT_1_ACTIVATE);
            output1Activate.setPersistent(false);
            output1Activate.setOnPreferenceChangeListener(this);
            preferenceScreen.addPreference(output1Activate);

            SummaryEditTextPreference output1Deactivate = new SummaryEditTextPreference(getActivity());
            output1Deactivate.setTitle(R.string.sets_device_gd02_text_commands_out2_notify_switched_off);
            output1Deactivate.setDialogTitle(R.string.sets_device_gd02_text_commands_out2_notify_switched_off);
            output1Deactivate.setDefaultValue(mTextsGd02.output1Deactivate);
            output1Deactivate.setKey(TEXTS_OUTPUT_1_DEACTIVATE);
            output1Deactivate.setPersistent(false);
            output1Deactivate.setOnPreferenceChangeListener(this);
            preferenceScreen.addPreference(output1Deactivate);

            SummaryEditTextPreference output1ActivateSms = new SummaryEditTextPreference(getActivity());
            output1ActivateSms.setTitle(R.string.sets_device_gd02_text_commands_out2_switch_on);
            output1ActivateSms.setDialogTitle(R.string.sets_device_gd02_text_commands_out2_switch_on);
            output1ActivateSms.setDefaultValue(mTextsGd02.output1ActivateSms);
            output1ActivateSms.setKey(TEXTS_OUTPUT_1_ACTIVATE_SMS);
            output1ActivateSms.setPersistent(false);
            output1ActivateSms.setOnPreferenceChangeListener(this);
            preferenceScreen.addPreference(output1ActivateSms);

            SummaryEditTextPreference output1DeactivateSms = new SummaryEditTextPreference(getActivity());
            output1DeactivateSms.setTitle(R.string.sets_device_gd02_text_commands_out2_switch_off);
            output1DeactivateSms.setDialogTitle(R.string.sets_device_gd02_text_commands_out2_switch_off);
            output1DeactivateSms.setDefaultValue(mTextsGd02.output1DeactivateSms);
            output1DeactivateSms.setKey(TEXTS_OUTPUT_1_DEACTIVATE_SMS);
            output1DeactivateSms.setPersistent(false);
            output1DeactivateSms.setOnPreferenceChangeListener(this);
            preferenceScreen.addPreference(output1DeactivateSms);
        }


    }

    /**
     * Serialises the model for the current type and stores that JSON for the device through
     * DeviceMeta, then returns it for prepareMap. For a type other than GD02 or GD04K, nothing is
     * stored and null is returned. Because prepareMap calls this, every getChanges call also
     * updates the stored device settings.
     */
    private JSONObject saveChanges() {

        JSONObject settingsTextsJSon = null;

        switch (mDeviceType) {
            case GD02:
                settingsTextsJSon = DeviceMeta.makeJSonFromSettingsTextsObject(mTextsGd02);
                break;
            case GD04K:
                settingsTextsJSon = DeviceMeta.makeJSonFromSettingsTextsObject(mTextsGd04);
                break;
            default:
                // do nothing
                break;
        }


        // Storing is skipped when no JSON was built, so an unsupported device type leaves the
        // stored data unchanged.
        if (settingsTextsJSon != null) {
            DeviceMeta.updateDeviceSettingsTexts(settingsTextsJSon, mDeviceInterface.getDevice().serverId);
        }

        return settingsTextsJSon;
    }

    @Override
    public boolean shouldStopBack() {
        return false;
    }

    /**
     * True after at least one edit has been accepted, and false if the user opened the screen and
     * changed nothing.
     */
    @Override
    public boolean hasChanges() {
        return mIsPreferenceChanged;
    }

    /**
     * Pairs the fixed key "texts" with the JSON string from prepareMap. The value is null if
     * building the JSON threw.
     */
    @Override
    public Map.Entry<Object, String> getChanges() {
        return new AbstractMap.SimpleEntry<Object, String>("texts", prepareMap());
    }

    /**
     * Builds {"service": device type, "serviceId": server id, "data": {"settings_texts": model
     * JSON}}. The inner object is put into data before it is filled. This works because JSONObject
     * keeps the object reference, so the later put still shows up when toString runs. If
     * saveChanges returns null, JSONObject.put removes the settings_texts mapping instead of
     * writing a value. Any JSONException is printed and null is returned in place of a partial
     * string.
     */
    public String prepareMap() {
        JSONObject data = new JSONObject();

        JSONObject serviceData = new JSONObject();

        try {
            data.put("service", mDeviceInterface.getDevice().type.toString());
            data.put("serviceId", mDeviceInterface.getDevice().serverId);

            data.put("data", serviceData);
            serviceData.put("settings_texts", saveChanges());
        } catch (JSONException e) {
            e.printStackTrace();

            return null;
        }
        return data.toString();
    }

    /**
     * Routes an edit to a model field by its preference key. GD02 keys write into mTextsGd02 and
     * GD04K keys write into mTextsGd04. Each screen adds only the keys for its own type, so the
     * model used always belongs to the screen on show. The new value is cast to String, which
     * matches what these edit-text fields deliver.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object o) {

        if (preference.getKey().equals(TEXTS_INPUT_0_ACTIVATE)) {
            mTextsGd02.input0Activate = (String) o;
        } else if (preference.getKey().equals(TEXTS_INPUT_0_DEACTIVATE)) {
            mTextsGd02.input0Deactivate = (String) o;
        } else if (preference.getKey().equals(TEXTS_INPUT_1_ACTIVATE)) {
            mTextsGd02.input1Activate = (String) o;
        } else if (preference.getKey().equals(TEXTS_INPUT_1_DEACTIVATE)) {
            mTextsGd02.input1Deactivate = (String) o;
        } else if (preference.getKey().equals(TEXTS_OUTPUT_0_ACTIVATE)) {
            mTextsGd02.output0Activate = (String) o;
        } else if (preference.getKey().equals(TEXTS_OUTPUT_0_DEACTIVATE)) {
            mTextsGd02.output0Deactivate = (String) o;
        } else if (preference.getKey().equals(TEXTS_OUTPUT_1_ACTIVATE)) {
            mTextsGd02.output1Activate = (String) o;
        } else if (preference.getKey().equals(TEXTS_OUTPUT_1_DEACTIVATE)) {
            mTextsGd02.output1Deactivate = (String) o;
        } else if (preference.getKey().equals(TEXTS_OUTPUT_0_ACTIVATE_SMS)) {
            mTextsGd02.output0ActivateSms = (String) o;
        } else if (preference.getKey().equals(TEXTS_OUTPUT_0_DEACTIVATE_SMS)) {
            mTextsGd02.output0DeactivateSms = (String) o;
        } else if (preference.getKey().equals(TEXTS_OUTPUT_1_ACTIVATE_SMS)) {
            mTextsGd02.output1ActivateSms = (String) o;
        } else if (preference.getKey().equals(TEXTS_OUTPUT_1_DEACTIVATE_SMS)) {
            mTextsGd02.output1DeactivateSms = (String) o;
        }

        // GD-04K
        else if (preference.getKey().equals(TEXTS_PROGRAM_OK)) {
            mTextsGd04.programOk = (String) o;
        } else if (preference.getKey().equals(TEXTS_POWER_ON)) {
            mTextsGd04.powerOn = (String) o;
        } else if (preference.getKey().equals(TEXTS_ERROR)) {
            mTextsGd04.error = (String) o;
        } else if (preference.getKey().equals(TEXTS_STATUS)) {
            mTextsGd04.status = (String) o;
        } else if (preference.getKey().equals(TEXTS_PROGRAM_ERROR)) {
            mTextsGd04.programError = (String) o;
        } else if (preference.getKey().equals(TEXTS_LINE_OK)) {
            mTextsGd04.lineOk = (String) o;
        } else if (preference.getKey().equals(TEXTS_POWER_FAIL)) {
            mTextsGd04.powerFail = (String) o;
        } else if (preference.getKey().equals(TEXTS_OK)) {
            mTextsGd04.ok = (String) o;
        } else if (preference.getKey().equals(TEXTS_POWER_RESTORED)) {
            mTextsGd04.powerRestored = (String) o;
        } else if (preference.getKey().equals(TEXTS_ERASED)) {
            mTextsGd04.erased = (String) o;
        }

        // Shows the new text as the summary right away, because with persistence off no stored
        // value would refresh it. It then marks the screen as changed.
        preference.setSummary( (String) o);
        mIsPreferenceChanged = true;

        // Returning true accepts the new value, so the field keeps the edited text for its next
        // dialog.
        return true;
    }

    /**
     * Returns false unconditionally.
     */
    @Override
    public boolean shouldPresentConfirmationDialog() {
        return false;
    }
}
