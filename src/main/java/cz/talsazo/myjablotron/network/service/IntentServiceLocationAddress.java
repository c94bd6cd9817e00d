/*
 * Background service that turns one coordinate per intent into an address through the Google
 * Geocoding web service and reports the result to the ResultReceiver carried in the intent.
 * onHandleIntent reads the receiver, coordinate and service id, then calls getFromLocation. It
 * sends code 0 with a four-item list (address line, city, postal code, country) from the first
 * result, or code 1 with a null list when there is no coordinate or no address. The service id is
 * sent back unchanged.
 */
package cz.talsazo.myjablotron.network.service;

import android.app.IntentService;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * Reverse geocodes a location using the Google geocoding web service.
 * Sends the resulting address to the receiver passed in the intent.
 */
public class IntentServiceLocationAddress extends IntentService {
    private static final String TAG = "IntentServiceLocationAddress";
    /**
     * Set anew for each intent, before deliverResultToReceiver is called.
     */
    protected ResultReceiver mReceiver;

    public IntentServiceLocationAddress() {
        // The name is used for the worker thread that runs onHandleIntent.
        super(TAG);
    }

    /*
     * google reverse geocoding service
     */
    public static List<Address> getFromLocation(double lat, double lng, int maxResult) {
        // Locale.ENGLISH keeps a decimal point in %f, so devices using a decimal comma still build
        // a valid query; %f gives six decimals, e.g. 50.1 becomes "50.100000". The language
        // parameter comes from the device locale.
        String address = String.format(Locale.ENGLISH, "https://maps.googleapis.com/maps/api/geocode/json?latlng=%1$f,%2$f&sensor=true&language=" + Locale.getDefault().getLanguage(), lat, lng);
        HttpGet httpGet = new HttpGet(address);
        HttpParams p = new BasicHttpParams();
        HttpProtocolParams.setContentCharset(p, "utf-8");
        HttpClient client = new DefaultHttpClient(p);
        HttpResponse response;
        StringBuilder stringBuilder = new StringBuilder();

        // Stays null on network or parse errors, and becomes an empty list when the status is not
        // OK; the caller treats both as no address.
        List<Address> retList = null;

        try {
            response = client.execute(httpGet);
            HttpEntity entity = response.getEntity();

            JSONObject res = new JSONObject();
            res = new JSONObject(EntityUtils.toString(entity, "UTF-8"));

            retList = new ArrayList<Address>();
            String status = res.getString("status");
            //result successfully fetched
            if ("OK".equalsIgnoreCase(status)) {
                // Returns one Address for every result in the response, not only the first.
                JSONArray results = res.getJSONArray("results");
                for (int i = 0; i < results.length(); i++) {

                    JSONObject result = results.getJSONObject(i);
                    Address addr = new Address(Locale.getDefault());

                    String city = "";
                    String country = "";
                    String postalCode = "";
                    //house number and route (aka street)
                    String route = "";
                    String number = "";
                    String premise = "";
                    JSONArray addres = result.getJSONArray("address_components");
                    // If several components share a type, the last one wins.
                    for (int jj = 0; jj < addres.length(); jj++) {
                        JSONObject c = addres.getJSONObject(jj);
                        JSONArray types = c.getJSONArray("types");
                        // only the first type of each component is checked
                        String tp = types.getString(0);
                        boolean isRoute = (tp.equals("route"));
                        if(isRoute){
                            route = c.getString("short_name");
                        }

                        boolean isPremise = (tp.equals("premise"));
                        if(isPremise)
                        {
                            premise = c.getString("short_name");
                        }

                        boolean isNumber = (tp.equals("street_number"));
                        if(isNumber)
                        {
                            number = c.getString("short_name");
                        }


                        boolean isCity = (tp.equals("locality"));
                        if(isCity){
                            city = c.getString("short_name");
                        }

                        boolean isCountry = (tp.equals("country"));
                        if(isCountry){
                            country = c.getString("short_name");
                        }

                        boolean isZipcode = (tp.equals("postal_code"));
                        if(isZipcode){
                            postalCode = c.getString("short_name");
                        }

                    }
                    // Areas without a street name fall back to the city as the first part of the
                    // line.
                    if(route.isEmpty())
                    {
                        route = city;
                    }
                    // For example, route "Main", premise "" and number "12" give "Main /12";
                    // premise "5" with no number gives "Main 5".
                    addr.setAddressLine(0, route+" " + premise +(number.isEmpty()?"":"/"+number));
                    addr.setLocality(city);
                    addr.setPostalCode(postalCode);
                    addr.setCountryName(country);
                    retList.add(addr);
                }
            }
        } catch (ClientProtocolException e) {
            Log.e(Geocoder.class.getName(), "Error calling Google geocode webservice.", e);
        } catch (IOException e) {
            Log.e(Geocoder.class.getName(), "Error calling Google geocode webservice.", e);
        } catch (JSONException e) {
            Log.e(Geocoder.class.getName(), "Error parsing Google geocode webservice response.",
                    e);
        }

        return retList;

    }

