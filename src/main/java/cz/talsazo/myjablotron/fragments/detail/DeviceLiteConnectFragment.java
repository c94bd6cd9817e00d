/*
 * Shows the connect prompt for a LITE or LITE_PLUS device and, when the button is tapped, asks
 * SynchronisationService to connect it. The host context supplies the device through
 * DeviceInterface at attach time. onCreateView reads that device to choose the message and to fill
 * the service request. The loader view's visibility also serves as a guard, so taps made while it
 * is showing start nothing.
 */
package cz.talsazo.myjablotron.fragments.detail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cz.talsazo.myjablotron.activity.FragmentActivityCommunication;
import cz.talsazo.myjablotron.common.DeviceInterface;
import cz.talsazo.myjablotron.network.service.SynchronisationService;
import cz.talsazo.myjablotron.view.TabHostView;

import io.swagger.client.model.ServiceLevel;

import java.util.Objects;

import net.jablonet.mobile.R;

public class DeviceLiteConnectFragment extends Fragment implements TabHostView {

    public static final String TAG = "DeviceLiteConnectFragment";
    private DeviceInterface mDeviceInterface;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement DeviceInterface or attach fails with a ClassCastException;
        // onCreateView and the click handler both read this field.
        mDeviceInterface = (DeviceInterface) context;
    }

    @SuppressLint("StringFormatInvalid")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_lite, container, false);
        TextView tvLiteConnect = rootView.findViewById(R.id.tvFragmentLiteConnectMessage);

        // Other service levels keep the layout's own text. For these two levels, the string's
        // placeholder receives "MyTALSAZO".
        if (mDeviceInterface.getDevice().serviceLevel == ServiceLevel.LITE) {
            tvLiteConnect.setText(String.format(this.getString(R.string.devices_detail_message_connect_lite), "MyTALSAZO"));
        } else if (mDeviceInterface.getDevice().serviceLevel == ServiceLevel.LITE_PLUS) {
            tvLiteConnect.setText(String.format(this.getString(R.string.devices_detail_message_connect_lite_plus), "MyTALSAZO"));
        }

        rootView.findViewById(R.id.liteConnectBtn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                View loader = Objects.requireNonNull(getView()).findViewById(R.id.liteLoader);
                // A visible loader means a request is already under way, so further taps are
                // ignored.
                if(loader.getVisibility() != View.VISIBLE){
                    Button acceptButton = (Button) view;
                    acceptButton.setText(null);
                    // Alpha 85 out of 255 dims the emptied button to about a third of its opacity
                    // while the loader shows.
                    acceptButton.getBackground().setAlpha(85);
                    loader.setVisibility(View.VISIBLE);
                    // The extras carry the device's server id and type along with the getControls
                    // and connect flags for the service.
                    getActivity().startService(new Intent(getActivity(), SynchronisationService.class)
                                    .putExtra("getControls", true)
                                    .putExtra("serviceId", mDeviceInterface.getDevice().serverId)
                                    .putExtra("serviceType", mDeviceInterface.getDevice().type.toString())
                                    .putExtra("connect", true) //we connect a lite device
                    );
                }
            }
        });
        return rootView;
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public FragmentActivityCommunication getActivityCommunication() {
        // The host activity must implement FragmentActivityCommunication for this cast to succeed.
        return (FragmentActivityCommunication) getActivity();
    }
}
