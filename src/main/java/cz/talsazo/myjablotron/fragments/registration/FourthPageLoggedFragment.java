/*
 * The wizard page for a user who is already logged in, sharing FourthPagePresenter and the
 * FourthPageWizzardView interface with the account creation page. Only reading and setting the
 * username, reading the password and showing errors do anything. The focus, loading, overlay and
 * clearing methods are empty, and getPassword2 returns null because the page has a single password
 * field.
 */
package cz.talsazo.myjablotron.fragments.registration;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.android.volley.VolleyError;

import cz.talsazo.myjablotron.activity.DeviceRegistrationActivity;
import cz.talsazo.myjablotron.fragments.WizzardBaseFragment;
import cz.talsazo.myjablotron.mvp.presenter.Presenter;
import cz.talsazo.myjablotron.mvp.presenter.registration.FourthPagePresenter;
import cz.talsazo.myjablotron.view.OemApiErrorMessageWindow;
import cz.talsazo.myjablotron.view.OemTextInput;
import cz.dalmenia.core.comm.api.Request;

import net.jablonet.mobile.R;

public class FourthPageLoggedFragment
    extends WizzardBaseFragment
    implements FourthPageWizzardView {
  public static final String TAG = "FourthPageLoggedFragment";

  private FourthPagePresenter presenter;
  private OemTextInput usernameView;
  private OemTextInput passwordView;
  private OemApiErrorMessageWindow errorWindow;

  /**
   * The page position is stored in the arguments under "position".
   */
  public static FourthPageLoggedFragment newInstance(int position) {
    FourthPageLoggedFragment fragment = new FourthPageLoggedFragment();

    Bundle bundle = new Bundle();
    bundle.putInt("position", position);
    fragment.setArguments(bundle);

    return fragment;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    presenter = new FourthPagePresenter(this);
    presenter.initialize();
  }

  @Override
  @Nullable
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // Inflated with no parent; the username input and the password input, which has the view id
    // device_name, are kept for the presenter.
    View root = inflater.inflate(R.layout.fragment_oem_logged, null);
    usernameView = (OemTextInput)root.findViewById(R.id.email_address);
    passwordView = (OemTextInput)root.findViewById(R.id.device_name);
    errorWindow  = (OemApiErrorMessageWindow)root.findViewById(R.id.oem_api_error_message_window);

    return root;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
  }

  @Override
  public void saveUserData() {

  }

  @Override
  public String getFragmentsTag() {
    return TAG;
  }

  @Override
  public Presenter getPresenter() {
    return presenter;
  }

  @Override
  public Context getAppContext() {
    return getActivity().getApplicationContext();
  }

  @Override
  public void showErrorWindow(VolleyError volleyError) {
    // Scrolls to the top, then hands the extracted messages and this page's error window to the
    // host activity.
    ScrollView scroll = (ScrollView)getView().findViewById(R.id.scroll_view);
    scroll.smoothScrollTo(0, 0);

    String[] errorMessages = Request.getErrorMessages(volleyError);
    DeviceRegistrationActivity activity = (DeviceRegistrationActivity)getActivity();
    activity.showErrorWindow(errorMessages, errorWindow);
  }

  @Override
  public String getUserName() {
    return usernameView.getText().toString();
  }

  @Override
  public void setUserName(String userName) {
    usernameView.setText(userName);
  }

  @Override
  public String getPassword() {
    return passwordView.getText().toString();
  }

  @Override
  public String getPassword2() {
    // No second password field exists here, so callers get null instead of text.
    return null;
  }

  @Override
  public void focusPassword() {

  }

  @Override
  public void focusPassword2() {

  }

  @Override
  public void clearPassword() {

  }

  @Override
  public void showButtonLoading() {

  }

  @Override
  public void hideButtonLoading() {

  }

  @Override
  public void setButtonText(boolean taskInProgress) {

  }

  @Override
  public void showOverlay() {

  }

  @Override
  public void hideOverlay() {

  }
}
