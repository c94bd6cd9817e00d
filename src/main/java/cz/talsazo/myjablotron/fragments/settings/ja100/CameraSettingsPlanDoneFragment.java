/*
 * Shows the result page after a camera plan payment. The factory stores the terms data and the
 * camera in the arguments, and `onCreateView` reads them back. It then wires the close button to
 * the parent `CameraSettingsFragment` and loads the HTML text for payment success or failure into
 * the web view. When the web view reports that its data has loaded, the code sizes it to fill the
 * visible height left over by the action bar, the parent's camera list and the footer.
 */
package cz.talsazo.myjablotron.fragments.settings.ja100;

import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;

import cz.talsazo.myjablotron.fragments.JAFragment;
import cz.talsazo.myjablotron.model.CameraSubscriptionTermsTextTypeEnum;
import cz.talsazo.myjablotron.model.CameraTermsData;
import cz.talsazo.myjablotron.model.CameraTermsTextData;
import cz.talsazo.myjablotron.view.JAWebView;
import cz.talsazo.myjablotron.view.OemButton;

import net.jablonet.mobile.R;

public class CameraSettingsPlanDoneFragment extends JAFragment {

    private JAWebView webView;
    private OemButton btnClose;
    private View footer;

    private CameraTermsData termsData;
    private Camera camera;

    /**
     * Both values go into the argument Bundle as Serializable under the keys "termsData" and
     * "camera", which `loadArguments` reads back, so they are restored when the system recreates
     * the fragment.
     */
    public static CameraSettingsPlanDoneFragment newInstance(CameraTermsData data, Camera camera){
        CameraSettingsPlanDoneFragment fragment = new CameraSettingsPlanDoneFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("termsData", data);
        bundle.putSerializable("camera", camera);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means the layout's root `layout_*` attributes are not
        // resolved against the container.
        View view = inflater.inflate(R.layout.fragment_camera_settings_plan_done, null);

        webView = (JAWebView) view.findViewById(R.id.camera_settings_done_webView);
        btnClose = (OemButton) view.findViewById(R.id.camera_settings_done_button_close);
        footer = view.findViewById(R.id.camera_settings_done_footer);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cast requires this fragment to be a child of `CameraSettingsFragment`; any
                // other parent throws `ClassCastException` on tap.
                CameraSettingsFragment cameraSettingsFragment = (CameraSettingsFragment) getParentFragment();
                cameraSettingsFragment.goBack();
            }
        });

        // This must run before `setupWebView`, because that method reads `termsData.textData` and
        // `paymentFailed`.
        loadArguments(savedInstanceState);
        setupWebView();

        return view;
    }

    public CameraTermsData getTermsData() {
        return termsData;
    }

    /**
     * Both branches read `getArguments()`, so the saved state never changes which values are
     * loaded.
     */
    private void loadArguments(Bundle savedInstanceState){
        Bundle arguments;
        if (savedInstanceState != null){
            arguments = getArguments();
        }
        else {
            arguments = getArguments();
        }

        termsData = (CameraTermsData) arguments.getSerializable("termsData");
        camera = (Camera) arguments.getSerializable("camera");
    }

    private void setupWebView(){
        webView.setOnDataLoadedListener(new JAWebView.OnDataLoadedListener() {
            @Override
            public void onDataLoaded() {
                //Obtain display size
                Rect displayRect = new Rect();
                Window window = getActivity().getWindow();
                // The visible display frame excludes system bars, so its `top` and `bottom` bound
                // the usable area.
                window.getDecorView().getWindowVisibleDisplayFrame(displayRect);
                int displayTop = displayRect.top;
                int displayBottom = displayRect.bottom;

                // calculate height of WebView
                // webview height = visible display height - actionBar - cameraList - footer

                CameraSettingsFragment cameraSettingsFragment = (CameraSettingsFragment) getParentFragment();
                int cameraListHeight = cameraSettingsFragment.getCameraListHeight();

                //// action bar and footer height
                Resources r = getResources();
                int actionBarHeight = r.getDimensionPixelSize(kswr.libs.views.R.dimen.App_ActionBar_Height);
                // The footer height is its laid-out pixel size; it is 0 if the footer has not been
                // measured yet.
                int footerHeight = footer.getHeight();
                // Example: top 50, bottom 1850, action bar 112, camera list 400, footer 150 gives
                // 1850 - 50 - 112 - 400 - 150 = 1138 px. The result can be negative when the parts
                // exceed the display.
                int bgViewHeightPx = displayBottom - displayTop - actionBarHeight - cameraListHeight - footerHeight;

                //// WebView layout params
                int listWidth = ListView.LayoutParams.MATCH_PARENT;
                final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(listWidth, bgViewHeightPx);
                webView.setLayoutParams(params);
            }
        });
        webView.setActivity(getActivity());
        // The success text is the default; the failure text is used only when `paymentFailed` is
        // true.
        CameraSubscriptionTermsTextTypeEnum contentType = CameraSubscriptionTermsTextTypeEnum.PAYMENT_SUCCESS;
        if (termsData.paymentFailed)
            contentType = CameraSubscriptionTermsTextTypeEnum.PAYMENT_FAIL;

        // The first entry whose type matches is loaded. If none matches, nothing is loaded into
        // the web view and the resize listener has nothing to react to.
        for (CameraTermsTextData td : termsData.textData){
            if (td.type == contentType){
                webView.loadData(R.raw.html_terms, td.content);
                break;
            }
        }
    }
}
