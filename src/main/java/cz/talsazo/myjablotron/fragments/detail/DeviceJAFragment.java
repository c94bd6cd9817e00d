/*
 * Builds the detail screen for a JA device as a swipeable control pager. It has three fixed tabs
 * (section overview, keyboard and PGM outputs), plus a thermostat tab and an energy tab when the
 * matching build features are on. onCreateView fixes the tab count first and then hands the pager
 * to setupDeviceDetailPager, which attaches the cached JAAdapter and starts in the middle of its
 * range. The adapter reports twice the tab count plus one pages and folds each page index back
 * with a modulo, so getFragmentAtPosition and customizeView only see tab indexes. The keyboard,
 * thermostat and energy tabs show a not-available text for LITE and LITE_PLUS devices.
 */
package cz.talsazo.myjablotron.fragments.detail;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cz.talsazo.myjablotron.common.Application;
import cz.talsazo.myjablotron.fragments.DeviceInfoTextFragment;
import cz.talsazo.myjablotron.fragments.DeviceKeyboardFragment;
import cz.talsazo.myjablotron.fragments.DeviceSegmentFragment;
import cz.talsazo.myjablotron.fragments.ja100.Ja100ThermostatPagerFragment;
import cz.talsazo.myjablotron.model.Segment;
import cz.talsazo.myjablotron.provider.SegmentMeta;
import cz.talsazo.myjablotron.view.DeviceDetailPager;

import io.swagger.client.model.ServiceLevel;

import java.util.ArrayList;

import net.jablonet.mobile.BuildConfig;
import net.jablonet.mobile.R;

public class DeviceJAFragment extends DeviceDetailRootFragment {

    public final String TAG = "DeviceJAFragment";
    private Handler handler;
    private Runnable runnable;
    private int updateTime;
    public Fragment waitFragment;

