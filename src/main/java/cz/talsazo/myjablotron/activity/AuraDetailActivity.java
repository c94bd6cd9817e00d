/*
 * Hosts the detail screen for one device: a toolbar, a circuit selector strip, a page indicator, a
 * swipeable pager of circuit pages and a navigation drawer on the end side. Lifecycle callbacks
 * are forwarded to an AuraDetailPresenter built from the launching intent. The presenter drives
 * the screen through the AuraDetailView methods here. Most of these methods post their work with
 * runOnUiThread, so they may be called from other threads. Selector taps go to the presenter, and
 * setSelectedCircuit keeps the selector, the indicator and the pager on one position. Pages report
 * layout changes through onScrollLayoutChange, which shades the indicator background.
 */
package cz.talsazo.myjablotron.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import cz.talsazo.myjablotron.common.Utils;
import cz.talsazo.myjablotron.fragments.aura.AuraFragment;
import cz.talsazo.myjablotron.fragments.aura.AuraNavigationMenuFragment;
import cz.talsazo.myjablotron.fragments.aura.AuraPagerFragment;
import cz.talsazo.myjablotron.fragments.dialogs.WaitDialog;
import cz.talsazo.myjablotron.mvp.presenter.aura.AuraDetailPresenter;
import cz.talsazo.myjablotron.mvp.view.aura.AuraDetailView;
import cz.talsazo.myjablotron.view.AuraCircSelectorView;
import cz.talsazo.myjablotron.view.IconPagerShaded;
import cz.talsazo.myjablotron.view.JASelectorView;

import io.swagger.clientAura.model.Attention;
import io.swagger.clientAura.model.Circuit;
import io.swagger.clientAura.model.Device;
import io.swagger.clientAura.model.Mode;

import net.jablonet.mobile.R;

public class AuraDetailActivity extends JAActivity implements AuraDetailView, JASelectorView.OnItemSelectedListener, AuraFragment.OnScrollLayoutChangeListener
{
    /**
     * Starts true, so the drawer button stays hidden until hideNoCircuitsScreen clears it.
     * onCreateOptionsMenu reads it, and each show or hide call re-runs that method through
     * invalidateOptionsMenu.
     */
    private boolean noCircuits = true;

    /**
     * Assigned in onCreate and used by the later lifecycle callbacks and view methods, so none of
     * them may run before onCreate has run.
     */
    private AuraDetailPresenter presenter;

    private AuraCircSelectorView circuitSelector;
    private IconPagerShaded pageIndicator;
    /**
     * Null until the first refreshCircuits call; replaced rather than updated when that call asks
     * for a recreated pager.
     */
    private AuraPagerFragment auraPagerFragment;
    private AuraNavigationMenuFragment navigationMenuFragment;

