/*
 * Progress dialog that cannot be dismissed by tapping outside it, with a transparent window
 * background and a custom layout, with or without a message line. Creating it also shows it, so
 * callers only construct it and later dismiss it. setText sets the message afterwards and makes it
 * visible.
 */
package cz.talsazo.myjablotron.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import net.jablonet.mobile.R;

public class JAProgressDialog extends ProgressDialog {

    public JAProgressDialog(Context context){
        super(context);
        init(context, null);
    }

    public JAProgressDialog(Context context, String text){
        super(context);
        init(context, text);
    }

    private void init(Context context, String text){
        setCancelable(false); //disable ability to dismiss dialog by click away
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); //remove background window
        View v;

        if(text != null){
            // With text, the layout that has a progressText view is used and filled; otherwise the
            // plain progress layout is used.
            v = LayoutInflater.from(context).inflate(R.layout.talsazo_progress_dialog_with_text, null);
            TextView progressText = (TextView)v.findViewById(R.id.progressText);
            progressText.setText(text);
        } else {
            v = LayoutInflater.from(context).inflate(R.layout.talsazo_progress_dialog, null);
        }

        // show() runs first because showing a dialog for the first time runs its onCreate, where
        // ProgressDialog installs its own content; setContentView afterwards replaces that content
        // with the custom layout.
        show();
        setContentView(v);
    }

    public void setText(String progressText){
        // Looks the message view up in the current content, sets its text and forces it visible.
        TextView textView = (TextView) findViewById(R.id.progressText);
        textView.setText(progressText);
        textView.setVisibility(View.VISIBLE);
    }
}
