package io.swagger.client.model;

/** Move-to value of a stream action. */
public class StreamActionMovetoValue {
}
