/*
 * Holds one user's settings as public fields: on and off flags for inputs 0 to 3, SMS and call
 * flags for outputs 0 and 1, and a limit for each output.
 */
package cz.talsazo.myjablotron.model;

import java.io.Serializable;

public class SettingsUserGd04 implements Serializable {

	public int id;
	public String userName;
	public String userPhone;
	/**
	 * Boxed Boolean, so each of these flags can also be null, unlike the primitive int limits.
	 */
	public Boolean input0Off;
	public Boolean input0On;
	public Boolean input1Off;
	public Boolean input1On;
	public Boolean input2Off;
	public Boolean input2On;
	public Boolean input3Off;
	public Boolean input3On;
	public Boolean output0Sms;
	public Boolean output0Call;
	public Boolean output1Sms;
	public Boolean output1Call;
	public int output0Limit;
	public int output1Limit;
}
