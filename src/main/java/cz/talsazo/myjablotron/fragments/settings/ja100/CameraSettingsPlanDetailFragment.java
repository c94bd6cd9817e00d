/*
 * Shows the subscription plans available for one camera as a radio group, marks the current plan
 * and lets the user switch to another. Plan data comes either from setData before the view is
 * built or from a subscription-get request. refreshView turns that data into the tarifs list,
 * fills the radio group and, on a later main-thread pass, restores the selection and sizes the
 * footer. Choosing a different plan either opens the parent CameraSettingsFragment's terms screen,
 * when complete terms texts are present, or sends a subscription-set request directly. Several
 * steps cast getParentFragment to CameraSettingsFragment, so this fragment must be hosted as a
 * child of that class.
 */
package cz.talsazo.myjablotron.fragments.settings.ja100;

import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.github.ybq.android.spinkit.SpinKitView;

import cz.talsazo.myjablotron.common.CameraRadioButtonsGroup;
import cz.talsazo.myjablotron.common.CameraSettingsItemInterface;
import cz.talsazo.myjablotron.common.CameraSubscriptionData;
import cz.talsazo.myjablotron.common.ToastLocalDebug;
import cz.talsazo.myjablotron.common.Utils;
import cz.talsazo.myjablotron.model.CameraSubscriptionTermsTextTypeEnum;
import cz.talsazo.myjablotron.model.CameraSubscriptionTermsTypeEnum;
import cz.talsazo.myjablotron.model.CameraTermsData;
import cz.talsazo.myjablotron.mvp.view.cameras.CameraSettingsPlanDetailView;
import cz.talsazo.myjablotron.view.KSWRTextView;

import io.swagger.client.api.JA100Api;
import io.swagger.client.model.CameraSubscriptionList;
import io.swagger.client.model.CameraSubscriptionParams;
import io.swagger.client.model.CameraSubscriptionResponse;
import io.swagger.client.model.CameraSubscriptionSetting;
import io.swagger.client.model.CameraSubscriptionTerms;
import io.swagger.client.model.CameraSubscriptionTermsText;
import io.swagger.client.model.CameraSubscriptionType;
import io.swagger.client.model.CameraSubscriptionUpdateParams;
import io.swagger.client.model.CamerasubscriptionresponseData;
import io.swagger.client.model.Success;

import java.util.ArrayList;
import java.util.List;

import net.jablonet.mobile.R;

public class CameraSettingsPlanDetailFragment extends Fragment implements CameraSettingsPlanDetailView, CameraSettingsItemInterface {
    public static final String TAG = "CamSettPlanDetailFrag";
    /**
     * Latest plan data, set by setData or replaced on each subscription-get response; refreshView,
     * setFooterText and isTermsAvailable read its meta.
     */
    private CamerasubscriptionresponseData responseData;
    /**
     * Plan the user last clicked in the radio group; it is passed to the done screen when a set
     * request succeeds.
     */
    private CameraSubscriptionData cameraSubscriptionData;
    private Camera camera;
    private CameraRadioButtonsGroup cameraRadioButtonsGroup;
    private KSWRTextView footerText;
    /**
     * Plan the camera is on. After a successful set it becomes the saved type, and the cancel
     * button of the retry dialog re-checks it.
     */
    private CameraSubscriptionType currentType;
    private SpinKitView loaderView;
    private View overLayoutView;
    private JA100Api api;
    /**
     * Converted plans in radio-group order; a radio button's selected id is used as an index into
     * this list.
     */
    private List<CameraSubscriptionData> tarifs = new ArrayList<>();
    /**
     * Cached result of isTermsAvailable, where null means not computed yet; nothing in this class
     * sets it back to null.
     */
    private Boolean termsAvailable;

    public CameraSettingsPlanDetailFragment() {
    }

