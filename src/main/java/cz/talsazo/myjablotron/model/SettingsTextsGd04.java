/*
 * Serializable set of status texts, one String field each for the erased, ok, error, status, line
 * and power states.
 */
package cz.talsazo.myjablotron.model;

import java.io.Serializable;

public class SettingsTextsGd04 implements Serializable {
    public String erased;
    public String programOk;
    public String ok;
    public String programError;
    public String error;
    public String status;
    public String lineOk;
    public String powerFail;
    public String powerRestored;
    public String powerOn;
}
