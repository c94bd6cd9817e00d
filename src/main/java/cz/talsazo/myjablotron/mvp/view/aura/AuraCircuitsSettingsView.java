/*
 * Aura circuit settings screen. It shows and refreshes the circuit list, marks the selected
 * circuit together with its number, and sets the action bar texts.
 */
package cz.talsazo.myjablotron.mvp.view.aura;

import io.swagger.clientAura.model.Circuit;

import java.util.List;

public interface AuraCircuitsSettingsView extends AuraView{

    void showCircuitList(List<Circuit> list);

    void refreshCircuits(List<Circuit> list);

    void setSelectedCircuit(Circuit circuit, int number);

    void setActionBarTitle(String title);

    void setActionBarSubtitle(String subtitle);
}
