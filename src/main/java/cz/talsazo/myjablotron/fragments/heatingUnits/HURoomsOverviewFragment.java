/*
 * Shows the rooms of a heating unit as a list and acts as the view for a presenter created from
 * the "deviceId" fragment argument. onStart, onResume and onPause are forwarded to the presenter's
 * initialize, resume and pause. The presenter then calls the view methods to switch between the
 * loading spinner, the empty view and the room list. Each showRooms call builds a RoomsAdapter
 * that renders the rows and also handles taps. A tapped room's index is passed to the hosting
 * ThermostatActivity. Each row shows the room's program icon, name, requested and current
 * temperature, a heating icon and a failure banner.
 */
package cz.talsazo.myjablotron.fragments.heatingUnits;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cz.talsazo.myjablotron.activity.ThermostatActivity;
import cz.talsazo.myjablotron.common.ActivityBaseActionsInterface;
import cz.talsazo.myjablotron.fragments.JAFragment;
import cz.talsazo.myjablotron.mvp.model.HURoomsOverviewItem;
import cz.talsazo.myjablotron.mvp.presenter.heatingUnit.HURoomsOverviewPresenter;
import cz.talsazo.myjablotron.mvp.view.heatingUnit.HURoomsOverviewView;

import java.util.List;

import net.jablonet.mobile.R;

public class HURoomsOverviewFragment extends JAFragment implements HURoomsOverviewView {

    private HURoomsOverviewPresenter presenter;

