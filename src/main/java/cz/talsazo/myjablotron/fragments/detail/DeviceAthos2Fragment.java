/*
 * Athos detail screen for the ATHOS2 device type. It reuses the parent's header, loader, options
 * menu and map handling. Its adapter differs only in the device type it passes to the overview
 * segment. The pager reports 2n+1 pages for n=2 items and wraps positions with modulo, so swiping
 * alternates between the overview and relay segments.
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
import android.widget.LinearLayout;

import cz.talsazo.myjablotron.fragments.DeviceAthosSegmentFragment;
import cz.talsazo.myjablotron.fragments.DeviceSegmentFragment;
import cz.talsazo.myjablotron.model.Device;
import cz.talsazo.myjablotron.model.Segment;

import net.jablonet.mobile.R;

public class DeviceAthos2Fragment extends DeviceAthosFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_device_athos, container, false);

        setupPager((ViewPager) view.findViewById(R.id.controlPager));
        setupControlPanel((LinearLayout) view.findViewById(R.id.controlTab), (ImageView) view.findViewById(R.id.contentArrow));

        view.findViewById(R.id.positionContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMap();
            }
        });

        return view;
    }

    @Override
    protected void customizeView(ImageView controlTab, int item) {
        // Tab 0 gets the overview image and tab 1 the relay image. Any other index keeps its
        // current image.
        switch (item) {
            case 0: controlTab.setImageResource(R.drawable.control_tab_overview); break;
            case 1: controlTab.setImageResource(R.drawable.control_tab_rele); break;
        }
    }

    @Override
    protected FragmentStatePagerAdapter getAdapter() {
        return new Athos2Adapter(getChildFragmentManager());
    }

    @Override
    public int getItemCount() {
        return 2;
    }

    /**
     * A {@link FragmentStatePagerAdapter} that returns a fragment corresponding to
     * one of the primary sections of the app.
     */
    private class Athos2Adapter extends FragmentStatePagerAdapter {

        Athos2Adapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions wrap onto the two items. For example, position 3 gives 3 % 2 = 1, the aux
            // segment, and position 4 gives 0, the overview. The default branch is not reached
            // while getItemCount returns 2.
            switch (position % getItemCount()) {
                case 0:
                    return DeviceAthosSegmentFragment.newInstance(mDeviceInterface.getDevice().serverId, Device.DeviceType.ATHOS2);
                case 1:
                    return DeviceSegmentFragment.newInstance(0, Segment.SegmentType.aux);
                default:
                    return null;
            }
        }

        /**
         * With getItemCount at 2 this reports 2*2+1 = 5 pages.
         */
        @Override
        public int getCount() {
            // Show 2n + 1 total pages.
            return 2 * getItemCount() + 1;
        }
    }
}
