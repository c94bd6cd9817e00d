/*
 * Detail screen for an Athos tracker. It shows a header with movement state, address and position
 * time, a pager of control segments, and a map action. Loader id 2 loads the device's service
 * information, and onLoadFinished parses it into mInformation and redraws the header; other loader
 * ids go to the parent. showMap is reached from a tap on the position area and from the options
 * menu, and it needs mInformation, otherwise it shows a toast. The parent builds the pager and
 * control tabs from getAdapter, customizeView and getItemCount.
 */
package cz.talsazo.myjablotron.fragments.detail;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cz.talsazo.myjablotron.common.TextHelper;
import cz.talsazo.myjablotron.common.Utils;
import cz.talsazo.myjablotron.fragments.DeviceAthosSegmentFragment;
import cz.talsazo.myjablotron.fragments.DeviceSegmentFragment;
import cz.talsazo.myjablotron.model.Device;
import cz.talsazo.myjablotron.model.Segment;
import cz.talsazo.myjablotron.provider.DeviceMeta;

import net.jablonet.mobile.R;

import org.json.JSONException;

public class DeviceAthosFragment extends DeviceDetailRootFragment {

    /**
     * Null until the loader delivers parsed data. If parsing throws, it keeps its previous value.
     */
    protected Device.AthosInformation mInformation;

    public DeviceAthosFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this flag onCreateOptionsMenu is never called and the show-position item does
        // not appear.
        setHasOptionsMenu(true);
    }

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
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Starts loader 2 once the activity exists. onCreateLoader and onLoadFinished treat this
        // id specially.
        getLoaderManager().initLoader(2, null, this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.athos, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.show_position) {
            showMap();
        }

        // Always passes the item on to the parent, even after showing the map, so the return value
        // is the parent's.
        return super.onOptionsItemSelected(item);
    }

    protected void showMap() {
        if (mInformation == null) {

            Toast.makeText(getActivity(), R.string.devices_detail_athos_position_current_unknown, Toast.LENGTH_SHORT).show();

        } else {

            // The map header is the address followed by the formatted position time in
            // parentheses.
            String header = mInformation.positionAddress + " (" + TextHelper.formatTime(mInformation.positionTime, 0L) + ")";
            Utils.showMap(mInformation.latitude, mInformation.longitude, header, getActivity());
        }
    }

    @Override
    protected void customizeView(ImageView controlTab, int item) {
        switch (item) {
            case 0: controlTab.setImageResource(R.drawable.control_tab_overview); break;
            case 1: controlTab.setImageResource(R.drawable.control_tab_rele); break;
        }
    }

    @Override
    protected FragmentStatePagerAdapter getAdapter() {
        return new AthosAdapter(getChildFragmentManager());
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        if (id == 2) {
            return DeviceMeta.getServiceInformationLoader(getActivity(), mDeviceInterface.getDevice().serverId);
        }

        return super.onCreateLoader(id, args);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        int id = loader.getId();

        if (id == 2) {

            try {
                // The cast assumes the device type yields Athos information. On a JSONException
                // the trace is printed and mInformation stays as it was.
                mInformation = (Device.AthosInformation) DeviceMeta.makeServiceInformation(mDeviceInterface.getDevice().type, data);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Runs even after a parse failure, redrawing from whatever mInformation now holds.
            updateHeader(mInformation);

        } else { super.onLoadFinished(loader, data); }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    protected void updateHeader(Device.AthosInformation information) {

        // Relies on getView() being non-null, which holds while the loader delivers into the
        // created view.
        ImageView icon      = (ImageView) getView().findViewById(R.id.athosIcon);
        TextView state      = (TextView) getView().findViewById(R.id.athosStateText);
        TextView address    = (TextView) getView().findViewById(R.id.athosPositionText);
        TextView time       = (TextView) getView().findViewById(R.id.athosPositionTime);

        if (information != null) {

            time.setText(TextHelper.formatTime(information.positionTime, 0L));
            time.setVisibility(View.VISIBLE);

            state.setText(information.isMoving ? R.string.devices_detail_athos_flag_moving : R.string.devices_detail_athos_flag_at_rest);
            address.setText(information.positionAddress);

            icon.setImageResource(information.isMoving ? R.drawable.ic_athos_in_motion_big : R.drawable.ic_athos_not_motion_big);

        } else {

            state.setText(R.string.devices_flag_status_unknown);
            // INVISIBLE rather than GONE keeps the time's space in the layout, so the header does
            // not shift.
            time.setVisibility(View.INVISIBLE);
            address.setText(null);

            icon.setImageResource(R.drawable.icon_gps_unknown_big_1080);
        }
    }

    @Override
    public int getItemCount() {
        return 2;
    }

    private class AthosAdapter extends FragmentStatePagerAdapter {

        public AthosAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Same wrapping as the ATHOS2 adapter: even positions give the ATHOS overview segment
            // and odd positions give the aux segment.
            switch (position % getItemCount()) {
                case 0:
                    return DeviceAthosSegmentFragment.newInstance(mDeviceInterface.getDevice().serverId, Device.DeviceType.ATHOS);
                case 1:
                    return DeviceSegmentFragment.newInstance(0, Segment.SegmentType.aux);
                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            // Reports 1 + 2*2 = 5 pages.
            return 1 + getItemCount() * 2;
        }
    }
}
