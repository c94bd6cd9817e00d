package cz.talsazo.myjablotron.model;

/**
 * Object consisting of thermostat mode details data.
 *
 */
public class ThermostatModeDetail {

	/**
	 * A plain mutable holder: every field can be replaced after construction through its setter.
	 */
	private int icon;	// icon resource id
	private String textProgram;	// program name
	private String textTime;	// active time
	private boolean alarm;	// flag in case the thermostat is indicating a problem

	/**
	 * No checks are made; both text fields may be null.
	 */
	public ThermostatModeDetail(int icon, String textProgram, String textTime, boolean alarm) {
		this.icon = icon;
		this.textProgram = textProgram;
		this.textTime = textTime;
		this.alarm = alarm;
	}

	
	public int getIcon() {
		return icon;
	}
	
	public void setIcon(int icon) {
		this.icon = icon;
	}
	
	public String getTextProgram() {
		return textProgram;
	}
	
	public void setTextProgram(String textProgram) {
		this.textProgram = textProgram;
	}
	
	public String getTextTime() {
		return textTime;
	}
	
	public void setTextTime(String textTime) {
		this.textTime = textTime;
	}
	
	public boolean isAlarm() {
		return alarm;
	}
	
	public void setAlarm(boolean alarm) {
		this.alarm = alarm;
	}
	
}
