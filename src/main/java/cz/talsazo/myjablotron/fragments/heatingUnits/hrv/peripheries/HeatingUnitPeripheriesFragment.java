/*
 * Shows one heating unit's HRV peripheries of a single type as a grid of sensor tiles, and opens a
 * graph screen when a tile is tapped. newInstance stores the arguments, onCreate reads them back,
 * and onCreateView finds the grid and empty views. onActivityCreated then loads the device from
 * Realm, keeps its time offset and HRV model in fields, and either fills the grid or shows the
 * empty view. The click handler reuses those fields to build graph segments from the HRV's full
 * periphery list and launches GraphActivity on the tapped one, while the inner adapter draws each
 * tile according to its periphery type.
 */
package cz.talsazo.myjablotron.fragments.heatingUnits.hrv.peripheries;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cz.talsazo.myjablotron.activity.GraphActivity;
import cz.talsazo.myjablotron.common.TextHelper;
import cz.talsazo.myjablotron.common.Utils;
import cz.talsazo.myjablotron.fragments.graph.GraphFragment;
import cz.talsazo.myjablotron.fragments.heatingUnits.hrv.HRVFragment;
import cz.talsazo.myjablotron.model.Device;
import cz.talsazo.myjablotron.model.Segment;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitDevice;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitPeripheryExtendedPropertiesSensorCO2;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitPeripheryExtendedPropertiesSensorHumidity;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitPeripheryExtendedPropertiesSensorTemperature;
import cz.talsazo.myjablotron.model.heatingUnits.adapter.HeatingUnitHRVFactory;
import cz.talsazo.myjablotron.model.heatingUnits.hrv.HeatingUnitHRV;
import cz.talsazo.myjablotron.model.heatingUnits.hrv.HeatingUnitHRVPeriphery;
import cz.talsazo.myjablotron.model.heatingUnits.hrv.HeatingUnitHRVPeripheryType;
import cz.talsazo.myjablotron.provider.DeviceMeta;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.jablonet.mobile.R;

