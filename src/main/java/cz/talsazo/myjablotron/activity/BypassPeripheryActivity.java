/*
 * Activity that shows the peripheries of one service and opens a detail view for the one the user
 * picks. onCreate reads the service data from the Intent, clears PeripheryMeta and calls
 * startUpdate. When the response has status "updated", its peripheries array is inserted into
 * PeripheryMeta and the wait dialog is cancelled. The list fragment fills the container, and its
 * click callback swaps in a detail fragment on the back stack. The fragments can read the codes,
 * type and service id through the DeviceDataInterface getters.
 */
package cz.talsazo.myjablotron.activity;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import cz.talsazo.myjablotron.common.DeviceDataInterface;
import cz.talsazo.myjablotron.common.JAProgressDialog;
import cz.talsazo.myjablotron.common.OnLoading;
import cz.talsazo.myjablotron.common.TextHelper;
import cz.talsazo.myjablotron.fragments.dialogs.peripheryBypass.BypassPeripheryDetailFragment;
import cz.talsazo.myjablotron.fragments.dialogs.peripheryBypass.BypassPeripheryListFragment;
import cz.talsazo.myjablotron.network.service.RootThread;
import cz.talsazo.myjablotron.provider.PeripheryMeta;
import cz.dalmenia.core.comm.api.Request;

import io.swagger.client.model.ServiceLevel;

