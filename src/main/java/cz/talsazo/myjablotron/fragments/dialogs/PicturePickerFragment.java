/*
 * A multi-choice dialog chooses which peripheries filter the pictures. The map from peripheryId to
 * checked state is shared by the fragment and its adapter. The adapter draws each row's check from
 * the map, flips the entry on a tap and enables OK only while some entry is true. OK hands the map
 * to the listener, while Cancel just closes the dialog without notifying the listener. Saved state
 * holds the periphery list and a HashMap copy of the map, which onCreateDialog turns back into an
 * ArrayMap. Every shown periphery's id needs an entry in the map, since its Boolean is unboxed
 * when the row is drawn and when it is tapped.
 */
package cz.talsazo.myjablotron.fragments.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import cz.talsazo.myjablotron.model.Periphery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.jablonet.mobile.R;

public class PicturePickerFragment extends DialogFragment {

    /**
     * This map is changed in place by item taps, so a caller that passed it to newInstance sees
     * the toggles until the dialog is recreated.
     */
    private ArrayMap<String, Boolean> data;

    /**
     * The built dialog is kept so the adapter can reach its positive button.
     */
    private AlertDialog dialog;
    /**
     * The listener is not saved, so after recreation it stays null until set again, and OK then
     * reports nothing.
     */
    private OnDialogEndListener listener;
    private ArrayList<Periphery> pirs;

    public PicturePickerFragment() {
    }

    public static PicturePickerFragment newInstance(ArrayMap<String, Boolean> data,
                                                    ArrayList<Periphery> pirs) {

        PicturePickerFragment picturePickerFragment = new PicturePickerFragment();

        Bundle args = new Bundle();
        // The map is kept only in this field. No "data" key is put into the arguments, so the
        // first onCreateDialog keeps this instance; a recreated dialog reads a copy from saved
        // state.
        picturePickerFragment.data = data;
        // The peripheries travel in the arguments, so they are still available after recreation
        // even if no state was saved.
        args.putSerializable("pirs", pirs);
        picturePickerFragment.setArguments(args);

        return picturePickerFragment;
    }

    // set on dialog end listener
    public void setOnDialogEndListener(OnDialogEndListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("pirs", pirs);
        // The checked states are saved as a serializable copy of the map.
        if (data != null) {
            outState.putSerializable("data", new HashMap<>(data));
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // restore the checked states for the list view
        if (savedInstanceState != null && savedInstanceState.containsKey("data")) {
            // The bundle returns a HashMap copy, so the map is rebuilt as a new ArrayMap; from
            // here on, toggles no longer reach the caller's original map.
            data = new ArrayMap<>();
            data.putAll((Map<String, Boolean>) savedInstanceState.getSerializable("data"));
        } else if (getArguments().containsKey("data")) {
            data = (ArrayMap<String, Boolean>) getArguments().getSerializable("data");
        }

        // restore the list of peripheries
        if (savedInstanceState != null && savedInstanceState.containsKey("pirs")) {
            pirs = (ArrayList<Periphery>) savedInstanceState.getSerializable("pirs");
        } else {
            pirs = (ArrayList<Periphery>) getArguments().getSerializable("pirs");
        }

        // The adapter inflates its own row layout in getView instead of using the resource passed
        // here.
        PicturePickerAdapter adapter = new PicturePickerAdapter(getActivity(), android.R.layout.select_dialog_multichoice, pirs);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.devices_detail_pictures_filter_by_device_dialog_title)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        if(listener != null) {
                            listener.onDialogEnd(data);
                        }
                    }
                })
                .setAdapter(adapter, null)
                .setNegativeButton(android.R.string.cancel, null);

        dialog = builder.create();
        // The builder got no item listener, so item taps are routed to the adapter here; they
        // toggle the map and leave the dialog open.
        dialog.getListView().setOnItemClickListener(adapter);

        return dialog;
    }

    private class PicturePickerAdapter extends ArrayAdapter<Periphery> implements AdapterView.OnItemClickListener {

        public PicturePickerAdapter(Context context, int resourceId,
                                    List<Periphery> objects) {
            super(context, resourceId, objects);
        }

        @Override
        public void setDropDownViewResource(@LayoutRes int resource) {
            super.setDropDownViewResource(resource);
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {

            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_history_filter, parent, false);
            }

            Periphery pir = getItem(position);

            CheckedTextView textView = (CheckedTextView) convertView.findViewById(android.R.id.text1);
            textView.setText(pir.peripheryName);            // set name of pir
            // A missing id makes get return null, and unboxing it throws NullPointerException.
            textView.setChecked(data.get(pir.peripheryId));  // set actual state here
            // The row keeps its periphery as a tag, so onItemClick can read it from the view
            // instead of looking up the position.
            convertView.setTag(pir);

            // Each row that is drawn rechecks the OK button, so its state is right as soon as the
            // list first shows.
            checkForDisableOkButton();

            return convertView;
        }

        /**
         * Example: {a=false, b=true} enables OK; all false, or an empty map, disables it.
         */
        private void checkForDisableOkButton() {

            // if contains any true then enable OK button
            if (data.containsValue(true)) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
            } else {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
            }
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            Periphery pir = (Periphery) view.getTag();

            // The entry is flipped, so false becomes true and true becomes false.
            data.put(pir.peripheryId, !data.get(pir.peripheryId));

            // Redrawing the rows makes each check mark follow the updated map.
            notifyDataSetChanged();

            checkForDisableOkButton();
        }
    }

}
