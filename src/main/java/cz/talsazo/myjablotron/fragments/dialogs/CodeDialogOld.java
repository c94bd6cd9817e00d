/*
 * Collects a code, card number or contact from the user for a segment action or device setting,
 * and routes it by dialog type. newInstance packs type, segment name, requested state, segment
 * type and a free-form body into arguments; onCreate reads them back, preferring saved state.
 * onCreateDialog builds the window around makeView, which picks the title, subtitle, icon, input
 * type and button labels from those fields. Cancel and Send come through onClick. The entered text
 * goes either to OnDialogEndListener or to SegmentControlManagerOld.INSTANCE, and the dialog
 * dismisses itself after a successful submit.
 */
package cz.talsazo.myjablotron.fragments.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SwitchCompat;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cz.talsazo.myjablotron.auth.JAAuthorization;
import cz.talsazo.myjablotron.common.Utils;
import cz.talsazo.myjablotron.model.Segment;
import cz.talsazo.myjablotron.network.SegmentControlManagerOld;
import cz.talsazo.myjablotron.view.CodeDialogConstraintLayout;
import cz.talsazo.myjablotron.view.CodeDialogEditText;
import cz.talsazo.myjablotron.view.OemButton;
import cz.dalmenia.libs.authorization.Authorization;

import net.jablonet.mobile.BuildConfig;
import net.jablonet.mobile.R;

/**
 * Set the listener before the dialog can be cancelled, because the cancel path calls it without a
 * null check.
 */
public class CodeDialogOld extends DialogFragment implements View.OnClickListener {

    public static String TAG = "CodeDialogOld";

    /**
     * Drives almost every branch: which views are shown, which check runs on submit, and where the
     * entered text is sent.
     */
    private CodeDialogTypeOld mType;
    private String segmentName;
    /**
     * Together with segmentType, picks the subtitle text and the status icon.
     */
    private Segment.SegmentState requestedState;
    private Segment.SegmentType segmentType;
    /**
     * Only read by substring tests: containing "oasis" caps input at four characters, and
     * containing "athos" forces a text password keyboard.
     */
    private String body;
    private CodeDialogEditText mEdit;
    /**
     * Receives the result for the listener-based types and every cancel.
     */
    private OnDialogEndListener mListener;

    /**
     * Each constant selects a layout setup in makeView and a submit route in validatePassField.
     * Only none matches no setup case, so it keeps the layout defaults.
     */
    public enum CodeDialogTypeOld {
        pass,
        keyboard,
        athos,
        contact,
        deactivate,
        changeUserCode,
        bypassPeripheryCode,
        bypassPeripheryCardCode,
        confirmCardCode,
        none,
        oasis
    }