    private DrawerLayout drawerLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_aura_detail);

        // initViews looks views up by id, so the content view must be set before the presenter is
        // created and initialized.
        presenter = new AuraDetailPresenter(getIntent(), this);
        presenter.initialize();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);

        presenter.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        presenter.start();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        presenter.resume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        presenter.pause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        presenter.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    protected void onStop()
    {
        super.onStop();

        presenter.stop();
    }

    /**
     * Binds views from activity_aura_detail, installs the toolbar as the action bar, registers
     * this activity as the selector listener and wires the drawer. The casts are unchecked, so the
     * layout must hold these ids with these view types.
     */
    @Override
    public void initViews()
    {
        circuitSelector = (AuraCircSelectorView) findViewById(R.id.aura_detail_circuit_selector);
        pageIndicator = (IconPagerShaded) findViewById(R.id.aura_detail_page_indicator);

        setSupportActionBar((Toolbar) findViewById(R.id.aura_detail_toolbar));
        Utils.prepareToolbar(getSupportActionBar(), true);

        circuitSelector.setOnItemSelectedListener(this);

        initNavigationMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.heating_unit, menu);

        // if the device has no circuits then the drawer is disabled and the button to open it is hidden
        menu.findItem(R.id.nav_drawer).setVisible(!noCircuits);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.nav_drawer:
            {
                // The drawer is attached on the end side, so opening, checking and closing all use
                // Gravity.END.
                drawerLayout.openDrawer(Gravity.END);
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed()
    {
        // Back first closes an open drawer and only leaves the screen when the drawer is already
        // closed.
        if (drawerLayout.isDrawerOpen(Gravity.END))
        {
            drawerLayout.closeDrawer(Gravity.END);
        }
        else
        {
            super.onBackPressed();
        }
    }

    @Override
    public void onItemSelected(Object item, int position)
    {
        // The selector hands its item over untyped; the cast relies on the selector holding the
        // Circuit list that refreshCircuits gives it.
        presenter.onCircuitSelected((Circuit) item, position);
    }

    @Override
    public void setActionBarTitle(final String title)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                Utils.setToolbarTitle(getSupportActionBar(), title);
            }
        });
    }

    @Override
    public void setActionBarSubtitle(final String subtitle)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                Utils.setToolbarSubtitle(getSupportActionBar(), subtitle);
            }
        });
    }

    @Override
    public void refreshCircuits(final Device auraDevice, final int selectedCircuit, final boolean recreatePager)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // The selector is refilled on every refresh, even when the pager is only updated
                // in place.
                circuitSelector.setItems(auraDevice.getCircuits());

                // Reuses the existing pager with the new device data unless the caller asks for a
                // fresh one or none exists yet. A new pager gets the device and the presenter
                // before it slides into the content container.
                if (auraPagerFragment != null && !recreatePager)
                {
                    auraPagerFragment.update(auraDevice);
                }
                else
                {
                    auraPagerFragment = new AuraPagerFragment();
                    auraPagerFragment.setup(auraDevice, presenter);

                    replaceFragmentWithSlide(auraPagerFragment, R.id.aura_detail_content_container, "AuraPagerFragment", false);
                }

                // The indicator shows only for two or more circuits. For example, 3 circuits give
                // 3 pages, while a null list or 0 or 1 circuit hides it.
                if (auraDevice.getCircuits() != null && auraDevice.getCircuits().size() > 1)
                {
                    pageIndicator.setPagesCount(auraDevice.getCircuits().size());
                    pageIndicator.setVisibility(View.VISIBLE);
                }
                else
                {
                    pageIndicator.setVisibility(View.GONE);
                }

                // Runs last, so the selector items, the indicator page count and any new pager are
                // in place before the position is applied.
                setSelectedCircuit(selectedCircuit);
            }
        });
    }

    @Override
    public void refreshCircuit(final Circuit circ, final int position)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                circuitSelector.setItem(circ, position);
            }
        });
    }

    @Override
    public void refreshMode(final Mode mode)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (mode != null)
                {
                    // A null mode clears the drawer's mode section by passing null for both the
                    // provided and the active modes.
                    navigationMenuFragment.updateModeSection(mode.getProvided(), mode.getActive());
                }
                else
                {
                    navigationMenuFragment.updateModeSection(null, null);
                }
            }
        });
    }

    @Override
    public void showNoCircuitsScreen()
    {
        // The flag changes and the menu is invalidated before the view work is posted, so the next
        // onCreateOptionsMenu hides the drawer button.
        noCircuits = true;
        invalidateOptionsMenu();

        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                View noCircuitsText = findViewById(R.id.aura_detail_no_circuits_text);
                // The no-circuits text may be absent from the layout, so it is checked for null
                // before use.
                if (noCircuitsText != null)
                {
                    noCircuitsText.setVisibility(View.VISIBLE);
                }

                navigationMenuFragment.setEnabled(false);
            }
        });
    }

    @Override
    public void hideNoCircuitsScreen()
    {
        noCircuits = false;
        invalidateOptionsMenu();

        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                View noCircuitsText = findViewById(R.id.aura_detail_no_circuits_text);
                if (noCircuitsText != null)
                {
                    noCircuitsText.setVisibility(View.GONE);
                }

                navigationMenuFragment.setEnabled(true);
            }
        });
    }

    @Override
    public void refreshAttention(final Attention attention)
    {
    }

    @Override
    public void setSelectedCircuit(final int position)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                circuitSelector.setSelectedItem(position);
                pageIndicator.setActivePage(position);

                // The pager's ViewPager may still be null before the fragment's view exists. The
                // current item is changed only when it differs, which avoids a redundant page
                // change.
                if (auraPagerFragment != null && auraPagerFragment.viewPager != null)
                {
                    if (auraPagerFragment.viewPager.getCurrentItem() != position)
                    {
                        auraPagerFragment.viewPager.setCurrentItem(position);
                    }

                    // Shades the indicator according to whether the page now shown can scroll.
                    setPageIndicatorBackground(position, auraPagerFragment.isCurrentPageScrollable());
                }
            }
        });
    }

    @Override
    public void showCommunicationErrorToast()
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                Utils.showGeneralErrorToast(getContext());
            }
        });
    }

    @Override
    public void showApiErrorMessage(final String msg)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                showErrorMessageDialog(msg);
            }
        });
    }

    @Override
    public void showTransparentLoading()
    {

    }

    @Override
    public void hideTransparentLoading()
    {

    }

    @Override
    public void showLoadingIndicator()
    {
        // The same tag lets hideLoadingIndicator find this fragment again.
        final String FRAGMENT_NAME = "aura_detail_loading_indicator";

        if (findFragment(FRAGMENT_NAME) != null)
        {
            // loading is already in progress...
            return;
        }

        final Fragment loadingFragment = new WaitDialog();
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                addFragment(loadingFragment, R.id.aura_detail_loading_container, FRAGMENT_NAME, false);
            }
        });
    }

    @Override
    public void hideLoadingIndicator()
    {
        final String FRAGMENT_NAME = "aura_detail_loading_indicator";

        // The lookup runs on the calling thread and the removal is posted to the UI thread.
        final Fragment loadingFragment = findFragment(FRAGMENT_NAME);

        if (loadingFragment == null)
        {
            // loading is not running
            return;
        }

        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                removeFragment(loadingFragment);
            }
        });
    }

    @Override
    public void onScrollLayoutChange(int page, boolean scrollable)
    {
        setPageIndicatorBackground(page, scrollable);
    }

    /**
     * The menu fragment comes from the layout and is found by id rather than added in code. It
     * receives the presenter before setUp ties it to the drawer.
     */
    private void initNavigationMenu()
    {
        // fragment
        navigationMenuFragment = (AuraNavigationMenuFragment) getSupportFragmentManager().findFragmentById(R.id.aura_navigation_menu);
        navigationMenuFragment.setPresenter(presenter);

        // drawer
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationMenuFragment.setUp(R.id.aura_navigation_menu, drawerLayout);
    }

    private void setPageIndicatorBackground(int page, boolean scrollable)
    {
        // only the visible indicator showing the given page is updated
        if (pageIndicator != null && pageIndicator.getVisibility() == View.VISIBLE && pageIndicator.getCurrentIndex() == page)
        {
            // For example, if the indicator shows page 2, a report for page 2 sets its background,
            // while a report for page 1 is ignored.
            pageIndicator.setBackgroundVisible(scrollable);
        }
    }

    @Override
    public Context getContext()
    {
        return this;
    }
}
