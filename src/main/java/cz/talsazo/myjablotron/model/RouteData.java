/*
 * One route sample: position, address parts, time, speed, mileage, input and output flags, and a
 * routeId.
 */
package cz.talsazo.myjablotron.model;

public class RouteData {
    public int id;
    public boolean in1;
    public boolean in2;
    public boolean out1;
    public double lat;
    public double lon;
    public String country;
    public String city;
    public String zipCode;
    public String street;
    public int routeId;
    public long time;
    public int speed;
    public double mileage;
}