import net.jablonet.mobile.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BypassPeripheryActivity extends JAActivity implements BypassPeripheryListFragment.OnItemClick, DeviceDataInterface, OnLoading{

    /**
     * Intent extra keys; onCreate reads SERVICE_ID, DEVICE_TYPE, NAME, TIME, SERVICE_LEVEL and
     * ZONE_OFFSET.
     */
    public static final String CARD_CODE = "cardCode";
    public static final String AUTHORIZATION_CODE = "userCode";
    public static final String SERVICE_ID = "serviceId";
    public static final String DEVICE_TYPE = "deviceType";
    public static final String NAME = "name";
    public static final String TIME = "time";
    public static final String PERIPHERIES = "peripheries";
    public static final String MESSAGE = "message";
    public static final String SERVICE_LEVEL = "serviceLevel";
    public static final String ZONE_OFFSET = "zoneOffset";

    String mMessage;
    String mCardCode;
    String mAuthorizationCode;
    /**
     * Taken from the TIME extra and 0 when absent; any value below 1 makes the toolbar show the
     * plain title instead of the two-line custom one.
     */
    long mDeviceTime;
    int mServiceID;
    String mDeviceName;
    String mDeviceType;
    /**
     * Passed together with the time to TextHelper.formatDayAndTime to build the second title line.
     */
    long mZoneOffset;
    private ServiceLevel mServiceLevel;

    /**
     * Set by showWaitFragment, cancelled when the update delivers peripheries, and dismissed in
     * onPause.
     */
    private JAProgressDialog talsazoProgressDialog;
    private RootThread mThread;

    @Override
    public String getAuthorizationCode() {
        return mAuthorizationCode;
    }

    @Override
    public String getCardCode() {
        return mCardCode;
    }

    @Override
    public String getDeviceType() {
        return mDeviceType;
    }

    @Override
    public int getServiceId() {
        return mServiceID;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears the stored peripheries before startUpdate inserts new ones, so rows from an
        // earlier call are not mixed with this response.
        PeripheryMeta.deleteAll();
        if (getIntent() != null) {
            // Missing extras give 0 for the id, time and offset, and null for the strings and the
            // service level.
            mServiceID = getIntent().getIntExtra(SERVICE_ID, 0);
            mDeviceType = getIntent().getStringExtra(DEVICE_TYPE);
            mDeviceName = getIntent().getStringExtra(NAME);
            mDeviceTime = getIntent().getLongExtra(TIME, 0);
            mServiceLevel = (ServiceLevel) getIntent().getSerializableExtra(SERVICE_LEVEL);
            mZoneOffset = getIntent().getLongExtra(ZONE_OFFSET, 0);
        }

        // startUpdate only needs the fields read above, so it can run before the layout exists;
        // its result comes back later through the listener.
        startUpdate();

        setContentView(R.layout.activity_code_authorize);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Must follow setSupportActionBar, because setActionBarTitle works on getSupportActionBar.
        setActionBarTitle(mDeviceTime);
        BypassPeripheryListFragment f = BypassPeripheryListFragment.newInstance();

        // commitAllowingStateLoss lets the transaction go through even after the state has been
        // saved, at the cost of it not being restored.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, f)
                .commitAllowingStateLoss();
        showWaitFragment();

    }

    /**
     * Sends a one-element array as "data=[...]". For service 7 the object holds service_id 7,
     * data_group "peripheryData", the device type and force_connection true.
     */
    private void startUpdate() {
        try {
            JSONArray jsonDataArray = new JSONArray();
            JSONObject jsonDataObject = new JSONObject();
            jsonDataObject.put("service_id", mServiceID);
            jsonDataObject.put("data_group", "peripheryData");
            jsonDataObject.put("service_type", mDeviceType);
            jsonDataObject.put("force_connection", true);
            jsonDataArray.put(jsonDataObject);
            Log.e("startUpdate", "request: " + jsonDataArray.toString());
            String requestString = "data=" + jsonDataArray.toString();
            Request.INSTANCE.makeRequest("dataUpdate.json", requestString, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.e("startUpdate", "response: " + response.toString());
                    try {
                        // Each level must be present and non-null, otherwise the response is
                        // ignored and the wait dialog stays open. optString gives "" for a missing
                        // data_status, so the equals check cannot throw.
                        if (!response.isNull("data") && !response.getJSONObject("data").isNull("periphery_data")) {
                            JSONObject peripheryData = response.getJSONObject("data").getJSONObject("periphery_data");
                            if (peripheryData.optString("data_status").equals("updated") && !peripheryData.isNull("data")) {
                                JSONObject peripheryDataObject = peripheryData.getJSONObject("data");

                                if (!peripheryDataObject.isNull("peripheries")) {
                                    // Inserting before dismissWait means the stored rows already
                                    // exist when the dialog closes.
                                    PeripheryMeta.insert(peripheryDataObject.getJSONArray("peripheries"));
                                    dismissWait();
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("startUpdate", "error", error);
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Shows the device name in bold over the formatted time at 0.8 size in a custom TextView. The
     * view is reused on later calls instead of being created again.
     */
    protected void setActionBarTitle(long buttonTime) {
        if (buttonTime < 1) {
            setActionBarTitle();
            return;
        }

        ActionBar bar = getSupportActionBar();
        bar.setDisplayShowTitleEnabled(false);
        bar.setDisplayShowCustomEnabled(true);

        TextView tv;
        if (bar.getCustomView() == null) {
            tv = new TextView(this);
            tv.setTextColor(Color.WHITE);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            bar.setCustomView(tv, new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
        } else {
            tv = (TextView) bar.getCustomView();
        }

        String firstLine = mDeviceName;
        String secondLine = TextHelper.formatDayAndTime(buttonTime, mZoneOffset);
        // Example: name "Hall" puts the newline at index 4. Bold covers indexes 0–3 and the
        // smaller size starts at index 5, so the newline is left unstyled.
        Spannable title = new SpannableString(firstLine + "\n" + secondLine);

        title.setSpan(new StyleSpan(Typeface.BOLD), 0, firstLine.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // first line is bold
        float fontScale = 0.8f;
        title.setSpan(new RelativeSizeSpan(fontScale), firstLine.length() + 1, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv.setText(title);
    }

    /**
     * Hides any custom view and shows the standard title again.
     */
    private void setActionBarTitle() {
        ActionBar bar = getSupportActionBar();

        bar.setDisplayShowCustomEnabled(false);
        bar.setDisplayShowTitleEnabled(true);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closing the dialog on pause keeps it from staying on screen over an activity that is no
        // longer in front.
        if (this.talsazoProgressDialog != null) {
            this.talsazoProgressDialog.dismiss();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onPeripheryClick(String sensorID) {
        animateToPeripheryDetail(sensorID);
    }

    /**
     * The detail fragment replaces the list and goes on the back stack, so Back returns to the
     * list.
     */
    public void animateToPeripheryDetail(String sensorID) {
        BypassPeripheryDetailFragment f = BypassPeripheryDetailFragment.newInstance(sensorID);

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, f)
                .addToBackStack("")
                .commitAllowingStateLoss();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void showWaitFragment() {
        // Each call creates a new dialog and overwrites the reference, so dismissWaitFragment only
        // cancels the most recent one.
        talsazoProgressDialog = new JAProgressDialog(this);
    }

    @Override
    public void dismissWaitFragment() {
        if (talsazoProgressDialog != null) {
            talsazoProgressDialog.cancel();
        }
    }

    /**
     * showWait and dismissWait forward to the *WaitFragment methods, so both sets of names act on
     * the same dialog field.
     */
    @Override
    public void dismissWait() {
        this.dismissWaitFragment();
    }

    @Override
    public void showWait() {
        this.showWaitFragment();
    }
}
