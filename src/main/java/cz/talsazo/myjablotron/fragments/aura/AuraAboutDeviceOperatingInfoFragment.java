/*
 * Fills a grid of heating, hot-water, return, power, pressure and outside-temperature readings
 * from the operational data in the presenter's device info. update stores the presenter and
 * returns early until the view, presenter, info and operational data all exist, then sets every
 * field in one UI-thread runnable. Missing values show "-", and most readings are formatted
 * through Utils.formatValue with a per-field precision.
 */
package cz.talsazo.myjablotron.fragments.aura;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cz.talsazo.myjablotron.common.Utils;
import cz.talsazo.myjablotron.fragments.JAFragment;
import cz.talsazo.myjablotron.mvp.presenter.aura.AuraAboutDevicePresenter;
import cz.talsazo.myjablotron.mvp.view.aura.AuraAboutDevicePageView;

import io.swagger.clientAura.model.Info;
import io.swagger.clientAura.model.OperationalData;

import net.jablonet.mobile.R;

public class AuraAboutDeviceOperatingInfoFragment extends JAFragment implements AuraAboutDevicePageView {

    private TextView heatingDesired;
    private TextView heatingCurrent;
    private TextView waterDesired;
    private TextView waterCurrent;
    private TextView waterReturn;
    private TextView power;
    private TextView pressure;
    private TextView outTemperature;
    private AuraAboutDevicePresenter presenter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_aura_about_device_operating_info, container, false);

        heatingDesired = (TextView) v.findViewById(R.id.heating_val1);
        heatingCurrent = (TextView) v.findViewById(R.id.heating_val2);
        waterDesired = (TextView) v.findViewById(R.id.water_val1);
        waterCurrent = (TextView) v.findViewById(R.id.water_val2);
        waterReturn = (TextView) v.findViewById(R.id.return_val);
        power = (TextView) v.findViewById(R.id.power_val);
        pressure = (TextView) v.findViewById(R.id.pressure_val);
        outTemperature = (TextView) v.findViewById(R.id.temperature_val);

        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        update(presenter);
    }

    @Override
    public void update(AuraAboutDevicePresenter presenter) {
        this.presenter = presenter;
        // The presenter is stored before this check, so onViewCreated can render it once the views
        // exist.
        if(getView() == null || presenter == null){
            return;
        }
        Info info = presenter.getInfo();
        if(info == null){
            return;
        }
        // Declared final so the runnable can capture it.
        final OperationalData data = info.getOperationalData();
        if(data == null){
            return;
        }

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Desired temperatures use precision 0 and get a degree sign appended, while
                // current readings use precision 1 without one. A null desired value therefore
                // shows "-°".
                heatingDesired.setText(getStringValue(data.getTempPrimaryDesired(), 0) + "°");
                heatingCurrent.setText(getStringValue(data.getTempPrimary(), 1));
                waterDesired.setText(getStringValue(data.getTempDhwDesired(), 0) + "°");
                waterCurrent.setText(getStringValue(data.getTempDhw(), 1));
                waterReturn.setText(getStringValue(data.getTempReturn(), 1));
                // Power skips Utils.formatValue and is shown through String.valueOf, or "-" when
                // null.
                power.setText(data.getPower() == null ? "-" : String.valueOf(data.getPower()));
                pressure.setText(getStringValue(data.getPressure(), 1));
                outTemperature.setText(getStringValue(data.getTempOutside(), 1));
            }
        });
    }

    /**
     * Stores the presenter without rendering; the next onViewCreated or update call uses it.
     */
    public void setPresenter(AuraAboutDevicePresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * null maps to "-". Any other value is formatted by Utils.formatValue with the given
     * precision.
     */
    private String getStringValue(Float val, int precision){
        if (val == null) {
            return "-";
        }
        return Utils.formatValue(val, precision);
    }
}
