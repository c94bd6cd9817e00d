/*
 * Fetches a camera's subscription through `JA100Api` and shows the current plan's name, price,
 * per-month labels and promotional sticker. `loadData` shows a loader and sends the request. A
 * good response is stored in `responseData`, rendered by `refreshView`, reveals the change-plan
 * button, and reports the current plan type to an optional listener. Failures clear the data and
 * show a toast. `refreshView` picks the active plan by matching the current type against the
 * available subscriptions. The change-plan button hands `responseData` to the parent
 * `CameraSettingsFragment`.
 */
package cz.talsazo.myjablotron.fragments.settings.ja100;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import cz.talsazo.myjablotron.common.CameraSettingsItemInterface;
import cz.talsazo.myjablotron.common.Utils;

import io.swagger.client.api.JA100Api;
import io.swagger.client.model.CameraSubscriptionParams;
import io.swagger.client.model.CameraSubscriptionResponse;
import io.swagger.client.model.CameraSubscriptionSetting;
import io.swagger.client.model.CameraSubscriptionType;
import io.swagger.client.model.CamerasubscriptionresponseData;

import net.jablonet.mobile.R;

/**
 * Fragment showing a summary of the camera's current data plan
 *
 */

public class CameraSettingsPlanSummaryFragment extends Fragment implements CameraSettingsItemInterface{

    public static final String TAG = "CamSettPlanSumFrag";
    
    /**
     * Holds the last successful subscription payload. It is set to null after a network error, a
     * null HTTP code or an OK response without data. `refreshView` and `openDetail` read it.
     */
    private CamerasubscriptionresponseData responseData;
    /**
     * Optional listener; `callSubsriptionGetListener` skips the call when it is null.
     */
    private OnSubscriptionGetListener onSubscriptionGetListener;
    
    private View planLayoutMain;
    private View changePlanView;
    private View loaderOverlay;
    private Camera camera;

