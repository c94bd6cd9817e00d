/*
 * Shows the peripheries that support video verification and, on a click, either asks the host to
 * take a new photo or opens a live stream. The host activity provides the photo listener, the
 * title listener and device access in onAttach, and the list comes from saved state or the
 * arguments. Each photo request is recorded with a timestamp in the static
 * GalleryModel.makePhotoRequests list. The adapter reads that list on every redraw to grey out
 * busy rows and to drop entries older than five minutes, and updateFragment removes entries once
 * media for their device arrive. The screen is held in portrait while the fragment is started.
 */
package cz.talsazo.myjablotron.fragments.gallery;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cz.talsazo.myjablotron.activity.DeviceDetailActivity;
import cz.talsazo.myjablotron.activity.VideostreamPlayerActivity;
import cz.talsazo.myjablotron.common.Application;
import cz.talsazo.myjablotron.common.DeviceInterface;
import cz.talsazo.myjablotron.common.Utils;
import cz.talsazo.myjablotron.model.MakePhotoRequest;
import cz.talsazo.myjablotron.mvp.model.GalleryModel;

import io.swagger.client.model.MediaDetailStructure;
import io.swagger.client.model.MediaGetResponse;
import io.swagger.client.model.VideoverificationlistresponseDataPeriphery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import net.jablonet.mobile.R;

/**
 * Fragment, ktory zobrazi zoznam peripherii, ktore maju videoverifikaciu.
 */
