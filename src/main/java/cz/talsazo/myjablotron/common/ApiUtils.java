/*
 * Helpers that start a service-list request and the background synchronisation of that list. Both
 * paths use the list type from getListType, which is worked out from the display mode last stored
 * for the devices screen. So the simple list is requested only when that stored mode is FAST_LIST.
 */
package cz.talsazo.myjablotron.common;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.android.volley.Response;

import cz.talsazo.myjablotron.fragments.DevicesFragment;
import cz.talsazo.myjablotron.network.service.SynchronisationService;

import io.swagger.client.api.DefaultApi;
import io.swagger.client.model.MetaChecksum;
import io.swagger.client.model.ServiceListParams;
import io.swagger.client.model.ServiceListResponse;
import io.swagger.client.model.ServiceListType;
import io.swagger.client.model.ServiceVisibility;

public class ApiUtils {
    private static final String TAG = "ApiUtils";

    public static void serviceListGet(Response.Listener<ServiceListResponse> responseListener, Response.ErrorListener errorListener,
                                      ServiceListType listType, ServiceVisibility visibility) {
        ServiceListParams params = new ServiceListParams();

        // A stored checksum is sent as request meta only when it is non-empty; with an empty one
        // the params carry no meta at all.
        String checksum = StoreHelper.INSTANCE.getString("WIDGETS_CHECKSUM");
        if (!checksum.isEmpty()) {
            MetaChecksum meta = new MetaChecksum();
            meta.setChecksum(checksum);
            params.setMeta(meta);
        }
        params.setListType(listType);
        params.setVisibility(visibility);

        new DefaultApi().serviceListGet(Utils.getXVendorId(), params, null, Utils.getXClientVersion(), Utils.getXClientDevice(), responseListener, errorListener);
    }

    /**
     * Short form: the list type comes from the stored display mode, and only visible services are
     * requested.
     */
    public static void serviceListGet(Response.Listener<ServiceListResponse> responseListener, Response.ErrorListener errorListener) {
        serviceListGet(responseListener, errorListener, getListType(), ServiceVisibility.VISIBLE);
    }

    public static ServiceListType getListType(){
        // LAST_MODE defaults to GRID's ordinal, so with nothing stored the result is EXTENDED, and
        // only FAST_LIST maps to SIMPLE. The stored value is an ordinal, so reordering DisplayMode
        // changes what stored values mean.
        return StoreHelper.INSTANCE.getInt("LAST_MODE", DevicesFragment.DisplayMode.GRID.ordinal()).intValue() ==
                DevicesFragment.DisplayMode.FAST_LIST.ordinal() ? ServiceListType.SIMPLE : ServiceListType.EXTENDED;
    }

    public static void startServiceListSynchronization(Context ctx) {
        Log.d(TAG, "startServiceListSynchronization");

        Intent intent = new Intent(ctx, SynchronisationService.class);
        // Asks SynchronisationService for the stored client's service list, keeping existing data
        // (wipeData false) and using the same list type as a direct request.
        intent.putExtra("getServiceList", true);
        intent.putExtra("CLIENT_ID", StoreHelper.INSTANCE.getLong("CLIENT_ID"));
        intent.putExtra("wipeData", false);
        intent.putExtra("listType", getListType());

        ctx.startService(intent);
    }
}
