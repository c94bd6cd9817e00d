package io.swagger.client.model;

/** Identification of the user's device. */
public class UserDeviceIdentification {
}
