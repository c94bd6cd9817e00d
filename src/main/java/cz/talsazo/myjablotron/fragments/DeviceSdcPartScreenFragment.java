/*
 * Shows a notice for a device's SDC record: a headline and message from its notification, an icon
 * chosen by status and device type, and a single Close button. newInstance stores the DeviceSDC,
 * plus an optional device type, in the arguments. onCreate reads them back, and onCreateView
 * builds the view and binds each part. The button forwards clicks to the host activity, which must
 * implement OnCloseButtonClickListener.
 */
package cz.talsazo.myjablotron.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cz.talsazo.myjablotron.common.OnCloseButtonClickListener;
import cz.talsazo.myjablotron.model.Device;
import cz.talsazo.myjablotron.model.deviceSdc.DeviceSDC;

import net.jablonet.mobile.R;

public class DeviceSdcPartScreenFragment extends Fragment {

    /**
     * Used as the log tag in onCreate.
     */
    public static String TAG = "DeviceSdcPartScreenFragment";

    private DeviceSDC deviceSDC;
    private OnCloseButtonClickListener controlButtonListener;

    private ImageView iconImageView;
    private TextView headlineTextView;
    private TextView messageTextView;
    private LinearLayout layoutButtons;
    /**
     * Stays null unless a type was passed in; null selects the generic icons.
     */
    private Device.DeviceType deviceType;

    public static DeviceSdcPartScreenFragment newInstance(DeviceSDC deviceSdc) {
        return newInstance(deviceSdc, null);
    }

    /**
     * The deviceType key is left out when the type is null, so onCreate's containsKey check leaves
     * the field null.
     */
    public static DeviceSdcPartScreenFragment newInstance(DeviceSDC deviceSdc, @Nullable Device.DeviceType deviceType) {
        DeviceSdcPartScreenFragment deviceSdcPartScreenFragment = new DeviceSdcPartScreenFragment();

        Bundle args = new Bundle();
        args.putSerializable("deviceSdc", deviceSdc);
        if (deviceType != null) {
            args.putSerializable("deviceType", deviceType);
        }
        deviceSdcPartScreenFragment.setArguments(args);

        return deviceSdcPartScreenFragment;

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement OnCloseButtonClickListener; otherwise a
            // ClassCastException with no message is thrown.
            controlButtonListener = (OnCloseButtonClickListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read from the arguments on every onCreate, so a recreated fragment rebuilds its state
        // from them.
        deviceSDC = (DeviceSDC) getArguments().getSerializable("deviceSdc");

        if (getArguments().containsKey("deviceType")) {
            deviceType = (Device.DeviceType) getArguments().getSerializable("deviceType");
        }

        // Logs the record at error level on each creation.
        Log.e(TAG, deviceSDC.toString());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent ignores the root's XML layout params; the container applies
        // its own when it adds the view.
        View rootView = inflater.inflate(R.layout.fragment_device_sdc_detail_notice_partscreen, null);

        iconImageView = (ImageView) rootView.findViewById(R.id.device_message_icon);
        headlineTextView = (TextView) rootView.findViewById(R.id.device_message_headline);
        messageTextView = (TextView) rootView.findViewById(R.id.device_message_message);
        layoutButtons = (LinearLayout) rootView.findViewById((R.id.device_message_button_layout));

        bindHeadlineToView();
        bindMessageToView();
        bindIconToView();
        // Each onCreateView adds one button to a freshly inflated layout, so buttons do not pile
        // up across view recreation.
        bindButtonToLayout();
        return rootView;
    }

    private void bindButtonToLayout() {
        Button controlButton = inflateControlButtonAndSetLayoutParams();
        setClickListenerToButton(controlButton);
        layoutButtons.addView(controlButton);
    }

    private void setClickListenerToButton(Button controlButton) {
        controlButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is set in onAttach; this null check skips the call if none is set.
                if (controlButtonListener != null) {
                    controlButtonListener.onCloseClick();
                }
            }
        });
    }

    private Button inflateControlButtonAndSetLayoutParams() {
        // The button is inflated without a parent, so its layout params are set explicitly below.
        Button controlButton = (Button) getActivity().getLayoutInflater().inflate(R.layout.button_service_message_partscreen, null);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        controlButton.setLayoutParams(layoutParams);
        controlButton.setText(getResources().getString(R.string.app_btn_close));
        return controlButton;
    }

    private void bindHeadlineToView() {
        // With no notification, the headline and message keep the layout's default text.
        if (deviceSDC.notification != null) {
            headlineTextView.setText(deviceSDC.notification.title);
        }
    }

    private void bindMessageToView() {
        if (deviceSDC.notification != null) {
            messageTextView.setText(deviceSDC.notification.message);
        }
    }

    private void bindIconToView() {
        // With no status, the icon keeps the layout default.
        if (deviceSDC.status == null) {
            return;
        }

        // A TCU device uses the tp207 images. In both branches, ACTIVE and NEAR_EXPIRATION share
        // the warning image, EXPIRED and INACTIVE share the expired image, and statuses not listed
        // leave the icon unchanged.
        if (deviceType != null && deviceType == Device.DeviceType.TCU) {
            switch (deviceSDC.status) {
                case ACTIVE:
                    iconImageView.setImageResource(R.drawable.image_sdc_tp207_warning);
                    break;
                case NEAR_EXPIRATION:
                    iconImageView.setImageResource(R.drawable.image_sdc_tp207_warning);
                    break;
                case EXPIRED:
                    iconImageView.setImageResource(R.drawable.image_sdc_tp207_expired);
                    break;
                case INACTIVE:
                    iconImageView.setImageResource(R.drawable.image_sdc_tp207_expired);
                    break;
            }
        } else {
            switch (deviceSDC.status) {
                case ACTIVE:
                    iconImageView.setImageResource(R.drawable.image_sdc_warning);
                    break;
                case NEAR_EXPIRATION:
                    iconImageView.setImageResource(R.drawable.image_sdc_warning);
                    break;
                case EXPIRED:
                    iconImageView.setImageResource(R.drawable.image_sdc_expired);
                    break;
                case INACTIVE:
                    iconImageView.setImageResource(R.drawable.image_sdc_expired);
                    break;
            }
        }
    }
}
