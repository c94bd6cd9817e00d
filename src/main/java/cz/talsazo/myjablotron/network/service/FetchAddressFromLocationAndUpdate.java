/*
 * Looks up the street address for a coordinate in the background and, when the address arrives,
 * writes it into the object that asked for it and uploads it to the server. Each
 * startIntentService call packs the request's type, coordinate, time and route into a new
 * AddressResultReceiver. It passes that receiver and the coordinate to
 * IntentServiceLocationAddress, whose reply reaches onReceiveResult on the handler given to the
 * constructor. Route points get their fields filled, the callback runs, and the address is posted
 * to "updateLogbookRoute.json". Vehicles update the local logbook and post the same upload with
 * zero ids. On failure, only vehicle requests are marked finished through GeocodingProcessed.
 */
package cz.talsazo.myjablotron.network.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.maps.model.LatLng;

import cz.talsazo.myjablotron.common.Utils;
import cz.talsazo.myjablotron.fragments.logbook.GeocodingProcessed;
import cz.talsazo.myjablotron.model.RouteData;
import cz.talsazo.myjablotron.provider.LogbookMeta;
import cz.dalmenia.core.comm.api.Request;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the address from the location and updates the affected data.
 */
public class FetchAddressFromLocationAndUpdate {

    /**
     * Holds the receiver of the latest request; the one built in the constructor carries no
     * request details and is replaced by every startIntentService call.
     */
    private AddressResultReceiver mResultReceiver;
    private Handler mHandler;
    private LatLng mLatLng;
    /**
     * Message time copied into the next receiver; the route overload never sets it, so a route
     * request carries whatever the last vehicle request left, or 0 if there was none.
     */
    public long mTimeGeocodedLocation;
    Context mContext;
    private int mTypeDataUpdated;

    /**
     * Values for mTypeDataUpdated that pick which branch of onReceiveResult handles the returned
     * address.
     */
    public final static int TYPE_ROUTE_DATA = 1000;
    public final static int TYPE_VEHICLE_DATA = 1001;
    /**
     * Read by every receiver when its result arrives rather than when the request is made, so all
     * route results go to this one callback.
     */
    OnRouteGeocodingFinished onRouteGeocodingFinished;
    /**
     * Route from the latest route request; vehicle requests also copy it into their receiver, but
     * the vehicle branch never reads it.
     */
    RouteData mRoute;

    /**
     * Constructor requires a context.
     *
     * @param context  The calling context.
     * @param handler  Handler on which the results are delivered
     */
    public FetchAddressFromLocationAndUpdate(Context context , Handler handler) {
        // The application context is kept, so this helper does not hold a reference to a
        // shorter-lived context such as an Activity.
        mContext = context.getApplicationContext();
        mHandler = handler;
        mResultReceiver = new AddressResultReceiver(handler);
    }

    /**
     * Starts the intents to get the address of the newly selected location
     * @param lat gps lat
     * @param lon gps lon
     * @param serviceId serviceId of the vehicle to update
     * @param timeGeocodedLocation time of message that is acted upon
     * @param typeDataUpdated type of object that is updated by new address data
     */
    public void startIntentService(double lat, double lon, int serviceId, long timeGeocodedLocation, int typeDataUpdated) {

        mTypeDataUpdated = typeDataUpdated;
        Intent intent = new Intent(mContext, IntentServiceLocationAddress.class);

        mLatLng = new LatLng(lat, lon);
        mTimeGeocodedLocation = timeGeocodedLocation;
        // The receiver takes its own copy of the fields at this point; the outer fields are
        // overwritten by the next call, so this copy is what keeps overlapping requests apart.
        mResultReceiver = new AddressResultReceiver(mHandler, mTypeDataUpdated, mLatLng, mTimeGeocodedLocation, mRoute);
        // These extra keys must match the ones onHandleIntent reads in
        // IntentServiceLocationAddress, or the service finds no receiver or coordinate.
        intent.putExtra("cz.talsazo.myjablotron.fragments.logbook.intent.RECEIVER", mResultReceiver);
        intent.putExtra("cz.talsazo.myjablotron.fragments.logbook.intent.LOCATION_DATA_EXTRA", mLatLng);
        intent.putExtra("cz.talsazo.myjablotron.fragments.logbook.intent.SERVICE_ID", serviceId);
        // IntentService queues the intents and handles them one at a time on its worker thread, so
        // several requests are answered in the order they were started.
        mContext.startService(intent);
    }

    /**
     * Starts the intents to get the address of the newly selected location
     * @param routeData route point whose address is looked up
     * @param geocodingFinished callback
     */
    public void startIntentService(RouteData routeData, OnRouteGeocodingFinished geocodingFinished) {
        // Only the first non-null callback is kept; a different callback passed in later calls is
        // ignored.
        if (onRouteGeocodingFinished == null) {
            onRouteGeocodingFinished = geocodingFinished;
        }

        mTypeDataUpdated = TYPE_ROUTE_DATA;
        Intent intent = new Intent(mContext, IntentServiceLocationAddress.class);
        mRoute = routeData;
        mLatLng = new LatLng(routeData.lat, routeData.lon);
        // The receiver holds a reference to routeData itself, so the caller's object is updated in
        // place when the address arrives.
        mResultReceiver = new AddressResultReceiver(mHandler, mTypeDataUpdated, mLatLng, mTimeGeocodedLocation, mRoute);
        intent.putExtra("cz.talsazo.myjablotron.fragments.logbook.intent.RECEIVER", mResultReceiver);
        // No service id is sent, so the service echoes back its default of 0.
        intent.putExtra("cz.talsazo.myjablotron.fragments.logbook.intent.LOCATION_DATA_EXTRA", mLatLng);
        mContext.startService(intent);
    }

