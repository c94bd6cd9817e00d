/*
 * Fills the device information page of an HRV unit: serial number, hardware and firmware
 * revisions, cloud connection with last-sync time, recommended service date, green savings, link
 * buttons and a failure/warning status banner. onCreate opens the default Realm, loads the device
 * by id with findFirst, and stores its details, links and message summary, along with the
 * last-sync time and time offset in milliseconds. onCreateView binds each section from those
 * fields and hides the rows whose data is missing. onClick opens the stored link of the tapped
 * button through an ACTION_VIEW intent, and onDestroy closes the Realm.
 */
package cz.talsazo.myjablotron.fragments.heatingUnits.hrv.infoAboutDevice;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cz.talsazo.myjablotron.common.TextHelper;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitDetails;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitDevice;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitLinks;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitMessagesSummary;

import io.realm.Realm;

import net.jablonet.mobile.R;

/**
 * Fragment Info about us
 */

public class HRVInfoAboutDeviceFragment extends Fragment implements View.OnClickListener {

    /**
     * Argument key written by newInstance and read in onCreate. Its value differs from the key
     * used by ConfigurationAndStateDeviceFragment, and each fragment reads only its own.
     */
    private static final String DEVICE_ID = "DEVICE_ID";

    /**
     * The id travels in the arguments Bundle, which Android keeps when it recreates the fragment.
     */
    public static HRVInfoAboutDeviceFragment newInstance(String id) {
        Bundle args = new Bundle();
        args.putString(DEVICE_ID, id);
        HRVInfoAboutDeviceFragment fragment = new HRVInfoAboutDeviceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    // pro získnání dat otevřeného Realm
    private Realm realm;

    /**
     * Device details read in onCreateView. Each row checks it for null before use.
     */
    private HeatingUnitDetails detailsData;
    /**
     * Link strings behind the four buttons, read in onCreateView and again in onClick.
     */
    private HeatingUnitLinks linksData;
    private HeatingUnitMessagesSummary messagesSummary; // Messages = Status
    private long timeUpdated;
    /**
     * The -1 default is replaced in onCreate by the device offset in milliseconds.
     */
    private long timeOffset= -1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // databáze realm
       realm = Realm.getDefaultInstance();

        // Nastavení dat sakce HRV
        HeatingUnitDevice heatingUnitDevice =  realm.where(HeatingUnitDevice.class).equalTo("id", getArguments().getString(DEVICE_ID)).findFirst();
        // These are objects read through the Realm opened above, so onCreateView must read them
        // before onDestroy closes it.
        detailsData = heatingUnitDevice.realmGet$details();
        linksData = heatingUnitDevice.realmGet$links();
        // messages may be null. In that case the summary stays null, which the status banner
        // treats the same as zero failures and warnings.
        messagesSummary = (heatingUnitDevice.realmGet$messages() != null ? heatingUnitDevice.realmGet$messages().realmGet$summary() : null);

        // last_synced and time_offset are multiplied by 1000 in long arithmetic before being
        // passed to TextHelper.formatTime.
        timeUpdated = heatingUnitDevice.realmGet$settings().realmGet$last_synced()*1000L;
        timeOffset = heatingUnitDevice.realmGet$time_offset()*1000L;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the Realm opened in onCreate. The stored Realm objects can no longer be read
        // after this.
        realm.close();
    }

