/*
 * Hosts the Aura circuit settings screen as the view of an AuraCircuitsSettingsPresenter,
 * switching one container between a circuit list fragment and a paged per-circuit settings
 * fragment. Choosing a circuit, from the top selector or through setSelectedCircuit, moves the
 * selector, the page indicator and the pager to the same position, and the first choice creates
 * the pager from the presenter's circuits. onBackStackChanged slides the selector and indicator in
 * only while the pager is active and hides them on the list. Lifecycle callbacks go to the
 * presenter, which is built and started in onCreate. Two loading overlays share one tag in a
 * separate loading container, so either show call is skipped while either overlay is attached, and
 * either hide call removes whichever one is there.
 */
package cz.talsazo.myjablotron.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;

import cz.talsazo.myjablotron.common.Utils;
import cz.talsazo.myjablotron.fragments.aura.AuraCircuitSettingsPagerFragment;
import cz.talsazo.myjablotron.fragments.aura.AuraCircuitsSettingsListFragment;
import cz.talsazo.myjablotron.fragments.dialogs.WaitDialog;
import cz.talsazo.myjablotron.fragments.dialogs.WaitDialogType;
import cz.talsazo.myjablotron.mvp.presenter.aura.AuraCircuitsSettingsPresenter;
import cz.talsazo.myjablotron.mvp.view.aura.AuraCircuitsSettingsView;
import cz.talsazo.myjablotron.view.AuraCircSelectorView;
import cz.talsazo.myjablotron.view.IconPagerShaded;
import cz.talsazo.myjablotron.view.JASelectorView;

import io.swagger.clientAura.model.Circuit;

import java.util.List;

import net.jablonet.mobile.R;

public class AuraCircuitsSettingsActivity extends JAActivity implements AuraCircuitsSettingsView, JASelectorView.OnItemSelectedListener {

