/*
 * Shows the success message after either a user code change or a bypass change on a periphery, and
 * decides what the cancel action does. Each factory fills the arguments for one mode: the
 * code-change factory stores the change mode, and the bypass factory stores the periphery.
 * onCreateView reads the mode and the matching argument into fields. onCancelClick then reads
 * those fields, so it depends on the view having been created first.
 */
package cz.talsazo.myjablotron.fragments.dialogs;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cz.talsazo.myjablotron.fragments.dialogs.userCode.UserCodeChangeCodeFragment;
import cz.talsazo.myjablotron.model.BypassPeriphery;

import net.jablonet.mobile.R;

public class UserCodeOrBypassSuccessFragment extends AbstractDialogFragment {

    private UserCodeChangeCodeFragment.ChangeCodeMode mCodeMode;
    private SuccessMode mMode;
    private BypassPeriphery mPeriphery;

    public enum SuccessMode {
        codeChange, bypassSet
    }

    public static UserCodeOrBypassSuccessFragment newInstance(SuccessMode mode, UserCodeChangeCodeFragment.ChangeCodeMode codeMode) {
        UserCodeOrBypassSuccessFragment fragment = new UserCodeOrBypassSuccessFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("codeMode", codeMode);
        bundle.putSerializable("mode", mode);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * This factory leaves codeMode out; cancel in bypass mode returns before mCodeMode would be
     * read.
     */
    public static UserCodeOrBypassSuccessFragment newInstance(SuccessMode mode, BypassPeriphery periphery) {
        UserCodeOrBypassSuccessFragment fragment = new UserCodeOrBypassSuccessFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("mode", mode);
        bundle.putSerializable("periphery", periphery);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_code_success, container, false);
        // The message view id comes from the views library's resources, not from the app's R.
        TextView messageTxt = (TextView) view.findViewById(kswr.libs.views.R.id.message);
        mMode = (SuccessMode) getArguments().getSerializable("mode");
        switch (mMode) {
            case codeChange:
                mCodeMode = (UserCodeChangeCodeFragment.ChangeCodeMode) getArguments().getSerializable("codeMode");
                messageTxt.setText(R.string.device_detail_user_code_users_changed_successfully);
                break;
            case bypassSet:
                mPeriphery =  (BypassPeriphery) getArguments().getSerializable("periphery");
                // An active periphery status selects the disable-success text; any other status
                // selects the enable-success text.
                if(mPeriphery.status == BypassPeriphery.BypassPeripheryStatus.active){
                    messageTxt.setText(R.string.sets_bypass_periphery_detail_disable_success);
                } else {
                    messageTxt.setText(R.string.sets_bypass_periphery_detail_enable_success);
                }
                break;
        }

        return view;
    }

    @Override
    public void onCancelClick() {
        // mCodeMode is set only in code-change mode, so bypass mode must return before the switch.
        if(mMode == SuccessMode.bypassSet) {
            mDialog.dismiss();
            return;
        }
        switch (mCodeMode) {
            // For mode other, the host dialog animates back to the code change detail; for self,
            // it is dismissed.
            case other:
                mDialog.animateFromCodeChangeDetail();
                break;
            case self:
                mDialog.dismiss();
                break;
        }
    }

    @Override
    public void onConfirmClick() {
        //nothing
    }
}
