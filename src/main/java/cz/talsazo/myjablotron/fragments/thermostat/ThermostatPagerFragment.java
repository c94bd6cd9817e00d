/*
 * Shows one ThermostatFragment per room of a TP207 unit in a lockable view pager, with an icon
 * indicator and the action bar title following the selected room. The unit comes from setup, from
 * update or from the activity in onStart, and the pager is built only once a view exists. update
 * compares a room id key with the one the adapter was built for: a changed room list rebuilds the
 * adapter, otherwise the new unit is pushed into each live ThermostatFragment. lockPager and
 * unlockPager toggle swiping.
 */
package cz.talsazo.myjablotron.fragments.thermostat;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cz.talsazo.myjablotron.activity.ThermostatActivity;
import cz.talsazo.myjablotron.common.T207LockableViewPager;
import cz.talsazo.myjablotron.model.heatingUnits.tp207.HeatingUnitTP207;
import cz.talsazo.myjablotron.view.IconPager;

import java.util.HashMap;
import java.util.List;

import net.jablonet.mobile.R;

public class ThermostatPagerFragment extends Fragment {
    private PlanFragment.ActionBarInterface actionBarListener;
    public T207LockableViewPager mViewPager;
    private SectionsPagerAdapter mSectionsPagerAdapter;
    /**
     * Room id key the current adapter was built for; update rebuilds the pager when it changes.
     */
    private String shownRooms;
    private HeatingUnitTP207 tp207;
    private IconPager iconPager;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            actionBarListener = (PlanFragment.ActionBarInterface) context;
        } catch (ClassCastException e) {
            Log.e("onAttach", "The activity does not implement the ThermostatInterface!!!!!");
        }
    }

    @Override
    public void onDetach() {
        actionBarListener = null;
        super.onDetach();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Before onCreateView there is no view, so nothing is built; a unit given to setup is
        // kept, otherwise one is asked of the activity, which the cast assumes implements
        // ThermostatInterface.
        if (getView() != null) {
            if (tp207 == null) {
                tp207 = ((ThermostatInterface)getActivity()).getHeatingUnitTP207();
            }
            if (tp207 != null) {
                setupViewPager(getView());
            }
        }
    }

    @Override
    public void onDestroy() {
        // Cached page fragments are dropped together with the adapter.
        if (mSectionsPagerAdapter != null) {
            mSectionsPagerAdapter.fragments.clear();
            mSectionsPagerAdapter = null;
        }

        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_thermostat_pager, container, false);
        iconPager = (IconPager)view.findViewById(R.id.iconPager);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // title
            ThermostatActivity activity = (ThermostatActivity) getActivity();
            // The index is stored in the activity and the title taken from the room at that index,
            // so page positions follow the order of tp207.rooms.
            activity.setCurrentPageIndex(position);
            activity.setActionBarTitle(tp207.rooms.get(position).title);

            // iconpager
            iconPager.setActivePage(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            return;
        }

        @Override
        public void onPageScrolled(int position,
                                   float positionOffset, int positionOffsetPixels) {
            return;
        }
    };

    private void setupViewPager(View rootView) {
        if (rootView != null) {
            // An existing adapter is reused; update nulls it first when rooms change, forcing a
            // new one.
            if (mSectionsPagerAdapter == null) {
                mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());
            }

            mViewPager = (T207LockableViewPager) rootView.findViewById(R.id.pagerContainer);
            mViewPager.setAdapter(mSectionsPagerAdapter);
            shownRooms = roomKey(tp207);
            mViewPager.setOnPageChangeListener(mOnPageChangeListener);
            // The offscreen limit equals the room count, so every room page stays created, which
            // lets update reach all of them through the child fragment manager.
            mViewPager.setOffscreenPageLimit(tp207.rooms.size());

            // iconpager
            setupIconPager(tp207.rooms.size());
        }
    }

    /**
     * Rooms with ids a and b give "a\nb\n"; the key depends on order, so reordered rooms also
     * count as a change.
     */
    private String roomKey(HeatingUnitTP207 unit) {
        StringBuilder key = new StringBuilder();
        for (int i = 0; i < unit.rooms.size(); i++) {
            key.append(unit.rooms.get(i).id).append('\n');
        }
        return key.toString();
    }

    private void setupIconPager(int pageCount) {
        // hide if only 1 page
        if (pageCount < 2) {
            // INVISIBLE hides the indicator but keeps its space in the layout.
            iconPager.setVisibility(View.INVISIBLE);
        } else {
            iconPager.setPagesCount(pageCount, mViewPager.getCurrentItem());
            iconPager.setVisibility(View.VISIBLE);
        }
    }

    //
    // data setup
    //
    public void setup(HeatingUnitTP207 tp207) {
        this.tp207 = tp207;

        // getView is null before onCreateView; setupViewPager then does nothing and onStart later
        // builds the pager from the stored unit.
        setupViewPager(getView());
    }

    //
    // data update
    //
    public void update(HeatingUnitTP207 tp207) {
        this.tp207 = tp207;

        // With no adapter yet, the loop below runs instead and updates any existing pages; after a
        // rebuild without a view the adapter stays null until onStart.
        if (mSectionsPagerAdapter != null && !roomKey(tp207).equals(shownRooms)) {
            mSectionsPagerAdapter.fragments.clear();
            mSectionsPagerAdapter = null;
            setupViewPager(getView());
            return;
        }

        FragmentManager manager = getChildFragmentManager();
        List<Fragment> fragments = manager.getFragments();
        // Only ThermostatFragment children are touched: unit replaced, room settings and humidity
        // redone, and the view refreshed when it exists.
        for(int i = 0, l = fragments.size(); i < l; i++) {
            Fragment f = fragments.get(i);
            if (f instanceof ThermostatFragment) {

                ThermostatFragment thermostatFragment = (ThermostatFragment) f;
                thermostatFragment.tp207 = tp207;
                thermostatFragment.setupRoomSettings();
                thermostatFragment.setupHumidity();
                if (thermostatFragment.thermostatView != null) {
                    thermostatFragment.thermostatView.update();
                }
            }
        }
    }

    //
    // lock/unlock
    //
    public void lockPager() {
        // Requires the pager to have been built by setupViewPager.
        mViewPager.swipeAllowed = false;
    }

    public void unlockPager() { mViewPager.swipeAllowed = true; }

    //
    // pager adapter
    //
    private class SectionsPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Cached by position so getItem returns the same instance for a page. Entries live as long
         * as this adapter; a change of rooms replaces the adapter.
         */
        public HashMap<Integer, Fragment> fragments = new HashMap<>();
        SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // A cached instance is returned when present, so each position keeps one fragment; a
            // new one gets the unit and that room's id.
            Fragment f = fragments.get(position);
            if (f == null) {
                f = ThermostatFragment.newInstance(tp207, tp207.rooms.get(position).id);
                fragments.put(position, f);
            }
            return f;
        }

        @Override
        public int getCount() {
            // Follows tp207.rooms as read at call time.
            return tp207.rooms.size();
        }

        @Override
        public Parcelable saveState() {
            // Returning null writes no page states into the pager's saved state.
            return null;
        }

    }


}
