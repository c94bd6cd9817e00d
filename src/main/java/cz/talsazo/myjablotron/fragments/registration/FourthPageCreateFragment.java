/*
 * The account creation page of the registration wizard, driven by FourthPagePresenter through the
 * FourthPageWizzardView methods. The email comes from the host DeviceRegistrationActivity and
 * stays read-only, the user types the password twice, and the button calls onLoginClicked(true) on
 * the presenter. The presenter reads the fields and toggles focus, button loading state and a
 * blocking overlay. onPause saves the email and password into the arguments. onResume takes the
 * email back from them and clears both password fields.
 */
package cz.talsazo.myjablotron.fragments.registration;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.android.volley.VolleyError;

import cz.talsazo.myjablotron.activity.DeviceRegistrationActivity;
import cz.talsazo.myjablotron.fragments.WizzardBaseFragment;
import cz.talsazo.myjablotron.mvp.presenter.Presenter;
import cz.talsazo.myjablotron.mvp.presenter.registration.FourthPagePresenter;
import cz.talsazo.myjablotron.view.OemApiErrorMessageWindow;
import cz.talsazo.myjablotron.view.OemButton;
import cz.talsazo.myjablotron.view.OemToast;
import cz.dalmenia.core.comm.api.Request;

import net.jablonet.mobile.R;

public class FourthPageCreateFragment
    extends WizzardBaseFragment
    implements FourthPageWizzardView {
  public static final String TAG = "FourthPageCreateFragment";
  private static final String PERSISTENT_VARIABLE_BUNDLE_KEY_EMAIL = "email";
  private static final String PERSISTENT_VARIABLE_BUNDLE_KEY_PASSWORD = "password";
  private OemButton button;
  private FrameLayout overLayout;
  private EditText emailView;
  private EditText passwordView;
  private EditText password2View;
  private OemApiErrorMessageWindow errorWindow;
  private FourthPagePresenter presenter;

  public static FourthPageCreateFragment newInstance(int position) {
    FourthPageCreateFragment fragment = new FourthPageCreateFragment();
    Bundle bundle = new Bundle();
    bundle.putInt("position", position);
    fragment.setArguments(bundle);
    return fragment;
  }

  /**
   * The host must be a DeviceRegistrationActivity, otherwise the cast for the prefilled email
   * fails.
   */
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View root = inflater.inflate(R.layout.fragment_oem_create_account, container, false);
    this.overLayout = (FrameLayout)root.findViewById(R.id.overLayout);
    this.button = (OemButton)root.findViewById(R.id.buttonLogin);
    this.button.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        FourthPageCreateFragment.this.presenter.onLoginClicked(true);
      }
    });
    this.emailView = (EditText)root.findViewById(kswr.libs.views.R.id.email);
    this.emailView.setText(((DeviceRegistrationActivity)this.getActivity()).getEmail());
    // The email field is disabled so it can't be edited; its click listener shows a toast saying
    // the username is read-only.
    this.emailView.setEnabled(false);
    this.emailView.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        OemToast.showError(FourthPageCreateFragment.this.getContext(), FourthPageCreateFragment.this.getContext().getResources().getString(R.string.auth_account_create_password_username_readonly));
      }
    });
    this.passwordView = (EditText)root.findViewById(kswr.libs.views.R.id.password);
    this.password2View = (EditText)root.findViewById(R.id.password2);
    this.errorWindow = (OemApiErrorMessageWindow)root.findViewById(R.id.oem_api_error_message_window);
    return root;
  }

  /**
   * The presenter is created here, before onCreateView, so it already exists when the button
   * listener runs.
   */
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.presenter = new FourthPagePresenter(this);
    this.presenter.initialize();
  }

  public void onResume() {
    super.onResume();
    // The presenter resumes before the fields are reset.
    this.presenter.resume();
    Bundle args = this.getArguments();
    if(args != null) {
      String email1;
      // An email saved by onPause overrides the one taken from the activity, and both password
      // fields are emptied on every resume that has arguments.
      if(args.get("email") != null) {
        email1 = args.getString("email");
        this.emailView.setText(email1);
        this.emailView.setEnabled(false);
      }

      this.passwordView.setText("");
      this.password2View.setText("");
    }

  }

  public void onPause() {
    super.onPause();
    this.saveUserData();
  }

  public String getUserName() {
    return this.emailView.getText().toString();
  }

  public void setUserName(String userName) {
    // Does nothing when the view has not been created yet.
    if(this.emailView != null) {
      this.emailView.setText(userName);
    }

  }

  public String getPassword() {
    return this.passwordView.getText().toString();
  }

  public String getPassword2() {
    return this.password2View.getText().toString();
  }

  public void focusPassword() {
    this.passwordView.requestFocus();
    ((DeviceRegistrationActivity)this.getActivity()).showKeyboard();
  }

  public void focusPassword2() {
    this.password2View.requestFocus();
    ((DeviceRegistrationActivity)this.getActivity()).showKeyboard();
  }

  public void clearPassword() {
    this.passwordView.setText("");
    this.password2View.setText("");
  }

  public void showButtonLoading() {
    this.button.showLoader();
  }

  public void hideButtonLoading() {
    this.button.hideLoader();
  }

  public void setButtonText(boolean inProgress) {
    // false gives the normal create label and true gives the in-progress label.
    String value = !inProgress?this.getString(R.string.auth_account_create_btn):this.getString(R.string.auth_account_create_btn_progress);
    this.button.setLabelText(value);
  }

  public void showOverlay() {
    // All inputs are disabled, then the overlay is made visible at alpha 0 and faded to 1 over 300
    // ms.
    this.emailView.setEnabled(false);
    this.passwordView.setEnabled(false);
    this.password2View.setEnabled(false);
    this.overLayout.setAlpha(0.0F);
    this.overLayout.setVisibility(View.VISIBLE);
    this.overLayout.animate().alpha(1.0F).setDuration(300L).start();
  }

  /**
   * The password inputs are re-enabled here. The email field stays read-only.
   */
  public void hideOverlay() {
    this.emailView.setEnabled(false);
    this.passwordView.setEnabled(true);
    this.password2View.setEnabled(true);
    this.overLayout.animate().alpha(0.0F).setDuration(300L).start();
    this.overLayout.setVisibility(View.GONE);
  }

  public String getFragmentsTag() {
    return TAG;
  }

  public Presenter getPresenter() {
    return this.presenter;
  }

  public Context getAppContext() {
    return this.getActivity().getApplicationContext();
  }

  public void showErrorWindow(VolleyError volleyError) {
    ScrollView scroll = (ScrollView)this.getView().findViewById(R.id.scroll_view);
    scroll.smoothScrollTo(0, 0);
    String[] errorMessages = Request.getErrorMessages(volleyError);
    DeviceRegistrationActivity activity = (DeviceRegistrationActivity)this.getActivity();
    activity.showErrorWindow(errorMessages, this.errorWindow);
  }

  public void saveUserData() {
    // Relies on the arguments bundle that newInstance always sets; the saved email is what
    // onResume restores.
    this.getArguments().putString("email", this.emailView.getText().toString());
    this.getArguments().putString("password", this.passwordView.getText().toString());
  }
}
