package io.swagger.client.model;

/** Speed value of a stream action. */
public class StreamActionSpeedValue {
}
