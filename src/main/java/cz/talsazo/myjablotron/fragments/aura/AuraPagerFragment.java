/*
 * Hosts one AuraFragment per circuit of an Aura device in a pager whose swiping can be locked, and
 * passes page selection and per-circuit control events to the presenter. setup supplies the device
 * and the presenter. The pager is built once both a view and a device exist, so it works whether
 * setup runs before or after onCreateView. The adapter keeps each page it creates in a map keyed
 * by position, and update pushes a new device into every attached AuraFragment so each page
 * refreshes in place.
 */
package cz.talsazo.myjablotron.fragments.aura;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cz.talsazo.myjablotron.activity.AuraDetailActivity;
import cz.talsazo.myjablotron.common.LockableViewPager;
import cz.talsazo.myjablotron.mvp.presenter.aura.AuraDetailPresenter;

import io.swagger.clientAura.model.Circuit;
import io.swagger.clientAura.model.Device;

import java.util.HashMap;
import java.util.List;

import net.jablonet.mobile.R;

/**
 * Container for circuit {@link AuraFragment}.
 */
public class AuraPagerFragment extends Fragment {
    /**
     * Public so lockPager and unlockPager can toggle its swipeAllowed flag. Null until
     * setupViewPager has run with a view.
     */
    public LockableViewPager viewPager;

    private SectionsPagerAdapter pagerAdapter;
    private Device auraDevice;
    private AuraDetailPresenter presenter;

    public AuraPagerFragment() {
        // Required empty public constructor
    }

    @Override
    public void onDestroy() {
        // Emptying the cache drops the adapter's references to its page fragments when this
        // fragment goes away.
        if (pagerAdapter != null) {
            pagerAdapter.fragments.clear();
            pagerAdapter = null;
        }
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_aura_pager, container, false);
        // Without a device the pager is left unbuilt, and a later setup call builds it through
        // getView().
        if (auraDevice != null) {
            setupViewPager(root);
        }
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void setupViewPager(View view) {
        if (view != null) {
            // Reusing an existing adapter keeps its cached pages when the view is created again.
            if (pagerAdapter == null) {
                pagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());
            }

            viewPager = (LockableViewPager) view.findViewById(R.id.container);
            viewPager.setAdapter(pagerAdapter);
            viewPager.setOnPageChangeListener(onPageChangeListener);
            // Setting the limit to the circuit count keeps every page alive. For example, with 3
            // circuits and limit 3, no page is destroyed, so update can reach all of them.
            viewPager.setOffscreenPageLimit(auraDevice.getCircuits().size()); //offscreen fragment for all circuits
            // Needs the presenter to be set already, since it supplies the page index to show.
            viewPager.setCurrentItem(presenter.getSelectedCircuit());
        }
    }

    public void setup(Device device, AuraDetailPresenter presenter) {
        auraDevice = device;
        this.presenter = presenter;
        // getView() is null before onCreateView, and setupViewPager then does nothing.
        setupViewPager(getView());
    }

    public void update(Device device) {
        auraDevice = device;
        // The device is stored even when the fragment is not added, so the next onCreateView
        // builds the pager from it.
        if (!isAdded()) {
            return;
        }

        List<Fragment> fragments = getChildFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            // instanceof also skips any null entries in the child manager's list.
            if (fragment instanceof AuraFragment) {
                AuraFragment auraFragment = (AuraFragment) fragment;
                auraFragment.auraDevice = device;
                auraFragment.setupCircuitSettings();
                auraFragment.setupHumidity();
                auraFragment.setupTemperatureOutside();
                if (auraFragment.thermostatView != null) {
                    auraFragment.thermostatView.update();
                }
            }
        }
    }

    /**
     * Only valid once the pager has been built, because viewPager is dereferenced directly.
     */
    public void lockPager() {
        viewPager.swipeAllowed = false;
    }

    public void unlockPager() {
        viewPager.swipeAllowed = true;
    }

    public boolean isCurrentPageScrollable() {
        if (pagerAdapter == null || viewPager == null) {
            return false;
        }
        if (pagerAdapter.getCount() == 0) {
            return false;
        }
        // getItem returns the cached page for the current position, or creates one if there is
        // none. The cast relies on every page being an AuraFragment.
        return ((AuraFragment) pagerAdapter.getItem(viewPager.getCurrentItem())).isScrollable();
    }

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // The page position is used as an index into the device's circuit list, so page order
            // matches circuit order.
            presenter.onCircuitSelected(auraDevice.getCircuits().get(position), position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    public void onDesiredTempChange(Circuit aCircuit, AuraFragment auraFragment) {
        presenter.onCircuitSettingsChange(aCircuit, auraFragment);
    }

    /**
     * Mode changes and desired-temperature changes both reach the presenter through the same
     * settings-change call.
     */
    public void onCircuitModeChange(Circuit selectedCircuit, AuraFragment auraFragment) {
        presenter.onCircuitSettingsChange(selectedCircuit, auraFragment);
    }

    public void onControlStart() {
        presenter.onControlStart();
    }

    public void onControlEnd() {
        presenter.onControlEnd();
    }

    /**
     * A {@link FragmentStatePagerAdapter} that returns a fragment corresponding to circuits.
     */
    private class SectionsPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Cache of created pages keyed by position. getItem fills it and onDestroy clears it.
         */
        public HashMap<Integer, Fragment> fragments = new HashMap<>();

        SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = fragments.get(position);

            if (fragment == null) {
                // Each page gets the whole device plus the id of its own circuit. The scroll
                // listener cast requires the host activity to be an AuraDetailActivity.
                fragment = AuraFragment.newInstance(auraDevice, auraDevice.getCircuits().get(position).getId());
                ((AuraFragment) fragment).setOnScrollLayoutChangeListener((AuraDetailActivity) getActivity());
                fragments.put(position, fragment);
            }

            return fragment;
        }

        @Override
        public int getCount() {
            // Show total pages.
            return auraDevice.getCircuits().size();
        }

        /**
         * Returning null means the adapter saves no page state. After a restore, pages are built
         * again through getItem.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }
    }
}