public class HeatingUnitPeripheriesFragment extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * Bundle keys shared by newInstance, which writes the arguments, and onCreate, which reads
     * them back.
     */
    private static final String DEVICE_ID = "DEVICE_ID";
    private static final String PERIPHERY_TYPE = "PERIPHERY_TYPE";

    private GridView gridView;
    private TextView emptyView;
    private PeripheryGridAdapter adapter;
    /**
     * Copied from the device's time_offset in onActivityCreated; it is used both to format tile
     * update times and as the graph device's zoneOffset.
     */
    private long timeOffset;
    /**
     * Stays null unless exactly one matching device is found; onItemClick can rely on it because
     * the click listener is attached only in that same branch.
     */
    private HeatingUnitHRV hrv;
    private String deviceId;
    private HeatingUnitHRVPeripheryType type;

    /**
     * The type travels as its toString form and is parsed back with fromString in onCreate, so
     * those two must round-trip.
     */
    public static HeatingUnitPeripheriesFragment newInstance(String deviceId, HeatingUnitHRVPeripheryType type) {
        Bundle data = new Bundle();
        data.putString(DEVICE_ID, deviceId);
        data.putString(PERIPHERY_TYPE, type.toString());

        HeatingUnitPeripheriesFragment frag = new HeatingUnitPeripheriesFragment();
        frag.setArguments(data);

        return frag;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments is only non-null here when the fragment was built through newInstance.
        deviceId = getArguments().getString(DEVICE_ID);
        type = HeatingUnitHRVPeripheryType.fromString(getArguments().getString(PERIPHERY_TYPE));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.peripheries_grid, container, false);

        gridView = view.findViewById(R.id.grid_view);
        emptyView = view.findViewById(R.id.empty_view);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // This Realm instance is closed at the end of the method, so the device's fields are read
        // before then.
        Realm realm = Realm.getDefaultInstance();

        RealmResults<HeatingUnitDevice> hrvResult = realm
                .where(HeatingUnitDevice.class)
                .equalTo("id", deviceId)
                .findAll();

        // Only an exact single match is handled; zero or duplicate ids leave both views as
        // inflated, with no adapter and no click listener.
        if (hrvResult.size() == 1) {
            HeatingUnitDevice device = hrvResult.get(0);
            timeOffset = device.realmGet$time_offset();

            hrv = HeatingUnitHRVFactory.getHeatingUnitHRV(device);
            List<HeatingUnitHRVPeriphery> peripheries = hrv.getPeripheriesForType(type);

            // An empty list for this type hides the grid and shows the empty view instead.
            if (peripheries.size() == 0) {
                gridView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                gridView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);

                adapter = new PeripheryGridAdapter(getContext(), 0, peripheries);
                gridView.setAdapter(adapter);
                // The listener is set only together with the adapter, so clicks cannot reach
                // onItemClick while adapter or hrv is null.
                gridView.setOnItemClickListener(this);
            }
        }

        realm.close();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        HeatingUnitHRVPeriphery periphery = adapter.getItem(position);

        if (periphery != null) {
            // Integer.valueOf throws NumberFormatException if the stored id is not numeric.
            Device device = DeviceMeta.getDevice(Integer.valueOf(deviceId));
            device.zoneOffset = timeOffset;

            // Segments are built from hrv.peripheries rather than the filtered list, so the graph
            // screen receives every periphery, not only the shown type.
            List<Segment> segments = prepareSegmentsForGraphs(Integer.valueOf(deviceId), hrv.peripheries);
            if (segments.size() > 0) {
                // The tile is matched to its segment through periphery.id, which
                // prepareSegmentsForGraphs copies into serverId; if nothing matches, the tap does
                // nothing.
                Segment segment = getSegmentById(periphery.id, segments);

                if (segment != null)
                    startActivity(new Intent(getContext(), GraphActivity.class)
                            .putExtra("segment", segment)
                            .putExtra("device", device)
                            .putExtra("segments", (Serializable) segments)
                            .putExtra("graphType", GraphFragment.GraphType.thermometer));
            }
        }
    }

    /**
     * Linear scan that returns the first segment whose serverId equals id, or null when none does.
     */
    private Segment getSegmentById(String id, List<Segment> segments) {
        int count = segments.size();
        for (int i = 0; i < count; i++) {
            Segment segment = segments.get(i);
            if (segment.serverId.equals(id))
                return segment;
        }

        return null;
    }

    /**
     * Walks the list backwards, so the segments come out in reverse order; peripheries A, B, C
     * become segments C, B, A. Every segment is typed thermometer, while hrvPeripheryType keeps
     * the real sensor type. Each segment also gets a units map built from the whole list, which is
     * recomputed once per periphery.
     */
    public static List<Segment> prepareSegmentsForGraphs(int deviceId, List<HeatingUnitHRVPeriphery> peripheries) {
        List<Segment> segments = new ArrayList<>();
        for (int i = peripheries.size() - 1; i >= 0; i--) {
            HeatingUnitHRVPeriphery periphery = peripheries.get(i);
            Segment segment = new Segment();
            segment.serverId = periphery.id;
            segment.name = periphery.title;
            segment.type = Segment.SegmentType.thermometer;
            segment.deviceId = deviceId;
            segment.hrvPeripheryType = periphery.type;
            segment.hrvPeripheryUnits = HRVFragment.makeUnitsMapForGraph(peripheries);
            segments.add(segment);
        }

        return segments;
    }

    class PeripheryGridAdapter extends ArrayAdapter<HeatingUnitHRVPeriphery> {

        /**
         * Resource 0 is passed because getView inflates its own item layout and never uses the
         * base class's resource.
         */
        PeripheryGridAdapter(Context context, int resource, List<HeatingUnitHRVPeriphery> objects) {
            super(context, resource, objects);
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // A new tile is inflated and its views cached in a ViewHolder tag only when no
            // recycled view is offered; a recycled view reuses its tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.periphery_grid_item, null, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            HeatingUnitHRVPeriphery periphery = getItem(position);
            bindData(periphery, holder);

            return convertView;
        }

        private void bindData(HeatingUnitHRVPeriphery periphery, ViewHolder holder) {
            holder.title.setText(periphery.title);

            // time_updated is in seconds and the formatter takes milliseconds. For example,
            // 1500000000 becomes 1500000000000. When the value is 0 or negative, the time text is
            // cleared.
            if (periphery.time_updated > 0)
                holder.time.setText(TextHelper.formatDayAndTime(periphery.time_updated * 1000, timeOffset));
            else
                holder.time.setText("");

            // getProperties is cast to the sensor class matching the type; other types get only
            // their title and time set here.
            switch (periphery.type) {
                case SENSOR_CO2:
                    bindDataCO2((HeatingUnitPeripheryExtendedPropertiesSensorCO2) periphery.getProperties(), holder);
                    break;
                case SENSOR_HUMIDITY:
                    bindDataHumidity((HeatingUnitPeripheryExtendedPropertiesSensorHumidity) periphery.getProperties(), holder);
                    break;
                case SENSOR_TEMPERATURE:
                    bindDataTemperature((HeatingUnitPeripheryExtendedPropertiesSensorTemperature) periphery.getProperties(), holder);
                    break;
            }
        }

        private void bindDataTemperature(HeatingUnitPeripheryExtendedPropertiesSensorTemperature temperature, ViewHolder holder) {
            holder.icon.setImageResource(R.drawable.icon_group_temperature);
            holder.units.setText(temperature.units);
            // Temperature passes 1 to Utils.roundNumber, while humidity and CO2 use Math.round to
            // a whole number, so 45.6 is shown as 46.
            holder.value.setText(String.valueOf(Utils.roundNumber(temperature.value, 1)));
        }

        private void bindDataHumidity(HeatingUnitPeripheryExtendedPropertiesSensorHumidity sensor, ViewHolder holder) {
            holder.icon.setImageResource(R.drawable.icon_group_humidity);
            holder.units.setText(sensor.units);
            holder.value.setText(String.valueOf(Math.round(sensor.value)));
        }

        private void bindDataCO2(HeatingUnitPeripheryExtendedPropertiesSensorCO2 sensor, ViewHolder holder) {
            holder.icon.setImageResource(R.drawable.icon_group_co2);
            holder.units.setText(sensor.units);
            holder.value.setText(String.valueOf(Math.round(sensor.value)));
        }

        /**
         * Holds the five child views looked up once per inflated tile, so rebinding a recycled
         * tile needs no further findViewById calls.
         */
        class ViewHolder {
            ImageView icon;
            TextView title;
            TextView time;
            TextView value;
            TextView units;

            ViewHolder(View view) {
                icon = view.findViewById(R.id.icon);
                title = view.findViewById(R.id.title);
                time = view.findViewById(R.id.time);
                value = view.findViewById(R.id.value);
                units = view.findViewById(R.id.units);
            }
        }
    }
}
