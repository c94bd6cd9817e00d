/*
 * Shows the feature statuses and summary readings of one HRV unit, looked up in Realm by the id
 * passed to newInstance. onCreate calls fillData, which opens the default Realm, finds the device
 * and stores its summary and settings objects in fields, along with the auto-mode flag, the
 * last-sync time and the time offset. onCreateView then looks up the views and calls fillSummary
 * and fillStatuses, which read only those fields, so fillData has to run first. The stored objects
 * are read through the open Realm, so it stays open until onDestroy. Each summary row is shown
 * only when its value passes a check for "not set" and is hidden otherwise.
 */
package cz.talsazo.myjablotron.fragments.heatingUnits.hrv.infoAboutDevice;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cz.talsazo.myjablotron.common.TextHelper;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitDevice;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitSettings;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitStatusWithNotAvailable;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitSummary;
import cz.talsazo.myjablotron.model.heatingUnits.RealmInt;
import cz.talsazo.myjablotron.model.heatingUnits.adapter.HeatingUnitHRVFactory;
import cz.talsazo.myjablotron.view.heatingUnit.SummaryDetailItem;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;

import net.jablonet.mobile.R;

/**
 * Tovární údaje us a Konfigurce us a Status us
 */
public class ConfigurationAndStateDeviceFragment extends Fragment {

    /**
     * Argument key under which newInstance stores the device id and fillData reads it back.
     */
    private static final String DEVICE_ID = "device_id";

