/*
 * A JSON array of strings, handled by Gson as a plain list.
 */
package io.swagger.client.model;

import java.util.ArrayList;

public class EventType extends ArrayList<String> {
}
