/*
 * Builds the detail screen for an Oasis device with two control tabs: the Oasis segment overview
 * and the PGM outputs. It reuses the JA layout and passes the pager to the inherited setupPager.
 * It then supplies icons and pages by tab index. The adapter reports five pages and maps each one
 * back to a tab with a modulo.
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

import cz.talsazo.myjablotron.fragments.DeviceOasisSegmentFragment;
import cz.talsazo.myjablotron.fragments.DeviceSegmentFragment;
import cz.talsazo.myjablotron.model.Segment;

import net.jablonet.mobile.R;

public class DeviceOasisFragment extends DeviceDetailRootFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_device_ja, container, false);

        ViewPager controlPager = (ViewPager) rootView.findViewById(R.id.controlPager);

        setupPager(controlPager);
        //Control tab handle
        setupControlPanel((LinearLayout) rootView.findViewById(R.id.controlTab),
                (ImageView) rootView.findViewById(R.id.contentArrow));

        return rootView;
    }

    @Override
    protected void customizeView(ImageView iv, int position) {
        switch (position) {
            case 0: {
                iv.setImageResource(R.drawable.control_tab_overview);
                break;
            }
            case 1: {
                iv.setImageResource(R.drawable.control_tab_rele);
                break;
            }
        }
    }

    @Override
    protected FragmentStatePagerAdapter getAdapter() {
        // Unlike the JA screen, a new adapter is created on every call rather than cached.
        return new OasisAdapter(getChildFragmentManager());
    }

    @Override
    protected int getItemCount() {
        return 2;
    }

    private class OasisAdapter extends FragmentStatePagerAdapter {
        public OasisAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Page index modulo 2: even pages show the overview and odd pages show the PGM list.
            position = position % getItemCount();

            switch (position) {
                case 0:
                    return new DeviceOasisSegmentFragment();

                case 1:
                    return DeviceSegmentFragment.newInstance(0, Segment.SegmentType.pgm);
            }
            // Not reached for adapter pages, since the modulo leaves only 0 and 1.
            return null;
        }

        @Override
        public int getCount() {
            // Two tabs give 2 * 2 + 1 = 5 pages.
            return getItemCount() * 2 + 1;
        }
    }
}
