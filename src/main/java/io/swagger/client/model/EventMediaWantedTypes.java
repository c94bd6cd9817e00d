package io.swagger.client.model;

/** Media types wanted in a media detail. */
public class EventMediaWantedTypes {
}