    private AuraCircuitsSettingsPresenter presenter;
    private AuraCircSelectorView circuitSelector;
    private IconPagerShaded pageIndicator;
    private static String TAG = "AuraCircuitsSettingsActivity";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aura_circuits_settings);
        presenter = new AuraCircuitsSettingsPresenter(getIntent(), this);
        presenter.initialize();

        // start runs here, once per onCreate, rather than in onStart, which only calls super,
        // while stop is still forwarded from onStop.
        presenter.start();
    }

    @Override
    public void initViews() {
        circuitSelector = (AuraCircSelectorView) findViewById(R.id.aura_circuits_settings_selector);
        pageIndicator = (IconPagerShaded) findViewById(R.id.aura_circuits_settings_page_indicator);
        setSupportActionBar((Toolbar) findViewById(R.id.aura_circuits_settings_toolbar));
        if(getSupportActionBar() != null) {
            Utils.prepareToolbar(getSupportActionBar(), true);
        }

        // Taps on the selector come back through onItemSelected, which routes them into
        // setSelectedCircuit.
        circuitSelector.setOnItemSelectedListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.resume();
    }
    @Override
    protected void onPause() {
        super.onPause();
        presenter.pause();
    }
    @Override
    protected void onStop() {
        super.onStop();
        presenter.stop();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        presenter.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        presenter.onSaveInstanceState(outState);
    }

    @Override
    public void setActionBarTitle(String title) {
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
    public void setSelectedCircuit(final Circuit circuit, final int position) {
        runOnUiThread(new Runnable() {
            public void run() {
                setActionBarTitle(getResources().getString(R.string.devices_detail_aura_circuit_detail_title));
                circuitSelector.setSelectedItem(position);
                pageIndicator.setActivePage(position);
                AuraCircuitSettingsPagerFragment pagerFragment = (AuraCircuitSettingsPagerFragment) findFragment("AuraCircSettingsPager");
                // An existing pager is only moved when it shows a different page. For example, if
                // it is on page 1 and position 3 arrives, it switches to 3, but if position 1
                // arrives again it is left alone. Without an existing pager, a new one is built
                // with the presenter's full circuit list and slid in under the tag
                // AuraCircSettingsPager.
                if (pagerFragment != null) {
                    if (pagerFragment.getCurrentPage() != position) {
                        pagerFragment.setCurrentPage(position);
                    }
                } else {
                    pagerFragment = new AuraCircuitSettingsPagerFragment();
                    pagerFragment.setup(presenter.getCircuits(), presenter);

                    replaceFragmentWithSlide(pagerFragment, R.id.aura_circuits_settings_container, "AuraCircSettingsPager");
                }
            }
        });
    }

    @Override
    public void refreshCircuits(final List<Circuit> circuitList){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The selector and whichever of the two known fragments is active get the new
                // list, and any other fragment is left untouched.
                circuitSelector.setItems(circuitList);
                // invalidate makes the selector redraw with the new items.
                circuitSelector.invalidate();

                Fragment frag = getActiveFragment();
                if(frag != null) {
                    if(frag instanceof AuraCircuitSettingsPagerFragment) {
                        ((AuraCircuitSettingsPagerFragment) frag).update(circuitList);
                    } else if(frag instanceof AuraCircuitsSettingsListFragment) {
                        ((AuraCircuitsSettingsListFragment) frag).setCircuits(circuitList);
                    }
                }
            }
        });
    }

    @Override
    public void showCircuitList(final List<Circuit> circuitList) {
        // Set before the post, because setActionBarTitle posts its own update to the UI thread.
        setActionBarTitle(getString(R.string.devices_detail_aura_list_circuits_title));

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                circuitSelector.setItems(circuitList);
                // Set from the full list size here, but onBackStackChanged resets the count from
                // the presenter once the pager is active.
                pageIndicator.setPagesCount(circuitList.size());

                AuraCircuitsSettingsListFragment listFragment = new AuraCircuitsSettingsListFragment();
                listFragment.setPresenter(presenter);
                listFragment.setCircuits(circuitList);

                // Tagged AuraCircSettingsListFrag, though refreshCircuits finds this fragment by
                // its type through getActiveFragment rather than by this tag.
                replaceFragmentWithSlide(listFragment, R.id.aura_circuits_settings_container, "AuraCircSettingsListFrag", false);
            }
        });
    }

    @Override
    public void onBackStackChanged() {
        // Runs after every back stack change, so going back from the pager to the list hides the
        // selector and indicator again.
        super.onBackStackChanged();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(getActiveFragment() instanceof AuraCircuitSettingsPagerFragment) {
                    // Starting one selector width to the right and animating to 0 slides the
                    // selector in over 500 ms.
                    circuitSelector.setTranslationX(circuitSelector.getWidth());
                    circuitSelector.setVisibility(View.VISIBLE);
                    circuitSelector.animate().translationX(0).setDuration(500);
                    
                    // The indicator only appears for more than one circuit. With 3 circuits it
                    // gets 3 pages and slides in from the same offset as the selector, and with 1
                    // it becomes GONE, taking no layout space.
                    if(presenter.getCircuitsCount() > 1) {
                        pageIndicator.setPagesCount(presenter.getCircuitsCount());
                        pageIndicator.setTranslationX(circuitSelector.getWidth());
                        pageIndicator.setVisibility(View.VISIBLE);
                        pageIndicator.setBackgroundVisible(true);
                        pageIndicator.animate().translationX(0).setDuration(500);
                    } else {
                        pageIndicator.setVisibility(View.GONE);
                    }
                } else {
                    // Any other active fragment, or none at all, counts as the list, since
                    // instanceof is false for null. The title is reset and both controls become
                    // INVISIBLE, which keeps their layout space.
                    setActionBarTitle(getString(R.string.devices_detail_aura_list_circuits_title));
                    circuitSelector.setVisibility(View.INVISIBLE);
                    pageIndicator.setVisibility(View.INVISIBLE);
                }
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
        // Skipped if either loading overlay is attached, because both use this tag.
        if (findFragment("aura_circuits_settings_loading_indicator") != null) {
            return;
        }

        final Fragment f = new WaitDialog();

        runOnUiThread(new Runnable() {
            public void run() {
                // Added to the separate loading container, so the list or pager in the main
                // container is not replaced.
                addFragment(f, R.id.aura_circuits_settings_loading_container, "aura_circuits_settings_loading_indicator", false);
            }
        });
    }

    @Override
    public void hideLoadingIndicator() {
        final Fragment f = findFragment("aura_circuits_settings_loading_indicator");

        if (f != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    removeFragment(f); // removing wait dialog
                }
            });
        }
    }

    @Override
    public void showTransparentLoading() {
        // Does nothing once the activity is finishing or destroyed, and the tag check below keeps
        // the overlay from being added twice.
        if (Utils.activityIsNotFinishingAndDestroyed(this)) {
            FragmentManager fm = getSupportFragmentManager();
            if (fm.findFragmentByTag("aura_circuits_settings_loading_indicator") != null) {
                return;
            }

            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(R.id.aura_circuits_settings_loading_container,
                    WaitDialog.newInstance(WaitDialogType.CONTENT_COVER, true), "aura_circuits_settings_loading_indicator");
            // A plain commit throws IllegalStateException if called after onSaveInstanceState,
            // whereas the hide path below uses commitAllowingStateLoss.
            transaction.commit();
        }
    }

    @Override
    public void hideTransparentLoading() {
        if (Utils.activityIsNotFinishingAndDestroyed(this)) {
            try {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag("aura_circuits_settings_loading_indicator");
                if (fragment != null) {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.remove(fragment);
                    // commitAllowingStateLoss lets the removal go through even after state has
                    // been saved, but the removal is then not part of that saved state.
                    transaction.commitAllowingStateLoss();
                }
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "error", e);
            }
        }
    }

    /**
     * The selector hands back its item as an Object, and the cast to Circuit relies on the
     * selector being filled only with circuit lists, as refreshCircuits and showCircuitList do.
     */
    @Override
    public void onItemSelected(Object item, int position) {
        /*JASelectorView.OnItemSelectedListener*/
        setSelectedCircuit((Circuit) item, position);
    }

    @Override
    public Context getContext() {
        return this;
    }

}
