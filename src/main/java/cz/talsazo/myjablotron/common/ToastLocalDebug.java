/*
 * Shows a toast with a custom layout, but only while Application.isLocalDebug() is true; otherwise
 * each call does nothing. showShort and showLong differ only in the duration they pass to the
 * shared private show method.
 */
package cz.talsazo.myjablotron.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import net.jablonet.mobile.R;

public class ToastLocalDebug {

    private static void show(String message, int duration) {
        if (Application.isLocalDebug()) {
            LayoutInflater inflater;
            View toastView;
            TextView textView = null;
            Context context = Application.getApplication().getApplicationContext();

            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // The layout must contain a TextView with android.R.id.message, which receives the
            // text.
            toastView = inflater.inflate(R.layout.toast_local_debug, null);
            textView = (TextView) toastView.findViewById(android.R.id.message);
            textView.setText(message);

            // The empty text is replaced by the inflated view set just after.
            Toast toast = Toast.makeText(context, "", duration);
            toast.setView(toastView);
            toast.show();
        }
    }

    public static void showShort(String message) {
        show(message, Toast.LENGTH_SHORT);
    }

    public static void showLong(String message) {
        show(message, Toast.LENGTH_LONG);
    }
}
