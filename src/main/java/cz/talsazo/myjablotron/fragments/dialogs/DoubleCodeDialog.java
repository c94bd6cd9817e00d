/*
 * Shows a dialog anchored to the bottom of the screen that collects two inputs and hands them to a
 * listener. For controlCode the user types a numeric code twice and both entries must match. For
 * changeSim the user enters a new phone number and a numeric master code, which are passed on
 * together in a map. The type, segment name, segment state and body arrive through the newInstance
 * arguments and are written to the saved-state bundle, so they survive recreation. The host
 * activity must implement DeviceInterface, because the device type chooses the description and
 * error messages. Cancel, the back key and a valid submit all call the listener directly, so
 * setOnDialogEndListener must be called before the user can press anything.
 */
package cz.talsazo.myjablotron.fragments.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cz.talsazo.myjablotron.common.DeviceInterface;
import cz.talsazo.myjablotron.model.Device;
import cz.talsazo.myjablotron.model.Segment;
import cz.talsazo.myjablotron.view.CodeDialogEditText;
import cz.talsazo.myjablotron.view.CodeDialogRelativeLayout;

import java.util.HashMap;
import java.util.Map;

import net.jablonet.mobile.R;

public class DoubleCodeDialog extends DialogFragment implements View.OnClickListener {

	/**
	 * Chooses the hints, input types and icons in makeView and the submit handling in onClick.
	 */
	public enum DoubleCodeDialogType
	{
		controlCode,
		deactivate,
		changeSim
	}

	private DoubleCodeDialogType mType;
	private DeviceInterface mDeviceInterface;
	private OnDialogEndListener mListener;

	private String segmentName, body;
	private Segment.SegmentState state;


	private CodeDialogEditText mEdit, mEdit2;