    /**
     * All five values go into the arguments bundle, so a fragment recreated by the system can
     * rebuild its state in onCreate.
     */
    public static CodeDialogOld newInstance(CodeDialogTypeOld type,
                                            @Nullable String segmentName,
                                            @Nullable Segment.SegmentState requestedState,
                                            @Nullable Segment.SegmentType segmentType,
                                            @Nullable String body) {
        CodeDialogOld dialogFragment = new CodeDialogOld();

        // Supply type input as an argument.
        Bundle args = new Bundle();
        args.putSerializable("type", type);
        args.putString("segmentName", segmentName);
        args.putSerializable("requestedState", requestedState);
        args.putSerializable("segmentType", segmentType);
        args.putString("body", body);

        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    /**
     * Passes a null segment type. Without one, no status icon is shown except for changeUserCode
     * and bypassPeripheryCode, and set or unset use the arm and disarm wording rather than the PG
     * wording.
     */
    public static CodeDialogOld newInstance(CodeDialogTypeOld type,
                                            @Nullable String segmentName,
                                            @Nullable Segment.SegmentState requestedState,
                                            @Nullable String body) {
        return newInstance(type, segmentName, requestedState, null, body);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each field is read from saved state when that key exists, otherwise from the arguments.
        // The keys must match those written in onSaveInstanceState.
        if (savedInstanceState != null && savedInstanceState.containsKey("type")) {
            mType = (CodeDialogTypeOld) savedInstanceState.getSerializable("type");
        } else {
            mType = (CodeDialogTypeOld) getArguments().getSerializable("type");
        }

        if (savedInstanceState != null && savedInstanceState.containsKey("segmentName")) {
            segmentName = savedInstanceState.getString("segmentName");
        } else {
            segmentName = getArguments().getString("segmentName");
        }

        if (savedInstanceState != null && savedInstanceState.containsKey("segmentType")) {
            segmentType = (Segment.SegmentType) savedInstanceState.getSerializable("segmentType");
        } else {
            segmentType = (Segment.SegmentType) getArguments().getSerializable("segmentType");
        }

        if (savedInstanceState != null && savedInstanceState.containsKey("requestedState")) {
            requestedState = (Segment.SegmentState) savedInstanceState.getSerializable("requestedState");
        } else {
            requestedState = (Segment.SegmentState) getArguments().getSerializable("requestedState");
        }

        if (savedInstanceState != null && savedInstanceState.containsKey("body")) {
            body = savedInstanceState.getString("body");
        } else {
            body = getArguments().getString("body");
        }
    }

    /**
     * Writes the same five keys that onCreate checks, so a restored instance keeps its type and
     * segment details.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("type", mType);
        outState.putSerializable("segmentType", segmentType);
        outState.putString("segmentName", segmentName);
        outState.putSerializable("requestedState", requestedState);
        outState.putString("body", body);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), getTheme());
        // Touching outside does not close the dialog, but Back still cancels it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }

        // The content view is attached before the window background, size and animation are set.
        dialog.setContentView(makeView());

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Screens shorter than 800 px get a full-height window. For example, a 720 px display
        // fills the screen, while a 1920 px display wraps the content.
        if (getResources().getDisplayMetrics().heightPixels < 800) { // fullscreen for small screens
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        } else {
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }

        // ADJUST_NOTHING stops the layout from resizing when the keyboard appears, and
        // ALWAYS_VISIBLE opens the keyboard as soon as the dialog shows.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.windowAnimations = R.style.App_CodeDialogAnimation;
        dialog.getWindow().setAttributes(params);

        return dialog;
    }

    /**
     * Returns null when no state was requested, so makeView can fall back to its own subtitle. A
     * PGM segment gets on and off wording instead of arm and disarm.
     */
    private String segmentStateToString() {
        if (requestedState == null) {
            return null;
        }

        switch (requestedState) {
            case set:
                if (segmentType == Segment.SegmentType.pgm) {
                    return getString(R.string.auth_segment_action_pg_on);
                } else {
                    return getString(R.string.devices_detail_dialog_accesscode_action_arm);
                }
            case unset:
                if (segmentType == Segment.SegmentType.pgm) {
                    return getString(R.string.auth_segment_action_pg_off);
                } else {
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

    /**
     * Uses -1 to mean no icon. changeUserCode and bypassPeripheryCode always get the authorize
     * icon, whatever the segment. Otherwise sections map set, unset and partialSet, and PGMs map
     * set and unset. For example, a section with authorize falls through and gets -1.
     */
    private int getIconResource() {

        switch (mType) {
            case changeUserCode:
            case bypassPeripheryCode:
                return R.drawable.ic_widget_authorize;
        }

        if (segmentType == null) {
            return -1;
        }

        switch (segmentType) {
            case section:

                switch (requestedState) {
                    case set:
                        return R.drawable.ic_segment_action_arm;
                    case unset:
                        return R.drawable.ic_segment_action_disarm;
                    case partialSet:
                        return R.drawable.ic_segment_action_arm_partial;
                }
                break;
            case pgm:
                switch (requestedState) {
                    case set:
                        return R.drawable.ic_segment_action_pg_on;
                    case unset:
                        return R.drawable.ic_segment_action_pg_off;
                }
                break;
        }
        return -1;
    }

    private View makeView() {
        // Inflated with no parent, because the Dialog becomes the container through
        // setContentView.
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.code_dialog_old, null, false);


        ImageView status = (ImageView) v.findViewById(R.id.codeDialogStatus);
        // A -1 result clears the image, so the status view is left empty.
        if (getIconResource() != -1) {
            status.setImageDrawable(ContextCompat.getDrawable(getContext(), getIconResource()));
        } else {
            status.setImageDrawable(null);
        }


        TextView title = (TextView) v.findViewById(R.id.codeDialogTitle);
        // changeUserCode always shows the fixed user-code title. An empty or missing name hides
        // the title. The literal names "inactive" and "active" map to the bypass disable and
        // enable strings, and any other name is shown as given.
        if (mType == CodeDialogTypeOld.changeUserCode) {
            title.setText(R.string.devices_detail_menu_item_user_code);
        } else if (segmentName == null || segmentName.isEmpty()) {
            title.setVisibility(View.GONE);
        } else if (segmentName.equals("inactive")) {
            title.setText(R.string.sets_bypass_periphery_detail_disable);
        } else if (segmentName.equals("active")) {
            title.setText(R.string.sets_bypass_periphery_detail_enable);
        } else {
            title.setText(segmentName);
        }

        TextView subTitle = (TextView) v.findViewById(R.id.codeDialogSubtitle);
        String stateString = segmentStateToString();
        // If neither branch applies, the subtitle keeps the text from the layout.
        if (stateString != null) {
            subTitle.setText(stateString);
        } else if (mType == CodeDialogTypeOld.changeUserCode) {
            subTitle.setText(getString(R.string.auth_segment_action_authorize));
        }

        OemButton cancel = (OemButton) v.findViewById(R.id.codeDialogCancel);
        cancel.setOnClickListener(this);

        OemButton send = (OemButton) v.findViewById(R.id.codeDialogSend);
        send.setOnClickListener(this);

        // The root layout gets a reference to this fragment.
        CodeDialogConstraintLayout root = (CodeDialogConstraintLayout) v.findViewById(R.id.codeDialogRoot);
        root.setDialog(this);

        mEdit = (CodeDialogEditText) v.findViewById(R.id.codeDialogCode);
        mEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done on the keyboard validates a contact as a contact, and anything else as a code.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (mType == CodeDialogTypeOld.contact) {
                        validatePhoneField();
                    } else {
                        validatePassField();
                    }
                    return true;
                }
                return false;
            }
        });

