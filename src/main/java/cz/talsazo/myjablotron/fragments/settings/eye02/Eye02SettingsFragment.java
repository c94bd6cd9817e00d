/*
 * Base for the device settings screens: it takes the host activity as a DeviceInterface on attach,
 * by default reports no changes, no back blocking and no confirmation dialog, and wraps a payload
 * in the request envelope that subclasses send.
 */
package cz.talsazo.myjablotron.fragments.settings.eye02;

import android.app.Activity;

import cz.talsazo.myjablotron.common.DeviceInterface;
import cz.talsazo.myjablotron.fragments.settings.library.ConfirmationFragment;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Eye02SettingsFragment extends ConfirmationFragment {

    protected DeviceInterface mDeviceInterface;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement DeviceInterface, or this cast throws
        // ClassCastException.
        mDeviceInterface = (DeviceInterface) activity;
    }

    @Override
    public boolean hasChanges()
    {
        return false;
    }

    @Override
    public Map.Entry<Object, String> getChanges()
    {
        return null;
    }

    @Override
    public boolean shouldStopBack()
    {
        return false;
    }

    @Override
    public boolean shouldPresentConfirmationDialog()
    {
        return false;
    }

    /**
     * Builds an object holding the device type's string form under service, its server id under
     * serviceId, and the given payload under data.
     */
    protected JSONObject prepareJSON(JSONObject data) throws JSONException
    {
        JSONObject document = new JSONObject();
        document.put("service", mDeviceInterface.getDevice().type.toString());
        document.put("serviceId", mDeviceInterface.getDevice().serverId);
        document.put("data", data);
        return document;
    }
}
