/*
 * Edits a device's report, attachment and messaging limits as a preference screen. A cursor loader
 * reads the stored settings for the device's server id. The first row becomes mSettings, and
 * makeView builds the preferences from it, keyed "0" to "6". Any preference change sets
 * hasChanges. getChanges then uses refresh to read every keyed preference back into mSettings,
 * writes the result to the local store and returns the API envelope keyed by the server id. Data
 * volumes appear in megabytes on screen but are kept in mSettings at 1024 times that value.
 */
package cz.talsazo.myjablotron.fragments.settings.eye02;

import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cz.talsazo.myjablotron.model.Eye02Settings;
import cz.talsazo.myjablotron.provider.Eye02SettingsMeta;
import cz.talsazo.myjablotron.view.preferences.JAPreferenceCategory;
import cz.talsazo.myjablotron.view.preferences.MultiLinePreference;
import cz.talsazo.myjablotron.view.preferences.SummaryEditTextPreferenceWithAppend;
import cz.talsazo.myjablotron.view.preferences.SummaryEditTextPreferenceWithAppendSMS;
import cz.talsazo.myjablotron.view.preferences.SummaryListPreference;

import java.util.AbstractMap;
import java.util.Locale;
import java.util.Map;

import net.jablonet.mobile.R;

import org.json.JSONException;
import org.json.JSONObject;

