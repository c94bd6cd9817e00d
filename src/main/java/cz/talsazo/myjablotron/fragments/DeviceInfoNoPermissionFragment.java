/*
 * Shows a single explanatory text for a device tab the user is not allowed to use, and satisfies
 * TabHostView with empty progress methods. The text comes from the "textRes" argument when it is
 * non-zero. Otherwise it comes from the isHistory, isGallery or isAthos flags in the arguments,
 * and if none is set the layout's own text stays.
 */
package cz.talsazo.myjablotron.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cz.talsazo.myjablotron.activity.FragmentActivityCommunication;
import cz.talsazo.myjablotron.common.DeviceInterface;
import cz.talsazo.myjablotron.view.TabHostView;

import net.jablonet.mobile.R;

public class DeviceInfoNoPermissionFragment extends Fragment implements TabHostView {

    public static final String TAG = "DevnfoNoPermissionFragment";
    /**
     * Set only when the attaching activity implements DeviceInterface. It stays null otherwise.
     */
    private DeviceInterface mDeviceInterface;

    /**
     * Stores only the string resource. Passing 0 makes onCreateView fall back to the boolean
     * flags.
     */
    public static DeviceInfoNoPermissionFragment newInstance(@StringRes int text) {
        DeviceInfoNoPermissionFragment fragment = new DeviceInfoNoPermissionFragment();
        Bundle args = new Bundle();
        args.putInt("textRes", text);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof DeviceInterface) {
            mDeviceInterface = (DeviceInterface) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_no_permission_text, container, false);

        TextView text = (TextView) v.findViewById(R.id.NotPermissionTxt);

        // getInt returns 0 for an absent key, so 0 means no resource was given. For example,
        // newInstance(0) skips this branch.
        if (getArguments() != null && getArguments().getInt("textRes") != 0)
            text.setText(getArguments().getInt("textRes"));
        else if (getArguments() != null) {
            // The flags are checked in order and the first true one wins. getBoolean is false for
            // an absent key, so with no flags set the layout's text is kept. isHistory and isAthos
            // both show the history string.
            if (getArguments().getBoolean("isHistory"))
                text.setText(R.string.devices_detail_history_no_permissions);
            else if (getArguments().getBoolean("isGallery"))
                text.setText(R.string.devices_detail_galery_no_permissions);
            else if (getArguments().getBoolean("isAthos"))
                text.setText(R.string.devices_detail_history_no_permissions);
        }

        return v;
    }

    /**
     * Intentionally empty, because this screen has nothing to load.
     */
    @Override
    public void showProgress() {
    }

    @Override
    public void hideProgress() {
    }

    @Override
    public FragmentActivityCommunication getActivityCommunication() {
        // The host activity must implement FragmentActivityCommunication, or this cast throws
        // ClassCastException.
        return (FragmentActivityCommunication)getActivity();
    }
}
