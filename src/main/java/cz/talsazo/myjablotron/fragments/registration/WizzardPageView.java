/*
 * Base contract that every wizard page view fulfils for its presenter. getActivity and isAdded
 * match public methods of Android's Fragment, so a fragment subclass satisfies them without extra
 * code.
 */
package cz.talsazo.myjablotron.fragments.registration;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;

import com.android.volley.VolleyError;

import cz.talsazo.myjablotron.mvp.presenter.Presenter;

public interface WizzardPageView {

    int getPosition();

    Context getAppContext();

    boolean isAdded();

    void showErrorWindow(@Nullable VolleyError error);

    Presenter getPresenter();

    Activity getActivity();

    /**
     * Each page shown here calls this in onPause. Because it is on the interface, a caller holding
     * only the view can trigger it too.
     */
    void saveUserData();

}