    /**
     * The id goes into the arguments Bundle, not a constructor, because Android keeps fragment
     * arguments when it recreates the fragment.
     */
    public static ConfigurationAndStateDeviceFragment newInstance(String id) {
        Bundle args = new Bundle();
        args.putString(DEVICE_ID, id);
        ConfigurationAndStateDeviceFragment fragment = new ConfigurationAndStateDeviceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Opened in fillData and closed in onDestroy. summaryData and settings are read through it
     * while the views are filled.
     */
    private Realm realm;
    /**
     * True when the HRV adapter built for the device reports a CO2 sensor. It picks the icon and
     * text of the auto-mode status row.
     */
    boolean isAutoModeAvailable;
    /**
     * Device time offset in milliseconds, added when last-sync time is formatted. It stays 0 if no
     * device matches the id.
     */
    long timeOffset;
    /**
     * Last-sync time in milliseconds. It stays 0 if no device matches or the device has no
     * settings.
     */
    long lastSynced;

    private ImageView iconStatusHeating; // ikona řádku status us - vyhřívání
    private ImageView iconStatusCoolbreeze; // ikona řádku status us - chlazení a odvlhčování
    private ImageView iconStatusAutomode; // ikona řádku status us - automatický režim
    private TextView titleStatusHeating;
    private TextView titleStatusCoolbreeze;
    private TextView titleStatusAutomode;
    private LinearLayout summaryLayout;
    private SummaryDetailItem summaryLayoutDeviceConsumption; // řádek (položka) - Spotřeba us
    private SummaryDetailItem summaryLayoutAdjustmentsConsumption; // řádek (položka) - Spotřeba us s dohříváním
    private SummaryDetailItem summaryLayoutRecoverdeCurrent; // řádek (položka) - Získané teplo
    private SummaryDetailItem summaryLayoutHealth; // řádek (položka) - Stav filtru
    private SummaryDetailItem summaryLayoutAirflow; // řádek (položka) - Množství vzduchu z nastavení výkonu
    private SummaryDetailItem summaryLayoutPerformanceRatio; // řádek (položka) - Vstup/výstup výkon ventilátoru
    private SummaryDetailItem summaryLayoutPerformanceOverpressureRatio; // řádek (položka) - Vstup/výstup přetlak ventilátoru
    private SummaryDetailItem summaryLayoutCurrentServoDrying; // řádek (položka) - Servopohon sušení
    private SummaryDetailItem summaryLayoutCurrentServoBypass; // řádek (položka) - Servopohon bypass
    private SummaryDetailItem summaryLayoutLastSynced; // řádek (položka) - Poslední synchronizace

    private HeatingUnitSummary summaryData; // struktura dat pro sumář US
    private HeatingUnitSettings settings; // struktura dat pro konfiguraci US

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the view returned from this
        // method.
        View view = inflater.inflate(R.layout.fragment_hrv_configuration_and_state, container, false);

        iconStatusHeating = (ImageView) view.findViewById(R.id.icon_heating);
        iconStatusCoolbreeze = (ImageView) view.findViewById(R.id.icon_coolbreeze);
        iconStatusAutomode = (ImageView) view.findViewById(R.id.icon_automode);

        titleStatusHeating = (TextView) view.findViewById(R.id.title_heating);
        titleStatusCoolbreeze = (TextView) view.findViewById(R.id.title_coolbreeze);
        titleStatusAutomode = (TextView) view.findViewById(R.id.title_automode);

        summaryLayout = (LinearLayout) view.findViewById(R.id.summary_layout);
        summaryLayoutDeviceConsumption = (SummaryDetailItem) view.findViewById(R.id.layout_device_consumption);
        summaryLayoutAdjustmentsConsumption = (SummaryDetailItem) view.findViewById(R.id.layout_adjustments_consumption);
        summaryLayoutRecoverdeCurrent = (SummaryDetailItem) view.findViewById(R.id.layout_recovered_current);
        summaryLayoutHealth = (SummaryDetailItem) view.findViewById(R.id.layout_health);
        summaryLayoutAirflow = (SummaryDetailItem) view.findViewById(R.id.layout_airflow);
        summaryLayoutPerformanceRatio = (SummaryDetailItem) view.findViewById(R.id.layout_performance_ratio);
        summaryLayoutPerformanceOverpressureRatio = (SummaryDetailItem) view.findViewById(R.id.layout_performance_overpressure_ratio);
        summaryLayoutCurrentServoDrying = (SummaryDetailItem) view.findViewById(R.id.layout_8);
        summaryLayoutCurrentServoBypass = (SummaryDetailItem) view.findViewById(R.id.layout_9);
        summaryLayoutLastSynced = (SummaryDetailItem) view.findViewById(R.id.layout_last_synced);

        // Both fill methods need the views looked up above and the fields fillData set earlier in
        // onCreate.
        fillSummary();

        fillStatuses();

        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so the data fields are ready when the views are
        // bound. This runs once per fragment instance, while onCreateView can run again for a new
        // view hierarchy.
        fillData();
    }


    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check and reset stop a second close on a Realm that is already closed.
        if (realm != null) {
            realm.close();
            realm = null;
        }
    }

    // Plnění údaju us summary ze stinky

    private void fillData() {

        realm = Realm.getDefaultInstance();

        // findAll followed by taking the first match. When nothing matches, summaryData and
        // settings stay null and isAutoModeAvailable stays false, so the summary is hidden and
        // auto mode shows as not available.
        RealmResults<HeatingUnitDevice> results = realm.where(HeatingUnitDevice.class).equalTo("id", getArguments().getString(DEVICE_ID)).findAll();

        if (results.size() > 0) {
            HeatingUnitDevice heatingUnitDevice = results.get(0);
            isAutoModeAvailable = HeatingUnitHRVFactory.getHeatingUnitHRV(heatingUnitDevice).isAvailableCO2Sensor();
            summaryData = heatingUnitDevice.realmGet$summary();

            settings = heatingUnitDevice.realmGet$settings();
            if (settings != null) {
                // The long literal makes the multiplication run in long arithmetic, even if the
                // stored value is an int. For example, a stored 1700000000 becomes 1700000000000.
                lastSynced = settings.realmGet$last_synced()*1000L;
            }

            timeOffset = heatingUnitDevice.realmGet$time_offset()*1000L;
        }
    }

    // prvky v Status US

    private void fillStatuses() {

        // Heating and cooling rows are set only when extended properties exist. Otherwise they
        // keep the icon and text from the layout.
        if (settings !=null && settings.realmGet$extended_properties() != null) {
            // Status vyhříváni
            fillIconAndTextStatuses(settings.realmGet$extended_properties().getHeating(), iconStatusHeating, titleStatusHeating);
            // Status chlazení a odvlhčování
            fillIconAndTextStatuses(settings.realmGet$extended_properties().getCooling(), iconStatusCoolbreeze, titleStatusCoolbreeze);
        }
        // Status automatický režim
        if (this.isAutoModeAvailable) {
            // Auto mode is shown as available, with the OK icon, only when a CO2 sensor was
            // reported. Otherwise it gets the KO icon and the "not available" text.
            this.iconStatusAutomode.setImageResource(R.drawable.icon_page_status_ok);
            this.titleStatusAutomode.setText(R.string.devices_about_status_feature_status_available);
        } else {
            this.iconStatusAutomode.setImageResource(R.drawable.icon_page_status_ko);
            this.titleStatusAutomode.setText(R.string.devices_about_status_feature_status_notavail);
        }
    }

    // Nastavení Statusi - vyhřívání a chlaze+odvlhčování v Konfiguraci us
    private void fillIconAndTextStatuses(HeatingUnitStatusWithNotAvailable status,
                                         ImageView icon,
                                         TextView title) {
        // Maps each of the three handled states to an icon and a text. A constant not listed here
        // leaves both views as inflated.
        switch (status) {
            case DISABLED:
                icon.setImageResource(R.drawable.icon_page_status_off);
                title.setText(R.string.devices_about_status_feature_status_off);
                return;
            case NOT_AVAILABLE:
                icon.setImageResource(R.drawable.icon_page_status_ko);
                title.setText(R.string.devices_about_status_feature_status_notavail);
                return;
            case ENABLED:
                icon.setImageResource(R.drawable.icon_page_status_ok);
                title.setText(R.string.devices_about_status_feature_status_active);
                return;
        }
    }

    // Nastavíní ikon a prvku v Sumáři
    private void fillSummary() {

        // Without summary data the whole container is hidden and no row is filled, including the
        // last-sync row, which depends on settings.
        if (summaryData == null) {
            // pokud nejsou data summary ze strinky zobrazit nejsou!!!!
            summaryLayout.setVisibility(View.GONE);
            return;
        }
        summaryLayout.setVisibility(View.VISIBLE);

        // 1. Stav filtru
        if (summaryData.realmGet$filter_health() > Integer.MIN_VALUE) {
            // The row is hidden only when the value equals Integer.MIN_VALUE, so that value stands
            // for "not set". Any other value, for example 80, is shown as the text "80" with the
            // filter health units.
            summaryLayoutHealth.setVisibility(View.VISIBLE);
            summaryLayoutHealth.addValue(String.valueOf(summaryData.realmGet$filter_health()), summaryData.realmGet$filter_health_units());
        } else
            summaryLayoutHealth.setVisibility(View.GONE);

        // 2. Množství Vzduchu
        if (summaryData.realmGet$airflow() != null && summaryData.realmGet$airflow().size() > 0) {
            // addValue is called once per list element, each with the same units. A list [120,
            // 150] puts two values into the airflow row, and an empty or null list hides it.
            summaryLayoutAirflow.setVisibility(View.VISIBLE);
            for (final RealmInt singleValueAirflowSummary : summaryData.realmGet$airflow()) {
                summaryLayoutAirflow.addValue(String.valueOf(singleValueAirflowSummary.value()), summaryData.realmGet$airflow_units()); // Hodnota a jednotky
            }
        } else
            summaryLayoutAirflow.setVisibility(View.GONE);

        // 3.1 Výkon ventilátoru
        if (summaryData.realmGet$fan_performance_ratio().size() > 1) {
            // At least two entries are needed. Only elements 0 and 1 are shown, as one ratio with
            // shared units, and further elements are ignored. A one-element list hides the row.
            summaryLayoutPerformanceRatio.setVisibility(View.VISIBLE);
            summaryLayoutPerformanceRatio.addRatioValue(  // hodnoty jsou 2!!!
                    String.valueOf(summaryData.realmGet$fan_performance_ratio().get(0).value() ),  // Hodnota
                    String.valueOf(summaryData.realmGet$fan_performance_ratio().get(1).value() ),
                    summaryData.realmGet$fan_performance_ratio_units()); // jednotky
        } else
            summaryLayoutPerformanceRatio.setVisibility(View.GONE);

        // 3.2 Přetlak ventilátoru
        if (summaryData.realmGet$fan_performance_overpressure_ratio().size() > 1) {
            // Same rule as the fan performance row: two or more entries shows the first two as a
            // ratio, and fewer hides the row.
            summaryLayoutPerformanceOverpressureRatio.setVisibility(View.VISIBLE);
            summaryLayoutPerformanceOverpressureRatio.addRatioValue(  // hodnoty jsou 2!!!
                    String.valueOf(summaryData.realmGet$fan_performance_overpressure_ratio().get(0).value() ),  // Hodnota
                    String.valueOf(summaryData.realmGet$fan_performance_overpressure_ratio().get(1).value() ),
                    summaryData.realmGet$fan_performance_overpressure_ratio_units()); // jednotky
        } else
            summaryLayoutPerformanceOverpressureRatio.setVisibility(View.GONE);

        // 4. Spotřeba us
        if (summaryData.realmGet$device_consumption() > Integer.MIN_VALUE) {
            // Same Integer.MIN_VALUE rule as the filter row. A real reading is shown as its
            // decimal text followed by its units.
            summaryLayoutDeviceConsumption.setVisibility(View.VISIBLE);
            summaryLayoutDeviceConsumption.addValue(String.valueOf(summaryData.realmGet$device_consumption()), summaryData.realmGet$device_consumption_units()); // Hodnota a jednotky
        } else
            summaryLayoutDeviceConsumption.setVisibility(View.GONE);

        // 5. Spotřeba s ohřevem
        if (summaryData.realmGet$temperature_adjustments_consumption() > Integer.MIN_VALUE) {
            // Consumption including temperature adjustments uses the same MIN_VALUE check and
            // shows value plus units.
            summaryLayoutAdjustmentsConsumption.setVisibility(View.VISIBLE);
            summaryLayoutAdjustmentsConsumption.addValue(String.valueOf(summaryData.realmGet$temperature_adjustments_consumption()), summaryData.realmGet$temperature_adjustments_consumption_units());// Hodnota a jednotky
        } else
            summaryLayoutAdjustmentsConsumption.setVisibility(View.GONE);

        // 6. Získaný teplo
            if (summaryData.realmGet$heating_recovered_current()> Integer.MIN_VALUE) {
                // Recovered heat uses the same MIN_VALUE check and shows value plus units.
                summaryLayoutRecoverdeCurrent.setVisibility(View.VISIBLE);
                summaryLayoutRecoverdeCurrent.addValue(String.valueOf(summaryData.realmGet$heating_recovered_current()), summaryData.realmGet$heating_recovered_current_units());// Hodnota a jednotky
            } else
                summaryLayoutRecoverdeCurrent.setVisibility(View.GONE);

        // Servopohon přivičích sušení
        if (summaryData.realmGet$current_servo_drying() != null) {
            // The servo state is a three-way Boolean. null hides the row, true shows the "opened"
            // text and false the "closed" text, both without units.
            summaryLayoutCurrentServoDrying.setVisibility(View.VISIBLE);
            if (summaryData.realmGet$current_servo_drying()) {
                summaryLayoutCurrentServoDrying.addValue(getString(R.string.devices_about_status_summary_current_servo_status_opened), null);
            } else {
                summaryLayoutCurrentServoDrying.addValue(getString(R.string.devices_about_status_summary_current_servo_status_closed), null);
            }
        } else {
            summaryLayoutCurrentServoDrying.setVisibility(View.GONE);
        }
        // Servopohon bypass
        if (summaryData.realmGet$current_servo_bypass() != null) {
            // The bypass servo follows the same null, true and false handling as the drying servo
            // above.
            summaryLayoutCurrentServoBypass.setVisibility(View.VISIBLE);
            if (summaryData.realmGet$current_servo_bypass()) {
                summaryLayoutCurrentServoBypass.addValue(getString(R.string.devices_about_status_summary_current_servo_status_opened), null);
            } else {
                summaryLayoutCurrentServoBypass.addValue(getString(R.string.devices_about_status_summary_current_servo_status_closed), null);
            }
        } else {
            summaryLayoutCurrentServoBypass.setVisibility(View.GONE);
        }

        // Poslední synchronizace
        if (settings != null && settings.realmGet$last_synced() > -1L) {
            // The check is on the raw stored last_synced, so 0 still shows a row while -1 or below
            // hides it. The displayed time is the millisecond value formatted with the device
            // offset.
            summaryLayoutLastSynced.setVisibility(View.VISIBLE);
            summaryLayoutLastSynced.addValue(TextHelper.formatTime(lastSynced, timeOffset), null);
        } else {
            summaryLayoutLastSynced.setVisibility(View.GONE);
        }
    }
}
