package io.swagger.client.model;

/** Id of a push-notification token. */
public class PushTokenId {
}
