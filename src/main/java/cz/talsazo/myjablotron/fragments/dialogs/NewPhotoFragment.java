/*
 * Shows a list of peripheries in an AlertDialog and hands item clicks to a listener set by the
 * caller. The list comes from the arguments on first creation and from saved state after
 * recreation. Each row shows the periphery name and carries its Periphery object as the view tag,
 * so the listener can recover the picked item from the clicked view.
 */
package cz.talsazo.myjablotron.fragments.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cz.talsazo.myjablotron.model.Periphery;

import java.util.ArrayList;
import java.util.List;

import net.jablonet.mobile.R;

public class NewPhotoFragment extends DialogFragment  {

    private ArrayList<Periphery> pirs;
    /**
     * Kept only in memory, so after recreation it stays null until setOnItemClickListener is
     * called again.
     */
    private AdapterView.OnItemClickListener listener;
    private AlertDialog dialog;

    public NewPhotoFragment() {

    }

    public static NewPhotoFragment newInstance(ArrayList<Periphery> pirs) {
        NewPhotoFragment dialogFragment = new NewPhotoFragment();
        Bundle args = new Bundle();
        args.putSerializable("pirs", pirs);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    /**
     * Must be called before onCreateDialog, because the listener is attached to the list view
     * there; a later call does not reach a dialog that is already built.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the list so onCreateDialog can restore it after recreation, taking it in
        // preference to the arguments.
        outState.putSerializable("pirs", pirs);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey("pirs")) {
            pirs = (ArrayList<Periphery>) savedInstanceState.getSerializable("pirs");
        } else {
            pirs = (ArrayList<Periphery>) getArguments().getSerializable("pirs");
        }
        // getView inflates its own row layout, so the single-choice layout passed here is not used
        // for the rows shown.
        NewPhotoAdapter adapter = new NewPhotoAdapter(getActivity(), android.R.layout.select_dialog_singlechoice, pirs);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The null item handler means the builder adds no click handling of its own, so item
        // clicks reach only the listener set below, and the dialog does not dismiss itself on a
        // pick.
        builder.setTitle(R.string.devices_detail_pictures_filter_by_sensor_dialog_title)
                .setAdapter(adapter, null)
                .setNegativeButton(android.R.string.cancel, null);
        this.dialog = builder.create();
        dialog.getListView().setOnItemClickListener(listener);
        return dialog;
    }

    private class NewPhotoAdapter extends ArrayAdapter<Periphery> {

        public NewPhotoAdapter(Context context, int resource, List<Periphery> objects) {
            super(context, resource, objects);
        }

        @Override
        public void setDropDownViewResource(@LayoutRes int resource) {
            super.setDropDownViewResource(resource);
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            // Reuses a recycled row when there is one and inflates a new row only when there is
            // none.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.oem_list_item, parent, false);
            }
            final Periphery item = getItem(position);
            ((TextView)convertView.findViewById(android.R.id.text1)).setText(item.peripheryName);
            // The tag lets an item-click listener get the Periphery straight from the clicked
            // view.
            convertView.setTag(item);
            return convertView;
        }
    }
}
