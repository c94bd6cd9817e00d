/*
 * Hosts one swappable child screen at a time inside a shared frame with a close icon and cancel
 * and confirm buttons, for user-code changes, periphery bypass lists and success notices. Each
 * factory packs its parameters into the arguments Bundle, and onCreateView unpacks them, adds a
 * first child only for myCompany, and arranges the buttons for the chosen type. Later, the show
 * and animate methods swap the child in R.id.content and update mDialogType, the buttons, the
 * window size and the scroll flag together. Cancel and confirm clicks are passed on to whichever
 * AbstractDialogFragment sits in R.id.content. Child screens read the service id, authorization
 * code, card code and user list back through the public getters.
 */
package cz.talsazo.myjablotron.fragments.dialogs;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cz.talsazo.myjablotron.common.Utils;
import cz.talsazo.myjablotron.fragments.dialogs.peripheryBypass.BypassPeripheryListFragment;
import cz.talsazo.myjablotron.fragments.dialogs.userCode.UserCodeAllUsersFragment;
import cz.talsazo.myjablotron.fragments.dialogs.userCode.UserCodeChangeCodeFragment;
import cz.talsazo.myjablotron.fragments.dialogs.userCode.UserCodeChangeMyCompanyFragment;
import cz.talsazo.myjablotron.model.BypassPeriphery;
import cz.talsazo.myjablotron.model.User;

import java.util.ArrayList;

import net.jablonet.mobile.R;

