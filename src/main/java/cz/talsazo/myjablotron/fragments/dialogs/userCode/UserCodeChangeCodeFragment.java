/*
 * Collects a new user code for one user, shows progress toward the required length, and submits it
 * to the userCodeSet.json endpoint through Request.INSTANCE. Settings travel in the argument
 * Bundle from newInstance and are read in onCreateView. The host activity must implement
 * DeviceDataInterface, which is cast in onAttach, and must be a UserCodeActivity, which is cast to
 * show and dismiss the wait screen. The server reply decides the next step: on success the screen
 * closes; on a redirect an InfoDialog is shown; when an authorization or card code is missing or
 * wrong, a CodeDialogOld asks for it, stores it through the interface and calls onConfirmClick
 * again. Closing pops the back stack when it has entries and otherwise finishes the activity.
 */
package cz.talsazo.myjablotron.fragments.dialogs.userCode;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import cz.talsazo.myjablotron.activity.UserCodeActivity;
import cz.talsazo.myjablotron.common.Application;
import cz.talsazo.myjablotron.common.GoogleAnalyticsHelper;
import cz.talsazo.myjablotron.common.TextHelper;
import cz.talsazo.myjablotron.common.Utils;
import cz.talsazo.myjablotron.fragments.dialogs.CodeDialogOld;
import cz.talsazo.myjablotron.fragments.dialogs.InfoDialog;
import cz.talsazo.myjablotron.fragments.dialogs.OnDialogEndListener;
import cz.talsazo.myjablotron.model.GAAction;
import cz.talsazo.myjablotron.model.User;
import cz.talsazo.myjablotron.view.BackAwareEditText;
import cz.dalmenia.core.comm.api.Request;

import java.util.HashMap;

