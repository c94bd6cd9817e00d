/*
 * Serializable set of texts for activating and deactivating two inputs and two outputs, numbered 0
 * and 1, where the outputs also carry separate SMS variants.
 */
package cz.talsazo.myjablotron.model;

import java.io.Serializable;

public class SettingsTexts implements Serializable {
    public String input0Activate;
    public String input0Deactivate;

    public String input1Activate;
    public String input1Deactivate;

    public String output0Activate;
    public String output0ActivateSms;
    public String output0Deactivate;
    public String output0DeactivateSms;

    public String output1Activate;
    public String output1ActivateSms;
    public String output1Deactivate;
    public String output1DeactivateSms;
}