public class InfoDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Content modes; setButtons has cases for myCompany, oneCode, allCodes, success and
     * peripheries, and setDialogSize gives oneCode and myCompany a wrap-content height and every
     * other mode a fixed height.
     */
    public enum InfoDialogType {
        myCompany,
        oneCode,
        allCodes,
        success,
        peripheries,
        peripheryDetail,
    }

    private Button mConfirm;
    private Button mCancel;
    private int mServiceId;
    private InfoDialogType mDialogType;
    private ArrayList<User> mUsers;
    private User mUser;
    private String mAuthorizationCode;
    /**
     * Last measured window size; getWindowSize refreshes it before each size calculation and
     * leaves it unchanged, starting at 0, while the fragment is detached.
     */
    private int mScreenHeight, mScreenWidth;
    /**
     * Flag handed to the all-users list screen, both when it is rebuilt and through
     * updateResultFinished.
     */
    private boolean mIsResultFinished;
    private String mValidationMessage;
    private int mCodeLength;
    /**
     * Lets onResume size the window only once; after that, the show and animate methods set the
     * size when they change mode.
     */
    private boolean mIsFirstLoad = true;
    private String mDeviceType;
    private ArrayList<BypassPeriphery> mPeripheries;
    private LinearLayout mButtonsContainer;
    private View mButtonsDivider;
    private View mButtonsVerticalDivider;
    /**
     * Written on every mode change: false for the list modes allCodes and peripheries, true for
     * the others.
     */
    private boolean isScrollEnabled = true;
    /**
     * Read with a default of true, so factories that do not pass hasCodePrefix behave as if
     * prefixes exist.
     */
    private boolean mHasPrefixes;
    private String mCardCode;

    /**
     * Factory for single-user code screens; everything goes into the arguments so a recreated
     * fragment can rebuild its state from the Bundle in onCreateView.
     */
    public static InfoDialog newInstance(String authorizationCode, String cardCode, int serviceId, InfoDialogType dialogType, User user, String validationMessage,
                                         int codeLength, String deviceType, boolean hasCodePrefix) {
        InfoDialog fragment = new InfoDialog();
        Bundle bundle = new Bundle();
        bundle.putString("deviceType", deviceType);
        bundle.putString("authorizationCode", authorizationCode);
        bundle.putString("cardCode", cardCode);
        bundle.putInt("serviceId", serviceId);
        bundle.putSerializable("type", dialogType);
        bundle.putSerializable("user", user);
        bundle.putString("validationMessage", validationMessage);
        bundle.putInt("codeLength", codeLength);
        bundle.putBoolean("hasCodePrefix", hasCodePrefix);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Minimal factory: on read-back, codeLength is 0, users, user and message are null, and
     * hasCodePrefix falls back to true.
     */
    public static InfoDialog newInstance(String authorizationCode, String cardCode, int serviceId, InfoDialogType dialogType, String deviceType) {
        InfoDialog fragment = new InfoDialog();
        Bundle bundle = new Bundle();
        bundle.putString("deviceType", deviceType);
        bundle.putString("authorizationCode", authorizationCode);
        bundle.putString("cardCode", cardCode);
        bundle.putInt("serviceId", serviceId);
        bundle.putSerializable("type", dialogType);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Same as the minimal factory plus a message, which onCreateView passes to the my-company
     * child when the type is myCompany.
     */
    public static InfoDialog newInstance(String authorizationCode, String cardCode, int serviceId, InfoDialogType dialogType, String message, String deviceType) {
        InfoDialog fragment = new InfoDialog();
        Bundle bundle = new Bundle();
        bundle.putString("deviceType", deviceType);
        bundle.putString("authorizationCode", authorizationCode);
        bundle.putString("cardCode", cardCode);
        bundle.putInt("serviceId", serviceId);
        bundle.putSerializable("type", dialogType);
        bundle.putString("message", message);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Factory for the bypass list; the peripheries extra is read back only when the type is
     * peripheries.
     */
    public static InfoDialog newInstance(String authorizationCode, String cardCode, int serviceId, ArrayList<BypassPeriphery> peripheries, InfoDialogType dialogType, boolean isResultFinished, String deviceType) {
        InfoDialog fragment = new InfoDialog();
        Bundle bundle = new Bundle();
        bundle.putString("deviceType", deviceType);
        bundle.putString("authorizationCode", authorizationCode);
        bundle.putString("cardCode", cardCode);
        bundle.putInt("serviceId", serviceId);
        bundle.putSerializable("type", dialogType);
        bundle.putSerializable("peripheries", peripheries);
        bundle.putSerializable("authorizationCode", authorizationCode);
        bundle.putBoolean("isResultFinished", isResultFinished);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Factory for the all-users code list, carrying the first page of users and whether more
     * results are still expected.
     */
    public static InfoDialog newInstance(String authorizationCode, String cardCode, int serviceId, InfoDialogType dialogType, ArrayList<User> users, boolean isResultFinished,
                                         String validationMessage, int codeLength, String deviceType,
                                         boolean hasCodePrefix) {
        InfoDialog fragment = new InfoDialog();
        Bundle bundle = new Bundle();
        bundle.putString("deviceType", deviceType);
        bundle.putString("authorizationCode", authorizationCode);
        bundle.putString("cardCode", cardCode);
        bundle.putInt("serviceId", serviceId);
        bundle.putSerializable("type", dialogType);
        bundle.putSerializable("users", users);
        bundle.putBoolean("isResultFinished", isResultFinished);
        bundle.putString("validationMessage", validationMessage);
        bundle.putInt("codeLength", codeLength);
        bundle.putBoolean("hasCodePrefix", hasCodePrefix);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Empty public constructor so the framework can recreate the fragment, which then relies only
     * on its arguments.
     */
    public InfoDialog() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Every field below is reloaded from the arguments each time the view is built, so a
        // recreated dialog returns to its factory type, not to a mode set later by a show method.
        View v = inflater.inflate(R.layout.dialog_notice, container, false);
        mDeviceType = getArguments().getString("deviceType");
        mDialogType = (InfoDialogType) getArguments().getSerializable("type");
        mServiceId = getArguments().getInt("serviceId");
        mAuthorizationCode = getArguments().getString("authorizationCode");
        mCardCode = getArguments().getString("cardCode");

        // The users list comes only from the all-codes factory and the single user only from the
        // first factory; otherwise both fields stay null.
        if (getArguments().getSerializable("users") != null) {
            mUsers = (ArrayList<User>) getArguments().getSerializable("users");
        }
        if (getArguments().getSerializable("user") != null) {
            mUser = (User) getArguments().getSerializable("user");
        }
        mHasPrefixes = getArguments().getBoolean("hasCodePrefix", true);
        mIsResultFinished = getArguments().getBoolean("isResultFinished");
        String message = getArguments().getString("message");
        mValidationMessage = getArguments().getString("validationMessage");
        mCodeLength = getArguments().getInt("codeLength");

        ImageView close = (ImageView) v.findViewById(R.id.close);
        close.setOnClickListener(this);

        mButtonsContainer = (LinearLayout) v.findViewById(R.id.buttonsContainer);

        mButtonsDivider = v.findViewById(R.id.buttonsDivider);
        mButtonsVerticalDivider = v.findViewById(R.id.buttonsVerticalDivider);

        mCancel = (Button) v.findViewById(R.id.cancelBtn);
        mConfirm = (Button) v.findViewById(R.id.confirmBtn);
        mCancel.setOnClickListener(this);
        mConfirm.setOnClickListener(this);

        // Only myCompany creates a child here; for every other type no fragment is added to
        // R.id.content in this method.
        AbstractDialogFragment fragment = null;
        switch (mDialogType) {
            case myCompany:
                fragment = UserCodeChangeMyCompanyFragment.newInstance(UserCodeChangeCodeFragment.ChangeCodeMode.self, message);
                isScrollEnabled = true;
                break;
            case oneCode:
                isScrollEnabled = true;
                break;
            case allCodes:
                isScrollEnabled = false;
                break;
            case success:
                isScrollEnabled = true;
                break;
            case peripheries:
                mPeripheries = (ArrayList<BypassPeriphery>) getArguments().getSerializable("peripheries");
                isScrollEnabled = false;
                break;
            default:
                break;
        }

        // Buttons are arranged from the starting type before any child is attached.
        setButtons(mDialogType);

        // setmDialog gives the child a reference back to this dialog. commitAllowingStateLoss lets
        // the swap run even after state was saved, at the cost that the swap is not restored with
        // that state.
        if (fragment != null) {
            fragment.setmDialog(this);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(R.id.content, fragment);
            transaction.commitAllowingStateLoss();
        }
        // requestFeature has to run before the dialog's content is set, which DialogFragment does
        // after onCreateView. ADJUST_RESIZE shrinks the window when the soft keyboard opens
        // instead of panning it.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        return v;
    }

    /**
     * Shows or hides the cancel and confirm buttons and the horizontal divider for a mode. Types
     * with no case, such as peripheryDetail, leave those views as they were, and only the vertical
     * divider is recomputed.
     */
    private void setButtons(InfoDialogType type) {
        switch (type) {
            case myCompany:
                mButtonsDivider.setVisibility(View.VISIBLE);
                mConfirm.setVisibility(View.VISIBLE);
                mCancel.setVisibility(View.VISIBLE);
                mConfirm.setText(R.string.device_detail_user_code_auth_myc_btn);
                break;
            case oneCode:
                mButtonsDivider.setVisibility(View.VISIBLE);
                mConfirm.setVisibility(View.VISIBLE);
                mCancel.setVisibility(View.VISIBLE);
                mConfirm.setText(R.string.device_detail_user_code_dialog_change_btn);
                break;
            case allCodes:
            case peripheries:
                mButtonsDivider.setVisibility(View.GONE);
                mConfirm.setVisibility(View.GONE);
                mCancel.setVisibility(View.GONE);
                break;
            case success:
                mButtonsDivider.setVisibility(View.VISIBLE);
                mCancel.setVisibility(View.VISIBLE);
                mConfirm.setVisibility(View.GONE);
                mCancel.setText(R.string.devices_detail_dialog_bypass_btn_close);
                break;
        }

        // The divider between the buttons is shown only when both are visible: myCompany and
        // oneCode show it, while success, with cancel alone, hides it.
        mButtonsVerticalDivider.setVisibility(mCancel.getVisibility() == View.VISIBLE && mConfirm.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
    }

    /**
     * The cancel button is always shown, and confirm and its divider appear only when
     * periphery.permissionChangeStatus is true. The confirm label reads disable for active, enable
     * for disabled or inactive, and is empty for unknown.
     */
    private void setPeripheryDetailButton(BypassPeriphery periphery) {
        mButtonsDivider.setVisibility(View.VISIBLE);
        mCancel.setVisibility(View.VISIBLE);
        mConfirm.setVisibility(periphery.permissionChangeStatus ? View.VISIBLE : View.GONE);
        mButtonsVerticalDivider.setVisibility(periphery.permissionChangeStatus ? View.VISIBLE : View.GONE);

        switch (periphery.status) {
            case active:
                mConfirm.setText(R.string.sets_bypass_periphery_detail_disable);
                break;
            case disabled:
            case inactive:
                mConfirm.setText(R.string.sets_bypass_periphery_detail_enable);
                break;
            case unknown:
                mConfirm.setText("");
                break;
        }
        mConfirm.setEnabled(periphery.permissionChangeStatus);
    }

    /**
     * Does nothing when detached, so the previous width and height, or 0 before the first
     * measurement, remain in place.
     */
    private void getWindowSize() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        Rect rect = Utils.getWindowRect(activity);
        mScreenWidth = rect.width();
        mScreenHeight = rect.height();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the first resume sizes the window, so returning from the background keeps whatever
        // size the last mode change chose.
        if (mIsFirstLoad) {
            setDialogSize();
            mIsFirstLoad = false;
        }
    }

    public String getDeviceType() {
        return mDeviceType;
    }

    /**
     * Width is 95% of the window, for example 1080 px gives (int)(0.95 × 1080) = 1026. For oneCode
     * and myCompany the height wraps the content; for other modes it is the window height minus
     * the tab and toolbar height.
     */
    private void setDialogSize() {
        if (getActivity() == null) {
            return;
        }
        Log.e("TAG", "setDialogSize");
        getWindowSize();
        int dialogWidth = (int) (0.95f * mScreenWidth);
        int dialogHeight = mScreenHeight - Utils.getTabsAndToolbarHeightForDialogHeight(getActivity());
        if (mDialogType == InfoDialogType.oneCode || mDialogType == InfoDialogType.myCompany) {
            Log.e("setDialogSize", "MyCompany || oneCode", new Exception());
            Handler handler = new Handler();
            getDialog().getWindow().setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            Log.e("setDialogSize", "jiny", new Exception());
            getDialog().getWindow().setLayout(dialogWidth, dialogHeight);
        }
    }

    /**
     * Unlike setDialogSize, this uses a fixed height only for allCodes with the keyboard hidden.
     * Any visible keyboard, or any other type including success and peripheries, gives a
     * wrap-content height.
     */
    public void setDialogSizeOnKeyboardVisibilityChanged(boolean isKeyboardVisible) {
        if (getActivity() == null) {
            return;
        }
        getWindowSize();
        int dialogWidth = (int) (0.95f * mScreenWidth);
        int dialogHeight = mScreenHeight - Utils.getTabsAndToolbarHeightForDialogHeight(getActivity());

        if (isKeyboardVisible || mDialogType != InfoDialogType.allCodes) {
            getDialog().getWindow().setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            Log.e("setDialogSize", "dialogHeight", new Exception());
            getDialog().getWindow().setLayout(dialogWidth, dialogHeight);
        }

    }

    /**
     * Adds up the measured heights of the content area, the button row and the divider. It returns
     * meaningful values only after a layout pass, since unmeasured views report 0, and it needs
     * the view to exist.
     */
    public int getHeightByLayout() {
        int height = 0;
        height += getView().findViewById(R.id.content).getMeasuredHeight();
        height += mButtonsContainer.getMeasuredHeight();
        height += mButtonsDivider.getMeasuredHeight();
        return height;
    }

    /**
     * Close hides the keyboard and dismisses without telling the child. Cancel tells the child,
     * then dismisses. Confirm only tells the child, leaving any dismissal or navigation to it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                // Hides any soft keyboard tied to this dialog's window before the window goes
                // away.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                View view = getView();
                if (view != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                dismiss();
                break;
            case R.id.cancelBtn:
                // The cast assumes the fragment in R.id.content is an AbstractDialogFragment; an
                // empty container gives null, and then only the dismissal runs.
                AbstractDialogFragment fragment = (AbstractDialogFragment) getChildFragmentManager().findFragmentById(R.id.content);
                if (fragment != null) {
                    fragment.onCancelClick();
                }
                dismiss();
                break;
            case R.id.confirmBtn:
                fragment = (AbstractDialogFragment) getChildFragmentManager().findFragmentById(R.id.content);
                if (fragment != null) {
                    fragment.onConfirmClick();
                }
                break;
        }
    }

    /**
     * Slides in the change-code screen for the chosen user in "other" mode, using the validation
     * message, code length and prefix flag from the arguments. The buttons switch to the oneCode
     * layout, but the window size is not changed here.
     */
    public void animateToCodeChangeDetail(User user) {
        UserCodeChangeCodeFragment fragment = UserCodeChangeCodeFragment.newInstance(user, UserCodeChangeCodeFragment.ChangeCodeMode.other, mValidationMessage, mCodeLength,
                mHasPrefixes);

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left);
        transaction.replace(R.id.content, fragment);
        transaction.commitAllowingStateLoss();

        mDialogType = InfoDialogType.oneCode;
        setButtons(InfoDialogType.oneCode);
        isScrollEnabled = true;
    }

    /**
     * Slides the all-users list back in, rebuilt from mUsers, which includes pages appended by
     * updateUsers, and from the latest finished flag. The dialog then returns to allCodes buttons
     * and size.
     */
    public void animateFromCodeChangeDetail() {
        UserCodeAllUsersFragment fragment = UserCodeAllUsersFragment.newInstance(mUsers, mIsResultFinished);
        fragment.setmDialog(this);

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right);
        transaction.replace(R.id.content, fragment);
        transaction.commitAllowingStateLoss();

        mDialogType = InfoDialogType.allCodes;
        setButtons(InfoDialogType.allCodes);
        setDialogSize();
        isScrollEnabled = false;
    }

    /**
     * Replaces the content with the code-change success screen; the success mode shows only the
     * cancel button, labelled close.
     */
    public void showSuccess(UserCodeChangeCodeFragment.ChangeCodeMode mode) {
        UserCodeOrBypassSuccessFragment fragment = UserCodeOrBypassSuccessFragment.newInstance(UserCodeOrBypassSuccessFragment.SuccessMode.codeChange, mode);
        fragment.setmDialog(this);
        getChildFragmentManager().beginTransaction().replace(R.id.content, fragment).commitAllowingStateLoss();

        mDialogType = InfoDialogType.success;
        setButtons(InfoDialogType.success);
        setDialogSize();
        isScrollEnabled = true;
    }

    /**
     * Same success screen and button layout, in bypass mode for the given periphery.
     */
    public void showSuccess(BypassPeriphery periphery) {
        UserCodeOrBypassSuccessFragment fragment = UserCodeOrBypassSuccessFragment.newInstance(UserCodeOrBypassSuccessFragment.SuccessMode.bypassSet, periphery);
        fragment.setmDialog(this);
        getChildFragmentManager().beginTransaction().replace(R.id.content, fragment).commitAllowingStateLoss();

        mDialogType = InfoDialogType.success;
        setButtons(InfoDialogType.success);
        setDialogSize();
        isScrollEnabled = true;
    }

    /**
     * Switches to the my-company screen for the given change-code mode and message, with the
     * wrap-content height of myCompany.
     */
    public void showMyCompany(UserCodeChangeCodeFragment.ChangeCodeMode mode, String message) {
        UserCodeChangeMyCompanyFragment fragment = UserCodeChangeMyCompanyFragment.newInstance(mode, message);
        getChildFragmentManager().beginTransaction().replace(R.id.content, fragment).commitAllowingStateLoss();

        mDialogType = InfoDialogType.myCompany;
        setButtons(InfoDialogType.myCompany);
        setDialogSize();
        isScrollEnabled = true;
    }

    /**
     * The bypass variant of showMyCompany, built from the message alone; buttons and size follow
     * the myCompany type.
     */
    public void showMyCompanyForBypass(String message) {
        UserCodeChangeMyCompanyFragment fragment = UserCodeChangeMyCompanyFragment.newInstance(message);
        getChildFragmentManager().beginTransaction().replace(R.id.content, fragment).commitAllowingStateLoss();

        mDialogType = InfoDialogType.myCompany;
        setButtons(InfoDialogType.myCompany);
        setDialogSize();
        isScrollEnabled = true;
    }

    public ArrayList<User> getUsers() {
        return mUsers;
    }

    public void setUsers(ArrayList<User> mUsers) {
        this.mUsers = mUsers;
    }

    public int getmServiceId() {
        return mServiceId;
    }

    public void setmServiceId(int mServiceId) {
        this.mServiceId = mServiceId;
    }

    public String getmAuthorizationCode() {
        return mAuthorizationCode;
    }

    public String getmCardCode() {
        return mCardCode;
    }

    /**
     * Appends the new page to mUsers and pushes the whole list to the child only when the child is
     * the all-users list. Otherwise the list is kept for animateFromCodeChangeDetail to rebuild
     * from.
     */
    public void updateUsers(ArrayList<User> users) {
        mUsers.addAll(users);
        Fragment child = getChildFragmentManager().findFragmentById(R.id.content);
        if (child instanceof UserCodeAllUsersFragment)
            ((UserCodeAllUsersFragment) child).updateUsersList(mUsers);
    }

    /**
     * Appends to the list read from the arguments for the peripheries type, and refreshes the
     * child only when it is the bypass list.
     */
    public void updatePeripheries(ArrayList<BypassPeriphery> periphery) {
        mPeripheries.addAll(periphery);
        Fragment child = getChildFragmentManager().findFragmentById(R.id.content);
        if (child instanceof BypassPeripheryListFragment)
            ((BypassPeripheryListFragment) child).updatePeripheries(mPeripheries);
    }

    /**
     * Stores the flag so a list rebuilt later receives it, and forwards it at once when the
     * all-users list is showing.
     */
    public void updateResultFinished(boolean mIsResultFinished) {
        this.mIsResultFinished = mIsResultFinished;
        Fragment child = getChildFragmentManager().findFragmentById(R.id.content);
        if (child instanceof UserCodeAllUsersFragment)
            ((UserCodeAllUsersFragment) child).setResultFinished(mIsResultFinished);
        else if (child instanceof BypassPeripheryListFragment) {
            BypassPeripheryListFragment peripheryList = (BypassPeripheryListFragment) child;
        }
    }

    /**
     * Callback type with a single no-argument cancel method.
     */
    public interface OnCancelClickListener {
        void onCancel();
    }

}
