/*
 * Address search result holding text address parts, a description, a Maps LatLng location and a
 * placeId.
 */
package cz.talsazo.myjablotron.model;

import com.google.android.gms.maps.model.LatLng;

public class SearchedAddress {
    public String country;
    public String city;
    public String zipCode;
    public String street;
    public String description;
    public LatLng location;
    public String placeId;
}
