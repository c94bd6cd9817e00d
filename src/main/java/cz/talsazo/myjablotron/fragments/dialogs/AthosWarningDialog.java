/*
 * Shows a warning with Cancel and Send buttons before a segment is switched to a requested state,
 * and on Send starts that control through JASegmentController. newInstance puts the segment and
 * target state in the arguments; they are copied to saved state and read back in onCreate, so they
 * outlive recreation. The host activity is kept from onAttach as a DeviceInterface and later
 * passed on as a SegmentControlView, so the activity has to implement both types.
 */
package cz.talsazo.myjablotron.fragments.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cz.talsazo.myjablotron.auth.segmentControl.JASegmentController;
import cz.talsazo.myjablotron.auth.segmentControl.SegmentControlView;
import cz.talsazo.myjablotron.common.DeviceInterface;
import cz.talsazo.myjablotron.model.Segment;

import net.jablonet.mobile.R;

public class AthosWarningDialog extends DialogFragment implements View.OnClickListener {

    private Segment mSegment;
    private Segment.SegmentState mState;

    private DeviceInterface mDeviceInterface;

    public static AthosWarningDialog newInstance(Segment segment, Segment.SegmentState state) {
        AthosWarningDialog f = new AthosWarningDialog();
        Bundle args = new Bundle();
        args.putSerializable("segment", segment);
        args.putSerializable("state", state);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state is used only when it holds the key; otherwise the value comes from the
        // arguments set by newInstance.
        if (savedInstanceState == null || !savedInstanceState.containsKey("segment")) {
            mSegment = (Segment) getArguments().getSerializable("segment");
        } else {
            mSegment = (Segment) savedInstanceState.getSerializable("segment");
        }

        if (savedInstanceState == null || !savedInstanceState.containsKey("state")) {
            mState = (Segment.SegmentState) getArguments().getSerializable("state");
        } else {
            mState = (Segment.SegmentState) savedInstanceState.getSerializable("state");
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The cast throws ClassCastException if the host activity does not implement
        // DeviceInterface.
        mDeviceInterface = (DeviceInterface) activity;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("segment", mSegment);
        outState.putSerializable("state", mState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), getTheme());
        // Taps outside do not close the dialog, but the back key does; that cancels without
        // starting any control.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        // Title removal must be requested before setContentView, because the window rejects
        // feature requests once content is set.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(makeView());
        //reset default backgroud of the window to enable dim (darkening of the background)
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        //in small screen we overlay whole screen to avoid hiding part of message
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The threshold is in physical pixels, not density-independent units, so screens of the
        // same physical size may fall on either side depending on density.
        if (metrics.heightPixels < 800) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Uses the same enter and exit animation style as CodeDialog.
        params.windowAnimations = R.style.App_CodeDialogAnimation;
        dialog.getWindow().setAttributes(params);
        return dialog;
    }

    private View makeView() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.athos_warning_dialog, null, false);

        ((TextView) view.findViewById(R.id.codeDialogCancel)).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.codeDialogSend)).setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.codeDialogCancel:
                dismissAllowingStateLoss();
                break;
            case R.id.codeDialogSend:
                // Dismisses first, then starts the control with the segment and state read in
                // onCreate. The cast requires the activity to be a SegmentControlView.
                dismissAllowingStateLoss();

                JASegmentController.startControl(mSegment, mState, (SegmentControlView) mDeviceInterface);
                break;
        }
    }
}
