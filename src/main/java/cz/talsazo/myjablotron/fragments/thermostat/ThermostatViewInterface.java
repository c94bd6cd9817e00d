/*
 * Methods a thermostat view's owner implements: getters for the temperature range, step, unit,
 * current and set temperatures, slider status, program, mode, indicators and program temperatures,
 * plus void calls for showing the graph or a program message, control start and end, temperature
 * changes and pager locking.
 */
package cz.talsazo.myjablotron.fragments.thermostat;

import cz.talsazo.myjablotron.model.Device;
import cz.talsazo.myjablotron.model.Indicator;
import cz.talsazo.myjablotron.model.ThermostatMode;
import cz.talsazo.myjablotron.model.ThermostatModeDetail;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitDataControlsStatus;

import java.util.List;

public interface ThermostatViewInterface {
    float getMinTemperature();
    float getMaxTemperature();
    float getStep();
    String getUnit();
    boolean isAddedToActivity();
    String getTimeUpdatedString();
    float getCurrentTemperature();
    float getCurrentSetTemperature();
    HeatingUnitDataControlsStatus getSliderStatus();
    String getCurrentProgram();
    ThermostatMode getCurrentMode();
    ThermostatModeDetail getCurrentDetails();
    List<Indicator> getIndicators();
    void showGraph();
    void showMessageComfort();
    void showMessageEconomy();
    void showMessageExtracomfort();
    void onControlStart();
    void onControlEnd();
    void temperatureChanged(float newTemperature);
    Float getProgramComfortTemperature();
    Float getProgramExtraComfortTemperature();
    Float getProgramEconomyTemperature();
    Device getDevice();
    Heating getCurrentHeating();
    String getThermostatName();
    void lockPagerIfExists();
    void unlockPagerIfExists();

    /**
     * The three heating states returned by getCurrentHeating.
     */
    enum Heating {
        DEFAULT, HEATING, BLOCKED
    }
}
