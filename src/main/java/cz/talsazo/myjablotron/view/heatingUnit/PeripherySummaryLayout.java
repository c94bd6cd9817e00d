/*
 * Shows a summary row for one ventilation-unit sensor, with icon, title, value and units.
 * Construction inflates the row layout and caches its child views. setAttributes stores the
 * periphery, picks icon and title from its type (for temperature sensors also from inside or
 * outside placement), formats the value and makes the row visible. getPeripheryID dereferences the
 * stored periphery, so setAttributes must run first.
 */
package cz.talsazo.myjablotron.view.heatingUnit;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cz.talsazo.myjablotron.common.Utils;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitPeripheryExtendedPropertiesBase;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitPeripheryExtendedPropertiesSensorTemperature;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitPeripheryExtendedPropertiesSensorTemperaturePlaced;
import cz.talsazo.myjablotron.model.heatingUnits.hrv.HeatingUnitHRVPeriphery;
import cz.talsazo.myjablotron.model.heatingUnits.hrv.HeatingUnitHRVPeripheryType;

import net.jablonet.mobile.R;

public class PeripherySummaryLayout extends LinearLayout {
    private HeatingUnitHRVPeriphery periphery;
    private ImageView iconView;
    private TextView titleView;
    private TextView valueView;
    private TextView unitsView;
    private LinearLayout containerView;

    public PeripherySummaryLayout(Context context) {
        super(context);
        init();
    }

    public PeripherySummaryLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PeripherySummaryLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.periphery_summary_layout, this);

        containerView = (LinearLayout) findViewById(R.id.peripheryInfoContainer);
        iconView = (ImageView) findViewById(com.facebook.R.id.icon);
        titleView = (TextView) findViewById(com.facebook.R.id.title);
        valueView = (TextView) findViewById(R.id.value);
        // Limits the value to one line so a long value never makes the row taller.
        valueView.setMaxLines(1);

        unitsView = (TextView) findViewById(R.id.units);

    }

    /**
     * The periphery must be non-null, because its type and properties are read at once.
     */
    public void setAttributes(HeatingUnitHRVPeriphery periphery) {
        this.periphery = periphery;

        setIcon(this.periphery.type);
        setBaseData();
        setPropertiesData();

        setVisibility(VISIBLE);
    }

    /**
     * A null type throws in the switch; types not listed, such as SENSOR_ANALOG, keep the previous
     * icon and title.
     */
    public void setIcon(HeatingUnitHRVPeripheryType type, @Nullable HeatingUnitPeripheryExtendedPropertiesSensorTemperaturePlaced placed) {
        switch (type) {
            case SENSOR_TEMPERATURE:
                setTemperatureIcon(placed);
                break;
            case SENSOR_HUMIDITY:
                iconView.setImageResource(R.drawable.icon_hrv_humidity);
                titleView.setText(R.string.devices_detail_hrv_sensor_value_humidity);
                break;
            case SENSOR_CO2:
                iconView.setImageResource(R.drawable.icon_hrv_co2);
                titleView.setText(R.string.devices_detail_hrv_sensor_value_co2);
                break;
        }
    }

    public void setIcon(HeatingUnitHRVPeripheryType type) {
        setIcon(type, null);
    }

    /**
     * A placement passed in wins; otherwise it is read from the stored periphery's properties. If
     * no periphery is stored yet, the NullPointerException is caught and printed, properties stays
     * null, and so does the placement.
     */
    private void setTemperatureIcon(@Nullable HeatingUnitPeripheryExtendedPropertiesSensorTemperaturePlaced placed) {
        if (placed == null) {
            HeatingUnitPeripheryExtendedPropertiesSensorTemperature properties = null;

            try {
                properties = (HeatingUnitPeripheryExtendedPropertiesSensorTemperature) periphery.getProperties();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            if (properties != null) {
                placed = properties.placed;
            }
        }

        // A null or unmatched placement changes neither icon nor title.
        if (placed == HeatingUnitPeripheryExtendedPropertiesSensorTemperaturePlaced.INSIDE) {
            iconView.setImageResource(R.drawable.icon_hrv_temperature_home);
            titleView.setText(R.string.devices_detail_hrv_sensor_value_temperature_inside);
        } else  if (placed == HeatingUnitPeripheryExtendedPropertiesSensorTemperaturePlaced.OUTSIDE){
            iconView.setImageResource(R.drawable.icon_hrv_temperature_outside);
            titleView.setText(R.string.devices_detail_hrv_sensor_value_temperature_outside);
        }
    }

    private void setBaseData() {

    }

    /**
     * Properties must be non-null, because value and units are read directly.
     */
    private void setPropertiesData() {
        HeatingUnitPeripheryExtendedPropertiesBase properties = periphery.getProperties();
        if (periphery.type == HeatingUnitHRVPeripheryType.SENSOR_HUMIDITY
                || periphery.type == HeatingUnitHRVPeripheryType.SENSOR_CO2
                || periphery.type == HeatingUnitHRVPeripheryType.SENSOR_ANALOG
                ) {
            // Math.round gives a long, so humidity 45.6 shows as "46".
            valueView.setText(String.valueOf(Math.round(properties.value)));
        } else {
            // Every other type, temperature included, goes through Utils.roundNumber with 1.
            // String.valueOf of the double keeps the decimal point, so 21 shows as "21.0".
            double temperature = Utils.roundNumber(properties.value, 1);
            valueView.setText(String.valueOf(temperature));
        }
        unitsView.setText(properties.units);
    }

    public String getPeripheryID() {
        return periphery.id;
    }

    /**
     * Replaces the formatted value until the next setAttributes call formats it again.
     */
    public void setValueText(String value){
        valueView.setText(value);
    }
}
