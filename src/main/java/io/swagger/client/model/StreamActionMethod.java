package io.swagger.client.model;

/** Method of a stream action. */
public class StreamActionMethod {
}
