/*
 * Asks for an access code or a card code before a queued segment action, and returns the typed
 * text to a listener, or null when the user backs out. newInstance stores the dialog type and the
 * SegmentQueueItem in the arguments, and onCreate reads them from there or from saved state.
 * makeView uses the item's name, service type, segment type and requested state to pick the title,
 * subtitle, icon and keyboard. Send and Cancel set the data field and then call
 * dismissAllowingStateLoss, which passes it to the listener, while a back press goes through
 * onCancel with null. The listener is held only in memory, so it has to be set again on a
 * recreated instance.
 */
package cz.talsazo.myjablotron.fragments.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SwitchCompat;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cz.talsazo.myjablotron.auth.JAAuthorization;
import cz.talsazo.myjablotron.auth.segmentControl.SegmentQueueItem;
import cz.talsazo.myjablotron.model.Device;
import cz.talsazo.myjablotron.model.Segment;
import cz.talsazo.myjablotron.view.CodeDialogConstraintLayout;
import cz.talsazo.myjablotron.view.OemButton;

import net.jablonet.mobile.BuildConfig;
import net.jablonet.mobile.R;

public class CodeDialog extends DialogFragment implements View.OnClickListener {
	public static final String TAG = "CodeDialog";

	public enum Type {CODE, CARD_CODE}

	/**
	 * Chooses between plain code entry and card code entry. It decides the icon, hint and keyboard
	 * in makeView, and whether the card flag is used when building the code id that is deleted
	 * when the fingerprint switch is turned off.
	 */
	private Type dialogType;
	private OnDialogEndListener onDialogEndListener;
	private SegmentQueueItem segmentQueueItem;
	private EditText editText;
	/**
	 * The value handed to the listener: the typed text after Send, null after Cancel or a cancel.
	 */
	private Object data;

	public static CodeDialog newInstance(Type type, SegmentQueueItem segmentQueueItem) {
		CodeDialog codeDialog = new CodeDialog();

		Bundle args = new Bundle();
		args.putSerializable("dialogType", type);
		args.putSerializable("segmentQueueItem", segmentQueueItem);
		codeDialog.setArguments(args);

		return codeDialog;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// When state is restored, both fields come from it, since onSaveInstanceState writes both
		// keys.
		if (savedInstanceState == null) {
			dialogType = (Type) getArguments().getSerializable("dialogType");
			segmentQueueItem = (SegmentQueueItem) getArguments().getSerializable("segmentQueueItem");
		} else {
			dialogType = (Type) savedInstanceState.getSerializable("dialogType");
			segmentQueueItem = (SegmentQueueItem) savedInstanceState.getSerializable("segmentQueueItem");
		}

	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getActivity(), getTheme());
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(makeView());
		//reset default backgroud of the window to enable dim (darkening of the background)
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Keeps the keyboard shown for immediate code entry; ADJUST_NOTHING stops the window from
		// being resized or panned when the keyboard appears.
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.windowAnimations = R.style.App_CodeDialogAnimation;
		dialog.getWindow().setAttributes(params);
		return dialog;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("dialogType", dialogType);
		outState.putSerializable("segmentQueueItem", segmentQueueItem);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		// Clears any earlier value, so a cancel reports null even if text was typed.
		data = null;

