/*
 * Shows the terms for a camera subscription and lets the user activate the plan after ticking an
 * agreement checkbox. newInstance packs the subscription type, terms data and camera into
 * arguments. onCreateView reads them, loads the BEFORE_PAYMENT text into the main web view and the
 * TERMS_OF_USE_AGREE text into the checkbox label, then sizes itself to the height left below the
 * parent's camera list. Pressing activate with the box ticked calls saveData, which sends the
 * subscription change through JA100Api and, on success or error, hands termsData to the parent's
 * showPlanDoneFragment. The parent must be a CameraSettingsFragment, since several casts require
 * it.
 */
package cz.talsazo.myjablotron.fragments.settings.ja100;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import cz.talsazo.myjablotron.common.CameraSettingsItemInterface;
import cz.talsazo.myjablotron.common.Utils;
import cz.talsazo.myjablotron.fragments.JAFragment;
import cz.talsazo.myjablotron.model.CameraSubscriptionTermsTextTypeEnum;
import cz.talsazo.myjablotron.model.CameraTermsData;
import cz.talsazo.myjablotron.model.CameraTermsTextData;
import cz.talsazo.myjablotron.view.CheckboxView;
import cz.talsazo.myjablotron.view.JAWebView;
import cz.talsazo.myjablotron.view.OemButton;

import io.swagger.client.api.JA100Api;
import io.swagger.client.model.CameraSubscriptionType;
import io.swagger.client.model.CameraSubscriptionUpdateParams;
import io.swagger.client.model.Success;

import net.jablonet.mobile.R;

public class CameraSettingsTermsFragment extends JAFragment implements CameraSettingsItemInterface {

  // LOG
  public static final String TAG = "CamSettTermsFrag";

  // OBJECTS
  CameraSubscriptionType subscriptionType;
  /**
   * Terms texts shown on this screen, and the same object later handed to the parent's done
   * screen, with paymentFailed set if the call fails.
   */
  private CameraTermsData termsData;
  /**
   * Its id identifies the device in the update request.
   */
  private Camera camera;

  // VIEWS
  private JAWebView webView;
  /**
   * Holds the checkbox and its label; its height is taken off the web view height on every layout
   * pass.
   */
  private View footer;
  private CheckboxView checkbox;
  private JAWebView checkboxText;
  private OemButton buttonActivate;
  /**
   * Visible while the update call is running and hidden again on either response.
   */
  private View loader;

  // LIFECYCLE

  /**
   * Instance
   */
  public static CameraSettingsTermsFragment newInstance(CameraSubscriptionType subscriptionType, CameraTermsData termsData, Camera camera) {
    CameraSettingsTermsFragment fragment = new CameraSettingsTermsFragment();

    // These keys match the ones loadArguments and onSaveInstanceState use.
    Bundle args = new Bundle();
    args.putSerializable("subscriptionType", subscriptionType);
    args.putSerializable("termsData", termsData);
    args.putSerializable("camera", camera);
    fragment.setArguments(args);

    return fragment;
  }

  /**
   * onCreateView
   */
  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // Inflated without a parent, so the root gets no layout params from XML; they are set
    // explicitly at the end of this method.
    View view = inflater.inflate(R.layout.fragment_camera_settings_terms, null);

    // find views
    webView = (JAWebView) view.findViewById(R.id.camera_settings_terms_webView);
    footer = view.findViewById(R.id.camera_settings_terms_footer);
    checkbox = (CheckboxView) view.findViewById(R.id.camera_settings_terms_footer_checkbox);
    checkboxText = (JAWebView) view.findViewById(R.id.camera_settings_terms_footer_text);
    buttonActivate = (OemButton) view.findViewById(R.id.camera_settings_terms_button_activate);
    loader = view.findViewById(R.id.camera_settings_terms_loader);

    // setup
    loadArguments(savedInstanceState);
    // Must run after loadArguments, because the setup methods read termsData.
    setupWebView();
    setupCheckbox();
    setupCheckboxText();
    setupButtonActivate();