    // Inicializaci hodnot
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_hrv_info_about_device, container, false);

        // Výrobní číslo
        TextView serialNumber = (TextView) view.findViewById(R.id.value_serial_number);
        // Serial number and hardware revision are written only when present. Otherwise the views
        // keep their layout text and stay visible.
        if (detailsData != null && detailsData.realmGet$serial_no() != null) serialNumber.setText(detailsData.realmGet$serial_no());

        // Hardwerová revize
        TextView hwRevision = (TextView) view.findViewById(R.id.value_revision_hw);
        if (detailsData != null && detailsData.realmGet$hw_revision() != null) hwRevision.setText(detailsData.realmGet$hw_revision());

        // Firmwerová revize
        TextView fwRevision = (TextView) view.findViewById(R.id.value_revision_fw);
        TextView titleRevisionFW = (TextView) view.findViewById(R.id.title_revision_fw);
        // The firmware value and its title are hidden together when the version is null or an
        // empty string.
        if (detailsData != null && detailsData.realmGet$fw_version() != null && (!detailsData.realmGet$fw_version().isEmpty())) {
            fwRevision.setVisibility(View.VISIBLE);
            titleRevisionFW.setVisibility(View.VISIBLE);
            fwRevision.setText(detailsData.realmGet$fw_version());
        } else {
            fwRevision.setVisibility(View.GONE);
            titleRevisionFW.setVisibility(View.GONE);
        }

        // Připojení
        TextView connectValue = (TextView) view.findViewById(R.id.value_connect_and_last_synchronization);
        TextView connectTitle = (TextView) view.findViewById(R.id.title_connect_and_last_synchronization);
        // The connection row needs details, a cloud object and its status. Missing any of them
        // hides both title and value.
        if (detailsData != null && (detailsData.realmGet$cloud() != null) && (detailsData.realmGet$cloud().getStatus() != null)) {
            // Both values are already multiplied by 1000. A zero last-sync time hides the row.
            if (timeUpdated > 0) {
                connectTitle.setVisibility(View.VISIBLE);
                connectValue.setVisibility(View.VISIBLE);
                // The status picks the label, then ", " and the formatted sync time are appended.
                // CONNECTED with a sync time gives the connected text, a comma and that time.
                switch (detailsData.realmGet$cloud().getStatus()) {
                    case CONNECTED:
                        connectValue.setText(getString(R.string.devices_about_hrv_device_connection_connected) + ", " + TextHelper.formatTime(timeUpdated, timeOffset));
                        break;
                    case DISCONNECTED:
                        connectValue.setText(getString(R.string.devices_about_hrv_device_connection_disconnected) + ", " + TextHelper.formatTime(timeUpdated, timeOffset));
                        break;
                    case UNKNOWN:
                        connectValue.setText(getString(R.string.devices_about_hrv_device_connection_unknown) + ", " + TextHelper.formatTime(timeUpdated, timeOffset));
                        break;
                }
            } else {
                connectTitle.setVisibility(View.GONE);
                connectValue.setVisibility(View.GONE);
            }
        } else {
            connectTitle.setVisibility(View.GONE);
            connectValue.setVisibility(View.GONE);
        }

        // Servis us
        TextView maintenanceValue = (TextView) view.findViewById(R.id.value_maintenance_device);
        TextView maintenanceTitle = (TextView) view.findViewById(R.id.title_maintenance_device);
        // The maintenance row appears only for a recommended date above 0. timeOffset is added to
        // that date before it is formatted into the description string.
        if (detailsData != null && detailsData.realmGet$maintenance() != null && detailsData.realmGet$maintenance().realmGet$date_recommended() > 0) {
            // vytvořit string
            String serviceDateAdvice = getString(R.string.devices_about_hrv_device_maintenance_desc,
                    TextHelper.getDateAndTimeString(detailsData.realmGet$maintenance().realmGet$date_recommended() + timeOffset));
            maintenanceValue.setText(serviceDateAdvice);
            maintenanceTitle.setVisibility(View.VISIBLE);
            maintenanceValue.setVisibility(View.VISIBLE);
        } else {
            maintenanceTitle.setVisibility(View.GONE);
            maintenanceValue.setVisibility(View.GONE);
        }

        // Zelený program
        ImageView greenProgramm = (ImageView) view.findViewById(R.id.green_savings_icon);
        TextView savingsLable = (TextView) view.findViewById(R.id.green_savings); // text úspory
        if (detailsData != null && detailsData.realmGet$stats() != null && detailsData.realmGet$stats().realmGet$savings() != null) {
            // Savings and CO2 are turned into text with String.valueOf. If either text is empty,
            // the label and icon are hidden; otherwise both go into the savings string with the
            // energy unit resource and "g".
            String consumptionSavings = String.valueOf(detailsData.realmGet$stats().realmGet$savings().realmGet$value());
            String carbon = String.valueOf(detailsData.realmGet$stats().realmGet$savings().realmGet$co2());
            if ((carbon.isEmpty()) || (consumptionSavings.isEmpty())) {
                savingsLable.setVisibility(View.GONE);
                greenProgramm.setVisibility(View.GONE);
            } else {
                savingsLable.setVisibility(View.VISIBLE);
                greenProgramm.setVisibility(View.VISIBLE);
                savingsLable.setText(getString(R.string.devices_about_hrv_device_green_savings,
                        consumptionSavings,
                        getString(R.string.app_value_unit_consumption_energy_kilowatts_per_hour),
                        carbon,
                        "g"));
            }
        } else {
            savingsLable.setVisibility(View.GONE);
            greenProgramm.setVisibility(View.GONE);
        }

        // Stáhnout
        ViewGroup downloadButton = (ViewGroup) view.findViewById(R.id.button_downloads);
        // Unlike the other three buttons, a missing downloads link uses INVISIBLE, so the button
        // keeps its space in the layout.
        if (linksData != null && linksData.realmGet$downloads() != null && (!linksData.realmGet$downloads().isEmpty())) {
            downloadButton.setVisibility(View.VISIBLE);
            // The fragment itself is the click listener, and onClick tells the buttons apart by
            // view id. Listeners are set only where the link string is non-empty.
            downloadButton.setOnClickListener(this);
        } else
            downloadButton.setVisibility(View.INVISIBLE);

        // Produkt
        ViewGroup productButton = (ViewGroup) view.findViewById(R.id.button_about_product);
        if (linksData != null && linksData.realmGet$page_product() != null && (!linksData.realmGet$page_product().isEmpty())) {
            productButton.setVisibility(View.VISIBLE);
            productButton.setOnClickListener(this);
        } else
            productButton.setVisibility(View.GONE);

        // Doporučit
        ViewGroup recommendButton = (ViewGroup) view.findViewById(R.id.button_recommend);
        if (linksData != null && linksData.realmGet$recommend() != null && (!linksData.realmGet$recommend().isEmpty())) {
            recommendButton.setVisibility(View.VISIBLE);
            recommendButton.setOnClickListener(this);
        } else
            recommendButton.setVisibility(View.GONE);

        // Poslat zpětnou vazbu
        ViewGroup feedbackButton = (ViewGroup) view.findViewById(R.id.button_send_feedback);
        if (linksData != null && linksData.realmGet$feedback() != null && (!linksData.realmGet$feedback().isEmpty())) {
            feedbackButton.setVisibility(View.VISIBLE);
            feedbackButton.setOnClickListener(this);
        } else
            feedbackButton.setVisibility(View.GONE);


        // Messages - výpis statusu us
        ViewGroup statusBackground = (ViewGroup) view.findViewById(R.id.bg_status_info_device); // pozadí Status us
        ImageView statusIcon = (ImageView) view.findViewById(R.id.icon_status); // Ikona status us
        TextView statusTitle = (TextView) view.findViewById(R.id.title_status); // Nadpis statusu us
        // With no summary, or failures plus warnings equal to 0, the banner shows the OK
        // background, icon and text.
        if (messagesSummary == null || (messagesSummary.realmGet$failures() + messagesSummary.realmGet$warnings() == 0)) {
            // bez chyb a upozornění
            statusBackground.setBackgroundResource(R.drawable.bg_status_info_device_ok);
            statusIcon.setImageResource(R.drawable.icon_page_ok);
            statusTitle.setText(R.string.devices_about_hrv_status_ok);
        } else {
            // Failures take precedence for background and icon, and warnings are appended to the
            // title. Two failures and three warnings give the failures_2 text, then ", ", then the
            // warnings_3 text.
            if (messagesSummary.realmGet$failures() > 0) {
                // jsou chyby!
                statusBackground.setBackgroundResource(R.drawable.bg_status_info_device_failure);
                statusIcon.setImageResource(R.drawable.icon_page_failure);
                // vytvořit text nadpisu
                String failures = getTextToFailures(messagesSummary.realmGet$failures()),warnings = ""; // chyby a varovaní
                if (messagesSummary.realmGet$warnings() > 0 ) {
                    // existují chyby a varování!!!
                    warnings = getTextToWarnings(messagesSummary.realmGet$warnings());
                    warnings = ", " + warnings ;
                }
                statusTitle.setText(failures+warnings); // zobrazit nadpis
            } else if (messagesSummary.realmGet$warnings() > 0) {
                // Reached only when there are warnings and no failures: warning background and
                // icon, with the warning count as the title.
                statusBackground.setBackgroundResource(R.drawable.bg_status_info_device_warning);
                statusIcon.setImageResource(R.drawable.icon_page_warning);
                // vytvořit text nadpisu a zobrazit
                statusTitle.setText(getTextToWarnings(messagesSummary.realmGet$warnings()));
            }
        }

            return view;
    }
