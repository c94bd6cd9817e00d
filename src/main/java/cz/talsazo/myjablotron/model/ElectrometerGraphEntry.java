/*
 * One point of an electricity consumption graph, with consumption split between low and high
 * tariffs.
 */
package cz.talsazo.myjablotron.model;

public class ElectrometerGraphEntry
{
    public double low; // consumption low tariff
    public double high; // consumption high tariff
    public boolean isAdded;
    public long time; // entry time

    /**
     * The arguments come in the order low, high, time, isAdded, which differs from the field order
     * above.
     */
    public ElectrometerGraphEntry(double low, double high, long time, boolean isAdded)
    {
        this.low = low;
        this.high = high;
        this.time = time;
        this.isAdded = isAdded;
    }
}
