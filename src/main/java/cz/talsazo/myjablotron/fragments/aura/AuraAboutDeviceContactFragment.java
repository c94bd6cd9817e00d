/*
 * Shows the technician and distributor contacts from the presenter's device info in two boxes, and
 * lets the user call, text or email either contact. update() stores the presenter and, once the
 * view exists and the fragment is added, fills the boxes through updateTechnician and
 * updateDistributor on the UI thread. Each of these disables its box button when both phone and
 * email are blank. onClick reads phone and email back from the displayed TextViews, and
 * displayDialog offers only the actions that have data, dispatching each selection by its label
 * text.
 */
package cz.talsazo.myjablotron.fragments.aura;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cz.talsazo.myjablotron.common.Application;
import cz.talsazo.myjablotron.fragments.JAFragment;
import cz.talsazo.myjablotron.mvp.presenter.aura.AuraAboutDevicePresenter;
import cz.talsazo.myjablotron.mvp.view.aura.AuraAboutDevicePageView;

import io.swagger.clientAura.model.Contacts;
import io.swagger.clientAura.model.Distributor;
import io.swagger.clientAura.model.Technician;

import net.jablonet.mobile.R;

public class AuraAboutDeviceContactFragment extends JAFragment implements AuraAboutDevicePageView, View.OnClickListener {