// Výpis plurálů na počet upozornění
    private String getTextToWarnings(int numberOfWarnings) {
        // Counts 1 to 9 each have their own string resource, and any other count, such as 0, 10 or
        // negative, uses the plural resource. The count is passed as a format argument, so 12
        // gives the plural resource filled with "12".
        final String numbers = String.valueOf(numberOfWarnings);
        switch (numberOfWarnings) {
            case 1:
                return getString(R.string.devices_about_hrv_status_warnings_1, numbers);
            case 2:
                return getString(R.string.devices_about_hrv_status_warnings_2, numbers);
            case 3:
                return getString(R.string.devices_about_hrv_status_warnings_3, numbers);
            case 4:
                return getString(R.string.devices_about_hrv_status_warnings_4, numbers);
            case 5:
                return getString(R.string.devices_about_hrv_status_warnings_5, numbers);
            case 6:
                return getString(R.string.devices_about_hrv_status_warnings_6, numbers);
            case 7:
                return getString(R.string.devices_about_hrv_status_warnings_7, numbers);
            case 8:
                return getString(R.string.devices_about_hrv_status_warnings_8, numbers);
            case 9:
                return getString(R.string.devices_about_hrv_status_warnings_9, numbers);
            default:
                return getString(R.string.devices_about_hrv_status_warnings_plural, numbers);
        }
    }
    // Výpis plurálů na počet chyb
    private String getTextToFailures(int numberOfFailures) {
        // Same mapping as for warnings: counts 1 to 9 pick their own resource, and anything else
        // uses the failures plural resource with the count as its argument.
        final String numbers = String.valueOf(numberOfFailures);
        switch (numberOfFailures) {
            case 1:
                return getString(R.string.devices_about_hrv_status_failures_1, numbers);
            case 2:
                return getString(R.string.devices_about_hrv_status_failures_2, numbers);
            case 3:
                return getString(R.string.devices_about_hrv_status_failures_3, numbers);
            case 4:
                return getString(R.string.devices_about_hrv_status_failures_4, numbers);
            case 5:
                return getString(R.string.devices_about_hrv_status_failures_5, numbers);
            case 6:
                return getString(R.string.devices_about_hrv_status_failures_6, numbers);
            case 7:
                return getString(R.string.devices_about_hrv_status_failures_7, numbers);
            case 8:
                return getString(R.string.devices_about_hrv_status_failures_8, numbers);
            case 9:
                return getString(R.string.devices_about_hrv_status_failures_9, numbers);
            default:
                return getString(R.string.devices_about_hrv_status_failures_plural, numbers);
        }
    }

// Onclick
    @Override
    public void onClick(View view) {
        // tlacitka pro další práci s datamy načtene v linkData
        switch (view.getId()) {
            // Each button opens its stored link. A listener is attached only to buttons whose link
            // was non-null and non-empty, so the link read here is set.
            case R.id.button_downloads:// Stahovani
                openLink(linksData.realmGet$downloads());
                break;
            case R.id.button_about_product:// Produkt
                openLink(linksData.realmGet$page_product());
                break;
            case R.id.button_recommend:// Doporučit
                openLink(linksData.realmGet$recommend());
                break;
            case R.id.button_send_feedback:// Poslat zpětnou vazbu
                openLink(linksData.realmGet$feedback());
        }
    }

    // Otevřít odkaz
    private void openLink(String link) {
        // Pokud link nema na začátku http:// nebo - https:// přidat
        if ((!link.startsWith("http://")) && (!link.startsWith("https://")))
            link = "http://" + link;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        startActivity(intent);
    }
}
