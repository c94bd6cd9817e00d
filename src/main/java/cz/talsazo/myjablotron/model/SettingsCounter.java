/*
 * Counter settings: an EnergyConsumptionUnit plus an integer initial state.
 */
package cz.talsazo.myjablotron.model;

public class SettingsCounter {
    public EnergyConsumptionUnit units;
    public int initialState;
}
