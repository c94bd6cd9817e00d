/*
 * Shows two contact cards for one heating unit and lets the user call, text or email either
 * contact, using data read from the local Realm database. onCreate finds the device by the ID that
 * newInstance put in the arguments and keeps its contacts object. onStart fills both cards from
 * that object. The technical contact fills the partner* views and sits behind contact_button,
 * while the support contact fills the technical* views and sits behind partner_button. onClick
 * opens displayDialog for the pressed button, which lists only the permitted actions and passes
 * the choice to callPhone, sendSms or sendEmail. The Realm instance and the Volley request queue
 * are both released in onDestroy.
 */
package cz.talsazo.myjablotron.fragments.heatingUnits.hrv.infoAboutDevice;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.util.LruCache;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.facebook.drawee.view.SimpleDraweeView;

import cz.talsazo.myjablotron.common.Application;
import cz.talsazo.myjablotron.common.Utils;
import cz.talsazo.myjablotron.fragments.dialogs.WaitDialog;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitContacts;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitDevice;
import cz.talsazo.myjablotron.network.PictureLoader;
import cz.talsazo.myjablotron.view.JabltronNetworkImageView;

import io.realm.Realm;

import net.jablonet.mobile.R;

public class ServiceAndSupportFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "ServiceAndSupportFrag";

    /**
     * Argument key under which newInstance stores the device ID and onCreate reads it back.
     */
    private static final String DEVICE_ID = "DEVICE_ID";
    private String deviceID;
    private Realm realm;
    /**
     * Contacts of the device, set in onCreate. When null, fillContactData returns at once and both
     * dialogs list no actions, only Cancel.
     */
    private HeatingUnitContacts contactsData;
    private String deviceType;
    private String deviceTitle;


    /**
     * Card for the technical contact. Its visibility, set in fillContactData, also decides whether
     * the support card gets side margins.
     */
    private LinearLayout partnerContainer;
    /**
     * Card for the support contact.
     */
    private LinearLayout technicalContainer;
    private TextView partnerName;
    private SimpleDraweeView partnerPicture;
    private ImageView partnerPictureDefault;
    private TextView partnerCompany;
    private TextView partnerEmail;
    private TextView partnerPhone;
    private LinearLayout partnerButton; 

    private TextView technicalName;
    private TextView technicalEmail;
    private TextView technicalPhone;
    private JabltronNetworkImageView technicalPicture;
    private ViewGroup technicalButton;

    /**
     * Action labels are resolved once per instance. displayDialog finds the chosen action by
     * comparing the row text with these exact strings, so the adapter entries and the comparisons
     * must use the same fields.
     */
    private final String CALL_STRING_RESOURCE = Application.getStringData(R.string.app_contact_action_call);
    private final String TEXT_STRING_RESOURCE = Application.getStringData(R.string.app_contact_action_text);
    private final String EMAIL_STRING_RESOURCE = Application.getStringData(R.string.app_contact_action_email);

    /**
     * Held so dismissWait can remove the same dialog that showWait added.
     */
    private WaitDialog waitDialog;

    /**
     * Null until loadPartnerPicture first needs it; stopped and cleared again in onDestroy.
     */
    private RequestQueue requestQueue;

    /**
     * Creates a new instance of the ServiceAndSupportFragment class
     *
     * @return instance of ServiceAndSupportFragment
     */
    public static ServiceAndSupportFragment newInstance(String deviceID) {
        ServiceAndSupportFragment fragment = new ServiceAndSupportFragment();
        Bundle args = new Bundle();


        // The device ID is the only argument. onCreate reads it under the same key.
        args.putString(DEVICE_ID, deviceID);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        realm = Realm.getDefaultInstance();
        // The fragment must be created through newInstance; otherwise getArguments() returns null
        // and this line throws.
        deviceID = getArguments().getString(DEVICE_ID);

        // The device with this ID must already be stored, because the result is used directly with
        // no null check.
        HeatingUnitDevice diviceData =  realm.where(HeatingUnitDevice.class).equalTo("id",deviceID).findFirst();
        // The contacts come from a Realm query on the instance opened above, so they are read
        // through that instance, which onDestroy closes.
        contactsData = diviceData.realmGet$contacts();
        deviceTitle = diviceData.realmGet$title();
        deviceType = diviceData.getType().toString();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_hrv_service_and_support, container, false);

        partnerContainer = (LinearLayout)view.findViewById(R.id.contact_partner_container);
        technicalContainer = (LinearLayout)view.findViewById(R.id.contact_technical_container);

        partnerName = (TextView)view.findViewById(R.id.contact_name);
        partnerPicture = (SimpleDraweeView)view.findViewById(R.id.contact_image);
        partnerPictureDefault = (ImageView)view.findViewById(R.id.contact_image_default);
        partnerCompany = (TextView)view.findViewById(R.id.contact_company);
        partnerEmail = (TextView)view.findViewById(R.id.contact_email);
        partnerPhone = (TextView)view.findViewById(R.id.contact_phone);
        // contact_button sits on the technical contact's card and is dispatched in onClick.
        partnerButton = (LinearLayout) view.findViewById(R.id.contact_button); 
        partnerButton.setOnClickListener(this); 

        // The partner_* views show the support contact (see fillContactData), and partner_button
        // opens the support actions.
        technicalName = (TextView)view.findViewById(R.id.partner_name);
        technicalPicture = (JabltronNetworkImageView) view.findViewById(R.id.partner_logo);
        technicalEmail = (TextView)view.findViewById(R.id.partner_email);
        technicalButton = (ViewGroup)view.findViewById(R.id.partner_button);
        technicalPhone = (TextView)view.findViewById(R.id.partner_phone);
        technicalButton = (ViewGroup)view.findViewById(R.id.partner_button);
        technicalButton.setOnClickListener(this);


        return view;
    }

    /**
     * Opens a messaging app for the technical or support phone number. If no app handles the URI,
     * it shows a short error toast instead. The chosen contact exists whenever this runs, because
     * the dialog lists the action only for a non-null contact.
     */
    private void sendSms(boolean forTechnical) {
        String phone;
        if (forTechnical)
            phone = contactsData.realmGet$technical().realmGet$phone();
        else
            phone = contactsData.realmGet$support().realmGet$phone();
        // The number is appended unchanged, so a phone of 123456 gives the URI sms:123456.
        String smsUri = "sms:"+phone;
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(smsUri)));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(getActivity(), getString(R.string.app_message_caption_error), Toast.LENGTH_SHORT).show();
        }
    }

    private void sendEmail(boolean forTechnical) {
        String email;

        if (forTechnical)
            email = contactsData.realmGet$technical().realmGet$email();
        else
            email = contactsData.realmGet$support().realmGet$email();

        // The message/rfc822 type limits the handlers to apps that take email. EXTRA_EMAIL expects
        // a String array, even for a single address.
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{ email });

        try {
            // A null title lets the system chooser use its default caption.
            startActivity(Intent.createChooser(emailIntent, null));
        }
        catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(getActivity(), getString(R.string.app_message_caption_error), Toast.LENGTH_SHORT).show();
        }
    }

    private void callPhone(boolean forTechnical) throws ActivityNotFoundException {
        String phone;
        if (forTechnical)
            phone = contactsData.realmGet$technical().realmGet$phone();
        else
            phone = contactsData.realmGet$support().realmGet$phone();

        // ACTION_DIAL only opens the dialer with the number filled in; the user still places the
        // call.
        Intent phoneCallIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        phoneCallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(phoneCallIntent);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(getActivity(), getString(R.string.app_message_caption_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * isContact true lists the technical contact's actions and false the support contact's. The
     * tapped row is mapped back to an action through its label text.
     */
    private void displayDialog(final boolean isContact) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.App_Dialog);
        builder.setTitle(R.string.devices_about_support_partner_button_contact);
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getContext(), R.layout.ja_select_dialog_singlechoice_no_mark); 

        if ( isContact == true ) {
            addTechnicalContacts(arrayAdapter);
        } else {
            addSupportContacts(arrayAdapter);
        }

        builder.setNegativeButton(getString(R.string.app_button_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String strName = arrayAdapter.getItem(which);

                // A label that matches none of the three strings does nothing.
                if (strName.equals(CALL_STRING_RESOURCE)) {
                    callPhone(isContact);
                } else if (strName.equals(EMAIL_STRING_RESOURCE)) {
                    sendEmail(isContact);
                } else if (strName.equals(TEXT_STRING_RESOURCE)) {
                    sendSms(isContact);
                }
            }
        });

        builder.show();
    }

    /**
     * Adds the support actions in the order call, text, email. If the contact has no permissions
     * object, all three are added. Otherwise each action is added only when its flag is true.
     * Nothing is added when there are no contacts or no support contact.
     */
    private void addSupportContacts(ArrayAdapter<String> arrayAdapter ) {
        if ( contactsData != null && contactsData.realmGet$support() != null ) {
            if ( contactsData.realmGet$support().realmGet$permissions() == null ) {
                arrayAdapter.add(CALL_STRING_RESOURCE);
                arrayAdapter.add(TEXT_STRING_RESOURCE);
                arrayAdapter.add(EMAIL_STRING_RESOURCE);
            } else {
                if ( contactsData.realmGet$support().realmGet$permissions().realmGet$phone_call() == true ) {
                    arrayAdapter.add(CALL_STRING_RESOURCE);
                }
                if ( contactsData.realmGet$support().realmGet$permissions().realmGet$phone_text() == true ) {
                    arrayAdapter.add(TEXT_STRING_RESOURCE);
                }
                if ( contactsData.realmGet$support().realmGet$permissions().realmGet$email() == true ) {
                    arrayAdapter.add(EMAIL_STRING_RESOURCE);
                }
            }
        }
    }

    /**
     * Same rules as addSupportContacts, applied to the technical contact.
     */
    private void addTechnicalContacts(ArrayAdapter<String> arrayAdapter ) {
        if ( contactsData != null && contactsData.realmGet$technical() != null ) {
            if ( contactsData.realmGet$technical().realmGet$permissions() == null ) {
                arrayAdapter.add(CALL_STRING_RESOURCE);
                arrayAdapter.add(TEXT_STRING_RESOURCE);
                arrayAdapter.add(EMAIL_STRING_RESOURCE);
            } else {
                if ( contactsData.realmGet$technical().realmGet$permissions().realmGet$phone_call() == true ) {
                    arrayAdapter.add(CALL_STRING_RESOURCE);
                }
                if ( contactsData.realmGet$technical().realmGet$permissions().realmGet$phone_text() == true ) {
                    arrayAdapter.add(TEXT_STRING_RESOURCE);
                }
                if ( contactsData.realmGet$technical().realmGet$permissions().realmGet$email() == true ) {
                    arrayAdapter.add(EMAIL_STRING_RESOURCE);
                }
            }
        }
    }


    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start, so the cards are filled again each time the fragment comes back to
        // the foreground.
        fillContactData();
    }

    @Override
    public void onDestroy() {
        // Stopping the queue ends its dispatchers. Nulling it lets loadPartnerPicture create a new
        // queue if that method runs again.
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
        // Closed after the queue is stopped. contactsData comes from this instance, so it cannot
        // be read after this point.
        realm.close();
        super.onDestroy();
    }


    /**
     * Fills the technical card first, then the support card. A missing contact hides its card.
     */
    private void fillContactData (){
        if ( contactsData == null ) {
            return;
        }

        if ( contactsData.realmGet$technical() != null ) {
            partnerName.setText(contactsData.realmGet$technical().realmGet$name());
            partnerCompany.setText(contactsData.realmGet$technical().realmGet$company());
            partnerEmail.setText(contactsData.realmGet$technical().realmGet$email());
            partnerPhone.setText(contactsData.realmGet$technical().realmGet$phone());

            // Uses the remote picture only if the URL is non-empty and Utils.checkIfUrlExists
            // reports true. In every other case the default image is shown instead.
            if ( contactsData.realmGet$technical().realmGet$picture() != null && ! contactsData.realmGet$technical().realmGet$picture().isEmpty() && Utils.checkIfUrlExists(contactsData.realmGet$technical().realmGet$picture()) == true) {
                partnerPictureDefault.setVisibility(View.GONE);
                partnerPicture.setVisibility(View.VISIBLE);
                Log.e(TAG, "picture contact: " + contactsData.realmGet$technical().realmGet$picture());
                Uri uri = Uri.parse(contactsData.realmGet$technical().realmGet$picture());
                partnerPicture.setImageURI(uri);
            } else {
                partnerPicture.setVisibility(View.GONE);
                partnerPictureDefault.setVisibility(View.VISIBLE);
            }

            partnerContainer.setVisibility(View.VISIBLE);
            // Raises the card above its overlapping siblings in the parent's drawing order.
            partnerContainer.bringToFront();
        } else {
            partnerContainer.setVisibility(View.GONE);
        }

        if ( contactsData.realmGet$support() != null ) {
            technicalName.setText(contactsData.realmGet$support().realmGet$name());
            technicalEmail.setText(contactsData.realmGet$support().realmGet$email());
            technicalPhone.setText(contactsData.realmGet$support().realmGet$phone());

            String picture = contactsData.realmGet$support().realmGet$picture();
            Log.d(TAG, "picture contact support: " + picture);

            // The support picture is passed on without the empty check or the existence check used
            // for the technical picture. A failed load falls back to the error image set in
            // loadPartnerPicture.
            loadPartnerPicture(technicalPicture, picture);

            // without the partner card, the support card gets side margins
            RelativeLayout.LayoutParams hrvLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // This relies on the partner card's visibility having been set earlier in this same
            // call.
            if ( partnerContainer.getVisibility() != View.VISIBLE ) {
                final int px = (int) Utils.convertDpToPx(getContext(), 10);
                hrvLayoutParams.setMargins(px, 0, px, 0);
                technicalContainer.setLayoutParams(hrvLayoutParams);
            }

            technicalContainer.setVisibility(View.VISIBLE);
        } else {
            technicalContainer.setVisibility(View.GONE);
        }
    }


    /**
     * Loads the support partner picture from network to the UI view.
     *
     */
    private void loadPartnerPicture(JabltronNetworkImageView view, String pictureUrl) {
        // The request queue is created once and reused. Every call builds a new cache, so no cached
        // image is shared between loads. The cache holds up to 40 entries, because LruCache counts
        // entries when sizeOf is not overridden.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getActivity());
        }
        // A new PictureLoader is built with this shared queue on every call.
        RequestQueue mRequestQueue = requestQueue;
        view.setImageUrl(pictureUrl, new PictureLoader(mRequestQueue, new ImageLoader.ImageCache() {
            private final LruCache<String, Bitmap> mCache = new LruCache<>(40);

            public void putBitmap(String url, Bitmap bitmap) {
                mCache.put(url, bitmap);
            }

            public Bitmap getBitmap(String url) {
                return mCache.get(url);
            }
        }));
        // Shown if the picture cannot be loaded.
        view.setErrorImageResId(R.drawable.logo_talsazo_partner);
        view.measure(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onClick(View v) { 
        // Each button id picks which contact's actions the dialog lists.
        switch ( v.getId() ) { 
            case R.id.contact_button:
                displayDialog(true);
                break;
            case R.id.partner_button:
                displayDialog(false);
                break;

        }
    }

    /**
     * Adds the wait dialog as a child fragment under the tag waitDialog.
     */
    private void showWait() {
        waitDialog = WaitDialog.newInstance(true);
        getChildFragmentManager().beginTransaction().add(waitDialog, "waitDialog").commit();
    }

    /**
     * Removes the dialog added by showWait. It does nothing if showWait never ran.
     */
    private void dismissWait() {
        if (waitDialog != null)
            getChildFragmentManager().beginTransaction().remove(waitDialog).commit();
    }

}
