package io.swagger.client.model;

/** Value of a push-notification token. */
public class PushTokenValue {
}
