/*
 * Contract for a radio-style item with a settable integer id and a checked state.
 */
package cz.talsazo.myjablotron.common;

public interface IRadioButtonItem {
    int getId();
    void setId(int id);

    void setChecked(boolean b);
}