    // layout
    Rect r = new Rect();
    getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
    int statusBarHeight = r.top;
    // Cast fails if this fragment is hosted by anything other than CameraSettingsFragment.
    int cameraListHeight = ((CameraSettingsFragment) getParentFragment()).getCameraListHeight();
    int actionBarHeight = getResources().getDimensionPixelSize(kswr.libs.views.R.dimen.App_ActionBar_Height);
    // Example: a bottom of 1920, status bar 72, action bar 168 and camera list 300 leave 1920 -
    // 168 - 300 - 72 = 1380 px for this fragment.
    int visibleHeight = r.bottom - actionBarHeight - cameraListHeight - statusBarHeight;
    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, visibleHeight);
    view.setLayoutParams(layoutParams);

    return view;
  }

  /**
   * onSaveInstanceState
   */
  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);

    // Same three keys as newInstance, so a restored state bundle has the same layout as the
    // arguments.
    outState.putSerializable("subscriptionType", subscriptionType);
    outState.putSerializable("termsData", termsData);
    outState.putSerializable("camera", camera);
  }

  // FUNCTIONS

  /**
   * loadArguments
   */
  private void loadArguments(Bundle savedInstanceState) {
    // Both branches yield getArguments(), so the fields always come from the arguments set in
    // newInstance.
    Bundle args = savedInstanceState != null ? getArguments() : getArguments();

    this.subscriptionType = (CameraSubscriptionType) args.getSerializable("subscriptionType");
    this.termsData = (CameraTermsData) args.getSerializable("termsData");
    this.camera = (Camera) args.getSerializable("camera");
  }

  /**
   * webView
   */
  private void setupWebView() {

    // resize webView
    footer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
      @Override
      public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Recomputes the height on each footer layout change, so the web view keeps fitting above
        // the footer as the footer's height changes.
        Rect r = new Rect();
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        int statusBarHeight = r.top;
        int cameraListHeight = ((CameraSettingsFragment) getParentFragment()).getCameraListHeight();
        int actionBarHeight = getResources().getDimensionPixelSize(kswr.libs.views.R.dimen.App_ActionBar_Height);
        int footerHeight = footer.getHeight();
        // Continuing the example, a 200 px footer leaves 1380 - 200 = 1180 px for the web view.
        int visibleHeight = r.bottom - statusBarHeight - actionBarHeight - cameraListHeight - footerHeight;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, visibleHeight);
        webView.setLayoutParams(layoutParams);
      }
    });

    // set activity to webView
    webView.setActivity(getActivity());

    // iterate data
    for (CameraTermsTextData item : termsData.textData) {

      // before payment text -> load
      if (item.type == CameraSubscriptionTermsTextTypeEnum.BEFORE_PAYMENT) {
        // Only the first BEFORE_PAYMENT item is loaded; if there is none, nothing is loaded into
        // the web view.
        webView.loadData(R.raw.html_terms, item.content);
        break;
      }
    }
  }

  /**
   * setupCheckbox
   */
  private void setupCheckbox() {

    // set state
    checkbox.setValue(false);

    // change checkbox state on checkbox text click
    checkboxText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Tapping the label toggles the box, so the label works as part of the checkbox.
        checkbox.setValue(!checkbox.isChecked());
      }
    });
  }

  /**
   * setupCheckboxText
   */
  private void setupCheckboxText() {

    // set activity to webView
    checkboxText.setActivity(getActivity());

    // iterate data
    for (CameraTermsTextData item : termsData.textData) {

      // terms checkbox -> load
      if ((item.type == CameraSubscriptionTermsTextTypeEnum.TERMS_OF_USE_AGREE) && (item.content != null) && !item.content.trim().isEmpty()) {
        // Blank or null texts are skipped, and there is no break, so every matching item is passed
        // to loadData in order.
        checkboxText.loadData(R.raw.html_terms_checkbox, item.content);
      }
    }
  }

  /**
   * setupButtonActivate
   */
  private void setupButtonActivate() {
    buttonActivate.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        // save data
        if (checkbox.isChecked()) {
          // Passes the type given to newInstance; saveData returns early for anything that is not
          // a CameraSubscriptionType.
          saveData(subscriptionType);

          // info terms not confirmed
        } else {
          // Nothing is sent until the box is ticked.
          Toast.makeText(getContext(), R.string.terms_agreement_not_confirmed, Toast.LENGTH_LONG).show();
        }
      }
    });
  }

  // LOADING

  /**
   * showLoader
   */
  @Override
  public void showLoader() {
    loader.setVisibility(View.VISIBLE);
  }

  /**
   * hideLoader
   */
  @Override
  public void hideLoader() {
    loader.setVisibility(View.GONE);
  }

  // LOAD INTERFACE

  @Override
  public void loadData() {
  }

  /**
   * Left empty, like loadData and refreshView(Object): this screen gets all of its content from
   * its arguments.
   */
  @Override
  public void refreshView() {
  }

  @Override
  public void refreshView(Object data) {
  }

  @Override
  public void saveData(Object data) {

    // check
    if (!(data instanceof CameraSubscriptionType)) {
      // Returns before showLoader, so an invalid object leaves the loader hidden.
      Log.e(TAG, "ivalid data object");
      return;
    }

    // loader
    showLoader();

    // set params
    CameraSubscriptionType subscriptionType = (CameraSubscriptionType) data;
    CameraSubscriptionUpdateParams params = new CameraSubscriptionUpdateParams();
    params.setObjectDeviceId(camera.id);
    params.setSubscriptionType(subscriptionType);
    // Always true when the call comes from the activate button, which checks the box before
    // calling saveData.
    params.setTermsConfirmed(checkbox.isChecked());

    // start call
    JA100Api api = new JA100Api();
    // Both callbacks hide the loader and open the parent's done screen with termsData; they differ
    // only in the error flag.
    api.cameraSubscriptionSet(params, Utils.getXVendorId(), null, Utils.getXClientVersion(), Utils.getXClientDevice(), new Response.Listener<Success>() {
      @Override
      public void onResponse(Success response) {
        hideLoader();
        ((CameraSettingsFragment) getParentFragment()).showPlanDoneFragment(null, termsData);
      }
    }, new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError error) {
        Log.e(TAG, "onErrorResponse: ", error);
        hideLoader();
        // Set on the shared termsData object just before it is passed to the parent.
        termsData.paymentFailed = true;
        ((CameraSettingsFragment) getParentFragment()).showPlanDoneFragment(null, termsData);
      }
    });
  }

  @Override
  public void reloadData(Camera camera) {

  }
}
