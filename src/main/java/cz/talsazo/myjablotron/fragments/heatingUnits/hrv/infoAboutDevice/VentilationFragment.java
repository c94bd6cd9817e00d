/*
 * Shows the unit's ambient, indoor, fresh and waste air temperature and humidity, each with its
 * unit, plus the current temperature mode, all read from the local Realm database. onCreate keeps
 * the first stored details schema, and wraps the first stored data summary in
 * HeatingUnitHRVDataSummary. onCreateView inflates the layout and writes those values into it. If
 * no schema is stored, the sensor views keep their layout defaults. If there is no summary or no
 * mode, the mode icon and text are hidden. The Realm instance is opened in onCreate and closed in
 * onDestroy.
 */
package cz.talsazo.myjablotron.fragments.heatingUnits.hrv.infoAboutDevice;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cz.talsazo.myjablotron.common.Utils;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitDataSummary;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitDetailsSchema;
import cz.talsazo.myjablotron.model.heatingUnits.hrv.HeatingUnitHRVDataSummary;

import io.realm.Realm;

import net.jablonet.mobile.R;

public class VentilationFragment extends Fragment {

    private Realm realm;
    /**
     * Row 0 of the stored details schemas, or null when none is stored. Every sensor value below
     * is skipped when this is null.
     */
    private HeatingUnitDetailsSchema schemaData;
    /**
     * Built in onCreate from the first stored summary row. Stays null when none is stored.
     */
    private HeatingUnitHRVDataSummary summaryData;
    private TextView sensorTemperatureAmbient;
    private TextView sensorTemperatureAmbientUnit;
    private TextView sensorHumidityAmbient;
    private TextView sensorHumidityAmbientUnit;
    private TextView sensorTemperatureIndoor;
    private TextView sensorTemperatureIndoorUnit;
    private TextView sensorHumidityIndoor;
    private TextView sensorHumidityIndoorUnit;
    private TextView sensorTemperatureFresh;
    private TextView sensorTemperatureFreshUnit;
    private TextView sensorHumidityFresh;
    private TextView sensorHumidityFreshUnit;
    private TextView sensorTemperatureWaste;
    private TextView sensorTemperatureWasteUnit;
    private TextView sensorHumidityWaste;
    private TextView sensorHumidityWasteUnit;
    private ImageView iconTemperatureMode;
    private TextView textTemperatureMode;

