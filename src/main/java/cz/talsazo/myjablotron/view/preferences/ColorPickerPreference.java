/*
 * setColor stores a "#RRGGBB" value and onBindView draws it as a 24 dp swatch in the row's widget
 * frame. onPrepareDialogBuilder replaces the dialog's list with one that tints each entry and
 * commits a pick at once.
 */
package cz.talsazo.myjablotron.view.preferences;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.preference.ListPreference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cz.talsazo.myjablotron.common.Application;

/**
 * List of colours, each value a "#RRGGBB" code. The row shows a swatch of the chosen colour and
 * the dialog shows each entry in its colour.
 */
public class ColorPickerPreference extends ListPreference {

    public ColorPickerPreference(Context context) {
        super(context);
    }

    /**
     * Accepts a code with or without the leading '#'.
     */
    public void setColor(String color) {
        // Example: "ff8800" is stored as "#ff8800", while null is stored unchanged.
        setValue(color == null || color.startsWith("#") ? color : "#" + color);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        ViewGroup frame = (ViewGroup) view.findViewById(android.R.id.widget_frame);
        // With no value, the widget frame is left as the base class bound it.
        if (getValue() == null) {
            return;
        }
        frame.removeAllViews();
        View swatch = new View(getContext());
        // Color.parseColor throws IllegalArgumentException on a value that is not a colour code,
        // so the stored value and every entry value must be one.
        swatch.setBackgroundColor(Color.parseColor(getValue()));
        frame.addView(swatch, Application.getDpInt(24), Application.getDpInt(24));
        frame.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(getContext(),
                android.R.layout.select_dialog_singlechoice, getEntries()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                // Each entry is drawn in the colour of its own value, looked up at the same
                // position.
                view.setTextColor(Color.parseColor(getEntryValues()[position].toString()));
                return view;
            }
        };
        // The current value's index marks the checked row; for a value not in the list it is -1
        // and no row is checked.
        builder.setSingleChoiceItems(adapter, findIndexOfValue(getValue()), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String value = getEntryValues()[which].toString();
                if (callChangeListener(value)) {
                    setValue(value);
                }
                // A tap closes the dialog straight away, whether or not the change listener
                // accepted the value.
                dialog.dismiss();
            }
        });
    }
}