	/**
	 * Puts all four values in the arguments bundle so onCreate can still read them after the
	 * system recreates the fragment.
	 */
	public static DoubleCodeDialog newInstance(DoubleCodeDialog.DoubleCodeDialogType type, String segmentName, Segment.SegmentState state, String body) {
		DoubleCodeDialog dialog = new DoubleCodeDialog();
		Bundle bundle = new Bundle();
		bundle.putSerializable("type", type);
		bundle.putString("segmentName", segmentName);
		bundle.putSerializable("state", state);
		bundle.putString("body", body);
		dialog.setArguments(bundle);
		return dialog;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the host activity does not implement DeviceInterface;
		// makeView and onClick read the device from it.
		mDeviceInterface = (DeviceInterface) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Each key is checked on its own, and a value in the saved bundle takes priority over the
		// original argument; a key found in neither becomes null.
		if (savedInstanceState != null && savedInstanceState.containsKey("type")) {
			mType = (DoubleCodeDialog.DoubleCodeDialogType) savedInstanceState.getSerializable("type");
		} else {
			mType = (DoubleCodeDialog.DoubleCodeDialogType) getArguments().getSerializable("type");
		}
		if (savedInstanceState != null && savedInstanceState.containsKey("segmentName")) {
			segmentName = savedInstanceState.getString("segmentName");
		} else {
			segmentName = getArguments().getString("segmentName");
		}
		if (savedInstanceState != null && savedInstanceState.containsKey("state")) {
			state = (Segment.SegmentState) savedInstanceState.getSerializable("state");
		} else {
			state = (Segment.SegmentState) getArguments().getSerializable("state");
		}
		if (savedInstanceState != null && savedInstanceState.containsKey("body")) {
			body = savedInstanceState.getString("body");
		} else {
			body = getArguments().getString("body");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("type", mType);
		outState.putString("segmentName", segmentName);
		outState.putSerializable("state", state);
		outState.putString("body", body);
	}

	public void setOnDialogEndListener(OnDialogEndListener onDialogEndListener) {
		mListener = onDialogEndListener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		Dialog dialog = new Dialog(getActivity(), getTheme());
		// Touches outside the dialog are ignored while back stays enabled; the key listener below
		// catches the back press before the default cancel runs.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		// requestFeature has to run before setContentView, otherwise the window throws.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(makeView());
		// Clears the default window background so only the inflated layout is drawn.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Screens under 800 px tall get a full-height window. Taller screens
		// wrap the content height.
		if (getResources().getDisplayMetrics().heightPixels < 800) {
			dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		} else {
			dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		}
		// The keyboard opens straight away, and the window is neither resized nor panned when it
		// appears.
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.windowAnimations = R.style.App_CodeDialogAnimation;
		dialog.getWindow().setAttributes(params);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Acts only when an uncanceled back press is released, so each press gives one
				// null result; returning true stops the default cancel, and
				// dismissAllowingStateLoss does not throw if the state has already been saved.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()) {
					mListener.onDialogEnd(null);
					dismissAllowingStateLoss();
					return true;
				}
				return false;
			}
		});
		return dialog;
	}

	private View makeView() {
		// Inflated with no parent because the dialog installs the view itself with setContentView.
		View v = LayoutInflater.from(getActivity()).inflate(R.layout.code_double_dialog, null, false);
		((TextView) v.findViewById(R.id.cancel)).setOnClickListener(this);
		((TextView) v.findViewById(R.id.loginBtn)).setOnClickListener(this);
		TextView info = (TextView) v.findViewById(R.id.codeDialogText);

		mEdit = (CodeDialogEditText) v.findViewById(kswr.libs.views.R.id.code);
		mEdit2 = (CodeDialogEditText) v.findViewById(R.id.codeConfirm);
		ImageView image1 = (ImageView) v.findViewById(R.id.image1);
		ImageView image2 = (ImageView) v.findViewById(R.id.image2);
		TextView btnlogin = (TextView) v.findViewById(R.id.loginBtn);

		// controlCode masks both numeric fields; changeSim shows the phone field in plain text and
		// masks only the master code; deactivate keeps the layout defaults.
		switch (mType) {
			case controlCode:
				mEdit.setHint(R.string.sets_device_gd02_mastercode_dialog_password);
				mEdit2.setHint(R.string.sets_device_gd02_mastercode_dialog_password_again);
				mEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
				mEdit2.setInputType(InputType.TYPE_CLASS_NUMBER);

				info.setVisibility(View.VISIBLE);
				// GD02 devices get their own description, and every other device type gets the
				// other one.
				boolean isGD02 = mDeviceInterface.getDevice().type == Device.DeviceType.GD02;
				info.setText(isGD02 ?
						R.string.sets_device_gd02_mastercode_dialog_description :
						R.string.sets_device_eye02_mastercode_dialog_description);

				mEdit.setTransformationMethod(new PasswordTransformationMethod());
				mEdit2.setTransformationMethod(new PasswordTransformationMethod());

				image1.setImageResource(R.drawable.logon_lock);
				image2.setImageResource(R.drawable.logon_lock);

				break;
			case changeSim:
				mEdit.setInputType(InputType.TYPE_CLASS_PHONE);
				mEdit.setHint(R.string.sets_device_replace_sim_dialog_phone_number_new);

				mEdit2.setHint(R.string.sets_device_replace_sim_dialog_authentication_mastercode);
				mEdit2.setInputType(InputType.TYPE_CLASS_NUMBER);
				mEdit2.setTransformationMethod(new PasswordTransformationMethod());

				info.setVisibility(View.VISIBLE);
				info.setText(R.string.sets_device_replace_sim_dialog_description);

				btnlogin.setText(R.string.sets_device_replace_sim_dialog_btn_save);

				image1.setImageResource(R.drawable.ic_phone_dialog);
				image2.setImageResource(R.drawable.logon_lock);

				break;
		}
		CodeDialogRelativeLayout closeLayout = (CodeDialogRelativeLayout) v.findViewById(R.id.codeDialogRoot);
		closeLayout.setDialog(this);
		return v;
	}

	@Override
	public void onClick(View v) {
		// The cancel branches behave the same for every type: they report null and dismiss.
		switch (v.getId()) {
			case R.id.cancel:
				switch (mType) {
					case controlCode:
						mListener.onDialogEnd(null);
						dismiss();
						break;
					case deactivate:
					case changeSim:
						mListener.onDialogEnd(null);
						dismiss();
						break;
				}
				break;
			case R.id.loginBtn:
				switch (mType) {
					case controlCode:
						// Empty or mismatched input returns without dismissing, so the user can
						// try again; the toast is shown only on GD02 devices. For example, 1234
						// and 1243 do not match, so the dialog stays open.
						if (mEdit.getText().toString().isEmpty() || mEdit2.getText().toString().isEmpty()) {
							boolean isGD02 = mDeviceInterface.getDevice().type == Device.DeviceType.GD02;
							if (isGD02) {
								Toast.makeText(getActivity(), getString(R.string.sets_device_gd02_mastercode_dialog_error_code_not_specified), Toast.LENGTH_SHORT).show();
							}
							return;
						}
						if (!mEdit.getText().toString().equals(mEdit2.getText().toString())) {
							boolean isGD02 = mDeviceInterface.getDevice().type == Device.DeviceType.GD02;
							if (isGD02) {
								Toast.makeText(getActivity(), getString(R.string.sets_device_gd02_mastercode_dialog_error_codes_does_not_match), Toast.LENGTH_SHORT).show();
							}
							return;
						}
						// The code reaches this line only when both fields are non-empty and
						// equal, and it is then passed on as a String.
						String code = mEdit.getText().toString();
						mListener.onDialogEnd(code);
						dismiss();
						break;
					case deactivate:

						break;
					case changeSim:
						String phone = mEdit.getText().toString();
						String mastercode = mEdit2.getText().toString();

						// The description string also serves as the error toast when either field
						// is empty.
						if (phone.isEmpty() || mastercode.isEmpty()) {
							Toast.makeText(getActivity(), R.string.sets_device_replace_sim_dialog_description, Toast.LENGTH_LONG).show();
							return;
						}
						// Depending on the type and the button, the same listener receives null, a
						// String, or this Map with the keys phoneNumber and masterCode.
						Map<String, String> params = new HashMap<>();
						params.put("phoneNumber", phone);
						params.put("masterCode", mastercode);
						mListener.onDialogEnd(params);
						dismiss();
						break;
				}
				break;
		}
	}
}
