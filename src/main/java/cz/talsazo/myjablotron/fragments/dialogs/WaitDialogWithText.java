/*
 * Shows a progress spinner with a message in a dialog. The factories store the message and two
 * flags in the arguments. onCreateDialog reads the modal flag to dim the window. onCreateView
 * reads both flags to choose the background and whether the dialog can be cancelled, then shows
 * the message.
 */
package cz.talsazo.myjablotron.fragments.dialogs;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import net.jablonet.mobile.R;

/**
 * <p>
 * A dialog that informs the user about an ongoing and indeterminate
 * progress operation by showing a progress spinner and a given text.
 * <p>
 */
public class WaitDialogWithText extends DialogFragment {

    public static WaitDialogWithText newInstance(String text, boolean modal, boolean cancelable) {
        WaitDialogWithText waitDialog = new WaitDialogWithText();

        Bundle args = new Bundle();
        args.putBoolean("isModal", modal);
        args.putBoolean("isCancelable", cancelable);
        args.putString("message", text);

        waitDialog.setArguments(args);

        return waitDialog;
    }

    public static WaitDialogWithText newInstance(String text, boolean modal) {
        WaitDialogWithText waitDialog = new WaitDialogWithText();

        Bundle args = new Bundle();
        // isModal is stored here as a boxed Boolean through putSerializable; getBoolean still
        // reads it back as the same value.
        args.putSerializable("isModal", modal);
        args.putBoolean("isCancelable", false);
        args.putString("message", text);

        waitDialog.setArguments(args);

        return waitDialog;
    }

    /**
     * Leaves isModal unset, which getBoolean reads as false, so this instance is non-modal and
     * cannot be cancelled.
     */
    public static WaitDialogWithText newInstance(String text) {
        WaitDialogWithText waitDialog = new WaitDialogWithText();

        Bundle args = new Bundle();
        args.putBoolean("isCancelable", false);
        args.putString("message", text);

        waitDialog.setArguments(args);

        return waitDialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The window background is not cleared here, so the theme's dialog background stays behind
        // the view.
        Dialog dialog = new Dialog(getActivity(), getTheme());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (getArguments().getBoolean("isModal")) {
            dialog.getWindow().setDimAmount(0.8f);
        }

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.wait_dialog_with_text, container, false);

        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consume the event
                return true;
            }

        });

        TextView textView = (TextView) v.findViewById(R.id.waitDialogText);

        if (getArguments() == null) {
            v.setBackgroundResource(R.drawable.background);
        } else {
            // Modal dialogs show a transparent view over the dimmed window and follow
            // isCancelable. Non-modal ones keep the layout's background and can never be
            // cancelled.
            if (getArguments().getBoolean("isModal")) {
                v.setBackgroundColor(Color.TRANSPARENT);

                setCancelable(getArguments().getBoolean("isCancelable"));
            } else {
                setCancelable(false);
            }
        }

        String message = getArguments().getString("message");
        // With no message, the text view keeps whatever text the layout gives it.
        if (message != null) {
            textView.setText(message);
        }

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopNow();
    }

    @Override
    public void dismissAllowingStateLoss() {
        // Ignores the call when the fragment has no FragmentManager, because the superclass could
        // not commit the removal then.
        if (getFragmentManager() == null) {
            return;
        }
        super.dismissAllowingStateLoss();
    }

    public void stopNow() {
    }
}
