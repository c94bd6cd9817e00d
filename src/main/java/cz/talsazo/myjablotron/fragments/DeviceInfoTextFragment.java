/*
 * Shows a single "not available" style text for a device tab, and satisfies TabHostView with empty
 * progress methods. The text is the "textRes" argument when it is non-zero. Otherwise it is the
 * generic feature-not-available string.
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

public class DeviceInfoTextFragment extends Fragment implements TabHostView {

    public static final String TAG = "DeviceInfoTextFragment";
    /**
     * Assigned only if the activity implements DeviceInterface. It remains null otherwise.
     */
    private DeviceInterface mDeviceInterface;

    /**
     * Stores only the string resource, so passing 0 selects the default text.
     */
    public static DeviceInfoTextFragment newInstance(@StringRes int text) {
        DeviceInfoTextFragment fragment = new DeviceInfoTextFragment();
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
        View v = inflater.inflate(R.layout.fragment_lite_not_available, container, false);

        TextView text = (TextView) v.findViewById(R.id.liteNotAvailableTxt);

        // A missing or zero "textRes", including missing arguments, falls through to the default
        // string. For example, newInstance(0) shows the not-available text.
        if (getArguments() != null && getArguments().getInt("textRes") != 0) {
            text.setText(getArguments().getInt("textRes"));
        } else {
            text.setText(R.string.devices_detail_feature_not_available);
        }

        return v;
    }

    /**
     * No loading takes place here, so this does nothing.
     */
    @Override
    public void showProgress() {
    }

    @Override
    public void hideProgress() {
    }

    @Override
    public FragmentActivityCommunication getActivityCommunication() {
        // Throws ClassCastException unless the host activity implements
        // FragmentActivityCommunication.
        return (FragmentActivityCommunication)getActivity();
    }
}