    /**
     * Receiver for data sent from IntentServiceLocationAddress.
     */
    private class AddressResultReceiver extends ResultReceiver {

        /**
         * Per-request copies that shadow the outer fields of the same names.
         */
        private int mTypeDataUpdated;
        private LatLng mLatLng;
        private long mTimeGeocodedLocation;
        private RouteData mRoute;

        public AddressResultReceiver(Handler handler) {

            super(handler);
        }

        AddressResultReceiver(Handler handler, int typeDataUpdated, LatLng latLng, long timeGeocodedLocation, RouteData route) {
            super(handler);
            mTypeDataUpdated = typeDataUpdated;
            mLatLng = latLng;
            mTimeGeocodedLocation = timeGeocodedLocation;
            mRoute = route;
        }

        /**
         *  Receives data sent from IntentServiceLocationAddress and updates the affected data.
         *  @param resultCode 0- success, 1- failure
         *  @param resultData List of address data from IntentServiceLocationAddress
         *  and the service id associated with it
         */
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {


                // On success the list holds four entries in the order street line, city, postal
                // code, country; on failure the service sends null.
                ArrayList<String> address = resultData.getStringArrayList("cz.talsazo.myjablotron.fragments.logbook.intent.RESULT_DATA_KEY");

                int serviceId = resultData.getInt("cz.talsazo.myjablotron.fragments.logbook.intent.SERVICE_ID");

                // 0 is success; the service sends 1 when there is no coordinate or no address.
                if (resultCode == 0 )
                {

                    if (mTypeDataUpdated == TYPE_ROUTE_DATA) {
                        mRoute.street = address.get(0);
                        mRoute.city = address.get(1);
                        mRoute.zipCode = address.get(2);
                        // Runs on the handler's thread before the upload, so the UI shows the
                        // address even if the upload fails.
                        onRouteGeocodingFinished.updateUI(mRoute);
                        try {
                            JSONObject data = new JSONObject();
                            data.put("Lat", mLatLng.latitude);
                            data.put("Lon", mLatLng.longitude);
                            data.put("Street", address.get(0));
                            data.put("City", address.get(1));
                            data.put("ZipCode", address.get(2));
                            data.put("Country", address.get(3));

                            // The JSON text is passed through Utils.encode before it is appended
                            // as the data parameter of the form-style request string.
                            String encodedData = Utils.encode(data.toString());
                            String crud_data = "routeId=" + mRoute.routeId+ "&gpsId="  + mRoute.id + "&data=" + encodedData;
                            // Both listeners are empty, so the upload result is neither checked
                            // nor retried.
                            Request.INSTANCE.makeRequest("updateLogbookRoute.json", crud_data
                                    , new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                }
                            });
                        } catch (JSONException e) {
                        }
                    }


                    if (mTypeDataUpdated == TYPE_VEHICLE_DATA)
                    {
                        // Updates the local logbook row for serviceId; the address parts are
                        // passed in the order city, street, zip, country, unlike the order of the
                        // list.
                        int updatedCount = LogbookMeta.updateLocation(serviceId, address.get(1), address.get(0), address.get(2), address.get(3), mLatLng.latitude, mLatLng.longitude, mTimeGeocodedLocation);
                        Log.d("METALOG updatedCount",""+updatedCount);

                        try {
                                JSONObject data = new JSONObject();
                                data.put("Lat", mLatLng.latitude);
                                data.put("Lon", mLatLng.longitude);
                                data.put("Street", address.get(0));
                                data.put("City", address.get(1));
                                data.put("ZipCode", address.get(2));
                                data.put("Country", address.get(3));

                                String encodedData = Utils.encode(data.toString());
                                // Vehicle locations have no route point, so both ids are sent as
                                // 0.
                                String crud_data = "routeId=0&gpsId=0&data=" + encodedData;
                                Request.INSTANCE.makeRequest("updateLogbookRoute.json", crud_data
                                        , new Response.Listener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject response) {
                                    }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                    }
                                });
                        } catch (JSONException e) {
                        }
                    }
                }
                else
                {
                    // Only vehicle requests are marked finished; a failed route lookup does not
                    // call the callback at all.
                    if (mTypeDataUpdated == TYPE_VEHICLE_DATA)
                    {
                        // The key joins latitude and longitude with no separator; for example,
                        // 50.1 and 14.4 give "50.114.4".
                        GeocodingProcessed.setFinishedGeocoding(serviceId, mLatLng.latitude+""+mLatLng.longitude);
                    }
                }
        }
    }
    /**
     * Implemented by route callers; updateUI receives the same RouteData that was passed in, now
     * holding street, city and zip code.
     */
    public interface OnRouteGeocodingFinished {
        public void updateUI(RouteData route);
    }
}
