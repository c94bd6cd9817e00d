/*
 * Controller entry with an id, title, position index, update time and its own data snapshot.
 */
package cz.talsazo.myjablotron.model.heatingUnits.tp207;

public class HeatingUnitTP207Controllers {
    public String id;
    public String title;
    public int index;
    public long time_updated;
    public HeatingUnitTP207Data data;
}