    /**
     * Creates a new instance of the VentilationFragment class
     *
     * @return instance of VentilationFragment
     */
    public static VentilationFragment newInstance(String deviceID) {
        VentilationFragment fragment = new VentilationFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        realm = Realm.getDefaultInstance();
        // Only the row at index 0 is used, whatever other rows exist.
        if ( realm.where(HeatingUnitDetailsSchema.class).findAll().size() > 0) {
            schemaData = realm.where(HeatingUnitDetailsSchema.class).findAll().get(0);
        }
        if ( realm.where(HeatingUnitDataSummary.class).findAll().size() > 0) {
            HeatingUnitDataSummary dataAPI = realm.where(HeatingUnitDataSummary.class).findAll().get(0);
            summaryData = new HeatingUnitHRVDataSummary(dataAPI);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The Realm is closed after the superclass call. Nothing here reads Realm data after that.
        realm.close();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_hrv_ventilation, container, false);
        sensorTemperatureAmbient = (TextView) view.findViewById(R.id.sensor_ambient_temperature);
        // Temperatures keep one decimal place from Utils.roundNumber. Humidity values are rounded
        // to zero places and cast to int, so a rounded 45.0 prints as 45 rather than 45.0.
        if ( schemaData != null )
            sensorTemperatureAmbient.setText(String.valueOf(Utils.roundNumber(schemaData.realmGet$ambient().realmGet$temp(),1)));

        sensorTemperatureAmbientUnit = (TextView) view.findViewById(R.id.sensor_ambient_temperature_unit);
        // All four temperature readings share the schema's single temperature unit, and all four
        // humidity readings share its single humidity unit.
        if ( schemaData != null )
            sensorTemperatureAmbientUnit.setText(schemaData.realmGet$units().realmGet$temp());

        sensorHumidityAmbient = (TextView) view.findViewById(R.id.sensor_ambient_humidity);
        if ( schemaData != null )
            sensorHumidityAmbient.setText(String.valueOf((int)Utils.roundNumber(schemaData.realmGet$ambient().realmGet$humidity(),0)));

        sensorHumidityAmbientUnit = (TextView) view.findViewById(R.id.sensor_ambient_humidity_unit);
        if ( schemaData != null )
            sensorHumidityAmbientUnit.setText(schemaData.realmGet$units().realmGet$humidity());

        // Indoor, fresh and waste readings follow the same pattern as the ambient ones: rounded
        // value first, then its unit.
        sensorTemperatureIndoor = (TextView) view.findViewById(R.id.sensor_indoor_temperature);
        if ( schemaData != null )
            sensorTemperatureIndoor.setText(String.valueOf(Utils.roundNumber(schemaData.realmGet$indoor().realmGet$temp(),1)));

        sensorTemperatureIndoorUnit = (TextView) view.findViewById(R.id.sensor_indoor_temperature_unit);
        if ( schemaData != null )
            sensorTemperatureIndoorUnit.setText(schemaData.realmGet$units().realmGet$temp());

        sensorHumidityIndoor = (TextView) view.findViewById(R.id.sensor_indoor_humidity);
        if ( schemaData != null )
            sensorHumidityIndoor.setText(String.valueOf((int)Utils.roundNumber(schemaData.realmGet$indoor().realmGet$humidity(),0)));

        sensorHumidityIndoorUnit = (TextView) view.findViewById(R.id.sensor_indoor_humidity_unit);
        if ( schemaData != null )
            sensorHumidityIndoorUnit.setText(schemaData.realmGet$units().realmGet$humidity());

        sensorTemperatureFresh = (TextView) view.findViewById(R.id.sensor_fresh_temperature);
        if ( schemaData != null )
            sensorTemperatureFresh.setText(String.valueOf(Utils.roundNumber(schemaData.realmGet$fresh().realmGet$temp(),1)));

        sensorTemperatureFreshUnit = (TextView) view.findViewById(R.id.sensor_fresh_temperature_unit);
        if ( schemaData != null )
            sensorTemperatureFreshUnit.setText(schemaData.realmGet$units().realmGet$temp());

        sensorHumidityFresh = (TextView) view.findViewById(R.id.sensor_fresh_humidity);
        if ( schemaData != null )
            sensorHumidityFresh.setText(String.valueOf((int)Utils.roundNumber(schemaData.realmGet$fresh().realmGet$humidity(),0)));

        sensorHumidityFreshUnit = (TextView) view.findViewById(R.id.sensor_fresh_humidity_unit);
        if ( schemaData != null )
            sensorHumidityFreshUnit.setText(schemaData.realmGet$units().realmGet$humidity());

        sensorTemperatureWaste = (TextView) view.findViewById(R.id.sensor_waste_temperature);
        if ( schemaData != null )
            sensorTemperatureWaste.setText(String.valueOf(Utils.roundNumber(schemaData.realmGet$waste().realmGet$temp(),1)));

        sensorTemperatureWasteUnit = (TextView) view.findViewById(R.id.sensor_waste_temperature_unit);
        if ( schemaData != null )
            sensorTemperatureWasteUnit.setText(schemaData.realmGet$units().realmGet$temp());

        sensorHumidityWaste = (TextView) view.findViewById(R.id.sensor_waste_humidity);
        if ( schemaData != null )
            sensorHumidityWaste.setText(String.valueOf((int)Utils.roundNumber(schemaData.realmGet$waste().realmGet$humidity(),0)));

        sensorHumidityWasteUnit = (TextView) view.findViewById(R.id.sensor_waste_humidity_unit);
        if ( schemaData != null )
            sensorHumidityWasteUnit.setText(schemaData.realmGet$units().realmGet$humidity());

        iconTemperatureMode = (ImageView) view.findViewById(R.id.icon_temperature_mode);
        textTemperatureMode = (TextView) view.findViewById(R.id.text_temperature_mode);

        // Both views start visible. The checks below hide them again when no mode can be shown.
        iconTemperatureMode.setVisibility(View.VISIBLE);
        textTemperatureMode.setVisibility(View.VISIBLE);
        // Returning here keeps the switch away from a null mode, because switching on a null enum
        // throws a NullPointerException.
        if ( summaryData == null || summaryData.temperature_mode == null ) {
            iconTemperatureMode.setVisibility(View.GONE);
            textTemperatureMode.setVisibility(View.GONE);
            return view;
        }
        // Each known mode sets a matching icon and caption.
        switch (summaryData.temperature_mode) {
            case DEFAULT:
                iconTemperatureMode.setImageResource(R.drawable.icon_page_hrv_default);
                textTemperatureMode.setText(R.string.devices_detail_hrv_temperaturemode_hrv);
                break;
            case HEATING:
                iconTemperatureMode.setImageResource(R.drawable.icon_page_hrv_warming);
                textTemperatureMode.setText(R.string.devices_detail_hrv_temperaturemode_heating);
                break;
            case COOLING:
                iconTemperatureMode.setImageResource(R.drawable.icon_page_hrv_coolbreeze);
                textTemperatureMode.setText(R.string.devices_detail_hrv_temperaturemode_coolbreeze);
                break;
            case BYPASS:
                iconTemperatureMode.setImageResource(R.drawable.icon_page_hrv_bypass);
                textTemperatureMode.setText(R.string.devices_detail_hrv_temperaturemode_bypass);
                break;
            // Any other mode value hides both views.
            default:
                iconTemperatureMode.setVisibility(View.GONE);
                textTemperatureMode.setVisibility(View.GONE);
        }


        return view;
    }
}