		if (onDialogEndListener != null) {
			onDialogEndListener.onDialogEnd(data);
		}
	}

	@Override
	public void show(FragmentManager manager, String tag) {
		// Commits without allowing state loss. Once the host has saved its state, commit throws
		// IllegalStateException; this is logged, the dialog is not shown and the listener is not
		// called.
		try {
			manager.beginTransaction().add(this, tag).commit();
		} catch (IllegalStateException e) {
			Log.e(TAG, "Can not show CodeDialog after onSaveInstanceState");
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.codeDialogCancel:
				data = null;
				dismissAllowingStateLoss();
				break;
			case R.id.codeDialogSend:
				// The text is read as typed, including an empty string; no length or character
				// check happens here.
				data = editText.getText().toString();
				dismissAllowingStateLoss();
				break;
		}
	}

	/**
	 * Dismissals through this method, and cancels, notify the listener. data stays null unless Send
	 * set it first.
	 */
	@Override
	public void dismissAllowingStateLoss() {
		super.dismissAllowingStateLoss();

		if (onDialogEndListener != null) {
			onDialogEndListener.onDialogEnd(data);
		}
	}

	public void setOnDialogEndListener(OnDialogEndListener listener) {
		onDialogEndListener = listener;
	}

	private View makeView() {
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View view = inflater.inflate(R.layout.code_dialog, null, false);

		ImageView dialogStatus = (ImageView) view.findViewById(R.id.codeDialogStatus);

		// A value of -1 from getIconResource means the segment type has no icon, so the status
		// image is cleared.
		if (getIconResource() != -1) {
			dialogStatus.setImageDrawable(ContextCompat.getDrawable(getContext(), getIconResource()));
		} else {
			dialogStatus.setImageDrawable(null);
		}

		TextView segmentName = (TextView) view.findViewById(R.id.codeDialogTitle);
		// Falls back to a generic title only for an unnamed segment whose service type contains
		// "athos". Any other unnamed segment shows its empty name.
		if (segmentQueueItem.getSegmentName().isEmpty() && segmentQueueItem.getServiceType().contains("athos")) {
			if (segmentQueueItem.getSegmentType() == Segment.SegmentType.immobiliser) {
				segmentName.setText(getString(R.string.devices_detail_athos_immobilizer_authorize_dialog_title));
			} else {
				segmentName.setText(getString(R.string.devices_detail_btn_control));
			}
		} else {
			segmentName.setText(segmentQueueItem.getSegmentName());
		}

		TextView segmentState = (TextView) view.findViewById(R.id.codeDialogSubtitle);
		segmentState.setText(segmentStateToString());

		((OemButton) view.findViewById(R.id.codeDialogCancel)).setOnClickListener(this);
		((OemButton) view.findViewById(R.id.codeDialogSend)).setOnClickListener(this);
		((CodeDialogConstraintLayout) view.findViewById(R.id.codeDialogRoot)).setDialog(this);

		editText = (EditText) view.findViewById(R.id.codeDialogCode);
		// The default keyboard is the phone pad, with characters masked.
		editText.setInputType(InputType.TYPE_CLASS_PHONE);
		editText.setTransformationMethod(new PasswordTransformationMethod());

		ImageView dialogIcon = (ImageView) view.findViewById(R.id.codeDialogIcon);

		switch (dialogType) {
			case CODE:
				dialogIcon.setVisibility(View.GONE);
				view.findViewById(R.id.codeDialogSeparator).setVisibility(View.GONE);
				// For aux segments and ATHOS or ATHOS2 services, the keyboard switches to a text
				// password that accepts letters. This applies only to CODE; CARD_CODE keeps the
				// phone pad.
				if (segmentQueueItem.getSegmentType() == Segment.SegmentType.aux || segmentQueueItem.getServiceType().equals(Device.DeviceType.ATHOS.toString()) || segmentQueueItem.getServiceType().equals(Device.DeviceType.ATHOS2.toString())) {
					editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
				break;

			case CARD_CODE:
				// CARD_CODE leaves the icon and separator visible and adds a card icon and a
				// card-specific hint.
				dialogIcon.setImageResource(R.drawable.ic_inp_cardcode);
				editText.setHint(getString(R.string.devices_detail_dialog_accesscode_card_input));
				break;
		}

		//handle fingerprint section
		handleFingerprintOptionsVisibility(view);

		return view;
	}

	private void handleFingerprintOptionsVisibility(View view) {
		// The section is shown only when the build feature flag is on, fingerprint checking is
		// available on the device, fingerprint checks are required for control, and the request is
		// not an authorize request.
		boolean orFingerPrintHidden = true;
		if (BuildConfig.FEATURE_TOUCH_ID_CONTROL && JAAuthorization.isFingerprintCheckAvailable(getContext())
				&& JAAuthorization.isFingerprintControlCheckRequired() && segmentQueueItem.getRequestedState() !=
				Segment.SegmentState.authorize) {
			orFingerPrintHidden = false;
		}

		if (orFingerPrintHidden) {
			view.findViewById(R.id.codeDialogTouchIdContainer).setVisibility(View.GONE);
		} else {
			//setup switch and handle behavior
			SwitchCompat fingerprintUsageSwitch = (SwitchCompat) view.findViewById(R.id.code_dialog_touchId_switch);
			// The switch starts from the user's last choice, stored through JAAuthorization.
			fingerprintUsageSwitch.setChecked(JAAuthorization.getFingerprintControlLastOption());
			fingerprintUsageSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
					JAAuthorization.setFingerprintControlLastOption(isChecked);

					// Turning the switch off also deletes the stored code for this service and
					// segment, with the card flag set for CARD_CODE.
					if (!isChecked) {
						String codeId = JAAuthorization.createCodeId(segmentQueueItem.getServiceId(), segmentQueueItem.getSegmentId(), dialogType == Type.CARD_CODE);
						JAAuthorization.deleteCode(codeId);
					}
				}
			});
		}

	}

	private int getIconResource() {
		// Authorize requests use the authorize icon whatever the segment type.
		if (segmentQueueItem.getRequestedState() == Segment.SegmentState.authorize) {
			return R.drawable.ic_widget_authorize;

		} else {
			switch (segmentQueueItem.getSegmentType()) {
				case section:
				case keyboard:
					// For section and keyboard segments, set gives arm, unset gives disarm,
					// partialSet gives partial arm, and any other state gives the authorize icon.
					return segmentQueueItem.getRequestedState() == Segment.SegmentState.set ? R.drawable.ic_segment_action_arm :
							segmentQueueItem.getRequestedState() == Segment.SegmentState.unset ? R.drawable.ic_segment_action_disarm :
									segmentQueueItem.getRequestedState() == Segment.SegmentState.partialSet ? R.drawable.ic_segment_action_arm_partial :
											R.drawable.ic_widget_authorize;
				case pgm:
					// PGM segments have only on and off icons; partialSet and any other state fall
					// back to the authorize icon.
					return segmentQueueItem.getRequestedState() == Segment.SegmentState.set ? R.drawable.ic_segment_action_pg_on :
							segmentQueueItem.getRequestedState() == Segment.SegmentState.unset ? R.drawable.ic_segment_action_pg_off :
									R.drawable.ic_widget_authorize;
				case immobiliser:
					return R.drawable.ic_widget_authorize;

				default:
					// Any other segment type has no icon, which makeView detects through the -1.
					return -1;
			}
		}
	}

	private String segmentStateToString() {
		// The subtitle depends on the requested state first and, for set and unset, on the segment
		// type.
		switch (segmentQueueItem.getRequestedState()) {
			case set:
				switch (segmentQueueItem.getSegmentType()) {
					case pgm:
						return getString(R.string.auth_segment_action_pg_on);

					case immobiliser:
						// For an immobiliser, set shows the disable label and unset shows the
						// enable label.
						return getString(R.string.devices_detail_athos_btn_disable);

					default:
						return getString(R.string.devices_detail_dialog_accesscode_action_arm);
				}
			case unset:
				switch (segmentQueueItem.getSegmentType()) {
					case pgm:
						return getString(R.string.auth_segment_action_pg_off);

					case immobiliser:
						return getString(R.string.devices_detail_athos_btn_enable);

					default:
						return getString(R.string.devices_detail_dialog_accesscode_action_disarm);
				}

			case partialSet:
				return getString(R.string.devices_detail_dialog_accesscode_action_armpartially);

			case authorize:
				return getString(R.string.auth_segment_action_authorize);

			default:
				return getString(R.string.devices_detail_dialog_accesscode_action_unknown);
		}
	}
}