import net.jablonet.mobile.R;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCodeChangeCodeFragment extends Fragment {

    /**
     * Set in onAttach. It supplies the service identifiers and the codes put into the request, and
     * stores codes entered in the retry dialogs so the next onConfirmClick uses them.
     */
    DeviceDataInterface mInterface;

    /**
     * Only chooses the title and description strings in onCreateView; the request is built the
     * same way for both modes.
     */
    public enum ChangeCodeMode { self, other }

    private final String TAG = "UserChangeCodeFragment";

    private User mUser;
    private ChangeCodeMode mMode;
    private String mValidationMessage;
    /**
     * Required code length. A value of zero or less turns off the length filter, the counter, the
     * underline progress and the length check in onConfirmClick.
     */
    private int mCodeLength;
    /**
     * When true, the user id followed by "*" is shown before the input and is also put in front of
     * the code that is sent.
     */
    private boolean mHasPrefix;
    /**
     * Only its measured width is used, as the full width that the fill underline grows toward.
     */
    private View mGrayUnderline;
    private View mFillUndeline;
    private View mButtonCancel;
    private View mButtonConfirm;
    private BackAwareEditText mNewCode;

    /**
     * Stores all settings as fragment arguments so they are still there when the fragment is
     * recreated; User must be Serializable for putSerializable to accept it.
     */
    public static UserCodeChangeCodeFragment newInstance(User user, ChangeCodeMode mode, String message, int codeLength, boolean hasPrefix){
        UserCodeChangeCodeFragment instance = new UserCodeChangeCodeFragment();
        Bundle args = new Bundle();

        args.putSerializable("user", user);
        args.putSerializable("mode", mode);
        args.putString("validationMessage", message);
        args.putInt("codeLength", codeLength);
        args.putBoolean("hasPrefix", hasPrefix);

        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the activity does not implement DeviceDataInterface.
        mInterface = (DeviceDataInterface) activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_code_chang_code_fragment, container, false);
        // Needed for onOptionsItemSelected to receive the home button.
        setHasOptionsMenu(true);

        mUser = (User)getArguments().getSerializable("user");
        mMode = (ChangeCodeMode)getArguments().getSerializable("mode");
        mValidationMessage = getArguments().getString("validationMessage");
        mCodeLength = getArguments().getInt("codeLength");
        mHasPrefix = getArguments().getBoolean("hasPrefix");

        TextView userIdTextView = (TextView)view.findViewById(R.id.userId);
        TextView messageTextView = (TextView)view.findViewById(kswr.libs.views.R.id.message);
        TextView prefixTextView = (TextView)view.findViewById(R.id.prefix);
        TextView lengthValidation = (TextView)view.findViewById(R.id.lengthValidation);
        ImageView icon = (ImageView)view.findViewById(R.id.imageUser);

        // Wraps the drawable with DrawableCompat so the App_Accent2 tint list can be applied
        // through the support library.
        if (icon != null) {
            icon.setImageResource(R.drawable.icon_dialog_user_1080);

            ColorStateList colorStateList = icon.getResources().getColorStateList(R.color.App_Accent2);

            Drawable drawable = DrawableCompat.wrap(icon.getDrawable());
            DrawableCompat.setTintList(drawable, colorStateList);

            icon.setImageDrawable(drawable);
        }

        mGrayUnderline = view.findViewById(R.id.grayUndeline);
        mFillUndeline = view.findViewById(R.id.fillUnderline);

        // Prefix
        if (mHasPrefix) {
            // For example, user id 5 shows the prefix "5*".
            prefixTextView.setText(mUser.id + "*");
        } else {
            prefixTextView.setVisibility(View.GONE);
        }

        mNewCode = (BackAwareEditText)view.findViewById(R.id.newCode);

        if (mCodeLength > 0) {
            // The LengthFilter stops input beyond mCodeLength, so the watcher below never sees a
            // longer text and needs no branch for it.
            mNewCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mCodeLength)});
        }

        mNewCode.requestFocus();
        // With a length of 4 the counter starts as "0/4".
        lengthValidation.setText("0/" + mCodeLength);

        if (mCodeLength > 0){
            mNewCode.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    String code =  mNewCode.getText().toString();
                    int textLength = code.length();

                    // With mCodeLength 4, typing "12" gives the error color, the counter "2/4" and
                    // a half-filled underline; "1234" gives the success color and "4/4". An empty
                    // field gives the gray color and "0/4".
                    if (textLength == 0){
                        lengthValidation.setTextColor(getResources().getColor(R.color.dialog_code_change_bypass_gray));
                    }
                    else if (textLength < mCodeLength){
                        lengthValidation.setTextColor(Color.parseColor("#B03737"));
                    }
                    else if (textLength == mCodeLength){
                        lengthValidation.setTextColor(Color.parseColor("#73B630"));
                    }

                    lengthValidation.setText("" + textLength + "/" + mCodeLength);
                    changeFillUnderline();
                }
            });
        }
        else {
            lengthValidation.setVisibility(View.GONE);
        }

        // A non-empty user name is always used as the title; otherwise the mode picks a format
        // string that takes the user id.
        if (mMode == ChangeCodeMode.other){
            if (!TextHelper.isEmpty(mUser.name)){
                userIdTextView.setText(mUser.name);
            }
            else {
                userIdTextView.setText(String.format(getString(R.string.device_detail_user_code_dialog_change_other_code_title), mUser.id));
            }

            messageTextView.setText(R.string.device_detail_user_code_dialog_change_other_code_description);
        }
        else {
            if (!TextHelper.isEmpty(mUser.name)){
                userIdTextView.setText(mUser.name);
            }
            else {
                userIdTextView.setText(String.format(getString(R.string.device_detail_user_code_dialog_change_title), mUser.id));
            }
            messageTextView.setText(R.string.device_detail_user_code_dialog_change_your_code_description);
        }

        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED opens the keyboard right away for the field that requested focus above.
        inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        mButtonConfirm = view.findViewById(R.id.confirmBtn);
        mButtonCancel = view.findViewById(R.id.cancelBtn);

        // Only the confirm button sends the request; cancel closes without contacting the server.
        mButtonConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirmClick();
            }
        });
        mButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancelClick();
            }
        });

        return view;
    }

    /**
     * Sizes the fill underline from the typed length. Example: gray underline 400 px wide, length
     * 4, three characters gives a ratio of 0.75 and a width of 300 in the error color; four
     * characters gives 400 in the success color. It is only called from the watcher, which exists
     * only when mCodeLength > 0, so the division never uses zero. Before layout the measured width
     * is 0, so the fill stays at 0.
     */
    private void changeFillUnderline() {
        int whole = mGrayUnderline.getMeasuredWidth();

        int textCount = mNewCode.getText().toString().length();
        ViewGroup.LayoutParams params = mFillUndeline.getLayoutParams();
        float ratio = (float)textCount / (float)mCodeLength;

        if (textCount == 0){
            // The background color is left as it was; a zero width hides it.
            params.width = 0;
        }
        else if (textCount < mCodeLength){
            params.width = (int)((float)whole * ratio);
            mFillUndeline.setBackgroundColor(ContextCompat.getColor(getContext(), kswr.libs.views.R.color.App_Status_Error));
        }
        else if (textCount == mCodeLength){
            params.width = whole;
            mFillUndeline.setBackgroundColor(ContextCompat.getColor(getContext(), kswr.libs.views.R.color.App_Status_Success));
        }

        mFillUndeline.setLayoutParams(params);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void onConfirmClick() {
        // The check applies only when a length is required; with mCodeLength of zero or less, any
        // text, including an empty one, is sent.
        if (mNewCode.getText().toString().length() != mCodeLength && mCodeLength > 0){
            Toast.makeText(getActivity(), R.string.device_detail_user_code_validation_message, Toast.LENGTH_SHORT).show();
        }
        else {
            hideKeyboard();
            String serviceType = mInterface.getDeviceType();
            HashMap<String, String> replacements = new HashMap();
            replacements.put("{ServiceType}", serviceType);
            GoogleAnalyticsHelper.sendAction(GAAction.ServiceServiceTypeManageUsersActionsChangeUserCodeOwn, replacements);

            // The prefix used here matches the one shown beside the input, so the server receives,
            // for example, "5*1234".
            String codePrefix = mHasPrefix ? mUser.id + "*" : "";
            String cardCodeParam;
            // The card_code pair is added only once the interface holds a card code, so the first
            // attempt may leave it out and the server then asks for it through the card-code
            // branch below.
            if (mInterface.getCardCode() == null)
                cardCodeParam = "";
            else
                cardCodeParam = "&card_code=" + mInterface.getCardCode();

            // The body is a single string of key=value pairs joined by "&", with the new code
            // appended last.
            String request = "service=" + mInterface.getDeviceType()
                    + "&service_id=" + mInterface.getServiceId()
                    + "&authorization_code=" + mInterface.getAuthorizationCode()
                    + cardCodeParam
                    + "&user_id=" + mUser.id
                    + "&user_code=" + codePrefix + mNewCode.getText().toString();

            ((UserCodeActivity)getActivity()).showFullScreenWaitFragment();

            // Codes are left out of the log
            Log.e("userCodeSet.json", "request: service=" + mInterface.getDeviceType()
                    + "&service_id=" + mInterface.getServiceId()
                    + "&user_id=" + mUser.id);

            // The wait screen shown before the call is dismissed in both the success and the error
            // listener.
            Request.INSTANCE.makeRequest("userCodeSet.json", request,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("userCodeSet.json", "response: " + response.toString());

                        // The reply can arrive after the fragment is detached, so every use of the
                        // activity is guarded.
                        if (getActivity() != null){
                            ((UserCodeActivity)getActivity()).dismissFullScreenWaitFragment();
                        }
                        try {
                            // getBoolean throws JSONException when "status" is missing or not a
                            // boolean, which leads to the catch branch that closes the screen.
                            if (response.getBoolean("status")){
                                hideKeyboard();
                                // Closing is posted 100 ms later on a Handler bound to the current
                                // thread's Looper, after the keyboard hide request.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        onSuccessFinish();
                                    }
                                }, 100);
                            }
                            else if ((response.optString("error_type") != null) && response.optString("error_type").equals("redirect_mycompany")){
                                hideKeyboard();
                                String message = response.optString("error_message");

                                if (getActivity() != null){
                                    InfoDialog infoDialog = InfoDialog.newInstance(null, null, 0, InfoDialog.InfoDialogType.myCompany, message, null);
                                    FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                                    ft.add(infoDialog, "infoDialog");
                                    // commitAllowingStateLoss lets the dialog be added even after
                                    // the activity has saved its state.
                                    ft.commitAllowingStateLoss();
                                }
                            }
                            // User is not authorized and must enter an authorization code
                            else if ((response.optString("error_status") != null) && (response.optString("error_status").equals("wrong_code") || response.optString("error_status").equals("code_needed"))){
                                // A non-null result is stored as the authorization code and the
                                // request is sent again; each wrong code can open this dialog once
                                // more. Cancelling only closes the dialog and leaves this fragment
                                // open.
                                CodeDialogOld confirmCodeDialog = CodeDialogOld.newInstance(CodeDialogOld.CodeDialogTypeOld.changeUserCode, null, null, null);
                                confirmCodeDialog.setOnDialogEndListener(new OnDialogEndListener(){
                                    @Override
                                    public void onDialogEnd(Object data) {
                                        if (data != null){
                                            String newCode = (String)data;
                                            mInterface.setAuthorizationCode(newCode);
                                            onConfirmClick();
                                        }
                                    }

                                    @Override
                                    public void onDialogCancel() {

                                    }
                                });

                                if (getActivity() != null){
                                    FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                                    ft.add(confirmCodeDialog, "changeUserCode");
                                    ft.commitAllowingStateLoss();
                                }
                            }
                            else if ((response.optString("error_status") != null) && (response.optString("error_status").equals("wrong_card_code") || response.optString("error_status").equals("card_code_needed"))){
                                // Same retry loop as above, but the entered value becomes the card
                                // code that adds the card_code pair to the next request. Any other
                                // error status falls through with no message, leaving the fragment
                                // open.
                                CodeDialogOld codeDialog = CodeDialogOld.newInstance(CodeDialogOld.CodeDialogTypeOld.confirmCardCode, null, null, null);
                                codeDialog.setOnDialogEndListener(new OnDialogEndListener(){
                                    @Override
                                    public void onDialogEnd(Object data) {
                                        if (data != null){
                                            String cardCode = (String)data;
                                            mInterface.setCardCode(cardCode);
                                            onConfirmClick();
                                        }
                                    }

                                    @Override
                                    public void onDialogCancel() {

                                    }
                                });

                                if (getActivity() != null){
                                    FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                                    ft.add(codeDialog, "changeUserCode");
                                    ft.commitAllowingStateLoss();
                                }
                            }
                        }
                        catch (JSONException e) {
                            // A malformed reply shows a generic error, is logged and closes the
                            // screen as cancel does.
                            Toast.makeText(Application.getApplication(), R.string.app_message_caption_error, Toast.LENGTH_SHORT).show();
                            Utils.logError(getClass().getSimpleName(), "userCodeSet.json error");
                            onCancelClick();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network error the fragment stays open, so the user can press
                        // confirm again.
                        if (getActivity() != null){
                            ((UserCodeActivity)getActivity()).dismissFullScreenWaitFragment();
                        }
                        Toast.makeText(Application.getApplication(), R.string.app_message_caption_error, Toast.LENGTH_SHORT).show();
                    }
                }
            );
        }
    }

    /**
     * A non-empty back stack means this fragment was pushed onto it, so it is popped with a
     * message that names the user; otherwise the whole activity finishes with the message for
     * one's own code.
     */
    private void onSuccessFinish(){
        hideKeyboard();
        if (getActivity() != null){
            if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0){
                // Dialog was started via back stack
                getActivity().getSupportFragmentManager().popBackStack();
                String message = getString(R.string.device_detail_user_code_users_changed_successfully, mUser.name);
                Toast.makeText(Application.getApplication(), message, Toast.LENGTH_SHORT).show();
            }
            else {
                getActivity().finish();
                Toast.makeText(Application.getApplication(), R.string.device_detail_user_code_your_changed_successfully, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Closes the same way as onSuccessFinish but shows no message.
     */
    private void onCancelClick(){
        hideKeyboard();
        if (getActivity() != null){
            if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0){
                //dialog was started via back stack
                getActivity().getSupportFragmentManager().popBackStack();
            }
            else {
                getActivity().finish();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar home button acts as cancel.
            case android.R.id.home:
                onCancelClick();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Does nothing once the fragment is detached from its activity.
     */
    private void hideKeyboard(){
        if (getActivity() == null){
            return;
        }
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the input field's window token, so the field must already have been created in
        // onCreateView.
        imm.hideSoftInputFromWindow(mNewCode.getWindowToken(), 0);
    }

    /**
     * Must be implemented by the host activity; getCardCode may return null, which leaves the card
     * code out of the request.
     */
    public interface DeviceDataInterface {

        String getAuthorizationCode();

        String getCardCode();

        void setAuthorizationCode(String authCode);

        void setCardCode(String cardCode);

        String getDeviceType();

        int getServiceId();
    }
}
