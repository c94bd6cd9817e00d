/*
 * A JSON array of strings; extending ArrayList lets Gson handle it as a list.
 */
package io.swagger.client.model;

import java.util.ArrayList;

public class EventGroupType extends ArrayList<String> {
}
