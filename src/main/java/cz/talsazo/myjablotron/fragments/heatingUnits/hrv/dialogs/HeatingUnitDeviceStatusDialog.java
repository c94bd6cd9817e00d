/*
 * Shows one heating unit device's status message as a full-screen fragment. onCreate loads the
 * device from Realm by the id passed through newInstance. onActivityCreated then fills the icon,
 * title, text, error-code list, up to three action buttons and a contact card from the device's
 * modal message. A button click is routed by its action string either to back navigation or to a
 * power-on request, which goes to a fixed method or to a confirmation address. While a request
 * runs, a WaitDialog tagged TAG_BTN_WAIT_DIALOG covers the buttons, and if the reply carries a
 * changed status, HeatingUnitActivity is restarted and the current activity finished.
 */
package cz.talsazo.myjablotron.fragments.heatingUnits.hrv.dialogs;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;

import cz.talsazo.myjablotron.activity.hrv.HeatingUnitActivity;
import cz.talsazo.myjablotron.common.Utils;
import cz.talsazo.myjablotron.fragments.dialogs.WaitDialog;
import cz.talsazo.myjablotron.fragments.dialogs.WaitDialogType;
import cz.talsazo.myjablotron.model.ContactType;
import cz.talsazo.myjablotron.model.DeviceMessageControl;
import cz.talsazo.myjablotron.model.DeviceMessageControlAction;
import cz.talsazo.myjablotron.model.DeviceMessageControlType;
import cz.talsazo.myjablotron.model.DeviceMessageItem;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnit;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitContactsDetail;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitDevice;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitStatus;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitType;
import cz.talsazo.myjablotron.model.heatingUnits.adapter.HeatingUnitHRVFactory;
import cz.dalmenia.core.comm.api.Request;

import io.realm.Realm;

