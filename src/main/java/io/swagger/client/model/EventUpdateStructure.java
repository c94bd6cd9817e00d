/*
 * JSON array of update entries, read as a list of EventupdatestructureInner.
 */
package io.swagger.client.model;

import java.util.ArrayList;

public class EventUpdateStructure extends ArrayList<EventupdatestructureInner> {
}
