/*
 * Declares package-visible request map and order fields; putRequest has an empty body.
 */
package cz.talsazo.myjablotron.common;

import java.util.ArrayList;
import java.util.HashMap;

public class RequestHelper {
    HashMap<String, String> requestMap;
    ArrayList<String> requestsOrder;

    public void putRequest(String name) {
    }
}
