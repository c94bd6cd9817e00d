package io.swagger.client.model;

/** Direction value of a stream action. */
public class StreamActionDirectionValue {
}