    private DeviceDetailPager controlPager;
    /**
     * Number of distinct tabs, 3, 4 or 5 depending on the two build features; getItemCount returns
     * it, and the adapter size and the starting page are derived from it.
     */
    public int UPPER_PANEL_ITEM_COUNT = 3;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_device_ja, container, false);

        controlPager = (DeviceDetailPager) rootView.findViewById(R.id.controlPager);

        // Reset before the features are added because the field outlives the view; without it,
        // each recreated view would add to the previous count.
        UPPER_PANEL_ITEM_COUNT = 3;

        if (BuildConfig.FEATURE_THERMOSTATS_AND_THERMOMETERS) {
            UPPER_PANEL_ITEM_COUNT++;
        }
        if (BuildConfig.FEATURE_ELECTROMETER) {
            UPPER_PANEL_ITEM_COUNT++;
        }

        // Must run after the count is final, since the adapter size and the start page are read
        // from it.
        setupDeviceDetailPager(controlPager);

        //Control tab handle
        setupControlPanel((LinearLayout) rootView.findViewById(R.id.controlTab),
                (ImageView) rootView.findViewById(R.id.contentArrow));

        return rootView;
    }

    protected void setupDeviceDetailPager(DeviceDetailPager mPager) {
        this.mPager = mPager;

        this.mPager.setAdapter(getAdapter());

        // Starts on the middle page: with 4 tabs the adapter has 9 pages, index 4 is selected, and
        // 4 % 4 = 0 shows the overview, leaving room to swipe either way.
        this.mPager.setCurrentItem(getItemCount(), false);
        this.mPager.setSaveEnabled(true);
        this.mPager.setOnPageChangeListener(this);
    }

    @Override
    public int getItemCount() {
        return UPPER_PANEL_ITEM_COUNT;
    }

    @Override
    protected void customizeView(ImageView iv, int position) {
        // Tabs 0 to 2 always have the same icons; the icons for indexes 3 and 4 depend on which
        // features are on.
        if (position < 3) {
            switch (position) {
                case 0:
                    iv.setImageResource(R.drawable.control_tab_overview_on);
                    break;

                case 1:
                    iv.setImageResource(R.drawable.control_tab_keyboard_on);
                    break;

                case 2:
                    iv.setImageResource(R.drawable.control_tab_rele_on);
                    break;
            }
        } else {
            setIconAtPosition(iv, position);
        }
    }

    private void setIconAtPosition(ImageView iv, int position) {
        switch (position) {
            // Index 3 is the energy tab only when the electrometer is on and thermostats are off;
            // with thermostats on it is the thermo tab and energy moves to index 4.
            case 3:
                if (BuildConfig.FEATURE_ELECTROMETER
                        && !BuildConfig.FEATURE_THERMOSTATS_AND_THERMOMETERS) {
                    iv.setImageResource(R.drawable.control_tab_energy_on);
                } else if (BuildConfig.FEATURE_THERMOSTATS_AND_THERMOMETERS) {
                    iv.setImageResource(R.drawable.control_tab_thermo_on);
                }
                break;

            case 4:
                iv.setImageResource(R.drawable.control_tab_energy_on);
                break;
        }
    }

    @Override
    protected FragmentStatePagerAdapter getAdapter() {
        // Created once and reused, so repeated calls give the pager the same adapter instance.
        if (jaAdapter == null) {
            jaAdapter = new JAAdapter(getChildFragmentManager());
            return jaAdapter;
        } else {
            return jaAdapter;
        }
    }

    private JAAdapter jaAdapter;

    private class JAAdapter extends FragmentStatePagerAdapter {

        JAAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Folds the widened page range back to a tab index, e.g. page 7 with 4 tabs gives tab
            // 3.
            position = position % getItemCount();

            Log.i("test", "test - position " + position);
            return getFragmentAtPosition(position);
        }

        @Override
        public int getCount() {
            // Page count is 2n+1, so 7, 9 or 11 pages for 3, 4 or 5 tabs.
            return getItemCount() * 2 + 1;
        }

        /**
         * Loads every segment of the given type for the current device's server id from the
         * content provider, one Segment per row in cursor order; with no matching rows the array
         * is empty, since an empty cursor reports isAfterLast at once.
         */
        public Segment[] getSegments(String segmentType) {
            ArrayList<Segment> controls = new ArrayList<>();

            ContentResolver resolver = Application.getResolver();

            Cursor pulsarsCursor = resolver.query(SegmentMeta.CONTENT_URI, null, "segmentType=? AND deviceId=?",
                    new String[]{segmentType, String.valueOf(mDeviceInterface.getDevice().serverId)}, null);

            Segment[] res = new Segment[pulsarsCursor.getCount()];
            pulsarsCursor.moveToFirst();
            int i = 0;

            while (!pulsarsCursor.isAfterLast()) {
                res[i] = SegmentMeta.make(pulsarsCursor);
                controls.add(SegmentMeta.make(pulsarsCursor));
                i++;
                pulsarsCursor.moveToNext();
            }
            pulsarsCursor.close();
            return res;
        }

        @Override
        public Parcelable saveState() {
            // Logs and returns null in place of the superclass state, so the pager gets no saved
            // page fragments to restore.
            Log.d(TAG, "JAAdapter, saveState");
            return null;
        }
    }

    private Fragment getFragmentAtPosition(int position) {
        if (position < 3) {
            switch (position) {
                case 0:
                    return DeviceSegmentFragment.newInstance(0, Segment.SegmentType.section);

                case 1:
                    // A text fragment explains that the keyboard tab is unavailable for LITE and
                    // LITE_PLUS devices; other levels get the keyboard.
                    switch (mDeviceInterface.getDevice().serviceLevel) {
                        case LITE:
                        case LITE_PLUS:
                            return showLiteNotAvailable(mDeviceInterface.getDevice().serviceLevel);
                        default:
                            return new DeviceKeyboardFragment();
                    }

                case 2:
                    return DeviceSegmentFragment.newInstance(0, Segment.SegmentType.pgm);

            }
        }
        // With only the electrometer feature, tab 3 is energy; otherwise tab 3 is the thermostat
        // pager and tab 4 is energy, matching setIconAtPosition.
        if (BuildConfig.FEATURE_ELECTROMETER
                && !BuildConfig.FEATURE_THERMOSTATS_AND_THERMOMETERS) {
            if (position == 3) {
                return getElectrometerView();
            }
        } else {
            switch (position) {
                case 3: {
                    switch (mDeviceInterface.getDevice().serviceLevel) {
                        case LITE:
                        case LITE_PLUS:
                            return showLiteNotAvailable(mDeviceInterface.getDevice().serviceLevel);
                        default:
                            return Ja100ThermostatPagerFragment.newInstance();

                    }

                }

                case 4: {
                    return getElectrometerView();

                }
            }
        }

        // getItem's modulo keeps indexes below the tab count, and every such index is handled
        // above, so adapter pages do not reach this line.
        return null;
    }

    /**
     * Builds the text page shown in place of a tab that the device's service level does not
     * include.
     */
    private Fragment showLiteNotAvailable(ServiceLevel serviceLevel) {
        return DeviceInfoTextFragment.newInstance(R.string.devices_detail_feature_not_available);
    }

    private Fragment getElectrometerView() {
        // The energy tab has the same LITE and LITE_PLUS restriction; other levels get the
        // electrometer segment list.
        switch (mDeviceInterface.getDevice().serviceLevel) {
            case LITE:
            case LITE_PLUS:
                return showLiteNotAvailable(mDeviceInterface.getDevice().serviceLevel);
            default:
                return DeviceSegmentFragment.newInstance(0, Segment.SegmentType.electrometer);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the device reference after detach; page creation and getSegments read it, so they
        // depend on the fragment being attached.
        mDeviceInterface = null;
    }
}
