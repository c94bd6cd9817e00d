/*
 * Dialog that shows a message passed in through its arguments and lets the user dismiss it or open
 * the My Company app. An optional ChangeCodeMode can be passed along with the message.
 */
package cz.talsazo.myjablotron.fragments.dialogs.userCode;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cz.talsazo.myjablotron.common.Utils;
import cz.talsazo.myjablotron.fragments.dialogs.AbstractDialogFragment;
import cz.talsazo.myjablotron.fragments.dialogs.userCode.UserCodeChangeCodeFragment.ChangeCodeMode;

import net.jablonet.mobile.R;

public class UserCodeChangeMyCompanyFragment extends AbstractDialogFragment {

    /**
     * Null when the message-only factory was used.
     */
    private ChangeCodeMode mMode;

    public static UserCodeChangeMyCompanyFragment newInstance(ChangeCodeMode changeCodeMode, String message) {
        UserCodeChangeMyCompanyFragment instance = new UserCodeChangeMyCompanyFragment();

        Bundle args = new Bundle();
        args.putString("message", message);
        args.putSerializable("mode", changeCodeMode);

        instance.setArguments(args);

        return instance;
    }

    /**
     * Leaves "mode" out of the arguments, so onCreateView leaves mMode null.
     */
    public static UserCodeChangeMyCompanyFragment newInstance(String message) {
        UserCodeChangeMyCompanyFragment instance = new UserCodeChangeMyCompanyFragment();

        Bundle args = new Bundle();
        args.putString("message", message);

        instance.setArguments(args);

        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_code_only_mc_fragment, container, false);

        Button cancelBtn = (Button)view.findViewById(R.id.cancelBtn);
        Button confirmBtn = (Button)view.findViewById(R.id.confirmBtn);

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancelClick();
            }
        });
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirmClick();
            }
        });

        TextView messueTextView = (TextView)view.findViewById(kswr.libs.views.R.id.message);

        String message = getArguments().getString("message");

        // The cast happens only when a mode was stored, so the message-only factory works too.
        if (getArguments().getSerializable("mode") != null){
            mMode = (ChangeCodeMode)getArguments().getSerializable("mode");
        }

        messueTextView.setText(message);

        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home button finishes the whole activity, not just this dialog.
                getActivity().finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCancelClick() {
        // Only the dialog is dismissed; the activity stays open.
        mDialog.dismissAllowingStateLoss();
    }

    @Override
    public void onConfirmClick() {
        // The dialog is not dismissed here, so it stays open behind the app that
        // Utils.openMyCompanyApp opens.
        Utils.openMyCompanyApp(getActivity());
    }
}
