/*
 * JSON array of history events, read as a list of EventstructureInner.
 */
package io.swagger.client.model;

import java.util.ArrayList;

public class EventStructure extends ArrayList<EventstructureInner> {
}
