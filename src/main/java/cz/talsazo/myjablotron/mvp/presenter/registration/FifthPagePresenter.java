/*
 * onNextButtonClicked shows progress and an overlay on the host activity, then sends
 * registrationFinish with the registration id the activity holds. Both outcomes remove the overlay
 * and progress first. Success then stores the service id and finishes the activity; failure shows
 * the error instead. Each callback does nothing once the view is no longer added, so a late reply
 * touches no UI. The host activity must implement DeviceRegistrationView, because each use casts
 * to it.
 */
package cz.talsazo.myjablotron.mvp.presenter.registration;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import cz.talsazo.myjablotron.activity.DeviceRegistrationView;
import cz.talsazo.myjablotron.common.ProgressButtView;
import cz.talsazo.myjablotron.common.Utils;
import cz.talsazo.myjablotron.fragments.registration.WizzardPageView;
import cz.talsazo.myjablotron.mvp.presenter.Presenter;

import io.swagger.client.api.RegistrationApi;
import io.swagger.client.model.RegistrationFinishParams;
import io.swagger.client.model.RegistrationFinishSuccess;

import net.jablonet.mobile.R;

/**
 * Presenter for the last wizard page. It completes the registration on the server, stores the new
 * service id and closes the wizard.
 */
public class FifthPagePresenter extends Presenter {

    private final WizzardPageView view;

    public FifthPagePresenter(WizzardPageView view) {
        this.view = view;
    }

    /**
     * The shared wizard button, hidden on the fourth page, comes back in its final mode.
     */
    @Override
    public void initialize() {
        ((DeviceRegistrationView) view.getActivity()).switchActionButtonMode(ProgressButtView.ProgressButtMode.END);
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    public void onNextButtonClicked() {
        // The activity is captured once so both callbacks act on the same instance; the cast
        // throws ClassCastException if the host is not a DeviceRegistrationView.
        final DeviceRegistrationView mainPresenter = (DeviceRegistrationView) view.getActivity();
        mainPresenter.openButtonProgress(view.getActivity().getString(R.string.wiz_oem_dvcreg_dvc_progress_connecting),
                view.getActivity().getString(R.string.wizard_continue_inprogress_may_take_while));
        // The overlay stays up until one of the two callbacks below hides it.
        mainPresenter.showOverlay();

        RegistrationFinishParams params = new RegistrationFinishParams();
        params.setRegistrationId(mainPresenter.getRegistrationId());

        // The fourth header argument is passed as null; the other headers come from Utils.
        new RegistrationApi().registrationFinish(params, Utils.getAcceptLanguage(), Utils.getXVendorId(), null,
                Utils.getXClientVersion(), Utils.getXClientDevice(),
                new Response.Listener<RegistrationFinishSuccess>() {
                    @Override
                    public void onResponse(RegistrationFinishSuccess response) {
                        // Skips all UI work when the view was removed while the request was in
                        // flight.
                        if (view.isAdded()) {
                            mainPresenter.hideOverlay();
                            mainPresenter.closeButtonProgress();
                            // A reply without data still closes the wizard; only the service id is
                            // not stored.
                            if (response != null && response.getData() != null) {
                                mainPresenter.setServiceId(response.getData().getServiceId());
                            }
                            view.getActivity().finish();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError e) {
                        if (view.isAdded()) {
                            mainPresenter.hideOverlay();
                            mainPresenter.closeButtonProgress();
                            // The page stays open, so the user can press the button again to
                            // retry.
                            view.showErrorWindow(e);
                        }
                    }
                });
    }
}
