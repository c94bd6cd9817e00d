/*
 * Realm-persisted address text with a latitude and longitude pair, exposed only through the proxy
 * interface accessors.
 */
package cz.talsazo.myjablotron.model.heatingUnits;

import io.realm.HeatingUnitLocationRealmProxyInterface;
import io.realm.RealmObject;

public class HeatingUnitLocation extends RealmObject implements HeatingUnitLocationRealmProxyInterface {

    public String address;      //change realmGet$address and realmSet$address on change
    /**
     * Boxed Double rather than a primitive, so lat and lon can hold null when no coordinate is
     * stored; callers must check before unboxing.
     */
    public Double lat;          //change realmGet$lat and realmSet$lat on change
    public Double lon;          //change realmGet$lon and realmSet$lon on change


    @Override
    public String realmGet$address() {
        return address;
    }

    @Override
    public Double realmGet$lat() {
        return lat;
    }

    @Override
    public Double realmGet$lon() {
        return lon;
    }

    @Override
    public void realmSet$address(String address) {
        this.address = address;
    }

    @Override
    public void realmSet$lat(Double lat) {
        this.lat = lat;
    }

    @Override
    public void realmSet$lon(Double lon) {
        this.lon = lon;
    }
}