    private ListView listView;
    private View emptyView;
    private View loadingIndicator;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hu_rooms_overview, null);
        listView = (ListView) view.findViewById(R.id.roomList);
        // A blank header whose height is activity_vertical_margin adds top spacing that scrolls
        // with the list. It is added as not selectable, so tapping it does nothing. The header
        // shifts item positions by one, which onItemClick corrects for.
        View listSpace = new View(getContext());
        listSpace.setLayoutParams(
                new AbsListView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        (int) getResources().getDimension(kswr.libs.views.R.dimen.activity_vertical_margin)
                )
        );
        listView.addHeaderView(listSpace, null, false);
        emptyView = view.findViewById(R.id.emptyView);
        // The host activity must implement ActivityBaseActionsInterface; its progress indicator is
        // hidden once this view is built.
        loadingIndicator = view.findViewById(R.id.loadingIndicator);

        ((ActivityBaseActionsInterface) getActivity()).hideProgress();

        // The fragment must be given arguments that hold a "deviceId" string. A new presenter is
        // built each time the view is created, and it is first used in onStart.
        presenter = new HURoomsOverviewPresenter(
                getArguments().getString("deviceId"),
                this
        );

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every onStart, so initialization repeats whenever the fragment returns from the
        // stopped state.
        presenter.initialize();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.pause();
    }

    // MVP


    @Override
    public void showEmptyView() {
        // The loading indicator is left as it is; the presenter hides it with
        // hideLoadingIndicator.
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showRooms(List<HURoomsOverviewItem> rooms) {
        // A fresh adapter over the given list replaces any earlier one. Because it is also the
        // click listener, row taps always map into the current list.
        emptyView.setVisibility(View.GONE);

        RoomsAdapter roomsAdapter = new RoomsAdapter(getContext(), R.layout.item_hu_rooms_list, rooms);
        listView.setAdapter(roomsAdapter);
        listView.setOnItemClickListener(roomsAdapter);
        listView.setAdapter(roomsAdapter);

        roomsAdapter.notifyDataSetChanged();

        listView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLoadingIndicator() {
        emptyView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        // Both content views are hidden while loading. showRooms and showEmptyView reveal their
        // own view but do not hide the spinner, so hideLoadingIndicator must also be called.
        loadingIndicator.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoadingIndicator() {
        loadingIndicator.setVisibility(View.GONE);
    }


    // Rooms adapter

    private class RoomsAdapter extends ArrayAdapter<HURoomsOverviewItem> implements AdapterView.OnItemClickListener {

        /**
         * getView reads rooms by the adapter position, which already excludes the header row.
         */
        private List<HURoomsOverviewItem> rooms;

        public RoomsAdapter(@NonNull Context context, int resource, @NonNull List<HURoomsOverviewItem> rooms) {
            super(context, resource, rooms);
            this.rooms = rooms;
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            // Rows are recycled, so every setter below must reset whatever an earlier room set on
            // the same row. For example, setRoomStatus hides the border again for rooms that are
            // not failing.
            if (convertView == null)
                //noinspection InflateParams
                convertView = View.inflate(getContext(), R.layout.item_hu_rooms_list, null);
            HURoomsOverviewItem room = rooms.get(position);

            ImageView roomProgramIcon = (ImageView) convertView.findViewById(R.id.roomProgram);
            setRoomProgramIcon(roomProgramIcon, room);

            TextView roomNameText = (TextView) convertView.findViewById(R.id.roomName);
            setRoomName(roomNameText, room);


            TextView requestedTemperatureText = (TextView) convertView.findViewById(R.id.requestedTemperature);
            setRequestedTemperatureText(requestedTemperatureText, room);

            TextView currentTemperatureText = (TextView) convertView.findViewById(R.id.currentTemperature);
            // The current temperature is shown as given, with its units in a separate view.
            currentTemperatureText.setText(room.currentTemperature);

            TextView currentTemperatureUnitsText = (TextView) convertView.findViewById(R.id.currentTemperatureUnits);
            currentTemperatureUnitsText.setText(room.units);

            ImageView temperatureModeIcon = (ImageView) convertView.findViewById(R.id.heatingStatusIcon);
            setRoomTemperatureModeIcon(temperatureModeIcon, room);

            // Setup room status
            View borderView = convertView.findViewById(R.id.roomStatusBorder);
            TextView warningText = (TextView) convertView.findViewById(R.id.warningText);
            setRoomStatus(
                    borderView,
                    warningText,
                    room
            );

            return convertView;
        }

        /**
         * The host activity must be a ThermostatActivity. As a worked example, the first room sits
         * at list position 1 and opens showRoomControls(0), which matches its index in rooms.
         */
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // The list has a spacer header view, so positions are shifted by one
            ((ThermostatActivity) getActivity()).showRoomControls(position - 1);
        }

        /**
         * Sets icon for a room's current program (economy/comfort/extraComfort/manual)
         * @param view The ImageView that will contain the icon.
         * @param itemInfo Info object with room data.
         */
        private void setRoomProgramIcon(ImageView view, HURoomsOverviewItem itemInfo) {
            // Every program other than comfort, extra comfort and economy falls to the manual
            // icon.
            switch(itemInfo.currentProgram) {
                case COMFORT:
                    view.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.btn_tp207_mode_comfort));
                    break;
                case EXTRACOMFORT:
                    view.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.btn_tp207_mode_extracomfort));
                    break;
                case ECONOMY:
                    view.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.btn_tp207_mode_economy));
                    break;
                default:
                    view.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.btn_mode_manual));
                    break;
            }
        }

        /**
         * Sets TextView's text to room's name.
         * @param view TextView which will contain the name.
         * @param itemInfo Info object with room data.
         */
        private void setRoomName(TextView view, HURoomsOverviewItem itemInfo) {
            // Names that are null, empty or only whitespace show the "untitled" string instead.
            if (itemInfo.name == null || itemInfo.name.trim().isEmpty())
                view.setText(getString(R.string.untitled));
            else
                view.setText(itemInfo.name);
        }

        /**
         * Sets TextView's text to info about room's requested temperature.
         * @param view TextView that will contain the text
         * @param itemInfo Info object with room data
         */
        private void setRequestedTemperatureText(TextView view, HURoomsOverviewItem itemInfo) {
            // Value and units are joined before formatting. For example, a requested 21.5 with
            // units °C inserts 21.5°C into the resource string.
            view.setText(
                    String.format(
                            getString(R.string.devices_detail_temperature_set_to),
                            (itemInfo.requestedTemperature + itemInfo.units)
                    )
            );
        }

        /**
         * Shows the ImageView only when the room's temperature mode is heating.
         * @param view ImageView
         * @param itemInfo Info object with room data
         */
        private void setRoomTemperatureModeIcon(ImageView view, HURoomsOverviewItem itemInfo) {
            // GONE rather than INVISIBLE, so non-heating rooms give the icon's space back to the
            // row.
            switch(itemInfo.temperatureMode) {
                case HEATING:
                    view.setVisibility(View.VISIBLE);
                    break;
                default:
                    view.setVisibility(View.GONE);
                    break;
            }
        }

        /**
         * Sets background with text for room's state.
         * @param view Background view
         * @param warningText TextView for text
         * @param itemInfo Info object with room data
         */
        private void setRoomStatus(View view, TextView warningText, HURoomsOverviewItem itemInfo) {
            // A missing status is treated the same as OK: no text and no border.
            if (itemInfo.status == null) {
                warningText.setText(null);
                view.setVisibility(View.GONE);
            }
            else {
                switch (itemInfo.status) {
                    case OK:
                        warningText.setText(null);
                        view.setVisibility(View.GONE);
                        break;
                    // Only FAILURE shows the red box with the circuit failure text. Its colour and
                    // visibility are set each time, because a recycled row may come from any room.
                    case FAILURE:
                        view.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.error_rounded_box));
                        view.setVisibility(View.VISIBLE);
                        warningText.setText(R.string.devices_detail_circuit_failure);
                        warningText.setTextColor(ContextCompat.getColor(getContext(), kswr.libs.views.R.color.App_Status_Error));
                        warningText.setVisibility(View.VISIBLE);
                        break;
                    default:
                        warningText.setText(null);
                        view.setVisibility(View.GONE);
                        break;
                }
            }
        }
    }
}