import net.jablonet.mobile.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HeatingUnitDeviceStatusDialog extends Fragment {
    public static final String TAG = "HUDeviceStatusDialog";
    /**
     * Argument key under which newInstance stores the device id that onCreate reads back.
     */
    private static final String ID = "ID";
    /**
     * Tag shared by every add and remove of the button-area wait overlay, so removeWaitDialog
     * finds the fragment that addWaitDialog placed.
     */
    private static final String TAG_BTN_WAIT_DIALOG = "btnWaitDialog";

    /**
     * Set by setContact from the device's contacts; the call, SMS and email actions read its phone
     * and email from here.
     */
    private HeatingUnitContactsDetail contact;
    /**
     * Realm device found in onCreate; null when no stored device has the id, in which case
     * onActivityCreated returns early and the inflated layout stays unfilled.
     */
    private HeatingUnitDevice device;
    private String deviceID;

    //UI elements
    private ImageView iconView;
    private TextView titleView;
    private TextView messageView;
    private TextView errorCode;
    private ViewGroup contactContainer;
    private ViewGroup buttonContainer;

    /**
     * The id travels in the fragment arguments, so onCreate can read it again when the fragment
     * manager recreates the fragment.
     */
    public static HeatingUnitDeviceStatusDialog newInstance(String id) {
        Bundle args = new Bundle();
        args.putString(ID, id);
        HeatingUnitDeviceStatusDialog heatingUnitDeviceStatusDialog = new HeatingUnitDeviceStatusDialog();
        heatingUnitDeviceStatusDialog.setArguments(args);
        return heatingUnitDeviceStatusDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviceID = getArguments().getString(ID);
        Realm realm = Realm.getDefaultInstance();
        // Takes the first stored device whose id field equals the argument, or null when none
        // matches.
        device = realm.where(HeatingUnitDevice.class)
                .equalTo("id", deviceID).findFirst();
        setHasOptionsMenu(false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no root, so the layout is not attached here; the fragment manager adds the
        // returned view. The fields found below are used by every later step.
        View view = inflater.inflate(R.layout.hu_dialog_fragment, null, false);
        iconView = (ImageView) view.findViewById(R.id.icon);
        titleView = (TextView) view.findViewById(R.id.title);
        messageView = (TextView) view.findViewById(R.id.message);
        errorCode = (TextView) view.findViewById(R.id.error_code);
        contactContainer = (ViewGroup) view.findViewById(R.id.contact_container);
        buttonContainer = (ViewGroup) view.findViewById(R.id.button_container);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without a device there is nothing to show, and setButtons and setContact would have no
        // data to read.
        if (device == null) {
            return;
        }
        int iconResource;
        String title = null;
        String message = null;
        String errorCodes = null;

        // Title and text fall back to empty strings when the modal exists but lacks them; without
        // a modal both stay null.
        if (device.realmGet$messages() != null && device.realmGet$messages().realmGet$modal() != null) {
            title = device.realmGet$messages().realmGet$modal().realmGet$title();
            title = title != null ? title : "";
            message = device.realmGet$messages().realmGet$modal().realmGet$text();
            message = message != null ? message : "";

            // errorCodes becomes an empty string only when there is at least one item, so null
            // later keeps the error-code view hidden. Each item adds a newline then "code: text",
            // e.g. items (E1, Filter) and (E2, Fan) give "\nE1: Filter\nE2: Fan", which starts
            // with a line break.
            errorCodes = device.realmGet$messages().realmGet$modal().realmGet$items() != null && device.realmGet$messages().realmGet$modal().realmGet$items().size() > 0 ? "" : null;
            if (errorCodes != null) {
                for (DeviceMessageItem deviceMessageItem : device.realmGet$messages().realmGet$modal().realmGet$items()) {
                    errorCodes += "\n" + deviceMessageItem.realmGet$code() + ": " + deviceMessageItem.realmGet$text();
                }
            }
        }

        // Hides error codes, buttons and contact first; the steps below re-show only the parts
        // that have data.
        hideUnnecessaryLayout();

        // Every status takes the default branch, so the icon is always the failure icon.
        switch (device.getStatus()) {
            default:
                iconResource = R.drawable.icon_hrv_mode_current_failure;
                break;
        }

        if (errorCodes != null) {
            errorCode.setText(errorCodes);
            errorCode.setVisibility(View.VISIBLE);
        }

        // Runs after hiding, since setButtons and setContact each make their own container visible
        // when they have content.
        setButtons();
        setContact();

        iconView.setImageResource(iconResource);
        titleView.setText(title);
        messageView.setText(message);
    }

    /**
     * Fills button1 to button3 in order from the modal's controls whose type maps to BUTTON.
     * Controls missing a type or label are skipped and use no slot, and a fourth or later button
     * gets id 0 and is left out.
     */
    private void setButtons() {
        if (device.realmGet$messages() == null) {
            return;
        }

        if (device.realmGet$messages().realmGet$modal() == null) {
            return;
        }

        if (device.realmGet$messages().realmGet$modal().realmGet$controls() != null) {
            int i = 0;
            Button button;
            for (DeviceMessageControl deviceMessageControl : device.realmGet$messages().realmGet$modal().realmGet$controls()) {
                if (deviceMessageControl.realmGet$type() == null || deviceMessageControl.realmGet$label() == null) {
                    continue;
                }
                switch (DeviceMessageControlType.fromString(deviceMessageControl.realmGet$type())) {
                    case BUTTON:
                        // The counter grows only for usable BUTTON controls, so the first three of
                        // them get slots 1, 2 and 3.
                        i += 1;
                        int id = getButtonViewId(i);
                        if (id == 0) {
                            continue;
                        }
                        button = (Button) buttonContainer.findViewById(id);
                        button.setText(deviceMessageControl.realmGet$label());
                        button.setVisibility(View.VISIBLE);
                        setAction(button, deviceMessageControl);

                        // While the device is powering on, the wait overlay covers the buttons as
                        // soon as they appear; one overlay is added per shown button.
                        if (device.getStatus() == HeatingUnitStatus.POWERINGON) {
                            addWaitDialog(buttonContainer.findViewById(R.id.loadingIndicator).getId(), WaitDialogType.CONTENT_COVER_DARK_SMALL, TAG_BTN_WAIT_DIALOG);
                        }

                        buttonContainer.setVisibility(View.VISIBLE);
                        break;
                }
            }
        }
    }

    /**
     * Maps a 1-based slot number to a button view id; any other number, including 4 and above,
     * returns 0.
     */
    private int getButtonViewId(int i) {
        int id = 0;
        switch (i) {
            case 1:
                id = buttonContainer.findViewById(R.id.button1).getId();
                break;
            case 2:
                id = buttonContainer.findViewById(R.id.button2).getId();
                break;
            case 3:
                id = buttonContainer.findViewById(R.id.button3).getId();
                break;
        }
        return id;
    }

    /**
     * Shows the contact card only when the device has contacts and the modal names a contact type.
     * Only the technical type picks a contact; other types leave the field as it was, and a null
     * contact keeps the card hidden.
     */
    private void setContact() {
        if (device.realmGet$messages() == null) {
            return;
        }

        if (device.realmGet$messages().realmGet$modal() == null) {
            return;
        }

        if (device.realmGet$contacts() == null) {
            return;
        }

        String contactType = device.realmGet$messages().realmGet$modal().realmGet$contact_type();
        if (contactType == null || contactType.isEmpty()) {
            return;
        }

        TextView name = (TextView) contactContainer.findViewById(R.id.contact_name);
        TextView company = (TextView) contactContainer.findViewById(R.id.contact_company);
        TextView phone = (TextView) contactContainer.findViewById(R.id.contact_phone);
        TextView email = (TextView) contactContainer.findViewById(R.id.contact_email);

        Button contactBtn = (Button) contactContainer.findViewById(R.id.contact_button);

        switch (ContactType.fromString(contactType)) {
            case technical:
                contact = device.realmGet$contacts().realmGet$technical();
                break;
        }
        if (contact == null) {
            return;
        }

        // When Utils.checkIfUrlExists accepts the picture value, the remote image replaces the
        // default icon; otherwise the default stays. INVISIBLE keeps the hidden view's space in
        // the layout.
        if (Utils.checkIfUrlExists(contact.realmGet$picture())) {
            contactContainer.findViewById(R.id.contact_image_default).setVisibility(View.INVISIBLE);
            SimpleDraweeView contactImage = (SimpleDraweeView) contactContainer.findViewById(R.id.contact_image);
            contactImage.setImageURI(Uri.parse(contact.realmGet$picture()));
            contactImage.setVisibility(View.VISIBLE);
        } else {
            contactContainer.findViewById(R.id.contact_image_default).setVisibility(View.VISIBLE);
            contactContainer.findViewById(R.id.contact_image).setVisibility(View.INVISIBLE);
        }
        name.setText(contact.realmGet$name());
        company.setText(contact.realmGet$company());
        phone.setText(contact.realmGet$phone());
        email.setText(contact.realmGet$email());

        // The contact button opens a chooser of call, text and email, all of which use the contact
        // chosen above.
        contactBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showContactDialog();
            }
        });

        contactContainer.setVisibility(View.VISIBLE);
    }

    /**
     * A control with no action leaves the button without a listener. The action string is parsed
     * on each click, and actions other than going back or turning the device on do nothing.
     */
    private void setAction(View button, final DeviceMessageControl control) {
        if (control.realmGet$action() == null) {
            return;
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (DeviceMessageControlAction.fromString(control.realmGet$action())) {
                    case NAVIGATIONBACK:
                        goBack();
                        break;
                    case DEVICETURNON:
                        sendRequest(control);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void hideUnnecessaryLayout() {
        errorCode.setVisibility(View.GONE);
        buttonContainer.setVisibility(View.GONE);
        contactContainer.setVisibility(View.GONE);
    }

    /**
     * Opens a messaging app with an sms: URI built from the contact's phone; if no app handles it,
     * a short error toast appears.
     */
    private void sendSms() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + contact.realmGet$phone()));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(getActivity(), getString(R.string.app_message_caption_error), Toast.LENGTH_SHORT).show();
        }
    }

    private void sendEmail() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type narrows the chooser to email apps; the address goes into
        // EXTRA_EMAIL as a one-element array.
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{contact.realmGet$email()});
        try {
            startActivity(Intent.createChooser(intent, null));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(getActivity(), getString(R.string.app_message_caption_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * If no app handles the dial intent, an error toast is shown instead.
     */
    private void callPhone() {
        // Opens the dialer with the contact's number prefilled through a tel: URI; ACTION_DIAL
        // does not place the call by itself.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + contact.realmGet$phone()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(getActivity(), getString(R.string.app_message_caption_error), Toast.LENGTH_SHORT).show();
        }
    }

    private void showContactDialog() {
        final CharSequence[] items = {getString(R.string.app_contact_action_call),
                getString(R.string.app_contact_action_text), getString(R.string.app_contact_action_email)};

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(null);
        // Preselects the first entry; picking any entry runs its action and then dismisses the
        // dialog.
        builder.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                // item indexes follow the order of the items array
                switch (item) {
                    case 0:
                        callPhone();
                        break;
                    case 1:
                        sendSms();
                        break;
                    case 2:
                        sendEmail();
                        break;
                }
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Builds the body {device: {control: [{commands: [{id: power_on}]}], type, id}} with the fixed
     * heating unit type and this device's id. Returns an empty string when building fails, which
     * sendRequest treats as an unusable request.
     */
    private String createPowerOnRequest() {
        JSONArray commands = new JSONArray();
        try {
            commands.put(new JSONObject().put("id", "power_on"));

            JSONObject commandControl = new JSONObject();
            commandControl.put("commands", commands);

            JSONArray control = new JSONArray();
            control.put(commandControl);

            JSONObject deviceObj = new JSONObject();
            deviceObj.put("control", control);
            deviceObj.put("type", HeatingUnitType.futura.toString());
            deviceObj.put("id", device.realmGet$id());

            JSONObject jsonBody = new JSONObject();
            jsonBody.put("device", deviceObj);

            return jsonBody.toString();
        } catch (JSONException e) {
            Utils.logError(getClass().getSimpleName(), "error creating JSON");
            return "";
        }
    }

    private void sendRequest(DeviceMessageControl control) {
        // The overlay appears before the request is built, so each exit below must remove it.
        addWaitDialog(buttonContainer.findViewById(R.id.loadingIndicator).getId(), WaitDialogType.CONTENT_COVER_DARK_SMALL, TAG_BTN_WAIT_DIALOG);

        String requestBody = "";
        String methodName = "";
        // Only DEVICETURNON yields a body and a method name; any other action keeps both empty and
        // falls into the error branch below.
        switch (DeviceMessageControlAction.fromString(control.realmGet$action())) {
            case DEVICETURNON:
                requestBody = createPowerOnRequest();
                methodName = "setDevice.json";
                break;
        }

        // The overlay is removed here too, since no response will arrive to remove it.
        if (requestBody.isEmpty() || methodName.isEmpty()) {
            Utils.logError(getClass().getSimpleName(), "empty request or methodName");
            Utils.showSimpleErrorToast();
            removeWaitDialog(TAG_BTN_WAIT_DIALOG);
            return;
        }

        // Without a confirmation link the request is sent at once; with one, it goes to the
        // method under the link's address.
        if (control.realmGet$link_confirmation() == null || control.realmGet$link_confirmation().isEmpty()) {
            makeRequest(methodName, requestBody);
        } else {
            String confirmation = control.realmGet$link_confirmation();
            // Adds a trailing slash only when one is missing. For "a/b", lastIndexOf gives 1, and
            // 1 + 1 = 2 differs from length 3, so it becomes "a/b/" and then "a/b/setDevice.json".
            // For "a/b/", 3 + 1 equals length 4, so it is kept.
            confirmation = confirmation.length() == (confirmation.lastIndexOf("/") + 1) ? confirmation : confirmation + "/";
            Request.INSTANCE.makeRequestWithAbsoluteURL(confirmation + methodName, requestBody, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    handleResponse(jsonObject);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    handleErrorResponse(error);
                }
            });
        }
    }

    /**
     * Sends through Request.INSTANCE by method name alone; success goes to handleResponse and
     * failure to handleErrorResponse, the same pair the confirmation path uses.
     */
    private void makeRequest(String methodName, String requestBody) {
        Request.INSTANCE.makeRequest(methodName, requestBody, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                handleResponse(jsonObject);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                handleErrorResponse(error);
            }
        });
    }

    /**
     * Stores the returned device, then, if the user has not left the screen, compares the status
     * in the response with the status this fragment held before storing it.
     */
    private void handleResponse(JSONObject response) {
        Realm realm = Realm.getDefaultInstance();
        // A reply that HeatingUnitHRVFactory cannot turn into a unit is only logged, and the
        // overlay is removed, leaving the screen as it is.
        HeatingUnit heatingUnit = HeatingUnitHRVFactory.parseJSON(response);
        if(heatingUnit == null) {
            Utils.logError(getClass().getSimpleName(), "heatingUnit is null");
            removeWaitDialog(TAG_BTN_WAIT_DIALOG);
            return;
        }
        // Read before the write, because the write updates the stored record this device object
        // was queried from.
        HeatingUnitStatus heldStatus = device.getStatus();
        realm.beginTransaction();
        // copyToRealmOrUpdate inserts the returned device or updates the stored one with the same
        // primary key.
        realm.copyToRealmOrUpdate(heatingUnit.realmGet$device());
        realm.commitTransaction();
        realm.close();
        removeWaitDialog(TAG_BTN_WAIT_DIALOG);
        // Once the fragment is detached, getContext and getActivity cannot be relied on, so the
        // status check stops here; the stored data is already updated.
        if (!isAdded()) return;

        try {
            // A missing "status" key ends in the catch with no navigation; a null or unchanged
            // status keeps the user on this screen.
            HeatingUnitStatus status = HeatingUnitStatus.fromString(response.getString("status"));
            if(status != null && status != heldStatus) {
                // Restarts the device activity with the same id and type and closes this one, so
                // the new status is shown.
                HeatingUnitActivity.start(getContext(), deviceID, device.getType().toString());
                getActivity().finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs the error, shows a general error toast and removes the overlay, leaving the buttons
     * available for another try.
     */
    private void handleErrorResponse(VolleyError error) {
        Log.e("onErrorResponse", error.toString());
        Utils.showGeneralErrorToast(getContext());
        removeWaitDialog(TAG_BTN_WAIT_DIALOG);
    }

    private void goBack() {
        getActivity().onBackPressed();
    }

    /**
     * Adds a WaitDialog into the given container view; commitAllowingStateLoss lets the commit run
     * even after the activity's state was saved.
     */
    private void addWaitDialog(@IdRes int containerViewId, WaitDialogType type, String tag) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.add(containerViewId, WaitDialog.newInstance(type), tag);
        ft.commitAllowingStateLoss();
    }

    /**
     * Looks up the overlay by the tag addWaitDialog used and casts it to WaitDialog before
     * dismissing it without state checks.
     */
    private void removeWaitDialog(String tag) {
        // A reply may arrive after the user has left the screen; the overlay went with it.
        if (!isAdded()) return;
        ((WaitDialog) getFragmentManager().findFragmentByTag(tag)).dismissAllowingStateLoss();
    }

}