        ImageView icon = (ImageView) v.findViewById(R.id.codeDialogIcon);
        // athos first applies the password mask and then falls through into the shared code-entry
        // setup.
        switch (mType) {
            case athos:
                mEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                // falls through
            case pass:
            case oasis:
            case changeUserCode:
            case bypassPeripheryCode:
                // Four-character cap: with "oasis" in the body, a fifth digit is rejected by the
                // filter.
                if (body != null && body.contains("oasis")) {
                    mEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
                }
                // An "athos" body forces a text password keyboard even for pass or oasis.
                // Otherwise only the athos type gets text input, and the rest get the phone
                // keypad.
                if (body != null && body.contains("athos")) {
                    mEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else
                    mEdit.setInputType(mType == CodeDialogTypeOld.athos ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD : InputType.TYPE_CLASS_PHONE);
                mEdit.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                mEdit.setTransformationMethod(new PasswordTransformationMethod());
                mEdit.setHint(R.string.devices_detail_dialog_accesscode_input);
                send.setLabelText(getString(R.string.devices_detail_dialog_accesscode_btn_send));
                // Code entry hides the input icon and separator. Only the card branch further down
                // keeps them.
                v.findViewById(R.id.codeDialogIcon).setVisibility(View.GONE);
                v.findViewById(R.id.codeDialogSeparator).setVisibility(View.GONE);
                break;
            case deactivate:
                // In this branch mType is deactivate, so the condition always picks
                // TYPE_CLASS_PHONE.
                mEdit.setInputType(mType == CodeDialogTypeOld.athos ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD : InputType.TYPE_CLASS_PHONE);
                mEdit.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                mEdit.setTransformationMethod(new PasswordTransformationMethod());
                mEdit.setHint(R.string.sets_device_gd02_mastercode_dialog_password);
                send.setLabelText(getString(R.string.sets_device_btn_deactivate));
                v.findViewById(R.id.codeDialogIcon).setVisibility(View.GONE);
                v.findViewById(R.id.codeDialogSeparator).setVisibility(View.GONE);
                break;
            case contact:
                // No password transformation is set here, so the typed phone number or e-mail
                // stays readable.
                mEdit.setInputType(InputType.TYPE_CLASS_PHONE);
                mEdit.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                mEdit.setHint(R.string.sets_device_version_dialog_contact);
                send.setLabelText(getString(R.string.sets_device_version_dialog_send));
                v.findViewById(R.id.codeDialogIcon).setVisibility(View.GONE);
                v.findViewById(R.id.codeDialogSeparator).setVisibility(View.GONE);
                break;
            // Card types keep the icon and separator and swap in the card-code icon.
            case keyboard:
            case bypassPeripheryCardCode:
            case confirmCardCode:
                mEdit.setInputType(InputType.TYPE_CLASS_PHONE);
                mEdit.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                mEdit.setTransformationMethod(new PasswordTransformationMethod());
                mEdit.setHint(R.string.devices_detail_dialog_accesscode_card_input);
                send.setLabelText(getString(R.string.devices_detail_dialog_accesscode_card_btn_send));
                icon.setImageResource(R.drawable.ic_inp_cardcode);
                break;
        }

        // Runs after the type setup because it also depends only on mType and the auth settings.
        showOrHideTouchIdOptions(v);
        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.codeDialogCancel:
                // Contact and deactivate never queued a segment request, so only the other types
                // tell the manager to drop its pending item. The dialog is dismissed before the
                // listener is told.
                if (mType != CodeDialogTypeOld.contact && mType != CodeDialogTypeOld.deactivate) {
                    SegmentControlManagerOld.INSTANCE.cancelActualItem();
                }
                dismissAllowingStateLoss();
                mListener.onDialogCancel();
                break;

            case R.id.codeDialogSend:
                // Send routes contact and deactivate through the phone/e-mail check and every
                // other type through the code check.
                if (mType == CodeDialogTypeOld.contact || mType == CodeDialogTypeOld.deactivate) {
                    validatePhoneField();
                } else {
                    validatePassField();
                }
                break;
        }
    }

    /**
     * Uses the edit field's window token, so it must run while the view is still attached, before
     * dismissal.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEdit.getWindowToken(), 0);
    }

    public void setOnDialogEndListener(OnDialogEndListener listener) {
        this.mListener = listener;
    }

    /**
     * Accepts input that Utils.validatePhone or Utils.validateEmailAddress approves. Every failure
     * shows the same toast and leaves the dialog open. On success the listener, if any, gets the
     * raw string and then the dialog closes.
     */
    private void validatePhoneField() {
        if (mEdit.getText() == null) {
            Toast.makeText(getActivity(), R.string.sets_device_version_dialog_error_contact_invalid, Toast.LENGTH_SHORT).show();
            return;
        }

        String str = mEdit.getText().toString();

        if (TextUtils.isEmpty(str)) {
            Toast.makeText(getActivity(), R.string.sets_device_version_dialog_error_contact_invalid, Toast.LENGTH_SHORT).show();
            return;
        }

        if (!Utils.validatePhone(str) && !Utils.validateEmailAddress(str)) {
            Toast.makeText(getActivity(), R.string.sets_device_version_dialog_error_contact_invalid, Toast.LENGTH_SHORT).show();
            return;
        }

        if (mListener != null) {
            mListener.onDialogEnd(str);
        }
        dismissAllowingStateLoss();
    }

    /**
     * With null text, only pass, athos, changeUserCode, deactivate, keyboard and confirmCardCode
     * show a toast. Other types return silently. Empty text shows the password-empty message for
     * every type.
     */
    private void validatePassField() {
        if (mEdit.getText() == null) {
            switch (mType) {
                case pass:
                case athos:
                    Toast.makeText(getActivity(), R.string.devices_detail_dialog_accesscode_error_password_empty, Toast.LENGTH_SHORT).show();
                    return;
                case changeUserCode:
                    Toast.makeText(getActivity(), R.string.devices_detail_dialog_accesscode_error_password_empty, Toast.LENGTH_SHORT).show();
                    return;
                case deactivate:
                    Toast.makeText(getActivity(), R.string.sets_device_gd02_mastercode_dialog_error_code_not_specified, Toast.LENGTH_SHORT).show();
                    return;
                case keyboard:
                    Toast.makeText(getActivity(), R.string.devices_detail_dialog_accesscode_error_card_number_empty, Toast.LENGTH_SHORT).show();
                    return;
                case confirmCardCode:
                    Toast.makeText(getActivity(), R.string.devices_detail_dialog_accesscode_error_card_number_empty, Toast.LENGTH_SHORT).show();
                    return;
            }
            return;
        }

        if (TextUtils.isEmpty(mEdit.getText().toString())) {
            Toast.makeText(getActivity(), R.string.devices_detail_dialog_accesscode_error_password_empty, Toast.LENGTH_SHORT).show();
            return;
        }

        // Hides the keyboard before dismissal, while the edit field still has its window token.
        hideKeyboard();

        // Listener types hand back the text to their caller. pass and athos resend the pending
        // segment item with the code and a false flag, while keyboard passes true. Types matching
        // no case, such as none, are dismissed with nothing delivered.
        switch (mType) {
            case changeUserCode:
            case bypassPeripheryCode:
            case bypassPeripheryCardCode:
            case confirmCardCode:
            case oasis:
                mListener.onDialogEnd(mEdit.getText().toString());
                break;
            case pass:
                SegmentControlManagerOld.INSTANCE.resendItemWithCode(mEdit.getText().toString(), false);
                break;
            case deactivate:
                mListener.onDialogEnd(mEdit.getText().toString());
                break;
            case athos:
                SegmentControlManagerOld.INSTANCE.resendItemWithCode(mEdit.getText().toString(), false);
                break;
            case keyboard:
                SegmentControlManagerOld.INSTANCE.resendItemWithCode(mEdit.getText().toString(), true);
                break;
        }

        dismissAllowingStateLoss();
    }

    /**
     * Hides the fingerprint row for the five types listed. For the rest, the row shows only when
     * the build flag is on, the device supports fingerprint checks and JAAuthorization requires
     * one. The switch starts from the last stored choice, and each toggle is saved at once.
     */
    private void showOrHideTouchIdOptions(View v) {
        boolean hideTouchId = false;
        switch (mType) {
            case bypassPeripheryCardCode:
            case bypassPeripheryCode:
            case changeUserCode:
            case confirmCardCode:
            case deactivate:
                hideTouchId = true;
        }


        if (!hideTouchId) {
            hideTouchId = !BuildConfig.FEATURE_TOUCH_ID_CONTROL ||
                    !Authorization.isFingerprintCheckAvailable(getContext()) ||
                    !JAAuthorization.isFingerprintControlCheckRequired();
        }

        if (hideTouchId) {
            v.findViewById(R.id.codeDialogTouchIdContainer).setVisibility(View.GONE);
        } else {
            SwitchCompat touchIdSwitch = (SwitchCompat) v.findViewById(R.id.code_dialog_touchId_switch);
            touchIdSwitch.setChecked(JAAuthorization.getFingerprintControlLastOption());
            touchIdSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    JAAuthorization.setFingerprintControlLastOption(isChecked);
                }
            });
        }
    }
}