    private TextView topBoxName;
    private TextView topBoxCompany;
    private TextView topBoxPhone;
    private TextView topBoxMail;
    private TextView bottomBoxPhone;
    private TextView bottomBoxMail;
    /**
     * The action labels are loaded once per instance and also serve as the keys the dialog's click
     * handler compares item text against. If two labels were equal, picking the later one would
     * run the earlier branch.
     */
    private final String CALL_STRING_RESOURCE = Application.getStringData(R.string.app_contact_action_call);
    private final String TEXT_STRING_RESOURCE = Application.getStringData(R.string.app_contact_action_text);
    private final String EMAIL_STRING_RESOURCE = Application.getStringData(R.string.app_contact_action_email);
    /**
     * Kept so onViewCreated can replay the latest data when update arrives before the view exists.
     */
    private AuraAboutDevicePresenter presenter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_aura_about_device_contact, container, false);

        // Raises the technician box above overlapping siblings in its parent's drawing order.
        v.findViewById(R.id.aura_about_contact_top_box).bringToFront();
        v.findViewById(R.id.aura_about_contact_top_box_btn).setOnClickListener(this);
        v.findViewById(R.id.aura_about_contact_bottom_box_btn).setOnClickListener(this);

        topBoxName = (TextView) v.findViewById(R.id.aura_about_contact_top_box_name);
        topBoxCompany = (TextView) v.findViewById(R.id.aura_about_contact_top_box_company);
        topBoxPhone = (TextView) v.findViewById(R.id.aura_about_contact_top_box_phone);
        topBoxMail = (TextView) v.findViewById(R.id.aura_about_contact_top_box_mail);

        bottomBoxPhone = (TextView) v.findViewById(R.id.aura_about_contact_bottom_box_phone);
        bottomBoxMail = (TextView) v.findViewById(R.id.aura_about_contact_bottom_box_mail);

        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // update may have been called before the views were inflated. Calling it again here with
        // the stored presenter fills them now that they exist.
        update(presenter);
    }

    @Override
    public void update(AuraAboutDevicePresenter presenter) {
        this.presenter = presenter;

        // The presenter is stored even when this guard fails, so a later onViewCreated can still
        // render it. The getView and isAdded checks keep the update methods from touching views or
        // getActivity while the fragment is detached.
        if(presenter != null && getView() != null && isAdded() && presenter.getInfo() != null){
            Contacts contacts = presenter.getInfo().getContacts();
            if(contacts != null){
                // A missing technician or distributor leaves that box with whatever text it
                // already had.
                if(contacts.getTechnician() != null){
                    updateTechnician(contacts.getTechnician());
                }
                if(contacts.getDistributor() != null){
                    updateDistributor(contacts.getDistributor());
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.aura_about_contact_top_box_btn:
                // The dialog takes contact data from the TextViews rather than the model, so it
                // uses what updateTechnician last displayed. A TextView that was never set gives
                // an empty string, which displayDialog treats as no data.
                displayDialog(topBoxPhone.getText().toString(), topBoxMail.getText().toString());
                break;
            case R.id.aura_about_contact_bottom_box_btn:
                displayDialog(bottomBoxPhone.getText().toString(), bottomBoxMail.getText().toString());
                break;
        }
    }

    private void updateTechnician(final Technician technician){

        // runOnUiThread runs the block at once when already on the UI thread and queues it
        // otherwise. The getView lookup inside relies on the fragment still having its view when
        // the block runs.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                String phoneNumber = technician.getPhone();
                String email = technician.getEmail();
                topBoxName.setText(technician.getName());
                topBoxCompany.setText(technician.getCompany());
                topBoxPhone.setText(phoneNumber);
                topBoxMail.setText(email);

                View contactBtn = getView().findViewById(R.id.aura_about_contact_top_box_btn);
                // The button stays enabled when at least one of phone or email has non-whitespace
                // text. For example, phone "  " with a null email disables it and dims it to 40%
                // opacity.
                if((phoneNumber == null || phoneNumber.trim().isEmpty())
                        && (email == null || email.trim().isEmpty())){
                    contactBtn.setEnabled(false);
                    contactBtn.setAlpha(0.4f);
                } else {
                    contactBtn.setEnabled(true);
                    contactBtn.setAlpha(1);
                }
            }
        });
    }

    /**
     * Works like updateTechnician for the bottom box, but fills only phone and email.
     */
    private void updateDistributor(final Distributor distributor){

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String phoneNumber = distributor.getPhone();
                String email = distributor.getEmail();
                bottomBoxPhone.setText(phoneNumber);
                bottomBoxMail.setText(email);

                View contactBtn = getView().findViewById(R.id.aura_about_contact_bottom_box_btn);
                if((phoneNumber == null || phoneNumber.trim().isEmpty())
                        && (email == null || email.trim().isEmpty())){
                    contactBtn.setEnabled(false);
                    contactBtn.setAlpha(0.4f);
                } else {
                    contactBtn.setEnabled(true);
                    contactBtn.setAlpha(1);
                }
            }
        });
    }

    private void displayDialog(final String phoneNumber, final String email) {

        AlertDialog.Builder d = new AlertDialog.Builder(getContext(), R.style.App_Dialog);

        d.setTitle(R.string.devices_detail_aura_device_information_contact_call_button);

        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getContext(), R.layout.ja_select_dialog_singlechoice_no_mark);
        // A phone number adds two items, call then text, and an email adds a third. With both
        // present the list is call, text, email; with neither, only the title and cancel button
        // remain.
        if (phoneNumber != null && !phoneNumber.trim().isEmpty()) {
            arrayAdapter.add(CALL_STRING_RESOURCE);
            arrayAdapter.add(TEXT_STRING_RESOURCE);
        }

        if (email != null && !email.trim().isEmpty()) {
            arrayAdapter.add(EMAIL_STRING_RESOURCE);
        }

        d.setNegativeButton(getString(R.string.app_button_cancel), null);

        d.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is a position in the adapter, and that position shifts with the items
                // present. The label text, not the index, therefore decides the action.
                String strName = arrayAdapter.getItem(which);
                if (strName.equals(CALL_STRING_RESOURCE)) {
                    call(phoneNumber);
                } else if (strName.equals(EMAIL_STRING_RESOURCE)) {
                    sendEmail(email);
                } else if(strName.equals(TEXT_STRING_RESOURCE)){
                    sendSMS(phoneNumber);
                }
            }
        });
        d.show();
    }

    private void sendSMS(String phoneNumber) {
        // The sms: URI is built by plain concatenation. If no app handles it, a short error toast
        // is shown instead of the exception propagating.
        Intent smsIntent=new Intent(Intent.ACTION_VIEW, Uri.parse("sms:"+phoneNumber));
        try {
            startActivity(smsIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), getString(R.string.app_message_caption_error), Toast.LENGTH_SHORT).show();
        }
    }

    private void sendEmail(String email) {

        Intent intent = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type limits the chooser to apps that declare email handling. The
        // address goes into EXTRA_EMAIL as a one-element array, as that extra expects a String
        // array.
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});

        try {
            startActivity(Intent.createChooser(intent, null));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), getString(R.string.app_message_caption_error), Toast.LENGTH_SHORT).show();
        }
    }

    private void call(String phonenumber) {

        // ACTION_DIAL opens the dialer with the number prefilled but does not place the call.
        Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phonenumber));
        callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(callIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), getString(R.string.app_message_caption_error), Toast.LENGTH_SHORT).show();
        }
    }
}