    /**
     * The camera is stored as a Serializable argument under "camera" and read back in
     * onCreateView, so it is kept when the framework re-creates the fragment.
     */
    public static CameraSettingsPlanDetailFragment newInstance(Camera periphery) {
        CameraSettingsPlanDetailFragment fragment = new CameraSettingsPlanDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable("camera", periphery);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = new JA100Api();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Expects arguments built by newInstance; camera.name becomes the action-bar subtitle.
        camera = (Camera) getArguments().getSerializable("camera");
        ActionBar bar = ((AppCompatActivity) this.getActivity()).getSupportActionBar();
        if (bar != null) {
            bar.setTitle(getString(R.string.subsc_title));
            bar.setSubtitle(camera.name);
        }

        View rootItemView = inflater.inflate(R.layout.fragment_camera_plan_settings_detail, null);
        footerText = (KSWRTextView) rootItemView.findViewById(R.id.camera_settings_plan_detail_footer_text);
        loaderView = (SpinKitView) rootItemView.findViewById(R.id.plan_detail_loader);
        overLayoutView = rootItemView.findViewById(R.id.overLayout);
        cameraRadioButtonsGroup = (CameraRadioButtonsGroup) rootItemView.findViewById(R.id.camera_tarifchooser);
        View headerView = createHeader();
        cameraRadioButtonsGroup.addHeaderView(headerView);
        cameraRadioButtonsGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selected id serves as a position in tarifs, so the group's ids must follow
                // the order of the list passed to inflate.
                int index = cameraRadioButtonsGroup.getSelectedId();
                cameraSubscriptionData = tarifs.get(index);
                // Re-selecting the current plan sends nothing.
                if (cameraSubscriptionData.getType() == currentType) {
                    return;
                }

                // With complete terms texts the parent first shows the terms for the chosen plan's
                // terms type; otherwise the plan is saved at once.
                if (isTermsAvailable()) {
                    CameraTermsData termsData = CameraSettingsFragment.getTermsDataByType(responseData.getMeta().getTerms(), cameraSubscriptionData.getTermsType());
                    CameraSettingsFragment settingsFragment = (CameraSettingsFragment) getParentFragment();
                    settingsFragment.showTermsFragment(cameraSubscriptionData.getType(), termsData);

                } else {
                    saveData(cameraSubscriptionData.getType());
                }
            }
        });

        // Data already supplied through setData with a current type and a plan list is shown
        // without a request; if any part is missing, a fetch starts.
        if (responseData == null || responseData.getCurrentType() == null || responseData.getMeta() == null || responseData.getMeta().getAvailableSubscriptions() == null) {
            reloadData(camera);

        } else {
            refreshView();
        }

        return rootItemView;
    }

    /**
     * Sends the chosen plan for the given device while the parent's loader is shown. Success
     * switches the parent to the done screen, and failure offers a retry dialog.
     */
    private void setCameraTarifff(String deviceId, final CameraSubscriptionType type) {
        showParentLoader();
        CameraSubscriptionUpdateParams params = new CameraSubscriptionUpdateParams();
        params.setObjectDeviceId(deviceId);
        params.setSubscriptionType(type);
        api.cameraSubscriptionSet(params, Utils.getXVendorId(), null, Utils.getXClientVersion(), Utils.getXClientDevice(), new com.android.volley.Response.Listener<Success>() {
            @Override
            public void onResponse(Success sucess) {
                hideParentLoader();
                // Set only on success, so after a failed request the previous plan stays current
                // for the dialog's cancel button.
                currentType = type;
                CameraSettingsFragment rootFragment = (CameraSettingsFragment) CameraSettingsPlanDetailFragment.this.getParentFragment();
                // Opens the done screen for the clicked plan, with null as the second argument.
                rootFragment.showPlanDoneFragment(cameraSubscriptionData, null);
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "onErrorResponse: ", error);
                hideParentLoader();

                // The failed type goes to the dialog so that a retry sends the same change.
                showRepeatRequestDialog(type);
            }
        });
    }

    /**
     * Fetches the plan data for the device behind this fragment's own overlay loader, then
     * rebuilds the list when the response holds meta and available subscriptions.
     */
    private void getCameraTarifff(String deviceId) {
        showLoader();
        CameraSubscriptionParams params = new CameraSubscriptionParams();
        params.setObjectDeviceId(deviceId);
        api.cameraSubscriptionGet(params, Utils.getXVendorId(), null, Utils.getXClientVersion(), Utils.getXClientDevice(), new com.android.volley.Response.Listener<CameraSubscriptionResponse>() {
            @Override
            public void onResponse(CameraSubscriptionResponse response) {
                Log.d(TAG, "onResponse: " + response.getData());
                // Cleared first so that a response without usable data leaves no old plan marked
                // as current.
                currentType = null;
                responseData = response.getData();

                if (responseData != null && responseData.getMeta() != null && responseData.getMeta().getAvailableSubscriptions() != null) {
                    currentType = CameraSubscriptionType.fromString(responseData.getCurrentType());
                    refreshView();
                } else {
                    ToastLocalDebug.showShort("some response objects are null");
                }
                // The loader is hidden on both paths, including the incomplete-data case.
                hideLoader();
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "onErrorResponse: ", error);
                Utils.showGeneralErrorToast(getContext());
                hideLoader();
            }
        });
    }

    /**
     * Asks whether to resend a failed plan change. Retry goes back through saveData with the same
     * type, and cancel restores the radio selection to the unchanged current plan.
     */
    private void showRepeatRequestDialog(final CameraSubscriptionType currentTypeCopy) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.subsc_camera_failed_changing_subsc_title);
        builder.setMessage(R.string.subsc_camera_failed_changing_subsc_text);
        builder.setPositiveButton(R.string.dialog_tryagain_btn_tryagain, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                saveData(currentTypeCopy);
            }
        });

        builder.setNegativeButton(R.string.dialog_tryagain_btn_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cameraRadioButtonsGroup.setChecked(currentType);
            }
        });
        builder.show();
    }

    private List<CameraSubscriptionData> convertSubscriptions(CameraSubscriptionList list) {
        int i = 0;
        List<CameraSubscriptionData> convertedList = new ArrayList<>();
        CameraSubscriptionSetting setting = null;
        CameraSubscriptionType type;
        CameraSubscriptionTermsTypeEnum termsType = null;

        // Walks the source list backwards, so the converted list is reversed while each item keeps
        // its source position i. For plans A, B and C the result is C(2), B(1), A(0).
        for (i = list.size() - 1; i >= 0 ; i--) {
            setting = list.get(i);

            // A null recommended flag counts as false.
            boolean isRecommended = setting.getRecommended() != null && setting.getRecommended();
            boolean isPromo = false;

            String promotionalDate = null;
            // Any promotional object marks the plan as promo, and its end date is carried along as
            // a string.
            if (setting.getPromotional() != null) {
                isPromo = true;
                promotionalDate = setting.getPromotional().getDateTo();
            }
            type = CameraSubscriptionType.fromString(setting.getType());

            if (isTermsAvailable()) {
                // A null name or a name with no matching constant gives a null termsType. When terms
                // are unavailable, termsType stays null for every item.
                try {
                    termsType = CameraSubscriptionTermsTypeEnum.valueOf(setting.getTermsType());
                } catch (IllegalArgumentException | NullPointerException e) {
                    termsType = null;
                }
            }

            convertedList.add(new CameraSubscriptionData(i, type, setting.getPriceWithVat(), setting.getCurrency(), setting.getPaymentPeriod(), isRecommended, isPromo, promotionalDate, termsType));
        }

        return convertedList;
    }

    /**
     * Wraps the inflated header layout in a full-width vertical LinearLayout, which onCreateView
     * adds as the radio group's header.
     */
    private View createHeader() {
        LinearLayout tableHeaderView = new LinearLayout(getContext());
        LinearLayout.LayoutParams LLParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tableHeaderView.setOrientation(LinearLayout.VERTICAL);
        tableHeaderView.setLayoutParams(LLParams);
        LayoutInflater inflater = getActivity().getLayoutInflater();

        tableHeaderView.addView(inflater.inflate(R.layout.camera_tariff_header_view, null));

        return tableHeaderView;
    }

    /**
     * Returns the position of the first plan whose type equals type, or null when none matches;
     * items with a null type are skipped.
     */
    private Integer getIndex(List<CameraSubscriptionData> tarifs, CameraSubscriptionType type) {
        for (CameraSubscriptionData data : tarifs) {
            if (data.getType() != null && data.getType().equals(type)) {
                return tarifs.indexOf(data);
            }
        }
        return null;
    }

    /**
     * The parent's loader covers the set request, while this fragment's own overlay covers the get
     * request.
     */
    private void showParentLoader() {
        CameraSettingsFragment rootFragment = (CameraSettingsFragment) this.getParentFragment();
        rootFragment.showLoader();
    }

    private void hideParentLoader() {
        CameraSettingsFragment rootFragment = (CameraSettingsFragment) this.getParentFragment();
        rootFragment.hideLoader();
    }

    @Override
    public void loadData() {
    }

    @Override
    public void refreshView(Object data) {
    }

    /**
     * Fades the overlay from transparent to 0.8 alpha over 300 ms and shows the spinner on top of
     * it.
     */
    @Override
    public void showLoader() {
        overLayoutView.setAlpha(0F);
        overLayoutView.setVisibility(View.VISIBLE);

        overLayoutView.animate()
                .alpha(0.8f)
                .setDuration(300)
                .start();

        loaderView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoader() {
        // Starts a fade-out but hides both views at once, so the overlay disappears without
        // waiting for the animation.
        overLayoutView.animate()
                .alpha(0f)
                .setDuration(300)
                .start();
        overLayoutView.setVisibility(View.GONE);
        loaderView.setVisibility(View.GONE);
    }

    /**
     * Only a CameraSubscriptionType starts a set request for the current camera; any other value
     * is ignored.
     */
    @Override
    public void saveData(Object data) {
        if (data instanceof CameraSubscriptionType) {
            setCameraTarifff(camera.id, (CameraSubscriptionType) data);
        }
    }

    /**
     * Requires responseData with meta and an available-subscription list.
     */
    @Override
    public void refreshView() {
        tarifs.clear();
        tarifs = convertSubscriptions(responseData.getMeta().getAvailableSubscriptions());
        currentType = CameraSubscriptionType.fromString(responseData.getCurrentType());

        // The current plan's index is passed as the initial selection; it is null when the current
        // type is not among the plans.
        cameraRadioButtonsGroup.inflate(tarifs, getIndex(tarifs, currentType));
        // Posted to the Handler of the calling thread, so this runs after refreshView returns and
        // the group has been filled. setFooterPosition reads view heights there.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                cameraRadioButtonsGroup.uncheckAll();
                cameraRadioButtonsGroup.setChecked(currentType);

                setFooterText();
                setFooterPosition();
            }
        });
    }

    /**
     * A null camera only shows a debug toast and sends no request.
     */
    @Override
    public void reloadData(Camera periphery) {
        camera = periphery;
        if (periphery == null) {
            ToastLocalDebug.showShort("periphery is null");
        } else {
            getCameraTarifff(periphery.id);
        }
    }

    /**
     * Without complete terms, shows the built-in price note. Otherwise it uses the FOOTER text of
     * the terms that belong to the current plan's terms type, and falls back to the same note when
     * that text is missing or blank.
     */
    private void setFooterText() {
        if (!isTermsAvailable()) {
            footerText.setText(R.string.subsc_camera_notes_price);

        } else {
            CameraSubscriptionTermsTypeEnum typeEnum = null;
            // Takes the terms type of the plan matching currentType; a second match keeps the
            // first and only shows a debug warning.
            for (CameraSubscriptionData data : tarifs) {
                if (data.getType() == currentType) {
                   if (typeEnum == null) {
                       typeEnum = data.getTermsType();
                   } else {
                       ToastLocalDebug.showLong("multiple terms-type warning - Alex M.");
                   }
                }
            }

            String footer = null;

            if (responseData != null && responseData.getMeta() != null) {
                CameraSubscriptionTerms terms = CameraSettingsFragment.getTermsByType(responseData.getMeta().getTerms(), typeEnum);
                if (terms != null && terms.getTermsTextList() != null) {
                    // The loop does not stop at a match, so the last FOOTER text wins.
                    for (CameraSubscriptionTermsText text : terms.getTermsTextList()) {
                        if (text.getType() != null && text.getType().equals(CameraSubscriptionTermsTextTypeEnum.FOOTER.toString())) {
                            // we found real info from API
                            footer = text.getContent();
                        }
                    }
                }
            }

            if (footer == null || footer.trim().isEmpty()) {
                // something went wrong - we have "terms" without required data => API issue
                footerText.setText(R.string.subsc_camera_notes_price);
                return;
            }

            // Footer content from the API is rendered as HTML.
            footerText.setHtml(footer);
        }
    }

    /**
     * Stretches the footer to fill the rest of the visible window when the plan list ends above
     * the bottom of the window. It does nothing if the fragment is detached.
     */
    private void setFooterPosition() {
        if (getActivity() == null) {
            return;
        }

        Rect r = new Rect();
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        int[] location = new int[2];
        cameraRadioButtonsGroup.getLocationInWindow(location);

        int totalHeight = location[1] + cameraRadioButtonsGroup.getHeight() + footerText.getHeight();

        // Example: frame height 1800, camera list 400, app bar 150 and group 900 give a footer
        // height of 1800 − 400 − 150 − 900 = 350 px, placed below the group.
        if (totalHeight < r.bottom) {
            CameraSettingsFragment rootFragment = (CameraSettingsFragment) this.getParentFragment();
            int listHeight = rootFragment.getCameraListHeight();
            int appBarHeight = getResources().getDimensionPixelSize(kswr.libs.views.R.dimen.App_ActionBar_Height);
            int height = r.height() - listHeight - appBarHeight - cameraRadioButtonsGroup.getHeight();
            RelativeLayout.LayoutParams footerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    height );
            footerParams.addRule(RelativeLayout.BELOW, R.id.camera_tarifchooser);
            footerText.setLayoutParams(footerParams);
        }
    }

    /**
     * Must be called before the view is created to avoid a fetch; it does not refresh a view
     * already shown.
     */
    public void setData(CamerasubscriptionresponseData data) {
        responseData = data;
    }

    /**
     * Terms count as available only when every terms entry, together with the entries before it,
     * yields non-blank BEFORE_PAYMENT, PAYMENT_SUCCESS and PAYMENT_FAIL texts. The result is
     * cached in termsAvailable.
     */
    private boolean isTermsAvailable() {

        if (termsAvailable != null) {
            return termsAvailable;
        }
        try {
            boolean beforePayment = false, success = false, fail = false;
            int iterator = 0;

            for (CameraSubscriptionTerms terms : responseData.getMeta().getTerms()) {
                // From the second entry on, an entry is processed only if all three flags gathered
                // so far are true; otherwise false is returned without caching. The flags are not
                // reset between entries, so a text found in an earlier entry still counts for a
                // later one.
                if (iterator > 0 && !(beforePayment && fail && success)) {
                    return false;
                }
                iterator++;

                for (CameraSubscriptionTermsText termsText : terms.getTermsTextList()) {

                    // Text types are compared as strings with the enum's toString, and a later
                    // text of the same type overwrites its flag.
                    if (termsText.getType().equals(CameraSubscriptionTermsTextTypeEnum.BEFORE_PAYMENT.toString())) {
                        beforePayment = !termsText.getContent().trim().isEmpty();
                    } else if (termsText.getType().equals(CameraSubscriptionTermsTextTypeEnum.PAYMENT_SUCCESS.toString())) {
                        success = !termsText.getContent().trim().isEmpty();

                    } else if (termsText.getType().equals(CameraSubscriptionTermsTextTypeEnum.PAYMENT_FAIL.toString())) {
                        fail = !termsText.getContent().trim().isEmpty();

                    }

                }
            }

            termsAvailable = beforePayment && fail && success;
        } catch (NullPointerException exception) {
            termsAvailable = false;
        }
        return termsAvailable;
    }
}
