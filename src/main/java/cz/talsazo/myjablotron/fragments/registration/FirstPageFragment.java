/*
 * Supplies the first page of the registration wizard. newInstance stores the page position in the
 * arguments, onCreateView inflates a fixed layout, and the WizzardPageView callbacks return fixed
 * values or do nothing.
 */
package cz.talsazo.myjablotron.fragments.registration;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;

import cz.talsazo.myjablotron.common.Application;
import cz.talsazo.myjablotron.fragments.WizzardBaseFragment;
import cz.talsazo.myjablotron.mvp.presenter.Presenter;

import net.jablonet.mobile.R;

/**
 * Opening page of the registration wizard. It has no input and no presenter; the wizard button
 * moves straight to the second page.
 */
public class FirstPageFragment extends WizzardBaseFragment implements WizzardPageView {
    public static final String TAG = "FirstPageFragment";

    /**
     * The position travels in the arguments bundle under the key "position", so it survives when
     * the framework recreates the fragment through its no-argument constructor.
     */
    public static FirstPageFragment newInstance(int position) {
        FirstPageFragment fragment = new FirstPageFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        return inflater.inflate(R.layout.fragment_registration_device_oem_page_1, container, false);
    }

    @Override
    public String getFragmentsTag() {
        return TAG;
    }

    @Override
    public Context getAppContext() {
        // Gives the application context rather than the activity, so holding the value keeps no
        // reference to this page's activity.
        return Application.getApplication().getApplicationContext();
    }

    /**
     * Errors are dropped on this page, whether the error is null or not.
     */
    @Override
    public void showErrorWindow(@Nullable VolleyError error) {
    }

    @Override
    public Presenter getPresenter() {
        return null;
    }

    @Override
    public void saveUserData() {
    }
}
