package cz.talsazo.myjablotron.model;

/**
 * Data of a Lifetime record; fuelVolume, refueledBy and consumption are -1.0 when not sent.
 */
public class LifetimeRecordData {
    public int mileage;
    public int distance;
    public double fuelVolume;
    public double refueledBy;
    public double consumption;
}
