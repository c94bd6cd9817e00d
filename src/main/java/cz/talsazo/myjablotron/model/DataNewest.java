/*
 * Mutable pair of a long id and a long time value.
 */
package cz.talsazo.myjablotron.model;

public class DataNewest {
    public long id;
    public long time;
}
