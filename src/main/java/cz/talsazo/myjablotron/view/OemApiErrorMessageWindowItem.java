/*
 * One row of the error panel's message list: it inflates the item layout into itself and writes
 * the given string into its text view, whose id comes from the imported R class rather than the
 * app's.
 */
package cz.talsazo.myjablotron.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.R;

public class OemApiErrorMessageWindowItem extends LinearLayout {

    private TextView text;

    public OemApiErrorMessageWindowItem(Context context) {
        super(context);
        init();
    }

    private void init() {
        View root = inflate(getContext(), net.jablonet.mobile.R.layout.oem_component_api_error_message_window_item, this);
        text = (TextView) root.findViewById(R.id.text);
    }

    public void setText(String text) {
        this.text.setText(text);
    }
}