public class Eye02SettingsLimitsFragment extends Eye02SettingsFragment implements LoaderManager.LoaderCallbacks<Cursor>, Preference.OnPreferenceChangeListener
{
    /**
     * The loaded settings row; null until onLoadFinished sees a row, and changed in place by
     * refresh.
     */
    private Eye02Settings mSettings;
    /**
     * Set by onPreferenceChange on any edit and never cleared here.
     */
    private boolean hasChanges = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Loader id 0; onCreateLoader needs mDeviceInterface, which onAttach sets before onCreate
        // runs.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args)
    {
        // Queries the settings provider for the rows whose service_id equals the device's server
        // id, with all columns and the default order.
        return new CursorLoader(getActivity(),
                Eye02SettingsMeta.CONTENT_URI,
                null,
                "service_id=?",
                new String[]{String.valueOf(mDeviceInterface.getDevice().serverId)},
                null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Only the first row is used; with an empty cursor, mSettings keeps its old value and no
        // screen is built.
        if (data.moveToFirst()) {
            mSettings = Eye02SettingsMeta.make(data);
            makeView();
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The list exists only when the superclass returns a view, hence the null check; padding
        // is 10 pixels on each side and dividers are made transparent.
        View v = super.onCreateView(inflater, container, savedInstanceState);
        if (v != null) {
            ListView lv = (ListView) v.findViewById(android.R.id.list);
            lv.setPadding(10, 10, 10, 10);
            lv.setDivider(new ColorDrawable(Color.TRANSPARENT));
        }

        return v;
    }

    @Override
    public boolean hasChanges()
    {
        return hasChanges;
    }

    @Override
    public Map.Entry<Object, String> getChanges()
    {
        try {
            // refresh must run first, so that the locally saved copy and the API payload both
            // carry the values now on screen.
            refresh();
            // Saves the full serialized settings locally before the request is built.
            Eye02SettingsMeta.update(mSettings.serialize(), mDeviceInterface.getDevice().serverId);
            JSONObject data = prepareJSON(mSettings.serializeToApi());
            // The entry's key is the server id and its value is the envelope's JSON text; a
            // JSONException from any step returns null instead.
            return new AbstractMap.SimpleEntry<Object, String>(mDeviceInterface.getDevice().serverId, data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean shouldStopBack()
    {
        return false;
    }

    /**
     * Builds three categories in order: report limits, attachments, and the flexi message and data
     * limits. refresh finds the preferences by the keys "0" to "6" set here, so any key change
     * must be made in both places.
     */
    private void makeView()
    {
        PreferenceScreen screen = createPrefScreen();
        {
            // Reports limit
            String[] sendEntriesTitle;
            String[] sendEntriesValues;

            JAPreferenceCategory cat = new JAPreferenceCategory(getActivity());
            cat.setTitle(getString(R.string.sets_device_eye02_limits_reports).toUpperCase());
            screen.addPreference(cat);

            // Alarms per 24 hours
            SummaryListPreference pref = new SummaryListPreference(getActivity(), this);
            pref.setTitle(R.string.sets_device_eye02_limits_reports_alarms_per_day);
            pref.setPersistent(false);
            pref.setDialogTitle(R.string.sets_device_eye02_limits_reports_alarms_per_day);
            pref.setKey("0");
            // Values are kept as strings; setValue selects the entry whose value equals
            // maxAlarmCount.
            sendEntriesValues = new String[]{"1", "2", "3", "4", "5", "10", "15", "20", "30", "40", "50", "100", "65535"};
            // 65535 stands for no limit; only the shown title is replaced
            sendEntriesTitle = sendEntriesValues.clone();
            // Index 12 must stay the position of 65535 if this list is changed.
            sendEntriesTitle[12] = getString(R.string.sets_device_eye02_limits_value_unlimited);
            pref.setEntries(sendEntriesTitle);
            pref.setEntryValues(sendEntriesValues);
            pref.setValue(mSettings.maxAlarmCount);
            cat.addPreference(pref);

            Preference desc = new Preference(getActivity());
            desc.setSummary(R.string.sets_device_eye02_limits_reports_alarms_per_day_desc);
            desc.setPersistent(false);
            cat.addPreference(desc);

            // Period between alarms
            pref = new SummaryListPreference(getActivity(), this);
            pref.setTitle(R.string.sets_device_eye02_limits_reports_period_between_alarms);
            pref.setPersistent(false);
            pref.setDialogTitle(R.string.sets_device_eye02_limits_reports_period_between_alarms);
            pref.setKey("1");
            pref.setEntries(R.array.eye02_settings_report_delay_entries);
            pref.setEntryValues(R.array.eye02_settings_report_delay_entry_values);

            // Finds the position of reportDelay in the same resource array used as entry values;
            // for example, a match on the third value leaves i at 2 and selects that entry.
            int i=0;
            for (String value : getResources().getStringArray(R.array.eye02_settings_report_delay_entry_values)) {
                if (value.equals(mSettings.reportDelay)) {
                    break;
                }
                i++;
            }
            pref.setValueIndex(i);
            cat.addPreference(pref);

            desc = new Preference(getActivity());
            desc.setSummary(R.string.sets_device_eye02_limits_reports_period_between_alarms_desc);
            desc.setPersistent(false);
            cat.addPreference(desc);
        }

        {
            // Attachments
            String[] sendEntriesTitle;
            String[] sendEntriesValues;

            JAPreferenceCategory cat = new JAPreferenceCategory(getActivity());
            cat.setTitle(getString(R.string.sets_device_eye02_limits_reports_attachments).toUpperCase());
            screen.addPreference(cat);

            // Attachment size limit
            SummaryListPreference pref = new SummaryListPreference(getActivity(), this);
            pref.setTitle(R.string.sets_device_eye02_limits_reports_attachment_size);
            pref.setDialogTitle(R.string.sets_device_eye02_limits_reports_attachment_size);
            pref.setKey("2");
            pref.setPersistent(false);

            // One entry for each kilobyte from 1 to 1000, titled "N kB" with the value "N".
            sendEntriesTitle = new String[1000];
            sendEntriesValues = new String[sendEntriesTitle.length];
            for (int i = 0; i < sendEntriesTitle.length; i++) {
                sendEntriesTitle[i] = String.valueOf(i + 1) + " kB";
                sendEntriesValues[i] = String.valueOf(i + 1);
            }

            pref.setEntries(sendEntriesTitle);
            pref.setEntryValues(sendEntriesValues);
            // Expects a whole kilobyte count from 1 to 1000, so subtracting 1 gives its index; for
            // example, 150 selects index 149.
            pref.setValueIndex((int)mSettings.emailAttachmentSize - 1);
            cat.addPreference(pref);

            // Attachment type
            pref = new SummaryListPreference(getActivity(), this);
            pref.setTitle(R.string.sets_device_eye02_limits_reports_attachment_format);
            pref.setPersistent(false);
            pref.setDialogTitle(R.string.sets_device_eye02_limits_reports_attachment_format);
            pref.setKey("3");
            pref.setEntries(R.array.eye02_settings_email_attachment_type_entry);
            // The entries double as values, so the stored value is the display text itself; index
            // 0 means a picture is sent, and refresh reverses this by comparing with the first
            // entry.
            pref.setEntryValues(R.array.eye02_settings_email_attachment_type_entry);
            pref.setValueIndex(mSettings.sendPicture ? 0 : 1);

            cat.addPreference(pref);
        }

        {
            JAPreferenceCategory cat = new JAPreferenceCategory(getActivity());
            cat.setTitle(getString(R.string.sets_device_eye02_limits_flexi).toUpperCase());
            screen.addPreference(cat);

            Preference desc = new Preference(getActivity());
            desc.setSummary(R.string.sets_device_eye02_limits_flexi_desc);
            desc.setPersistent(false);
            cat.addPreference(desc);

            // The SMS limit editor, followed by a summary filled in with the counts sent this
            // month and the previous month.
            addLimitPreferences(screen,
                    new String[]{ mSettings.smsLimit, getResources().getString(R.string.sets_device_eye02_limits_flexi_text_messages_desc, mSettings.smsSendThisMonth, mSettings.smsSendPreviousMonth) },
                    new int[]{R.string.sets_device_eye02_limits_flexi_text_messages, R.string.sets_device_eye02_limits_flexi_text_messages_desc},
                    "4");

            addLimitPreferences(screen,
                    new String[]{ mSettings.mmsLimit, getResources().getString(R.string.sets_device_eye02_limits_flexi_multimedia_messages_desc, mSettings.mmsSendThisMonth, mSettings.mmsSendPreviousMonth) },
                    new int[]{R.string.sets_device_eye02_limits_flexi_multimedia_messages},
                    "5");

            // Monthly data counts are divided by 1024, shown with two decimals in the default
            // locale, then trimmed by format; for example, 2560 becomes 2.50 and then 2.5,
            // followed by the megabyte unit.
            float dataSendThisMonth = Float.parseFloat(mSettings.dataSendThisMonth) / 1024;
            float dataSendPreviousMonth = Float.parseFloat(mSettings.dataSendPreviousMonth) / 1024;
            String strThis =  String.format(Locale.getDefault(),"%.2f", dataSendThisMonth);
            String strPrev =  String.format(Locale.getDefault(),"%.2f", dataSendPreviousMonth);
            // dataLimit is written with no decimals, for example 51200.0 as "51200", which
            // addMobileDataLimitPreferences turns into megabytes.
            addMobileDataLimitPreferences(screen,
                    new String[]{ String.format("%.0f",mSettings.dataLimit), getResources().getString(R.string.sets_device_eye02_limits_flexi_data_desc, format(strThis) + " " + getResources().getString(R.string.app_value_unit_data_volume_megabyte_short), format(strPrev) + " " + getResources().getString(R.string.app_value_unit_data_volume_megabyte_short)) },
                    new int[]{R.string.sets_device_eye02_limits_flexi_data},
                    "6");
        }

        setPreferenceScreen(screen);
    }

    /**
     * Adds a numbers-only editor for a count limit, with the pieces unit appended and its
     * background removed, then a non-selectable multi-line summary. strings[0] is the current
     * limit and strings[1] the summary text; only ids[0] is read.
     */
    private void addLimitPreferences(PreferenceScreen screen, String strings[], int ids[], String key)
    {
        SummaryEditTextPreferenceWithAppendSMS pref = new SummaryEditTextPreferenceWithAppendSMS(getActivity(), this);
        pref.setTitle(ids[0]);
        pref.setText(strings[0]);
        pref.getEditText().setBackgroundResource(0);
        pref.setDialogTitle(ids[0]);
        pref.setPersistent(false);
        pref.setKey(key);
        pref.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        pref.setAppendedText(getResources().getString(R.string.app_value_unit_pieces_short));
        screen.addPreference(pref);

        MultiLinePreference pref2 = new MultiLinePreference(getActivity());
        pref2.setSelectable(false);
        pref2.setSummary(strings[1]);
        screen.addPreference(pref2);
    }

    private void addMobileDataLimitPreferences(PreferenceScreen screen, String strings[], int ids[], String key)
    {
        SummaryEditTextPreferenceWithAppend pref = new SummaryEditTextPreferenceWithAppend(getActivity(), this);
        pref.setTitle(ids[0]);
        // Integer division keeps whole megabytes and drops any remainder below 1024; for example,
        // "51200" gives 50.
        int inMB = Integer.parseInt(strings[0]) / 1024;
        pref.setText(inMB + "");
        pref.getEditText().setBackgroundResource(0);
        pref.setDialogTitle(ids[0]);
        pref.setPersistent(false);
        pref.setKey(key);
        pref.setAppendedText(getResources().getString(R.string.app_value_unit_data_volume_megabyte_short));
        pref.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        screen.addPreference(pref);

        MultiLinePreference pref2 = new MultiLinePreference(getActivity());
        pref2.setSelectable(false);
        pref2.setSummary(strings[1]);
        screen.addPreference(pref2);
    }

    // Strips trailing zeros of a two-decimal number, together with the separator when both decimals are zero
    private String format(String val)
    {
        // Works by position only, so either decimal separator is handled: "1.20" loses one
        // character and becomes "1.2", "10.00" loses three and becomes "10", and "0.05" is
        // unchanged. The input needs at least two characters.
        char last = val.charAt(val.length() - 1);

        int strip = 0;
        if (last == '0') {
            strip++;
            if (val.charAt(val.length() - 2) == '0') {
                strip += 2;
            }
        }

        return val.substring(0, val.length() - strip);
    }

    /**
     * Copies each keyed preference back into mSettings. Each lookup is cast by key, so keys and
     * preference types must match what makeView built, and makeView must have run. List values
     * come back as the selected value strings, and the attachment size is parsed into a double.
     */
    private void refresh()
    {
        SummaryListPreference pref;
        SummaryEditTextPreferenceWithAppendSMS prefText;
        SummaryEditTextPreferenceWithAppend prefTextMobData;

        pref = (SummaryListPreference) getPreferenceScreen().findPreference("0");
        mSettings.maxAlarmCount = pref.getValue();

        pref = (SummaryListPreference) getPreferenceScreen().findPreference("1");
        mSettings.reportDelay = pref.getValue();

        pref = (SummaryListPreference) getPreferenceScreen().findPreference("2");
        mSettings.emailAttachmentSize = Double.valueOf(pref.getValue());

        pref = (SummaryListPreference) getPreferenceScreen().findPreference("3");
        String type = pref.getValue();
        String[] typeValues = getResources().getStringArray(R.array.eye02_settings_email_attachment_type_entry);
        mSettings.sendPicture = type.equals(typeValues[0]);

        prefText = (SummaryEditTextPreferenceWithAppendSMS) getPreferenceScreen().findPreference("4");
        mSettings.smsLimit = prefText.getText();

        prefText = (SummaryEditTextPreferenceWithAppendSMS) getPreferenceScreen().findPreference("5");
        mSettings.mmsLimit = prefText.getText();

        prefTextMobData = (SummaryEditTextPreferenceWithAppend) getPreferenceScreen().findPreference("6");
        String dataText = prefTextMobData.getText();
        // Empty or missing text leaves the previous dataLimit; otherwise the megabytes are
        // multiplied back by 1024, so "50" stores 51200.0.
        if (dataText != null && dataText.length() > 0) {
            mSettings.dataLimit = Double.valueOf(dataText) * 1024;
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object o) {
        // Any change marks the screen as changed; returning true lets the preference keep its new
        // value.
        hasChanges = true;
        return true;
    }
}
