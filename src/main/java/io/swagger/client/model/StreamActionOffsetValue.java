package io.swagger.client.model;

/** Offset value of a stream action. */
public class StreamActionOffsetValue {
}
