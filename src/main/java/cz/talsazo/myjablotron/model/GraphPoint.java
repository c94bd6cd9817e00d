package cz.talsazo.myjablotron.model;

/**
 * One graph sample at time (ms): value for single-series graphs, low and high tariff for
 * electricity. value stays null where the server sent no value.
 */
public class GraphPoint {
    public long time;
    public Double value;
    public double low;
    public double high;
}
