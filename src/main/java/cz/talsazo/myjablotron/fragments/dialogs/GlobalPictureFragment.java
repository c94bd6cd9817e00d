/*
 * Shows a multi-choice dialog for filtering pictures by device, listing each device of three types
 * followed by its peripheries that allow viewing media. The starting selection comes from the
 * saved state or from the newInstance arguments. Loader 0 fetches devices, and when it finishes it
 * starts loader 1 for peripheries. The two cursors are then joined into a fresh row list that
 * keeps earlier selections, or selects everything when the starting list was empty. Taps keep
 * device and periphery flags in step, and OK derives per-device periphery flags before passing the
 * list to the listener.
 */
package cz.talsazo.myjablotron.fragments.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import cz.talsazo.myjablotron.model.Device;
import cz.talsazo.myjablotron.model.Periphery;
import cz.talsazo.myjablotron.provider.DeviceMeta;
import cz.talsazo.myjablotron.provider.PeripheryMeta;

import java.io.Serializable;
import java.util.ArrayList;

import net.jablonet.mobile.R;

/**
 * Fragment vyberove listy filtru obrazku podle zarizeni. Zobrazuje seznam zarizeni, pripadne peripheries uvnitr zarizeni.
 */
public class GlobalPictureFragment extends DialogFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Rows shown by the adapter, in order: each device row (group true) is directly followed by
     * its periphery rows, and processList and onItemClick depend on that order.
     */
    private ArrayList<GlobalPicker> mList;

    /**
     * Rebuilt each time peripheries load, then copied into mList.
     */
    private ArrayList<GlobalPicker> mDefaultList;

    /**
     * Device cursor from loader 0, held until loader 1 delivers peripheries so the two can be
     * joined.
     */
    private Cursor mDeviceCursor; // uchovani cursoru

    /**
     * Called only from the OK button; cancel reports nothing.
     */
    private OnDialogEndListener mListener;

    private GlobalPictureAdapter mAdapter;

    /**
     * Nova instance fragmentu.
     *
     * @param list Defaultni list
     * @return Instance
     */
    public static GlobalPictureFragment newInstance(ArrayList<GlobalPicker> list) {
        GlobalPictureFragment instance = new GlobalPictureFragment();
        ArrayList<GlobalPicker> tempList;
        // A null list becomes empty, which later makes onLoadFinished select every row; otherwise
        // a new ArrayList is made so the caller's list object itself is not stored.
        if (list == null)
            tempList = new ArrayList<>();
        else
            tempList = new ArrayList<>(list);
        Bundle args = new Bundle();
        args.putSerializable("devices", tempList);
        instance.setArguments(args);
        return instance;
    }

    /**
     * Listener vyberu.
     *
     * @param l Listener
     */
    public void setOnDialogEndListener(OnDialogEndListener l) {
        this.mListener = l;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets a recreated dialog restore the current selection instead of the starting arguments.
        outState.putSerializable("devices", mList);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Saved state takes precedence over the arguments, so choices made before a recreation
        // survive.
        if (savedInstanceState != null && savedInstanceState.containsKey("devices"))
            mList = (ArrayList<GlobalPicker>) savedInstanceState.getSerializable("devices");
        else
            mList = (ArrayList<GlobalPicker>) getArguments().getSerializable("devices");
        mAdapter = new GlobalPictureAdapter(getActivity());
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.devices_detail_pictures_filter_by_device_dialog_title)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Without a listener, OK closes the dialog and processList is not run.
                        if (mListener != null) {
                            processList();
                            mListener.onDialogEnd(mList);
                        }
                    }
                })
                .setAdapter(mAdapter, null).setNegativeButton(android.R.string.cancel, null);
        AlertDialog ad = builder.create();
        // Row taps go to the adapter's onItemClick, which toggles selection.
        ad.getListView().setOnItemClickListener(mAdapter);
        return ad;
    }

    /**
     * Zpracovani listu, zjisti ktera zarizeni maji nastaven svuj periferie.
     */
    private void processList() {
        if (mList == null)
            return;
        // For each device row, scans the following rows up to the next device row and sets
        // selectedPIRs if any of them is selected, then moves i to the last child. Example: rows
        // [D1, p selected, p, D2, p] give D1.selectedPIRs true, i jumps to 2 and then 3, and D2
        // gets false.
        for (int i = 0, size; i < mList.size(); i++) {
            if (mList.get(i).group) {
                boolean numPirsSelect = false;
                size = i + 1;
                while (mList.size() > size && !mList.get(size).group) // podivame se pres vsechny pirky u zarizeni jake
                    // maji nastaveni
                {
                    if (mList.get(size).selected)
                        numPirsSelect = true;
                    size++;
                }
                // The scan stops one past the last child, so stepping back lets the loop's i++
                // land on the next device row.
                size--;
                mList.get(i).selectedPIRs = numPirsSelect;
                i = size;
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only the device loader starts here; the periphery loader waits for its result.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // initLoader reuses an existing loader with id 0 rather than restarting it, so this call
        // and the one in onActivityCreated share one loader.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        switch (id) {
            case 0:
                return DeviceMeta.getLoader(getActivity(), new Device.DeviceType[]{Device.DeviceType.OASIS,
                        Device.DeviceType.JA100, Device.DeviceType.JA10});
            case 1:
                return PeripheryMeta.getLoader(getActivity());
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        switch (loader.getId()) {
            case 0:
                mDeviceCursor = cursor;
                // Loader 1 is started only after the device cursor is stored, because its branch
                // reads mDeviceCursor; isAdded keeps the LoaderManager from being used after
                // detachment.
                if (isAdded())
                    getLoaderManager().initLoader(1, null, this);
                break;
            case 1:
                boolean defaultSelect = false;
                mDefaultList = new ArrayList<>();
                // An empty starting list means no filter was chosen yet, so every device and
                // periphery row is selected.
                if (mList.size() == 0)
                    defaultSelect = true;
                GlobalPicker deviceChild;
                if (mDeviceCursor.moveToFirst()) {
                    do {
                        deviceChild = new GlobalPicker();
                        deviceChild.group = true;
                        deviceChild.serviceId = mDeviceCursor.getInt(mDeviceCursor.getColumnIndex("_id"));
                        deviceChild.name = mDeviceCursor.getString(mDeviceCursor.getColumnIndex("name"));
                        deviceChild.serviceType = mDeviceCursor.getString(mDeviceCursor.getColumnIndex("type"));
                        Log.e("PeripheryListCheck", "------- " + deviceChild.serviceId + ": " + deviceChild
                                .name + " --------");
                        if (defaultSelect) // seznam je novy, aplikujeme defaultni vyber
                            deviceChild.selected = true;
                        // A device also stays selected if the first mList entry with its serviceId
                        // was selected.
                        if (GlobalPictureFragment.this.isCheckedDevice(mList, deviceChild.serviceId))
                            deviceChild.selected = true;
                        mDefaultList.add(deviceChild);
                        // Periphery rows are added right after their device row, giving the order
                        // the adapter and processList need.
                        appendPeripheries(deviceChild.serviceId, cursor, defaultSelect, deviceChild, mList);
                    } while (mDeviceCursor.moveToNext());
                }
                // Both branches leave mList holding exactly the rebuilt rows, so entries for
                // devices or peripheries no longer returned are dropped even if they were
                // selected.
                if (mList.size() == 0) {
                    mList.addAll(mDefaultList);
                } else {
                    mList.clear();
                    mList.addAll(mDefaultList);
                }
                mAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Napojeni peripheries na global picker.
     *
     * @param deviceKey            Klic zarizeni
     * @param cursor               Cursor z databaze
     * @param defaultSelect        Dojde k defaultnimu vyberu zarizeni
     * @param parentDevice         Rodic v globalPickeru
     * @param selectedGlobalPicker Predvoleny vybrany picker
     */
    private void appendPeripheries(int deviceKey, Cursor cursor,
                                   boolean defaultSelect, GlobalPicker parentDevice, ArrayList<GlobalPicker>
                                           selectedGlobalPicker) {
        Periphery periphery;
        GlobalPicker globalPickerChild;
        // The whole periphery cursor is walked once per device, keeping only rows of this device
        // that have permissionViewMedia.
        if (cursor.moveToFirst()) {
            do {
                periphery = PeripheryMeta.make(cursor);
                if (periphery.permissionViewMedia && periphery.serviceId == deviceKey) {
                    globalPickerChild = new GlobalPicker();
                    globalPickerChild.group = false;
                    globalPickerChild.name = periphery.peripheryName;
                    globalPickerChild.peripheryId = periphery.peripheryId;
                    globalPickerChild.serviceId = deviceKey;
                    if (defaultSelect) // seznam je novy, aplikujeme defaultni vyber
                        globalPickerChild.selected = true;
                    if (isCheckedPeriphery(selectedGlobalPicker, periphery.peripheryId))
                        globalPickerChild.selected = true;
                    mDefaultList.add(globalPickerChild);
                    // Marks the device as having at least one listed periphery.
                    parentDevice.hasPirs = true;
                }
                Log.e("PeripheryListCheck", "device id: " + deviceKey + ", periphery.serviceId: " + periphery
                        .serviceId);
            } while (cursor.moveToNext());
        }
    }

    /**
     * Returns the selected flag of the first entry whose peripheryId equals the given id, or false
     * if none does; a null id matches entries with a null peripheryId, which device rows built
     * here have.
     */
    private boolean isCheckedPeriphery(ArrayList<GlobalPicker> targetList, String periphery) {
        int size = targetList.size();
        GlobalPicker globalPicker;
        for (int i = 0; i < size; i++) {
            globalPicker = (targetList.get(i));
            if (periphery == null ? globalPicker.peripheryId == null : periphery.equals(globalPicker.peripheryId))
                return globalPicker.selected;
        }
        return false;
    }

    /**
     * Returns the selected flag of the first entry with this serviceId, or false if none.
     * Periphery rows share their device's serviceId, but the device row comes first, so its flag
     * decides.
     */
    private boolean isCheckedDevice(ArrayList<GlobalPicker> targetList, final int serviceId) {
        int size = targetList.size();
        GlobalPicker globalPicker;
        for (int i = 0; i < size; i++) {
            globalPicker = (targetList.get(i));
            if (globalPicker.serviceId == serviceId)
                return globalPicker.selected;
        }
        return false;
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Empties the rows so the list shows nothing once the loader data is gone.
        mList.clear();
        mAdapter.notifyDataSetChanged();
        // Closes the device cursor kept from the last device load; the loaders are reset only when
        // the dialog is destroyed for good, and onResume shows their retained cursors again.
        if (mDeviceCursor != null)
            mDeviceCursor.close();
    }

    /**
     * Adapter pro globalni filtr.
     */
    private class GlobalPictureAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

        private LayoutInflater mInflater;

        public GlobalPictureAdapter(Context ctx) {
            mInflater = LayoutInflater.from(ctx);
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            GlobalPicker item = mList.get(i);
            item.selected = !item.selected;
            int size = mList.size();
            // A device tap copies its new state to every periphery row up to the next device row.
            if (item.group) // jsme ve skupine, a je to group
            {
                for (int u = i + 1; u < size; u++) {
                    GlobalPicker childItem = mList.get(u);
                    if (childItem.group)
                        break;
                    else
                        childItem.selected = item.selected;
                }
            } else {
                // A periphery tap recomputes its device row: selected only when all of its
                // periphery rows are, and selectedPIRs when at least one is. Example: two
                // peripheries, one selected, give the device selected false and selectedPIRs true.
                boolean selected = true;
                boolean activePir = false;
                int t = -1;
                for (int u = 0; u < size; u++) {
                    if (mList.get(u).serviceId == item.serviceId) {
                        if (mList.get(u).group)
                            t = u;
                        else {
                            selected &= mList.get(u).selected;
                            if (mList.get(u).selected)
                                activePir = true;
                        }
                    }
                }
                // t stays -1 when no device row shares the serviceId, and then nothing else
                // changes.
                if (t >= 0) {
                    mList.get(t).selected = selected;
                    mList.get(t).selectedPIRs = activePir;
                }
            }
            mAdapter.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public GlobalPicker getItem(int i) {
            return mList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Row ids are not used; every row reports 0.
            return 0;
        }

        @Override
        public int getItemViewType(int position) {
            // Separate view types make a recycled view always have the layout for its row kind,
            // which getView relies on by inflating only when view is null.
            return mList.get(position).group ? 0 : 1;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            GlobalPicker item = mList.get(i);
            if (view == null)
                view = mInflater.inflate(item.group ? R.layout.item_history_filter : R.layout
                        .item_picture_picker_child, viewGroup, false);
            // Both layouts must contain a CheckedTextView with id text1.
            CheckedTextView text = (CheckedTextView) view.findViewById(android.R.id.text1);
            text.setChecked(item.selected);
            text.setText(item.name);
            return view;
        }
    }

    /**
     * Prvek pro globalni picker. Obsahuje vsechny prvky v listu.
     */
    public static class GlobalPicker implements Serializable {
        /**
         * Set on periphery rows only; device rows leave it null.
         */
        public String peripheryId;
        public String name;
        /**
         * Set on device rows only, from the device cursor's type column.
         */
        public String serviceType;
        public boolean selected;
        public boolean group;
        /**
         * On device rows, true when at least one of its periphery rows is selected; set by
         * processList on OK and by taps on periphery rows.
         */
        public boolean selectedPIRs;
        /**
         * Set on a device row when at least one periphery row was added under it.
         */
        public boolean hasPirs;
        /**
         * The device's id; periphery rows carry the id of their device.
         */
        public int serviceId;

        @Override
        public String toString() {
            // The list shows rows by name, so this is the text an adapter relying on toString
            // would display.
            return name;
        }
    }
}
