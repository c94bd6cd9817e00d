/*
 * JSON array of media entries, read as a list of EventmediaInner.
 */
package io.swagger.client.model;

import java.util.ArrayList;

public class EventMedia extends ArrayList<EventmediaInner> {
}
