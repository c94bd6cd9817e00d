/*
 * Shows a searchable list of devices of three device types at the full service level, so the user
 * can pick one for a new widget. A cursor loader with id 0 supplies the rows: it starts unfiltered
 * when the view is created, and each edit of the search field restarts it with the current text as
 * a query. Every finished load builds a fresh adapter, which parses each cursor row into a Device
 * and chooses its icon. Tapping a row writes the chosen device into static WidgetsModel fields and
 * pushes a WidgetsSegmentsFragment. The wait dialog methods let the presenter show and hide a
 * blocking progress dialog.
 */
package cz.talsazo.myjablotron.fragments.widgets;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cz.talsazo.myjablotron.activity.JAActivity;
import cz.talsazo.myjablotron.common.GoogleAnalyticsHelper;
import cz.talsazo.myjablotron.common.Utils;
import cz.talsazo.myjablotron.fragments.dialogs.WaitDialog;
import cz.talsazo.myjablotron.model.Device;
import cz.talsazo.myjablotron.model.GAScreen;
import cz.talsazo.myjablotron.mvp.model.WidgetsModel;
import cz.talsazo.myjablotron.mvp.view.widgets.WidgetsDevicesView;
import cz.talsazo.myjablotron.provider.DeviceMeta;
import cz.talsazo.myjablotron.view.ListViewWrapContent;

import io.swagger.client.model.ServiceLevel;

import java.util.HashMap;

import net.jablonet.mobile.R;

public class WidgetsDevicesFragment extends Fragment implements WidgetsDevicesView, LoaderManager.LoaderCallbacks<Cursor> {
    public static String TAG = "WidgetsDevicesFragment";

    private ListViewWrapContent listView;
    private TextView textViewNoRecords;
    private LinearLayout noDevices;
    private LinearLayout resultLayout;

    //loader
    private ListDevicesAdapter adapter;
    /**
     * Mirrors the latest search text so onLoadFinished can tell an account with no devices from a
     * search that matched nothing; it stays null until the first edit.
     */
    private String query = null;

    /**
     * Kept so that hideLoader dismisses the same dialog instance that showLoader added.
     */
    private WaitDialog waitDialog;

    public static WidgetsDevicesFragment newInstance() {
        return new WidgetsDevicesFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_widgets_devices, container, false);

        setupView(view);
        setupActionBar();

        //loader
        getLoaderManager().initLoader(0, null, this);

        // By this point loader 0 has been started with null arguments, so the first load is
        // unfiltered.
        GoogleAnalyticsHelper.sendScreenName(GAScreen.WidgetsConfigurationDevices);

