package io.swagger.client.model;

/** Type of an event in the history. */
public class EventStructureType {
}
