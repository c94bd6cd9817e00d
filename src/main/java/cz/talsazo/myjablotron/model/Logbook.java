/*
 * Serializable data holder for one vehicle logbook. It is filled field by field with the service's
 * state, vehicle data, two sets of location fields, drivers, sharing and permission flags.
 * LogbookSharedWithUser is Serializable, and Java serialization of a Logbook also needs its Driver
 * items to be serializable.
 */
package cz.talsazo.myjablotron.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A vehicle logbook service with its current location, drivers and sharing.
 */
public class Logbook implements Serializable {

    public enum IgnitionStatus {
        standing, moving, unknown;

        /** Case-insensitive; null gives null, an unlisted value unknown. */
        public static IgnitionStatus getIgnititionStatus(String status) {
            if (status == null) {
                return null;
            }
            for (IgnitionStatus s : values()) {
                if (s.name().equalsIgnoreCase(status)) {
                    return s;
                }
            }
            // Any non-null text other than these three names, for example "parked", gives unknown
            // rather than null.
            return unknown;
        }
    }

    public int id;
    public int index;
    public String serviceType;
    public String title;
    public String timezone;
    public double timezoneOffset;
    public boolean isOwner;
    public boolean isReadOnly;
    public boolean isShared;
    public long created;
    public String createdBy;
    public long updated;
    public String updatedBy;
    public IgnitionStatus ignitionStatus;
    public int status;
    public long lastEventDate;
    public boolean isGeocodingProccessed;

    public String licensePlate;
    public String fuelType;
    public String colorCode;
    public double mileage;
    public double distance;
    public double distanceCurrentMonth;
    public boolean pg;

    public long locationCurrentTime;
    public double locationCurrentLat;
    public double locationCurrentLon;
    public double locationCurrentSpeed;
    public String locationCurrentStreet;
    public String locationCurrentCity;
    public String locationCurrentCountry;
    public String locationCurrentZipCode;
    public boolean locationCurrentGeocodingFinished;

    /**
     * This second set of location fields is separate from the locationCurrent fields; nothing here
     * copies one set into the other.
     */
    public long displayedLocationCurrentTime;
    public double displayedLocationCurrentLat;
    public double displayedLocationCurrentLon;
    public String displayedLocationCurrentStreet;
    public String displayedLocationCurrentCity;
    public String displayedLocationCurrentCountry;
    public String displayedLocationCurrentZipCode;

    /**
     * Both drivers start as empty Driver objects rather than null, so they can be read before they
     * are filled.
     */
    public Driver defaultDriver = new Driver();
    public Driver currentDriver = new Driver();
    public ArrayList<Driver> drivers = new ArrayList<>();
    /**
     * Unlike drivers, this list stays null until it is assigned.
     */
    public ArrayList<LogbookSharedWithUser> sharedWithUsers;

    public boolean canCurrentLocation;
    public boolean canReadLocationHistory;
    public boolean canModifylocationHistory;
    public boolean canModifySettings;
    public boolean canShare;
}