public class GalleryPeripheryListFragment extends Fragment
        implements AdapterView.OnItemClickListener {
    public static String TAG = "GallPerListFragment";

    /**
     * Rows shown by the adapter, read under the "peripheries" key from saved state or, failing
     * that, from the arguments; it stays null when neither bundle has the key.
     */
    private ArrayList<VideoverificationlistresponseDataPeriphery> peripheries;
    // periphery, na ktoru sme kliekli a ktora sa bude fotit, alebo bude naspat livestream
    private VideoverificationlistresponseDataPeriphery selectedPeriphery;

    /**
     * Created in onCreateView, so disablePeriphery and updateFragment need the view to exist
     * before they are called.
     */
    private GalleryPeripheryListAdapter adapter;
    /**
     * Top progress bar, shown and hidden by fading its alpha rather than by changing its
     * visibility.
     */
    private ProgressBar lineProgressBar;
    private OnRequestNewPhotoListener onRequestNewPhotoListener;
    private OnChangeTitleListener changeTitleListener;
    private DeviceInterface deviceInterface; // cez DeviceInterface je dostupna device

    private boolean permissionRequestMedia;
    /**
     * Orientation the activity requested before onStart forced portrait, put back in onStop.
     */
    private int previousOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

    /**
     * The list is stored under "peripheries", the same key that setPeripheriesFromBundle and
     * onSaveInstanceState use, so a fresh fragment and a recreated one load it the same way.
     */
    public static GalleryPeripheryListFragment newInstance(ArrayList<VideoverificationlistresponseDataPeriphery> peripheries, boolean permissionRequestMedia) {
        GalleryPeripheryListFragment fragment = new GalleryPeripheryListFragment();

        Bundle arguments = new Bundle();
        arguments.putSerializable("peripheries", peripheries);
        arguments.putSerializable("permissionRequestMedia", permissionRequestMedia);
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state takes priority over the arguments, so after recreation the list written in
        // onSaveInstanceState is used.
        setPeripheriesFromBundle(savedInstanceState);
        Bundle arguments = getArguments();
        if(arguments != null) {
            permissionRequestMedia = arguments.getBoolean("permissionRequestMedia");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The current request must be read before portrait is set, otherwise onStop would restore
        // portrait instead of the host's own setting.
        previousOrientation = getActivity().getRequestedOrientation();
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onStop() {
        getActivity().setRequestedOrientation(previousOrientation);
        super.onStop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View container_view = inflater.inflate(R.layout.gallery_periphery_list, null);

        // The overridden getView inflates its own item layout, so the resource id passed here is
        // not used to build rows.
        adapter = new GalleryPeripheryListAdapter(getContext(), container_view.findViewById(R.id.list).getId(), peripheries);

        lineProgressBar = (ProgressBar) container_view.findViewById(R.id.updateProgressBar);

        // With an empty list no adapter or click listener is attached; the hint is hidden and the
        // "no periphery" layout is shown instead.
        if (peripheries.size() > 0) {
            // konfiguracia
            ListView list = (ListView) container_view.findViewById(R.id.list);
            list.setOnItemClickListener(this);
            list.setAdapter(adapter);
        } else {
            container_view.findViewById(R.id.hint).setVisibility(View.GONE);
            container_view.findViewById(R.id.noPeripheryLayout).setVisibility(View.VISIBLE);
        }

        return container_view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement all three interfaces, or these casts throw
        // ClassCastException when the fragment attaches.
        onRequestNewPhotoListener = (OnRequestNewPhotoListener) context;
        changeTitleListener = (OnChangeTitleListener) context;
        deviceInterface = (DeviceInterface) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        changeTitleListener = null;
        onRequestNewPhotoListener = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that setPeripheriesFromBundle can restore the same list after the activity is
        // recreated.
        outState.putSerializable("peripheries", peripheries);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loads the list again with the same rule as onCreate, saved state first and then the
        // arguments.
        setPeripheriesFromBundle(savedInstanceState);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // model kliknuteho objektu
        selectedPeriphery = (VideoverificationlistresponseDataPeriphery) view.getTag();

        // The clicked model is read from the row tag that getView set, because getView reuses the
        // selectedPeriphery field while binding rows. A PIR needs the take-picture permission and
        // a camera needs the live-stream permission; otherwise a read-only toast is shown. Any
        // other type passes both checks and then matches neither branch below.
        if (selectedPeriphery.getPeripheryType() == VideoverificationlistresponseDataPeriphery.PeripheryTypeEnum.PIR && !selectedPeriphery.getPermission().getTakePicture()) {
            Toast.makeText(getContext(), R.string.app_message_device_readonly, Toast.LENGTH_SHORT).show();
            return;
        }
        if (selectedPeriphery.getPeripheryType() == VideoverificationlistresponseDataPeriphery.PeripheryTypeEnum.CAMERA && !selectedPeriphery.getPermission().getShowLivestream()) {
            Toast.makeText(getContext(), R.string.app_message_device_readonly, Toast.LENGTH_SHORT).show();
            return;
        }

        if (hasMoreActions(selectedPeriphery)) {
            showActionSelectionDialog();
        } else {
            if(isPIR(selectedPeriphery)){
                // ak sa to nosi, ze vybrali PIRku
                for (MakePhotoRequest item : GalleryModel.makePhotoRequests) {
                    // Only the first pending entry for this device decides. It is stale when more
                    // than 300000 ms have passed, for example requested at t and clicked at
                    // t+310000, and a new photo is requested. At t+200000 it is still in progress
                    // and the busy toast is shown; both paths return.
                    if (item.getObjectDeviceId().equals(selectedPeriphery.getObjectDeviceId())) {
                        // ak sa uz aktualne nieco robi, a je to do 5 minut, tak nebudem na nu posielat novy pokyn na vyfotenie
                        if (5 * 60 * 1000L < System.currentTimeMillis() - item.getTimeOfRequest()) {
                            requestNewPhoto(selectedPeriphery);
                            return;
                        }
                        Toast.makeText(getContext(), R.string.gallery_request_media_source_busy, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                // poslat pokyn na vyfotenie
                showItemProgress(view);
                // Reached only when no entry exists for this device, so the row spinner is shown
                // at once, before the adapter redraws.
                requestNewPhoto(selectedPeriphery);
            }
            else if (isCamera(selectedPeriphery)){
                //chemy pustit live stream, ale prosme uzivatela ze je to pomale na tymto aktualnom type spojenia
                if(Utils.getActiveConnectionType(Application.getApplication()) != ConnectivityManager.TYPE_WIFI) {
                    // The warning is shown for every active connection type other than WiFi, and
                    // the stream then starts anyway.
                    Utils.showLongDurationToast(getResources().getString(R.string.gallery_detail_alert_mobile_data), 7000);
                }

                runLiveStream(selectedPeriphery); }
        }
    }

    /**
     * Expects a row inflated from the item layout, which contains both the overlay and the loading
     * indicator.
     */
    private void showItemProgress(View view) {
        view.findViewById(R.id.overLayout).setVisibility(View.VISIBLE);
        view.findViewById(R.id.loadingIndicator).setVisibility(View.VISIBLE);
    }

    private void hideItemProgress(View view) {
        view.findViewById(R.id.overLayout).setVisibility(View.GONE);
        view.findViewById(R.id.loadingIndicator).setVisibility(View.GONE);
    }

    public void setOnRequestNewPhotoListener(OnRequestNewPhotoListener listener) {
        this.onRequestNewPhotoListener = listener;
    }

    private boolean isPIR(VideoverificationlistresponseDataPeriphery periphery) {
        return periphery.getPeripheryType() == VideoverificationlistresponseDataPeriphery.PeripheryTypeEnum.PIR;
    }

    private boolean isCamera(VideoverificationlistresponseDataPeriphery periphery) {
        return periphery.getPeripheryType() == VideoverificationlistresponseDataPeriphery.PeripheryTypeEnum.CAMERA;
    }

    // ci by sa periphery dala fotit a zaroven pustit aj livestream
    private boolean hasMoreActions(VideoverificationlistresponseDataPeriphery periphery) {
        return false;
    }

    private boolean hasLivestream(VideoverificationlistresponseDataPeriphery periphery) {
        return isCamera(periphery);
    }

    /**
     * The order matters: the top bar appears first, then the request is recorded and the list
     * redrawn so the row shows as busy, and only then is the host asked to take the photo.
     */
    private void requestNewPhoto(VideoverificationlistresponseDataPeriphery periphery) {
        showLineProgress();
        disablePeriphery(periphery);
        onRequestNewPhotoListener.onRequestNewPhoto(periphery);
    }

    private void runLiveStream(VideoverificationlistresponseDataPeriphery periphery) {
        // The player receives the camera's object device id and the device's zoneOffset under the
        // keys "cameraId" and "zoneOffset".
        Intent intent = new Intent(getActivity().getBaseContext(), VideostreamPlayerActivity.class);
        Bundle b = new Bundle();
        b.putString("cameraId", periphery.getObjectDeviceId());
        b.putLong("zoneOffset", deviceInterface.getDevice().zoneOffset);
        intent.putExtras(b);
        startActivity(intent);
    }

    public enum ActionType {
        photo, // vyfotit
        video // spustit live stream
    }

    private void performAction(ActionType actionType, VideoverificationlistresponseDataPeriphery periphery) {
        switch (actionType) {
            case photo:
                requestNewPhoto(periphery);
                break;
            case video:
                runLiveStream(periphery);
                break;
        }
    }

    private void showActionSelectionDialog() {
        final CharSequence[] items = new String[]{"*Foto*", "*Video*"};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(null);
        builder.setNegativeButton(null, null);
        builder.setPositiveButton(null, null);

        builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int position) {
                // urobit akciu
                performAction(ActionType.values()[position], selectedPeriphery);
                // zavriet moznosti
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void setPeripheriesFromBundle(Bundle savedInstanceState) {
        // Falls back to the arguments when saved state is null or lacks the key. When neither
        // bundle has the key, peripheries keeps its earlier value.
        if (isBundleValid(savedInstanceState) == false) {
            savedInstanceState = getArguments();
        }

        if (isBundleValid(savedInstanceState) == false) {
            return;
        }

        // Unchecked cast: the bundle holds whatever list was stored under "peripheries", and
        // nothing here checks its element type.
        peripheries = (ArrayList<VideoverificationlistresponseDataPeriphery>) savedInstanceState.getSerializable("peripheries");
        if (isPeripheriesValid(peripheries) == false) {
            return;
        }
    }

    private boolean isBundleValid(Bundle arguments) {
        // A bundle counts only when it is non-null and contains the "peripheries" key; other
        // contents are ignored.
        return (arguments != null) && arguments.containsKey("peripheries");
    }

    private boolean isPeripheriesValid(List peripheries) {
        return (peripheries != null) && (peripheries.size() > 0);
    }

    private void goBack() {
        FragmentActivity parentActivity = getActivity();
        if (parentActivity instanceof DeviceDetailActivity) {
            ((DeviceDetailActivity) parentActivity).popBack();
        }
    }

    private void sortPeripheriesByName(List<VideoverificationlistresponseDataPeriphery> peripheries) {
        Collections.sort(peripheries, new Comparator<VideoverificationlistresponseDataPeriphery>() {
            @Override
            public int compare(VideoverificationlistresponseDataPeriphery left, VideoverificationlistresponseDataPeriphery right) {
                return left.getPeripheryName().compareToIgnoreCase(right.getPeripheryName());
            }
        });
    }

    public void showLineProgress() {
        // The bar is set only in onCreateView, so before that this method does nothing. It fades
        // to full opacity over 400 ms.
        if (lineProgressBar != null) {
            lineProgressBar.animate()
                    .alpha(1f)
                    .setDuration(400);
        }
    }

    public void hideLineProgress() {
        // Fades the bar out over 400 ms; the view stays in the layout while invisible.
        if (lineProgressBar != null) {
            lineProgressBar.animate()
                    .alpha(0f)
                    .setDuration(400);
        }
    }

    /**
     * metoda nastavuje periphery ako disablovanu, ze sa na nej fotilo a znova sa robi adapter, aby aj kamera a pir bola disablovana
     * (vzhlad vyzera ze je disablovany, tak preto aby sa to aj tak aj chovalo)
     */
    public void disablePeriphery(VideoverificationlistresponseDataPeriphery periphery) {
        // A new timestamped entry is appended even when the same device already has one.
        // notifyDataSetChanged then makes getView grey out the row and show its spinner, so the
        // row behaves as disabled and not only looks it.
        MakePhotoRequest newItem = new MakePhotoRequest();
        newItem.setTimeOfRequest(System.currentTimeMillis());
        newItem.setObjectDeviceId(periphery.getObjectDeviceId());
        GalleryModel.makePhotoRequests.add(newItem);

        adapter.notifyDataSetChanged();
    }

    /**
     * Metoda odstrani vybavene poziadavky o vyfotenie podla aktualneho vysledku a obnovi adapter.
     *
     * @param list     vysledok posledneho requestu o vyfotenie
     */
    public void updateFragment(MediaGetResponse list, int position) {

        // Removes every pending request whose device id appears among the returned media, and does
        // so for each media item in turn.
        for (MediaDetailStructure item : list.getData().getMedia()) {
            for (int i = 0; i < GalleryModel.makePhotoRequests.size(); i++) {
                if (GalleryModel.makePhotoRequests.get(i).getObjectDeviceId().equals(item.getObjectDeviceId())) {
                    GalleryModel.makePhotoRequests.remove(i);
                    // Stepping i back rechecks the element that shifted into slot i. With [A, A,
                    // B] and media for A, both A entries are removed and B is kept.
                    i--;
                }

            }
        }
        //vynutim refresh adaptera a teda aj kamier
        adapter.notifyDataSetChanged();
    }

    public interface OnRequestNewPhotoListener {
        /**
         * Implemented by the host activity, which performs the actual photo request for the given
         * periphery.
         */
        void onRequestNewPhoto(VideoverificationlistresponseDataPeriphery periphery);
    }

    public interface OnChangeTitleListener {
        void onChangeTitle(String title);
    }

    /**
     * Binds each periphery to a row. It tags the view with its model for onItemClick and marks
     * rows that have a photo request younger than five minutes.
     */
    private class GalleryPeripheryListAdapter extends ArrayAdapter<VideoverificationlistresponseDataPeriphery> {

        /**
         * Text colours of the first inflated row, put back on each bind because a recycled row may
         * still carry the disabled colour from an earlier bind.
         */
        private ColorStateList defaultTitleColors;
        private ColorStateList defaultSubtitleColors;

        GalleryPeripheryListAdapter(Context context, int resource, List<VideoverificationlistresponseDataPeriphery> peripheries) {
            super(context, resource, peripheries);
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            View view = convertView;

            if (view == null) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                view = inflater.inflate(R.layout.gallery_periphery_list_item, parent, false);
                // Captured once, from the first row ever inflated, and then reused for every later
                // row.
                if (defaultTitleColors == null) {
                    defaultTitleColors = ((TextView) view.findViewById(com.facebook.R.id.title)).getTextColors();
                    defaultSubtitleColors = ((TextView) view.findViewById(R.id.subtitle)).getTextColors();
                }
            }

            // This writes the fragment field that holds the clicked periphery, so after a redraw
            // the field refers to the last bound row. onItemClick therefore reads its model from
            // the tag.
            selectedPeriphery = getItem(position);
            // onItemClick reads this tag to find the model of the clicked row.
            view.setTag(selectedPeriphery);

            ImageView peripheryIcon = (ImageView) view.findViewById(com.facebook.R.id.icon);
            // Cameras are coloured by the live-stream permission. Every other type gets the PIR
            // icon, coloured by the take-picture permission, with blue when allowed and grey when
            // not.
            if (isCamera(selectedPeriphery)) {
                // ak ma pristup, tak bude ikonka modra, ak nie, bude v odtienoch sedej zobrazena
                if(selectedPeriphery.getPermission().getShowLivestream()) {
                    peripheryIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_item_videocamera_small_blue));
                } else {
                    peripheryIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_item_videocamera_small_grey ));
                }
            } else {
                // ak ma pristup, tak bude ikonka modra, inak bude v odtienoch sedej zobrazena
                if(selectedPeriphery.getPermission().getTakePicture()) {
                    peripheryIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_gallery_item_type_pir_blue));
                } else {
                    peripheryIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_gallery_item_type_pir_grey));
                }
            }

            TextView titleTextView = (TextView) view.findViewById(com.facebook.R.id.title);
            titleTextView.setText(selectedPeriphery.getPeripheryName());

            TextView subtitleTextView = (TextView) view.findViewById(R.id.subtitle);
            // Only cameras show the live-stream subtitle; for any other type it is hidden, not
            // left empty.
            if (hasLivestream(selectedPeriphery)) {
                subtitleTextView.setText(getString(R.string.gallery_request_media_sources_item_feature_livestream));
                subtitleTextView.setVisibility(View.VISIBLE);
            } else {
                subtitleTextView.setVisibility(View.GONE);
            }

            // Resets the spinner and the colours on every bind, so a recycled view does not keep
            // the busy state of the row it showed before.
            hideItemProgress(view); // schovat aky loading indikator
            titleTextView.setTextColor(defaultTitleColors);
            subtitleTextView.setTextColor(defaultSubtitleColors);


            // skontrolovat s adapterom makePhotoRequests ci nemame zadany poziadavok pre fotnenei danej kamery a zaroven
            // menej ako 5 minut
            Iterator<MakePhotoRequest> iterator = GalleryModel.makePhotoRequests.iterator();
            // The iterator walks a snapshot of the copy-on-write list, so stale entries are removed
            // from the list itself. Drawing the list is therefore what clears requests older than
            // 300000 ms (5 * 60 * 1000).
            while (iterator.hasNext()) {
                MakePhotoRequest item = iterator.next();
                // poziadavky starsie ako 5 minut sa zahodia
                if (5 * 60 * 1000L < System.currentTimeMillis() - item.getTimeOfRequest()) {
                    GalleryModel.makePhotoRequests.remove(item);
                }
                // ak stale nieco robi, tak davame progres bar na itemu
                else if (selectedPeriphery.getObjectDeviceId().equals(item.getObjectDeviceId())) {
                    // A request for this row that is not yet stale greys its title and subtitle
                    // and shows the spinner; a request for another device leaves this row
                    // unchanged.
                    titleTextView.setTextColor(ContextCompat.getColor(getContext(), kswr.libs.views.R.color.App_Fe_Disabled));
                    subtitleTextView.setTextColor(ContextCompat.getColor(getContext(), kswr.libs.views.R.color.App_Fe_Disabled));
                    showItemProgress(view);
                }
            }

            return view;
        }
    }

}
