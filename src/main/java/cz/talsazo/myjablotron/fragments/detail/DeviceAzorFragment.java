/*
 * Azor detail screen whose pager holds a single section segment. onCreateView sets up only the
 * pager, with no control panel or header. getItemCount returns 0 and customizeView does nothing.
 */
package cz.talsazo.myjablotron.fragments.detail;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cz.talsazo.myjablotron.fragments.DeviceSegmentFragment;
import cz.talsazo.myjablotron.model.Segment;

import net.jablonet.mobile.R;

public class DeviceAzorFragment extends DeviceDetailRootFragment {

    private class AzorAdapter extends FragmentStatePagerAdapter {
        public AzorAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // getCount is 1, so only position 0 is requested. It shows section segment 0.
            switch (position) {
                case 0:
                    return DeviceSegmentFragment.newInstance(0, Segment.SegmentType.section);
                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            return 1;
        }
    }

    public DeviceAzorFragment() {
        // Required empty public constructor
    }

    @Override
    protected FragmentStatePagerAdapter getAdapter() {
        return new AzorAdapter(getChildFragmentManager());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_device_azor, container, false);

        setupPager((ViewPager) view.findViewById(R.id.controlPager));

        return view;
    }

    /**
     * Left empty because this screen sets up no control tabs to style.
     */
    @Override
    protected void customizeView(ImageView controlTab, int item) {

    }

    /**
     * Zero items, matching the empty customizeView.
     */
    @Override
    protected int getItemCount() {
        return 0;
    }
}
