/*
 * A wizard page with no input fields. It creates its presenter in onCreate, inflates its layout
 * and keeps the error window, and shows failures with a general message followed by the server's
 * messages. saveUserData does nothing because the page has no user data to keep.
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

import cz.talsazo.myjablotron.fragments.WizzardBaseFragment;
import cz.talsazo.myjablotron.mvp.presenter.Presenter;
import cz.talsazo.myjablotron.mvp.presenter.registration.FifthPagePresenter;
import cz.talsazo.myjablotron.view.OemApiErrorMessageWindow;
import cz.dalmenia.core.comm.api.Request;

import net.jablonet.mobile.R;

public class FifthPageFragment
    extends WizzardBaseFragment
    implements WizzardPageView {
  public static final String TAG = "FifthPageFragment";

  private FifthPagePresenter presenter;
  private OemApiErrorMessageWindow errorWindow;

  /**
   * The page position is stored in the arguments under "position".
   */
  public static FifthPageFragment newInstance(int position) {
    FifthPageFragment fragment = new FifthPageFragment();

    Bundle bundle = new Bundle();
    bundle.putInt("position", position);
    fragment.setArguments(bundle);

    return fragment;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The presenter is built and initialized before the view exists, so initialize must not rely
    // on views.
    presenter = new FifthPagePresenter(this);
    presenter.initialize();
  }

  @Override
  @Nullable
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View root = inflater.inflate(R.layout.fragment_registration_device_oem_page_5, null);
    errorWindow = (OemApiErrorMessageWindow)root.findViewById(R.id.oem_api_error_message_window);

    return root;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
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
    // Scrolls scroll_view back to its top before the error window is filled and shown.
    ScrollView scroll = (ScrollView)getView().findViewById(R.id.scroll_view);
    scroll.smoothScrollTo(0, 0);

    errorWindow.setText(getString(R.string.wiz_oem_dvcreg_error_general_text_with_messages));
    // Request extracts the message texts from the Volley error; the window lists them below the
    // general text.
    String[] errorMessages = Request.getErrorMessages(volleyError);
    errorWindow.setMessages(errorMessages);
    errorWindow.show();
  }

  @Override
  public void saveUserData() {

  }
}
