/*
 * Shows one device message in part of the screen, using the same flow as the full-screen variant.
 * newInstance stores the message as a serializable argument, onCreate reads it back, and
 * onCreateView fills the headline, text, icon and one button per control. Here the buttons wrap
 * their content, and the icon is picked for DEFAULT or ALERT without a tint. The host must
 * implement OnControlButtonInterface. A clicked button's tag carries its control to that host.
 */
package cz.talsazo.myjablotron.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cz.talsazo.myjablotron.common.OnControlButtonInterface;
import cz.talsazo.myjablotron.model.DeviceMessage;
import cz.talsazo.myjablotron.model.DeviceMessageControl;

import net.jablonet.mobile.R;

public class DeviceDetailNoticePartScreenFragment extends Fragment {
    /**
     * Set in onCreate from the arguments. The bind methods dereference it without a null check.
     */
    private DeviceMessage deviceMessage;
    private ImageView iconImageView;
    private TextView headlineTextView;
    private TextView messageTextView;
    private LinearLayout layoutButtons;

    /**
     * The host context, cast in onAttach. It is the receiver of every control-button click.
     */
    private OnControlButtonInterface controlButtonListener;

    /**
     * The argument key must match the one onCreate reads. The message survives the fragment being
     * recreated because it is kept in the arguments.
     */
    public static DeviceDetailNoticePartScreenFragment newInstance(DeviceMessage deviceMessage) {
        DeviceDetailNoticePartScreenFragment fragment = new DeviceDetailNoticePartScreenFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("deviceMessage", deviceMessage);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that lacks the interface makes attaching throw ClassCastException.
        try {
            controlButtonListener = (OnControlButtonInterface)context;
        } catch (ClassCastException e) {
            throw new ClassCastException();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws if the fragment was built without newInstance, because getArguments() would then
        // be null.
        deviceMessage = (DeviceMessage) getArguments().getSerializable("deviceMessage");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_device_detail_notice_partscreen,null);

        iconImageView = (ImageView) view.findViewById(R.id.device_message_icon);
        headlineTextView = (TextView) view.findViewById(R.id.device_message_headline);
        messageTextView = (TextView) view.findViewById(R.id.device_message_message);
        layoutButtons = (LinearLayout) view.findViewById(R.id.device_message_button_layout);

        // These calls need the view fields found above. A missing field in the message leaves the
        // layout default visible.
        bindHeadlineToView();
        bindMessageToView();
        bindIconToView();
        bindButtonsToLayoutButtons();

        return view;
    }

    private void bindButtonsToLayoutButtons() {
        // If controls is null or empty, no buttons are added.
        if (deviceMessage.controls == null)
            return;

        // Buttons are added in list order.
        for(int i=0; i < deviceMessage.controls.size(); i++) {
            bindButtonToLayoutButtons(deviceMessage.controls.get(i));
        }
    }

    private void bindButtonToLayoutButtons(DeviceMessageControl deviceMessageControl) {
        // For each control the steps are: inflate, set label and tag, set the listener, then add
        // to the layout.
        Button controlButton = inflateControlButtonAndSetLayoutParams();
        bindPropertiesToButton(controlButton,deviceMessageControl);
        setClickListenerToButton(controlButton);
        layoutButtons.addView(controlButton);
    }

    private Button inflateControlButtonAndSetLayoutParams () {
        Button controlButton = (Button) getLayoutInflater(null).inflate(R.layout.button_service_message_partscreen, null);
        // WRAP_CONTENT sizes each button to its label, unlike the full-screen variant, which
        // stretches buttons to the layout width.
        controlButton.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return controlButton;
    }

    private void bindPropertiesToButton(Button controlButton, DeviceMessageControl deviceMessageControl) {
        controlButton.setText(deviceMessageControl.realmGet$label());
        // The tag lets the click handler recover this control without keeping a separate map.
        controlButton.setTag(deviceMessageControl);
    }

    private void setClickListenerToButton(final Button controlButton) {
        controlButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DeviceMessageControl controlWithClickedButton = (DeviceMessageControl) controlButton.getTag();

                // Clicks arriving with no listener set are ignored.
                if (controlButtonListener != null) {
                    controlButtonListener.onControlButtonClick(controlWithClickedButton);
                }
            }
        });
    }

    private void bindHeadlineToView() {
        // A null headline keeps the layout's text.
        if (deviceMessage.headline != null) {
            headlineTextView.setText(deviceMessage.headline);
        }
    }

    private void bindMessageToView() {
        // A null text keeps the layout's text.
        if (deviceMessage.text != null) {
            messageTextView.setText(deviceMessage.text);
        }
    }

    private void bindIconToView() {
        // A null type keeps the icon defined in the layout.
        if (deviceMessage.type == null)
            return;

        // Each handled type gets its own icon. Any type other than DEFAULT or ALERT keeps the
        // inflated icon.
        switch(deviceMessage.type) {
            case DEFAULT: {
                iconImageView.setImageResource(R.drawable.icon_history_status_information_1080);
                break;
            }

            case ALERT: {
                iconImageView.setImageResource(R.drawable.icon_alert_info_gray);
                break;
            }
        }
    }
}