    public static CameraSettingsPlanSummaryFragment newInstance(Camera camera) {
        CameraSettingsPlanSummaryFragment fragment = new CameraSettingsPlanSummaryFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("camera", camera);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Bundle bundle = getArguments();
        // The arguments are used only when no camera is set yet, so a camera already set through
        // `reloadData` is kept when the view is recreated.
        if (camera == null)
            camera = (Camera) bundle.getSerializable("camera");

        View view = inflater.inflate(R.layout.fragment_camera_settings_plan_summary, null);

        planLayoutMain = view.findViewById(R.id.camera_settings_plan_main);
        loaderOverlay = view.findViewById(R.id.camera_plan_loader);
        changePlanView = view.findViewById(R.id.camera_plan_button);
        changePlanView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDetail();
            }
        });

        // The request starts only after the views are bound, so `showLoader` and the response
        // handler find `loaderOverlay` and `changePlanView`.
        loadData();

        return view;
    }

    @Override
    public void showLoader() {
        // `loaderOverlay` is null until `onCreateView` runs, for example when `reloadData` is
        // called first.
        if (loaderOverlay != null) {
            loaderOverlay.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideLoader() {
        if (loaderOverlay != null) {
            loaderOverlay.setVisibility(View.GONE);
        }
    }

    @Override
    public void loadData() {
        showLoader();

        CameraSubscriptionParams params = new CameraSubscriptionParams();
        // `loadData` needs a non-null camera, because it reads `camera.id` directly.
        params.setObjectDeviceId(camera.id);

        JA100Api api = new JA100Api();
        api.cameraSubscriptionGet(params, Utils.getXVendorId(), null, Utils.getXClientVersion(), Utils.getXClientDevice(), new Response.Listener<CameraSubscriptionResponse>() {
            @Override
            public void onResponse(CameraSubscriptionResponse response) {
                // A null activity means the fragment is detached; `getString`, `getContext` and
                // the views would not be usable.
                if (getActivity() == null) return;
                // Only OK and NO_PERMISSIONS are HTTPCode values; any other code reads as null and is
                // shown as a failed request.
                if (response.getHttpCode() == null) {
                    responseData = null;
                    hideLoader();
                    Utils.showGeneralErrorToast(getContext());
                    refreshView();
                    return;
                }
                switch (response.getHttpCode()){
                    case OK:
                        // On OK without data the view is cleared and the listener receives null,
                        // telling it that no current plan is known.
                        if (response != null && response.getData() != null) {
                            responseData = response.getData();
                            hideLoader();
                            refreshView();
                            // The change-plan button becomes visible only after a response that
                            // carries data.
                            changePlanView.setVisibility(View.VISIBLE);
                            // The listener gets the raw current type string, not the resolved
                            // `CameraSubscriptionSetting`.
                            callSubsriptionGetListener(responseData.getCurrentType());
                        }
                        else {
                            responseData = null;
                            hideLoader();
                            refreshView();
                            callSubsriptionGetListener(null);
                        }
                        break;
                    // On NO_PERMISSIONS, `responseData` and the view keep their previous contents;
                    // only the loader is hidden and a toast is shown.
                    case NO_PERMISSIONS:
                        Utils.showToast(getString(R.string.subsc_camera_error_insufficient_permission), Toast.LENGTH_SHORT);
                        hideLoader();
                        break;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A transport or HTTP error clears the stored data, so `refreshView` empties the
                // plan views.
                responseData = null;
                hideLoader();
                Utils.showGeneralErrorToast(getContext());
                refreshView();
            }
        });
    }

    @Override
    public void refreshView() {
        View view = getView();
        // `getView` is null when the response arrives after the view was destroyed.
        if (view == null)
            return;

        CameraSubscriptionSetting subSettings = getCurrentSubscriptionSetting();
        // With no data, or no available plan matching the current type, the fields are blanked
        // instead of showing stale values.
        if (subSettings == null){
            clearView(view);
            return;
        }
        CameraSubscriptionType subType = CameraSubscriptionType.fromString(subSettings.getType());
        Spanned planName = Camera.getPlanTypeTitle(subType);
        TextView tvPlanName = (TextView) view.findViewById(R.id.plan_type_title);
        tvPlanName.setText(planName);

        TextView tvPlanCost = (TextView) view.findViewById(R.id.plan_price);
        tvPlanCost.setText(getPlanPrice(subType, subSettings));

        // FREE plans hide the "just" and "a month" labels; every other type shows them.
        boolean showJustMonth = (subType != CameraSubscriptionType.FREE);
        view.findViewById(R.id.plan_price_just).setVisibility(showJustMonth? View.VISIBLE : View.GONE);
        view.findViewById(R.id.plan_price_a_month).setVisibility(showJustMonth? View.VISIBLE : View.GONE);

        // The sticker appears only for promotional plans and shows the promotion's end date in the
        // "free until" text.
        if (subSettings.getPromotional() != null){
            TextView priceSticker = (TextView)view.findViewById(R.id.plan_price_sticker);
            priceSticker.setVisibility(View.VISIBLE);
            priceSticker.setText(Utils.getCameraTariffStickerText(getText(R.string.subsc_camera_free_until).toString(), subSettings.getPromotional().getDateTo()));
        } else {
            view.findViewById(R.id.plan_price_sticker).setVisibility(View.GONE);
        }
    }

    @Override
    public void reloadData(Camera cameraDevice) {
        this.camera = cameraDevice;
        loadData();
    }

    @Override
    public void refreshView(Object object) {

    }

    @Override
    public void saveData(Object object) {

    }

    /**
     * set listener for subscription get result
     * @param onSubscriptionGetListener listener to be notified with the current plan type
     */
    public void setOnSubscriptionGetListener(OnSubscriptionGetListener onSubscriptionGetListener) {
        this.onSubscriptionGetListener = onSubscriptionGetListener;
    }

    private void callSubsriptionGetListener(String currPlan){
        if (onSubscriptionGetListener != null)
            onSubscriptionGetListener.onSubscriptionGet(currPlan);
    }

    /**
     * Blanks the title and price and hides all three optional labels; used when no current plan
     * setting can be found.
     */
    private void clearView(View view) {
        TextView tvPlanName = (TextView) view.findViewById(R.id.plan_type_title);
        tvPlanName.setText("");

        TextView tvPlanCost = (TextView) view.findViewById(R.id.plan_price);
        tvPlanCost.setText("");

        view.findViewById(R.id.plan_price_just).setVisibility(View.GONE);
        view.findViewById(R.id.plan_price_a_month).setVisibility(View.GONE);
        view.findViewById(R.id.plan_price_sticker).setVisibility(View.GONE);
    }

    /**
     * `responseData` is passed as it stands, so it is null if a request failed after the button
     * became visible.
     */
    private void openDetail() {
        CameraSettingsFragment cameraSettingsFragment = (CameraSettingsFragment) getParentFragment();
        cameraSettingsFragment.showPlanDetailFragment(responseData);
    }

    private void showNoPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setPositiveButton(null, null);
        builder.setNegativeButton(R.string.dialog_confirm_btn_cancel, null);
        builder.setTitle(null);
        builder.setMessage(R.string.subsc_camera_error_insufficient_permission);
        builder.show();
    }

    /**
     * Returns current subscription plan details from available plans
     * @return currently active subscription plan details
     */
    private CameraSubscriptionSetting getCurrentSubscriptionSetting(){
        // Example: if `getCurrentType` resolves to FREE, the first available setting whose type
        // also resolves to FREE is returned. The method returns null when the data, the meta or
        // the list is missing, or when nothing matches.
        if (responseData != null && responseData.getMeta() != null && responseData.getMeta().getAvailableSubscriptions() != null) {
            CameraSubscriptionType curr = CameraSubscriptionType.fromString(responseData.getCurrentType());
            for (CameraSubscriptionSetting cs : responseData.getMeta().getAvailableSubscriptions()) {
                if (CameraSubscriptionType.fromString(cs.getType()) == curr)
                    return cs;
            }
        }
        return null;
    }

    /**
     * Returns plan price string to display
     * @param type Plan type
     * @param cs Plan subscription details model object
     * @return value of type String e.g. 6,80 CZK
     */
    private String getPlanPrice(CameraSubscriptionType type, CameraSubscriptionSetting cs){
        // FREE returns a fixed string and never reads the price, so a FREE setting may lack price
        // fields.
        if (type == CameraSubscriptionType.FREE)
            return getString(R.string.device_sets_subsc_camera_free);
        else {
            // `priceWithVat` is converted to float for `Utils.formatCurrency`, and the currency
            // code is appended after a space.
            return Utils.formatCurrency(cs.getPriceWithVat().floatValue()) + " " + cs.getCurrency();
        }
    }
    
    /**
     * Receives the current plan type string after an OK response, or null when that response had
     * no data.
     */
    public interface OnSubscriptionGetListener{
        void onSubscriptionGet(String plan);
    }
}