    /**
     * Get the address after receiving the data sent in the intent
     * @param intent contains a LatLng object with latitude and longitude to perform reverse geocoding with.
     */
    @Override
    protected void onHandleIntent(Intent intent) {

        String errorMessage = "";
        // get the receiver and location data from the intent
        mReceiver =  (ResultReceiver) intent.getParcelableExtra("cz.talsazo.myjablotron.fragments.logbook.intent.RECEIVER");
        // Defaults to 0 when the caller sent no id, as route requests do.
        int serviceId =  intent.getIntExtra("cz.talsazo.myjablotron.fragments.logbook.intent.SERVICE_ID", 0);
        // If the receiver does not exist then  dont continue
        if (mReceiver == null) {
            Log.wtf(TAG, "No receiver received. There is nowhere to send the results.");
            return;
        }

        LatLng location = intent.getParcelableExtra("cz.talsazo.myjablotron.fragments.logbook.intent.LOCATION_DATA_EXTRA");

        // check if location exists, if no, send error to receiver and exit service
        if (location == null) {
            Log.wtf(TAG, "zapomnels poslat souradnice.");
            deliverResultToReceiver(1, null,serviceId);
            return;
        }

        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        List<Address> addresses = null;


        // perform reverse geocoding and get address input
        addresses = getFromLocation(location.latitude, location.longitude, 1);

        if (addresses == null || addresses.size() == 0) {
            if (errorMessage.isEmpty()) {
                errorMessage = "Zadna adresa nebyla nalezena";
                Log.e(TAG, errorMessage);
            }
            deliverResultToReceiver(1, null,serviceId);
        } else {
            // Only the first result is used, even when the service returned several.
            Address address = addresses.get(0);
                ArrayList<String> addressArray = new ArrayList<>();
            // The order of the four entries must match the indexes
            // FetchAddressFromLocationAndUpdate reads.
            addressArray.add(address.getAddressLine(0));
            addressArray.add(address.getLocality());
            addressArray.add(address.getPostalCode());
            addressArray.add(address.getCountryName());
            deliverResultToReceiver(0, addressArray,serviceId);
        }
    }


    /**
     *  Sends a resultCode and address data to the receiver which was declared in the intent
     *  resultCode: 0- success, 1- failure
     */
    private void deliverResultToReceiver(int resultCode, ArrayList<String> addressArray,int serviceId) {
        Bundle bundle = new Bundle();

        // On failure the list is null, so the receiver must check the result code before reading
        // it.
        bundle.putStringArrayList("cz.talsazo.myjablotron.fragments.logbook.intent.RESULT_DATA_KEY", addressArray);
        bundle.putInt("cz.talsazo.myjablotron.fragments.logbook.intent.SERVICE_ID",serviceId);
        // When the receiver was built with a handler, onReceiveResult runs on that handler's
        // thread.
        mReceiver.send(resultCode, bundle);
    }
}
