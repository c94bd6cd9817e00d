/*
 * Keeps a unit's stored SDC record and exposes it as a DeviceSDC.
 */
package cz.talsazo.myjablotron.model.heatingUnits;

import cz.talsazo.myjablotron.model.deviceSdc.DeviceSDC;

import io.realm.RealmObject;

public class HeatingUnitConnection extends RealmObject {
	private HeatingUnitDeviceSDC sdc;
	
	/**
	 * Builds a new DeviceSDC on every call, copying the status, notification, extension flag and
	 * expiry; returns null when no SDC was set.
	 */
	public DeviceSDC getSDC() {
		if (sdc == null) {
			return null;
		}
		DeviceSDC deviceSdc = new DeviceSDC();
		deviceSdc.status = sdc.getStatus();
		deviceSdc.notification = sdc.getNotification();
		deviceSdc.extension_available = sdc.extension_available;
		deviceSdc.expires_on = sdc.expires_on;
		return deviceSdc;
	}

	public void setSdc(HeatingUnitDeviceSDC server_sdc) {
		sdc = server_sdc;
	}
}
