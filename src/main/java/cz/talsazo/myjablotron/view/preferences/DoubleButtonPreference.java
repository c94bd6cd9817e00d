/*
 * Holds two click listeners and, on each getView, builds a new horizontal row with one button per
 * listener, the first labelled reconfigure and the second deactivate.
 */
package cz.talsazo.myjablotron.view.preferences;

import android.content.Context;
import android.preference.Preference;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import net.jablonet.mobile.R;

/**
 * Row of two equal buttons: reconfigure the service (first) and deactivate it (second).
 */
public class DoubleButtonPreference extends Preference {

    private View.OnClickListener mFirstListener;
    private View.OnClickListener mSecondListener;

    public DoubleButtonPreference(Context context) {
        super(context);
    }

    public void setFirstOnClickListener(View.OnClickListener listener) {
        mFirstListener = listener;
    }

    public void setSecondOnClickListener(View.OnClickListener listener) {
        mSecondListener = listener;
    }

    /**
     * A fresh row is built on every call and convertView is not reused, so listeners set before
     * the list draws the row are the ones attached.
     */
    @Override
    public View getView(View convertView, ViewGroup parent) {
        LinearLayout root = new LinearLayout(getContext());
        addButton(root, R.string.sets_device_reconfigure, mFirstListener);
        addButton(root, R.string.sets_device_deactivate, mSecondListener);
        return root;
    }

    /**
     * A listener that was never set is passed as null, and the button then gets no click action.
     */
    private void addButton(LinearLayout root, int text, View.OnClickListener listener) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.button_preference, root, false);
        Button button = (Button) view.findViewById(R.id.prefButton);
        button.setText(text);
        button.setOnClickListener(listener);
        // A width of 0 with weight 1 gives each of the two buttons half of the row.
        root.addView(view, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }
}
