package cz.talsazo.myjablotron.model.notifications;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable settings of a thermometer notification: value type, a from and to span as longs, a
 * restriction kind, offered value types and a threshold value.
 */
public class NotificationThermometerDetail implements Serializable {
	public enum RestrictionType {
		none,
		daytime
	}

	public String valueType;
	public long to;
	public long from;
	public RestrictionType restrictionType;
	public ArrayList<MeterValueType> valueTypes;
	public int value;
}
