/*
 * Hosts the Aura about-device screen as the passive view of an AuraAboutDevicePresenter. It
 * forwards lifecycle and saved-state callbacks to the presenter, and the presenter calls back to
 * set titles, report errors and show the pages. The presenter is built in onCreate from the
 * launching intent, so every later callback relies on onCreate having run first. Several view
 * methods post their work through runOnUiThread, so they can be called off the main thread. A
 * WaitDialog found by a fixed tag acts as the loading indicator and shares one container with the
 * pager fragment, which showPages either refreshes or creates.
 */
package cz.talsazo.myjablotron.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;

import cz.talsazo.myjablotron.common.Utils;
import cz.talsazo.myjablotron.fragments.aura.AuraAboutDevicePagerFragment;
import cz.talsazo.myjablotron.fragments.dialogs.WaitDialog;
import cz.talsazo.myjablotron.mvp.presenter.aura.AuraAboutDevicePresenter;
import cz.talsazo.myjablotron.mvp.view.aura.AuraAboutDeviceView;

import net.jablonet.mobile.R;

public class AuraAboutDeviceActivity extends JAActivity implements AuraAboutDeviceView {

    private AuraAboutDevicePresenter presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aura_about_device);
        // The presenter takes its input from the launching intent, and it is created before any of
        // the forwarding below, which would otherwise reach a null field.
        presenter = new AuraAboutDevicePresenter(this, getIntent());
        presenter.initialize();
    }

    @Override
    protected void onStart() {
        super.onStart();
        presenter.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.pause();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        presenter.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        presenter.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void initViews() {
        setSupportActionBar((Toolbar) findViewById(R.id.aura_about_device_toolbar));
        Utils.prepareToolbar(getSupportActionBar(), true);
    }

    @Override
    public void showPages() {
        // The indicator is removed first so it does not stay over the pages, and
        // hideLoadingIndicator does nothing when no indicator is attached.
        hideLoadingIndicator();

        // An existing pager is refreshed in place, keeping its state, instead of being replaced.
        // Otherwise a new pager is given the presenter and swapped in under the tag
        // AuraAboutPagerFrag.
        if(getActiveFragment() != null) {
            if(getActiveFragment() instanceof AuraAboutDevicePagerFragment) { //if we are already on the AboutDevicePagerFragment, just update, don't replace
                ((AuraAboutDevicePagerFragment) getActiveFragment()).update(presenter);
                return;
            }
        }

        AuraAboutDevicePagerFragment pagerFragment = new AuraAboutDevicePagerFragment();
        pagerFragment.update(presenter);
        replaceFragment(pagerFragment, R.id.aura_about_device_container, "AuraAboutPagerFrag");
    }

    @Override
    public void setActionBarTitle(String title) {
        // Copied to a final local so the anonymous Runnable can capture it.
        final String t = title;
        runOnUiThread(new Runnable() {
            public void run() {
                Utils.setToolbarTitle(getSupportActionBar(), t);
            }
        });
    }

    @Override
    public void setActionBarSubtitle(String subtitle) {
        final String t = subtitle;
        runOnUiThread(new Runnable() {
            public void run() {
                Utils.setToolbarSubtitle(getSupportActionBar(), t);
            }
        });
    }


    @Override
    public void showCommunicationErrorToast() {
        runOnUiThread(new Runnable() {
            public void run() {
                Utils.showGeneralErrorToast(getContext());
            }
        });
    }

    @Override
    public void showApiErrorMessage(final String msg) {
        runOnUiThread(new Runnable() {
            public void run() {
                showErrorMessageDialog(msg);
            }
        });
    }

    @Override
    public void showLoadingIndicator() {
        // Returns early when a fragment with this tag is already attached, so a second call while
        // one is showing adds nothing.
        if (findFragment("aura_about_device_loading_indicator") != null) {
            return;
        }

        final Fragment f = new WaitDialog();

        runOnUiThread(new Runnable() {
            public void run() {
                addFragment(f, R.id.aura_about_device_container, "aura_about_device_loading_indicator", false);
            }
        });
    }

    @Override
    public void hideLoadingIndicator() {
        // The lookup runs on the calling thread, and when no indicator exists nothing is posted.
        final Fragment f = findFragment("aura_about_device_loading_indicator");

        if (f != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    removeFragment(f); // removing wait dialog
                }
            });
        }
    }

    /**
     * The activity itself is the Context handed to the error toast helper.
     */
    @Override
    public Context getContext() {
        return this;
    }

    /**
     * This screen has no transparent overlay, so both transparent loading calls do nothing.
     */
    @Override
    public void showTransparentLoading() {
    }

    @Override
    public void hideTransparentLoading() {
    }
}
