/*
 * Shows a frameless, non-cancelable dialog that displays fingerprint prompts and reacts to
 * callbacks from the authorization library. The dialog type comes from saved state or the
 * arguments and selects the button label, the prompt and the failure text in setStrings. A failure
 * shows the failure text and tints the icon for 400 ms, while errors and help messages replace the
 * text. The button only notifies the listener set through setOnCloseBtnClickListener, and the
 * dialog never dismisses itself.
 */
package cz.talsazo.myjablotron.fragments.dialogs;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cz.talsazo.myjablotron.common.Utils;
import cz.talsazo.myjablotron.view.OemButton;
import cz.dalmenia.libs.authorization.FingerAuthInitError;
import cz.dalmenia.libs.authorization.FingerprintAuthCallbacks;

import net.jablonet.mobile.R;

public class FingerprintDialog extends DialogFragment implements FingerprintAuthCallbacks, View.OnClickListener {
	public static final String TAG = "FingerprintDialog";
	private OemButton btnCancel;
	private TextView textInfo;
	private ImageView fingerprintImage;
	private FingerprintDialogType dialogType;
	private OnCloseBtnClickListener onCloseBtnClickListener;

	private String textInfoMessage, textInfoFailMessage, btnCancelText;

	public static FingerprintDialog newInstance(FingerprintDialogType dialogType) {
		FingerprintDialog dialog = new FingerprintDialog();
		Bundle bundle = new Bundle();
		bundle.putSerializable("dialogType", dialogType);

		dialog.setArguments(bundle);

		return dialog;
	}

	@Override
	public void onAuthStarted() {
	}

	@Override
	public void onAuthSucceeded() {
	}

	@Override
	public void onAuthFailed() {
		// textInfo and fingerprintImage are assigned in onCreateView, so the callbacks that use
		// them need the view to exist first.
		textInfo.setText(textInfoFailMessage);
		fingerprintImage.setColorFilter(0xFFCC0000);

		// The Handler runs on the calling thread's looper and clears the tint after 400 ms; each
		// failure posts its own clear.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				fingerprintImage.clearColorFilter();
			}
		}, 400);
	}

	@Override
	public void onAuthCancelled() {

	}

	@Override
	public void onInitError(FingerAuthInitError initResult) {
	}

	@Override
	public void onAuthError(String error) {
		textInfo.setText(error);
	}

	@Override
	public void onAuthHelp(String message) {
		textInfo.setText(message);
	}

	@Override
	public void onCreate(@Nullable Bundle bundle) {
		super.onCreate(bundle);

		// Setting this in onCreate takes effect before the dialog is built, so neither back nor an
		// outside touch closes it.
		setStyle(DialogFragment.STYLE_NO_FRAME, R.style.App_Dialog_TouchId);
		setCancelable(false);

		// Saved state is read first, then the arguments, and LOGIN is used when there are no
		// arguments.
		if (bundle != null) {
			dialogType = (FingerprintDialogType) bundle.getSerializable("dialogType");
		} else if (getArguments() != null) {
			dialogType = (FingerprintDialogType) getArguments().getSerializable("dialogType");
		} else {
			dialogType = FingerprintDialogType.LOGIN;
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_fingerprint, container, false);

		btnCancel = (OemButton) view.findViewById(R.id.fingerprintDialog_button);
		btnCancel.setOnClickListener(this);

		textInfo = (TextView) view.findViewById(R.id.fingerprintDialog_text);
		fingerprintImage = (ImageView) view.findViewById(R.id.fingerprintDailog_image);

		setStrings();

		return view;
	}

	@Override
	public void show(FragmentManager manager, String tag) {
		// Any exception from showing, such as showing after state has been saved, is logged and
		// swallowed, so the dialog simply does not appear.
		try {
			super.show(manager, tag);
		} catch (Exception e) {
			Utils.logError(TAG, "failed to show fingerprint dialog");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putSerializable("dialogType", dialogType);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.fingerprintDialog_button && onCloseBtnClickListener != null) {
			onCloseBtnClickListener.onClose();
		}
	}

	public void setOnCloseBtnClickListener(OnCloseBtnClickListener onCloseBtnClickListener) {
		this.onCloseBtnClickListener = onCloseBtnClickListener;
	}

	public interface OnCloseBtnClickListener {

		void onClose();

	}

	public enum FingerprintDialogType {

		LOGIN,
		SEGMENT_CONTROL,

	}

	private void setStrings() {
		switch (dialogType) {
			case LOGIN:
				btnCancelText = getString(R.string.auth_fingerprint_verify_btn_cancel);
				textInfoMessage = getString(R.string.auth_fingerprint_verify_text);
				textInfoFailMessage = getString(R.string.auth_fingerprint_verify_failure_text);

				break;
			case SEGMENT_CONTROL:
				btnCancelText = getString(R.string.auth_fingerprint_verify_segment_btn_cancel);
				textInfoMessage = getString(R.string.auth_fingerprint_verify_segment_text);
				// Segment control uses its prompt as the failure text as well.
				textInfoFailMessage = textInfoMessage;
				break;
		}

		// Needs btnCancel and textInfo, so setStrings is called only after onCreateView has found
		// them.
		btnCancel.setLabelText(btnCancelText);
		textInfo.setText(textInfoMessage);
	}

}
