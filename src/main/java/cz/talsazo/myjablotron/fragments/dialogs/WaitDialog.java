/*
 * Shows an indeterminate progress spinner in a dialog whose look is chosen by a WaitDialogType.
 * The factories turn the requested modality and cancelability into a type plus two boolean
 * arguments. The type itself lives in a field that is written to and restored from the saved
 * instance state. onCreateDialog builds a borderless window that is dimmed only for modal use, and
 * onCreateView then styles the spinner view for the type.
 */
package cz.talsazo.myjablotron.fragments.dialogs;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.github.ybq.android.spinkit.SpinKitView;

import net.jablonet.mobile.R;

/**
 * <p>
 * A dialog that informs the user about an ongoing and indeterminate
 * progress operation by showing a progress spinner.
 * <p>
 */
public class WaitDialog extends DialogFragment {

    /**
     * Kept in this field, not in the arguments. It is saved with the instance state so that an
     * instance recreated by the system keeps its type.
     */
    private WaitDialogType dialogType = WaitDialogType.DEFAULT;

    /**
     * Creates a new instance of this dialog and initializes
     * its attributes.
     * <p>
     */
    public static WaitDialog newInstance(boolean modal, boolean cancelable) {
        // Modal maps to TRANSPARENT, the only type the main factory marks as modal, and non-modal
        // maps to CONTENT. For example, newInstance(true, true) gives a TRANSPARENT dialog with
        // isModal and isCancelable both true.
        WaitDialogType _type;

        if (modal) {
            _type = WaitDialogType.TRANSPARENT;
        } else {
            _type = WaitDialogType.CONTENT;
        }

        return newInstance(_type, cancelable);
    }

    public static WaitDialog newInstance(boolean modal) {
        return newInstance(modal, false);
    }

    public static WaitDialog newInstance(WaitDialogType type) {
        return newInstance(type, false);
    }

    public static WaitDialog newInstance(WaitDialogType type, boolean cancelable) {
        WaitDialog waitDialog = new WaitDialog();
        waitDialog.setDialogType(type);

        Bundle args = new Bundle();

        // only the transparent type is modal
        args.putBoolean("isModal", type == WaitDialogType.TRANSPARENT);
        args.putBoolean("isCancelable", cancelable);

        waitDialog.setArguments(args);

        return waitDialog;
    }

    public WaitDialogType getDialogType() {
        return dialogType;
    }

    public void setDialogType(WaitDialogType type) {
        this.dialogType = type;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a recreated instance has saved state; a fresh instance keeps the type set by its
        // factory.
        if (savedInstanceState != null && savedInstanceState.getSerializable("dialogType") != null) {
            dialogType = (WaitDialogType) savedInstanceState.getSerializable("dialogType");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("dialogType", dialogType);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Uses the fragment's theme, drops the title bar and clears the window background, so only
        // the inflated view's own background shows.
        Dialog dialog = new Dialog(getActivity(), getTheme());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Expects an instance made by one of the factories, since they always set the arguments. A
        // dim amount of 0.8, on the 0 to 1 scale, darkens the screen behind a modal dialog.
        if (getArguments().getBoolean("isModal")) {
            dialog.getWindow().setDimAmount(0.8f);
        }

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.wait_dialog, container, false);

        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consume the event
                return true;
            }

        });

        configureWaitDialog(v);

        return v;
    }

    private void configureWaitDialog(View v) {
        // Only CONTENT_COVER and TRANSPARENT apply the isCancelable argument. The other types
        // leave cancelability as it already is, which for a DialogFragment is cancelable unless
        // set otherwise. So newInstance(false, false) gives a CONTENT dialog whose cancelability
        // is left unchanged.
        switch (getDialogType()) {
            case CONTENT:
                v.setBackgroundColor(Color.TRANSPARENT);
                break;
            case CONTENT_COVER:
                v.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.dialog_wait_content_cover_inactive));
                setCancelable(getArguments().getBoolean("isCancelable"));
                break;
            case CONTENT_COVER_DARK_SMALL:
                v.setBackgroundResource(R.drawable.bcg_gray_dark_rounded);
                break;
            case TRANSPARENT:
                v.setBackgroundColor(Color.TRANSPARENT);
                setCancelable(getArguments().getBoolean("isCancelable"));
                break;
            case MEDIA:
                v.setBackgroundColor(Color.TRANSPARENT);
                // progressBar is declared in this case and reused by the later cases, which share
                // the switch block's scope. Moving this case below them would stop the code
                // compiling.
                SpinKitView progressBar = (SpinKitView) v.findViewById(R.id.progressBar);
                progressBar.setColor(ContextCompat.getColor(getContext(), kswr.libs.views.R.color.App_Overlay_Fe));
                break;
            case LIGHT_COLOR_COVER:
                v.setBackgroundResource(R.drawable.background);
                progressBar = (SpinKitView) v.findViewById(R.id.progressBar);
                progressBar.setColor(ContextCompat.getColor(getContext(), kswr.libs.views.R.color.App_Fe_Subtle));
                break;
            case LIGHT_COLOR:
                v.setBackgroundColor(Color.TRANSPARENT);
                progressBar = (SpinKitView) v.findViewById(R.id.progressBar);
                progressBar.setColor(ContextCompat.getColor(getContext(), kswr.libs.views.R.color.App_Fe_Subtle));
                break;
            // DEFAULT, and any type without its own case, falls back to the plain background
            // drawable.
            case DEFAULT:
            default:
                v.setBackgroundResource(R.drawable.background);
                break;
        }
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
        // Without a FragmentManager, because the fragment was never added or was already removed,
        // the superclass has nothing to commit the removal to, so the call is ignored.
        if (getFragmentManager() == null) {
            return;
        }
        super.dismissAllowingStateLoss();
    }

    public void stopNow() {
    }
}