        return view;
    }

    private void setupView(View view) {
        listView = (ListViewWrapContent) view.findViewById(R.id.listView);

        textViewNoRecords = (TextView) view.findViewById(R.id. textViewNoRecords);
        noDevices = (LinearLayout) view.findViewById(R.id.noDevices);
        resultLayout = (LinearLayout) view.findViewById(R.id.resultLayout);

        view.findViewById(R.id.widgetsUrl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.vendor.example/widgets"));
                startActivity(intent);
            }
        });

        // Every keystroke stores the text in query and restarts loader 0 with that text in a
        // bundle under the key "query". The isAdded check avoids calling getLoaderManager when the
        // fragment is not attached to an activity.
        EditText tv = (EditText)view.findViewById(R.id.edittext_search);
        tv.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {}

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Bundle bundle = new Bundle();
                bundle.putString("query", s.toString());
                query = s.toString();
                if (isAdded()) {
                    getLoaderManager().restartLoader(0, bundle, WidgetsDevicesFragment.this);
                }
            }

        });
    }

    private void setupActionBar() {
        // The cast requires the host activity to be a JAActivity; any other host throws
        // ClassCastException here.
        ActionBar actionBar = ((JAActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setIcon(null);
            actionBar.setTitle(getString(R.string.device_selection_title));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Loader 0 is the only loader this fragment starts, both from initLoader and from
        // restartLoader.
        getLoaderManager().destroyLoader(0);
    }

    //<editor-fold desc="Loader">
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The list is limited to these three device types and to ServiceLevel.FULL in both
        // branches.
        Device.DeviceType deviceString[] = {Device.DeviceType.JA100, Device.DeviceType.JA10, Device.DeviceType.JA100F};
        // Null args (from initLoader), a missing key and an empty string all take the unfiltered
        // loader. For example, deleting the last search character sends "" and brings back the
        // full list.
        if ((args == null || args.getString("query") == null) || args.getString("query").isEmpty()) {
            return DeviceMeta.getLoader(getActivity(), deviceString, ServiceLevel.FULL);
        } else {
            return DeviceMeta.getLoader(getActivity(), deviceString,  ServiceLevel.FULL, args.getString("query"));
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // A new adapter is built on each finished load instead of swapping the cursor. autoRequery
        // is false, so the list refreshes only through new loads.
        adapter = new ListDevicesAdapter(getActivity(), data, false);
        this.listView.setAdapter(adapter);

        // The null check matters only if the layout lacks textViewNoRecords; the message shows for
        // any empty result, filtered or not.
        if (textViewNoRecords != null) {
            if (adapter.getCount() == 0) {
                textViewNoRecords.setVisibility(View.VISIBLE);
            } else {
                textViewNoRecords.setVisibility(View.GONE);
            }
        }

        // With zero rows and a null or empty query, the no-devices panel replaces the results.
        // With zero rows and a query such as "ab", the results layout stays visible with the
        // no-records message.
        if (adapter.getCount() == 0 && ((query == null) || query.isEmpty())) {
            noDevices.setVisibility(View.VISIBLE);
            resultLayout.setVisibility(View.GONE);
        }
        else {
            noDevices.setVisibility(View.GONE);
            resultLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        try {
            // adapter is only assigned in onLoadFinished, so a reset before any finished load
            // reaches a null adapter. The catch absorbs the resulting exception.
            adapter.swapCursor(null);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }
    //</editor-fold>

    //<editor-fold desc="ListDevicesAdapter">
    private class ListDevicesAdapter extends CursorAdapter {
        /**
         * Held so that bindView loads icon drawables from the context given at construction.
         */
        Context mContext;

        ListDevicesAdapter(Context context, Cursor c, boolean autoRequery) {
            super(context, c, autoRequery);
            mContext = context;
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            // Rows use the list item layout; attachToRoot is false because the ListView adds each
            // row itself.
            LayoutInflater inflater = LayoutInflater.from(context);
            return inflater.inflate(R.layout.widgets_devices_item, parent, false);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            // Built from the cursor's current row, which CursorAdapter positions before each
            // bindView call.
            final Device device = DeviceMeta.makeFromServiceList(cursor);

            TextView textViewName = (TextView) view.findViewById(R.id.textview_name);
            textViewName.setText(device.name);

            ImageView item_icon = (ImageView) view.findViewById(R.id.imageview_icon);
            Drawable[] layers = new Drawable[2];
            // The placeholder is replaced only when the icon and the type agree. For example, icon
            // JA10 with type JA100 keeps the placeholder, and any other icon falls to default.
            layers[0] = mContext.getResources().getDrawable(R.drawable.icon_device_none);

            switch (device.icon){
                case JA100:{
                    if (device.type == Device.DeviceType.JA100) {
                        layers[0] = mContext.getResources().getDrawable(R.drawable.icon_device_ja100_1080);
                    }
                }
                break;

                case JA10:{
                    if (device.type == Device.DeviceType.JA10) {
                        layers[0] = mContext.getResources().getDrawable(R.drawable.ic_tile_service_ja10);
                    }
                }
                break;

                case JA100F:{
                    if (device.type == Device.DeviceType.JA100F) {
                        layers[0] = mContext.getResources().getDrawable(R.drawable.ic_tile_service_ja100f);
                    }
                }
                break;

                default:
                    break;
            }

            if (layers[0] != null && layers[1] != null) {
                LayerDrawable layerDrawable = new LayerDrawable(layers);
                item_icon.setImageDrawable(layerDrawable);
            } else {
                item_icon.setImageDrawable(layers[0]);

            }

            RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.layout_item);
            // Each row's click listener captures its own final device, so rebinding a recycled
            // view replaces both the tag and the listener.
            layout.setTag(device);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap<String, String> extras = new HashMap<>();
                    // The device type becomes an analytics extra under this key for the device
                    // type screen.
                    extras.put("{DeviceType}", String.valueOf(device.type));
                    GoogleAnalyticsHelper.sendScreenName(GAScreen.WidgetsConfigurationDeviceType, extras);

                    // The selection is written to static WidgetsModel fields rather than passed to
                    // the next fragment, which is created here without arguments. These values
                    // stay set after this fragment leaves the screen.
                    WidgetsModel.newSegmentWidget.deviceId = device.serverId;
                    WidgetsModel.serviceLevel = device.serviceLevel;
                    WidgetsModel.serviceType = String.valueOf(device.type);
                    WidgetsModel.newSegmentWidget.deviceType = device.type.toString();

                    WidgetsSegmentsFragment widgetsSegmentsFragment = new WidgetsSegmentsFragment();
                    // The slide animations go in enter and exit order, then the reverse direction.
                    Utils.addFragmentWithAnimation(getActivity().getSupportFragmentManager(), widgetsSegmentsFragment,
                            R.id.fragment_container, TAG, true, R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
                }
            });
        }
    }
    //</editor-fold>

    //<editor-fold desc="Dialogs">
    @Override
    public void showLoader() {
        // commitAllowingStateLoss lets the dialog be added even after the activity has saved its
        // state, at the cost of that addition not being kept in the saved state.
        waitDialog = WaitDialog.newInstance(true);
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(waitDialog, "waitDialog");
        ft.commitAllowingStateLoss();
    }

    @Override
    public void hideLoader() {
        if (waitDialog != null) {
            // The null check covers hideLoader being called before any showLoader; state loss is
            // allowed for the same reason as when the dialog is shown.
            waitDialog.dismissAllowingStateLoss();
        }
    }
    //</editor-fold>
}
