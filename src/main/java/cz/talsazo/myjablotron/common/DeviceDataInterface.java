/*
 * Getters for a device's service id, type, authorization code and card code.
 */
package cz.talsazo.myjablotron.common;

public interface DeviceDataInterface {

    int getServiceId();

    String getDeviceType();

    String getAuthorizationCode();

    String getCardCode();
}
