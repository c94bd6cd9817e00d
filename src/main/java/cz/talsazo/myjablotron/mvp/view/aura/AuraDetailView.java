/*
 * Aura device detail screen. It refreshes the mode, the attention state and single circuits, or
 * all circuits of a device with an initial-load flag. It switches to a no-circuits screen and
 * back.
 */
package cz.talsazo.myjablotron.mvp.view.aura;

import io.swagger.clientAura.model.Attention;
import io.swagger.clientAura.model.Circuit;
import io.swagger.clientAura.model.Device;
import io.swagger.clientAura.model.Mode;

public interface AuraDetailView extends AuraView {

    void refreshMode(Mode mode);

    void refreshAttention(Attention attention);

    void refreshCircuit(Circuit circuit, int number);

    void refreshCircuits(Device device, int number, boolean initial);

    void setSelectedCircuit(int number);

    void showNoCircuitsScreen();

    void hideNoCircuitsScreen();

    void setActionBarTitle(String title);

    void setActionBarSubtitle(String subtitle);

}
