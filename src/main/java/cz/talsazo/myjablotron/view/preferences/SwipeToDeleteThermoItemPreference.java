/*
 * Swipe-to-delete row that shows a value and a time from the thermo_notif_item layout instead of a
 * title and summary. It reuses the base class's swipe setup and delete-button wiring but skips the
 * enabled-state colouring.
 */
package cz.talsazo.myjablotron.view.preferences;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import net.jablonet.mobile.R;

public class SwipeToDeleteThermoItemPreference extends SwipeToDeletePreference {

    private String value, time;

    public SwipeToDeleteThermoItemPreference(String value, String time, String key, Context context) {
        // Uses the bare base constructor and sets the protected key and context directly, because
        // the base constructors that set them also require a title.
        super(context);
        this.value = value;
        this.time = time;
        setKey(key);
        this.key = key;
        this.context = context;
    }

    public SwipeToDeleteThermoItemPreference(Context context) {
        super(context);
    }

    @Override
    public View getView(View convertView, ViewGroup parent) {
        final View view;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            view = inflater.inflate(R.layout.thermo_notif_item, parent, false);
        } else {
            view = convertView;
        }
        onBindView(view);
        return view;
    }

    @Override
    protected void onBindView(View view) {
        ((TextView)view.findViewById(R.id.value)).setText(value);
        ((TextView)view.findViewById(R.id.time)).setText(time);

        // Same listener replacement and key reporting as the base row.
        setupSwipeLayout(view);

        ImageView del = (ImageView) view.findViewById(R.id.delete);
        del.setOnClickListener(mDeleteListener);
    }
}
