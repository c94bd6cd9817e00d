/*
 * A logbook driver record holding its id, name, tag, logbook id and the belongsToAnotherUser flag.
 */
package cz.talsazo.myjablotron.model;

import java.io.Serializable;

public class Driver implements Serializable {
    public int driverId;
    public String name;
    public int tag;
    public long logbookId;
    public boolean belongsToAnotherUser;
}
